/*
 * Pairs a day label with a checked flag and an integer id.
 */
package com.galvotia.appgen3android.models.geoclose

class DaysGC (
    var days:String,
    var isCheked:Boolean,
    var id:Int,
        )
        {
}
