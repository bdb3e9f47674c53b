/*
 * Pairs a title with a trip count for one report entry, with Gson mapping the JSON keys TitleTrip
 * and TripNumbers to the fields. The count is held as a String, so callers must parse it before
 * doing any arithmetic.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataReportTrips {

    @SerializedName("TitleTrip")
    @Expose
    private String titleTrip ;

    @SerializedName("TripNumbers")
    @Expose
    private String tripNumbers ;

    public DataReportTrips() {
    }

    public DataReportTrips(String titleTrip, String tripNumbers) {
        this.titleTrip = titleTrip;
        this.tripNumbers = tripNumbers;
    }

    public String getTitleTrip() {
        return titleTrip;
    }

    public String getTripNumbers() {
        return tripNumbers;
    }

    public void setTitleTrip(String titleTrip) {
        this.titleTrip = titleTrip;
    }

    public void setTripNumbers(String tripNumbers) {
        this.tripNumbers = tripNumbers;
    }
}
