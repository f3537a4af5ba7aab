/*
 * Adds a plain ImageView (image_view) to the controls looked up by ViewHoldermediaSwipeBase, plus
 * a TextView whose id, txt_legend, differs from the txt_legenda of the GIF and video holders.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melmelin.mensagens.cristas.R;

class ViewHolderImage extends ViewHoldermediaSwipeBase {
    protected ImageView imageView;
    protected TextView legendText;

    public ViewHolderImage(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view);
        legendText = itemView.findViewById(R.id.txt_legend);
    }
}
