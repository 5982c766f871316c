package unnamed;

/**
 * Told when the defect lookup data is ready to read (after DefectItemSyncTask's sync or import).
 */
public interface DataLoadListener {
    /**
     * DefectItemSyncTask calls this when nothing is imported, including after a network failure.
     */
    void onFinished();

    void onDataLoaded();
}
