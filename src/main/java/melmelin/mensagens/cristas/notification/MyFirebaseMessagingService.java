package melmelin.mensagens.cristas.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only messages whose getData() map is non-empty produce a notification. Other messages are only
     * logged.
     */
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("adaa_", "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("adaa_", "Message data payload: " + remoteMessage.getData());
            // "id" must parse as an int, or parseInt throws. "title" and "message" must be Base64
            // text, because showNotification decodes them.
            NotificationUtil.showNotification(Integer.parseInt(remoteMessage.getData().get("id")),remoteMessage.getData().get("title"),remoteMessage.getData().get("message"),remoteMessage.getData().get("image"),remoteMessage.getData().get("tipo_imagem"));
        }

    }
}
