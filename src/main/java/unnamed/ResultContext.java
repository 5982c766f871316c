package unnamed;

import java.util.Set;

/**
 * Hands out the components registered for a type, one or all of them, directly or through a
 * supplier.
 */
public interface ResultContext {
    <T> T getInstance(Class<T> type);

    <T> Set<T> getAllInstances(Class<T> type);

    <T> ValueSupplier<T> getProvider(Class<T> type);

    <T> ValueSupplier<Set<T>> getSetProvider(Class<T> type);
}
