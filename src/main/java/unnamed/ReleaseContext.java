package unnamed;

/**
 * What a Releaser works in; it declares nothing.
 */
public interface ReleaseContext {
}
