package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class TokenExpirationPolicy {
    /**
     * This is 3600 seconds, so a token that expires within the next hour already counts as
     * expired.
     */
    public static final long refreshIntervalSeconds = TimeUnit.HOURS.toSeconds(1);

    // A token counts as expired when it is empty or runs out within the refresh interval
    public boolean isExpired(TokenRecord token) {
        if (TextUtils.isEmpty(((StoredToken) token).token)) {
            return true;
        }
        StoredToken entry = (StoredToken) token;
        // Example: validity 7200 and timestamp 1000 with now at 5000 gives 8200 < 8600, so the
        // token is expired.
        return entry.validity + entry.timestamp < currentTimeSeconds() + refreshIntervalSeconds;
    }
    
    public long currentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }
}
