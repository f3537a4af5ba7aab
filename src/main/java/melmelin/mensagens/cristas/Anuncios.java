/*
 * Manages the app's ads. Once the Mobile Ads SDK finishes initializing, it loads one interstitial,
 * up to five native ads and five banner views into static caches that screens draw from. Requests
 * built here go through buildAdRequest, which adds the npa extra chosen from the consent state.
 * showInterstitial enforces a remote-configured gap in minutes between interstitials, using a
 * timestamp kept in shared preferences, and reloads a fresh ad after each show or failure. All
 * state is static, so it is shared across screens for the life of the process.
 */
package melmelin.mensagens.cristas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.Arrays;

public class Anuncios {
    private static boolean personalizedAds;
    private static RewardedAd rewardedAd = null;
    /**
     * Null while a load is in flight or after a failed load; showInterstitial treats null as
     * nothing to show.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Cache of loaded native ads, filled by the loadNativeAds callback and exposed through
     * getNativeAds.
     */
    private static final ArrayList nativeAds = new ArrayList();
    /**
     * Queue of banner views, refilled to five by preloadBannerViews and consumed from the front by
     * pollBannerView.
     */
    private static final ArrayList bannerViews = new ArrayList();
    /**
     * Read lazily from remote config by getNativeAdCount and then cached. Because it is public, it
     * can be set back to null to force a re-read.
     */
    public static Long nativeAdCount;
    public static Long bannerCount;

    /**
     * Called once Mobile Ads initialization completes, before the ad caches start loading.
     */
    public interface OnAnunciosCompleted {
        void onCompleted();
    }

    /**
     * Receives true only when an interstitial was shown and then dismissed.
     */
    public interface OnIntersticialCompleted {
        void onResult(boolean result);
    }

    public interface OnBannerResult {

    }

    public interface OnRewardedResult {

    }

