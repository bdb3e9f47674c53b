/*
 * Sends geofence requests (delete regions, fetch geofences, save or edit one region) to background
 * tasks and reports each outcome to a ListenerGeoCloseServices. Each public method first checks
 * connectivity: with no connection it only calls onShowDialogNetwork, otherwise it shows a shared
 * non-cancelable loading dialog and starts a task on AsyncTask.THREAD_POOL_EXECUTOR. The task's
 * CallBackResponse logs the raw response, parses it, and picks exactly one listener callback.
 * Every success, error and failure path then closes the dialog through dismissDailogLoading, which
 * clears the shared dialogLoadingFragment reference so the next request can open a new one.
 */
package com.galvotia.appgen3android.BO

import android.content.Context
import android.os.AsyncTask
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.galvotia.appgen3android.AsyncTask.taskset.DeleteRegionsAsyncTask
import com.galvotia.appgen3android.AsyncTask.taskset.GetGEOAsyncTask
import com.galvotia.appgen3android.AsyncTask.taskset.SaveDeleteRegionByDeviceAsyncTask
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment
import com.galvotia.appgen3android.interfaces.CallBackResponse
import com.galvotia.appgen3android.interfaces.ListenerGeoCloseServices
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.GetGeofenceG2
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice
import com.galvotia.appgen3android.utilities.NetUtilities
import com.galvotia.appgen3android.utilities.Utilities

/**
 * The listener receives every result and error, and the fragment manager hosts the loading dialog;
 * both are used from the task callbacks after the request returns.
 */
