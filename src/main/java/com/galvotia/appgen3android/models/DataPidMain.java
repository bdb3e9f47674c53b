/*
 * Carries a summary of one device as seven strings: device and account ids, ignition status, the
 * MilActive value, battery level, autonomy and a date. Every field is text, so callers must parse
 * any numeric or boolean meaning themselves. The class stores exactly what the constructor or
 * setters receive, with no defaults and no checks.
 */
package com.galvotia.appgen3android.models;

public class DataPidMain {

    private String deviceId;
    private String accountId;
    private String ignitionStatus;
    private String MilActive;
    private String batteryLevel;
    private String Autonomy;
    private String Date;

    public DataPidMain(String deviceId, String accountId, String ignitionStatus, String milActive, String batteryLevel, String autonomy, String date) {
        this.deviceId = deviceId;
        this.accountId = accountId;
        this.ignitionStatus = ignitionStatus;
        // Capitalised fields such as MilActive, Autonomy and Date are assigned without this. That
        // works only because the lower-case constructor parameters do not shadow them.
        MilActive = milActive;
        this.batteryLevel = batteryLevel;
        Autonomy = autonomy;
        Date = date;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAutonomy() {
        return Autonomy;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getDate() {
        return Date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIgnitionStatus() {
        return ignitionStatus;
    }

    public String getMilActive() {
        return MilActive;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAutonomy(String autonomy) {
        Autonomy = autonomy;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIgnitionStatus(String ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    public void setMilActive(String milActive) {
        MilActive = milActive;
    }
}
