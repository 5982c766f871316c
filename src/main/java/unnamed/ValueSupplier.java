/*
 * Generic source of a single value of type T, produced on demand through get.
 */
package unnamed;

public interface ValueSupplier<T> {
    T get();
}
