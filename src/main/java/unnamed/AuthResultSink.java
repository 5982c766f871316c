package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Receives an auth task's result, or the failure status when the status is not null.
 */
public interface AuthResultSink<R> {
    /**
     * Treat result as unset whenever status is not null.
     */
    void deliver(R result, Status status);
}
