/*
 * Pairs a title with a use-time string for one report entry. Gson maps the JSON keys TitleUseTime
 * and UseTime onto the fields, using the empty constructor and then reflection, while the second
 * constructor builds an entry directly in code.
 */
package com.galvotia.appgen3android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataReportUseTimes {

    @SerializedName("TitleUseTime")
    @Expose
    private String titleUseTime ;

    @SerializedName("UseTime")
    @Expose
    private String useTime ;

    public DataReportUseTimes() {
    }

    public DataReportUseTimes(String titleUseTime, String useTime) {
        this.titleUseTime = titleUseTime;
        this.useTime = useTime;
    }

    public String getTitleUseTime() {
        return titleUseTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setTitleUseTime(String titleUseTime) {
        this.titleUseTime = titleUseTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
