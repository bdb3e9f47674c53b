/*
 * List callback for moving an item between two positions and for dismissing one.
 */
package com.galvotia.appgen3android.interfaces;

public interface ITouchCallback {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
