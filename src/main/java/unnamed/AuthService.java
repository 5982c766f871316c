package unnamed;

import com.google.android.gms.internal.firebase_auth.zzdn;
import com.google.android.gms.internal.firebase_auth.zzdp;

/**
 * The auth service's requests; each answers through the callback it is given.
 */
public interface AuthService {
    /**
     * The overloads differ only in their request; each answers through callback, not a return
     * value.
     */
    void sendRequest(String first, String second, AuthCallbackAdapter callback);

    void sendRequest(zzdn request, AuthCallbackAdapter callback);

    void sendRequest(zzdp request, AuthCallbackAdapter callback);
}
