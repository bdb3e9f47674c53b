/*
 * Reports connectivity changes: on each broadcast it checks NetUtilities.haveNetworkConnection and
 * calls either the disconnection or the connection method of the callback given at construction.
 */
package com.galvotia.appgen3android.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvotia.appgen3android.interfaces.IConnectionCallback;
import com.galvotia.appgen3android.utilities.NetUtilities;

public class NetworkReceiver extends BroadcastReceiver {
    private IConnectionCallback callback;

    public NetworkReceiver(IConnectionCallback callback){
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called on every broadcast, even if the state has not changed since the last one.
        if(!NetUtilities.haveNetworkConnection(context)) callback.onDisconnectionCallback();
        else callback.onConnectionCallback();
    }
}
