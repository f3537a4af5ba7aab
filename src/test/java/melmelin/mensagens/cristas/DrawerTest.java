/*
 * Drives the main screen's drawer through performIdentifierAction and inspects what Robolectric
 * records: the next started intent, the latest dialog and a web view's loaded URL. Two tests run
 * with the pt qualifier, where the regional link items stay in the drawer; the others use the
 * default locale, where those items are removed. The consent status set in the last test outlives
 * its screens, so that test resets it when it ends.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The drawer of the main screen: the items kept at start, and what each item does. */
public class DrawerTest extends AppTestBase {

    private static Menu drawer(ActivityPrincipal main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** Clicks the drawer item (false when the drawer does not have it) and returns the screen started. */
    private static Intent click(ActivityPrincipal main, int id) {
        // performIdentifierAction returns false for an item that is missing from the menu, so this
        // assert fails for an item removed from the drawer.
        assertTrue(drawer(main).performIdentifierAction(id, 0));
        // Null when the item started nothing, as with categories, which switches tabs instead.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /** In the Portuguese version the regional links are in the drawer too. */
    @Test
    @Config(qualifiers = "pt")
    public void linksSendTheirIntents() {
        ActivityPrincipal main = startMain();
        String store = "market://details?id=" + main.getPackageName();

        assertView(click(main, R.id.drawer_menu_more_apps), "market://search?q=pub:Sample Apps");
        assertView(click(main, R.id.drawer_menu_avalie), store);
        Intent recommend = click(main, R.id.drawer_menu_indique);
        assertEquals(Intent.ACTION_SEND, recommend.getAction());
        assertEquals("text/plain", recommend.getType());
        // The recommend text is the share message, then a space, then the app's URL string.
        assertEquals(main.getString(R.string.baixe_esse_aplicativo_legal) + " " + main.getString(R.string.url_app_android),
                recommend.getStringExtra(Intent.EXTRA_TEXT));
        assertView(click(main, R.id.drawer_menu_website), "https://sample-site.example/");
        assertView(click(main, R.id.drawer_menu_facebook), "https://www.facebook.com/sample.page");
        assertView(click(main, R.id.drawer_menu_instagram), "https://www.instagram.com/sample.page/");

        // the iOS item is never left in the drawer; its handler shares the remote-config link
        assertNull(drawer(main).findItem(R.id.drawer_menu_app_store));
        // Called directly because the item is absent from the menu, where performIdentifierAction
        // cannot reach it.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.drawer_menu_app_store));
        Intent ios = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ios.getAction());
        assertEquals(main.getString(R.string.baixe_esse_aplicativo_legal) + " https://apps.apple.com/app/id000000000",
                ios.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** With the Facebook app installed the page opens in it; without a store app the store links open in the browser. */
    @Test
    @Config(qualifiers = "pt")
    public void facebookAppAndMissingStore() {
        ActivityPrincipal main = startMain();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing this package in the shadow package manager is what switches the link to the
        // app form checked next.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertView(click(main, R.id.drawer_menu_facebook), "fb://facewebmodal/f?href=https://www.facebook.com/sample.page");

        String web = "http://play.google.com/store/apps/details?id=" + main.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.isDefault = true;
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves fails. Only the web
        // store URL has a resolver, so both store links must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertView(click(main, R.id.drawer_menu_avalie), web);
        // More apps falls back to the same web details page as rating, not to a search page.
        assertView(click(main, R.id.drawer_menu_more_apps), web);
    }

    /** Outside the Portuguese version: the drawer at start, categories, and the show-ads dialog. */
    @Test
    public void categoriesAndShowAdsDialog() {
        ActivityPrincipal main = startMain();
        Menu menu = drawer(main);
        // The numeric ids are checked the same way as the named items: all must be absent outside
        // pt.
        for (int gone : new int[]{2131362220, 2131362221, R.id.drawer_menu_app_store, R.id.drawer_menu_website,
                R.id.drawer_menu_facebook, R.id.drawer_menu_instagram})
            assertNull(menu.findItem(gone));
        assertNotNull(menu.findItem(R.id.drawer_menu_show_ads));

        // Categories switches fragments, so no activity is started.
        assertNull(click(main, R.id.drawer_menu_categoria));
        waitFor(() -> main.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof FragmentCategorias);
        assertEquals(R.id.nav_category, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());

        click(main, R.id.drawer_menu_show_ads);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(2131952009), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        WebView page = dialog.findViewById(2131362525);
        // The dialog's address comes from remote config under a key held in a string resource.
        String url = Utilidades.getRemoteConfig().getString(main.getString(2131951713));
        assertEquals(StubServer.BASE_URL + "anuncios.html", url);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the progress bar stays through a redirect and goes once the last page has loaded
        View progress = dialog.findViewById(2131362326);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        // Returning true means the client loads the redirect itself, which is why the redirect
        // becomes the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(page, url + "?r=1"));
        assertEquals(url + "?r=1", shadowOf(page).getLastLoadedUrl());
        // The first page finishing while a redirect is pending leaves the bar visible.
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageStarted(page, url + "?r=1", null);
        client.onPageFinished(page, url + "?r=1");
        // Only the finish of the redirected page hides the bar.
        assertEquals(View.GONE, progress.getVisibility());

        assertEquals(main.getString(2131952006), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button dismisses the dialog, so the wait ends once it is no longer showing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** Privacy is in the drawer while non-personalized ads apply; it shows the consent form, and once personalized ads are chosen it is gone. */
    @Test
    public void privacyShowsConsentForm() {
        ConsentInformation consent = ConsentInformation.getInstance(Utilidades.getAppContext());
        // Set to UNKNOWN before the screen starts, so that the privacy item is kept in the drawer.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        ActivityPrincipal main = startMain();

        click(main, R.id.drawer_menu_privacy);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        ((AlertDialog) form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> consent.getConsentStatus() == ConsentStatus.PERSONALIZED);
        assertFalse(form.isShowing());

        // A fresh main screen reads the new consent status and leaves the privacy item out.
        assertNull(drawer(startMain()).findItem(R.id.drawer_menu_privacy));
        // Reset so that later tests start again from unknown consent.
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
    }
}
