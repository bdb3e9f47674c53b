/*
 * Wraps a nullable email address; its id starts as null and is set later.
 */
package com.galvotia.appgen3android.models.geoclose

class EmailGC (
    var email:String?,
        ){
    var id:String? = null
}
