/*
 * Runs a live search. Every change to the query field cancels any request still in flight and
 * posts the current text to Confs.searchUrl. Each JSON array reply replaces the shared results
 * list, which is then handed to the SearchAdapter behind the list view. The click handler reads
 * the same list, so a row position maps straight to the item last loaded. Tapping a row goes
 * through the interstitial flow, then opens ActivityAbrirChave for that item and closes the search
 * screen.
 */
package melmelin.mensagens.cristas;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends AppCompatActivity {

    /**
     * Holds the rows currently shown. The adapter is built on this list and the click handler
     * indexes it by row position, so both must use this same instance.
     */
    SearchAdapter searchAdapter;
    ArrayList results=new ArrayList();

    //variaveis globais para o filtro
    private RequestHandle pendingRequest = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pesquisa);
        final ImageButton bt_back = findViewById(R.id.bt_back);
        bt_back.setOnClickListener(view -> finish());


        final EditText et_pesquisa = findViewById(R.id.et_pesquisa);

        et_pesquisa.requestFocus();


        et_pesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //remove a solicitação anterior enquanto ainda é digitada.
                if (pendingRequest != null) {
                    // Cancelling the older request keeps a slow reply for an earlier query from
                    // overwriting the results for the newer text.
                    pendingRequest.cancel(true);
                }



                RequestParams params = new RequestParams();
                params.put("hashSeg", "HASH_SEG_PLACEHOLDER");
                params.put("idioma", Confs.language);
                params.put("codePais", Confs.country);
                // The query is the whole field text, so clearing the field still sends a request
                // with an empty string.
                params.put("p", s.toString());

                params.put("versao", Confs.appVersion);
                params.put("apiVersion", Confs.sdkVersion);
                params.put("storyViewVersion", Confs.storyViewVersion);



                Log.i("text", s.toString());

                pendingRequest = ASyncHttpProvider.getClient().post(getApplicationContext(), Confs.searchUrl, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);

                        // Cleared before parsing so the reply replaces the previous results
                        // instead of adding to them.
                        results.clear();

                        if (response.length() > 0) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    // A missing id or nome raises JSONException, which ends the
                                    // loop. Items parsed before it stay in the list.
                                    JSONObject json_data = new JSONObject(response.get(i).toString());

                                    results.add(new ItemCategoria(json_data.getInt("id"), json_data.getString("nome"), 0));
                                }
                            } catch (JSONException e) {}
                        }

                        // Runs even after a parse failure, so the list shows whatever was parsed,
                        // or nothing for an empty array.
                        searchAdapter.setItems(results);

                    }
                });


            }

            @Override
            public void afterTextChanged(Editable s) { }
        });


        ListView lv_resultados = findViewById(R.id.lv_resultados);

        searchAdapter=new SearchAdapter(this, results);
        lv_resultados.setAdapter(searchAdapter);

        lv_resultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // Position i indexes results, the same list the adapter displays.
                final ItemCategoria item = ((ItemCategoria) results.get(i));

                // showInterstitial calls back with false when no ad is shown and with true after
                // one is dismissed. The flag is ignored, so both cases lead to navigation.
                Anuncios.showInterstitial(ActivitySearch.this, result -> {

                    Intent it = new Intent(ActivitySearch.this, ActivityAbrirChave.class);
                    // The id travels as a decimal string; for example, 42 becomes "42".
                    it.putExtra("idChave", Integer.valueOf(item.getId()).toString());
                    it.putExtra("nomeChave", item.getNome());
                    it.putExtra("isTexto", false);
                    startActivity(it);

                    // Finishing drops the search screen from the back stack, so going back from
                    // the opened item skips it.
                    finish();
                });

            }


        });

    }

}
