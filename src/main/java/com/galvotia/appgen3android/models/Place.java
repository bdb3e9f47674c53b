package com.galvotia.appgen3android.models;

/**
 * One result of the place text search. Field names are the JSON keys of the answer.
 */
public class Place {
    public String name;
    public String formatted_address;
    public Geometry geometry;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
