/*
 * Fetches a device's PID values and MIL alerts from the web service while a loading dialog is
 * shown, and turns the JSON answer into a DataPid. onPreExecute shows the dialog and calls the
 * pre-execute listener. doInBackground returns the raw response or null. onPostExecute dismisses
 * the dialog, parses the response, and always passes the result, possibly null, to the
 * post-execute listener. Listeners are attached through the two setters.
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
import com.galvotia.appgen3android.models.DataPid;
import com.galvotia.appgen3android.models.geoclose.DataMil;
import com.galvotia.appgen3android.utilities.NetUtilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetPIDMILsByDeviceTask
 *
 * Gets the PID values of a device and the alerts relative to its MIL light.
 */



public class GetPIDMILsByDeviceTask extends AsyncTask<String, Void, String> {

    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private String deviceId;
    private String resultWS = null;
    /**
     * Stays null unless the whole response parses; this is the value the listener receives.
     */
    private DataPid dataPid = null;
    private ArrayList<DataMil> dataMils_list = null;
    private static String TAG = "GetPIDMILsByDeviceTask";
    private Context _context;
    private FragmentManager _activity;
    /**
     * Held per instance, so each task dismisses the dialog it showed.
     */
    private DialogLoadingFragment dialogLoad;
    OnPreExecuteListener _onPreExecuteListener;
    OnPostExecuteListener _onPostExecuteListener;

    /**
     * Leaves the database and device id null, and they are passed to WsAccess that way.
     */
    public GetPIDMILsByDeviceTask(Context context,FragmentManager activity){
        this._context = context;
        this._activity = activity;
    }

    public GetPIDMILsByDeviceTask(Context context,
                                  FragmentManager activity, DBFunctions dbFunctions,
                                  SQLiteDatabase db, String deviceId) {
        this._context = context;
        this._activity = activity;
        this.dbFunctions = dbFunctions;
        this.db = db;
        this.deviceId = deviceId;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Without a network, the null result skips parsing and the listener receives null.
        if (!NetUtilities.validateNetwork(_context, false)) {
            return null;
        }
        WsAccess wsAccess = new WsAccess(_context);
        String httpResult = wsAccess.GetPIDMILsByDevice(dbFunctions, db,deviceId);
        return httpResult;
    }


    @Override
    protected void onPostExecute(String resultWS) {
        // Dismissed before parsing, so the dialog closes whether or not the response is usable.
        if (dialogLoad != null)
            dialogLoad.dismissAllowingStateLoss();

        super.onPostExecute(resultWS);

        if (resultWS != null) {
            try {
                JSONObject responseWS = new JSONObject(resultWS);
                JSONObject jsonDataPID = responseWS.getJSONObject("DataPid");
                // This local deviceId is read from the response and shadows the field that was
                // used in the request.
                int deviceId = Integer.parseInt(responseWS.get("DeviceId").toString());

                // Any missing key or unparseable number throws, and the catch below discards the
                // whole DataPid; for example "NextService":"12.5" fails Integer.parseInt.
                int NextService = Integer.parseInt(jsonDataPID.get("NextService").toString());
                int PercentNexService = Integer.parseInt(jsonDataPID.get("PercentNexService").toString());
                double Odometer = Double.parseDouble(jsonDataPID.get("Odometer").toString());
                int Autonomy = Integer.parseInt(jsonDataPID.get("Autonomy").toString());
                double BatteryLevel = Double.parseDouble(jsonDataPID.get("BatteryLevel").toString());
                // A JSON null here becomes the text "null" rather than failing.
                String EngineTemperature = jsonDataPID.get("EngineTemperature").toString();
                double DatePid = Double.parseDouble(jsonDataPID.get("DatePid").toString());

                dataMils_list = new ArrayList<>();
                JSONArray jsonArray = responseWS.getJSONArray("DataMil");
                // Each entry needs all five keys, and one bad entry drops the whole result, not
                // only that entry.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonDataMIL = jsonArray.getJSONObject(i);
                    dataMils_list.add(new DataMil(Integer.parseInt(jsonDataMIL.get("CanMilId").toString()),
                            Boolean.parseBoolean(jsonDataMIL.get("StatusMil").toString()),
                            jsonDataMIL.get("TitleMil").toString(),
                            jsonDataMIL.get("Description").toString(),
                            jsonDataMIL.get("Recomendation").toString()
                    ));
                }
                dataPid = new DataPid(deviceId,
                        NextService,
                        PercentNexService,
                        Odometer,
                        Autonomy,
                        BatteryLevel,
                        EngineTemperature,
                        DatePid,
                        dataMils_list
                );


            } catch (Throwable t) {
                dataPid = null;
            }
        }

        // Called on every path, so the listener must treat a null DataPid as failure.
        if (_onPostExecuteListener != null) {
            _onPostExecuteListener.onPostExecuteListener(dataPid);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the supplied FragmentManager under a fixed tag; the instance is kept so
        // onPostExecute can dismiss it.
        dialogLoad = DialogLoadingFragment.newInstance();
        dialogLoad.isCancelable();
        dialogLoad.show(_activity, "DialogLoadingFragment");
        if (_onPreExecuteListener != null) {
            _onPreExecuteListener.onPreExecuteListener();
        }
    }

    /**
     * set OnPostExecuteListener Listener
     *
     * @param onPostExecuteListener
     */
    public void setOnPostExecuteListener(OnPostExecuteListener onPostExecuteListener) {
        // Read in onPostExecute, so it has to be set before the task finishes to receive the
        // result.
        this._onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * Read only in onPreExecute, so it takes effect only when set before execute is called.
     */
    public void setOnPreExecuteListener(OnPreExecuteListener onPreExecuteListener) {
        this._onPreExecuteListener = onPreExecuteListener;
    }

    /**
     * OnPostExecute Listener interface
     */
    public interface OnPostExecuteListener {
        public abstract void onPostExecuteListener(DataPid dataPid);
    }

    /**
     * OnPreExecute Listener interface
     */
    public interface OnPreExecuteListener {
        public abstract void onPreExecuteListener();
    }
}
