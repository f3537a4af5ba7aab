/*
 * Shows a list of categories fetched from a server. Once the activity is created, it posts a form
 * request carrying language, country and version settings, builds header and data rows from the
 * JSON reply, and installs them in the inherited recyclerView. onCreateView binds the views and
 * runs before onActivityCreated, so the response handler and the click listener can rely on
 * recyclerView and loadingBar. Tapping a data row shows an interstitial; when it finishes,
 * ActivityAbrirChave opens with that row's id and name as extras.
 */
package melmelin.mensagens.cristas;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCategorias extends FragmentResetScroll {
    private SwipeRefreshLayout swipeRefresh;
    private final boolean showHeader=true;
    private final boolean showFooter=false;
    /**
     * Holds the rows in display order. It is cleared at the start of each load and passed to a new
     * adapter once the reply is parsed.
     */
    private final ArrayList items = new ArrayList<>();
    private AdapterCategorias adapter;
    private ProgressBar loadingBar;
    /**
     * Base values copied into every request; onActivityCreated sets it to an empty map before the
     * first load.
     */
    private Map params;
    /**
     * Sends the request asynchronously, and rows appear only from the success callback. No failure
     * callback is overridden here, so a failed request leaves the loading bar and list as they
     * were.
     */
    private void loadCategorias() {
        RequestParams requestParams=new RequestParams(params);
        requestParams.put("hashSeg","HASH_SEG_PLACEHOLDER");
        requestParams.put("idioma", Confs.language);
        requestParams.put("codePais",Confs.country);
        requestParams.put("versao",Confs.appVersion);
        requestParams.put("apiVersion",Confs.sdkVersion);
        requestParams.put("storyViewVersion",Confs.storyViewVersion);
        // Clears the list before posting, so rows from any earlier load are dropped rather than
        // duplicated.
        items.clear();
        ASyncHttpProvider.getClient().post(Utilidades.getAppContext(), Confs.keysUrl, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // When getActivity() yields null, the response is dropped and no rows are built.
                    if(getActivity()==null)
                        return;
                    // Both arrays must be present. A missing key throws JSONException, which the
                    // catch below absorbs, so the handler returns without showing any rows.
                    JSONArray destaques = response.getJSONArray("destaques");
                    JSONArray principais= response.getJSONArray("principais");
                    ItemCategoria itemCategoria;
                    JSONObject obj;
                    // Header rows have type 0 and id 0; data rows have type 1. For example, 2
                    // destaques and 3 principais give 7 rows, with headers at positions 0 and 3.
                    items.add(new ItemCategoria(0,getString(R.string.destaques),0));
                    for (int i = 0; i < destaques.length(); i++) {
                        obj = destaques.getJSONObject(i);
                        itemCategoria = new ItemCategoria(obj.getInt("id"),obj.getString("nome"),1);
                        items.add(itemCategoria);
                    }
                    items.add(new ItemCategoria(0,getString(R.string.categorias),0));
                    for (int i = 0; i < principais.length(); i++) {
                        obj = principais.getJSONObject(i);
                        itemCategoria = new ItemCategoria(obj.getInt("id"),obj.getString("nome"),1);
                        items.add(itemCategoria);
                    }
                    // The adapter field is replaced on each reply, and the click listener reads
                    // rows through this field, so taps resolve against the latest list.
                    adapter=new AdapterCategorias(items);
                    loadingBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                }
            }
        }).setTag(Utilidades.getAppContext().getClass().getName());
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // params must exist before loadCategorias builds its RequestParams from it.
        params= new HashMap<>();
        loadCategorias();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, final int position) {
                final ItemCategoria item=adapter.getItem(position);
                item.getId();
                // Only data rows open the key screen; taps on header rows (type 0) do nothing.
                if(item.getType()==1) {
                    Anuncios.showInterstitial(getActivity(), new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean ok) {
                            Intent intent = new Intent(getActivity(), ActivityAbrirChave.class);
                            // FragmentMidias reads these extras back with getStringExtra, so the
                            // numeric id travels as a String.
                            String idChave = Integer.valueOf(item.getId()).toString();
                            String nomeChave = item.getNome();
                            intent.putExtra("idChave", idChave);
                            intent.putExtra("nomeChave", nomeChave);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            }
            @Override public void onItemLongClick(View view, int position) {
            }
        }));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mensagens, container, false);
        recyclerView=view.findViewById(R.id.recyclerView);
        swipeRefresh=view.findViewById(R.id.swipeRefresh);
        loadingBar =view.findViewById(R.id.loadingBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // A 200dp bottom padding with clipToPadding off lets the last rows scroll up past the
        // padded area while content still draws inside it.
        recyclerView.setPadding(0,0,0,(int)Utilidades.dpToPx(200));
        recyclerView.setClipToPadding(false);
        // Pull-to-refresh stays off on this screen; the list loads only once per activity
        // creation.
        swipeRefresh.setEnabled(false);
        return view;
    }

}
