/*
 * Gson data model for one monthly report response: the thirteen annotated fields map JSON keys to
 * Java fields, and the getters and setters read or replace them. The seven nested section objects
 * are held by reference and are not checked or copied. Values are reached only through the
 * accessors, in any order.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MensualReport {

    @Expose
    @SerializedName("IdResponse")
    private Integer idResponse;
    @Expose
    @SerializedName("sessionKey")
    private String sessionKey;
    @Expose
    @SerializedName("DeviceId")
    private Integer deviceId;
    /**
     * Kept as a String exactly as received, with no length or format check.
     */
    @Expose
    @SerializedName("Vin")
    private String vin;
    @Expose
    @SerializedName("PlateNumber")
    private String plateNumber;
    /**
     * Held as a raw String; nothing here parses it into a date, so any format the server sends is
     * accepted.
     */
    @Expose
    @SerializedName("ReportMonthDate")
    private String reportMonthDate;
    @Expose
    @SerializedName("DataReportTrips")
    private DataReportTrips dataReportTrips;
    @Expose
    @SerializedName("DataReportDistances")
    private DataReportDistances dataReportDistances;
    @Expose
    @SerializedName("DataReportSpeeds")
    private DataReportSpeeds dataReportSpeeds;
    @Expose
    @SerializedName("DataReportUseTimes")
    private DataReportUseTimes dataReportUseTimes;
    @Expose
    @SerializedName("DataReportSpeedings")
    private DataReportSpeedings dataReportSpeedings;
    /**
     * The key "DateReportGreatstUses" must match the server's spelling character for character, or
     * Gson leaves this field null without reporting an error.
     */
    @Expose
    @SerializedName("DateReportGreatstUses")
    private DateReportGreatstUses dateReportGreatstUses;
    @Expose
    @SerializedName("DataReportVehicleAlerts")
    private DataReportVehicleAlerts dataReportVehicleAlerts;

    /**
     * No-argument constructor lets Gson create the object and then fill fields by reflection;
     * every field starts as null.
     */
    public MensualReport() {
    }

    /**
     * Assigns all thirteen values as given, with null allowed for any of them; the sections are
     * stored by reference, so later changes to those objects show through this report.
     */
    public MensualReport(Integer idResponse, String sessionKey, Integer deviceId, String vin, String plateNumber, String reportMonthDate, DataReportTrips dataReportTrips, DataReportDistances dataReportDistances, DataReportSpeeds dataReportSpeeds, DataReportUseTimes dataReportUseTimes, DataReportSpeedings dataReportSpeedings, DateReportGreatstUses dateReportGreatstUses, DataReportVehicleAlerts dataReportVehicleAlerts) {
        super();
        this.idResponse = idResponse;
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;
        this.vin = vin;
        this.plateNumber = plateNumber;
        this.reportMonthDate = reportMonthDate;
        this.dataReportTrips = dataReportTrips;
        this.dataReportDistances = dataReportDistances;
        this.dataReportSpeeds = dataReportSpeeds;
        this.dataReportUseTimes = dataReportUseTimes;
        this.dataReportSpeedings = dataReportSpeedings;
        this.dateReportGreatstUses = dateReportGreatstUses;
        this.dataReportVehicleAlerts = dataReportVehicleAlerts;
    }

    /**
     * Returns null when the response had no "DataReportDistances" key, so callers must check
     * before use; the same holds for every getter here.
     */
    public DataReportDistances getDataReportDistances() {
        return dataReportDistances;
    }

    public DataReportSpeedings getDataReportSpeedings() {
        return dataReportSpeedings;
    }

    public DataReportSpeeds getDataReportSpeeds() {
        return dataReportSpeeds;
    }

    public DataReportTrips getDataReportTrips() {
        return dataReportTrips;
    }

    public DataReportUseTimes getDataReportUseTimes() {
        return dataReportUseTimes;
    }

    public DataReportVehicleAlerts getDataReportVehicleAlerts() {
        return dataReportVehicleAlerts;
    }

    public DateReportGreatstUses getDateReportGreatstUses() {
        return dateReportGreatstUses;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public Integer getIdResponse() {
        return idResponse;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getReportMonthDate() {
        return reportMonthDate;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Setters overwrite without validation; a null argument simply clears the field.
     */
    public void setDataReportDistances(DataReportDistances dataReportDistances) {
        this.dataReportDistances = dataReportDistances;
    }

    public void setDataReportSpeedings(DataReportSpeedings dataReportSpeedings) {
        this.dataReportSpeedings = dataReportSpeedings;
    }

    public void setDataReportSpeeds(DataReportSpeeds dataReportSpeeds) {
        this.dataReportSpeeds = dataReportSpeeds;
    }

    public void setDataReportTrips(DataReportTrips dataReportTrips) {
        this.dataReportTrips = dataReportTrips;
    }

    public void setDataReportUseTimes(DataReportUseTimes dataReportUseTimes) {
        this.dataReportUseTimes = dataReportUseTimes;
    }

    public void setDataReportVehicleAlerts(DataReportVehicleAlerts dataReportVehicleAlerts) {
        this.dataReportVehicleAlerts = dataReportVehicleAlerts;
    }

    public void setDateReportGreatstUses(DateReportGreatstUses dateReportGreatstUses) {
        this.dateReportGreatstUses = dateReportGreatstUses;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdResponse(Integer idResponse) {
        this.idResponse = idResponse;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setReportMonthDate(String reportMonthDate) {
        this.reportMonthDate = reportMonthDate;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
