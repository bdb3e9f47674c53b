/*
 * Runs one remote command for a device as a background task and reports its outcome. It sends a
 * SOAP SendCommand request, then learns the outcome by polling web-service methods or by reading a
 * TCP socket, and fills one shared ActionResultVO. onPreExecute opens the database and reads the
 * signed-in user. doInBackground builds the request parameters, retries SendCommand, and branches
 * on the action code (pid, FindMe, PND navigation, other) and on the send error code.
 * onPostExecute updates the progress dialog, finishes the notification row and passes result to
 * the listener. The socket thread and the polling loop set the field processFinished to end every
 * wait, and the static FINDME_SOCKET string can complete a FindMe poll.
 */
package com.galvotia.appgen3android.AsyncTask.taskset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.dialogs.DialogSpinnerFragment;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.models.RequestManager;
import com.galvotia.appgen3android.models.SoapRequestObject;
import com.galvotia.appgen3android.utilities.Enum;
import com.galvotia.appgen3android.utilities.Enum.ActionResultCode;
import com.galvotia.appgen3android.utilities.Enum.Services;
import com.galvotia.appgen3android.utilities.FunctionsNotification;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.ActionResultVO;
import com.galvotia.appgen3android.vo.PIDVO;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The three String type arguments are: the execute arguments (session key, password, user id,
 * account id, device parameters), the progress stages given to publishProgress, and the value
 * doInBackground returns to onPostExecute as taskResult (the message id, "0" or "").
 */
public class ActionsProcess extends AsyncTask<String, String, String> {
    /**
     * Tag under which the spinner dialog is added to the FragmentManager in onPreExecute.
     */
    private static String DIALOG_ACTION_PROCESS = "DialogFindMe";
    /**
     * Text forms of result's latitude and longitude, copied in doInBackground just before the "2"
     * progress stage.
     */
    String tempLat;
    String tempLong;
    /**
     * Shared by all instances. While polling a FindMe action, GetCommandStatus splits it on ';'
     * and accepts it only when field 1 equals this task's deviceId. It then takes latitude from
     * field 4, longitude from field 5 and GPS status from field 7, and sets the value back to
     * null. A parse error is logged and leaves the value in place for the next poll.
     */
    public static String FINDME_SOCKET;

    private String TAG = "ActionsProcess";
    /**
     * Error code that marks a SendCommand call whose reply text contained "timeout".
     * doInBackground and GetEndMessage compare sendCommandErrorCode against it.
     */
    private int sendCommandErrorCodeTimeOut = 408;
    /**
     * Last error code of a SOAP call: 0 for none, 408 for a timeout, 500 when the HTTPS setup
     * fails, and -1 or the RequestManager code otherwise. onPostExecute also sets 500 for a zero
     * longitude and stores the value with the notification row.
     */
    private int sendCommandErrorCode = 0;
    private String sessionKey;

    private String actionId;
    /**
     * Set true by GetCommandStatus on a final code (after the first reply for pid and DTC) or on a
     * FindMe position, and by Socket on the final confirmation. The socket threads, the wait loop
     * in doInBackground and the polling loop stop once it is true. No code sets it back to false.
     */
    private boolean processFinished;
    private String deviceId;

    /**
     * Outcome of the action. doInBackground creates it; adjustWCFResult and adjustSocketsResults
     * fill in this same object, and onPostExecute hands it to the listener.
     */
    private ActionResultVO result;

    /**
     * Message id taken from field 1 of the SendCommand reply. It stays "0" when no answer arrived,
     * which GetEndMessage uses to pick its texts. It becomes "-1" at the end of the fallback path
     * when the action did not activate. The socket listener waits for "2002," followed by this id.
     */
    private String messageId = "0";
    /**
     * When true, onPreExecute shows a DialogSpinnerFragment and the later stages update it; only
     * the five-argument constructor can set it.
     */
    Boolean isShowProfgres;

    private Activity act;

    /**
     * Receives the final result on the UI thread, from onPostExecute or from the dialog's success
     * callback; every call site checks it for null, so leaving it unset skips the notification.
     */
    OnPostExecuteListener mOnPosteExecuteListener;
    OnPostProgress onPostProgress;

    public void setOnPostProgress(OnPostProgress onPostProgress){
        this.onPostProgress = onPostProgress;
    }

    public void setOnPostExecuteListener(OnPostExecuteListener onPostExecuteListener){
        this.mOnPosteExecuteListener = onPostExecuteListener;
    }

    /**
     * Written by the RequestManager callback in sendSoapRequest and read right after
     * sendRequest(1) returns, so it holds whatever the callback stored by then. It keeps the
     * previous call's text until a new callback replaces it.
     */
    private String aux_result = "";
    private String accountId;
    private String accountLocatorId;
    /**
     * Set by adjustWCFResult's pid branch: true when data came from the reply or from the last
     * stored PID record, false when neither was available.
     */
    private boolean pidHasInfo = false;
    private String nameCode;
    private String idCar;
    /**
     * Opened in onPreExecute through dbFunctions and closed at the end of onPostExecute. The
     * background steps use this handle for the notification row and the current car id.
     */
    private SQLiteDatabase db;
    /**
     * Helper created in each constructor; adjustSocketsResults uses it to store PID data received
     * over the socket.
     */
    private DBFunctions dbFun;
    private DBFunctions dbFunctions;
    private Context context;
    private Intent broadcastIntent;
    private long historicoId;
    private SwipeRefreshLayout swipeProgress;
    private DialogSpinnerFragment dialogProgress;

    //parameters
    private String userName;
    private String password;
    private String userId;
    private String applicationSourceId;
    private String csvParams;
    private String deviceCSVParams;
    /**
     * Callback for the finished action; it receives the filled ActionResultVO.
     */
    public interface OnPostExecuteListener {
        public abstract void onPostExecuteListener(ActionResultVO result);
    }
    public interface OnPostProgress {
        public abstract void OnPostProgress();
    }

    /**
     * Decrypted login of the signed-in user. onPreExecute reads it and doInBackground sends it as
     * the "login" parameter, because the execute arguments do not carry it.
     */
    private String curentUser = "";
    /**
     * Animation resource the dialog shows when a non-pid action ends without a position.
     */
    private int currentRaw = R.raw.falla_anim;

    /**
     * The context must be a FragmentActivity, because onPreExecute casts it to get the
     * FragmentManager. The swipe layout is only touched for pid actions, to stop its refresh
     * indicator.
     */
    public ActionsProcess(Context context, SwipeRefreshLayout swipeProgress, String actionId, String deviceId, Activity act) {
        this.context = context;
        this.swipeProgress = swipeProgress;
        this.actionId = actionId;
        this.deviceId = deviceId;
        this.act = act;
        this.isShowProfgres = false;
        dbFun = new DBFunctions(context);
    }

    /**
     * Same as above, without a refresh layout and without the spinner dialog.
     */
    public ActionsProcess(Context context, String actionId, String deviceId, Activity act) {
        this.context = context;
        this.actionId = actionId;
        this.deviceId = deviceId;
        this.act = act;
        this.isShowProfgres = false;
        dbFun = new DBFunctions(context);
    }

    /**
     * isShowP decides whether onPreExecute shows the spinner dialog that follows the action's
     * stages.
     */
    public ActionsProcess(Context context, String actionId, String deviceId, Activity act, Boolean isShowP) {
        this.context = context;
        this.actionId = actionId;
        this.deviceId = deviceId;
        this.act = act;
        this.isShowProfgres = isShowP;
        dbFun = new DBFunctions(context);
    }

    /**
     * Runs on the UI thread before doInBackground. The global message id is cleared so no id from
     * an earlier action is visible while this one is being sent.
     */
    @Override
    protected void onPreExecute() {
        GlobalMembers.messsageIdGlobal = null;
        Utilities.escribeArchivo(TAG, "ActionID: " + actionId, deviceId + ": " + "PREXECUTE");
        if (actionId.equals(Enum.Services.pid.GetCodeString()))
        {
            if (swipeProgress != null) {
                swipeProgress.setRefreshing(false); }
        }
        // Throws ClassCastException if the context is not a FragmentActivity.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        if(isShowProfgres){
            dialogProgress = DialogSpinnerFragment.newInstance(context);
            dialogProgress.show(fm, DIALOG_ACTION_PROCESS);
        }
        else {
            dialogProgress = null;
        }

