/*
 * Immutable, serializable pair with value equality: equals compares both components with
 * ObjectUtils.equal, and hashCode combines them as 31*first + second, with null hashing to 0.
 */
package unnamed;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {

    /** The first of the two values. */
    public final A first;

    /** The second of the two values. */
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Pair) {
                Pair that = (Pair)o;
                if (!ObjectUtils.equal(this.first, that.first) || !ObjectUtils.equal(this.second, that.second)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int firstHash = first == null ? 0 : first.hashCode();
        int secondHash = second == null ? 0 : second.hashCode();
        // For component hashes 1 and 2 this gives 33; swapping them gives 63, so order matters.
        return (31 * firstHash) + secondHash;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
