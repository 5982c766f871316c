package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * The HTTPS client that the tasks share, made once after the SSL setup.
 */
public class NetworkHolder {
    public static HttpsClient client;
    public static SslSetup sslSetup;

    /**
     * Posts params as JSON to endpoint under AppConfig.baseUrl with the API key, setting up the
     * shared client first. Returns the reply, or null when there is none or it is empty.
     */
    public static String post(String endpoint, Map<String, String> params) {
        String json = new ParamSerializer().serialize(params);
        // Locking on the class means concurrent first calls create only one client.
        synchronized (NetworkHolder.class) {
            if (client == null) {
                try {
                    (sslSetup = new SslSetup()).init();
                    client = new HttpsClient();
                } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
                    // On failure client stays null, so the next call tries the setup again; the
                    // post below then throws, is caught, and returns null.
                    Log.e("HttpClient", e.getClass().getSimpleName() + ": ", e);
                }
            }
        }
        AppConfig.loadConfig();
        String response;
        try {
            response = client.postJsonHttps(AppConfig.baseUrl + "/" + endpoint, json, AppConfig.apiKey);
        } catch (Exception e) {
            Log.e("HttpClient", "Exception in postJsonHttps: ", e);
            response = null;
        }
        return ResourceUtils.isEmpty(response) ? null : response;
    }

    /**
     * Posts as post does and returns the reply when its result is 1. Result 3 marks the shared
     * login status LOGOUT; that, no reply or any other result gives null.
     */
    public static JSONObject postForData(String endpoint, Map<String, String> params) {
        String response = post(endpoint, params);
        if (response == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without an integer result throws JSONException, which yields null.
            int result = jsonObject.getInt("result");
            // Result 3 is recorded before null is returned, so callers can tell a logout apart
            // through LoginState.
            if (result == 3) {
                LoginState.state = ResultCode.LOGOUT;
            }
            return result == 1 ? jsonObject : null;
        } catch (JSONException e) {
            Log.e("HttpClient", endpoint + ", " + response + ", JSONException: ", e);
            return null;
        }
    }
}
