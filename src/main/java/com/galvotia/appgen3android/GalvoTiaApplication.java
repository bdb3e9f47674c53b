/*
 * An Application subclass that keeps the application context in a static field, opens the database
 * at start, and watches process-wide foreground and background changes through
 * ProcessLifecycleOwner. When the process stops, a one-minute CountDownTimer starts, and returning
 * to the foreground cancels it. If the timer runs out while MapActivity.INFOLLOWME is true, it
 * posts a notification, sets GlobalMembers.isPressedPushAfterDisconnectaion and starts
 * ActivedModeIncognict for the current car with no switch or dialog. The timer's onFinish relies
 * on ctx, dbFunctions and db being set in onCreate.
 */
package com.galvotia.appgen3android;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galvotia.appgen3android.AsyncTask.ActivedModeIncognict;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.utilities.Utilities;

/**
 * Android application class; watches the process lifecycle and notifies when
 * the app stays in background too long while following.
 */
public class GalvoTiaApplication extends Application implements LifecycleObserver {
    /**
     * This is assigned in onCreate, so getContext returns null before then.
     */
    public static Context ctx;
    DBFunctions dbFunctions;
    private static String TAG = "RoadApplication";
    private static String deviceTypeId = null;
    private SQLiteDatabase db;

    public String fontPathChalkduster = "fonts/Chalkduster.ttf";
    public String fontPathBrandBold = "fonts/nissanbrandbold.ttf";

    public static String fontPath = null;

    /**
     * @return ApplcationContext
     */
    public static Context getContext() {
        return ctx;
    }

    /**
     * Loads the brand regular font.
     * @return
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Typeface getTypeface(Context context, String stype) {
        // stype is ignored; every call returns the brand regular font.
        return ResourcesCompat.getFont(context, R.font.nissanbrandregular);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        //App in background
        cTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Utilities.escribeArchivo(TAG, "Tick background", "Milis:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {

                String Header = ctx.getResources().getString(R.string.global_lbl_marca);
                String Body = ctx.getResources().getString(R.string.glimPoolingDisableByInactivity);
                if (MapActivity.INFOLLOWME){
                    NotifyExpired(Header, Body);
                    GlobalMembers.isPressedPushAfterDisconnectaion = true;
                    try {
                        // The car id is read from the database and decrypted, and an exception
                        // from either step is only printed; passing null for the switch and dialog
                        // makes ActivedModeIncognict skip those UI steps.
                        new ActivedModeIncognict(ctx, null, Utilities.Decrypt(dbFunctions.getCurrentCarId(db)), null, "1", "1").execute();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }


            }
        };
        cTimer.start();
    }

    CountDownTimer cTimer = null;

    public void NotifyExpired(String header, String body) {

        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // All of this app's shown notifications are cleared first, so only the expiry notice
        // remains.
        mNotificationManager.cancelAll();

        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The launch intent carries SHOW_DIALOG=true; with request code 0 and FLAG_UPDATE_CURRENT,
        // a later call replaces the extras of an existing matching PendingIntent.
        intent.putExtra("SHOW_DIALOG", true);

        int apiVer = Build.VERSION.SDK_INT;

        PendingIntent pintent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentTitle(header)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setAutoCancel(true)
                .setContentIntent(pintent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setNumber(1);

        // Notification channels are needed from API 26 on; older versions use the builder's
        // defaults without a channel.
        if (Build.VERSION_CODES.O <= apiVer) {
            NotificationChannel channel = new NotificationChannel(GlobalMembers.CHANNEL_ID, GlobalMembers.CHANNEL_NAME, GlobalMembers.CHANNEL_IMPORTANCE);
            builder.setChannelId(GlobalMembers.CHANNEL_ID);
            mNotificationManager.createNotificationChannel(channel);
        }

        Notification myNotification = builder.build();
        myNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // The id is fixed, so a repeated expiry replaces the earlier notification instead of
        // adding a new one.
        int notificationId = 20;
        mNotificationManager.notify(notificationId, myNotification);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        try {
            // cTimer is null if the process has not been backgrounded since start.
            if (cTimer != null)
                cTimer.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();

        // This instance receives ON_START and ON_STOP for the whole process, not for single
        // activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        dbFunctions = new DBFunctions(ctx);
        try {
            // A failure here is only printed, which leaves db null for the timer's later lookup.
            db = dbFunctions.getInstanceDB();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return DeviceTypeId
     */
    public static String getDeviceTypeId() {
        return deviceTypeId;
    }
}
