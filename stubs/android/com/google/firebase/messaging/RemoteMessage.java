// Stand-in for Firebase Messaging's RemoteMessage: a received message's sender and data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    /** The message as delivered: "from", the data pairs, and "google."/"gcm." keys that are not data. */
    public RemoteMessage(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                    || key.equals("message_type") || key.equals("collapse_key"))
                continue;
            String value = bundle.getString(key);
            if (value != null)
                data.put(key, value);
        }
        return Collections.unmodifiableMap(data);
    }
}
