package com.galvotia.appgen3android.models;

/**
 * One place search result as shown in the geofence map: title, distance label, address and the
 * coordinates as text.
 */
public class PlacesToShow {
    private String title;
    private String distance;
    private String address;
    private String lat;
    private String lon;

    public PlacesToShow(String title, String distance, String address, String lat, String lon) {
        this.title = title;
        this.distance = distance;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getTitle() {
        return title;
    }
}
