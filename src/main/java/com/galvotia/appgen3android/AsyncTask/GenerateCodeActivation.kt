/*
 * Requests a new activation code from the web service, in the background, for the current user's
 * first car, and hands the reply to a listener. onPreExecute sets wsAccess and db before
 * doInBackground reads the user and car from db. onPostExecute then routes the reply to onResponse
 * or onFailure and closes db.
 */
package com.galvotia.appgen3android.AsyncTask

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask

import com.galvotia.appgen3android.BO.WsAccess
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.interfaces.ListenerResponseServices

class GenerateCodeActivation//Constructor
(val context: Context, internal var dbFunctions: DBFunctions, private val listenerResponseServices: ListenerResponseServices) : AsyncTask<Void, Void, String>() {
    // Assigned in onPreExecute, so doInBackground can use them without a further check.
    internal lateinit var db: SQLiteDatabase
    internal lateinit var wsAccess: WsAccess
    internal var userId: String? = null

    override fun onPreExecute() {
        super.onPreExecute()
        wsAccess = WsAccess(context)
        db = dbFunctions.instanceDB
    }

    override fun doInBackground(vararg voids: Void): String? {
        userId = dbFunctions.getCurrentUser(db)
        val carsIds = dbFunctions.getCarsId(db, userId)
        // An empty id list returns null, which goes to onFailure. A null car fails at the !! below.
        if (carsIds.isEmpty()) return null
        val car = dbFunctions.getCurrentCar(db, userId, carsIds[0])
        // Only the car's uuid and id_car are sent, and no code from the user is needed here.
        return wsAccess.generateCodeActivation(car!!.uuid, car.id_car)
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // A non-empty reply counts as success, and null or "" counts as failure.
        if (result != null && result.length != 0) {
            listenerResponseServices.onResponse(result)
        } else {
            listenerResponseServices.onFailure()
        }
        // Closed after the callback on both branches.
        dbFunctions.closeDB(db)
    }
}
