/*
 * Sends a device push-registration request to the server address built from GlobalMembers.
 * deviceRegister puts the registration values into an ordered map, encrypting the id and
 * cellPhoneId first with Utilities.Crypt. It then posts the map through RequestManager with a
 * keystore from a raw resource. The response and error listeners only print to standard output and
 * do not report the result to the caller. The static registerToken does not call deviceRegister;
 * it passes the token, default values and the decrypted user id to UnregisterDeviceAsyncTask.
 */
package com.galvotia.appgen3android.DAO;

import android.app.Activity;
import android.os.AsyncTask;

import com.galvotia.appgen3android.AsyncTask.UnregisterDeviceAsyncTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.models.RequestManager;
import com.galvotia.appgen3android.models.SimpleRequestObject;
import com.galvotia.appgen3android.utilities.Utilities;

import java.util.LinkedHashMap;

public class PushManager {

	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String TAG = "pushManager";
	public static final String ID = "DEVICEREGISTER > ";
	public static final String LOCATOR_DEFAULT_forceRegister_VALUE = "1";
	/**
	 * Sent as the first argument in registerToken.
	 */
	public static final String LOCATOR_DEFAULT_H_VALUE = "3434";
	private String LOCATOR_PUSH_h = "h";
	private String LOCATOR_PUSH_t = "t";
	private String LOCATOR_PUSH_id = "id";
	private String LOCATOR_PUSH_appid = "appId";
	private String LOCATOR_PUSH_cellPhoneId = "cellPhoneId";
	private String LOCATOR_PUSH_forceRegister = "forceRegister";

	/**
	 * Evaluated once per instance, so later changes to URL2 or Cmp4 do not reach an existing
	 * PushManager.
	 */
	private String URLGCMServer = GlobalMembers.URL2 + GlobalMembers.Cmp4;

	private Activity mActivity;

	public PushManager(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Registers the device's push token for the user of the open session, through
	 * UnregisterDeviceAsyncTask in a mode that leaves the session open.
	 */
	public static void registerToken(Activity activity, String token) {
		// GlobalMembers.currentUser must be set before this call, or getIdUser throws
		// NullPointerException.
		String userId = Utilities.Decrypt(GlobalMembers.currentUser.getIdUser());
		// THREAD_POOL_EXECUTOR lets the task run alongside other tasks instead of waiting in the
		// default serial queue. The arguments are in this order: h value, token, user id, app id
		// and the "register" mode.
		new UnregisterDeviceAsyncTask(activity, new PushManager(activity), null).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, LOCATOR_DEFAULT_H_VALUE, token, userId, String.valueOf(GlobalMembers.appIdLocator), "register");
	}

	public void deviceRegister(String strh, String strt, String strID,
			String cellPhoneId, String appId, String forceRegister,
			boolean CryptID) {

		System.out.println("DEVICEREGISTER: cellPhoneId: " + cellPhoneId
				+ " token: " + strt);
		// LinkedHashMap keeps insertion order, so the parameters go out as h, t, id, appId,
		// cellPhoneId, forceRegister.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

		map.put(LOCATOR_PUSH_h, strh);
		map.put(LOCATOR_PUSH_t, strt);
		// Only the encrypted form of the id enters the map.
		strID = Utilities.Crypt(strID);

		map.put(LOCATOR_PUSH_id, strID);
		map.put(LOCATOR_PUSH_appid, appId);
		cellPhoneId = Utilities.Crypt(cellPhoneId);
		map.put(LOCATOR_PUSH_cellPhoneId, cellPhoneId);
		map.put(LOCATOR_PUSH_forceRegister, forceRegister);

		SimpleRequestObject simpleRequest = new SimpleRequestObject(map, URLGCMServer, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF);
		simpleRequest.set_keyStoreId(R.raw.services_all,
				GlobalMembers.nameKeystoreService);
		RequestManager requestManager = new RequestManager(mActivity, simpleRequest);
		requestManager.setOnExecuteHttpPostAsyncListener(new RequestManager.OnExecuteHttpPostAsyncListenerURL() {

			@Override
			public void onExecuteHttpPostAsyncListener(String response,
					int responseCode) {
				try {
					// A null response throws here and is caught below, which prints the same
					// message as a failure.
					System.out.println("SIZE: " + response.length());
					System.out.println("DEVICEREGISTER: " + response);
					// Only an exact "OK" counts as success; either branch just prints.
					if (response.equals("OK")) {
						System.out.println(response);
					} else {
						System.out.println("Mensaje Error");
					}

				} catch (Exception e) {
					System.out.println("Mensaje Error");
				}
			}

			@Override
			public void onErrorHttpPostAsyncListener(String e) {
				System.out.println("Mensaje Error");
			}
		});

		try {
			requestManager.sendRequest(2);
		} catch (Exception e) {
			// Send failures are printed and swallowed, so the caller cannot tell the request
			// failed.
			e.printStackTrace();
		}
	}

}
