package unnamed;

/**
 * The host of an AppDelegate, told when a support action mode starts or finishes and asked to
 * create one.
 */
public interface DelegateCallback {
    /**
     * Asked with the callback that will drive the new mode.
     */
    ActionMode createSupportActionMode(ActionMode.Callback callback);

    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);
}
