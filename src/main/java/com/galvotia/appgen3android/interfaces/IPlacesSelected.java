/*
 * Reports the chosen places as a list of integers.
 */
package com.galvotia.appgen3android.interfaces;

import java.util.List;

public interface IPlacesSelected {
    void placesSelected(List<Integer> list);
}
