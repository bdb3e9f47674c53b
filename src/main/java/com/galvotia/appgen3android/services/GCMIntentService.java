package com.galvotia.appgen3android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.NotificationsActivity;
import com.galvotia.appgen3android.models.PushNotificationModel;

/**
 * Shows the notification of a push message. Tapping it opens NotificationsActivity with the
 * message's data as extras and a PushNotificationModel as "pushModel".
 */
public class GCMIntentService {

    /**
     * @param intent the push message (RemoteMessage.toIntent()): its "title" and "message" data
     *               are the notification's title (the app name when missing) and text
     */
    public static void getNotification(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        if (title == null || title.isEmpty()) {
            title = context.getString(R.string.app_name);
        }
        String message = intent.getStringExtra("message");

        // Each push gets its own id, so several stack instead of replacing one another, and its
        // own request code, so each PendingIntent keeps its own extras.
        int id = (int) System.currentTimeMillis();
        Intent open = new Intent(context, NotificationsActivity.class);
        if (intent.getExtras() != null) {
            open.putExtras(intent.getExtras());
        }
        open.putExtra("pushModel", new PushNotificationModel());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GlobalMembers.CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_notification_new)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating an existing one again adds no second.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            notificationManager.createNotificationChannel(new NotificationChannel(GlobalMembers.CHANNEL_ID, GlobalMembers.CHANNEL_NAME, GlobalMembers.CHANNEL_IMPORTANCE));
        }
        notificationManager.notify(id, builder.build());
    }
}
