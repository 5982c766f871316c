/*
 * Fetches the reservation status on a background thread and delivers it on the UI thread.
 * doInBackground posts through postForData, stores the reply's remarkUrl in ViewUtils and wraps
 * the reply in a ReservationResult. onPostExecute closes the progress dialog, then shows the
 * login-expired alert or the network error, or passes the result to the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts a session id to getReservationStatus and hands the listener the owner's reservation
 * status; a failure shows the network error instead.
 */
public class ReservationLoadTask extends AsyncTask<String, Integer, ReservationResult> {
    public final Context context;
    public ReservationLoadListener listener;
    public ProgressDialog progressDialog;

    public ReservationLoadTask(Context context, ReservationLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        // Dismissed in onPostExecute unless the activity is already finishing.
        this.progressDialog = ProgressDialog.show(this.context, this.context.getText(R.string.msg_loading_title), this.context.getText(R.string.msg_loading_login));
    }

    @Override
    public ReservationResult doInBackground(String... params) {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // params[0] must be the session id.
            hashMap.put("sessionId", params[0]);
            JSONObject jsonObject = NetworkHolder.postForData("getReservationStatus", hashMap);
            if (jsonObject == null) {
                // No reply, a result other than 1, or bad JSON all give null here; a result of 3
                // has also set LoginState to LOGOUT.
                return null;
            }
            // The link shown after the reservation remark, when the server gives one.
            ViewUtils.remarkUrl = jsonObject.optString("remarkUrl");
            return new ReservationResult(jsonObject);
        } catch (Exception e) {
            Log.e("ReservationLoadTask", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(ReservationResult result) {
        // The cast requires an Activity context; with a null context the check is skipped.
        if (this.context != null && ((Activity) this.context).isFinishing()) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // LOGOUT is checked first, since a result of 3 also leaves the result null and the login
        // alert should replace the network error.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(this.context);
        } else if (result == null) {
            ViewUtils.createAlert(this.context, R.string.error, R.string.msg_internet_error, R.string.ok).show();
        } else {
            ViewUtils.markStartTime();
            // The listener always gets a result, never null.
            this.listener.onReservationLoaded(result);
        }
    }
}
