/*
 * Auth task for the sendSignInLinkToEmail operation. It wraps an EmailAuthCredential in a zzdp
 * request and builds a TaskApiCall whose remote call is SendSignInLinkRemoteCall, listing the
 * FIREBASE_AUTH feature only when neither fallbackMode nor legacyMode is set. processResult turns
 * the returned account info into a user, notifies the user callback, and delivers an auth result
 * for that user.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzdp;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzh;
import com.google.firebase.auth.internal.zzn;

@VisibleForTesting
public final class SendSignInLinkCall extends BaseAuthTask<AuthResult, AuthApiRequest> {
    public final zzdp emailCredential;

    @Override
    public final TaskApiCall<AuthClient, AuthResult> createApiCall() {
        TaskApiCall.Builder builder = new TaskApiCall.Builder();
        // Missing features are not resolved automatically; the code below decides whether any
        // feature is required at all.
        builder.autoResolveMissingFeatures = false;
        Feature[] features = null;
        // The feature is only required when neither flag opts out of it.
        if (!fallbackMode && !legacyMode) {
            features = new Feature[]{zze.FIREBASE_AUTH};
        }
        builder.features = features;
        builder.remoteCall = new SendSignInLinkRemoteCall(this);
        return builder.build();
    }

    public SendSignInLinkCall(EmailAuthCredential credential) {
        super(2);
        // A null credential fails here with this message, before zzdp is built.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        this.emailCredential = new zzdp(credential);
    }

    @Override
    public final void processResult() {
        zzn user = AuthTokenProvider.toUser(this.appInstance, this.accountInfo);
        // Order matters: the sign-in callback runs first, then resultDelivered is marked before the
        // result sink gets the result and a null second argument.
        this.userCallback.onUserUpdated(this.tokenData, user);
        zzh authResult = new zzh(user);
        this.resultDelivered = true;
        this.resultSink.deliver(authResult, null);
    }

    @Override
    public final String getOperationName() {
        return "sendSignInLinkToEmail";
    }
}
