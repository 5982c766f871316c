package unnamed;

/**
 * Creates instances; it may throw reflection exceptions.
 */
public interface Instantiator<T> {
    /**
     * Returns a new instance.
     */
    T create() throws IllegalAccessException, InstantiationException;
}
