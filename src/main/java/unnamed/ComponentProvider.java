/*
 * Resolves instances by looking up a ValueSupplier for the requested class and calling get on it,
 * so the supplier decides what comes back.
 */
package unnamed;

import java.util.Set;

public abstract class ComponentProvider implements ResultContext
{
    @Override
    public <T> T getInstance(final Class<T> clazz) {
        final ValueSupplier factory = this.getProvider(clazz);
        // Without a registered supplier the single lookup returns null rather than throwing.
        if (factory == null) {
            return null;
        }
        return (T) factory.get();
    }
    
    @Override
    public <T> Set<T> getAllInstances(final Class<T> clazz) {
        return (Set<T>) this.getSetProvider(clazz).get();
    }
}
