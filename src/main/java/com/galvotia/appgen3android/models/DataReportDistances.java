/*
 * Pairs a title string with a distance string for one report entry. The Gson annotations map the
 * JSON keys TitleDistance and Distance to these fields, and the empty constructor lets Gson create
 * the object before filling them.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataReportDistances {
    @SerializedName("TitleDistance")
    @Expose
    private String titleDistance ;

    @SerializedName("Distance")
    @Expose
    private String distance ;

    public DataReportDistances() {
    }

    public DataReportDistances(String titleDistance, String distance) {
        this.titleDistance = titleDistance;
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public String getTitleDistance() {
        return titleDistance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTitleDistance(String titleDistance) {
        this.titleDistance = titleDistance;
    }
}
