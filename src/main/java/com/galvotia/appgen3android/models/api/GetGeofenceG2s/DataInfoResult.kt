/*
 * Holds the result header of a geofence response: a response id, a session key and an account id,
 * each null when its key is absent.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataInfoResult {
    @SerializedName("idResponse")
    @Expose
    var idResponse: Int? = null

    @SerializedName("sessionKey")
    @Expose
    var sessionKey: String? = null

    @SerializedName("accountId")
    @Expose
    var accountId: Int? = null
}
