/*
 * Checked exception carrying a message and, optionally, the Exception that caused it.
 */
package unnamed;

public final class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Exception cause) {
        super(message, cause);
    }
}
