/*
 * Sends device push settings to the server in the background. doInBackground picks a language
 * code, posts acceptPush Y, the stored push token and that code as JSON to the base URL plus
 * /updateDeviceSettings, and returns the raw response or null. onPostExecute parses the result
 * code. Code 1 counts as success, and code 3 sets the global LoginState to LOGOUT.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.activity.Base;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLangTask extends AsyncTask<String, Integer, String> {
    public final Context context;

    public UpdateLangTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public String doInBackground(String... params) {
        try {
            // Traditional Chinese is checked first, so if both checks were true the code would be
            // zht; if neither is true, it is en.
            String lang = ViewUtils.isTraditionalChinese() ? "zht" : ViewUtils.isSimplifiedChinese() ? "zhs" : "en";
            HashMap hashMap = new HashMap();
            hashMap.put("acceptPush", "Y");
            hashMap.put("deviceToken", PushTokenStore.get(this.context));
            hashMap.put("lang", lang);
            String json = new ParamSerializer().serialize(hashMap);
            // Sets up the HTTPS client on first use.
            if (NetworkHolder.client == null) {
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
            AppConfig.loadConfig();
            String url = AppConfig.baseUrl + "/updateDeviceSettings";
            String response;
            try {
                response = NetworkHolder.client.postJsonHttps(url, json, AppConfig.apiKey);
            } catch (Exception e) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", e);
                response = null;
            }
            // An empty response becomes null, which onPostExecute only logs.
            if (ResourceUtils.isEmpty(response)) {
                return null;
            }
            return response;
        } catch (Exception e) {
            Log.e("UpdateLangTask", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        // A non-null context must be an Activity because of the cast; while that Activity is
        // finishing, all handling is skipped.
        if (context == null || !((Activity) context).isFinishing()) {
            if (response == null) {
                Log.e("UpdateLangTask", "json is null");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On success nothing changes, except that a LOGOUT state already set elsewhere
                // shows the login-expired alert.
                if (jsonObject.getInt("result") == 1) {
                    if (LoginState.state == ResultCode.LOGOUT) {
                        Base.showLoginExpiredAlert(this.context);
                        return;
                    }
                    return;
                }
                Log.e("UpdateLangTask", "UpdateLangTask fail...");
                // Result 3 only records LOGOUT in the static LoginState; this branch shows no
                // alert, and tasks that read the state later show it.
                if (jsonObject.getInt("result") == 3) {
                    LoginState.state = ResultCode.LOGOUT;
                }
            } catch (JSONException e) {
                Log.e("UpdateLangTask", "UpdateLangTask, Exception: ", e);
            }
        }
    }
}
