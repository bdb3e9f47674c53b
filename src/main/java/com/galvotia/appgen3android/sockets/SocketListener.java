/*
 * Keeps one static TCP connection to the push server and turns each line it receives into app
 * state and UI updates. StartSocketListener stores the context, connects with read and connect
 * timeouts, sets GlobalMembers.isSockeActived and then calls SocketListenerConected, which sends
 * the encrypted token and blocks in a read loop on the same thread. Each chunk read is split into
 * lines. Each line is decrypted, changed to semicolon-separated fields and handed to all nine
 * private handlers, and each handler acts only on its own type code in field 0. Most failures
 * close the socket through SocketListenerCloses and call SocketListenerRestart, which reconnects
 * from a new thread after 100 ms using the stored context; the paths after the read loop check
 * isSockeActived before reconnecting.
 */
package com.galvotia.appgen3android.sockets;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.google.android.gms.maps.model.LatLng;
import com.galvotia.appgen3android.AsyncTask.taskset.ActionsProcess;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointFase2VO;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Every member is static, so the socket, streams and context are shared by the reading thread, the
 * restart threads and any caller of the public methods.
 */
public class SocketListener {

    private final static String TAG = "SocketListener";
    /**
     * Current connection: StartSocketListener replaces it, SocketListenerCloses sets it to null,
     * and the read loop tests it on every pass, so a null here ends the loop through an exception.
     */
    public static Socket socket;
    /**
     * Both endpoint values are read once, when the class is initialized, so later changes to the
     * GlobalMembers strings do not reach reconnects; a non-numeric port string makes that
     * initialization throw.
     */
    private static String serverIP = GlobalMembers.strIPSocketGetCommand;
    private static int serverPort = Integer.valueOf(GlobalMembers.strPuertoA);

    /**
     * Input stream of the current socket, reassigned after each handshake; if getInputStream
     * fails, the stream of the earlier socket stays in place.
     */
    private static InputStream stdIn;
    /**
     * Writer used only to send the token right after connecting.
     */
    private static BufferedWriter out;
    /**
     * Holds the lines of the chunk being processed and is overwritten on each read.
     */
    private static String[] arraySocket = null;
    /**
     * Context used by SocketListenerRestart; while it is null a restart does nothing, so no
     * reconnect can happen before the first StartSocketListener call.
     */
    private static Context maContext = null;

    /**
     * Clears the active flag and the socket only when an open socket was found. The flag is
     * cleared before the close, so the read loop the close ends does not reconnect. If close
     * throws, the socket keeps its old value.
     */
    public static void SocketListenerCloses() {
        try {
            if (socket != null && !socket.isClosed()) {
                GlobalMembers.isSockeActived = false;
                socket.close();
                Utilities.escribeArchivo("SocketListener", "OK: SocketClose", "CLOSE OK");
                socket = null;
            }
        } catch (IOException e) {
            // A failed close is only logged, and because the flag was already cleared, the checks
            // after the read loop will not reconnect.
            Utilities.escribeArchivo("SocketListener", "Error: SocketClose", e.getMessage());
        }
    }

