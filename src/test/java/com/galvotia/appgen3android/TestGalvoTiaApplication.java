package com.galvotia.appgen3android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part of the process start under Robolectric, which uses this class (Test + the
 * manifest's application) for GalvoTiaApplication: Android creates the manifest's content
 * providers (the lifecycle-process initializer among them) before Application.onCreate, and
 * Robolectric creates none. Each test is a new process, so the process-wide lifecycle that an
 * earlier test's app counted its activities on starts afresh. Android lists the app's own task
 * to ActivityManager.getRunningTasks (its root and top activity); Robolectric lists none, so the
 * activities alive here are reported as that task.
 */
public class TestGalvoTiaApplication extends GalvoTiaApplication {

    private final List<Activity> alive = new ArrayList<>();
    private final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();

    @Override
    public void onCreate() {
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        ReflectionHelpers.setField(process, "mRegistry", new LifecycleRegistry(process));
        try {
            ReflectionHelpers.<AtomicBoolean>getStaticField(Class.forName("androidx.lifecycle.LifecycleDispatcher"), "sInitialized").set(false);
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setTasks(List.of(task));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                alive.add(activity);
                listTask();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                listTask();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                alive.remove(activity);
                listTask();
            }
        });
        super.onCreate();
    }

    /** The task's root and top: the first and last activity alive that is not finishing. */
    private void listTask() {
        List<Activity> running = new ArrayList<>();
        for (Activity activity : alive) {
            if (!activity.isFinishing()) {
                running.add(activity);
            }
        }
        task.baseActivity = running.isEmpty() ? null : running.get(0).getComponentName();
        task.topActivity = running.isEmpty() ? null : running.get(running.size() - 1).getComponentName();
    }
}
