/*
 * Fetches a device's monthly report from the web service while a loading dialog is shown, and
 * parses the JSON into a MensualReport. onPreExecute shows the dialog and calls the pre-execute
 * listener. doInBackground returns the raw response, or null without a network. onPostExecute
 * dismisses the dialog, builds the report and always hands it, possibly null, to the post-execute
 * listener. Parsing has two levels. The top-level fields and all seven section objects must be
 * present, or the whole report is null. A bad key inside one section nulls only that section.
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
import com.galvotia.appgen3android.models.DataReportDistances;
import com.galvotia.appgen3android.models.DataReportSpeedings;
import com.galvotia.appgen3android.models.DataReportSpeeds;
import com.galvotia.appgen3android.models.DataReportTrips;
import com.galvotia.appgen3android.models.DataReportUseTimes;
import com.galvotia.appgen3android.models.DataReportVehicleAlerts;
import com.galvotia.appgen3android.models.DateReportGreatstUses;
import com.galvotia.appgen3android.models.MensualReport;
import com.galvotia.appgen3android.utilities.NetUtilities;

import org.json.JSONObject;

/**
 * GetmensualReport
 *
 * Gets the monthly report of a device and parses it into a MensualReport.
 */

public class GetmensualReport extends AsyncTask<String, Void, String> {

    /**
     * Supplied by the caller and only passed on to WsAccess; this task neither opens nor closes
     * the database.
     */
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private String deviceId;
    private String resultWS = null;
    /**
     * Stays null when the response is null or a top-level read fails.
     */
    private MensualReport mensualReport;
    /**
     * Each section starts null and stays null if its own block fails, and MensualReport then holds
     * null for that section.
     */
    private DataReportTrips dataReportTrips = null;
    private DataReportDistances dataReportDistances = null;
    private DataReportSpeeds dataReportSpeeds = null;
    private DataReportUseTimes dataReportUseTimes = null;
    private DataReportSpeedings dataReportSpeedings = null;
    private DateReportGreatstUses dateReportGreatstUses = null;
    private DataReportVehicleAlerts dataReportVehicleAlerts = null;


    private static String TAG = "GetPIDMILsByDeviceTask";
    private Context _context;
    private FragmentManager _activity;
    /**
     * One per instance, so onPostExecute dismisses the dialog that this task
     * showed.
     */
    private DialogLoadingFragment dialogLoad;
    OnPreExecuteListener _onPreExecuteListener;
    OnPostExecuteListener _onPostExecuteListener;


    public GetmensualReport(Context context,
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
        // The deviceId from the constructor selects which device's report is requested.
        return new WsAccess(_context).GetmensualReport(dbFunctions, db, deviceId);
    }