    public Anuncios(Context ctx, OnAnunciosCompleted listener) {

        // With ads disabled, nothing is initialized and the listener is never called.
        if (Confs.adsEnabled) {
            // Devices listed as test devices receive test ads.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("AAA475484727165E30313980132C992A","B9CB9292FBCAEF70D06ED6D2C39ABACA","1432621AA56699C016186F99C2F33623","CD771BD684461E97DEF029456E4CF419"))
                    .build());

            MobileAds.initialize(ctx,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(final InitializationStatus status) {
                            // The listener runs before any loading starts, so it does not wait for
                            // an ad.
                            if (listener != null) {
                                listener.onCompleted();
                            }

                            reloadInterstitial();

                            loadNativeAds();
                            preloadBannerViews();
                        }
                    });
        }
    }

    /**
     * Used by the load callbacks to publish the loaded ad, or null after a failure.
     */
    static void setInterstitialAd(InterstitialAd value) {
        interstitialAd = value;
    }

    /**
     * Called after initialization and after each interstitial is dismissed or fails to show.
     */
    static void reloadInterstitial() {
        loadInterstitial();
    }

    /**
     * personalizedAds only moves from false to true here. Once isRequestLocationInEeaOrUnknown() returns
     * false, or setPersonalizedAds(true) has been called, every later request is personalized
     * until setPersonalizedAds(false).
     */
    public static AdRequest buildAdRequest() {
        personalizedAds = !ConsentInformation.getInstance(Utilidades.getAppContext()).isRequestLocationInEeaOrUnknown() || personalizedAds;

        AdRequest.Builder builder = new AdRequest.Builder();

        // Request a non-personalized ads, unless the user has granted you permission
        // for personalization according to the EU User Consent Policy.
        Bundle extras = personalizedAds ? createPersonalizedExtras() : createNonPersonalizedExtras();
        // The extras go to the AdMob adapter: npa=1 asks for non-personalized ads and npa=0 for
        // personalized ones.
        return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    public static boolean showInterstitial(final Activity activity, final OnIntersticialCompleted listener) {
        if (Confs.adsEnabled) {
            if (interstitialAd != null) {

                //Verificar quando foi o último anuncio exibido, existe uma regra pra isso
                final long minutesAd = Utilidades.getRemoteConfig().getLong("minutos_exibir_anuncios");

                final long ultAnuncio = getLastInterstitialTime();

                // Skips when a previous show is recorded and too few whole minutes have passed.
                // For example, with a 3-minute gap and the last show 2 minutes ago, it returns
                // false. A zero timestamp means never shown, so the first interstitial is not
                // blocked by the gap.
                if ((getMinutesSinceInterstitial() < minutesAd) && ultAnuncio != 0) {
                    if (listener != null) {
                        listener.onResult(false);
                    }

                    return false;
                } else {
                    // The callback is set before show() so that display, dismissal and failure are
                    // all observed.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                            // A used ad cannot be shown again, so a new one is requested on
                            // dismissal and also on failure.
                            reloadInterstitial();

                            if (listener != null) {
                                listener.onResult(true);
                            }
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);

                            reloadInterstitial();

                            if (listener != null) {
                                listener.onResult(false);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // The timestamp is taken when the ad appears, so the gap counts from
                            // display time.
                            recordInterstitialShown();
                        }

                    });
                    interstitialAd.show(activity);


                    // Returns true as soon as show() is called; the listener's result arrives
                    // later from the callback.
                    return true;
                }
            } else {
                if (listener != null) {
                    listener.onResult(false);
                }

                return false;
            }
        } else {
            if (listener != null)
                listener.onResult(false);

            return false;
        }
    }

    public static AdSize getBannerSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidthPixels = widthPixels;

        // Converts the pixel width to dp; for example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int)(adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Takes the oldest preloaded banner off the front of the queue. The queue must not be empty,
     * or get(0) throws, and nothing here refills it.
     */
    public static AdView pollBannerView() {
        ArrayList bannerViews = getBannerViews();
        Object adView = bannerViews.get(0);
        bannerViews.remove(0);
        return (AdView)adView;
    }

    /**
     * Returns the live queue itself, so removals by callers shrink what preloadBannerViews will
     * top up.
     */
    public static ArrayList getBannerViews() {
        return bannerViews;
    }


    public static AdView createBannerView() {
        // Sized to Utilidades.screenWidthDp and using the banner_alert_id unit, unlike the
        // preloaded banners.
        AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(Utilidades.getAppContext(), (int) Utilidades.screenWidthDp);
        AdView adView = new AdView(Utilidades.getAppContext());
        adView.setAdUnitId(Utilidades.getAppContext().getString(R.string.banner_alert_id));
        adView.setAdSize(adSize);

        AdRequest adRequest = buildAdRequest();
        // Loading starts at once, and the view is returned without being added to the banner
        // queue.
        adView.loadAd(adRequest);
        return adView;
    }

    public static void recordInterstitialShown() {
        // Stored in shared preferences so the gap holds across app restarts.
        Utilidades.setSharedLong("Anuncios", "ultExibIntersticial", System.currentTimeMillis());
    }

    public static long getLastInterstitialTime() {
        return Utilidades.getSharedLong("Anuncios", "ultExibIntersticial");
    }

    public static long getMinutesSinceInterstitial() {
        long lastInterstitialTime = Utilidades.getSharedLong("Anuncios", "ultExibIntersticial");
        long minutes = 0;

        // With no stored time, the result stays 0. For example, a show 330000 ms ago gives 330000
        // / 60000 = 5 minutes, truncated down.
        if (lastInterstitialTime > 0)
            minutes = (System.currentTimeMillis() - lastInterstitialTime) / 60000;

        return minutes;
    }

    /**
     * Returns the live cache, not a copy, so callers that remove ads from it change how many
     * loadNativeAds will request.
     */
    public static ArrayList getNativeAds() {
        return nativeAds;
    }

    public static void setPersonalizedAds(boolean isPersonalized) {
        personalizedAds = isPersonalized;
    }


    private static Bundle createNonPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private static Bundle createPersonalizedExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "0");
        return extras;
    }

    public static void preloadBannerViews() {
        ArrayList bannerViews = Anuncios.getBannerViews();

        // A view is added as soon as its load starts, whether or not the load succeeds, so the
        // loop always stops at five.
        while (bannerViews.size() < 5) {
            AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(Utilidades.getAppContext(), (int) Utilidades.screenWidthDp);
            AdView adView = new AdView(Utilidades.getAppContext());
            // Preloaded banners use the banner_id unit.
            adView.setAdUnitId(Utilidades.getAppContext().getString(R.string.banner_id));
            adView.setAdSize(adSize);

            AdRequest adRequest = Anuncios.buildAdRequest();
            adView.loadAd(adRequest);
            bannerViews.add(adView);
        }
    }

    private static void addNativeAd(NativeAd nativeAd) {
        getNativeAds().add(nativeAd);
    }

    public static void loadNativeAds() {
        ArrayList nativeAds = getNativeAds();
        // The cache is full at five, so only the shortfall is requested; two cached ads lead to a
        // request for three.
        if (nativeAds.size() >= 5) {
            return;
        }

        final int adCount = 5 - nativeAds.size();
        final AdLoader.Builder builder = new AdLoader.Builder(Utilidades.getAppContext(), Utilidades.getAppContext().getString(R.string.native_id))
                .forNativeAd(ad -> addNativeAd(ad));

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());


        // Load the Native ads.
        builder.build().loadAds(buildAdRequest(), adCount);

    }

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered with the NativeAdView before being filled, so the SDK
        // knows which view shows which asset.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets missing from the ad hide their views. Price and store are also hidden
        // when they are empty strings.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView())
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            if (nativeAd.getPrice().equals("")) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            if (nativeAd.getStore().equals("")) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    public static long getBannerCount() {
        // Read once from remote config and cached, so later remote changes are not picked up while
        // the field stays set.
        if (bannerCount == null) {

            bannerCount = Utilidades.getRemoteConfig().getLong("qtd_exib_banner_lista");
       }

        return bannerCount;
    }

    public static long getNativeAdCount() {
        // Cached after the first remote config read, in the same way as getBannerCount.
        if (nativeAdCount == null) {
            nativeAdCount = Utilidades.getRemoteConfig().getLong("qtd_exib_nativead_lista_novo");
        }

        return nativeAdCount;
    }

    private static void loadInterstitial() {

        AdRequest adRequest = buildAdRequest();

        // Clearing the field first makes showInterstitial report no ad until the new load
        // finishes.
        interstitialAd = null;


        InterstitialAd.load(Utilidades.getAppContext(), Utilidades.getAppContext().getResources().getString(R.string.interstitial_alert_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves no interstitial until the next call to
                        // reloadInterstitial.
                        setInterstitialAd(null);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd newInterstitialAd) {
                        super.onAdLoaded(newInterstitialAd);
                        // A successful load makes this the ad that showInterstitial will use.
                        setInterstitialAd(newInterstitialAd);
                    }
                });
    }

}
