/*
 * Scroll listener for the media list with two jobs. It asks for the next page when the last item
 * comes into view, and it inserts ad rows as the user reaches new, lower positions. Three flags
 * gate paging (loadingBlocked, endReached, refreshing), and FragmentMidias toggles them through
 * the public methods. Ad slots depend on remote config counts, and adMode with elapsedCount
 * alternates banner and native ads.
 */
package melmelin.mensagens.cristas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

public class LoadOnScrollMidias extends RecyclerView.OnScrollListener {


    /**
     * Starts blocked, so nothing loads until the first page arrives and enableLoading is called.
     */
    private boolean loadingBlocked= true;
    private boolean endReached =false;
    private boolean refreshing = false;
    private long elapsedCount=0;
    private int adMode=1;
    /**
     * Counts new furthest positions since the last ad slot. It is set to -4 after each due slot
     * and to 0 by resetPaging.
     */
    private int itemCounter=-1;
    boolean hasWideWidth = Utilidades.screenWidth >= 300;
    boolean hasWideWidthDp = Utilidades.screenWidthDp >= 280;
    /**
     * Furthest last-visible position seen so far. maybeInsertAd runs only when this grows, so
     * scrolling back up never adds ads.
     */
    int maxPosition=0;
    int lastMaxPosition=0;
    ArrayList insertedPositions = new ArrayList<Integer>();
    public interface OnLoadMoreItens{
        void onLoadMore();
    }

    private final OnLoadMoreItens listener;
    private final RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    private final AdapterMidias adapter;