class GeoCloseServices(private val mContext: Context, val listenerGeoCloseServices: ListenerGeoCloseServices,
                       private val supportFragmentManager: FragmentManager
) {
    companion object {
        /**
         * Passed as the first argument to every escribeArchivo call in the callbacks.
         */
        var TAG = "GeoCloseServices"
    }

    /**
     * Created on the first geofence response only, since only getGetGeofenceG2 parses JSON.
     */
    private val gson by lazy { Gson() }
    /**
     * Non-null while a loading dialog is on screen; showDialogLoading reads it to avoid stacking a
     * second dialog, and dismissDailogLoading sets it back to null.
     */
    private var dialogLoadingFragment: DialogLoadingFragment? = null

    /**
     * The dialog is dismissed and its reference cleared once it is added, even before it shows or
     * while the app is in the background.
     */
    internal fun dismissDailogLoading() {
        dialogLoadingFragment?.run {
            if (isAdded) {
                dismissAllowingStateLoss()
                dismiss()
                dialogLoadingFragment = null
            }
        }
    }
    /**
     * Only creates a dialog when none is held, so overlapping requests share one dialog, and the
     * first response to arrive closes it for all of them.
     */
    private fun showDialogLoading() {
        supportFragmentManager.apply {
            if (dialogLoadingFragment == null) {
                dialogLoadingFragment = DialogLoadingFragment.newInstance().apply {
                    isCancelable = false
                    show(this@GeoCloseServices.supportFragmentManager, "loading")
                }
            }
        }
    }
    /**
     * Reports deleteRegion when the result code is 0 and errorConexion for any other code, an
     * unparsable response or a task failure.
     */
    fun deleteRegions(idRegionArray: ArrayList<String>) {
        if (NetUtilities.haveNetworkConnection(mContext)) {
            showDialogLoading()
            DeleteRegionsAsyncTask(
                mContext,
                object : CallBackResponse {
                    override fun onResponse(response: String) {
                        Utilities.escribeArchivo(TAG, "DeleteRegions", response)
                        try {
                            // The first "|"-separated field is the result code; "0" means success
                            val res2 = response.split("|").dropLastWhile { it.isEmpty() }.toTypedArray()
                            // For example "0|ok" splits to ["0","ok"] and succeeds, and "0||"
                            // becomes ["0"] because trailing empty fields are dropped. An empty
                            // response leaves no fields, so res2[0] throws and the catch reports
                            // errorConexion.
                            if (res2[0].trim() == "0") {
                                listenerGeoCloseServices.deleteRegion()
                            } else {
                                listenerGeoCloseServices.errorConexion()
                            }
                            dismissDailogLoading()
                        } catch (e: Exception) {
                            listenerGeoCloseServices.errorConexion()
                        }
                        // Runs after the try/catch so the exception path also closes the dialog;
                        // when the try already dismissed it, the reference is null and this call
                        // does nothing.
                        dismissDailogLoading()
                    }
                    override fun onFailure() {
                        listenerGeoCloseServices.errorConexion()
                        dismissDailogLoading()

                    }
                },
                idRegionArray
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            listenerGeoCloseServices.onShowDialogNetwork()
        }
    }

    fun getGetGeofenceG2(){
        // Filled inside the callback, so it is only complete when the listener receives it.
        val geoCloseArry : ArrayList<DataInfoGeofense> = ArrayList()
        if(NetUtilities.haveNetworkConnection(mContext)) {
            showDialogLoading()
            GetGEOAsyncTask(mContext,
                object : CallBackResponse {
                    override fun onResponse(response: String) {
                        Utilities.escribeArchivo(TAG, "getGetGeofenceG2", response)
                        try{
                            Utilities.escribeArchivo(TAG, "", response)
                            // A null parse result or a null dataValueGeofenses makes the !! throw,
                            // which the catch turns into errorConexion.
                            val getGeofenceG2: GetGeofenceG2? = gson.fromJson(response, GetGeofenceG2::class.java)
                            for (i in getGeofenceG2?.dataValueGeofenses!!) {
                                // An entry with no dataInfoGeofense throws here, so the whole
                                // response is reported as errorConexion and no entries are
                                // skipped.
                                val canal = i.dataInfoGeofense!!
                                // Only regions with regionShape 1 or 2 are passed on.
                                if (canal.regionShape == 1 || canal.regionShape == 2 )
                                geoCloseArry.add(i.dataInfoGeofense!!)
                            }
                            // The selection getters read dataValueGeofenses at list positions, so it
                            // keeps the same regions as the list.
                            getGeofenceG2.dataValueGeofenses = getGeofenceG2.dataValueGeofenses!!.filter { it.dataInfoGeofense!!.regionShape == 1 || it.dataInfoGeofense!!.regionShape == 2 }
                            // Both arguments hold the same filtered regions in the same order, so
                            // a list index points to the matching model entry.
                            listenerGeoCloseServices.getGetGeofenceG2(geoCloseArry,getGeofenceG2)
                        }catch (e: Exception){
                            listenerGeoCloseServices.errorConexion()
                        }
                        dismissDailogLoading()
                    }
                    override fun onFailure() {
                        listenerGeoCloseServices.errorConexion()
                        dismissDailogLoading()
                    }
                }
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        else{
            listenerGeoCloseServices.onShowDialogNetwork()
        }
    }

    /**
     * Reports a duplicate-name message for code 7, and for code 0 picks a callback by the
     * request's regionState.
     */
    fun saveDeleteRegionByDevice(saveDeleteRegionByDevice: SaveDeleteRegionByDevice) {
        if (NetUtilities.haveNetworkConnection(mContext)) {
            showDialogLoading()
            SaveDeleteRegionByDeviceAsyncTask(
                saveDeleteRegionByDevice,
                mContext,
                object : CallBackResponse {
                    override fun onResponse(response: String) {
                        Utilities.escribeArchivo(TAG, "SaveDeleteRegionByDevice", response)
                        try {
                            val res2 = response.split("|").dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Code 7 is a duplicate name; any other non-zero code is a server error.
                            if (res2[0].trim() == "7"){
                                listenerGeoCloseServices.dialogErrros("Ya existe una geocerca con ese nombre")
                            } else if (res2[0].trim() == "0") {

                                // With code "0", a regionState equal to GlobalMembers.NewGoclose
                                // calls saveDeleteRegionByDevice; any other state calls
                                // edithGeoClose.
                                if ( saveDeleteRegionByDevice.regionState==GlobalMembers.NewGoclose)
                                    listenerGeoCloseServices.saveDeleteRegionByDevice()
                                else{
                                    listenerGeoCloseServices.edithGeoClose()
                                }

                            } else {
                                listenerGeoCloseServices.errorConexion()
                            }
                            Utilities.escribeArchivo(TAG, "", response)
                            dismissDailogLoading()

                        } catch (e: Exception) {
                            listenerGeoCloseServices.errorConexion()
                        }
                        // Closes the dialog on the exception path as well; after a successful
                        // dismissal it finds a null reference and does nothing.
                        dismissDailogLoading()
                    }
                    override fun onFailure() {
                        listenerGeoCloseServices.errorConexion()
                        dismissDailogLoading()

                    }
                }
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            listenerGeoCloseServices.onShowDialogNetwork()
        }


    }


}
