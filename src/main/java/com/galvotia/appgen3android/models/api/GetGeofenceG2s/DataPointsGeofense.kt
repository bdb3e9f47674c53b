/*
 * Holds one latitude/longitude point of a geofence, with each coordinate null when its JSON key is
 * absent.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataPointsGeofense {
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null

    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
}
