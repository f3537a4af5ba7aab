package melmelin.mensagens.cristas;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One category's feed. The hosted FragmentMidias reads "idChave" and "nomeChave" from this
 * intent; the name is the title. "isTexto" (chips of own-text rows) selects the "texto" layout.
 */
public class ActivityAbrirChave extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("nomeChave"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A restored fragment is reused; params are set again because they are not saved.
        FragmentMidias fragment = (FragmentMidias) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new FragmentMidias();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        if (getIntent().getBooleanExtra("isTexto", false))
            fragment.params.put("aba", "texto");
    }

    /**
     * Called with the size of the first page: an empty category says so under the title.
     */
    public void updateItemCount(int count) {
        getSupportActionBar().setSubtitle(count == 0 ? getString(R.string.chave_sem_itens) : null);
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
