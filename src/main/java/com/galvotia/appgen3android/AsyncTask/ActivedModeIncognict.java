package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.utilities.Utilities;

import java.util.List;

/**
 * Plays the AsyncTask role with a plain thread. onPreExecute and onPostExecute are posted to the
 * main looper, and the request runs on the worker thread.
 */
public class ActivedModeIncognict {
    private static String TAG = "ActiveModeIncognit";
    private String devices;
    private DialogGeneralFragment dialogConnect;
    private Context context;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private String type;
    private String operation;
    private Switch switchW;

    List<Object> activeIncognitoSocket = null;
    int switchState = 0;


    public ActivedModeIncognict(Context context, Switch _switch, String devices, DialogGeneralFragment dialogConnect,String type, String operation) {
        this.context = context;
        this.switchW = _switch;
        this.devices = devices;
        this.dialogConnect = dialogConnect;
        this.type = type;
        this.operation =operation;
    }

    public interface OnPostExecuteListener {
        void onPostExecuteListener(List<Object> result);
    }

    OnPostExecuteListener _onPostExecuteListener;

    protected List<Object> doInBackground(String... getActiveIncognitoSocket) {
        activeIncognitoSocket = new WsAccess(context).GetInfoIncognitoSocket(devices,dbFunctions,db,type,operation);
        return activeIncognitoSocket;
    }

    public void execute() {
        final ActivedModeIncognict incognict = this;
        new Thread(() -> {
            dbFunctions = new DBFunctions(context);
            db = dbFunctions.getInstanceDB();
            android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
            // Queued, not awaited, so the request can start before the switch is disabled.
            // onPreExecute keeps the database fields opened here.
            mainHandler.post(this::onPreExecute);

            final List<Object> result = doInBackground();

            // With a null result the database is closed, the dialog dismissed and the switch
            // re-enabled. The interrupt only flags this worker thread, which is ending anyway.
            if(result != null){
                mainHandler.post(() -> incognict.onPostExecute(result));
            }else{
                mainHandler.post(() -> {
                    dbFunctions.closeDB(db);
                    if (dialogConnect != null)
                        dialogConnect.dismiss();
                    if (switchW != null)
                        switchW.setEnabled(true);
                });
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    protected void onPostExecute(List<Object> result) {
        // With a listener set, it gets the result alone. The database is closed, but the dialog is
        // not dismissed and the global flag is not changed.
        if (_onPostExecuteListener != null) {
            dbFunctions.closeDB(db);
            _onPostExecuteListener.onPostExecuteListener(result);
        } else {
            dbFunctions.closeDB(db);
            if(dialogConnect != null){
                dialogConnect.dismiss();
            }
            try {

                // A null element throws here and skips the state update, which is caught below.
                for (Object s:result) {
                    Utilities.escribeArchivo(TAG, "ActivedModeIncognict ", "Result:"+ s.toString());
                }
                // Active only when the third element reads "1". A shorter list or a null entry
                // counts as inactive. The global flag is set before the null-switch return, so
                // callers without a switch still update it.
                if (result.size()>2 && result.get(2)!=null && result.get(2).toString().equals("1")) {
                    GlobalMembers.ModeIncognictActived = true;
                    if(switchW ==null )
                        return;
                    switchW.setChecked(true);
                    switchW.setEnabled(true);
                }else{
                    GlobalMembers.ModeIncognictActived = false;
                    if(switchW ==null )
                        return;
                    switchW.setChecked(false);
                    switchW.setEnabled(true);
                }
            }catch (Exception ex){
                Utilities.escribeArchivo("Error", "ActivedModeIncognict ", ex.toString());
            }
        }
    }

    protected void onPreExecute() {
        if (dbFunctions == null || db == null) {
            dbFunctions = new DBFunctions(context);
            db = dbFunctions.getInstanceDB();
        }
        // Disabled for the length of the request and re-enabled on the path without a listener
        // and on a null result.
        if (switchW!=null)
            switchW.setEnabled(false);
    }

    public void setOnPostExecuteListener(OnPostExecuteListener listener) {
        _onPostExecuteListener = listener;
    }
}
