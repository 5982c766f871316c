/*
 * On a click, dials the number held in ViewUtils.contactNum from the page's activity; the page is
 * kept only to reach that activity.
 */
package unnamed;

import android.view.View;

/**
 * Dials the contact person's phone.
 */
public class ContactPhoneClickListener implements View.OnClickListener {
    public final ContactPage page;

    public ContactPhoneClickListener(ContactPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.dialPhone(page.getActivity(), ViewUtils.contactNum);
    }
}
