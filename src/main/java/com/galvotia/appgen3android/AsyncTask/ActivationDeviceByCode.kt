/*
 * Sends the given code to the web service in the background, together with the current user's
 * first car, and passes the reply to a listener. onPreExecute sets up wsAccess and db.
 * doInBackground reads the user and car from db and calls the service. onPostExecute reports the
 * result and then closes db.
 */
package com.galvotia.appgen3android.AsyncTask

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask

import com.galvotia.appgen3android.BO.WsAccess
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.interfaces.ListenerResponseServices
import com.galvotia.appgen3android.models.CarModel

class ActivationDeviceByCode(val context: Context, internal var dbFunctions: DBFunctions, val code: String, private val listenerResponseServices: ListenerResponseServices) : AsyncTask<Void, Void, String>() {

    /**
     * Both lateinit fields are assigned in onPreExecute, which runs before doInBackground, so they
     * are set before they are read.
     */
    internal lateinit var db: SQLiteDatabase
    internal lateinit var wsAccess: WsAccess
    internal var userId:String? = null

    override fun onPreExecute() {
        super.onPreExecute()
        wsAccess = WsAccess(context)
        db = dbFunctions.instanceDB
    }

    override fun doInBackground(vararg voids: Void): String? {
        userId = dbFunctions.getCurrentUser(db)
        val carsIds = dbFunctions.getCarsId(db, userId)
        // Only the first car id is used. With no car id or no car, null is returned and the listener gets onFailure.
        val carId = carsIds?.firstOrNull() ?: return null
        val car: CarModel = dbFunctions.getCurrentCar(db, userId, carId) ?: return null
        return wsAccess.activationDeviceByCode(car.uuid, car.id_car, code)
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // An empty reply counts as a failure, just like null, so "" goes to onFailure.
        if (result != null && result.length > 0) {
            listenerResponseServices.onResponse(result)
        } else {
            listenerResponseServices.onFailure()
        }
        // Runs after either callback, so the listener can still use db while it handles the
        // result.
        dbFunctions.closeDB(db)
    }

}
