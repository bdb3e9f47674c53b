/*
 * Delivers a list of PlacesToShow on success, or signals an error with no arguments.
 */
package com.galvotia.appgen3android.interfaces;

import com.galvotia.appgen3android.models.PlacesToShow;

import java.util.ArrayList;

public interface IPlacesCallback {
    void onSuccess(ArrayList<PlacesToShow> lastPlaces);

    void onError();

}
