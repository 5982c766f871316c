/*
 * Requests a defect form for a session in the background. doInBackground serializes the first
 * parameter as sessionId, sets up the shared HTTPS client on first use, posts to the configured
 * base URL plus /createDefectForm with the API key, and turns result code 1 into a CreateResult.
 * Result code 3 sets the global LoginState to LOGOUT instead. On the UI thread, onPostExecute
 * closes the optional progress dialog, then either shows the login-expired alert or passes the
 * result, possibly null, to the listener.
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

public class LoadDefectFormTask extends AsyncTask<String, Integer, CreateResult> {
    public Context context;
    public DefectFormCallback listener;
    public ProgressDialog progressDialog;
    /**
     * When false, no dialog is created, so progressDialog stays null and onPostExecute has nothing
     * to dismiss.
     */
    public boolean showProgress;

    public LoadDefectFormTask(Context context, DefectFormCallback defectFormCallback, boolean showProgress) {
        this.context = context;
        this.listener = defectFormCallback;
        this.showProgress = showProgress;
    }

    @Override
    public void onPreExecute() {
        if (this.showProgress) {
            this.progressDialog = ProgressDialog.show(context, context.getText(R.string.msg_loading_title), this.context.getText(R.string.msg_loading_login));
        }
    }

    @Override
    public CreateResult doInBackground(String... params) {
        try {
            HashMap hashMap = new HashMap();
            // params[0] must hold the session id; running with no arguments throws inside the
            // outer try, and the result is null.
            hashMap.put("sessionId", params[0]);
            String json = new ParamSerializer().serialize(hashMap);
            // Sets up the HTTPS client on first use.
            if (NetworkHolder.client == null) {
                // Setup failures are only logged. The client then stays null, the post below
                // throws, its catch sets response to null, and the task returns null.
                try {
                    NetworkHolder.sslSetup = new SslSetup();
                    NetworkHolder.sslSetup.init();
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
            // The call comes before the static apiKey is read.
            AppConfig.loadConfig();
            String url = AppConfig.baseUrl + "/createDefectForm";
            String response;
            try {
                response = NetworkHolder.client.postJsonHttps(url, json, AppConfig.apiKey);
            } catch (Exception e) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", e);
                response = null;
            }
            if (!ResourceUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Result 1 builds a CreateResult from the whole response object. Result 3
                    // marks the session as logged out. Any other code, such as 2, returns null and
                    // leaves LoginState unchanged.
                    if (jsonObject.getInt("result") == 1) {
                        return new CreateResult(jsonObject);
                    }
                    if (jsonObject.getInt("result") == 3) {
                        LoginState.state = ResultCode.LOGOUT;
                        return null;
                    }
                    return null;
                } catch (JSONException e) {
                    Log.e("CreateDefectFormTask", "doInBackground, " + response + ", JSONException: ", e);
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            Log.e("CreateDefectFormTask", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(CreateResult createResult) {
        // A non-null context is cast to Activity, so it must be one; while that Activity is
        // finishing, nothing below runs, not even dismissing the dialog.
        if (context == null || !((Activity) context).isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                this.progressDialog = null;
            }
            // LoginState is static, so a LOGOUT set earlier by any task also leads to the alert
            // here, and the listener is not called.
            if (LoginState.state == ResultCode.LOGOUT) {
                Base.showLoginExpiredAlert(this.context);
            } else {
                // The listener receives null on every failure path: network errors, parse errors,
                // and result codes other than 1 and 3.
                this.listener.onFormCreated(createResult);
            }
        }
    }
}
