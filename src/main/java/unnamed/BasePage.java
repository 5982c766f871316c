package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A page that PageFragment places in a home-screen section; rootId is the id of the page's root
 * view.
 */
public class BasePage extends Fragment {
    /**
     * The home-screen section this page belongs to.
     */
    public PageConfig.PageType pageType;
    public int rootId;

    public BasePage(PageConfig.PageType pageType, int rootId) {
        this.pageType = pageType;
        this.rootId = rootId;
    }
}
