/*
 * Wraps the remote service calls the app makes for the signed-in user: activating and
 * unregistering devices, changing the password, geofence regions, notification switches, monthly
 * reports, time zones, terms acceptance and follow-me messages. Many methods read the current user
 * from the local database through DBFunctions, decrypt the stored login, password and account
 * fields with Utilities, and put them into a parameter map. That map goes either to a
 * RequestManager built from a SoapRequestObject or to the shared ManagerConnectionWS after its
 * action, method name, namespace and URL are set. RequestManager replies arrive through a listener
 * that writes the shared aux_result field, which the method then returns; ManagerConnectionWS
 * replies are returned as text or split on '|' into lists. Exceptions raised inside the request
 * blocks are caught and logged, and the method returns null, except GlimMap, which returns a
 * default array.
 */
package com.galvotia.appgen3android.BO;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.DAO.ManagerConnectionWS;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.RequestManager;
import com.galvotia.appgen3android.models.SimpleRequestObject;
import com.galvotia.appgen3android.models.SoapRequestObject;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.models.geoclose.CsvParams;
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice;
import com.galvotia.appgen3android.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds one Context and one ManagerConnectionWS per instance. Both kinds of request go through
 * them, so calls on the same instance share the connection settings and the aux_result slot.
 */
public class WsAccess {
	private static final String NAMESPACE_PRODUCTIVO    = GlobalMembers.NAMESPACE_WCF;
	/**
	 * The same base URL plus path is also built inline by most methods and is held again in
	 * UrlUrlActivateNotificationEmail, so a change to the endpoint has to cover every copy.
	 */
	private static final String URL_PRODUCTIVA          = GlobalMembers.URL1 + GlobalMembers.Cmp2;
	private static final String METHODNAME_SENDCOMMAND_PRODUCTIVO = "SendCommand";
	/**
	 * A format pattern whose %1$s slot takes an operation name: for example,
	 * String.format(SOAP_ACTION_PRODUCTIVO, "GetFlagMonthlyReport") gives NAMESPACE_WCF followed
	 * by "IService1/GetFlagMonthlyReport".
	 */
	private static final String SOAP_ACTION_PRODUCTIVO  = NAMESPACE_PRODUCTIVO + "IService1/%1$s";

	/**
	 * Operation names sent as the SOAP method name and, through SOAP_ACTION_PRODUCTIVO, as the
	 * action suffix. The server matches on them, so they must match its operation names character
	 * for character.
	 */
	private final String METHODNAME_GETCOMMANDSTATUS_PRODUCTIVO = "GetCommandStatus";
	private final String METHODNAME_GETACTIVEPUSH               = "ActivePushNotificationAppG2";
	/**
	 * The URL used by the notification-email, push-notification and incognito-socket calls. It is
	 * built from the same two GlobalMembers parts as URL_PRODUCTIVA.
	 */
	private final String UrlUrlActivateNotificationEmail        = GlobalMembers.URL1 + GlobalMembers.Cmp2;
	private final String METHOD_NAME_GET_GMT                   	="CatalogTimeZone";
	private final String METHOD_NAME_SET_GMT                    ="UpdateTimeZoneDevice";
	
	private final String METHODNAME_ACTION_NOTIFICATION_EMAIL  = "ActiveNotificationEmail";
	private final String METHODNAME_ACTION_INFO_INCOGNICT       = "GetInfoIncognitoSocket";
	private final String METHODNAME_GETNOTIFICATIONEMAILSTATUS  = "GetActiveNotificationEmail";
	private final String METHODNAME_GET_DATA_PID                = "GetPIDMILsByDevice";
	private final String METHODNAME_GET_DATA_REPORT_PID         = "GetReportMonthPIDMILsByDevice";

	private final String METHODNAME_ACTIVATE_DEACTIVATE_MONTLY_REPORT = "ActivateDeactivateMonthlyReport";
	private final String METHODNAME_GET_FLAG_MONTHLY_REPORT           = "GetFlagMonthlyReport";
	private final String METHODNAME_GET_IMAGE_BY_DEVICEID             = "GetImageByDeviceId";



	/**
	 * Parameter keys shared by several requests. The service reads these exact names, so renaming
	 * one changes the wire format of every request that uses it.
	 */
	private final String PARAM_SESSION_KEY            = "sessionKey";
	private final String PARAM_LOGIN                  = "login";
	private final String PARAM_PASSWORD               = "password";
	private final String PARAM_ACCOUNT_ID             = "accountId";
	private final String PARAM_USER_ID                = "userId";
	private final String PARAM_STATUS                 = "status";
	private final String PARAM_APPLICATION_SOURCE_ID  = "applicationSourceId";
	/**
	 * Passed to every DBFunctions and RequestManager this class creates, so it must stay valid for
	 * as long as requests can run.
	 */
	private Context ctx;
	/**
	 * Stores the context and writes a log line through Utilities.escribeArchivo. No network or
	 * database work happens here.
	 */
	public WsAccess(Context ctx){
		this.ctx = ctx;
		Utilities.escribeArchivo("PMMFMAPP3 - WSACCESS - CONSTRUCTOR", "", "");
	}

	/**
	 * A single connection object reused by every ManagerConnectionWS-based method. Each of those
	 * methods calls the four setters immediately before its request, because the settings left by
	 * the previous call would otherwise be used.
	 */
	ManagerConnectionWS wservice = new ManagerConnectionWS();
	private static final String TAG = "WsAccess";


	/**
	 * A result slot shared by all listener-based methods. Each listener overwrites it, and the
	 * calling method returns its current value once sendRequest returns.
	 */
	private String aux_result = "";

	/**
	 * Splits a follow-me reply on the three-character separator |*| (each character is escaped for
	 * the regex). For example, "p1|*|p2|*|p3" gives {"p1","p2","p3"}, and text without the
	 * separator gives a one-element array. A null argument throws from split.
	 */
	private String[] getFollowMePoints(String followMeData){
		Utilities.escribeArchivo("PMMREVPOINTS", "Datos:", followMeData);
		return followMeData.split("\\|\\*\\|");
	}

	/**
	 * Makes an encrypted string fit the clientId field. It removes line breaks, trims spaces, then
	 * maps '+' to '-' and '/' to '_'; for example, "ab+c/d\n" becomes "ab-c_d".
	 */
	private String replaceCharacter(String text){
		text = text.replace("\n", "").trim();
		text = text.replace("+", "-");
		return text.replace("/", "_");
	}

