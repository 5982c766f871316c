package unnamed;

/**
 * A persisted token entry.
 */
public abstract class TokenRecord {
}
