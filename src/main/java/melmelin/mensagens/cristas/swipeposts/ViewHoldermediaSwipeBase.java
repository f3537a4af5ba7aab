package melmelin.mensagens.cristas.swipeposts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import melmelin.mensagens.cristas.R;

/**
 * Shared controls for every swipe media row. findViewById returns null for any id missing from the
 * inflated layout.
 */
class ViewHoldermediaSwipeBase extends RecyclerView.ViewHolder {
    protected TextView statusText;
    protected ChipGroup chipGroup;
    protected ImageButton likeButton;
    protected ImageButton shareButton;
    protected ImageButton saveButton;
    protected ImageButton commentButton;
    protected ImageButton moreButton;
    protected Button actionButton;

    public ViewHoldermediaSwipeBase(View itemView) {
        super(itemView);

        chipGroup = itemView.findViewById(R.id.chip_group);
        likeButton = itemView.findViewById(R.id.btn_like);
        shareButton = itemView.findViewById(R.id.btn_share);
        saveButton = itemView.findViewById(R.id.btn_save);
        commentButton = itemView.findViewById(R.id.btn_comment);
        moreButton = itemView.findViewById(R.id.btn_more);
        actionButton = itemView.findViewById(R.id.btn_acao);

        statusText = itemView.findViewById(R.id.txt_status);
    }
}
