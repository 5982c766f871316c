/*
 * Turns incoming Firebase data messages into system notifications and passes refreshed push tokens
 * to PushTokenStore. onMessageReceived reads title, message and needAppRating from the data map.
 * Unless the sender is "google.com/iid" or both title and message are empty, it builds a
 * notification that opens StartActivity carrying the rating flag. Each notification gets an id
 * made from a time stamp plus a random number, so a new one usually appears beside earlier ones
 * instead of replacing them.
 */
package com.syralio.takeEasy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syralio.takeEasy.activity.StartActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import unnamed.PushTokenStore;
import unnamed.ResourceUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored, including ones that carry only a
        // notification payload.
        if (remoteMessage.getData().size() > 0) {

            String from = remoteMessage.getFrom();
            Date date = new Date();

            // Day of month, hour, minute and second form an eight-digit stamp read as an int: on
            // the 7th at 09:05:03, "07090503" parses to 7090503, and the largest stamp, 31235959,
            // still fits in an int.
            int dayTime = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.TRADITIONAL_CHINESE).format(date));
            // Adding a random number makes it unlikely that two notifications in the same second
            // share an id; a shared id would make the later one replace the earlier.
            int notificationNumber = Math.abs(new Random().nextInt()) + dayTime;

            String titleStr = remoteMessage.getData().get("title");
            String bodyStr = remoteMessage.getData().get("message");
            String needRatingStr = remoteMessage.getData().get("needAppRating");


            if (!"google.com/iid".equals(from) && (!ResourceUtils.isEmpty(titleStr) || !ResourceUtils.isEmpty(bodyStr))) {
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Boolean.valueOf gives true only for the text "true" in any letter case, so a
                // missing key or any other value gives false.
                intent.putExtra("needAppRating", Boolean.valueOf(needRatingStr));

                // Request code 1 and FLAG_UPDATE_CURRENT mean every notification shares one
                // PendingIntent, and the newest extras replace older ones. Android 12 and later
                // refuse a PendingIntent without a mutability flag.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                Notification.Builder builder = new Notification.Builder(getApplicationContext());
                // DEFAULT_ALL turns on all defaults (sound, vibration, lights); an empty body
                // expands to empty text.
                builder.setContentIntent(pendingIntent).setStyle(new Notification.BigTextStyle().bigText(!ResourceUtils.isEmpty(bodyStr) ? bodyStr : "")).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);

                // Title and text are each set only when present, so a message with only a title
                // shows no body line.
                if (!ResourceUtils.isEmpty(titleStr)) {
                    builder.setContentTitle(titleStr);
                }

                if (!ResourceUtils.isEmpty(bodyStr))
                    builder.setContentText(bodyStr);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    builder.setChannelId("defect_report_channel_id");
                }

                builder.setColor(Color.TRANSPARENT);
                builder.setSmallIcon(R.drawable.app_icon_push_32x32);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setCategory(Notification.CATEGORY_MESSAGE);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("defect_report_channel_id");
                }

                // The id built above decides whether this notification stands beside earlier ones
                // or replaces one that has the same id.
                notificationManager.notify(notificationNumber, builder.build());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // Saves each new registration token through PushTokenStore.
        PushTokenStore.saveToken(this, token);
    }
}
