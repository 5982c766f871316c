/*
 * An ObjectConstructor whose every construct call returns a new, empty ArrayDeque; the registry
 * argument is not kept.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;

/**
 * Makes an empty queue.
 */
public class QueueConstructor implements ObjectConstructor {
    public QueueConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new ArrayDeque();
    }
}
