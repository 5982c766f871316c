// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message read from an intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The message's string entries, sender excluded. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !"from".equals(key)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }
}
