/*
 * Asks the web service, in the background, for a Bradesco boleto for the current user's first car
 * and the day in dia. The reply goes to a ListenerCodeActivation. The call order is the same as in
 * the other tasks: onPreExecute sets wsAccess and db, doInBackground looks up the user and car,
 * and onPostExecute reports and closes db.
 */
package com.galvotia.appgen3android.AsyncTask

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask

import com.galvotia.appgen3android.BO.WsAccess
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.interfaces.ListenerCodeActivation

class GenerateBoletoBradesco(val context: Context, internal var dbFunctions: DBFunctions, internal val dia: String, private val listenerCodeActivation: ListenerCodeActivation) : AsyncTask<Void, Void, String>() {

    /**
     * Assigned in onPreExecute and closed in onPostExecute, after the listener is called.
     */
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
        if (carsIds.isEmpty()) return null
        // Only carsIds[0] is used; an empty list or a null car gives a null reply.
        val car = dbFunctions.getCurrentCar(db, userId, carsIds[0]) ?: return null
        // dia is passed through unchanged, and its format is not checked here.
        return wsAccess.generateBoletoBradesco(car.uuid, car.id_car, dia)
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Both null and "" go to onFailure, and only a non-empty reply reaches onResponse.
        if (result != null && result.length != 0) {
            listenerCodeActivation.onResponse(result)
        } else {
            listenerCodeActivation.onFailure()
        }
        dbFunctions.closeDB(db)
    }

}
