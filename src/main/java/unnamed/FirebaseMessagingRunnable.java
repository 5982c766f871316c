/*
 * Syncs the messaging topic subscriptions when run, but only if automatic initialisation is
 * enabled for the instance ID at that moment.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingRunnable implements Runnable {
    public final FirebaseMessaging messaging;

    public FirebaseMessagingRunnable(FirebaseMessaging messaging) {
        this.messaging = messaging;
    }
    @Override
    public final void run() {
        if (messaging.instanceId.autoInit.isEnabled()) {
            messaging.topicsSync.sync();
        }
    }
}
