/*
 * Checkbox callback whose default body does nothing, so overriding is optional.
 */
package com.galvotia.appgen3android.interfaces

interface clickOptions {
    fun selectCheck(check: Boolean) {}

}
