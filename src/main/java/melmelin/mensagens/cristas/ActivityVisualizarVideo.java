package melmelin.mensagens.cristas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.p0_2;
import com.google.android.exoplayer2.ui.PlayerView;

import core.AnalyticsHelper;
import core.AppConfig;

/**
 * Screen that plays the "urlMidia" video and offers share, save and favorite buttons for the
 * "idMidia" item.
 */
public class ActivityVisualizarVideo extends f.d_2 {


    private PlayerView playerView;
    private com.google.android.exoplayer2.k_2  player;
    private ImageButton whatsappShareButton, gallerySaveButton, generalShareButton, favoriteButton;
    private LinearLayout detailsLayout;

    private boolean adLoaded = false;

    private long playbackPosition;
    private int currentWindowIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handed to ShareUtils; other results are ignored here.
        if (requestCode == 1001) {
            ShareUtils.handleActivityResult(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_video);
        D().w(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerView = findViewById(R.id.playerVisualizarAudio);
        detailsLayout = findViewById(R.id.contButtonsDetailsMidia);

        playerView.setControllerVisibilityListener(new com.google.android.exoplayer2.ui.c_2.e_2() {
            @Override
            public void d(int visibility) {
                // Until an ad callback sets adLoaded, the details bar ignores the player
                // controller. Without ads it stays visible throughout.
                if(adLoaded){
                    detailsLayout.setVisibility(visibility);
                }
            }
        });

        // Restored values let initializePlayer resume where it stopped. Both default to 0 on a
        // fresh start.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("PLAYBACK_POSITION", 0);
            currentWindowIndex = savedInstanceState.getInt("CURRENT_WINDOW_INDEX", 0);
        }

        /* Configura a toolbar. */
        D().t(false);
        D().r(true);

        // Captured by the click listeners below. A missing extra gives a null url and id 0.
        String url = getIntent().getStringExtra("urlMidia");
        int idMidia = getIntent().getIntExtra("idMidia", 0);

        whatsappShareButton = findViewById(R.id.imageButtonShareWhatsapp);
        gallerySaveButton = findViewById(R.id.buttonSaveGaleria);
        generalShareButton = findViewById(R.id.buttonShareGeral);
        favoriteButton = findViewById(R.id.buttonFavorito);

        if(!ShareUtils.getRemoteConfig().getBoolean("button_share_novo")){
            generalShareButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_geral));
        }

        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes a different mode value to the same shareMedia call.
                ShareUtils.shareMedia(url, idMidia, 0, ActivityVisualizarVideo.this);
                AnalyticsHelper.logEvent("compartilhou", "botao_share", "whatsapp_direto");
            }
        });

        gallerySaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.shareMedia(url, idMidia, 3, ActivityVisualizarVideo.this);
                AnalyticsHelper.logEvent("compartilhou", "botao_share", "galeria");
            }
        });

        generalShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.shareMedia(url, idMidia, 4, ActivityVisualizarVideo.this);
                AnalyticsHelper.logEvent("compartilhou", "botao_share", "geral_direto");
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ShareUtils.getFavorites().isFavorite(idMidia)) {
                    ShareUtils.getFavorites().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    AnalyticsHelper.logSimpleEvent("favoritos", "desfavoritou");
                } else {
                    ShareUtils.getFavorites().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarVideo.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    AnalyticsHelper.logSimpleEvent("favoritos", "favoritou");
                }
            }
        });

        // The initial icon must match the stored state, because the listener above only swaps it
        // on click.
        if(ShareUtils.getFavorites().isFavorite(idMidia)) {
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }

        if(AppConfig.showAds) {
            LinearLayout container = findViewById(R.id.contAdView);
            final t7.h_2 adView = new t7.h_2(this);
            adView.setAdUnitId(getString(R.string.banner_visualizar_videos_adaptive));
            container.addView(adView);
            adView.setVisibility(View.VISIBLE);

            final t7.e_2 adRequest = AdUtils.buildAdRequest();

            adView.setAdSize(AdUtils.getAdSize(this));
            adView.b(adRequest);

            adView.setAdListener(new t7.b_2() {
                @Override
                public void o(t7.k_2 adValue) {
                    super.o(adValue);
                    // Both callbacks mark adLoaded and show the bar, so either one unlocks
                    // controller-driven visibility.
                    adLoaded = true;
                    detailsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void p() {
                    super.p();
                    detailsLayout.setVisibility(View.VISIBLE);
                    adLoaded = true;
                }
            });
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Verifica se o id é o d botão up navigation.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When c_2.a is at most 23, the player lives from onResume to onPause; otherwise it lives
        // from onStart to onStop.
        if (com.google.android.exoplayer2.util.c_2.a <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check rebuilds a player that onStart did not leave in place.
        if (com.google.android.exoplayer2.util.c_2.a <= 23 || player == null) {
            initializePlayer();
        }

        AnalyticsHelper.logScreen("Tela visualizar vídeo");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fields hold a current position only after releasePlayer has run. For that reason
        // they are written only while player is null.
        if (player == null) {
            outState.putLong("PLAYBACK_POSITION", playbackPosition);
            outState.putInt("CURRENT_WINDOW_INDEX", currentWindowIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (com.google.android.exoplayer2.util.c_2.a > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (com.google.android.exoplayer2.util.c_2.a > 23) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Keep these before the release so the next initializePlayer can resume from them.
            playbackPosition = player.X();
            currentWindowIndex = player.v();
            player.a();
            // Nulling marks the player released, so a second call does nothing and
            // onSaveInstanceState writes the stored fields.
            player = null;
        }
    }

    void initializePlayer() {
        player = new com.google.android.exoplayer2.k_2.b_2(this)
                .o(PlayerFactory.create()).g();

        playerView.setPlayer(player);

        player.k(p0_2.e(getIntent().getStringExtra("urlMidia")));
        player.e();
        player.I(2);
        // The argument is true unless the intent sets "exibirAnuncio", which defaults to false.
        player.y(!this.getIntent().getBooleanExtra("exibirAnuncio", false));
        player.i(currentWindowIndex, playbackPosition);

        if(adLoaded) {
            // Re-syncs the bar with the controller for a player rebuilt after the ad callback
            // fired.
            detailsLayout.setVisibility(playerView.v() == true ? View.VISIBLE : View.GONE);
        }
    }

}
