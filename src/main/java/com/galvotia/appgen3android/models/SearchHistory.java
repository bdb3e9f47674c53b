package com.galvotia.appgen3android.models;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * One entry for the floating search view. Through SearchSuggestion it is also Parcelable, so it
 * can pass between Android components as a Parcel.
 */
public class SearchHistory implements SearchSuggestion {

    /**
     * Also returned by getBody, so it is the text the search view uses for this suggestion.
     */
    private String searchValue;
    private String addressValue;
    private String distanceValue;
    /**
     * Coordinates are kept as Strings; converting them to numbers is left to the caller.
     */
    private String lat;
    private String lng;
    /**
     * The two flags are independent; nothing stops both being true or both false.
     */
    private boolean isHistory;
    private boolean isSearch;

    public SearchHistory(String searchValue, String addressValue, String distanceValue, String lat, String lng, boolean isHistory, boolean isSearch) {
        this.searchValue = searchValue;
        this.addressValue = addressValue;
        this.distanceValue = distanceValue;
        this.lat = lat;
        this.lng = lng;
        this.isHistory = isHistory;
        this.isSearch = isSearch;
    }

    public String getAddressValue() {
        return addressValue;
    }

    public String getDistanceValue() {
        return distanceValue;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setAddressValue(String addressValue) {
        this.addressValue = addressValue;
    }

    public void setDistanceValue(String distanceValue) {
        this.distanceValue = distanceValue;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    /**
     * Required by SearchSuggestion; it returns searchValue unchanged, so a null searchValue gives
     * a null body.
     */
    @Override
    public String getBody() {
        return searchValue;
    }

    /**
     * Android looks up this public static CREATOR field by name when it rebuilds the object from a
     * Parcel; renaming or removing it breaks unparcelling.
     */
    public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
        @Override
        public SearchHistory createFromParcel(Parcel in) {
            return new SearchHistory(in);
        }

        @Override
        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them (five strings, then two ints);
     * changing one side without the other shifts every later field.
     */
    public SearchHistory(Parcel in){
        searchValue = in.readString();
        addressValue = in.readString();
        distanceValue = in.readString();
        lat = in.readString();
        lng = in.readString();
        // Booleans travel as ints; any non-zero value reads back as true, matching the 1/0 written
        // in writeToParcel.
        isHistory = in.readInt() != 0;
        isSearch = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchValue);
        dest.writeString(addressValue);
        dest.writeString(distanceValue);
        dest.writeString(lat);
        dest.writeString(lng);
        // Writing 1 or 0 gives a fixed four-byte int that the constructor turns back into a
        // boolean with != 0.
        dest.writeInt(isHistory ? 1 : 0);
        dest.writeInt(isSearch ? 1 : 0);
    }
}
