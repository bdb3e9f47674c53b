/*
 * Success and failure callbacks, each delivering one string message.
 */
package com.galvotia.appgen3android.interfaces;

public interface IBaseInterface {
    void onSuccess(String string);
    void onFail(String string);
}
