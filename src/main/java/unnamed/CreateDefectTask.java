/*
 * Reads every queued defect from DefectQueue oldest first and posts each one, with the session and
 * form ids, to uploadDefect. A defect is deleted from the queue as soon as its post returns data.
 * Progress is computed on the worker thread and pushed to the main thread through handler. Back on
 * the main thread, the dialog is dismissed and the listener is called: onCreateFinished always
 * runs, and onFormSubmit runs only after every defect has gone. A logged-out state replaces both
 * calls with the expired-login alert.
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
import com.syralio.takeEasy.handover.object.HandoverDefectObject;

import java.util.HashMap;
import java.util.List;


/**
 * Uploads each queued defect into the defect form (params: session id, form id), removing it from
 * the local queue once the server has it. Result 1 when all are uploaded, null on any failure.
 */
public class CreateDefectTask extends AsyncTask<String, Void, Integer> {
    public final Context context;
    public FormSubmitListener listener;
    public ProgressDialog progressBar;
    public int progress;
    /**
     * Bound to the main looper so that ProgressRunnable, posted from doInBackground, can touch the
     * dialog on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public CreateDefectTask(Context context, FormSubmitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        progressBar = new ProgressDialog(context);
        progressBar.setTitle(context.getText(R.string.msg_loading_title));
        progressBar.setMessage(context.getText(R.string.msg_loading_login));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setCancelable(false);
        progressBar.setMax(100);
        progressBar.show();
    }

    @Override
    public Integer doInBackground(String... params) {
        DefectQueue queue = null;
        try {
            // Version 2 must match the version every other opener of this queue uses; a different
            // version would run onUpgrade and drop the queued defects.
            queue = new DefectQueue(context, 2);
            List<HandoverDefectObject> defects = queue.findAll();
            for (int i = 0; i < defects.size(); i++) {
                HandoverDefectObject defect = defects.get(i);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("sessionId", params[0]);
                hashMap.put("defectFormId", params[1]);
                hashMap.put("location", defect.locationCode);
                hashMap.put("type", defect.categoryCode);
                hashMap.put("item", defect.itemCode);
                hashMap.put("desc", defect.defectCode);
                hashMap.put("photo", defect.image);
                hashMap.put("residentRemarks", defect.description);
                hashMap.put("date", defect.date);
                // Stops at the first failed post. Defects uploaded before it are already deleted,
                // so a retry sends only the rest.
                if (NetworkHolder.postForData("uploadDefect", hashMap) == null) {
                    return null;
                }
                // The server has this defect now, so a retry after a later failure does not send
                // it twice.
                queue.delete(defect.id);
                // Integer percent of defects done: with 3 defects this gives 33, 66 and then 100.
                progress = (i + 1) * 100 / defects.size();
                handler.post(new ProgressRunnable(this));
            }
            // An empty queue also counts as success and returns 1.
            return 1;
        } catch (Exception ex) {
            Log.e("CreateDefectTask", "doInBackground, Exception: ", ex);
            return null;
        } finally {
            // Closed in finally so the database is released on success, early return and exception
            // alike.
            if (queue != null) {
                queue.close();
            }
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // Assumes the context is an Activity; nothing is shown once it is finishing.
        if (context != null && ((Activity) context).isFinishing()) {
            return;
        }
        if (progressBar != null) {
            progressBar.dismiss();
            progressBar = null;
        }
        // LoginState is read here rather than the result, so an expired session shows the login
        // alert even when the uploads returned 1.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(context);
        } else {
            ViewUtils.markStartTime();
            listener.onCreateFinished(result);
            // A null result means a failed upload, so the form is not submitted and the remaining
            // defects stay queued.
            if (result != null) {
                listener.onFormSubmit();
            }
        }
    }
}
