/*
 * Dialog outcome callback with separate no-argument accept and cancel methods.
 */
package com.galvotia.appgen3android.interfaces;

public interface IDialogCallback {
    void callbackAccept();
    void callbackCancel();
}
