/*
 * Sends the user's acceptance of the terms and conditions, with its agreement date, for the
 * current car to the web service and reports the reply. onPreExecute opens the database and
 * creates the WsAccess, and doInBackground needs both. doInBackground resolves the current user,
 * their car ids and the selected menu position to one car, then picks the SMS variant when
 * activationCode is true. onPostExecute logs the reply and, when a listener exists, calls
 * onResponse for a non-empty reply and onFailure otherwise.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.utilities.Utilities;

import java.util.List;

public class TermsAsyncTask extends AsyncTask<Void, Void, String> {
    WsAccess wsAccess;
    Context context;
    DBFunctions dbFunctions;
    SQLiteDatabase db;
    Activity activityMain;
    FragmentManager activity;
    String userId;

    boolean activationCode = false;
    String agreementDate;
    /**
     * The listener given to the constructor. The three-argument form has none, so its reply is
     * only logged.
     */
    ListenerResponseServices listenerResponseServices;
    private DialogLoadingFragment dialogLoad;


    public TermsAsyncTask(Context context, DBFunctions dbFunctions, String agreementDate, boolean activationCode, FragmentManager activity, Activity activityMain,ListenerResponseServices listener)
    {
        this.activityMain = activityMain;
        this.activity = activity;
        this.context = context;
        this.dbFunctions = dbFunctions;
        this.agreementDate = agreementDate;
        this.activationCode = activationCode;
        this.listenerResponseServices = listener;
    }

    /**
     * Leaves activationCode false and the listener null, so this form always uses the plain terms
     * call and only logs the reply.
     */
    public TermsAsyncTask(Context context, DBFunctions dbFunctions, String agreementDate)
    {
        this.context = context;
        this.dbFunctions = dbFunctions;
        this.agreementDate = agreementDate;
    }

    @Override
    protected String doInBackground(Void... voids) {

            userId = dbFunctions.getCurrentUser(db);
            List<String> carsIdList = dbFunctions.getCarsId(db, this.userId);
            String user = dbFunctions.getCurrentUser(db);
            // The menu position is used as an index into carsIdList. For example, position 1 with
            // ids ["7","9"] selects car "9". A position outside the list throws
            // IndexOutOfBoundsException.
            final int idCurrentCar = dbFunctions.getCurrentMenuPosition(db, user);
            CarModel car = dbFunctions.getCurrentCar(db, userId, carsIdList.get(idCurrentCar));

            if (activationCode == true) {
                // Besides the car UUID and user id, the SMS variant also sends the car id.
                return wsAccess.sendTermsAndConditionsSMSWs(agreementDate,car.getUuid(), userId,car.getId_car());
            } else{
                return  wsAccess.sendTermsAndConditionsWs(agreementDate,car.getUuid(),userId);
            }
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Utilities.escribeArchivo("result","result TERMS","TERMS result:" + result);
        if (listenerResponseServices == null) {
            return;
        }
        // An empty string is treated like null and reported as a failure.
        if (result != null && !result.isEmpty()) {
                dialogLoad = DialogLoadingFragment.newInstance();
                listenerResponseServices.onResponse(result);
            } else {
                listenerResponseServices.onFailure();
            }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wsAccess = new WsAccess(context);
        // Assigned here on the UI thread before doInBackground runs, which reads from db.
        db = dbFunctions.getInstanceDB();
    }

}
