/*
 * Mutable holder for one nullable date string, null until set.
 */
package com.galvotia.appgen3android.models

class DateGO {
    var date: String? = null
}
