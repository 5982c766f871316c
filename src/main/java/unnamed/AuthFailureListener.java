package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Told the status an auth task failed with.
 */
public interface AuthFailureListener {
    void onFailure(Status status);
}
