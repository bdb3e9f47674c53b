package com.galvotia.appgen3android.interfaces

//Interfaces
// ListenerCodeActivation desde servicios se actualizan datos en pantallas

interface ListenerCodeActivation {
    /**
     * Unlike CallBackResponse, the response here may be null, so implementers must check it.
     */
    fun onResponse(response: String?)
    fun onFailure()
}
