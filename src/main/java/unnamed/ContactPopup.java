package unnamed;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.takeEasy.handover.HandoverReservationDetail;

/**
 * The overlay in which one more contact person is entered; the detail screen builds its views.
 */
public class ContactPopup {
    public final HandoverReservationDetail activity;
    public RelativeLayout popupLayout, contentLayout;
    public int smallMargin, largeMargin, headerHeight, sideMargin, contentWidth;
    public TextView infoLabel, nameLabel, tel1Label, tel2Label, tel3Label;
    public EditText nameInput, tel1Input, tel2Input, tel3Input;
    // Contact #1 is on the form itself, so the extra persons are #2 and #3.
    public int contactNumber;

    public ContactPopup(HandoverReservationDetail activity) {
        this.activity = activity;
        // With no extra persons yet this is 2, with one it is 3. It is fixed when the popup is
        // built, so it labels this popup throughout.
        this.contactNumber = activity.contactPersons.size() + 2;
    }
}
