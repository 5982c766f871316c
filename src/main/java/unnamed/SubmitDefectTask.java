/*
 * Submits a defect form off the UI thread and reports back on it. onPreExecute shows a progress
 * dialog. doInBackground builds a map of the session id and form fields, serializes it, creates
 * the shared HTTPS client on first use and posts to the configured base URL. onPostExecute
 * dismisses the dialog and chooses the login-expired alert, the success callback or the finished
 * callback. The static LoginState is the state shared between these steps: it is set to LOGOUT
 * when the server answers with result 3.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the defect form in the background and reports on the UI thread. A result of 1 means
 * success, and anything else reaches onSubmitFinished.
 */
public class SubmitDefectTask extends AsyncTask<String, Void, Integer>
{
    public final Context context;
    public DefectFormData formData;
    public ProgressDialog progressDialog;
    public TaskCallback callback;
    public String successMessage;

    public SubmitDefectTask(final Context context, final TaskCallback callback, final DefectFormData formData) {
        this.context = context;
        this.callback = callback;
        this.formData = formData;
    }

    @Override
    public void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.context, this.context.getText(R.string.msg_loading_title), this.context.getText(R.string.msg_loading_login));
    }

    @Override
    public Integer doInBackground(final String[] params) {
        try {
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            // params[0] must hold the session id; an empty array throws here, and the outer catch
            // turns that into a null result.
            hashMap.put("sessionId", params[0]);
            hashMap.put("title", String.valueOf(this.formData.title));
            hashMap.put("surname", this.formData.surname);
            hashMap.put("mobileNum", this.formData.contactNo);
            hashMap.put("keyType", String.valueOf(this.formData.accessMode));
            hashMap.put("keyCode", this.formData.doorPasscode);
            hashMap.put("lang", ViewUtils.getLangCode());
            hashMap.put("inspectorName", this.formData.companyName);
            hashMap.put("inspectorEmail", this.formData.email);
            final String body = new ParamSerializer().serialize(hashMap);
            // The client is created once and kept in NetworkHolder; if setup fails with one of the
            // caught exceptions it stays null. The post below then throws, and that exception is
            // caught, so the task ends with a null response.
            if (NetworkHolder.client == null) {
                try {
                    (NetworkHolder.sslSetup = new SslSetup()).init();
                    NetworkHolder.client = new HttpsClient();
                }
                catch (KeyStoreException ex) {
                    Log.e("HttpClient", "KeyStoreException: ", ex);
                }
                catch (NoSuchAlgorithmException ex) {
                    Log.e("HttpClient", "NoSuchAlgorithmException: ", ex);
                }
                catch (CertificateException ex) {
                    Log.e("HttpClient", "CertificateException: ", ex);
                }
                catch (IOException ex) {
                    Log.e("HttpClient", "IOException: ", ex);
                }
            }
            // Configuration is loaded before baseUrl and apiKey are read, so both reflect the
            // current config.
            AppConfig.loadConfig();
            final String url = AppConfig.baseUrl + "/submitDefectForm";
            String response;
            try {
                response = NetworkHolder.client.postJsonHttps(url, body, AppConfig.apiKey);
            }
            catch (Exception ex) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", ex);
                response = null;
            }
            // A null or empty response skips JSON parsing and returns null.
            if (!ResourceUtils.isEmpty(response)) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // Only result 1 returns a non-null value, and successMessage is stored so
                    // onPostExecute can pass it on.
                    if (jsonObject.getInt("result") == 1) {
                        this.successMessage = jsonObject.getString("successMessage");
                        return jsonObject.getInt("result");
                    }
                    // Result 3 marks the session logged out and still returns null; onPostExecute
                    // checks that state rather than the return value. Any other code, such as 2,
                    // simply yields null.
                    if (jsonObject.getInt("result") == 3) {
                        LoginState.state = ResultCode.LOGOUT;
                    }
                    return null;
                }
                catch (JSONException ex) {
                    Log.e("SubmitDefectFormTask", "doInBackground, " + response + ", JSONException: ", ex);
                    return null;
                }
            }
            Log.e("SubmitDefectFormTask", "JSONObject is null");
            return null;
        }
        catch (Exception ex) {
            Log.e("SubmitDefectFormTask", "doInBackground, Exception: ", ex);
            return null;
        }
    }

    @Override
    public void onPostExecute(final Integer result) {
        // The cast requires an Activity context. While the activity is finishing, nothing runs,
        // including dismissing the dialog.
        if (this.context != null && ((Activity)this.context).isFinishing()) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // The static state is read, so a LOGOUT set anywhere takes precedence over the returned
        // result.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(this.context);
        }
        else {
            ViewUtils.markStartTime();
            if (result != null && result == 1) {
                this.callback.onSubmitSuccess(this.successMessage);
            }
            else {
                // doInBackground returns only 1 or null, so this branch receives null.
                this.callback.onSubmitFinished(result);
            }
        }
    }
}
