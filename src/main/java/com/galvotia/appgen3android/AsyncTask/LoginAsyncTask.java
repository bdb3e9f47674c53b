package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.OnLoginListener;
import com.galvotia.appgen3android.models.RequestManager;
import com.galvotia.appgen3android.models.SimpleRequestObject;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Posts the login form (login, password, applicationSourceId) to URL_DTC_LocatorWebApiLogin and
 * reports the outcome on the UI thread: 200 gives onLoginOK with the body (the "#CR" account
 * payload) as its cookie, 401 onLoginFailAccountOrPass, any other code onLoginServiceUnavailable,
 * a certificate the keystore does not trust onLoginServiceDownThrustManager, and any other failed
 * connection onLoginServiceDown.
 */
public class LoginAsyncTask extends AsyncTask<String, Void, Integer> {

    private static final String LOGIN_FIELD = "login";
    private static final String PASSWORD_FIELD = "password";
    private static final String APPLICATION_SOURCE_FIELD = "applicationSourceId";

    private final Context context;
    private final OnLoginListener listener;
    private final String url = GlobalMembers.URL_DTC_LocatorWebApiLogin;
    private String login;
    private String response;
    private int responseCode;
    private IOException error;

    public LoginAsyncTask(Context context, OnLoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * params: login, password. Returns the http code, or -1 when the connection failed.
     */
    @Override
    protected Integer doInBackground(String... params) {
        login = params[0];
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(LOGIN_FIELD, params[0]);
        map.put(PASSWORD_FIELD, params[1]);
        map.put(APPLICATION_SOURCE_FIELD, String.valueOf(GlobalMembers.appIdLocator));

        SimpleRequestObject simpleRequest = new SimpleRequestObject(map, url,
                GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF);
        simpleRequest.set_keyStoreId(R.raw.services_all, GlobalMembers.nameKeystoreService);
        RequestManager requestManager = new RequestManager(context, simpleRequest);
        requestManager.setOnExecuteHttpPostAsyncListener(new RequestManager.OnExecuteHttpPostAsyncListenerURL() {
            @Override
            public void onExecuteHttpPostAsyncListener(String answer, int code) {
                response = answer;
                responseCode = code;
            }

            @Override
            public void onErrorHttpPostAsyncListener(String e) {
                responseCode = -1;
            }
        });

        // RequestManager throws after calling onErrorHttpPostAsyncListener; the exception itself
        // tells a trust failure from a server that cannot be reached.
        try {
            requestManager.sendRequest(2);
        } catch (IOException e) {
            error = e;
            responseCode = -1;
        }
        return responseCode;
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        if (error instanceof SSLHandshakeException || error instanceof SSLPeerUnverifiedException) {
            listener.onLoginServiceDownThrustManager();
        } else if (error != null) {
            listener.onLoginServiceDown(url, Uri.parse(url).getHost());
        } else if (code == 200) {
            listener.onLoginOK(url, response, "0");
        } else if (code == 401) {
            listener.onLoginFailAccountOrPass(response, login);
        } else {
            listener.onLoginServiceUnavailable(url);
        }
    }
}
