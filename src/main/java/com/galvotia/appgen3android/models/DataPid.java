/*
 * Bundles one device reading: integer counters, double measurements, an engine temperature held as
 * text, and a list of DataMil entries. A single constructor sets every field, and plain getters
 * and setters expose them. No checks or conversions run, so nulls and any numeric range pass
 * through unchanged. The list is stored by reference, so getDataMil returns the same ArrayList the
 * caller supplied, and changes made through either reference are seen by both.
 */
package com.galvotia.appgen3android.models;

import com.galvotia.appgen3android.models.geoclose.DataMil;

import java.util.ArrayList;

public class DataPid {
    private int DeviceId;
    private int NextService;
    private int PercentNexService;
    private double Odometer;
    private int Autonomy;
    private double BatteryLevel;
    private String EngineTemperature;
    /**
     * Held as a double rather than a string or long, and stored and returned exactly as given.
     */
    private double DatePid;
    private ArrayList<DataMil> dataMil;

    public DataPid(int deviceId, int nextService, int percentNexService, double odometer, int autonomy, double batteryLevel, String engineTemperature, double datePid, ArrayList<DataMil> dataMil) {
        DeviceId = deviceId;
        NextService = nextService;
        PercentNexService = percentNexService;
        Odometer = odometer;
        Autonomy = autonomy;
        BatteryLevel = batteryLevel;
        EngineTemperature = engineTemperature;
        DatePid = datePid;
        // The list is kept as passed with no copy, so a null list stays null and getDataMil then
        // returns null.
        this.dataMil = dataMil;
    }

    public int getAutonomy() {
        return Autonomy;
    }

    public double getBatteryLevel() {
        return BatteryLevel;
    }

    public ArrayList<DataMil> getDataMil() {
        return dataMil;
    }

    public double getDatePid() {
        return DatePid;
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public String getEngineTemperature() {
        return EngineTemperature;
    }

    public int getNextService() {
        return NextService;
    }

    public double getOdometer() {
        return Odometer;
    }

    public int getPercentNexService() {
        return PercentNexService;
    }

    public void setAutonomy(int autonomy) {
        Autonomy = autonomy;
    }

    public void setBatteryLevel(double batteryLevel) {
        BatteryLevel = batteryLevel;
    }

    public void setDataMil(ArrayList<DataMil> dataMil) {
        this.dataMil = dataMil;
    }

    public void setDatePid(double datePid) {
        DatePid = datePid;
    }

    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }

    public void setEngineTemperature(String engineTemperature) {
        EngineTemperature = engineTemperature;
    }

    public void setNextService(int nextService) {
        NextService = nextService;
    }

    public void setOdometer(double odometer) {
        Odometer = odometer;
    }

    public void setPercentNexService(int percentNexService) {
        PercentNexService = percentNexService;
    }
}
