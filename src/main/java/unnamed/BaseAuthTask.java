/*
 * Subclasses supply the API call, the handling of its reply and a name, while the public fields
 * carry state between them and the code that runs them. Only actionType is fixed at construction;
 * every other field keeps its default (null or false) until something sets it.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.zzn;

/**
 * One sign-in API operation: the call it makes, the state its reply fills in, and where its
 * result goes.
 */
public abstract class BaseAuthTask<ResultT, CallbackT> {
    public final int actionType;
    public boolean fallbackMode;
    public boolean legacyMode;
    public Object appInstance;
    public Object currentUser;
    public zzn.UserInfo accountInfo;
    public Object tokenData;
    public CallbackT userCallback;
    public AuthResultSink<ResultT> resultSink;
    public AuthFailureListener failureListener;
    public boolean resultDelivered;
    public Status failureStatus;
    public AuthCredential credential;
    public String info;
    public String detail;

    public BaseAuthTask(int actionType) {
        this.actionType = actionType;
    }

    /**
     * The call runs against an AuthClient and yields ResultT.
     */
    public abstract TaskApiCall<AuthClient, ResultT> createApiCall();

    public abstract void processResult();

    public abstract String getOperationName();
}
