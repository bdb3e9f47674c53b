package com.galvotia.appgen3android;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's part of the process start under Robolectric, which uses this class (Test + the
 * manifest's application) for GalvoTiaApplication: Android creates the manifest's content
 * providers (the lifecycle-process initializer among them) before Application.onCreate, and
 * Robolectric creates none. Each test is a new process, so the process-wide lifecycle that an
 * earlier test's app counted its activities on starts afresh.
 */
public class TestGalvoTiaApplication extends GalvoTiaApplication {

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
        super.onCreate();
    }
}
