package unnamed;

/**
 * A token with its lifetime: valid for validity seconds from timestamp (epoch seconds).
 */
public class StoredToken extends TokenRecord {
    public String token;
    /**
     * Seconds. Expiry is timestamp plus validity, e.g. 1000 + 3600 = 4600.
     */
    public long validity;
    public long timestamp;
}
