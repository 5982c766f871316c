/*
 * A click listener that dials ViewUtils.msoTelNum from the contact page's activity.
 */
package unnamed;

import android.view.View;

/**
 * Dials the service hotline.
 */
public class ServicePhoneClickListener implements View.OnClickListener {
    public final ContactPage page;

    public ServicePhoneClickListener(ContactPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.dialPhone(page.getActivity(), ViewUtils.msoTelNum);
    }
}
