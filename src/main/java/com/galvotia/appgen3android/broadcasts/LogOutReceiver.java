/*
 * Runs an inactivity timer that ends the user session. A broadcast flagged as user activity
 * restarts a countdown of GlobalMembers.SessionTimeout minutes, and one flagged as map activity
 * cancels it. When the countdown finishes, it posts an expiry notification, closes the socket
 * listener, resets the global login flags, restarts the app at the splash screen in a new task and
 * finishes the map activity. The timer and the context are static, so every receiver instance the
 * system creates per broadcast shares them.
 */
package com.galvotia.appgen3android.broadcasts;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.core.app.NotificationCompat;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.SplashActivity;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.utilities.Utilities;

public class LogOutReceiver extends BroadcastReceiver{


    public static final String USER_ACTIVE = "usuario_activo";
    public static final String MAP_ACTIVE = "usuario_activo_map";
    public static final String ACTION = "GlobalTouchService";
    public static final String FLAG = "ACTION_EXTRA";
    /**
     * Static so that a later broadcast, handled by a new receiver instance, can cancel the timer
     * an earlier one started.
     */
    private static CountDownTimer countDownTimer = null;
    boolean Map = false;
    /**
     * Set on every receive; the timer callbacks read it long after onReceive has returned.
     */
    static Context mContext;
    private static final String ID = "LOGOUT > ";

    private void startCountDownTimer() {
        try {
            // Any running timer is cancelled first, so each activity broadcast restarts the full
            // timeout instead of adding a second timer.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // The timeout is in minutes: a value of 15 gives 15 * 60000L = 900000 ms, with one
            // tick per minute. The long literal keeps the product in long arithmetic.
            countDownTimer = new CountDownTimer((GlobalMembers.SessionTimeout * 60000L), 60000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Utilities.escribeArchivo("LogOutReceiver", "Faltan " + millisUntilFinished / 1000 / 60 + " minutes to close session.", "");
                }

                @Override
                public void onFinish() {
                    String title = mContext.getResources().getString(R.string.global_lbl_accionstatusexpirada_1);
                    String description = mContext.getResources().getString(R.string.global_lbl_acciondescsesioncerrada_1);
                    NotifyExpired(title, description);
                    SocketListener.SocketListenerCloses();
                    countDownTimer.cancel();
                    Utilities.escribeArchivo("LogOutReceiver", "Fin de Sesi\u00f3n", "");
                    GlobalMembers.isSockeActived = false;
                    GlobalMembers.responseLoginOK = false;
                    GlobalMembers.animationFlag = true;

                    Intent startIntent = new Intent(mContext, SplashActivity.class);
                    // NEW_TASK is required when starting from a non-activity context. Together
                    // with CLEAR_TASK it empties the existing back stack, so the splash screen
                    // becomes the only activity.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(startIntent);
                    try {
                        Activity activity = MapActivity.activity;
                        if(activity != null) activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            Utilities.escribeArchivo("LogOutReceiver", "Fin de Sesión", "TAG " + e);
        }
    }


    public void NotifyExpired(String title, String description){
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification the app has posted before posting the expiry one.
        notificationManager.cancelAll();
        NotificationCompat.Builder builder;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // The content intent wraps an empty Intent. FLAG_IMMUTABLE supplies the explicit
        // mutability flag that newer Android versions require.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        builder = new NotificationCompat.Builder(mContext)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setAutoCancel(true) //Elimina automaticamente la notificacion al selecionarla
                .setContentIntent(notificationPendingIntent)
                .setWhen(System.currentTimeMillis()) //Hora de la notificacion
                .setDefaults(Notification.DEFAULT_ALL) //Toma la configuracion predeterminada del cel
                .setNumber(1); //Numero de notificaciones

        // Channels exist only from API 26. Creating a channel whose ID already exists does not
        // reset its user-set importance.
        if(Build.VERSION_CODES.O <= sdkVersion){ //ANDROID OREO (API 26) o superior
            NotificationChannel notificationChannel = new NotificationChannel(GlobalMembers.CHANNEL_ID, GlobalMembers.CHANNEL_NAME, GlobalMembers.CHANNEL_IMPORTANCE);
            builder.setChannelId(GlobalMembers.CHANNEL_ID); //Este ID tiene que corresponder al NotificationChannel
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id 20 makes a later expiry replace this notification instead of adding
        // another.
        notificationManager.notify(20, notification);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is kept because the timer outlives this call and the receiver's
        // context.
        mContext = context.getApplicationContext();

        Bundle extras = intent.getExtras();
        // Broadcasts without the flag, or with any other flag value, are ignored.
        if (extras != null && extras.containsKey(FLAG)) {
            String action = extras.getString(FLAG);
            if (action != null && action.equals(USER_ACTIVE)) {
                System.out.println("El usuario sigue activo, reiniciando contador...");
                startCountDownTimer();
            } else if (action != null && action.equals(MAP_ACTIVE)) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    System.out.println("Mapa contador cancelado...");
                }
            }
        }
    }
}
