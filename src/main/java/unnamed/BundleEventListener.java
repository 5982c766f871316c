package unnamed;

import android.os.Bundle;

import java.util.List;

public interface BundleEventListener extends BaseCallback
{
    /**
     * Receives a named event with its Bundle payload.
     */
    void onEvent(final String p0, final Bundle p1);
    
    /**
     * Same as onEvent, with a list of items alongside.
     */
    void onEventWithItems(final String p0, final List<?> p1, final Bundle p2);
}
