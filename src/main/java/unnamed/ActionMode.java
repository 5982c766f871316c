package unnamed;

/**
 * A support action mode; its callback is told of the mode's events.
 */
public abstract class ActionMode {
    /**
     * Declares no methods, so implementing it requires nothing.
     */
    public interface Callback {
    }
}
