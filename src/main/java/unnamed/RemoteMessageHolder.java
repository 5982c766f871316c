/*
 * Keeps a single zzf message instance in a final field set at construction.
 */
package unnamed;

import com.google.firebase.messaging.zzf;

public final class RemoteMessageHolder {
    public final zzf message;

    public RemoteMessageHolder(zzf message) {
        this.message = message;
    }
}
