package unnamed;

/**
 * Told by CreateDefectTask: onFormSubmit once every queued defect is uploaded, then
 * onCreateFinished with the result (null on failure).
 */
public interface FormSubmitListener {
    void onFormSubmit();

    void onCreateFinished(Integer result);
}
