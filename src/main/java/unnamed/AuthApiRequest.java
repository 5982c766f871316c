package unnamed;

import com.google.firebase.auth.internal.zzn;

/**
 * Told the new token and user once an auth request has succeeded.
 */
public interface AuthApiRequest {
    void onUserUpdated(Object token, zzn user);
}
