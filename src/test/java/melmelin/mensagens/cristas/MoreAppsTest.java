/*
 * Tests for the links to the publisher's other apps. The drawer item opens a market search, and
 * when nothing handles market links it opens the web store page instead. The app list in the
 * drawer header loads from retornar_apps.php, and tapping an app opens that app's store page.
 * onlyABrowserFor makes Robolectric's package manager resolve only one web URL, so starting a
 * market intent fails and the code under test takes its web fallback.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Utilidades keeps the first test's context, from which the app list opens the store: that test runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoreAppsTest extends AppTestBase {

    /** Store links have no app here; a browser answers the given web page. */
    private static void onlyABrowserFor(String url) {
        // With checkActivities(true), Robolectric makes startActivity throw for an intent that no
        // registered activity resolves, which is what drives the web fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers the browser only for this exact VIEW intent; other URLs, market links
        // included, stay unresolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private static Intent openFromDrawer(ActivityPrincipal main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_menu_more_apps, 0);
        // The drawer starts the intent from the main screen, so it is read from that activity's
        // shadow.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemOpensTheStoreAndFallsBackToTheWebWithoutOne() {
        ActivityPrincipal main = startMain();
        Intent store = openFromDrawer(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // On the first call, activity checks are still off, so the market search intent starts as
        // it is.
        assertEquals("market://search?q=pub:Sample Apps", store.getData().toString());

        // Without a store app the market link fails and the web page is opened instead.
        onlyABrowserFor("http://play.google.com/store/apps/details?id=" + main.getPackageName());
        Intent web = openFromDrawer(main);
        // The fallback points at this app's own store page, not at the publisher search.
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(), web.getData().toString());
    }

    @Test
    public void appListLoadsDecodedFromTheServerAndATapOpensTheAppsStorePage() {
        ActivityPrincipal main = startMain();
        RecyclerView list = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.lista_apps);
        // Two apps come back from a single request to the stub server.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, StubServer.requests("retornar_apps.php").size());

        AdapterListApps adapter = (AdapterListApps) list.getAdapter();
        // Builds and binds a row by hand, since the header list is not laid out here.
        ViewHolderApp row = (ViewHolderApp) adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("Bíblia de Bolso", ((TextView) row.itemView.findViewById(R.id.tv_app_titulo)).getText().toString());
        assertEquals("Um versículo por dia, mesmo sem internet.", ((TextView) row.itemView.findViewById(R.id.tv_app_link)).getText().toString());

        row.itemView.findViewById(R.id.ll_app).performClick();
        // The row starts its activity through the application, so the intent is read from the
        // application's shadow; it carries FLAG_ACTIVITY_NEW_TASK.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.exemplo.bibliadebolso", store.getData().toString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        onlyABrowserFor("http://play.google.com/store/apps/details?id=org.exemplo.louvordiario");
        // Rebinding the same holder to the second app checks that the click follows the bound
        // position.
        adapter.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.ll_app).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=org.exemplo.louvordiario",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
    }
}
