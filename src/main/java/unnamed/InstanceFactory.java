package unnamed;

import javax.inject.Provider;

/**
 * A provider that builds its instance from other providers.
 */
public interface InstanceFactory<T> extends Provider<T> {
}