    @Override
    protected void onPostExecute(String resultWS) {
        // Dismissed first, so the dialog closes even if parsing fails.
        if (dialogLoad != null)
            dialogLoad.dismissAllowingStateLoss();

        super.onPostExecute(resultWS);

        if (resultWS != null) {
            try {
                JSONObject responseWS = new JSONObject(resultWS);

                // These six values are required. A missing key, or an IdResponse or DeviceId that
                // is not an integer such as "7.0", throws, and the outer catch nulls the report.
                Integer IdResponse = Integer.parseInt(responseWS.get("IdResponse").toString());
                // A JSON null here becomes the text "null" rather than an error.
                String sessionKey = responseWS.get("sessionKey").toString();
                Integer DeviceId = Integer.parseInt(responseWS.get("DeviceId").toString());
                String Vin = responseWS.get("Vin").toString();
                String PlateNumber = responseWS.get("PlateNumber").toString();
                String ReportMonthDate = responseWS.get("ReportMonthDate").toString();



                // getJSONObject throws when a section is missing or is not an object, so all seven
                // must be present; the inner try blocks below cannot save the report in that case.
                JSONObject dataReportTripsJSONObject = responseWS.getJSONObject("DataReportTrips");
                JSONObject dataReportDistancesJSONObject = responseWS.getJSONObject("DataReportDistances");
                JSONObject dataReportSpeedsJSONObject = responseWS.getJSONObject("DataReportSpeeds");
                JSONObject dataReportUseTimesJSONObject = responseWS.getJSONObject("DataReportUseTimes");
                JSONObject dataReportSpeedingsJSONObject = responseWS.getJSONObject("DataReportSpeedings");
                JSONObject dateReportGreatstUsesJSONObject = responseWS.getJSONObject("DateReportGreatstUses");
                JSONObject dataReportVehicleAlertsJSONObject = responseWS.getJSONObject("DataReportVehicleAlerts");


                // Each section has its own catch, so one bad inner key loses only that section.
                // For example, a speeds object without "MaxSpeed" leaves dataReportSpeeds null
                // while trips and distances are kept.
                try {
                    String TitleTrip = dataReportTripsJSONObject.get("TitleTrip").toString();
                    String TripNumbers = dataReportTripsJSONObject.get("TripNumbers").toString();
                    dataReportTrips = new DataReportTrips(TitleTrip, TripNumbers);
                } catch (Throwable t) {
                    dataReportTrips = null;
                }

                try {
                    String TitleDistance = dataReportDistancesJSONObject.get("TitleDistance").toString();
                    String Distance = dataReportDistancesJSONObject.get("Distance").toString();
                    dataReportDistances = new DataReportDistances(TitleDistance, Distance);
                } catch (Throwable t) {
                    dataReportDistances = null;
                }

                try {
                    // Speed values are kept as strings, so a number such as 62.5 arrives as "62.5"
                    // and its format is not checked.
                    String TitleSpeed = dataReportSpeedsJSONObject.get("TitleSpeed").toString();
                    String AverageSpeed = dataReportSpeedsJSONObject.get("AverageSpeed").toString();
                    String MaxSpeed = dataReportSpeedsJSONObject.get("MaxSpeed").toString();
                    dataReportSpeeds = new DataReportSpeeds(TitleSpeed, AverageSpeed, MaxSpeed);
                } catch (Throwable t) {
                    dataReportSpeeds = null;
                }

                try {
                    String TitleUseTime = dataReportUseTimesJSONObject.get("TitleUseTime").toString();
                    String UseTime = dataReportUseTimesJSONObject.get("UseTime").toString();
                    dataReportUseTimes = new DataReportUseTimes(TitleUseTime, UseTime);
                } catch (Throwable t) {
                    dataReportUseTimes = null;
                }

                try {
                    String TitleSpeeding = dataReportSpeedingsJSONObject.get("TitleSpeeding").toString();
                    String Speeding = dataReportSpeedingsJSONObject.get("Speeding").toString();
                    dataReportSpeedings = new DataReportSpeedings(TitleSpeeding, Speeding);
                } catch (Throwable t) {
                    dataReportSpeedings = null;
                }

                try {
                    String TitleGratestUse = dateReportGreatstUsesJSONObject.get("TitleGratestUse").toString();
                    String DayOfGreatestUse = dateReportGreatstUsesJSONObject.get("DayOfGreatestUse").toString();
                    String HourOfGreatestUse = dateReportGreatstUsesJSONObject.get("HourOfGreatestUse").toString();
                    dateReportGreatstUses = new DateReportGreatstUses(TitleGratestUse, DayOfGreatestUse, HourOfGreatestUse);
                } catch (Throwable t) {
                    dateReportGreatstUses = null;
                }

                try {
                    String TitleVehicleAlerts = dataReportVehicleAlertsJSONObject.get("TitleVehicleAlerts").toString();
                    String VehicleAlerts = dataReportVehicleAlertsJSONObject.get("VehicleAlerts").toString();
                    dataReportVehicleAlerts = new DataReportVehicleAlerts(TitleVehicleAlerts, VehicleAlerts);
                } catch (Throwable t) {
                    dataReportVehicleAlerts = null;
                }

                // The report is built even when some sections are null, so consumers must check
                // each section.
                mensualReport = new MensualReport(IdResponse, sessionKey, DeviceId, Vin, PlateNumber, ReportMonthDate,
                        dataReportTrips, dataReportDistances, dataReportSpeeds, dataReportUseTimes, dataReportSpeedings,
                        dateReportGreatstUses, dataReportVehicleAlerts);

            } catch (Throwable t) {
                // Any failure outside the section blocks, including in the MensualReport
                // constructor, discards the whole report.
                mensualReport = null;
            }
        }


        // Called on every path, with null meaning there is no usable report.
        if (_onPostExecuteListener != null) {
            _onPostExecuteListener.onPostExecuteListener(mensualReport);
        }
    }//onPostExecute

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the caller's FragmentManager under a fixed tag, before the pre-execute listener
        // runs.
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
        // Read in onPostExecute, so setting it any time before the task finishes is enough to
        // receive the report.
        this._onPostExecuteListener = onPostExecuteListener;
    }

    /**
     * Read only in onPreExecute, so it must be set before execute is called.
     */
    public void setOnPreExecuteListener(OnPreExecuteListener onPreExecuteListener) {
        this._onPreExecuteListener = onPreExecuteListener;
    }

    /**
     * OnPostExecute Listener interface
     */
    public interface OnPostExecuteListener {
        public abstract void onPostExecuteListener(MensualReport mensualReport);
    }

    /**
     * OnPreExecute Listener interface
     */
    public interface OnPreExecuteListener {
        public abstract void onPreExecuteListener();
    }
}
