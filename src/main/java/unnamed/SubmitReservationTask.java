/*
 * Runs as an AsyncTask. onPreExecute shows a progress dialog on the UI thread. doInBackground
 * builds the form fields from the reservation, posts them, and keeps the reply's message, title
 * and reference in fields. onPostExecute reads those fields and the returned result code to choose
 * the screen's reaction. A null result stands for no reply, an unparsable reply or any exception.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverReservationDetail;
import com.syralio.takeEasy.handover.HandoverReservationSuccessful;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the handover booking to submitReservation. On success it opens the success screen with
 * the server's message, title and reference number; otherwise it shows the server's message or
 * the network error.
 */
public class SubmitReservationTask extends AsyncTask<String, Integer, Integer> {
    public final HandoverReservationDetail activity;
    public HandoverReservationObject reservation;
    public ProgressDialog progressDialog;
    /**
     * These fields are filled by doInBackground and read by onPostExecute; AsyncTask runs the two
     * in that order, so no locking is used.
     */
    public String msg, titleStr, refNo;

    public SubmitReservationTask(HandoverReservationDetail activity, HandoverReservationObject reservation) {
        this.activity = activity;
        this.reservation = reservation;
    }

    @Override
    public void onPreExecute() {
        // The modal dialog is shown before the post starts, and onPostExecute dismisses it.
        this.progressDialog = ProgressDialog.show(this.activity, this.activity.getText(R.string.msg_loading_title), this.activity.getText(R.string.msg_loading_login));
    }

    @Override
    public Integer doInBackground(String... params) {
        try {
            HandoverReservationObject r = this.reservation;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // params[0] must be the session id.
            hashMap.put("sessionId", params[0]);
            hashMap.put("slotId", r.slotId);
            hashMap.put("dateCode", r.dateCode);
            // The map holds only strings, so bookingType goes through String.valueOf.
            hashMap.put("propType", String.valueOf(r.bookingType));
            hashMap.put("ownerName", r.ownerName);
            hashMap.put("telNo", r.telNo);
            hashMap.put("companyName", r.companyName);
            // Some server keys differ from the field names; for example, carRegNo is sent as
            // carRegStr and contactNum1Part1 as contactNum1_1.
            hashMap.put("carRegStr", r.carRegNo);
            hashMap.put("contactName1", r.contactName1);
            hashMap.put("contactNum1_1", r.contactNum1Part1);
            hashMap.put("contactNum1_2", r.contactNum1Part2);
            hashMap.put("contactNum1_3", r.contactNum1Part3);
            hashMap.put("contactName2", r.contactName2);
            hashMap.put("contactNum2_1", r.contactNum2Part1);
            hashMap.put("contactNum2_2", r.contactNum2Part2);
            hashMap.put("contactNum2_3", r.contactNum2Part3);
            hashMap.put("contactName3", r.contactName3);
            hashMap.put("contactNum3_1", r.contactNum3Part1);
            hashMap.put("contactNum3_2", r.contactNum3Part2);
            hashMap.put("contactNum3_3", r.contactNum3Part3);
            // A null reply skips parsing and returns null, which onPostExecute treats as a network
            // error.
            String response = NetworkHolder.post("submitReservation", hashMap);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when result is missing or cannot be read as a
                    // number, which is caught below.
                    int result = jsonObject.getInt("result");
                    // Result 1 and a refused booking both carry a message. Result 3 marks the
                    // shared login status LOGOUT.
                    this.msg = jsonObject.optString("msg");
                    if (result == 1) {
                        this.titleStr = jsonObject.optString("titleStr");
                        this.refNo = jsonObject.optString("refNo");
                    } else if (result == 3) {
                        LoginState.state = ResultCode.LOGOUT;
                    }
                    // Any other code is returned as is; for example, result 2 with a non-empty msg
                    // makes onPostExecute show that message.
                    return result;
                } catch (JSONException e) {
                    Log.e("SubmitReservationTask", "doInBackground, " + response + ", JSONException: ", e);
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            Log.e("SubmitReservationTask", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // A finishing activity gets no dialog and no new screen, and in that case the progress
        // dialog is left as it is.
        if (this.activity.isFinishing()) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // The logout check comes first, so an expired session wins over any result. It reads the
        // shared state rather than result, so a LOGOUT set earlier elsewhere also leads here.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(this.activity);
        } else if (result != null && result == 1) {
            ViewUtils.markStartTime();
            Intent intent = new Intent(this.activity, HandoverReservationSuccessful.class);
            intent.putExtra("msg", this.msg);
            intent.putExtra("titleStr", this.titleStr);
            intent.putExtra("refNo", this.refNo);
            this.activity.startActivity(intent);
            // The booking is made, so the form is closed and cannot be sent again.
            this.activity.finish();
        } else if (result != null && !ResourceUtils.isEmpty(this.msg)) {
            // A refused booking, e.g. a slot taken meanwhile, shows the server's reason.
            this.activity.showMessage(this.msg);
        } else {
            // Reached for a null result, or for a code other than 1 whose msg is empty.
            ViewUtils.createAlert(this.activity, R.string.error, R.string.msg_internet_error, R.string.ok).show();
        }
    }
}
