/*
 * Carries one action result as a flat set of fields, written one by one through setters and read
 * back through getters. Nothing here validates, converts or links the fields, so each value is
 * exactly what the last setter call stored. Its pid fields match those of PIDVO under other names
 * (eventDateTime against eventDate, batteryLevel against batterylevel, tireFL against tire_fl),
 * which matters when copying one into the other.
 */
package com.galvotia.appgen3android.vo;

import android.content.Context;

import com.galvotia.appgen3android.utilities.Enum.ActionResultCode;

/**
 * Result of one remote action on a car (position, pid reading, status), filled by ActionsProcess
 * and ActionsTask from the service and socket answers and handed to their listeners.
 */
public class ActionResultVO {
    /**
     * Set by the constructor and the only field without a setter, so an instance stays tied to one
     * device.
     */
    private int deviceId;
    /**
     * Null until setIdResponse is called, so getIdResponse returns null for a result whose code
     * was never set.
     */
    private ActionResultCode idResponse;
    /**
     * Stored apart from idResponse: setting either code leaves the other unchanged.
     */
    private ActionResultCode idResponseOriginal;
    private int messageId;
    private String socketCode;
    /**
     * Coordinates are single-precision floats; near 100 degrees a float steps by about 0.0000076
     * degrees, so finer digits of a received value are lost. Both stay 0 until set, which reads
     * the same as a real coordinate of 0.
     */
    private float latitude;
    private float longitude;
    private int gpsStatus;
    /**
     * Free text, stored as given; no date format is checked here, and isValidPID tests only that
     * it is non-empty.
     */
    private String eventDateTime;
    private String nickname;
    private String address;
    private String sessionKey;
    /**
     * The readings from here on are strings kept as received, with no units or numeric parsing,
     * and each starts null.
     */
    private String odometer;
    private String gas;
    private String oilValue;
    private String oilStatus;
    private String batteryLevel;
    /**
     * One value and one status field per tire suffix FL, FR, RL, RR; the two of a pair are set
     * separately and may disagree or be null.
     */
    private String tireFL;
    private String tireFR;
    private String tireRL;
    private String tireRR;
    private String tireStatusFL;
    private String tireStatusFR;
    private String tireStatusRL;
    private String tireStatusRR;
    private String modelo;
    private String version;
    private String year;
    private String placa;
    private String TPMSText;
    private String isM300;
    private String autonomy_km;
    private String autonomy_status;
    private String autonomy_text;

    /**
     * The context parameter is neither stored nor used; deviceId is the only field set here, so
     * ints and floats start at 0 and every object field at null.
     */
    public ActionResultVO(Context context, int deviceId) {
        this.deviceId = deviceId;
    }

    public String getAutonomy_km() {
        return autonomy_km;
    }

    public String getAutonomy_status() {
        return autonomy_status;
    }

    public String getAutonomy_text() {
        return autonomy_text;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public String getGas() {
        return gas;
    }

    /**
     * Returns 0 for a result whose GPS status was never set.
     */
    public int getGpsStatus() {
        return gpsStatus;
    }

    public ActionResultCode getIdResponse() {
        return idResponse;
    }

    public String getIsM300() {
        return isM300;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getModelo() {
        return modelo;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getOilStatus() {
        return oilStatus;
    }

    public String getOilValue() {
        return oilValue;
    }

    public String getPlaca() {
        return placa;
    }

    public String getSocketCode() {
        return socketCode;
    }

    public String getTireFL() {
        return tireFL;
    }

    public String getTireFR() {
        return tireFR;
    }

    public String getTireRL() {
        return tireRL;
    }

    public String getTireRR() {
        return tireRR;
    }

    public String getTireStatusFL() {
        return tireStatusFL;
    }

    public String getTireStatusFR() {
        return tireStatusFR;
    }

    public String getTireStatusRL() {
        return tireStatusRL;
    }

    public String getTireStatusRR() {
        return tireStatusRR;
    }

    public String getTPMSText() {
        return TPMSText;
    }

    public String getVersion() {
        return version;
    }

    public String getYear() {
        return year;
    }

    /**
     * A pid reading counts as valid when it carries a model and an event date, the same test
     * ActionsProcess applies before falling back to GetPIDByDevice.
     */
    public boolean isValidPID() {
        // Null and length are both checked, so an empty string fails like a missing one: modelo
        // "X" with eventDateTime "" gives false, and with any non-empty date gives true whatever
        // the other fields hold.
        return modelo != null && modelo.length() != 0
                && eventDateTime != null && eventDateTime.length() != 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutonomy_km(String autonomy_km) {
        this.autonomy_km = autonomy_km;
    }

    public void setAutonomy_status(String autonomy_status) {
        this.autonomy_status = autonomy_status;
    }

    public void setAutonomy_text(String autonomy_text) {
        this.autonomy_text = autonomy_text;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    /**
     * The code is stored as given, null included.
     */
    public void setIdResponse(ActionResultCode idResponse) {
        this.idResponse = idResponse;
    }

    public void setIdResponseOriginal(ActionResultCode idResponseOriginal) {
        this.idResponseOriginal = idResponseOriginal;
    }

    public void setIsM300(String isM300) {
        this.isM300 = isM300;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public void setOilStatus(String oilStatus) {
        this.oilStatus = oilStatus;
    }

    public void setOilValue(String oilValue) {
        this.oilValue = oilValue;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSocketCode(String socketCode) {
        this.socketCode = socketCode;
    }

    public void setTireFL(String tireFL) {
        this.tireFL = tireFL;
    }

    public void setTireFR(String tireFR) {
        this.tireFR = tireFR;
    }

    public void setTireRL(String tireRL) {
        this.tireRL = tireRL;
    }

    public void setTireRR(String tireRR) {
        this.tireRR = tireRR;
    }

    public void setTireStatusFL(String tireStatusFL) {
        this.tireStatusFL = tireStatusFL;
    }

    public void setTireStatusFR(String tireStatusFR) {
        this.tireStatusFR = tireStatusFR;
    }

    public void setTireStatusRL(String tireStatusRL) {
        this.tireStatusRL = tireStatusRL;
    }

    public void setTireStatusRR(String tireStatusRR) {
        this.tireStatusRR = tireStatusRR;
    }

    public void setTPMSText(String TPMSText) {
        this.TPMSText = TPMSText;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
