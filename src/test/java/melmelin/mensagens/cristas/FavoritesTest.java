/*
 * Robolectric tests of the favourite heart on media rows: a tap stores or removes the media id in
 * the favourites database reached through Utilidades, the drawer's favourites screen asks the
 * server for exactly the stored ids, and pull-to-refresh resends them as they stand. The helpers
 * find a row's heart by walking its view tree for one of two drawable ids and bring a row on
 * screen. They also compare the stored id set before and after a tap to learn which id it changed.
 * The database outlives each test, so the @Before method empties it first. The list-mode test taps
 * the layout toggle again in a finally block.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

public class FavoritesTest extends AppTestBase {

    /**
     * The two drawable resource ids a heart can show: icon() results are compared against them,
     * and heartOf uses them to tell the heart apart from other image views in a row.
     */
    static final int NOT_FAVOURITE = 0x7f080116, FAVOURITE = 0x7f080117;
    /** Row types of media items in list mode (not ads, promotions or the loading row). */
    static final List<Integer> MEDIA_ROWS = Arrays.asList(0, 1, 2, 3, 7, 8, 9, 11, 13);

    static int icon(ImageView view) {
        // A view with no drawable gives 0, so an empty ImageView never matches either heart id.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The heart of a row: the image button showing one of the two favourite icons. */
    static ImageView heartOf(View row) {
        // Depth-first search: the first image view showing either id wins, and a row with no heart
        // gives null rather than some other image.
        if (row instanceof ImageView && (icon((ImageView) row) == NOT_FAVOURITE || icon((ImageView) row) == FAVOURITE))
            return (ImageView) row;
        if (row instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                ImageView heart = heartOf(((ViewGroup) row).getChildAt(i));
                if (heart != null)
                    return heart;
            }
        return null;
    }

    /** Brings a row on screen, scrolling by hand where scrollToPosition lands next to it. */
    static View row(RecyclerView feed, int position) {
        feed.scrollToPosition(position);
        // Up to 100 rounds of one 20 ms frame plus a 100-pixel scroll towards the target. The
        // first attached child's position picks the direction: with position 4 on top and 9
        // wanted, it scrolls down. If the row never binds, the last line throws a
        // NullPointerException.
        for (int i = 0; i < 100 && feed.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the layout pass runs on the next frame
            if (feed.findViewHolderForAdapterPosition(position) == null)
                feed.scrollBy(0, feed.getChildAdapterPosition(feed.getChildAt(0)) < position ? 100 : -100);
        }
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    static Set<String> favourites() {
        // The store returns a comma-joined id string. Splitting a store with no ids yields one
        // blank entry, which the next line drops so the set comes out empty.
        Set<String> ids = new HashSet<>(Arrays.asList(Utilidades.getFavoritesDb().getFavoritesList().split(",")));
        ids.remove("");
        return ids;
    }

    /** The favourites database lives as long as the JVM: each test starts without favourites. */
    @Before
    public void noFavourites() {
        // Loops over the fresh set returned by favourites(), so removing ids from the database
        // does not disturb the iteration.
        for (String id : favourites())
            Utilidades.getFavoritesDb().removeFavorite(Integer.parseInt(id));
    }

    /** Taps a heart and returns the media id that it added to or removed from the favourites. */
    static String toggle(ImageView heart) {
        Set<String> before = favourites();
        heart.performClick();
        Set<String> after = favourites();
        // Symmetric difference, the union minus the intersection. Exactly one id must differ: {}
        // -> {42} gives 42, and {42} -> {} also gives 42, so the same helper reports both adding
        // and removing.
        Set<String> changed = new HashSet<>(before);
        changed.addAll(after);
        Set<String> both = new HashSet<>(before);
        both.retainAll(after);
        changed.removeAll(both);
        assertEquals(before + " -> " + after, 1, changed.size());
        return changed.iterator().next();
    }

    /**
     * Taps the drawer item, checks that the intent targets the favourites screen, then builds the
     * screen from that very intent.
     */
    static ActivityController<ActivityFavoritos> openFavourites(ActivityPrincipal main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_menu_favoritos, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFavoritos.class.getName(), intent.getComponent().getClassName());
        // Clearing the log here makes request index 0 the favourites screen's own first load.
        StubServer.clearRequests();
        return Robolectric.buildActivity(ActivityFavoritos.class, intent).setup();
    }

    @Test
    public void heartTogglesAndTheDrawersFavouritesListsThemAcrossARestart() {
        ActivityPrincipal main = startMain();
        RecyclerView feed = CategoriesTest.feedOf(main);
        ImageView heart = heartOf(row(feed, 0)); // a text row: it keeps its heart in grid mode
        assertEquals(NOT_FAVOURITE, icon(heart));
        String id = toggle(heart);
        assertEquals(FAVOURITE, icon(heart));
        assertTrue(Utilidades.getFavoritesDb().isFavorite(Integer.parseInt(id)));
        assertEquals("Item adicionado aos favoritos!", ShadowToast.getTextOfLatestToast());

        ActivityController<ActivityFavoritos> screen = openFavourites(main);
        ActivityFavoritos favourites = screen.get();
        assertEquals(main.getString(R.string.favoritos), favourites.getTitle().toString());
        RecyclerView list = CategoriesTest.feedOf(favourites);
        // The first media request after the clear carries the favourites tab and the single stored
        // id.
        StubServer.Request request = StubServer.requests("retornar_midias.php").get(0);
        assertEquals("favoritos", request.params().get("aba"));
        assertEquals(id, request.params().get("listaFavoritos"));
        waitFor(() -> list.getAdapter().getItemCount() == 1); // after the empty second page
        assertEquals(FAVOURITE, icon(heartOf(row(list, 0))));

        // Recreated, the screen reuses its restored list and asks for the stored favourites again.
        StubServer.clearRequests();
        // recreate() runs the destroy-and-restore cycle on the same controller. screen.get() then
        // returns the new instance, which is why the list is looked up again.
        screen.recreate();
        RecyclerView again = CategoriesTest.feedOf(screen.get());
        waitFor(() -> again.getAdapter().getItemCount() == 1);
        assertEquals(id, StubServer.requests("retornar_midias.php").get(0).params().get("listaFavoritos"));
        assertEquals(FAVOURITE, icon(heartOf(row(again, 0))));

        // The heart in the main feed is still attached, so tapping it again removes the same id
        // and leaves the store empty.
        assertEquals(id, toggle(heart));
        assertEquals(NOT_FAVOURITE, icon(heart));
    }

    @Test
    public void inListModeEveryKindOfRowTogglesItsOwnFavourite() {
        ActivityPrincipal main = startMain();
        // Switches the feed between grid and list layout. The finally block switches it back even
        // when an assertion fails.
        main.findViewById(R.id.botaogril).performClick();
        try {
            everyRowOfCategoryOneTogglesItsFavourite(main);
        } finally {
            main.findViewById(R.id.botaogril).performClick();
        }
    }

    private static void everyRowOfCategoryOneTogglesItsFavourite(ActivityPrincipal main) {
        // The tap must have left grid mode before the category opens, so its rows take the list
        // types in MEDIA_ROWS.
        assertFalse(((AdapterMidias) CategoriesTest.feedOf(main).getAdapter()).isGridMode());

        // Category 1 shows text, image, video, audio, GIF, GIF-file and template rows.
        ActivityAbrirChave category = CategoriesTest.openCategory(new Intent(main, ActivityAbrirChave.class).putExtra("idChave", "1").putExtra("nomeChave", "Fé"));
        RecyclerView feed = CategoriesTest.feedOf(category);
        List<Integer> types = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Visits every adapter position, skips non-media rows, and toggles each media row on once,
        // recording its type and the id it added.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            int type = feed.getAdapter().getItemViewType(i);
            if (!MEDIA_ROWS.contains(type))
                continue; // ad and loading rows
            types.add(type);
            ImageView heart = heartOf(row(feed, i));
            assertNotNull("row of type " + type + " has no heart", heart);
            assertEquals(NOT_FAVOURITE, icon(heart));
            ids.add(toggle(heart));
            assertEquals("row of type " + type, FAVOURITE, icon(heart));
        }
        // At least these seven types must appear; types 9 and 11 from MEDIA_ROWS are accepted but
        // not required.
        assertTrue(types.containsAll(Arrays.asList(0, 1, 2, 3, 7, 8, 13)));
        // No id may repeat, so each heart toggled its own media rather than a neighbour's.
        assertEquals(new HashSet<>(ids).size(), ids.size());

        // Rebinding shows the stored state; a second tap removes the favourite again.
        feed.getAdapter().notifyDataSetChanged();
        // k counts only media rows, so it walks ids in the order the first loop filled it.
        for (int i = 0, k = 0; i < feed.getAdapter().getItemCount(); i++) {
            if (!MEDIA_ROWS.contains(feed.getAdapter().getItemViewType(i)))
                continue;
            ImageView heart = heartOf(row(feed, i));
            assertEquals(FAVOURITE, icon(heart));
            assertEquals(ids.get(k++), toggle(heart));
            assertEquals(NOT_FAVOURITE, icon(heart));
        }
    }

    @Test
    public void pullToRefreshSendsTheFavouritesAsTheyAreNow() throws Exception {
        ActivityPrincipal main = startMain();
        ImageView heart = heartOf(row(CategoriesTest.feedOf(main), 0));
        String id = toggle(heart);
        ActivityFavoritos favourites = openFavourites(main).get();
        RecyclerView list = CategoriesTest.feedOf(favourites);
        // Untapping in the favourites list removes the only stored id before the refresh.
        toggle(heartOf(row(list, 0)));

        SwipeRefreshLayout swipe = favourites.findViewById(R.id.swipeRefresh);
        assertTrue(swipe.isEnabled());
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, in place of a drag gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        List<StubServer.Request> sent = StubServer.requests("retornar_midias.php");
        // Keeps only page-0 requests, the screen's opening load and the refresh, so index 1 is the
        // refresh.
        sent.removeIf(r -> !r.params().get("pag").equals("0"));
        assertEquals(2, sent.size());
        // The refresh sends the favourites as stored now, and none remain after the untap.
        assertEquals("", sent.get(1).params().get("listaFavoritos"));
        assertFalse(Utilidades.getFavoritesDb().isFavorite(Integer.parseInt(id)));
    }
}
