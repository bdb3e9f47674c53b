/*
 * Shows the splash screen: it plays a one-shot Lottie animation, fades in a logo view, then opens
 * LoginActivity after a delay. onCreate builds the delayed runnable but does not post it. onResume
 * posts it and onPause cancels it, so the countdown only runs while the screen is in the
 * foreground. A launch that only brings the task to the front finishes at once, and no runnable is
 * created.
 */
package com.galvotia.appgen3android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static handle set to the splash instance most recently created in onCreate.
     */
    public static Activity fa;
    Context _context;
    GalvoTiaApplication RTA;
    Activity _act;
    View rootView;
    private DialogGeneralFragment dialogGeneral;
    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that merely brings an existing task forward closes this extra instance before
        // any layout is set; splashRunnable stays null, so the pause and resume handlers skip the
        // handler.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);


        _context = this;
        _act = this;

        fa = this;
        LottieAnimationView lottie = findViewById(R.id.ltLogo);
        rootView = findViewById(R.id.root_splash);
        LottieAnimationView animationView = findViewById(com.galvotia.ncf.R.id.animation_view);


        animationView.loop(false);
        animationView.playAnimation();
        // Logo goes from 30% to full opacity over 400 ms after a 300 ms offset, and setFillAfter
        // keeps it at full opacity once the fade ends.
        AlphaAnimation animation1 = new AlphaAnimation(0.3f, 1.0f);
        animation1.setDuration(400);
        animation1.setStartOffset(300);
        animation1.setFillAfter(true);
        lottie.startAnimation(animation1);
        lottie.setImageDrawable(getDrawable(R.drawable.logonewnissan));



        // Login opens 3000 ms after the splash is shown, well after the 700 ms logo fade has ended.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                // This line starts the LoginActivity
                Intent intent = new Intent(_context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashRunnable != null) {
            splashHandler.removeCallbacks(splashRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashRunnable != null) {
            // Removing before posting keeps a single pending post, and each resume restarts the
            // full 3000 ms: if the screen is paused at 2000 ms and then resumed, login opens 3000
            // ms after that resume.
            splashHandler.removeCallbacks(splashRunnable);
            splashHandler.postDelayed(splashRunnable, 3000);
        }
    }
}
