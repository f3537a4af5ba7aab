/*
 * Checks the categories tab and the category screen against the server's fixed answers: the tab's
 * rows, taps on them, chips on feed rows, text-layout categories and an empty category. Helpers
 * tap rows with real touch events and wait on the main looper. They also count server requests
 * before and after an action, so a test can tell which request a screen made.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;


import stubserver.StubServer;

public class CategoriesTest extends AppTestBase {

    /** Taps a row the way a finger does: down and up over the row's centre. */
    static void tap(RecyclerView list, int position) {
        // Throws a NullPointerException when the row has no holder, so the caller must first wait
        // until the row is laid out.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the parent, which is the list that receives the
        // events, so this point is the row's centre in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up events share one point and are 50 ms apart, well under the long-press
        // timeout, so the pair reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static RecyclerView feedOf(Activity screen) {
        RecyclerView feed = screen.findViewById(R.id.recyclerView);
        // Also waits until the list is visible, not only filled, since a full but hidden list
        // cannot be tapped.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0 && feed.getVisibility() == View.VISIBLE);
        return feed;
    }

    /** Opens a category screen and waits for its first answer. */
    static ActivityAbrirChave openCategory(Intent intent) {
        // The count is taken before the screen starts, so the wait reacts only to a new request
        // and not to ones made earlier in the test.
        int before = StubServer.requests("retornar_midias.php").size();
        ActivityAbrirChave screen = start(ActivityAbrirChave.class, intent);
        waitFor(() -> StubServer.requests("retornar_midias.php").size() > before
                && screen.findViewById(R.id.loadingBar).getVisibility() == View.GONE);
        return screen;
    }

    /** The chips of the first feed row that has them. */
    static ChipGroup firstChips(RecyclerView feed) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Rows without the chip group give null here. The first child with at least one chip
            // wins, in on-screen child order rather than adapter order.
            ChipGroup chips = feed.getChildAt(i).findViewById(R.id.chipsCategorias);
            if (chips != null && chips.getChildCount() > 0)
                return chips;
        }
        throw new AssertionError("no row with category chips");
    }

    @Test
    public void categoriesTabListsCategoriesAndATapOpensOnlyThatCategory() {
        ActivityPrincipal main = startMain();
        // Cleared after the main screen has loaded, so the count below covers only the tab's own
        // request.
        StubServer.clearRequests();
        main.findViewById(R.id.nav_category).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentCategorias") != null);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("FragmentCategorias").getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Exactly one request shows that the tab loaded its list once.
        assertEquals(1, StubServer.requests("retornar_chaves.php").size());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());

        // Header, 3 highlights, header, 7 categories.
        AdapterCategorias rows = (AdapterCategorias) list.getAdapter();
        // 12 rows = 1 header + 3 highlights + 1 header + 7 categories. Index 4 is the second
        // header and position 2 is the second highlight.
        assertEquals(12, rows.getItemCount());
        assertEquals("Destaques", rows.getItem(0).getNome());
        assertEquals("Categorias", rows.getItem(4).getNome());
        assertEquals("Esperança", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item)).getText().toString());

        // A header row starts no activity, so the next started intent is null.
        tap(list, 0); // a header opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(list, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAbrirChave.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("idChave"));

        ActivityAbrirChave category = openCategory(opened);
        RecyclerView feed = feedOf(category);
        assertEquals("Esperança", category.getTitle().toString());
        // A category that has items shows no subtitle, unlike the empty category in a later test.
        assertNull(category.getSupportActionBar().getSubtitle());
        StubServer.Request request = StubServer.requests("retornar_midias.php").get(0);
        assertEquals("2", request.params().get("idChave"));
        // Opened from the list, the screen sends only the id and no name.
        assertFalse(request.params().containsKey("nomeChave"));
        assertEquals(4, feed.getAdapter().getItemCount()); // media 7, 8, 15, 17
    }

    @Test
    public void theDrawerOpensTheCategoriesTabWhichStaysLoadedWhenLeftAndReopened() {
        ActivityPrincipal main = startMain();
        StubServer.clearRequests();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_menu_categoria, 0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FragmentCategorias") != null);
        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        // Opening categories from the drawer also selects the matching bottom-navigation tab.
        assertEquals(R.id.nav_category, bottom.getSelectedItemId());
        Fragment categories = main.getSupportFragmentManager().findFragmentByTag("FragmentCategorias");
        waitFor(() -> ((RecyclerView) categories.getView().findViewById(R.id.recyclerView)).getChildCount() > 0);

        // Leaving the tab hides the fragment rather than removing it. The later assertSame and the
        // single retornar_chaves.php request depend on that.
        main.findViewById(R.id.nav_store).performClick();
        waitFor(() -> categories.isHidden());
        // Outside the categories tab, the tabs and botaogril views it hid are shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.botaogril).getVisibility());
        main.findViewById(R.id.nav_category).performClick();
        waitFor(() -> !categories.isHidden());
        assertSame(categories, main.getSupportFragmentManager().findFragmentByTag("FragmentCategorias"));
        assertEquals(1, StubServer.requests("retornar_chaves.php").size());
    }

    @Test
    public void aChipOnAFeedRowOpensItsCategoryAndReplacesACategoryScreen() {
        ActivityPrincipal main = startMain();
        ChipGroup chips = firstChips(feedOf(main)); // media 18: Paz, Bom dia
        assertEquals("#Paz", ((Chip) chips.getChildAt(0)).getText().toString());
        // Index 1 is the second chip. The first chip's text was checked to carry a # prefix, while
        // the nomeChave extra checked below has none.
        chips.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAbrirChave.class.getName(), opened.getComponent().getClassName());
        assertEquals("6", opened.getStringExtra("idChave"));
        assertEquals("Bom dia", opened.getStringExtra("nomeChave"));
        // From the main screen the category opens on top, and main stays open.
        assertFalse(main.isFinishing());

        // On a category screen a chip opens the other category in place of this one.
        ActivityAbrirChave category = openCategory(opened);
        // Any chip will do here: on a category screen the tap starts a new category screen and
        // finishes this one.
        firstChips(feedOf(category)).getChildAt(0).performClick();
        assertEquals(ActivityAbrirChave.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
        assertTrue(category.isFinishing());
    }

    @Test
    public void chipsOfOwnTextRowsOpenTheTextLayoutAndAnEmptyCategorySaysSo() {
        ActivityPrincipal main = startMain();
        RecyclerView feed = feedOf(main);
        View row = rowOfType(feed, 9); // media 13: Família, Amor
        ((ChipGroup) row.findViewById(R.id.chipsCategorias)).getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // isTexto selects the text layout, and the category screen turns it into aba=texto in its
        // request.
        assertTrue(opened.getBooleanExtra("isTexto", false));
        // Cleared so that get(0) below is the category screen's own request.
        StubServer.clearRequests();
        openCategory(opened);
        StubServer.Request request = StubServer.requests("retornar_midias.php").get(0);
        assertEquals("3", request.params().get("idChave"));
        assertEquals("texto", request.params().get("aba"));

        ActivityAbrirChave empty = openCategory(new Intent(main, ActivityAbrirChave.class)
                .putExtra("idChave", "99").putExtra("nomeChave", "Vazia"));
        // Id 99 has no media in the fixed data, so the subtitle shows chave_sem_itens.
        // openCategory still returns because it waits for the loading bar to go, not for rows.
        assertEquals(empty.getString(R.string.chave_sem_itens), empty.getSupportActionBar().getSubtitle().toString());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Scrolls the feed to the first row of a view type and returns it. */
    static View rowOfType(RecyclerView feed, int type) {
        // Walks adapter positions rather than children, since the wanted row may not be on screen
        // yet.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++)
            if (feed.getAdapter().getItemViewType(i) == type) {
                final int position = i;
                // Off-screen rows have no holder, so the list is scrolled first and the test waits
                // for the row to be bound.
                feed.scrollToPosition(position);
                waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
                return feed.findViewHolderForAdapterPosition(position).itemView;
            }
        throw new AssertionError("no row of type " + type);
    }
}
