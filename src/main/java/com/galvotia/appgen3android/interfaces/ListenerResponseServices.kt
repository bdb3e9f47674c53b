/*
 * Callback pair for service results; the response may be null.
 */
package com.galvotia.appgen3android.interfaces

interface ListenerResponseServices {
        fun onResponse(response: String?)
        fun onFailure()
}
