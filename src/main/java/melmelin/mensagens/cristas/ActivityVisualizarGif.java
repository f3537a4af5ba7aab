/*
 * Plays the media URL from the intent as a looping ExoPlayer video, with WhatsApp, gallery,
 * general share and favorite buttons and an optional banner ad. The button bar stays hidden until
 * the banner finishes loading or failing, or is shown at once when banners are off. After that,
 * the bar's visibility follows the player controller's visibility. On API above 23 the player is
 * built in onStart and released in onStop; on API 23 and below this happens in onResume and
 * onPause. releasePlayer copies the position into fields that initializePlayer seeks back to, and
 * onSaveInstanceState and onCreate carry those fields across activity recreation.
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

import androidx.annotation.NonNull;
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

@UnstableApi
public class ActivityVisualizarGif extends AppCompatActivity {
    private PlayerView playerView;
    private ExoPlayer player;
    /**
     * Last playback position in milliseconds and window index, filled by releasePlayer or the
     * saved state and consumed by the seekTo in initializePlayer; both start at 0.
     */
    private long playbackPosition;
    private int currentWindowIndex;
    private LinearLayout buttonsLayout;
    /**
     * Gate for every buttonsLayout change that follows the controller: it stays false until a
     * banner callback sets it, so the bar cannot appear before the ad result is known.
     */
    private boolean adLoadFinished = false;
    private ImageButton shareWhatsappButton;
    private ImageButton saveGalleryButton;
    private ImageButton shareGeneralButton;
    private ImageButton favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_gif);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerView = findViewById(R.id.playerVisualizarAudio);
        buttonsLayout = findViewById(R.id.contButtonsDetailsMidia);
        // Mirrors controller show and hide onto the button bar, but only once adLoadFinished is
        // true; without banners the flag stays false, so the bar set visible in the else branch
        // below is never hidden by the controller.
        playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (adLoadFinished) buttonsLayout.setVisibility(visibility);
            }
        });

        // On first launch there is no bundle and both fields keep 0, so playback starts at window
        // 0, position 0.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("PLAYBACK_POSITION", 0L);
            currentWindowIndex = savedInstanceState.getInt("CURRENT_WINDOW_INDEX", 0);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Captured as finals for the click listeners; initializePlayer reads the urlMidia extra
        // again on its own.
        final String urlVideo = getIntent().getStringExtra("urlMidia");
        // Falls back to 0 when the extra is missing, and that id is then used for sharing and
        // favorites alike.
        final int idMidia = getIntent().getIntExtra("idMidia", 0);
        shareWhatsappButton = findViewById(R.id.imageButtonShareWhatsapp);
        saveGalleryButton = findViewById(R.id.buttonSaveGaleria);
        shareGeneralButton = findViewById(R.id.buttonShareGeral);
        favoriteButton = findViewById(R.id.buttonFavorito);

        // When the remote flag button_share_novo is false the icon is replaced with
        // ic_share_geral; when it is true the layout's own icon stays.
        if (!Utilidades.getRemoteConfig().getBoolean("button_share_novo")) {
            shareGeneralButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_geral));
        }
        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three share buttons differ only in the int mode passed to
                // Utilidades.shareGifVideo and in the analytics label.
                Utilidades.shareGifVideo(urlVideo, idMidia, 0, ActivityVisualizarGif.this);
                Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");
            }
        });
        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.shareGifVideo(urlVideo, idMidia, 3, ActivityVisualizarGif.this);
                Analytics.logEvent("compartilhou", "botao_share", "galeria");
            }
        });
        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.shareGifVideo(urlVideo, idMidia, 4, ActivityVisualizarGif.this);
                Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state is read on every click instead of being cached, so the toggle
                // and its icon follow the database at click time; only adding shows a toast.
                if (Utilidades.getFavoritesDb().isFavorite(idMidia)) {
                    Utilidades.getFavoritesDb().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logAction("favoritos", "desfavoritou");
                } else {
                    Utilidades.getFavoritesDb().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarGif.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logAction("favoritos", "favoritou");
                }
            }
        });
        // Sets the starting icon from the stored favorite state, matching what the click toggle
        // would show.
        if (Utilidades.getFavoritesDb().isFavorite(idMidia)) {
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }

        if (Confs.bannersEnabled) {
            LinearLayout adContainerView = findViewById(R.id.contAdView);
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_visualizar_gifs_adaptive));
            adContainerView.addView(adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = Anuncios.buildAdRequest();
            adView.setAdSize(Anuncios.getBannerSize(this));
            adView.loadAd(adRequest);
            // Both callbacks set adLoadFinished and show the bar, so a failed load releases the
            // buttons exactly like a successful one.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adLoadFinished = true;
                    buttonsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    buttonsLayout.setVisibility(View.VISIBLE);
                    adLoadFinished = true;
                }
            });
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each menu selection counts as handled; only the home
        // arrow finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 goes to Utilidades.maybeRequestReview. Other results are ignored
        // here.
        if (requestCode == 1001) Utilidades.maybeRequestReview(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The fields hold fresh values only after releasePlayer, so they are saved only while no
        // player exists. Otherwise the live player's own position and window are stored.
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
        // From API 24 on, an activity can stay visible while paused in multi-window mode, so the
        // player lives from onStart to onStop there.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below, this is the only place the player is built; on newer APIs the null
        // check builds it only if onStart did not.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
        Analytics.logScreen("Tela visualizar vídeo");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Builds a fresh player on every call and does not release the previous one, so each call must
     * follow releasePlayer; the lifecycle pairs above keep that order.
     */
    void initializePlayer() {
        // The media source factory comes from VideoCacheExoPlayer, so loading goes through that
        // shared source setup instead of the default one.
        player = new ExoPlayer.Builder(this).setMediaSourceFactory(VideoCacheExoPlayer.getMediaSourceFactory()).build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("urlMidia")));
        player.prepare();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // With the exibirAnuncio extra true, the player prepares but waits paused; when the extra
        // is absent it defaults to false and playback starts by itself.
        player.setPlayWhenReady(!getIntent().getBooleanExtra("exibirAnuncio", false));
        // Restores the saved spot: if the player was released at window 0, position 4200 ms, this
        // seeks to (0, 4200) before playback.
        player.seekTo(currentWindowIndex, playbackPosition);
        // A new player can change whether the controller shows, so once the ad result is known the
        // bar is synced to it: VISIBLE if the controller is fully shown, otherwise GONE.
        if (adLoadFinished) {
            buttonsLayout.setVisibility(playerView.isControllerFullyVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores position and window before release and then nulls the field; onSaveInstanceState and
     * the onResume check both rely on null meaning the fields are current.
     */
    private void releasePlayer() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindowIndex = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }
}
