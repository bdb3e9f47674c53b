/*
 * Runs one remote vehicle action as an Android AsyncTask and reports its outcome through
 * broadcasts, a progress dialog and the local database. onPreExecute opens the database and shows
 * the dialog. For ordinary action codes, doInBackground records a pending notification, submits
 * the command with a SOAP "SendCommand" call, starts a socket listener thread and then waits for
 * it. onPostExecute maps the outcome to a status text, broadcasts it and writes the final state.
 * For the notifications action code, doInBackground instead polls a history web method and
 * onPostExecute hands the reply to DBFunctions.processNotifications. The processFinished flag
 * connects the listener thread, the waiting loops and the result mapping, while resultSocket and
 * responseNotifications carry the received data to onPostExecute.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.dialogs.DialogSpinnerFragment;
import com.galvotia.appgen3android.models.RequestManager;
import com.galvotia.appgen3android.models.SoapRequestObject;
import com.galvotia.appgen3android.utilities.FunctionsNotification;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.ActionResultVO;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The params are unused strings, each progress value pair is {action code, status}, and the result
 * is the messageId returned by SendCommand, or "0" when no command id was obtained.
 */
public class ActionsTask extends AsyncTask<String, String, String> {


    /**
     * Created in onPreExecute and used by doInBackground and onPostExecute. The connection is
     * closed at the end of onPostExecute, so each instance serves a single execution.
     */
    private DBFunctions dbFunctions;
    private final String TAG = ActionsTask.class.getSimpleName();
    private SQLiteDatabase db;

    /**
     * speedLimit comes from the first csvParams value for the speed actions. startTime, endTime
     * and palomaTime are System.nanoTime stamps taken in onPreExecute, onPostExecute and
     * onProgressUpdate.
     */
    private double speedLimit = 0, startTime, endTime, palomaTime;
    /**
     * Reset to 0 before each SendCommand attempt. It is later set to 500 when HTTPS setup fails or
     * the final messageId is "0", to the HTTP code from the request callback, to
     * sendCommandErrorCodeId when a SendCommand reply mentions a timeout, or to -1 on other
     * SendCommand failures.
     */
    private int sendCommandErrorCode = 0;
    /**
     * The ';'-split frame that ended the action on the socket. AdjustResults reads its indexes 1
     * to 9, so a stored frame needs at least ten fields.
     */
    private String[] resultSocket;
    private String[] resultWCF;
    /**
     * messageId starts as "0". That value is what doInBackground returns when SendCommand yields
     * no id, and it is what the notifications path returns.
     */
    private String actionId, messageId = "0", login,
            deviceId, actionCode = "", csvParams, userId, applicationSourceId, deviceCSVParams, responseNotifications = "",
            nameCode, idCar, fechaRegistroNot, needOpenNotificationsActivity = "0";
    /**
     * Written by the socket thread in Socket and by GetNotifications, and read by every waiting
     * loop. Once it becomes true, each loop stops at its next check, and AdjustResults copies the
     * received data.
     */
    private boolean processFinished;
    private Context context;
    /**
     * Values stored under KEY_ACTIONPROCESS, telling receivers of "BROADCAST_ACTIONS_STATUS" which
     * lifecycle step sent the broadcast.
     */
    public static final String DOINBACKGROUND_TAG = "do_in_background";
    public static final String ONPROGRESSUPDATE_TAG = "on_progress_update";
    public static final String ONPOSTEXECUTE_TAG = "on_post_execute";
    public static final String ONPREEXECUTE_TAG = "on_pre_execute";
    /**
     * Extra keys of the status broadcast. KEY_BUBBLE_MESSAGE carries the final text built in
     * onPostExecute.
     */
    public static final String KEY_BUBBLE_MESSAGE = "bubble_message";
    public static final String KEY_ACTIONPROCESS = "action_process";
    public static final String KEY_ACTIONCODE = "action_code";
    public static final String KEY_ACTIONSTATUS = "action_status";
    private String sessionKey;
    public static final String KEY_DEVICE_TYPE_ID = "device_type_id";

    public static final String KEY_NEED_NOTIFICATION = "need_open_notification";
    private String magicWord, accountId;
    /**
     * Created and shown only when canShowDialog is true, so every use is guarded by a null check
     * or by canShowDialog.
     */
    private DialogSpinnerFragment dialogProgress;
    private Context rtApp;
    private Activity activity;

    /**
     * Rebuilt before each send, so every broadcast carries a fresh Bundle.
     */
    private Intent broadcastIntent;
    private static String DIALOG_ACTION_TASK = "DialogActionTask";
    private Date startActionTime = new Date();


    /**
     * True when the task turns a speed alert off. On an executed speed result, onPostExecute then
     * reports DISABLE_SPEED_CODE instead of "15" and uses the "off" text.
     */
    private boolean velocityAlertNoActive = false;


    /**
     * Filled by the RequestManager listener inside WS and read right after sendRequest, so WS
     * depends on the listener having run by the time sendRequest returns.
     */
    private String aux_result = "";
    private int result_code = -1;
    /**
     * Error code that WS stores when a SendCommand reply contains "timeout". doInBackground and
     * onPostExecute compare against it to choose the long-wait path and the possible-notification
     * text.
     */
    private int sendCommandErrorCodeId = 408;

    OnPostExecuteListener onPostExecuteListener;
    OnPostExecuteListenerArray onPostExecuteListenerArray;
    OnPostExecuteListenerResult onPostExecuteListenerResult;
    /**
     * Replaces status "15" in the stored notification when a speed alert was switched off.
     */
    private String DISABLE_SPEED_CODE = "-15";

    /**
     * Animation shown in the final dialog state. It starts as the failure animation and changes to
     * the executed one only when the socket reports status "15". The FollowMe time check can set
     * it back to failure.
     */
    private int currentRaw = R.raw.falla_anim;


    /**
     * Set in onPreExecute for every action except the two notification codes, and those two never
     * get a dialog.
     */
    private boolean canShowDialog = false;

    /**
     * Only stores its arguments. Database and dialog setup wait for onPreExecute, which runs on
     * the UI thread.
     */
    public ActionsTask(Context context, String actionCode, Context rtApp,
                       String deviceId, String sessionKey, String login, String magicWord,
                       String accountId, String csvParams, String userId,
                       String applicationSourceId, String deviceCSVParams, String needOpenNotificationsActivity, Activity activity) {
        super();
        this.actionCode = actionCode;
        this.context = context;
        this.rtApp = rtApp;
        this.deviceId = deviceId;
        this.sessionKey = sessionKey;
        this.login = login;
        this.magicWord = magicWord;
        this.accountId = accountId;
        this.csvParams = csvParams;
        this.userId = userId;
        this.applicationSourceId = applicationSourceId;
        this.deviceCSVParams = deviceCSVParams;
        this.needOpenNotificationsActivity = needOpenNotificationsActivity;
        this.activity = activity;
        Utilities.escribeArchivo("TESTFM", "deviceId", deviceId);
    }


    /**
     * Same as the first constructor plus the speed-alert-off flag. The Boolean is unboxed on
     * assignment, so passing null throws a NullPointerException.
     */
    public ActionsTask(Context context, String actionCode, Context rtApp,
                       String deviceId, String sessionKey, String login, String magicWord,
                       String accountId, String csvParams, String userId,
                       String applicationSourceId, String deviceCSVParams, String needOpenNotificationsActivity, Activity activity, Boolean velocityAlertNoActive) {
        super();
        this.actionCode = actionCode;
        this.context = context;
        this.rtApp = rtApp;
        this.deviceId = deviceId;
        this.sessionKey = sessionKey;
        this.login = login;
        this.magicWord = magicWord;
        this.accountId = accountId;
        this.csvParams = csvParams;
        this.userId = userId;
        this.applicationSourceId = applicationSourceId;
        this.deviceCSVParams = deviceCSVParams;
        this.needOpenNotificationsActivity = needOpenNotificationsActivity;
        this.activity = activity;
        Utilities.escribeArchivo("TESTFM", "deviceId", deviceId);
        this.velocityAlertNoActive = velocityAlertNoActive;
    }

