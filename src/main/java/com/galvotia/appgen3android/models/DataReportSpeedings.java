/*
 * Pairs a title string with a speeding string for one report entry, read from or written to JSON
 * under the keys TitleSpeeding and Speeding. @Expose includes both fields when a Gson builder is
 * set to use only exposed fields, and the no-argument constructor serves deserialization.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataReportSpeedings {

    @SerializedName("TitleSpeeding")
    @Expose
    private String titleSpeeding ;

    @SerializedName("Speeding")
    @Expose
    private String speeding ;

    public DataReportSpeedings() {
    }

    public DataReportSpeedings(String titleSpeeding, String speeding) {
        this.titleSpeeding = titleSpeeding;
        this.speeding = speeding;
    }

    public String getSpeeding() {
        return speeding;
    }

    public String getTitleSpeeding() {
        return titleSpeeding;
    }

    public void setSpeeding(String speeding) {
        this.speeding = speeding;
    }

    public void setTitleSpeeding(String titleSpeeding) {
        this.titleSpeeding = titleSpeeding;
    }
}
