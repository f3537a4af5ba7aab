package melmelin.mensagens.cristas;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The favourites feed: a FragmentMidias whose "aba" is "favoritos", so it sends listaFavoritos.
 */
public class ActivityFavoritos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.favoritos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A restored fragment is reused; params are set again because they are not saved.
        FragmentMidias fragment = (FragmentMidias) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new FragmentMidias();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        fragment.params.put("aba", "favoritos");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
