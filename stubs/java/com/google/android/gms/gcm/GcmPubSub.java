// Stand-in for GCM topic subscriptions of Google Play services (a host service).
// It keeps the topics each token subscribed to.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {
    private static GcmPubSub instance;
    private final Set<String> subscriptions = new LinkedHashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || token.isEmpty() || topic == null || !topic.startsWith("/topics/")) {
            throw new IOException("INVALID_PARAMETERS");
        }
        subscriptions.add(token + " " + topic);
    }

    /** "token topic" for each subscription kept. */
    public synchronized Set<String> getSubscriptions() {
        return new LinkedHashSet<>(subscriptions);
    }
}
