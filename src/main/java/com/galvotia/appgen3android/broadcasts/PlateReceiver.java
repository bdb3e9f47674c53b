/*
 * Hides a panel on the main screen after a delay. A broadcast carrying a positive FlagInterval in
 * minutes restarts a static countdown. When the countdown ends, MainActivity.showHidePeak(false)
 * is run on the UI thread if MainActivity is running.
 */
package com.galvotia.appgen3android.broadcasts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.utilities.Utilities;

public class PlateReceiver extends BroadcastReceiver {
    public static final String ACTION_PLATE = "GlobalSetPlate";
    public static final String FLAG_INTERVAL = "FlagInterval";
    /**
     * Static so that a new broadcast can cancel the countdown an earlier receiver instance
     * started.
     */
    private static CountDownTimer countDownTimer = null;

    private void startCountDownTimer(int interval) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // The interval is in minutes: 5 gives 300000 ms, with one tick per minute.
        countDownTimer = new CountDownTimer((interval * 60000), 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                System.out.println("Faltan " + millisUntilFinished / 1000 / 60 + " minutes to hide Plate.");
            }

            @Override
            public void onFinish() {

                System.out.println("Se oculta PakeAndPlate");
                // The panel is hidden only if both the running check and the null check on the
                // static activity pass; otherwise the countdown ends with no effect.
                if(Utilities.isActivityRunning(MapActivity.mainContext, MainActivity.class)) {
                    Activity activity = MainActivity.StaticAct;
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.showHidePeak(false);
                            }
                        });
                    }
                }

                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(FLAG_INTERVAL)) {

            int interval = extras.getInt(FLAG_INTERVAL);
            // A zero or negative interval leaves any running countdown untouched.
            if (interval > 0) {
                startCountDownTimer(interval);
            }
        }
    }
}
