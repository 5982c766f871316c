package unnamed;

import com.google.firebase.auth.internal.zzn;

/**
 * Builds the signed-in user from the account info an auth reply carries.
 */
public final class AuthTokenProvider {
    private AuthTokenProvider() {
    }

    /**
     * Gives a new user object on every call, even for the same account info.
     */
    public static zzn toUser(Object app, zzn.UserInfo accountInfo) {
        return new zzn(accountInfo);
    }
}
