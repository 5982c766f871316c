package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The subscriber methods found in each class, so a class is scanned once.
 */
public final class MethodCache {
    /**
     * Concurrent, so several threads can look up and fill entries without locking.
     */
    public static final ConcurrentHashMap<Class<?>, AnnotatedMethod[]> byClass = new ConcurrentHashMap<>();

    private MethodCache() {
    }
}
