/*
 * Validates the popup's name and up to three phone fields in a fixed order and stops at the first
 * problem. The message is built in a StringBuilder and shown by the activity, and the field at
 * fault is highlighted. If every check passes, a ContactPerson is built from the raw field texts
 * and appended to the activity's contactPersons. The popup is then removed from the root layout
 * and the contact list is redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverReservationDetail;

/**
 * OK of the contact popup: checks the entries as the form checks contact #1, then adds the person
 * to the list and closes the popup.
 */
public class ContactPopupOkListener implements View.OnClickListener {
    public final ContactPopup popup;

    public ContactPopupOkListener(ContactPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        HandoverReservationDetail activity = popup.activity;
        // Clears the highlight left on every field by an earlier failed attempt, so only the field
        // that fails this time stays marked.
        ViewUtils.highlightInput(popup.nameInput, null, false);
        ViewUtils.highlightInput(popup.tel1Input, null, false);
        ViewUtils.highlightInput(popup.tel2Input, null, false);
        ViewUtils.highlightInput(popup.tel3Input, null, false);

        // Labels messages with the popup's number, for example "... #2 " when one extra person
        // already exists, since contactNumber was fixed at size + 2 when the popup was built.
        String contact = activity.getString(R.string.handover_information) + " #" + popup.contactNumber + " ";
        StringBuilder builder = new StringBuilder();
        EditText focusInput = null;
        int telNo = 0;
        // tel 1 must be 8 digits starting with 4 to 9; tel 2 and 3 are optional, and tel 3 only
        // goes with tel 2.
        if (LayoutUtils.isEmpty(popup.nameInput)) {
            builder.append(!LayoutUtils.appendStringRes(activity, R.string.please_input, builder) ? "" : " ").append(contact).append(activity.getString(R.string.handover_name));
            focusInput = popup.nameInput;
        } else if (!popup.tel1Input.getText().toString().trim().matches("[4-9]\\d{7}")) {
            builder.append(activity.getString(R.string.please_input_valid_sms_num));
            focusInput = popup.tel1Input;
        } else if (!LayoutUtils.isEmpty(popup.tel2Input) && !LayoutUtils.isValidPhone(popup.tel2Input)) {
            telNo = 2;
        } else if (!LayoutUtils.isEmpty(popup.tel3Input) && !LayoutUtils.isValidPhone(popup.tel3Input)) {
            telNo = 3;
        } else if (!LayoutUtils.isEmpty(popup.tel3Input) && LayoutUtils.isEmpty(popup.tel2Input)) {
            telNo = 2;
        }
        // One message serves all three tel checks; only the number appended (2 or 3) and the
        // focused field differ.
        if (telNo > 0) {
            builder.append(LayoutUtils.appendStringRes(activity, R.string.please_input, builder) ? " " : "").append(activity.getString(R.string.valid)).append(!ViewUtils.usesWordSpacing() ? "" : " ").append(contact).append(activity.getString(R.string.handover_tel_no)).append(" ").append(telNo);
            focusInput = telNo == 2 ? popup.tel2Input : popup.tel3Input;
        }
        // Returning here leaves the popup open with the typed values, so the user can correct them
        // and press OK again.
        if (focusInput != null) {
            activity.showMessage(builder.toString());
            ViewUtils.highlightInput(focusInput, null, true);
            return;
        }

        HandoverReservationDetail.ContactPerson person = new HandoverReservationDetail.ContactPerson();
        person.name = popup.nameInput.getText().toString();
        person.part1 = popup.tel1Input.getText().toString();
        person.part2 = popup.tel2Input.getText().toString();
        person.part3 = popup.tel3Input.getText().toString();
        activity.contactPersons.add(person);

        // Clearing activity.contactPopup after removing the views marks that no popup is open;
        // refreshContacts then lists the new person.
        popup.popupLayout.removeAllViews();
        activity.rootLayout.removeView(popup.popupLayout);
        activity.contactPopup = null;
        activity.refreshContacts();
    }
}
