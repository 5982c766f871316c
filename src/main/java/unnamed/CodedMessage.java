package unnamed;

/**
 * An exception with an error code beside its message.
 */
public class CodedMessage extends Exception {
    /**
     * Kept apart from the message so callers can branch on the code while getMessage stays
     * readable.
     */
    public final String code;

    public CodedMessage(String code, String message) {
        super(message);
        this.code = code;
    }
}
