package unnamed;

/**
 * Counts the holds still open in a scope.
 */
public class ReleaseScope {
    /**
     * Holds still open; 0 means nothing is left to release.
     */
    public int count;
}
