package unnamed;

/**
 * A member of a ListenerGroup; it declares nothing.
 */
public interface Listener {
}
