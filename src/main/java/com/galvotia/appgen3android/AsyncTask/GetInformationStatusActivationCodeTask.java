/*
 * Queries the activation-code status of one device in the background and hands the raw response to
 * a ListenerResponseServices. A non-empty response goes to onResponse; null or empty goes to
 * onFailure.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.utilities.Utilities;

public class GetInformationStatusActivationCodeTask extends AsyncTask<String, String, String> {

    private static DialogLoadingFragment dialogLoad;
    WsAccess wsAccess;
    Context context;
    String deviceId;
    FragmentManager activity;
    ListenerResponseServices listenerResponseServices;


    public GetInformationStatusActivationCodeTask(FragmentManager fragmentManager, Context context, String _deviceId, ListenerResponseServices _listenerResponseServices) {
        activity = fragmentManager;
        this.context = context;
        deviceId = _deviceId;
        listenerResponseServices = _listenerResponseServices;
    }

    @Override
    protected String doInBackground(String... strings) {
        // wsAccess is built in onPreExecute, which AsyncTask runs before this method.
        String httpResult = wsAccess.GetInformationStatusActivationCode(deviceId);
        return httpResult;
    }

    @Override
    protected void onPostExecute(String httpResult) {
        super.onPostExecute(httpResult);
        // The result is passed to Utilities.escribeArchivo before branching, including when it is
        // null.
        Utilities.escribeArchivo("GetInformationStatusActivationCode", "GetInformationStatusActivationCode", "GetInformationStatusActivationCode result:" + httpResult);
        // The listener is called without a null check, so the constructor must receive one.
        if (httpResult != null && !httpResult.isEmpty()) {
            listenerResponseServices.onResponse(httpResult);
        } else {
            listenerResponseServices.onFailure();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wsAccess = new WsAccess(context);
    }
}
