/*
 * Describes one map area in one of two shapes, each with an id, an active int and a geoType int.
 * One shape is a circle given by a LatLng center and a float radius; the other is given by a list
 * of LatLng points. The constructor used decides which shape fields are set, the others stay null
 * or zero, and nothing ties geoType to the chosen shape.
 */
package com.galvotia.appgen3android.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class GeoCloseModel {
    /**
     * These fields are package-private, so other classes in this package can read or write them
     * directly without the setters.
     */
    String id;
    LatLng center;
    float radius;
    List<LatLng> points;

    int active;
    int geoType;

    public GeoCloseModel(String id, int active, int geoType, LatLng center, float radius) {
        this.id = id;
        this.active = active;
        this.geoType = geoType;
        this.center = center;
        this.radius = radius;
    }

    /**
     * Leaves center null and radius at 0, so getCenter on such an entry returns null.
     */
    public GeoCloseModel(String id, int active, int geoType, List<LatLng> points) {
        this.id = id;
        this.active = active;
        this.geoType = geoType;
        this.points = points;
    }

    public int getActive() {
        return active;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getGeoType() {
        return geoType;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getRadius() {
        return radius;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setGeoType(int geoType) {
        this.geoType = geoType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
