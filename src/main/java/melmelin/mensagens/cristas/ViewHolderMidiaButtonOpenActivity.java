package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a row holding one tappable label (view type 10).
 */
public class ViewHolderMidiaButtonOpenActivity extends RecyclerView.ViewHolder{

    protected TextView texto;

    public ViewHolderMidiaButtonOpenActivity(View v) {
        super(v);
        this.texto = v.findViewById(R.id.textTexto);
    }
}
