package melmelin.mensagens.cristas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

public class SearchTest extends AppTestBase {

    private static ActivitySearch openSearch() {
        ActivityPrincipal main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), intent.getComponent().getClassName());
        return start(ActivitySearch.class, intent);
    }

    /** Waits for the answer to the last text sent. */
    private static void waitForAnswer(ActivitySearch search, String text, int count) {
        ListView results = search.findViewById(R.id.lv_resultados);
        waitFor(() -> {
            List<StubServer.Request> sent = StubServer.requests("pesquisa.php");
            return !sent.isEmpty() && sent.get(sent.size() - 1).params().get("p").equals(text) && results.getAdapter().getCount() == count;
        });
    }

    @Test
    public void typingListsMatchingCategoriesAndATapOpensIt() {
        ActivitySearch search = openSearch();
        EditText field = search.findViewById(R.id.et_pesquisa);
        // Typed a letter at a time as a user does: the screen's cancel of the previous request does not stop a
        // reply already on its way, so letters sent all at once may be answered out of order.
        field.append("p");
        waitForAnswer(search, "p", 2);   // Esperança, Paz
        field.append("a");
        waitForAnswer(search, "pa", 1);
        field.append("z");
        waitForAnswer(search, "paz", 1);

        ListView results = search.findViewById(R.id.lv_resultados);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Paz", ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
        results.performItemClick(row, 0, results.getAdapter().getItemId(0));

        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityAbrirChave.class.getName(), opened.getComponent().getClassName());
        assertEquals("10", opened.getStringExtra("idChave"));
        assertEquals("Paz", opened.getStringExtra("nomeChave"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void eachTextReplacesTheResultsAndAnEmptyFieldClearsThem() {
        ActivitySearch search = openSearch();
        EditText field = search.findViewById(R.id.et_pesquisa);
        field.setText("o"); // Amor, Gratidão, Oração, Bom dia, Boa noite, Salmos
        waitForAnswer(search, "o", 6);
        field.setText("boa");
        waitForAnswer(search, "boa", 1);
        field.setText("");
        waitForAnswer(search, "", 0);
        assertFalse(search.isFinishing());
        search.findViewById(R.id.bt_back).performClick();
        assertTrue(search.isFinishing());
    }
}
