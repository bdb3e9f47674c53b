/*
 * Pairs a title with a vehicle-alerts string for one report entry, bound by Gson to the JSON keys
 * TitleVehicleAlerts and VehicleAlerts. The alerts value is a single string rather than a list, so
 * the class keeps no count or structure of alerts and stores the text as received.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataReportVehicleAlerts {

    @SerializedName("TitleVehicleAlerts")
    @Expose
    private String titleVehicleAlerts ;

    @SerializedName("VehicleAlerts")
    @Expose
    private String vehicleAlerts ;

    public DataReportVehicleAlerts() {
    }

    public DataReportVehicleAlerts(String titleVehicleAlerts, String vehicleAlerts) {
        this.titleVehicleAlerts = titleVehicleAlerts;
        this.vehicleAlerts = vehicleAlerts;
    }

    public String getTitleVehicleAlerts() {
        return titleVehicleAlerts;
    }

    public String getVehicleAlerts() {
        return vehicleAlerts;
    }

    public void setTitleVehicleAlerts(String titleVehicleAlerts) {
        this.titleVehicleAlerts = titleVehicleAlerts;
    }

    public void setVehicleAlerts(String vehicleAlerts) {
        this.vehicleAlerts = vehicleAlerts;
    }
}
