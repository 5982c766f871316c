/*
 * Sends a phone-auth request through a remote client. It first attaches to the session a listener
 * that completes the supplied task source. It then passes the session's request and callback to
 * the client's service.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.firebase_auth.zzdn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class PhoneAuthCall implements RemoteCall {
    public final PhoneAuthSession session;

    public PhoneAuthCall(PhoneAuthSession phoneAuthSession) {
        this.session = phoneAuthSession;
    }

    @Override
    public final void accept(Object client, Object taskSource) {
        // The session's resultSink is replaced on every call and is set before the request goes
        // out.
        this.session.resultSink = new TaskResultListener<>(this.session, (TaskCompletionSource) taskSource);
        // When unpackRequest is set, the request's b and c fields are sent as separate arguments
        // instead of the whole request object.
        if (this.session.unpackRequest) {
            zzdn request = this.session.request;
            ((AuthClient) client).getService().sendRequest(request.b, request.c, this.session.callback);
        } else {
            ((AuthClient) client).getService().sendRequest(this.session.request, this.session.callback);
        }
    }
}
