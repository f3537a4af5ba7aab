/*
 * Static helpers shared across the app. The first constructor call captures the application
 * Context and sets up remote config, screen width, the cache path, a persistent random id and the
 * server URLs, and it records which share-target packages are installed. The media share helpers
 * (audio, video, GIF, remote image, promo image, plain text and rendered text card) get or build a
 * local file and expose it through the app's FileProvider. Most of them then wait for
 * Anuncios.showInterstitial and either save to the gallery (target 3) or call startShareIntent,
 * directly or through a chooser dialog built by buildShareApps. Static methods that read
 * appContext or remoteConfig need the constructor to have run first.
 */
package melmelin.mensagens.cristas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.dmoral.toasty.Toasty;

import org.apache.commons.io.FilenameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

@UnstableApi
public class Utilidades {
    /**
     * Set by the first constructor call and also used as the "already initialized" marker, so
     * later constructions do nothing. The preference, path, density, dialog and package helpers
     * all dereference it.
     */
    private static Context appContext = null;
    /**
     * Assigned in setupRemoteConfig. It is read by the constructor, setServerUrl (through
     * getRemoteConfig), the in-app review and update interval checks, and maybeRequestReview.
     */
    public static FirebaseRemoteConfig remoteConfig;
    /**
     * Filled together by initDisplayMetrics. screenWidth is the display width in pixels,
     * screenWidthPx is the same value as a float, and screenWidthDp is that width divided by
     * density, e.g. 1080 px at density 3.0 gives 360 dp.
     */
    public static float screenWidthDp;
    public static int screenWidth;
    public static float screenWidthPx;
    /**
     * reviewManager and reviewTask exist only if inappreview_enabled was true at construction.
     * reviewInfo is set only when that request succeeds, and maybeRequestReview launches nothing
     * while it is null.
     */
    private static Task reviewTask;
    private static ReviewManager reviewManager;
    private static ReviewInfo reviewInfo;
    /**
     * Created lazily by getFavoritesDb. Because the field is public, direct readers can see null
     * before the first getFavoritesDb call.
     */
    public static BancoDadosFavoritos favoritesDb;

    /**
     * Captured once in the constructor through isAppInstalled and never refreshed, so an app
     * installed or removed later is not seen until the process restarts. buildShareApps and the
     * direct-share branches read these flags.
     */
    private static boolean facebookInstalled;
    private static boolean instagramInstalled;
    private static boolean whatsappInstalled;
    private static boolean messengerInstalled;
    private static boolean telegramInstalled;

    /**
     * Only the first call, while appContext is null, does any work. appContext must be set before
     * every other step because each of them uses it. Remote config is set up before
     * setServerUrl(null) and the review check because both read remote values. Those reads can
     * still see defaults or previously activated values, because fetchAndActivate finishes
     * asynchronously. getAppContext later returns exactly the Context passed here.
     */
    public Utilidades(Context context) {
        if (appContext == null){
            appContext = context;

            setupRemoteConfig();
            initDisplayMetrics();
            // Called for its side effect: it memoizes Confs.cachePath while appContext is known to
            // be set.
            getCachePath();
            initUniqueId();
            Utilidades.setServerUrl(null);

            // The review request starts early so a ReviewInfo is ready by the time
            // maybeRequestReview runs; onReviewTaskComplete stores the result.
            if (remoteConfig.getBoolean("inappreview_enabled")) {
                reviewManager = ReviewManagerFactory.create(appContext);
                reviewTask = reviewManager.requestReviewFlow();
                reviewTask.addOnCompleteListener(Utilidades::onReviewTaskComplete);
            }

            // Each probe returns the package's enabled flag, so a disabled app counts as absent
            // from the share menu.
            facebookInstalled = isAppInstalled("com.facebook.katana");
            instagramInstalled = isAppInstalled("com.instagram.android");
            whatsappInstalled = isAppInstalled("com.whatsapp");
            messengerInstalled = isAppInstalled("com.facebook.orca");
            telegramInstalled = isAppInstalled("org.telegram.messenger");
        }
    }

