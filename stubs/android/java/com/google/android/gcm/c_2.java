/*
 * Stand-in for the registration-id lookup of the GCM client library (com.google.android.gcm),
 * which is not served to this build. It is compiled into the app: f(Context) gives the push
 * registration id, now the Firebase messaging token.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Push registration id of this device.
 */
public class c_2 {

    public static final String PREFERENCES = "com.google.android.gcm";
    public static final String KEY_TOKEN = "regId";

    /**
     * The Firebase messaging token when Firebase already has it; otherwise the token stored the
     * last time one was got ("" when none was), and the one Firebase fetches is stored for later.
     */
    public static String f(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        try {
            Task<String> token = FirebaseMessaging.getInstance().getToken();
            if (token.isSuccessful() && token.getResult() != null) {
                preferences.edit().putString(KEY_TOKEN, token.getResult()).apply();
                return token.getResult();
            }
            token.addOnSuccessListener(result -> preferences.edit().putString(KEY_TOKEN, result).apply());
        } catch (RuntimeException e) {
            // Firebase is not initialised in this process: the stored token is all there is.
        }
        return preferences.getString(KEY_TOKEN, "");
    }
}
