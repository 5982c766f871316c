package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.syralio.takeEasy.handover.HandoverReservationDetail;

/**
 * Copies the private owner's name into contact person #1's name as it is typed.
 */
public class OwnersNameWatcher implements TextWatcher {
    public final HandoverReservationDetail detail;

    public OwnersNameWatcher(HandoverReservationDetail detail) {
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
        // Runs on every edit, so contact person #1's name is overwritten each time, even text
        // typed there directly.
        detail.nameInput.setText(s.toString());
    }
}
