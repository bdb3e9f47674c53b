/*
 * Holds process-wide configuration and shared state as static fields that the rest of the app
 * reads and assigns directly. Fields with literal values are fixed when compiled. Many others are
 * computed once, in declaration order, when the class is first initialized: keys are passed to
 * Utilities.getParamsFromConfigList or UtilitiesFile.ReadCfg, or strings are passed to
 * Utilities.Decrypt, and some URLs are built by prefixing WEB_PROTOCOL or WEB_PROTOCOL_SEC. Flags
 * read from config go through Boolean.valueOf. The remaining counters, listeners, activity
 * references and FollowMe/FindMe lists and flags start at fixed defaults in each new process and
 * change only when other code assigns them.
 */
package com.galvotia.appgen3android.BO;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.android.gms.maps.model.LatLng;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.models.DataPidMain;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.utilities.UtilitiesFile;
import com.galvotia.appgen3android.vo.FollowMePointFase2VO;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Declares no methods; every field is static, so a value lives for the whole process and goes back
 * to its initializer only when the class is initialized again in a new process.
 */
public class GlobalMembers {

	/*
	 * Editable Global Settings
	 */

	public static int version_certs = 0; // Certificates version
	/**
	 * LinkedHashMap keeps insertion order, so iterating this map, or the strings, icons and certs
	 * maps below, returns entries in the order they were put. Each map except hashmapCerts has a
	 * matching version_ counter beside it; the certs map pairs with version_certs declared above.
	 */
	public static LinkedHashMap<String, String> hashmapParams = new LinkedHashMap<String, String>();
	public static int version_params = 0;
	public static LinkedHashMap<String, String> hashmapStrings = new LinkedHashMap<String, String>();
	public static int version_strings = 0;
	public static LinkedHashMap<String, String> hashmapIcons = new LinkedHashMap<String, String>();
	public static int version_icons = 0;
	public static LinkedHashMap<String, String> hashmapCerts = new LinkedHashMap<String, String>();
	/**
	 * Each name string is spelled the same as the raw resource whose id is stored in the matching
	 * keystore constant below, for example services_all and R.raw.services_all, so the two lists
	 * should be edited together.
	 */
	public static String nameKeystoreService = "services_all";
	public static String nameKeystoreServiceDTC = "services_dtc";
	public static String nameKeystoreServiceWS = "services_only";
	public static String nameKeystoreMoip = "moip_preprod";
	public static String nameKeystoreConfig = "services_config";


	// Certificate handling
	public static final int keystoreService = R.raw.services_all; // Services certificates
	public static final int keystoreServiceDTC = R.raw.services_dtc; // DTC services certificates
	public static final int keystoreServiceWS = R.raw.services_only; // Web services certificates
	public static final int keystoreMoip = R.raw.moip_preprod; // Payment provider certificates
	public static final int keystoreConfig = R.raw.services_config; // Config services certificates
	

	/*
	 * Global variables unsaved for the next session (Initialized on every app's start-up)
	 */

	public static final boolean DEBUG = false;

	public static boolean unRegisterDevice = false;
	public static boolean isShia = false;

	public static int CodeVersion = 8020;

	public static boolean showLog = false; // Debug enabled
	public static boolean showAlertDialogSoket = false; 
	public static boolean showTownDialogSoket = false;
	public static boolean isShowTownOAlertDialogSoket = false;

	/**
	 * Starts as null and stays null until some other code assigns a country code.
	 */
	public static String codeCountry = null;

	public static Bitmap image_CarService = null;

	public static String SVN_REVISION_NUMBER = "071120181501"; // Internal version control

	public static int SessionTimeout = 15;

	public static int lineas = 440;

	public static int notificaciones = 0;
	public static int notificacionesDTC = 0;
	public static int notificacionesAgendamiento = 0;
	/**
	 * Not computed from the three counters above; it changes only when code assigns it, so it can
	 * differ from their sum.
	 */
	public static int totalNotificaciones = 0;

