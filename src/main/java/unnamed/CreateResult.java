/*
 * Reads a create response from JSON, keeping only defectFormId, while also requiring the name and
 * new-flag keys to be present.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateResult
{
    public int defectFormId;
    
    public CreateResult() {
    }
    
    public CreateResult(final JSONObject jsonObject) {
        // On a missing or mistyped key the exception is only logged, and defectFormId keeps
        // whatever was set before, 0 if its own read failed.
        try {
            this.defectFormId = jsonObject.getInt("defectFormId");
            jsonObject.getString("defectFormName");
            jsonObject.getBoolean("new");
        }
        catch (JSONException ex) {
            Log.e("NewDefectFormJson", "JSONException: ", ex);
        }
    }
}
