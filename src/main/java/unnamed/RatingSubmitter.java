/*
 * Sends the rating on a background thread, then acts on the server's result code on the UI thread.
 * A result of 1 closes the activity, and 3 marks the login expired and shows the login alert.
 * Anything else, including no reply or unparsable JSON, shows the network error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts the app rating (params[0], "0" to "5"; "0" when no star is chosen) for the session; the
 * rating screen closes once the server keeps it.
 */
public class RatingSubmitter extends AsyncTask<String, Void, String> {
    public final Context context;

    public RatingSubmitter(Context context) {
        this.context = context;
    }

    @Override
    public String doInBackground(String... params) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("sessionId", ViewUtils.sessionId);
            map.put("rating", params[0]);
            // post is used rather than postForData, so the result code is read here in
            // onPostExecute rather than filtered out.
            return NetworkHolder.post("submitRating", map);
        } catch (Exception e) {
            Log.e("RatingSubmitter", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        // The context must be an Activity; if it is already finishing, no alert is shown and it is
        // not finished again.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // The result stays 0 when there is no reply or parsing fails, and that falls through to
        // the error alert.
        int result = 0;
        try {
            result = response == null ? 0 : new JSONObject(response).getInt("result");
        } catch (JSONException e) {
            Log.e("RatingSubmitter", "json: ", e);
        }
        if (result == 1) {
            ((Activity) context).finish();
        } else if (result == 3) {
            LoginState.state = ResultCode.LOGOUT;
            Base.showLoginExpiredAlert(context);
        } else {
            ViewUtils.createAlert(context, R.string.error, R.string.msg_internet_error, R.string.ok).show();
        }
    }
}
