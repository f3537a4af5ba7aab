/*
 * Plays the video named by the "urlMidia" intent extra in a looping ExoPlayer, with a bar of
 * share, save and favorite buttons for the "idMidia" item. Lifecycle callbacks create and release
 * the player. The item index and position go into fields and the saved-state bundle, so a rebuilt
 * player seeks back to where playback stopped. An optional banner ad gates the details bar: the
 * controller listener drives the bar only after an ad callback sets adLoadFinished. Each favorite
 * tap reads and writes Utilidades' favorites store.
 */
package melmelin.mensagens.cristas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Opts the activity into Media3 APIs marked unstable, such as the controller visibility listener
 * used below.
 */
@UnstableApi
public class ActivityVisualizarVideo extends AppCompatActivity {


    private PlayerView playerView;
    private ExoPlayer  player;
    private ImageButton whatsappShareButton, gallerySaveButton, generalShareButton, favoriteButton;
    private LinearLayout detailsLayout;

    /**
     * Starts false and becomes true only in the banner's load or failure callback; it never resets
     * for the life of the activity.
     */
    private boolean adLoadFinished = false;

    /**
     * Filled from the bundle in onCreate or copied from the player in releasePlayer, then passed
     * to seekTo in initializePlayer; both start at 0, so a fresh launch plays the first item from
     * its start.
     */
    private long playbackPosition;
    private int currentWindowIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handed to Utilidades.maybeRequestReview; other results are ignored here.
        if (requestCode == 1001) {
            Utilidades.maybeRequestReview(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_video);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerView = findViewById(R.id.playerVisualizarAudio);
        detailsLayout = findViewById(R.id.contButtonsDetailsMidia);

        playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // Until an ad callback sets adLoadFinished, the details bar ignores the player
                // controller. Without ads it stays visible throughout.
                if(adLoadFinished){
                    detailsLayout.setVisibility(visibility);
                }
            }
        });

        // Null on a first launch; the keys match those written in onSaveInstanceState, and a
        // missing key falls back to 0.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("PLAYBACK_POSITION", 0);
            currentWindowIndex = savedInstanceState.getInt("CURRENT_WINDOW_INDEX", 0);
        }

        /* Configura a toolbar. */
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String url = getIntent().getStringExtra("urlMidia");
        // A missing extra gives 0, which is then used both as the favorites key and as the id
        // passed to shareVideo.
        int idMidia = getIntent().getIntExtra("idMidia", 0);

        whatsappShareButton = findViewById(R.id.imageButtonShareWhatsapp);
        gallerySaveButton = findViewById(R.id.buttonSaveGaleria);
        generalShareButton = findViewById(R.id.buttonShareGeral);
        favoriteButton = findViewById(R.id.buttonFavorito);

        // When the remote-config flag button_share_novo is false, the general share button gets
        // the ic_share_geral drawable instead of the one from the layout.
        if(!Utilidades.getRemoteConfig().getBoolean("button_share_novo")){
            generalShareButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_geral));
        }

        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes a different mode value to the same shareVideo call.
                Utilidades.shareVideo(url, idMidia, 0, ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");
            }
        });

        gallerySaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilidades.shareVideo(url, idMidia, 3, ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou", "botao_share", "galeria");
            }
        });

        generalShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilidades.shareVideo(url, idMidia, 4, ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is checked in the store on every tap rather than kept in a field, so
                // the icon always follows the stored state; the toast appears only when adding.
                if(Utilidades.getFavoritesDb().isFavorite(idMidia)) {
                    Utilidades.getFavoritesDb().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logAction("favoritos", "desfavoritou");
                } else {
                    Utilidades.getFavoritesDb().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarVideo.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logAction("favoritos", "favoritou");
                }
            }
        });

        // Sets the starting icon from the store so the button shows the right state before any
        // tap.
        if(Utilidades.getFavoritesDb().isFavorite(idMidia)) {
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }

        // The AdView is built in code, added to contAdView and sized by Anuncios.getBannerSize
        // before loading; until a callback runs, the details bar keeps its layout visibility.
        if(Confs.bannersEnabled) {
            LinearLayout container = findViewById(R.id.contAdView);
            final AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_visualizar_videos_adaptive));
            container.addView(adView);
            adView.setVisibility(View.VISIBLE);

            final AdRequest adRequest = Anuncios.buildAdRequest();

            adView.setAdSize(Anuncios.getBannerSize(this));
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Both callbacks mark adLoadFinished and show the bar, so either one unlocks
                    // controller-driven visibility.
                    adLoadFinished = true;
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    detailsLayout.setVisibility(View.VISIBLE);
                    adLoadFinished = true;
                }
            });
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for every item, so any menu selection counts as handled; only the home id
     * closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Verifica se o id é o d botão up navigation.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When Util.SDK_INT is at most 23, the player lives from onResume to onPause; otherwise it lives
        // from onStart to onStop.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 or lower onStart skips creation, so this builds the player; above 23 onStart
        // has usually built it already and the null check skips a second one, e.g. on API 30
        // player is non-null here after onStart.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }

        Analytics.logScreen("Tela visualizar vídeo");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fields hold a current position only after releasePlayer has run. For that reason
        // they are written only while player is null; a live player is read directly.
        if (player == null) {
            outState.putLong("PLAYBACK_POSITION", playbackPosition);
            outState.putInt("CURRENT_WINDOW_INDEX", currentWindowIndex);
        } else {
            outState.putLong("PLAYBACK_POSITION", player.getCurrentPosition());
            outState.putInt("CURRENT_WINDOW_INDEX", player.getCurrentWindowIndex());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player is built when the activity becomes visible rather than when it
        // gains focus.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        // The null check makes a repeated call, or one before any player exists, do nothing and
        // leave the stored position untouched; setting player to null is how onResume and
        // onSaveInstanceState tell that no player is live.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindowIndex = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

    void initializePlayer() {
        // A fresh player is built on each call, with its media source factory taken from
        // VideoCacheExoPlayer.
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(VideoCacheExoPlayer.getMediaSourceFactory()).build();

        playerView.setPlayer(player);

        // The URL is read from the intent again, so a rebuilt player always gets the same item.
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("urlMidia")));
        player.prepare();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Playback starts on its own only when the exibirAnuncio extra is false or absent; when
        // true the player is prepared but paused.
        player.setPlayWhenReady(!this.getIntent().getBooleanExtra("exibirAnuncio", false));
        // Restores the stored item and position; with both at 0 playback starts from the
        // beginning, and REPEAT_MODE_ALL then loops it.
        player.seekTo(currentWindowIndex, playbackPosition);

        // The listener fires only on changes, so after a rebuild the bar is synced once to whether
        // the controller is fully showing.
        if(adLoadFinished) {
            detailsLayout.setVisibility(playerView.isControllerFullyVisible() == true ? View.VISIBLE : View.GONE);
        }
    }

}
