package unnamed;

import java.lang.ref.WeakReference;

/**
 * Holds an object weakly, so holding it does not keep it alive.
 */
public class ReferenceHolder<T> {
    /**
     * get() returns null once the object has been collected, so check it before use.
     */
    public final WeakReference<T> reference;

    public ReferenceHolder(T object) {
        this.reference = new WeakReference<>(object);
    }
}
