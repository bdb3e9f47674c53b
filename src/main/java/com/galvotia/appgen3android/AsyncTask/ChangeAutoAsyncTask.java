/*
 * Sends a push-notification on/off change to the web service off the UI thread and reports the
 * outcome. onPreExecute opens the database through DBFunctions and disables the switch.
 * doInBackground parses the first argument as the new state and passes it to
 * WsAccess.activePushNotification. onPostExecute reads the status at index 1 of the returned list,
 * saves the state for the current user when that status is 0, shows a toast, hides the progress
 * bar, re-enables the switch and closes the database handle opened in onPreExecute.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;

import java.util.List;

public class ChangeAutoAsyncTask extends AsyncTask<String, Void, List<Object>> {

    private Context context;
    private ProgressBar progressBar;
    private Switch switchW;
    List<Object> activePush = null;
    /**
     * Set from the first argument in doInBackground and read in onPostExecute; it stays 0 when no
     * arguments are given.
     */
    int switchState = 0;
    private Boolean fromTerms;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    public ChangeAutoAsyncTask(Context context, ProgressBar progressBar, Switch switchW, Boolean fromTerms) {
        this.context = context;
        this.progressBar = progressBar;
        this.switchW = switchW;
        this.fromTerms = fromTerms;
    }

    @Override
    protected List<Object> doInBackground(String... strings) {
        Thread.currentThread().setName(getClass().getSimpleName() + ": " + Thread.currentThread().getName());
        if (strings != null) {
            // Integer.valueOf throws NumberFormatException for non-numeric input; a value of 1
            // later selects the first message, any other number the second.
            switchState = Integer.valueOf(strings[0]);
        }
        WsAccess wsAccess = new WsAccess(context);
        // The raw string is sent, not the parsed number; dbFunctions and db are non-null here only
        // because onPreExecute ran first.
        activePush = wsAccess.activePushNotification(strings[0], dbFunctions, db, fromTerms);
        return activePush;
    }

    @Override
    protected void onPostExecute(List<Object> noti) {
        super.onPostExecute(noti);
        Toast toast;
        String message1 = context.getResources().getString(R.string.wizard_notificaciones_global_popup_lbl_recibircel_2);
        String message2 = context.getResources().getString(R.string.wizard_notificaciones_global_popup_lbl_norecibircel_2);
        String message3 = context.getResources().getString(R.string.fail_Un_RegistrerPush);
        if (noti!=null){
            // Index 1 holds the service status; only 0 counts as success, and only then is the
            // local setting updated.
            if ((int)noti.get(1) == 0){
                dbFunctions.updateNoti(db,dbFunctions.getCurrentUser(db), switchState);
                if (switchState==1){
                    toast = Toast.makeText(context, message1, Toast.LENGTH_LONG);
                }else {
                    toast = Toast.makeText(context, message2, Toast.LENGTH_LONG);
                }
            }else {
                toast = Toast.makeText(context, message3, Toast.LENGTH_LONG);
            }
            toast.show();
            progressBar.setVisibility(View.GONE);
            switchW.setEnabled(true);
        }else{
            progressBar.setVisibility(View.GONE);
            switchW.setEnabled(true);
            Toast.makeText(context,message3,Toast.LENGTH_SHORT).show();
        }
        // Runs on both the success and null paths, so the handle opened in onPreExecute is
        // released whatever the outcome.
        dbFunctions.closeDB(db);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dbFunctions = new DBFunctions(context);
        db = dbFunctions.getInstanceDB();
        // Blocks further toggles while the request runs; both branches of onPostExecute re-enable
        // the switch.
        switchW.setEnabled(false);
    }
}
