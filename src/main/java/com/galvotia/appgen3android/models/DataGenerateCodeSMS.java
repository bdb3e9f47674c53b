/*
 * Holds one mutable record of a session key, two long time values and two client strings. The
 * constructor sets all five together, and each field can then be read or replaced on its own
 * through its getter and setter. Nothing here validates, converts or relates the values, so their
 * meaning comes only from the code that fills and reads them.
 */
package com.galvotia.appgen3android.models;

public class DataGenerateCodeSMS {
    private int sessionKey;
    /**
     * Kept as a long, so large millisecond-scale values fit without overflow; no unit is fixed or
     * checked here.
     */
    private long inactiveTime ;
    private long expiredTime ;
    private String smsclient ;
    private String emailClient ;

    public DataGenerateCodeSMS(int sessionKey, long inactiveTime, long expiredTime, String smsclient, String emailClient) {
        this.sessionKey = sessionKey;
        this.inactiveTime = inactiveTime;
        this.expiredTime = expiredTime;
        this.smsclient = smsclient;
        this.emailClient = emailClient;
    }

    public String getEmailClient() {
        return emailClient;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getInactiveTime() {
        return inactiveTime;
    }

    public int getSessionKey() {
        return sessionKey;
    }

    public String getSmsclient() {
        return smsclient;
    }

    public void setEmailClient(String emailClient) {
        this.emailClient = emailClient;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setInactiveTime(long inactiveTime) {
        this.inactiveTime = inactiveTime;
    }

    public void setSessionKey(int sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSmsclient(String smsclient) {
        this.smsclient = smsclient;
    }
}
