package melmelin.mensagens.cristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** What the main screen does at start: topic subscriptions, the GMT report, the in-app update and review. */
public class StartupTasksTest extends AppTestBase {
    private static final long DAY = 86400000L;

    /** The topics the FirebaseMessaging stand-in keeps. */
    @SuppressWarnings("unchecked")
    private static Set<String> topics() throws Exception {
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        synchronized (FirebaseMessaging.getInstance()) {
            return new TreeSet<>((Set<String>) field.get(FirebaseMessaging.getInstance()));
        }
    }

    /** Waits until the disk executor has run what the start gave it, then runs what it posted to the main thread. */
    private static void drainDisk() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new ApplicationExecutors().getDiskExecutor().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the one-time start of Utilidades posted (the review info), whichever test comes first. */
    @Before
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topicsSubscribedOnceAndGmtReported() throws Exception {
        // as left by an older version: its topics and stored values
        for (String topic : topics())
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        for (String topic : List.of("150", "xx", "XX_", "GMT_99"))
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        Utilidades.setSharedInt("dados", "versaoAntiga", 150);
        Utilidades.setSharedString("dados", "idiomaAntigo", "xx");
        Utilidades.setSharedString("dados", "paisAntigo", "XX_");
        Utilidades.setSharedString("dados", "gmt", "GMT_99");
        StubServer.clearRequests();

        startMain();
        drainDisk();
        assertEquals(new TreeSet<>(Set.of("notificacao_versao_3", "201", Confs.language, Confs.country + "_", "GMT_" + Confs.gmtOffset)), topics());
        waitFor(() -> !StubServer.requests("inc_gmt.php").isEmpty());
        Map<String, String> gmt = StubServer.requests("inc_gmt.php").get(0).params();
        assertEquals(String.valueOf(Confs.gmtOffset), gmt.get("gmt"));
        assertEquals(Confs.language, gmt.get("idioma"));
        assertEquals(Confs.country, gmt.get("codePais"));

        // a second start subscribes only the notification topic again and reports nothing
        for (String topic : topics())
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        StubServer.clearRequests();
        startMain();
        drainDisk();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("notificacao_versao_3"), topics());
        assertTrue(StubServer.requests("inc_gmt.php").isEmpty());
    }

    /** The offset reported is the zone's whole hours, kept within -12..12. */
    @Test
    public void gmtOffsetHours() {
        TimeZone before = TimeZone.getDefault();
        try {
            String[] zones = {"America/Sao_Paulo", "Asia/Kolkata", "Pacific/Kiritimati", "UTC"};
            int[] hours = {-3, 5, 12, 0};
            for (int i = 0; i < zones.length; i++) {
                TimeZone.setDefault(TimeZone.getTimeZone(zones[i]));
                assertEquals(zones[i], hours[i], Utilidades.getGmtOffsetHours());
            }
        } finally {
            TimeZone.setDefault(before);
        }
    }

    /** At the access count remote config names, returning from a screen opened without an interstitial asks for the review. */
    @Test
    public void reviewAfterScreenWithoutInterstitial() {
        int accesses = (int) Utilidades.getRemoteConfig().getLong("inappreview_qtd_acessos");
        Utilidades.setSharedInt("Dados", "qtdAcessos", accesses - 1);
        Utilidades.setSharedLong("Geral", "ultExibInAppReview", 0);
        ActivityPrincipal main = startMain();
        assertEquals(accesses, Confs.accessCount);

        assertTrue(((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.drawer_menu_favoritos, 0));
        ShadowActivity.IntentForResult favourites = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityFavoritos.class.getName(), favourites.intent.getComponent().getClassName());
        assertEquals(1001, favourites.requestCode);
        shadowOf(main).receiveResult(favourites.intent, Activity.RESULT_OK, null);
        waitFor(() -> Utilidades.getSharedLong("Geral", "ultExibInAppReview") > 0);
    }

    /** No review below the access count, after an interstitial (1111) or within the interval; again once it has passed. */
    @Test
    public void reviewRules() {
        ActivityPrincipal main = startMain();
        FirebaseRemoteConfig config = Utilidades.getRemoteConfig();
        int accesses = (int) config.getLong("inappreview_qtd_acessos");
        long days = config.getLong("inappreview_intervalo_dias");

        Utilidades.setSharedLong("Geral", "ultExibInAppReview", 0);
        Confs.accessCount = accesses - 1;
        main.onActivityResult(1001, Activity.RESULT_OK, null);
        Confs.accessCount = accesses;
        main.onActivityResult(1111, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Utilidades.getSharedLong("Geral", "ultExibInAppReview"));

        long recent = System.currentTimeMillis() - (days - 1) * DAY;
        Utilidades.setSharedLong("Geral", "ultExibInAppReview", recent);
        main.onActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recent, Utilidades.getSharedLong("Geral", "ultExibInAppReview"));

        long old = System.currentTimeMillis() - days * DAY - 1000;
        Utilidades.setSharedLong("Geral", "ultExibInAppReview", old);
        main.onActivityResult(1001, Activity.RESULT_OK, null);
        waitFor(() -> Utilidades.getSharedLong("Geral", "ultExibInAppReview") > old + days * DAY);
    }

    /**
     * The update check at start finds no update (Play Core stand-in), so no flow starts; an answer to the
     * flow (cancel or accept) stores the time, and the flow is offered again only after the interval.
     */
    @Test
    public void updateCheckAndInterval() throws Exception {
        Utilidades.setSharedLong("Geral", "ultExibInAppUpdate", 0);
        ActivityPrincipal main = startMain();
        Field field = ActivityPrincipal.class.getDeclaredField("appUpdateManager");
        field.setAccessible(true);
        AppUpdateManager manager = (AppUpdateManager) field.get(main);
        assertEquals(Utilidades.getRemoteConfig().getBoolean("inappupdate_enabled"), manager != null);
        // the flow registers its install listener first; with no update there is none
        field = manager.getClass().getDeclaredField("listeners");
        field.setAccessible(true);
        assertTrue(((List<?>) field.get(manager)).isEmpty());
        assertTrue(Utilidades.shouldShowInAppUpdate());

        main.onActivityResult(2001, Activity.RESULT_FIRST_USER, null);
        assertTrue(Utilidades.shouldShowInAppUpdate());
        main.onActivityResult(2001, Activity.RESULT_CANCELED, null);
        assertFalse(Utilidades.shouldShowInAppUpdate());
        Utilidades.setSharedLong("Geral", "ultExibInAppUpdate", 0);
        main.onActivityResult(2001, Activity.RESULT_OK, null);
        assertFalse(Utilidades.shouldShowInAppUpdate());

        long days = Utilidades.getRemoteConfig().getLong("inappupdate_intervalo_dias");
        Utilidades.setSharedLong("Geral", "ultExibInAppUpdate", System.currentTimeMillis() - (days - 1) * DAY);
        assertFalse(Utilidades.shouldShowInAppUpdate());
        Utilidades.setSharedLong("Geral", "ultExibInAppUpdate", System.currentTimeMillis() - days * DAY - 1000);
        assertTrue(Utilidades.shouldShowInAppUpdate());
    }
}
