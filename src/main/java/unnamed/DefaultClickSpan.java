/*
 * Click span that takes a handover reservation activity but keeps no state and does nothing when
 * clicked.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import com.syralio.takeEasy.handover.HandoverReservationDetail;

public class DefaultClickSpan extends ClickableSpan {
    public DefaultClickSpan(HandoverReservationDetail activity) {
    }

    @Override
    public void onClick(View widget) {
    }
}
