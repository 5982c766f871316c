package unnamed;

/**
 * Holds an AppCompat delegate; it declares nothing.
 */
public interface DelegateProvider {
}
