/*
 * Asks the web service for the monthly-report switch state in the background and mirrors it onto
 * the settings switch and GlobalMembers.isMENSUELAREPORTSWITCH. onPreExecute shows a loading
 * dialog on the given FragmentManager and calls the pre-execute listener if one is set.
 * doInBackground calls the service only when the network check passes, and returns null otherwise.
 * onPostExecute dismisses the dialog and either parses the reply or forces the switch off. Both
 * switch methods post their UI work to static activity references, chosen by which activities are
 * reported running.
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
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

public class ActivateDeactivateMonthlyReport extends AsyncTask<String, Void, String> {

    private static String TAG = "GetActivateDeactivateMonthlyReport";
    /**
     * Held per instance, so each task's onPostExecute dismisses only the dialog that task showed.
     */
    private DialogLoadingFragment dialogLoad;
    private Context context;
    private FragmentManager activity;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private String resultWS = null;
    private Boolean result_sw = null;



    public ActivateDeactivateMonthlyReport(){

    }

    public ActivateDeactivateMonthlyReport(Context context, FragmentManager activity, DBFunctions dbFunctions, SQLiteDatabase db) {
        this.context = context;
        this.activity = activity;
        this.dbFunctions=dbFunctions;
        this.db=db;
    }

    public interface OnPreExecuteListener {
        void onPreExecuteListener();
    }

    /**
     * Package-private and called from onPreExecute only when non-null.
     */
    OnPreExecuteListener _onPreExecuteListener;

    public interface OnPostExecuteListener {
        void onPostExecuteListener(MensualReport result);
    }

    OnPostExecuteListener _onPostExecuteListener;

    @Override
    protected String doInBackground(String... params) {

        // The network check runs on the worker thread; a failed check returns null, which
        // onPostExecute treats as the forced-off case.
        if (NetUtilities.validateNetwork(context, false)) {
            WsAccess wsAccess = new WsAccess(context);
            return wsAccess.GetMensualReport_SwitchONOFF(dbFunctions, db);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // This is null if onPreExecute never ran for this instance; dismissAllowingStateLoss does
        // not throw when the host has already saved its state.
        if(null != dialogLoad)
            dialogLoad.dismissAllowingStateLoss();
        super.onPostExecute(result);

        // A null or empty reply, or any reply containing "Error", takes the forced-off path; for
        // example "a|b|True" is parsed, while "Error|x" is not.
        if (result != null && !result.isEmpty() && !result.contains("Error")) {

            switchOnOF_MontReport(result);
        } else {
            switchOnOF_MontReport_alwaysFalse();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogLoad = DialogLoadingFragment.newInstance();
        dialogLoad.isCancelable();
        dialogLoad.show(activity, "DialogLoadingFragment");
        if (_onPreExecuteListener != null)
            _onPreExecuteListener.onPreExecuteListener();
    }

    public void switchOnOF_MontReport(String result){
        // the third "|"-separated field holds "True" or "False"; a reply with fewer fields turns
        // the switch off.
        String[] flags_response = result.replace("|", ",").split(",");
        if (flags_response.length < 3) {
            switchOnOF_MontReport_alwaysFalse();
            return;
        }
        // This is captured as effectively final so the Runnables can read it; any value other than
        // exactly "True" (case-sensitive) counts as off.
        String REPORTPID_FLAG = flags_response[2];
        // The check uses MainActivity.StaticAct but the work is posted to MapActivity.StaticAct's
        // UI thread; the switch call comes before the flag write, so if it throws, the swallowed
        // exception leaves the flag unchanged.
        if (Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class)) {
            MapActivity.StaticAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(REPORTPID_FLAG.equals("True")){
                            MenuActivity.changeSwhitchMensualReport("1");
                            GlobalMembers.isMENSUELAREPORTSWITCH = true;

                        }
                        else {
                            MenuActivity.changeSwhitchMensualReport("0");
                            GlobalMembers.isMENSUELAREPORTSWITCH = false;

                        }

                    } catch (Exception ex) {

                    }
                }
            });
        }

        // This runs only while MenuActivity is running and showing settings; here the flag is
        // written before the switch call, so it updates even if that call throws, and when both
        // checks pass the switch is set twice.
        if (Utilities.isActivityRunning(MapActivity.mainContext, MenuActivity.class)) {
            if (MenuActivity.mActivity != null && MenuActivity.isInSettings) {
                MenuActivity.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if(REPORTPID_FLAG.equals("True")){
                                GlobalMembers.isMENSUELAREPORTSWITCH = true;
                                MenuActivity.changeSwhitchMensualReport("1");

                            }
                            else {
                                GlobalMembers.isMENSUELAREPORTSWITCH = false;
                                MenuActivity.changeSwhitchMensualReport("0");

                            }

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }
    }

    /**
     * It targets the same two activities as switchOnOF_MontReport but calls
     * changeSwhitchMensualReport_FALSE and leaves GlobalMembers.isMENSUELAREPORTSWITCH untouched.
     */
    public void switchOnOF_MontReport_alwaysFalse(){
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

        if (Utilities.isActivityRunning(MapActivity.mainContext, MenuActivity.class)) {
            if (MenuActivity.mActivity != null && MenuActivity.isInSettings) {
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

}
