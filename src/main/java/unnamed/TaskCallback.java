package unnamed;

/**
 * Told by SubmitDefectTask: onSubmitSuccess with the server's message, or onSubmitFinished with
 * null on failure.
 */
public interface TaskCallback {
    void onSubmitSuccess(String msg);

    /**
     * result is null when the submit failed.
     */
    void onSubmitFinished(Integer result);
}
