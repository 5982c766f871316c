/*
 * Builds a new ContextualService on every get call, asking its two providers for a Context and a
 * SettingsStore at that moment rather than at construction.
 */
package unnamed;

import android.content.Context;

import javax.inject.Provider;

public final class ContextualServiceFactory implements InstanceFactory {
    public final Provider<Context> contextProvider;
    public final Provider<SettingsStore> overrideStoreProvider;

    public ContextualServiceFactory(Provider<Context> contextProvider, Provider<SettingsStore> overrideStoreProvider) {
        this.contextProvider = contextProvider;
        this.overrideStoreProvider = overrideStoreProvider;
    }

    @Override
    public Object get() {
        // Both providers are queried on each call, context first, and nothing is cached here.
        return new ContextualService(this.contextProvider.get(), this.overrideStoreProvider.get());
    }
}
