/*
 * Callback that receives a single string result through processFinish.
 */
package com.galvotia.appgen3android.interfaces;

public interface AsyncResponse {
    void processFinish(String string);
}
