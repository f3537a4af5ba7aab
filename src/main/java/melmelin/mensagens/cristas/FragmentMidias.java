/*
 * Pages media items from RetornarMidiasJson into AdapterMidias, shown as a staggered grid or a
 * single-column list, with pull-to-refresh, endless scrolling and tab switching. Request state
 * lives in params: every fetch adds the page, first-item offset and grid flag to it, and page and
 * firstItem track where the next fetch begins. fetchMidias handles all requests. Its callback goes
 * to handleFirstPage, handleRefresh or handleNextPage, depending on whether loadMidias,
 * reloadMidias or loadNextPage started it. LoadOnScrollMidias blocks paging until the first page
 * arrives and stops it after a short page. On error the empty layout appears, and its retry button
 * reruns the last loader.
 */
package melmelin.mensagens.cristas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FragmentMidias extends FragmentChangeableGridList {
    /**
     * Takes the grid setting when the fragment is constructed; onTabSelected reads it again on
     * each tab change.
     */
    public boolean isGrid=Confs.viewGrid;
    private LoadOnScrollMidias loadOnScroll;
    private ProgressBar loadingBar;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Button retryButton;
    private StaggeredGridLayoutManager layoutManager;
    public  Map params;
    private String idChave;
    private String nomeChave;
    /**
     * 0 before any page has arrived, 1 after the first page or a refresh, then raised by one for
     * each extra page.
     */
    private int page=0;
    /**
     * Offset returned with the first page or a refresh, and sent as primeiro on later fetches.
     * Next-page results do not change it.
     */
    private int firstItem=0;
    private String errorMessage="";
    private RetornarMidiasJson midiasLoader;
    /**
     * Starts on the "novo" tab. Subclasses overwrite aba after calling this constructor.
     */
    public FragmentMidias() {
        params = new HashMap<>();
        params.put("aba","novo");
    }

    /**
     * Replaces the list with the first page. Only after that does it enable scroll paging and
     * swipe-to-refresh, so neither can fire during the initial load. firstItem changes only when
     * the page has items. The host activity gets the count when it is an ActivityAbrirChave.
     */
    private void handleFirstPage(ArrayList items, int first) {
        adapter.clearItems();
        page=1;
        if(items.size()>0) {
            adapter.addAll(items);
            firstItem=first;
        }
        loadingBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if(getActivity() instanceof ActivityAbrirChave)
            ((ActivityAbrirChave)getActivity()).updateItemCount(items.size());
        loadOnScroll.enableLoading();
        swipeRefresh.setEnabled(true);
    }
    private interface OnMidiasLoaded{
        void onLoaded(ArrayList items,int firstItem);
    }
    /**
     * Like handleFirstPage, but it also stops the refresh spinner and clears LoadOnScrollMidias's
     * refreshing, blocked and end flags so paging can resume.
     */
    private void handleRefresh(ArrayList items, int first)
    {
        adapter.clearItems();
        if(items.size()>0) {
            adapter.addAll(items);
            firstItem=first;
        }
        swipeRefresh.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        page=1;
        loadOnScroll.resetState();
    }
    /**
     * Swipe handler. resetPaging marks the scroller as refreshing, which blocks onScrolled from
     * loading until handleRefresh resets it. page 0 requests the first page again, while firstItem
     * keeps its previous value.
     */
    private void reloadMidias()
    {
        page=0;
        loadOnScroll.resetPaging();
            // On the random tab, each refresh draws a new id_rand between 0 and 499.
            if(params.get("aba").equals("aleatorios")){
                Random rand = new Random();
                params.put("id_rand", Integer.valueOf(rand.nextInt(500)).toString());
            }
        if(params.get("aba").equals("favoritos")) {
            // Reads the favorites list again so that changes made since the last load are sent.
            params.put("listaFavoritos", Utilidades.getFavoritesDb().getFavoritesList());
        }
        fetchMidias(this::handleRefresh);
    }
    private void showLoadingRow()
    {
            loadOnScroll.addLoadingRow();
    }
    /**
     * Removes the null placeholder row first so that new items follow the real last item, then
     * re-enables scroll paging and counts the page.
     */
    private void handleNextPage(ArrayList items,int first )
    {
            // Removes the null item appended by showLoadingRow.
            adapter.removeLastItem();
            loadingBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
             loadOnScroll.enableLoading();
        page++;
        if(items.size()>0) {
            adapter.addAll(items);
        }
        // A page shorter than Confs.pageSize ends paging and adds bottom padding after the last
        // item. For example, with pageSize 20, a reply of 12 items marks the end.
        if(items.size()<Confs.pageSize)
        {
            loadOnScroll.markEndReached();
                recyclerView.addItemDecoration(new PaddingDecorationLastItemRecyclerView());
        }
        else if(items.size()<=0) {
            recyclerView.addItemDecoration(new PaddingDecorationLastItemRecyclerView());
            loadOnScroll.markEndReached();
        }
    }
    private void loadNextPage()
    {
        // Blocks paging before the fetch so further scroll events cannot start a second request.
        // The placeholder is posted so the adapter changes outside the scroll callback that called
        // this method.
        loadOnScroll.disableLoading();
        recyclerView.post(this::showLoadingRow);
        fetchMidias(this::handleNextPage);
    }
    /**
     * Reruns the most recent loader with the params it was built with; does nothing if no fetch
     * has started yet.
     */
    private void onRetryClick(View view) {
        if(midiasLoader!=null)
        {
            loadingBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            midiasLoader.loadMidias();
        }
    }
    /**
     * Full reload for the current tab. It shows the spinner, sets the span count to 2 or 1, resets
     * both counters, and adds idChave and nomeChave only when the launching intent supplied them.
     */
    private void loadMidias()
    {
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        layoutManager.setSpanCount(isGrid?2:1);
        page=0;
        firstItem=0;
        if(!idChave.equals(""))
            params.put("idChave",idChave);
        if(!nomeChave.equals(""))
            params.put("nomeChave",nomeChave);

        if(params.get("aba").equals("favoritos")) {
            params.put("listaFavoritos", Utilidades.getFavoritesDb().getFavoritesList());
        }
        fetchMidias(this::handleFirstPage);
    }
    /**
     * Writes primeiro, pag and isGrid into the shared params, then builds a new loader on each
     * call. midiasLoader keeps the latest one for retry.
     */
    private void fetchMidias(final OnMidiasLoaded listener)
    {
        params.put("primeiro", Long.valueOf(firstItem).toString());
        params.put("pag",Long.valueOf(page).toString());
        params.put("isGrid",isGrid?"1":"0");
        midiasLoader=new RetornarMidiasJson(getActivity(),params);
        midiasLoader.setListener(new RetornarMidiasJson.OnCompleteEventListener() {
            @Override
            public void onComplete(ArrayList items, int firstItem) {
                if(listener!=null)
                    listener.onLoaded(items,firstItem);
            }
            @Override
            public void onError(String errorMessage) {
                // On error the spinner stops and the empty layout with the retry button replaces
                // the list; page and paging flags are left unchanged.
                swipeRefresh.setRefreshing(false);
                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                FragmentMidias.this.errorMessage=errorMessage;

            }
        });
        midiasLoader.loadMidias();
    }
    /**
     * Maps tab ids to aba values: tab_favoritos to "novo", tab_mais_compartilhados to
     * "mais_compartilhados", tab_aleatorios to "aleatorios" with a new id_rand. Any other id keeps
     * the current aba. In every case it then reapplies grid mode and layout type and reloads.
     */
    public void onTabSelected(int tabId) {

        isGrid=Confs.viewGrid;
        if(tabId==R.id.tab_favoritos)
        {
            params.put("aba","novo");
            Utilidades.resetScroll(recyclerView);
        }
        else if(tabId==R.id.tab_mais_compartilhados)
        {
            params.put("aba","mais_compartilhados");
            Utilidades.resetScroll(recyclerView);
        }
        else if(tabId==R.id.tab_aleatorios)
        {
            params.put("aba","aleatorios");
            Random rand = new Random();
            params.put("id_rand", Integer.valueOf(rand.nextInt(500)).toString());
            Utilidades.resetScroll(recyclerView);
        }
        adapter.setGridMode(isGrid);
        adapter.setLayoutType((String) params.get("aba"));
        loadMidias();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views already exist from onCreateView. The refresh listener is attached here, but
        // swiping stays disabled until handleFirstPage enables it.
        loadMidias();
        swipeRefresh.setOnRefreshListener(this::reloadMidias);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mensagens, container, false);
        // Missing extras become empty strings, so the equals checks in loadMidias never see null.
        idChave = getActivity().getIntent().getStringExtra("idChave")!=null?getActivity().getIntent().getStringExtra("idChave"):"";
        nomeChave = getActivity().getIntent().getStringExtra("nomeChave")!=null?getActivity().getIntent().getStringExtra("nomeChave"):"";
        recyclerView=view.findViewById(R.id.recyclerView);
        swipeRefresh=view.findViewById(R.id.swipeRefresh);
        loadingBar =view.findViewById(R.id.loadingBar);
        emptyLayout=view.findViewById(R.id.linear_empty);
        retryButton=view.findViewById(R.id.button_retry);
        layoutManager = new StaggeredGridLayoutManager(isGrid?2:1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setPadding(0,0,0, (int) Utilidades.dpToPx(200));
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        swipeRefresh.setEnabled(false);
        adapter=new AdapterMidias(layoutManager,idChave,getActivity());
        adapter.setGridMode(isGrid);
        adapter.setLayoutType((String) params.get("aba"));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Must come after setLayoutManager, because the listener's constructor reads and casts the
        // recyclerView's layout manager.
        loadOnScroll= new LoadOnScrollMidias(recyclerView,adapter,this::loadNextPage);
        recyclerView.addOnScrollListener(loadOnScroll);
        // The spacing decoration is added only in grid mode; updateDecoration in the parent class
        // adds or removes it later.
        if(isGrid)
            recyclerView.addItemDecoration(gridDecoration);
        retryButton.setOnClickListener(this::onRetryClick);
        if(getActivity() instanceof ActivityHideAd){
            ActivityHideAd hideAd=(ActivityHideAd)getActivity();
            if(hideAd!=null)
            adapter.setAnuncioVisibilityListener(new AdapterMidias.OnAnuncioVisibilityChanged() {
                }
            );
        }
        return view;
    }
}
