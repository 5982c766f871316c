package unnamed;

import android.view.View;

import com.syralio.takeEasy.handover.HandoverReservationDetail;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;

/**
 * Click handler that sets the detail's owner type to TYPE_PRIVATE through the static updateOwnerType
 * helper.
 */
public class PrivateRadioListener implements View.OnClickListener {

    public final HandoverReservationDetail detail;

    public PrivateRadioListener(HandoverReservationDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        HandoverReservationDetail.updateOwnerType(
                detail,
                HandoverReservationObject.TYPE_PRIVATE);
    }
};
