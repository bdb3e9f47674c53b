/*
 * Holds a selectable car entry: a checked flag plus a nullable id, uuid and device name.
 */
package com.galvotia.appgen3android.models.geoclose

class CarGO (
    var isChecked:Boolean,
    var id_car:String?,
    var uuid:String?,
    var device_name: String?,
) {
    override fun toString(): String {
        return "CarGO(isChecked=$isChecked, id_car=$id_car, device_name=$device_name, uuid=$uuid)"
    }
}
