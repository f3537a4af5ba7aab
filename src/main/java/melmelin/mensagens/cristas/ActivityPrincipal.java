/*
 * Builds the app's main screen: a drawer, a toolbar, a bottom bar that swaps among the media,
 * category and template fragments, and a tab strip whose picks are passed to the media fragment.
 * onCreate wires the views and loads the drawer's app list. It queues background refreshes of push
 * topics keyed to a stored version, language, country and time offset, sets up the home banner,
 * and trims the drawer menu by language, remote config and consent. switchFragment keeps one
 * fragment per tag and tracks the selected bar item in currentFragmentId. When a remote flag
 * allows it, appUpdateManager drives a flexible in-app update through startFlexibleUpdate,
 * onResume, the restart snackbar and onActivityResult's 2001 case.
 */
package melmelin.mensagens.cristas;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.HashMap;

public class ActivityPrincipal extends ActivityHideAd implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigation;
    private TabLayout tabLayout;
    private AdView adView;
    /**
     * Together with urlOverridden, this holds the ads dialog's WebView progress state across
     * redirects. The fields live on the activity, so they keep their values from one dialog to the
     * next.
     */
    private boolean pageFinished = true;
    private boolean urlOverridden = false;
    /**
     * Bottom-bar item id last passed to switchFragment. Starting at -1 makes the first selection
     * take the branch that adds a fragment.
     */
    private int currentFragmentId = -1;

    /**
     * Created only when inAppUpdateEnabled is true and null otherwise. Every use is therefore
     * behind that flag or behind a non-null listener, which is only set after the manager exists.
     */
    private AppUpdateManager appUpdateManager;
    /** Registered when a flexible update starts; unregistered at destroy. */
    private InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Read from remote config in onCreate. onResume checks it before touching appUpdateManager.
     */
    private boolean inAppUpdateEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_tabs_and_bottom);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Loaded before any fragment is created, so the media fragment starts with the saved grid
        // or list mode.
        Confs.viewGrid = Utilidades.getSharedBoolean("geral", "viewGrid");

        navigationView = findViewById(R.id.nav_view);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        tabLayout = findViewById(R.id.tabs);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer's header lists the other apps from the server; a tap opens the app's store page.
        AdapterListApps adapterApps = new AdapterListApps();
        ((RecyclerView) navigationView.getHeaderView(0).findViewById(R.id.lista_apps)).setAdapter(adapterApps);
        // The adapter starts empty. The request's listener hands the fetched items to addItems
        // once the response arrives.
        new RetornarMaisApps(Confs.appsUrl, new HashMap()).setListener(adapterApps::addItems);

        // Initialised here because getConsentInformation is read further down when the privacy
        // item is kept or removed.
        ConsentHelper.init(this);
        // savedInstanceState is non-null when the activity is recreated, for example on rotation.
        // Temp files are cleared only on a fresh start, so files shared moments before a
        // recreation survive.
        if (savedInstanceState == null) {
            // Toshare tmp files
            Utilidades.clearTempFiles();
        }

        try {
            bottomNavigation.inflateMenu(R.menu.menu_navigation);
        }catch (Exception e) {
            // A failed inflate of the icon menu is recorded, not rethrown. clear() then drops any
            // items already added before the menu without icons is inflated.
            FirebaseCrashlytics.getInstance().recordException(e);
            bottomNavigation.getMenu().clear();
            bottomNavigation.inflateMenu(R.menu.menu_navigation_noicon);
        }




        MenuItem templatesItem = bottomNavigation.getMenu().findItem(R.id.nav_templates2);
        templatesItem.setVisible(false);

        // hide templates on older versions
        if (Build.VERSION.SDK_INT <= 22)
            bottomNavigation.getMenu().findItem(R.id.nav_templates2).setVisible(false);

        // Notificacao
        new ApplicationExecutors().getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FirebaseMessaging.getInstance().subscribeToTopic("notificacao_versao_3");
            }
        });

        // Runs once per install: any stored version below 201 unsubscribes from the old number's
        // topic and subscribes to "201", then stores 201 so later launches skip this block. A fresh install reads the
        // stored value as below 201 here.
        new ApplicationExecutors().getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int versaoAntiga = Utilidades.getSharedInt("dados", "versaoAntiga");
                if (versaoAntiga < 201) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(versaoAntiga + "");
                    FirebaseMessaging.getInstance().subscribeToTopic("201");

                    Utilidades.setSharedInt("dados", "versaoAntiga", 201);
                }
            }
        });

        new ApplicationExecutors().getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Stored language topic from the last change. When it differs from Confs.language,
                // the old topic is left and the new one joined; for example a stored value "es"
                // with language "pt" moves the subscription from "es" to "pt".
                String lang_subs = Utilidades.getSharedString("dados", "idiomaAntigo");
                if (!lang_subs.equals(Confs.language)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(lang_subs);
                    FirebaseMessaging.getInstance().subscribeToTopic(Confs.language);

                    Log.i("adaa_", "subs: " + Confs.language);
                    Utilidades.setSharedString("dados", "idiomaAntigo", Confs.language);
                }
            }
        });

        new ApplicationExecutors().getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // The suffix keeps the country topic distinct from the other topics subscribed to;
                // for example a country of "BR" becomes "BR_".
                String country = Confs.country + "_";

                String country_subs = Utilidades.getSharedString("dados", "paisAntigo");
                if (!country_subs.equals(country)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(country_subs);
                    FirebaseMessaging.getInstance().subscribeToTopic(country);
                    Utilidades.setSharedString("dados", "paisAntigo", country);
                }
            }
        });

        // GMT
        new ApplicationExecutors().getDiskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int gmtOffset = Confs.gmtOffset;
                // Builds the topic name from the offset, so an offset of 3 gives "GMT_3" and -5
                // gives "GMT_-5".
                String gmt = "GMT_" + gmtOffset;

                String gmtSubs = Utilidades.getSharedString("dados", "gmt");
                if (!gmtSubs.equals(gmt)) {
                    Log.i("adaa_", "subs: " + gmt);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(gmtSubs);
                    FirebaseMessaging.getInstance().subscribeToTopic(gmt);
                    Utilidades.setSharedString("dados", "gmt", gmt);

                    // Reporting the offset is posted to the main executor and happens only when
                    // the topic actually changed.
                    new ApplicationExecutors().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Utilidades.sendGmt(getApplicationContext(), gmtOffset);
                        }
                    });
                }
            }
        });

        // A launch extra named "chave" shows an interstitial first, then opens ActivityAbrirChave
        // with that extra's value. The request code is 1111 when the ad was shown and 1001 when it
        // was not. onActivityResult asks for a review only for 1001, so a user who just saw an ad
        // is not asked.
        if (getIntent().getExtras() != null) {
            for (final String key : getIntent().getExtras().keySet()) {
                if (key.equals("chave")) {
                    Anuncios.showInterstitial(this, new Anuncios.OnIntersticialCompleted() {
                        @Override
                        public void onResult(boolean shown) {
                            // key is final so the callback, which runs after the ad closes, can
                            // still read it.
                            String nomeChave = getIntent().getExtras().getString(key);
                            Intent intent = new Intent(ActivityPrincipal.this, ActivityAbrirChave.class);
                            intent.putExtra("nomeChave", nomeChave);
                            startActivityForResult(intent, shown ? 1111 : 1001);
                        }
                    });

                }
            }
        }

        // With banners off globally the container is left as laid out. With banners on but the
        // main banner off, the container is hidden.
        if (Confs.bannersEnabled) {

            final LinearLayout container = findViewById(R.id.adView);
            boolean mainBannerEnabled = Confs.isMainBannerEnabled();

            if (mainBannerEnabled) {
                // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.

                adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.ad_banner_home));

                container.addView(adView);

                AdRequest adRequest = Anuncios.buildAdRequest();
                AdSize adSize = Anuncios.getBannerSize(this);
                adView.setAdSize(adSize);
                // The ad stays hidden until it loads. Meanwhile the container keeps the height
                // reserved below, so the content does not jump when the banner appears.
                adView.setVisibility(View.GONE);

                // reserve the banner height before the ad has loaded
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                // Height comes from the chosen banner size in pixels for this screen.
                layoutParams.height = adSize.getHeightInPixels(this);

                adView.loadAd(adRequest);
                preloadBannerViews(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Once loaded, the container returns to wrap_content and the ad is shown.
                        container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                container.setVisibility(View.GONE);
            }
        }

        // Empty in this class. It runs after the banner setup and before the drawer menu is
        // trimmed.
        onSetupComplete();


        // Na versao portuguesa mostrar menus regionais
        if (!Confs.language.equals("pt")) {
            // In any language other than "pt" the website and social items are removed.
            navigationView.getMenu().removeItem(R.id.drawer_menu_website);
            navigationView.getMenu().removeItem(R.id.drawer_menu_facebook);
            navigationView.getMenu().removeItem(R.id.drawer_menu_instagram);
        }

        // These three items are removed whatever the language or config.
        navigationView.getMenu().removeItem(R.id.drawer_menu_musicas);
        navigationView.getMenu().removeItem(R.id.drawer_menu_vozes);
        navigationView.getMenu().removeItem(R.id.drawer_menu_app_store);

        if (!Utilidades.getRemoteConfig().getBoolean("indicar_ios"))
            navigationView.getMenu().removeItem(R.id.drawer_menu_app_store);


        // The show-ads item stays only when the remote flag, whose key is a string resource, is
        // true.
        if (!Utilidades.getRemoteConfig().getBoolean(getString(R.string.remote_test_showAds)))
            navigationView.getMenu().removeItem(R.id.drawer_menu_show_ads);

        // The privacy item stays only when consent information says non-personalized ads apply.
        // Tapping it reopens the consent form.
        if (!ConsentHelper.getConsentInformation().applyNonPersonalizedAds())
            navigationView.getMenu().removeItem(R.id.drawer_menu_privacy);

        inAppUpdateEnabled = Utilidades.getRemoteConfig().getBoolean("inappupdate_enabled");

        if (inAppUpdateEnabled) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            // The result arrives asynchronously, after onCreate has returned. startFlexibleUpdate
            // decides whether to start anything.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> startFlexibleUpdate(info));
        }

        // Runs before the tab listener is added, because onTabSelected relies on the tab ids that
        // fixTabIcons assigns.
        fixTabIcons();

        AppCompatImageButton botaoGridList = findViewById(R.id.botaogril);

        bottomNavigation.setOnItemSelectedListener(item -> onBottomNavItemSelected(botaoGridList, item));
        // This must follow the listener above. The simulated click goes through
        // onBottomNavItemSelected, and that is what adds the first fragment.
        bottomNavigation.findViewById(R.id.nav_store).performClick();


        // The button shows the current mode's icon. A failure to load the drawable is recorded and
        // the button keeps its layout icon.
        if (Confs.viewGrid) {
            try {
                botaoGridList.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_grid_on));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            try {
                botaoGridList.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_view_list));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        botaoGridList.setOnClickListener(view -> toggleGridList(botaoGridList, view));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Looked up by the same simple-name tag switchFragment uses. Nothing happens if
                // the media fragment has not been added yet.
                String tag = FragmentMidias.class.getSimpleName();
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (currentFragment != null && currentFragment instanceof FragmentMidias) {
                    ((FragmentMidias) currentFragment).onTabSelected(tab.getId());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public void onSetupComplete() {

    }

    /**
     * Each tab's content description holds an id resource name. It is resolved with getIdentifier
     * and set as the tab's id, then the description is replaced by the tab text. A name with no
     * matching id resolves to 0. Each tab must have a custom view containing R.id.tv, which
     * receives the label. Its tooltip is cleared.
     */
    private void fixTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TabLayout.Tab tab1 = tab.view.getTab();

            int tabId = getResources().getIdentifier(tab1.getContentDescription().toString(), "id", getPackageName());
            tab1.setId(tabId);
            tab1.setContentDescription(tab1.getText());

            TextView tv = tab1.getCustomView().findViewById(R.id.tv);
            tv.setText(tab1.getText());

            TooltipCompat.setTooltipText(tab1.getCustomView(), null);
        }
    }

    /**
     * Only the store item shows the tabs and the grid/list button; the other two hide them. It
     * always returns true so the bar marks the item as selected. An id not matched here is still
     * selected but switches nothing.
     */
    private boolean onBottomNavItemSelected(AppCompatImageButton botaoGridList, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_store) {

            switchFragment(new FragmentMidias(), FragmentMidias.class.getSimpleName(), id);
            tabLayout.setVisibility(View.VISIBLE);
            botaoGridList.setVisibility(View.VISIBLE);
        } else if (id == R.id.nav_category) {
            switchFragment(new FragmentCategorias(), FragmentCategorias.class.getSimpleName(), id);
            tabLayout.setVisibility(View.GONE);
            botaoGridList.setVisibility(View.GONE);
        } else if (id == R.id.nav_templates2) {
            switchFragment(new FragmentTemplates(), FragmentTemplates.class.getSimpleName(), id);
            tabLayout.setVisibility(View.GONE);
            botaoGridList.setVisibility(View.GONE);
        }
        return true;
    }

    private void toggleGridList(AppCompatImageButton botaoGridList, View view) {
        // The flip is logged and persisted so the next launch restores it in onCreate.
        Confs.viewGrid = !Confs.viewGrid;
        Analytics.logEvent("alterou_lista", Confs.viewGrid ? "grid" : "lista", "");

        Utilidades.setSharedBoolean("geral", "viewGrid", Confs.viewGrid);

        if (Confs.viewGrid)
            botaoGridList.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_grid_on));
        else
            botaoGridList.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_view_list));

        String tag = FragmentMidias.class.getSimpleName();

        // Only an already-created media fragment is redecorated. If it doesn't exist yet, it picks
        // up Confs.viewGrid when it is created.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment only needs its decoration refreshed here. Its data is not reloaded.
        if (currentFragment != null && currentFragment instanceof FragmentChangeableGridList) {
            ((FragmentChangeableGridList) currentFragment).updateDecoration();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rechecks the update state, so the restart snackbar reappears if the download
        // finished while the app was in the background.
        if (inAppUpdateEnabled) {
            appUpdateManager.getAppUpdateInfo()// check for stalled updates.
                    .addOnSuccessListener(info -> showSnackbarIfDownloaded(info));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending HTTP requests are cancelled so their callbacks do not reach a destroyed
        // activity.
        ASyncHttpProvider.getClient().cancelAllRequests(true);
        // The listener is non-null only after startFlexibleUpdate ran, which needs
        // appUpdateManager, so the manager is non-null here.
        if (installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);

        // Removes the share-image temp folder under the cache path.
        Utilidades.deleteFilesInDir(new File(Utilidades.getCachePath() + File.separator + Confs.getTempShareImageName()));
    }

    @Override
    public void onBackPressed() {


        // Back first closes an open drawer. Otherwise the default handling runs and the task is
        // then sent to the background.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            // move the task to the background instead of finishing it
            moveTaskToBack(true);
        }
    }

    /**
     * Each drawer item runs its own action. The drawer is then closed and true is returned
     * whichever item was tapped.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.drawer_menu_more_apps) {

            // The market: scheme needs a store app. Without one the ActivityNotFoundException
            // fallback opens a web store URL for this app's package.
            Uri uri = Uri.parse("market://search?q=pub:Sample Apps");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (item.getItemId() == R.id.drawer_menu_categoria) {
            // Selecting through the bottom bar runs its listener, so the fragment switch and the
            // tab and button visibility are handled in one place.
            bottomNavigation.setSelectedItemId(R.id.nav_category);
        } else if (item.getItemId() == R.id.drawer_menu_avalie) {
            // try to open google play store if exist, if not open a browser
            Uri uri = Uri.parse("market://details?id=" + getPackageName());

            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }

        } else if (item.getItemId() == R.id.drawer_menu_indique) {
            // With no app able to share text, the exception is swallowed and nothing happens.
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.baixe_esse_aplicativo_legal) + " " + getString(R.string.url_app_android));
                startActivity(sendIntent);

            } catch (ActivityNotFoundException e) {
            }
        } else if (item.getItemId() == R.id.drawer_menu_app_store) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.baixe_esse_aplicativo_legal) + " " + Utilidades.getRemoteConfig().getString("url_app_ios"));
                startActivity(sendIntent);

            } catch (ActivityNotFoundException e) {
            }
        } else if (item.getItemId() == R.id.drawer_menu_favoritos) {
            // Same request-code rule as the launch path: 1111 after a shown ad, 1001 otherwise,
            // and only 1001 leads to a review request.
            Anuncios.showInterstitial(this, new Anuncios.OnIntersticialCompleted() {
                @Override
                public void onResult(boolean shown) {
                    Intent myIntent = new Intent(ActivityPrincipal.this, ActivityFavoritos.class);
                    startActivityForResult(myIntent, shown ? 1111 : 1001);
                }
            });
        } else if (item.getItemId() == R.id.drawer_menu_website) {

            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sample-site.example/"));
            startActivity(webIntent);
        } else if (item.getItemId() == R.id.drawer_menu_facebook) {

            Intent intent = null;
            try {
                // getPackageInfo throws when the package is not installed. The catch then falls
                // back to the plain web page URL.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/sample.page"));
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample.page"));
            }
            startActivity(intent);
        } else if (item.getItemId() == R.id.drawer_menu_instagram) {
            String url = "https://www.instagram.com/sample.page/";
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(instagramIntent);
        } else if (item.getItemId() == R.id.drawer_menu_show_ads) {
            showAdsDialog();
        } else if (item.getItemId() == R.id.drawer_menu_privacy) {
            // Show the consent form if personalized ads are not given
            ConsentHelper.requestConsentForm();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Shows a dialog with a WebView that loads a URL read from remote config. A progress bar stays
     * visible until the final page has loaded.
     */
    private void showAdsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.titulo_exibir_anuncios);

        View view = getLayoutInflater().inflate(R.layout.dialog_exibir_anuncios, null);
        ProgressBar progressBar = view.findViewById(R.id.progressBarAnuncios);
        WebView webView = view.findViewById(R.id.webViewAnuncios);
        webView.loadUrl(Utilidades.getRemoteConfig().getString(getString(R.string.remote_config_url_anuncios)));
        builder.setView(view);

        // hide the progress bar only once the last page (not a redirect) has finished loading
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Trace: page A starts (finished=false) and redirects to B before finishing, so
                // urlOverridden=true. A's finish only resets urlOverridden to false. B then
                // finishes with urlOverridden false, sets finished=true and hides the bar.
                pageFinished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!pageFinished) {
                    urlOverridden = true;
                }
                pageFinished = false;
                // The redirect loads in the same WebView. Returning true stops the system from
                // handing the URL to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!urlOverridden) {
                    pageFinished = true;
                }
                if (pageFinished && !urlOverridden) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    urlOverridden = false;
                }
            }
        });

        builder.setNegativeButton(R.string.fechar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cs_search, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Replaces the menu resource's icon with this drawable.
        item.setIcon(getDrawable(R.drawable.ic_menu_search));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored and true is always returned. Only the search item
        // starts an activity.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.action_search) {
            Intent myIntent = new Intent(ActivityPrincipal.this, ActivitySearch.class);
            startActivity(myIntent);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 uses the general permission messages and 1 the download messages. An
        // empty result array, as when the request is cancelled, counts as denied.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toasty.normal(ActivityPrincipal.this, R.string.permissao_concedida, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.normal(ActivityPrincipal.this, R.string.permissao_nao_concedida, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toasty.normal(ActivityPrincipal.this, R.string.permissao_concedida_download, Toast.LENGTH_LONG).show();
                } else {
                    Toasty.normal(ActivityPrincipal.this, R.string.permissao_nao_concedida_download, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Selecting the current item again commits nothing and only resets the fragment's scroll.
     * Otherwise the current primary fragment is hidden, not removed. The tagged fragment is shown
     * if it exists, or the new one is added. Example: store, category, store. The third call finds
     * the earlier media fragment by tag, shows it and discards the fresh instance, so its state
     * survives.
     */
    public void switchFragment(Fragment newFragment, String tag, int id) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();


        if (currentFragmentId == id) {
            // Uses the class simple name rather than the tag argument. Callers pass that same name
            // as the tag, so both point to the same fragment.
            String tag2 = newFragment.getClass().getSimpleName();
            Fragment currentFragment = fragmentManager.findFragmentByTag(tag2);
            if (currentFragment != null && currentFragment instanceof FragmentResetScroll) {
                Utilidades.resetScroll(((FragmentResetScroll) currentFragment).recyclerView);
            }
        } else {
            // The primary navigation fragment marks whichever fragment is visible, so it can be
            // hidden without keeping a separate reference.
            Fragment currentFragment = fragmentManager.getPrimaryNavigationFragment();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }


            // Check if the fragment is already initialized
            Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
            if (existingFragment == null) {
                // If the fragment is not initialized, then create and add to container
                transaction.add(R.id.container, newFragment, tag);
            } else {
                transaction.show(existingFragment);
                // The existing instance becomes the primary navigation fragment, not the unused
                // new one.
                newFragment = existingFragment;
            }
            transaction.setPrimaryNavigationFragment(newFragment);
            transaction.setReorderingAllowed(true);
            transaction.commit();
        }
        // Updated on both paths so a repeat tap is recognised.
        currentFragmentId = id;
    }

    private void handleInstallState(InstallState state) {
        // Only the DOWNLOADED status acts. Progress and other statuses are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    /**
     * Displays a {@link Snackbar} which informs the user that an update has been downloaded
     * and requests they confirm app restart to apply the update.
     */
    private void showUpdateSnackbar() {


        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.flui), R.string.an_update_has_just_been_downloaded,
                Snackbar.LENGTH_INDEFINITE);

        View view = snackbar.getView();
        // The cast needs the snackbar's parent to be a CoordinatorLayout. Setting gravity to TOP
        // moves the snackbar from the bottom to the top of the screen.
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP;
        view.setLayoutParams(params);

        snackbar.setAction(R.string.restart, v -> completeUpdate(v));

        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Restart the app.
     */
    private void completeUpdate(View view) {
        // Asks the update manager to install the downloaded update, which restarts the app.
        appUpdateManager.completeUpdate();
    }

    private void startFlexibleUpdate(AppUpdateInfo info) {
        // Request the update.

        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                // Request a flexible update
                && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // Starts only when an update is available, flexible updates are allowed and
            // Utilidades.shouldShowInAppUpdate agrees.
            if (Utilidades.shouldShowInAppUpdate()) {
                try {
                    InstallStateUpdatedListener installStateUpdatedListener = state -> handleInstallState(state);
                    this.installStateUpdatedListener = installStateUpdatedListener;
                    // The listener is registered before the flow starts so download status events
                    // are received. It is stored so onDestroy can unregister it.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    final int APP_UPD_REQUEST_CODE = 2001;
                    // The flow's result returns to onActivityResult with code 2001.
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, APP_UPD_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // A failure to launch the flow is only printed. The registered listener stays
                    // registered until onDestroy.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks that the update is not stalled during 'onResume()'.
     * However, you should execute this check at all entry points into the app.
     */
    private void showSnackbarIfDownloaded(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than 1001 and 2001, including 1111, is ignored.
        switch (requestCode) {
            case 1001: {
                // Reached only for activities started without a shown interstitial.
                Utilidades.maybeRequestReview(this);
            }
            break;
            case 2001: {
                // Cancelling or accepting the update dialog both record the time. Any other result
                // code for 2001 leaves it unchanged.
                if (resultCode == RESULT_CANCELED) {
                    Utilidades.saveUpdateTime();
                } else if (resultCode == RESULT_OK) {
                    Utilidades.saveUpdateTime();
                }
            }
        }
    }

}
