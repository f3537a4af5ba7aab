/*
 * Looks up the views of one app row once, when the holder is created, so binding only has to fill
 * them.
 */
package melmelin.mensagens.cristas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for an app row of R.layout.graid_app.
 */
public class ViewHolderApp extends RecyclerView.ViewHolder {

    protected ImageView imageView;
    protected TextView titleView, descriptionView;
    protected View container;

    public ViewHolderApp(View v) {
        super(v);
        this.imageView = v.findViewById(R.id.iv_app_img);
        this.titleView = v.findViewById(R.id.tv_app_titulo);
        // The description text goes into the view whose id is tv_app_link.
        this.descriptionView = v.findViewById(R.id.tv_app_link);
        this.container = v.findViewById(R.id.ll_app);
    }
}
