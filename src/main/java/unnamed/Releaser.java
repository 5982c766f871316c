package unnamed;

/**
 * Releases what a scope holds; this base holds nothing and releases nothing.
 */
public class Releaser {
    public final ReleaseContext context;

    public Releaser(ReleaseContext context) {
        this.context = context;
    }

    /**
     * Does nothing here; scope.count is left as it is.
     */
    public void release(ReleaseScope scope) {
    }
}
