/*
 * Asks the web service for the monthly-report flag while a loading dialog is shown, then sets the
 * monthly-report switch in the menu from the answer. onPostExecute dismisses the dialog and takes
 * one of two paths. A usable response is split, and its third field decides on or off. A null,
 * empty or "Error" response forces the switch off. Each path posts the change to the UI thread of
 * up to two screens: the main one, and the menu when its settings are open. The first path also
 * updates the shared GlobalMembers.isMENSUELAREPORTSWITCH flag.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.models.MensualReport;
import com.galvotia.appgen3android.utilities.Utilities;

public class GetFlagMonthlyReport extends AsyncTask<String, Void, String> {

    /**
     * Supplied by the caller and passed straight to WsAccess; this task does not close the
     * database.
     */
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private MainActivity mainActivity;
    private static String TAG = "GetFlagMonthlyReport";
    private Context _context;
    private FragmentManager _activity;
    /**
     * Each instance holds its own dialog, which its onPostExecute dismisses.
     */
    private DialogLoadingFragment dialogLoad;
    OnPreExecuteListener _onPreExecuteListener;
    OnPostExecuteListener _onPostExecuteListener;


    /**
     * Leaves the context, fragment manager and database fields unset.
     */
    public GetFlagMonthlyReport() {
    }

    public GetFlagMonthlyReport(Context context,
                                FragmentManager activity, DBFunctions dbFunctions,
                                SQLiteDatabase db) {
        this._context = context;
        this._activity = activity;
        this.dbFunctions = dbFunctions;
        this.db = db;

    }

    @Override
    protected String doInBackground(String... strings) {
        // No network check is made here, so the outcome without a connection depends on what
        // WsAccess returns.
        return new WsAccess(_context).GetFlagMonthlyReport(dbFunctions, db);
    }


    @Override
    protected void onPostExecute(String resultWS) {
        // Any failure while dismissing is swallowed, so the response is still applied to the
        // switch.
        if (dialogLoad != null) {
            try {
                dialogLoad.dismissAllowingStateLoss();
            } catch (Exception xc) {

            }

        }
        super.onPostExecute(resultWS);


                // The text "Error" anywhere in the response counts as failure, just like null or
                // empty; for example "a|Error,x" goes to the always-off path.
                if (resultWS != null && !resultWS.isEmpty()&&!resultWS.contains("Error")) {
                    switchOnOF_MontReport( resultWS);
                }else {
                    switchOnOF_MontReport_alwaysFalse();
                }


    }//onPostExecute

    @Override
    protected void onPreExecute() {
        // The dialog is shown before the pre-execute listener runs and before doInBackground
        // starts; onPostExecute dismisses it.
        dialogLoad = DialogLoadingFragment.newInstance();
        dialogLoad.isCancelable();
        dialogLoad.show(_activity, "DialogLoadingFragment");
        if (_onPreExecuteListener != null) {
            _onPreExecuteListener.onPreExecuteListener();
        }
        super.onPreExecute();
    }

    public void switchOnOF_MontReport(final String resultW) {
        // "|" and "," both act as separators, and the flag is the third field. For example
        // "a|b,True" gives ["a","b","True"] and the flag "True". A response with fewer than three
        // fields turns the switch off.
        final String fields[] = resultW.replace("|",",").split(",");
        if (fields.length < 3) {
            switchOnOF_MontReport_alwaysFalse();
            return;
        }
        // Held in a final local so both Runnables below can read it after this method returns.
        final String REPORTPID_FLAG = fields[2];
        // The two checks are independent, so when both screens qualify, the switch is set twice,
        // once through each posted Runnable.
        if (Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class)) {
            MapActivity.StaticAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The match is exact and case-sensitive: "True" gives "1", while "true" or
                        // "1" gives "0".
                        if (REPORTPID_FLAG.equals("True")) {
                            GlobalMembers.isMENSUELAREPORTSWITCH = true;
                            MenuActivity.changeSwhitchMensualReport("1");
                        } else {
                            GlobalMembers.isMENSUELAREPORTSWITCH = false;
                            MenuActivity.changeSwhitchMensualReport("0");
                        }


                    } catch (Exception ex) {

                    }
                }
            });




        }

        if ( Utilities.isActivityRunning( MapActivity.mainContext, MenuActivity.class) ) {
            // The menu is updated only while its settings view is open and its static activity
            // reference is not null.
            if ( MenuActivity.mActivity!=null && MenuActivity.isInSettings==true) {
                MenuActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (!REPORTPID_FLAG.equals("True")) {
                                GlobalMembers.isMENSUELAREPORTSWITCH = false;
                                MenuActivity.changeSwhitchMensualReport("0");
                            } else {
                                GlobalMembers.isMENSUELAREPORTSWITCH = true;
                                MenuActivity.changeSwhitchMensualReport("1");
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

    }

    /**
     * Same two targets as switchOnOF_MontReport, but it always calls the _FALSE variant and leaves
     * GlobalMembers.isMENSUELAREPORTSWITCH as it is.
     */
    public void switchOnOF_MontReport_alwaysFalse() {
        if (Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class)) {
            MapActivity.StaticAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MenuActivity.changeSwhitchMensualReport_FALSE();
                    } catch (Exception ex) {

                    }
                }
            });



        }

        if ( Utilities.isActivityRunning( MapActivity.mainContext, MenuActivity.class) ) {
            if ( MenuActivity.mActivity!=null && MenuActivity.isInSettings==true) {
                MenuActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MenuActivity.changeSwhitchMensualReport_FALSE();
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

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
