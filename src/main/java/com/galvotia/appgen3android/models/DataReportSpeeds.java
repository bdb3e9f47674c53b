/*
 * Holds a title plus average and maximum speed strings for one report entry, which Gson maps to
 * the JSON keys TitleSpeed, AverageSpeed and MaxSpeed. The values stay as text, so any unit or
 * number format is kept as received.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataReportSpeeds {

    @SerializedName("TitleSpeed")
    @Expose
    private String titleSpeed ;

    @SerializedName("AverageSpeed")
    @Expose
    private String averageSpeed ;

    @SerializedName("MaxSpeed")
    @Expose
    private String maxSpeed ;

    /**
     * Needed for Gson, which builds the object empty and then sets its fields by reflection. Keys
     * missing from the JSON leave their field null.
     */
    public DataReportSpeeds() {
    }

    public DataReportSpeeds(String titleSpeed, String averageSpeed, String maxSpeed) {
        this.titleSpeed = titleSpeed;
        this.averageSpeed = averageSpeed;
        this.maxSpeed = maxSpeed;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getTitleSpeed() {
        return titleSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setTitleSpeed(String titleSpeed) {
        this.titleSpeed = titleSpeed;
    }
}
