/*
 * Reports item selection with a boolean flag, and reports when an item is cleared.
 */
package com.galvotia.appgen3android.interfaces;

public interface IHelperHolderCallback {
    void onItemSelected(boolean isType);
    void onItemClear();
}
