/*
 * Declares one callback that receives a Boolean email result, which may be null since it is boxed.
 */
package com.galvotia.appgen3android.callbacks;

public interface CallBackEmailStatus {
    void setResultEmail(Boolean result);
}
