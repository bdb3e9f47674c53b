/*
 * Single no-argument callback signalling completion.
 */
package com.galvotia.appgen3android.interfaces;

public interface notificationsCallBack {
    void callbackDone();

}
