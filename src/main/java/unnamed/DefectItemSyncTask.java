/*
 * The worker thread posts the session id to getDefectItems and compares the reply's version, and
 * the row count of the stored lookup, with the version saved on the device. It parses the reply's
 * defectItems only when an import is needed, and otherwise returns null. A failure also returns
 * null. On the main thread, a non-null list opens a horizontal progress dialog and starts
 * DefectItemImporter on its own thread, passing it this task and the items. A null list calls
 * callback.onFinished at once, and a logged-out state shows the expired-login alert instead of
 * either path.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Syncs the defect lookup items (locations, categories, items, defects) from getDefectItems. A
 * new version, or an empty lookup table, is imported by DefectItemImporter under a progress
 * dialog; otherwise, or when the server cannot be reached, the listener reads the stored items
 * straight away.
 */
public class DefectItemSyncTask extends AsyncTask<String, Void, List<HandoverDefectItemObject>> {
    public Context context;
    public DataLoadListener callback;
    /**
     * Set from the server reply in doInBackground, before the import starts.
     */
    public int version;
    public int insertedCount;
    public int progress;
    public ProgressDialog progressDialog;
    public Handler handler = new Handler(Looper.getMainLooper());

    public DefectItemSyncTask(Context context, DataLoadListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public List<HandoverDefectItemObject> doInBackground(String... params) {
        List<HandoverDefectItemObject> items = null;
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("sessionId", params[0]);
            JSONObject jsonObject = NetworkHolder.postForData("getDefectItems", hashMap);
            if (jsonObject != null) {
                this.version = jsonObject.getInt("version");
                // Opened with the stored lookup version only to count rows, and closed before any
                // parsing, so the importer can open the database itself.
                DatabaseHelper helper = new DatabaseHelper(this.context, ViewUtils.getTermHoVersion(this.context));
                int count = helper.count();
                helper.close();
                // Example: stored version 5 and server version 6 imports; 6 and 6 with 0 rows
                // imports; 6 and 6 with 120 rows returns null.
                if (this.version != ViewUtils.getTermHoVersion(this.context) || count <= 0) {
                    JSONArray array = jsonObject.getJSONArray("defectItems");
                    items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        items.add(new HandoverDefectItemObject(array.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DefectItemSyncTask", "doInBackground, Exception: ", e);
            // A parse or network failure falls back to null, so the page keeps working with
            // whatever lookup is stored.
            items = null;
        }
        return items;
    }

    @Override
    public void onPostExecute(List<HandoverDefectItemObject> items) {
        // The context must be an Activity; once it is finishing, nothing is shown and the listener
        // is not called.
        if (((Activity) this.context).isFinishing()) {
            return;
        }
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(this.context);
        } else if (items != null) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setMax(100);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setTitle(this.context.getText(R.string.msg_loading_title));
            this.progressDialog.setMessage(this.context.getText(R.string.msg_loading_login));
            this.progressDialog.show();
            // The import runs off the main thread so the dialog can keep updating while the rows
            // are inserted.
            new Thread(new DefectItemImporter(this, items)).start();
        } else {
            // Nothing to import: the pickers are bound to the items already stored.
            this.callback.onFinished();
        }
    }
}
