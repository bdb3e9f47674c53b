/*
 * Declares a Thread subclass whose only members are follow-me polling fields: a 60000 ms sleep, a
 * WsAccess handle, the service details, an interval and a session key.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;

import com.galvotia.appgen3android.BO.WsAccess;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowMeThread extends Thread {

    private String TAG = FollowMeThread.class.getSimpleName();
    private int sleep = 60000;
    private Context context;
    private WsAccess wsAccess;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private String extraParam;
    private String urlService;
    private String namespace;
    private int certName;
    private String resp;
    private int interval;
    private String sessionKey;
}
