/*
 * Holds process-wide settings as static fields: the endpoint file names that are joined to baseUrl
 * to form request addresses, the device values that are filled at start, counters, paging sizes
 * and feature flags. The folder getters concatenate at call time, so they follow baseUrl whenever
 * it changes, while the *Url fields keep whatever was last assigned to them.
 */
package melmelin.mensagens.cristas;

import java.util.HashMap;

/**
 * Static settings of the process. baseUrl comes from remote config through Utilidades.setServerUrl,
 * which also builds the *Url fields; the runtime values are filled by MensagensApplication.
 */
public class Confs {
    public static String baseUrl = "";
    public static final String mediaJsonFile = "retornar_midias.php";
    public static final String keysJsonFile = "retornar_chaves.php";
    public static final String appsJsonFile = "retornar_apps.php";
    public static final String searchJsonFile = "pesquisa.php";
    public static final String swipeJsonFile = "retornar_posts_swipe.php";
    public static String mediaUrl, keysUrl, appsUrl, searchUrl, imagesUrl, swipeUrl;

    public static String language = "";
    public static String country = "";
    public static String timeZone = "";
    public static int gmtOffset;
    public static int appVersion;
    public static int sdkVersion;
    public static final int storyViewVersion = 1;
    public static String uniqueId = "";

    public static String cachePath;
    public static String externalRootPath;

    public static int accessCount;
    /**
     * Keyed by promotion id. Being static, it lasts only as long as the process, unlike the
     * display counts that DadosUsuario keeps in the shared preferences.
     */
    public static final HashMap<Integer, Boolean> shownPromos = new HashMap<>();

    public static final int pageSize = 10;
    public static final long refreshInterval = 3600;

    public static boolean adsEnabled = true;
    // banners in the lists and screens
    public static boolean bannersEnabled = true;
    // share statistics sent to the server
    public static boolean shareStatsEnabled = true;
    // grid mode of the lists
    public static boolean viewGrid = false;

    /**
     * Each folder getter appends its folder to baseUrl, so baseUrl must end with a slash for the
     * result to be a path.
     */
    public static String getGifsUrl() {
        return baseUrl + "wc_gifs/";
    }

    public static String getGifsGifsUrl() {
        return baseUrl + "wc_gifs_gifs/";
    }

    public static String getVideosUrl() {
        return baseUrl + "wc_videos/";
    }

    public static String getAudiosUrl() {
        return baseUrl + "wc_audios/";
    }

    public static String getTemplatesUrl() {
        return baseUrl + "wc_templates/";
    }

    /**
     * A folder name, not a file name: VideoCacheExoPlayer.prepareFile writes the shared copies
     * into a directory with this name under the cache path.
     */
    public static String getTempShareImageName() {
        return "temp_share";
    }

    /**
     * Read from remote config on every call rather than cached here, so a newly fetched value
     * takes effect on the next check.
     */
    public static boolean isMainBannerEnabled() {
        return Utilidades.getRemoteConfig().getBoolean("banner_principal_ativo");
    }
}
