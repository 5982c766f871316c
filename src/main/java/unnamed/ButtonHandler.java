package unnamed;

import android.view.View;

/**
 * Click handler of HandoverMain's bottom bar: maps the tapped cell's view id to its section and
 * hands it to the listener. section is the section shown now.
 */
public class ButtonHandler implements View.OnClickListener {
    public interface OnButtonSelectedListener {
        void onButtonSelected(View view, PageConfig.PageType type);
    }

    public OnButtonSelectedListener listener;
    public ReservationLoadListener reservationListener;
    public PageConfig.PageType section;

    @Override
    public void onClick(View view) {
        for (PageConfig.PageType type : PageConfig.PageType.values()) {
            if (type.viewId == view.getId()) {
                listener.onButtonSelected(view, type);
            }
        }
    }

    /**
     * Marks the section as the one shown; the page itself is placed by HandoverMain.showSection.
     */
    public void showSection(PageConfig.PageType type, boolean fromHome) {
        section = type;
    }
}
