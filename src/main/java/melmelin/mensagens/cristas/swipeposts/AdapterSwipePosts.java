/*
 * Feeds a RecyclerView of media posts, where each Midia item's type picks an image, video, GIF,
 * banner ad, native ad or loader page. The host fills the shared items list through appendItems,
 * addLoadingItem and replaceLoadingItem, then calls addAds to splice ad placeholders at
 * remote-config spacing. Binding wires the favourite, text copy, share and template buttons. Video
 * pages take their ExoPlayer and PlayerView from two position-keyed SparseArrays on attach and
 * stop them on detach. The host drives playback through pausePlayer, resumePlayer and
 * stopAllPlayers using the same positions.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import melmelin.mensagens.cristas.AdapterMidias;
import melmelin.mensagens.cristas.Analytics;
import melmelin.mensagens.cristas.Anuncios;
import melmelin.mensagens.cristas.Midia;
import melmelin.mensagens.cristas.R;
import melmelin.mensagens.cristas.Utilidades;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

@UnstableApi
public class AdapterSwipePosts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every Glide load, resource lookup, clipboard copy, toast, template download and share goes
     * through this Activity.
     */
    private final Activity activity;

    /**
     * Content, ad placeholders (types 5 and 6) and the loader (type -1) share one index space, so
     * every position-based call depends on the list's current order.
     */
    private final ArrayList items = new ArrayList();

    /**
     * ExoPlayer per adapter position, handed to each video holder's bindPlayers and read by
     * position on attach, detach, pause and resume; keys are positions, not item ids.
     */
    private SparseArray players = new SparseArray();

    /**
     * PlayerView per adapter position, paired with the player stored under the same key.
     */
    private SparseArray playerViews = new SparseArray();


    /**
     * Set once the first ad is placed at mediasBeforeFirstAd and never reset, so later addAds
     * calls only extend the periodic run.
     */
    private boolean adInserted = false;

    /**
     * Position of the most recently inserted ad; addAds resumes counting from here, and the view
     * type found at it decides which ad kind comes next.
     */
    private int lastAdIndex = 0;

    /**
     * Both spacing values arrive from remote config as longs narrowed to int; a zero in either
     * makes addAds return at once.
     */
    public AdapterSwipePosts(Activity activity) {
        this.activity = activity;
        postsPerAd = (int) Utilidades.getRemoteConfig().getLong("qtd_posts_exibir_anuncio_lista");
        mediasBeforeFirstAd = (int) Utilidades.getRemoteConfig().getLong("qtd_midias_exibir_primeiro_anuncio_lista_melmelin");
    }

    /**
     * Stops and releases every stored player, skipping null entries.
     */
    public void stopAllPlayers() {
        for (int i = 0; i < players.size(); i++) {
            if (players.valueAt(i) != null) {
                ((ExoPlayer) players.valueAt(i)).stop();
                ((ExoPlayer) players.valueAt(i)).release();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        // The type from getItemViewType picks the layout: 1/131 image, 2/132 video, 8/138 GIF, 5
        // and 6 share the ad layout, and anything else, such as the loader's -1, gets the loading
        // page.
        if (viewType == 1 || viewType == 131) {
            itemView = inflater.inflate(R.layout.item_swipe_image, parent, false);
            return new ViewHolderImage(itemView);
        } else if (viewType == 2 || viewType == 132) {
            itemView = inflater.inflate(R.layout.item_swipe_video, parent, false);
            return new ViewHolderVideo(itemView);
        } else if (viewType == 8 || viewType == 138) {
            itemView = inflater.inflate(R.layout.item_swipe_gif, parent, false);
            return new ViewHolderGifGifs(itemView);
        } else if (viewType == 5 || viewType == 6) {
            itemView = inflater.inflate(R.layout.item_swipe_ad, parent, false);
            return new ViewHolderAd(itemView);
        } else {
            itemView = inflater.inflate(R.layout.item_swipe_load, parent, false);
            return new ViewHoldermediaSwipeLoad(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int adapterPosition = holder.getAdapterPosition();
        Midia item = (Midia) items.get(adapterPosition);

        // Every video page (2, and type-13 videos as 132) gets its player here. A position
        // with no stored player or view throws NullPointerException below.
        if (holder instanceof ViewHolderVideo) {
            PlayerView playerView = (PlayerView) playerViews.get(adapterPosition);
            ExoPlayer player = (ExoPlayer) players.get(adapterPosition);
            // Media item is set and prepared on every attach, because detach only stops the
            // player; setMediaItem also resets the playback position.
            MediaItem videoItem = MediaItem.fromUri(Uri.parse(item.getVideoUrl()));
            player.setMediaItem(videoItem);
            player.prepare();
            player.setPlayWhenReady(true);
            // Detach removes this view again; without that, a later attach would add a view that
            // still has a parent, which Android rejects with IllegalStateException.
            playerView.setPlayer(player);
            ((ViewHolderVideo) holder).playerContainer.addView(playerView);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int adapterPosition = holder.getAdapterPosition();

        if (holder instanceof ViewHolderVideo) {
            ViewHolderVideo videoHolder = (ViewHolderVideo) holder;
            // Looks for the stored view inside this holder's container; -1 means it is not there,
            // and then nothing is removed or stopped.
            int viewIndex = videoHolder.playerContainer.indexOfChild((View) playerViews.get(adapterPosition));

            if (viewIndex >= 0) {
                // The player is stopped, not released, so the next attach can prepare it again.
                videoHolder.playerContainer.removeViewAt(viewIndex);
                ((ExoPlayer) players.get(adapterPosition)).stop();
            }
        }
    }


    int postsPerAd = 0; // Cada cuántos ítems se insertará un anuncio
    /**
     * Number of items placed before the first ad, which is also the first ad's insertion index.
     */
    int mediasBeforeFirstAd = 0;

    /**
     * Example with postsPerAd 4, mediasBeforeFirstAd 3 and 10 items: a banner goes in at 3 (size
     * 11, lastAdIndex 3); the loop then adds a native ad at 7 because position 3 is type 5, then a
     * banner at 11 because position 7 is type 6, ending at size 13 with lastAdIndex 11.
     */
    public void addAds() {
        if(postsPerAd == 0 || mediasBeforeFirstAd == 0){
            return;
        }

        // One banner and one native placeholder are built per call, so the same instance may sit
        // at several positions after this call.
        Midia bannerPlaceholder = new Midia();
        bannerPlaceholder.setId(0);

        bannerPlaceholder.setType(5);

        Midia nativePlaceholder = new Midia();
        nativePlaceholder.setId(0);

        nativePlaceholder.setType(6);

        // Needs at least mediasBeforeFirstAd items; with exactly that many, the banner is appended
        // at the end.
        if (!adInserted && items.size() >= mediasBeforeFirstAd) {
            items.add(mediasBeforeFirstAd, bannerPlaceholder);
            notifyItemInserted(mediasBeforeFirstAd);
            lastAdIndex = mediasBeforeFirstAd;
            adInserted = true;
        }


        // Each step is measured from the previous ad, and since items grows by one per insert the
        // bound is re-read every pass. Until the first ad is placed, lastAdIndex is 0, so this
        // loop starts at postsPerAd.
        for (int i = lastAdIndex + postsPerAd; i <= items.size(); i += postsPerAd) {
            if (i <= items.size()) {

                // Alterna entre anuncio adaptativo y nativo
                if (getItemViewType(lastAdIndex) == 5) {
                    items.add(i, nativePlaceholder);
                }else{
                    items.add(i, bannerPlaceholder);
                }

                notifyItemInserted(i);
                lastAdIndex = i;
                Log.i("adaaa_", "added: " + i);
            }
        }
    }

    // Añadir el cargador como ítem especial (al final de la lista)
    public void addLoadingItem() {
        Midia loadingPlaceholder = new Midia();
        loadingPlaceholder.setId(0);

        // Type -1 falls to the loading layout in onCreateViewHolder; replaceLoadingItem expects
        // this placeholder to be the last item.
        loadingPlaceholder.setType(-1);
        items.add(loadingPlaceholder);
        notifyItemInserted(items.size() - 1);
    }

    public void appendItems(ArrayList posts) {

        // startPos + 1 equals the old size: with 5 items, 3 new posts are announced at 5 to 7; on
        // an empty list startPos is -1, giving 0.
        int startPos = items.size() - 1;

        // Agregar los posts al final
        items.addAll(posts);
        notifyItemRangeInserted(startPos + 1, posts.size());
    }

    // Reemplazar el cargador por datos reales o eliminarlo si no hay más
    public void replaceLoadingItem(ArrayList newPosts) {
        // Precondition: the last item is the loader from addLoadingItem, since whatever sits last
        // is removed.
        int loadingPos = items.size() - 1; // Posición del ítem colector

        // Eliminar el loader y agregar nuevos posts
        items.remove(loadingPos);
        items.addAll(newPosts);

        // The old last index is reported changed: the first new post now sits there.
        notifyItemChanged(loadingPos);
        // Example: loader at 5 and 3 new posts give size 8; position 5 is reported changed and 2
        // items inserted at 6, so the counts match the list.
        if (newPosts.size() > 1) {
            notifyItemRangeInserted(loadingPos + 1, newPosts.size() - 1);
        }

    }

    /**
     * Returns the live list itself; changes made through it bypass this adapter's notify calls, so
     * the caller must notify the RecyclerView itself.
     */
    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Los ítems de tipo 13 se muestran como gif (138), video (132) o imagen (131)
    @Override
    public int getItemViewType(int position) {

        // Example: a type-13 item with isTemplateGif true gives 138 even with a positive duration;
        // a non-GIF type 13 with duration 0 gives 131. Any other type is returned unchanged, so 5,
        // 6 and -1 reach onCreateViewHolder as they are.
        return ((Midia) items.get(position)).getType() == 13 && ((Midia) items.get(position)).isTemplateGif() ? 138 : ((Midia) items.get(position)).getType() == 13 && ((Midia) items.get(position)).getDuration() > 0 ? 132 : ((Midia) items.get(position)).getType() == 13 ? 131 : ((Midia) items.get(position)).getType();
    }

    /**
     * Positions with no stored player, such as image or ad pages, are ignored.
     */
    public void pausePlayer(int position) {
        Player exoPlayer = ((ExoPlayer) this.players.get(position));
        if (exoPlayer != null) {
            exoPlayer.pause();
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Counterpart of pausePlayer and likewise does nothing without a stored player.
     */
    public void resumePlayer(int position) {
        Player exoPlayer = ((ExoPlayer) this.players.get(position));
        if (exoPlayer != null) {
            exoPlayer.play();
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches test the type the holder was created for, which getItemViewType(position) also
        // returns at bind time.
        Midia item = (Midia) items.get(position);
        if (holder.getItemViewType() == 1 || holder.getItemViewType() == 131) {
            final ViewHolderImage imageHolder = (ViewHolderImage) holder;

            // bindOverlay must follow bindFooter so type-13 items can hide buttons that bindFooter
            // just showed.
            bindMediaViews(imageHolder, item, activity);
            bindFooter(imageHolder, item);
            bindOverlay(imageHolder, item);

            // Loaded with the application context, so the request follows the application
            // lifecycle rather than the Activity's.
            Glide.with(activity.getApplicationContext()).load(item.getImageUrl()).into(imageHolder.imageView);
            imageHolder.galleryButton.setOnClickListener((View v) -> shareGalleryImage(item, v));
            imageHolder.shareButton.setOnClickListener((View v) -> shareGeneralImage(item, v));
            imageHolder.galleryButton.setOnClickListener((View v) -> shareGalleryImageAlt(item, v));
            imageHolder.shareButton.setOnClickListener((View v) -> shareGeneralImageAlt(item, v));


        } else if (holder.getItemViewType() == 2 || holder.getItemViewType() == 132) {

            ViewHolderVideo videoHolder = (ViewHolderVideo) holder;

            bindMediaViews(videoHolder, item, activity);
            bindFooter(videoHolder, item);
            bindOverlay(videoHolder, item);

            // Hands both position-keyed maps to the holder; onViewAttachedToWindow later reads the
            // entries for this position.
            videoHolder.bindPlayers(players, playerViews);

            videoHolder.galleryButton.setOnClickListener((View v) -> shareGalleryVideo(item, v));
            videoHolder.shareButton.setOnClickListener((View v) -> shareGeneralVideo(item, v));


        } else if (holder.getItemViewType() == 8 || holder.getItemViewType() == 138) {
            final ViewHolderGifGifs gifHolder = (ViewHolderGifGifs) holder;

            bindMediaViews(gifHolder, item, activity);
            bindFooter(gifHolder, item);
            bindOverlay(gifHolder, item);

            // The still image is fetched first as a Bitmap and set as the Fresco placeholder, so
            // the page shows it while the animated GIF from getGifUrl loads and auto-plays.
            Glide.with(activity.getApplicationContext()).asBitmap().load(item.getImageUrl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    BitmapDrawable backgroundDrawable = new BitmapDrawable(activity.getResources(), resource);

                    GenericDraweeHierarchy hierarchy = gifHolder.gifView.getHierarchy();
                    hierarchy.setPlaceholderImage(backgroundDrawable, ScalingUtils.ScaleType.FIT_CENTER);
                    gifHolder.gifView.setHierarchy(hierarchy);

                    PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(item.getGifUrl()).setAutoPlayAnimations(true);
                    AbstractDraweeController controller = controllerBuilder.build();

                    gifHolder.gifView.setController(controller);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });

            gifHolder.galleryButton.setOnClickListener((View v) -> shareGalleryGif(item, v));
            gifHolder.shareButton.setOnClickListener((View v) -> shareGeneralGif(item, v));


        } else if (holder.getItemViewType() == 5) {

            ViewHolderAd adaptativeHolder = (ViewHolderAd) holder;
            // Clears the recycled container so each bind shows exactly one banner.
            adaptativeHolder.container.removeAllViewsInLayout();
            // Every bind takes a banner from the pool, so it is topped up first.
            Anuncios.preloadBannerViews();
            adaptativeHolder.container.addView(Anuncios.pollBannerView());

        } else if (holder.getItemViewType() == 6) {
            final ViewHolderAd adHolder = (ViewHolderAd) holder;

            // A fresh AdLoader and request are built on every bind of a type-6 page; the ad
            // arrives asynchronously and bindNativeAd swaps it into this holder.
            AdLoader.Builder builder = new AdLoader.Builder(Utilidades.getAppContext(), Utilidades.getAppContext().getString(R.string.native_id)).forNativeAd((NativeAd unifiedNativeAd) -> {
                AdapterSwipePosts.bindNativeAd(adHolder, unifiedNativeAd);
            });


            // Native ads carrying video start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder().build();

            adLoader.loadAd(adRequest);

        }
    }


    private static void bindNativeAd(ViewHolderAd adHolder, NativeAd ad) {
        // Inflated with a null parent, so the layout root's own layout params are not applied; the
        // container's addView supplies defaults.
        NativeAdView adView = (NativeAdView) ((LayoutInflater) Utilidades.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_swipe, null);
        Anuncios.populateNativeAdView(ad, adView);

        // Any previous ad view is dropped before the new one is added.
        adHolder.container.removeAllViewsInLayout();
        adHolder.container.addView(adView);
    }

    private void bindMediaViews(ViewHoldermediaSwipeBase holder, Midia item, Activity activity) {
        // Recycled holders keep the previous item's chips, so the group is cleared before the
        // category list is checked; an empty list hides it.
        holder.chipGroup.removeAllViewsInLayout();

        if (item.getList().size() > 0) {
            holder.chipGroup.setVisibility(View.VISIBLE);
            AdapterMidias.addCategoryChipsElevated(activity, item.getList(), holder.chipGroup, false, true);
        } else {
            holder.chipGroup.setVisibility(View.GONE);
        }
    }

    private void bindFooter(ViewHoldermediaSwipeBase holder, Midia item) {
        if (Utilidades.getFavoritesDb().isFavorite(item.getId())) {
            holder.favoriteButton.setImageResource(R.drawable.favoritado_white_100_vector);
        } else {
            holder.favoriteButton.setImageResource(R.drawable.favoritar_100_vector);
        }

        holder.favoriteButton.setOnClickListener(v -> toggleFavorite(item, holder, v));

        // Each text has leading and trailing runs of newline, carriage return and the pipe
        // character stripped, since the class also contains '|'; for example two newlines, then
        // Hi, then a carriage return becomes Hi. joinTexts then combines the three.
        String conteudoCompleto = Utilidades.joinTexts(item.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""), item.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""), item.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

        // With no text at all, the copy-text and interstitial buttons are hidden.
        if (!conteudoCompleto.equals("")) {
            holder.copyTextButton.setVisibility(View.VISIBLE);
            holder.interstitialButton.setVisibility(View.VISIBLE);

            // The listener captures the text joined in this bind, so copying uses exactly what was
            // built here.
            holder.copyTextButton.setOnClickListener((View v) -> copyText(conteudoCompleto, v));
            holder.interstitialButton.setOnClickListener((View v) -> showInterstitialAd(item, v));

        } else {
            holder.copyTextButton.setVisibility(View.GONE);
            holder.interstitialButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bindFooter: for type 13 it hides the interstitial and copy-text buttons that bindFooter
     * may have shown.
     */
    private void bindOverlay(ViewHoldermediaSwipeBase holder, Midia item) {
        // Template button and status text show for media templates and for every type-13 item.
        if (item.isMediaTemplate() || item.getType() == 13) {
            holder.templateButton.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.templateButton.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }

        // The listener is set even when the button is hidden.
        holder.templateButton.setOnClickListener((View v) -> openTemplate(item, v));

        if (item.getType() == 13) {
            holder.interstitialButton.setVisibility(View.GONE);
            holder.copyTextButton.setVisibility(View.GONE);
            holder.galleryButton.setVisibility(View.GONE);

            holder.shareButton.setVisibility(View.GONE);
        }

        // Casts follow item.getType, which for 1, 2 and 8 matches the holder chosen by
        // getItemViewType; type 13 reaches none of these branches.
        if (item.getType() == 1) {
            ((ViewHolderImage) holder).legendText.setVisibility(View.VISIBLE);
        } else if (item.getType() == 2) {
            ((ViewHolderVideo) holder).legendText.setVisibility(View.VISIBLE);
        } else if (item.getType() == 8) {
            ((ViewHolderGifGifs) holder).legendText.setVisibility(View.VISIBLE);
        }
    }


    private void openTemplate(Midia item, View v) {
        Utilidades.downloadTemplateForMedia(activity, item, "swipe_activity");
    }

    private void toggleFavorite(Midia item, ViewHoldermediaSwipeBase holder, View v) {
        // Favourite state is re-read from the database on each click, not taken from bind time, so
        // repeated taps alternate between add and remove.
        if (Utilidades.getFavoritesDb().isFavorite(item.getId())) {
            Utilidades.getFavoritesDb().removeFavorite(item.getId());
            holder.favoriteButton.setImageResource(R.drawable.favoritar_100_vector);

            Analytics.logAction("favoritos", "desfavoritou");
        } else {
            Utilidades.getFavoritesDb().addFavorite(item.getId());
            holder.favoriteButton.setImageResource(R.drawable.favoritado_white_100_vector);

            // Only adding shows a toast; removing just swaps the icon and logs the action.
            Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();

            Analytics.logAction("favoritos", "favoritou");
        }
    }

    /**
     * Neither the result nor the item changes anything here, since ignoreAdResult has an empty
     * body.
     */
    private void onAdResult(Midia item, boolean adLoaded) {
        ignoreAdResult(item);
    }

    private void ignoreAdResult(Midia item) {

    }


    /**
     * The clip label and the toast text use the same string resource.
     */
    private void copyText(String conteudoCompleto, View v) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(this.activity.getString(R.string.texto_copiado), conteudoCompleto));
        Toasty.normal(activity, activity.getString(R.string.texto_copiado)).show();
    }

    /**
     * Gallery buttons pass 3 and share buttons pass 4 as the mode argument of the Utilidades share
     * helpers; the analytics label follows the same split, galeria versus geral_direto.
     */
    private void shareGalleryImage(Midia item, View v) {
        Utilidades.shareRemoteImage(item.getImageUrl(), item.getShareText(), item.getId(), 3, activity);
        Analytics.logEvent("compartilhou", "botao_share", "galeria");
    }

    private void shareGeneralImage(Midia item, View v) {
        Utilidades.shareRemoteImage(item.getImageUrl(), item.getShareText(), item.getId(), 4, activity);
        Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
    }

    /**
     * The interstitial's boolean result is routed to onAdResult together with this item.
     */
    private void showInterstitialAd(Midia item, View v) {
        Anuncios.showInterstitial(activity, result -> onAdResult(item, result));
    }

    /**
     * Same arguments and event as shareGalleryImage: image URL, share text, id and mode 3.
     */
    private void shareGalleryImageAlt(Midia item, View v) {
        Utilidades.shareRemoteImage(item.getImageUrl(), item.getShareText(), item.getId(), 3, activity);
        Analytics.logEvent("compartilhou", "botao_share", "galeria");
    }

    private void shareGeneralImageAlt(Midia item, View v) {
        Utilidades.shareRemoteImage(item.getImageUrl(), item.getShareText(), item.getId(), 4, activity);
        Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
    }

    /**
     * Videos are shared by URL and id only; unlike images, no share text is passed.
     */
    private void shareGalleryVideo(Midia item, View v) {
        Utilidades.shareVideo(item.getVideoUrl(), item.getId(), 3, activity);
        Analytics.logEvent("compartilhou", "botao_share", "galeria");
    }

    private void shareGeneralVideo(Midia item, View v) {
        Utilidades.shareVideo(item.getVideoUrl(), item.getId(), 4, activity);
        Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
    }

    /**
     * GIFs share the animated file from getGifUrl, not the still image used as the placeholder.
     */
    private void shareGalleryGif(Midia item, View v) {
        Utilidades.shareImageUrl(item.getId(), item.getGifUrl(), 3, activity);
        Analytics.logEvent("compartilhou", "botao_share", "galeria");
    }

    private void shareGeneralGif(Midia item, View v) {
        Utilidades.shareImageUrl(item.getId(), item.getGifUrl(), 4, activity);
        Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
    }

}
