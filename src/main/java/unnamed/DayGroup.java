/*
 * Builds one day from its JSON object, reading its label, its code, a car-park flag that defaults
 * to false, and a list of TimeSlot objects. getString throws JSONException when dateLabel or
 * dateCode is missing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bookable day: its label, its code, whether it has car parks, and its time slots.
 */
public class DayGroup {
    public String dateLabel;
    public String dateCode;
    public boolean hasCarPark;
    public List<TimeSlot> slots = new ArrayList<>();

    public DayGroup(JSONObject jsonObject) throws JSONException {
        this.dateLabel = jsonObject.getString("dateLabel");
        this.dateCode = jsonObject.getString("dateCode");
        this.hasCarPark = jsonObject.optBoolean("hasCarPark");
        JSONArray slotArray = jsonObject.optJSONArray("slots");
        // The null check in the loop condition turns a missing slots array into an empty list
        // rather than an error.
        for (int i = 0; slotArray != null && i < slotArray.length(); i++) {
            this.slots.add(new TimeSlot(slotArray.getJSONObject(i)));
        }
    }
}
