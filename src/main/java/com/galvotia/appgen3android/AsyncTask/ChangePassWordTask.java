/*
 * Changes the logged-in user's password through the web service while a loading dialog is shown,
 * then reports the result to a listener. onPreExecute shows the dialog, creates WsAccess and opens
 * the database through the DBFunctions passed in. doInBackground calls ChangePasswordByLogin with
 * the new password and ignores the execute arguments. onPostExecute dismisses the dialog, writes
 * the result to a log file, and then calls onFailure or onResponse depending on the result text.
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
import com.galvotia.appgen3android.utilities.Utilities;

public class ChangePassWordTask extends AsyncTask<String, String, String> {
    /**
     * Created in onPreExecute, so doInBackground relies on that callback having run first.
     */
    WsAccess wsAccess;
    Context context;
    FragmentManager activity;
    ListenerResponseServices listenerResponseServices;
    private final String newPassWord;
    String userId;
    /**
     * This field belongs to each task. onPreExecute sets it, and onPostExecute dismisses the
     * dialog this task showed.
     */
    private DialogLoadingFragment dialogLoad;
    SQLiteDatabase db;
    DBFunctions dbFunctions;

    public ChangePassWordTask(FragmentManager activity, Context context, DBFunctions dbFunctions, String newPassWord, ListenerResponseServices listenerResponseServices) {
        this.activity =activity;
        this.context = context;
        this.dbFunctions =dbFunctions;
        this.listenerResponseServices = listenerResponseServices;
        this.newPassWord = newPassWord;
    }

    @Override
    protected String doInBackground(String... strings) {

        // Uses the db handle opened in onPreExecute and the password fixed at construction.
        String resp = wsAccess.ChangePasswordByLogin(db, dbFunctions, newPassWord);

        return resp;
    }

    @Override
    protected void onPostExecute(String s) {

        DialogFragment dialog = dialogLoad;
        if (dialog!=null){
            // Dismissing while allowing state loss avoids the IllegalStateException a plain
            // dismiss throws once the host's state has been saved.
            dialog.dismissAllowingStateLoss();
        }
        super.onPostExecute(s);

        Utilities.escribeArchivo("ChangePasswordByLogin", "ChangePasswordByLogin", "ChangePasswordByLogin result:" + s);

        // A null result, an empty string or any text containing "Error" counts as failure; every
        // other string goes to onResponse unchanged.
        if (s == null || s.isEmpty()||s.contains("Error")) {
            listenerResponseServices.onFailure();
        } else {
            listenerResponseServices.onResponse(s);
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        dialogLoad = DialogLoadingFragment.newInstance();
        dialogLoad.isCancelable();
        // Shown through the FragmentManager given to the constructor, under a fixed tag.
        dialogLoad.show(activity,"DialogLoadingFragment");
        wsAccess = new WsAccess(context);
        db = dbFunctions.getInstanceDB();
    }
}
