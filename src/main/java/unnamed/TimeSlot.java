package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One handover time slot of a day; a disabled slot cannot be booked.
 */
public class TimeSlot {
    public String code;
    public String label;
    public boolean disabled;

    public TimeSlot(JSONObject jsonObject) throws JSONException {
        // code and label are required and throw JSONException when absent; disabled defaults to
        // false.
        this.code = jsonObject.getString("code");
        this.label = jsonObject.getString("label");
        this.disabled = jsonObject.optBoolean("disabled");
    }
}
