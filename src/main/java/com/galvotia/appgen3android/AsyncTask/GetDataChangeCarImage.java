/*
 * Fetches the current car's image for a device. doInBackground checks the network, asks WsAccess
 * for JSON with a "Url" field, downloads that URL into a Bitmap stored in
 * GlobalMembers.image_CarService, and returns the URL. onPreExecute blanks the car image on
 * MainActivity first. onPostExecute pushes the stored bitmap to MainActivity and, when
 * MenuActivity is showing its settings, to that screen too. A missing or rejected URL clears
 * MainActivity's image.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.models.ChangeCarImage;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class GetDataChangeCarImage extends AsyncTask<String, Void, String> {

    static private DialogLoadingFragment dialogLoad = null;
    private static String TAG = "GetDataChangeCarImage";
    OnPostExecuteListener _onPostExecuteListener;
    OnPreExecuteListener _onPreExecuteListener;
    private Context context;
    private SQLiteDatabase db;
    private DBFunctions dbFunctions;
    private MainActivity mainActivity;
    private String deviceId;
    private JSONObject obj = null;
    private String url = "";
    private FragmentManager activity;

    public GetDataChangeCarImage() {
    }

    public GetDataChangeCarImage(Context c, FragmentManager activity, DBFunctions dbFunctions, SQLiteDatabase db
            , String deviceId) {

        this.context = c;
        this.activity = activity;
        this.dbFunctions = dbFunctions;
        this.db = db;
        this.deviceId = deviceId;

    }

    @Override
    protected String doInBackground(String... strings) {

        // With no network the task returns null, and onPostExecute clears the image.
        if (!NetUtilities.validateNetwork(context, false)) {
            return null;
        }

        WsAccess wsAccess = new WsAccess(context);
        String response = wsAccess.GetDataChangeCarImage(dbFunctions, db, deviceId);

        // A null or malformed response, or a missing "Url" key, is swallowed. url then stays "",
        // and onPostExecute rejects it as empty.
        try {
            obj = new JSONObject(response);

            url = obj.getString("Url");
        } catch (Throwable tx) {
        }

        // The download runs on the background thread. The bitmap is kept globally so the UI
        // runnables in onPostExecute can read it.
        GlobalMembers.image_CarService = getBitmapFromURL(url);


        return url;
    }

    /**
     * Opens a connection, decodes the response body into a Bitmap, and in the finally block closes
     * the stream and disconnects. URL or I/O errors are printed and fall through to the last
     * return.
     */
    public Bitmap getBitmapFromURL(String src) {
        InputStream input = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();


        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
                input = null;
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return BitmapFactory.decodeStream(input);
    }

    @Override
    protected void onPostExecute(String value) {
        super.onPostExecute(value);

        // The checks are case-sensitive substring tests. A URL such as .../CARNAME.png contains
        // "NA", so it takes the clearing branch just like an error reply.
        if (value != null && !value.isEmpty() && !value.contains("Error") && !value.contains("NA")) {

            // Exceptions from the MainActivity image update are ignored.
            if (Utilities.isActivityRunning(MainActivity.StaticAct, MainActivity.class)) {

                MapActivity.StaticAct.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            MainActivity.changeImageCar(GlobalMembers.image_CarService);

                        } catch (Exception ex) {
                        }
                    }
                });

            }

            // MenuActivity is updated only when it is running, its static instance is set and its
            // settings view is showing.
            if (Utilities.isActivityRunning(MapActivity.mainContext, MenuActivity.class) && MenuActivity.mActivity != null && MenuActivity.isInSettings) {
                MenuActivity.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            MenuActivity.changeImageCar(GlobalMembers.image_CarService);

                        } catch (Exception ex) {

                        }
                    }
                });
            }

        } else {

            // Passing null clears the car image on MainActivity.
            MainActivity.changeImageCar(null);

        }
    }

    @Override
    protected void onPreExecute() {

        // The image is blanked before the listener check, so it is blank during the request
        // whether or not a listener is set.
        MainActivity.changeImageCar_BLACK();

        if (_onPreExecuteListener != null) {

            _onPreExecuteListener.onPreExecuteListener();
        } else {

            MainActivity.changeImageCar_BLACK();
        }
        super.onPreExecute();
    }

    /**
     * Callbacks for the two ends of the task. Implementers receive a ChangeCarImage when the work
     * finishes, and a bare notification before it starts.
     */
    public interface OnPostExecuteListener {
        void onPostExecuteListener(ChangeCarImage changeCarImage);
    }

    public interface OnPreExecuteListener {
        void onPreExecuteListener();
    }

}