    /**
     * Builds the fixed 14-slot array that onPostExecute reads. Slot 0 is the status, 5 and 6 are
     * the coordinates, 8 is GPS quality, 11 is the messageId and 13 is the event date. When
     * processFinished is false it returns the defaults, where slot 0 is "0", slot 5 is "" and slot
     * 6 is "0".
     */
    private String[] AdjustResults(String pResult) {
        String[] result = new String[]{"0", "0", "0", "", "", "", "0", "0", "0", "0", "", "0", "0", ""};

        if (processFinished) {
            if (resultWCF != null) {
                Utilities.escribeArchivo("PMMFM03", "ActionsTask-AdjustResults", "WS");
                result[0] = resultWCF[0]; // ActionStatus
                result[1] = resultWCF[1]; // IgnitionStatus
                result[2] = resultWCF[2]; // ParkingStatus
                result[3] = resultWCF[3]; // City
                result[4] = resultWCF[4]; // Location
                result[5] = resultWCF[5]; // Lng
                result[6] = resultWCF[6]; // Lat
                result[7] = resultWCF[7]; // Speed
                result[8] = resultWCF[8]; // CalidadGPS
                result[9] = resultWCF[9]; // Calle
                result[10] = resultWCF[10]; // Comuna
                result[11] = pResult; // MessageId
                result[12] = "0"; // OriginId
                result[13] = ""; // EventDate
            } else {
                Utilities.escribeArchivo("PMMFM03", "ActionsTask-AdjustResults", "Socket");
                // The socket frame lists latitude at index 4 before longitude at index 5, so the
                // two are swapped into slots 6 and 5. For example, frame
                // "PI:2002,77;15;1;0;-33.4;-70.6;40;1;77;d" gives slot 0 "15", slot 6 "-33.4",
                // slot 5 "-70.6" and slot 11 "77".
                if (resultSocket != null) {
                    result[0] = resultSocket[1]; // ActionStatus
                    result[1] = "0"; // IgnitionStatus
                    result[2] = resultSocket[2]; // ParkingStatus
                    result[3] = ""; // City
                    result[4] = ""; // Location
                    result[5] = resultSocket[5]; // Lng
                    result[6] = resultSocket[4]; // Lat
                    result[7] = resultSocket[6]; // Speed
                    result[8] = resultSocket[7]; // CalidadGPS
                    result[9] = ""; // Calle
                    result[10] = ""; // Comuna
                    result[11] = resultSocket[8]; // MessageId
                    result[12] = resultSocket[3];
                    result[13] = resultSocket[9]; // EventDate
                }
            }
        }

        return result;
    }

    /**
     * Blocks the calling thread, sleeping socketTimeOut ms per round, until processFinished turns
     * true or socketMaxTime seconds pass. With the (3000, 150) arguments from doInBackground that
     * is at most about 50 rounds. The returned array holds only its initial values; the action
     * outcome reaches onPostExecute through resultSocket.
     */
    private String[] GetCommandStatus(int socketTimeOut, int socketMaxTime) {
        long timeDifference = 0;
        Date startTime;

        startTime = new Date();

        String[] result = new String[]{"0", "0", "0", "", "", "0", "0", "0", "0", "", "0"};

        boolean keepOn = true;
        do {
            try {
                Thread.sleep(socketTimeOut);
            } catch (InterruptedException e) {
                Utilities.escribeArchivo(TAG, "Error: Timer", e.getMessage());
            }

            // Format code 13 makes getTimeDifference return whole seconds since startTime.
            timeDifference = getTimeDifference(null, startTime, 13); // seconds

            // The limit is checked after each sleep, so the wait can overrun socketMaxTime by up
            // to one socketTimeOut.
            if (timeDifference < (socketMaxTime) && keepOn == true) { // seconds
                keepOn = true;
            } else {
                keepOn = false;
            }
        } while (keepOn == true && processFinished != true);


        for (int i = 0; i < 11; i++)
            Utilities.escribeArchivo("PMMFMAPP3 - ActionsTask - GetCommandStatus", "result", result[i]);

        return result;
    }


    private void SocketNotifications(String CodigoAccion, int socketTimeOut, int socketMaxTime, String clienteID, String strIP, int strPort, String messageId, String deviceId) {

    }


    /**
     * Keeps a connection alive by sending the Crypt("connected") payload and reading one reply
     * every 10 seconds. If connecting or reading throws, it logs the error, waits and reconnects,
     * until socketMaxTime seconds pass or processFinished is set.
     */
    private void SocketKeepAlive(int socketMaxTime, String strIP, int strPort) {
        Socket socket = null;
        BufferedWriter out = null;

        long timeDifference = 0;
        Date startTime;

        startTime = new Date();

        boolean keepOn = true;
        do {
            try {
                socket = new Socket();

                // SOCKET_READ_TIMEOUT bounds each blocking read and SOCKET_TIMEOUT bounds the
                // connect, so a silent server raises an exception that the outer catch handles.
                int socket_timeout = GlobalMembers.SOCKET_READ_TIMEOUT;
                InetSocketAddress socketAddress = new InetSocketAddress(strIP, strPort);
                socket.bind(null);
                socket.setSoTimeout(socket_timeout);
                socket.connect(socketAddress, GlobalMembers.SOCKET_TIMEOUT);

                if (socket.isConnected()) {
                    socket.setKeepAlive(true);
                    String enviar = Utilities.Crypt("connected");
                    do {
                        out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                        String data = enviar;
                        out.write(data);
                        Utilities.escribeArchivo(TAG, "SocketKeepAlive_Actions: DATA_REMOTE_SERVICES WRITE SOCKET", "SIZE: " + data.length());
                        out.flush();


                        ByteArrayOutputStream partialData = new ByteArrayOutputStream(1);

                        InputStream is = socket.getInputStream();

                        socket.getKeepAlive();

                        int bytewr;

                        out.close();

                        byte[] inBuffer = new byte[8192]; // Max Stream Size
                        // read returns -1 at end of stream, and passing that length to write
                        // throws, which sends control to the outer catch and a reconnect.
                        bytewr = is.read(inBuffer);
                        partialData.write(inBuffer, 0, bytewr);

                        String myKeepAliveResult = "";
                        myKeepAliveResult = partialData.toString("UTF-8");
                        Utilities.Decrypt(myKeepAliveResult);

                        timeDifference = getTimeDifference(null, startTime, 13); // seconds

                        // stops only once the time is up while the action is still pending
                        if (timeDifference >= (socketMaxTime) && !processFinished) { // seconds
                            keepOn = false;
                        }

                        try { // put delay time at the end
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            Utilities.escribeArchivo(TAG, "Error: timer", e.toString());
                        }

                    } while (keepOn == true);


                    socket.close();
                }
            } catch (Exception e) {
                Utilities.escribeArchivo(TAG, "Error: SocketKeepAlive", e.toString());
                Utilities.waiting(10);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException iox) {
                        Utilities.escribeArchivo(TAG, "Error", iox.toString());
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException iox) {
                        Utilities.escribeArchivo(TAG, "Error", iox.toString());
                    }
                }
            }

