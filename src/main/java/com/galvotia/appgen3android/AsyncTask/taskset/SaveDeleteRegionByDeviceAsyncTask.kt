/*
 * Saves or deletes a geofence region for the device by sending a SaveDeleteRegionByDevice object
 * to the web service in the background, then reports the reply through a CallBackResponse.
 * onPreExecute creates WsAccess before doInBackground needs it. doInBackground logs the object's
 * regionAlertActive flag, calls SaveDeleteGeofenseByAccount and keeps the reply in resp.
 * onPostExecute routes a non-empty reply to onResponse and anything else to onFailure. Log entries
 * use GetGEOAsyncTask's simple name as their tag.
 */
package com.galvotia.appgen3android.AsyncTask.taskset

import android.content.Context
import android.os.AsyncTask

import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.BO.WsAccess
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.interfaces.CallBackResponse
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice
import com.galvotia.appgen3android.utilities.Utilities

class SaveDeleteRegionByDeviceAsyncTask(val saveDeleteRegionByDevice: SaveDeleteRegionByDevice,
                                        private val context: Context,
                                        private val callBackResponse: CallBackResponse) : AsyncTask<String, Void, String>() {
    init {
        Utilities.escribeArchivo("TESTGEO", "TESTGEO", "");
    }

    private val urlService: String = GlobalMembers.URL1 + GlobalMembers.Cmp2
    private val TAG: String = GetGEOAsyncTask::class.java.getSimpleName()
    private val sleep: Int = 200
    private val certName: Int = R.raw.services_only
    private val namespace: String = GlobalMembers.NAMESPACE_WCF

    private var resp: String? = null
    private var wsAccess: WsAccess? = null
    override fun doInBackground(vararg strings: String): String? {
        try {
            // The flag is logged before the request, so it is recorded even when the call below
            // throws.
            Utilities.escribeArchivo("GeoFence JDOE", "Activo", saveDeleteRegionByDevice.regionAlertActive.toString())
            // On an exception resp stays null, which onPostExecute reports as failure.
            resp = wsAccess!!.SaveDeleteGeofenseByAccount(saveDeleteRegionByDevice)
            Utilities.escribeArchivo(TAG, "Respuesta WS: ", resp)
        } catch (e: Exception) {
            Utilities.escribeArchivo(TAG, " TESTGEO Respuesta WS: ", e.toString())
        }
        return resp
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Both null and a zero-length reply lead to onFailure.
        if (result != null && result.length != 0) {
            callBackResponse.onResponse(result)
        } else {
            callBackResponse.onFailure()
        }
        Utilities.escribeArchivo(TAG, " TESTGEO Respuesta WS onPostEXECUTE: ", result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        wsAccess = WsAccess(context)
    }
}