    /**
     * A missing key reads as true here, unlike the int, long and string getters, which default to
     * 0 or the empty string.
     */
    public static boolean getSharedBoolean(String fileKey, String key){
        SharedPreferences prefs = getPrefs(fileKey, Context.MODE_PRIVATE);

        return prefs.getBoolean(key, true);
    }
    /**
     * Builds and launches the intent for one AppShare. The action and package come from the entry,
     * and a null package lets the system resolve the target. With a file, read permission is both
     * flagged on the intent and granted explicitly to the package. Stats and analytics are sent
     * before the launch, so they are recorded even if no activity handles the intent.
     */
    private static void startShareIntent(AppShare app, Activity callerActivity, Uri fileUri, String mimeType, String text, int mediaId, boolean adShown, int mediaType, boolean isTemplate){
        final Intent intent = new Intent(app.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(app.getPackageName());

        if (fileUri != null){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (app.getPackageName() != null){
                callerActivity.grantUriPermission(app.getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // contains rather than equals is used, so any network string holding these markers
            // takes that branch. Story entries carry the URI as intent data; every other entry
            // carries it in EXTRA_STREAM.
            if (app.getNetwork().contains("instagram_story")){
                intent.setDataAndType(fileUri, mimeType);
            }else if (app.getNetwork().contains("instagram_feed")) {
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }else{
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.setType(mimeType);
            }
        }else{
            // This is a text-only share. With no file and empty text, the intent ends up with
            // neither a type nor EXTRA_TEXT.
            if (!text.equals(""))
                intent.setType(mimeType);
        }

        if (!text.equals(""))
            intent.putExtra(Intent.EXTRA_TEXT, text);

        // getNetworkCode maps the network name to its numeric code, and an unknown name sends -1.
        sendShareStats(appContext, mediaId, getNetworkCode(app.getNetwork()), isTemplate);

        Analytics.logEvent("compartilhou", "rede_social", app.getNetwork());
        Analytics.logEvent("compartilhou", "tipo_midia", "" + mediaType);

        // The request code lets the caller's onActivityResult tell whether an interstitial came
        // before the share (1111) or not (1001).
        int requestCode = adShown ? 1111 : 1001;

        // A missing target activity or any other launch error is recorded in Crashlytics and shown
        // as a toast instead of propagating.
        try {
            callerActivity.startActivityForResult(intent, requestCode);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Toasty.normal(callerActivity ,callerActivity.getString(R.string.compartilhar_falha_activity_nao_encontrada), Toasty.LENGTH_LONG).show();
        }
    }
    /**
     * A missing key reads as 0.
     */
    public static int getSharedInt(String fileKey, String key){
        SharedPreferences prefs = getPrefs(fileKey, Context.MODE_PRIVATE);

        return prefs.getInt(key, 0);
    }
    /**
     * Entry point for non-template shares. mediaType decides which apps are listed, while
     * tipoAnalytics is the type that gets logged and sent.
     */
    public static void shareWithChooser(Activity callerActivity, int mediaId, int mediaType, String mimeType, Uri fileUri, String text, boolean adShown, int tipoAnalytics, OnShareSelected shareFinishedHandler)
    {
        showShareChooser(callerActivity, mediaId, mediaType, mimeType, fileUri, text, adShown, tipoAnalytics, false, shareFinishedHandler);
    }
    /**
     * A missing key reads as 0, which shouldShowInAppReview and shouldShowInAppUpdate treat as
     * "never shown".
     */
    public static long getSharedLong(String fileKey, String key){
        SharedPreferences prefs = getPrefs(fileKey, Context.MODE_PRIVATE);

        return prefs.getLong(key, 0);
    }
    /**
     * If buildShareApps returns more than its generic last entry, a dialog lists the apps. The
     * picked app is shared through shareWithFlag, and then shareFinishedHandler.onSelected runs.
     * Otherwise the generic entry starts directly and the handler is never called.
     */
    public static void showShareChooser(Activity callerActivity, int mediaId, int mediaType, String mimeType, Uri fileUri, String text, boolean adShown, int tipoAnalytics, boolean isTemplate, OnShareSelected shareFinishedHandler) {

        ArrayList<AppShare> shareApps = buildShareApps(mediaType);

        if (shareApps.size() > 1) {
            AdapterAppsShare adapterApps = new AdapterAppsShare(callerActivity, R.layout.item_menu_opcoes, shareApps);
            AlertDialog.Builder builder = new AlertDialog.Builder(callerActivity, R.style.ThemeOverlay_MaterialComponents_Dialog_Alert);
            builder.setTitle(appContext.getString(R.string.escolha));
            builder.setAdapter(adapterApps, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    shareWithFlag(shareApps.get(which), callerActivity, fileUri, mimeType, text, mediaId, adShown, tipoAnalytics, isTemplate);

                    shareFinishedHandler.onSelected();
                }
            });

            final Dialog shareDialog = builder.create();

            // Showing a dialog on a finishing activity can fail with a bad window token, so it is
            // skipped in that case.
            if (!callerActivity.isFinishing())
                shareDialog.show();
        } else {
            // This is the same generic entry that buildShareApps appends last; its null package
            // leaves the target to the system.
            AppShare app = new AppShare(null, Intent.ACTION_SEND, "Mais", R.drawable.ic_menu_opcoes_more, "geral");

            startShareIntent(app, callerActivity, fileUri, mimeType, text, mediaId, adShown, tipoAnalytics, isTemplate);
        }
    }
    /**
     * A missing key reads as the empty string, which initUniqueId treats as a first run.
     */
    public static String getSharedString(String fileKey, String key){
        SharedPreferences prefs = getPrefs(fileKey, Context.MODE_PRIVATE);

        return prefs.getString(key, "");
    }

    /**
     * Returns true on API 29 and above without checking anything. Below that, it reports whether
     * the legacy external-write permission is granted.
     */
    public static boolean hasStoragePermission(){
        return Build.VERSION.SDK_INT >= 29 || (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A stored 0 means the review was never shown. Example: a last showing 3.5 days ago gives
     * diffDias 3 (integer division by 86,400,000 ms per day), which passes a 3-day interval but
     * not a 4-day one.
     */
    public static boolean shouldShowInAppReview(){
        long ultExib = getSharedLong("Geral", "ultExibInAppReview");
        if (ultExib == 0) return true;

        long diffDias = (System.currentTimeMillis() - ultExib) / 86400000;
        long intervaloDias = remoteConfig.getLong("inappreview_intervalo_dias");

        return diffDias >= intervaloDias;
    }
    /**
     * Prefers the first external cache directory and falls back to the internal cache when none is
     * reported or that entry is null. The result ends with a separator so callers can append names
     * directly.
     */
    public static String getAppCacheDir(Context context) {
        File[] filesDirs = ContextCompat.getExternalCacheDirs(context);

        String pathDir = filesDirs.length == 0 || filesDirs[0] == null ? context.getCacheDir().getPath() : ContextCompat.getExternalCacheDirs(context)[0].getPath();

        return pathDir + File.separator;
    }

    /**
     * Uses the shared storage root when it is mounted or built in, and otherwise the data
     * directory. The result ends with a separator for plain concatenation.
     */
    public static String getExternalRootDir(Context context) {
        String pathDir = isExternalStorageAvailable() && Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getPath() : Environment.getDataDirectory().getPath();

        return pathDir + File.separator;
    }

    /**
     * The folder name is the localized folder string, " - ", then the app name, under the external
     * root, and the folder is created on first use. On API 29+ the share helpers reuse only its
     * name as the MediaStore subfolder.
     */
    public static File getGifDir(){
        File gifDir = new File(getExternalRootPath() + getAppContext().getString(R.string.pasta_gifs) + " - " + getAppContext().getString(R.string.app_name));

        if (!gifDir.exists()) {
            gifDir.mkdirs();
        }

        return gifDir;
    }
    /**
     * Same naming and creation rule as getGifDir, using the image folder string. Legacy image
     * saves move files into this folder.
     */
    public static File getImageDir(){
        File imageDir = new File(getExternalRootPath() + getAppContext().getString(R.string.pasta_imagens) + " - " + getAppContext().getString(R.string.app_name));

        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        return imageDir;
    }
    /**
     * Same naming and creation rule as getGifDir, using the video folder string. Its name becomes
     * the Movies subfolder for MediaStore video saves.
     */
    public static File getVideoDir(){
        File videoDir = new File(getExternalRootPath() + getAppContext().getString(R.string.pasta_videos) + " - " + getAppContext().getString(R.string.app_name));

        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        return videoDir;
    }

    /**
     * Delegates to commons-io, which returns the text after the last dot of the final path
     * segment, or an empty string when there is none. Example: "a/b.mp3" gives "mp3".
     */
    public static String getFileExtension(String fileName){

        return FilenameUtils.getExtension(fileName);
    }

    /**
     * Appends each non-blank part and adds a blank-line separator only when something non-blank
     * precedes it. Example: ("", "Quote", "Author") gives "Quote\n\nAuthor", and ("Hi", "  ",
     * "Author") gives "Hi\n\nAuthor". The first argument is kept as given, even when it is only
     * whitespace.
     */
    public static String joinTexts(String pTextoPropio, String pTextoDestaque, String pTextoAutor){
        pTextoPropio += pTextoDestaque.trim().equals("") ? "" : pTextoPropio.trim().equals("") ? pTextoDestaque : "\n\n" + pTextoDestaque;
        pTextoPropio += pTextoAutor.trim().equals("") ? "" : pTextoPropio.trim().equals("") ? pTextoAutor : "\n\n" + pTextoAutor;

        return pTextoPropio;
    }

    /**
     * The formatter uses the device's default zone, so "Z" yields the device offset such as
     * "-0300". The first three characters, "-03", parse to -3, and minutes are dropped, so "+0530"
     * gives 5. A parse failure leaves 0, and the result is clamped to -12..12, so "+1400" becomes
     * 12.
     */
    public static int getGmtOffsetHours() {
        Calendar mCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("Z");

        String offset = simpleDateformat.format(mCal.getTime());

        int ret = 0;
        try{
            ret = Integer.parseInt(offset.substring(0, 3));
        }catch (Exception e){}

        if (ret > 12){
            ret = 12;
        }else if (ret < -12){
            ret = -12;
        }

        return ret;
    }
    /**
     * Numeric network codes sent with share stats. Code 3 is never produced here, and any unlisted
     * name yields -1.
     */
    private static int getNetworkCode(String network){
        if (network.equals("whatsapp"))
            return 0;
        else if (network.equals("facebook"))
            return 1;
        else if (network.equals("instagram_feed"))
            return 2;
        else if (network.equals("geral"))
            return 4;
        else if (network.equals("whatsapp_status"))
            return 5;
        else if (network.equals("instagram_story"))
            return 6;
        else if (network.equals("messenger"))
            return 7;
        else if (network.equals("telegram"))
            return 8;

        return -1;
    }
    /**
     * Because the search starts from 0, an empty array or one holding only negative values returns
     * 0.
     */
    public static int maxOf(int[] nums){
        int max = 0;

        for (int num : nums) {
            if (num > max) max = num;
        }

        return max;
    }
    /**
     * Memoized in Confs.cachePath on the first call, which requires appContext to be set already.
     */
    public static String getCachePath(){
        if (Confs.cachePath == null){
            Confs.cachePath = Utilidades.getAppCacheDir(appContext);
        }

        return Confs.cachePath;
    }
    /**
     * Memoized in Confs.externalRootPath on the first call; the folder getters build their paths
     * from this value.
     */
    public static String getExternalRootPath(){
        if (Confs.externalRootPath == null){
            Confs.externalRootPath = Utilidades.getExternalRootDir(appContext);
        }

        return Confs.externalRootPath;
    }
    /**
     * Same day-interval rule as shouldShowInAppReview. It uses the timestamp stored by
     * saveUpdateTime and the inappupdate_intervalo_dias remote value.
     */
    public static boolean shouldShowInAppUpdate(){
        long ultExib = getSharedLong("Geral", "ultExibInAppUpdate");
        if (ultExib == 0) return true;

        long diffDias = (System.currentTimeMillis() - ultExib) / 86400000;
        long intervaloDias = getRemoteConfig().getLong("inappupdate_intervalo_dias");

        return diffDias >= intervaloDias;
    }
    /**
     * Draws count characters uniformly from 36 symbols (ten digits and 26 lowercase letters),
     * using a new java.util.Random on each call.
     */
    private static String randomAlphanumeric(int count) {
        String CHAR_LOWER = "qwertyuiopasdfghjklzxcvbnm";
        String NUMBER = "0123456789";

        String DATA_FOR_RANDOM_STRING = NUMBER + CHAR_LOWER;
        Random random = new Random();
        StringBuilder sb = new StringBuilder(count);

        for (int i = 0; i < count; i++) {
            int rndCharAt = random.nextInt(DATA_FOR_RANDOM_STRING.length());
            char rndChar = DATA_FOR_RANDOM_STRING.charAt(rndCharAt);

            sb.append(rndChar);
        }

        return sb.toString();
    }

    /**
     * Returns null until setupRemoteConfig has run.
     */
    public static FirebaseRemoteConfig getRemoteConfig(){
        return remoteConfig;
    }

    /**
     * With null, the base URL comes from remote config, except on API 21 and 22, which use a fixed
     * base. Otherwise the given URL is used. An empty result restores the previous base, so an
     * empty remote value does not wipe a working one. Every derived Confs URL is rebuilt here, so
     * this must run whenever the base changes.
     */
    public static void setServerUrl(String novoUrl){
        String urlOriginal = Confs.baseUrl;

        if (novoUrl == null){
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22){
                Confs.baseUrl = "http://203.0.113.10/";
            }else{
                Confs.baseUrl = getRemoteConfig().getString(appContext.getString(R.string.remote_config_url_banco));
            }
        }else{
            Confs.baseUrl = novoUrl;
        }

        if (Confs.baseUrl.equals(""))
            Confs.baseUrl = urlOriginal;

        Confs.mediaUrl = Confs.baseUrl + Confs.mediaJsonFile;
        Confs.keysUrl = Confs.baseUrl + Confs.keysJsonFile;
        Confs.appsUrl = Confs.baseUrl + Confs.appsJsonFile;
        Confs.searchUrl = Confs.baseUrl + Confs.searchJsonFile;
        Confs.imagesUrl = Confs.baseUrl + "wc_imagens/";
        Confs.swipeUrl = Confs.baseUrl + Confs.swipeJsonFile;
    }

    /**
     * Every shared-preference helper goes through this method with the stored context.
     */
    public static SharedPreferences getPrefs(String fileKey, int mode){
        return appContext.getSharedPreferences(fileKey, mode);
    }

    /**
     * Templates are cached as templates/template_<id>.dq under the cache path, and a cached file
     * opens at once with no network request. Otherwise a loading dialog appears, and
     * ensureFreeSpace must fit templateBytes under a 52,428,800-byte (50 MiB) cap, evicting the
     * oldest cached files if needed. Only then is the file downloaded straight into the cache
     * path.
     */
    public static void downloadTemplate(Activity activity, int mediaId, String templateFile, boolean isGif, long templateBytes, String keysSufix){
        File templatesDir = new File(Utilidades.getCachePath() + "/templates/");
        if(!templatesDir.exists())
            templatesDir.mkdirs();

        File templateFi = new File(templatesDir, "template_" + mediaId + ".dq");

        if (templateFi.exists()){
            openTemplate(templateFi.getAbsolutePath(), mediaId, isGif);
        }else{
            final Dialog dialog = showLoadingDialog(activity);

            if (ensureFreeSpace(templatesDir, templateBytes, 52428800L)){
                Log.i("adaa_", Confs.getTemplatesUrl() + templateFile);

                // The tag lets every request with the same suffix be cancelled together through
                // the HTTP client; such a cancellation ends in onCancel.
                ASyncHttpProvider.getInstance().get(getAppContext(), Confs.getTemplatesUrl() + templateFile, new FileAsyncHttpResponseHandler(templateFi) {
                    @Override
                    public void onSuccess(int rCode, Header[] headers, File response) {
                        ApplicationExecutors executors = new ApplicationExecutors();

                        // The disk-executor task only forwards to the main executor, so opening
                        // the template and dismissing the dialog both happen on the main thread.
                        executors.getDiskExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                executors.getMainExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String templateLocal = templateFi.getAbsolutePath();

                                        openTemplate(templateLocal, mediaId, isGif);

                                        if (dialog != null && dialog.isShowing()){
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                        // Logged as completed as soon as the file has arrived, before the template
                        // is opened.
                        Analytics.logValue("download", "template", "concluido", mediaId);
                    }
                    @Override
                    public void onFailure(int rCode, Header[] headers, Throwable throwable, File file) {
                        // Deleting the partly written file stops a broken download from counting
                        // as a cache hit on the next call.
                        templateFi.delete();
                        Utilidades.dismissDialog(dialog);
                        Analytics.logValue("download", "template", "erro", mediaId);
                    }
                    @Override
                    public void onCancel()	{
                        Utilidades.dismissDialog(dialog);
                        Analytics.logValue("download", "template", "cancelado", mediaId);
                    }
                }).setTag("chave" + keysSufix);
            }else{
                // There is not enough room even after eviction, so no request is made; the dialog
                // closes and a toast explains why.
                Utilidades.dismissDialog(dialog);
                Toasty.normal(getAppContext(), R.string.sem_espaco_para_template, Toasty.LENGTH_LONG).show();
                Analytics.logValue("download", "template", "erro_download_sem_espaco", mediaId);
            }
        }
    }
    /**
     * Unpacks the media fields that downloadTemplate needs.
     */
    public static void downloadTemplateForMedia(Activity activity, Midia midia, String keysSufix){
        downloadTemplate(activity, midia.getId(), midia.getTemplate(), midia.isTemplateGif(), midia.getTemplateBytes(), keysSufix);
    }
    /**
     * On first run (empty stored value), a 32-character random id is created and saved under
     * "Dados"/"rand"; every later launch reuses it. It is placed in Confs.uniqueId and is sent
     * with share stats.
     */
    public static void initUniqueId(){
        String uniqueId = Utilidades.getSharedString("Dados", "rand");

        if (uniqueId.equals("")){
            uniqueId = Utilidades.randomAlphanumeric(32);

            Utilidades.setSharedString("Dados", "rand", uniqueId);
        }

        Confs.uniqueId = uniqueId;

        Log.i("uniqueID", uniqueId);
    }

    public static long getUsableSpace(File file){
        return file.getUsableSpace();
    }
    /**
     * apply() writes to disk asynchronously, but the new value is visible to the getters
     * immediately; the other setters behave the same way.
     */
    public static void setSharedBoolean(String fileKey, String key, boolean value){
        SharedPreferences.Editor editor = getPrefs(fileKey, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static void setSharedInt(String fileKey, String key, int value){
        SharedPreferences.Editor editor = getPrefs(fileKey, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    /**
     * Package-private alias of getAppContext.
     */
    static Context getContext() {
        return appContext;
    }

    public static void setSharedLong(String fileKey, String key, long value){
        SharedPreferences.Editor editor = getPrefs(fileKey, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    /**
     * Returns the value captured at construction.
     */
    static boolean isWhatsappInstalled(){
        return whatsappInstalled;
    }
    public static void setSharedString(String fileKey, String key, String value){
        SharedPreferences.Editor editor = getPrefs(fileKey, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
    static void openTemplate(String templateLocal, int templateId, boolean isGif) {
        handleTemplateFile(templateLocal, templateId, isGif);
    }
    private static void handleTemplateFile(String templateLocal, int templateId, boolean isGif) {
    }
    /**
     * When Confs.shareStatsEnabled is set, posts one share event. It sends the media id, the
     * numeric network code, the persistent unique id, language, country and a 0/1 template flag.
     * Both response callbacks are empty, so the result and any failure are ignored.
     */
    public static void sendShareStats(Context context, int mediaId, int network, boolean isTemplate){
        Log.i("adaa_", "it was");
        if (Confs.shareStatsEnabled) {
            RequestParams params = new RequestParams();
            params.put("hashSeg", "HASH_SEG_PLACEHOLDER");
            params.put("id", Long.toString(mediaId));
            params.put("tipo", Integer.toString(network));
            params.put("di", Confs.uniqueId);
            params.put("idioma", Confs.language);
            params.put("codePais", Confs.country);
            params.put("isTemplate", isTemplate ? "1" : "0");

            ASyncHttpProvider.getInstance().post(context, Confs.baseUrl + "inc_shares_midia.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        }
    }
    /**
     * The direct-app share path, which ends in startShareIntent with isTemplate false.
     */
    static void shareToWhatsapp(AppShare app, Activity callerActivity, Uri fileUri, String mimeType, String text, int mediaId, boolean adShown, int mediaType){
        shareIntent(app, callerActivity, fileUri, mimeType, text, mediaId, adShown, mediaType);
    }
    /**
     * The chooser's path. Unlike shareToWhatsapp, it carries the template flag through to the
     * stats.
     */
    static void shareWithFlag(AppShare app, Activity callerActivity, Uri fileUri, String mimeType, String text, int mediaId, boolean adShown, int tipoAnalytics, boolean isTemplate) {
        startShareIntent(app, callerActivity, fileUri, mimeType, text, mediaId, adShown, tipoAnalytics, isTemplate);
    }
    /**
     * True when shared storage is mounted, or when it is built in (not removable) regardless of
     * its state.
     */
    private static boolean isExternalStorageAvailable(){
        return ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState() ) || !Environment.isExternalStorageRemovable()));
    }

    public static void scanMediaFile(Context context, File photoFile){
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile( photoFile );
        mediaScannerIntent.setData( contentUri );
        context.sendBroadcast( mediaScannerIntent );
    }

    /**
     * Returns the package's enabled flag; a package that is not installed throws
     * NameNotFoundException and yields false.
     */
    public static boolean isAppInstalled(String packagename) {
        PackageManager pm = appContext.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packagename, 0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return false;
    }
    /**
     * Null-safe and repeatable: does nothing when the dialog is absent or already hidden.
     */
    public static void dismissDialog(Dialog dialog){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * On failure reviewInfo stays null, which keeps maybeRequestReview from launching a flow.
     */
    private static void onReviewTaskComplete(Task<ReviewInfo> task){
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        }
    }
    /**
     * Shows a non-cancelable progress dialog while VideoCacheExoPlayer.prepareFile provides a
     * local copy of the audio. A null file ends the flow after the dialog closes, and a file that
     * does not exist shows the downloading message. Otherwise, after the interstitial, target 0
     * goes to the direct app when it is installed; every other case uses the chooser.
     */
    public static void  shareAudio(String url, int mediaId, int target, Activity activity, int tipoAnalytics){
        final ProgressDialog dialog;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.share_file_downloading));
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        VideoCacheExoPlayer.prepareFile(Uri.parse(url), new VideoCacheExoPlayer.ListenerFilePrepared() {
            @Override
            public void onFilePrepared(File file) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (file != null) {
                    if (!file.exists()) {
                        Toasty.normal(Utilidades.getContext(), R.string.share_file_downloading, Toasty.LENGTH_SHORT).show();
                    }else{
                        // A file without the mp3 extension is renamed in place to the same base
                        // name ending in .mp3, and the renamed file is the one shared.
                        if (!Utilidades.getFileExtension(file.getAbsolutePath()).equals("mp3")) {
                            File newFile = new File(FilenameUtils.getFullPath(file.getAbsolutePath()), FilenameUtils.getBaseName(file.getAbsolutePath()) + ".mp3");
                            file.renameTo(newFile);

                            file = newFile;
                        }

                        // The authority is the package name plus ".fileprovider"; getUriForFile
                        // throws IllegalArgumentException for a file outside the provider's
                        // configured paths.
                        Uri myFile = FileProvider.getUriForFile(Utilidades.getAppContext(), Utilidades.getAppContext().getPackageName() + ".fileprovider", file);

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean adShown) {
                                if (target == 0 & Utilidades.isWhatsappInstalled()){
                                    AppShare app = new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp");

                                    Utilidades.shareToWhatsapp(app, activity, myFile, "audio/*", "" , mediaId, adShown, tipoAnalytics);
                                }else{
                                    // Here tipoAnalytics serves as both the type that filters the
                                    // app list and the logged type.
                                    Utilidades.shareWithChooser(activity, mediaId, tipoAnalytics, "audio/*", myFile, "", adShown, tipoAnalytics, new OnShareSelected() {
                                        @Override
                                        public void onSelected() {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Run by showShareChooser after the user picks an entry and its share has started. It is not
     * run on the single-entry path.
     */
    interface OnShareSelected {
        void onSelected();
    }

    /**
     * Stores the time after the flow completes, whatever its outcome, which starts a new waiting
     * interval for shouldShowInAppReview.
     */
    private static void onReviewFlowDone(Task<Void> task){
        saveReviewTime();
    }
    public static void shareGifVideo(String remoteUrl, int mediaId, int target, Activity activity){
        final ProgressDialog dialog;
        dialog = new ProgressDialog(activity);
        ApplicationExecutors executors = new ApplicationExecutors();

        dialog.setMessage(activity.getString(R.string.share_file_downloading));
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        VideoCacheExoPlayer.prepareFile(Uri.parse(remoteUrl), new VideoCacheExoPlayer.ListenerFilePrepared() {
            @Override
            public void onFilePrepared(File file) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (file != null){
                    if (!file.exists()){
                        Toasty.normal(Utilidades.getContext(), R.string.share_file_downloading, Toasty.LENGTH_SHORT).show();
                    }else{
                        Uri myFile = FileProvider.getUriForFile(Utilidades.getAppContext(), Utilidades.getAppContext().getPackageName() + ".fileprovider", file);

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean adShown) {
                                // Target 3 saves instead of sharing. Without permission, which can
                                // happen only below API 29, the permission is requested with code
                                // 0 and nothing is saved, so the user must repeat the action after
                                // granting it.
                                if (target == 3){
                                    if (file.exists()) {
                                        if (!Utilidades.hasStoragePermission()){
                                            executors.getMainExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestStoragePermission(activity, 0);
                                                }
                                            });
                                        }else{
                                            executors.getDiskExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On API 29 and above, a MediaStore video row is
                                                    // inserted under Movies/<video folder name> and the
                                                    // file is streamed into it. Below that, the file is
                                                    // copied into the GIF folder and then scanned.
                                                    if (Build.VERSION.SDK_INT >= 29){
                                                        try {
                                                            ContentResolver resolver = Utilidades.getContext().getContentResolver();
                                                            ContentValues cv = new ContentValues();
                                                            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "GIF_" + mediaId);
                                                            cv.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                                                            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + Utilidades.getVideoDir().getName());

                                                            Uri newUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);

                                                            OutputStream os = resolver.openOutputStream(newUri);

                                                            InputStream is = new FileInputStream(file);
                                                            byte[] buffer = new byte[8192];
                                                            int length = 0;
                                                            while ((length = is.read(buffer)) > 0) {
                                                                os.write(buffer, 0, length);
                                                            }

                                                            os.close();
                                                            is.close();
                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }else{
                                                        File gifsDir = Utilidades.getGifDir();
                                                        File outFile = new File(gifsDir.getPath(), "/gif_" + Long.toString(mediaId) + ".mp4");

                                                        Utilidades.copyFile(file, outFile);
                                                        Utilidades.scanMediaFile(Utilidades.getContext(), outFile);
                                                    }

                                                    executors.getMainExecutor().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toasty.normal(Utilidades.getContext(), R.string.gif_salvo, Toasty.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }else{
                                        Toasty.normal(Utilidades.getContext(), R.string.erro_video_salvar, Toasty.LENGTH_SHORT).show();
                                    }
                                }else{
                                    boolean whatsapp = target == 0;

                                    if (Utilidades.isWhatsappInstalled() & whatsapp){
                                        AppShare app = new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp");

                                        Utilidades.shareToWhatsapp(app, activity, myFile, "video/*", "" , mediaId, adShown, 7);
                                    }else{
                                        Utilidades.shareWithChooser(activity, mediaId, 7, "video/*", myFile, "", adShown, 7, new OnShareSelected() {
                                            @Override
                                            public void onSelected() {

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds the share targets in a fixed order and includes only apps found installed at
     * construction. The whatsapp_status entry is left out for media types 3 and 11, and the
     * facebook entry for types 9, 3 and 11. The two instagram entries appear only for types 1, 2
     * and 7. The generic entry with a null package is always appended last, so the list always has
     * at least one element.
     */
    private static ArrayList<AppShare> buildShareApps(int mediaType){
        ArrayList<AppShare> ret = new ArrayList<>();

        if (Utilidades.whatsappInstalled){
            ret.add(new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp"));

            boolean permitido = (mediaType != 3) & (mediaType != 11);

            if (permitido) {
                ret.add(new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp status", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp_status"));
            }
        }
        if ((mediaType != 9) & (mediaType != 3) & (mediaType != 11) & facebookInstalled){
            ret.add(new AppShare("com.facebook.katana", Intent.ACTION_SEND, "Facebook", R.drawable.ic_menu_opcoes_facebook, "facebook"));
        }

        if ((mediaType == 1 || mediaType == 2 || mediaType == 7) & instagramInstalled){
            ret.add(new AppShare("com.instagram.android", "com.instagram.share.ADD_TO_FEED", "Instagram", R.drawable.ic_menu_opcoes_instagram, "instagram_feed"));
            ret.add(new AppShare("com.instagram.android", "com.instagram.share.ADD_TO_STORY", "Instagram stories", R.drawable.ic_menu_opcoes_instagram, "instagram_story"));
        }

        if (messengerInstalled)
            ret.add(new AppShare("com.facebook.orca", Intent.ACTION_SEND, "Messenger", R.drawable.ic_menu_opcoes_messenger, "messenger"));

        if (telegramInstalled)
            ret.add(new AppShare("org.telegram.messenger", Intent.ACTION_SEND, "Telegram", R.drawable.ic_menu_opcoes_telegram, "telegram"));

        ret.add(new AppShare(null, Intent.ACTION_SEND, "Mais", R.drawable.ic_menu_opcoes_more, "geral"));

        return ret;
    }

    /**
     * Posts an error type and its text to the server. All callbacks are empty, so delivery is
     * unreported either way.
     */
    public static void sendErrorLog(int tipoErro, String logErro){
        RequestParams params = new RequestParams();
        params.put("hashSeg", "HASH_SEG_PLACEHOLDER");
        params.put("tipo_erro", Integer.toString(tipoErro));
        params.put("erro", logErro);

        ASyncHttpProvider.getInstance().post(appContext, Confs.baseUrl + "erro_retornar_json.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
            @Override
            public void onRetry(int retryNo) {
            }
        });
    }
    /**
     * Posts the GMT offset together with language and country; only the success body is logged.
     */
    public static void sendGmt(Context context, int gmt){
        RequestParams params = new RequestParams();
        params.put("hashSeg", "HASH_SEG_PLACEHOLDER");
        params.put("idioma", Confs.language);
        params.put("codePais", Confs.country);
        params.put("gmt", gmt);

        ASyncHttpProvider.getInstance().post(context, Confs.baseUrl + "inc_gmt.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);

                Log.i("adaa_", "success: " + result);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }
    /**
     * Converts seconds to mm:ss with two-digit padding, e.g. 125 gives "02:05". Minutes do not
     * roll over into hours, so 3725 gives "62:05".
     */
    public static String formatDuration(int duration){
        int minutes = (duration / 60);
        int seconds = (duration % 60);

        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(minutes) + ":" + formatter.format(seconds);
    }

    /**
     * Stores the review time in the same "Geral" key that shouldShowInAppReview reads.
     */
    private static void saveReviewTime(){
        Utilidades.setSharedLong("Geral", "ultExibInAppReview", System.currentTimeMillis());
    }

    /**
     * Created on the first request with the application context and reused afterwards.
     */
    public static BancoDadosFavoritos getFavoritesDb() {
        if (favoritesDb == null){
            favoritesDb = new BancoDadosFavoritos(getAppContext());
        }

        return favoritesDb;
    }

    /**
     * The counterpart of saveReviewTime, read by shouldShowInAppUpdate.
     */
    public static void saveUpdateTime(){
        setSharedLong("Geral", "ultExibInAppUpdate", System.currentTimeMillis());
    }
    public static Context getAppContext() {
        return appContext;
    }
    /**
     * Direct-app share for non-template media; the template flag is always false here.
     */
    private static void shareIntent(AppShare app, Activity callerActivity, Uri fileUri, String mimeType, String text, int mediaId, boolean adShown, int mediaType){
        startShareIntent(app, callerActivity, fileUri, mimeType, text, mediaId, adShown, mediaType, false);
    }
    /**
     * Deletes only direct children. File.delete cannot remove a non-empty subdirectory, so nested
     * content stays. A non-directory argument is ignored.
     */
    public static void deleteFilesInDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    /**
     * Streams src into dst in 1 KB chunks, and try-with-resources closes both streams. Errors are
     * only printed, so a failure can leave dst partly written without the caller knowing.
     */
    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the encoded bytes rather than a decoded bitmap through the Fresco pipeline, so GIF
     * frames survive. The bytes go to a temp .gif, and after the interstitial the file is saved
     * (target 3), shared directly (target 0 when installed) or sent to the chooser with type 8.
     * Callbacks run on the activity's main executor, so the file write happens on the main thread.
     */
    public static void shareImageUrl(int mediaId, String remoteUrl, int target, Activity activity){
        final Dialog dialog = Utilidades.showLoadingDialog(activity);

        Uri uri = Uri.parse(remoteUrl);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();

        DataSource<CloseableReference<PooledByteBuffer>>
                dataSource = Fresco.getImagePipeline().fetchEncodedImage(request, activity);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // On fetch failure the dialog closes here; on a result it closes after the write
                // attempt, whether or not the write succeeded.
                Utilidades.dismissDialog(dialog);
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                CloseableReference<PooledByteBuffer> bufferRef = dataSource.getResult();
                InputStream is = new PooledByteBufferInputStream(bufferRef.get());
                OutputStream os;

                try {
                    File tempFile = new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName());

                    // The temp share path serves as a directory, and mkdir does nothing if it
                    // already exists. createTempFile gives every share a unique name, so
                    // successive shares never overwrite each other.
                    tempFile.mkdir();

                    File file = File.createTempFile("temp", ".gif", tempFile);
                    os = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int length = 0;
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }

                    os.close();
                    is.close();
                    CloseableReference.closeSafely(bufferRef);

                    ApplicationExecutors executors = new ApplicationExecutors();

                    Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean adShown) {
                            try {
                                Uri imageUri = FileProvider.getUriForFile(Utilidades.getAppContext(), Utilidades.getAppContext().getPackageName() + ".fileprovider", file);

                                if (target == 3){
                                    if (file.exists()){
                                        if (!Utilidades.hasStoragePermission()){
                                            executors.getMainExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestStoragePermission(activity, 0);
                                                }
                                            });
                                        }else{
                                            executors.getDiskExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On API 29 and above, the GIF is saved as an image
                                                    // row under Pictures/<GIF folder name> with the gif
                                                    // MIME type. Below that, it is copied into the GIF
                                                    // folder and scanned.
                                                    if (Build.VERSION.SDK_INT >= 29){
                                                        try {
                                                            ContentResolver resolver = Utilidades.getContext().getContentResolver();
                                                            ContentValues cv = new ContentValues();
                                                            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "GIF_" + mediaId);
                                                            cv.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif"));
                                                            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + Utilidades.getGifDir().getName());

                                                            Uri newUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                                                            OutputStream os = resolver.openOutputStream(newUri);

                                                            InputStream is = new FileInputStream(file);
                                                            byte[] buffer = new byte[8192];
                                                            int length = 0;
                                                            while ((length = is.read(buffer)) > 0) {
                                                                os.write(buffer, 0, length);
                                                            }

                                                            os.close();
                                                            is.close();
                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                        } catch (Exception e) {
                                                            FirebaseCrashlytics.getInstance().recordException(e);
                                                        }
                                                    }else{
                                                        File imagesDir = Utilidades.getGifDir();
                                                        File outFile = new File(imagesDir.getPath(), "/gif_" + Long.toString(mediaId) + ".gif");

                                                        Utilidades.copyFile(file, outFile);
                                                        Utilidades.scanMediaFile(Utilidades.getContext(), outFile);
                                                    }

                                                    executors.getMainExecutor().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toasty.normal(Utilidades.getContext(), R.string.gif_salvo, Toasty.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                }else if (target == 0 & Utilidades.isWhatsappInstalled()){
                                    AppShare app = new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp");

                                    Utilidades.shareToWhatsapp(app, activity, imageUri, MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif"), "", mediaId, adShown, 8);
                                }else{
                                    Utilidades.shareWithChooser(activity, mediaId, 8, MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif"), imageUri, "", adShown, 8, new OnShareSelected() {
                                        @Override
                                        public void onSelected() {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                Utilidades.dismissDialog(dialog);
            }
        }, ContextCompat.getMainExecutor(activity));
    }
    /**
     * Loads the URL as a Bitmap with Glide and re-encodes it as a quality-100 JPEG into a unique
     * temp file on the disk executor. It then returns to the main executor for the interstitial.
     * Target 3 saves the image, target 0 shares directly when installed, and every other target
     * uses the chooser with pTexto as the text and type 1.
     */
    public static void shareRemoteImage(String remoteUrl, String pTexto, int mediaId, int target, Activity activity){
        Glide.with(Utilidades.getAppContext())
                .asBitmap()
                .load(remoteUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition transition) {
                        ApplicationExecutors executors = new ApplicationExecutors();

                        executors.getDiskExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File tempFile = new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName());

                                    tempFile.mkdir();

                                    File file = File.createTempFile("temp", ".jpg", tempFile);

                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                                    FileOutputStream fo = new FileOutputStream(file);
                                    fo.write(bytes.toByteArray());
                                    fo.close();

                                    File shareFile = new File(file.getAbsolutePath());
                                    Uri myUri = FileProvider.getUriForFile(Utilidades.getAppContext(), Utilidades.getAppContext().getPackageName() + ".fileprovider", shareFile);

                                    executors.getMainExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                                                @Override
                                                public void onResult(boolean adShown) {
                                                    if (target == 3){
                                                        executors.getDiskExecutor().execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // Below API 29 the temp file itself is moved into
                                                                    // the image folder, so it no longer sits in the temp
                                                                    // folder afterwards.
                                                                    File shareFile = file;

                                                                    if (shareFile.exists()){
                                                                        if (!Utilidades.hasStoragePermission()){
                                                                            requestStoragePermission(activity, 0);
                                                                        }else{
                                                                            File outFile;

                                                                            if (Build.VERSION.SDK_INT >= 29){
                                                                                ContentResolver resolver = Utilidades.getContext().getContentResolver();
                                                                                ContentValues cv = new ContentValues();
                                                                                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + mediaId);
                                                                                cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                                                                                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + Utilidades.getImageDir().getName());

                                                                                Uri newUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

                                                                                OutputStream os = resolver.openOutputStream(newUri);

                                                                                // On API 29 and above, the in-memory bitmap is
                                                                                // compressed again straight into the MediaStore
                                                                                // stream instead of copying the temp file.
                                                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                                                                                os.flush();
                                                                                os.close();
                                                                            }else{
                                                                                File imagesDir = Utilidades.getImageDir();
                                                                                outFile = new File(imagesDir.getPath(), "/img_" + Long.toString(mediaId) + ".jpg");

                                                                                shareFile.renameTo(outFile);
                                                                                Utilidades.scanMediaFile(Utilidades.getContext(), outFile);
                                                                            }

                                                                            executors.getMainExecutor().execute(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    Toasty.normal(Utilidades.getContext(), R.string.imagem_salva, Toasty.LENGTH_SHORT).show();
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                } catch (Exception e) {
                                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                                }
                                                            }
                                                        });
                                                    }else if (target == 0 & Utilidades.isWhatsappInstalled()){
                                                        AppShare app = new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp");

                                                        Utilidades.shareToWhatsapp(app, activity, myUri, "image/*", pTexto, mediaId, adShown, 1);
                                                    }else{
                                                        Utilidades.shareWithChooser(activity, mediaId, 1, "image/*", myUri, pTexto, adShown, 1, new OnShareSelected() {
                                                            @Override
                                                            public void onSelected() {

                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        });
                    }
                });
    }
    /**
     * Arrays.sort is stable for objects, so files with equal timestamps keep the order listFiles
     * returned. ensureFreeSpace evicts the file at index 0.
     */
    public static File[] listFilesSortedByDate(File folder){
        File[] files = folder.listFiles();

        // Oldest files first
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.valueOf(first.lastModified()).compareTo(Long.valueOf(second.lastModified()));
            }
        });

        return files;
    }
    /**
     * Builds its intent inline, without an interstitial, stats or chooser. Targets 0, 1 and 2 pin
     * a package and target 4 leaves the choice to the system. Any other target writes the temp
     * JPEG but starts nothing. Glide delivers onResourceReady on the main thread, so the write
     * happens there.
     */
    public static void sharePromoImage(Midia midia, ViewHolderMidiaPromocao holder, int target){
        Glide.with(Utilidades.getAppContext())
                .asBitmap()
                .load(midia.getImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition transition) {
                        try {
                            File tempFile = new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName());

                            tempFile.mkdir();

                            File file = File.createTempFile("temp", ".jpg", tempFile);

                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                            FileOutputStream fo = new FileOutputStream(file);
                            fo.write(bytes.toByteArray());
                            fo.close();

                            File shareFile = new File(file.getAbsolutePath());
                            Intent share = new Intent(Intent.ACTION_SEND);
                            Uri myUri = FileProvider.getUriForFile(Utilidades.getAppContext(), Utilidades.getAppContext().getPackageName() + ".fileprovider", shareFile);

                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The activity is started from the application context, which requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            share.setType("image/*");

                            if (target == 0 || target == 1 || target == 2 || target == 4){
                                if (target == 0)
                                    share.setPackage("com.whatsapp");
                                else if (target == 1)
                                    share.setPackage("com.facebook.katana");
                                else if (target == 2)
                                    share.setPackage("com.instagram.android");

                                share.putExtra(Intent.EXTRA_STREAM, myUri);

                                // The share text is trimmed and attached only when it is not
                                // blank.
                                if (!midia.getShareText().trim().isEmpty())
                                    share.putExtra(Intent.EXTRA_TEXT, midia.getShareText().trim());

                                try {
                                    Utilidades.getContext().startActivity(share);
                                } catch (ActivityNotFoundException ex){
                                    if (target == 0){
                                        Toasty.normal(Utilidades.getContext(), R.string.whatsapp_nao_instalado, Toasty.LENGTH_SHORT).show();
                                    }else if (target == 1){
                                        Toasty.normal(Utilidades.getContext(), R.string.facebook_nao_instalado, Toasty.LENGTH_SHORT).show();
                                    }else if (target == 2){
                                        Toasty.normal(Utilidades.getContext(), R.string.instagram_nao_instalado, Toasty.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }
    /**
     * Requests the legacy external-write permission. The answer arrives in the activity's
     * onRequestPermissionsResult with this code, and the callers in this class pass 0.
     */
    public static void requestStoragePermission(Activity activity, int requestCode){
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
    /**
     * Target 0 shares the media text as plain text. Targets 1 to 4 render the share layout with
     * that text off-screen and save it as a quality-80 JPEG in the temp share folder. Targets 1, 2
     * and 4 attach the JPEG as an image stream, and target 3 moves it into the image folder. Stats
     * are sent only when the activity start succeeds.
     */
    public static void shareMidia(Midia mid, int target, Activity activity){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (target == 0){
            share.setPackage("com.whatsapp");
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, mid.getTexto());
        }else if (target == 1)
            share.setPackage("com.facebook.katana");
        else if (target == 2)
            share.setPackage("com.instagram.android");

        String filePath = "";
        if (target == 1 || target == 2 || target == 3 || target == 4){
            try {
                RelativeLayout mCon = new RelativeLayout(appContext);
                LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.activity_detalhes_imagem_compartilhar, mCon, true);

                TextView tituloTexto = mCon.findViewById(R.id.act_detalhes_img_compartilhar_titulo);
                tituloTexto.setText(mid.getTexto());

                mCon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // UNSPECIFIED in both axes lets the layout take its natural size. The view is
                // never attached to a window, so measure and layout must run by hand before draw.
                mCon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mCon.layout(0, 0, mCon.getMeasuredWidth(), mCon.getMeasuredHeight());

                // Scales so the shorter side becomes 1080 px. Example: a measured 720x360 view
                // gives ratioX 1.5 and ratioY 3. Since ratioX <= ratioY, the factor is 1080/360 =
                // 3, which produces a 2160x1080 bitmap.
                float ratioX = 1080.0F / (float)mCon.getMeasuredWidth();
                float ratioY = 1080.0F / (float)mCon.getMeasuredHeight();
                float ratioFinal;

                if (ratioX <= ratioY)
                    ratioFinal = 1080.0F / mCon.getMeasuredHeight();
                else
                    ratioFinal = 1080.0F / mCon.getMeasuredWidth();

                Bitmap b = Bitmap.createBitmap((int)(mCon.getMeasuredWidth() * ratioFinal), (int)(mCon.getMeasuredHeight() * ratioFinal), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                // The canvas uses the same factor, so the view draws at its measured size and is
                // enlarged to fill the bitmap.
                c.scale(ratioFinal, ratioFinal);
                mCon.draw(c);

                File tempFile = new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName());

                tempFile.mkdir();

                File file = File.createTempFile("temp", ".jpg", tempFile);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();

                if (target == 1 || target == 2 || target == 4){
                    File shareFile = new File(file.getAbsolutePath());
                    Uri myUri = FileProvider.getUriForFile(getAppContext(), getAppContext().getPackageName() + ".fileprovider", shareFile);

                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, myUri);
                }else if (target == 3){
                    filePath = file.getAbsolutePath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // If rendering threw, targets 1, 2 and 4 still send the intent, but with no type and no
        // stream set.
        if (target == 0 || target == 1 || target == 2 || target == 4){
            Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                @Override
                public void onResult(boolean adShown) {
                    // Started here, after the ad, so a missing target app is caught here too.
                    try {
                        appContext.startActivity(share);
                        mid.sendShareStats(appContext, target);
                    } catch (ActivityNotFoundException ex){
                        if (target == 0){
                            Toasty.normal(appContext, R.string.whatsapp_nao_instalado, Toasty.LENGTH_SHORT).show();
                        }else if (target == 1){
                            Toasty.normal(appContext, R.string.facebook_nao_instalado, Toasty.LENGTH_SHORT).show();
                        }else if (target == 2){
                            Toasty.normal(appContext, R.string.instagram_nao_instalado, Toasty.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else if (target == 3){
            // Target 3 saves without an interstitial and uses a file move plus media scan even on
            // API 29 and above. An empty filePath (rendering failed) fails the exists check and
            // shows the error toast.
            File imgFile = new File(filePath);

            if (imgFile.exists()){
                if (!Utilidades.hasStoragePermission()){
                    Utilidades.requestStoragePermission(activity, 0);
                }else{
                    File imagesDir = Utilidades.getImageDir();
                    File outFile = new File(imagesDir.getPath(), "/img_" + Long.toString(mid.getId()) + ".jpg");

                    imgFile.renameTo(outFile);
                    Utilidades.scanMediaFile(appContext, outFile);

                    Toasty.normal(appContext, R.string.imagem_salva, Toasty.LENGTH_SHORT).show();
                }
            }else{
                Toasty.normal(appContext, R.string.erro_video_salvar, Toasty.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Reads the default display's metrics through the WindowManager, so no Activity is needed, and
     * sets the three width fields together.
     */
    public static void initDisplayMetrics(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenWidthPx = screenWidth;
        screenWidthDp = pxToDp(screenWidthPx);
    }

    /**
     * Each part has leading and trailing runs of newline, carriage return and '|' characters
     * stripped, because the regex character classes include the bar. joinTexts then merges the
     * parts. After the interstitial, the text goes without a file to the direct app for target 0
     * when it is installed, and otherwise to the chooser, with type 9.
     */
    public static void shareText(Midia midia, int target, Activity activity){
        final String textoPropio = midia.getTextoPropria().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
        final String textoDestaque = midia.getTextoDestaque().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
        final String textoAutor = midia.getTextoAutor().replaceAll("^[\n|\r]+", "").replaceAll("[\n|\r]+$", "");
        final String text = Utilidades.joinTexts(textoPropio, textoDestaque, textoAutor);

        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
            @Override
            public void onResult(boolean adShown) {
                if (target == 0 & Utilidades.isWhatsappInstalled()){
                    AppShare app = new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp");

                    Utilidades.shareToWhatsapp(app, activity, null, "text/plain", text, midia.getId(), adShown, 9);
                }else{
                    Utilidades.shareWithChooser(activity, midia.getId(), 9, "text/plain", null, text, adShown, 9, new OnShareSelected() {
                        @Override
                        public void onSelected() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Checks whether bytes more fit in folder under maxCacheBytes, after first lowering that cap
     * to the folder's size plus the free space. A request larger than the cap returns false at
     * once. Otherwise the oldest file is deleted and the size recomputed for as long as the
     * request plus the folder would reach the cap. Example: with a 50 MB cap, a 40 MB folder and a
     * 20 MB request, 60 >= 50, so old files go until the folder is under 30 MB, and the method
     * returns true.
     */
    public static boolean ensureFreeSpace(File folder, long bytes, long maxCacheBytes){
        long currentCacheSize = getFolderSize(folder);
        long freeSpaceAvailable = currentCacheSize + getUsableSpace(folder);

        maxCacheBytes = maxCacheBytes < freeSpaceAvailable ? maxCacheBytes : freeSpaceAvailable;

        if (bytes > maxCacheBytes) return false;

        if (bytes + currentCacheSize >= maxCacheBytes) {
            while (bytes + currentCacheSize >= maxCacheBytes) {
                File[] files = Utilidades.listFilesSortedByDate(folder);

                files[0].delete();

                currentCacheSize = Utilidades.getFolderSize(folder);
            }

            if ((bytes + currentCacheSize) <= maxCacheBytes){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    public static void shareVideo(String remoteUrl, int mediaId, int target, Activity activity){
        final ProgressDialog dialog;
        dialog = new ProgressDialog(activity);
        ApplicationExecutors executors = new ApplicationExecutors();

        dialog.setMessage(activity.getString(R.string.share_file_downloading));
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        VideoCacheExoPlayer.prepareFile(Uri.parse(remoteUrl), new VideoCacheExoPlayer.ListenerFilePrepared() {
            @Override
            public void onFilePrepared(File file) {
                // The callback can arrive after the activity is gone, so the dialog is dismissed
                // only while the activity is alive. Any exception from dismissing is recorded
                // instead of thrown.
                if (dialog != null && dialog.isShowing()) {
                    if (activity != null && !activity.isFinishing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                if (file != null){
                    if (!file.exists()){
                        Toasty.normal(Utilidades.getContext(), R.string.share_file_downloading, Toasty.LENGTH_SHORT).show();
                    }else{
                        Uri myFile = FileProvider.getUriForFile(Utilidades.getAppContext(), Utilidades.getAppContext().getPackageName() + ".fileprovider", file);

                        Anuncios.showInterstitial(activity, new Anuncios.OnIntersticialCompleted() {
                            @Override
                            public void onResult(boolean adShown) {
                                if (target == 3){
                                    if (file.exists()){
                                        if (!Utilidades.hasStoragePermission()){
                                            executors.getMainExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestStoragePermission(activity, 0);
                                                }
                                            });
                                        }else{
                                            executors.getDiskExecutor().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On API 29 and above, a MediaStore video row is
                                                    // inserted under Movies/<video folder name>. Below
                                                    // that, the file is copied into the video folder and
                                                    // scanned.
                                                    if (Build.VERSION.SDK_INT >= 29){
                                                        try {
                                                            ContentResolver resolver = Utilidades.getContext().getContentResolver();
                                                            ContentValues cv = new ContentValues();
                                                            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, "VIDEO_" + mediaId);
                                                            cv.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                                                            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + Utilidades.getVideoDir().getName());

                                                            Uri newUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);

                                                            OutputStream os = resolver.openOutputStream(newUri);

                                                            InputStream is = new FileInputStream(file);
                                                            byte[] buffer = new byte[8192];
                                                            int length = 0;
                                                            while ((length = is.read(buffer)) > 0) {
                                                                os.write(buffer, 0, length);
                                                            }

                                                            os.close();
                                                            is.close();
                                                        } catch (FileNotFoundException e) {
                                                            e.printStackTrace();
                                                        } catch (Exception e) {
                                                            FirebaseCrashlytics.getInstance().recordException(e);
                                                        }
                                                    }else{
                                                        File videosDir = Utilidades.getVideoDir();
                                                        File outFile = new File(videosDir.getPath(), "/video_" + Long.toString(mediaId) + ".mp4");

                                                        Utilidades.copyFile(file, outFile);
                                                        Utilidades.scanMediaFile(Utilidades.getContext(), outFile);
                                                    }

                                                    executors.getMainExecutor().execute(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toasty.normal(Utilidades.getContext(), R.string.video_salvo, Toasty.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }else{
                                        Toasty.normal(Utilidades.getContext(), R.string.erro_video_salvar, Toasty.LENGTH_SHORT).show();
                                    }
                                }else{
                                    boolean whatsapp = target == 0;

                                    if (Utilidades.isWhatsappInstalled() & whatsapp){
                                        AppShare app = new AppShare("com.whatsapp", Intent.ACTION_SEND, "Whatsapp", R.drawable.ic_menu_opcoes_whatsapp, "whatsapp");

                                        Utilidades.shareToWhatsapp(app, activity, myFile, "video/*", "" , mediaId, adShown, 2);
                                    }else{
                                        Utilidades.shareWithChooser(activity, mediaId, 2, "video/*", myFile, "", adShown, 2, new OnShareSelected() {
                                            @Override
                                            public void onSelected() {

                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Deletes the files inside the temp share folder used by the image, GIF and text-card shares;
     * the folder itself is kept.
     */
    public static void clearTempFiles(){
        File tempImageDir = new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName());

        if (tempImageDir.exists()){
            if (tempImageDir.listFiles() != null){
                for (File file: tempImageDir.listFiles()) file.delete();
            }
        }
    }
    /**
     * A non-cancelable spinner dialog that is shown immediately. The caller owns it and must close
     * it, as downloadTemplate and shareImageUrl do.
     */
    public static Dialog showLoadingDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ProgressBar progressBar = new ProgressBar(context);
        // Applies 8 dp of padding on every side, converted with the current display density and
        // truncated to whole pixels.
        progressBar.setPadding((int)Utilidades.dpToPx(8), (int)Utilidades.dpToPx(8), (int)Utilidades.dpToPx(8), (int)Utilidades.dpToPx(8));

        builder.setView(progressBar);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.show();

        return dialog;
    }
    /**
     * Example: 8 dp at density 2.75 gives 22.0 px.
     */
    public static float dpToPx(float dp){
        return dp * appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Channels exist only on API 26 and above. Creating a channel whose id already exists just
     * updates its name and description, so this can run at every start.
     */
    public static void createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(appContext.getString(R.string.main_channel_id), appContext.getString(R.string.main_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(appContext.getString(R.string.main_channel_description));

            NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * Uses 1024-based groups, where digitGroups is the integer part of log base 1024 of size.
     * Example: 1536 gives group 1 and "1.5Kb", and 5,000,000 gives group 2 and "4.8MB".
     * Non-positive sizes return "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "Kb", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * Launches the review flow only when all four conditions hold: remote config enables it,
     * Confs.accessCount has reached inappreview_qtd_acessos, the day interval has passed, and a
     * ReviewInfo was obtained at construction. When the flow completes, onReviewFlowDone stores
     * the time.
     */
    public static void maybeRequestReview(Activity activity) {
        if (remoteConfig.getBoolean("inappreview_enabled")){
            Log.i("adaaa_", "review 1");
            // The non-short-circuit & also evaluates shouldShowInAppReview when the count check
            // fails. That call only reads preferences, so the outcome matches &&.
            if (Confs.accessCount >= remoteConfig.getLong("inappreview_qtd_acessos") & shouldShowInAppReview()){
                Log.i("adaaa_", "review 2");
                if (reviewInfo != null) {
                    reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(Utilidades::onReviewFlowDone);
                }
            }
        }
    }

    /**
     * Sums file lengths recursively; a missing folder or a null listing contributes 0.
     */
    public static long getFolderSize(File dir) {
        long size = 0;

        if (dir.exists()) {
            File[] files = dir.listFiles();

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size += getFolderSize(files[i]);
                    } else {
                        size += files[i].length();
                    }
                }
            }
        }

        return size;
    }

    /**
     * Jumps to item 0, then starts a vertical nested scroll and dispatches the largest possible
     * upward pre-scroll so that nested-scrolling parents also return to their top. Errors are
     * recorded, not thrown.
     */
    public static void resetScroll(RecyclerView recyclerView) {
        try {
            recyclerView.scrollToPosition(0);
            recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            recyclerView.dispatchNestedPreScroll(0, -Integer.MAX_VALUE, null, null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The inverse of dpToPx, e.g. 1080 px at density 3.0 gives 360 dp.
     */
    public static float pxToDp(float px){
        return px / appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * An instance method that the constructor runs. Defaults from the XML resource answer for
     * their keys until fetched values are activated, and Confs.refreshInterval sets the minimum
     * fetch interval. fetchAndActivate is asynchronous and its completion only logs, so only reads
     * made after it finishes see the fetched values.
     */
    public void setupRemoteConfig(){
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(Confs.refreshInterval)
                .build();

        remoteConfig.setConfigSettingsAsync(settings);

        remoteConfig.setDefaultsAsync(R.xml.defaults_remote_config);

        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
                Log.i("COMPLETEEE", "COMPLETEEE");
            }
        });
    }
}
