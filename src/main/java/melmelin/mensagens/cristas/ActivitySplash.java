/*
 * Startup pass-through screen. It counts the app access, records a notification open when launched
 * with a positive idNotificacao extra, and then forwards to ActivityPrincipal.
 */
package melmelin.mensagens.cristas;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import melmelin.mensagens.cristas.notification.NotificationUtil;

public class ActivitySplash extends AppCompatActivity {

    public void openMainActivity(){

        Intent intent = new Intent(this, ActivityPrincipal.class);
        startActivity(intent);

        // Finishing right after starting the main screen keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while counting is sent to Crashlytics instead of stopping startup.
        try {
            DadosUsuario.incrementAccessCount();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        Intent intent = getIntent();



        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("idNotificacao")) {

            int idNotificacao = getIntent().getExtras().getInt("idNotificacao");

            // Ids of zero or less are not registered.
            if (idNotificacao > 0) {
                NotificationUtil.registerNotificationOpen(idNotificacao);
            }

        }

        openMainActivity();


    }

    @Override
    public void onPause(){
        super.onPause();
    }

}
