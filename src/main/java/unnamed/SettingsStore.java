package unnamed;

/**
 * Settings that override a service's defaults.
 */
public interface SettingsStore {
}
