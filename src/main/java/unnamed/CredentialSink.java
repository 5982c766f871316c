package unnamed;

import com.google.firebase.auth.PhoneAuthCredential;

/**
 * Receives the credential a completed phone verification gives.
 */
public interface CredentialSink {
    /**
     * The credential can be used to sign in with Firebase Auth.
     */
    void deliver(PhoneAuthCredential credential);
}
