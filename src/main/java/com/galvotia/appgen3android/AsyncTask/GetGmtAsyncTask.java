/*
 * Downloads the GMT catalog in the background and replaces the local "gmt" table with it.
 * doInBackground returns the raw response or null. onPostExecute strips "|" characters, parses the
 * JSON into GMTModel objects with GsonC and rewrites the table. It then reports onSuccess or
 * onFail to the given IBaseInterface.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.gson.GsonC;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.utilities.NetUtilities;

import java.util.List;

/**
 * Downloads the GMT catalog and stores it in the local database.
 */

public class GetGmtAsyncTask extends AsyncTask<Void, Void, String> {

    private final String TAG = GetGmtAsyncTask.class.getSimpleName();
    private Context mContext;
    private IBaseInterface mBase_Interface;

    /**
     * Both helpers are created in onPreExecute, which runs before onPostExecute uses them.
     */
    private DBFunctions mDbFunctions;
    private GsonC mGsonC;

    public GetGmtAsyncTask(Context context, IBaseInterface baseInterface) {
        this.mContext = context;
        this.mBase_Interface = baseInterface;
    }


    @Override
    protected String doInBackground(Void... voids) {
        if (!NetUtilities.validateNetwork(mContext, false)) {
            return null;
        }

        try {
            WsAccess wsAccess = new WsAccess(mContext);
            // Both database arguments are passed as null.
            String httpResult = wsAccess.getGmt(null, null);
            return httpResult;
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    protected void onPostExecute(String httpResult) {
        super.onPostExecute(httpResult);

        SQLiteDatabase db;
        // A missing connection, an exception and an empty body all end here, so onFail receives
        // null or "".
        if (httpResult == null || httpResult.isEmpty()) {
            mBase_Interface.onFail(httpResult);
        } else {
            // Every "|" is removed, not only a leading or trailing one, before the text reaches
            // the JSON parser.
            httpResult = httpResult.replace("|", "");

            List<GMTModel> gmtList = mGsonC.parseGTMCatalogJsonString(httpResult);

            // The database is opened only on this path and is closed in both branches below before
            // the callback runs.
            db = mDbFunctions.getInstanceDB();
            // Existing rows in "gmt" are deleted only after the parse result is checked. A null list
            // keeps the stored rows and reports failure.
            if(gmtList != null) {
                mDbFunctions.deleteRows(db, "gmt");
                for (GMTModel gmt : gmtList) {
                    mDbFunctions.insertGmt(db, gmt);
                }
                mDbFunctions.closeDB(db);
                mBase_Interface.onSuccess(httpResult);
            }else{
                mDbFunctions.closeDB(db);
                mBase_Interface.onFail(httpResult);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDbFunctions = new DBFunctions(mContext);
        mGsonC = new GsonC();
    }
}
