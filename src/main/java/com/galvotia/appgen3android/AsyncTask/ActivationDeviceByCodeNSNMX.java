/*
 * Sends an activation code for the current car to the web service off the UI thread and reports
 * the outcome to a ListenerResponseServices. onPreExecute shows the loading dialog and creates the
 * WsAccess and the database handle that doInBackground then uses, so the work depends on that
 * callback order. onPostExecute dismisses the dialog, logs the raw reply to file, and then calls
 * onResponse or onFailure.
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

public class ActivationDeviceByCodeNSNMX extends AsyncTask<String, String, String> {

    private DialogLoadingFragment dialogLoad;

    WsAccess wsAccess;
    DBFunctions dbFunctions;
    FragmentManager activity;
    Context context;
    String code;
    ListenerResponseServices listenerResponseServices;
    /**
     * The constructor does not set this; onPreExecute fills it from dbFunctions before
     * doInBackground reads it.
     */
    SQLiteDatabase db;

    public ActivationDeviceByCodeNSNMX(FragmentManager activity, Context context, DBFunctions dbFunctions, String code, ListenerResponseServices _listenerResponseServices) {
        this.activity = activity;
        this.context = context;
        this.dbFunctions = dbFunctions;
        this.listenerResponseServices = _listenerResponseServices;
        this.code = code;
    }



    @Override
    protected String doInBackground(String... params) {
        CarModel carModel = null;
        // getCurrentCar is queried up to three times; a null car makes the task return null, which
        // ends in onFailure.
        if(Utilities.getCurrentCar(db,dbFunctions) !=null && !Utilities.getCurrentCar(db,dbFunctions).equals("")){
            carModel = Utilities.getCurrentCar(db,dbFunctions);
        }
        if (carModel == null)
            return null;
        return wsAccess.ActivationDeviceByCodeNSNMX(carModel.getUuid(), carModel.getId_car(),code);

    }

    @Override
    protected void onPostExecute(String result) {
        if (null != dialogLoad)
            dialogLoad.dismissAllowingStateLoss();
        super.onPostExecute(result);
        Utilities.escribeArchivo("ActivationDeviceByCodeNSNMX","ActivationDeviceByCodeNSNMX","ActivationDeviceByCodeNSNMX result:"+ result  );
        // Only a null or empty reply counts as failure; any other text, including an error message
        // from the service, goes to onResponse.
        if ( result !=null && !result.isEmpty() )
            listenerResponseServices.onResponse(result);
        else
            listenerResponseServices.onFailure();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogLoad = DialogLoadingFragment.newInstance();
        dialogLoad.isCancelable();
        dialogLoad.show(activity, "DialogLoadingFragment");
        wsAccess = new WsAccess(context);
        db = dbFunctions.getInstanceDB();
    }
}
