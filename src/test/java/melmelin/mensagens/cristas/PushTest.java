/*
 * Tests Firebase data messages end to end. Each message reaches MyFirebaseMessagingService as the
 * extras of a start command. The service posts a notification under the message id and reports it
 * to inc_stats_notifications.php with tipo 1. Tapping the notification starts ActivitySplash,
 * which reports the open with tipo 2 and moves on to the main screen. Titles and texts travel
 * Base64-encoded. Images come from the stub server, and tipo_imagem 1 adds an expanded picture.
 * The helpers read posted notifications from the shadow NotificationManager and filter the stats
 * requests by tipo.
 */
package melmelin.mensagens.cristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import melmelin.mensagens.cristas.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/** Data messages as Firebase delivers them to the messaging service, the notification they post and its tap. */
public class PushTest extends AppTestBase {

    private static ShadowNotificationManager notifications() {
        // Uses the context that Utilidades holds, so these are the notifications the service
        // posted.
        return shadowOf(Utilidades.getAppContext().getSystemService(NotificationManager.class));
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoded value free of line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Delivers a data message the way the service gets it: as the extras of a start command. */
    private static void deliver(String... pairs) {
        Bundle message = new Bundle();
        message.putString("from", "/topics/todos");
        // Arguments alternate between key and value; an odd count throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2)
            message.putString(pairs[i], pairs[i + 1]);
        // A fresh service per message. onStartCommand is called directly with the message in the
        // intent extras and start id 1.
        Robolectric.setupService(MyFirebaseMessagingService.class).onStartCommand(new Intent().putExtras(message), 0, 1);
    }

    private static void push(int id, String title, String text, String image, String imageType) {
        // Only the title and message are Base64-encoded; the image URL and image type go as plain
        // text.
        deliver("id", String.valueOf(id), "title", base64(title), "message", base64(text), "image", image, "tipo_imagem", imageType);
    }

    private static List<StubServer.Request> reports(String tipo) {
        // Tipo "1" is the report of a posted notification and "2" the report of an open, as the
        // tests below check.
        return StubServer.requests("inc_stats_notifications.php").stream().filter(r -> tipo.equals(r.params().get("tipo"))).toList();
    }

    @Test
    public void pushPostsNotificationReportsItAndTapOpensApp() {
        StubServer.clearRequests();
        push(31, "Bom dia, irmão", "Deus te abençoe hoje", "", "");
        // Posting and reporting may finish in either order, so both are awaited together.
        waitFor(() -> notifications().getNotification(31) != null && !reports("1").isEmpty());
        Notification n = notifications().getNotification(31);
        assertEquals("Bom dia, irmão", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Deus te abençoe hoje", n.extras.getString(Notification.EXTRA_TEXT));
        // With no image, the text is also the body of the big-text style.
        assertEquals("Deus te abençoe hoje", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("31", reports("1").get(0).params().get("id"));
        assertEquals("1", reports("1").get(0).params().get("ativa"));

        // Takes the intent packed in the content PendingIntent and starts the splash with it, as a
        // tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), tap.getComponent().getClassName());
        ActivitySplash splash = start(ActivitySplash.class, tap);
        waitFor(() -> !reports("2").isEmpty());
        assertEquals("31", reports("2").get(0).params().get("id"));
        assertEquals(ActivityPrincipal.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushWithImageShowsItFromServer() {
        StubServer.clearRequests();
        // Notification 32 asks for image type 1 and 33 for type 0, each from a file the stub
        // server serves.
        push(32, "Luz", "Brilhe", StubServer.BASE_URL + "wc_imagens/estrela.png", "1");
        push(33, "Noite", "Durma em paz", StubServer.BASE_URL + "wc_imagens/noite_azul.jpg", "0");
        waitFor(() -> notifications().getNotification(32) != null && notifications().getNotification(33) != null);
        assertFalse(StubServer.requests("wc_imagens/estrela.png").isEmpty());
        Notification picture = notifications().getNotification(32);
        // Type 1 puts the downloaded image in the expanded picture and also uses it as the large
        // icon.
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(picture.getLargeIcon());
        // Another image type keeps the big text and only adds the large icon.
        Notification text = notifications().getNotification(33);
        assertNull(text.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Durma em paz", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(text.getLargeIcon());
    }

    @Test
    public void eachNotificationOpensItsOwnId() {
        push(36, "Primeira", "Um", "", "");
        push(37, "Segunda", "Dois", "", "");
        waitFor(() -> notifications().getNotification(36) != null && notifications().getNotification(37) != null);
        // Each notification's PendingIntent keeps its own idNotificacao extra.
        assertEquals(36, shadowOf(notifications().getNotification(36).contentIntent).getSavedIntent().getIntExtra("idNotificacao", 0));
        assertEquals(37, shadowOf(notifications().getNotification(37).contentIntent).getSavedIntent().getIntExtra("idNotificacao", 0));
    }

    @Test
    public void pushesWithAMissingImageOrWithoutData() throws InterruptedException {
        StubServer.clearRequests();
        // Counts against the current total rather than zero, so only this test's postings are
        // counted.
        int before = notifications().size();
        // An image the server lacks posts the text alone; a message without data posts nothing.
        push(34, "Sem imagem", "Falhou", StubServer.BASE_URL + "wc_imagens/nao_existe.png", "1");
        // With no pairs, only the from field is sent.
        deliver();
        push(35, "Depois", "Chegou", "", "");
        waitFor(() -> notifications().getNotification(35) != null && notifications().getNotification(34) != null);
        // The pause and idle give the empty message time to post anything. A count of exactly two
        // more then shows that it posted nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, notifications().size());
        Notification missing = notifications().getNotification(34);
        assertEquals("Sem imagem", missing.extras.getString(Notification.EXTRA_TITLE));
        assertNull(missing.extras.get(Notification.EXTRA_PICTURE));
        // Even without its image, notification 34 is reported as posted.
        waitFor(() -> reports("1").stream().anyMatch(r -> "34".equals(r.params().get("id"))));
        // A tap carrying no positive id reports no open.
        start(ActivitySplash.class, new Intent(Utilidades.getAppContext(), ActivitySplash.class).putExtra("idNotificacao", 0));
        // An absent report cannot be awaited, so the test waits a fixed time before checking.
        Thread.sleep(500);
        assertTrue(reports("2").isEmpty());
    }
}
