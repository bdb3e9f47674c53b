/*
 * Holds one pid reading as independent fields that are set and read one at a time. No field is
 * checked or converted, and instances start empty, so the caller fills every value it needs before
 * isValidPID or a getter is used. Names differ from the matching fields of ActionResultVO
 * (eventDate, batterylevel, tire_fl and the like), so copying between the two goes field by field.
 */
package com.galvotia.appgen3android.vo;

import android.content.Context;

/**
 * One pid reading of a car (odometer, fuel, oil, battery, tires, model data, autonomy), as kept in
 * the pid_historical table by DBFunctions.addPid and read back by getLastPid.
 */
public class PIDVO {
    /**
     * Row id of the stored reading; a long, 0 until setPidId is called.
     */
    private long pidId;
    /**
     * Set only through setDeviceId; 0 until then.
     */
    private int deviceId;
    private int messageId;
    /**
     * Readings are kept as text, exactly as stored, with no units or numeric parsing; each is null
     * until set.
     */
    private String odometer;
    private String gas;
    private String oilValue;
    private String oilStatus;
    private String batterylevel;
    /**
     * Status and value per tire suffix fr, fl, rr, rl, declared in that order; each field of a
     * pair is set on its own.
     */
    private String tire_status_fr;
    private String tire_fr;
    private String tire_status_fl;
    private String tire_fl;
    private String tire_status_rr;
    private String tire_rr;
    private String tire_status_rl;
    private String tire_rl;
    /**
     * Free text; isValidPID checks only that it is non-empty, not its format.
     */
    private String eventDate;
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
     * The context is neither stored nor used, so a new instance has every string null and both
     * ints and pidId at 0. isValidPID returns false until modelo and eventDate are both set to
     * non-empty text.
     */
    public PIDVO(Context context) {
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

    /**
     * Spelled with a lower-case l, unlike ActionResultVO.getBatteryLevel.
     */
    public String getBatterylevel() {
        return batterylevel;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getGas() {
        return gas;
    }

    public String getIsM300() {
        return isM300;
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

    public String getTire_fl() {
        return tire_fl;
    }

    public String getTire_fr() {
        return tire_fr;
    }

    public String getTire_rl() {
        return tire_rl;
    }

    public String getTire_rr() {
        return tire_rr;
    }

    public String getTire_status_fl() {
        return tire_status_fl;
    }

    public String getTire_status_fr() {
        return tire_status_fr;
    }

    public String getTire_status_rl() {
        return tire_status_rl;
    }

    public String getTire_status_rr() {
        return tire_status_rr;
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
     * A stored reading counts as valid when it carries a model and an event date.
     */
    public boolean isValidPID() {
        // An empty string fails like null: modelo "X" with eventDate "" gives false, and with any
        // non-empty date gives true whatever the other fields hold.
        return modelo != null && modelo.length() != 0
                && eventDate != null && eventDate.length() != 0;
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

    public void setBatterylevel(String batterylevel) {
        this.batterylevel = batterylevel;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public void setIsM300(String isM300) {
        this.isM300 = isM300;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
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

    /**
     * The id is stored as given; nothing here ties it to deviceId or messageId.
     */
    public void setPidId(long pidId) {
        this.pidId = pidId;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setTire_fl(String tire_fl) {
        this.tire_fl = tire_fl;
    }

    public void setTire_fr(String tire_fr) {
        this.tire_fr = tire_fr;
    }

    public void setTire_rl(String tire_rl) {
        this.tire_rl = tire_rl;
    }

    public void setTire_rr(String tire_rr) {
        this.tire_rr = tire_rr;
    }

    public void setTire_status_fl(String tire_status_fl) {
        this.tire_status_fl = tire_status_fl;
    }

    public void setTire_status_fr(String tire_status_fr) {
        this.tire_status_fr = tire_status_fr;
    }

    public void setTire_status_rl(String tire_status_rl) {
        this.tire_status_rl = tire_status_rl;
    }

    public void setTire_status_rr(String tire_status_rr) {
        this.tire_status_rr = tire_status_rr;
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
