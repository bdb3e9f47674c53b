/*
 * Re-registers the device with the push service over HTTPS unless the caller is exiting. Then, on
 * the UI thread, it closes the spinner and may end the session. The fifth parameter, kept in
 * toExitAPP, drives both halves: "exit" skips registration and returns to the login screen,
 * "exitActivatedCar" finishes the activity with result 6, and any other value only dismisses the
 * spinner.
 */
package com.galvotia.appgen3android.AsyncTask;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.PushManager;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.dialogs.DialogSpinnerFragment;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;

public class UnregisterDeviceAsyncTask extends AsyncTask<String, Void, String> {

	Context context;
	/**
	 * Passed as the force-register argument of deviceRegister.
	 */
	private static final String LOCATOR_DEFAULT_forceRegister_VALUE = "1";
	private final DialogSpinnerFragment dialogSpinner;
	PushManager manager;
	String uuid;
	String hashKey; String token; String user; String appId; String toExitAPP;

	public UnregisterDeviceAsyncTask(Context context, PushManager manager, DialogSpinnerFragment dialogSpinner)
	{
		this.context = context;
		this.manager = manager;
		this.dialogSpinner = dialogSpinner;
	}

	@Override
	protected String doInBackground(String... params) 
	{
		// Expects at least five parameters in this order; fewer throws
		// ArrayIndexOutOfBoundsException.
		this.hashKey = params[0]; this.token = params[1]; this.user = params[2]; this.appId = params[3]; this.toExitAPP = params[4];
		uuid = Utilities.DeviceUuidFactory(context);

		// Registration is attempted only when the HTTPS connection set-up returns true; otherwise
		// nothing is sent.
		if(NetUtilities.setUpHttpsConnection(GlobalMembers.URL1 + GlobalMembers.Cmp2, context, R.raw.services_only, GlobalMembers.nameKeystoreServiceWS))
		{
			if (!toExitAPP.equals("exit")) {
				manager.deviceRegister(hashKey, token, user, uuid, appId, LOCATOR_DEFAULT_forceRegister_VALUE, false);
			}
		}

		// The result carries no information. onPostExecute works from the toExitAPP field set
		// above.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Dismissing only a dialog that is added and visible skips one that was never shown or is
		// already closed. The state-loss variant allows dismissal after the activity has saved its
		// state.
		if( dialogSpinner != null && dialogSpinner.isAdded() && dialogSpinner.isVisible()) 
		{
			dialogSpinner.dismissAllowingStateLoss();
		}

		if(toExitAPP.equals("exit")) //To close de APP
		{
			//cerrar notificaciones
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			SocketListener.SocketListenerCloses();

			((Activity)context).setResult(2);
			Intent intent = new Intent(context, LoginActivity.class);
			// The two flags clear the existing task, so the login screen starts as the only
			// activity. Both exit branches need the context to be an Activity for the casts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			((Activity)context).startActivity(intent); //Sale por completo
			((Activity)context).finish();
		}
		else if (toExitAPP.equals("exitActivatedCar")) //To Disable or Activate de Car
		{
			//cerrar notificaciones
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			SocketListener.SocketListenerCloses();
			((Activity)context).setResult(6);
			((Activity)context).finish();
		}
	}
}
