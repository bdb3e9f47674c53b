package com.galvotia.appgen3android.models;

import java.util.List;

/**
 * Answer of the place text search. Field names are the JSON keys of the answer.
 */
public class PlacesList {
    public String status;
    public List<Place> results;
}