	public static String complement_irt = "";

	/**
	 * Given in milliseconds: 10000 is 10 seconds to connect and 15000 is 15 seconds to read.
	 */
	public static int SOCKET_TIMEOUT = 10000; // ms
	public static int SOCKET_READ_TIMEOUT = 15000; // ms
	/**
	 * 30000 equals the 30 * 1000 used by the two action timeouts below.
	 */
	public static int HTTP_TRANSPORT_TIMEOUT_WCF = 30000;
	/**
	 * The product 10 * 1000 is evaluated at compile time and equals SOCKET_TIMEOUT's 10000.
	 */
	public static int HTTP_TRANSPORT_TIMEOUT = 10 * 1000;
	public static int HTTP_TRANSPORT_TIMEOUT_ACTIONS_SENDCOMMAND = 30 * 1000;
	public static int HTTP_TRANSPORT_TIMEOUT_ACTIONS_GETCOMMAND = 30 * 1000;
	/**
	 * 5 * 1000 is 5000 and 10 * 1000 is 10000, half and all of SOCKET_TIMEOUT.
	 */
	public static int GLIM_CONECTION_TIME_OUT = 5 * 1000;
	public static int GLIM_READ_TIME_OUT = 10 * 1000;

	public static boolean responseLoginOK = false;
	public static boolean activeSession = false;

	public static Activity globalActivity = null;
	public static boolean isSockeActived = false;
	public static String ModificGoclose = "Modify";
	public static String NewGoclose = "new";
		
	public static  List<DataPidMain> DataPidMains= new ArrayList();
	
	/**
	 * As a static final initialized with a literal, this is a compile-time constant, so the
	 * compiler copies its value into every class that uses it, and changing it means rebuilding
	 * those classes; the same holds for the other literal constants here, such as the format
	 * patterns.
	 */
	public static final int useDefaultPortValue = -1; // When port isn't explicitly changed

	public static final String IconsSet = "Ubiko";

	/**
	 * Utilities.Decrypt runs once, during class initialization; being final, the field keeps that
	 * result for the life of the process.
	 */
	public static final String Sender_IDGCM = Utilities.Decrypt("");

	/**
	 * These two must stay declared above every field that prepends them: static fields are
	 * initialized in textual order, and a field further up could not use them before they are set.
	 */
	public static final String WEB_PROTOCOL = Utilities.Decrypt("");
	public static final String WEB_PROTOCOL_SEC = Utilities.Decrypt("");
	/**
	 * Looked up once by key in the config list at class initialization; later changes to that list
	 * do not reach this final field.
	 */
	public static final String strPuertoA = Utilities.getParamsFromConfigList("strPuertoA");

	/**
	 * Not final, unlike the protocol strings above, so other code may replace the value computed
	 * here.
	 */
	public static String mapUpdateSocketAction = Utilities.Decrypt("");

	public static String NAMESPACE_WCF = WEB_PROTOCOL + Utilities.Decrypt("");
	public static String NAMESPACE_WCF_RT = WEB_PROTOCOL + Utilities.Decrypt("");
	public static String VENDORID = Utilities.Decrypt("");
	public static String CONSUMERID = Utilities.Decrypt("");
	public static String SERVICETOKENURL = WEB_PROTOCOL + Utilities.Decrypt("");
	public static String SERVICETOKENURLWAYPOINTS = WEB_PROTOCOL + Utilities.Decrypt("");
	public static String SERVICETRAFFICROUTEURL = WEB_PROTOCOL + Utilities.Decrypt("");
	public static String SERVICETRAFFICTILEURL = WEB_PROTOCOL + Utilities.Decrypt("");

	/**
	 * Read with UtilitiesFile.ReadCfg under the key MAPAACCESS instead of from the config list
	 * used by most fields here.
	 */
	public static final String GOOGLE_API_KEY = UtilitiesFile.ReadCfg("MAPAACCESS");

