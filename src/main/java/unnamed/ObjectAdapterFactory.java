/*
 * Exposes one shared instance through a static field and declares nothing else.
 */
package unnamed;

public final class ObjectAdapterFactory implements AdapterProvider {
    public static final AdapterProvider instance = new ObjectAdapterFactory();
}