	/**
	 * A static call that needs an Activity rather than this instance's context. It posts a
	 * SimpleRequestObject to GlobalMembers.URL_UNREGISTER_DEVICE, uses the same timeout for both
	 * limits, and returns RequestManager.getRespuesta(), or null if any exception is thrown.
	 */
	public final static String unRegisterDevice(String sessionKey, String login, String deviceId, String accountId, Activity act){
		// Here the device id is encrypted, not decrypted, with trailing line breaks removed and
		// spaces trimmed before it goes into the "id" field.
		String imei = Utilities.Crypt(deviceId).replace("\n", "").trim();
		RequestManager requestManager = null;
		try {
			// LinkedHashMap keeps insertion order, so the fields are handed to the request in the
			// order h, t, id, appid.
			LinkedHashMap<String, Object> values = new LinkedHashMap<>();
			values.put("h", sessionKey);
			values.put("t", login);
			values.put("id", imei);
			values.put("appid", accountId);
			/*
			 * Inicializar constructor para procesamiento de datos obtenidos
			 * Parametros: Lista de parametros, Url de la peticion
			 */

			SimpleRequestObject objRequest = new SimpleRequestObject(values, GlobalMembers.URL_UNREGISTER_DEVICE, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF);
			// Unlike the SOAP calls, which load R.raw.services_only, this request loads the
			// services_all keystore resource.
			objRequest.set_keyStoreId(R.raw.services_all, GlobalMembers.nameKeystoreService);
			requestManager = new RequestManager(act, objRequest);
			/*Enviar la petición al servicio*/
			requestManager.sendRequest(2);
			return requestManager.getRespuesta();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the literal session key 12345, the decrypted device id, the app's source id and the
	 * activation code to ActivationDeviceByCodeNSNMX. It returns aux_result after sendRequest, or
	 * null on an exception.
	 */
	public String ActivationDeviceByCodeNSNMX(String str_sessionKey, String str_deviceId, String code) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/ActivationDeviceByCodeNSNMX";
		String methodName               = "ActivationDeviceByCodeNSNMX";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", "12345");
		values.put("deviceId", Utilities.Decrypt(str_deviceId));
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		values.put("code", code);
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			// The listener only records the body; the response code is ignored, so an error body
			// comes back to the caller like any other text.
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			// sendRequest runs before the return reads aux_result. The value returned is whatever
			// the listener last stored on this instance when sendRequest returns.
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the current user in the caller's database, decrypts the stored login and sends it
	 * with newPassword, passed as given, to ChangePasswordByLogin. The caller keeps ownership of
	 * db and func.
	 */
	public String ChangePasswordByLogin(SQLiteDatabase db, DBFunctions func, String newPassword) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/ChangePasswordByLogin";
		String methodName               = "ChangePasswordByLogin";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		// getUser's result is dereferenced right away, outside the try block, so a missing current
		// user throws to the caller instead of returning null.
		String currentUser = func.getCurrentUser(db);
		UserModel user = func.getUser(db, currentUser);
		String str_login = Utilities.Decrypt(user.getUser());

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", "12345");
		values.put("login", str_login);
		values.put("newPassword", newPassword);
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					// Besides storing the reply, the listener logs it so the password-change
					// response can be traced.
					aux_result = result;
					Utilities.escribeArchivo("ChangePasswordByLogin", "ChangePasswordByLogin", "ChangePasswordByLogin Response:"+result);
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Asks the server to delete the regions named in listGeoclose. It sends the user's
	 * credentials, the ids joined by Utilities.BuildParamsDevice in csvParams, and RegionState
	 * "Delete".
	 */
	public String DeleteRegions(ArrayList<String> listGeoclose) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/DeleteRegions";
		String methodName               = "DeleteRegions";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		// Opens its own DBFunctions and database handle from ctx instead of taking them from the
		// caller.
		DBFunctions func            = new DBFunctions(ctx);
		SQLiteDatabase db           = func.getInstanceDB();

		String currentUser          = func.getCurrentUser(db);
		UserModel user              = func.getUser(db, currentUser);

		String login                = Utilities.Decrypt(user.getUser());
		String password             = Utilities.Decrypt(user.getKeyAccess());
		// Every occurrence of a fixed marker string is removed from the decrypted password before
		// it is sent. GetRegistrationInfoTokenMyAccount appends the same marker back when it
		// builds its credential.
		password = password.replace("Ubiko", "");
		String accountId            = Utilities.Decrypt(user.getAppPush());
		String userId               = Utilities.Decrypt(currentUser);
		Utilities.escribeArchivo("TESTGEO", "", "");

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.put(PARAM_SESSION_KEY, "12345");
		values.put(PARAM_LOGIN, login);
		values.put(PARAM_PASSWORD, password);
		values.put(PARAM_USER_ID, userId);
		values.put(PARAM_APPLICATION_SOURCE_ID,Integer.toString(GlobalMembers.appIdLocator));
		values.put(PARAM_ACCOUNT_ID, accountId);

		// Copies the list into an array in the same order, because BuildParamsDevice takes a
		// String array. An empty list gives a zero-length array.
		String[] params = new String[listGeoclose.size()];
		for(int i = 0;i<listGeoclose.size();i++){
			params[i] = listGeoclose.get(i);
		}
		String paramsValues =Utilities.BuildParamsDevice(params);
		values.put("csvParams",paramsValues);
		Utilities.escribeArchivo("TESTGEO", "sessionKey: " + "12345", "");

		// The same SOAP operation family uses RegionState to choose the action;
		// SaveDeleteGeofenseByAccount passes the state from its argument instead.
		values.put("RegionState","Delete");

		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			// Failures are logged under TAG with the exception message, not printed as a stack
			// trace, and the method returns null.
			Utilities.escribeArchivo(TAG, "TESTGEO", e.getMessage());
		}
		return null;
	}

