/*
 * Runs a login request off the UI thread and acts on the reply. onPreExecute shows a progress
 * dialog. doInBackground builds a form from the login id and password, adding device token,
 * language, OS type and model. It creates the shared HTTPS client on first use and posts to the
 * configured base URL plus "/login", returning the body or null. On the UI thread, onPostExecute
 * dismisses the dialog, parses the JSON and branches on the shared LoginState.state after
 * ViewUtils.checkResponse has seen the reply: success saves login data and opens HandoverMain; any
 * other case shows an error alert.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.LoginActivity;
import com.syralio.takeEasy.handover.HandoverMain;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, String> {
    private final static String TAG = "LoginTask";
    public final LoginActivity activity;
    /**
     * Created in onPreExecute; dismissed and set to null in onPostExecute.
     */
    public ProgressDialog progressDialog;
    /**
     * Set as the data of the HandoverMain intent only when it is non-null.
     */
    public Uri dataUri;

    /**
     * Kept so that onPostExecute can store it under "login_id" after a successful login.
     */
    public String loginId;
    public String deviceToken;

    public LoginTask(LoginActivity activity, Uri dataUri) {
        this.activity = activity;
        this.dataUri = dataUri;
    }

    @Override
    public void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, activity.getText(R.string.msg_loading_title), activity.getText(R.string.msg_loading_login));
    }

    @Override
    public String doInBackground(String... arg) {
        String parameter = null;
        // execute is given the login id first and the password second.
        try {
            // Expects at least two arguments. With only one, arg[1] throws, the outer catch logs
            // it and null is returned, so onPostExecute shows the internet error alert.
            loginId = arg[0];

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("loginId", arg[0]);
            map.put("password", arg[1]);
            //sending push token while login
            deviceToken = PushTokenStore.get(activity);
            // The device token is sent only when the store holds a non-empty value.
            if (!ResourceUtils.isEmpty(deviceToken)) {
                map.put("deviceToken", PushTokenStore.get(activity));
            }
            map.put("lang", ViewUtils.getLangCode());
            map.put("osType", "2");
            map.put("deviceModel", ViewUtils.getDeviceInfo());

            parameter = new ParamSerializer().serialize(map);

            // lazily set up the shared HTTPS client
            if (NetworkHolder.client == null) {
                // Any setup exception is only logged and the client stays null. The post below
                // then throws, that catch sets result to null, and the task returns null.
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

            // Reloads the config on every login before baseUrl and apiKey are read.
            AppConfig.loadConfig();
            String apiUrl = AppConfig.baseUrl;
            String result;
            try {
                result = NetworkHolder.client.postJsonHttps(apiUrl + "/login", parameter, AppConfig.apiKey);
            } catch (Exception e) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", e);
                result = null;
            }
            // An empty or null body is returned as null, so onPostExecute treats it the same as a
            // network failure.
            if (ResourceUtils.isEmpty(result)) {
                return null;
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "doInBackground, Exception: ", e);
        }
        return null;
    }

    @Override
    public void onPostExecute(String json) {
        AlertDialog dlg = null;

        if (activity != null && activity.isFinishing()) {
            //If the Activity that was launched is finishing (being destroyed), there is no need to process the response
            return;
        }

        // The dialog is dismissed before any alert is shown or navigation starts.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Null stands for every failure in doInBackground, and each one gets the internet error
        // alert.
        if (json == null) {
            Log.e(TAG, "json is null");
            dlg = ViewUtils.createAlert(activity, R.string.error, R.string.msg_internet_error, R.string.ok);
        } else {
            try {
                JSONObject root = new JSONObject(json);
                ViewUtils.checkResponse(root);
                // The branch reads the shared LoginState.state as it stands after checkResponse
                // has handled the root object.
                if (LoginState.state == ResultCode.SUCCESS) {
                    AppConfig.loginPending = false;

                    // Serializes a new SavedLoginInfo into a private app file. An IOException here
                    // skips the rest of the success path and shows the login-failed alert instead.
                    SavedLoginInfo info = new SavedLoginInfo();
                    FileOutputStream fos = activity.openFileOutput("login_save_info_take_easy", Context.MODE_PRIVATE);
                    ObjectOutputStream out = new ObjectOutputStream(fos);
                    out.writeObject(info);
                    out.close();
                    fos.close();

                    // commit() writes the preference at once, before the activity is left.
                    SharedPreferences.Editor loginIdEditor = activity.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
                    loginIdEditor.putString("login_id", loginId);
                    loginIdEditor.commit();

                    ViewUtils.markStartTime();

                    // The auto_login flag is only ever set to true here; it is not cleared when
                    // the icon is unselected.
                    if (activity.autoLoginIcon != null && activity.autoLoginIcon.isSelected()) {
                        SharedPreferences settings = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("auto_login", true);
                        editor.commit();
                    }

                    activity.usernameEdit.setText("");
                    activity.passwordEdit.setText("");
                    Intent intent = new Intent(activity, HandoverMain.class);
                    // With CLEAR_TOP, an existing HandoverMain in the task is brought forward and
                    // the activities above it are removed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (dataUri != null) {
                        intent.setData(dataUri);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                    // The return skips dlg.show(), since dlg is still null on the success path.
                    return;
                } else if (LoginState.state == ResultCode.ERROR) {
                    // An ERROR result is stored as LOGOUT and reported as an incorrect password.
                    LoginState.state = ResultCode.LOGOUT;
                    dlg = ViewUtils.createAlert(activity, R.string.error, R.string.error_incorrect_password, R.string.ok);
                } else if (LoginState.state == ResultCode.SUSPEND) {
                    LoginState.state = ResultCode.SUSPEND;
                    dlg = ViewUtils.createAlert(activity, R.string.error, R.string.login_not_allowed, R.string.ok);
                } else {
                    //other state, it should be logout
                    LoginState.state = ResultCode.LOGOUT;
                    dlg = ViewUtils.createAlert(activity, R.string.error, R.string.error_login_failed, R.string.ok);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Login(json), Exception: ", e);
                dlg = ViewUtils.createAlert(activity, R.string.error, R.string.error_login_failed, R.string.ok);
            } catch (IOException e) {
                Log.e(TAG, "Login(json), Exception: ", e);
                dlg = ViewUtils.createAlert(activity, R.string.error, R.string.error_login_failed, R.string.ok);
            }
        }
        // Each path that reaches this line has assigned dlg, either from a failure branch or from
        // a catch.
        dlg.show();
    }
}
