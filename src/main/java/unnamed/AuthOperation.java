package unnamed;

/**
 * A step of phone verification that reports to the verification callbacks.
 */
public interface AuthOperation {
    void execute(CredentialSink sink, Object... args);
}