        // The database opened here stays open until onPostExecute closes it; doInBackground relies
        // on db for the notification row and the car id.
        dbFunctions = new DBFunctions(context);
        db = dbFunctions.getInstanceDB();
        String userSingIn = dbFunctions.getCurrentUser(db);
        // Looks up the signed-in user's record and decrypts its login name into curentUser.
        curentUser = Utilities.Decrypt(dbFunctions.getUser(db, userSingIn).getUser());
    }

    /**
     * Receives the stages passed to publishProgress: "1" sent, "2" end message, "3" waiting, "99"
     * done. The body here does nothing with them.
     */
    @Override
    protected void onProgressUpdate(String... progress) {
    }

    /**
     * Sends the action and waits for its outcome on a worker thread. The main path runs when
     * SendCommand did not time out (for FindMe, only with error code 0); the last block handles
     * every other case. Returns the message id from the main path, "0" from the fallback path and
     * "" when the arguments are missing.
     */
    @Override
    protected String doInBackground(String... args) {

        // deviceId must be a numeric string, or Integer.valueOf throws NumberFormatException. The
        // message id starts at 0, so an early return still gives onPostExecute a defined result.
        result = new ActionResultVO(context, Integer.valueOf(deviceId));
        result.setMessageId(Integer.valueOf(0));
        // With null or short arguments nothing is sent, and onPostExecute still runs with this
        // empty result.
        if(args == null) {

            return "";
        }

        if(args.length < 5) {

            return "";
        }

        userName = curentUser;
        applicationSourceId = Integer.toString(GlobalMembers.appIdLocator);
        // Argument order: 0 session key, 1 password, 2 user id, 4 account id (also sent as
        // csvParams), 5 device CSV parameters; index 3 is not read.
        sessionKey = args[0].toString();
        password = args[1].toString();
        accountId = args[4].toString();
        userId = args[2].toString();

        //ActionParameters
        csvParams = args[4].toString();
        deviceCSVParams = args[5].toString();

        //Socket
        int strPuertoA = Integer.valueOf(GlobalMembers.strPuertoA);
        String strIPSocketGetCommand = GlobalMembers.strIPSocketGetCommand;
        // wait after the action: short for find me, pid and DTC
        int socketFastTime = 3000;
        if (!actionId.equals(Enum.Services.FindMe.GetCodeString()) &&
                !actionId.equals(Enum.Services.pid.GetCodeString()) &&
                !actionId.equals(Enum.Services.DTCAction.GetCodeString())){
            socketFastTime = 15000;
        }

        //SendCommend Static Parameters
        int timeout = 30000;
        String urlService = GlobalMembers.URL1 + GlobalMembers.Cmp2;
        String namespace = GlobalMembers.NAMESPACE_WCF;
        String sendComandMethodName = "SendCommand";
        // SOAP action value: the WCF namespace, then "IService1/", then the method name.
        String sendCommandMethodAction = namespace + "IService1/" + sendComandMethodName;
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        Enum.Services.GetName(Integer.parseInt(actionId));

        Utilities.getDateTime(deviceId, this.context);
        // sendDate needs at least 19 characters. Characters 0-3 are read as the year, 5-6 as the
        // month, 8-9 as the day and 11-18 as the time. They are rearranged below, purely by
        // position, into day-month-year followed by the time.
        String sendDate = Utilities.getDateTime(deviceId, this.context);

        //Send heart beat to gcm
        Utilities.GCMHeartBeat(context);

        //SendCommend parameters
        params.clear();
        params.put("sessionKey", sessionKey);
        params.put("login", userName );
        params.put("password", password );
        params.put("deviceId", deviceId );
        params.put("actionCode", actionId );
        params.put("csvParams", csvParams );
        params.put("userId", userId );
        params.put("applicationSourceId", applicationSourceId );
        params.put("deviceCSVParams", deviceCSVParams );


        nameCode = Enum.Services.GetName(Integer.parseInt(actionId));

        /*Notification Text*/
        FunctionsNotification functionsNotification = new FunctionsNotification();
        // Replaces the name from Enum.Services with the localized action name stored in the
        // notification row.
        nameCode = functionsNotification.functionGetActionName(actionId,context);

        idCar = dbFunctions.getCurrentCarId(db);
        String date = sendDate.substring(8,10) + "-" + sendDate.substring(5,7) + "-" + sendDate.substring(0,4) + " " + sendDate.substring(11,19);


        // In incognito mode no notification row is written, and onPostExecute also skips finishing
        // it. Otherwise the row is inserted here with message id 0, updated once SendCommand
        // returns a numeric id, and completed in onPostExecute.
        if (!GlobalMembers.ModeIncognictActived){
            dbFunctions.insertNewNotificacion(db, Utilities.Decrypt(idCar), "0", "0", "3", "0", "0", "3", actionId, "0", date, date, nameCode, idCar, "");
        }

        // Session key and password are logged as "***"; the other parameters are written in full.
        Utilities.escribeArchivo("ACTIONS", "parameters", "sessionKey -> " + "***");
        Utilities.escribeArchivo("ACTIONS", "parameters", "login -> " + userName );
        Utilities.escribeArchivo("ACTIONS", "parameters", "password -> " + "***" );
        Utilities.escribeArchivo("ACTIONS", "parameters", "deviceId -> " + deviceId );
        Utilities.escribeArchivo("ACTIONS", "parameters", "actionCode -> " + actionId );
        Utilities.escribeArchivo("ACTIONS", "parameters", "csvParams -> " + csvParams );
        Utilities.escribeArchivo("ACTIONS", "parameters", "userId -> " + userId );
        Utilities.escribeArchivo("ACTIONS", "parameters", "applicationSourceId -> " + applicationSourceId );
        Utilities.escribeArchivo("ACTIONS", "parameters", "deviceCSVParams -> " + deviceCSVParams );
        Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "urlService -> " + urlService );
        Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "namespace -> " + namespace );
        Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "sendComandMethodName -> " + sendComandMethodName );
        Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "sendComandMethodAction -> " + sendCommandMethodAction );


        Utilities.escribeArchivo(TAG, "SENDCOMMAND", deviceId + ": Starting action: " + actionId);
        // Retries every 3000 ms for up to 30 seconds until field 2 of the reply is "1". The four
        // strings reach sendSoapRequest in this order, so the service URL fills SendCommand's
        // parameter named sendComandMethodName. The returned array always has at least three
        // entries.
        String[] arrayOfStrings = SendCommand(actionId, timeout, 3000, 30, urlService, namespace, sendComandMethodName, sendCommandMethodAction, params);
        // Examples: a FindMe send that ended with error code -1 skips this block and takes the
        // fallback below, while another action with -1 enters it. A 408 timeout skips it for every
        // action.
        if (sendCommandErrorCode != sendCommandErrorCodeTimeOut
                && (!actionId.equals(Services.FindMe.GetCodeString()) || sendCommandErrorCode == 0))
        {
            String resCode;

            // Field 1 is the message id and field 2 the result code; the id is also published
            // through GlobalMembers.
            messageId = arrayOfStrings[1].toString();
            GlobalMembers.messsageIdGlobal = messageId;
            resCode = arrayOfStrings[2];

            // Only a numeric id is parsed and written to the notification row; otherwise result
            // keeps message id 0.
            if (messageId != null && Utilities.isNumeric(messageId)){
                result.setMessageId(Integer.valueOf(messageId));
                Utilities.getDateTime(deviceId, this.context);
                dbFunctions.updateIdMessageNotification(db, messageId);
            }
            Utilities.escribeArchivo("GETCOMMAND", deviceId + ": " + "GETCOMMAND", arrayOfStrings.toString());
            // A code other than "1" means SendCommand used its whole 30-second window without
            // acceptance. For every action except PND navigation, the task reports stage "1" and
            // handles pid and FindMe specially. It then returns without opening a socket.
            if (arrayOfStrings.length >= 3 && !resCode.equals("1") && !(actionId.equals(Enum.Services.SendPNDNavigationCommand.GetCodeString()))){
                publishProgress("1", actionId, String.valueOf(result.getIdResponse()));
                if (actionId.equals(Services.pid.GetCodeString())){
                    //getPID
                    params.clear();
                    params.put("sessionKey", sessionKey);
                    params.put("login", userName );
                    params.put("accountId", accountId );
                    params.put("password", password );
                    params.put("deviceId", deviceId );
                    params.put("actionCode", Services.pid.GetCodeString() );
                    params.put("csvParams", "");
                    params.put("userId", userId );
                    params.put("applicationSourceId", applicationSourceId );
                    params.put("deviceCSVParams", "");

                    String getPIDMethodAction = namespace + "IService1/" + "GetPIDByDevice";
                    // Polls GetPIDByDevice every 3000 ms for up to 10 seconds. For pid,
                    // GetCommandStatus marks the process finished after the first reply, so this
                    // makes a single request.
                    GetCommandStatus(actionId, timeout, 3000, 10, urlService, namespace, "GetPIDByDevice", getPIDMethodAction, params, "0");

                    Utilities.getDateTime(deviceId, this.context);

                    publishProgress("3", actionId, String.valueOf(result.getIdResponse()));
                    try {
                        Thread.sleep(socketFastTime);
                    } catch (InterruptedException e) {
                        Utilities.escribeArchivo(TAG, deviceId + ": " + "Error: Actions.Timer", e.toString());
                    }
                }
                else if(actionId.equals(Enum.Services.FindMe.GetCodeString())) {
                    // Builds a placeholder reply whose status and position fields are "0". aux is
                    // the same object as result, so the check below reads the coordinates
                    // adjustWCFResult has just written.
                    String response = deviceId + "|0|0|0|0|0|3|";
                    ActionResultVO aux = adjustWCFResult(context, Integer.valueOf(actionId), response, "", deviceId, "0");
                    if (aux.getLongitude() != 0.0 && aux.getLatitude() != 0.0) {
                        result.setIdResponse(Enum.ActionResultCode.Activated);
                    }
                }
                else
                {
                    Utilities.getDateTime(deviceId, this.context);
                }
                // Stage "99" marks the end; the returned message id becomes onPostExecute's
                // taskResult.
                publishProgress("99", actionId, String.valueOf(result.getIdResponse()));
                return messageId;
            }
            // PND navigation with a non-"1" code only waits socketFastTime ms and ends, with no
            // status lookup.
            if (arrayOfStrings.length >= 3 && !resCode.equals("1") && actionId.equals(Enum.Services.SendPNDNavigationCommand.GetCodeString()))
            {
                publishProgress("3", actionId, String.valueOf(result.getIdResponse()));
                try {
                    Thread.sleep(socketFastTime);
                } catch (InterruptedException e) {
                    Utilities.escribeArchivo(TAG, deviceId + ": " + "Error: Actions.Timer", e.toString());
                }
                publishProgress("99", actionId, String.valueOf(result.getIdResponse()));
                return messageId;
            }

            // doInBackground runs off the UI thread, so the dialog update is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (dialogProgress != null) {
                        dialogProgress.verifacateStatus(2, context.getString(R.string.waitResponse), R.raw.enviada_anim);
                    }
                }
            });
            Utilities.getDateTime(deviceId, this.context);

            publishProgress("1", actionId, resCode);

            // FindMe: announce the message over a one-shot socket, then poll
            // GetLastIncomingMessage every 3000 ms for up to 150 seconds. The messageId parameter
            // is 0 while GlobalMembers.firstFindMe is set.
            if (actionId.equals(Enum.Services.FindMe.GetCodeString())) {
                //GetLastIncomigMessage
                params.clear();
                params.put("accountId", accountId);
                params.put("deviceId", deviceId);
                params.put("actionId", Enum.Services.FindMe.GetCodeString());
                if(GlobalMembers.firstFindMe) {
                    params.put("messageId", 0);
                }
                else{
                    params.put("messageId", messageId);
                }
                String getPIDMethodAction = namespace + "IService1/" + "GetLastIncomingMessage";
                // SocketACK runs on its own thread, so the polling below starts without waiting
                // for the socket to finish.
                SocketACK(timeout, accountId, strIPSocketGetCommand, strPuertoA, messageId, deviceId);

                Utilities.escribeArchivo(TAG, "GETCOMMAND", deviceId + ": " +  "Starting");
                GetCommandStatus(actionId, timeout, 3000, 150, urlService, namespace, "GetLastIncomingMessage", getPIDMethodAction, params, "");
                result.setMessageId(Integer.valueOf(messageId));
            }
            else {
                Utilities.escribeArchivo(TAG, "SOCKET", deviceId + ": Starting action: " + actionId);
                // The socket listener runs on a separate thread for up to 150 seconds. This thread
                // checks processFinished once per second and gives up after 150 checks.
                StartSocket(actionId, timeout, 150, accountId, strIPSocketGetCommand, strPuertoA, messageId, deviceId, false);
                long checkTime = 0;
                while (checkTime < 150 && !processFinished){
                    try {
                        Thread.sleep(1000);
                        checkTime++;
                    } catch (InterruptedException e) {
                        Utilities.escribeArchivo(TAG, deviceId + ": " + "Error", "Waiting");
                    }
                }
                // If the socket did not deliver a model and event date for a pid action and the
                // result is not Activated, the data is fetched through GetPIDByDevice instead,
                // with status "3".
                if (actionId.equals(Enum.Services.pid.GetCodeString()) &&
                        result.getIdResponse() != Enum.ActionResultCode.Activated &&
                        (result.getModelo() == null || result.getModelo().length() == 0 || result.getEventDateTime().length() == 0))
                {
                    //ON SOCKET FAIL FOR PID
                    params.clear();
                    params.put("sessionKey", sessionKey);
                    params.put("login", userName );
                    params.put("password", password );
                    params.put("deviceId", deviceId );
                    params.put("actionCode", Services.pid.GetCodeString() );
                    params.put("csvParams", "");
                    params.put("userId", userId );
                    params.put("accountId", accountId );
                    params.put("applicationSourceId", applicationSourceId );
                    params.put("deviceCSVParams", "");

                    String getPIDMethodAction = namespace + "IService1/" + "GetPIDByDevice";
                    GetCommandStatus(actionId, timeout, 3000, 10, urlService, namespace, "GetPIDByDevice", getPIDMethodAction, params, "3");
                }
            }

            String acccStatus = String.valueOf(result.getIdResponse());
            // A pid result marked Fail that still carries a model and an event date becomes
            // Activated, and the status string sent with stage "2" becomes "15".
            if (actionId.equals(Enum.Services.pid.GetCodeString()) && result.getIdResponse() == Enum.ActionResultCode.Fail)
            {
                if (result.getModelo() != null && result.getModelo().length() != 0 &&
                        result.getEventDateTime().length() != 0){
                    result.setIdResponse(Enum.ActionResultCode.Activated);
                    acccStatus = "15";
                }
            }

            result.setMessageId(Integer.valueOf(messageId));
            // GetEndMessage turns the status into the end texts: endCode, an icon label and a
            // detail text.
            String[] response1 = GetEndMessage(Integer.valueOf(actionId), String.valueOf(result.getIdResponse()));

            String endCode = response1[0];
            String actionDetail = response1[1];
            String actionStatus = response1[2];
            tempLat = String.valueOf(result.getLatitude());
            tempLong = String.valueOf(result.getLongitude());

            Utilities.getDateTime(deviceId, this.context);
            //Mandar el Status de la accion y el nombre del boton
            publishProgress("2", actionId, acccStatus, endCode, actionDetail, actionStatus);
            // Pause of socketFastTime ms before the final stage, followed by a heartbeat and
            // AdditionalTasks.
            try {
                Thread.sleep(socketFastTime);
            } catch (InterruptedException e) {
                Utilities.escribeArchivo(TAG, "Error", deviceId + ": " +  "Waiting");
            }

            Utilities.GCMHeartBeat(context);
            AdditionalTasks();

            publishProgress("99", actionId, acccStatus);
            return messageId;
        }

        // Fallback path: SendCommand timed out, or a FindMe send ended with a nonzero error code.
        // Stage "1" is reported with status "0".
        publishProgress("1", actionId, "0");

        if (actionId.equals(Enum.Services.pid.GetCodeString()))
        {
            //getPID
            params.clear();
            params.put("sessionKey", sessionKey);
            params.put("login", userName );
            params.put("accountId", accountId );
            params.put("password", password );
            params.put("deviceId", deviceId );
            params.put("actionCode", Services.pid.GetCodeString() );
            params.put("csvParams", "");
            params.put("userId", userId );
            params.put("applicationSourceId", applicationSourceId );
            params.put("deviceCSVParams", "");

            String getPIDMethodAction = namespace + "IService1/" + "GetPIDByDevice";
            // Same single GetPIDByDevice lookup as in the main path; without reply data,
            // adjustWCFResult falls back to the last stored PID record.
            GetCommandStatus(actionId, timeout, 3000, 10, urlService, namespace, "GetPIDByDevice", getPIDMethodAction, params, "0");
        }
        else
        {
            try {
                if(!actionId.equals(Enum.Services.FindMe.GetCodeString()))
                {
                    // Other actions just wait 150 seconds here, with no status lookup.
                    Thread.sleep(150000);
                }
                else
                {
                    // Same placeholder reply as in the main path; result's coordinates are taken
                    // from it.
                    String response = deviceId + "|0|0|0|0|0|3|";
                    ActionResultVO aux = adjustWCFResult(context, Integer.valueOf(actionId), response, "", deviceId, "0");
                    if (aux.getLongitude() != 0.0 && aux.getLatitude() != 0.0) {
                        result.setIdResponse(Enum.ActionResultCode.Activated);
                    }
                }
            } catch (InterruptedException e) {
                Utilities.escribeArchivo(TAG, deviceId + ": " + "Error: Actions.Timer", e.toString());
            }

            publishProgress("3", actionId, String.valueOf(result.getIdResponse()));
        }
        try {
            Thread.sleep(socketFastTime);
        } catch (InterruptedException e) {
            Utilities.escribeArchivo(TAG, deviceId + ": " + "Error", "Waiting");
        }
        // A result that did not activate marks the message id as "-1", but the task still returns
        // "0".
        if (result.getIdResponse() != ActionResultCode.Activated) {
            messageId = "-1";
        }
        Utilities.getDateTime(deviceId, this.context);
        publishProgress("99", actionId, String.valueOf(result.getIdResponse()));
        return "0";
    }

    /**
     * Builds {endCode, icon label, detail text}, where endCode is always "0". The choice depends
     * on processFinished, the status string, whether a message id came back and whether
     * SendCommand timed out. Example: not finished, messageId "0", error code 408 and a Speed
     * action give "PALOMA GRIS" with the possible-notification text. String.valueOf turns a null
     * detail into the text "null".
     */
    private String[] GetEndMessage(int actionId, String responseResult) {

        // Label kept when no branch below replaces it.
        String response = "TACHE";

        String fallo = act.getResources().getString(R.string.global_lbl_acciondescfallared_2);
        String posibleFal = act.getResources().getString(R.string.global_lbl_acciondescposiblenotif_2);
        String ejecutado = act.getResources().getString(R.string.global_status_lbl_noejecutado_1);
        String ejecutadoDesc = act.getResources().getString(R.string.global_lbl_accionstatusnoejecutado_1);
        String espParking = act.getResources().getString(R.string.actionResultWaitParking);
        String esp = act.getResources().getString(R.string.actionResultWait);
        String espV = act.getResources().getString(R.string.actionResultWaitSpeed);
        String pedidoParking = act.getResources().getString(R.string.action_parkingrequested);
        String pedidoSpeed = act.getResources().getString(R.string.action_speedrequested);
        String actionIdMensEn = act.getResources().getString(R.string.global_lbl_acciondescvehiculomovimiento_1);

        // For finished actions, the label and text follow the status string. Example: "16" gives
        // "EN MOVIMIENTO", with the vehicle-moving text for horn and lights, door lock and door
        // unlock, and a null text for other actions.
        if (processFinished) {
            if (responseResult.equals("2")) {
                response = "PALOMA 2 AZUL";
                ejecutado = actionId == Services.Speed.GetCode() ? espV : actionId == Services.Parking.GetCode() ?
                        espParking : esp;
            } else if (responseResult.equals("3")) {
                if (!this.actionId.equals(Enum.Services.pid.GetCodeString()))
                    ejecutado = fallo;
            } else if (responseResult.equals("15")) {
                if (actionId == Services.Parking.GetCode() || actionId == Services.Speed.GetCode()) {
                    response = "PALOMA 2 AZUL ALERTA";
                    ejecutado = null;
                } else if (actionId == Services.Parking.GetCode()) {
                    response = "PALOMA 2 AZUL";
                    ejecutado = pedidoParking;
                } else if (actionId == Services.Speed.GetCode()) {
                    response = "PALOMA 2 AZUL";
                    ejecutado = pedidoSpeed;
                } else {
                    response = "PALOMA 2 AZUL";
                    ejecutado = null;
                }
            } else if (responseResult.equals("16")) {
                response = "EN MOVIMIENTO";
                if (actionId == Services.HornLigths.GetCode()) {
                    ejecutado = actionIdMensEn;
                } else if (actionId == Services.DoorsLock.GetCode()) {
                    ejecutado = actionIdMensEn;
                } else if (actionId == Services.DoorsUnlock.GetCode()) {
                    ejecutado = actionIdMensEn;
                } else ejecutado = null;
            } else if (responseResult.equals("0")) {
                response = "PALOMA GRIS";
                // With status "0", pid and FindMe keep the default not-executed text, while other
                // actions get the possible-notification text.
                if (this.actionId.equals(Enum.Services.pid.GetCodeString()) ||
                        this.actionId.equals(Enum.Services.FindMe.GetCodeString())) {

                } else ejecutado = posibleFal;
            } else {
                response = "PALOMA 2 AZUL";
                ejecutado = null;
            }

        } else {
            // Not finished but a message id exists: status "3" keeps the default label with the
            // not-executed description, and any other status gives "PALOMA GRIS" with the
            // possible-notification text.
            if (!messageId.equals("0")) {
                if (!responseResult.equals("3")) {
                    response = "PALOMA GRIS";
                    ejecutado = posibleFal;
                } else ejecutado = ejecutadoDesc;
            } else {
                // No message id: a 408 timeout gives "PALOMA GRIS" with the possible-notification
                // text (except for pid and FindMe); any other case gives the failure text.
                if (sendCommandErrorCode == sendCommandErrorCodeTimeOut) {
                    response = "PALOMA GRIS";
                    if (this.actionId.equals(Enum.Services.pid.GetCodeString()) ||
                            this.actionId.equals(Enum.Services.FindMe.GetCodeString())) {

                    } else ejecutado = posibleFal;
                } else ejecutado = fallo;
            }
        }

        String[] fullEndMessage = {"0", response, String.valueOf(ejecutado)};

        return fullEndMessage;
    }

    /**
     * Does no work and returns false; doInBackground calls it after the final pause and ignores
     * the result.
     */
    private boolean AdditionalTasks() {
        return false;
    }

    /**
     * Starts one worker thread. processFinished is checked once when the thread starts, and
     * isKeepAlive picks between the keep-alive loop and the result listener. doInBackground passes
     * false, so Socket runs.
     */
    private void StartSocket(final String actionCode, final int socketTimeOut, final int socketMaxTime,
                             final String accountId, final String serverIP, final int serverPort, final String messageId, final String deviceId, final boolean isKeepAlive)
    {
        Thread t = new Thread() {
            public void run() {

            if (!processFinished){
                if (isKeepAlive){
                    SocketKeepAlive(actionCode, socketTimeOut, socketMaxTime, accountId, serverIP, serverPort, messageId, deviceId);
                }
                else{
                    Socket(actionCode, socketTimeOut, socketMaxTime, accountId, serverIP, serverPort, messageId, deviceId);
                }
            }
            else
            {
                //Stop Thread
                stopThread(this);
            }
            }
        };
        t.start();
    }

    private synchronized void stopThread(Thread theThread) {
    }

    /**
     * One-shot thread. It connects with the given timeout and sends the encrypted "AC:" line with
     * the account id. It then sends the encrypted ServiceMobileApp line with the action socket
     * code, device serial number, account id and message id, and closes the socket. Failures are
     * only logged; the caller is never told.
     */
    private void SocketACK(final int socketTimeOut, final String accountId, final String serverIP, final int serverPort, final String messageId, final String deviceId){
        Thread t = new Thread() {
            public void run()
            {
                Socket sock = new Socket();
                try {
                    InetSocketAddress sa = new InetSocketAddress(serverIP, serverPort);
                    BufferedWriter writer = null;
                    // bind(null) lets the system choose the local address and port; the read
                    // timeout comes from GlobalMembers.
                    sock.bind(null);
                    sock.setSoTimeout(GlobalMembers.SOCKET_READ_TIMEOUT);
                    sock.connect(sa, socketTimeOut);
                    if (sock.isConnected()) {
                        writer = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
                        writer.write(Utilities.Crypt("AC:" + accountId));
                        writer.flush();

                        String serialNumber = Utilities.getDeviceSerialNumberByDeviceId(deviceId);
                        StringBuilder sbAck = new StringBuilder();
                        sbAck.append("ServiceMobileApp:");
                        sbAck.append(GlobalMembers.actionSocketCode);
                        sbAck.append(",");
                        sbAck.append(serialNumber);
                        sbAck.append(",");
                        sbAck.append(accountId);
                        sbAck.append(",");
                        sbAck.append(messageId);
                        String message = Utilities.Crypt(sbAck.toString());
                        writer.write(message);
                        writer.flush();
                    }
                    writer.close();
                } catch(Exception e){
                    Utilities.escribeArchivo(TAG, "Error: SOCKET", deviceId + ": " + e.toString());
                } finally {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                    stopThread(this);
                }
            }
        };
        t.start();
    }

    /**
     * Keeps a connection open until socketMaxTime seconds have passed since the call or
     * processFinished is set. Each round writes the encrypted "connected" text, reads one reply
     * and sleeps 3 s. Any exception is logged, followed by Utilities.waiting(10) and a new
     * connection.
     */
    private void SocketKeepAlive(final String actionCode, final int socketTimeOut, final int socketMaxTime,
                                 final String accountId, final String serverIP, final int serverPort,
                                 final String messageId, final String deviceId){
        Socket sock = null;
        BufferedWriter writer = null;

        boolean runKeepAlive = true;

        Date start = new Date();
        long diff = 0;

        while(runKeepAlive) {
            try {
                sock = new Socket();
                InetSocketAddress sa = new InetSocketAddress(serverIP, serverPort);
                sock.bind(null);
                sock.setSoTimeout(GlobalMembers.SOCKET_READ_TIMEOUT);
                sock.connect(sa, socketTimeOut);
                if (sock.isConnected()) {
                    sock.setKeepAlive(true);
                    String message = Utilities.Crypt("connected");
                    while(runKeepAlive)
                    {
                        writer = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
                        writer.write(message);
                        writer.flush();

                        ByteArrayOutputStream server = new ByteArrayOutputStream(1);
                        byte[] buffer = new byte[8192];
                        InputStream serverIn = sock.getInputStream();
                        sock.getKeepAlive();
                        writer.close();
                        int readBytes = serverIn.read(buffer);
                        server.write(buffer, 0, readBytes);
                        Utilities.Decrypt(server.toString("UTF-8"));
                        diff = getTimeDifference(null, start, 13);
                        // The inner loop stops on time only while processFinished is false; the
                        // outer check below also stops on processFinished.
                        if (diff >= socketMaxTime && !processFinished){
                            runKeepAlive = false;
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            Utilities.escribeArchivo(TAG, "Error: timer", deviceId + ": " + e.toString());
                        }
                    }

                    sock.close();
                    writer.close();
                }
            } catch(Exception e){
                Utilities.escribeArchivo(TAG, "Error: SocketKeepAlive", deviceId + ": " + e.toString());
                Utilities.waiting(10);
            }
            finally {
                if (writer != null){
                    try {
                        writer.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                }
                if (sock != null){
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                }
            }
            diff = getTimeDifference(null, start, 13);
            if (diff >= socketMaxTime || processFinished){
                runKeepAlive = false;
            }
        }

        if (!runKeepAlive)
        {
            if (sock != null && sock.isConnected()){
                try {
                    sock.close();
                } catch (IOException e) {
                    Utilities.escribeArchivo(TAG, "Error: SOCKET.IOException",  deviceId + ": " + e.toString());
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e1) {
                        Utilities.escribeArchivo(TAG, "Error: Timer", deviceId + ": " + e1.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Listens for the action's outcome. Each connection sends the encrypted "AC:" account line,
     * then the code reads and decodes messages until "2002," plus messageId arrives,
     * processFinished is set or socketMaxTime seconds pass. Any exception, such as a read timeout
     * or a lost connection, is logged, followed by a 1 s pause and a new connection.
     */
    private void Socket(final String actionCode, final int socketTimeOut, final int socketMaxTime,
                        final String accountId, final String serverIP, final int serverPort,
                        final String messageId, final String deviceId)
    {
        Socket sock = null;
        BufferedWriter writer = null;
        ByteArrayOutputStream server = null;
        InputStream serverIn = null;

        boolean runSocket = true;

        Date start = new Date();
        long diff = 0;

        // readAccount makes the ServiceMobileApp start line (action socket code, deviceId, account
        // id, message id) go out only on the first successful connection; later connections send
        // just the "AC:" line.
        boolean readAccount = true;
        while(runSocket) {
            try {
                sock = new Socket();
                InetSocketAddress sa = new InetSocketAddress(serverIP, serverPort);
                sock.bind(null);
                sock.setSoTimeout(GlobalMembers.SOCKET_READ_TIMEOUT);
                sock.connect(sa, socketTimeOut);

                if (sock.isConnected()) {
                    writer = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
                    writer.write(Utilities.Crypt("AC" + ":" + accountId));
                    writer.flush();

                    if (readAccount)
                    {
                        StringBuilder sbStart = new StringBuilder();
                        sbStart.append("ServiceMobileApp:");
                        sbStart.append(GlobalMembers.actionSocketCode);
                        sbStart.append(",");
                        sbStart.append(deviceId);
                        sbStart.append(",");
                        sbStart.append(accountId);
                        sbStart.append(",");
                        sbStart.append(messageId);
                        writer.write(Utilities.Crypt(sbStart.toString()));
                        writer.flush();
                        readAccount = false;
                    }

                    // server collects every chunk read on this connection, so each read re-splits
                    // the whole text on newlines and passes earlier lines to adjustSocketsResults
                    // again. Only the final-confirmation line changes result.
                    server = new ByteArrayOutputStream(1);
                    serverIn = sock.getInputStream();

                    while (runSocket && !processFinished) {
                        byte[] buffer = new byte[8192];
                        // read blocks for up to the socket read timeout. A timeout exception, or
                        // an end of stream (read returns -1, which write rejects with
                        // IndexOutOfBoundsException), leaves this loop through the catch below and
                        // leads to a new connection.
                        int readBytes = serverIn.read(buffer);
                        server.write(buffer, 0, readBytes);
                        String deviceSocket = server.toString("UTF-8");
                        String[] messagesSocket = deviceSocket.split("\n");
                        diff = getTimeDifference(null, start, 13);
                        boolean finalConfirmation = false;
                        // Lines are only decoded while the time limit has not passed and no other
                        // path has finished the process.
                        for (int i = 0; i < messagesSocket.length && !processFinished && diff < socketMaxTime; i++){
                            String strIn = Utilities.Decrypt(messagesSocket[i].toString());
                            adjustSocketsResults(context, Integer.valueOf(actionCode), strIn);
                            // Only adjustSocketsResults sets result's socket code, and only on the
                            // confirmation line, so a match here ends the reading.
                            if (result.getSocketCode().equals("2002," + messageId))
                            {
                                runSocket = false;
                                finalConfirmation = true;
                                break;
                            }
                        }
                        // On the final confirmation the task is marked finished, and the server is
                        // sent an encrypted "ServiceMobileApp:3002," line with the device serial
                        // number, account id and message id.
                        if (finalConfirmation) {
                            // tell the server this action is closed
                            processFinished = true;
                            writer.write(Utilities.Crypt("ServiceMobileApp:3002,"
                                    + Utilities.getDeviceSerialNumberByDeviceId(deviceId)
                                    + "," + accountId + "," + messageId));
                            writer.flush();
                            writer.close();
                            runSocket = false;
                        }
                        diff = getTimeDifference(null, start, 13);
                        if (diff >= socketMaxTime || processFinished){
                            runSocket = false;
                        }
                    }

                    server.close();
                    serverIn.close();
                    writer.close();
                    sock.close();
                }
            } catch(Exception e){
                Utilities.escribeArchivo(TAG, "Error: SOCKET", deviceId + ": " + e.toString());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    Utilities.escribeArchivo(TAG, "Error: timer", deviceId + ": " + e1.toString());
                }
            } finally {
                if (server != null){
                    try {
                        server.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                }
                if (serverIn != null){
                    try {
                        serverIn.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                }
                if (writer != null){
                    try {
                        writer.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                }
                if (sock != null){
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        Utilities.escribeArchivo(TAG, "Error", e1.toString());
                    }
                }

            }
            // Checked after every connection attempt, so a failing server is retried after a 1 s
            // pause plus the connect time, until socketMaxTime seconds have passed.
            diff = getTimeDifference(null, start, 13);
            if (diff >= socketMaxTime || processFinished){
                runSocket = false;
            }
        }

        if (!runSocket)
        {
            if (sock != null && sock.isConnected()){
                try {
                    sock.close();
                } catch (IOException e) {
                    Utilities.escribeArchivo(TAG, "Error: SOCKET.IOException",  deviceId + ": " + e.toString());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        Utilities.escribeArchivo(TAG, "Error: timer", deviceId + ": " + e1.toString());
                    }
                }
            }
        }
    }

    /**
     * Calls the SOAP method until field 2 of the '|'-separated reply is "1" or socketMaxTime
     * seconds have passed, sleeping socketFastTime ms between tries. Returns the last reply split
     * on '|' if it had at least three fields, otherwise {"0","0","0"}. Example: "12|345|0" is
     * valid but not accepted, so the call repeats; "12|345|1" returns at once.
     */
    private String[] SendCommand(String actionCode, int timeOut, int socketFastTime, int socketMaxTime,
                                 String sendComandMethodName, String namespace, String methodName, String methodAction,
                                 LinkedHashMap<String, Object> params) {
        Date start = new Date();
        String[] arrayOfStrings = {"0", "0", "0"};
        String response = "0|0|0";
        boolean retry = true;
        do {
            sendCommandErrorCode = 0;
            // When the HTTPS setup fails, no request is made, the code becomes 500 and response
            // keeps its previous value ("0|0|0" on the first try).
            if (NetUtilities.setUpHttpsConnection(GlobalMembers.URL1 + GlobalMembers.Cmp2, context, R.raw.services_only,
                    GlobalMembers.nameKeystoreServiceWS)) {
                response = sendSoapRequest(0, sendComandMethodName, namespace, methodName, methodAction, timeOut, params);
            } else {
                sendCommandErrorCode = 500;
            }
            Utilities.escribeArchivo(TAG, "SENDCOMMAND", deviceId + ": action: " + actionId + " result: " + response);
            Utilities.escribeArchivo(TAG, "PMM-SENDCOMMAND", deviceId + ": action: " + actionId + " result: " + response);
            boolean validResponse = false;
            if (response != null && response.length() > 0 && response.contains("|")) {
                arrayOfStrings = response.split("\\|");
                if (arrayOfStrings.length >= 3) {
                    validResponse = true;
                    // a "1" in the third field stops the retries
                    if (arrayOfStrings[2].equals("1")) {
                        retry = false;
                    }
                }
            }
            if (retry) {
                if (!validResponse) {
                    arrayOfStrings = new String[]{"0", "0", "0"};
                }
                try {
                    Thread.sleep(socketFastTime);
                } catch (InterruptedException e) {
                    Utilities.escribeArchivo(TAG, "Error: Timer", deviceId + ": " + e.getMessage());
                }
            }
            // Elapsed time is counted in whole seconds, so socketMaxTime 30 allows tries until 30
            // full seconds have passed.
            retry = getTimeDifference(null, start, 13) < socketMaxTime && retry;
        } while (retry);
        return arrayOfStrings;
    }

    /**
     * Polls a status method and passes each reply to adjustWCFResult, which updates result. It
     * stops after socketMaxTime seconds, when result is Activated, or when processFinished is set.
     * That happens on a Fail, Activated or OnMovement code, after the first pass for pid and DTC,
     * or on a matching FINDME_SOCKET entry. realAction is passed on as adjustWCFResult's status
     * argument.
     */
    private void GetCommandStatus(String actionId, int timeOut, int socketFastTime, int socketMaxTime,
                                  String sendComandMethodName, String namespace, String methodName, String methodAction,
                                  LinkedHashMap<String, Object> params, String realAction) {
        Date start = new Date();
        int actionStatus = 0;
        int timerPlus = socketFastTime;
        // First argument to sendSoapRequest: 2 for FindMe, 6 for pid, 0 otherwise.
        if (actionId.equals(Enum.Services.FindMe.GetCodeString())) { actionStatus = 2; }
        if (actionId.equals(Enum.Services.pid.GetCodeString())) { actionStatus = 6; }
        String controlResult = "";
        String arrayOfStrings;
        do {
            arrayOfStrings = sendSoapRequest(actionStatus, sendComandMethodName, namespace, methodName, methodAction, timeOut, params);
            if (arrayOfStrings != null && arrayOfStrings.length() > 0 && arrayOfStrings.contains("\\|"))
            {
                controlResult = arrayOfStrings;
            }

            // Parsing is chosen by this task's actionId, not the parameter; every call from
            // doInBackground passes the same value for both.
            result = adjustWCFResult(context, Integer.valueOf(this.actionId), arrayOfStrings, controlResult, deviceId, realAction);

            Utilities.escribeArchivo(TAG, "GetCommandStatus", deviceId + ": " +  "action: " + this.actionId + " result: " + result.getIdResponse());
            // pid and DTC end after the first reply, even when it carries no final code.
            if (!processFinished && (result.getIdResponse() == Enum.ActionResultCode.Fail || result.getIdResponse() == Enum.ActionResultCode.Activated
                    || result.getIdResponse() == Enum.ActionResultCode.OnMovement)){
                processFinished = true;
            }
            else if (actionId.equals(Services.pid.GetCodeString()) || actionId.equals(Services.DTCAction.GetCodeString()))
            {
                processFinished = true;
            }

            if(actionId.equals(Enum.Services.FindMe.GetCodeString()))
            {
                if(ActionsProcess.FINDME_SOCKET != null){
                    try {
                        Utilities.escribeArchivo(TAG, "FINDME", "FINDME SOCKET: " + ActionsProcess.FINDME_SOCKET);
                        // Example: "x;42;y;z;19.4;-99.1;w;1" matches device 42 and sets latitude
                        // 19.4, longitude -99.1 and GPS status 1.
                        String[] values = ActionsProcess.FINDME_SOCKET.split(";");
                        String deviceSocket = values[1];
                        if (deviceSocket.equals(deviceId)) {
                            result.setIdResponse(Enum.ActionResultCode.Activated);
                            result.setLatitude(Float.parseFloat(values[4]));
                            result.setLongitude(Float.parseFloat(values[5]));
                            result.setGpsStatus(Integer.parseInt(values[7]));
                            processFinished = true;
                            ActionsProcess.FINDME_SOCKET = null;
                        }
                    } catch (Exception e) {
                        Utilities.escribeArchivo(TAG, "GetCommandStatus", "Error: " + e.getMessage());
                    }
                }
            }

            // Sleeps socketFastTime ms between polls only while the action is still open.
            if (!processFinished){
                try {
                    Thread.sleep(timerPlus);
                } catch (InterruptedException e) {
                    Utilities.escribeArchivo(TAG, "Error: Timer", deviceId + ": " + e.getMessage());
                }
            }
        }
        while (getTimeDifference(null, start, 13) < socketMaxTime && result.getIdResponse() != Enum.ActionResultCode.Activated
                && !processFinished);

        // For FindMe, a nonzero latitude and longitude counts as Activated, whatever the status
        // code said.
        if (this.actionId.equals(Enum.Services.FindMe.GetCodeString())) {
            if(result.getLatitude() != 0 && result.getLongitude() != 0)
            {
                processFinished = true;
                result.setIdResponse(Enum.ActionResultCode.Activated);
            }
        }

        Utilities.escribeArchivo("PMM ActionsProcess", "GetCommandStatus", "Contesta Find Me Result: " + result.getIdResponse());
    }

    /**
     * Sends one SOAP request through RequestManager, using the same value for both timeouts and
     * the services keystore. For SendCommand: a reply containing "timeout" sets code 408, a
     * callback code of -1 is kept and returned at once, and any other callback code is reset to 0.
     * Example: callback code 500 without "timeout" text ends with sendCommandErrorCode 0. On an
     * exception the same rule sets 408 or -1, and the response read so far is returned.
     */
    private String sendSoapRequest(int savehistoryCommand, String sendComandMethodName, String namespace, String methodName,
                                        String methodAction, int timeOut, LinkedHashMap<String, Object> params){
        String response = "";
        try {
            sendCommandErrorCode = 0;

            SoapRequestObject soapRequestObject  = new SoapRequestObject(params, methodAction, methodName, namespace, sendComandMethodName, timeOut, timeOut);
            soapRequestObject.setKeyStoreId(R.raw.services_only, GlobalMembers.nameKeystoreServiceWS);
            RequestManager request = new RequestManager(context, soapRequestObject);
            request.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
                @Override
                public void onPostExecuteListener(String result, int errorCode) {
                    aux_result = result;
                    sendCommandErrorCode = errorCode;
                }
            });
            request.sendRequest(1);
            response = aux_result;
            if (methodName.contains("SendCommand")){
                int errorCode = 0;
                if (aux_result.contains("timeout")) {
                    errorCode = sendCommandErrorCodeTimeOut;
                }
                else{
                    if (sendCommandErrorCode == -1){
                        return response;
                    }
                }
                sendCommandErrorCode = errorCode;
            }

        } catch (Exception e) {
            if (methodName.contains("SendCommand")){
                if (aux_result.contains("timeout")) {
                        sendCommandErrorCode = sendCommandErrorCodeTimeOut;
                    }
                    else{
                        sendCommandErrorCode = -1;
                    }
            }
            Utilities.escribeArchivo(TAG, "Error: WS", deviceId + ": " +  e.toString());
        }
        return response;
    }

    /**
     * Reads one decoded socket line split on ';'. Only a line whose first field, with "PI:"
     * removed, equals "2002," plus messageId changes result. Example with messageId "77":
     * "PI:2002,77;2;a;b;19.4;-99.1;1200;1;c;d" gives status code 2, latitude 19.4, longitude
     * -99.1, odometer "1200", GPS status 1 and event time "d". Empty lines and lines without ';'
     * are ignored.
     */
    private void adjustSocketsResults(Context act, int actionId, String strIn)
    {
        String[] fullMessageArr = null;
        Utilities.getDateTime(deviceId, context);
        if (strIn == null || strIn.length() == 0 || !strIn.contains(";"))
        {
            //error
        }
        else
        {
            fullMessageArr = strIn.split(";");
            // Example: "PI:2002,77" becomes "2002,77".
            String socketCode = fullMessageArr[0].replace("PI:","");
            if (socketCode.equals("2002," + messageId)) //Final confirmation
            {
                result.setSocketCode(socketCode);
                result.setIdResponse(ActionResultCode.forValue(Integer.valueOf(fullMessageArr[1])));
                result.setIdResponseOriginal(ActionResultCode.forValue(Integer.valueOf(fullMessageArr[1])));
                result.setLatitude(Float.valueOf(fullMessageArr[4]));
                result.setLongitude(Float.valueOf(fullMessageArr[5]));
                result.setOdometer(fullMessageArr[6]);
                result.setGpsStatus(Integer.valueOf(fullMessageArr[7]));
                result.setEventDateTime(fullMessageArr[9]);
                String date = "";

                // pid lines with more than 15 fields carry the vehicle data: 10 odometer, 11 gas,
                // 12 oil "value-status", 13 battery, 14 tires, 15 event date, 16-19 model,
                // version, year and plate. Optional TPMS text, IsM300 and autonomy follow. Such a
                // line marks the result Activated and is stored through dbFun.
                if (actionId == Services.pid.GetCode() && fullMessageArr.length > 15){
                    result.setIdResponse(ActionResultCode.Activated);
                    // For pid the event time comes from field 15 through Utilities.formatDate,
                    // replacing field 9 set above.
                    date = Utilities.formatDate(fullMessageArr[15]) ;
                    result.setOdometer(fullMessageArr[10]);
                    result.setGas(fullMessageArr[11]);
                    // Example: "80-1" gives oil value "80" and oil status "1"; an empty field is
                    // stored as the oil value itself.
                    if (fullMessageArr[12] != null) {
                        if (fullMessageArr[12].length() > 0) {
                            String[] oilArr = fullMessageArr[12].split("-");
                            if (oilArr.length > 0) {
                                result.setOilValue(oilArr[0]);
                            }
                            if (oilArr.length > 1) {
                                result.setOilStatus(oilArr[1]);
                            }
                        } else {
                            result.setOilValue(fullMessageArr[12]);
                        }
                    }
                    result.setBatteryLevel(fullMessageArr[13]);
                    // Tire field: four "status-value" groups separated by '/', in the order
                    // front-left, rear-left, front-right, rear-right; fewer than four groups
                    // leaves the tire values unset. Example: "1-32/1-31/0-33/1-32" sets FL status
                    // 1 value 32 and RL status 1 value 31.
                    if (fullMessageArr[14].length() > 0) {
                        String[] part2 = fullMessageArr[14].split("/");
                        if (part2.length > 3) {
                            String[] tire1 = part2[0].split("-");
                            if (tire1.length > 0) {
                                result.setTireStatusFL(tire1[0]);
                            }
                            if (tire1.length > 1) {
                                result.setTireFL(tire1[1]);
                            }

                            String[] tire2 = part2[1].split("-");
                            if (tire2.length > 0) {
                                result.setTireStatusRL(tire2[0]);
                            }
                            if (tire2.length > 1) {
                                result.setTireRL(tire2[1]);
                            }

                            String[] tire3 = part2[2].split("-");
                            if (tire3.length > 0) {
                                result.setTireStatusFR(tire3[0]);
                            }
                            if (tire3.length > 1) {
                                result.setTireFR(tire3[1]);
                            }

                            String[] tire4 = part2[3].split("-");
                            if (tire4.length > 0) {
                                result.setTireStatusRR(tire4[0]);
                            }
                            if (tire4.length > 1) {
                                result.setTireRR(tire4[1]);
                            }

                        }
                    }
                    result.setEventDateTime(date);

                    // Fields 16 to 19 are read without a length check, so a pid line needs at
                    // least 20 fields here.
                    result.setModelo(fullMessageArr[16].trim());
                    result.setVersion(fullMessageArr[17].trim());
                    result.setYear(fullMessageArr[18].trim());
                    result.setPlaca(fullMessageArr[19].trim());
                    if (fullMessageArr.length > 20)
                        result.setTPMSText(fullMessageArr[20].trim());
                    if (fullMessageArr.length > 21)
                        result.setIsM300(fullMessageArr[21].trim());
                    // Autonomy needs more than 23 fields: field 22 is the km value and field 23 is
                    // "status#text". Example: "2#Low" gives status "2" and text "Low"; an empty
                    // field 23 sets both to "".
                    if(fullMessageArr.length > 23)
                    {
                        result.setAutonomy_km(fullMessageArr[22]);
                        if(!fullMessageArr[23].isEmpty())
                        {
                            String[] autonomy_info = fullMessageArr[23].split("#");
                            result.setAutonomy_status(autonomy_info[0]);
                            if(autonomy_info.length > 1)
                            {
                                result.setAutonomy_text(autonomy_info[1]);
                            }
                        }
                        else
                        {
                            result.setAutonomy_status("");
                            result.setAutonomy_text("");
                        }
                    }

                    // Copies the parsed values into a PIDVO, stored as the device's latest PID
                    // data.
                    PIDVO obj = new PIDVO(context);
                    obj.setDeviceId(result.getDeviceId());
                    obj.setMessageId(result.getMessageId());
                    obj.setOdometer(result.getOdometer());
                    obj.setGas(result.getGas());
                    obj.setOilValue(result.getOilValue());
                    obj.setOilStatus(result.getOilStatus());
                    obj.setBatterylevel(result.getBatteryLevel());
                    obj.setTire_status_fl(result.getTireStatusFL());
                    obj.setTire_fl(result.getTireFL());
                    obj.setTire_status_fr(result.getTireStatusFR());
                    obj.setTire_fr(result.getTireFR());
                    obj.setTire_status_rl(result.getTireStatusRL());
                    obj.setTire_rl(result.getTireRL());
                    obj.setTire_status_rr(result.getTireStatusRR());
                    obj.setTire_rr(result.getTireRR());
                    obj.setEventDate(result.getEventDateTime());
                    obj.setModelo(result.getModelo());
                    obj.setVersion(result.getVersion());
                    obj.setYear(result.getYear());
                    obj.setPlaca(result.getPlaca());
                    obj.setTPMSText(result.getTPMSText());
                    obj.setIsM300(result.getIsM300());
                    obj.setAutonomy_km(result.getAutonomy_km());
                    obj.setAutonomy_status(result.getAutonomy_status());
                    obj.setAutonomy_text(result.getAutonomy_text());

                    dbFun.addPid(result.getDeviceId(), obj);

                }
            }
        }
    }

    /**
     * Parses a '|'-separated web-service reply into result and returns that same object. A reply
     * that is empty, lacks '|', or equals "2|" or "0|" counts as no information. In that case
     * fullMessageArr stays an array of nulls: 9 entries for FindMe, 14 for pid, 11 otherwise. pid,
     * FindMe and other actions each read a different field layout.
     */
    private ActionResultVO adjustWCFResult(Context act, int actionId, String strIn, String strInControl, String deviceIdRef, String status)
    {
        // Current date-time text for the device; the FindMe branch replaces it with field 7 when
        // the position is not 0,0.
        String dateTime = Utilities.getDateTime(deviceIdRef, context);
        Utilities.getDateTime(deviceIdRef, context, "MM/dd/yyyy hh:mm:ss a");

        //Parse register
        int arrayLen = 11;
        if (actionId == Services.FindMe.GetCode()) {
            arrayLen = 9;
        } else if (actionId == Services.pid.GetCode()) {
            arrayLen = 14;
        }
        String[] fullMessageArr = new String[arrayLen];
        boolean wcfHasInfo = false;
        if (strIn != null && strIn.length() != 0 && strIn.contains("|") && !strIn.equals("2|") && !strIn.equals("0|"))
        {
            wcfHasInfo = true;
            fullMessageArr = strIn.split("\\|");
        }
        // Starting status; the FindMe branch compares against it to tell whether a status was
        // found.
        ActionResultCode actionResultCode = ActionResultCode.NoResult;

        DBFunctions b = new DBFunctions(context);
        b.getLastNotificationsForAction(b.getInstanceDB(), "Notifications", "1");

        if (actionId == Enum.Services.pid.GetCode()) {

            PIDVO obj = new PIDVO(context);
            result.setIdResponse(actionResultCode);
            // pid reply with more than 12 fields: 3 odometer, 4 gas, 5 oil "value-status", 6
            // battery, 7 tires, 8 event date, 9 model, 10 version, 11 year, 12 plate. These are
            // optionally followed by 13 TPMS text, 14 IsM300, 15 autonomy km and 16 "status#text".
            // The data is stored as the device's latest PID record.
            if (wcfHasInfo && fullMessageArr != null && fullMessageArr.length > 12){
                result.setIdResponse(ActionResultCode.Activated);

                String date = Utilities.formatDate(fullMessageArr[8]);

                result.setModelo(fullMessageArr[9]);
                result.setVersion(fullMessageArr[10]);
                result.setYear(fullMessageArr[11]);
                result.setPlaca(fullMessageArr[12].trim());
                if (fullMessageArr.length > 13)
                    result.setTPMSText(fullMessageArr[13]);
                if (fullMessageArr.length > 14)
                    result.setIsM300(fullMessageArr[14]);
                if(fullMessageArr.length > 16)
                {
                    result.setAutonomy_km(fullMessageArr[15]);
                    if(!fullMessageArr[16].isEmpty())
                    {
                        String[] autonomy_info = fullMessageArr[16].split("#");
                        result.setAutonomy_status(autonomy_info[0]);
                        if(autonomy_info.length > 1)
                        {
                            result.setAutonomy_text(autonomy_info[1]);
                        }
                    }
                    else
                    {
                        result.setAutonomy_status("");
                        result.setAutonomy_text("");
                    }
                }

                result.setOdometer(fullMessageArr[3]);
                result.setGas(fullMessageArr[4]);
                if (fullMessageArr[5] != null) {
                    if (fullMessageArr[5].length() > 0) {
                        String[] oilArr = fullMessageArr[5].split("-");
                        if (oilArr.length > 0) {
                            result.setOilValue(oilArr[0]);
                        }
                        if (oilArr.length > 1) {
                            result.setOilStatus(oilArr[1]);
                        }
                    } else {
                        result.setOilValue(fullMessageArr[5]);

                    }
                }
                result.setBatteryLevel(fullMessageArr[6]);
                // Same tire layout as the socket message: four "status-value" groups split by '/',
                // in the order FL, RL, FR, RR.
                if (fullMessageArr[7].length() > 0) {
                    String[] part2 = fullMessageArr[7].split("/");
                    if (part2.length > 3) {
                        String[] tire1 = part2[0].split("-");
                        if (tire1.length > 0) {
                            result.setTireStatusFL(tire1[0]);
                        }
                        if (tire1.length > 1) {
                            result.setTireFL(tire1[1]);
                        }

                        String[] tire2 = part2[1].split("-");
                        if (tire2.length > 0) {
                            result.setTireStatusRL(tire2[0]);
                        }
                        if (tire2.length > 1) {
                            result.setTireRL(tire2[1]);
                        }

                        String[] tire3 = part2[2].split("-");
                        if (tire3.length > 0) {
                            result.setTireStatusFR(tire3[0]);
                        }
                        if (tire3.length > 1) {
                            result.setTireFR(tire3[1]);
                        }

                        String[] tire4 = part2[3].split("-");
                        if (tire4.length > 0) {
                            result.setTireStatusRR(tire4[0]);
                        }
                        if (tire4.length > 1) {
                            result.setTireRR(tire4[1]);
                        }

                    }
                }
                result.setEventDateTime(date);
                result.setIdResponse(ActionResultCode.Activated);

                obj.setDeviceId(result.getDeviceId());
                obj.setMessageId(result.getMessageId());
                obj.setOdometer(result.getOdometer());
                obj.setGas(result.getGas());
                obj.setOilValue(result.getOilValue());
                obj.setOilStatus(result.getOilStatus());
                obj.setBatterylevel(result.getBatteryLevel());
                obj.setTire_status_fl(result.getTireStatusFL());
                obj.setTire_fl(result.getTireFL());
                obj.setTire_status_fr(result.getTireStatusFR());
                obj.setTire_fr(result.getTireFR());
                obj.setTire_status_rl(result.getTireStatusRL());
                obj.setTire_rl(result.getTireRL());
                obj.setTire_status_rr(result.getTireStatusRR());
                obj.setTire_rr(result.getTireRR());
                obj.setEventDate(result.getEventDateTime());
                obj.setModelo(result.getModelo());
                obj.setVersion(result.getVersion());
                obj.setYear(result.getYear());
                obj.setPlaca(result.getPlaca());
                obj.setTPMSText(result.getTPMSText());
                obj.setIsM300(result.getIsM300());
                obj.setAutonomy_km(result.getAutonomy_km());
                obj.setAutonomy_status(result.getAutonomy_status());
                obj.setAutonomy_text(result.getAutonomy_text());


                b.addPid(result.getDeviceId(), obj);
                pidHasInfo = true;
            } else {
                // Without reply data the last stored PID record fills result and marks it
                // Activated; with no stored record the result is Fail.
                Utilities.getDateTime(deviceIdRef, context);
                obj = b.getLastPid(deviceIdRef);
                if (obj == null)
                {
                    result.setIdResponse(ActionResultCode.Fail);
                    pidHasInfo = false;
                } else {
                    obj.setDeviceId(Integer.valueOf(deviceIdRef));
                    result.setModelo(obj.getModelo());
                    result.setVersion(obj.getVersion());
                    result.setYear(obj.getYear());
                    result.setPlaca(obj.getPlaca());
                    result.setTPMSText(obj.getTPMSText());
                    result.setIsM300(obj.getIsM300());
                    result.setAutonomy_km(obj.getAutonomy_km());
                    result.setAutonomy_status(obj.getAutonomy_status());
                    result.setAutonomy_text(obj.getAutonomy_text());
                    result.setOdometer(obj.getOdometer());
                    result.setGas(obj.getGas());
                    result.setOilValue(obj.getOilValue());
                    result.setOilStatus(obj.getOilStatus());
                    result.setBatteryLevel(obj.getBatterylevel());
                    result.setTireStatusFL(obj.getTire_status_fl());
                    result.setTireFL(obj.getTire_fl());
                    result.setTireStatusFR(obj.getTire_status_fr());
                    result.setTireFR(obj.getTire_fr());
                    result.setTireStatusRL(obj.getTire_status_rl());
                    result.setTireRL(obj.getTire_rl());
                    result.setTireStatusRR(obj.getTire_status_rr());
                    result.setTireRR(obj.getTire_rr());
                    result.setEventDateTime(obj.getEventDate());
                    result.setIdResponse(ActionResultCode.Activated);
                    pidHasInfo = true;
                }
            }
        }
        else if (actionId == Enum.Services.FindMe.GetCode()){
            ActionResultCode status1;
            // FindMe reply fields: 1 status, 3 latitude, 4 longitude, 5 odometer, 6 GPS status, 7
            // event date. The event date replaces the device time only when the position is not
            // 0,0.
            if (wcfHasInfo && fullMessageArr != null && fullMessageArr.length > 6) {
                if (!fullMessageArr[3].isEmpty() && !fullMessageArr[4].isEmpty()){
                    if (Double.valueOf(fullMessageArr[3]) == 0 && Double.valueOf(fullMessageArr[4]) == 0) {
                        DBFunctions databaseAux = new DBFunctions(context);
                        databaseAux.getLastNotificationsForAction(databaseAux.getInstanceDB(), "Notifications", "1");
                    } else {
                        dateTime = Utilities.formatDate(fullMessageArr[7]);
                    }
                }
                else
                {
                    new DBFunctions(context);
                }
                // Any status other than "0" or "3" counts as Activated, and "0" and "3" are mapped
                // through forValue. Example: "5" gives Activated; "3" gives the code for 3.
                if (!fullMessageArr[1].equals("0") && !fullMessageArr[1].equals("3")) {
                    status1 = ActionResultCode.Activated;
                } else {
                    status1 = ActionResultCode.forValue(Integer.valueOf(fullMessageArr[1]));
                }
            } else {
                status1 = actionResultCode;
            }
            if (dateTime == null || dateTime.length() == 0) {
                dateTime = Utilities.getDateTime(deviceIdRef, context);
            }
            // After this step every status except the starting NoResult and Fail becomes
            // Activated.
            if (status1 != actionResultCode && status1 != ActionResultCode.Fail)
            {
                status1 =  ActionResultCode.Activated;
            }
            try {
                // With no reply data, fields 3 and 4 are null and result keeps its previous
                // position. A non-numeric field is logged, and copying stops at that field.
                if(fullMessageArr[3] != null && fullMessageArr[4] != null){
                    result.setIdResponse(status1);
                    result.setLatitude(Float.valueOf(fullMessageArr[3]));
                    result.setLongitude(Float.valueOf(fullMessageArr[4]));
                    result.setOdometer(fullMessageArr[5]);
                    result.setGpsStatus(Integer.valueOf(fullMessageArr[6]));
                    result.setEventDateTime(dateTime);
                }
            } catch(NumberFormatException e) { Utilities.escribeArchivo(TAG, "Error:adjustWCFResult", e.getMessage()); }
        } else {
            // Other actions need at least 11 fields: 0 status, 3 nickname, 4 event date, 5
            // longitude, 6 latitude, 7 odometer, 8 GPS status, 9 address (stored through
            // Utilities.Crypt), 10 session key.
            if (fullMessageArr.length > 10){
                String date = Utilities.formatDate(fullMessageArr[4]) ;
                ActionResultCode status1 = ActionResultCode.forValue(Integer.valueOf(fullMessageArr[0]));

                result.setIdResponse(status1);
                result.setNickname(fullMessageArr[3]);
                result.setLatitude(Float.valueOf(fullMessageArr[6]));
                result.setLongitude(Float.valueOf(fullMessageArr[5]));
                result.setOdometer(fullMessageArr[7]);
                result.setGpsStatus(Integer.valueOf(fullMessageArr[8]));
                result.setAddress(Utilities.Crypt(fullMessageArr[9]));
                result.setSessionKey(fullMessageArr[10]);
                result.setEventDateTime(date);
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread with doInBackground's return value. pid and the other actions each
     * finish the notification row and deliver result, either directly or through the dialog's
     * success callback. FindMe then gets one more callback setup below. The database is closed
     * here, so nothing later may use db.
     */
    @Override
    protected void onPostExecute(String taskResult) {
        // Set to "" here, while onPreExecute sets it to null.
        GlobalMembers.messsageIdGlobal = "";

        if(dialogProgress != null){
            dialogProgress.setIssucces(true);
        }

        if (actionId.equals(Services.pid.GetCodeString()))
        {
            if (swipeProgress != null) {
                swipeProgress.setRefreshing(false); }
        }

        if (actionId.equals(Services.pid.GetCodeString())){
            if(dialogProgress != null) {
                dialogProgress.setCallbackSuccess(new IBaseInterface() {
                    @Override
                    public void onSuccess(String response) {
                        Utilities.escribeArchivo("ActionsProcess", "FinalFindMe", String.valueOf(result.getLatitude()));
                        if (mOnPosteExecuteListener != null) {
                            mOnPosteExecuteListener.onPostExecuteListener(result);
                            dialogProgress.dismiss();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Utilities.escribeArchivo("ActionsProcess", "FinalFindMe", String.valueOf(result.getLatitude()));
                    }
                });
                // Moves the dialog to stage 3 with the wait text; the listener is called from the
                // success callback registered just above.
                dialogProgress.verifacateStatus(3, context.getString(R.string.actionResultWait), R.raw.ejecutada_anim);
            }
            else{
                Utilities.escribeArchivo("ActionsProcess", "FinalFindMe", String.valueOf(result.getLatitude()));
                if (mOnPosteExecuteListener != null) {
                    mOnPosteExecuteListener.onPostExecuteListener(result);
                }
            }

            // pid rows are finished with taskResult as the message id and flag "1", plus whatever
            // position result holds.
            if (!GlobalMembers.ModeIncognictActived) {
                dbFunctions.updateIdMessageNotificationFinish(db, "0", taskResult,
                        "1", String.valueOf(sendCommandErrorCode),
                        String.valueOf(result.getLatitude()),
                        String.valueOf(result.getLongitude()),
                        "0", actionId, "0",
                        result.getEventDateTime(), result.getEventDateTime(), nameCode, idCar);
            }
        }
        else
        {
            // Non-pid actions count as successful only with a nonzero latitude and longitude.
            // Otherwise the dialog shows the failure text with currentRaw, and the listener is not
            // called here.
            if (result.getLatitude() != 0.0F && result.getLongitude() != 0.0F)
            {
                if(dialogProgress != null) {
                    dialogProgress.setCallbackSuccess(new IBaseInterface() {
                        @Override
                        public void onSuccess(String response) {
                            Utilities.escribeArchivo("ActionsProcess", "FinalFindMe2", String.valueOf(result.getLatitude()));
                            if (mOnPosteExecuteListener != null) {
                                mOnPosteExecuteListener.onPostExecuteListener(result);
                                try {
                                    // dismiss can throw IllegalStateException when the activity's
                                    // state no longer allows it; the exception is ignored.
                                    dialogProgress.dismiss();
                                } catch (IllegalStateException ex) {

                                }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
                    dialogProgress.verifacateStatus(3, context.getString(R.string.actionResultWait), R.raw.ejecutada_anim);
                }
                else{
                    if (mOnPosteExecuteListener != null) {
                        mOnPosteExecuteListener.onPostExecuteListener(result);
                    }
                }
            }
            else {
                String fallo = context.getString(R.string.global_lbl_acciondescfallared_2);
                if(dialogProgress != null) {
                    dialogProgress.verifacateStatus(3, fallo, currentRaw);
                }
            }

            // String.valueOf(0.0F) is "0.0", so a zero longitude stores error code 500 with the
            // notification row.
            if(String.valueOf(result.getLongitude()).equals("0.0")){
                sendCommandErrorCode = 500;
            }
            if (!GlobalMembers.ModeIncognictActived){
                dbFunctions.updateIdMessageNotificationFinish(db,"0", taskResult,
                        "0", String.valueOf(sendCommandErrorCode),
                        String.valueOf(result.getLatitude()),
                        String.valueOf(result.getLongitude()),
                        "1", actionId, "0",
                        result.getEventDateTime(),
                        result.getEventDateTime(),
                        nameCode, idCar);
            }
        }

        dbFunctions.closeDB(db);

        // For FindMe the dialog callback is set again here, after the one registered above.
        // Without a dialog the listener is called here only for a zero position, since a nonzero
        // position was already handled above.
        if (actionId.equals(Enum.Services.FindMe.GetCodeString())){
            if(dialogProgress != null) {
                dialogProgress.setCallbackSuccess(new IBaseInterface() {
                    @Override
                    public void onSuccess(String response) {
                        if (mOnPosteExecuteListener != null) {
                            mOnPosteExecuteListener.onPostExecuteListener(result);
                            // The dialog is dismissed only while MainActivity is reported as
                            // running.
                            if (Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class)) {
                                dialogProgress.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
            }
            else{
                if (mOnPosteExecuteListener != null && !(result.getLatitude() != 0.0F && result.getLongitude() != 0.0F)) {
                    mOnPosteExecuteListener.onPostExecuteListener(result);
                }
            }
        }
    }

    /**
     * Time from start to start1 (or to now when start1 is null), in whole units: type 11 gives
     * hours, 12 minutes, any other value seconds. Example: 95,500 ms gives 95 for type 13, 1 for
     * type 12 and 0 for type 11.
     */
    private long getTimeDifference(Date start1, Date start, int type) {
        long diff = 0;
        Date current = (start1 == null) ? new Date() : start1;
        long timeDifference = current.getTime() - start.getTime();
        Date dateDiff = new Date(timeDifference);

        long diffHours = dateDiff.getTime() / (60 * 60 * 1000);
        long diffMinutes =  dateDiff.getTime() / (60 * 1000);
        long diffSeconds =  dateDiff.getTime() / (1000);

        if (type == 11) {
            diff = diffHours;
        }
        else if (type == 12){
            diff = diffMinutes;
        }
        else {
            diff = diffSeconds;
        }

        return diff;
    }
}
