/*
 * Login outcome callbacks: success with forward host, cookie and demo flag, or failure because the
 * service is down or unavailable, or the account or password is bad.
 */
package com.galvotia.appgen3android.interfaces;

public interface OnLoginListener {
    void onLoginServiceDownThrustManager();
    void onLoginServiceDown(String server, String host);
    void onLoginOK(String forwardHostHttp,String cookie, String isDemo);
    void onLoginFailAccountOrPass(String msg, String accountOrPass);
    void onLoginServiceUnavailable(String serverBaseURL);
}
