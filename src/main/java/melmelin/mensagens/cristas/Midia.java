/*
 * Holds one media item from the media JSON: its text, file names, sizes, duration, promotion
 * flags, categories and template data, all filled through setters by RetornarMidiasJson. The URL
 * getters join each stored file name to a base URL from Confs. computeScaledHeight derives the
 * display size from the screen width. Transient fields keep view holders, a layout manager, a
 * native ad and a target class; Java serialization skips them, so they are null after an item is
 * deserialized. sendShareStats posts this item's id to the server when share statistics are on.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

public class Midia implements Serializable {
	private int id;
	/**
	 * Numeric media kind from the JSON "tipo" field; RetornarMidiasJson filters type 4 items as
	 * promotions and logs the image URL for type 2.
	 */
	private int type;
	private String texto;
	/**
	 * Decoded from the Base64 "texto_share" field, kept apart from the displayed texto.
	 */
	private String shareText;
	/**
	 * File names relative to base URLs in Confs; each one is joined to its base only in the
	 * matching URL getter.
	 */
	private String imageName;
	private String audioName;
	private String videoName;

	private String gifName;
	private int duration;
	private int orderIndex;
	/**
	 * Byte sizes from the JSON; templateBytes is 0 when the item has no "bytes_template" key.
	 */
	private long videoBytes;
	private long audioBytes;
	private long gifBytes;
	private long templateBytes;
	/**
	 * Each is true only when its JSON field, "share_so_whats_promo" or "share_promo", equals 1.
	 */
	private boolean shareOnlyWhats;
	private boolean sharePromo;

	/**
	 * The type argument shadows the field, so the request sends this item's id with the caller's
	 * type. Does nothing unless Confs.shareStatsEnabled is set. Both callbacks are empty, so the outcome
	 * is ignored.
	 */
	public void sendShareStats(Context context, int type) {
		if(Confs.shareStatsEnabled) {
			RequestParams params = new RequestParams();
			params.put("hashSeg", "YOUR_HASH_SEG");
			// id is an int widened to long for the conversion, so the value sent is the same
			// decimal number.
			params.put("id", Long.toString(id));
			params.put("tipo", Integer.toString(type));
			params.put("di", Confs.uniqueId);
			params.put("idioma", Confs.language);
			params.put("codePais", Confs.country);
			ASyncHttpProvider.getClient().post(context, Confs.baseUrl + "inc_shares_midia.php", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

				}
			});
		}
	}

	public int getDuration() {
		return duration;
	}


	public boolean hasImage() {
		// imageName must be set first: a null name throws NullPointerException, and an empty name
		// means the item has no image.
		return !imageName.equals("");
	}

	public String getLink() {
		return link;
	}

	/**
	 * Defaults to "" in the constructor, and RetornarMidiasJson also stores "" when the JSON has
	 * no "link".
	 */
	private String link;

	/**
	 * Both file URLs append gifName, which RetornarMidiasJson fills from the "gif" field, to two
	 * different base URLs.
	 */
	public String getGifVideoUrl() {
		return Confs.getGifsUrl() + gifName;
	}

	public String getGifUrl() {
		return Confs.getGifsGifsUrl() + gifName;
	}

	public String getVideoUrl() {
		return Confs.getVideosUrl() + videoName;
	}

	/**
	 * audioName holds the "audio" file name from the media JSON, hence the audios base URL.
	 */
	public String getAudioUrl() {
		return Confs.getAudiosUrl() + audioName;
	}

	public String getImageUrl() {
		return Confs.imagesUrl + imageName;
	}


	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}


	public String getTexto() {
		return texto;
	}

	// Serialized state that this class never reads
	private final boolean initialState;
	private final int initialCounter;
	private final int initialIndex;

	private boolean reservedState;

	private int reservedCounter;
	private int reservedIndex;

	private final boolean fixedState;
	private final int fixedCounter;
	private final int fixedIndex;

	private boolean enabled;

	/**
	 * Both stay 0 until computeScaledHeight runs.
	 */
	private float scaledHeight;
	private float scaledWidth;


	public float getHeight() {
		return scaledHeight;
	}

	public float getWidth() {
		return scaledWidth;
	}


	/**
	 * Transient, so they must be set again through the setters after deserialization; switchToGif
	 * reads gifHolder without a null check.
	 */
	private transient ViewHolderMidiaVideo videoHolder;
	private transient ViewHolderMidiaGif gifHolder;

	private transient ViewHolderMidiaAudio audioHolder;
	private transient StaggeredGridLayoutManager layoutManager;

	/**
	 * Raw list that RetornarMidiasJson fills with ItemCategoria entries from the item's "chaves"
	 * array; the constructor starts it empty rather than null.
	 */
	private ArrayList list;

	private String textoPropria;
	private String textoDestaque;
	private String textoAutor;

	public String getTemplate() {
		return template;
	}

	private String template;

	public String getTextoAutor() {
		return textoAutor;
	}



	public long getTemplateBytes() {
		return templateBytes;
	}

	public void setTemplateBytes(long templateBytes) {
		this.templateBytes = templateBytes;
	}

	public long getAudioBytes() {
		return audioBytes;
	}

	public void setAudioBytes(long audioBytes) {
		this.audioBytes = audioBytes;
	}


	public void setList(ArrayList list) {
		this.list = list;
	}

	public ArrayList getList() {
		return list;
	}

	public void setVideoHolder(ViewHolderMidiaVideo videoHolder) {
		this.videoHolder = videoHolder;
	}

	public void setGifHolder(ViewHolderMidiaGif gifHolder) {
		this.gifHolder = gifHolder;
	}

	public boolean isShareOnlyWhats() {
		return shareOnlyWhats;
	}

	public void setShareOnlyWhats(boolean shareOnlyWhats) {
		this.shareOnlyWhats = shareOnlyWhats;
	}

	public void setAudioHolder(ViewHolderMidiaAudio audioHolder) {
		this.audioHolder = audioHolder;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}
	/**
	 * Sets link, the three extra text fields and template to "", so their getters never return
	 * null on a new item; texto, shareText and the file names stay null until set.
	 */
	public Midia() {

		initialState = false;
		initialCounter = 0;
		initialIndex = 0;

		reservedState = false;
		reservedCounter = 0;
		reservedIndex = 0;

		fixedState = false;
		fixedCounter = 0;
		fixedIndex = 0;

		link = "";
		enabled = true;
		list = new ArrayList();
		targetClass = null;

		nativeAd = null;

		textoPropria = "";
		textoDestaque = "";
		textoAutor = "";

		template = "";

		durationTemplate = 0;

		mediaTemplate = false;

	}

	public long getDurationTemplate() {
		return durationTemplate;
	}

	public void setDurationTemplate(long durationTemplate) {
		this.durationTemplate = durationTemplate;
	}

	/**
	 * Template length from "duration_template", or 0 when that key is absent.
	 */
	private long durationTemplate;


	public boolean isMediaTemplate() {
		return mediaTemplate;
	}

	public void setMediaTemplate(boolean mediaTemplate) {
		this.mediaTemplate = mediaTemplate;
	}

	private boolean mediaTemplate;

	public boolean isTemplateGif() {
		return templateGif;
	}


	public void setTemplateGif(boolean templateGif) {
		this.templateGif = templateGif;
	}

	private boolean templateGif;

	/**
	 * Switches the gif cell back from video to still image: the image and progress views show, and
	 * the video view hides and stops. setGifHolder must be called first.
	 */
	public void switchToGif() {
		gifHolder.imagem.setVisibility(View.VISIBLE);
		gifHolder.progresso.setVisibility(View.VISIBLE);
		gifHolder.videoView.setVisibility(View.GONE);
		gifHolder.videoView.stopPlayback();
	}

	/**
	 * scaledWidth becomes Utilidades.screenWidthPx. With 1080 and a 540x300 original,
	 * scaledHeight is 600. An originalWidth of 0 gives an infinite height, or NaN when the height
	 * is also 0.
	 */
	public void computeScaledHeight(float originalWidth, float originalHeight) {
		scaledWidth = Utilidades.screenWidthPx;
		scaledHeight = originalHeight * (scaledWidth / originalWidth);
	}


	public void setLayoutManager(StaggeredGridLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getTextoDestaque() {
		return textoDestaque;
	}

	public void setTextoDestaque(String textoDestaque) {
		this.textoDestaque = textoDestaque;
	}

	public void setTextoAutor(String textoAutor) {
		this.textoAutor = textoAutor;
	}

	public void setTextoPropria(String textoPropria) {
		this.textoPropria = textoPropria;
	}

	public String getTextoPropria() {
		return textoPropria;
	}

	public Class getTargetClass() {
		return targetClass;
	}

	private transient Class targetClass;

	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Transient like the view holders; it starts null and changes only through setNativeAd.
	 */
	private transient NativeAd nativeAd;


	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public boolean isSharePromo() {
		return sharePromo;
	}

	public void setSharePromo(boolean sharePromo) {
		this.sharePromo = sharePromo;
	}

	public void setGifBytes(long gifBytes) {
		this.gifBytes = gifBytes;
	}

	public void setVideoBytes(long videoBytes) {
		this.videoBytes = videoBytes;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public void setGifName(String gifName) {
		this.gifName = gifName;
	}

	public void setDuration(int duration) { this.duration = duration; }

	public void setId(int id) {
		this.id = id;
	}

	public void setTexto(String texto) { this.texto = texto; }
}
