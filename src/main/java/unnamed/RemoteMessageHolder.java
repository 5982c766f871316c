package unnamed;

import com.google.firebase.messaging.zzf;

/**
 * Holds one message reference, fixed at construction.
 */
public final class RemoteMessageHolder {
    public final zzf message;

    public RemoteMessageHolder(zzf zzf) {
        this.message = zzf;
    }
}
