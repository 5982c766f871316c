/*
 * Toggles selection of a reservation slot view on click and allows at most one selected slot at a
 * time. The view's tag carries a state in which 2 means selected and anything else not selected.
 * Selecting sets the highlight background, sets the state to 2 and adds the tag to the
 * reservation's shared selection list. Deselecting restores the normal slot background, sets the
 * state to 1 and removes the tag.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverReservation;

public class ReservationClickListener implements View.OnClickListener  {
    public final HandoverReservation reservation;

    @Override
    public void onClick(View v) {
        ViewUtils.markStartTime();
        TextView text = (TextView)v;
        // The view's tag must be a SlotSelection, or the cast throws.
        SlotSelection tag = (SlotSelection)text.getTag();
        byte state;
        if (2 == tag.state) {
            text.setBackground(this.reservation.slotBackground);
            if (tag.state == 2) {
                state = 1;
            } else {
                state = 2;
            }
            tag.state = state;
            this.reservation.selectedSlots.remove(tag);
        } else {
            // The limit is checked on list size, so clicking a second slot only shows the reminder
            // message and changes no state.
            if (this.reservation.selectedSlots.size() < 1) {
                text.setBackground(this.reservation.highlightBackground);
                if (tag.state == 2) {
                    state = 1;
                } else {
                    state = 2;
                }

                tag.state = state;
                this.reservation.selectedSlots.add(tag);
            } else {
                reservation.showMessage(reservation.getString(R.string.handover_maximum_remind));
            }

        }
    }

    public ReservationClickListener(HandoverReservation reservation) {
        this.reservation = reservation;
    }
}
