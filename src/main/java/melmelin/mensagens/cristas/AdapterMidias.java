package melmelin.mensagens.cristas;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import melmelin.mensagens.cristas.swipeposts.ActivitySwipePosts;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a mixed feed of Midia items laid out by a StaggeredGridLayoutManager. Each item's
 * getType() picks its row layout, and a null entry stands for the loading row. Grid mode or the
 * "templates" layout sends items to the grid cell, view type 12. Most taps show an interstitial
 * first and go on in its callback, whatever result it reports.
 */
public class AdapterMidias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final StaggeredGridLayoutManager layoutManager;
    private boolean adsShown = false;
    private OnAnuncioVisibilityChanged anuncioVisibilityListener;
    /**
     * Raw list holding Midia objects and nulls. A null is the loading-row placeholder added by
     * addNullItem. getItemViewType maps it to -1, and onBindViewHolder must not dereference it.
     */
    private final List items = new ArrayList();
    private final String sourceTag;
    /**
     * Compared against "templates" in getItemViewType and against "texto" in updateGridLayout. The
     * empty default matches neither, so it behaves like a normal list.
     */
    private String layoutType = "";
    private boolean gridMode = false;

    public AdapterMidias(StaggeredGridLayoutManager layoutManager, String sourceTag, Activity activity) {
        this.layoutManager = layoutManager;
        this.sourceTag = sourceTag;
        this.activity = activity;
    }

    /**
     * Static accessor so AdapterMidias$53 can reach the private activity field.
     */
    static Activity getActivity(AdapterMidias adapterMidias) {
        return adapterMidias.activity;
    }

    private void shareVideoMidia(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * Opens the swipe viewer once the interstitial finishes. The done flag is ignored, so the
     * viewer opens whether or not an ad was shown.
     */
    private void openGifAfterAd(Midia midia, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                openSwipeGifGifs(midia);
            }
        });
    }

    private void shareGifMidia(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * Flips the stored favorite for a type 8 row and swaps the icon to match. The toast appears
     * only when adding. Analytics logs "favoritou" or "desfavoritou" under "favoritos".
     */
    private void toggleFavoriteGif(Midia midia, ViewHolderMidiaGifGifs viewHolderMidiaGifGifs, View view) {
        if (Utilidades.getFavorites().isFavorite(midia.getId())) {
            Utilidades.getFavorites().removeFavorite(midia.getId());
            viewHolderMidiaGifGifs.y.setImageResource(R.drawable.favoritar_100_vector);
            Analytics.logAction("favoritos", "desfavoritou");
        } else {
            Utilidades.getFavorites().addFavorite(midia.getId());
            viewHolderMidiaGifGifs.y.setImageResource(R.drawable.favoritado_white_100_vector);
            Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
            Analytics.logAction("favoritos", "favoritou");
        }
    }

    /**
     * This handler and the share handlers around it all end in the same downloadTemplateForMedia
     * call with this adapter's sourceTag. They differ only in which button is wired to them.
     */
    private void shareGridMidiaA(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    private void shareGridMidiaB(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    private void shareGridTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    private void shareGridDefault(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * Every open* wrapper ends in openSwipePosts, so each media type lands in the same swipe
     * viewer.
     */
    private void openSwipeAudio(Midia midia) {
        openSwipePosts(midia);
    }

    private void noOpMidia(Midia midia) {
    }

    private void openSwipeGif(Midia midia) {
        openSwipePosts(midia);
    }

    private void openSwipeGifGifs(Midia midia) {
        openSwipePosts(midia);
    }

    private void openSwipeImage(Midia midia) {
        openSwipePosts(midia);
    }

    /**
     * Starts ActivitySwipePosts from the application context. Outside an Activity context,
     * startActivity requires FLAG_ACTIVITY_NEW_TASK, so dropping the flag makes the call throw.
     * The Midia travels as the "media" extra, so it has to be Parcelable or Serializable for
     * putExtra to accept it.
     */
    private void openSwipePosts(Midia midia) {
        Intent intent = new Intent(Utilidades.getAppContext(), ActivitySwipePosts.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("media", midia);
        Utilidades.getAppContext().startActivity(intent);
    }

    private void openSwipePromo(Midia midia) {
        openSwipePosts(midia);
    }

    /**
     * Adds one "#name" chip per category, without elevation. It only appends, so callers empty the
     * group first.
     */
    public static void addCategoryChips(final Activity activity, ArrayList list, ChipGroup chipGroup, boolean isText) {
        addCategoryChipsElevated(activity, list, chipGroup, isText, false);
    }

    /**
     * The list must hold only ItemCategoria objects. The unchecked cast fails with
     * ClassCastException at the first element of another type, and an empty list adds nothing.
     * With elevated set, the elevation is 2 pixels, since setElevation takes pixels.
     */
    public static void addCategoryChipsElevated(final Activity activity, ArrayList list, ChipGroup chipGroup, final boolean isText, boolean elevated) {
        for (ItemCategoria chave : (ArrayList<ItemCategoria>) list) {

            // Inflated with a null root, so the layout attributes of the file's root are dropped.
            // The chip gets default params from the ChipGroup on addView.
            Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.item_chave, null, false);

            chip.setText("#" + chave.getNome());

            if (elevated) {
                chip.setElevation(2);
            }

            // Each chip captures its own ItemCategoria, so a tap opens that category after the
            // interstitial.
            chip.setOnClickListener(view -> {

                AdapterMidias.openChaveAfterAd(activity, chave, isText, view);

            });

            chipGroup.addView(chip);

            // Per-language category name checks; none of them has an effect yet
            if (Confs.language.equals("pt")) {
                if (chave.getNome().equalsIgnoreCase("feliz aniversário") || chave.getNome().equalsIgnoreCase("aniversário")) {


                }
                if (chave.getNome().equalsIgnoreCase("parabéns")) {
                }
                if (chave.getNome().equalsIgnoreCase("amor") || chave.getNome().equalsIgnoreCase("mensagens de amor")) {

                }
                if (chave.getNome().equalsIgnoreCase("eu te amo")) {
                }
            } else if (Confs.language.equals("en")) {
                if (chave.getNome().equalsIgnoreCase("happy birthday") || chave.getNome().equalsIgnoreCase("birthday")) {


                }
                if (chave.getNome().equalsIgnoreCase("congratulations")) {
                }
                if (chave.getNome().equalsIgnoreCase("love") || chave.getNome().equalsIgnoreCase("love messages")) {

                }
                if (chave.getNome().equalsIgnoreCase("i love you")) {
                }
            } else if (Confs.language.equals("es")) {
                if (chave.getNome().equalsIgnoreCase("feliz cumpleaños") || chave.getNome().equalsIgnoreCase("cumpleaños")) {


                }
                if (chave.getNome().equalsIgnoreCase("felicidades")) {
                }
                if (chave.getNome().equalsIgnoreCase("amor") || chave.getNome().equalsIgnoreCase("love messages")) {

                }
                if (chave.getNome().equalsIgnoreCase("i love you")) {
                }
            } else if (Confs.language.equals("ru")) {
                if (chave.getNome().equalsIgnoreCase("с днем рожденья") || chave.getNome().equalsIgnoreCase("день рождения")) {


                }
                if (chave.getNome().equalsIgnoreCase("поздравления")) {
                }
                if (chave.getNome().equalsIgnoreCase("люблю") || chave.getNome().equalsIgnoreCase("любовные сообщения")) {

                }
                if (chave.getNome().equalsIgnoreCase("я люблю тебя")) {
                }
            }
        }
    }

    /**
     * Opens ActivityAbrirChave for one category. The id goes as a String extra, so id 42 becomes
     * "42". "isTexto" carries the flag given to addCategoryChips.
     */
    private static void openChaveActivity(Activity activity, ItemCategoria chave, boolean isText, boolean isFinished) {
        Intent intent = new Intent(activity, ActivityAbrirChave.class);
        intent.putExtra("idChave", Integer.valueOf(chave.getId()).toString());
        intent.putExtra("nomeChave", chave.getNome());
        intent.putExtra("isTexto", isText);
        activity.startActivity(intent);
        // When the current screen is already ActivityAbrirChave, it is finished after the new one
        // starts, so tapping chips there replaces the screen instead of stacking copies.
        // getLocalClassName drops the package prefix only for activities in the app package, so
        // the match holds only there.
        if (activity.getLocalClassName().equals("ActivityAbrirChave")) {
            activity.finish();
        }
    }

    /**
     * The interstitial's done flag is passed on, and the category opens in either case.
     */
    private static void openChaveAfterAd(Activity activity, ItemCategoria chave, boolean isText, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                openChaveActivity(activity, chave, isText, done);
            }
        });
    }

    /**
     * Despite the separate name, this is the same template download as the other share handlers.
     */
    private void shareImageAfterTap(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * After the interstitial this opens the swipe viewer for the image; it shares nothing.
     */
    private void shareImageAfterAd(Midia midia, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                openSwipeImage(midia);
            }
        });
    }

    /**
     * Grid-cell tap. Types 1, 2, 3, 7 and 8 open the swipe viewer, 13 downloads the template, and
     * any other type does nothing. Type 3 only reaches a grid cell when layoutType is "templates",
     * because otherwise only 1, 2, 7, 8 and 13 are routed to view type 12.
     */
    private void onGridMidiaClick(Midia midia, View view) {
        if (midia.getType() == 1) {
            openSwipeImage(midia);
        } else if (midia.getType() == 2) {
            openSwipePromo(midia);
        } else if (midia.getType() == 3) {
            openSwipeAudio(midia);
        } else if (midia.getType() == 7) {
            openSwipeGif(midia);
        } else if (midia.getType() == 8) {
            openSwipeGifGifs(midia);
        } else if (midia.getType() == 13) {
            Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
        }
    }

    /**
     * The template download runs after the interstitial, whatever result it reports.
     */
    private void shareTemplateAfterAd(Midia midia, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
            }
        });
    }

    /**
     * Same toggle as toggleFavoriteGif, but on the template holder's w icon.
     */
    private void toggleFavoriteTemplate(Midia midia, ViewHolderMidiaTemplate viewHolderMidiaTemplate, View view) {
        if (Utilidades.getFavorites().isFavorite(midia.getId())) {
            Utilidades.getFavorites().removeFavorite(midia.getId());
            viewHolderMidiaTemplate.w.setImageResource(R.drawable.favoritar_100_vector);
            Analytics.logAction("favoritos", "desfavoritou");
        } else {
            Utilidades.getFavorites().addFavorite(midia.getId());
            viewHolderMidiaTemplate.w.setImageResource(R.drawable.favoritado_white_100_vector);
            Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
            Analytics.logAction("favoritos", "favoritou");
        }
    }

    /**
     * Binds one row. Listeners are reassigned on every bind and capture this position's Midia, so
     * a recycled holder acts on the item it now shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the loading row; only case -1 may run with b null, since every other branch
        // dereferences it.
        Midia b = (Midia) items.get(position);

        // Switches on the holder's view type, not b.getType(). In grid mode a type 1 Midia binds
        // through case 12.
        switch (holder.getItemViewType()) {
            case -1:
                // Full span stretches the loading row across every column of the staggered grid.
                ViewHolderLoad vhLoad = (ViewHolderLoad) holder;
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                break;
            case 0:

                ViewHolderMidiaTexto vhMidiaTexto = (ViewHolderMidiaTexto) holder;
                // Text rows take every column; the params are set back so the change takes effect.
                StaggeredGridLayoutManager.LayoutParams p2 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p2.setFullSpan(true);
                holder.itemView.setLayoutParams(p2);

                // Width is the item's scale factor truncated to int, so 720.9 gives 720.
                vhMidiaTexto.u.getLayoutParams().width = (int) b.getScaleFactor();
                vhMidiaTexto.u.setText(b.getTexto());

                // Share mode 0 pairs with the "whatsapp_direto" event, 3 with "galeria" and 4 with
                // "geral_direto"; the same pairing is used in the rows below.
                vhMidiaTexto.v.setOnClickListener(view -> {
                    Utilidades.shareMidia(b, 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");
                });

                vhMidiaTexto.w.setVisibility(View.VISIBLE);
                vhMidiaTexto.w.setOnClickListener(view -> {
                    Utilidades.shareMidia(b, 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");
                });

                // When the remote flag "button_share_novo" is off, the general share button shows
                // the three-dots icon instead of the layout's own drawable. The flag is read on
                // every bind.
                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaTexto.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }

                vhMidiaTexto.x.setOnClickListener(view -> {
                    Utilidades.shareMidia(b, 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });

                // A click flips the stored favorite and the icon together, so the icon follows the
                // tap without a rebind.
                vhMidiaTexto.y.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        vhMidiaTexto.y.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        vhMidiaTexto.y.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                // The icon is set from stored state on every bind, because a recycled holder may
                // still show the previous item's icon.
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaTexto.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaTexto.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                // Recycled holders keep the previous item's chips, so the group is emptied before
                // this item's chips are added; otherwise chips pile up on each rebind. An empty
                // category list hides the group.
                vhMidiaTexto.z.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaTexto.z.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaTexto.z, false);

                } else {
                    vhMidiaTexto.z.setVisibility(View.GONE);

                }
                break;
            case 1:

                ViewHolderMidiaImagem vhMidiaImagem = (ViewHolderMidiaImagem) holder;

                Glide.with(vhMidiaImagem.v.getContext())
                        .load(b.getImageUrl())

                        .into(vhMidiaImagem.v);
                // The image box is sized before Glide loads: width from the scale factor and
                // height from getHeight, both truncated to int, so the row reserves its space up
                // front.
                vhMidiaImagem.v.getLayoutParams().width = (int) b.getScaleFactor();
                vhMidiaImagem.v.getLayoutParams().height = (int) b.getHeight();

                // getShareText is compared with equals("") directly, so it must not return null.
                // An empty value hides the caption C.
                if (!b.getShareText().equals("")) {

                    vhMidiaImagem.C.setVisibility(View.VISIBLE);
                    vhMidiaImagem.C.setText(b.getShareText());

                } else {

                    vhMidiaImagem.C.setVisibility(View.GONE);

                }

                vhMidiaImagem.w.setOnClickListener(view -> {
                    Utilidades.shareRemoteImage(b.getImageUrl(), b.getShareText(), b.getId(), 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaImagem.x.setVisibility(View.VISIBLE);
                vhMidiaImagem.x.setOnClickListener(view -> {
                    Utilidades.shareRemoteImage(b.getImageUrl(), b.getShareText(), b.getId(), 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });
                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaImagem.y.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaImagem.y.setOnClickListener(view -> {
                    Utilidades.shareRemoteImage(b.getImageUrl(), b.getShareText(), b.getId(), 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });

                // Each part loses leading and trailing runs of '\n', '\r' and also '|', since the
                // character class includes the pipe; inner line breaks stay. For example,
                // "\n\nAmor|\r" becomes "Amor". The three getters must not return null.
                String txt = Utilidades.joinTexts(
                        b.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                // With no text at all, both the copy and audio buttons are hidden. The audio
                // button also needs the "audio_enabled" remote flag.
                if (!txt.equals("")) {
                    vhMidiaImagem.A.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().isFeatureEnabled("audio_enabled")) {
                        vhMidiaImagem.B.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaImagem.B.setVisibility(View.GONE);
                    }
                    vhMidiaImagem.A.setOnClickListener(view -> {
                        // Copies the joined text, using the texto_copiado string as the clip label
                        // and as the toast.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), txt);
                        clipboard.setPrimaryClip(clip);
                        Toasty.r(activity, activity.getString(R.string.texto_copiado)).show();
                    });

                    vhMidiaImagem.B.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(b);
                            }
                        });

                    });

                } else {
                    vhMidiaImagem.A.setVisibility(View.GONE);
                    vhMidiaImagem.B.setVisibility(View.GONE);
                }

                // The template button is visible only for template media, but its click listener
                // is set either way.
                if (b.isMediaTemplate()) {
                    vhMidiaImagem.E.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaImagem.E.setVisibility(View.GONE);

                }
                vhMidiaImagem.E.setOnClickListener(view -> shareImageAfterTap(b, view));
                vhMidiaImagem.v.setOnClickListener(view -> shareImageAfterAd(b, view));

                // Null or empty text hides the caption, and the width is only set when it is
                // shown.
                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    vhMidiaImagem.u.setText(b.getTexto());
                    vhMidiaImagem.u.setVisibility(View.VISIBLE);
                    vhMidiaImagem.u.getLayoutParams().width = (int) b.getScaleFactor();

                } else {
                    vhMidiaImagem.u.setVisibility(View.GONE);

                }

                vhMidiaImagem.z.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        vhMidiaImagem.z.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        vhMidiaImagem.z.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaImagem.z.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaImagem.z.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaImagem.D.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaImagem.D.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaImagem.D, false);

                } else {
                    vhMidiaImagem.D.setVisibility(View.GONE);
                }


                break;
            case 2:
                ViewHolderMidiaVideo vhMidiaVideo = (ViewHolderMidiaVideo) holder;

                Glide.with(vhMidiaVideo.z.getContext())
                        .load(b.getImageUrl()).into(vhMidiaVideo.z);
                vhMidiaVideo.z.getLayoutParams().width = (int) b.getScaleFactor();
                vhMidiaVideo.z.getLayoutParams().height = (int) b.getHeight();
                // The duration label comes from formatDuration of the item's duration; the
                // thumbnail comes from the image URL.
                vhMidiaVideo.v.setText(Utilidades.formatDuration(b.getDuration()));

                if (!b.getShareText().equals("")) {

                    vhMidiaVideo.u.setVisibility(View.VISIBLE);
                    vhMidiaVideo.u.setText(b.getShareText());

                } else {

                    vhMidiaVideo.u.setVisibility(View.GONE);

                }
                // The Midia keeps the holder, position and layout manager from its latest bind; a
                // later bind of the same item overwrites them.
                b.setVideoHolder(vhMidiaVideo);
                b.setPosition(position);
                b.setLayoutManager(layoutManager);

                // A tap on the thumbnail shows the interstitial and then opens the swipe viewer.
                vhMidiaVideo.z.setOnClickListener(view -> {
                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            openSwipePromo(b);
                        }
                    });

                });

                vhMidiaVideo.w.setOnClickListener(view -> {
                    Utilidades.shareVideo(b.getVideoUrl(), b.getId(), 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaVideo.x.setVisibility(View.VISIBLE);
                vhMidiaVideo.x.setOnClickListener(view -> {
                    Utilidades.shareVideo(b.getVideoUrl(), b.getId(), 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });

                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaVideo.A.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }


                vhMidiaVideo.A.setOnClickListener(view -> {
                    Utilidades.shareVideo(b.getVideoUrl(), b.getId(), 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });


                vhMidiaVideo.y.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        vhMidiaVideo.y.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        vhMidiaVideo.y.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaVideo.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaVideo.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaVideo.B.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaVideo.B.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaVideo.B, false);

                } else {
                    vhMidiaVideo.B.setVisibility(View.GONE);

                }

                // The same edge trimming as in the image row. An empty result hides both the copy
                // button C and the audio button D.
                String txt2 = Utilidades.joinTexts(
                        b.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                if (!txt2.equals("")) {
                    vhMidiaVideo.C.setVisibility(View.VISIBLE);
                    vhMidiaVideo.C.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), txt2);
                        clipboard.setPrimaryClip(clip);
                        Toasty.s(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
                    });

                    vhMidiaVideo.C.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().isFeatureEnabled("audio_enabled")) {
                        vhMidiaVideo.D.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaVideo.D.setVisibility(View.GONE);
                    }

                    vhMidiaVideo.D.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(b);
                            }
                        });

                    });

                } else {
                    vhMidiaVideo.C.setVisibility(View.GONE);
                    vhMidiaVideo.D.setVisibility(View.GONE);
                }

                if (b.isMediaTemplate()) {
                    vhMidiaVideo.E.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaVideo.E.setVisibility(View.GONE);

                }

                // The template button is wired even when it is hidden.
                vhMidiaVideo.E.setOnClickListener(view -> shareVideoMidia(b, view));


                break;
            case 3:

                // Unlike the type 11 audio row, this one spans the full width, hides the gallery
                // share button, and opens the swipe viewer after the interstitial.
                ViewHolderMidiaAudio vhMidiaAudio = (ViewHolderMidiaAudio) holder;
                StaggeredGridLayoutManager.LayoutParams p3 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p3.setFullSpan(true);
                holder.itemView.setLayoutParams(p3);

                // The Midia keeps this holder, position and layout manager from its latest bind,
                // as the video row does.
                b.setAudioHolder(vhMidiaAudio);
                b.setPosition(position);
                b.setLayoutManager(layoutManager);

                vhMidiaAudio.B.getLayoutParams().width = (int) b.getScaleFactor();

                // The size label comes from the audio byte count.
                vhMidiaAudio.A.setText(Utilidades.formatFileSize(b.getAudioBytes()));

                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    vhMidiaAudio.u.setText(b.getTexto());
                    vhMidiaAudio.u.setVisibility(View.VISIBLE);

                } else {
                    vhMidiaAudio.u.setVisibility(View.GONE);

                }


                vhMidiaAudio.z.setOnClickListener(view -> {
                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            openSwipeAudio(b);
                        }
                    });

                });

                vhMidiaAudio.v.setOnClickListener(view -> {
                    // The last shareAudio argument equals this row's view type: 3 here and 11 in
                    // the other audio row.
                    Utilidades.shareAudio(b.getFullImagePath(), b.getId(), 0, activity, 3);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaAudio.w.setVisibility(View.GONE);
                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaAudio.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaAudio.x.setOnClickListener(view -> {
                    Utilidades.shareAudio(b.getFullImagePath(), b.getId(), 4, activity, 3);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });


                vhMidiaAudio.y.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        vhMidiaAudio.y.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        vhMidiaAudio.y.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaAudio.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaAudio.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaAudio.C.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaAudio.C.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaAudio.C, false);

                } else {
                    vhMidiaAudio.C.setVisibility(View.GONE);

                }


                break;
            case 4:
                ViewHolderMidiaPromocao vhMidiaPromocao = (ViewHolderMidiaPromocao) holder;

                // Promotions take every column of the staggered grid.
                StaggeredGridLayoutManager.LayoutParams p6 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p6.setFullSpan(true);
                holder.itemView.setLayoutParams(p6);

                // Without an image, the image view is hidden, and so is the link click target set
                // below.
                if (b.hasImage()) {
                    vhMidiaPromocao.v.setVisibility(View.VISIBLE);
                    Glide.with(vhMidiaPromocao.v.getContext())
                            .load(b.getImageUrl()).into(vhMidiaPromocao.v);
                    vhMidiaPromocao.v.getLayoutParams().width = (int) b.getScaleFactor();
                    vhMidiaPromocao.v.getLayoutParams().height = (int) b.getHeight();
                } else {
                    vhMidiaPromocao.v.setVisibility(View.GONE);
                }

                // Promotions marked share-only-WhatsApp hide the general share button.
                if (b.isShareOnlyWhats()) {
                    vhMidiaPromocao.x.setVisibility(View.GONE);

                } else {
                    vhMidiaPromocao.x.setVisibility(View.VISIBLE);

                }

                // Logged on every bind, so a promotion that scrolls back into view is counted
                // again.
                Analytics.logEvent("visualizou", "promocao", Integer.valueOf(b.getId()).toString());

                vhMidiaPromocao.w.setOnClickListener(view -> {
                    Utilidades.shareMediaImage(b, vhMidiaPromocao, 0);
                    Analytics.logValue("compartilhou", "promocao", "whatsapp", b.getId());

                });

                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaPromocao.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaPromocao.x.setOnClickListener(view -> {
                    Utilidades.shareMediaImage(b, vhMidiaPromocao, 4);
                    Analytics.logValue("compartilhou", "promocao", "geral", b.getId());

                });
                // The link opens in whatever app handles ACTION_VIEW. It is started from the
                // application context, so it needs FLAG_ACTIVITY_NEW_TASK for the same reason as
                // openSwipePosts. With no handler installed, startActivity throws
                // ActivityNotFoundException.
                if (!b.getLink().equals("")) {
                    vhMidiaPromocao.v.setOnClickListener(view -> {
                        Analytics.logEvent("abriu", "promocao", Integer.valueOf(b.getId()).toString());
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(b.getLink()));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utilidades.getAppContext().startActivity(browserIntent);
                    });
                }

                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    // The text is parsed as HTML, and LinkMovementMethod makes its links respond
                    // to taps; without it the links render but do nothing.
                    vhMidiaPromocao.u.setMovementMethod(LinkMovementMethod.getInstance());
                    vhMidiaPromocao.u.setText(Html.fromHtml(b.getTexto()));
                    vhMidiaPromocao.u.setVisibility(View.VISIBLE);
                    vhMidiaPromocao.u.getLayoutParams().width = (int) b.getScaleFactor();

                } else {
                    vhMidiaPromocao.u.setVisibility(View.GONE);

                }

                if (b.getShareText().equals("")) {
                    vhMidiaPromocao.y.setVisibility(View.GONE);
                } else {
                    vhMidiaPromocao.y.setVisibility(View.VISIBLE);
                    vhMidiaPromocao.y.setText(b.getShareText());
                    vhMidiaPromocao.y.getLayoutParams().width = (int) b.getScaleFactor();

                }
                // Only promotions marked isSharePromo show the z view.
                if (b.isSharePromo()) {
                    vhMidiaPromocao.z.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaPromocao.z.setVisibility(View.GONE);

                }
                break;
            case 5:


                ViewHolderMidiaAnuncio vhMidiaAnuncio = (ViewHolderMidiaAnuncio) holder;
                StaggeredGridLayoutManager.LayoutParams p4 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p4.setFullSpan(true);
                holder.itemView.setLayoutParams(p4);
                // A banner is taken from Anuncios and placed in the row only while
                // Confs.mainFlagOne is set. Any exception is recorded in Crashlytics under
                // "anuncio" = "banner", so a failed ad leaves the row as it is instead of breaking
                // the bind.
                try {

                    if (Confs.mainFlagOne) {

                        // Clears the previous banner from a recycled holder before adding the new
                        // one.
                        vhMidiaAnuncio.u.removeAllViewsInLayout();
                        AdView mAdView = Anuncios.pollBannerView();
                        Log.i("adaa_", "requisitou");
                        vhMidiaAnuncio.u.addView(mAdView);

                    }

                } catch (Exception e) {
                    Log.i("adaaa_", "errrooooo_anuncio");
                    FirebaseCrashlytics.getInstance().setCustomKey("anuncio", "banner");
                    FirebaseCrashlytics.getInstance().recordException(e);

                }


                break;
            case 6:


                ViewHolderMidiaAnuncioNativeAds vhMidiaAnuncioNativeAds = (ViewHolderMidiaAnuncioNativeAds) holder;
                StaggeredGridLayoutManager.LayoutParams p5 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p5.setFullSpan(true);
                holder.itemView.setLayoutParams(p5);

                // Any failure is recorded under "anuncio" = "native" instead of crashing the list.
                try {

                    vhMidiaAnuncioNativeAds.itemView.setVisibility(View.VISIBLE);
                    FrameLayout frameLayout = vhMidiaAnuncioNativeAds.itemView.findViewById(R.id.fl_adplaceholder);
                    frameLayout.getLayoutParams().width = (int) b.getScaleFactor();

                    LayoutInflater inflater = (LayoutInflater) Utilidades.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null root and filled from the item's native ad before it is
                    // attached.
                    NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                    Anuncios.populateNativeAdView(b.getNativeAd(), adView);
                    // Drops the ad view from the previous bind of this holder.
                    frameLayout.removeAllViewsInLayout();

                    MediaView mediaView = adView.findViewById(R.id.ad_media);
                    mediaView.getLayoutParams().width = (int) b.getScaleFactor();

                    // Media height is 70% of the width: a scale factor of 1000 gives a 1000×700
                    // media view, truncated to int.
                    mediaView.getLayoutParams().height = (int) (b.getScaleFactor() * 0.7);

                    frameLayout.addView(adView);


                } catch (Exception e) {

                    FirebaseCrashlytics.getInstance().setCustomKey("anuncio", "native");
                    FirebaseCrashlytics.getInstance().recordException(e);

                }


                break;

            case 7:


                ViewHolderMidiaGif viewHolderMidiaGif = (ViewHolderMidiaGif) holder;

                Glide.with(viewHolderMidiaGif.z.getContext())
                        .load(b.getImageUrl())
                        .into(viewHolderMidiaGif.z);
                // The GIF view z and the overlay A get the same size, so they stay aligned.
                viewHolderMidiaGif.z.getLayoutParams().width = (int) b.getScaleFactor();
                viewHolderMidiaGif.z.getLayoutParams().height = (int) b.getHeight();
                viewHolderMidiaGif.A.getLayoutParams().width = (int) b.getScaleFactor();
                viewHolderMidiaGif.A.getLayoutParams().height = (int) b.getHeight();

                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    viewHolderMidiaGif.u.setText(b.getTexto());
                    viewHolderMidiaGif.u.setVisibility(View.VISIBLE);

                } else {
                    viewHolderMidiaGif.u.setVisibility(View.GONE);

                }

                // The holder is handed to the Midia first, and switchToGif runs on every bind;
                // position and layout manager are stored after it.
                b.setGifHolder(viewHolderMidiaGif);
                b.switchToGif();
                b.setPosition(position);
                b.setLayoutManager(layoutManager);

                // Single taps go through OnTouchListenerController rather than a click listener.
                // The override keeps the super call, then shows the interstitial and opens the
                // swipe viewer.
                viewHolderMidiaGif.C.setOnTouchListener(new OnTouchListenerController(activity) {
                    @Override
                    public void onSingleTap() {
                        super.onSingleTap();


                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                openSwipeGif(b);
                            }
                        });

                    }
                });


                // The id is read once at bind and captured by the three share lambdas. This row
                // shares getAltFileUrl, while type 8 shares getFileUrl.
                int midiaId = b.getId();

                viewHolderMidiaGif.v.setOnClickListener(view -> {
                    Utilidades.shareGifVideo(b.getAltFileUrl(), midiaId, 0, activity);

                });

                viewHolderMidiaGif.w.setVisibility(View.VISIBLE);
                viewHolderMidiaGif.w.setOnClickListener(view -> {
                    Utilidades.shareGifVideo(b.getAltFileUrl(), midiaId, 3, activity);
                });

                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    viewHolderMidiaGif.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                viewHolderMidiaGif.x.setOnClickListener(view -> {
                    Utilidades.shareGifVideo(b.getAltFileUrl(), midiaId, 4, activity);
                });


                viewHolderMidiaGif.y.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        viewHolderMidiaGif.y.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        viewHolderMidiaGif.y.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    viewHolderMidiaGif.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    viewHolderMidiaGif.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                viewHolderMidiaGif.D.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    viewHolderMidiaGif.D.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), viewHolderMidiaGif.D, false);

                } else {
                    viewHolderMidiaGif.D.setVisibility(View.GONE);

                }

                // The same edge trimming as in the image row. An empty result hides the copy
                // button E and the audio button F.
                String txt3 = Utilidades.joinTexts(
                        b.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                if (!txt3.equals("")) {
                    viewHolderMidiaGif.E.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().isFeatureEnabled("audio_enabled")) {
                        viewHolderMidiaGif.F.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderMidiaGif.F.setVisibility(View.GONE);
                    }

                    viewHolderMidiaGif.E.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), txt3);
                        clipboard.setPrimaryClip(clip);
                        Toasty.s(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
                    });

                    viewHolderMidiaGif.F.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(b);
                            }
                        });

                    });

                } else {
                    viewHolderMidiaGif.E.setVisibility(View.GONE);
                    viewHolderMidiaGif.F.setVisibility(View.GONE);
                }
                break;
            case 8:
                ViewHolderMidiaGifGifs vhMidiaGifGifs = (ViewHolderMidiaGifGifs) holder;
                // Glide is given the application context here rather than the view's, so the load
                // is not tied to the activity's lifecycle.
                Glide.with(Utilidades.getAppContext())
                        .load(b.getImageUrl())
                        .into(vhMidiaGifGifs.z);
                vhMidiaGifGifs.z.getLayoutParams().width = (int) b.getScaleFactor();
                vhMidiaGifGifs.z.getLayoutParams().height = (int) b.getHeight();

                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    vhMidiaGifGifs.u.setText(b.getTexto());
                    vhMidiaGifGifs.u.setVisibility(View.VISIBLE);

                } else {
                    vhMidiaGifGifs.u.setVisibility(View.GONE);

                }
                // A tap shows the interstitial and then opens the swipe viewer through
                // openGifAfterAd.
                vhMidiaGifGifs.z.setOnClickListener(view -> {
                    openGifAfterAd(b, view);
                });

                if (b.isMediaTemplate()) {
                    vhMidiaGifGifs.F.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaGifGifs.F.setVisibility(View.GONE);

                }
                vhMidiaGifGifs.F.setOnClickListener(view -> shareGifMidia(b, view));
                int midiaId2 = b.getId();

                vhMidiaGifGifs.v.setOnClickListener(view -> Utilidades.shareGif(midiaId2, b.getFileUrl(), 0, activity));

                vhMidiaGifGifs.w.setVisibility(View.VISIBLE);

                vhMidiaGifGifs.w.setOnClickListener(view -> Utilidades.shareGif(midiaId2, b.getFileUrl(), 3, activity));

                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaGifGifs.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaGifGifs.x.setOnClickListener(view -> Utilidades.shareGif(midiaId2, b.getFileUrl(), 4, activity));

                vhMidiaGifGifs.y.setOnClickListener(view -> toggleFavoriteGif(b, vhMidiaGifGifs, view));
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaGifGifs.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaGifGifs.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaGifGifs.C.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaGifGifs.C.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaGifGifs.C, false);

                } else {
                    vhMidiaGifGifs.C.setVisibility(View.GONE);

                }
                // The same edge trimming as in the image row; here D copies and E is the audio
                // button.
                String txt4 = Utilidades.joinTexts(
                        b.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        b.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                if (!txt4.equals("")) {
                    vhMidiaGifGifs.D.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().isFeatureEnabled("audio_enabled")) {
                        vhMidiaGifGifs.E.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaGifGifs.E.setVisibility(View.GONE);
                    }

                    vhMidiaGifGifs.D.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), txt4);
                        clipboard.setPrimaryClip(clip);
                        Toasty.s(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
                    });

                    vhMidiaGifGifs.E.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(b);
                            }
                        });

                    });

                } else {
                    vhMidiaGifGifs.D.setVisibility(View.GONE);
                    vhMidiaGifGifs.E.setVisibility(View.GONE);
                }
                break;
            case 9:
                ViewHolderMidiaTextoProprio vhMidiaTextoProprio = (ViewHolderMidiaTextoProprio) holder;
                // Each part is trimmed separately, so an empty part hides only its own view. The
                // joined value decides whether the copy and audio buttons appear.
                String textoPropria = b.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
                String textoDestaque = b.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
                String textoAutor = b.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");

                String joined = Utilidades.joinTexts(textoPropria, textoDestaque, textoAutor);
                if (!joined.equals("")) {
                    vhMidiaTextoProprio.B.setOnClickListener(view -> {


                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label here is "TESTE", while the other rows use the
                        // texto_copiado string.
                        ClipData clip = ClipData.newPlainText("TESTE", joined);
                        clipboard.setPrimaryClip(clip);
                        Toasty.s(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();

                    });

                    vhMidiaTextoProprio.B.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().isFeatureEnabled("audio_enabled")) {
                        vhMidiaTextoProprio.C.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaTextoProprio.C.setVisibility(View.GONE);
                    }

                    vhMidiaTextoProprio.C.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(b);
                            }
                        });

                    });


                } else {
                    vhMidiaTextoProprio.B.setVisibility(View.GONE);
                    vhMidiaTextoProprio.C.setVisibility(View.GONE);
                }

                if (textoPropria.equals("")) {
                    vhMidiaTextoProprio.u.setVisibility(View.GONE);
                } else {
                    vhMidiaTextoProprio.u.setVisibility(View.VISIBLE);
                    vhMidiaTextoProprio.u.setText(textoPropria);

                    vhMidiaTextoProprio.u.getLayoutParams().width = (int) b.getScaleFactor();
                }
                if (textoDestaque.equals("")) {
                    vhMidiaTextoProprio.z.setVisibility(View.GONE);
                } else {
                    vhMidiaTextoProprio.z.setVisibility(View.VISIBLE);
                    vhMidiaTextoProprio.z.setText(textoDestaque);
                    vhMidiaTextoProprio.z.getLayoutParams().width = (int) b.getScaleFactor();

                }

                if (textoAutor.equals("")) {
                    vhMidiaTextoProprio.A.setVisibility(View.GONE);
                } else {
                    vhMidiaTextoProprio.A.setVisibility(View.VISIBLE);
                    vhMidiaTextoProprio.A.setText(textoAutor);
                    vhMidiaTextoProprio.A.getLayoutParams().width = (int) b.getScaleFactor();

                }

                vhMidiaTextoProprio.v.setOnClickListener(view -> {
                    Utilidades.shareText(b, 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                // The gallery button is hidden for this row, though its listener is still set.
                vhMidiaTextoProprio.w.setVisibility(View.GONE);
                vhMidiaTextoProprio.w.setOnClickListener(view -> {
                    Utilidades.shareText(b, 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });

                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaTextoProprio.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaTextoProprio.x.setOnClickListener(view -> {
                    Utilidades.shareText(b, 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });

                vhMidiaTextoProprio.y.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        vhMidiaTextoProprio.y.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        vhMidiaTextoProprio.y.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaTextoProprio.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaTextoProprio.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaTextoProprio.D.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaTextoProprio.D.setVisibility(View.VISIBLE);
                    // Chips here pass isText true, so the opened category gets "isTexto" true;
                    // every other row passes false.
                    addCategoryChips(activity, b.getList(), vhMidiaTextoProprio.D, true);

                } else {
                    vhMidiaTextoProprio.D.setVisibility(View.GONE);

                }

                break;
            case 10:
                ViewHolderMidiaButtonOpenActivity vhMidiaButtonOpenActivity = (ViewHolderMidiaButtonOpenActivity) holder;

                // This row takes every column of the staggered grid.
                StaggeredGridLayoutManager.LayoutParams p7 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                p7.setFullSpan(true);
                holder.itemView.setLayoutParams(p7);

                vhMidiaButtonOpenActivity.u.setText(b.getTexto());

                // The intent is built but never started
                vhMidiaButtonOpenActivity.u.setOnClickListener(view -> {
                    Intent intent = new Intent(activity, b.getTargetClass());
                    Log.i("adaaa_", activity.getLocalClassName());
                });


                break;
            case 11:
                // Uses the same holder class and layout as case 3, but without full span and with
                // the gallery share button shown.
                ViewHolderMidiaAudio vhMidiaAudioV2 = (ViewHolderMidiaAudio) holder;

                // The Midia keeps this holder, position and layout manager from its latest bind.
                b.setAudioHolder(vhMidiaAudioV2);
                b.setPosition(position);
                b.setLayoutManager(layoutManager);

                vhMidiaAudioV2.B.getLayoutParams().width = (int) b.getScaleFactor();

                vhMidiaAudioV2.A.setText(Utilidades.formatFileSize(b.getAudioBytes()));

                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    vhMidiaAudioV2.u.setText(b.getTexto());
                    vhMidiaAudioV2.u.setVisibility(View.VISIBLE);

                } else {
                    vhMidiaAudioV2.u.setVisibility(View.GONE);

                }

                vhMidiaAudioV2.z.setOnClickListener(view -> {
                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            noOpMidia(b);
                        }
                    });

                });

                vhMidiaAudioV2.v.setOnClickListener(view -> {
                    Utilidades.shareAudio(b.getFullImagePath(), b.getId(), 0, activity, 11);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaAudioV2.w.setVisibility(View.VISIBLE);
                vhMidiaAudioV2.w.setOnClickListener(view -> {
                    Utilidades.shareAudio(b.getFullImagePath(), b.getId(), 3, activity, 11);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });

                if (!Utilidades.getRemoteConfig().isFeatureEnabled("button_share_novo")) {
                    vhMidiaAudioV2.x.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaAudioV2.x.setOnClickListener(view -> {
                    Utilidades.shareAudio(b.getFullImagePath(), b.getId(), 4, activity, 11);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });


                vhMidiaAudioV2.y.setOnClickListener(view -> {

                    if (Utilidades.getFavorites().isFavorite(b.getId())) {
                        Utilidades.getFavorites().removeFavorite(b.getId());
                        vhMidiaAudioV2.y.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavorites().addFavorite(b.getId());
                        vhMidiaAudioV2.y.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.s(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaAudioV2.y.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaAudioV2.y.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaAudioV2.C.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaAudioV2.C.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaAudioV2.C, false);

                } else {
                    vhMidiaAudioV2.C.setVisibility(View.GONE);

                }
                break;
            case 12:

                ViewHolderMidiaGrid vhMidiaGrid = (ViewHolderMidiaGrid) holder;

                Glide.with(vhMidiaGrid.u.getContext())
                        .load(b.getImageUrl()).into(vhMidiaGrid.u);
                // Column width (integer division) minus a margin, capped at the screen width
                float colWidth = layoutManager.getWidth() / layoutManager.getSpanCount();
                colWidth += -15;
                float width = Math.min(colWidth, Utilidades.screenWidthPx);
                // The factor scales the item to the column width while keeping its aspect ratio.
                // With span 2 over 1080 px the column is 540, minus 15 gives 525; a scale factor
                // of 700 and a height of 1000 then give factor 0.75 and a 525×750 cell. This
                // assumes a positive scale factor.
                float factor = width / (float) b.getScaleFactor();
                vhMidiaGrid.u.getLayoutParams().width = (int) (b.getScaleFactor() * factor);
                vhMidiaGrid.u.getLayoutParams().height = (int) (b.getHeight() * factor);


                // Badges by type: 2 shows the duration views, 7 and 8 show v, and 13 shows y and
                // the template button, plus w only when the template duration is positive. Any
                // other type hides v, w, y and A.
                if (b.getType() == 2) {

                    vhMidiaGrid.w.setVisibility(View.VISIBLE);
                    vhMidiaGrid.A.setVisibility(View.VISIBLE);
                    vhMidiaGrid.x.setText(Utilidades.formatDuration(b.getDuration()));
                    if (b.isMediaTemplate()) {
                        vhMidiaGrid.z.setVisibility(View.VISIBLE);
                        vhMidiaGrid.z.setOnClickListener(view -> shareGridMidiaA(b, view));
                    } else {
                        vhMidiaGrid.z.setVisibility(View.GONE);
                    }

                } else if (b.getType() == 7) {

                    vhMidiaGrid.v.setVisibility(View.VISIBLE);

                } else if (b.getType() == 8) {

                    vhMidiaGrid.v.setVisibility(View.VISIBLE);
                    if (b.isMediaTemplate()) {
                        vhMidiaGrid.z.setVisibility(View.VISIBLE);
                        vhMidiaGrid.z.setOnClickListener(view -> shareGridMidiaB(b, view));
                    } else {
                        vhMidiaGrid.z.setVisibility(View.GONE);
                    }


                } else if (b.getType() == 13) {
                    vhMidiaGrid.y.setVisibility(View.VISIBLE);
                    vhMidiaGrid.z.setVisibility(View.VISIBLE);
                    vhMidiaGrid.A.setVisibility(View.GONE);
                    if (b.getDurationTemplate() > 0) {
                        vhMidiaGrid.w.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaGrid.w.setVisibility(View.GONE);
                    }


                    vhMidiaGrid.z.setOnClickListener(view -> shareGridTemplate(b, view));
                } else {

                    vhMidiaGrid.v.setVisibility(View.GONE);
                    vhMidiaGrid.w.setVisibility(View.GONE);
                    vhMidiaGrid.y.setVisibility(View.GONE);
                    vhMidiaGrid.A.setVisibility(View.GONE);
                    if (b.isMediaTemplate()) {
                        vhMidiaGrid.z.setVisibility(View.VISIBLE);
                        vhMidiaGrid.z.setOnClickListener(view -> shareGridDefault(b, view));
                    } else {
                        vhMidiaGrid.z.setVisibility(View.GONE);

                    }

                }

                // The tap is routed by the Midia's own type in onGridMidiaClick, not by view type
                // 12.
                vhMidiaGrid.u.setOnClickListener(view -> onGridMidiaClick(b, view));

                break;
            case 13:
                ViewHolderMidiaTemplate vhMidiaTemplate = (ViewHolderMidiaTemplate) holder;

                Glide.with(vhMidiaTemplate.v.getContext())
                        .load(b.getImageUrl()).into(vhMidiaTemplate.v);
                vhMidiaTemplate.v.getLayoutParams().width = (int) b.getScaleFactor();
                vhMidiaTemplate.v.getLayoutParams().height = (int) b.getHeight();

                // The preview and the x button both show the interstitial and then download the
                // template.
                vhMidiaTemplate.v.setOnClickListener(view -> {

                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            Utilidades.downloadTemplateForMedia(activity, b, sourceTag);
                        }
                    });

                });

                vhMidiaTemplate.x.setOnClickListener(view -> {
                    shareTemplateAfterAd(b, view);

                });

                if (b.getTexto() != null && !b.getTexto().isEmpty()) {

                    vhMidiaTemplate.u.setText(b.getTexto());
                    vhMidiaTemplate.u.setVisibility(View.VISIBLE);
                    vhMidiaTemplate.u.getLayoutParams().width = (int) b.getScaleFactor();

                } else {
                    vhMidiaTemplate.u.setVisibility(View.GONE);

                }

                vhMidiaTemplate.w.setOnClickListener(view -> {
                    toggleFavoriteTemplate(b, vhMidiaTemplate, view);

                });

                // The icon is set from stored state because the holder may be recycled.
                if (Utilidades.getFavorites().isFavorite(b.getId())) {
                    vhMidiaTemplate.w.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaTemplate.w.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaTemplate.y.removeAllViewsInLayout();
                if (b.getList().size() > 0) {
                    vhMidiaTemplate.y.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, b.getList(), vhMidiaTemplate.y, false);

                } else {
                    vhMidiaTemplate.y.setVisibility(View.GONE);

                }

                break;
            default:
                break;
        }
    }

    /**
     * View types here must match the cases in onBindViewHolder. Each layout is inflated against
     * the parent without attaching, so RecyclerView attaches it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case -1:
                View v1 = inflater.inflate(R.layout.view_holder_load, viewGroup, false);
                viewHolder = new ViewHolderLoad(v1);
                break;
            case 0:
                View v2 = inflater.inflate(R.layout.view_holder_midia_texto, viewGroup, false);
                viewHolder = new ViewHolderMidiaTexto(v2);
                break;
            case 1:
                View v3 = inflater.inflate(R.layout.view_holder_midia_imagem, viewGroup, false);
                viewHolder = new ViewHolderMidiaImagem(v3);
                break;
            case 2:
                View v4 = inflater.inflate(R.layout.view_holder_midia_video, viewGroup, false);
                viewHolder = new ViewHolderMidiaVideo(v4);
                break;
            case 3:
                View v5 = inflater.inflate(R.layout.view_holder_midia_audio, viewGroup, false);
                viewHolder = new ViewHolderMidiaAudio(v5);
                break;
            case 4:
                View v6 = inflater.inflate(R.layout.view_holder_midia_promocao, viewGroup, false);
                viewHolder = new ViewHolderMidiaPromocao(v6);
                break;
            case 5:
                View v7 = inflater.inflate(R.layout.view_holder_adview_anuncio, viewGroup, false);
                viewHolder = new ViewHolderMidiaAnuncio(v7);
                break;
            case 6:
                View v8 = inflater.inflate(R.layout.view_holder_native_ads, viewGroup, false);
                viewHolder = new ViewHolderMidiaAnuncioNativeAds(v8);
                break;
            case 7:
                View v9 = inflater.inflate(R.layout.view_holder_midia_gif, viewGroup, false);
                viewHolder = new ViewHolderMidiaGif(v9);
                break;
            case 8:
                View v10 = inflater.inflate(R.layout.view_holder_midia_gif_gifs, viewGroup, false);
                viewHolder = new ViewHolderMidiaGifGifs(v10);
                break;
            case 9:
                View v11 = inflater.inflate(R.layout.view_holder_midia_texto_proprio, viewGroup, false);
                viewHolder = new ViewHolderMidiaTextoProprio(v11);
                break;
            case 10:
                View v12 = inflater.inflate(R.layout.view_holder_midia_open_activity, viewGroup, false);
                viewHolder = new ViewHolderMidiaButtonOpenActivity(v12);
                break;
            case 11:
                // Types 3 and 11 inflate the same audio layout and holder; they differ only in how
                // onBindViewHolder fills them.
                View v13 = inflater.inflate(R.layout.view_holder_midia_audio, viewGroup, false);
                viewHolder = new ViewHolderMidiaAudio(v13);
                break;
            case 12:
                View v14 = inflater.inflate(R.layout.view_holder_midia_grid, viewGroup, false);
                viewHolder = new ViewHolderMidiaGrid(v14);
                break;
            case 13:
                View v15 = inflater.inflate(R.layout.view_holder_midia_template, viewGroup, false);
                viewHolder = new ViewHolderMidiaTemplate(v15);
                break;
            // Unknown view types get an image row, but the default branch of onBindViewHolder
            // leaves it unbound.
            default:
                View v = inflater.inflate(R.layout.view_holder_midia_imagem, viewGroup, false);
                viewHolder = new ViewHolderMidiaImagem(v);

                break;
        }
        return viewHolder;

    }

    /**
     * A full refresh; it also drops a pending loading row.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * After removal, the list size equals the removed index: 5 items means index 4 is removed and
     * 4 is notified. On an empty list the index is -1 and ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        int index = items.size() - 1;
        items.remove(index);
        notifyItemRemoved(items.size());
    }

    public void setLayoutType(String type) {
        this.layoutType = type;
    }

    public void setGridMode(boolean enabled) {
        this.gridMode = enabled;
    }

    public void setAnuncioVisibilityListener(OnAnuncioVisibilityChanged listener) {
        this.anuncioVisibilityListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The notified position is the new last index, so 3 items after the add gives 2. Null is
     * accepted and becomes the loading row.
     */
    public void addItem(Midia item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * index must lie between 0 and size, inclusive; ArrayList.add throws outside that range.
     */
    public void insertItem(Midia item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    // Null items show the loading row; in grid mode (or for "templates") visual items use the grid cell
    @Override
    public int getItemViewType(int position) {


        // With layoutType "templates", every non-null item maps to 12, text and audio included.
        // Otherwise grid mode sends types 1, 2, 7, 8 and 13 to 12 and keeps every other type. Both
        // sides of & are plain booleans, so it gives the same result as &&.
        if (items.get(position) != null)
            if (!(gridMode & (((Midia) items.get(position)).getType() == 1 || ((Midia) items.get(position)).getType() == 2
                    || ((Midia) items.get(position)).getType() == 7 || ((Midia) items.get(position)).getType() == 8
                    || ((Midia) items.get(position)).getType() == 13)) && !layoutType.equals("templates"))
                return ((Midia) items.get(position)).getType();
            else
                return 12;

        else
            return -1;

    }

    /**
     * Items are added one at a time, so each gets its own notifyItemInserted. Every element must
     * be a Midia or null, or the cast throws.
     */
    public void addAll(List mCeps) {
        for (int i = 0; i < mCeps.size(); i++)
            addItem((Midia) mCeps.get(i));
    }

    /**
     * Appends the loading row, which getItemViewType maps to -1.
     */
    public void addNullItem() {
        addItem(null);
    }

    /**
     * Skipped for "texto" layouts. Confs.debugFlag sets both the span count (2 or 1) and grid
     * mode, so view types switch between the item's own type and 12. Every position is then asked
     * to rebind.
     */
    public void updateGridLayout() {
        if (!layoutType.equals("texto")) {

            layoutManager.setSpanCount(Confs.debugFlag ? 2 : 1);
            gridMode = Confs.debugFlag;

            notifyItemRangeChanged(0, items.size());
        }
    }

    public String getLayoutType() {
        return layoutType;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    interface OnAnuncioVisibilityChanged {
    }

    /**
     * Holder for the loading row (view type -1); binding only sets full span.
     */
    public static class ViewHolderLoad extends RecyclerView.ViewHolder {
        protected ProgressBar progressBar;

        public ViewHolderLoad(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.pb_load);
        }
    }


}
