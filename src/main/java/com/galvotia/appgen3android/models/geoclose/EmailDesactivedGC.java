/*
 * Carries five string values (an id, a user id, a car id, an email and a status) as a mutable
 * holder with a getter and a setter for each. The two constructors differ only in whether the id
 * is supplied. None of the values is parsed or checked, so ids and status stay plain text.
 */
package com.galvotia.appgen3android.models.geoclose;

public class EmailDesactivedGC {

    private String KEY_GC_ID;
    private String KEY_GC_ID_USER;
    private String KEY_GC_ID_CAR;
    private String KEY_GC_EMAIL;
    private String KEY_GC_STATUS;

    /**
     * Leaves KEY_GC_ID null; it stays null until setKEY_GC_ID is called, so callers of
     * getKEY_GC_ID must handle null.
     */
    public EmailDesactivedGC(String KEY_GC_ID_USER, String KEY_GC_ID_CAR, String KEY_GC_EMAIL, String KEY_GC_STATUS) {
        this.KEY_GC_ID_USER = KEY_GC_ID_USER;
        this.KEY_GC_ID_CAR = KEY_GC_ID_CAR;
        this.KEY_GC_EMAIL = KEY_GC_EMAIL;
        this.KEY_GC_STATUS = KEY_GC_STATUS;
    }

    public EmailDesactivedGC(String KEY_GC_ID, String KEY_GC_ID_USER, String KEY_GC_ID_CAR, String KEY_GC_EMAIL, String KEY_GC_STATUS) {
        this.KEY_GC_ID = KEY_GC_ID;
        this.KEY_GC_ID_USER = KEY_GC_ID_USER;
        this.KEY_GC_ID_CAR = KEY_GC_ID_CAR;
        this.KEY_GC_EMAIL = KEY_GC_EMAIL;
        this.KEY_GC_STATUS = KEY_GC_STATUS;
    }

    public String getKEY_GC_EMAIL() {
        return KEY_GC_EMAIL;
    }

    public void setKEY_GC_EMAIL(String KEY_GC_EMAIL) {
        this.KEY_GC_EMAIL = KEY_GC_EMAIL;
    }

    public String getKEY_GC_ID() {
        return KEY_GC_ID;
    }

    public void setKEY_GC_ID(String KEY_GC_ID) {
        this.KEY_GC_ID = KEY_GC_ID;
    }

    public String getKEY_GC_ID_CAR() {
        return KEY_GC_ID_CAR;
    }

    public void setKEY_GC_ID_CAR(String KEY_GC_ID_CAR) {
        this.KEY_GC_ID_CAR = KEY_GC_ID_CAR;
    }

    public String getKEY_GC_ID_USER() {
        return KEY_GC_ID_USER;
    }

    public void setKEY_GC_ID_USER(String KEY_GC_ID_USER) {
        this.KEY_GC_ID_USER = KEY_GC_ID_USER;
    }

    /**
     * The status is returned as stored text, with no conversion to a boolean or number.
     */
    public String getKEY_GC_STATUS() {
        return KEY_GC_STATUS;
    }

    public void setKEY_GC_STATUS(String KEY_GC_STATUS) {
        this.KEY_GC_STATUS = KEY_GC_STATUS;
    }
}
