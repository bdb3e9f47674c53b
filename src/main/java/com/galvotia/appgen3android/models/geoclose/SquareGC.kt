/*
 * Describes a named region by four nullable LatLng corner points, each set through the
 * constructor.
 */
package com.galvotia.appgen3android.models.geoclose

import com.google.android.gms.maps.model.LatLng

class SquareGC (
    var latLngP1: LatLng?,
    var latLngP2: LatLng?,
    var latLngP3: LatLng?,
    var latLngP4: LatLng?,
    var name: String?,
) {
    override fun toString(): String {
        return "CircleGC(latLng=$latLngP1, name=$name)"
    }
}
