/*
 * Plain holder filled field by field through setters and read back through getters. It has only
 * the implicit no-argument constructor, so every field is null until its setter runs. Implementing
 * Serializable lets it travel as an intent extra; that works because every field is a String or an
 * enum, and Java enums are always serializable.
 */
package com.galvotia.appgen3android.vo;

import com.galvotia.appgen3android.utilities.Enum.navigationProcess;

import java.io.Serializable;

/**
 * A point to show on the map (car name, navigation source and parameters, coordinates, GPS status
 * and last known date). MainActivity returns it to the map under the "googleObject" extra.
 */
public class GoogleMapVO implements Serializable {
    private String KEY_NAME_CAR;
    private navigationProcess KEY_SET_ENGINE_SOURCE;
    private String KEY_SET_NAV_DEVICE;
    private String KEY_SET_NAV_ACTION;
    private String KEY_SET_NAV_PARAMS;
    /**
     * Coordinates are kept as text, exactly as set; nothing here parses or checks them, so a
     * reader must parse them and handle null or malformed values itself.
     */
    private String KEY_EXTERNAL_LAT;
    private String KEY_EXTERNAL_LNG;
    private String KEY_GPSSTATUS;
    private String LASTKNOWDATE;

    public void setKEY_NAME_CAR(String KEY_NAME_CAR) {
        this.KEY_NAME_CAR = KEY_NAME_CAR;
    }

    public void setKEY_SET_ENGINE_SOURCE(navigationProcess KEY_SET_ENGINE_SOURCE) {
        this.KEY_SET_ENGINE_SOURCE = KEY_SET_ENGINE_SOURCE;
    }

    public void setKEY_SET_NAV_DEVICE(String KEY_SET_NAV_DEVICE) {
        this.KEY_SET_NAV_DEVICE = KEY_SET_NAV_DEVICE;
    }

    public void setKEY_SET_NAV_ACTION(String KEY_SET_NAV_ACTION) {
        this.KEY_SET_NAV_ACTION = KEY_SET_NAV_ACTION;
    }

    public void setKEY_SET_NAV_PARAMS(String KEY_SET_NAV_PARAMS) {
        this.KEY_SET_NAV_PARAMS = KEY_SET_NAV_PARAMS;
    }

    public void setKEY_EXTERNAL_LAT(String KEY_EXTERNAL_LAT) {
        this.KEY_EXTERNAL_LAT = KEY_EXTERNAL_LAT;
    }

    public void setKEY_EXTERNAL_LNG(String KEY_EXTERNAL_LNG) {
        this.KEY_EXTERNAL_LNG = KEY_EXTERNAL_LNG;
    }

    public void setKEY_GPSSTATUS(String KEY_GPSSTATUS) {
        this.KEY_GPSSTATUS = KEY_GPSSTATUS;
    }

    public void setLASTKNOWDATE(String LASTKNOWDATE) {
        this.LASTKNOWDATE = LASTKNOWDATE;
    }

    public String getKEY_NAME_CAR() {
        return KEY_NAME_CAR;
    }

    public String getKEY_EXTERNAL_LAT() {
        return KEY_EXTERNAL_LAT;
    }

    public String getKEY_EXTERNAL_LNG() {
        return KEY_EXTERNAL_LNG;
    }

    public String getKEY_GPSSTATUS() {
        return KEY_GPSSTATUS;
    }

    public String getLASTKNOWDATE() {
        return LASTKNOWDATE;
    }
}
