package com.galvotia.appgen3android.broadcasts;

import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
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

    @Override
    public void onNewToken(String s) {
        // The new token only goes to the base class; nothing is stored here.
        super.onNewToken(s);
    }

}