	// URLs for the Google Places API calls
	public static final String PLACES_SEARCH_URL = WEB_PROTOCOL_SEC + Utilities.Decrypt("");
	/**
	 * Unlike its neighbours, the part after the protocol comes from the config list under the key
	 * PLACES_TEXT_SEARCH_URL rather than from Utilities.Decrypt.
	 */
	public static final String PLACES_TEXT_SEARCH_URL = WEB_PROTOCOL_SEC + Utilities.getParamsFromConfigList("PLACES_TEXT_SEARCH_URL");
	public static final String PLACES_NERBY_SEARCH_URL = WEB_PROTOCOL_SEC + Utilities.Decrypt("");

	public static final String AUTOCOMPLETE_URL = WEB_PROTOCOL_SEC + Utilities.Decrypt("");

	public static final String NEARBY_URL = WEB_PROTOCOL_SEC + Utilities.Decrypt("");

	public static final String PLACES_DETAILS_URL = WEB_PROTOCOL_SEC + Utilities.Decrypt("");

	public static final String GOOGLE_ADDRESS = WEB_PROTOCOL_SEC + Utilities.Decrypt("");
	/**
	 * Gets no WEB_PROTOCOL_SEC prefix, unlike GOOGLE_ADDRESS above, so it holds only what
	 * Utilities.Decrypt returns.
	 */
	public static final String GOOGLE_ADDRESS_B = Utilities.Decrypt("");

	public static String emedecinco =  Utilities.Decrypt("");
	
	public static boolean showWizardChangePass = false;
	
	public static String tinyurl = WEB_PROTOCOL_SEC + Utilities.Decrypt("");
	
	/**
	 * The only value in this group read from a config file; the aux fields below are fixed
	 * literals, and auxCity is null, so code using it gets null.
	 */
	public static final String countryName = UtilitiesFile.ReadCfg("countryName");
	public static final String auxCountry = "MX";
	public static final String auxLanguage = "es";
	public static final String auxCompanyId = "6";
	public static final String auxCity = null;

	public static final String PrefixCountry = "MX_";

	public static final String TIME_FORMAT = "HH:mm";
	public static final String DATE_FORMAT = "dd/MM/yyyy";
	
	/**
	 * Built only from constants, so it is itself a compile-time constant with the pattern
	 * "dd/MM/yyyy HH:mm:ss", date first, then 24-hour time with seconds.
	 */
	public static final String DATETIME_FORMAT_FULL = DATE_FORMAT + " " + TIME_FORMAT + ":ss";

	public static final boolean isF1 = Boolean.valueOf(Utilities.getParamsFromConfigList(""));

	public static final String langGooglePlaces = UtilitiesFile.ReadCfg("langGooglePlaces");

	/**
	 * Boolean.valueOf(String) gives true only for "true" in any letter case; any other text, or
	 * null when a key is absent, gives false. Every boolean flag read from the config list works
	 * this way.
	 */
	public static boolean showSMSCodeFunction = Boolean.valueOf(Utilities.getParamsFromConfigList("showSMSCodeFunction"));

	//Indicates when user comes from SettingsFragment
	public static boolean comeFromSetingsFragment = false;

