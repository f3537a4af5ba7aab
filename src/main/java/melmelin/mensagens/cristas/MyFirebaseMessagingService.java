package melmelin.mensagens.cristas;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.n0_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both overrides only delegate to the superclass and add no handling.
     */
    @Override
    public void q(String value) {
        super.q(value);
    }

    @Override
    public void o(n0_2 remoteMessage) {
        super.o(remoteMessage);
    }

}
