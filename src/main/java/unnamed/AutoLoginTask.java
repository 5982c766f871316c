/*
 * Restores a saved session in the background. doInBackground reads a serialized SavedLoginInfo
 * from app-private storage, posts its sessionId as JSON to the configured "/getOwnerInfo"
 * endpoint, and returns the response body or null. The shared NetworkHolder client is created
 * lazily on first use. Unless the activity is finishing, onPostExecute then runs on the UI thread
 * and applies either the response or, on a null response, the cached login info to ViewUtils. It
 * then opens HandoverMain when a progress dialog was shown, or refreshes the ContactPage callback
 * otherwise. Every other outcome sets LoginState to LOGOUT and shows the login-expired alert.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverMain;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginTask extends AsyncTask<String, Void, String> {
    public final Context context;
    public ContactPage callback;
    /**
     * Decides both whether a loading dialog appears and, on success, whether to navigate to
     * HandoverMain instead of refreshing the callback.
     */
    public final boolean showProgress;
    public Uri uri;
    public SavedLoginInfo loginInfo;
    public ProgressDialog progressDialog;

    public AutoLoginTask(ContactPage callback, Context context, boolean showProgress, Uri uri) {
        this.callback = callback;
        this.context = context;
        this.showProgress = showProgress;
        this.uri = uri;
    }

    /**
     * Leaves callback null, so a successful login without a progress dialog only updates shared
     * state.
     */
    public AutoLoginTask(Context context, boolean showProgress, Uri uri) {
        this.context = context;
        this.showProgress = showProgress;
        this.uri = uri;
    }

    @Override
    public void onPreExecute() {
        if (showProgress) {
            // Runs on the UI thread before doInBackground; the dialog is dismissed in
            // onPostExecute.
            progressDialog = ProgressDialog.show(context, context.getText(R.string.msg_loading_title),
                    context.getText(R.string.msg_loading_login));
        }
    }

    @Override
    public String doInBackground(String... params) {
        String ret = null;
        try {
            Object saved;
            // A missing or unreadable save file is logged and yields null rather than aborting the
            // task.
            try (FileInputStream stream = context.openFileInput("login_save_info_take_easy")) {
                saved = new ObjectInputStream(stream).readObject();
            } catch (Exception e) {
                Log.e("InternalStorage", "Exception" + e.toString());
                saved = null;
            }
            loginInfo = (SavedLoginInfo) saved;
            HashMap<String, String> jsonParams = new HashMap<>();
            // A null loginInfo throws here; the outer catch logs it and the task returns null,
            // which onPostExecute treats as an expired login because loginInfo is also null.
            jsonParams.put("sessionId", loginInfo.sessionId);
            final String json = new ParamSerializer().serialize(jsonParams);
            // Builds the shared SSL setup and client only once; if setup throws, the client stays
            // null, the post below fails into its catch, and the result is null.
            if (NetworkHolder.client == null) {
                try {
                    (NetworkHolder.sslSetup = new SslSetup()).init();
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
            String url = new StringBuilder().append(AppConfig.baseUrl).append("/getOwnerInfo").toString();
            try {
                ret = NetworkHolder.client.postJsonHttps(url, json, AppConfig.apiKey);
            } catch (Exception e) {
                Log.e("HttpClient", "Exception in postJsonHttps: ", e);
            }
            // Empty response bodies, as judged by ResourceUtils.isEmpty, become null so
            // onPostExecute has a single failure signal.
            if (ResourceUtils.isEmpty(ret)) {
                ret = null;
            }
        } catch (Exception e) {
            Log.e("AutoLoginTask", "doInBackground, Exception: ", e);
        }
        return ret;
    }

    /**
     * Casts context to Activity, forwards the needAppRating extra from the current intent, passes
     * the uri as intent data when present, then finishes the current activity.
     */
    public final void openHandoverMain() {
        Intent i = new Intent(context, HandoverMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (((Activity) context).getIntent().hasExtra("needAppRating")) {
            i.putExtra("needAppRating", ((Activity) context).getIntent().getBooleanExtra("needAppRating", false));
        }
        if (uri != null) {
            i.setData(uri);
        }
        context.startActivity(i);
        ((Activity) context).finish();
    }

    @Override
    public void onPostExecute(String json) {
        if (context != null) {
            // Skips all further handling when the owning activity is already finishing.
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (json == null) {
            Log.e("AutoLoginTask", "json is null");
            // A null response with saved login info still counts as success, using the saved info
            // in place of server data.
            if (loginInfo != null) {
                AppConfig.loginPending = false;
                ViewUtils.markStartTime();
                ViewUtils.applyLoginInfo(loginInfo);
                if (showProgress) {
                    openHandoverMain();
                } else if (callback != null) {
                    callback.updateContactLayout();
                }
                return;
            }
        } else {
            try {
                JSONObject j = new JSONObject(json);
                ViewUtils.applyLoginResponseWithInfo(j, loginInfo);
                // Success requires the SUCCESS state set while applying the response, plus a
                // non-empty session id and all three non-empty property-name variants.
                if (LoginState.state == ResultCode.SUCCESS
                        && !ResourceUtils.isEmpty(ViewUtils.sessionId)
                        && !ResourceUtils.isEmpty(ViewUtils.propertyNameEn)
                        && !ResourceUtils.isEmpty(ViewUtils.propertyNameZht)
                        && !ResourceUtils.isEmpty(ViewUtils.propertyNameZhs)) {
                    AppConfig.loginPending = false;
                    ViewUtils.markStartTime();
                    if (showProgress) {
                        openHandoverMain();
                        return;
                    } else if (callback != null) {
                        callback.updateContactLayout();
                    }
                    return;
                } else {
                    LoginState.state = ResultCode.LOGOUT;
                    Base.showLoginExpiredAlert(this.context);
                    return;
                }
            } catch (JSONException e) {
                Log.e("AutoLoginTask", "Login(json), Exception: ", e);
            }
        }
        // Reached when both the response and the saved info are null, or when parsing the response
        // throws JSONException.
        LoginState.state = ResultCode.LOGOUT;
        Base.showLoginExpiredAlert(this.context);
    }
}
