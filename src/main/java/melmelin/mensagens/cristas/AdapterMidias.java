/*
 * Binds a mixed feed of Midia items into a RecyclerView laid out by a StaggeredGridLayoutManager,
 * with fifteen view types. getItemViewType turns each entry into a view type: the item's own type,
 * 12 for the compact grid cell, or -1 for a null placeholder shown as a loading spinner.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it, sizes its views
 * from the item's width and height, and wires its share, copy, favorite, template and
 * category-chip buttons. Most opening actions first show an interstitial through Anuncios and then
 * start ActivitySwipePosts, a category screen or a template download. Favorite state lives in
 * Utilidades.getFavoritesDb and is read again on every bind and every click, so the icons follow
 * the database rather than the holder.
 */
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
 * Each view type needs a matching case in onCreateViewHolder and in onBindViewHolder, because the
 * bind casts the holder to the class the create step built. A type added to only one switch either
 * binds nothing through the default branch or fails that cast with a ClassCastException. The
 * holder class for type 3 is also reused by type 11, so the two cases share fields but not
 * behaviour.
 */
public class AdapterMidias extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The hosting Activity, used for inflating chips, building toasts, reaching the clipboard,
     * showing interstitials and starting category screens; ChaveClickListener reaches it through
     * the static getActivity accessor.
     */
    private final Activity activity;
    /**
     * Must be the manager attached to the list this adapter feeds, because case 12 reads its
     * current width and span count to size grid cells, updateGridLayout changes its span count,
     * and video, audio and GIF items receive it through setLayoutManager during binding.
     */
    private final StaggeredGridLayoutManager layoutManager;
    private boolean adsShown = false;
    private OnAnuncioVisibilityChanged anuncioVisibilityListener;
    /**
     * Raw list of Midia objects in which a null entry stands for the loading row. Indexes here are
     * the adapter positions RecyclerView knows about, so every change goes through clearItems,
     * removeLastItem, addItem or insertItem, each of which sends the matching notify call; editing
     * the list directly would leave RecyclerView with stale positions.
     */
    private final List items = new ArrayList();
    /**
     * Passed unchanged to every Utilidades.downloadTemplateForMedia call this adapter makes,
     * whether from a button, a grid tap or an interstitial callback.
     */
    private final String sourceTag;
    /**
     * Only two values change behaviour: "templates" makes getItemViewType turn every non-null item
     * into the grid cell, and "texto" makes updateGridLayout do nothing. It starts empty, so
     * neither applies until setLayoutType runs.
     */
    private String layoutType = "";
    /**
     * When true, items of type 1, 2, 7, 8 and 13 bind as grid cells (view type 12). It is set
     * directly by setGridMode or copied from Confs.viewGrid by updateGridLayout.
     */
    private boolean gridMode = false;

    /**
     * Keeps the three collaborators and adds no items, so a new adapter reports 0 from
     * getItemCount until one of the add methods runs.
     */
    public AdapterMidias(StaggeredGridLayoutManager layoutManager, String sourceTag, Activity activity) {
        this.layoutManager = layoutManager;
        this.sourceTag = sourceTag;
        this.activity = activity;
    }

    /**
     * Static accessor so ChaveClickListener can reach the private activity field.
     */
    static Activity getActivity(AdapterMidias adapterMidias) {
        return adapterMidias.activity;
    }

    /**
     * Wired to the video row's template button; the download starts at once, with no interstitial
     * first, unlike downloadTemplateAfterAd.
     */
    private void downloadVideoTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * Wired to the preview of a type 8 row. The callback ignores done, so the swipe screen opens
     * whenever Anuncios calls onResult, whatever the ad outcome it reports.
     */
    private void openGifAfterAd(Midia midia, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                openSwipeGifGifs(midia);
            }
        });
    }

    /**
     * Wired to the type 8 row's template button; runs at once, without an interstitial.
     */
    private void downloadGifTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * Reads the favorite state from the database at click time rather than from the icon, so the
     * toggle follows the stored state even if the icon no longer matches it, then sets the icon to
     * the new state. Only adding shows a toast; both paths log an analytics action.
     */
    private void toggleFavoriteGif(Midia midia, ViewHolderMidiaGifGifs viewHolderMidiaGifGifs, View view) {
        if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
            Utilidades.getFavoritesDb().removeFavorite(midia.getId());
            viewHolderMidiaGifGifs.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
            Analytics.logAction("favoritos", "desfavoritou");
        } else {
            Utilidades.getFavoritesDb().addFavorite(midia.getId());
            viewHolderMidiaGifGifs.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
            Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
            Analytics.logAction("favoritos", "favoritou");
        }
    }

    /**
     * This handler and the template handlers around it all end in the same downloadTemplateForMedia
     * call with this adapter's sourceTag. They differ only in which button is wired to them.
     */
    private void downloadGridVideoTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    private void downloadGridGifTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    private void downloadGridTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    private void downloadGridOtherTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * openSwipeAudio, openSwipeGif, openSwipeGifGifs, openSwipeImage and openSwipeVideo each
     * forward the item to openSwipePosts unchanged, so every media kind opens in the same
     * ActivitySwipePosts screen.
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
     * Starts ActivitySwipePosts from the application context, and Android requires
     * FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an Activity.
     * The Midia travels whole as the "media" extra, so Midia has to be Parcelable or Serializable
     * for a putExtra overload to accept it.
     */
    private void openSwipePosts(Midia midia) {
        Intent intent = new Intent(Utilidades.getAppContext(), ActivitySwipePosts.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("media", midia);
        Utilidades.getAppContext().startActivity(intent);
    }

    private void openSwipeVideo(Midia midia) {
        openSwipePosts(midia);
    }

    /**
     * Adds chips with no extra elevation. The method only appends, so each caller in
     * onBindViewHolder clears the group before calling it.
     */
    public static void addCategoryChips(final Activity activity, ArrayList list, ChipGroup chipGroup, boolean isText) {
        addCategoryChipsElevated(activity, list, chipGroup, isText, false);
    }

    /**
     * Appends one chip per category to chipGroup, in list order. The raw list is iterated as
     * ItemCategoria, so an element of another type throws ClassCastException, and an empty list
     * adds nothing.
     */
    public static void addCategoryChipsElevated(final Activity activity, ArrayList list, ChipGroup chipGroup, final boolean isText, boolean elevated) {
        for (ItemCategoria chave : (ArrayList<ItemCategoria>) list) {

            // Inflated with a null parent and not attached, so the chip gets its layout params
            // from the ChipGroup when addView runs below.
            Chip chip = (Chip) activity.getLayoutInflater().inflate(R.layout.item_chave, null, false);

            // A category named "amor" shows as "#amor".
            chip.setText("#" + chave.getNome());

            if (elevated) {
                // setElevation takes pixels, so this is 2 px whatever the screen density.
                chip.setElevation(2);
            }

            // Each chip's lambda captures its own category and the isText flag given to this call;
            // a tap shows the interstitial and then opens that category.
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
     * Sends the category id as a decimal string, so id 42 travels as "42", together with the
     * category name and the isTexto flag.
     */
    private static void openChaveActivity(Activity activity, ItemCategoria chave, boolean isText, boolean isFinished) {
        Intent intent = new Intent(activity, ActivityAbrirChave.class);
        intent.putExtra("idChave", Integer.valueOf(chave.getId()).toString());
        intent.putExtra("nomeChave", chave.getNome());
        intent.putExtra("isTexto", isText);
        activity.startActivity(intent);
        // getLocalClassName gives the class name relative to the app package. When the current
        // screen is itself ActivityAbrirChave it is finished after the new one is started, so
        // tapping chips on a category screen replaces that screen instead of stacking another one
        // on top.
        if (activity.getLocalClassName().equals("ActivityAbrirChave")) {
            activity.finish();
        }
    }

    /**
     * The category opens from the interstitial callback once Anuncios calls onResult, with done
     * forwarded as the last argument.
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
     * The same template download as the other template handlers.
     */
    private void downloadImageTemplate(Midia midia, View view) {
        Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
    }

    /**
     * Wired to the image row's preview; the swipe screen opens from the interstitial callback.
     */
    private void openImageAfterAd(Midia midia, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                openSwipeImage(midia);
            }
        });
    }

    /**
     * Grid cells open media without an interstitial, unlike the list rows. Types 1, 2, 3, 7 and 8
     * go to the swipe screen and type 13 starts the template download at once. Any other type, for
     * example 9 shown as a cell in the "templates" layout, makes the tap do nothing.
     */
    private void onGridMidiaClick(Midia midia, View view) {
        if (midia.getType() == 1) {
            openSwipeImage(midia);
        } else if (midia.getType() == 2) {
            openSwipeVideo(midia);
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
     * Shows the interstitial and downloads the template from its callback; used by the template
     * row's botaoAcao button.
     */
    private void downloadTemplateAfterAd(Midia midia, View view) {
        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean done) {
                Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
            }
        });
    }

    /**
     * Same toggle as toggleFavoriteGif, but on the template holder's botaoFavoritar icon.
     */
    private void toggleFavoriteTemplate(Midia midia, ViewHolderMidiaTemplate viewHolderMidiaTemplate, View view) {
        if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
            Utilidades.getFavoritesDb().removeFavorite(midia.getId());
            viewHolderMidiaTemplate.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
            Analytics.logAction("favoritos", "desfavoritou");
        } else {
            Utilidades.getFavoritesDb().addFavorite(midia.getId());
            viewHolderMidiaTemplate.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
            Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
            Analytics.logAction("favoritos", "favoritou");
        }
    }

    /**
     * Fills one recycled holder for the item at position. RecyclerView hands back holders last
     * used for other items, so most conditional views are set on both branches of their condition
     * and click listeners are assigned again on each bind; leaving out one of these in a branch
     * would let the previous item's state or action show through. The lambdas capture the Midia of
     * this bind, so a later click acts on the item shown when the holder was bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for the loading row; only case -1 may run with midia null, since every other branch
        // dereferences it.
        Midia midia = (Midia) items.get(position);

        // Switches on the holder's view type, not midia.getType(). In grid mode a type 1 Midia binds
        // through case 12.
        switch (holder.getItemViewType()) {
            // The loading row spans every column, so in a two-column layout the spinner takes a
            // whole row.
            case -1:
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                break;
            // Text rows span every column, so they keep the full width in a two-column layout too.
            case 0:

                ViewHolderMidiaTexto vhMidiaTexto = (ViewHolderMidiaTexto) holder;
                StaggeredGridLayoutManager.LayoutParams textoParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Setting the params back after setFullSpan requests a new layout pass with the
                // changed span.
                textoParams.setFullSpan(true);
                holder.itemView.setLayoutParams(textoParams);

                // Width is the item's width truncated to int, so 720.9 gives 720.
                vhMidiaTexto.titulo.getLayoutParams().width = (int) midia.getWidth();
                // Plain text rows show getTexto, while their share buttons send the whole item to
                // shareMidia.
                vhMidiaTexto.titulo.setText(midia.getTexto());

                // The three share buttons pass 0, 3 and 4 as the mode for botaoWhatsapp,
                // botaoGaleria and botaoCompartilhar; every row type with these buttons uses the
                // same three numbers, each paired with its own analytics label.
                vhMidiaTexto.botaoWhatsapp.setOnClickListener(view -> {
                    Utilidades.shareMidia(midia, 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");
                });

                vhMidiaTexto.botaoGaleria.setVisibility(View.VISIBLE);
                vhMidiaTexto.botaoGaleria.setOnClickListener(view -> {
                    Utilidades.shareMidia(midia, 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");
                });

                // With the remote flag button_share_novo false, the share icon is replaced by the
                // three-dots drawable; with it true, the icon from the layout is left as it is.
                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaTexto.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }

                vhMidiaTexto.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareMidia(midia, 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });

                // The listener asks the database on each click rather than using the state seen at
                // bind, so two quick taps toggle twice.
                vhMidiaTexto.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        vhMidiaTexto.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        vhMidiaTexto.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                // The icon is set from the stored state on every bind, so a recycled holder does
                // not keep the previous item's favorite icon.
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaTexto.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaTexto.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                // Chips from the previous bind are cleared before this item's are added, since
                // addCategoryChips only appends; without this step, chips would pile up each time
                // a holder is reused.
                vhMidiaTexto.chipsCategorias.removeAllViewsInLayout();
                // getList must not return null; an empty list hides the chip group instead of
                // leaving an empty strip.
                if (midia.getList().size() > 0) {
                    vhMidiaTexto.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaTexto.chipsCategorias, false);

                } else {
                    vhMidiaTexto.chipsCategorias.setVisibility(View.GONE);

                }
                break;
            // Image rows keep the default span, so in a two-column layout each takes one column.
            case 1:

                ViewHolderMidiaImagem vhMidiaImagem = (ViewHolderMidiaImagem) holder;

                // Glide loads into imagem through the view's context, tying the request to the
                // screen that holds the list.
                Glide.with(vhMidiaImagem.imagem.getContext())
                        .load(midia.getImageUrl())

                        .into(vhMidiaImagem.imagem);
                // The image box is sized before Glide loads: width from getWidth and
                // height from getHeight, both truncated to int, so the row reserves its space up
                // front.
                vhMidiaImagem.imagem.getLayoutParams().width = (int) midia.getWidth();
                vhMidiaImagem.imagem.getLayoutParams().height = (int) midia.getHeight();

                // getShareText is compared with equals("") directly, so it must not return null.
                // An empty value hides the caption descricao.
                if (!midia.getShareText().equals("")) {

                    vhMidiaImagem.descricao.setVisibility(View.VISIBLE);
                    vhMidiaImagem.descricao.setText(midia.getShareText());

                } else {

                    vhMidiaImagem.descricao.setVisibility(View.GONE);

                }

                // Image shares go through shareRemoteImage with the image URL, the share text and
                // the id, using the same three mode numbers as the other rows.
                vhMidiaImagem.botaoWhatsapp.setOnClickListener(view -> {
                    Utilidades.shareRemoteImage(midia.getImageUrl(), midia.getShareText(), midia.getId(), 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaImagem.botaoGaleria.setVisibility(View.VISIBLE);
                vhMidiaImagem.botaoGaleria.setOnClickListener(view -> {
                    Utilidades.shareRemoteImage(midia.getImageUrl(), midia.getShareText(), midia.getId(), 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });
                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaImagem.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaImagem.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareRemoteImage(midia.getImageUrl(), midia.getShareText(), midia.getId(), 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });

                // Each part is cut at both ends by the two replaceAll calls, which remove a
                // leading and a trailing run of the bracketed characters, so "\n\nAmor\r" becomes
                // "Amor". The joined text is computed once here and captured by the copy listener,
                // so copying gives the text as it was at bind.
                String textoImagem = Utilidades.joinTexts(
                        midia.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                // An empty joined text hides both the copy and the audio button; otherwise copy
                // shows, and the audio button also depends on the audio_enabled remote flag.
                if (!textoImagem.equals("")) {
                    vhMidiaImagem.botaoCopiar.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().getBoolean("audio_enabled")) {
                        vhMidiaImagem.botaoAudio.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaImagem.botaoAudio.setVisibility(View.GONE);
                    }
                    vhMidiaImagem.botaoCopiar.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label and the toast both use the texto_copiado string.
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), textoImagem);
                        clipboard.setPrimaryClip(clip);
                        Toasty.normal(activity, activity.getString(R.string.texto_copiado)).show();
                    });

                    vhMidiaImagem.botaoAudio.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(midia);
                            }
                        });

                    });

                } else {
                    vhMidiaImagem.botaoCopiar.setVisibility(View.GONE);
                    vhMidiaImagem.botaoAudio.setVisibility(View.GONE);
                }

                // The template button shows only for items flagged isMediaTemplate, but its
                // listener is assigned on every bind either way.
                if (midia.isMediaTemplate()) {
                    vhMidiaImagem.botaoTemplate.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaImagem.botaoTemplate.setVisibility(View.GONE);

                }
                vhMidiaImagem.botaoTemplate.setOnClickListener(view -> downloadImageTemplate(midia, view));
                // Tapping the picture opens the swipe screen after an interstitial.
                vhMidiaImagem.imagem.setOnClickListener(view -> openImageAfterAd(midia, view));

                // getTexto is checked for null here, while getShareText above is used without that
                // check.
                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    vhMidiaImagem.titulo.setText(midia.getTexto());
                    vhMidiaImagem.titulo.setVisibility(View.VISIBLE);
                    vhMidiaImagem.titulo.getLayoutParams().width = (int) midia.getWidth();

                } else {
                    vhMidiaImagem.titulo.setVisibility(View.GONE);

                }

                // Same click-time favorite toggle as in the text row, acting on this holder's
                // icon.
                vhMidiaImagem.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        vhMidiaImagem.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        vhMidiaImagem.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaImagem.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaImagem.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                // Same chip reset as in the text row: clear first, then add only when the item has
                // categories.
                vhMidiaImagem.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaImagem.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaImagem.chipsCategorias, false);

                } else {
                    vhMidiaImagem.chipsCategorias.setVisibility(View.GONE);
                }


                break;
            // Video rows keep the default span; their preview size comes from the item's width and
            // height, truncated to int.
            case 2:
                ViewHolderMidiaVideo vhMidiaVideo = (ViewHolderMidiaVideo) holder;

                Glide.with(vhMidiaVideo.imagem.getContext())
                        .load(midia.getImageUrl()).into(vhMidiaVideo.imagem);
                vhMidiaVideo.imagem.getLayoutParams().width = (int) midia.getWidth();
                vhMidiaVideo.imagem.getLayoutParams().height = (int) midia.getHeight();
                // formatDuration turns the item's duration into the text of the duracao label.
                vhMidiaVideo.duracao.setText(Utilidades.formatDuration(midia.getDuration()));

                // In this row the share text fills titulo; an empty one hides it.
                if (!midia.getShareText().equals("")) {

                    vhMidiaVideo.titulo.setVisibility(View.VISIBLE);
                    vhMidiaVideo.titulo.setText(midia.getShareText());

                } else {

                    vhMidiaVideo.titulo.setVisibility(View.GONE);

                }
                // The Midia keeps a reference to this holder, its position as of this bind and the
                // layout manager. The three calls run on every bind, so the item points at the
                // holder that is showing it now.
                midia.setVideoHolder(vhMidiaVideo);
                midia.setOrderIndex(position);
                midia.setLayoutManager(layoutManager);

                // Tapping the preview shows the interstitial and then opens the swipe screen.
                vhMidiaVideo.imagem.setOnClickListener(view -> {
                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            openSwipeVideo(midia);
                        }
                    });

                });

                // Video shares pass the video URL and id to shareVideo, with the same three mode
                // numbers.
                vhMidiaVideo.botaoWhatsapp.setOnClickListener(view -> {
                    Utilidades.shareVideo(midia.getVideoUrl(), midia.getId(), 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaVideo.botaoGaleria.setVisibility(View.VISIBLE);
                vhMidiaVideo.botaoGaleria.setOnClickListener(view -> {
                    Utilidades.shareVideo(midia.getVideoUrl(), midia.getId(), 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });

                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaVideo.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }


                vhMidiaVideo.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareVideo(midia.getVideoUrl(), midia.getId(), 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });


                // Same click-time favorite toggle as in the other rows, acting on the video
                // holder's icon.
                vhMidiaVideo.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        vhMidiaVideo.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        vhMidiaVideo.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaVideo.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaVideo.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaVideo.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaVideo.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaVideo.chipsCategorias, false);

                } else {
                    vhMidiaVideo.chipsCategorias.setVisibility(View.GONE);

                }

                // The same edge trimming as in the image row. An empty result hides both the copy
                // button botaoCopiar and the audio button botaoAudio.
                String textoVideo = Utilidades.joinTexts(
                        midia.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                if (!textoVideo.equals("")) {
                    vhMidiaVideo.botaoCopiar.setVisibility(View.VISIBLE);
                    vhMidiaVideo.botaoCopiar.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), textoVideo);
                        clipboard.setPrimaryClip(clip);
                        Toasty.normal(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
                    });

                    vhMidiaVideo.botaoCopiar.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().getBoolean("audio_enabled")) {
                        vhMidiaVideo.botaoAudio.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaVideo.botaoAudio.setVisibility(View.GONE);
                    }

                    vhMidiaVideo.botaoAudio.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(midia);
                            }
                        });

                    });

                } else {
                    vhMidiaVideo.botaoCopiar.setVisibility(View.GONE);
                    vhMidiaVideo.botaoAudio.setVisibility(View.GONE);
                }

                // As in the image row, the template button shows only for isMediaTemplate items
                // while its listener is set on every bind.
                if (midia.isMediaTemplate()) {
                    vhMidiaVideo.botaoTemplate.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaVideo.botaoTemplate.setVisibility(View.GONE);

                }

                vhMidiaVideo.botaoTemplate.setOnClickListener(view -> downloadVideoTemplate(midia, view));


                break;
            // This audio row spans every column; type 11 uses the same holder class but keeps the
            // default span.
            case 3:

                ViewHolderMidiaAudio vhMidiaAudio = (ViewHolderMidiaAudio) holder;
                StaggeredGridLayoutManager.LayoutParams audioParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                audioParams.setFullSpan(true);
                holder.itemView.setLayoutParams(audioParams);

                // Like the video row, the item is given its holder, its position as of this bind
                // and the layout manager before any listener is set.
                midia.setAudioHolder(vhMidiaAudio);
                midia.setOrderIndex(position);
                midia.setLayoutManager(layoutManager);

                // Only the container width comes from the item; its height is left to the layout.
                vhMidiaAudio.layoutAudio.getLayoutParams().width = (int) midia.getWidth();

                // formatFileSize renders getAudioBytes as the size label tamanho.
                vhMidiaAudio.tamanho.setText(Utilidades.formatFileSize(midia.getAudioBytes()));

                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    vhMidiaAudio.titulo.setText(midia.getTexto());
                    vhMidiaAudio.titulo.setVisibility(View.VISIBLE);

                } else {
                    vhMidiaAudio.titulo.setVisibility(View.GONE);

                }


                // botaoAbrir opens the swipe screen after an interstitial.
                vhMidiaAudio.botaoAbrir.setOnClickListener(view -> {
                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            openSwipeAudio(midia);
                        }
                    });

                });

                vhMidiaAudio.botaoWhatsapp.setOnClickListener(view -> {
                    // The last argument to shareAudio is 3 here and 11 in the type 11 row,
                    // matching each row's view type.
                    Utilidades.shareAudio(midia.getAudioUrl(), midia.getId(), 0, activity, 3);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                // This row hides its gallery button, while type 11 shows it.
                vhMidiaAudio.botaoGaleria.setVisibility(View.GONE);
                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaAudio.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaAudio.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareAudio(midia.getAudioUrl(), midia.getId(), 4, activity, 3);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });


                vhMidiaAudio.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        vhMidiaAudio.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        vhMidiaAudio.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaAudio.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaAudio.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaAudio.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaAudio.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaAudio.chipsCategorias, false);

                } else {
                    vhMidiaAudio.chipsCategorias.setVisibility(View.GONE);

                }


                break;
            // Promotion rows span every column and log a view each time they bind.
            case 4:
                ViewHolderMidiaPromocao vhMidiaPromocao = (ViewHolderMidiaPromocao) holder;

                StaggeredGridLayoutManager.LayoutParams promocaoParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                promocaoParams.setFullSpan(true);
                holder.itemView.setLayoutParams(promocaoParams);

                // hasImage decides whether the image is loaded and sized; without one the image is
                // hidden and the row shows only its texts and buttons.
                if (midia.hasImage()) {
                    vhMidiaPromocao.imagem.setVisibility(View.VISIBLE);
                    Glide.with(vhMidiaPromocao.imagem.getContext())
                            .load(midia.getImageUrl()).into(vhMidiaPromocao.imagem);
                    vhMidiaPromocao.imagem.getLayoutParams().width = (int) midia.getWidth();
                    vhMidiaPromocao.imagem.getLayoutParams().height = (int) midia.getHeight();
                } else {
                    vhMidiaPromocao.imagem.setVisibility(View.GONE);
                }

                // isShareOnlyWhats hides the general share button and leaves botaoWhatsapp as the
                // only share action.
                if (midia.isShareOnlyWhats()) {
                    vhMidiaPromocao.botaoCompartilhar.setVisibility(View.GONE);

                } else {
                    vhMidiaPromocao.botaoCompartilhar.setVisibility(View.VISIBLE);

                }

                // Logged on every bind, so scrolling a promotion out of view and back logs another
                // view event.
                Analytics.logEvent("visualizou", "promocao", Integer.valueOf(midia.getId()).toString());

                // Promotion shares pass the whole item and this holder to sharePromoImage, and log
                // the id as a long value rather than as a label.
                vhMidiaPromocao.botaoWhatsapp.setOnClickListener(view -> {
                    Utilidades.sharePromoImage(midia, vhMidiaPromocao, 0);
                    Analytics.logValue("compartilhou", "promocao", "whatsapp", (long) midia.getId());

                });

                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaPromocao.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaPromocao.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.sharePromoImage(midia, vhMidiaPromocao, 4);
                    Analytics.logValue("compartilhou", "promocao", "geral", (long) midia.getId());

                });
                // getLink must not return null. A non-empty link opens through ACTION_VIEW from
                // the application context with FLAG_ACTIVITY_NEW_TASK; an empty one clears the
                // listener, so a recycled holder does not keep an earlier promotion's link.
                if (!midia.getLink().equals("")) {
                    vhMidiaPromocao.imagem.setOnClickListener(view -> {
                        Analytics.logEvent("abriu", "promocao", Integer.valueOf(midia.getId()).toString());
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(midia.getLink()));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utilidades.getAppContext().startActivity(browserIntent);
                    });
                } else {
                    vhMidiaPromocao.imagem.setOnClickListener(null);
                }

                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    // The title is parsed as HTML, and LinkMovementMethod makes its anchors
                    // clickable inside the text view.
                    vhMidiaPromocao.titulo.setMovementMethod(LinkMovementMethod.getInstance());
                    vhMidiaPromocao.titulo.setText(Html.fromHtml(midia.getTexto()));
                    vhMidiaPromocao.titulo.setVisibility(View.VISIBLE);
                    vhMidiaPromocao.titulo.getLayoutParams().width = (int) midia.getWidth();

                } else {
                    vhMidiaPromocao.titulo.setVisibility(View.GONE);

                }

                // Here an empty share text hides descricao; otherwise descricao shows the text at
                // the item's width.
                if (midia.getShareText().equals("")) {
                    vhMidiaPromocao.descricao.setVisibility(View.GONE);
                } else {
                    vhMidiaPromocao.descricao.setVisibility(View.VISIBLE);
                    vhMidiaPromocao.descricao.setText(midia.getShareText());
                    vhMidiaPromocao.descricao.getLayoutParams().width = (int) midia.getWidth();

                }
                // Only promotions marked isSharePromo show the layoutRodape view.
                if (midia.isSharePromo()) {
                    vhMidiaPromocao.layoutRodape.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaPromocao.layoutRodape.setVisibility(View.GONE);

                }
                break;
            // Banner rows span every column.
            case 5:


                ViewHolderMidiaAnuncio vhMidiaAnuncio = (ViewHolderMidiaAnuncio) holder;
                StaggeredGridLayoutManager.LayoutParams anuncioParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                anuncioParams.setFullSpan(true);
                holder.itemView.setLayoutParams(anuncioParams);
                // A banner is taken from Anuncios and placed in the row only while
                // Confs.bannersEnabled is set. Any exception is recorded in Crashlytics under
                // "anuncio" = "banner", so a failed ad leaves the row as it is instead of breaking
                // the bind.
                try {

                    // With Confs.bannersEnabled false, nothing is removed or added, so the
                    // container keeps whatever its last bind put there.
                    if (Confs.bannersEnabled) {

                        // The container is emptied before the polled banner is added, so a reused
                        // row holds one banner. Android lets a view have only one parent, so
                        // addView throws if that AdView is still attached elsewhere, and the catch
                        // below records it.
                        vhMidiaAnuncio.layoutAnuncio.removeAllViewsInLayout();
                        AdView mAdView = Anuncios.pollBannerView();
                        Log.i("adaa_", "requisitou");
                        vhMidiaAnuncio.layoutAnuncio.addView(mAdView);

                    }

                } catch (Exception e) {
                    Log.i("adaaa_", "errrooooo_anuncio");
                    FirebaseCrashlytics.getInstance().setCustomKey("anuncio", "banner");
                    FirebaseCrashlytics.getInstance().recordException(e);

                }


                break;
            // Native ad rows span every column and bind the NativeAd carried by the item.
            case 6:


                ViewHolderMidiaAnuncioNativeAds vhMidiaAnuncioNativeAds = (ViewHolderMidiaAnuncioNativeAds) holder;
                StaggeredGridLayoutManager.LayoutParams nativeAdParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                nativeAdParams.setFullSpan(true);
                holder.itemView.setLayoutParams(nativeAdParams);

                try {

                    // The whole row is made visible at the start of every bind.
                    vhMidiaAnuncioNativeAds.itemView.setVisibility(View.VISIBLE);
                    FrameLayout frameLayout = vhMidiaAnuncioNativeAds.itemView.findViewById(R.id.fl_adplaceholder);
                    // fl_adplaceholder is looked up on each bind rather than kept in the holder,
                    // and takes the item's width.
                    frameLayout.getLayoutParams().width = (int) midia.getWidth();

                    // A fresh ad_unified view is inflated on every bind from the application
                    // context with no parent; the frame supplies its layout params when it is
                    // added.
                    LayoutInflater inflater = (LayoutInflater) Utilidades.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                    // The ad view is filled before the frame is emptied, so the old ad stays in
                    // place until the new one is ready to be added.
                    Anuncios.populateNativeAdView(midia.getNativeAd(), adView);
                    frameLayout.removeAllViewsInLayout();

                    MediaView mediaView = adView.findViewById(R.id.ad_media);
                    // The media view takes the item's width; the height follows from it below.
                    mediaView.getLayoutParams().width = (int) midia.getWidth();

                    // Media height is 70% of the width: a width of 1000 gives a 1000×700
                    // media view, truncated to int.
                    mediaView.getLayoutParams().height = (int) (midia.getWidth() * 0.7);

                    frameLayout.addView(adView);


                } catch (Exception e) {

                    // Any exception is recorded under "anuncio" = "native"; steps already done
                    // stay in place, so the frame may be left empty or holding the earlier ad.
                    FirebaseCrashlytics.getInstance().setCustomKey("anuncio", "native");
                    FirebaseCrashlytics.getInstance().recordException(e);

                }


                break;

            // GIF rows keep the default span and pair a still image with a videoView of the same
            // size.
            case 7:


                ViewHolderMidiaGif viewHolderMidiaGif = (ViewHolderMidiaGif) holder;

                Glide.with(viewHolderMidiaGif.imagem.getContext())
                        .load(midia.getImageUrl())
                        .into(viewHolderMidiaGif.imagem);
                // The GIF imagem and the videoView get the same size, so they stay aligned.
                viewHolderMidiaGif.imagem.getLayoutParams().width = (int) midia.getWidth();
                viewHolderMidiaGif.imagem.getLayoutParams().height = (int) midia.getHeight();
                viewHolderMidiaGif.videoView.getLayoutParams().width = (int) midia.getWidth();
                viewHolderMidiaGif.videoView.getLayoutParams().height = (int) midia.getHeight();

                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    viewHolderMidiaGif.titulo.setText(midia.getTexto());
                    viewHolderMidiaGif.titulo.setVisibility(View.VISIBLE);

                } else {
                    viewHolderMidiaGif.titulo.setVisibility(View.GONE);

                }

                // The item gets this holder first and switchToGif runs after it; the position and
                // manager are then recorded as in the video row.
                midia.setGifHolder(viewHolderMidiaGif);
                midia.switchToGif();
                midia.setOrderIndex(position);
                midia.setLayoutManager(layoutManager);

                // A touch controller on layoutToque handles taps instead of a click listener; its
                // onSingleTap runs the superclass behaviour first, then the interstitial and the
                // swipe screen.
                viewHolderMidiaGif.layoutToque.setOnTouchListener(new OnTouchListenerController(activity) {
                    @Override
                    public void onSingleTap() {
                        super.onSingleTap();


                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                openSwipeGif(midia);
                            }
                        });

                    }
                });


                // The id is read once at bind and captured by the three share lambdas. This row
                // shares getGifVideoUrl, while type 8 shares getGifUrl.
                int midiaId = midia.getId();

                // The GIF row's share buttons log no analytics event, unlike the other rows'
                // buttons.
                viewHolderMidiaGif.botaoWhatsapp.setOnClickListener(view -> {
                    Utilidades.shareGifVideo(midia.getGifVideoUrl(), midiaId, 0, activity);

                });

                viewHolderMidiaGif.botaoGaleria.setVisibility(View.VISIBLE);
                viewHolderMidiaGif.botaoGaleria.setOnClickListener(view -> {
                    Utilidades.shareGifVideo(midia.getGifVideoUrl(), midiaId, 3, activity);
                });

                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    viewHolderMidiaGif.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                viewHolderMidiaGif.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareGifVideo(midia.getGifVideoUrl(), midiaId, 4, activity);
                });


                // Same click-time favorite toggle as in the other rows, acting on this holder's
                // icon.
                viewHolderMidiaGif.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        viewHolderMidiaGif.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        viewHolderMidiaGif.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    viewHolderMidiaGif.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    viewHolderMidiaGif.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                // Same chip reset as in the other rows.
                viewHolderMidiaGif.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    viewHolderMidiaGif.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), viewHolderMidiaGif.chipsCategorias, false);

                } else {
                    viewHolderMidiaGif.chipsCategorias.setVisibility(View.GONE);

                }

                // The same edge trimming as in the image row. An empty result hides the copy
                // button botaoCopiar and the audio button botaoAudio.
                String textoGif = Utilidades.joinTexts(
                        midia.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                if (!textoGif.equals("")) {
                    viewHolderMidiaGif.botaoCopiar.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().getBoolean("audio_enabled")) {
                        viewHolderMidiaGif.botaoAudio.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderMidiaGif.botaoAudio.setVisibility(View.GONE);
                    }

                    viewHolderMidiaGif.botaoCopiar.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), textoGif);
                        clipboard.setPrimaryClip(clip);
                        Toasty.normal(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
                    });

                    viewHolderMidiaGif.botaoAudio.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(midia);
                            }
                        });

                    });

                } else {
                    viewHolderMidiaGif.botaoCopiar.setVisibility(View.GONE);
                    viewHolderMidiaGif.botaoAudio.setVisibility(View.GONE);
                }
                break;
            // Type 8 rows show a still preview with a template button and share the GIF address as
            // an image URL.
            case 8:
                ViewHolderMidiaGifGifs vhMidiaGifGifs = (ViewHolderMidiaGifGifs) holder;
                // This row's image is loaded through the application context rather than the
                // view's, so the request follows the application's lifecycle instead of the
                // screen's.
                Glide.with(Utilidades.getAppContext())
                        .load(midia.getImageUrl())
                        .into(vhMidiaGifGifs.imagem);
                vhMidiaGifGifs.imagem.getLayoutParams().width = (int) midia.getWidth();
                vhMidiaGifGifs.imagem.getLayoutParams().height = (int) midia.getHeight();

                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    vhMidiaGifGifs.titulo.setText(midia.getTexto());
                    vhMidiaGifGifs.titulo.setVisibility(View.VISIBLE);

                } else {
                    vhMidiaGifGifs.titulo.setVisibility(View.GONE);

                }
                // Tapping the preview opens the swipe screen after an interstitial through
                // openGifAfterAd.
                vhMidiaGifGifs.imagem.setOnClickListener(view -> {
                    openGifAfterAd(midia, view);
                });

                if (midia.isMediaTemplate()) {
                    vhMidiaGifGifs.botaoTemplate.setVisibility(View.VISIBLE);
                } else {
                    vhMidiaGifGifs.botaoTemplate.setVisibility(View.GONE);

                }
                vhMidiaGifGifs.botaoTemplate.setOnClickListener(view -> downloadGifTemplate(midia, view));
                // The id is read once at bind; the three shares send it with the getGifUrl address
                // to shareImageUrl, id first, using the usual three mode numbers.
                int midiaId2 = midia.getId();

                vhMidiaGifGifs.botaoWhatsapp.setOnClickListener(view -> Utilidades.shareImageUrl(midiaId2, midia.getGifUrl(), 0, activity));

                vhMidiaGifGifs.botaoGaleria.setVisibility(View.VISIBLE);

                vhMidiaGifGifs.botaoGaleria.setOnClickListener(view -> Utilidades.shareImageUrl(midiaId2, midia.getGifUrl(), 3, activity));

                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaGifGifs.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaGifGifs.botaoCompartilhar.setOnClickListener(view -> Utilidades.shareImageUrl(midiaId2, midia.getGifUrl(), 4, activity));

                // Favorite toggling goes through toggleFavoriteGif, the same logic the other rows
                // write inline.
                vhMidiaGifGifs.botaoFavoritar.setOnClickListener(view -> toggleFavoriteGif(midia, vhMidiaGifGifs, view));
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaGifGifs.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaGifGifs.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaGifGifs.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaGifGifs.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaGifGifs.chipsCategorias, false);

                } else {
                    vhMidiaGifGifs.chipsCategorias.setVisibility(View.GONE);

                }
                // The same edge trimming as in the image row; here botaoCopiar copies and botaoAudio is the audio
                // button.
                String textoGifGifs = Utilidades.joinTexts(
                        midia.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""),
                        midia.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", ""));

                if (!textoGifGifs.equals("")) {
                    vhMidiaGifGifs.botaoCopiar.setVisibility(View.VISIBLE);
                    if (Utilidades.getRemoteConfig().getBoolean("audio_enabled")) {
                        vhMidiaGifGifs.botaoAudio.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaGifGifs.botaoAudio.setVisibility(View.GONE);
                    }

                    vhMidiaGifGifs.botaoCopiar.setOnClickListener(view -> {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getString(R.string.texto_copiado), textoGifGifs);
                        clipboard.setPrimaryClip(clip);
                        Toasty.normal(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
                    });

                    vhMidiaGifGifs.botaoAudio.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(midia);
                            }
                        });

                    });

                } else {
                    vhMidiaGifGifs.botaoCopiar.setVisibility(View.GONE);
                    vhMidiaGifGifs.botaoAudio.setVisibility(View.GONE);
                }
                break;
            // Own-text rows show up to three separate texts and share the item as text.
            case 9:
                ViewHolderMidiaTextoProprio vhMidiaTextoProprio = (ViewHolderMidiaTextoProprio) holder;
                // The three parts are cut once and reused both for the joined copy text and for
                // their own text views, so what is shown and what is copied match.
                String textoPropria = midia.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
                String textoDestaque = midia.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
                String textoAutor = midia.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");

                String joined = Utilidades.joinTexts(textoPropria, textoDestaque, textoAutor);
                if (!joined.equals("")) {
                    // The copy listener captures joined from this bind.
                    vhMidiaTextoProprio.botaoCopiar.setOnClickListener(view -> {


                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // This clip uses a fixed label rather than the texto_copiado string the
                        // other rows use; the toast still uses texto_copiado.
                        ClipData clip = ClipData.newPlainText("TESTE", joined);
                        clipboard.setPrimaryClip(clip);
                        Toasty.normal(activity, activity.getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();

                    });

                    vhMidiaTextoProprio.botaoCopiar.setVisibility(View.VISIBLE);
                    // As in the other rows, the audio button shows only when the audio_enabled
                    // remote flag is true.
                    if (Utilidades.getRemoteConfig().getBoolean("audio_enabled")) {
                        vhMidiaTextoProprio.botaoAudio.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaTextoProprio.botaoAudio.setVisibility(View.GONE);
                    }

                    vhMidiaTextoProprio.botaoAudio.setOnClickListener(view -> {

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean done) {
                                noOpMidia(midia);
                            }
                        });

                    });


                } else {
                    vhMidiaTextoProprio.botaoCopiar.setVisibility(View.GONE);
                    vhMidiaTextoProprio.botaoAudio.setVisibility(View.GONE);
                }

                // Each part drives its own view: an empty part hides it, otherwise the view shows
                // the part at the item's width. A row whose three parts are all empty shows no
                // text and no copy or audio button.
                if (textoPropria.equals("")) {
                    vhMidiaTextoProprio.titulo.setVisibility(View.GONE);
                } else {
                    vhMidiaTextoProprio.titulo.setVisibility(View.VISIBLE);
                    vhMidiaTextoProprio.titulo.setText(textoPropria);

                    vhMidiaTextoProprio.titulo.getLayoutParams().width = (int) midia.getWidth();
                }
                if (textoDestaque.equals("")) {
                    vhMidiaTextoProprio.texto.setVisibility(View.GONE);
                } else {
                    vhMidiaTextoProprio.texto.setVisibility(View.VISIBLE);
                    vhMidiaTextoProprio.texto.setText(textoDestaque);
                    vhMidiaTextoProprio.texto.getLayoutParams().width = (int) midia.getWidth();

                }

                if (textoAutor.equals("")) {
                    vhMidiaTextoProprio.autor.setVisibility(View.GONE);
                } else {
                    vhMidiaTextoProprio.autor.setVisibility(View.VISIBLE);
                    vhMidiaTextoProprio.autor.setText(textoAutor);
                    vhMidiaTextoProprio.autor.getLayoutParams().width = (int) midia.getWidth();

                }

                // shareText receives the whole item, with the same mode numbers as the other rows.
                vhMidiaTextoProprio.botaoWhatsapp.setOnClickListener(view -> {
                    Utilidades.shareText(midia, 0, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaTextoProprio.botaoGaleria.setVisibility(View.GONE);
                vhMidiaTextoProprio.botaoGaleria.setOnClickListener(view -> {
                    Utilidades.shareText(midia, 3, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });

                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaTextoProprio.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaTextoProprio.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareText(midia, 4, activity);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });

                // Same click-time favorite toggle as in the other rows.
                vhMidiaTextoProprio.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        vhMidiaTextoProprio.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        vhMidiaTextoProprio.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaTextoProprio.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaTextoProprio.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                vhMidiaTextoProprio.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaTextoProprio.chipsCategorias.setVisibility(View.VISIBLE);
                    // This is the only row that passes isText true, so its category chips send
                    // isTexto true to the category screen.
                    addCategoryChips(activity, midia.getList(), vhMidiaTextoProprio.chipsCategorias, true);

                } else {
                    vhMidiaTextoProprio.chipsCategorias.setVisibility(View.GONE);

                }

                break;
            // A full-span row whose text is getTexto; getTargetClass supplies the activity class
            // for the intent in its click listener.
            case 10:
                ViewHolderMidiaButtonOpenActivity vhMidiaButtonOpenActivity = (ViewHolderMidiaButtonOpenActivity) holder;

                StaggeredGridLayoutManager.LayoutParams openActivityParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                openActivityParams.setFullSpan(true);
                holder.itemView.setLayoutParams(openActivityParams);

                // The text is set on every bind because holders are reused.
                vhMidiaButtonOpenActivity.texto.setText(midia.getTexto());

                // The intent is built but never started
                vhMidiaButtonOpenActivity.texto.setOnClickListener(view -> {
                    Intent intent = new Intent(activity, midia.getTargetClass());
                    Log.i("adaaa_", activity.getLocalClassName());
                });


                break;
            // Second audio row: same holder class and share calls as type 3, but it keeps the
            // default span, so in a grid it takes one column, and its gallery button is visible.
            case 11:
                ViewHolderMidiaAudio vhMidiaAudioV2 = (ViewHolderMidiaAudio) holder;

                // As in type 3, the item keeps this holder, its position as of this bind and the
                // manager.
                midia.setAudioHolder(vhMidiaAudioV2);
                midia.setOrderIndex(position);
                midia.setLayoutManager(layoutManager);

                vhMidiaAudioV2.layoutAudio.getLayoutParams().width = (int) midia.getWidth();

                vhMidiaAudioV2.tamanho.setText(Utilidades.formatFileSize(midia.getAudioBytes()));

                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    vhMidiaAudioV2.titulo.setText(midia.getTexto());
                    vhMidiaAudioV2.titulo.setVisibility(View.VISIBLE);

                } else {
                    vhMidiaAudioV2.titulo.setVisibility(View.GONE);

                }

                vhMidiaAudioV2.botaoAbrir.setOnClickListener(view -> {
                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            noOpMidia(midia);
                        }
                    });

                });

                vhMidiaAudioV2.botaoWhatsapp.setOnClickListener(view -> {
                    // The last shareAudio argument is 11 here, this row's view type.
                    Utilidades.shareAudio(midia.getAudioUrl(), midia.getId(), 0, activity, 11);
                    Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");

                });

                vhMidiaAudioV2.botaoGaleria.setVisibility(View.VISIBLE);
                vhMidiaAudioV2.botaoGaleria.setOnClickListener(view -> {
                    Utilidades.shareAudio(midia.getAudioUrl(), midia.getId(), 3, activity, 11);
                    Analytics.logEvent("compartilhou", "botao_share", "galeria");

                });

                if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
                    vhMidiaAudioV2.botaoCompartilhar.setImageDrawable(activity.getResources().getDrawable((R.drawable.compartilhar_with_three_dots_100_vector)));
                }
                vhMidiaAudioV2.botaoCompartilhar.setOnClickListener(view -> {
                    Utilidades.shareAudio(midia.getAudioUrl(), midia.getId(), 4, activity, 11);
                    Analytics.logEvent("compartilhou", "botao_share", "geral_direto");

                });


                // Same click-time favorite toggle as in the other rows.
                vhMidiaAudioV2.botaoFavoritar.setOnClickListener(view -> {

                    if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                        Utilidades.getFavoritesDb().removeFavorite(midia.getId());
                        vhMidiaAudioV2.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);
                        Analytics.logAction("favoritos", "desfavoritou");

                    } else {
                        Utilidades.getFavoritesDb().addFavorite(midia.getId());
                        vhMidiaAudioV2.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);
                        Toasty.normal(activity, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                        Analytics.logAction("favoritos", "favoritou");

                    }
                });
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaAudioV2.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaAudioV2.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                // Same chip reset as in the other rows.
                vhMidiaAudioV2.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaAudioV2.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaAudioV2.chipsCategorias, false);

                } else {
                    vhMidiaAudioV2.chipsCategorias.setVisibility(View.GONE);

                }
                break;
            // Grid cell used for visual types in grid mode and for every item in the "templates"
            // layout. It shows only the preview, type badges and a template button; all other
            // actions go through onGridMidiaClick.
            case 12:

                ViewHolderMidiaGrid vhMidiaGrid = (ViewHolderMidiaGrid) holder;

                Glide.with(vhMidiaGrid.imagem.getContext())
                        .load(midia.getImageUrl()).into(vhMidiaGrid.imagem);
                // Column width (integer division) minus a margin, capped at the screen width
                float colWidth = layoutManager.getWidth() / layoutManager.getSpanCount();
                colWidth += -15;
                // screenWidthPx caps the cell width, which only matters when the list is wider
                // than the screen.
                float width = Math.min(colWidth, Utilidades.screenWidthPx);
                // The factor scales the item to the column width while keeping its aspect ratio.
                // With span 2 over 1080 px the column is 540, minus 15 gives 525; a width
                // of 700 and a height of 1000 then give factor 0.75 and a 525×750 cell. This
                // assumes a positive width.
                float factor = width / midia.getWidth();
                vhMidiaGrid.imagem.getLayoutParams().width = (int) (midia.getWidth() * factor);
                vhMidiaGrid.imagem.getLayoutParams().height = (int) (midia.getHeight() * factor);


                // Badges by type: 2 shows the duration views, 7 and 8 show iconeGif, and 13 shows iconeTemplate and
                // the template button, plus layoutDuracao only when the template duration is positive. Any
                // other type hides the badges and iconeDuracao.
                if (midia.getType() == 2) {

                    // Videos show the duration badge with the formatted length, and the template
                    // button only for isMediaTemplate items.
                    vhMidiaGrid.layoutDuracao.setVisibility(View.VISIBLE);
                    vhMidiaGrid.iconeDuracao.setVisibility(View.VISIBLE);
                    vhMidiaGrid.iconeGif.setVisibility(View.GONE);
                    vhMidiaGrid.iconeTemplate.setVisibility(View.GONE);
                    vhMidiaGrid.duracao.setText(Utilidades.formatDuration(midia.getDuration()));
                    if (midia.isMediaTemplate()) {
                        vhMidiaGrid.botaoTemplate.setVisibility(View.VISIBLE);
                        vhMidiaGrid.botaoTemplate.setOnClickListener(view -> downloadGridVideoTemplate(midia, view));
                    } else {
                        vhMidiaGrid.botaoTemplate.setVisibility(View.GONE);
                    }

                } else if (midia.getType() == 7) {

                    // Type 7 shows only the GIF badge and never the template button.
                    vhMidiaGrid.iconeGif.setVisibility(View.VISIBLE);
                    vhMidiaGrid.layoutDuracao.setVisibility(View.GONE);
                    vhMidiaGrid.iconeTemplate.setVisibility(View.GONE);
                    vhMidiaGrid.iconeDuracao.setVisibility(View.GONE);
                    vhMidiaGrid.botaoTemplate.setVisibility(View.GONE);

                } else if (midia.getType() == 8) {

                    // Type 8 also shows the GIF badge, but offers the template button when the
                    // item is flagged isMediaTemplate.
                    vhMidiaGrid.iconeGif.setVisibility(View.VISIBLE);
                    vhMidiaGrid.layoutDuracao.setVisibility(View.GONE);
                    vhMidiaGrid.iconeTemplate.setVisibility(View.GONE);
                    vhMidiaGrid.iconeDuracao.setVisibility(View.GONE);
                    if (midia.isMediaTemplate()) {
                        vhMidiaGrid.botaoTemplate.setVisibility(View.VISIBLE);
                        vhMidiaGrid.botaoTemplate.setOnClickListener(view -> downloadGridGifTemplate(midia, view));
                    } else {
                        vhMidiaGrid.botaoTemplate.setVisibility(View.GONE);
                    }


                } else if (midia.getType() == 13) {
                    // Type 13 always shows the template badge and button, without checking
                    // isMediaTemplate.
                    vhMidiaGrid.iconeGif.setVisibility(View.GONE);
                    vhMidiaGrid.iconeTemplate.setVisibility(View.VISIBLE);
                    vhMidiaGrid.botaoTemplate.setVisibility(View.VISIBLE);
                    vhMidiaGrid.iconeDuracao.setVisibility(View.GONE);
                    // Only a positive template duration shows layoutDuracao; zero or a negative
                    // value hides it.
                    if (midia.getDurationTemplate() > 0) {
                        vhMidiaGrid.layoutDuracao.setVisibility(View.VISIBLE);
                    } else {
                        vhMidiaGrid.layoutDuracao.setVisibility(View.GONE);
                    }


                    vhMidiaGrid.botaoTemplate.setOnClickListener(view -> downloadGridTemplate(midia, view));
                } else {

                    // Other types, such as 1, keep only the preview and the template button for
                    // flagged items.
                    vhMidiaGrid.iconeGif.setVisibility(View.GONE);
                    vhMidiaGrid.layoutDuracao.setVisibility(View.GONE);
                    vhMidiaGrid.iconeTemplate.setVisibility(View.GONE);
                    vhMidiaGrid.iconeDuracao.setVisibility(View.GONE);
                    if (midia.isMediaTemplate()) {
                        vhMidiaGrid.botaoTemplate.setVisibility(View.VISIBLE);
                        vhMidiaGrid.botaoTemplate.setOnClickListener(view -> downloadGridOtherTemplate(midia, view));
                    } else {
                        vhMidiaGrid.botaoTemplate.setVisibility(View.GONE);

                    }

                }

                // The whole preview sends taps to onGridMidiaClick, which chooses the action from
                // the item's own type, not from the view type.
                vhMidiaGrid.imagem.setOnClickListener(view -> onGridMidiaClick(midia, view));

                break;
            // Template rows show a sized preview, a title, the favorite button and chips; they
            // have no share buttons.
            case 13:
                ViewHolderMidiaTemplate vhMidiaTemplate = (ViewHolderMidiaTemplate) holder;

                Glide.with(vhMidiaTemplate.imagem.getContext())
                        .load(midia.getImageUrl()).into(vhMidiaTemplate.imagem);
                // Template previews keep the item's own size, truncated to int.
                vhMidiaTemplate.imagem.getLayoutParams().width = (int) midia.getWidth();
                vhMidiaTemplate.imagem.getLayoutParams().height = (int) midia.getHeight();

                // The preview and the botaoAcao button both show the interstitial and then download the
                // template.
                vhMidiaTemplate.imagem.setOnClickListener(view -> {

                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean done) {
                            Utilidades.downloadTemplateForMedia(activity, midia, sourceTag);
                        }
                    });

                });

                // botaoAcao goes through downloadTemplateAfterAd, which does the same as the
                // preview tap above.
                vhMidiaTemplate.botaoAcao.setOnClickListener(view -> {
                    downloadTemplateAfterAd(midia, view);

                });

                if (midia.getTexto() != null && !midia.getTexto().isEmpty()) {

                    vhMidiaTemplate.titulo.setText(midia.getTexto());
                    vhMidiaTemplate.titulo.setVisibility(View.VISIBLE);
                    vhMidiaTemplate.titulo.getLayoutParams().width = (int) midia.getWidth();

                } else {
                    vhMidiaTemplate.titulo.setVisibility(View.GONE);

                }

                // Favorite toggling goes through toggleFavoriteTemplate.
                vhMidiaTemplate.botaoFavoritar.setOnClickListener(view -> {
                    toggleFavoriteTemplate(midia, vhMidiaTemplate, view);

                });

                // The icon is set from the stored state on every bind, as in the other rows.
                if (Utilidades.getFavoritesDb().isFavorite(midia.getId())) {
                    vhMidiaTemplate.botaoFavoritar.setImageResource(R.drawable.favoritado_white_100_vector);

                } else {
                    vhMidiaTemplate.botaoFavoritar.setImageResource(R.drawable.favoritar_100_vector);

                }

                // Same chip reset as in the other rows.
                vhMidiaTemplate.chipsCategorias.removeAllViewsInLayout();
                if (midia.getList().size() > 0) {
                    vhMidiaTemplate.chipsCategorias.setVisibility(View.VISIBLE);
                    addCategoryChips(activity, midia.getList(), vhMidiaTemplate.chipsCategorias, false);

                } else {
                    vhMidiaTemplate.chipsCategorias.setVisibility(View.GONE);

                }

                break;
            // Unknown view types bind nothing; onCreateViewHolder gives them an image holder that
            // is left as inflated.
            default:
                break;
        }
    }

    /**
     * Inflates the layout for a view type, passing the parent for layout params without attaching
     * to it, as RecyclerView expects. Types 3 and 11 share one layout and holder class and differ
     * only in how onBindViewHolder treats them. Any type without a case falls back to the image
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case -1:
                viewHolder = new ViewHolderLoad(inflater.inflate(R.layout.view_holder_load, viewGroup, false));
                break;
            case 0:
                viewHolder = new ViewHolderMidiaTexto(inflater.inflate(R.layout.view_holder_midia_texto, viewGroup, false));
                break;
            case 1:
                viewHolder = new ViewHolderMidiaImagem(inflater.inflate(R.layout.view_holder_midia_imagem, viewGroup, false));
                break;
            case 2:
                viewHolder = new ViewHolderMidiaVideo(inflater.inflate(R.layout.view_holder_midia_video, viewGroup, false));
                break;
            case 3:
                viewHolder = new ViewHolderMidiaAudio(inflater.inflate(R.layout.view_holder_midia_audio, viewGroup, false));
                break;
            case 4:
                viewHolder = new ViewHolderMidiaPromocao(inflater.inflate(R.layout.view_holder_midia_promocao, viewGroup, false));
                break;
            case 5:
                viewHolder = new ViewHolderMidiaAnuncio(inflater.inflate(R.layout.view_holder_adview_anuncio, viewGroup, false));
                break;
            case 6:
                viewHolder = new ViewHolderMidiaAnuncioNativeAds(inflater.inflate(R.layout.view_holder_native_ads, viewGroup, false));
                break;
            case 7:
                viewHolder = new ViewHolderMidiaGif(inflater.inflate(R.layout.view_holder_midia_gif, viewGroup, false));
                break;
            case 8:
                viewHolder = new ViewHolderMidiaGifGifs(inflater.inflate(R.layout.view_holder_midia_gif_gifs, viewGroup, false));
                break;
            case 9:
                viewHolder = new ViewHolderMidiaTextoProprio(inflater.inflate(R.layout.view_holder_midia_texto_proprio, viewGroup, false));
                break;
            case 10:
                viewHolder = new ViewHolderMidiaButtonOpenActivity(inflater.inflate(R.layout.view_holder_midia_open_activity, viewGroup, false));
                break;
            case 11:
                viewHolder = new ViewHolderMidiaAudio(inflater.inflate(R.layout.view_holder_midia_audio, viewGroup, false));
                break;
            case 12:
                viewHolder = new ViewHolderMidiaGrid(inflater.inflate(R.layout.view_holder_midia_grid, viewGroup, false));
                break;
            case 13:
                viewHolder = new ViewHolderMidiaTemplate(inflater.inflate(R.layout.view_holder_midia_template, viewGroup, false));
                break;
            default:
                viewHolder = new ViewHolderMidiaImagem(inflater.inflate(R.layout.view_holder_midia_imagem, viewGroup, false));

                break;
        }
        return viewHolder;

    }

    /**
     * Empties the list and asks for a full rebind; no per-item removal is reported.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry, typically the null loading row added by addNullItem. After the
     * removal items.size() equals the old last index, so that is the position reported: with 5
     * items, index 4 is removed and notifyItemRemoved(4) runs. On an empty list items.remove(-1)
     * throws.
     */
    public void removeLastItem() {
        int index = items.size() - 1;
        items.remove(index);
        notifyItemRemoved(items.size());
    }

    /**
     * Does not notify the list; view types change only at the next bind or an explicit refresh
     * such as updateGridLayout.
     */
    public void setLayoutType(String type) {
        this.layoutType = type;
    }

    /**
     * Changes the grid flag without notifying, so visible rows keep their view type until they are
     * rebound.
     */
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
     * Appends and reports the new last position; a null item becomes the loading row.
     */
    public void addItem(Midia item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * index must lie between 0 and getItemCount(), or ArrayList.add throws
     * IndexOutOfBoundsException; entries from index onward shift by one.
     */
    public void insertItem(Midia item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    // Null items show the loading row; in grid mode (or for "templates") visual items use the grid cell
    @Override
    public int getItemViewType(int position) {


        // Returns 12 when grid mode is on and the item's type is 1, 2, 7, 8 or 13, or when the
        // layout type is "templates", in which case every non-null item is a grid cell whatever
        // its type. Otherwise the item's own type is the view type, so every Midia type must have
        // a case in both switches. With grid mode on, a type 3 item stays 3 and a type 2 item
        // becomes 12.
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
     * Adds the elements one at a time through addItem, so RecyclerView receives one insert notice
     * per element; each element is cast to Midia, and a null one becomes a loading row.
     */
    public void addAll(List midias) {
        for (int i = 0; i < midias.size(); i++)
            addItem((Midia) midias.get(i));
    }

    /**
     * Appends the null entry that getItemViewType maps to the loading row; removeLastItem removes
     * it while it is still last.
     */
    public void addNullItem() {
        addItem(null);
    }

    /**
     * Skipped for "texto" layouts. Confs.viewGrid sets both the span count (2 or 1) and grid
     * mode, so view types switch between the item's own type and 12. Every position is then asked
     * to rebind.
     */
    public void updateGridLayout() {
        if (!layoutType.equals("texto")) {

            layoutManager.setSpanCount(Confs.viewGrid ? 2 : 1);
            gridMode = Confs.viewGrid;

            // Every current position is rebound; no items are added or removed.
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
     * Holder for the loading row; it only keeps the pb_load progress bar.
     */
    public static class ViewHolderLoad extends RecyclerView.ViewHolder {
        protected ProgressBar progressBar;

        public ViewHolderLoad(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.pb_load);
        }
    }


}
