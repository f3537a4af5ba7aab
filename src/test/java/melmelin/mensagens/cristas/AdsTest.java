package melmelin.mensagens.cristas;

import static melmelin.mensagens.cristas.FeedTest.feed;
import static melmelin.mensagens.cristas.FeedTest.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Ads with no ad network: the main banner, interstitials before screens and the feed's ad rows. */
@Config(shadows = AdsTest.RequestKeepingAdLoader.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdsTest extends AppTestBase {

    /** An interstitial that has loaded: shows are counted and the test plays the SDK's callbacks. */
    static class LoadedInterstitial extends InterstitialAd {
        FullScreenContentCallback callback;
        int shows;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }
    }

    /** Keeps the request the app hands the native ad loader. */
    @Implements(AdLoader.class)
    public static class RequestKeepingAdLoader {
        static AdRequest last;

        @Implementation
        protected void loadAds(AdRequest request, int count) {
            last = request;
        }
    }

    /** Reports a chosen last visible position, so the test decides what the feed has shown. */
    static class ShownUpTo extends StaggeredGridLayoutManager {
        int last;

        ShownUpTo() {
            super(1, VERTICAL);
        }

        @Override
        public int[] findLastVisibleItemPositions(int[] into) {
            return new int[] {last};
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        }
    }

    /** A feed of text rows with the app's scroll listener; scrolled to each given position in turn. */
    private static List<Integer> adRowsAfterShowing(int rows, boolean grid, int... positions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        ShownUpTo layout = new ShownUpTo();
        list.setLayoutManager(layout);
        AdapterMidias adapter = new AdapterMidias(layout, "", activity);
        adapter.setLayoutType("novo");
        adapter.setGridMode(grid);
        list.setAdapter(adapter);
        activity.setContentView(list);
        for (int i = 0; i < rows; i++)
            adapter.addItem(new Midia());
        LoadOnScrollMidias scroll = new LoadOnScrollMidias(list, adapter, null);
        for (int position : positions) {
            layout.last = position;
            scroll.onScrolled(list, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == 5 || adapter.getItemViewType(i) == 6)
                ads.add(i * 10 + adapter.getItemViewType(i));
        return ads;
    }

    private static int[] range(int from, int to) {
        int[] positions = new int[to - from + 1];
        for (int i = from; i <= to; i++)
            positions[i - from] = i;
        return positions;
    }

    private static ShadowActivity.IntentForResult openFavorites(ActivityPrincipal main) {
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_menu_favoritos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void mainBannerThatFailsKeepsItsReservedHeight() {
        ActivityPrincipal main = startMain();
        ViewGroup container = main.findViewById(R.id.adView);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        int reserved = Anuncios.getBannerSize(main).getHeightInPixels(main);
        assertTrue(reserved > 0);
        assertEquals(reserved, container.getLayoutParams().height);
        assertEquals(View.VISIBLE, container.getVisibility());
        // the feed's banner pool is topped up to five
        assertEquals(5, Anuncios.getBannerViews().size());
    }

    @Test
    public void nativeAdsAreAskedForWithoutPersonalisationUntilConsent() {
        startMain();
        waitFor(() -> RequestKeepingAdLoader.last != null);
        assertEquals("1", RequestKeepingAdLoader.last.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void withoutAnAdTheInterstitialGoesOnToTheScreen() {
        ActivityPrincipal main = startMain();
        ShadowActivity.IntentForResult opened = openFavorites(main);
        assertEquals(ActivityFavoritos.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1001, opened.requestCode);
    }

    @Test
    public void loadedInterstitialShowsOncePerIntervalAndTheScreenFollowsIt() {
        ActivityPrincipal main = startMain();
        Utilidades.setSharedLong("Anuncios", "ultExibIntersticial", 0);
        LoadedInterstitial ad = new LoadedInterstitial();
        Anuncios.setInterstitialAd(ad);
        assertNull(openFavorites(main));
        assertEquals(1, ad.shows);
        ad.callback.onAdShowedFullScreenContent();
        assertTrue(Anuncios.getLastInterstitialTime() > 0);
        ad.callback.onAdDismissedFullScreenContent();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityFavoritos.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1111, opened.requestCode);

        // shown less than minutos_exibir_anuncios (2) ago: no show, the screen opens at once
        LoadedInterstitial next = new LoadedInterstitial();
        Anuncios.setInterstitialAd(next);
        assertEquals(1001, openFavorites(main).requestCode);
        assertEquals(0, next.shows);

        // 3 minutes later it shows; failing to show goes on as not shown
        Utilidades.setSharedLong("Anuncios", "ultExibIntersticial", System.currentTimeMillis() - 3 * 60000);
        Anuncios.setInterstitialAd(next);
        assertNull(openFavorites(main));
        assertEquals(1, next.shows);
        next.callback.onAdFailedToShowFullScreenContent(null);
        assertEquals(1001, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Anuncios.setInterstitialAd(null);
    }

    @Test
    public void listFeedGetsABannerRowAfterItsFirstRows() {
        Utilidades.setSharedBoolean("geral", "viewGrid", false);
        try {
            RecyclerView feed = feed(startMain());
            int pool = Anuncios.getBannerViews().size();
            waitFor(() -> {
                feed.scrollBy(0, 150);
                return types(feed).contains(5);
            });
            // qtd_midias_exibir_primeiro_anuncio_lista_melmelin is 3: the row goes in at index 3
            assertEquals(3, types(feed).indexOf(5));
            assertFalse(types(feed).contains(6));
            waitFor(() -> {
                feed.scrollBy(0, 100);
                return feed.findViewHolderForAdapterPosition(3) != null;
            });
            ViewHolderMidiaAnuncio row = (ViewHolderMidiaAnuncio) feed.findViewHolderForAdapterPosition(3);
            assertTrue(row.layoutAnuncio.getChildAt(0) instanceof AdView);
            assertTrue(((StaggeredGridLayoutManager.LayoutParams) row.itemView.getLayoutParams()).isFullSpan());
            assertEquals(pool - 1, Anuncios.getBannerViews().size());
        } finally {
            Utilidades.setSharedBoolean("geral", "viewGrid", true);
        }
    }

    @Test
    public void adRowsGoWhereTheCountsSay() {
        Anuncios.preloadBannerViews();
        // list: first at position 1 (3 - 2), then every 9 new positions (qtd_posts 8); banners and
        // natives alternate two by two (qtd_exib_banner_lista, qtd_exib_nativead_lista_novo), native
        // rows only while the pool has ads; the row goes two below the position; entries as index*10+type
        Anuncios.getNativeAds().add(new NativeAdStub());
        Anuncios.getNativeAds().add(new NativeAdStub());
        assertEquals(List.of(35, 125, 216, 306, 395), adRowsAfterShowing(40, false, range(1, 37)));
        assertTrue(Anuncios.getNativeAds().isEmpty());
        // only a new furthest position counts: going back and forth adds nothing
        assertEquals(List.of(35), adRowsAfterShowing(40, false, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1));
        // too few rows below the position: none
        assertEquals(List.of(), adRowsAfterShowing(3, false, 1));
        // grid: six times as many rows before the first, the 18 rows of the feed's two pages are not enough
        assertEquals(List.of(185), adRowsAfterShowing(40, true, range(1, 16)));
        assertEquals(List.of(), adRowsAfterShowing(18, true, range(1, 17)));
        // no banner in the pool and no native ad: none
        Anuncios.getBannerViews().clear();
        assertEquals(List.of(), adRowsAfterShowing(40, false, range(1, 12)));
        Anuncios.preloadBannerViews();
    }

    static class NativeAdStub extends NativeAd {
        public String getHeadline() { return "Anúncio"; }
        public String getBody() { return null; }
        public String getCallToAction() { return null; }
        public Image getIcon() { return null; }
        public String getPrice() { return null; }
        public String getStore() { return null; }
        public Double getStarRating() { return null; }
        public String getAdvertiser() { return null; }
    }
}
