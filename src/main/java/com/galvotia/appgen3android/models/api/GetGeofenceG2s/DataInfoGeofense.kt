/*
 * Describes one geofence region as Gson maps it to and from JSON: its id, alert type, name,
 * radius, time window, per-day flags, shape and schedule type. The constructor sets only the id,
 * alert type, name, alert-active flag and two UI-side booleans. Every other field starts null
 * until parsing or assignment fills it. isChecked and visibleSelect carry no JSON annotations, so
 * they hold local selection state. toString prints every field for logging.
 */
package com.galvotia.appgen3android.models.api.GetGeofenceG2s

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The class has no no-arg constructor, so Gson normally creates parsed instances without running
 * this one, and their fields get values only from JSON keys.
 */
class DataInfoGeofense(
    regionId: Int?,
    regionAlertType: Int?,
    regionName: String?,
    isChecked: Boolean,
    cbGeoSelctActived: Boolean,
    visibleSelect: Boolean
) {
    @SerializedName("RegionId")
    @Expose
    var regionId: Int? = regionId

    @SerializedName("RegionAlertType")
    @Expose
    var regionAlertType: Int? = regionAlertType

    @SerializedName("RegionName")
    @Expose
    var regionName: String? = regionName

    @SerializedName("Radius")
    @Expose
    var radius: Double? = null

    @SerializedName("TimeSpanStartTime")
    @Expose
    var timeSpanStartTime: Long? = null

    @SerializedName("TimeSpanEndTime")
    @Expose
    var timeSpanEndTime: Long? = null

    @SerializedName("MondayOn")
    @Expose
    var mondayOn: Boolean? = null

    @SerializedName("TuesdayOn")
    @Expose
    var tuesdayOn: Boolean? = null

    @SerializedName("WenesdayOn")
    @Expose
    var wenesdayOn: Boolean? = null

    @SerializedName("ThursdayOn")
    @Expose
    var thursdayOn: Boolean? = null

    @SerializedName("FridayOn")
    @Expose
    var fridayOn: Boolean? = null

    @SerializedName("SaturdayOn")
    @Expose
    var saturdayOn: Boolean? = null

    @SerializedName("SundayOn")
    @Expose
    var sundayOn: Boolean? = null

    @SerializedName("RegionShape")
    @Expose
    var regionShape: Int? = null

    @SerializedName("RegionScheduleType")
    @Expose
    var regionScheduleType: Int? = null

    var isChecked: Boolean = isChecked

    @SerializedName("RegionAlertActive")
    @Expose
    var regionAlertActive: Boolean? = cbGeoSelctActived

    var visibleSelect: Boolean = visibleSelect

    override fun toString(): String {
        return "DataInfoGeofense(regionId=$regionId, regionAlertType=$regionAlertType, regionName=$regionName, radius=$radius, timeSpanStartTime=$timeSpanStartTime, timeSpanEndTime=$timeSpanEndTime, mondayOn=$mondayOn, tuesdayOn=$tuesdayOn, wenesdayOn=$wenesdayOn, thursdayOn=$thursdayOn, fridayOn=$fridayOn, saturdayOn=$saturdayOn, sundayOn=$sundayOn, regionShape=$regionShape, regionScheduleType=$regionScheduleType, isChecked=$isChecked, cbGeoSelctActived=$regionAlertActive, visibleSelect=$visibleSelect)"
    }
}
