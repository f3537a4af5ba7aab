/*
 * Loads pages of media items from Confs.mediaUrl and turns them into Midia objects. loadMidias
 * cancels pending requests on the media client, then posts the caller's params plus fixed locale,
 * time zone and version fields. It parses the "midias" array, skips items marked "atu1", and
 * filters promotional type 4 items by installed app, access count and display limits. The midias
 * list outlives each call, so each successful page is appended and the listener gets the whole
 * list with the reply's "primeiro" value. A parse error removes only the current page's items;
 * parse and network failures both end in onError.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetornarMidiasJson {

	/**
	 * One list per instance; each load adds to it, and onComplete receives this same list, not a
	 * copy.
	 */
	private final ArrayList midias = new ArrayList();
	private OnCompleteEventListener listener;
	private RequestHandle requestHandle;
	private final Context context;
	private final Map params;
	/**
	 * Filled from the caller's "nomeChave" entry on each load that has one.
	 */
	private String chaveNome = "";

	public interface OnCompleteEventListener {

		void onComplete(ArrayList midias, int primeiro);
		void onError(String error);

	}

	public RetornarMidiasJson(Context context, Map params) {
		this.context = context;
		this.params = params;
	}

	public void loadMidias() {

		// Cancels every request on the shared media client, including loads started by other
		// instances.
		ASyncHttpProvider.getMidiasClient().cancelAllRequests(true);

		RequestParams myParams = new RequestParams(params);

		myParams.put("hashSeg", "YOUR_HASH_SEG");
		myParams.put("idioma", Confs.language);
		myParams.put("codePais", Confs.country);
		myParams.put("timeZone", Confs.timeZone);
		myParams.put("gmt", Confs.gmtOffset);
		myParams.put("versao", Confs.appVersion);
		myParams.put("apiVersion", Confs.sdkVersion);
		myParams.put("storyViewVersion", Confs.storyViewVersion);

		// The key is removed only from the outgoing copy, so the caller's map still holds it on
		// the next load.
		if(params.containsKey("nomeChave")) {

			chaveNome = (String)params.get("nomeChave");
			myParams.remove("nomeChave");

		}

		requestHandle = ASyncHttpProvider.getMidiasClient().post(context, Confs.mediaUrl, myParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// Count of items from earlier pages. With 20 already stored, a failure here clears
				// from index 20 and keeps the first 20.
				final int pageStart = midias.size();
				try {

					// A key cannot be both present and absent, so FLAG_DOIS is false for any
					// params. primeiraPagina is therefore 1 exactly when "pag" is the String "0";
					// an Integer 0 gives 0.
					final boolean FLAG_DOIS = ((params.containsKey("idChave") && !params.containsKey("idChave")) == true);
					final int primeiraPagina = ("0".equals(params.get("pag")) ? 1 : 0) & (FLAG_DOIS ? 0 : 1);
					int primeiro = 0;

					// primeiro defaults to 0 and is passed on to onComplete.
					if(response.has("primeiro")) {
						primeiro = response.getInt("primeiro");
					}

					JSONArray midiasArray = response.getJSONArray("midias");

					for (int i = 0; i < midiasArray.length(); i++) {
						JSONObject jsonObject = midiasArray.getJSONObject(i);
						// A missing required key such as "atu1" or "tipo" throws JSONException and
						// fails the whole page, not just that item.
						if(jsonObject.getInt("atu1") == 1) {
							continue;
						}

						int tipo = jsonObject.getInt("tipo");
						int id = jsonObject.getInt("id");
						String texto = new String(Base64.decode(jsonObject.getString("texto"), Base64.DEFAULT));
						String shareText = new String(Base64.decode(jsonObject.getString("texto_share"), Base64.DEFAULT));

						String img = jsonObject.getString("img");
						String video = jsonObject.getString("video");
						String audio = jsonObject.getString("audio");
						String gif = jsonObject.getString("gif");
						// Width and height arrive as integers and are widened to float for
						// computeScaledHeight.
						float lar = jsonObject.getInt("lar");
						float alt = jsonObject.getInt("alt");
						int duracaoVideo = jsonObject.getInt("dur_video");
						long bytesVideo = jsonObject.getLong("bytes_video");
						long bytesAudio = jsonObject.getLong("bytes_audio");
						long bytesGif = jsonObject.getLong("bytes_gif");
						// Optional keys fall back to 0, "" or false when absent.
						long templateBytes = jsonObject.has("bytes_template") ? jsonObject.getLong("bytes_template") : 0;
						String link = jsonObject.has("link") ? jsonObject.getString("link") : "";
						int qtdExibPromo = jsonObject.has("qtd_exib_promo") ? jsonObject.getInt("qtd_exib_promo") : 0;
						int apartirAcessosPromo = jsonObject.has("apartir_acessos_promo")
								? jsonObject.getInt("apartir_acessos_promo") : 0;
						int sharePromo = jsonObject.has("share_promo") ? jsonObject.getInt("share_promo") : 0;
						int shareSoWhats = jsonObject.has("share_so_whats_promo") ? jsonObject.getInt("share_so_whats_promo") : 0;
						int exibirUmaVez = (jsonObject.has("exibir_uma_vez_acesso") && jsonObject.getInt("exibir_uma_vez_acesso") == 1) ? 1 : 0;
						String textoPropria = jsonObject.has("texto_propria")
								? new String(Base64.decode(jsonObject.getString("texto_propria"), Base64.DEFAULT)) : "";
						String textoDestaque = jsonObject.has("texto_destaque")
								? new String(Base64.decode(jsonObject.getString("texto_destaque"), Base64.DEFAULT)) : "";
						String textoAutor = jsonObject.has("texto_autor")
								? new String(Base64.decode(jsonObject.getString("texto_autor"), Base64.DEFAULT)) : "";
						String template = jsonObject.has("template") ? jsonObject.getString("template") : "";
						long durationTemplate = jsonObject.has("duration_template") ? jsonObject.getLong("duration_template") : 0;
						String packageName = jsonObject.has("pkg_app_promo") ? jsonObject.getString("pkg_app_promo") : "";
						boolean mediaTemplate = jsonObject.has("is_media_template") && jsonObject.getInt("is_media_template") == 1;
						boolean templateGif = jsonObject.has("is_template_gif") && jsonObject.getInt("is_template_gif") == 1;

						ArrayList list = new ArrayList();

						JSONArray chavesArray = jsonObject.has("chaves")
								? jsonObject.getJSONArray("chaves") : new JSONArray();

						for (int j = 0; j < chavesArray.length(); j++) {

							JSONObject chave = chavesArray.getJSONObject(j);

							// Each chave entry needs "id" and "nome"; the third ItemCategoria
							// argument is 1 for every entry.
							list.add(new ItemCategoria(chave.getInt("id"), chave.getString("nome"), 1));

						}

						// Promotional items are skipped when the promoted app is installed,
						// the access threshold is not yet reached or the display limit is exceeded
						if(tipo == 4) {

							// A type-4 item is kept only if all of these hold: primeiraPagina is 0,
							// the promoted package is empty or not installed, the access threshold
							// is met, the display limit is not exceeded, and a once-per-access
							// item was not shown yet. Any failed check drops it.
							if (primeiraPagina == 0) {

								if(packageName.equals("") || !Utilidades.isAppInstalled(packageName)) {

									// The item is hidden only when a threshold is set and not yet
									// reached. With apartirAcessosPromo 3, accessCount 2 gives !(2
									// < 2), which is true, so the item is hidden; accessCount 3
									// shows it; 0 means no threshold.
									final boolean NAO_APRESENTAR = ((apartirAcessosPromo > 0) & (!(apartirAcessosPromo - 1 < Confs.accessCount)));

									if(NAO_APRESENTAR == false) {

										if (qtdExibPromo > 0) {

											// The count rises before the check. With qtdExibPromo
											// 2, the item shows on the first two loads and is
											// dropped once the count reaches 3. The count also
											// rises when the once-per-access check below drops the
											// item.
											DadosUsuario.incrementPromotionDisplayCount(id);

											if (DadosUsuario.getPromotionDisplayCount(id) > qtdExibPromo) {

												continue;
											}

										}


										if(exibirUmaVez == 1) {

											// shownPromos is kept across loads, so a
											// once-per-access item appears only the first time it
											// is parsed; later pages and reloads drop it.
											if(Confs.shownPromos.containsKey(id)) {
												continue;
											}

											Confs.shownPromos.put(id, true);

										}

									}
									else {
										continue;
									}

								}
								else {

									continue;
								}

							}
							else {

								continue;
							}

						}
						if(tipo == 2) {
							Log.i("adaa_", Confs.imagesUrl + img);
						}

						Midia midia = new Midia();

						midia.setId(id);
						midia.setType(tipo);
						midia.setTexto(texto);
						midia.setShareText(shareText);
						midia.setImageName(img);
						midia.setVideoName(video);
						midia.setAudioName(audio);
						midia.setGifName(gif);
						// A width of 0 gives an infinite or NaN height; see computeScaledHeight.
						midia.computeScaledHeight(lar, alt);
						midia.setDuration(duracaoVideo);
						midia.setVideoBytes(bytesVideo);
						midia.setAudioBytes(bytesAudio);
						midia.setGifBytes(bytesGif);
						midia.setLink(link);
						midia.setSharePromo(sharePromo == 1);
						midia.setShareOnlyWhats(shareSoWhats == 1);
						midia.setList(list);
						midia.setTextoPropria(textoPropria);
						midia.setTextoDestaque(textoDestaque);
						midia.setTextoAutor(textoAutor);
						midia.setTemplate(template);
						midia.setTemplateBytes(templateBytes);
						midia.setDurationTemplate(durationTemplate);
						midia.setMediaTemplate(mediaTemplate);
						midia.setTemplateGif(templateGif);

						midias.add(midia);

					}

					// The listener receives the list accumulated over all pages, not only this
					// one.
					if (listener != null) {
						listener.onComplete(midias, primeiro);
					}



				} catch (final JSONException e) {

					// A JSONException drops the page's items and reaches onError. An error log is sent,
					// depending on the remote config key.
					if(Utilidades.getRemoteConfig().getLong("pegar_erro_retornar_midia") == 1) {
						Utilidades.sendErrorLog(1, e.toString());
					}
					midias.subList(pageStart, midias.size()).clear();
					if (listener != null) {
						listener.onError(e.toString());
					}
				}

			}

			// The three failure overloads cover replies that are plain text, a JSON array or a
			// JSON object. The first two pass getMessage, which can be null; the last passes
			// toString, which includes the exception class name.
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				super.onFailure(statusCode, headers, response, throwable);

				Log.i("adaaa_", "ERRO LOAD2");

				if (listener != null) {
					listener.onError(throwable.getMessage());
				}
			}




			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
				super.onFailure(statusCode, headers, throwable, response);

				Log.i("adaaa_", "ERRO LOAD3");

				if (listener != null) {
					listener.onError(throwable.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

				Log.i("adaaa_", "ERRO LOAD");

				if (listener != null) {
					listener.onError(throwable.toString());
				}

			}
		});

		// The tag is "chave" plus the idChave value, or just "chave" without one; idChave must be
		// a String, or the cast throws ClassCastException.
		requestHandle.setTag("chave" + (params.containsKey("idChave") ? ((String)params.get("idChave")) : ""));

	}

	/**
	 * With a null listener, pages still accumulate in midias but no callback is made.
	 */
	public void setListener(OnCompleteEventListener listener) {
		this.listener = listener;
	}


}
