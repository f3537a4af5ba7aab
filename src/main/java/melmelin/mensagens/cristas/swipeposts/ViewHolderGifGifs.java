/*
 * Holder that adds a Fresco SimpleDraweeView (image_gif_gifs) and the txt_legenda TextView to the
 * controls already looked up by ViewHoldermediaSwipeBase.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import melmelin.mensagens.cristas.R;

class ViewHolderGifGifs extends ViewHoldermediaSwipeBase {
    protected SimpleDraweeView gifView;
    protected TextView legendText;

    public ViewHolderGifGifs(View itemView) {
        super(itemView);

        gifView = itemView.findViewById(R.id.image_gif_gifs);
        legendText = itemView.findViewById(R.id.txt_legenda);
    }
}
