/*
 * Removes the panel's header image, title, overlay and list from the layout held by the
 * HideListener and sets each field to null, after which show must build them again.
 */
package unnamed;

public class RemoveViewsTask implements Runnable {
    public final HideListener hideListener;

    public RemoveViewsTask(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    @Override
    public void run() {
        // Each view is checked for null first, so a field already cleared is skipped.
        if (hideListener.panel.headerImage != null) {
            hideListener.layout.removeView(hideListener.panel.headerImage);
            hideListener.panel.headerImage = null;
        }
        if (this.hideListener.panel.titleView != null) {
            hideListener.layout.removeView(hideListener.panel.titleView);
            hideListener.panel.titleView = null;
        }
        if (this.hideListener.panel.overlayButton != null) {
            hideListener.layout.removeView(hideListener.panel.overlayButton);
            hideListener.panel.overlayButton = null;
        }
        if (hideListener.panel.listView != null) {
            hideListener.layout.removeView(hideListener.panel.listView);
            hideListener.panel.listView = null;
        }
    }
}
