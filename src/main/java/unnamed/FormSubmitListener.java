package unnamed;

/**
 * Told by CreateDefectTask: onCreateFinished with the result (null on failure), then
 * onFormSubmit once every queued defect is uploaded.
 */
public interface FormSubmitListener {
    void onFormSubmit();

    /**
     * Boxed so that a failed request can pass null instead of a code.
     */
    void onCreateFinished(Integer result);
}
