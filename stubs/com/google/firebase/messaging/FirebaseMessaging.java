// Stand-in for Firebase Cloud Messaging's entry point: the instance id and a topic sync that has no server to talk to.
package com.google.firebase.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    public final FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
    public final TopicsSync topicsSync = new TopicsSync();

    /** Syncs topic subscriptions; there is no messaging server, so there is nothing to sync. */
    public static class TopicsSync {
        public void sync() {
        }
    }
}
