/*
 * Holds one device id parsed by Gson from the "deviceId" key of a geofence response.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataDevicesGeofense {
    @SerializedName("deviceId")
    @Expose
    var deviceId: Int? = null
}
