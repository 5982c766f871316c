package unnamed;

/**
 * Receives the events posted to the topics it is registered for.
 */
public interface Subscriber<T> {
    /**
     * eventName tells which topic fired, since one subscriber may be registered for several.
     */
    void deliver(String eventName, T eventData);
}
