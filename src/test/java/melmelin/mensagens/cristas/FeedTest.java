/*
 * Robolectric tests of the main feed against the stub server. They check the first page's row
 * types in grid mode, paging on scroll until a page comes back short, and pull-to-refresh
 * resetting paging to page 0. They also cover rebinding a grid cell to another media type and the
 * retry layout after a failed request. The helpers read adapter view types, fetch one parameter
 * from the n-th logged retornar_midias.php request, and scroll in 200-pixel steps while recording
 * each attached holder class. Tests that read requests by index clear the stub server's log first,
 * so index 0 is their own first load.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The main feed: first page, paging on scroll, pull-to-refresh and the retry layout. */
public class FeedTest extends AppTestBase {

    static final String MEDIA = "retornar_midias.php";
    /** View types of page 0 (ids 18..9) in grid mode: types 1, 2, 7, 8 and 13 become the grid cell 12; a first page leaves the promotion 10 out. */
    static final List<Integer> NEWEST_GRID = List.of(0, 12, 12, 12, 0, 9, 0, 12, 12);

    /**
     * Includes every position, ad and loading rows too, so the result can be compared whole
     * against NEWEST_GRID.
     */
    static List<Integer> types(RecyclerView feed) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++)
            types.add(feed.getAdapter().getItemViewType(i));
        return types;
    }

    static RecyclerView feed(Activity main) {
        return main.findViewById(R.id.recyclerView);
    }

    static String param(int request, String name) {
        // The index counts requests since the log was last cleared; an index past the end throws.
        return StubServer.requests(MEDIA).get(request).params().get(name);
    }

    /** Scrolls down until the feed has asked for as many pages as given, collecting the holders shown. */
    static void scrollUntilRequests(RecyclerView feed, int requests, Set<Class<?>> shown) {
        // scroll always returns true, so each waitFor poll scrolls one step and then checks the
        // request count.
        waitFor(() -> scroll(feed, 1, shown) && StubServer.requests(MEDIA).size() >= requests);
    }

    static boolean scroll(RecyclerView feed, int steps, Set<Class<?>> shown) {
        // The true result exists only so this can sit inside a waitFor condition; each step also
        // records the holder class of every attached child.
        for (int s = 0; s < steps; s++) {
            feed.scrollBy(0, 200);
            for (int i = 0; i < feed.getChildCount(); i++)
                shown.add(feed.getChildViewHolder(feed.getChildAt(i)).getClass());
        }
        return true;
    }

    static void pullToRefresh(Activity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        assertTrue(swipe.isEnabled());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the spinner on as a drag would before the listener fires, so a test can later check
        // that loading turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void firstPageShowsItsRowsAndScrollingPagesUntilAShortPage() throws Exception {
        StubServer.clearRequests();
        RecyclerView feed = feed(startMain());
        // Nine rows, ids 18 down to 9; the promotion is left out because this is the first page.
        assertEquals(NEWEST_GRID, types(feed));
        assertEquals("novo", param(0, "aba"));
        assertEquals("0", param(0, "pag"));

        Set<Class<?>> shown = new HashSet<>();
        scrollUntilRequests(feed, 2, shown);
        assertEquals("1", param(1, "pag"));
        // The next-page request carries page 1 and the newest id already shown, 18.
        assertEquals("18", param(1, "primeiro"));
        // 17 = the 9 rows of page 0 plus the 8 rows of page 1, once the loading row has been
        // replaced.
        waitFor(() -> feed.getAdapter().getItemCount() == 17);
        // page 1 (ids 8..1) follows page 0, and the loading row is gone
        assertEquals(List.of(12, 12, 0, 3, 12, 9, 12, 0), types(feed).subList(9, 17));
        // Forty more steps reach the bottom, so each holder class gets attached at least once.
        scroll(feed, 40, shown);
        assertTrue(shown.toString(), shown.containsAll(List.of(ViewHolderMidiaTexto.class, ViewHolderMidiaGrid.class,
                ViewHolderMidiaTextoProprio.class, ViewHolderMidiaAudio.class)));

        // the 8-row page was short: reaching the end again asks for nothing more
        Thread.sleep(300);
        // The sleep gives any background request time to be made, and idling the main looper runs
        // its callbacks, so a third request would show in the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StubServer.requests(MEDIA).size());
        assertFalse(types(feed).contains(-1));
    }

    @Test
    public void gridCellOfATemplateReboundToAGifShowsOnlyTheGifBadge() {
        RecyclerView feed = feed(startMain());
        ((StaggeredGridLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return feed.findViewHolderForAdapterPosition(3) != null;
        });
        ViewHolderMidiaGrid cell = (ViewHolderMidiaGrid) feed.findViewHolderForAdapterPosition(3);   // template 15, 2 s
        // The template binding shows the duration badge.
        assertEquals(View.VISIBLE, cell.layoutDuracao.getVisibility());
        Midia gif = new Midia();
        gif.setType(7);
        gif.setImageName("coracao_verde.png");
        gif.computeScaledHeight(100, 100);
        AdapterMidias adapter = (AdapterMidias) feed.getAdapter();
        adapter.addItem(gif);
        // Binds the appended GIF into the very holder that showed the template. Any template badge
        // the GIF binding failed to reset would stay visible and fail the checks below.
        adapter.onBindViewHolder(cell, adapter.getItemCount() - 1);
        assertEquals(View.VISIBLE, cell.iconeGif.getVisibility());
        for (View stale : List.of(cell.layoutDuracao, cell.iconeTemplate, cell.iconeDuracao, cell.botaoTemplate))
            assertEquals(View.GONE, stale.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsThePageAndPagingStartsOver() throws Exception {
        ActivityPrincipal main = startMain();
        RecyclerView feed = feed(main);
        StubServer.clearRequests();
        scrollUntilRequests(feed, 1, new HashSet<>());
        waitFor(() -> feed.getAdapter().getItemCount() == 17);

        StubServer.clearRequests();
        // a pull starts at the top of the list
        feed.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh(main);
        // The 17 rows shrink back to the 9 of page 0.
        waitFor(() -> feed.getAdapter().getItemCount() == 9);
        assertEquals("0", param(0, "pag"));
        assertEquals(NEWEST_GRID, types(feed));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing());

        // the end of the earlier paging is cleared: the next page is asked for again
        scrollUntilRequests(feed, 2, new HashSet<>());
        // Page 1 rather than 2 shows that the page counter was reset as well.
        assertEquals("1", param(1, "pag"));
        waitFor(() -> feed.getAdapter().getItemCount() == 17);
    }

    @Test
    public void serverErrorShowsRetryAndRetryLoadsAgain() {
        StubServer.clearRequests();
        // Makes the first feed load of the main screen started from the splash fail.
        StubServer.failNext(MEDIA);
        ActivitySplash splash = start(ActivitySplash.class, null);
        // Starts the main screen from the intent the splash fired, the same path a launch takes.
        ActivityPrincipal main = start(ActivityPrincipal.class, shadowOf(splash).getNextStartedActivity());
        RecyclerView feed = feed(main);
        View empty = main.findViewById(R.id.linear_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feed.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.loadingBar).getVisibility());
        // Pull-to-refresh stays disabled while the retry layout is shown.
        assertFalse(main.findViewById(R.id.swipeRefresh).isEnabled());

        main.findViewById(R.id.button_retry).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() == 9 && feed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        // Two requests: the failed load and the retry, which asks for page 0 again.
        assertEquals(2, StubServer.requests(MEDIA).size());
        assertEquals("0", param(1, "pag"));

        // a failed next page: retry asks for the same page and appends it
        StubServer.failNext(MEDIA);
        // The third request is the page-1 load that fails; its retry becomes request index 3.
        scrollUntilRequests(feed, 3, new HashSet<>());
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.button_retry).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() == 17 && empty.getVisibility() == View.GONE);
        assertEquals("1", param(3, "pag"));
        // The retried page brings the same rows a normal scroll would, appended after page 0.
        assertEquals(List.of(12, 12, 0, 3, 12, 9, 12, 0), types(feed).subList(9, 17));
    }
}