	/**
	 * Sends the decrypted stored login and the decrypted deviceId to GenerateCodeActivationNSNMX
	 * and logs the reply in the listener. str_sessionKey is not placed in the request; the literal
	 * 12345 is sent as sessionKey.
	 */
	public String GenerateCodeActivationNSNMX(SQLiteDatabase db, DBFunctions func, String str_sessionKey, String deviceId) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/GenerateCodeActivationNSNMX";
		String methodName               = "GenerateCodeActivationNSNMX";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		String currentUser = func.getCurrentUser(db);
		UserModel user = func.getUser(db, currentUser);
		String str_login = Utilities.Decrypt(user.getUser());

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", "12345");
		values.put("login", str_login);
		values.put("deviceId", Utilities.Decrypt(deviceId));
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
					Utilities.escribeArchivo("GenerateCodeActivationNSNMX", "GenerateCodeActivationNSNMX", "GenerateCodeActivationNSNMX Response:"+result);
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches device data through ManagerConnectionWS.GetDataChangeCarImage. The session key comes
	 * from the terms UUID stored in the database, and deviceId is sent exactly as received.
	 */
	public String GetDataChangeCarImage(DBFunctions func, SQLiteDatabase db, String deviceId ){
		try {
			String currentUser = func.getCurrentUser(db);
			UserModel user = func.getUser(db, currentUser);
			String sessionKey = func.getCurrentUuidTerms(db);
			String login = Utilities.Decrypt(user.getUser());
			String password = Utilities.Decrypt(user.getKeyAccess());
			password = password.replace("Ubiko", "");
			Utilities.getCrypt(password);

			String userId = Utilities.Decrypt(currentUser);
			String accountId = Utilities.Decrypt(user.getAppPush());

			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_GET_IMAGE_BY_DEVICEID);
			String methodName       = METHODNAME_GET_IMAGE_BY_DEVICEID;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = GlobalMembers.URL1 + GlobalMembers.Cmp2;
			// The shared connection is configured right before the call; the ManagerConnectionWS
			// method named below then sends with these settings.
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			PropertiesPars.put(PARAM_SESSION_KEY, sessionKey);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put("deviceId",deviceId);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));

			// If the connection returns null, toString throws a NullPointerException, which is
			// caught below, so the caller gets null.
			return wservice.GetDataChangeCarImage(PropertiesPars, ctx).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the monthly-report flag. Unlike GetDataChangeCarImage, the user lookup and decryption
	 * run before the try block, so failures there reach the caller as exceptions instead of a null
	 * result.
	 */
	public String GetFlagMonthlyReport(DBFunctions func, SQLiteDatabase db ){
		String currentUser = func.getCurrentUser(db);
		UserModel user = func.getUser(db, currentUser);
		String login = Utilities.Decrypt(user.getUser());
		String password = Utilities.Decrypt(user.getKeyAccess());
		password = password.replace("Ubiko", "");
		Utilities.getCrypt(password);
		String userId = Utilities.Decrypt(currentUser);
		String accountId = Utilities.Decrypt(user.getAppPush());
		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_GET_FLAG_MONTHLY_REPORT);
			String methodName       = METHODNAME_GET_FLAG_MONTHLY_REPORT;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = GlobalMembers.URL1 + GlobalMembers.Cmp2;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			// This request uses the literal session key 12345 rather than a UUID from the
			// database.
			PropertiesPars.put(PARAM_SESSION_KEY, "12345");
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put("userId", userId);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);

			return wservice.GetFlagMonthlyReport(PropertiesPars, ctx).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries incognito-socket info for the given devices, type and operation. It returns each
	 * '|'-separated field of the reply as a list element, or null when any field contains "Error"
	 * or an exception occurs.
	 */
	public List<Object> GetInfoIncognitoSocket(String devices, DBFunctions func, SQLiteDatabase db, String type, String operation) {
		List<Object> responseService            = new ArrayList<>();
		String currentUser                      = func.getCurrentUser(db);
		UserModel user                          = func.getUser(db, currentUser);
		String login                            = Utilities.Decrypt(user.getUser());
		String accountId                        = Utilities.Decrypt(user.getAppPush());

		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_ACTION_INFO_INCOGNICT);
			String methodName       = METHODNAME_ACTION_INFO_INCOGNICT;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = UrlUrlActivateNotificationEmail;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put("devices",devices);
			PropertiesPars.put("type",type);
			PropertiesPars.put("operation",operation);
			// applicationId here is the fixed number 13, not GlobalMembers.appIdLocator, and it
			// goes under a different key from applicationSourceId.
			PropertiesPars.put("applicationId", Integer.toString(13));

			Object obj              = wservice.GetInfoIncognitoSocket(PropertiesPars, ctx);
			String str_result       = obj.toString();
			// For example, a reply of "A|B|C" gives the list ["A","B","C"], and an empty reply
			// gives a list with one empty string.
			String[] response_devices = str_result.split("\\|");
			// The check runs on the bracketed, comma-joined form of the array. Any field with
			// "Error" anywhere in it, such as "NoError", rejects the whole reply.
			if(!Arrays.toString(response_devices).contains("Error")) {

				for (int i=0; i<response_devices.length; i++) {
					responseService.add(response_devices[i]);
				}
			}else {
				Utilities.escribeArchivo("Error", "Error GetInfoIncognitoSocket", "Error GetInfoIncognitoSocket");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseService = null;
		}
		return responseService;
	}

	/**
	 * Sends only the deviceId, unmodified, to GetInformationStatusActivationCode; no session key
	 * or user data is read.
	 */
	public String GetInformationStatusActivationCode(String deviceId) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/GetInformationStatusActivationCode";
		String methodName               = "GetInformationStatusActivationCode";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("deviceId", deviceId);

		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the last incoming message for the current car with actionId "2" and splits the reply
	 * on |*| through getFollowMePoints. It returns null if the request or the split throws.
	 */
	public String[] GetLastIncomingMessage(String messageId) {
		Utilities.escribeArchivo("PMMFMAPP3 - WSACCESS - GetLastIncomingMessage", "", "");
		String []responseService    = null;

		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/GetLastIncomingMessage";
		String methodName               = "GetLastIncomingMessage";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		DBFunctions func            = new DBFunctions(ctx);
		SQLiteDatabase db           = func.getInstanceDB();
		String currentUser          = func.getCurrentUser(db);
		UserModel user              = func.getUser(db, currentUser);
		// The accountId sent is the decrypted current-user key, not the decrypted app-push field
		// used as accountId by the credential-based methods.
		String accountId            = Utilities.Decrypt(currentUser);
		String deviceId             = func.getCurrentCarId(db);

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.put("accountId", accountId);
		// The stored car id is decrypted for the request, while the listener log below prints it
		// in stored form.
		values.put("deviceId", Utilities.Decrypt(deviceId));
		values.put("actionId", "2");
		values.put("messageId", messageId);
		Utilities.escribeArchivo("PMMFMAPP3 - WSACCESS - GetLastIncomingMessage", "accountId: " + accountId + " deviceId: " + Utilities.Decrypt(deviceId) + " messageId: " + messageId, "");
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					Utilities.escribeArchivo("WsAccess", "MessageID: " + messageId + " DeviceID: " + deviceId + " response: " + result, "responseCode: " + respondeCode);
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			// If aux_result is null here, split throws inside the try block and the method returns
			// null.
			responseService = getFollowMePoints(aux_result);
		} catch (Exception e) {
			Utilities.escribeArchivo("WsAccess", "Error: GetLastIncomingMessage()", e.getMessage());
			responseService = null;
		}
		return responseService;
	}

	/**
	 * Switches the monthly PID report on or off from the GlobalMembers.isMENSUELAREPORTSWITCH
	 * flag, which becomes the string "True" or "False" in the reportPid field.
	 */
	public String GetMensualReport_SwitchONOFF(DBFunctions func, SQLiteDatabase db ){
		String currentUser = func.getCurrentUser(db);
		UserModel user = func.getUser(db, currentUser);
		// The session key comes from the terms UUID in the database, as in GetDataChangeCarImage.
		String sessionKey = func.getCurrentUuidTerms(db);
		String value = GlobalMembers.isMENSUELAREPORTSWITCH ? "True" : "False";
		String login = Utilities.Decrypt(user.getUser());
		String password = Utilities.Decrypt(user.getKeyAccess());
		password = password.replace("Ubiko", "");
		Utilities.getCrypt(password);
		String userId = Utilities.Decrypt(currentUser);
		String accountId = Utilities.Decrypt(user.getAppPush());
		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_ACTIVATE_DEACTIVATE_MONTLY_REPORT);
			String methodName       = METHODNAME_ACTIVATE_DEACTIVATE_MONTLY_REPORT;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = GlobalMembers.URL1 + GlobalMembers.Cmp2;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			PropertiesPars.put(PARAM_SESSION_KEY, sessionKey);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put("userId", userId);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put("reportPid", value);

			return wservice.GetMensualReport_SwitchONOFF(PropertiesPars, ctx).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requests PID and MIL data for deviceId through ManagerConnectionWS.GetGetPIDMILsByDevice,
	 * with the user's decrypted login, password, user id and account id. It returns the reply
	 * text, or null if the call throws or returns null.
	 */
	public String GetPIDMILsByDevice(DBFunctions func, SQLiteDatabase db, String deviceId ){
		Utilities utilities = new Utilities();

		String currentUser = func.getCurrentUser(db);
		UserModel user = func.getUser(db, currentUser);
		String sessionKey = utilities.Decrypt("12345");
		String login = Utilities.Decrypt(user.getUser());
		String password = Utilities.Decrypt(user.getKeyAccess());
		password = password.replace("Ubiko", "");
		Utilities.getCrypt(password);
		String accountId = Utilities.Decrypt(user.getAppPush());
		String userId = Utilities.Decrypt(currentUser);
		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_GET_DATA_PID);
			String methodName       = METHODNAME_GET_DATA_PID;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = GlobalMembers.URL1 + GlobalMembers.Cmp2;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			// The literal 12345 is what goes out as sessionKey in this request.
			PropertiesPars.put(PARAM_SESSION_KEY, "12345");
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put("userId", userId);
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));
			PropertiesPars.put("deviceId",deviceId);

			return wservice.GetGetPIDMILsByDevice(PropertiesPars, ctx).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds an encrypted client credential from the stored login and password and requests a
	 * token with grant_type "password". The reply string is returned unchanged, and failures are
	 * logged under the caller's tag.
	 */
	public String GetRegistrationInfoTokenMyAccount(String tag) {
		DBFunctions func        = new DBFunctions(ctx);
		SQLiteDatabase db       = func.getInstanceDB();
		String currentUser      = func.getCurrentUser(db);

		UserModel user          = func.getUser(db, currentUser);
		String login            = Utilities.Decrypt(user.getUser());
		String password         = Utilities.Decrypt(user.getKeyAccess());

		password                = password.replace("Ubiko", "");
		// The database is closed once the two fields are read; nothing after this line uses db.
		func.closeDB(db);
		try {
			// The credential is login, then "[]", then the bare password, then the marker removed
			// above. For example, login "ana" and password "pw" give "ana[]pw" followed by the
			// marker, which is then encrypted.
			String credential       = login + "[]" + password + "Ubiko";

			credential              = Utilities.Crypt(credential);

			// The encrypted text goes through replaceCharacter, so line breaks and '+' or '/'
			// characters never reach clientId.
			credential              = replaceCharacter(credential);

			LinkedHashMap<String, Object> PropertiesPars = new LinkedHashMap<>();
			PropertiesPars.put("grant_type","password");
			PropertiesPars.put("clientId",credential);

			return wservice.GetRegistrationInfoToken(PropertiesPars, ctx);
		} catch (Exception e) {
			Utilities.escribeArchivo(tag, "Error: ", e.getMessage());
		}
		return null;
	}

	/**
	 * Mirrors GetPIDMILsByDevice with the same parameters but calls GetReportMonthPIDMILsByDevice
	 * through ManagerConnectionWS.GetGetmensualReport. It returns the reply text or null.
	 */
	public String GetmensualReport(DBFunctions func, SQLiteDatabase db, String deviceId ){
		Utilities utilities = new Utilities();

		String currentUser = func.getCurrentUser(db);
		UserModel user = func.getUser(db, currentUser);
		String sessionKey = utilities.Decrypt("12345");
		String login = Utilities.Decrypt(user.getUser());
		String password = Utilities.Decrypt(user.getKeyAccess());
		password = password.replace("Ubiko", "");
		Utilities.getCrypt(password);
		String accountId = Utilities.Decrypt(user.getAppPush());
		String userId = Utilities.Decrypt(currentUser);
		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_GET_DATA_REPORT_PID);
			String methodName       = METHODNAME_GET_DATA_REPORT_PID;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = GlobalMembers.URL1 + GlobalMembers.Cmp2;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			PropertiesPars.put(PARAM_SESSION_KEY, "12345");
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put("userId", userId);
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));
			PropertiesPars.put("deviceId",deviceId);

			return wservice.GetGetmensualReport(PropertiesPars, ctx).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the last incoming message for the current car with actionId "1" and blocks the
	 * calling thread for up to 10 seconds for the reply. It returns the reply split on |*|, or
	 * {"00"} when nothing arrives or an exception occurs.
	 */
	public String[] GlimMap(String messageId) {

		Utilities.escribeArchivo("PMMFMAPP3 - WSACCESS - GetLastIncomingMessage", "", "");
		// A one-slot array, so the lambda can write the reply into a captured variable that is
		// effectively final. This avoids sharing aux_result with other calls.
		final String[] responseService    = new String[1];

		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/GetLastIncomingMessage";
		String methodName               = "GetLastIncomingMessage";

		DBFunctions func            = new DBFunctions(ctx);
		SQLiteDatabase db           = func.getInstanceDB();
		String currentUser          = func.getCurrentUser(db);
		String accountId            = Utilities.Decrypt(currentUser);
		String deviceId             = func.getCurrentCarId(db);

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.put("accountId", accountId);
		values.put("deviceId", Utilities.Decrypt(deviceId));
		values.put("actionId", "1");
		values.put("messageId", messageId);

		// Counted down once by the listener; await below returns as soon as that happens.
		CountDownLatch latch = new CountDownLatch(1); // Para esperar la respuesta

		try {
			RequestManager requestManager;
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					GlobalMembers.NAMESPACE_WCF,GlobalMembers.URL1 + GlobalMembers.Cmp2,
					GlobalMembers.GLIM_CONECTION_TIME_OUT,GlobalMembers.GLIM_READ_TIME_OUT);
			// Passes resource id 0 and a null keystore name, unlike the other SOAP calls, which
			// load services_only. The connection and read limits come from the GLIM timeouts.
			soapRequestObject.setKeyStoreId(0,null);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener((result, respondeCode) -> {
				Utilities.escribeArchivo("WsAccess", "MessageID: " + messageId + " DeviceID: " + deviceId + " response: " + result, "responseCode: " + respondeCode);
				responseService[0] = result; // Se asigna la respuesta al arreglo
				latch.countDown(); // Se libera el latch cuando la respuesta está lista

			});

			requestManager.sendRequest(1);
			// await's boolean result is not checked. A timeout falls through with
			// responseService[0] still null, which the next line turns into "00".
			latch.await(10, TimeUnit.SECONDS); // Espera máximo 10 segundos
			// Procesar el resultado
			String result = responseService[0] != null ? responseService[0] : "00";
			// For example, "x|*|y" gives {"x","y"}, and a timeout gives {"00"}.
			return getFollowMePoints(result);
		} catch (Exception e) {
			Utilities.escribeArchivo("WsAccess", "Error: GetLastIncomingMessage()", e.getMessage());
			// Interruption while waiting is also caught here, so the caller gets {"00"} instead of
			// an exception.
			return new String[]{"00"};
		}
	}

	/**
	 * Saves or deletes a geofence described by geoClose. It flattens its CsvParams into one
	 * csvParams string, adds the region state, shape, radius, alert and attach fields, and derives
	 * RegionScheduleType. It returns aux_result, or null on an exception.
	 */
	public String SaveDeleteGeofenseByAccount(SaveDeleteRegionByDevice geoClose) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/SaveDeleteGeofenseByAccount";
		String methodName               = "SaveDeleteGeofenseByAccount";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		DBFunctions func                    = new DBFunctions(ctx);
		SQLiteDatabase db                   = func.getInstanceDB();

		String currentUser                  = func.getCurrentUser(db);
		UserModel user                      = func.getUser(db, currentUser);

		String login                        = Utilities.Decrypt(user.getUser());
		String password                     = Utilities.Decrypt(user.getKeyAccess());
		password                            = password.replace("Ubiko", "");
		String accountId                    = Utilities.Decrypt(user.getAppPush());
		String userId                       = Utilities.Decrypt(currentUser);
		Utilities.escribeArchivo("TESTGEO", "", "");

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.put(PARAM_SESSION_KEY, "12345");
		values.put(PARAM_LOGIN, login);
		values.put(PARAM_PASSWORD, password);
		values.put(PARAM_USER_ID, userId);
		values.put(PARAM_APPLICATION_SOURCE_ID,Integer.toString(GlobalMembers.appIdLocator));
		values.put(PARAM_ACCOUNT_ID, accountId);
		CsvParams csv                       = geoClose.getCsvParams();
		// Seven fields, filled below in the order region id, name, devices, coordinates, days,
		// time span and emails, then joined by Utilities.BuildParams.
		String [] param =new String[7];
		// Each array is sized from its list, so empty device, day or email lists produce
		// zero-length arrays, and null lists throw here, outside the try block.
		String [] devices =new String[csv.getDevice().size()];
		String [] days =new String[csv.getDays().size()];
		String [] emails =new String[csv.getEmails().size()];

		for (int f=0; f<csv.getDevice().size(); f++) {
			devices[f]=csv.getDevice().get(f);
		}
		for (int f=0; f<csv.getDays().size(); f++) {
			days[f]=csv.getDays().get(f);
		}
		for (int f=0; f<csv.getEmails().size(); f++) {
			emails[f]=csv.getEmails().get(f);
		}
		ArrayList<String> timeSpan = new ArrayList<>();
		// The time span always has exactly two entries, start then end; null start or end times
		// throw on toString.
		timeSpan.add(csv.getTimeSpanStartTime().toString());
		timeSpan.add(csv.getTimeSpanEndTime().toString());
		String[] strArrayTimeSpan = new String[timeSpan.size()];
		for(int i = 0; i < timeSpan.size(); i++) {
			strArrayTimeSpan[i] = timeSpan.get(i);
		}

		ArrayList<String> latLong = new ArrayList<>();
		latLong.add(csv.getLatitude().toString());
		latLong.add(csv.getLongitude().toString());
		// A non-null latitude1 is read as a four-corner shape: three more latitude/longitude pairs
		// are added, giving eight values instead of two. The other extra coordinates must then
		// also be non-null.
		if(csv.getLatitude1() != null){
			latLong.add(csv.getLatitude1().toString());
			latLong.add(csv.getLongitude1().toString());
			latLong.add(csv.getLatitude2().toString());
			latLong.add(csv.getLongitude2().toString());
			latLong.add(csv.getLatitude3().toString());
			latLong.add(csv.getLongitude3().toString());
		}
		String[] strArrayLatLong = new String[latLong.size()];
		for(int i = 0; i < latLong.size(); i++) {
			strArrayLatLong[i] = latLong.get(i);
		}
		String paramsValuesDevices =Utilities.BuildParamsDevice(devices);
		// When no days are chosen, the days field is the string "0". The next line recomputes the
		// same value.
		String paramsValuesDays = days.length>0 ? Utilities.BuildParamsDevice(days) : "0";
		paramsValuesDays = days.length>0 ? Utilities.BuildParamsDevice(days) : paramsValuesDays;
		String paramsValuesTimeSpan = Utilities.BuildParamsDevice(strArrayTimeSpan);
		String paramsValuesEmails = Utilities.BuildParamsDevice(emails);
		// Coordinates are joined with BuildParamsDeviceLatLong rather than the BuildParamsDevice
		// join used for the other lists.
		String paramsValuesLatLong =Utilities.BuildParamsDeviceLatLong(strArrayLatLong);

		param[0] = csv.getRegionId();
		param[1] = csv.getRegionName();
		param[2] = paramsValuesDevices;
		param[3] = paramsValuesLatLong;
		param[4] = paramsValuesDays;
		param[5] = paramsValuesTimeSpan;
		param[6] = paramsValuesEmails;

		String paramsValues =Utilities.BuildParams(param);
		values.put("csvParams",paramsValues);

		values.put("RegionState",geoClose.getRegionState());
		values.put("RegionShape",geoClose.getRegionShape());
		values.put("RegionRadius",geoClose.getRegionRadius());

		values.put("RegionAlert",geoClose.getRegionAlert());
		values.put("AlertsActive",geoClose.getAtach());
		// Schedule type 1 is chosen only when the days field is "0" and the joined time span
		// equals "0;0"; any other combination sends 5. For example, no days with a joined span of
		// "0;0" gives 1, while a single chosen day gives 5.
		Object regionScheduleType = "0".equals(paramsValuesDays) && "0;0".equals(paramsValuesTimeSpan) ? 1 : 5;
		values.put("RegionScheduleType", regionScheduleType);
		RequestManager requestManager;

		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int responseCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			Utilities.escribeArchivo("WsAccess", "TESTGEO", e.getMessage());
		}
		return null;
	}

	/**
	 * Decrypts the passed session key, sends it with the deviceId as given, the app source id and
	 * the code to ActivationDeviceByCode, and returns aux_result, or null on an exception.
	 */
	public String activationDeviceByCode(String str_sessionKey, String str_deviceId, String code) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/ActivationDeviceByCode";
		String methodName               = "ActivationDeviceByCode";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		String str_sesionKey = Utilities.Decrypt(str_sessionKey);
		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", str_sesionKey);
		values.put("deviceId", str_deviceId);
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		values.put("code",code);
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns notification email on or off for the given devices and returns [firstField,
	 * secondFieldAsInt] from the '|'-separated reply, or null on an exception.
	 */
	public List<Object> activeNotificationEmail(String state, String devices, DBFunctions func, SQLiteDatabase db, Boolean flagCallWsNetTermsAndConditions) {
		List<Object> responseService    = new ArrayList<>();
		String currentUser              = func.getCurrentUser(db);
		UserModel user                  = func.getUser(db, currentUser);
		// A false flag selects getCurrentUuid, a true flag selects getCurrentUuidTerms. A null
		// Boolean throws on unboxing, outside the try block.
		String sessionKey               = !flagCallWsNetTermsAndConditions ? func.getCurrentUuid(db) : func.getCurrentUuidTerms(db);
		String login                    = Utilities.Decrypt(user.getUser());
		String password                 = Utilities.Decrypt(user.getKeyAccess()).replace("Ubiko", "");
		String accountId                = Utilities.Decrypt(user.getAppPush());
		String userId                   = Utilities.Decrypt(currentUser);

		try {
			String str_soapAction   = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_ACTION_NOTIFICATION_EMAIL);
			String methodName       = METHODNAME_ACTION_NOTIFICATION_EMAIL;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = UrlUrlActivateNotificationEmail;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			PropertiesPars.put(PARAM_SESSION_KEY, sessionKey);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put(PARAM_USER_ID, userId);
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put("devices", devices);
			PropertiesPars.put("enabled", state);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));

			String str_result = wservice.GetDataWSNetActiveNotificationEmail(PropertiesPars, ctx).toString();
			// For example, "OK|1" gives ["OK", 1]. A reply with no '|' or a non-numeric second
			// field throws and the method returns null.
			String[] arrResult          = str_result.split("\\|");
			String result               = arrResult[0];
			int info                    = Integer.parseInt(arrResult[1]);

			responseService.add(result);
			responseService.add(info);
		} catch (Exception e) {
			e.printStackTrace();
			responseService = null;
		}
		return responseService;
	}

	/**
	 * Sets the push-notification status for the current user and returns [firstField,
	 * secondFieldAsInt] from the '|'-separated reply, or null on an exception. The session key is
	 * chosen by the flag, as in activeNotificationEmail.
	 */
	public List<Object> activePushNotification(String state, DBFunctions func, SQLiteDatabase db, Boolean flagCallWsNetTermsAndConditions) {
		List<Object> responseService    = new ArrayList<>();
		String currentUser              = func.getCurrentUser(db);
		UserModel user                  = func.getUser(db, currentUser);
		String sessionKey               = !flagCallWsNetTermsAndConditions ? func.getCurrentUuid(db) : func.getCurrentUuidTerms(db);
		String login                    = Utilities.Decrypt(user.getUser());
		String password                 = Utilities.Decrypt(user.getKeyAccess()).replace("Ubiko", "");
		String accountId                = Utilities.Decrypt(user.getAppPush());
		String userId                   = Utilities.Decrypt(currentUser);

		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_GETACTIVEPUSH);
			String methodName       = METHODNAME_GETACTIVEPUSH;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = UrlUrlActivateNotificationEmail;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			PropertiesPars.put(PARAM_SESSION_KEY, sessionKey);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put(PARAM_USER_ID, userId);
			PropertiesPars.put(PARAM_STATUS, state);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));

			String str_result = wservice.GetDataWsNetActivePushNotificationAppG2(PropertiesPars, ctx).toString();

			String[] arrResult          = str_result.split("\\|");
			int info                    = Integer.parseInt(arrResult[1]);
			// The first field is added to the list below exactly as it arrived.
			Utilities.Decrypt(arrResult[0]);

			responseService.add(arrResult[0]);
			responseService.add(info);
		} catch (Exception e) {
			e.printStackTrace();
			responseService = null;
		}
		return responseService;
	}

	/**
	 * Posts to the ActivationDeviceByCode operation with a decrypted session key, deviceId as
	 * given and a "dia" field carrying day. It returns aux_result, or null on an exception.
	 */
	public String generateBoletoBradesco(String str_sessionKey, String str_deviceId, String day) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/ActivationDeviceByCode";
		String methodName               = "ActivationDeviceByCode";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		String str_sesionKey = Utilities.Decrypt(str_sessionKey);
		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", str_sesionKey);
		values.put("deviceId", str_deviceId);
		values.put("dia", day);

		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decrypts the passed session key and sends it with the app source id and deviceId,
	 * unmodified, to GenerateCodeActivation. It returns aux_result, or null on an exception.
	 */
	public String generateCodeActivation(String str_sessionKey, String str_deviceId) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/GenerateCodeActivation";
		String methodName               = "GenerateCodeActivation";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;
		String str_sesionKey = Utilities.Decrypt(str_sessionKey);

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", str_sesionKey);
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		values.put("deviceId", str_deviceId);
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the notification-email status and returns [firstField, secondFieldAsInt] from the
	 * '|'-separated reply, or null on an exception. The session key is chosen by the flag, as in
	 * activeNotificationEmail.
	 */
	public List<Object> getEmailNotificationStatus(DBFunctions func, SQLiteDatabase db, Boolean flagCallWsNetTermsAndConditions) {
		Utilities utilities             = new Utilities();
		List<Object> responseService    = new ArrayList<>();
		String currentUser              = func.getCurrentUser(db);
		UserModel user                  = func.getUser(db, currentUser);
		String sessionKey               = "";
		sessionKey                      = !flagCallWsNetTermsAndConditions ? func.getCurrentUuid(db) : func.getCurrentUuidTerms(db);

		utilities.Decrypt(sessionKey);
		String login                    = Utilities.Decrypt(user.getUser());
		String password                 = Utilities.Decrypt(user.getKeyAccess());
		password                        = password.replace("Ubiko", "");
		Utilities.getCrypt(password);
		String accountId                = Utilities.Decrypt(user.getAppPush());
		String userId                   = Utilities.Decrypt(currentUser);
		try {
			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHODNAME_GETNOTIFICATIONEMAILSTATUS);
			String methodName       = METHODNAME_GETNOTIFICATIONEMAILSTATUS;
			String NAMESPACE        = NAMESPACE_PRODUCTIVO;
			String URL              = GlobalMembers.URL1 + GlobalMembers.Cmp2;
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(methodName);
			wservice.set_namespace(NAMESPACE);
			wservice.set_url(URL);

			Hashtable<String, Object> PropertiesPars = new Hashtable<>();
			// The session key is sent as read from the database; the decrypt call above does not
			// change it.
			PropertiesPars.put(PARAM_SESSION_KEY, sessionKey);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, password);
			PropertiesPars.put(PARAM_USER_ID, userId);
			PropertiesPars.put(PARAM_ACCOUNT_ID, accountId);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));

			String str_result           = wservice.GetDataWSNetNotificationEmailStatus(PropertiesPars, ctx).toString();
			// For example, "1|0" gives ["1", 0]. A missing second field throws
			// ArrayIndexOutOfBoundsException and the method returns null.
			String[] arrResult          = str_result.split("\\|");
			String result               = arrResult[0];

			int info                    = Integer.parseInt(arrResult[1]);

			responseService.add(result);
			responseService.add(info);
		} catch (Exception e) {
			e.printStackTrace();
			responseService     = null;
		}
		return responseService;
	}

	/**
	 * Requests the user's geofences from GetGeofenceG2s with the literal session key 12345 and the
	 * decrypted stored credentials, and returns aux_result or null.
	 */
	public String getGetGeofenceG2() {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/GetGeofenceG2s";
		String methodName               = "GetGeofenceG2s";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		DBFunctions func                    = new DBFunctions(ctx);
		SQLiteDatabase db                   = func.getInstanceDB();

		String currentUser                  = func.getCurrentUser(db);
		UserModel user                      = func.getUser(db, currentUser);

		String login                        = Utilities.Decrypt(user.getUser());
		String password                     = Utilities.Decrypt(user.getKeyAccess());
		password                            = password.replace("Ubiko", "");
		String accountId                    = Utilities.Decrypt(user.getAppPush());
		String userId                       = Utilities.Decrypt(currentUser);

		Utilities.escribeArchivo("TESTGEO", "", "");

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.put(PARAM_SESSION_KEY, "12345");
		values.put(PARAM_LOGIN, login);
		values.put(PARAM_PASSWORD, password);
		values.put(PARAM_USER_ID, userId);
		values.put(PARAM_APPLICATION_SOURCE_ID,Integer.toString(GlobalMembers.appIdLocator));
		values.put(PARAM_ACCOUNT_ID, accountId);
		Utilities.escribeArchivo("TESTGEO", "sessionKey: " + "12345", "");

		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			Utilities.escribeArchivo(TAG, "TESTGEO", e.getMessage());
		}
		return null;
	}

	/**
	 * Fetches the time-zone catalog for the current car. It uses the car's UUID as session key and
	 * the re-encrypted password, and returns the connection's reply string unchanged, or null when
	 * the call throws.
	 */
	public String getGmt(String tag, String id) {
		DBFunctions func        = new DBFunctions(ctx);
		SQLiteDatabase db       = func.getInstanceDB();
		String currentUser      = func.getCurrentUser(db);

		UserModel user          = func.getUser(db, currentUser);

		// The current car is found by using the stored menu position as an index into the user's
		// car-id list; a position outside the list throws before the try block.
		String currentCarId     = func.getCarsId(db, currentUser).get(func.getCurrentMenuPosition(db, currentUser));
		CarModel car            = func.getCurrentCar(db, currentUser, currentCarId);
		String uuid             = car.getUuid();
		String login            = Utilities.Decrypt(user.getUser());
		String pwd              = Utilities.Decrypt(user.getKeyAccess());
		pwd = pwd.replace("Ubiko", "");
		// After the marker is removed, the password is encrypted again with getCrypt, and that
		// encrypted form is what this request sends.
		pwd = Utilities.getCrypt(pwd);
		if(id==null)
			id = Utilities.Decrypt(car.getId_car());
		// The database is closed before the request; everything needed from it has already been
		// read into local variables.
		func.closeDB(db);
		try {


			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHOD_NAME_GET_GMT);
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(METHOD_NAME_GET_GMT);
			wservice.set_namespace(NAMESPACE_PRODUCTIVO);
			wservice.set_url(URL_PRODUCTIVA);

			LinkedHashMap<String, Object> PropertiesPars = new LinkedHashMap<>();
			PropertiesPars.put(PARAM_SESSION_KEY, uuid);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, pwd);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));


			return wservice.GetDataWSNetGetGmt(PropertiesPars, ctx);
		} catch (Exception e) {
			Utilities.escribeArchivo(tag, "Error: ", e.getMessage());
		}
		return null;
	}

	/**
	 * Requests follow-me messages for the current car over the last interval value, sent as
	 * daynum, with the given session key passed unmodified. It returns aux_result, or null on an
	 * exception.
	 */
	public String getV20messagesForDevices(final int interval, String sessionKey) {
		Utilities.escribeArchivo("PMMFMAPP3 - WSACCESS - getV20messagesForDevices", "", "");
		String str_soapAction       = NAMESPACE_PRODUCTIVO + "IService1/GetV2OFollowMe";
		String methodName           = "GetV2OFollowMe";
		String NAMESPACE            = GlobalMembers.NAMESPACE_WCF;
		String URL                  = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		DBFunctions func            = new DBFunctions(ctx);
		SQLiteDatabase db           = func.getInstanceDB();
		final String deviceId       = func.getCurrentCarId(db);

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.put("sessionKey", sessionKey);
		// interval is put in as an int, not a string, unlike most other numeric fields in this
		// class.
		values.put("daynum", interval);
		values.put("deviceId", Utilities.Decrypt(deviceId));
		Utilities.escribeArchivo("PMMFMAPP3 - WSACCESS - getV20messagesForDevices", "sessionKey: " + sessionKey + " deviceId: " + Utilities.Decrypt(deviceId) + " Interval: " + interval, "");
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					Utilities.escribeArchivo("WsAccess", "Interval: " + interval + " DeviceID: " + deviceId + " response: " + result, "responseCode: " + respondeCode);
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			Utilities.escribeArchivo("WsAccess", "Error: getV20messagesForDevices()", e.getMessage());
		}
		return null;
	}

	/**
	 * Records terms-and-conditions acceptance with the date, the decrypted session key, user id
	 * and device id, and a phone id from Utilities.DeviceUuidFactory. It returns aux_result, or
	 * null on an exception.
	 */
	public String sendTermsAndConditionsSMSWs(String date, String str_sessionKey, String str_userId, String str_deviceId) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/SaveDateTermsAndConditions";
		String methodName               = "SaveDateTermsAndConditions";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		String str_sesionKey = Utilities.Decrypt(str_sessionKey);
		String user_id = Utilities.Decrypt(str_userId);

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", str_sesionKey);
		values.put("userId", user_id);
		values.put("created", date);
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		values.put("cellphoneId", Utilities.DeviceUuidFactory(ctx));
		// Decrypt is called on str_deviceId without a null check here, outside the try block.
		values.put("deviceId", Utilities.Decrypt(str_deviceId).toString());

		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request as sendTermsAndConditionsSMSWs but without a deviceId field, so only the user,
	 * date and phone id are recorded.
	 */
	public String sendTermsAndConditionsWs(String date, String str_sessionKey, String str_userId) {
		String str_soapAction           = NAMESPACE_PRODUCTIVO + "IService1/SaveDateTermsAndConditions";
		String methodName               = "SaveDateTermsAndConditions";
		String NAMESPACE                = GlobalMembers.NAMESPACE_WCF;
		String URL                      = GlobalMembers.URL1 + GlobalMembers.Cmp2;

		String str_sesionKey = Utilities.Decrypt(str_sessionKey);
		String user_id = Utilities.Decrypt(str_userId);

		LinkedHashMap<String, Object> values = new LinkedHashMap<>();
		values.clear();
		values.put("sessionKey", str_sesionKey);
		values.put("userId", user_id);
		values.put("created", date);
		values.put("applicationSourceId", Integer.toString(GlobalMembers.appIdLocator));
		values.put("cellphoneId", Utilities.DeviceUuidFactory(ctx));
		RequestManager requestManager;
		try {
			SoapRequestObject soapRequestObject = new SoapRequestObject(values,
					str_soapAction, methodName,
					NAMESPACE, URL,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND,
					GlobalMembers.HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND);
			soapRequestObject.setKeyStoreId(R.raw.services_only,
					GlobalMembers.nameKeystoreServiceWS);
			requestManager = new RequestManager(ctx, soapRequestObject);
			requestManager.setOnPostExecuteListener(new RequestManager.OnPostExecuteListener() {
				@Override
				public void onPostExecuteListener(String result, int respondeCode) {
					aux_result = result;
				}
			});
			requestManager.sendRequest(1);
			return aux_result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets the time zone for a device to selectedTimeZone. It uses the current car's UUID and the
	 * re-encrypted password like getGmt, and sends id, or the decrypted current car id when id is
	 * null, as deviceId.
	 */
	public String setGmt(String tag, String id, String selectedTimeZone) {
		DBFunctions func        = new DBFunctions(ctx);
		SQLiteDatabase db       = func.getInstanceDB();
		String currentUser      = func.getCurrentUser(db);
		UserModel user          = func.getUser(db, currentUser);
		String currentCarId     = func.getCarsId(db, currentUser).get(func.getCurrentMenuPosition(db, currentUser));
		CarModel car            = func.getCurrentCar(db, currentUser, currentCarId);
		String uuid             = car.getUuid();
		String login            = Utilities.Decrypt(user.getUser());
		String pwd              = Utilities.Decrypt(user.getKeyAccess());
		pwd                     = pwd.replace("Ubiko", "");
		pwd                     = Utilities.getCrypt(pwd);
		// A null id falls back to the current car's stored id, decrypted, so callers can omit the
		// device.
		if(id==null)
			id                  = Utilities.Decrypt(car.getId_car());
		func.closeDB(db);
		try {

			String str_soapAction = String.format(SOAP_ACTION_PRODUCTIVO, METHOD_NAME_SET_GMT);
			wservice.set_soapAction(str_soapAction);
			wservice.set_methodName(METHOD_NAME_SET_GMT);
			wservice.set_namespace(NAMESPACE_PRODUCTIVO);
			wservice.set_url(URL_PRODUCTIVA);

			LinkedHashMap<String, Object> PropertiesPars = new LinkedHashMap<>();
			PropertiesPars.put(PARAM_SESSION_KEY, uuid);
			PropertiesPars.put(PARAM_LOGIN, login);
			PropertiesPars.put(PARAM_PASSWORD, pwd);
			PropertiesPars.put("deviceId", id);
			PropertiesPars.put("timezoneId",selectedTimeZone);
			PropertiesPars.put(PARAM_APPLICATION_SOURCE_ID, Integer.toString(GlobalMembers.appIdLocator));

			// Any exception during the request is logged under tag, and the method
			// returns null.
			return wservice.GetDataWSNetSetGmt(PropertiesPars, ctx);
		} catch (Exception e) {
			// Only the exception message is logged, under the caller's tag.
			Utilities.escribeArchivo(tag, "Error: ", e.getMessage());
		}
		return null;
	}


}
