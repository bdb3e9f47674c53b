/*
 * Mutable holder for one position record: session key, device id, response id, map coordinate, a
 * double time value, event id, speed and interval. It has no Gson annotations. It is filled only
 * through the full constructor and read or changed through accessors.
 */
package com.galvotia.appgen3android.models;

import com.google.android.gms.maps.model.LatLng;

public class Respuesta {

    /**
     * Fields have package access, so other classes in this package can read or write them
     * directly, bypassing the setters.
     */
    String sessionKey;
    String deviceId;
    /**
     * Primitive ints and doubles cannot be null; an unset value is just whatever the constructor
     * was given.
     */
    int idResponse;
    /**
     * LatLng from Google Maps is immutable, so sharing the reference is harmless; only setLocation
     * can change the point held here.
     */
    LatLng location;
    /**
     * Kept as a double with no conversion; callers decide its unit.
     */
    double fecha;
    int eventId;
    double speed;
    int interval;

    /**
     * Takes deviceId as a String, while the device id in MensualReport is an Integer.
     */
    public Respuesta(String sessionKey,String deviceId,int idResponse,LatLng location,double fecha,int eventId,double speed,int interval) {
        super();
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;
        this.idResponse = idResponse;
        this.location = location;
        this.fecha = fecha;
        this.eventId = eventId;
        this.speed = speed;
        this.interval =interval;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEventId() {
        return eventId;
    }

    public double getFecha() {
        return fecha;
    }

    public int getIdResponse() {
        return idResponse;
    }

    public int getInterval() {
        return interval;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public double getSpeed() {
        return speed;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setFecha(double fecha) {
        this.fecha = fecha;
    }

    public void setIdResponse(int idResponse) {
        this.idResponse = idResponse;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
