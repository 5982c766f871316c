/*
 * Parses a reservation-status JSON reply into public fields: the isHandover flag, the
 * handoverTimeList strings, and each reservationList entry as a HandoverReservationObject. A
 * missing array leaves its list empty rather than failing.
 */
package unnamed;

import com.syralio.takeEasy.handover.object.HandoverReservationObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner's reservation status: the bookings, whether the flat is handed over, and the handover
 * times.
 */
public class ReservationResult {
    public List<HandoverReservationObject> reservations = new ArrayList<>();
    public boolean isHandover;
    public List<String> timeSlots = new ArrayList<>();

    public ReservationResult(JSONObject jsonObject) throws JSONException {
        // optBoolean yields false when isHandover is absent.
        this.isHandover = jsonObject.optBoolean("isHandover");
        JSONArray times = jsonObject.optJSONArray("handoverTimeList");
        for (int i = 0; times != null && i < times.length(); i++) {
            this.timeSlots.add(times.getString(i));
        }
        JSONArray list = jsonObject.optJSONArray("reservationList");
        // Each element must be an object; otherwise getJSONObject throws JSONException, which
        // aborts the whole constructor.
        for (int i = 0; list != null && i < list.length(); i++) {
            this.reservations.add(new HandoverReservationObject(list.getJSONObject(i)));
        }
    }
}