	/**
	 * From here on, most fields are non-final and read from the config list once at class
	 * initialization; a later change to the config list does not update them unless code reassigns
	 * the field.
	 */
	public static String DOMAIN_CHEVROLET = Utilities.getParamsFromConfigList("DOMAIN_CHEVROLET");
	public static String URL1 = Utilities.getParamsFromConfigList("URL1");
	public static String URL2 = Utilities.getParamsFromConfigList("URL2");
	public static String Cmp1 = Utilities.getParamsFromConfigList("Cmp1");
	public static String Cmp2 = Utilities.getParamsFromConfigList("Cmp2");
	public static String Cmp3 = Utilities.getParamsFromConfigList("Cmp3");
	public static String Cmp4 = Utilities.getParamsFromConfigList("Cmp4");
	public static boolean showButtonNavigation = Boolean.valueOf(Utilities.getParamsFromConfigList("showButtonNavigation"));
	public static boolean hideButtonNavigation = Boolean.valueOf(Utilities.getParamsFromConfigList("hideButtonNavigation"));
	public static boolean isPicoPlacaActivated = Boolean.valueOf(Utilities.getParamsFromConfigList("isPicoPlacaActivated"));
	public static String URL_DTC_LocatorWebApiLogin = Utilities.getParamsFromConfigList("URL_DTC_LocatorWebApiLogin");
	public static String URL_DTC_LocatorWebApiLoginUrlMyAccount = Utilities.getParamsFromConfigList("URL_DTC_LocatorWebApiLoginUrlMyAccount");
	public static String URL_DTC_LocatorWebApp = Utilities.getParamsFromConfigList("URL_DTC_LocatorWebApp");
	public static String URL_DTC_LocatorWebApiAgendamiento = Utilities.getParamsFromConfigList("URL_DTC_LocatorWebApiAgendamiento");
	public static String URL_PID_CarInfo = Utilities.getParamsFromConfigList("URL_PID_CarInfo");
	public static String URL_DTC_ChevroletCOAgendar = Utilities.getParamsFromConfigList("URL_DTC_ChevroletCOAgendar");
	public static String URL_ServiceConfigFiles = Utilities.getParamsFromConfigList("URL_ServiceConfigFiles");
	public static String URL_DownloadFiles = Utilities.getParamsFromConfigList("URL_DownloadFiles");
	public static String URL_CreateAccount = Utilities.getParamsFromConfigList("URL_CreateAccount");
	public static String strIPSocketGetCommand = Utilities.getParamsFromConfigList("strIPSocketGetCommand");
	public static String URL_UNREGISTER_DEVICE = Utilities.getParamsFromConfigList("URL_UNREGISTER_DEVICE");
	public static String UrlActivateNotificationEmail = Utilities.getParamsFromConfigList("UrlActivateNotificationEmail");

	public static String URLMapsDownload = Utilities.getParamsFromConfigList("URLMapsDownload");
	public static String fileMapsDownload = Utilities.getParamsFromConfigList("fileMapsDownload");
	public static String URLVersion = Utilities.getParamsFromConfigList("URLVersion");
	public static String URLFileUpgrade = Utilities.getParamsFromConfigList("URLFileUpgrade");
	public static String URLGoogleSearchCounter = Utilities.getParamsFromConfigList("URLGoogleSearchCounter");
	public static String URL_TERMS_AND_CONDITIONS = Utilities.getParamsFromConfigList("URL_TERMS_AND_CONDITIONS");
	
	public static final String URLTrafficNotifications = "";
	
	public static String customer_web_site = Utilities.getParamsFromConfigList("customer_web_site");
	public static String change_pass_site = Utilities.getParamsFromConfigList("change_pass_site");
	public static String diagnosticPID_web_site = Utilities.getParamsFromConfigList("diagnosticPID_web_site");
	public static String schedule_web_site = Utilities.getParamsFromConfigList("schedule_web_site");
	public static String PIDButton = Utilities.getParamsFromConfigList("pid");
	
