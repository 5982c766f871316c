/*
 * Base for a group of listeners kept in a copy-on-write list, with an enabled flag set at
 * construction.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerGroup {
    public CopyOnWriteArrayList<Listener> listeners;
    public boolean enabled;

    public ListenerGroup(boolean enabled) {
        this.listeners = new CopyOnWriteArrayList();
        this.enabled = enabled;
    }
}
