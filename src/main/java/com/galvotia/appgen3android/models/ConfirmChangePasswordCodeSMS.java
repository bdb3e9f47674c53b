package com.galvotia.appgen3android.models;

/**
 * Answer to the password change confirmed by SMS code. idResponse 0 means success; -1 and -3 are
 * the service's error codes.
 */
public class ConfirmChangePasswordCodeSMS {
    private int idResponse;
    private String sessionKey;
    private String newPassword;

    public ConfirmChangePasswordCodeSMS(int idResponse, String sessionKey, String newPassword) {
        this.idResponse = idResponse;
        this.sessionKey = sessionKey;
        this.newPassword = newPassword;
    }

    public int getIdResponse() {
        return idResponse;
    }
}
