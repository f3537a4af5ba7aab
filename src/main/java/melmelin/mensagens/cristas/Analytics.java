/*
 * Thin wrapper around FirebaseAnalytics. Constructing an instance stores the shared handle in a
 * static field and turns collection on; after that, the static log methods send events with one
 * string parameter.
 */
package melmelin.mensagens.cristas;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    private static FirebaseAnalytics analytics;

    public Analytics(Context ctx){
       analytics = FirebaseAnalytics.getInstance(ctx);

       analytics.setAnalyticsCollectionEnabled(true);

    }

    /**
     * Needs an Analytics instance built first, because before that the static field is null. For
     * example, logEvent("abriu", "app", pkg) sends the event abriu with app=pkg.
     */
    public static void logEvent(String evt, String name, String value ){
        Bundle params = new Bundle();
        params.putString(name, value);

        analytics.logEvent(evt, params);
    }

    public static void logValue(String evt, String name, String key, long total){
    }

    public static void logScreen(String name) {
    }

    /**
     * Works like logEvent, but the parameter name is fixed to acao.
     */
    public static void logAction(String evt, String name ){
       Bundle params = new Bundle();
       params.putString("acao", name);

       analytics.logEvent(evt, params);
    }
}
