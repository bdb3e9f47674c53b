/*
 * Holds one GMT entry as four strings: an id, a prefix, a value and a name, all kept as text with
 * no parsing. The empty constructor leaves every field null until the setters run, and the
 * four-argument constructor fills them all at once.
 */
package com.galvotia.appgen3android.models;

public class GMTModel {
    private String GmtId;
    private String GmtPrefix;
    private String GmtValue;
    private String GmtName;

    public GMTModel() {
    }

    public GMTModel(String gmtId, String gmtPrefix, String gmtValue, String gmtName) {
        GmtId = gmtId;
        GmtPrefix = gmtPrefix;
        GmtValue = gmtValue;
        GmtName = gmtName;
    }

    public String getGmtId() {
        return GmtId;
    }

    public String getGmtName() {
        return GmtName;
    }

    public String getGmtPrefix() {
        return GmtPrefix;
    }

    public String getGmtValue() {
        return GmtValue;
    }

    public void setGmtId(String gmtId) {
        GmtId = gmtId;
    }

    public void setGmtName(String gmtName) {
        GmtName = gmtName;
    }

    public void setGmtPrefix(String gmtPrefix) {
        GmtPrefix = gmtPrefix;
    }

    public void setGmtValue(String gmtValue) {
        GmtValue = gmtValue;
    }
}
