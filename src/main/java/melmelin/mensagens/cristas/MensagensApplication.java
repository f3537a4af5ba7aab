package melmelin.mensagens.cristas;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.media3.common.util.UnstableApi;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Starts the process: remote config and the static helpers, Fresco, the notification channel, the
 * runtime values of Confs and the ads.
 */
@UnstableApi
public class MensagensApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        new Utilidades(this);
        new Analytics(this);
        // Java memory for the pipeline's buffers: Fresco's native memory needs its .so, absent on the JVM.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        Utilidades.createNotificationChannel();

        Confs.language = Locale.getDefault().getLanguage();
        Confs.country = Locale.getDefault().getCountry();
        Confs.timeZone = TimeZone.getDefault().getID();
        Confs.gmtOffset = Utilidades.getGmtOffsetHours();
        Confs.sdkVersion = Build.VERSION.SDK_INT;
        try {
            Confs.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        new Anuncios(this, null);
    }
}
