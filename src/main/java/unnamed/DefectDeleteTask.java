/*
 * Deletes one handover defect on the server in the background while a progress dialog is shown,
 * then either returns to the handover main screen or shows an alert. doInBackground puts the
 * session id and defect id in a map, serializes it, creates the shared HTTPS client in
 * NetworkHolder if it is missing, loads config, and posts to the base URL followed by
 * "/deleteDefect". It returns Integer 1 only on success and null for every other outcome. A result
 * code of 3 also sets the shared LoginState to LOGOUT, and onPostExecute checks that before it
 * looks at the result.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverMain;
import com.syralio.takeEasy.handover.object.HandoverDefectJson;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefectDeleteTask extends AsyncTask<String, Integer, Object> {

    /**
     * Must be an Activity, because onPostExecute casts it both to check isFinishing and to finish
     * it.
     */
    public final Context context;
    public ProgressDialog progressDialog;

    /**
     * Only defectId is read from this object, and it is sent as the id to delete.
     */
    public HandoverDefectJson defect;

    public DefectDeleteTask(Context context, HandoverDefectJson defect) {
        this.context = context;
        this.defect = defect;
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before the background work starts; onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(context,
                context.getText(R.string.msg_loading_title),
                context.getText(R.string.msg_loading_login));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object doInBackground(String... args) {
        try {

            // execute needs at least one argument; with none, the index error is caught by the
            // outer catch and null is returned.
            String sessionId = args[0];

            Map<String, String>  requestEntity = new HashMap<String, String>();
            requestEntity.put("sessionId",
                    sessionId);

            requestEntity.put("defectId",
                    String.valueOf(defect.defectId));

            String jsonParams = new ParamSerializer().serialize(requestEntity);
            JSONObject response = null;

            // The client is shared through NetworkHolder and built on first use. If setup throws,
            // the error is only logged and client stays null, so the post below fails inside its
            // own catch and jsonResponse stays null.
            if (NetworkHolder.client == null) {
                try {
                    SslSetup sslSetup = NetworkHolder.sslSetup = new SslSetup();
                    sslSetup.init();
                    NetworkHolder.client = new HttpsClient();
                } catch (KeyStoreException e) {
                    Log.e("HttpClient", "KeyStoreException: ", e);
                } catch (NoSuchAlgorithmException e) {
                    Log.e("HttpClient", "NoSuchAlgorithmException: ", e);
                } catch (CertificateException e) {
                    Log.e("HttpClient", "CertificateException: ", e);
                } catch (IOException e) {
                    Log.e("HttpClient", "IOException: ", e);
                }
            }

            // Runs before the post that reads AppConfig.apiKey.
            AppConfig.loadConfig();
            StringBuilder sb =  new StringBuilder();
            sb.append(AppConfig.baseUrl).append("/deleteDefect");

            String jsonResponse = null;
            try {
                jsonResponse = NetworkHolder.client.postJsonHttps(sb.toString(), jsonParams, AppConfig
                        .apiKey);
            }
            catch (Exception e) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", e);
            }


            // Only result 1 returns a value. For example, {"result":3} sets LOGOUT and falls
            // through to return null, {"result":2} returns null, and a missing key throws
            // JSONException, which is logged.
            int result = 0;
            if(!ResourceUtils.isEmpty(jsonResponse)) {
                try {
                    response = new JSONObject(jsonResponse);
                    result = response.getInt("result");
                    // 1 is ResultCode.SUCCESS, 3 is ResultCode.LOGOUT
                    if (result == 1) {
                        result = response.getInt("result");
                        return result;
                    } else if (result == 3) {
                        LoginState.state = ResultCode.LOGOUT;
                    }
                } catch (JSONException e) {
                    Log.e(DefectDeleteTask.class.getSimpleName(),
                            "doInBackground, " + jsonResponse + ", JSONException: ", e);
                }
            }else{
                Log.e(DefectDeleteTask.class.getSimpleName(),
                        "JSONObject is null");
            }

        } catch (Exception e) {
            Log.e(DefectDeleteTask.class.getSimpleName(),
                    "doInBackground, Exception: ", e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object obj) {
        // obj is either Integer 1 or null, because those are the only values doInBackground
        // returns.
        Integer result = (Integer) obj;

        // An activity that is already finishing gets no dialog changes, alerts or navigation.
        if(context!=null && ((Activity) context).isFinishing()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A LOGOUT written by doInBackground into shared static state takes priority over the
        // result value.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(context);
        } else {
            if (result == null) {
                ViewUtils.createAlert(context,
                        R.string.error, R.string.msg_internet_error, R.string.ok)
                        .show();
            } else {

                ViewUtils.markStartTime();

                // CLEAR_TOP brings back an existing HandoverMain and removes the activities above
                // it, and then this activity finishes itself.
                Intent i = new Intent(context, HandoverMain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                ((Activity) context).finish();
            }
        }
    }
}
