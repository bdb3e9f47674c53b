/*
 * Runs a text search for places near a given location and reports the outcome through
 * IPlacesCallback. onPreExecute shows a loading dialog fragment, which requires the context to be
 * a FragmentActivity. doInBackground stores the search result in a field. onPostExecute turns each
 * Place into a PlacesToShow row with a formatted distance from the search location, then calls
 * onSuccess or onError and dismisses the dialog.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.interfaces.IPlacesCallback;
import com.galvotia.appgen3android.models.Place;
import com.galvotia.appgen3android.models.PlacesList;
import com.galvotia.appgen3android.models.PlacesToShow;
import com.galvotia.appgen3android.utilities.GooglePlaces;
import com.galvotia.appgen3android.utilities.Utilities;

import java.util.ArrayList;

public class FindPlacesAsyncTask extends AsyncTask<String, Void, String> {

    private static String TAG = "FindPlacesAsyncTask";
    private Context context;

    private String query;
    private Location location;
    private GooglePlaces googlePlaces;
    /**
     * Written on the background thread and read in onPostExecute. It stays null when the query is
     * empty or the search throws.
     */
    private PlacesList TextSearchPlaces;

    private IPlacesCallback callback;
    private DialogLoadingFragment loadingDialog;


    public FindPlacesAsyncTask(Context context,
                               String query, Location location, IPlacesCallback callback) {

        this.context = context;
        this.query = query;
        this.location = location;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        // Google Places
        googlePlaces = new GooglePlaces();

        // A context that is not a FragmentActivity makes this cast throw ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        loadingDialog = DialogLoadingFragment.newInstance();
        loadingDialog.show(fragmentManager, "DialogMapPlace");
    }

    /**
     * Used for every failed outcome: the callback hears the error before the dialog is dismissed.
     */
    public void callBackErrorDimisLoader(){
        callback.onError();
        loadingDialog.dismiss();

    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            // A null or empty query skips the search, which leads to the onError path.
            if (this.query != null && !this.query.isEmpty()) {

                // The radius argument is fixed at 50000. A null location throws here, the catch
                // prints it, and the result stays null.
                TextSearchPlaces = googlePlaces.ListTextSearch(
                        this.query,
                        this.location.getLatitude(),
                        this.location.getLongitude(),
                        50000,
                        context);

            } else {
                TextSearchPlaces = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    // The returned query is ignored by onPostExecute. The outcome travels in TextSearchPlaces
    // instead.
    return query;
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Success needs status "OK" and a non-null results list. An "OK" reply with an empty list
        // still calls onSuccess with an empty dataset.
        if(TextSearchPlaces != null && TextSearchPlaces.status.equals("OK") && TextSearchPlaces.results != null){

            ArrayList<PlacesToShow> newDataset = new ArrayList<PlacesToShow>();
            for (Place p : TextSearchPlaces.results) {
                Utilities.escribeArchivo(TAG, "PO", "-Name:" + p.name + " Lat" + p.geometry.location.lat + " , Longitude" + p.geometry.location.lng);

                // The straight-line distance from the search location is converted to kilometres.
                // The label then joins a resource prefix, the formatted number and a unit string.
                double distance = Utilities.linearDistance(this.location.getLatitude(), this.location.getLongitude(), p.geometry.location.lat, p.geometry.location.lng);
                distance = Utilities.linearDistanceToKilometers(distance);

                newDataset.add(
                        new PlacesToShow(
                                p.name,
                                context.getString(R.string.navigation_lbl_distancia_1) + Utilities.formatLinearDistance(distance) + " " + Utilities.formatLinearDistanceWithString(distance),
                                p.formatted_address,
                                String.valueOf(p.geometry.location.lat),
                                String.valueOf(p.geometry.location.lng))
                );
            }

            // The callback runs before the dialog is dismissed.
            callback.onSuccess(newDataset);
            loadingDialog.dismiss();

        }else{
            callBackErrorDimisLoader();
        }
    }
}
