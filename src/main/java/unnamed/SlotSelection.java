package unnamed;

/**
 * The tag of a slot cell: its code and label, and its state (1 not selected, 2 selected).
 */
public class SlotSelection {
    /**
     * Kept as a byte: 1 for not selected, 2 for selected.
     */
    public byte state;
    public String code;
    public String label;

    public SlotSelection(byte state, String code, String label) {
        this.state = state;
        this.code = code;
        this.label = label;
    }
}
