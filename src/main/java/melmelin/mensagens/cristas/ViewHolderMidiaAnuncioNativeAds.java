package melmelin.mensagens.cristas;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a native ad row (view type 6). Binding looks up fl_adplaceholder in itemView itself.
 */
public class ViewHolderMidiaAnuncioNativeAds extends RecyclerView.ViewHolder{

    public ViewHolderMidiaAnuncioNativeAds(View v) {
        super(v);
    }
}
