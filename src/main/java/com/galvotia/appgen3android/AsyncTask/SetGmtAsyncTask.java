package com.galvotia.appgen3android.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.utilities.NetUtilities;

/**
 * Sends the chosen time zone to the server (UpdateTimeZoneDevice) for the current car, or for all
 * cars when the verification hash is "0". The answer is "text|code"; code 0 calls onSuccess, where
 * the caller stores the zone, anything else calls onFail.
 */
public class SetGmtAsyncTask extends AsyncTask<Void, Void, String> {

    private final String TAG = SetGmtAsyncTask.class.getSimpleName();
    private Context mContext;
    private IBaseInterface mBase_Interface;
    private String mGmtValue;
    private String mVerificationHash;

    public SetGmtAsyncTask(Context context, IBaseInterface baseInterface, String gmtValue) {
        this.mContext = context;
        this.mBase_Interface = baseInterface;
        this.mGmtValue = gmtValue;
    }

    public SetGmtAsyncTask(Context context, IBaseInterface baseInterface, String gmtValue, String verificationHash) {
        this(context, baseInterface, gmtValue);
        this.mVerificationHash = verificationHash;
    }

    /**
     * Returns null when there is no network or when the service call throws.
     */
    @Override
    protected String doInBackground(Void... voids) {
        if (!NetUtilities.validateNetwork(mContext, false)) {
            return null;
        }

        try {
            WsAccess wsAccess = new WsAccess(mContext);
            return wsAccess.setGmt(TAG, mVerificationHash, mGmtValue);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String httpResult) {
        super.onPostExecute(httpResult);
        String[] parts = httpResult == null ? new String[0] : httpResult.split("\\|");
        if (parts.length > 1 && parts[1].trim().equals("0")) {
            mBase_Interface.onSuccess(httpResult);
        } else {
            mBase_Interface.onFail(httpResult);
        }
    }
}
