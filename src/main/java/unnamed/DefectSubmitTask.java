/*
 * Saves one defect report from the create-defect screen in the background. It reads the screen's
 * selections, text fields and optional photo, stores them in a local DefectQueue, and schedules a
 * persisted submit job when the queue holds exactly one pending entry. When rows exist for the
 * entered date, it opens the success screen and finishes the current activity. A progress dialog
 * is shown in onPreExecute and dismissed in onPostExecute; doInBackground always returns null, so
 * the result carries nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;
import com.syralio.takeEasy.handover.HandoverSubmitDefectSuccessful;
import com.syralio.takeEasy.handover.object.HandoverDefectObject;
import com.syralio.takeEasy.util.submitDefectJobService;

import java.io.ByteArrayOutputStream;

public class DefectSubmitTask extends AsyncTask<Void, Void, String>
{
	public final HandoverCreateDefect screen;
	public ProgressDialog progressDialog;

	@Override
	public void onPreExecute()
	{
		// Runs on the UI thread before the background work starts, using the screen's activity
		// context as the dialog owner.
		progressDialog = ProgressDialog.show(HandoverCreateDefect.getActivityContext(screen), screen.context.getText(R.string.msg_loading_title), screen.context.getText(R.string.msg_loading_login));
	}

	public DefectSubmitTask(HandoverCreateDefect screen) {
		this.screen = screen;
	}

	@Override
	public String doInBackground(Void... params)
	{
		String encodedImage = "";
		// Without a photo URI no bitmap is decoded and the image field keeps its initial string.
		if (screen.photoUri != null) {
			Bitmap bitmap = ViewUtils.decodeBitmap(screen.context, screen.photoUri);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 90 has no effect; NO_WRAP keeps the Base64
			// text on a single line for one string field.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
			byte[] imageBytes = outputStream.toByteArray();				
			encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
		}
		
		HandoverDefectObject defectObj = new HandoverDefectObject();
		defectObj.locationCode = screen.selectedLocation.code;
		defectObj.categoryCode = screen.selectedCategory.code;
		defectObj.itemCode = screen.selectedItem.code;
		defectObj.defectCode = screen.selectedDefect.code;
		defectObj.image = encodedImage;
		defectObj.description = screen.descriptionEdit.getText().toString();
		defectObj.date = screen.dateText.getText().toString();
		
		try {
			DefectQueue db = new DefectQueue(screen.context, 2);
			db.insert(defectObj);
			
			// Both counts are read before the queue is closed; if no row matches this date, the
			// screen stays open.
			int count = db.countForDate(screen.dateText.getText().toString());
			int pendingCount = db.countPending();
			db.close();
			if (count > 0) {
				// The job is scheduled only when this insert left exactly one pending entry; later
				// inserts rely on the job already queued. The stored prompt count is reset at the
				// same time.
				if (pendingCount == 1)  { 
					// Reusing job id 1102 means a later schedule replaces an earlier one; the
					// minimum latency is 1000*60*60 ms, one hour, and setPersisted keeps the job
					// across reboots.
					JobInfo job = new JobInfo.Builder(1102, new ComponentName(screen.context, submitDefectJobService.class))
							.setMinimumLatency(1000 * 60 * 60)
							.setPersisted(true)
							.build();
	
					JobScheduler scheduler = (JobScheduler) screen.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
					scheduler.schedule(job);
					ViewUtils.storePromptCount(screen.context, 0);
				}
				
				Intent intent = new Intent(screen.context, HandoverSubmitDefectSuccessful.class);
				// CLEAR_TOP removes any activities above an existing instance of the success
				// screen in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				intent.putExtra("selectedLocation", screen.selectedLocation);
				// The category travels under the key selectedType, so the receiving screen must
				// read it by that name.
				intent.putExtra("selectedType", screen.selectedCategory);
				intent.putExtra("selectedItem", screen.selectedItem);					
				
				screen.context.startActivity(intent);
				((Activity)screen.context).finish();		
			}
		}
		catch (Exception ex) {
			// Failures from the queue, scheduler or activity start are only logged; the dialog is
			// still dismissed in onPostExecute.
			Log.e("HandoverCreateDefect", "Exception: " + ex.toString());
		}		
		
		return null;
	}

	@Override
	public void onPostExecute(final String xmlElem)
	{			
		// Clearing the field makes any later dismissal attempt a no-op.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}	
}
