/*
 * Shows a blocking progress dialog, then on the worker thread posts the session id and parses the
 * reply's defectFormList into HandoverDefectFormJson objects. Any missing reply, missing array or
 * exception yields null. On the main thread, the dialog is dismissed, the session is checked, and
 * the result, even null, is passed to page.showDefectList.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a session id to getDefectList and hands the page the submitted defect forms, or null on
 * any failure, after showing the network error.
 */
public class DefectListTask extends AsyncTask<String, Integer, ArrayList<HandoverDefectFormJson>> {
    public final Context context;
    public DefectReportPage page;
    public ProgressDialog progressDialog;

    public DefectListTask(Context context, DefectReportPage page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.context, this.context.getText(R.string.msg_loading_title), this.context.getText(R.string.msg_loading_login));
    }

    @Override
    public ArrayList<HandoverDefectFormJson> doInBackground(String... params) {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // params[0] must be the session id.
            hashMap.put("sessionId", params[0]);
            JSONObject jsonObject = NetworkHolder.postForData("getDefectList", hashMap);
            if (jsonObject == null) {
                // postForData returning null is the network-failure signal; onPostExecute turns it
                // into the internet-error alert.
                return null;
            }
            // getJSONArray throws when the key is absent, and the catch below turns that into null
            // as well.
            JSONArray array = jsonObject.getJSONArray("defectFormList");
            ArrayList<HandoverDefectFormJson> forms = new ArrayList<HandoverDefectFormJson>();
            for (int i = 0; i < array.length(); i++) {
                forms.add(new HandoverDefectFormJson(array.getJSONObject(i)));
            }
            return forms;
        } catch (Exception e) {
            Log.e("DefectListTask", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<HandoverDefectFormJson> forms) {
        // Casts the context to Activity; a finishing activity gets no dialog dismissal and no list
        // update.
        if (this.context != null && ((Activity) this.context).isFinishing()) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // The return here skips showDefectList, so a logged-out user sees only the expiry alert.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(this.context);
            return;
        }
        if (forms == null) {
            ViewUtils.createAlert(this.context, R.string.error, R.string.msg_internet_error, R.string.ok).show();
        } else {
            // The start time is marked only after a successful load, not after the error alert.
            ViewUtils.markStartTime();
        }
        // The defects saved on this device are shown even when the server cannot be reached.
        this.page.showDefectList(forms);
    }
}
