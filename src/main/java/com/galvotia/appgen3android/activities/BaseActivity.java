/*
 * Gives subclasses two services: connectivity notifications and fragment navigation inside a
 * single container. A subclass calls onRegisterBroadcast to attach a NetworkReceiver, whose
 * callbacks land in the overridable onConnectedB and onDisconnected hooks, and calls
 * onUnregisteredBroadcast to detach it. pushFragment and pushFragmentWithoutAnimation swap the
 * fragment shown in R.id.container and record each swap on the back stack.
 */
package com.galvotia.appgen3android.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.broadcasts.NetworkReceiver;
import com.galvotia.appgen3android.interfaces.IConnectionCallback;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity only in onCreate(Bundle); the two-argument onCreate overload forwards
     * to super without setting it.
     */
    protected Context mContext;
    private NetworkReceiver networkReceiver;

    public BaseActivity(){

    }

    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
    }

    public void onRegisterBroadcast() {

        // The anonymous callback sends each connectivity event to the hooks below, so subclasses
        // react by overriding them rather than touching the receiver.
        networkReceiver = new NetworkReceiver(new IConnectionCallback() {
            @Override
            public void onConnectionCallback() {
                onConnectedB();
            }

            @Override
            public void onDisconnectionCallback() {
                onDisconnected();
            }
        });

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Empty by default; override it to act when the receiver reports a connection.
     */
    public void onConnectedB() {}

    public void onUnregisteredBroadcast() {
        // The null check makes this a no-op when onRegisterBroadcast was never called.
        if(networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    public void onDisconnected() {}

    //-----------------------------------------------------------
    //	Push Fragment (with animation)
    //-----------------------------------------------------------
    public void pushFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are, in order, enter and exit for the push, then enter and exit when
        // the back stack pops it.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // Adding to the back stack under the tag lets the back button undo the replace and restore
        // the previous fragment.
        transaction.addToBackStack(tag);
        transaction.replace(R.id.container, fragment, tag);
        transaction.commit();
    }

    //-----------------------------------------------------------
    //	Push Fragment (without animation)
    //-----------------------------------------------------------
    public void pushFragmentWithoutAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(tag);
        transaction.replace(R.id.container, fragment, tag);
        transaction.commit();
    }
}