    public LoadOnScrollMidias(RecyclerView recyclerView,AdapterMidias adapter, OnLoadMoreItens listener) {
        this.recyclerView = recyclerView;
        // The cast requires the recyclerView to already have a StaggeredGridLayoutManager set.
        layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        this.adapter=adapter;
        this.listener =listener;
    }
/**
 * Example: with qtd_posts at 10, the frequency is 10 in list mode, 20 with the "texto" layout and
 * 60 in grid mode. An ad is due when itemCounter reaches frequency-3, or when position equals
 * firstAd-2. It is placed at position+2, and only if that index is below adapter.getItemCount(). A due slot
 * always resets itemCounter to -4.
 */
private void maybeInsertAd(final int position)
{
    if(!Utilidades.getRemoteConfig().getBoolean("anuncio_lista_ativo"))
        return;
    itemCounter++;
    final long adFrequency=Utilidades.getRemoteConfig().getLong("qtd_posts_exibir_anuncio_lista");
    long frequency=adFrequency*(adapter.isGridMode()?6:adapter.getLayoutType().equals("texto")?2:1);
    // For example, a config value of 5 puts the first slot at position 3 in list or text mode
    // (5-2) and at 28 in grid mode (30-2).
    long firstAd= Utilidades.getRemoteConfig().getLong("qtd_midias_exibir_primeiro_anuncio_lista_melmelin")*(adapter.isGridMode()?6:1);
    boolean pastFirstPosition=position>0;
    boolean showAd=(pastFirstPosition&itemCounter>=frequency-3)||position==(firstAd-3+1);
    boolean hasEnoughItems=position+3-1<adapter.getItemCount();
    showAd&=hasEnoughItems;
    if(!showAd)
        return;
    // A banner is possible only when banner counts are positive and screenWidth is at least 300;
    // native ads need screenWidthDp of at least 280.
    boolean canShowBanner = Anuncios.getBannerCount() > 0 & hasWideWidth & Anuncios.getBannerViews().size() > 0;
    boolean canShowNative = Anuncios.getNativeAdCount() > 0 & hasWideWidthDp & Anuncios.getNativeAds().size() > 0;
    // Banner takes the turn in mode 1, or whenever a native ad cannot be used; native takes it in
    // mode 0 or when no banner is possible. For example, with both kinds available, mode 0 gives
    // native and mode 1 gives banner.
    boolean bannerTurn = (adMode==1 || !hasWideWidthDp || Anuncios.getNativeAdCount() <= 0) & canShowBanner;
    boolean nativeTurn = canShowNative & (adMode==0 || !canShowBanner);
    showAd=(canShowBanner&!nativeTurn)||bannerTurn;
    if(nativeTurn)
    {
        Midia midia = new Midia();
        midia.setId(0);
        midia.setType(6);
        midia.computeScaledHeight(100.0F,100.0F);
        // Takes the first preloaded native ad and removes it from the pool, so each one is
        // inserted only once.
        midia.setNativeAd((NativeAd) Anuncios.getNativeAds().get(0));
        Anuncios.getNativeAds().remove(0);
        // Insertion is posted because adapter changes are not allowed inside the onScrolled
        // callback that leads here.
        recyclerView.post(()->insertMidia(position,3,midia));
        itemCounter=-4;
        advanceAdCounter();
    }
    else if(showAd)
    {
        final Midia midia=new Midia();
        midia.setId(0);
        midia.setType(5);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int index=position+3-1;
                adapter.insertItem(midia,index);
                insertedPositions.add(index);
            }
        });
        itemCounter=-4;
        advanceAdCounter();
    }
    else
    {
        // When no ad kind is available, the slot is skipped, but the counter still resets, so the
        // next check waits a full interval.
        itemCounter=-4;
    }
}
    private void insertMidia (final int position,int row, final Midia midia)
    {
        int index=position+row-1;
        adapter.insertItem(midia,index);
        insertedPositions.add(index);
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        // A staggered layout reports one last-visible position per span; maxOf keeps the furthest.
        int arr[] = layoutManager.findLastVisibleItemPositions(null);
        int lastVisibleItem = Utilidades.maxOf(arr);
        maxPosition=Math.max(lastVisibleItem,maxPosition);
        if(maxPosition!=lastMaxPosition)
        {
            lastMaxPosition=maxPosition;
            maybeInsertAd(maxPosition);
        }
        // True once the last visible index reaches the final item; loading then fires only if it
        // is not blocked, ended or refreshing.
        boolean lastItemVisible=lastVisibleItem+1>=totalItemCount;
        if(!endReached&!refreshing& !loadingBlocked &&lastItemVisible)
        {
            if (listener!=null)
            listener.onLoadMore();
        }
    }
    /**
     * Alternates ad kinds. After getBannerCount banners it switches to native if any exist, and
     * after getNativeAdCount natives it switches back if banners exist. For example, with 2
     * banners and 1 native, the order is banner, banner, native, banner.
     */
    public void advanceAdCounter() {
        elapsedCount++;
        if (adMode==1)
        {
            if (elapsedCount >= Anuncios.getBannerCount())
            {
                elapsedCount=0;
                if (Anuncios.getNativeAdCount() > 0)
                    adMode=0;
            }
        }
        else if (adMode==0)
        {
            if (elapsedCount >= Anuncios.getNativeAdCount())
            {
                elapsedCount=0;
                if (Anuncios.getBannerCount() > 0)
                    adMode = 1;
            }
        }

    }
    public void enableLoading() {
        loadingBlocked=false;
    }
    /**
     * Called after a refresh lands; clears all three paging flags so scrolling can load again.
     */
    public void resetState() {
        refreshing=false;
        loadingBlocked=false;
        endReached=false;
    }
    public void addLoadingRow() {
        adapter.addNullItem();
    }
    public void disableLoading() {
        loadingBlocked=true;
    }
    public void markEndReached() {
        endReached=true;
    }
    /**
     * Called on pull-to-refresh. It sets refreshing to block paging until resetState, and restarts
     * ad rotation and position tracking so ads are placed again from the top.
     */
    public void resetPaging() {
        refreshing=true;
        elapsedCount =0;
        adMode=1;
        itemCounter=0;
        maxPosition=0;
        lastMaxPosition=0;
    }
}
