package unnamed;

/**
 * Told when createDefectForm has answered (LoadDefectFormTask); a null result means it failed.
 */
public interface DefectFormCallback {
    /**
     * Check the result for null before reading any of its fields.
     */
    void onFormCreated(CreateResult result);

    void onLoadFinished();
}
