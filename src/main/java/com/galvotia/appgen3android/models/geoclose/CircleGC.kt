/*
 * Describes a named circle by a nullable map center and radius, both printed by toString.
 */
package com.galvotia.appgen3android.models.geoclose

import com.google.android.gms.maps.model.LatLng

class CircleGC (
    var latLng: LatLng?,
    var radius: Double?,
    var name: String?,
) {
    override fun toString(): String {
        return "CircleGC(latLng=$latLng, radius=$radius, name=$name)"
    }
}
