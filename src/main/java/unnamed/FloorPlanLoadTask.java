/*
 * doInBackground posts the session id to getFloorPlan and maps the returned JSON onto FloorPlan
 * with Gson. onPostExecute then runs on the UI thread and either shows the login-expired alert or
 * passes a non-null plan to showFloorPlan.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverCreateDefect;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches the floor plan from getFloorPlan and hands it to the screen's floor-plan overlay. A
 * failure leaves the screen without a plan.
 */
public class FloorPlanLoadTask extends AsyncTask<String, Void, FloorPlan> {
    public final HandoverCreateDefect activity;

    public FloorPlanLoadTask(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public FloorPlan doInBackground(String... params) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            // The caller must pass the session id as the first execute argument.
            hashMap.put("sessionId", params[0]);
            JSONObject jsonObject = NetworkHolder.postForData("getFloorPlan", hashMap);
            if (jsonObject != null) {
                return new Gson().fromJson(jsonObject.toString(), FloorPlan.class);
            }
        } catch (Exception e) {
            Log.e("FloorPlanLoadTask", "doInBackground, Exception: ", e);
        }
        return null;
    }

    @Override
    public void onPostExecute(FloorPlan floorPlan) {
        // Skips all UI work when the screen is already closing by the time the request returns.
        if (this.activity.isFinishing()) {
            return;
        }
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(this.activity);
        } else if (floorPlan != null) {
            this.activity.showFloorPlan(floorPlan);
        }
    }
}
