/*
 * Holds a circle's optional map center and radius, both starting as null.
 */
package com.galvotia.appgen3android.models.geoclose

import com.google.android.gms.maps.model.LatLng

class MapGC{
    var center:LatLng? = null
    var radius:Double? = null
}
