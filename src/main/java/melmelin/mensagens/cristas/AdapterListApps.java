/*
 * Displays App entries in a RecyclerView, loading each image with Glide and filling in the title
 * and description on bind. Items are appended through addItems, which refreshes the whole list.
 * The click listener is set again on every bind, so a recycled holder always acts on the app now
 * at its position.
 */
package melmelin.mensagens.cristas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of apps. Tapping one opens its store page, with getPackageName() used as the package id.
 */
public class AdapterListApps extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements are cast to App on bind.
     */
    private final ArrayList items = new ArrayList();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View item = inflater.inflate(R.layout.graid_app, parent, false);
        return new ViewHolderApp(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final App app = (App) items.get(position);
        // Loading into the ImageView replaces any earlier Glide request on that recycled view.
        Glide.with(((ViewHolderApp) holder).imageView.getContext())
                .load(app.getImageUrl())
                .into(((ViewHolderApp) holder).imageView);
        ((ViewHolderApp) holder).titleView.setText(app.getTitle());
        ((ViewHolderApp) holder).descriptionView.setText(app.getDescription());
        ((ViewHolderApp) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the launch, so the tap is counted even if no store handler opens.
                Analytics.logEvent("abriu", "app", app.getPackageName());
                try {
                    // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // needed to start the intent. The market: scheme targets an installed store
                    // app.
                    Utilidades.getAppContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // With no app registered for market: URIs, the same package id is sent to the
                    // web store page instead.
                    Utilidades.getAppContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    /**
     * Appends to the adapter's own list and redraws everything.
     */
    public void addItems(List listaItems){
        this.items.addAll(listaItems);
        this.notifyDataSetChanged();
    }

}
