/*
 * Delivers an address string through onAddressGeoCorderListener.
 */
package com.galvotia.appgen3android.interfaces;

public interface OnAddressGeoCorderListener {
    void onAddressGeoCorderListener(String address);
}
