/*
 * Holder with no fields or view lookups; it only wraps the item view passed in.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ViewHoldermediaSwipeLoad extends RecyclerView.ViewHolder {
    public ViewHoldermediaSwipeLoad(View itemView) {
        super(itemView);
    }
}
