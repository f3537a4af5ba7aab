/*
 * RecyclerView holder for ad rows that looks up and keeps only the ad_container frame from the
 * item view.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import melmelin.mensagens.cristas.R;

class ViewHolderAd extends RecyclerView.ViewHolder {
    protected FrameLayout container;

    public ViewHolderAd(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.ad_container);
    }
}
