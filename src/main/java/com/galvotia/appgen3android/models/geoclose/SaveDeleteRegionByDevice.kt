/*
 * Holds region settings: numbers default to zero, the flag to false, and text and CsvParams to
 * null.
 */
package com.galvotia.appgen3android.models.geoclose

class SaveDeleteRegionByDevice {
    var atach: String? = null
    var regionAlert: Int = 0
    var regionAlertActive: Boolean = false
    var regionRadius: Double = 0.0
    var regionScheduleType: Int = 0
    var regionShape: Int = 0
    var regionState: String? = null
    var csvParams: CsvParams? = null
}
