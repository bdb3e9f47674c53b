/*
 * Groups one geofence: its DataInfoGeofense settings plus lists of contacts, devices and points. A
 * field whose key is missing stays null, while an empty JSON array gives an empty list.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataValueGeofense {
    @SerializedName("dataInfoGeofense")
    @Expose
    var dataInfoGeofense: DataInfoGeofense? = null

    @SerializedName("dataContactGeofenses")
    @Expose
    var dataContactGeofenses: List<DataContactGeofense>? = null

    @SerializedName("dataDevicesGeofenses")
    @Expose
    var dataDevicesGeofenses: List<DataDevicesGeofense>? = null

    @SerializedName("dataPointsGeofenses")
    @Expose
    var dataPointsGeofenses: List<DataPointsGeofense>? = null
}
