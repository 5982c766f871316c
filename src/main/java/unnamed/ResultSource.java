package unnamed;

/**
 * Makes a component, taking what it depends on from the context.
 */
public interface ResultSource<T> {
    /**
     * Dependencies are looked up through context rather than passed in.
     */
    T resolve(ResultContext context);
}
