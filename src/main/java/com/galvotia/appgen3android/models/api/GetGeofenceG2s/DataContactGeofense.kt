/*
 * Holds one contact string parsed by Gson from the "contact" key of a geofence response.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataContactGeofense {
    @SerializedName("contact")
    @Expose
    var contact: String? = null
}
