/*
 * Notifies implementers of connection and disconnection events, with no arguments.
 */
package com.galvotia.appgen3android.interfaces;

public interface IConnectionCallback {
    void onConnectionCallback();
    void onDisconnectionCallback();
}
