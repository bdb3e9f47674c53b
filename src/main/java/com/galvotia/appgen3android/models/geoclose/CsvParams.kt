/*
 * Groups optional region settings as mutable fields that all start as null, and toString lists
 * every one of them.
 */
package com.galvotia.appgen3android.models.geoclose

class CsvParams {
    var regionId: String? = null
    var regionName: String? = null
    var device: ArrayList<String>? = null
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Three numbered coordinate pairs sit beside the first pair, and each value stays null until
     * it is set.
     */
    var latitude1: Double? = null
    var longitude1: Double? = null
    var latitude2: Double? = null
    var longitude2: Double? = null
    var latitude3: Double? = null
    var longitude3: Double? = null
    /**
     * Unlike the device and emails lists, the days list may itself hold null entries.
     */
    var days: ArrayList<String?>? = null
    var emails: ArrayList<String>? = null
    /**
     * These times are stored as Long values, but nothing here fixes their unit.
     */
    var scheduleTime: Long? = null
    var timeSpanStartTime: Long? = null
    var timeSpanEndTime: Long? = null

    override fun toString(): String {
        return "CsvParams(RegionId=$regionId, RegionName=$regionName, device=$device, latitude=$latitude, " +
                "longitude=$longitude,latitude1=$latitude1, longitude1=$longitude1,latitude2=$latitude2, " +
                "longitude2=$longitude2,latitude3=$latitude3, longitude3=$longitude3, days=$days, emails=$emails, " +
                "scheduleTime=$scheduleTime, timeSpanStartTime=$timeSpanStartTime, timeSpanEndTime=$timeSpanEndTime)"
    }
}
