package unnamed;

import android.view.View;

/**
 * Click handler of HandoverMain's bottom bar: maps the tapped cell's view id to its section and
 * hands it to the listener.
 */
public class ButtonHandler implements View.OnClickListener {
    public interface OnButtonSelectedListener {
        void onButtonSelected(View view, PageConfig.PageType type);
    }

    public OnButtonSelectedListener listener;
    public ReservationLoadListener reservationListener;

    @Override
    public void onClick(View view) {
        // Every type whose viewId matches is reported, so two types sharing an id would both fire.
        for (PageConfig.PageType type : PageConfig.PageType.values()) {
            if (type.viewId == view.getId()) {
                // listener must be set before the first click.
                listener.onButtonSelected(view, type);
            }
        }
    }

    /**
     * Called as a section's page is shown; the bar has no look of its own for it, and the page
     * itself is placed by HandoverMain.showSection.
     */
    public void showSection(PageConfig.PageType type, boolean fromHome) {
    }
}
