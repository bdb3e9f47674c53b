/*
 * Reports a float state for the row at a given position.
 */
package com.galvotia.appgen3android.interfaces;

public interface IRowEnum {
    void callbackEnum(int position, float state);
}
