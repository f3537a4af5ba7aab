/*
 * Shows posts as pages of a ViewPager2, starting with the Midia passed in the intent under "media"
 * and appending more as the user nears the end. fetchPosts builds a ReturnPostsSwipeJson loader
 * from requestParams, including the ids already shown. Its callback records new ids in loadedIds,
 * swaps the adapter's loading item for the batch, adds ads and clears the loading flag. Setting
 * that flag before each fetch stops a second request from starting while one is pending. The
 * lifecycle methods pause, resume and stop the adapter's players and, when banners are enabled,
 * run a banner ad.
 */
package melmelin.mensagens.cristas.swipeposts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import melmelin.mensagens.cristas.ASyncHttpProvider;
import melmelin.mensagens.cristas.Anuncios;
import melmelin.mensagens.cristas.Confs;
import melmelin.mensagens.cristas.ItemCategoria;
import melmelin.mensagens.cristas.Midia;
import melmelin.mensagens.cristas.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@UnstableApi
public class ActivitySwipePosts extends AppCompatActivity {

    private ViewPager2 viewPager;
    private Midia initialMedia;
    private AdapterSwipePosts adapter;

    /** The banner made in onCreate while ads are on; destroyed with the activity. */
    private AdView adView;

    /**
     * Parameters shared by every fetch: idChave is set once in onCreate, and loadedPosts is
     * overwritten before each request.
     */
    public Map requestParams = new HashMap();

    private ReturnPostsSwipeJson postsLoader;

    /**
     * True from the moment a loading item is added until a batch arrives. While it is set,
     * onPageSelected starts no fetch.
     */
    boolean loading = false;

    /**
     * Ids of every Midia already in the pager, kept free of duplicates by the contains check
     * before each add.
     */
    private ArrayList loadedIds = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_posts);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initialMedia = (Midia) getIntent().getSerializableExtra("media");

        // idChave is the id of the first list element, which must be an ItemCategoria or the cast
        // throws. With an empty list no idChave is sent.
        if(initialMedia.getList().size()>0) requestParams.put("idChave",((ItemCategoria) initialMedia.getList().get(0)).getId()+"");

        viewPager = findViewById(R.id.view_pager2);

        adapter = new AdapterSwipePosts(this);

        viewPager.setAdapter(adapter);
        // The initial media's id enters loadedIds before the first fetch, so it is listed in the
        // first loadedPosts value.
        loadedIds.add(initialMedia.getId());

        adapter.appendItems(new ArrayList<Midia>(Arrays.asList(initialMedia)));

        // Adds a loading item after the initial page and starts the first fetch before any page
        // change.
        loadInitialPosts();

        findViewById(R.id.backButton).setOnClickListener(this::onBackClick);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Loads more when the selected page is one of the last two. For example, with 5
                // items a fetch starts on reaching position 3 or 4, unless one is already running.
                if(position >= (adapter.getItems().size()-2) && !loading){

                    //avisa carregando
                    Log.d("adaaa_", "must load");
                    adapter.addLoadingItem();
                    loading=true;

                    fetchPosts(this::addLoadedMedia);

                }

            }

            // Inside the callback, this::addLoadedMedia refers to this copy, which repeats the
            // activity's own addLoadedMedia step for step.
            private void addLoadedMedia(ArrayList midias, int primeiro) {
                for(Midia m : (ArrayList<Midia>) midias){
                    if(!loadedIds.contains(m.getId())){
                        loadedIds.add(m.getId());
                    }
                }
                if(midias.size()>0) {
                    adapter.replaceLoadingItem(midias);
                    adapter.addAds();
                }

                loading = false;
            }
        });


        findViewById(R.id.retryButton).setOnClickListener(this::onRetryClick);

        if(Confs.bannersEnabled){
            LinearLayout adContainer = this.findViewById(R.id.ad_container);
            AdView adView = new AdView(this);
            this.adView = adView;
            adView.setAdUnitId(getString(R.string.banner_grande_loja));
            adContainer.addView(adView);
            AdRequest adRequest = Anuncios.buildAdRequest();
            AdSize adSize = Anuncios.getBannerSize(this);
            adView.setAdSize(adSize);
            adView.setVisibility(View.GONE);
            // Reserves the banner's pixel height in the container while the hidden AdView loads.
            adContainer.getLayoutParams().height = adSize.getHeightInPixels(this);

            adView.loadAd(adRequest);
            // The listener's onAdLoaded() body switches the container to wrap_content and shows the banner.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRetryClick(View v){
        // Retry reruns the last loader created by fetchPosts, so it reuses the loadedPosts value
        // built for that request. postsLoader is null only before the first fetch, and then
        // nothing happens.
        if(postsLoader!=null){
            findViewById(R.id.error_container).setVisibility(View.GONE);
            postsLoader.loadPosts();
        }
    }

    private void loadInitialPosts() {
        adapter.addLoadingItem();
        loading = true;
        fetchPosts(this::addLoadedMedia);
    }

    private void fetchPosts(OnMidiasLoaded callback) {
        // loadedPosts is the list's toString with its brackets cut off and spaces removed. For ids
        // 12, 7 and 30, "[12, 7, 30]" becomes "12,7,30".
        requestParams.put("loadedPosts",loadedIds.toString().substring(1,loadedIds.toString().length()-1).replaceAll(" ",""));
        // Each fetch creates a new loader and keeps it in postsLoader so the retry button can
        // rerun it.
        postsLoader = new ReturnPostsSwipeJson(this,requestParams);
        postsLoader.setListener(new ReturnPostsSwipeJson.OnCompleteEventListener() {
            @Override
            public void onPostsLoaded(ArrayList midias,int primeiro) {
                if(callback!=null) callback.onLoaded(midias,primeiro);
            }

            @Override
            public void onError(String mensagem) {
                // Shows the error panel whose retry button calls onRetryClick.
                findViewById(R.id.error_container).setVisibility(View.VISIBLE);
            }
        });
        postsLoader.loadPosts();
    }

    private void addLoadedMedia(ArrayList midias, int primeiro) {
        for(Midia m : (ArrayList<Midia>) midias){
            if(!loadedIds.contains(m.getId())){
                loadedIds.add(m.getId());
            }
        }
        // Only a non-empty batch replaces the loading item and triggers addAds. loading is cleared
        // in either case.
        if(midias.size()>0) {
            adapter.replaceLoadingItem(midias);
            adapter.addAds();
        }
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's players, destroys the banner if one was made, and cancels client
        // requests tagged swipe_activity, allowing running ones to be interrupted.
        adapter.stopAllPlayers();
        if (adView != null) adView.destroy();
        ASyncHttpProvider.getClient().cancelRequestsByTAG("swipe_activity",true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only the player of the current page. onResume resumes the player at the page
        // current at that time.
        adapter.pausePlayer(viewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resumePlayer(viewPager.getCurrentItem());
    }

    private interface OnMidiasLoaded{
        void onLoaded(ArrayList midias, int primeiro);
    }
}