	public static String FORGET_ACCESS = Utilities.getParamsFromConfigList("FORGET_ACCESS");
	public static String STORE_ADDRESS = Utilities.getParamsFromConfigList("STORE_ADDRESS");
	public static String MARKET_ADDRESS = UtilitiesFile.ReadCfg("MARKET_ADDRESS");
	public static String renewalPhone = Utilities.getParamsFromConfigList("renewalPhone");
	public static String PhoneSOS = Utilities.getParamsFromConfigList("PhoneSOS");
	public static String PhoneSchedule = Utilities.getParamsFromConfigList("PhoneSchedule");
	/**
	 * Read once from the config list; stays false unless that key holds "true" in some case.
	 */
	public static boolean isTrafficAvailable = Boolean.valueOf(Utilities.getParamsFromConfigList("isTrafficAvailable"));
	// Hmi capability or not
	public static boolean isHMIEnabled = Boolean.valueOf(Utilities.getParamsFromConfigList(""));
	/**
	 * Like the flags around it, this can be reassigned at run time, since it is not final.
	 */
	public static boolean isMAPUpdateEnabled = Boolean.valueOf(Utilities.getParamsFromConfigList("isMAPUpdateEnabled"));
	public static boolean isMapZipped = Boolean.valueOf(Utilities.getParamsFromConfigList("isMapZipped"));
	public static boolean myPlan = Boolean.valueOf(Utilities.getParamsFromConfigList("myPlan"));
	public static boolean isUUxAvailable = Boolean.valueOf(Utilities.getParamsFromConfigList("isUUxAvailable"));
	public static boolean redPoint = Boolean.valueOf(Utilities.getParamsFromConfigList("redPoint"));
	public static String URLMoipPrefix = Utilities.getParamsFromConfigList("URLMoipPrefix");
	public static String MoipSecuritySuffix = Utilities.getParamsFromConfigList("MoipSecuritySuffix");
	public static String MoipOneShotSuffix = Utilities.getParamsFromConfigList("MoipOneShotSuffix");
	public static String MoipHistorySuffix = Utilities.getParamsFromConfigList("MoipHistorySuffix");
	public static String MoipGetPlansSuffix = Utilities.getParamsFromConfigList("MoipGetPlansSuffix");
	public static boolean renewalfeatures = Boolean.valueOf(Utilities.getParamsFromConfigList("renewalfeatures"));
	public static String MoipCardsManagementSuffix = Utilities.getParamsFromConfigList("MoipCardsManagementSuffix");
	public static String RegistrationWeb = Utilities.getParamsFromConfigList("RegistrationWeb");
	public static String MoipSuscriptionSuffix = Utilities.getParamsFromConfigList("MoipSuscriptionSuffix");
	public static String servicePlanRenewalPhone = Utilities.getParamsFromConfigList("servicePlanRenewalPhone");
	public static String actionsAnalytics = Utilities.getParamsFromConfigList("actionsAnalytics");
	public static String URL_ChangeEmail = Utilities.getParamsFromConfigList("URL_ChangeEmail");
	public static String URL_Renewal = Utilities.getParamsFromConfigList("URL_Renewal");
	public static String URL_CreditCart = Utilities.getParamsFromConfigList("URL_CreditCart");
	public static String URL_Historical = Utilities.getParamsFromConfigList("URL_Historical");
	public static String URL_MyPlan = Utilities.getParamsFromConfigList("URL_MyPlan");
	public static boolean notificationSpinner = Boolean.valueOf(Utilities.getParamsFromConfigList("notificationSpinner"));
	public static boolean isFirebaseEnabled = Boolean.valueOf(Utilities.getParamsFromConfigList("isFirebaseEnabled"));
	/**
	 * Fixed at false here instead of being read from the config list like its neighbours.
	 */
	public static boolean isMENSUELAREPORTSWITCH = false;
	public static String urlONSTARCLUB = Utilities.getParamsFromConfigList("urlONSTARCLUB");
	public static boolean moipCapLine = Boolean.valueOf(Utilities.getParamsFromConfigList("moipCapLine"));
	public static String MoipAvailableTicket = Utilities.getParamsFromConfigList("MoipAvailableTicket");
	public static String MoipTicketHistory = Utilities.getParamsFromConfigList("MoipTicketHistory");

	public static String t1 = "", t2 = "";
	
	public static boolean flagShowWebViews = true;
	public static boolean flagShowCalendar = true;
	
	public static boolean bRespuestaNoRecibida = false;
	
	/**
	 * Holds the status as text, starting at "0", not as a number.
	 */
	public static String versionStatus = "0";
	
	public static boolean bServicioSocketsCorriendo = false;
	
