/*
 * Reminds the user about pending defect reports with a local notification, driven by a job that
 * reschedules itself. onStartJob hands the job parameters to a handler. The handler reads a prompt
 * count from the "pref" shared preferences and counts pending DefectQueue entries on a background
 * thread. When entries are pending, it posts a notification and raises the count. In the same pass
 * it schedules the next run an hour later while the count it read is below 3; otherwise it resets
 * the count to 0 and schedules nothing, so each scheduling chain sends at most three prompts.
 */
package com.syralio.takeEasy.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.StartActivity;

import unnamed.DefectQueue;
import unnamed.ViewUtils;

public class submitDefectJobService extends JobService {
    /**
     * Built on the looper of the thread constructing the service, which is the main thread, so
     * handleMessage runs there and the queue count is moved into an AsyncTask.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Read once; both the notification branch and the reschedule decision below use this
            // value, even though the task later stores promptCount+1.
            int promptCount = getApplicationContext().getSharedPreferences("pref",MODE_PRIVATE).getInt("prompt_count",0);
            new AsyncTask<Void, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    // Counting happens here, off the main thread, and the queue is closed before
                    // the result is returned.
                    DefectQueue queue = new DefectQueue(getApplicationContext(), 2);
                    Integer defectCount = queue.countPending();
                    queue.close();
                    return defectCount;

                }
                @Override
                protected void onPostExecute(Integer defectCount) {
                    // With nothing pending the count is not raised, so the job keeps rescheduling
                    // hourly until three prompts have actually gone out.
                    if (defectCount != null && defectCount > 0 && promptCount < 3) {
                        // each prompt gets its own notification id
                        int id = 1102 + promptCount;
                        // NEW_TASK is needed to start an activity from a service context;
                        // SINGLE_TOP reuses StartActivity if it is already on top.
                        Intent appIntent = new Intent(getApplicationContext(), StartActivity.class);
                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // FLAG_UPDATE_CURRENT updates an existing PendingIntent with request code
                        // 1 in place, and FLAG_IMMUTABLE stops the receiver from altering the
                        // intent.
                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        boolean canHeadsUp = true;
                        Notification.Builder builder = new Notification.Builder(getApplicationContext());
                        builder.setContentIntent(contentIntent)
                                .setContentText(getString(R.string.local_push_msg))
                                .setStyle(new Notification.BigTextStyle()
                                        .bigText(getString(R.string.local_push_msg)))
                                .setAutoCancel(true)
                                .setDefaults(canHeadsUp ? Notification.DEFAULT_ALL : Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On Android 8.0 and later a notification is shown only if a channel
                            // with this id has been registered.
                            builder.setChannelId("defect_report_channel_id");
                        }
                        builder.setColor(Color.TRANSPARENT);
                        builder.setSmallIcon(R.drawable.app_icon_push_32x32);
                        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                        // Priority counts only before Android 8.0; on later versions the channel's
                        // importance decides this.
                        builder.setPriority(Notification.PRIORITY_HIGH);
                        builder.setCategory(Notification.CATEGORY_MESSAGE);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            builder.setChannelId("defect_report_channel_id");
                        }
                        // Counts 0, 1 and 2 post under 1102, 1103 and 1104, so earlier prompts
                        // stay; auto-cancel removes each one when it is tapped.
                        notificationManager.notify(id, builder.build());
                        // Example: a read count of 2 posts id 1104 and stores 3. The next run
                        // reads 3, posts nothing, does not reschedule and resets the count to 0.
                        ViewUtils.storePromptCount(getApplicationContext(),promptCount+1);
                    }
                }
            }.execute();
            if(promptCount < 3) {
                // Scheduling under job id 1102 replaces any pending job with that id, so only one
                // reminder run is queued.
                JobInfo.Builder builder = new JobInfo.Builder(1102,
                        new ComponentName(getApplicationContext(), submitDefectJobService.class));
                // 1000*60*60 = 3,600,000 ms, at least an hour; a persisted job survives a device
                // reboot.
                builder.setMinimumLatency(1000*60*60);
                builder.setPersisted(true);
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            }
            else{
                // The chain ends here; this class schedules no new job after the reset.
                ViewUtils.storePromptCount(getApplicationContext(),0);
            }
            // Marks the job done for the parameters carried in message.obj and asks for no retry.
            jobFinished((JobParameters) message.obj, false);
            return true;
    }
    });
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // What-code 1 is the one onStopJob removes; obj carries the parameters to jobFinished.
        Message msg = Message.obtain(messageHandler,1,jobParameters);
        messageHandler.sendMessage(msg);
        // Returning true keeps the job running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Drops a start message that has not been handled yet; returning false asks the system not
        // to retry the job.
        messageHandler.removeMessages(1);
        return false;
    }
}
