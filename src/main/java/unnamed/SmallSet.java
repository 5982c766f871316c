package unnamed;

import java.util.LinkedHashSet;

/**
 * A set whose iterator can remove entries.
 */
public class SmallSet<E> extends LinkedHashSet<E> {
}
