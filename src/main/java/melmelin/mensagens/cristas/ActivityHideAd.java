package melmelin.mensagens.cristas;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

/**
 * Base of screens with their own banner: keeps that banner until the screen is destroyed and tops
 * up the pool of list banners that AdapterMidias takes from Anuncios.
 */
public class ActivityHideAd extends AppCompatActivity {

    private AdView bannerView;

    public void preloadBannerViews(AdView adView) {
        bannerView = adView;
        Anuncios.preloadBannerViews();
    }

    @Override
    protected void onDestroy() {
        if (bannerView != null)
            bannerView.destroy();
        super.onDestroy();
    }
}
