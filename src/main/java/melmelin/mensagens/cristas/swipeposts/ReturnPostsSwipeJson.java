/*
 * Sends a form POST to Confs.swipeUrl with the caller's parameters plus locale, time zone, version
 * and hashSeg fields, and turns the JSON reply into Midia objects. loadPosts builds the request
 * and a JsonHttpResponseHandler. On success the handler walks the midias array, drops entries
 * flagged atu1, filters promotion entries (tipo 4) by first-load state, installed package, access
 * count, a per-id display counter and the shared Confs.shownPromos map, and appends the rest to
 * mediaList. That list lives as long as the instance, so successive pages pile up and the listener
 * always receives the whole list. HTTP failures and JSON parse errors both reach the listener's
 * onError.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import melmelin.mensagens.cristas.ASyncHttpProvider;
import melmelin.mensagens.cristas.Confs;
import melmelin.mensagens.cristas.DadosUsuario;
import melmelin.mensagens.cristas.ItemCategoria;
import melmelin.mensagens.cristas.Midia;
import melmelin.mensagens.cristas.Utilidades;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnPostsSwipeJson {
    private final Context context;
    /**
     * Kept as the caller's own map, not copied. loadPosts reads it when building the request and
     * again when the reply arrives, where its pag entry decides primeiroCarregamento, so edits
     * made between the two change how that reply is filtered.
     */
    private final Map params;

    /**
     * Every Midia accepted by any load of this instance, in arrival order. This class removes
     * items only when a page fails to parse, and then only that page's items.
     */
    private final ArrayList mediaList = new ArrayList();

    /**
     * Starts empty and is overwritten by each load whose params contain nomeChave; a load without
     * that key leaves the previous value.
     */
    private String chaveGrupo = "";
    private ReturnPostsSwipeJson.OnCompleteEventListener listener;
    /**
     * Handle returned by the latest post; loadPosts tags it with a key built from idChave right
     * after sending.
     */
    private RequestHandle requestHandle;

    /**
     * Callbacks fired by the response handler. onPostsLoaded receives mediaList itself, not a copy
     * of the new page, plus the reply's primeiro value, or 0 when the reply lacks it. onError
     * receives a message that can be null on some failure paths.
     */
    public interface OnCompleteEventListener {
        void onPostsLoaded(ArrayList mediaList, int primeiro);

        void onError(String error);
    }

    /**
     * Only stores its arguments; no request is made until loadPosts.
     */
    public ReturnPostsSwipeJson(Context context, Map params) {
        this.context = context;
        this.params = params;
    }

    /**
     * Returns as soon as the request is handed to the provider. The outcome comes later through
     * the listener, and nothing is reported if no listener is set by then.
     */
    public void loadPosts() {
        // Cancels the provider's outstanding requests, interrupting running ones, before this one
        // is sent.
        ASyncHttpProvider.getInstance().cancelAllRequests(true);

        // The request starts from the caller's entries; the fields below are added to it and never
        // to params itself.
        RequestParams requestParams = new RequestParams(params);

        String hashSeg = "YOUR_HASH_SEG";

        requestParams.put("hashSeg", hashSeg);
        requestParams.put("idioma", Confs.language);
        requestParams.put("codePais", Confs.country);
        requestParams.put("timeZone", Confs.timeZone);
        requestParams.put("gmt", Confs.gmtOffset);
        requestParams.put("versao", Confs.appVersion);
        requestParams.put("apiVersion", Confs.sdkVersion);
        requestParams.put("storyViewVersion", Confs.storyViewVersion);

        // nomeChave is not sent: it is copied into chaveGrupo and removed from the request, while
        // params still holds it.
        if (params.containsKey("nomeChave")) {
            chaveGrupo = (String) params.get("nomeChave");

            requestParams.remove("nomeChave");
        }

        // post hands back a RequestHandle at once; the overridden callbacks below run only when
        // the reply or a failure comes in.
        requestHandle =
                ASyncHttpProvider.getInstance().post(
                        context,
                        Confs.swipeUrl,
                        requestParams,
                        new JsonHttpResponseHandler() {
                            // JsonHttpResponseHandler routes a failure here when the error body
                            // parses as a JSON object or is absent, so errorResponse can be null.
                            // The listener gets throwable.toString(), which starts with the
                            // exception class name.
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    Throwable throwable,
                                    JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);

                                Log.i("adaaa_", "ERRO LOAD");

                                if (listener != null) {
                                    listener.onError(throwable.toString());
                                }
                            }

                            // Parses the page inside one try block. Each entry is either turned
                            // into a Midia and appended, or skipped by a continue, and the
                            // listener is notified once at the end.
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  JSONObject response) {
                                super.onSuccess(statusCode, headers, response);

                                // Any JSONException below ends the whole page: neither
                                // onPostsLoaded is called nor do its items stay in
                                // mediaList; onError is called instead.
                                final int pageStart = mediaList.size();
                                try {
                                    // "pag" is compared by reference, as the caller passes the literal
                                    boolean primeiroCarregamento =
                                            (params.containsKey("idChave")
                                                            && !params.containsKey("idChave")
                                                    ? false
                                                    : true)
                                                    & (params.get("pag") == "0");
                                    // Defaults to 0 when the reply has no primeiro key; it is
                                    // passed to onPostsLoaded unchanged.
                                    int primeiro = 0;

                                    if (response.has("primeiro")) {
                                        primeiro = response.getInt("primeiro");
                                    }

                                    // midias is required: a reply without it, or with a non-array
                                    // value there, throws and goes to the catch, so the listener
                                    // sees onError rather than an empty page. An empty array is
                                    // accepted and yields a call with no new items.
                                    JSONArray jsonMidias = response.getJSONArray("midias");

                                    for (int i = 0; i < jsonMidias.length(); ++i) {
                                        JSONObject jsonMidia =
                                                jsonMidias.getJSONObject(i);

                                        // atu1 is read before anything else and must exist in
                                        // every entry; entries where it is 1 are skipped without
                                        // reading the rest.
                                        if (jsonMidia.getInt("atu1") == 1) {
                                            continue;
                                        }

                                        // From here to bytes_gif every key is required: one
                                        // missing key in any kept entry throws JSONException and
                                        // discards the whole page.
                                        int tipo = jsonMidia.getInt("tipo");
                                        int id = jsonMidia.getInt("id");
                                        // The text fields arrive Base64-encoded; the decoded bytes
                                        // become a String through the platform default charset.
                                        String texto =
                                                new String(
                                                        Base64.decode(
                                                                jsonMidia.getString(
                                                                        "texto"),
                                                                Base64.DEFAULT));
                                        String textoShare =
                                                new String(
                                                        Base64.decode(
                                                                jsonMidia.getString(
                                                                        "texto_share"),
                                                                Base64.DEFAULT));
                                        String img = jsonMidia.getString("img");
                                        String video = jsonMidia.getString("video");
                                        String audio = jsonMidia.getString("audio");
                                        String gif = jsonMidia.getString("gif");
                                        // Width and height are read with getInt and widened to
                                        // float, so a fractional value such as 720.6 becomes 720.0
                                        // before computeScaledHeight.
                                        float lar = jsonMidia.getInt("lar");
                                        float alt = jsonMidia.getInt("alt");
                                        int dur = jsonMidia.getInt("dur_video");
                                        long bytesVideo = jsonMidia.getLong("bytes_video");
                                        long bytesAudio = jsonMidia.getLong("bytes_audio");
                                        long bytesGif = jsonMidia.getLong("bytes_gif");

                                        // The keys from here on are optional: an absent key gives
                                        // 0, an empty string or false, but a present key with the
                                        // wrong type still throws.
                                        long bytesTemplate =
                                                jsonMidia.has("bytes_template")
                                                        ? jsonMidia.getLong("bytes_template")
                                                        : 0;
                                        String link =
                                                jsonMidia.has("link")
                                                        ? jsonMidia.getString("link")
                                                        : "";
                                        int qtdExibPromo =
                                                jsonMidia.has("qtd_exib_promo")
                                                        ? jsonMidia.getInt("qtd_exib_promo")
                                                        : 0;
                                        int apartirAcessosPromo =
                                                jsonMidia.has(
                                                        "apartir_acessos_promo")
                                                        ? jsonMidia.getInt(
                                                                "apartir_acessos_promo")
                                                        : 0;
                                        int sharePromo =
                                                jsonMidia.has("share_promo")
                                                        ? jsonMidia.getInt("share_promo")
                                                        : 0;
                                        int shareSoWhats =
                                                jsonMidia.has("share_so_whats_promo")
                                                        ? jsonMidia.getInt(
                                                                "share_so_whats_promo")
                                                        : 0;

                                        // True only when the key exists and holds 1; 0, 2 or any
                                        // other number gives false. The two template flags below
                                        // follow the same rule.
                                        boolean exibirUmaVez =
                                                jsonMidia.has("exibir_uma_vez_acesso")
                                                        && jsonMidia.getInt(
                                                                        "exibir_uma_vez_acesso")
                                                                == 1;

                                        // Like texto, these three are Base64-decoded, but only
                                        // when their key is present.
                                        String textoPropria =
                                                jsonMidia.has("texto_propria")
                                                        ? new String(
                                                                Base64.decode(
                                                                        jsonMidia.getString(
                                                                                "texto_propria"),
                                                                        Base64.DEFAULT))
                                                        : "";
                                        String textoDestaque =
                                                jsonMidia.has("texto_destaque")
                                                        ? new String(
                                                                Base64.decode(
                                                                        jsonMidia.getString(
                                                                                "texto_destaque"),
                                                                        Base64.DEFAULT))
                                                        : "";
                                        String textoAutor =
                                                jsonMidia.has("texto_autor")
                                                        ? new String(
                                                                Base64.decode(
                                                                        jsonMidia.getString(
                                                                                "texto_autor"),
                                                                        Base64.DEFAULT))
                                                        : "";
                                        String template =
                                                jsonMidia.has("template") ? jsonMidia.getString("template") : "";
                                        long durationTemplate =
                                                jsonMidia.has("duration_template") ? jsonMidia.getLong("duration_template") : 0;

                                        String pkgAppPromo =
                                                jsonMidia.has("pkg_app_promo")
                                                        ? jsonMidia.getString(
                                                                "pkg_app_promo")
                                                        : "";
                                        boolean isMediaTemplate = jsonMidia.has("is_media_template") && jsonMidia.getInt("is_media_template") == 1;
                                        boolean isTemplateGif = jsonMidia.has("is_template_gif") && jsonMidia.getInt("is_template_gif") == 1;

                                        // A fresh list per entry, so no two Midia items share
                                        // their category list.
                                        ArrayList itensCategoria = new ArrayList();

                                        // chaves is optional; each element must be an object with
                                        // id and nome, or the page fails. Example:
                                        // [{"id":3,"nome":"a"}] adds one ItemCategoria with id 3
                                        // and name a.
                                        JSONArray jsonChaves =
                                                jsonMidia.has("chaves")
                                                        ? jsonMidia.getJSONArray("chaves")
                                                        : new JSONArray();
                                        for (int j = 0; j < jsonChaves.length(); j++) {
                                            JSONObject chave = jsonChaves.getJSONObject(j);
                                            itensCategoria.add(
                                                    new ItemCategoria(
                                                            chave.getInt("id"),
                                                            chave.getString("nome"),
                                                            1));
                                        }

                                        if (tipo == 4) {
                                            // Skipped when this is not a first load, when its
                                            // package is set and already installed, or when the
                                            // access rule fails. Example: apartirAcessosPromo 5
                                            // with accessCount 4 gives 4 >= 4, so it is
                                            // skipped; at count 5 it is shown.
                                            if (!primeiroCarregamento
                                                    || !pkgAppPromo.equals("")
                                                            && Utilidades.isAppInstalled(pkgAppPromo)
                                                    || (apartirAcessosPromo > 0
                                                            & apartirAcessosPromo
                                                                    - 1
                                                                    >= Confs
                                                                            .accessCount)) {
                                                continue;
                                            }

                                            // The counter is raised before the check, whether or
                                            // not the entry is then shown. Example, if the stored
                                            // count starts at 0 and qtdExibPromo is 3: loads one
                                            // to three bring it to 1, 2 and 3 and show the entry.
                                            // The fourth load brings it to 4, and 4 > 3, so the
                                            // entry is skipped from then on.
                                            if (qtdExibPromo > 0) {
                                                DadosUsuario
                                                        .incrementPromotionDisplayCount(id);

                                                if (DadosUsuario.getPromotionDisplayCount(id)
                                                        > qtdExibPromo) {
                                                    continue;
                                                }
                                            }

                                            // Confs.shownPromos is shared across loads, so an id
                                            // marked here is skipped by every later load in the
                                            // process.
                                            if (exibirUmaVez) {
                                                // This check comes after the display counter, so an
                                                // entry already over its display limit is never
                                                // recorded here.
                                                if (Confs.shownPromos.containsKey(id)) {
                                                    continue;
                                                } else {
                                                    Confs.shownPromos.put(id, true);
                                                }
                                            }
                                        }

                                        // Only logs the full image URL for tipo 2 items; it
                                        // changes nothing.
                                        if (tipo == 2) {
                                            Log.i("adaa_", Confs.imagesUrl + img);
                                        }

                                        Midia midiaItem = new Midia();

                                        midiaItem.setId(id);
                                        midiaItem.setType(tipo);
                                        midiaItem.setTexto(texto);
                                        midiaItem.setShareText(textoShare);
                                        midiaItem.setImageName(img);
                                        midiaItem.setVideoName(video);
                                        midiaItem.setAudioName(audio);
                                        midiaItem.setGifName(gif);
                                        midiaItem.computeScaledHeight(
                                                lar,
                                                alt);
                                        midiaItem.setDuration(dur);
                                        midiaItem.setVideoBytes(bytesVideo);
                                        midiaItem.setAudioBytes(bytesAudio);
                                        midiaItem.setGifBytes(bytesGif);

                                        midiaItem.setLink(link);
                                        // The two share flags become true only for the value 1; an
                                        // absent key was read as 0 and so gives false.
                                        midiaItem.setSharePromo(sharePromo == 1);
                                        midiaItem.setShareOnlyWhats(shareSoWhats == 1);
                                        midiaItem.setList(itensCategoria);

                                        midiaItem.setTextoPropria(textoPropria);
                                        midiaItem.setTextoDestaque(textoDestaque);
                                        midiaItem.setTextoAutor(textoAutor);

                                        midiaItem.setTemplate(template);
                                        midiaItem.setTemplateBytes(bytesTemplate);
                                        midiaItem.setDurationTemplate(durationTemplate);

                                        midiaItem.setMediaTemplate(isMediaTemplate);
                                        midiaItem.setTemplateGif(isTemplateGif);

                                        // Appended as soon as it is built; if a later entry of the
                                        // same page throws, the catch cuts this item off again.
                                        mediaList.add(midiaItem);
                                    }

                                    // Runs once per parsed page, even when every entry was
                                    // skipped. Example: a first page keeping 10 items and a second
                                    // keeping 5 give two calls with the same list object, holding
                                    // 10 and then 15 items.
                                    if (listener != null) {
                                        listener.onPostsLoaded(mediaList, primeiro);
                                    }
                                } catch (JSONException e) {
                                    // The error is reported only when the remote config flag
                                    // equals 1.
                                    if (Utilidades.getRemoteConfig().getLong("pegar_erro_retornar_midia")
                                            == 1) {
                                        Utilidades.sendErrorLog(1, e.toString());
                                    }
                                    // Entries below pageStart belong to earlier pages and stay.
                                    // When the failure hit before any item was added, the range is
                                    // empty and nothing is removed.
                                    mediaList.subList(pageStart, mediaList.size()).clear();
                                    if (listener != null) {
                                        listener.onError(e.toString());
                                    }
                                }
                            }

                            // Reached when a reply body, even one with a success status, comes
                            // back as text that is not a JSON object or array.
                            // throwable.getMessage() may be null, so onError can receive null
                            // here.
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    String responseString,
                                    Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);

                                Log.i("adaaa_", "ERRO LOAD2");
                                Log.i("adaaa_", Confs.swipeUrl);

                                if (listener != null) {
                                    listener.onError(throwable.getMessage());
                                }
                            }

                            // Reached when a failed reply's body is a JSON array; as above, the
                            // message passed on can be null.
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    Throwable throwable,
                                    JSONArray errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);

                                Log.i("adaaa_", "ERRO LOAD3");

                                if (listener != null) {
                                    listener.onError(throwable.getMessage());
                                }
                            }
                        });

        // Example: idChave "12" gives the tag "chave12"; without idChave the tag is just "chave".
        // Because of the cast, idChave must be a String.
        String nome_chave_busca =
                "chave" + (params.containsKey("idChave") ? (String) params.get("idChave") : "");
        requestHandle.setTag(nome_chave_busca);
    }

    // ONCOMPLETEEVENTLISTENER
    public void setListener(ReturnPostsSwipeJson.OnCompleteEventListener listener) {
        // Replaces any earlier listener. The handler reads this field only when a reply arrives,
        // so a listener set after loadPosts but before the reply still receives it.
        this.listener = listener;
    }
}
