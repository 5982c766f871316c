package unnamed;

import com.google.android.gms.internal.firebase_auth.zzdn;

/**
 * A phone sign-in operation: its request, whether only the request's two strings are sent, and
 * the callback the service answers through.
 */
public abstract class PhoneAuthSession extends BaseAuthTask<Void, Object> {
    public zzdn request;
    public boolean unpackRequest;
    public AuthCallbackAdapter callback;

    /**
     * actionType is passed to the base task unchanged.
     */
    public PhoneAuthSession(int actionType) {
        super(actionType);
    }
}