	public static String messsageIdGlobal = "";
	
	public static String actionSocketCode = "3005";

	public static final int appIdLocator = 13; // ID used by the Locator

	/**
	 * Stays null until some other code assigns it.
	 */
	public static String version;

	/**
	 * A boxed Boolean, unlike the primitive flags, so it can hold null as well as true or false.
	 */
	public static Boolean MAP_UPDATE_ON_PARTS = false; // Load map updates on portions or as a single version file

	/**
	 * Two formatters with different layouts: pushVOsdf writes day-month-year with dashes,
	 * historicalsdf writes year-month-day. Both are single shared instances, and both take the
	 * default locale once, when the class initializes.
	 */
	public static SimpleDateFormat pushVOsdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
	public static SimpleDateFormat historicalsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	public static int MAP_UPDATE_WITH_PUSH = 0;
	public static int MAP_UPDATE_SOCKETS = 1;
	public static int MAP_UPDATE_VERSION = 1;
	
	private static final String SLASH = "/";
	/**
	 * Splits the package name on literal dots; for com.galvotia.appgen3android.BO it yields four
	 * parts: com, galvotia, appgen3android and BO.
	 */
	private static final String[] PACKAGE_NAMES = GlobalMembers.class.getPackage().getName().toString().split("\\.");
	/**
	 * Joins the first three parts back into com.galvotia.appgen3android, dropping the BO segment;
	 * this needs a package with at least three segments.
	 */
	private static final String PACKAGE_NAME = (PACKAGE_NAMES[0] + "." + PACKAGE_NAMES[1] + "." + PACKAGE_NAMES[2]).toString();
	/**
	 * Concatenating the external storage File uses its path string, giving that path followed by
	 * /Android/data/com.galvotia.appgen3android.
	 */
	private static final String DATA_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" +PACKAGE_NAME;
	/**
	 * Appends a slash and then the decrypted segment to DATA_PATH; no trailing slash is added
	 * here.
	 */
	public static String appSDPath = DATA_PATH  + "/" + Utilities.Decrypt("");
	/**
	 * The decrypted part is appended straight to appSDPath with no separator added, so any slash
	 * between them has to come from that decrypted part.
	 */
	public static String pathCloudmadeMap = appSDPath + Utilities.Decrypt("");

	public static boolean MAP_UPDATE_TASK_ON = false;
	
	// push notification data to share between activities 

	public static boolean usingPush = true;

	/**
	 * Every Boolean field set from this shares one immutable object, so reassigning one of them
	 * never changes the others.
	 */
	public static final Boolean NoneBoolean = false;
	
	/**
	 * Starts as null and stays null until other code assigns a user name.
	 */
	public static String userLogged = null;
	public static UserModel currentUser;
	
	public static boolean ToExitApp = false;
	
	public static boolean SinginOK = false;
	
	/**
	 * CHANNEL_IMPORTANCE takes NotificationManager.IMPORTANCE_HIGH, the platform's high importance
	 * level for notification channels; the id and name are plain mutable fields.
	 */
	public static String CHANNEL_ID = "appId";
	public static CharSequence CHANNEL_NAME = "Nissan";
	public static int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

	// FollowMe/FindMe variables --------------------------------------------------

	public static String followMeProcessDeviceId = "";
	/**
	 * Starts at type 0, alongside the other FollowMe defaults below.
	 */
	public static int ifollowMeType = 0;
	/**
	 * Starts at -1, unlike the zero defaults around it, so it can be told apart from an id of
	 * zero.
	 */
	public static long followMeIdOnDB = -1;
	public static long initFollowMeTime = 0;
	/**
	 * A separate list object from followMePointsList below, although both hold FollowMePointsVO;
	 * adding to one does not change the other.
	 */
	public static List<FollowMePointsVO> followMeArrayListPoints = new ArrayList<>();
	public static boolean isClickFollowMe = false;

