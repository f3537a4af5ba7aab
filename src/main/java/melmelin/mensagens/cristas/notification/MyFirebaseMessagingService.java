package melmelin.mensagens.cristas.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only messages whose m() map is non-empty produce a notification. Other messages are only
     * logged.
     */
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("adaa_", "From: " + remoteMessage.x());


        // Check if message contains a data payload.
        if (remoteMessage.m().size() > 0) {
            Log.d("adaa_", "Message data payload: " + remoteMessage.m());
            // "id" must parse as an int, or parseInt throws. "title" and "message" must be Base64
            // text, because showNotification decodes them.
            NotificationUtil.showNotification(Integer.parseInt(remoteMessage.m().get("id")),remoteMessage.m().get("title"),remoteMessage.m().get("message"),remoteMessage.m().get("image"),remoteMessage.m().get("tipo_imagem"));
        }

    }
}
