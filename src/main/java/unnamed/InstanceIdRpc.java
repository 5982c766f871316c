package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;

/**
 * Asks the instance-id service for a token and reads the token out of its reply.
 */
public interface InstanceIdRpc {
    Task<Bundle> sendRequest(String senderId, String scope, String subtype, Bundle extras);

    /**
     * Turns the reply task into a task for the token string.
     */
    Task<String> parseResponse(Task<Bundle> reply);
}
