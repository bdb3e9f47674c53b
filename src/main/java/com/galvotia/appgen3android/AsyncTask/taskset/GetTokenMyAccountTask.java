/*
 * Opens the My Account web page for a car after fetching an access token. onPreExecute shows a
 * loading dialog, so the context must be a FragmentActivity. doInBackground checks the network and
 * requests the token. onPostExecute parses the reply as JSON, builds the URL from a base, the
 * access_token value and the URL-encoded car id, and opens it with ACTION_VIEW. A reply that is
 * not valid JSON, or a failed token request, shows the incorrect-URL dialog.
 */
package com.galvotia.appgen3android.AsyncTask.taskset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenMyAccountTask extends AsyncTask<String, String, String> {

    private Context mContext;
    private DialogLoadingFragment mProgressDialog;
    private String mDeviceId = null;
    private FragmentManager ft;
    private String idCar;
    private Activity activity;
    /**
     * Tells the two null results apart: true when the token request failed or threw, false when
     * the network check stopped the task.
     */
    private boolean mTokenFailed = false;

    public GetTokenMyAccountTask(Context context, String idCar, FragmentManager ft, Activity activity) {

        this.mContext = context;
        this.idCar=idCar;
        this.ft = ft;
        this.activity = activity;
    }


    @Override
    protected String doInBackground(String... params) {


        // No network yields null and nothing is shown. A failed token call also yields null, and
        // onPostExecute then shows the error dialog.
        if (!NetUtilities.validateNetwork(mContext, false)) {
            return null;
        }
        try {
            WsAccess wsAccess = new WsAccess(mContext);
            String token = wsAccess.GetRegistrationInfoTokenMyAccount("GetTokenMyAccountTask");
            mTokenFailed = token == null;
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            mTokenFailed = true;
            return null;
        }


    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result != null) {
            String idCar = null;
            JSONObject objJsonMyAccount = null;
            String urlmyaccount = "";
            try {
                objJsonMyAccount = new JSONObject(result);

                try {
                    // Encodes the car id as UTF-8 form data, so "A 1/2" becomes "A+1%2F2". UTF-8
                    // is a charset every Java platform must support, so the catch is not reached
                    // in practice.
                    idCar = URLEncoder.encode(this.idCar, "utf-8");


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String token = objJsonMyAccount.getString("access_token");
                // With base B, token "t" and car "5", the URL is B followed by "t/5".
                urlmyaccount= GlobalMembers.URL_DTC_LocatorWebApiLoginUrlMyAccount+token+"/"+idCar;
            } catch (JSONException e) {

                if (mProgressDialog != null) {
                    mProgressDialog.dismissAllowingStateLoss();
                }
                Utilities.showDialogIncorretUrlMyAccount(mContext, activity, ft);
                e.printStackTrace();
            }

            // Also runs after a JSON failure, with urlmyaccount still empty. Any exception from
            // starting the activity is caught and ignored.
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismissAllowingStateLoss();
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlmyaccount));
                mContext.startActivity(i);
            } catch (Exception e){

            }

        }
        // Covers the null-result paths, which skip the block above.
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
        }
        // Only a failed token request shows the error dialog; a missing network ends without any
        // message.
        if (result == null && mTokenFailed) {
            Utilities.showDialogIncorretUrlMyAccount(mContext, activity, ft);
        }


    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        mProgressDialog = DialogLoadingFragment.newInstance();
        mProgressDialog.show(fm, "DialogLoadingFragment");

    }
}
