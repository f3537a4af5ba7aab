/*
 * Robolectric tests start ActivitySplash with varied idNotificacao extras. They check that every
 * start adds one to the stored qtdAcessos and Confs.accessCount, that the splash opens
 * ActivityPrincipal and finishes, and that only a positive int id sends one request to
 * inc_stats_notifications.php with tipo 2.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

/** The start: ActivitySplash counts the access, registers a notification open and opens the main screen. */
public class StartTest extends AppTestBase {

    static final String STATS = "inc_stats_notifications.php";

    private static ActivitySplash splash(Intent intent) {
        // setClass keeps the given intent's extras while pointing it at ActivitySplash.
        return start(ActivitySplash.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ActivitySplash.class));
    }

    @Test
    public void splashCountsTheAccessRegistersTheOpenedNotificationAndOpensMain() {
        StubServer.clearRequests();
        int before = Utilidades.getSharedInt("Dados", "qtdAcessos");
        ActivitySplash splash = splash(new Intent().putExtra("idNotificacao", 42));

        assertEquals(before + 1, Confs.accessCount);
        assertEquals(before + 1, Utilidades.getSharedInt("Dados", "qtdAcessos"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityPrincipal.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        waitFor(() -> StubServer.requests(STATS).size() == 1);
        assertEquals("42", StubServer.requests(STATS).get(0).params().get("id"));
        assertEquals("2", StubServer.requests(STATS).get(0).params().get("tipo"));
    }

    @Test
    public void onlyAPositiveIntIdIsRegisteredAndEveryStartCounts() throws Exception {
        StubServer.clearRequests();
        int before = Utilidades.getSharedInt("Dados", "qtdAcessos");
        splash(new Intent());
        // Zero and a String "7" are not registered; only the int 5 below is.
        splash(new Intent().putExtra("idNotificacao", 0));
        splash(new Intent().putExtra("idNotificacao", "7"));
        splash(new Intent().putExtra("idNotificacao", 5));

        assertEquals(before + 4, Utilidades.getSharedInt("Dados", "qtdAcessos"));
        assertEquals(before + 4, Confs.accessCount);
        waitFor(() -> StubServer.requests(STATS).size() == 1);
        // Lets any late request reach the StubServer before asserting that exactly one arrived.
        Thread.sleep(200);
        List<StubServer.Request> opens = StubServer.requests(STATS);
        assertEquals(1, opens.size());
        assertEquals("5", opens.get(0).params().get("id"));
    }
}
