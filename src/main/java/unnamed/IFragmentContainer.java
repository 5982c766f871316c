package unnamed;

/**
 * A screen whose texts are set again each time it resumes, e.g. after a language change.
 */
public interface IFragmentContainer {
    /**
     * Sets texts only, so it can be called again and again.
     */
    void refreshContent();
}
