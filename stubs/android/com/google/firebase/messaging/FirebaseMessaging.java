// Stand-in for Firebase Messaging's FirebaseMessaging: keeps the subscribed topics (no messaging server here).
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new TreeSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return updateTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return updateTopic(topic, false);
    }

    /** Topic names follow the service's rule: 1 to 900 of [a-zA-Z0-9-_.~%]; others fail the Task. */
    private synchronized Task<Void> updateTopic(String topic, boolean subscribe) {
        // A "/topics/" prefix fails here, whereas Firebase strips it with a warning and goes on.
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}"))
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        if (subscribe)
            topics.add(topic);
        else
            topics.remove(topic);
        Log.i("FirebaseMessaging", (subscribe ? "subscribed " : "unsubscribed ") + topic + ", topics " + topics);
        return Tasks.forResult(null);
    }
}
