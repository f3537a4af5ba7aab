/*
 * Shows an animated GIF from a local file with a Fresco SimpleDraweeView, with share, gallery,
 * favorite buttons and an optional banner ad. When the urlMidia extra is empty, the GIF is first
 * downloaded from urlDownloadMidia into a -part file in the cache. That file is renamed into the
 * gifs folder and only then displayed. mediaPath is shared state: the download callback sets it,
 * loadGif reads it, and each share click turns it into a file URI. The download is tagged with the
 * media id so onDestroy can cancel it, and tapping the image toggles the button bar.
 */
package melmelin.mensagens.cristas;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class ActivityVisualizarGifGifs extends AppCompatActivity {
    private SimpleDraweeView imageView;
    private LinearLayout buttonsLayout;
    private ImageButton shareWhatsappButton;
    private ImageButton saveGalleryButton;
    private ImageButton shareGeneralButton;
    private ImageButton favoriteButton;
    /**
     * Media id from the intent, used in cache file names, the download tag, favorites and
     * analytics values.
     */
    private int mediaId;
    /**
     * Local path of the GIF, either from the intent or set after the download; every consumer
     * reads it at use time rather than at creation.
     */
    private String mediaPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_gif_gifs);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView = findViewById(R.id.playerVisualizarGifs);
        buttonsLayout = findViewById(R.id.contButtonsDetailsMidia);
        if (savedInstanceState != null) {
            savedInstanceState.getLong("PLAYBACK_POSITION", 0L);
            savedInstanceState.getInt("CURRENT_WINDOW_INDEX", 0);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mediaPath = getIntent().getStringExtra("urlMidia");
        mediaId = getIntent().getIntExtra("idMidia", 0);
        // An empty urlMidia means there is no local copy yet, so the download branch runs and
        // loadGif waits for onSuccess.
        if (mediaPath.equals("")) {
            String downloadUrl = getIntent().getStringExtra("urlDownloadMidia");
            // Both cache folders are created before the request, so the response handler can write
            // the part file and onSuccess can move it.
            File gifsPartPath = new File(Utilidades.getCachePath() + "/gifs-part/");
            if (!gifsPartPath.exists()) gifsPartPath.mkdirs();
            File gifsPath = new File(Utilidades.getCachePath() + "/gifs/");
            if (!gifsPath.exists()) gifsPath.mkdirs();
            // For mediaId 42 the download lands in gifs-part/gif_42-part.gif; the renamed file
            // becomes gifs/gif_42.gif.
            final File gifPartFile = new File(gifsPartPath, "gif_" + Long.toString(mediaId) + "-part.gif");
            AsyncHttpClient httpClient = ASyncHttpProvider.getInstance();
            // The request runs with the application context, not the activity.
            httpClient.get(Utilidades.getAppContext(), downloadUrl, new FileAsyncHttpResponseHandler(gifPartFile) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // mediaPath must be updated before loadGif, because loadGif builds its URI
                    // from the field, not from a parameter.
                    File newFile = new File(Utilidades.getCachePath() + "/gifs/", "gif_" + Long.toString(mediaId) + ".gif");
                    file.renameTo(newFile);
                    mediaPath = newFile.getAbsolutePath();
                    loadGif();
                    Analytics.logValue("download", "gif", "concluido", mediaId);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Failure and cancel only log analytics, so mediaPath keeps the empty extra
                    // value and nothing is displayed.
                    Analytics.logValue("download", "gif", "erro", mediaId);
                }

                @Override
                public void onCancel() {
                    Analytics.logValue("download", "gif", "cancelado", mediaId);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }
            }).setTag("midia" + mediaId);
        } else {
            loadGif();
        }

        shareWhatsappButton = findViewById(R.id.imageButtonShareWhatsapp);
        saveGalleryButton = findViewById(R.id.buttonSaveGaleria);
        shareGeneralButton = findViewById(R.id.buttonShareGeral);
        favoriteButton = findViewById(R.id.buttonFavorito);

        if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
            shareGeneralButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_geral));
        }
        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file URI is built at click time, so a click after the download finishes uses
                // the renamed file's path.
                Utilidades.shareImageUrl(mediaId, Uri.fromFile(new File(mediaPath)).toString(),0, ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");
            }
        });
        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.shareImageUrl(mediaId, Uri.fromFile(new File(mediaPath)).toString(),3, ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou", "botao_share", "galeria");
            }
        });
        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.shareImageUrl(mediaId, Uri.fromFile(new File(mediaPath)).toString(),4, ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state is read on every click, and the toggle adds or removes the id,
                // swaps the icon, and logs the action; only adding shows a toast.
                if (Utilidades.getFavoritesDb().isFavorite(mediaId)) {
                    Utilidades.getFavoritesDb().removeFavorite(mediaId);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logAction("favoritos", "desfavoritou");
                } else {
                    Utilidades.getFavoritesDb().addFavorite(mediaId);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarGifGifs.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logAction("favoritos", "favoritou");
                }
            }
        });
        if (Utilidades.getFavoritesDb().isFavorite(mediaId)) {
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }
        // Each tap flips the bar between VISIBLE and GONE based on its current view state, with no
        // separate flag.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonsLayout.setVisibility(buttonsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        if (Confs.bannersEnabled) {
            LinearLayout adContainerView = findViewById(R.id.contAdView);
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_visualizar_gifs_adaptive));
            adContainerView.addView(adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = Anuncios.buildAdRequest();
            adView.setAdSize(Anuncios.getBannerSize(this));
            adView.loadAd(adRequest);
            // The bar is shown whether the banner loads or fails; later taps can still hide it
            // again.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a Fresco controller for the file URI of mediaPath with auto-play on, so the animation
     * starts as soon as it is decoded.
     */
    private void loadGif() {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(new File(mediaPath))).setAutoPlayAnimations(true).setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

            }

        }).build();
        imageView.setController(controller);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; only the home arrow finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 leads to Utilidades.maybeRequestReview; other results are only
        // passed to super.
        if (requestCode == 1001) Utilidades.maybeRequestReview(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncHttpClient httpClient = ASyncHttpProvider.getInstance();
        // Cancels any pending download for this media id by its tag; the true argument lets a
        // running request be interrupted.
        httpClient.cancelRequestsByTAG("midia" + mediaId, true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the same screen name as ActivityVisualizarGif, so analytics does not split the two
        // views.
        Analytics.logScreen("Tela visualizar vídeo");
    }
}
