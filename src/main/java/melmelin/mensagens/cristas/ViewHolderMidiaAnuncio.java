package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a banner row (view type 5); the AdView is added to layoutAnuncio at bind time.
 */
public class ViewHolderMidiaAnuncio extends RecyclerView.ViewHolder{

    protected LinearLayout layoutAnuncio;

    public ViewHolderMidiaAnuncio(View v) {
        super(v);
        this.layoutAnuncio = v.findViewById(R.id.layoutAnuncio);
    }
}
