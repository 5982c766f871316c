/*
 * Final class built from five int arguments given to its constructor.
 */
package unnamed;

public final class IntTuple5 {
    public IntTuple5(int first, int second, int third, int fourth, int fifth) {
    }
}
