/*
 * Wraps a phone credential that was already obtained and delivers it to the given sink when
 * executed, ignoring any extra arguments.
 */
package unnamed;

import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneCredentialOperation implements AuthOperation {
    public final PhoneAuthCredential credential;

    public PhoneCredentialOperation(PhoneAuthCredential phoneAuthCredential) {
        this.credential = phoneAuthCredential;
    }

    @Override
    public final void execute(CredentialSink credentialSink, Object... args) {
        credentialSink.deliver(this.credential);
    }
}
