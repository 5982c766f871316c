/*
 * Releases through the base Releaser first and then lowers the scope's count by one.
 */
package unnamed;

public class ScopedReleaser extends Releaser {
    public ScopedReleaser(ReleaseContext contextApi) {
        super(contextApi);
    }

    @Override
    public void release(ReleaseScope scopeApi) {
        super.release(scopeApi);
        scopeApi.count--;
    }
}
