/*
 * Action callback for a position, with a boolean flag.
 */
package com.galvotia.appgen3android.interfaces;

public interface IVelocityCallback {
    void actionCallback(int position,boolean isType);
}
