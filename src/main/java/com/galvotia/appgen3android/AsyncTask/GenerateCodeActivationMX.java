/*
 * Requests an activation code for the current car and reports it through ListenerResponseServices.
 * onPreExecute shows a loading dialog and creates WsAccess. doInBackground reads the current car
 * from the local database and calls GenerateCodeActivationNSNMX with its uuid and car id.
 * onPostExecute dismisses the dialog, then calls onResponse with a non-null result or onFailure
 * otherwise.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.utilities.Utilities;

public class GenerateCodeActivationMX extends AsyncTask<String, String, String> {
    Context context;

    private final DBFunctions dbfuntions;
    SQLiteDatabase db;

    FragmentManager activity;

    /**
     * Held per instance, so onPostExecute dismisses the dialog that this task showed.
     */
    private DialogLoadingFragment dialogLoad = null;

    ListenerResponseServices listenerResponseServices;

    WsAccess wsAccess;

    public GenerateCodeActivationMX(FragmentManager activity,
                                    Context c,
                                    DBFunctions dbFunctions,
                                    ListenerResponseServices listenerResponseServices) {
        context = c;

        this.activity = activity;
        this.listenerResponseServices = listenerResponseServices;

        this.dbfuntions = dbFunctions;
        // The database handle is taken once, at construction, and used later on the background
        // thread.
        this.db = dbfuntions.getInstanceDB();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogLoad = DialogLoadingFragment.newInstance();
        dialogLoad.isCancelable();
        dialogLoad.show(activity, "DialogLoadingFragment");

        wsAccess = new WsAccess(context);
    }

    @Override
    protected String doInBackground(String... params) {
        CarModel carModel = null;

        // The car is taken only when the lookup returns something non-null.
        if (Utilities.getCurrentCar(db, dbfuntions) != null && !Utilities.getCurrentCar(db, dbfuntions).equals("")) {
            carModel = Utilities.getCurrentCar(db, dbfuntions);
        }

        // No current car: report failure instead of crashing
        if (carModel == null) {
            return null;
        }

        // A null from the service becomes the task result and ends in onFailure.
        return wsAccess.GenerateCodeActivationNSNMX(
                db, dbfuntions, carModel.getUuid(), carModel.getId_car());
    }

    @Override
    protected void onPostExecute(String result) {

        if(dialogLoad != null){
            // dismissAllowingStateLoss still dismisses when the host has already saved its state,
            // where a plain dismiss would throw.
            dialogLoad.dismissAllowingStateLoss();
        }

        super.onPostExecute(result);
        Utilities.escribeArchivo("GenerateCodeActivationMX", "GenerateCodeActivationMX", "GenerateCodeActivationMX result:" + result);

        // Any non-null string counts as a response, so the listener has to interpret error text
        // itself.
        if(result != null){

                listenerResponseServices.onResponse(result);

        }else{
            listenerResponseServices.onFailure();
        }


    }
}
