// Stand-in for Firebase Analytics: events are kept in memory and logged, while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled)
            return;
        // No name check here, where Firebase rejects names over 40 characters or not made of
        // letters, digits and underscores.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (events) {
            events.add(new AbstractMap.SimpleImmutableEntry<>(name, copy));
        }
        Log.i("FirebaseAnalytics", "event " + name + " " + copy);
    }
}
