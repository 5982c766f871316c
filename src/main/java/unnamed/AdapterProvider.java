package unnamed;

/**
 * Provides type adapters; it declares nothing.
 */
public interface AdapterProvider {
}