	// FollowMe state
	public static Boolean onFollowMeRun = NoneBoolean;
	/**
	 * Primitive flags, unlike the boxed onFollowMeRun above them, so they can never be null.
	 */
	public static boolean onfollowmeActivated = false;
	public static boolean onfollowmeCancel = false;
	public static boolean firstFindMe = false;
	/**
	 * Starts true, while firstFindMe above starts false.
	 */
	public static boolean firstFollowME = true;
	public static int counter = 0;
	/**
	 * Boxed like onFollowMeRun, starting from the shared false value in NoneBoolean.
	 */
	public static Boolean followMeLastMinute = NoneBoolean;
	public static Boolean needFollowMeReview = NoneBoolean;
	public static String currentActivity = "";

	public static ArrayList<FollowMePointsVO> followMePointsList = new ArrayList<>();

	public static Boolean polygonAct = NoneBoolean; // Holds the "polygonActivated" status

	public static Boolean findMeActivo = NoneBoolean; // Whether or not the FindMe process is active
	/**
	 * Null until assigned; the array length is set by whatever code fills it.
	 */
	public static Double[] lastFollowMePoint; // Holds the last known execution point

	public static String deviceTypeP8 = "P8"; // Type of device

	public static boolean animationFlag = true; // Whether an animation has to be performed
	public static boolean folioError = false; // Whether the generated code is invalid
	public static boolean codeIncorrecto = false; // Whether a wrong code has been given

	public static int ActivateCar_intent = 3; // Value for the intent that asks to activate the car

	/**
	 * Defaults to true, while most other flags in this group start false.
	 */
	public static boolean isBRD130 = true; // Flag to know if it's using the BRD130
	public static boolean ModeIncognictActived = false; // Flag to know if User enable incognict mode
	public static boolean exitToMap = false; // Flag to know if user request to go to Map screen from FindMe process when is on real time
	public static boolean shiwDialogIncognict = true; // Flag to know whether the incognito mode dialog is shown

	/**
	 * Null until set; like globalActivity and currentAct, it is a separate reference, and nothing
	 * here keeps the three in step.
	 */
	public static MapActivity mapActivityActive;
	public static boolean isNavigationOption = false; //Indicates if a navigation option was processed
	public static boolean isPressedPushAfterDisconnectaion = false; // Holds the flag indicating if we press for later to continue a flow with the push response after disconnection

	public static Activity currentAct; // Holds the current activity

	public static String newMessageId; // Holds the id of the message whose response is going to arrive
	public static String[] lastGetLastIncomingMessageFindMe; // GetLastIncomingMessage response holder when FindMe was on real time
	public static String lastNavParamsFindMe; // Holder of the last navigation parameters sent

	public static boolean exitApplication = false;
	
	/**
	 * All four listeners start as null and stay null until other code registers one; the fields
	 * themselves never invoke them.
	 */
	public static MainActivity.OnCustomEventListener eventListenerOpenMap;
	public static MainActivity.OnCustomEventListener eventListenerActions;
	public static MainActivity.OnCustomEventListener myListener = null;
	public static MainActivity.OnCustomEventListener myListenerDownComplete = null;

	/**
	 * Null until a FindMe point or a shared location is stored; shareLocation uses the maps LatLng
	 * type, not GoogleMapVO.
	 */
	public static GoogleMapVO lastFindMePoint = null; // Holds the last FindMe location point
	public static LatLng shareLocation = null; // Holds the last location share

	public static boolean followMeFinish = false; // Flag to determine when the FindMe real time process finished
	/**
	 * As a compile-time constant, the value 16 is copied into every class that reads it.
	 */
	public static final int MAX_FOLLOW_ME_DURATION = 16; // Maximum FollowMe duration

	/**
	 * A third list, with its own element type FollowMePointFase2VO, kept apart from both
	 * FollowMePointsVO lists above.
	 */
	public static ArrayList<FollowMePointFase2VO> followMePointFase2VOS = new ArrayList();
}