    /**
     * Static synchronized, so one thread at a time runs the handshake and read loop, and a restart
     * thread calling in waits until the current loop returns. StartSocketListener and
     * SocketListenerCloses are not synchronized and can close the socket under a running loop.
     */
    public static synchronized void SocketListenerConected(Context mAct) {
        try {
            // Without an open socket it returns with no close and no restart, so
            // StartSocketListener must have connected first.
            if(socket == null || (socket != null && socket.isClosed()))
            {
                return;
            }
            if (mAct == null) {
                return;
            }
            // The token is the current user's stored AppPush value, decrypted; the database is
            // closed again before any network I/O starts.
            DBFunctions dbfuntions = new DBFunctions(mAct);
            SQLiteDatabase dbRead = dbfuntions.getInstanceDB();
            String token = Utilities.Decrypt(dbfuntions.getUser(dbRead ,dbfuntions.getCurrentUser(dbRead)).getAppPush());
            dbfuntions.closeDB(dbRead);
            // An empty token or a cleared flag closes the connection and stops without a restart,
            // leaving the listener idle until StartSocketListener is called again.
            if(token == null || token.length() == 0 || !GlobalMembers.isSockeActived)
            {
                SocketListenerCloses();
                return;
            }

            // Checked again because another thread may have closed or replaced the socket while
            // the database was read; in that case a reconnect is scheduled.
            if(socket == null || (socket != null && socket.isClosed())){
                SocketListenerCloses();
                SocketListenerRestart();
                return;
            }
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            // The handshake is the encrypted text AC: followed by the token; the flush is needed
            // because the BufferedWriter would otherwise hold the bytes and the server would
            // receive nothing.
            out.write(Utilities.Crypt("AC:" + token)); // send the token
            out.flush();

            // One read returns at most 8192 bytes, so a longer burst arrives over several passes,
            // and each pass is split into lines on its own.
            byte[] buffer = new byte[8192];

            try {
                stdIn = socket.getInputStream();
            } catch (Exception e) {
                // keep the previously opened stream
            }

            // If SocketListenerCloses has set socket to null, this test throws outside the inner
            // try, so control goes to the outer catch instead of the reconnect check after the
            // loop.
            while (!socket.isClosed()) {
                try {
                    if ( socket != null
                            && socket.isConnected() && stdIn != null) {

                        String msg = "";

                        // read blocks until data arrives or SOCKET_READ_TIMEOUT passes. A timeout
                        // throws, and end of stream returns -1, which makes the write below throw.
                        // Either way the catch breaks out of the loop, so a silent server ends the
                        // connection and the check after the loop reconnects.
                        try {
                            //Read from server
                            int bytes = stdIn.read(buffer);

                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            os.write(buffer, 0, bytes);

                            msg = os.toString("UTF-8");
                        } catch (Exception e) {
                            Utilities.escribeArchivo("SocketListener", "Error: SocketListenerinputStream", e.getMessage());
                            break;
                        }

                        try {

                            arraySocket = null;
                            // Splits on LF or CRLF; for example the text A, CRLF, B, LF gives the
                            // two elements A and B, because split drops trailing empty strings.
                            arraySocket = msg.split("\\r?\\n");

                            final int length = arraySocket.length;

                            for (int i = 0; i < length; i++) {
                                String newString = new String();
                                // Each line is decrypted on its own, so the server must send one
                                // encrypted record per line. Then the PI: prefix is removed and
                                // commas become semicolons, so PI:3018,7,9,1 becomes 3018;7;9;1,
                                // the form every handler receives.
                                String decrypted = Utilities.Decrypt(arraySocket[i]);
                                newString = decrypted.replace("PI:", "").replace(",", ";");

                                // Every line goes to all nine handlers, each inside its own try,
                                // so one handler's exception is logged and the rest still run;
                                // each handler ignores lines whose field 0 is not its type code.
                                try {
                                    socketUpdateDeviceGmtValue(newString);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: socketUpdateDeviceGmtValue", x.getMessage());
                                }
                                try{
                                    showOrHidePeakAndPlate(newString);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: showOrHidePeakAndPlate", x.getMessage());
                                }
                                try {
                                    tracking320(newString);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: tracking320", x.getMessage());
                                }
                                try {
                                    tracking318(newString);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: tracking318", x.getMessage());
                                }
                                try{
                                    tracking319(newString);
                                }catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: tracking319", x.getMessage());
                                }

                                try {
                                    showPidsDevice(newString, mAct);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: showPidsDevice", x.getMessage());
                                }

                                try {
                                    showSwitchStatus(newString);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: showSwitchStatus", x.getMessage());
                                }

                                try {
                                    showAlertDialogAccidentTown(newString, mAct);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: showAlertDialogAccidentTown", x.getMessage());
                                }

                                try {
                                    checkFindmeSocket(newString);
                                } catch (Exception x) {
                                    Utilities.escribeArchivo("SocketListener", "Error: checkFindmeSocket", x.getMessage());
                                }

                                System.out.println("SOCKET: " + newString);


                            }
                        } catch (Exception e) {
                            // An exception outside the handler tries, for example from Decrypt or
                            // from replace on a null result, skips the rest of this chunk's lines
                            // but keeps the connection.
                            Utilities.escribeArchivo("SocketListener", "Error: SocketListenerFor", e.getMessage());
                        }
                        buffer = new byte[8192];
                    }
                }catch(Exception e)
                {
                    Utilities.escribeArchivo("SocketListener", "Error: SocketListenerWhileAndFor", e.getMessage());
                    // Any other error in the pass closes the socket and schedules a restart here.
                    // When the close succeeds it clears the flag and nulls the socket, so the next
                    // while test throws into the outer catch, which then does not restart a second
                    // time.
                    SocketListenerCloses();
                    SocketListenerRestart();
                }
            }

            // Reached when a read error broke the loop; the flag separates a close requested
            // through SocketListenerCloses, which clears it, from a lost connection, which is
            // retried.
            if(GlobalMembers.isSockeActived)
            {
                SocketListenerCloses();
                SocketListenerRestart();
                Utilities.escribeArchivo("SocketListener", "SocketListenerWhileAndFor", "Try To reconnect after break while");
            }
        } catch (Exception e) {
            Utilities.escribeArchivo("SocketListener", "Error: SocketListeneronWhile", e.getMessage());
            try {
                // Reconnecting is skipped once SocketListenerCloses cleared the flag (its close
                // can end the loop here too) and while LoginActivity is running. If that check
                // itself fails, the listener reconnects anyway.
                if(GlobalMembers.isSockeActived && !Utilities.isActivityRunning(mAct, LoginActivity.class))
                {
                    SocketListenerCloses();
                    SocketListenerRestart();
                }
            } catch (Exception ex) {
                Utilities.escribeArchivo("SocketListener", "Error: SocketrestarAfter", ex.getMessage());
                SocketListenerCloses();
                SocketListenerRestart();
            }
        }
    }

    static void SocketListenerRestart() { // restarts the listener on a new thread after a short pause
        // The restart runs on a new thread, so the caller, which may be the read loop itself, can
        // return instead of recursing; the new thread then waits on the synchronized
        // SocketListenerConected until the old loop has ended.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // This 100 ms pause, plus up to SOCKET_TIMEOUT for a failing connect, is the
                    // whole delay between attempts; each failed attempt schedules the next one, so
                    // retries continue without limit.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupted pause is only logged, and the reconnect still happens.
                    Utilities.escribeArchivo("SocketListener", "Error: SocketListenerRestart.InterruptedException", e.getMessage());
                }
                try{
                    if (maContext != null) {
                        StartSocketListener(maContext);
                    }

                }catch (Exception e)
                {
                    Utilities.escribeArchivo("SocketListener", "Error: SocketListenerRestart", e.getMessage());
                }
            }
        };
        thread.start();
    }

    /**
     * Blocks the calling thread for the life of the connection, because SocketListenerConected
     * runs its read loop before returning.
     */
    public static void StartSocketListener(Context context) {
        try {
            // Closing an existing socket here also ends a read loop that another thread may be
            // running on it.
            if (socket != null) {
                if (!socket.isClosed()) {
                    socket.close();
                }
                socket = null;
            }


            // maContext is stored before connecting, so the restart thread can retry even when
            // the very first connect fails.
            maContext = context;

            socket = new Socket();

            InetSocketAddress socketAddress = new InetSocketAddress(serverIP, serverPort);
            // bind(null) lets the system choose the local address and an ephemeral port.
            socket.bind(null);
            // With a read timeout, a quiet connection makes read throw after SOCKET_READ_TIMEOUT
            // ms, which ends the read loop and leads to a reconnect while the flag is set.
            socket.setSoTimeout(GlobalMembers.SOCKET_READ_TIMEOUT);
            socket.connect(socketAddress, GlobalMembers.SOCKET_TIMEOUT);

            // After a connect that did not throw, the socket is open, so the flag is set here; the
            // read loop later relies on it to decide whether to reconnect.
            if (!socket.isClosed()) {
                GlobalMembers.isSockeActived = true;
            } else {
                GlobalMembers.isSockeActived = false;
            }

            SocketListenerConected(context);

        } catch (Exception e) {
            // Any failure, including an unreachable server or a connect timeout, leads to another
            // attempt through SocketListenerRestart.
            SocketListenerCloses();
            SocketListenerRestart();
        }
    }

    /**
     * Handles type 1005: when field 3 is 1 and MapActivity is running, the whole
     * whitespace-stripped line in its semicolon form is stored in ActionsProcess.FINDME_SOCKET on
     * the UI thread; otherwise the event is dropped. A 1005 line with fewer than four fields
     * throws when field 3 is read.
     */
    private static void checkFindmeSocket(String newString) {
        final String s = newString.replaceAll("\\s+", "");
        newString = s.replace(";", ",");
        final String[] mDatos = newString.split(",");
        // contains rather than equals, so any field 0 holding the digits 1005, such as 11005, also
        // matches.
        if (mDatos[0].contains("1005")) { //Socket to FindmeActivation
            if(mDatos[3].equals("1")) {
                System.out.println("SOCKET FINDME: " + newString);
                if(Utilities.isActivityRunning(MapActivity.mainContext, MapActivity.class)){
                    try {
                        MapActivity.StaticAct.runOnUiThread(new Runnable() {
                            public void run() {
                                ActionsProcess.FINDME_SOCKET = s;
                            }
                        });
                    }catch (Exception e){}
                }

            }
        }
    }


    /**
     * Handles types 1014 and 1016, which must carry at least ten fields; a shorter line of those
     * types throws while its fields are read, and the caller logs it. The type together with field
     * 3 selects the call to MainActivity.showAlertDialogAccidentTown, which is posted through
     * MapActivity's UI thread with the read loop's context.
     */
    private static void showAlertDialogAccidentTown(String newString, final Context context) {
        final String sss = newString.replaceAll("\\s+", "");
        final String ss = sss.replace(";", ",");
        final String[] dat = ss.split(",");
        String sDatos = dat[0];

        if ((sDatos.contains("1014") || sDatos.contains("1016")) && dat.length > 1 ) {

            final String TYPE = dat[0];
            final String DeviceId = dat[1];
            final String LONGITUDE = dat[2];
            final String GPS_LOCATION_FLAG = dat[3];
            final String LATITUDE = dat[4];
            final String DIRECTION = dat[5];
            final String REPORTPID_FLAG = dat[6];
            final String SPEED = dat[7];
            final String DATE_AND_TIME = dat[8];
            final String ALTITUDE = dat[9];

            System.out.println("traking 1014-1016: " + sDatos);

            if(sDatos.contains("1014") || sDatos.contains("1016")) {


                // Only two exact pairs act: 1014 with field 3 equal to 68 passes true, and 1016
                // with 223 passes false; every other pair does nothing.
                if(TYPE.equals("1014") && GPS_LOCATION_FLAG.equals("68"))
                {

                    // Errors inside the dialog call are swallowed on the UI thread; a null
                    // MapActivity.StaticAct throws here instead, and the caller logs it.
                    MapActivity.StaticAct.runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                MainActivity.showAlertDialogAccidentTown(true, context, DeviceId);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                else if(TYPE.equals("1016") && GPS_LOCATION_FLAG.equals("223"))
                {

                    MapActivity.StaticAct.runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                MainActivity.showAlertDialogAccidentTown(false, context,DeviceId);
                            } catch (Exception e) {

                            }
                        }
                    });

                }

            }
        }
    }

    /**
     * Handles type 3016: field 1 is the car, and fields 3 and 4 give the plate time window. The row
     * is stored under that car; the indicator changes only when it is the current car. The DB is
     * closed in finally on every path.
     */
    private static void showOrHidePeakAndPlate(String newString){
        // Without MapActivity.mainContext nothing happens, so the plate window is not even stored.
        if(MapActivity.mainContext != null){
            final String sss = newString.replaceAll("\\s+", "");
            final String[] data = sss.split(";");
            if(data != null && data.length > 0){
                final String TYPE = data[0];
                if(TYPE != null && !TYPE.isEmpty()){
                    if(TYPE.equals("3016")) {
                        boolean show = false;
                        DBFunctions dbFunctions = null;
                        SQLiteDatabase dbRead = null;
                        try {
                            dbFunctions = new DBFunctions(MapActivity.mainContext);
                            dbRead = dbFunctions.getInstanceDB();
                            final String deviceId = data[1];
                            final String email = dbFunctions.getCurrentUser(dbRead);
                            // The selected car is the entry of the user's car list at the current
                            // menu position; a position outside the list throws and is logged
                            // below.
                            final String carId = dbFunctions.getCarsId(dbRead, email).get(dbFunctions.getCurrentMenuPosition(dbRead ,email));
                            // Field 3 is a timestamp parsed as a long and converted before
                            // storage, while field 4 is stored as received.
                            final String timeIssue = Utilities.getDateFromTimeStamp(Long.parseLong(data[3]));
                            final String timeLoss = data[4];

                            dbFunctions.insertOrUpdatePlate(dbRead, email, Utilities.Crypt(deviceId), timeIssue, timeLoss);

                            final boolean currentCar = deviceId.contentEquals(Utilities.Decrypt(carId));
                            // show needs both the current car and a true isDateBetweenPlate result
                            // for the window just stored.
                            show = currentCar && Utilities.isDateBetweenPlate(timeIssue, timeLoss);
                            // The result reaches MainActivity.showHidePeak on its UI thread only
                            // when MainActivity is running and StaticAct is set.
                            if(currentCar && Utilities.isActivityRunning(MapActivity.mainContext, MainActivity.class)){
                                if(MainActivity.StaticAct!= null){
                                    final boolean finalCanShow = show;
                                    MainActivity.StaticAct.runOnUiThread(new Runnable(){
                                        public void run(){
                                            MainActivity.showHidePeak(finalCanShow);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e ) {
                            Utilities.escribeArchivo("SocketListener", "Error: showOrHidePeakAndPlate", e.getMessage());
                        } finally {
                            if(dbFunctions != null) {
                                dbFunctions.closeDB(dbRead);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles type 3023: the whole line, still in semicolon form, is passed along with the
     * decrypted current car id. With MainActivity running, it goes to GetStringSoket on the UI
     * thread; otherwise fillMilsSoket runs directly on the reader thread. Errors on both paths are
     * swallowed.
     */
    private static void showPidsDevice(final String newString, final Context context) {
        final String ss = newString.replaceAll("\\s+", "");
        final String[] dat = ss.replace(";", ",").split(",");

        String sDatos = dat[0];

        if (sDatos.contains("3023")) {
            System.out.println("traking 3023: " + newString);
            if(Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class))
            {
                MapActivity.StaticAct.runOnUiThread(new Runnable() {
                    public void run() {
                        try {

                            DBFunctions dbFunctions = new DBFunctions(MapActivity.mainContext);
                            String carMac = Utilities.Decrypt(dbFunctions.getCurrentCarId(dbFunctions.getInstanceDB()));
                            MainActivity.GetStringSoket(newString, carMac);

                        } catch (Exception e) {

                        }
                    }
                });
            }
            else
            {
                try {
                    DBFunctions dbFunctions = new DBFunctions(context);
                    String carMac = Utilities.Decrypt(dbFunctions.getCurrentCarId(dbFunctions.getInstanceDB()));
                    MainActivity.fillMilsSoket(newString,carMac);
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Handles type 3024: field 2 equal to 1 sets isMENSUELAREPORTSWITCH and passes 1 to
     * changeSwhitchMensualReport, and any other value passes 0. Field 2 is read before the type is
     * checked, so every line with exactly two fields throws here, and the caller logs it.
     */
    private static void showSwitchStatus(String newString) {
        final String sss = newString.replaceAll("\\s+", "");
        newString = sss.replace(";", ",");
        final String[] dat = newString.split(",");

        String sDatos = dat[0];
        if(dat.length > 1){

            final String REPORTPID_FLAG = dat[2];

            if (sDatos.contains("3024")) {
                System.out.println("traking 3024: " + sDatos);
                if (Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class)) {

                    MapActivity.StaticAct.runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                if (REPORTPID_FLAG.equals("1")) {
                                    GlobalMembers.isMENSUELAREPORTSWITCH = true;
                                    MenuActivity.changeSwhitchMensualReport("1");

                                } else {
                                    GlobalMembers.isMENSUELAREPORTSWITCH = false;
                                    MenuActivity.changeSwhitchMensualReport("0");
                                }

                            } catch (Exception e) {

                            }
                        }
                    });
                }

                // Both updates can run for one line: one through MapActivity's UI thread when
                // MainActivity is running, and one through MenuActivity when its settings are
                // open, each writing the same value.
                if (Utilities.isActivityRunning(MapActivity.mainContext, MenuActivity.class)) {
                    if(MenuActivity.mActivity != null) {
                        if (MenuActivity.isInSettings) {
                            MenuActivity.mActivity.runOnUiThread(new Runnable() {

                                public void run() {

                                    try {
                                        if (REPORTPID_FLAG.equals("1")) {
                                            GlobalMembers.isMENSUELAREPORTSWITCH = true;
                                            MenuActivity.changeSwhitchMensualReport("1");
                                        } else {
                                            GlobalMembers.isMENSUELAREPORTSWITCH = false;
                                            MenuActivity.changeSwhitchMensualReport("0");
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }

            }
        }
    }


    /**
     * Handles type 3011: field 1 names a car, or 0 for all of the user's cars, and field 3 is the
     * id of the new GMT entry. Each affected car's notifications are shifted from its old GMT
     * value to the new one before the car's GMT id is stored, and then the settings screen is
     * given the new entry's position.
     */
    private static void socketUpdateDeviceGmtValue(String newString) {
        if(MapActivity.mainContext != null) {
            final String sss = newString.replaceAll("\\s+", "");
            final String[] data = sss.split(";");
            if(data != null && data.length > 1){
                final String TYPE = data[0];
                if(TYPE != null && !TYPE.isEmpty()){
                    if (TYPE.equals("3011")) {
                        final String socketDeviceId = data[1];
                        final String gmtId = data[3];
                        DBFunctions dbFunctions = null;
                        SQLiteDatabase dbRead = null;
                        try {
                            dbFunctions = new DBFunctions(MapActivity.mainContext);
                            dbRead = dbFunctions.getInstanceDB();
                            final String email = dbFunctions.getCurrentUser(dbRead);
                            final List<GMTModel> gmtRegister = dbFunctions.getAllGmt(dbRead);
                            final List<String> carList = dbFunctions.getCarsId(dbRead, email);
                            final String carId = carList.get(dbFunctions.getCurrentMenuPosition(dbRead ,email));
                            // Each car's old GMT value must be read before updateGmtCar or
                            // updateAllGmtCar runs, because those calls replace what
                            // getGmtCurrentCar returns.
                            final String newGmtValue = dbFunctions.getGmtValue(dbRead, gmtId);
                            int positionGmt = 0;
                            finds:
                            {
                                // Device id 0 updates every car in the user's list, each from its
                                // own old value, and then stores the new id for all of them in one
                                // call.
                                if (socketDeviceId.equals("0")) {
                                    //update todos los carros
                                    for (String car: carList) {
                                        final String carGmt = dbFunctions.getGmtValue(dbRead, Utilities.Decrypt(dbFunctions.getGmtCurrentCar(dbRead, email, car)));
                                        dbFunctions.updateEveryNotificationByCar(dbRead ,car, carGmt, newGmtValue);
                                    }
                                    dbFunctions.updateAllGmtCar(dbRead, Utilities.Crypt(gmtId), email);
                                } else {
                                    //update a un solo carro
                                    // The pushed car's notifications move from its own GMT
                                    // value, not from the selected car's.
                                    final String pushedCar = Utilities.Crypt(socketDeviceId);
                                    final String pushedGmt = dbFunctions.getGmtValue(dbRead, Utilities.Decrypt(dbFunctions.getGmtCurrentCar(dbRead, email, pushedCar)));
                                    dbFunctions.updateEveryNotificationByCar(dbRead, pushedCar, pushedGmt, newGmtValue);
                                    dbFunctions.updateGmtCar(dbRead, Utilities.Crypt(gmtId), email, pushedCar);
                                }
                                // Ids are compared as integers, so 05 matches a stored id of 5.
                                // With no match, positionGmt stays 0 and the first entry is shown.
                                // Breaking to the label leaves the block, which ends right after
                                // this loop.
                                for (int x = 0; x < gmtRegister.size(); x++) {
                                    if (Integer.parseInt(gmtId) == Integer.parseInt(gmtRegister.get(x).getGmtId())) {
                                        positionGmt = x;
                                        break finds;
                                    }
                                }
                            }
                            //notificacion al activity de cambio de valor gmt
                            final int finalPositionGmt = positionGmt;
                            // The settings screen changes only when the pushed car is the selected
                            // one or the push applies to all cars.
                            if(Utilities.isActivityRunning(MapActivity.mainContext, MenuActivity.class)){
                                if(MenuActivity.mActivity != null){
                                    if(MenuActivity.isInSettings){
                                        MenuActivity.mActivity.runOnUiThread(new Runnable(){
                                            public void run(){
                                                if(socketDeviceId.equals(Utilities.Decrypt(carId))) {
                                                    // The label is GMT followed by the entry's value
                                                    // formatted by FormatHour, passed with the entry's
                                                    // name and its list position.
                                                    MenuActivity.changeGMT("GMT " + Utilities.FormatHour(Float.parseFloat( gmtRegister.get(finalPositionGmt).getGmtValue()))  , gmtRegister.get(finalPositionGmt).getGmtName(), finalPositionGmt);
                                                } else if(socketDeviceId.equals("0")){
                                                    MenuActivity.changeGMT("GMT " + Utilities.FormatHour(Float.parseFloat( gmtRegister.get(finalPositionGmt).getGmtValue()))  , gmtRegister.get(finalPositionGmt).getGmtName(), finalPositionGmt);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Utilities.escribeArchivo("SocketListener", "Error: socketUpdateDeviceGmtValue", e.getMessage());
                        } finally {
                            if(dbFunctions != null){
                                dbFunctions.closeDB(dbRead);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Handles type 3018, reading the status from field 3; the dialog only opens for status 1 while
     * MapActivity is running, and the settings screen, if open, shows the trimmed status.
     */
    private static void tracking318(String newString) {
        final String sss = newString.replaceAll("\\s+", "");

         newString = sss.replace(";", ",");
         final String[] dat = newString.split(",");

        if(dat.length > 3) {
            String sDatos = dat[0];
            final String PinNumber = dat[1];
            final String DateTime = dat[2];
            final String status = dat[3];
            if (sDatos.contains("3018")) {
                System.out.println("traking 3018: " + sDatos);
                if (Utilities.isActivityRunning(MapActivity.mainContext, MapActivity.class)) {
                    try {
                        MapActivity.StaticAct.runOnUiThread(new Runnable() {
                            public void run() {
                                if (status.trim().equals("1")) {
                                    // The dialog goes to mapActivityActive, falling back to
                                    // MapActivity.activity when that is null.
                                    MapActivity activity = GlobalMembers.mapActivityActive != null ? GlobalMembers.mapActivityActive : MapActivity.activity;
                                    activity.ShowDialog3018();
                                }
                            }
                        });

                    } catch (Exception e) {

                    }
                }

                // The flag follows the status whether or not any activity is open; while it is
                // true, tracking320 ignores every line.
                if (status.trim().equals("1")) {
                    GlobalMembers.ModeIncognictActived = true;
                } else {
                    GlobalMembers.ModeIncognictActived = false;
                }

                if (Utilities.isActivityRunning(MapActivity.mainContext, MenuActivity.class)) {
                    if (MenuActivity.mActivity != null) {
                        if (MenuActivity.isInSettings) {

                            MenuActivity.mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    MenuActivity.changeStatusIncognitMode(status.trim());
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles type 3019: with status 0 in field 3 and MapActivity running, mapActivityActive shows
     * its dialog; if mapActivityActive is null, that call throws and is swallowed, so nothing
     * appears and no state changes.
     */
    private static void tracking319(String newString) {
        final String sss = newString.replaceAll("\\s+", "");

        newString = sss.replace(";", ",");
        final String[] dat = newString.split(",");

        if(dat.length > 3) {
            String sDatos = dat[0];
            final String PinNumber = dat[1];
            final String DateTime = dat[2];
            final String status = dat[3];
            if (sDatos.contains("3019")) {
                System.out.println("traking 3019: " + sDatos);
                if (Utilities.isActivityRunning(MapActivity.mainContext, MapActivity.class)) {
                    try {

                        MapActivity.StaticAct.runOnUiThread(new Runnable() {
                            public void run() {

                                if (status.trim().equals("0")) {
                                    try {
                                        GlobalMembers.mapActivityActive.ShowDialog3019();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }

            }
        }
    }

    /**
     * The incognito flag is tested before any parsing, so while it is set, every line returns
     * here.
     */
    private static void tracking320(String newString) {
        if(GlobalMembers.ModeIncognictActived){
            return;
        }

        final String sss = newString.replaceAll("\\s+", "");
        newString = sss.replace(";", ",");
        final String[] dat = newString.split(",");

        // Eight fields are read, up to the altitude at index 7, so a 3020 line with exactly seven
        // fields throws, and the caller logs it.
        if (dat.length > 6) {
            String sDatos = dat[0];
            final String Device = dat[1];
            final String type = dat[2];
            final String ProcessedWithoutChange = dat[3];
            final String LAT = dat[4];
            final String LON = dat[5];
            final String time = dat[6];
            final String ALTITUDE = dat[7];
           if (sDatos.contains("3020")) {

              System.out.println("traking 320: " + sDatos);

              // A point is recorded only while MapActivity is running; its sequence number is the
              // list size plus one, so with four stored points the new one gets 5. The point is
              // added and shareLocation is set on the reader thread before the UI is told.
              if (Utilities.isActivityRunning(MapActivity.mainContext, MapActivity.class)) {
                  final String ID_FOLLOW = "15";

                  FollowMePointFase2VO followMePointFase2VO = new FollowMePointFase2VO(ID_FOLLOW, Double.parseDouble(LAT), Double.parseDouble(LON), ALTITUDE, ProcessedWithoutChange, Utilities.getDateFromTimeStamp(Long.parseLong(time)), GlobalMembers.followMePointFase2VOS.size() + 1);
                  GlobalMembers.followMePointFase2VOS.add(followMePointFase2VO);
                  LatLng latLng = new LatLng(Double.parseDouble(LAT), Double.parseDouble(LON));
                  GlobalMembers.shareLocation = latLng;

                  try {
                      MapActivity.StaticAct.runOnUiThread(new Runnable() {
                          public void run() {
                              // A cancelled follow-me skips the redraw, but the point has already
                              // been added to the list.
                              if(GlobalMembers.onfollowmeCancel){
                                  return;
                              }
                              // Redraws through getFollowMePointsV20 with the full list when
                              // mapActivityActive exists. The else branch is reached only when the
                              // list is empty by the time this runs and mapActivityActive is null,
                              // and then it clears isClickFollowMe.
                              if ((GlobalMembers.mapActivityActive != null && GlobalMembers.followMePointFase2VOS != null) || GlobalMembers.followMePointFase2VOS.size() > 0) {
                                  MapActivity m = GlobalMembers.mapActivityActive;
                                  if(m != null) {
                                      m.getFollowMePointsV20(GlobalMembers.followMePointFase2VOS, true);
                                  }
                              } else {
                                  if (((GlobalMembers.followMePointFase2VOS != null) || GlobalMembers.followMePointFase2VOS.size() > 0) && GlobalMembers.isClickFollowMe) {
                                      GlobalMembers.isClickFollowMe = false;
                                  }
                              }
                          }
                      });

                  } catch (Exception e) {
                  }

              }

          }
        }
    }
}