            // Decides whether to reconnect: only while time remains, keepOn is still true and no
            // result has arrived.
            timeDifference = getTimeDifference(null, startTime, 13); // seconds

            if (!(timeDifference < (socketMaxTime)) || keepOn != true || processFinished) { // seconds
                keepOn = false;
            }
        } while (keepOn == true);

        // Closes a socket still left open after the loop ends.
        if (keepOn == false) {
            if (socket != null && socket.isConnected())
                try {
                    socket.close();
                } catch (IOException e) {
                    Utilities.escribeArchivo(TAG, "Error: SOCKET.IOException", e.toString());
                    Utilities.waiting(10);
                }
        }
    }

    /**
     * Listens on the socket for the final status of messageId. It registers with an "AC:" frame on
     * every connection and decodes each received line into ';'-separated fields. It answers status
     * frames for this messageId and sets processFinished on statuses 15, 16 or 3. Read errors or
     * exceptions trigger a reconnect until socketMaxTime seconds have passed.
     */
    private void Socket(String CodigoAccion, int socketMaxTime, String clienteID, String strIP, int strPort, String messageId, String deviceId) {

        // Published while this listener runs; onPostExecute resets it to "".
        GlobalMembers.messsageIdGlobal = messageId;
        long timeDifference = 0;
        Date startTime;

        startTime = new Date();

        String[] result = new String[]{"", "0", "0", "0", "0", "0", "0", "0", "0"};

        boolean keepOn = true;
        // Stays true only until the first successful connection, so the acknowledgement frame with
        // the messageId is sent once even if the socket reconnects.
        boolean setSocketTimeOut = true;

        Socket socket = null;

        BufferedWriter out = null;

        do {

            try {
                socket = new Socket();


                InetSocketAddress socketAddress = new InetSocketAddress(strIP, strPort);
                socket.bind(null);
                socket.setSoTimeout(GlobalMembers.SOCKET_READ_TIMEOUT);
                socket.connect(socketAddress, GlobalMembers.SOCKET_TIMEOUT);

                if (socket.isConnected()) {


                    out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

                    // Every connection first registers the client id; the server expects this
                    // before any other frame on the new socket.
                    String enviar = Utilities.Crypt("AC:" + clienteID);

                    out.write(enviar);

                    Utilities.escribeArchivo(TAG, "Socket: DATA_REMOTE_SERVICES WRITE SOCKET", "REGISTER: " + enviar);
                    out.flush();


                    // the message id acknowledgement is sent only on the first connection
                    if (setSocketTimeOut == true) {

                        enviar = Utilities.Crypt("ServiceMobileApp:" + GlobalMembers.actionSocketCode + "," + deviceId + "," + clienteID + "," + messageId);
                        out.write(enviar);

                        Utilities.escribeArchivo(TAG, "Socket: DATA_REMOTE_SERVICES WRITE SOCKET", "ACK_MESSAGEID: " + enviar);
                        out.flush();

                        setSocketTimeOut = false;

                    }

                    // Accumulates every chunk read on this connection and is not cleared. Each
                    // pass re-splits all data received so far, so earlier lines are decoded and
                    // examined again.
                    ByteArrayOutputStream partialData = new ByteArrayOutputStream(1);

                    InputStream is = socket.getInputStream();

                    int bytewr;

                    String enviarTemporal = "";

                    boolean logout = false;

                    do {
                        if (processFinished)
                            break;

                        try {
                            byte[] inBuffer = new byte[8192]; // Max Stream Size
                            // A read timeout, a closed stream or a -1 count lands in the inner
                            // catch. That closes the socket and leaves the read loop, and the
                            // outer loop then reconnects if time remains.
                            bytewr = is.read(inBuffer);
                            partialData.write(inBuffer, 0, bytewr);
                        } catch (Exception e) {
                            Utilities.escribeArchivo(TAG, deviceId + ": Error: SOCKET", e.toString());

                            Utilities.waiting(1);
                            e.printStackTrace();

                            socket.close();
                            break;
                        }

                        enviarTemporal = partialData.toString("UTF-8");

                        // Cleared on every pass; this method never fills it, and only
                        // GetNotifications writes a value.
                        responseNotifications = "";

                        String[] dataPartialData = enviarTemporal.split("\n");

                        timeDifference = getTimeDifference(null, startTime, 13); // seconds

                        int i = 0;

                        // Lines are processed one by one and stop early when a result is set or
                        // the time budget, measured once per read, has run out.
                        while ((i < dataPartialData.length) && (processFinished == false) && (timeDifference < socketMaxTime)) {

                            String socketResponse = Utilities.Decrypt(dataPartialData[i].toString());

                            String[] vTramas = socketResponse.split(";");


                            Utilities.escribeArchivo("PMMFMAPP3 - ActionsTask - Socket", "socketResponse", socketResponse);

                            // Lines that decrypt to fewer than two ';' fields, such as an empty
                            // trailing line after the last '\n', are skipped.
                            if (vTramas == null || vTramas.length < 2) {
                                i++;
                                continue;
                            }

                            Utilities.escribeArchivo("PMMFM03", "ActionsTask-Socket", "socketResponse[0]: " + vTramas[0]);

                            // Only status frames tagged with the same messageId returned by
                            // SendCommand are considered; frames for other commands pass through.
                            if (vTramas[0].equals("PI:2002," + messageId) || vTramas[0].equals("PI:3002," + messageId) || vTramas[0].equals("PI:1017," + deviceId + ";" + messageId)) {

                                String[] result2;
                                result2 = vTramas;


                                Utilities.escribeArchivo("ACTIONS", deviceId + ": " + "SOCKET", "action: " + CodigoAccion + ": result: " + Arrays.toString(result2));


                                // Statuses 15, 16 and 3 are final. The listener confirms with a
                                // 3005 frame carrying the device serial, stores the frame for
                                // AdjustResults and sets processFinished. For example,
                                // "PI:2002,77;16;…" with messageId "77" ends with the failure
                                // animation, and onPostExecute shows the restrictions text.
                                if ((result2[1].equals("15") || result2[1].equals("16") || result2[1].equals("3")) && processFinished == false) {

                                    String deviceId_Enviar = Utilities.getDeviceSerialNumberByDeviceId(deviceId);

                                    enviar = Utilities.Crypt("ServiceMobileApp:" + "3005," + deviceId_Enviar + "," + clienteID + "," + messageId);

                                    out.write(enviar);
                                    out.flush();

                                    resultSocket = vTramas;

                                    // Set after resultSocket is assigned, so a waiting thread that
                                    // sees the flag also finds the frame present.
                                    processFinished = true;

                                    if (result2[1].equals("15"))
                                        currentRaw = R.raw.ejecutada_anim;
                                    else
                                        currentRaw = R.raw.falla_anim;

                                    result = vTramas;

                                    keepOn = false;
                                    logout = true;

                                    // Leaves the line loop; the read loop then ends because keepOn
                                    // is false.
                                    break;
                                }
                            }

                            // A "PI:3013,1360" frame whose second field is this messageId gets a
                            // 3014 reply, but the wait continues.
                            if (vTramas[0].contains("PI:3013,1360") && vTramas[1].equals(messageId) && !processFinished) {
                                String deviceSerial = Utilities.getDeviceSerialNumberByDeviceId(deviceId);
                                out.write(Utilities.Crypt("ServiceMobileApp:" + "3014," + deviceSerial + "," + deviceId + "," + clienteID + "," + messageId + ";"));
                                out.flush();
                            }

                            i++;
                        }


                        // While still waiting, the local result returns to its initial values
                        // before the next read.
                        if (keepOn == true && logout == false) {
                            result[0] = "";
                            result[1] = "0";
                            result[2] = "0";
                            result[3] = "0";
                            result[4] = "0";
                            result[5] = "0";
                            result[6] = "0";
                            result[7] = "0";
                            result[8] = "0";

                        }


                        // Ends the read loop when socketMaxTime seconds have passed, even if no
                        // final frame arrived.
                        if (processFinished != true) { // socketMaxTime in seconds
                            if ((getTimeDifference(null, startTime, 13) < (socketMaxTime)) && (keepOn == true) && (processFinished == false))
                                keepOn = true;
                            else
                                keepOn = false;
                        }

                    } while (keepOn == true);


                }
            } catch (Exception e) {
                Utilities.escribeArchivo(TAG, deviceId + ": Error: SOCKET", e.toString());

                Utilities.waiting(1);
                e.printStackTrace();


            } finally {

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException iox) {
                        Utilities.escribeArchivo(TAG, "Error", iox.toString());
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException iox) {
                        Utilities.escribeArchivo(TAG, "Error", iox.toString());
                    }
                }
            }


            timeDifference = getTimeDifference(null, startTime, 13); // seconds

            // After a read error, the outer loop opens a new socket only while time remains and no
            // result is set.
            if (!(timeDifference < (socketMaxTime)) || keepOn != true || processFinished) { // seconds
                keepOn = false;
            }


        } while (keepOn == true);

        if (keepOn == false) {
            if (socket != null && socket.isConnected())
                try {
                    socket.close();
                } catch (IOException e) {
                    Utilities.escribeArchivo(TAG, deviceId + ": Error: SOCKET.IOException", e.toString());
                    Utilities.waiting(1);
                }
        }
    }

    /**
     * Runs the listener on a new plain thread so doInBackground can go on to its own wait. The
     * keepAlive flag selects SocketKeepAlive; otherwise the notifications action code selects
     * SocketNotifications and any other code selects Socket. socketTimeOut is passed only on the
     * notifications path.
     */
    private void StartSocket(final String CodigoAccion, final int socketTimeOut, final int socketMaxTime, final String clienteID, final String strIP, final int strPort, final String messageId, final String deviceId, boolean keepAlive) {

        final boolean isKeepAlive = keepAlive;

        new Thread() {
            @Override
            public void run() {

                // Checked when the thread starts, so a task whose result already arrived opens no
                // socket.
                if (!processFinished) {
                    if (isKeepAlive) {
                        Utilities.escribeArchivo(TAG, "StartSocket: DATA_REMOTE_SERVICES_STARTING", "");
                        SocketKeepAlive(socketMaxTime, strIP, strPort);
                    } else {
                        if (!CodigoAccion.equals(com.galvotia.appgen3android.utilities.Enum.Services.ActionNotifications.GetCodeString())) {
                            Socket(CodigoAccion, socketMaxTime, clienteID, strIP, strPort, messageId, deviceId);
                        } else {
                            SocketNotifications(CodigoAccion, socketTimeOut, socketMaxTime, clienteID, strIP, strPort, messageId, deviceId);
                        }

                    }


                } else {
                    stopThread(this);
                }
            }
        }.start();
    }

    private synchronized void stopThread(Thread theThread) {
    }


    /**
     * Calls the SOAP method repeatedly until the reply's third '|' field is "1" or socketMaxTime
     * seconds pass, sleeping retryDelay ms between attempts. A reply of "0|12345|1" returns
     * {"0","12345","1"} after one call. Replies like "0|0|0" are retried every 3000 ms for up to
     * 30 s with the doInBackground arguments. The returned array always has at least three
     * elements.
     */
    private String[] SendCommand(int socketTimeOut, int retryDelay, int socketMaxTime, String strURL,
                                 String strNameSpace, String ActionMethodName, String ActionSoapAction, LinkedHashMap<String, Object> params) {


        long timeDifference = 0;
        Date startTime;
        String result = "0|0|0";
        String[] Msg = new String[]{"0", "0", "0"};

        startTime = new Date();

        boolean keepOn2;
        keepOn2 = true;
        do {

            sendCommandErrorCode = 0;

            // The HTTPS connection is set up with the service keystore before every attempt. If
            // setup fails, result keeps its previous value, which starts as "0|0|0", and the error
            // code becomes 500.
            if (NetUtilities.setUpHttpsConnection(GlobalMembers.URL1 + GlobalMembers.Cmp2, context.getApplicationContext(), R.raw.services_only, GlobalMembers.nameKeystoreServiceWS)) {
                result = WS(strURL, strNameSpace, ActionMethodName, ActionSoapAction, socketTimeOut, params);
            } else {
                sendCommandErrorCode = 500;
            }

            Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", deviceId + ": " + "action: " + actionId + " " + "result: " + result);

            boolean allowed = false;
            // A reply without '|' or with fewer than three fields is not accepted; Msg keeps its
            // earlier contents until the zero reset below.
            if (result != null && result.length() > 0 && result.contains("|")) {

                Msg = result.split("\\|");

                if (Msg.length >= 3) {

                    allowed = true;
                    String idCommand = Msg[2];
                    if (Msg[2].equals("1"))
                        keepOn2 = false;
                }
            }
            // Only an unaccepted reply is reset to zeros. An accepted reply whose id is not "1"
            // keeps its fields while the next attempt waits.
            if (keepOn2 == true) {
                if (allowed == false) {
                    Msg[0] = "0";
                    Msg[1] = "0";
                    Msg[2] = "0";
                }
                try { // put delay time at the end
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    Utilities.escribeArchivo(TAG, deviceId + ": Error: Timer", e.getMessage());
                }
            }


            timeDifference = getTimeDifference(null, startTime, 13); // seconds

            if (timeDifference < (socketMaxTime) && keepOn2 == true) { // seconds
                keepOn2 = true;
            } else {
                keepOn2 = false;
            }
        } while (keepOn2 == true);

        return Msg;
    }

    /**
     * Sends one SOAP request built from params and returns the reply text, or "" if an exception
     * is thrown. socketTimeOut is used for both timeouts of the request. For SendCommand only, a
     * status outside 200 to 300 sets sendCommandErrorCode to sendCommandErrorCodeId when the text
     * contains "timeout" (case-insensitive), and to -1 otherwise.
     */
    private String WS(String strUrl, String strNameSpace, String ActionMethodName, String ActionSoapAction, int socketTimeOut, LinkedHashMap<String, Object> params) {
        String strNotifications = "";
        try {

            SoapRequestObject mSoapRequestObject = new SoapRequestObject(params, ActionSoapAction, ActionMethodName, strNameSpace, strUrl, socketTimeOut, socketTimeOut);
            mSoapRequestObject.setKeyStoreId(R.raw.services_only, GlobalMembers.nameKeystoreServiceWS);
            RequestManager mRequest = new RequestManager(context, mSoapRequestObject);
            mRequest.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
                @Override
                public void onPostExecuteListener(String result, int resultCode) {
                    aux_result = result;
                    result_code = resultCode;
                    sendCommandErrorCode = resultCode;
                }
            });
            mRequest.sendRequest(1);
            // Read from the field set by the listener, so a reply from an earlier call would
            // remain here if no new callback had run.
            strNotifications = aux_result;

            if (result_code < 200 || result_code > 300) {

                if (ActionMethodName.contains("SendCommand")) {
                    if (strNotifications.toLowerCase().contains("timeout")) {
                        sendCommandErrorCode = sendCommandErrorCodeId;
                    } else {
                        sendCommandErrorCode = -1;
                    }
                }

            }
        } catch (Exception ex) {
            if (ActionMethodName.contains("SendCommand"))
                sendCommandErrorCode = -1;

            Utilities.escribeArchivo(TAG, deviceId + ": Error: WS", ex.toString());
        }


        return strNotifications;
    }


    /**
     * Runs off the UI thread and relies on onPreExecute having created dbFunctions and db. For
     * ordinary codes it returns the messageId from SendCommand, or "0" after the timeout path. For
     * the notifications code it returns the initial messageId "0".
     */
    @Override
    protected String doInBackground(String... params) {
        // strPuertoA must be numeric, or Integer.valueOf throws a NumberFormatException before any
        // work starts.
        int strPort = Integer.valueOf(GlobalMembers.strPuertoA);
        String strIP = GlobalMembers.strIPSocketGetCommand, strURL = GlobalMembers.URL1 + GlobalMembers.Cmp2,
                strNameSpace = GlobalMembers.NAMESPACE_WCF,
                sendComandMethodName = "SendCommand",
                sendComandMethodAction = "",
                getLastIncomingMessage = "GetLastIncomingMessageHistory2";

        LinkedHashMap<String, Object> myParams = new LinkedHashMap<String, Object>();

        actionId = this.actionCode;
        // actionId must parse as an int. The name is then replaced by the FunctionsNotification
        // lookup, and that name is what gets stored with the notification.
        nameCode = com.galvotia.appgen3android.utilities.Enum.Services.GetName(Integer.parseInt(actionId));
        String machineCode = actionCode;
        String actualDate = Utilities.getDateTime(deviceId, rtApp);
        FunctionsNotification functionsNotifications = new FunctionsNotification();
        nameCode = functionsNotifications.functionGetActionName(actionId, context);

        Utilities.GCMHeartBeat(context.getApplicationContext());


        // Every code except the notifications code goes through SendCommand and the socket
        // listener; the notifications code takes the polling branch below.
        if (!this.actionCode.equals(com.galvotia.appgen3android.utilities.Enum.Services.ActionNotifications.GetCodeString())) {

            broadcastIntent = new Intent("BROADCAST_ACTIONS_STATUS");

            Bundle bundle = new Bundle();
            bundle.putString(KEY_ACTIONPROCESS, DOINBACKGROUND_TAG);
            bundle.putString(KEY_ACTIONCODE, actionCode);
            broadcastIntent.putExtras(bundle);

            context.sendBroadcast(broadcastIntent);

            // For the three speed codes, the first comma field of csvParams becomes the limit; for
            // example, "120,1" gives 120.0. A non-numeric first field throws a
            // NumberFormatException.
            if ((actionCode.equals(com.galvotia.appgen3android.utilities.Enum.Services.Speed.GetCodeString())) || (actionCode.equals(com.galvotia.appgen3android.utilities.Enum.Services.SpeedUUx.GetCodeString())) || actionCode.equals(com.galvotia.appgen3android.utilities.Enum.Services.SpeedAlways.GetCodeString())) {
                // Speed
                if (csvParams != null) {
                    if (csvParams.length() > 0) {
                        speedLimit = Double.valueOf(csvParams.split(",")[0]);
                    }
                }
            }

            idCar = dbFunctions.getCurrentCarId(db);
            // dd-MM-yyyy HH:mm:ss from the device date time
            fechaRegistroNot = actualDate.substring(8, 10) + "-" + actualDate.substring(5, 7) + "-" + actualDate.substring(0, 4)
                    + " " + actualDate.substring(11, 19);
            // The date string above is cut from fixed positions of actualDate: year 0–3, month
            // 5–6, day 8–9 and time 11–18, so actualDate needs at least 19 characters.
            // onPostExecute reuses fechaRegistroNot for the FollowMe time check.
            Utilities.escribeArchivo("TESTFMBD", "Insertando en bd Notificación ", "Fecha: " + fechaRegistroNot);
            // In incognito mode no pending notification row is inserted; the final update in
            // onPostExecute is skipped as well.
            if (!GlobalMembers.ModeIncognictActived) {
                dbFunctions.insertNewNotificacion(db, Utilities.Decrypt(idCar), "0", "0", "3", "", "", "3", machineCode,
                        "0", fechaRegistroNot, fechaRegistroNot, nameCode, idCar, "");
            }
            dbFunctions.verFollowMeStatusCero(deviceId, context);
            Utilities.escribeArchivo("TESTFM", "Insertando en bd Notificación ", "Fecha: " + fechaRegistroNot);

            // The SOAP action is the namespace followed by "IService1/SendCommand".
            sendComandMethodAction = strNameSpace + "IService1/" + sendComandMethodName;

            myParams.clear();
            myParams.put("sessionKey", sessionKey);
            myParams.put("login", login);
            myParams.put("password", magicWord);
            myParams.put("deviceId", deviceId);
            myParams.put("actionCode", actionCode);
            myParams.put("csvParams", csvParams);
            myParams.put("userId", userId);
            myParams.put("applicationSourceId", applicationSourceId);
            myParams.put("deviceCSVParams", deviceCSVParams);


            Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", deviceId + ": " + "Starting action" + ": " + actionId);
            // The session key and password are masked in the log, while the other parameters are
            // written in full.
            Utilities.escribeArchivo("ACTIONS", "parameters", "sessionKey -> ****");
            Utilities.escribeArchivo("ACTIONS", "parameters", "login -> " + this.login);
            Utilities.escribeArchivo("ACTIONS", "parameters", "password -> ****");
            Utilities.escribeArchivo("ACTIONS", "parameters", "deviceId -> " + this.deviceId);
            Utilities.escribeArchivo("ACTIONS", "parameters", "actionCode -> " + this.actionCode);
            Utilities.escribeArchivo("ACTIONS", "parameters", "csvParams -> " + this.csvParams);
            Utilities.escribeArchivo("ACTIONS", "parameters", "userId -> " + this.userId);
            Utilities.escribeArchivo("ACTIONS", "parameters", "applicationSourceId -> " + this.applicationSourceId);
            Utilities.escribeArchivo("ACTIONS", "parameters", "deviceCSVParams -> " + this.deviceCSVParams);
            Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "urlService -> " + strURL);
            Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "namespace -> " + strNameSpace);
            Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "sendComandMethodName -> " + sendComandMethodName);
            Utilities.escribeArchivo("ACTIONS", "SENDCOMMAND", "sendComandMethodAction -> " + sendComandMethodAction);


            // Uses 3000 ms between attempts and a 30-second overall budget for obtaining the
            // command id.
            String[] result = SendCommand(GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_SENDCOMMAND, 3000, 30, strURL, strNameSpace, sendComandMethodName, sendComandMethodAction, myParams);

            Utilities.escribeArchivo("SENDCOMMAND", "SENDCOMMAND: ", result.toString());

            startActionTime = Utilities.getTime();

            // On a SendCommand timeout, the task publishes status "1", then holds the background
            // thread for 150 seconds and returns "0". onPostExecute then shows the
            // possible-notification text because the error code is still sendCommandErrorCodeId.
            if (sendCommandErrorCode == sendCommandErrorCodeId) {
                publishProgress(new String[]{actionCode, "1"});

                try {
                    Thread.sleep(150000);
                } catch (InterruptedException e) {
                    Utilities.escribeArchivo(TAG, deviceId + ": Error: Actions.Timer", e.toString());
                }

                String isCommandSent = "0";
                return isCommandSent;
            }

            // Index 1 of the SendCommand reply is the messageId, and it is also shared through
            // GlobalMembers.newMessageId.
            messageId = result[1].toString();
            Utilities.escribeArchivo("FollowMeTest181112", "messageId", messageId);
            Utilities.escribeArchivo("TESTFM05", "MessageId: ", messageId);

            GlobalMembers.newMessageId = messageId;
            String idCommand = result[2];


            // Only an id of "1" means the command was accepted. Any other id skips the listener,
            // so processFinished stays false and onPostExecute reports a failure or
            // possible-notification text.
            if ((result.length < 3) || idCommand.equals("1")) {

                // The dialog is updated through the main Looper because this method runs on a
                // background thread.
                if (canShowDialog) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dialogProgress.verifacateStatus(2, context.getString(R.string.waitResponse), R.raw.enviada_anim);
                        }
                    });
                }
                Utilities.escribeArchivo("TESTFMBD", "Actualizando en bd Notificación con messageId", "Fecha: " + fechaRegistroNot);
                // Attaches the new messageId to the pending notification row inserted above.
                dbFunctions.updateIdMessageNotification(db,
                        messageId);
                dbFunctions.verFollowMeStatusCero(deviceId, context);


                publishProgress(new String[]{actionCode, idCommand});

                // The listener may run for up to 300 seconds, but the wait below stops after 150.
                // A final frame arriving later sets processFinished after onPostExecute has
                // already used the defaults.
                StartSocket(actionCode, 30000, 300, accountId, strIP, strPort, messageId, deviceId, false);

                myParams.clear();
                myParams.put("sessionKey", sessionKey);
                myParams.put("login", login);
                myParams.put("password", magicWord);
                myParams.put("messageId", messageId);
                myParams.put("applicationSourceId", applicationSourceId);

                Utilities.escribeArchivo("ACTIONS", deviceId + ": " + "GETCOMMAND", "Starting");
                // Blocks until the listener sets processFinished or 150 seconds pass, polling
                // every 3 seconds.
                result = GetCommandStatus(3000, 150);


                Utilities.escribeArchivo("GETCOMMAND", deviceId + ": " + "GETCOMMAND", result.toString());

            }

        } else {
            // GetLastIncomingMessageHistory2

            sendComandMethodAction = strNameSpace + "IService1/" + getLastIncomingMessage;

            Utilities.escribeArchivo("ACTIONS", "SOCKET", deviceId + ": " + "Starting action" + ": " + actionId);

            // On this path messageId is still "0" and the action code is the notifications code,
            // so StartSocket calls SocketNotifications with a 30-second budget.
            StartSocket(actionCode, 30000, 30, accountId, strIP, strPort, messageId, deviceId, false);

            myParams.clear();
            // The history call asks for everything for this account and device, using zero for
            // both the action and message ids.
            myParams.put("accountId", accountId);
            myParams.put("deviceId", deviceId);
            myParams.put("actionId", 0);
            myParams.put("messageId", 0);

            // Polls the history method every 3000 ms for up to 30 seconds, with the result left in
            // responseNotifications.
            GetNotifications(30000, 3000, 30, strURL, strNameSpace, getLastIncomingMessage, sendComandMethodAction, myParams);

        }


        return messageId;
    }


    /**
     * Polls the notification history until a reply arrives or socketMaxTime seconds pass. A reply
     * containing '*' is rewritten for processNotifications. With deviceId "55", the reply
     * "55|a*b|c" drops its first three characters and becomes "15|55|a;b,c". A reply of exactly
     * "0|" means nothing new: responseNotifications becomes "" and polling stops.
     */
    private void GetNotifications(int socketTimeOut, int retryDelay, int socketMaxTime, String strURL,
                                  String strNameSpace, String ActionMethodName, String ActionSoapAction, LinkedHashMap<String, Object> params) {

        long timeDifference = 0;
        Date startTime;
        String result;

        startTime = new Date();

        boolean keepOn2;
        keepOn2 = true;

        do {

            result = WS(strURL, strNameSpace, ActionMethodName, ActionSoapAction, socketTimeOut, params);

            if ((result != null) && (result.length() > 0) && result.contains("*")) {
                if (!processFinished) {
                    // The substring assumes the reply starts with the device id and one separator;
                    // a shorter reply throws StringIndexOutOfBoundsException.
                    responseNotifications = "15|" + deviceId + "|" + result.substring(deviceId.length() + 1, result.length()).replace("*", ";").replace("|", ",");
                    {
                        processFinished = true;
                        keepOn2 = false;
                    }
                }
            }

            if ((result != null) && (result.length() > 0) && (result.equals("0|"))) {
                responseNotifications = "";

                processFinished = true;
                keepOn2 = false;
            }

            // The sleep is skipped once a result is stored, so the loop exits right away.
            if (processFinished != true) {

                try { // put delay time at the end
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e) {
                    Utilities.escribeArchivo(TAG, "Error: Timer", e.getMessage());
                }
            }

            timeDifference = getTimeDifference(null, startTime, 13); // seconds

            if ((timeDifference < (socketMaxTime)) && (keepOn2 == true))    // seconds
                keepOn2 = true;
            else
                keepOn2 = false;
        } while ((keepOn2 == true) && (processFinished != true));
    }


    /**
     * Returns the time from date2 to date1, with a null date1 meaning now. Format 11 gives hours,
     * 12 gives minutes, and any other value gives seconds. Integer division truncates, so 2999 ms
     * gives 2 seconds and -2999 ms gives -2.
     */
    private long getTimeDifference(Date date1, Date date2, int timeFormat) {
        if (date1 == null)
            date1 = new Date();

        long diff = date1.getTime() - date2.getTime();

        Date time = new Date(diff);

        @SuppressWarnings("unused")
        long timeDiffHours = 0, timeDiffMinuts = 0, timeDiffSeconds = 0;

        timeDiffHours = time.getTime() / 1000 / 60 / 60;

        timeDiffMinuts = time.getTime() / 1000 / 60;

        timeDiffSeconds = time.getTime() / 1000;

        if (timeFormat == 11)
            return timeDiffHours;

        if (timeFormat == 12)
            return timeDiffMinuts;

        return timeDiffSeconds;
    }

    /**
     * Runs on the UI thread with doInBackground's return value. AdjustResults turns the listener's
     * frame, or the defaults, into the slots used below.
     */
    @Override
    protected void onPostExecute(String messageId) {
        GlobalMembers.messsageIdGlobal = "";

        String[] myNotification = AdjustResults(messageId);


        for (String str : myNotification) {
            Utilities.escribeArchivo("FollowMeTest181112", "socket", str);
        }


        // actionId holds the constructor's action code and must be numeric.
        int actionCode = Integer.parseInt(actionId);

        // The notifications code only hands responseNotifications to a new DBFunctions and informs
        // the plain listener. It returns before the broadcast, dialog and database update below.
        if (actionCode == com.galvotia.appgen3android.utilities.Enum.Services.ActionNotifications.GetCode())
        {

            DBFunctions dbFunctions = new DBFunctions(context);

            dbFunctions.processNotifications(responseNotifications, context);

            if (onPostExecuteListener != null) {
                onPostExecuteListener.onPostExecuteListener(messageId);
            }
            return;
        }


        String temp_RepsonseActionText = " - ";

        // Without a final frame, the slots hold their defaults. A messageId of "0" gives the
        // network failure text, or the possible-notification text after a SendCommand timeout. A
        // real messageId finds slot 0 "0", which is not "3", so the possible-notification text is
        // shown.
        if (!processFinished) {

            if (messageId.equals("0")) {
                temp_RepsonseActionText = context.getString(R.string.global_lbl_acciondescfallared_2);

                if (sendCommandErrorCode == sendCommandErrorCodeId) {
                    temp_RepsonseActionText = context.getString(R.string.global_lbl_acciondescposiblenotif_2);
                }

            } else {

                temp_RepsonseActionText = context.getString(R.string.global_lbl_acciondescfallared_2);


                if (!myNotification[0].equals("3")) {
                    temp_RepsonseActionText = context.getString(R.string.global_lbl_acciondescposiblenotif_2);
                }
            }
        }


        Utilities.escribeArchivo("TESTFM", "Result: ", myNotification[0]);


        // Status "2" picks a wait text specific to speed or parking codes and a generic one for
        // other codes, and clears the FollowMe running flag.
        if (myNotification[0].equals("2")) { // Timeout
            temp_RepsonseActionText = (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Speed.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.SpeedUUx.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.SpeedAlways.GetCodeString())) ?
                    context.getString(R.string.actionResultWaitSpeed) :
                    (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Parking.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.ParkingUUx.GetCodeString())) ?
                            context.getString(R.string.actionResultWaitParking) :
                            context.getString(R.string.actionResultWait);
            GlobalMembers.onFollowMeRun = false;
        } else if (myNotification[0].equals("3")) { // Fail (Not transmited)
            temp_RepsonseActionText = context.getString(R.string.global_lbl_acciondescfallared_2);
            Utilities.escribeArchivo("ActionTask - OnPostExecute 3", "", "");
            GlobalMembers.onFollowMeRun = false;
        } else if (myNotification[0].equals("15")) { // EXECUTED

            if (actionCode == com.galvotia.appgen3android.utilities.Enum.Services.Parking.GetCode() || actionCode == com.galvotia.appgen3android.utilities.Enum.Services.ParkingUUx.GetCode()) { // Parking
                temp_RepsonseActionText = context.getString(R.string.action_parkingrequested);
            } else if (actionCode == com.galvotia.appgen3android.utilities.Enum.Services.Speed.GetCode() || actionCode == com.galvotia.appgen3android.utilities.Enum.Services.SpeedUUx.GetCode() || actionCode == com.galvotia.appgen3android.utilities.Enum.Services.SpeedAlways.GetCode()) {
                // Speed
                if (velocityAlertNoActive) {
                    velocityAlertNoActive = false;
                    myNotification[0] = DISABLE_SPEED_CODE;
                    temp_RepsonseActionText = context.getString(R.string.action_speedrequested_off) + "-La alerta fue desactivada con éxito.";

                } else {
                    temp_RepsonseActionText = context.getString(R.string.action_speedrequested) + "-La alerta fue activada con éxito.";

                }
            } else if (actionCode == com.galvotia.appgen3android.utilities.Enum.Services.valet.GetCode()) {
                temp_RepsonseActionText = context.getString(R.string.global_lbl_accionalertavalet_1) + " " + context.getString(R.string.global_lbl_accionstatusactivada_1) + "-" + context.getString(R.string.global_lbl_acciondescesperealertavalet_1);
            } else if (actionCode == com.galvotia.appgen3android.utilities.Enum.Services.FollowMe.GetCode()) {

                // Slot 8 must be numeric or parsing throws. Slot 13 holds the event date from the
                // socket frame, which is compared with the time the notification was registered.
                int ParkingStatus = Integer.valueOf(myNotification[8]);

                String date = myNotification[13];

                long timediff = Utilities.diffMinutesToActualTime(fechaRegistroNot, date, context, deviceId);


                Utilities.escribeArchivo("TESTFM", "Resultado 15 pero la diferencia en minutos no entra dentro del rango. dif", timediff + "");

                // The follow-me process starts only when the event is within 16 minutes either
                // side of registration. For example, a difference of 20 minutes shows the failure
                // text and animation instead.
                if (timediff <= 16 && timediff >= -16) {
                    GlobalMembers.onFollowMeRun = true;
                    Utilities.escribeArchivo(TAG, "FOLLOWME", "Latitud:" + myNotification[6] + ", Longitude: " + myNotification[5]);
                    Utilities.escribeArchivo("TESTFM", "ActionsTask-onPostExecute", "PA RAW: " + date);

                    for (String str : myNotification) {
                        Utilities.escribeArchivo(TAG, "PMMFollowMePA result:", str);
                    }

                    // Without an Activity no follow-me process starts, although onFollowMeRun has
                    // already been set to true.
                    if (activity != null) {

                        new FollowMeManager(deviceId, dbFunctions, db, activity, context)
                                .newFollowMeProcess(deviceId, myNotification[6], myNotification[5], date, ParkingStatus, messageId, fechaRegistroNot);


                    }
                } else {
                    temp_RepsonseActionText = context.getString(R.string.global_lbl_acciondescfallared_2);
                    currentRaw = R.raw.falla_anim;
                    GlobalMembers.onFollowMeRun = false;
                }
            } else if (actionCode == com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCode()) {
                // FindMe reports its coordinates through the result listener and changes no bubble
                // text.
                findMeFunction(myNotification);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.DoorsLock.GetCodeString())) {
                // For door, horn and light codes, the bubble text joins the action label and the
                // OK message with '-'.
                temp_RepsonseActionText = context.getResources().getString(R.string.global_lbl_accioncerrarpuertas_1) + "-" + context.getString(R.string.mess_action_ok);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.DoorsUnlock.GetCodeString())) {
                temp_RepsonseActionText = context.getResources().getString(R.string.global_lbl_accionabrirpuertas_1) + "-" + context.getString(R.string.mess_action_ok);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Horn.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.HornsF1.GetCodeString())) {
                temp_RepsonseActionText = context.getResources().getString(R.string.global_lbl_accionalertabocina_1) + "-" + context.getString(R.string.mess_action_ok);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.HornLigths.GetCodeString())) {
                temp_RepsonseActionText = context.getResources().getString(R.string.global_lbl_accionlucesybocina_1) + "-" + context.getString(R.string.mess_action_ok);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Ligths.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Lights.GetCodeString())) {
                temp_RepsonseActionText = context.getResources().getString(R.string.global_lbl_accionluces_1) + "-" + context.getString(R.string.mess_action_ok);
            }


        } else if (myNotification[0].equals("16")) { // RESTRICTIONS
            // Status "16" defaults to the vehicle-in-motion reason; horn and light codes use the
            // ignition-on reason instead.
            temp_RepsonseActionText = "No disponible" + "-" + context.getString(R.string.global_lbl_acciondescvehiculomovimiento_1);

            if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.HornLigths.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Lights.GetCodeString())) {
                temp_RepsonseActionText = "No disponible" + "-" + context.getString(R.string.global_lbl_acciondescvehiculoencendido_1);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Horn.GetCodeString()) || actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.HornsF1.GetCodeString())) {
                temp_RepsonseActionText = "No disponible" + "-" + context.getString(R.string.global_lbl_acciondescvehiculoencendido_1);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.DoorsLock.GetCodeString())) {
                temp_RepsonseActionText = "No disponible" + "-" + context.getString(R.string.global_lbl_acciondescvehiculomovimiento_1);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.DoorsUnlock.GetCodeString())) {
                temp_RepsonseActionText = "No disponible" + "-" + context.getString(R.string.global_lbl_acciondescvehiculomovimiento_1);
            } else if (actionId.equals(com.galvotia.appgen3android.utilities.Enum.Services.Disarm.GetCodeString())) {
                temp_RepsonseActionText = "No disponible" + "-" + context.getString(R.string.global_lbl_acciondescvehiculomovimiento_1);
            }

            GlobalMembers.onFollowMeRun = false;
        }

        // The final broadcast carries the bubble text with the action code, the open-notifications
        // flag and the device type, so receivers can update their UI.
        broadcastIntent = new Intent("BROADCAST_ACTIONS_STATUS");

        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTIONPROCESS, ONPOSTEXECUTE_TAG);
        bundle.putString(KEY_ACTIONCODE, this.actionCode);
        bundle.putString(ActionsTask.KEY_NEED_NOTIFICATION, needOpenNotificationsActivity);
        bundle.putString(ActionsTask.KEY_DEVICE_TYPE_ID, GalvoTiaApplication.getDeviceTypeId());
        bundle.putString(KEY_BUBBLE_MESSAGE, temp_RepsonseActionText);
        broadcastIntent.putExtras(bundle);

        context.sendBroadcast(broadcastIntent);


        String latitude;
        String longitude;

        // The coordinates fall back to "0" when either slot is empty. The defaults have slot 5 "",
        // so an action without a final frame stores "0","0".
        if (myNotification.length > 0 && myNotification[5] != null && !myNotification[5].isEmpty()
                && myNotification[6] != null && !myNotification[6].isEmpty()) {
            latitude = myNotification[6];
            longitude = myNotification[5];
        } else {
            latitude = "0";
            longitude = "0";
        }

        if (processFinished) {
            myNotification[0].equals("3");
        }
        Integer.valueOf(myNotification[8].toString());

        String actualdate = Utilities.getDateTime(deviceId, rtApp);


        // UpdateActionStatus

        if (messageId.equals("0")) {
            // A messageId of "0" means no command was accepted, and this is recorded as error 500.
            sendCommandErrorCode = 500;
        }

        Utilities.escribeArchivo("TESTFMBD", "Guardo en BD con status 0", "messageId: " + messageId);

        if (!GlobalMembers.ModeIncognictActived) {
            // Completes the notification row for this messageId. It stores the status from slot 0,
            // which may be DISABLE_SPEED_CODE, the chosen coordinates, and the current device time
            // for both date fields.
            dbFunctions.updateIdMessageNotificationFinish(db,
                    "0",
                    messageId,
                    "0", myNotification[0], latitude,
                    longitude,
                    "1",
                    actionId,
                    "0",
                    actualdate,
                    actualdate,
                    nameCode,
                    idCar);
        }
        dbFunctions.verFollowMeStatusCero(deviceId, context);
        // Closes the connection opened in onPreExecute; no database work in this task may follow
        // this line.
        dbFunctions.closeDB(db);

        GlobalMembers.notificaciones++;

        Utilities.GCMHeartBeat(context.getApplicationContext());

        endTime = System.nanoTime();

        System.out.println("Action: " + this.actionCode + " Result: " + temp_RepsonseActionText);

        // The dialog's final state uses the same text as the broadcast and the animation chosen by
        // the listener or the FollowMe check.
        if (dialogProgress != null) {
            dialogProgress.setIssucces(true);
            if (canShowDialog) {
                dialogProgress.verifacateStatus(3, temp_RepsonseActionText, currentRaw);
            }
        }
    }


    /**
     * Runs on the UI thread before doInBackground. The context must be a FragmentActivity for the
     * cast, or a ClassCastException is thrown. Creating dbFunctions and db here is what lets
     * doInBackground use them.
     */
    @Override
    protected void onPreExecute() {
        dbFunctions = new DBFunctions(context);
        db = dbFunctions.getInstanceDB();
        final FragmentManager fm = ((FragmentActivity) context)
                .getSupportFragmentManager();

        // The two notification codes run without a progress dialog; every other code shows one.
        if (!(actionCode.contentEquals(com.galvotia.appgen3android.utilities.Enum.Services.ActionNotifications.GetCodeString()) || actionCode.contentEquals(com.galvotia.appgen3android.utilities.Enum.Services.ActionNotificationsLateral.GetCodeString()))) {
            canShowDialog = true;
        }

        if (canShowDialog) {
            dialogProgress = DialogSpinnerFragment.newInstance(context);
            dialogProgress.show(fm, DIALOG_ACTION_TASK);
        }


        startTime = System.nanoTime();
        broadcastIntent = new Intent("BROADCAST_ACTIONS_STATUS");
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTIONPROCESS, ONPREEXECUTE_TAG);
        bundle.putString(KEY_ACTIONCODE, actionCode);
        broadcastIntent.putExtras(bundle);

        context.sendBroadcast(broadcastIntent);


        broadcastIntent = new Intent("BROADCAST_ACTIONS_STATUS");


    }

    /**
     * values[0] is an action code and values[1] a status. The broadcast goes out only when
     * Enum.Services.GetValue recognises the code. It carries this task's actionCode field rather
     * than values[0].
     */
    @Override
    protected void onProgressUpdate(String... values) {
        String codigoAccion = values[0];
        String status = values[1];
        if (codigoAccion.equals(com.galvotia.appgen3android.utilities.Enum.Services.HornLigths.GetCodeString())
                || codigoAccion.equals(com.galvotia.appgen3android.utilities.Enum.Services.DoorsLock.GetCodeString())
                || codigoAccion.equals(com.galvotia.appgen3android.utilities.Enum.Services.DoorsUnlock.GetCodeString())) {
            if (status.equals("2")) {

            }
        }
        if (com.galvotia.appgen3android.utilities.Enum.Services.GetValue(Integer.parseInt(codigoAccion)) == null) {
            return;
        } else {
            palomaTime = System.nanoTime();
            broadcastIntent = new Intent("BROADCAST_ACTIONS_STATUS");
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ACTIONPROCESS, ONPROGRESSUPDATE_TAG);
            bundle.putString(KEY_ACTIONCODE, actionCode);
            broadcastIntent.putExtras(bundle);
            context.sendBroadcast(broadcastIntent);
            return;
        }
    }

    /**
     * Builds an ActionResultVO from slots 5, 6, 8 and 13 and hands it to the result listener.
     * deviceId must be an integer, and the coordinate slots must parse as floats, which holds when
     * a status-15 frame supplied them.
     */
    private void findMeFunction(String[] MyNotification) {

        ActionResultVO result = new ActionResultVO(this.context, Integer.parseInt(deviceId));
        result.setLatitude(Float.parseFloat(MyNotification[5]));
        result.setLongitude(Float.parseFloat(MyNotification[6]));
        result.setGpsStatus(Integer.parseInt(MyNotification[8]));
        result.setEventDateTime(MyNotification[13]);

        if (onPostExecuteListenerResult != null) {
            onPostExecuteListenerResult.onPostExecuteListenerResult(result);
        }
    }


    /**
     * Invoked only in the notifications branch of onPostExecute, receiving the messageId string.
     */
    public static interface OnPostExecuteListener {
        public void onPostExecuteListener(String result);
    }

    public static interface OnPostExecuteListenerArray {
        public void onPostExecuteListenerArray(String[] result);
    }

    /**
     * Invoked from findMeFunction when a FindMe action ends with status "15".
     */
    public static interface OnPostExecuteListenerResult {
        public void onPostExecuteListenerResult(ActionResultVO result);
    }

    /**
     * Must be set before the task completes, because onPostExecute reads the field when it runs.
     */
    public void setOnPostExecuteActionTask(OnPostExecuteListener onPostExecuteListener) {
        this.onPostExecuteListener = onPostExecuteListener;
    }

    public void setOnPostExecuteActionTaskArray(OnPostExecuteListenerArray onPostExecuteListenerArray) {
        this.onPostExecuteListenerArray = onPostExecuteListenerArray;
    }

    public void setOnPostExecuteActionTaskResult(OnPostExecuteListenerResult onPostExecuteListenerResult) {
        this.onPostExecuteListenerResult = onPostExecuteListenerResult;
    }

}
