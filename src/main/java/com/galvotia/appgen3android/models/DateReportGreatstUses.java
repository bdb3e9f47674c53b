/*
 * Holds a title plus the day and hour strings of greatest use for one report entry. Gson binds
 * these to the JSON keys TitleGratestUse, DayOfGreatestUse and HourOfGreatestUse.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateReportGreatstUses {

    /**
     * The JSON key must match the incoming data exactly as written here, TitleGratestUse. Changing
     * its spelling would leave this field null after parsing, while the Java field name itself can
     * be renamed freely.
     */
    @SerializedName("TitleGratestUse")
    @Expose
    private String titleGratestUse ;

    @SerializedName("DayOfGreatestUse")
    @Expose
    private String dayOfGreatestUse ;

    @SerializedName("HourOfGreatestUse")
    @Expose
    private String hourOfGreatestUse ;

    public DateReportGreatstUses() {
    }

    public DateReportGreatstUses(String titleGratestUse, String dayOfGreatestUse, String hourOfGreatestUse) {
        this.titleGratestUse = titleGratestUse;
        this.dayOfGreatestUse = dayOfGreatestUse;
        this.hourOfGreatestUse = hourOfGreatestUse;
    }

    public String getDayOfGreatestUse() {
        return dayOfGreatestUse;
    }

    public String getHourOfGreatestUse() {
        return hourOfGreatestUse;
    }

    public String getTitleGratestUse() {
        return titleGratestUse;
    }

    public void setDayOfGreatestUse(String dayOfGreatestUse) {
        this.dayOfGreatestUse = dayOfGreatestUse;
    }

    public void setHourOfGreatestUse(String hourOfGreatestUse) {
        this.hourOfGreatestUse = hourOfGreatestUse;
    }

    public void setTitleGratestUse(String titleGratestUse) {
        this.titleGratestUse = titleGratestUse;
    }
}
