/*
 * Sends a list of region ids to the web service for deletion on a background thread and reports
 * the outcome to a CallBackResponse. onPreExecute builds the WsAccess client on the calling
 * thread. doInBackground then uses it to call DeleteRegions and keeps the reply in resp.
 * onPostExecute passes a non-empty reply to onResponse and calls onFailure otherwise. AsyncTask
 * always runs onPreExecute before doInBackground, so wsAccess is set by the time it is used.
 */
package com.galvotia.appgen3android.AsyncTask.taskset

import android.content.Context
import android.os.AsyncTask

import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.BO.WsAccess
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.interfaces.CallBackResponse
import com.galvotia.appgen3android.utilities.Utilities

class DeleteRegionsAsyncTask(private val context: Context,
                             private val callBackResponse: CallBackResponse,
                             val idRegionArray: ArrayList<String>) : AsyncTask<String, Void, String>() {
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
            // Any exception here, including one from a null wsAccess, is caught below and leaves
            // resp null, so the task ends in onFailure.
            resp = wsAccess!!.DeleteRegions(idRegionArray)
            Utilities.escribeArchivo(TAG, "Respuesta WS: ", resp)
        } catch (e: Exception) {
            Utilities.escribeArchivo(TAG, " TESTGEO Respuesta WS: ", e.toString())
        }
        return resp
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // A null reply and an empty string both count as failure, so only a reply of at least one
        // character reaches onResponse.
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
