/*
 * Receives Firebase Cloud Messaging token refreshes and incoming messages, passing both straight
 * to the base service with no further handling.
 */
package melmelin.mensagens.cristas;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String value) {
        super.onNewToken(value);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

}
