package com.galvotia.appgen3android.models.geoclose

class SaveDeleteRegionByDevice {
    var Atach: String? = null
    /**
     * Numeric and flag fields default to zero or false, so an unset value reads the same as an
     * explicit zero.
     */
    var RegionAlert: Int = 0
    var RegionAlertActive: Boolean = false
    var RegionRadius: Double = 0.0
    var RegionScheduleType: Int = 0
    var RegionShape: Int = 0
    var RegionState: String? = null
    var csvParams: CsvParams? = null
}
