/*
 * Tests the feed's tabs and the grid/list button on ActivityPrincipal against the stub server's
 * media endpoint, using FeedTest's helpers for request parameters and item view types. selectTab
 * clicks a tab and waits until the recorded media requests reach a running total and the feed is
 * visible. firstPageRows asks the stub server directly for the random tab's first page with the
 * app's seed, so the app's item count can be compared with it. The layout choice is stored as the
 * boolean "geral"/"viewGrid" and carries over to a later startMain.
 */
package melmelin.mensagens.cristas;

import static melmelin.mensagens.cristas.FeedTest.MEDIA;
import static melmelin.mensagens.cristas.FeedTest.NEWEST_GRID;
import static melmelin.mensagens.cristas.FeedTest.feed;
import static melmelin.mensagens.cristas.FeedTest.param;
import static melmelin.mensagens.cristas.FeedTest.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import stubserver.StubServer;

/** The feed's tabs and the grid/list button. */
public class TabsTest extends AppTestBase {

    private static void selectTab(ActivityPrincipal main, int index, int requests) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).view.performClick();
        RecyclerView feed = feed(main);
        // requests is the running total since the last clearRequests, not a count for this call:
        // after a clear, the first switch waits for 1 and the second for 2.
        waitFor(() -> StubServer.requests(MEDIA).size() == requests && feed.getVisibility() == View.VISIBLE);
    }

    private static int spans(RecyclerView feed) {
        // Two spans means grid and one means list, as the assertions below use them.
        return ((StaggeredGridLayoutManager) feed.getLayoutManager()).getSpanCount();
    }

    /** Rows of the server's first aleatorios page for a seed, less its promotions (a first page leaves them out). */
    private static int firstPageRows(int seed) throws Exception {
        // Sends the same form-encoded POST the app sends (aba=aleatorios, pag=0 and the app's
        // id_rand), so the server returns the page the app received for that seed.
        HttpRequest page = HttpRequest.newBuilder(URI.create(StubServer.BASE_URL + MEDIA))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("aba=aleatorios&pag=0&id_rand=" + seed)).build();
        String body = HttpClient.newHttpClient().send(page, HttpResponse.BodyHandlers.ofString()).body();
        JSONArray midias = new JSONObject(body).getJSONArray("midias");
        int rows = 0;
        // Counts only entries whose tipo is not 4, so the total can be compared with the app's
        // item count.
        for (int i = 0; i < midias.length(); i++)
            if (midias.getJSONObject(i).getInt("tipo") != 4) rows++;
        return rows;
    }

    private static int icon(ActivityPrincipal main) {
        // The resource id the grid button's drawable was created from, which tells which icon is
        // showing.
        return shadowOf(((ImageView) main.findViewById(R.id.botaogril)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsReloadTheFeedForTheirAba() throws Exception {
        ActivityPrincipal main = startMain();
        RecyclerView feed = feed(main);
        StubServer.clearRequests();

        selectTab(main, 1, 1);
        // param(0, ...) reads the first request since the clear, which is the one this tab switch
        // sent.
        assertEquals("mais_compartilhados", param(0, "aba"));
        assertEquals("0", param(0, "pag"));
        // most shared first: ids 6, 14, 2, 12, 4, 11, 7, 17, 1, 13
        assertEquals(List.of(0, 0, 12, 0, 12, 12, 12, 12, 0, 9), types(feed));

        selectTab(main, 2, 2);
        assertEquals("aleatorios", param(1, "aba"));
        // The seed the app sent must lie in 0 to 499.
        int seed = Integer.parseInt(param(1, "id_rand"));
        assertTrue(seed >= 0 && seed < 500);
        // Kept to compare with the server's row count after the next tab switch.
        int random = feed.getAdapter().getItemCount();
        assertFalse(types(feed).contains(4));

        selectTab(main, 0, 3);
        assertEquals("novo", param(2, "aba"));
        assertEquals(NEWEST_GRID, types(feed));
        // The app shows as many items as the server's first random page has rows that are not type
        // 4, for the same seed.
        assertEquals(firstPageRows(seed), random);
    }

    @Test
    public void gridButtonSwitchesTheLayoutAndANewStartKeepsIt() {
        ActivityPrincipal main = startMain();
        RecyclerView feed = feed(main);
        // A fresh start is in grid mode: two spans and the grid icon.
        assertEquals(2, spans(feed));
        assertEquals(NEWEST_GRID, types(feed));
        assertEquals(R.drawable.ic_grid_on, icon(main));

        main.findViewById(R.id.botaogril).performClick();
        // The view types the newest tab shows in list mode.
        List<Integer> own = List.of(0, 1, 2, 13, 0, 9, 0, 1, 13);
        assertEquals(1, spans(feed));
        assertEquals(own, types(feed));
        // List mode has no item decoration; grid mode has one, as checked after switching back.
        assertEquals(0, feed.getItemDecorationCount());
        assertEquals(R.drawable.ic_view_list, icon(main));
        // The switch is written to the preference at once, so the next start reads false.
        assertFalse(Utilidades.getSharedBoolean("geral", "viewGrid"));
        // a tab reload keeps the list
        StubServer.clearRequests();
        selectTab(main, 1, 1);
        // A tab reload in list mode sends isGrid "0" and keeps one span.
        assertEquals("0", param(0, "isGrid"));
        assertEquals(1, spans(feed));

        // A second start reads the stored preference and opens in list mode with the list icon.
        ActivityPrincipal again = startMain();
        RecyclerView feed2 = feed(again);
        assertEquals(1, spans(feed2));
        assertEquals(own, types(feed2));
        assertEquals(R.drawable.ic_view_list, icon(again));

        again.findViewById(R.id.botaogril).performClick();
        assertEquals(2, spans(feed2));
        assertEquals(NEWEST_GRID, types(feed2));
        assertEquals(1, feed2.getItemDecorationCount());
        // Switching back stores true, restores two spans and adds the single decoration again.
        assertTrue(Utilidades.getSharedBoolean("geral", "viewGrid"));
    }
}
