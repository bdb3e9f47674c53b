package com.galvotia.appgen3android.interfaces

/**
 * Success delivers a non-null body; onFailure carries no cause or message.
 */
interface CallBackResponse {
    /*interfaz que sirve para obtener la respuesta de los servicios */
    fun onResponse(response: String)
    fun onFailure()
}
