/*
 * Builds and posts local notifications from push fields and reports notification events to
 * Confs.baseUrl plus inc_stats_notifications.php. showNotification decodes the Base64 title and
 * message and builds a notification whose tap opens ActivitySplash with the id. When an image is
 * given it waits for Glide to load it. It then posts the notification and calls
 * setNotificationActive with whether notifications are enabled. registerNotificationOpen and
 * setNotificationActive post form parameters to the same endpoint, told apart by tipo 2 or 1, and
 * both ignore the response.
 */
package melmelin.mensagens.cristas.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import melmelin.mensagens.cristas.ASyncHttpProvider;
import melmelin.mensagens.cristas.ActivitySplash;
import melmelin.mensagens.cristas.Confs;
import melmelin.mensagens.cristas.R;
import melmelin.mensagens.cristas.Utilidades;

import cz.msebera.android.httpclient.Header;

public class NotificationUtil {



    /**
     * title and message must be Base64 text. They are decoded with Base64.DEFAULT and turned into
     * Strings with the platform default charset. The decoded message fills both the content text
     * and the BigTextStyle, so a long message can expand in full.
     */
    public static void showNotification(int idNotificacao, String title, String message,String imagem,String imagemTipo){

        Log.i("adaa_", "enviando_notificacao");


        Intent resultIntent = new Intent(Utilidades.getAppContext(), ActivitySplash.class);
        // The request code is idNotificacao, so each notification keeps its own PendingIntent
        // and its own idNotificacao extra; FLAG_UPDATE_CURRENT refreshes a reused id.
        resultIntent.putExtra("idNotificacao",idNotificacao);

        PendingIntent contentIntent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent =  PendingIntent.getActivity(Utilidades.getAppContext(), idNotificacao, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            contentIntent =  PendingIntent.getActivity(Utilidades.getAppContext(), idNotificacao, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The channel id comes from the canalNotificacoes string resource. On API 26 and above,
        // that channel must exist for the notification to be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Utilidades.getAppContext(),Utilidades.getAppContext().getString(R.string.canalNotificacoes))
                .setSmallIcon(R.drawable.ic_notificacao)
                .setContentTitle(new String(Base64.decode(title,Base64.DEFAULT)))
                .setContentText(new String(Base64.decode(message,Base64.DEFAULT)))
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText( new String(Base64.decode(message,Base64.DEFAULT))));

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Utilidades.getAppContext());

        // With an image, posting waits for the Glide load. A failed load posts the notification
        // without the image.
        if(!imagem.trim().equals("")){
            Glide.with(Utilidades.getAppContext())
                    .asBitmap()
                    .load(imagem)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.i("adaa_", "imagem_pronta");
                            // Type "1" replaces the BigTextStyle with a BigPictureStyle showing
                            // the loaded bitmap. Any other type keeps the expanded text and uses
                            // the image only as the large icon.
                            if(imagemTipo.equals("1")){
                                builder.setStyle(new NotificationCompat.BigPictureStyle()
                                                .bigPicture(resource));
                            }
                            builder.setLargeIcon(resource);
                            notificationManager.notify(idNotificacao, builder.build());
                            // Runs after notify and reports the value of areNotificationsEnabled() for this id.
                            setNotificationActive(idNotificacao,notificationManager.areNotificationsEnabled());

                        }


                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load still posts the already built text notification, so
                            // the user gets it without the image.
                            notificationManager.notify(idNotificacao, builder.build());
                            setNotificationActive(idNotificacao,notificationManager.areNotificationsEnabled());
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }else{
            notificationManager.notify(idNotificacao, builder.build());
            setNotificationActive(idNotificacao,notificationManager.areNotificationsEnabled());
        }


    }

    /**
     * Reports that notification id was opened by posting id and tipo 2 without waiting for the
     * reply. Both response callbacks are empty, so the outcome is ignored.
     */
    public static void registerNotificationOpen(int id){


        RequestParams params = new RequestParams();

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };

        params.put("hashSeg","HASH_SEG_PLACEHOLDER");
        params.put("id",Long.toString(id));
        params.put("tipo","2");
        ASyncHttpProvider.getClient().post(Utilidades.getAppContext(), Confs.baseUrl+"inc_stats_notifications.php", params, responseHandler);

    }

    /**
     * Posts id, ativa as 1 for enabled or 0 for disabled, and tipo 1. For example,
     * setNotificationActive(42, false) sends id=42, ativa=0, tipo=1.
     */
    public static void setNotificationActive(int id,boolean active){


        RequestParams params = new RequestParams();

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        };

        params.put("hashSeg","HASH_SEG_PLACEHOLDER");
        params.put("id",Long.toString(id));
        params.put("ativa",(active ? "1" : "0"));
        params.put("tipo","1");

        // With setUsePoolThread(true), the handler runs its empty callbacks on the request's pool
        // thread instead of posting them to the main looper passed above.
        responseHandler.setUsePoolThread(true);
        ASyncHttpProvider.getClient().post(Utilidades.getAppContext(), Confs.baseUrl+"inc_stats_notifications.php", params, responseHandler);

    }

}
