package unnamed;

import android.content.Context;

/**
 * A service bound to a context and its settings overrides.
 */
public class ContextualService {
    /**
     * Both are held for the life of the service.
     */
    public final Context context;
    public final SettingsStore settings;

    public ContextualService(Context context, SettingsStore settings) {
        this.context = context;
        this.settings = settings;
    }
}
