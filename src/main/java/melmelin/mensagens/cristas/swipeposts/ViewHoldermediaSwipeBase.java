/*
 * Base holder for ViewHolderImage, ViewHolderGifGifs and ViewHolderVideo. Its constructor looks up
 * the shared action buttons, chip group and status text once, so subclasses only add their own
 * media views. findViewById leaves a field null when the inflated layout lacks that id.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import melmelin.mensagens.cristas.R;

class ViewHoldermediaSwipeBase extends RecyclerView.ViewHolder {
    protected TextView statusText;
    protected ChipGroup chipGroup;
    protected ImageButton favoriteButton;
    protected ImageButton galleryButton;
    protected ImageButton shareButton;
    protected ImageButton interstitialButton;
    protected ImageButton copyTextButton;
    protected Button templateButton;

    public ViewHoldermediaSwipeBase(View itemView) {
        super(itemView);

        chipGroup = itemView.findViewById(R.id.chip_group);
        favoriteButton = itemView.findViewById(R.id.btn_like);
        // Field names and ids differ: galleryButton is btn_share and shareButton is btn_save, so
        // match by id when editing the layout.
        galleryButton = itemView.findViewById(R.id.btn_share);
        shareButton = itemView.findViewById(R.id.btn_save);
        interstitialButton = itemView.findViewById(R.id.btn_comment);
        copyTextButton = itemView.findViewById(R.id.btn_more);
        templateButton = itemView.findViewById(R.id.btn_acao);

        statusText = itemView.findViewById(R.id.txt_status);
    }
}
