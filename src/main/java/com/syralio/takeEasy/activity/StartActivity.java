/*
 * Serves as the launch screen. It deletes cached image files, requests a Firebase instance id
 * through InstanceIdListener, and applies the locale through ViewUtils. On Android 8.0 and later
 * it also creates the notification channel if it is missing, then shows a notice that cannot be
 * dismissed. Pressing the notice's button routes onward: AutoLoginTask runs when the auto_login
 * preference is true, otherwise LoginActivity opens carrying this activity's Uri. Routing
 * therefore waits until the user presses that button.
 */
package com.syralio.takeEasy.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syralio.takeEasy.R;

import java.io.File;

import unnamed.AutoLoginTask;
import unnamed.InstanceIdListener;
import unnamed.PushTokenStore;
import unnamed.ViewUtils;

public class StartActivity extends Base {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class's onCreate already sees it.
        hideTitleBar = true;
        super.onCreate(savedInstanceState);

        //** clear image cache
        File[] files = null;
        // The files directly inside the external cache's takeEasy folder are deleted first, then
        // the folder itself. File.delete removes only files and empty directories, so a subfolder
        // with content keeps both that subfolder and the folder in place.
        File tempDir = new File(this.context.getExternalCacheDir().getAbsolutePath() + "/takeEasy/");

        if (tempDir.exists()) {
            if (tempDir.isDirectory()) {
                files = tempDir.listFiles();

                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
            tempDir.delete();
        }

        // A plain white full-screen view forms the backdrop behind the notice dialog.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(imageView, imageViewLayoutParams);

        //** Firebase
        synchronized (PushTokenStore.class) {
            // The lock on PushTokenStore.class covers only registering the listener.
            // InstanceIdListener receives the result later on the main thread through
            // TaskExecutors.MAIN_THREAD, after this block has been left.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new InstanceIdListener(this.context));
        }

        ViewUtils.applyLocale(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { // 8.0

            NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));

            // The app cannot change a channel's sound or importance once it has been created, so
            // the settings below take effect only when the channel is first made.
            // getNotificationChannel returns null until that point.
            NotificationChannel channel = notificationManager.getNotificationChannel("defect_report_channel_id");
            if (channel == null) {

                CharSequence channelName = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel("defect_report_channel_id", channelName, importance);

                // A null sound gives the channel no sound, while lights, the vibration pattern and
                // the badge are enabled.
                channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                channel.setLightColor(Color.RED);
                channel.enableLights(true);
                channel.setVibrationPattern(new long[]{1000});
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // clear cached images

        //Set path to clear cache
        File fb_food_img_dir  = new File(context.getCacheDir() + "/fb_food_img");
        // The six internal cache folders handled from here on follow the same pattern: their
        // direct files are deleted but each folder stays. listFiles returns null when the path is
        // not a readable directory, and the null check skips that case.
        if(fb_food_img_dir.exists()){
            files = fb_food_img_dir.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        }

        //Set path to clear cache
        File hs_ser_icon_dir  = new File(context.getCacheDir() + "/hs_ser_icon");
        if(hs_ser_icon_dir.exists()){
            files = hs_ser_icon_dir.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        }

        //Set path to clear cache
        File ch_thumbnail_dir  = new File(context.getCacheDir() + "/ch_thumbnail");
        if(ch_thumbnail_dir.exists()){
            files = ch_thumbnail_dir.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        }

        //Set path to clear cache
        File ho_floor_plan_dir = new File(context.getCacheDir() + "/ho_floor_plan");
        if(ho_floor_plan_dir.exists()){
            files = ho_floor_plan_dir.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        }

        File ch_banner = new File(context.getCacheDir() + "/ch_banner");
        if(ch_banner.exists()){
            files = ch_banner.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        }

        File ch_detail = new File(context.getCacheDir() + "/ch_detail");
        if(ch_detail.exists()){
            files = ch_detail.listFiles();
            if (files != null && files.length > 0) {
                int len = files.length;
                for (int i = 0; i < len; i++) {
                    File f = files[i];
                    f.delete();
                }
            }
        }

        // setCancelable(false) leaves the positive button as the only way to close the notice, so
        // routing happens only after the user confirms.
        new AlertDialog.Builder(this.context)
                .setCancelable(false)
                .setTitle(this.context.getString(R.string.special_note))
                .setMessage(this.context.getString(R.string.special_note_detail))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StartActivity master = StartActivity.this;
                        // The launch Uri, which may be null, goes either to AutoLoginTask or onto
                        // LoginActivity's intent, and LoginActivity forwards it to LoginTask.
                        Uri data = master.getIntent().getData();
                        SharedPreferences sharedPreferences = master.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        // A missing auto_login entry counts as false and opens the login screen.
                        // In the auto-login branch this activity is not finished here.
                        if (sharedPreferences.getBoolean("auto_login", false)) {
                            AutoLoginTask autoLoginTask = new AutoLoginTask(master.context, true, data);
                            autoLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            Intent intent = new Intent(master.context, LoginActivity.class);
                            if (data != null)
                                intent.setData(data);
                            master.startActivity(intent);
                            // finish removes the start screen, so Back from the login screen does
                            // not return to it.
                            master.finish();
                        }
                    }
                }).show();
    }

    @Override
    public void refreshContent() {

    }
}
