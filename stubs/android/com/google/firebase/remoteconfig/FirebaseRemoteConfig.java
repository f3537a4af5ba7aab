// Stand-in for Firebase Remote Config: answers from the app's defaults XML; there is no server to fetch from.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has no fetch(), activate(), getValue(), getAll() or setDefaultsAsync(Map), all of which
 * Firebase's class offers.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    /**
     * Only kept for the log line in fetchAndActivate, since nothing is fetched; any interval
     * behaves alike.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap> from res/xml. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new ConcurrentHashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag))
                        key = parser.getText();
                    else if ("value".equals(tag))
                        value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null)
                        read.put(key, value == null ? "" : value);
                    if ("entry".equals(parser.getName()))
                        key = value = null;
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "Could not read the defaults XML", e);
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(read);
        return Tasks.forResult(null);
    }

    /** Nothing is fetched, so nothing new is activated: the Task succeeds with false. */
    public Task<Boolean> fetchAndActivate() {
        Log.i("FirebaseRemoteConfig", "No config server; keeping " + defaults.size() + " defaults (fetch interval " + settings.getMinimumFetchIntervalInSeconds() + " s)");
        return Tasks.forResult(false);
    }

    /**
     * Looks only at defaults, where Firebase first checks activated values, which never exist
     * here.
     */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return getString(key).trim().matches("(?i)1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }
}
