/*
 * Fetches the e-mail notification status from the web service off the main thread and shows it on
 * a switch. onPreExecute opens the local database and disables the switch. doInBackground passes
 * that database to WsAccess. onPostExecute sets the switch, hides the progress bar, re-enables the
 * switch and closes the database.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.callbacks.CallBackEmailStatus;
import com.galvotia.appgen3android.utilities.NetUtilities;

import java.util.List;

/***
 * Class GetEmailStatusAsyncTask
 * <p>
 * Fetches the e-mail notification status and updates the switch with it.
 */
public class GetEmailStatusAsyncTask extends AsyncTask<String, Void, List<Object>> {

    /**
     * Opened in onPreExecute and closed at the end of onPostExecute, which run on the main thread
     * before and after doInBackground.
     */
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private Context context;
    List<Object> result = null;
    private ProgressBar progressBar;
    private Switch switchW;
    private Boolean fromTerms;
    private String emailStatus = "";
    private CallBackEmailStatus callBack;

    public GetEmailStatusAsyncTask(Boolean fromTerms, Context context,
                                   ProgressBar progressBar, Switch switchW,CallBackEmailStatus callBack) {
        this.fromTerms = fromTerms;
        this.context = context;
        this.progressBar = progressBar;
        this.switchW = switchW;
        this.callBack = callBack;
    }

    @Override
    protected List<Object> doInBackground(String... strings) {
        // Without a network, the null result reaches onPostExecute as an empty status, so the
        // switch ends up off.
        if (!NetUtilities.validateNetwork(context, false)) {
            return null;
        }
        result = new WsAccess(context).getEmailNotificationStatus(dbFunctions, db, fromTerms);
        return result;
    }

    @Override
    protected void onPostExecute(List<Object> list) {
        super.onPostExecute(list);
        // The status is the last element, and only lists of at least two elements count; for
        // example ["x","0"] gives "0", while a one-element list gives "".
        emailStatus = (list!=null && list.size() > 1) ? list.get(list.size()-1).toString() : "";
        // Only "0" turns the switch on. Any other value, including the empty status, turns it off,
        // and first reports true to the callback when one was given.
        if (emailStatus.equals("0")) {
            switchW.setChecked(true);
        } else {
            if (callBack!=null)
                callBack.setResultEmail(true);
            switchW.setChecked(false);
        }
        progressBar.setVisibility(View.GONE);
        switchW.setEnabled(true);
        dbFunctions.closeDB(db);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dbFunctions = new DBFunctions(context);
        db = dbFunctions.getInstanceDB();
        switchW.setEnabled(false);
    }

}
