/*
 * Tests FragmentTemplates, opened through the bottom navigation, and the template cache its taps
 * fill. A tap on a template with no cached file shows a loading dialog, downloads the zip once and
 * stores it byte for byte as template_<id>.dq under the cache's templates folder. A tap once the
 * file exists sends no request and shows no dialog. Other tests cover a cancelled download, a size
 * too large for the space, and a failed download retried by the next tap. Each test deletes its
 * cached file first, so it starts with nothing cached.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The templates screen (hidden bottom-menu item) and the template download cache behind its taps. */
public class TemplatesTest extends AppTestBase {

    /** Opens FragmentTemplates through the bottom navigation's own listener; returns its list once loaded. */
    private static RecyclerView openTemplates() {
        // Starts the main screen, then selects the menu item by id, which runs the bottom
        // navigation's listener the same way a tap would.
        ActivityPrincipal main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_templates2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentTemplates") != null);
        Fragment templates = main.getSupportFragmentManager().findFragmentByTag("FragmentTemplates");
        assertTrue(templates instanceof FragmentTemplates);
        RecyclerView list = templates.getView().findViewById(R.id.recyclerView);
        // Waits for both rows and a bound holder at position 0, since tap reads that holder's
        // image.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static File cached(int id) {
        // For example, id 15 maps to template_15.dq in the templates folder under the app's cache
        // path.
        return new File(Utilidades.getCachePath() + "/templates/", "template_" + id + ".dq");
    }

    private static byte[] served(String name) throws Exception {
        // The bytes the stub server holds for a template, used to check that the cached file is an
        // exact copy.
        return Files.readAllBytes(StubServer.DATA.resolve("wc_templates").resolve(name));
    }

    private static void tap(RecyclerView list, int position) {
        ((ViewHolderMidiaGrid) list.findViewHolderForAdapterPosition(position)).imagem.performClick();
    }

    /** Idles a little so a request sent by mistake would have reached the server. */
    private static void settle() {
        // Polls through waitFor until 500 ms of wall-clock time have passed, rather than sleeping
        // the thread.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void templatesItemListsTemplatesAndATemplateDownloadsOnce() throws Exception {
        cached(15).delete();
        RecyclerView list = openTemplates();
        // Some media request since startup must have asked for aba=templates.
        assertTrue(StubServer.requests("retornar_midias.php").stream().anyMatch(r -> "templates".equals(r.params().get("aba"))));
        AdapterMidias adapter = (AdapterMidias) list.getAdapter();
        // templates 15 and 9; the short first page may still be asking for a next one behind a loading row
        waitFor(() -> adapter.getItemCount() == 2);
        // Once the count is 2 every row must be view type 12, so no extra loading row remains.
        for (int i = 0; i < adapter.getItemCount(); i++)
            assertEquals(12, adapter.getItemViewType(i));

        String path = "wc_templates/modelo_gif.zip";
        // Earlier requests for the zip are counted first, so the test measures only its own
        // download.
        int before = StubServer.requests(path).size();
        tap(list, 0);
        // The loading dialog closing marks the end of the download.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(served("modelo_gif.zip"), Files.readAllBytes(cached(15).toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before + 1, StubServer.requests(path).size());

        // The dialog object before the second tap; if that tap showed a new dialog, the latest one
        // would be a different object.
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(list, 0);
        settle();
        // With the file cached, the second tap adds no request for the zip.
        assertEquals(before + 1, StubServer.requests(path).size());
        assertSame(shown, ShadowDialog.getLatestDialog());   // no loading dialog either
    }

    @Test
    public void cancelledOrTooLargeDownloadClosesItsDialog() {
        cached(9).delete();
        RecyclerView list = openTemplates();
        tap(list, 1);   // template 9
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The swipe viewer's loader cancels every request of the shared client.
        ASyncHttpProvider.getInstance().cancelAllRequests(true);
        // The cancel must close the loading dialog rather than leave it open.
        waitFor(() -> !loading.isShowing());

        // A direct call with a declared size of 60,000,000 bytes must show the no-space toast and
        // leave no dialog showing.
        Utilidades.downloadTemplate((Activity) list.getContext(), 77, "modelo_cartao.zip", false, 60_000_000L, "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getContext().getString(R.string.sem_espaco_para_template), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadClosesItsDialogAndIsTriedAgain() throws Exception {
        cached(9).delete();
        RecyclerView list = openTemplates();
        String path = "wc_templates/modelo_cartao.zip";
        int before = StubServer.requests(path).size();
        // Makes only the next request for this zip fail.
        StubServer.failNext(path);
        tap(list, 1);   // template 9
        // Waits for both the failed request and the dialog closing, since the dialog may close
        // after the request is recorded.
        waitFor(() -> StubServer.requests(path).size() > before && !ShadowDialog.getLatestDialog().isShowing());
        // A failed download leaves no cached file, so the next tap downloads again.
        assertFalse(cached(9).exists());

        tap(list, 1);
        waitFor(() -> StubServer.requests(path).size() > before + 1 && !ShadowDialog.getLatestDialog().isShowing());
        // The second attempt stores the served zip unchanged.
        assertArrayEquals(served("modelo_cartao.zip"), Files.readAllBytes(cached(9).toPath()));
    }
}
