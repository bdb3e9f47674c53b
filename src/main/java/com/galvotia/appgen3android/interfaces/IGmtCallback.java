/*
 * Accept callback carrying a boolean mode, plus a no-argument cancel callback.
 */
package com.galvotia.appgen3android.interfaces;

public interface IGmtCallback {
    void callbackAccept(boolean mode);
    void callbackCancel();
}
