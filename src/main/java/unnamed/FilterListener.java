package unnamed;

/**
 * Told by FilterWidget whenever its search text or a status toggle changes.
 */
public interface FilterListener {
    /**
     * Takes no arguments, so what changed is not passed along.
     */
    void onFilterChanged();
}
