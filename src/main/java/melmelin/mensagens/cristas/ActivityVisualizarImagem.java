/*
 * Shows a remote image from the urlImg extra in a TouchImageView loaded by Glide, with category
 * chips, WhatsApp, gallery and general share buttons, a favorite toggle and an optional banner ad.
 * Tapping the image toggles the button bar through the buttonsVisible flag, and both banner
 * callbacks show the bar once the ad result is known. Sharing goes through
 * Utilidades.shareRemoteImage with the image URL, the media text and the id. onDestroy clears the
 * drawable from the image view.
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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.chip.ChipGroup;

public class ActivityVisualizarImagem extends AppCompatActivity {
    private TouchImageView imageView;
    private LinearLayout buttonsLayout;
    /**
     * Tracks whether the bar is shown; it starts true and is only updated by the tap listener.
     */
    private boolean buttonsVisible = true;
    private ImageButton shareWhatsappButton;
    private ImageButton saveGalleryButton;
    private ImageButton shareGeneralButton;
    private ImageButton favoriteButton;
    private ChipGroup hashTagGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_imagem);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView = findViewById(R.id.photoView);
        String urlImg = getIntent().getStringExtra("urlImg");
        // Glide is given the application context, so the load is tied to the app, not to this
        // activity.
        Glide.with(getApplicationContext()).load(urlImg).into(imageView);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buttonsLayout = findViewById(R.id.contButtonsDetailsMidia);
        hashTagGroup = findViewById(R.id.postHashTags);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the visible state a tap sets GONE, and the flag is then recomputed from the
                // view as false; the next tap restores VISIBLE.
                buttonsLayout.setVisibility(buttonsVisible ? View.GONE : View.VISIBLE);
                buttonsVisible = buttonsLayout.getVisibility() == View.VISIBLE;
            }
        });
        final int idMidia = getIntent().getIntExtra("idMidia", 0);
        // Reads the same urlImg extra again as a final for the share listeners.
        final String urlImagem = getIntent().getStringExtra("urlImg");
        final String textoMidia = getIntent().getStringExtra("textoMidia");
        // Builds hashtag chips from the parcelable list in the chaves extra into hashTagGroup.
        AdapterMidias.addCategoryChips(this, getIntent().getParcelableArrayListExtra("chaves"), hashTagGroup, false);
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
                // Passes the URL, text, id and a mode number; the gallery and general buttons
                // below differ only in the mode and the analytics label.
                Utilidades.shareRemoteImage(urlImagem, textoMidia, idMidia,0, ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou", "botao_share", "whatsapp_direto");
            }
        });
        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.shareRemoteImage(urlImagem, textoMidia, idMidia,3, ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou", "botao_share", "galeria");
            }
        });
        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.shareRemoteImage(urlImagem, textoMidia, idMidia,4, ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou", "botao_share", "geral_direto");
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored favorite state is read on each click; adding also shows a toast,
                // removing does not.
                if (Utilidades.getFavoritesDb().isFavorite(idMidia)) {
                    Utilidades.getFavoritesDb().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logAction("favoritos", "desfavoritou");
                } else {
                    Utilidades.getFavoritesDb().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarImagem.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logAction("favoritos", "favoritou");
                }
            }
        });
        // Sets the starting icon from the stored state so it matches what the first click will
        // toggle.
        if (Utilidades.getFavoritesDb().isFavorite(idMidia)) {
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }

        // Uses the image-viewer banner unit, not the GIF one; when banners are off, the bar is
        // shown at once.
        if (Confs.bannersEnabled) {
            LinearLayout adContainerView = findViewById(R.id.contAdView);
            AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_visualizar_imagens_adaptive));
            adContainerView.addView(adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = Anuncios.buildAdRequest();
            adView.setAdSize(Anuncios.getBannerSize(this));
            adView.loadAd(adRequest);
            // Both callbacks set the bar VISIBLE without touching buttonsVisible.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the drawable lets the view release the loaded bitmap when the activity is
        // destroyed.
        if (imageView != null) imageView.setImageDrawable(null);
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
        // Only request code 1001 reaches Utilidades.maybeRequestReview.
        if (requestCode == 1001) Utilidades.maybeRequestReview(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the image-viewer screen name on every resume, including returns from share screens.
        Analytics.logScreen("Tela visualizar imagem");
    }
}
