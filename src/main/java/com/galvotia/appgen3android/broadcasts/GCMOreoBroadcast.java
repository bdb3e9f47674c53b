package com.galvotia.appgen3android.broadcasts;

import android.os.Build;

import com.google.android.gcm.c_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.PushManager;
import com.galvotia.appgen3android.services.GCMIntentService;

public class GCMOreoBroadcast extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() == null) return;
        // Notifications are built here only on API 26 (Oreo) and newer. The message is turned into
        // an Intent for the intent-based notification builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            GCMIntentService.getNotification(getApplicationContext(), remoteMessage.toIntent());
        }
    }

    /**
     * Keeps the new token where c_2.f reads it, and registers it with the backend while a session
     * is open (a login registers the kept one).
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        getSharedPreferences(c_2.PREFERENCES, MODE_PRIVATE).edit().putString(c_2.KEY_TOKEN, s).apply();
        if (GlobalMembers.SinginOK && GlobalMembers.globalActivity != null) {
            PushManager.registerToken(GlobalMembers.globalActivity, s);
        }
    }

}
