/*
 * Top-level geofence response: a DataInfoResult header and a list of DataValueGeofense entries,
 * each null when its key is absent.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetGeofenceG2 {
    @SerializedName("dataInfoResult")
    @Expose
    var dataInfoResult: DataInfoResult? = null

    @SerializedName("dataValueGeofenses")
    @Expose
    var dataValueGeofenses: List<DataValueGeofense>? = null
}
