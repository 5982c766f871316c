/*
 * Callback that receives named events with Bundle parameters, optionally together with a list of
 * items.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

public interface BundleEventListener extends BaseCallback
{
    void onEvent(final String name, final Bundle params);
    
    void onEventWithItems(final String name, final List<?> items, final Bundle params);
}
