/*
 * Callbacks that a geofence service calls: one delivers a fetched list with its response, others
 * report edits or deletions, and the rest raise error or network prompts.
 */
package com.galvotia.appgen3android.interfaces

import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.GetGeofenceG2

/*Interfaz que maneja respuestas y errores de los servicios de geocercas*/
interface ListenerGeoCloseServices {
    /**
     * Receives both the geofence list and the response object.
     */
    fun getGetGeofenceG2(
        geoCloseArry: java.util.ArrayList<DataInfoGeofense>,
        getGeofenceG2: GetGeofenceG2
    )
    fun edithGeoClose()
    fun deleteRegion()
    fun dialogErrros(message: String)
    fun saveDeleteRegionByDevice()
    fun errorConexion()
    fun onShowDialogNetwork()
}
