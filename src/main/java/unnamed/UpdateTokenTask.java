/*
 * Sends an old and a new device token to the server's "/updateDeviceToken" endpoint in the
 * background and stores the outcome in the "pref" SharedPreferences under "submittedSEM".
 * doInBackground returns Boolean true only when the response parses and its result is 1. Every
 * failure path returns false, including an empty response, a JSON error or any other exception.
 * onPostExecute writes that boolean and logs on failure. There is no progress dialog or
 * user-facing UI, and config is loaded before the shared client is set up.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTokenTask extends AsyncTask<String, Integer, Object> {

    public Context context;
    /**
     * Set from args[1] on the worker thread inside doInBackground; nothing else shown here reads
     * it.
     */
    public String toToken;

    public UpdateTokenTask(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object doInBackground(String... args) {
        try {

            // Needs at least two arguments (old token, then new token); fewer throw an index
            // error, which the outer catch turns into false.
            String frToken = args[0];
            toToken = args[1];

            Map<String, String> requestEntity = new HashMap<String, String>();
            requestEntity.put("frToken", frToken);
            requestEntity.put("toToken", toToken);

            String jsonParams = new ParamSerializer().serialize(requestEntity);

            AppConfig.loadConfig();

            // The HTTPS client is shared through NetworkHolder and built only when none exists
            // yet. Setup errors are only logged, and a null client makes the post below fail
            // inside its own catch.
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

            StringBuilder sb =  new StringBuilder();
            sb.append(AppConfig.baseUrl).append("/updateDeviceToken");

            String jsonResponse = null;
            try {
                jsonResponse = NetworkHolder.client.postJsonHttps(sb.toString(), jsonParams, AppConfig
                        .apiKey);
            }
            catch (Exception e) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", e);
            }
            int result = 0;
            if(!ResourceUtils.isEmpty(jsonResponse)) {
                try {
                    JSONObject response = new JSONObject(jsonResponse);
                    // For example, {"result":1} falls through to return true, while {"result":0}
                    // logs and returns false.
                    result = response.getInt("result");
                    // 1 is ResultCode.SUCCESS
                    if (result == 1) {
                    } else {
                        Log.e(UpdateTokenTask.class.getSimpleName(), "UpdateTokenTask fail...");
                        return false;
                    }
                } catch (JSONException e) {
                    Log.e(UpdateTokenTask.class.getSimpleName(),"UpdateTokenTask, Exception: ", e);
                    return false;
                }

            }else{
                // A null or empty response, such as after a failed post, returns false; the post's
                // exception was already logged above.
                return false;
            }

        } catch (Exception e) {
            Log.e(UpdateTokenTask.class.getSimpleName(),
                    "doInBackground, Exception: ", e);
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Object obj) {


        // obj is always a Boolean, because every path in doInBackground returns true or false, so
        // this cast and the unboxing below never see null.
        Boolean regStatusSuccess = (Boolean) obj;

        boolean isSuccess = false;
        if(regStatusSuccess == true) {
            isSuccess = true;
        }
        SharedPreferences preference = context.getSharedPreferences("pref",
            Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();

        editor.putBoolean("submittedSEM", isSuccess);

        // commit writes synchronously on the UI thread, and the success flag it returns is
        // ignored.
        editor.commit();

        if(!regStatusSuccess){
            Log.e(UpdateTokenTask.class.getSimpleName(), "can not update token");
        }

    }
}
