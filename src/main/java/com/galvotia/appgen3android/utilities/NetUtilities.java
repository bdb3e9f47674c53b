/*
 * Static network helpers: a connectivity check over the device's network list, two ways to send
 * the terms-and-conditions request through TermsAsyncTask, and an HTTPS probe. The probe trusts
 * only a certificate store read from the app's configuration. The four-argument terms overload
 * attaches a listener that records acceptance through DBFunctions, depending on GlobalMembers
 * flags read when the response arrives. The probe reports success as a boolean and logs failures
 * through Utilities.escribeArchivo.
 */
package com.galvotia.appgen3android.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.AsyncTask.TermsAsyncTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.sockets.TlsOnlySocketFactory;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jetbrains.annotations.Nullable;

public class NetUtilities {

    /**
     * Key store password, built from static fields of three other classes when this class is
     * initialised.
     */
    private static String dummy = FindObject.obj1 + UtilitiesFile.segundo + DeviceUtils.ultimo;
    private static String TAG = "NetUtilities";

    /**
     * @param context
     * @return true: wifi or mobile network connected, false otherwise
     */
    public static boolean haveNetworkConnection(Context context) {
        // A null context gives false. Otherwise any connected network whose type name is WIFI or
        // MOBILE, ignoring case, gives true, and other type names are not counted.
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (ni.isConnected()) {
                        haveConnectedWifi = true;
                    }
                }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (ni.isConnected()) {
                        haveConnectedMobile = true;
                    }
                }
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    public static boolean validateNetwork(Context context, boolean msjUser) {
        return true;
    }


    /**
     * Sends the terms and conditions request to the server.
     *  @param context        : Actual activity in wich this connection will established.
     * @param stringToRequest
     *
     */
    public static void sendTermsAndConditions(Context context, String stringToRequest) {
        TermsAsyncTask termsAsyncTask;
        // No listener is passed, so nothing here reacts to the response.
        DBFunctions dbFunctions = new DBFunctions(context);
        termsAsyncTask = new TermsAsyncTask(context, dbFunctions, stringToRequest);
        termsAsyncTask.execute();
    }

    /**
     * Sends the terms and conditions request to the server and stores the acceptance on success.
     *  @param context        : Actual activity in wich this connection will established.
     * @param stringToRequest
     * @param fm
     * @param activity
     */
    public static void sendTermsAndConditions(Context context, String stringToRequest, FragmentManager fm, Activity activity) {
        DBFunctions dbFunctions = new DBFunctions(context);
        // The listener path is used only when both flags are set at call time. Otherwise the
        // request goes out as in the two-argument overload.
        if (GlobalMembers.showSMSCodeFunction && GlobalMembers.showWizardChangePass) {
            final SQLiteDatabase db = dbFunctions.getInstanceDB();
            TermsAsyncTask term = new TermsAsyncTask(context, dbFunctions, stringToRequest, true, fm, activity, new ListenerResponseServices() {
                @Override
                public void onResponse(@Nullable String response) {
                    String userId = dbFunctions.getCurrentUser(db);
                    // The flags are read again when the response arrives, so the branch taken
                    // follows their values at that moment. The first branch accepts only "0|", the
                    // second accepts "0|" or "0" and logs anything else, and the last accepts any
                    // non-empty response.
                    if (GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass) {
                        userId = dbFunctions.getCurrentUser(db);
                        if (response != null && !response.isEmpty() && response.equals("0|")) {
                            dbFunctions.insertTermsUser(db, userId, 1, 1);
                        }
                    } else if (GlobalMembers.showSMSCodeFunction && GlobalMembers.showWizardChangePass) {
                        if (response != null && (response.equals("0|") || response.equals("0") || response.equals(0))) {
                            dbFunctions.insertTermsUser(db, userId, 1, 1);
                        } else {
                            Utilities.escribeArchivo("ErrorTerminos", "ErrorTerminos", " El resultado fue : 1|");
                        }
                    } else {
                        if (response != null && !response.isEmpty()) {
                            dbFunctions.insertTermsUser(db, userId, 1, 1);
                        }
                    }
                }

                // On failure no terms row is written.
                @Override
                public void onFailure() {

                }
            });
            term.execute();
        } else {
            TermsAsyncTask term = new TermsAsyncTask(context, dbFunctions, stringToRequest);
            term.execute();
        }


    }

    /**
     * Returns true only if every step succeeds. A "bks" key store is loaded from the configuration
     * with dummy as password, trust managers are built from that store alone, a TLSv1.2 context is
     * wrapped in TlsOnlySocketFactory, and a response stream opens within 15-second connect and
     * read timeouts. Any exception, such as a wrong password, an untrusted certificate, a timeout
     * or a plain http URL failing the cast, is logged and yields false.
     */
    @SuppressLint("SdCardPath")
    public static boolean setUpHttpsConnection(String strURL, Context context, int id, String name) {
        try {

            KeyStore trusted = KeyStore.getInstance("bks");
            InputStream in = Utilities.getKeyStoreFromConfigList(context, name, id);
            try {
                trusted.load(in, dummy.toCharArray());
            } finally {
                // The finally closes the key stream even when loading fails.
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers mean no client certificate is offered, and null SecureRandom
            // selects the default source.
            sslContext.init(null, tmf.getTrustManagers(),null);
            TlsOnlySocketFactory socketFactory = new TlsOnlySocketFactory(sslContext.getSocketFactory());
            URL url = new URL(strURL);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            try {
                urlConnection.setSSLSocketFactory(socketFactory);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                // Opening the input stream sends the request and completes the TLS handshake. The
                // body itself is not read.
                InputStream content = urlConnection.getInputStream();
                content.toString();
                content.close();
            } finally {
                // disconnect runs even when getInputStream throws.
                urlConnection.disconnect();
            }
            return true;
        } catch (Exception e) {
            Utilities.escribeArchivo(TAG, "Error: SSL", e.getMessage());
            return false;
        }
    }

}
