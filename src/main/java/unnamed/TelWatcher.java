package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.syralio.takeEasy.handover.HandoverReservationDetail;

/**
 * Copies the private owner's tel into contact person #1's tel 1 as it is typed.
 */
public class TelWatcher implements TextWatcher {
    public final HandoverReservationDetail detail;

    public TelWatcher(HandoverReservationDetail detail) {
        this.detail = detail;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit replaces tel1Input's whole text, so anything typed there before is
        // overwritten.
        detail.tel1Input.setText(s.toString());
    }
}
