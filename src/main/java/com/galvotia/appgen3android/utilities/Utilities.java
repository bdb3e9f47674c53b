package com.galvotia.appgen3android.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.galvotia.appgen3android.AsyncTask.ActionsTask;
import com.galvotia.appgen3android.AsyncTask.taskset.GetTokenMyAccountTask;
import com.galvotia.appgen3android.CryptLibPackage.CryptLib;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.notificationsCallBack;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.NotificationsModel;
import com.galvotia.appgen3android.models.UserModel;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: the cipher for stored and socket data, the bundled
 * settings, dates in the car's time zone, notification sync and small UI actions.
 */
public class Utilities {

    private static final String TAG = "Utilities";

    /**
     * The app's own AES key (32 bytes) and IV (16 bytes) for CryptLib. A fixed IV makes Crypt
     * deterministic, which the SQL lookups that compare stored values with Crypt(x) rely on.
     */
    private static final String CRYPT_KEY = "GalvoTiaStoredDataCipherKey_2024";
    private static final String CRYPT_IV = "GalvoTiaIVector1";
    private static final Pattern BASE64 =
            Pattern.compile("^(?:[A-Za-z0-9+/]{4})+(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    private static final String CONFIG_FILE = "config.properties";
    private static Properties configList;

    /** Date-time forms the app stores: server/device, notification rows, and the display form. */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String NOTIFICATION_DATE_TIME = "dd-MM-yyyy HH:mm:ss";
    private static final String[] DATE_TIME_FORMATS = {DATE_TIME, NOTIFICATION_DATE_TIME, "dd/MM/yyyy HH:mm:ss"};

    private static final String LAST_FOLLOW_ME_ID = "lastFollowMeId";
    private static final int REQUEST_CALL_PHONE = 1;

    // ---------------------------------------------------------------- cipher

    /**
     * Encrypts text with CryptLib (AES/CBC) and returns Base64. The text is carried as UTF-8, so
     * any text round-trips through Decrypt. Null and "" are returned as they are.
     */
    public static String Crypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            String bytes = new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
            return new CryptLib().encrypt(bytes, CRYPT_KEY, CRYPT_IV);
        } catch (Exception e) {
            throw new IllegalStateException("Crypt failed", e);
        }
    }

    /**
     * Reverses Crypt. Text that is not a Crypt result (plain SQL, "", settings) comes back
     * unchanged.
     */
    public static String Decrypt(String text) {
        if (text == null || !BASE64.matcher(text).matches()) {
            return text;
        }
        try {
            String bytes = new CryptLib().decrypt(text, CRYPT_KEY, CRYPT_IV);
            String plain = StandardCharsets.UTF_8.newDecoder()
                    .decode(ByteBuffer.wrap(bytes.getBytes(StandardCharsets.ISO_8859_1))).toString();
            return text.equals(Crypt(plain)) ? plain : text;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The password as the time-zone services receive it: the app's cipher text of it.
     */
    public static String getCrypt(String password) {
        return Crypt(password);
    }

    // ---------------------------------------------------------------- settings and log

    /**
     * Reads a key of assets/config.properties, loaded once. A missing key gives "".
     */
    public static synchronized String getParamsFromConfigList(String key) {
        if (configList == null) {
            Properties properties = new Properties();
            try (InputStream in = GalvoTiaApplication.getContext().getAssets().open(CONFIG_FILE);
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                escribeArchivo(TAG, "getParamsFromConfigList", e.toString());
            }
            configList = properties;
        }
        return configList.getProperty(key, "");
    }

    /**
     * The BKS keystore bundled as the raw resource rawId.
     */
    public static InputStream getKeyStoreFromConfigList(Context context, String name, int rawId) {
        return context.getResources().openRawResource(rawId);
    }

    /**
     * Writes one log line.
     */
    public static void escribeArchivo(String tag, String subTag, String text) {
        Log.d(String.valueOf(tag), subTag + ": " + text);
    }

    public static void escribeArchivo(String tag, Exception e) {
        Log.e(String.valueOf(tag), String.valueOf(e), e);
    }

    // ---------------------------------------------------------------- small value helpers

    /**
     * Null becomes "".
     */
    public static String isNullString(String text) {
        return text == null ? "" : text;
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /**
     * A PID status code, or -1 when the text is not an integer.
     */
    public static int parseIntPIDValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Replaces \\uXXXX escapes with their characters.
     */
    public static String unicodeToString(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String character = String.valueOf((char) Integer.parseInt(matcher.group(1), 16));
            matcher.appendReplacement(result, Matcher.quoteReplacement(character));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Text shown for a car name; null shows as "".
     */
    public static String getCustomText(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Joins the csvParams slots of a geofence with ','.
     */
    public static String BuildParams(String[] params) {
        return TextUtils.join(",", params);
    }

    /**
     * Joins a list slot (devices, days, time span, e-mails, region ids) with ';'.
     */
    public static String BuildParamsDevice(String[] params) {
        return TextUtils.join(";", params);
    }

    /**
     * Joins the lat/long values (lat;long;lat1;long1;...) with ';'.
     */
    public static String BuildParamsDeviceLatLong(String[] params) {
        return TextUtils.join(";", params);
    }

    public static Enum.Services parseActionType(int type) {
        return Enum.Services.GetValue(type);
    }

    /**
     * Blocks the calling thread for the given seconds.
     */
    public static void waiting(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- dates

    /**
     * Parses any of DATE_TIME_FORMATS, or null.
     */
    private static Date parseDateTime(String text) {
        if (text == null) {
            return null;
        }
        for (String format : DATE_TIME_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            try {
                return sdf.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static Date getTime() {
        return new Date();
    }

    /**
     * The device's current date-time, yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateTime() {
        return format(new Date(), DATE_TIME);
    }

    /**
     * Current date-time in the time zone of the car deviceId, yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateTime(String deviceId, Context context) {
        return getDateTime(deviceId, context, DATE_TIME);
    }

    public static String getDateTime(String deviceId, Context context, String format) {
        float hours = new DBFunctions(context).getTimeGTM("", deviceId, context);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, Math.round(hours * 60));
        return format(calendar.getTime(), format);
    }

    public static String getDateTimeVeracode(String deviceId, Context context, String format) {
        return getDateTime(deviceId, context, format);
    }

    /**
     * A server or device date-time as dd-MM-yyyy HH:mm:ss, the form of notification rows. Text
     * that is no known date-time is returned as it is.
     */
    public static String formatDate(String date) {
        Date parsed = parseDateTime(date);
        return parsed == null ? date : format(parsed, NOTIFICATION_DATE_TIME);
    }

    /**
     * An hour offset as +HH:mm, for example -6 gives "-06:00" and 5.5 gives "+05:30".
     */
    public static String FormatHour(float hours) {
        float abs = Math.abs(hours);
        int wholeHours = (int) abs;
        int minutes = Math.round((abs - wholeHours) * 60);
        return String.format(Locale.US, "%s%02d:%02d", hours < 0 ? "-" : "+", wholeHours, minutes);
    }

    /**
     * Moves a date from the gmt value currentGmt to newGmt. A date or gmt value that does not
     * parse leaves the date unchanged.
     */
    public static String ChangeHour(String date, String currentGmt, String newGmt, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            Date parsed = sdf.parse(date);
            float hours = Float.parseFloat(newGmt) - Float.parseFloat(currentGmt);
            return sdf.format(new Date(parsed.getTime() + Math.round(hours * 60) * 60000L));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * True when the renewal value has expired: a date-time before now, or a number of days left
     * of 0 or less.
     */
    public static boolean compareDate(String value) {
        Date date = parseDateTime(value);
        if (date != null) {
            return date.before(new Date());
        }
        try {
            return Integer.parseInt(value.trim()) <= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Minutes from start to end. An empty end means now in the car idCar's time zone. Dates that
     * do not parse give 0.
     */
    public static long diffMinutesToActualTime(String start, String end, Context context, String idCar) {
        Date from = parseDateTime(start);
        Date to = parseDateTime(end == null || end.isEmpty() ? getDateTime(idCar, context) : end);
        if (from == null || to == null) {
            return 0;
        }
        return (to.getTime() - from.getTime()) / 60000;
    }

    /**
     * An epoch in seconds as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateFromTimeStamp(long seconds) {
        return format(new Date(seconds * 1000L), DATE_TIME);
    }

    /**
     * Pico y placa: true while now lies in the minutes minutes before finish.
     */
    public static boolean isDateBetweenPlate(String finish, String minutes) {
        Date end = parseDateTime(finish);
        if (end == null || minutes == null) {
            return false;
        }
        try {
            long now = System.currentTimeMillis();
            return now >= end.getTime() - Long.parseLong(minutes.trim()) * 60000L && now < end.getTime();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whole minutes, rounded up, from now until finish; 0 when it has passed or does not parse.
     */
    public static int getIntervalPlate(String finish) {
        Date end = parseDateTime(finish);
        if (end == null) {
            return 0;
        }
        long millis = end.getTime() - System.currentTimeMillis();
        return millis <= 0 ? 0 : (int) ((millis + 59999) / 60000);
    }

    // ---------------------------------------------------------------- distance and map

    /**
     * Straight-line distance in metres.
     */
    public static double linearDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static double linearDistanceToKilometers(double metres) {
        return metres / 1000;
    }

    /**
     * The number part of a distance in kilometres: metres below 1 km, else km with one decimal.
     */
    public static String formatLinearDistance(double kilometers) {
        return kilometers < 1 ? String.valueOf(Math.round(kilometers * 1000)) : String.format("%.1f", kilometers);
    }

    /**
     * The unit that goes with formatLinearDistance.
     */
    public static String formatLinearDistanceWithString(double kilometers) {
        return kilometers < 1 ? "m" : "km";
    }

    /**
     * The corners of a drawn rectangle as its bounding box, clockwise from the north-west corner.
     */
    public static ArrayList<LatLng> normalizeLatLong(ArrayList<LatLng> points) {
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLng point : points) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
        }
        return new ArrayList<>(Arrays.asList(new LatLng(north, west), new LatLng(north, east),
                new LatLng(south, east), new LatLng(south, west)));
    }

    // ---------------------------------------------------------------- current car and device

    public static CarModel getCurrentCar(SQLiteDatabase db, DBFunctions dbFunctions) {
        return dbFunctions.getCurrentCar(db, dbFunctions.getCurrentUser(db), dbFunctions.getCurrentCarId(db));
    }

    /**
     * The plain device id of the current car.
     */
    public static String getdeviceIdCar(SQLiteDatabase db, DBFunctions dbFunctions) {
        return Decrypt(dbFunctions.getCurrentCarId(db));
    }

    /**
     * The plain serial number of the current user's car with the plain id deviceId, or "".
     */
    public static String getDeviceSerialNumberByDeviceId(String deviceId) {
        DBFunctions dbFunctions = new DBFunctions(GalvoTiaApplication.getContext());
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        for (CarModel car : dbFunctions.getAllCars(db, dbFunctions.getCurrentUser(db))) {
            if (Decrypt(car.getId_car()).equals(deviceId)) {
                return Decrypt(car.getSerial_number());
            }
        }
        return "";
    }

    /**
     * This installation's id, made once and kept in the default preferences.
     */
    public static String DeviceUuidFactory(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = Enum.SettingsPreference.UUID.name();
        String uuid = preferences.getString(key, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(key, uuid).apply();
        }
        return uuid;
    }

    public static void setLastFollowMeId(Context context, String idCar) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_FOLLOW_ME_ID, idCar).apply();
    }

    /**
     * Nudges the push connection, so a reply push is not held back.
     */
    public static void GCMHeartBeat(Context context) {
        context.sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        context.sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Asks the server for the car idCar's notification history (ActionsTask with the
     * notifications action); DBFunctions.processNotifications stores the answer.
     */
    public static void updateNotifications(DBFunctions dbFunctions, SQLiteDatabase db, String idCar, String uuid,
                                           Context context, Activity activity) {
        startNotificationsTask(dbFunctions, db, idCar, uuid, context, activity, null);
    }

    /**
     * Fetches the history again after the rows were deleted for a time-zone change or a refresh,
     * marks read again the rows that were read (listReceptionDate holds their message ids,
     * listAlertCodeId their alert ids), then calls callBack.
     */
    public static void updateNotificationsAfterChangeGMT(DBFunctions dbFunctions, SQLiteDatabase db, String idCar,
                                                         String uuid, Activity activity,
                                                         ArrayList<String> listReceptionDate,
                                                         ArrayList<String> listAlertCodeId, Context context,
                                                         notificationsCallBack callBack) {
        startNotificationsTask(dbFunctions, db, idCar, uuid, context, activity, () -> {
            ContentValues read = new ContentValues();
            read.put(DBFunctions.KEY_PN_TYPE, "1");
            SQLiteDatabase fresh = dbFunctions.getInstanceDB();
            for (String messageId : listReceptionDate) {
                fresh.update(DBFunctions.TABLE_NOTIFICATIONS, read, DBFunctions.ID_MESSAGE + " = ?", new String[]{messageId});
            }
            for (String alertId : listAlertCodeId) {
                fresh.update(DBFunctions.TABLE_NOTIFICATIONS, read, DBFunctions.KEY_PN_ALERT_ID + " = ?", new String[]{alertId});
            }
            callBack.callbackDone();
        });
    }

    /**
     * context must be a FragmentActivity (ActionsTask shows its dialogs on it).
     */
    private static void startNotificationsTask(DBFunctions dbFunctions, SQLiteDatabase db, String idCar, String uuid,
                                               Context context, Activity activity,
                                               final notificationsCallBack callBack) {
        UserModel user = dbFunctions.getUser(db, dbFunctions.getCurrentUser(db));
        if (user == null) {
            if (callBack != null) {
                callBack.callbackDone();
            }
            return;
        }
        ActionsTask task = new ActionsTask(context, Enum.Services.ActionNotifications.GetCodeString(),
                GalvoTiaApplication.getContext(), Decrypt(idCar), Decrypt(uuid), Decrypt(user.getUser()),
                Decrypt(user.getKeyAccess()).replace("Ubiko", ""), Decrypt(user.getAppPush()), "",
                Decrypt(user.getAccountId()), "13", "", "0", activity);
        if (callBack != null) {
            task.setOnPostExecuteActionTask(result -> callBack.callbackDone());
        }
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Newest first, by the date the list shows (creation date for alerts, receipt date for
     * actions). Sorts list itself and returns it.
     */
    public static ArrayList<NotificationsModel> orderListNotifications(ArrayList<NotificationsModel> list) {
        Collections.sort(list, (a, b) -> Long.compare(shownTime(b), shownTime(a)));
        return list;
    }

    private static long shownTime(NotificationsModel model) {
        Date date = parseDateTime(model.getActionId().isEmpty() ? model.getFechaCreacion() : model.getFechaRecibo());
        return date == null ? Long.MIN_VALUE : date.getTime();
    }

    /**
     * Title and status text of an alert row (one with no action id), chosen by its alert code.
     */
    public static ArrayList<String> getActionName(NotificationsModel model, Context context) {
        String name;
        switch (model.getAlertCodeId()) {
            case "27":
            case "10":
                name = context.getString(R.string.global_lbl_accionsigueme_1);
                break;
            case "15":
                name = context.getString(R.string.global_lbl_accionalertavel_1);
                break;
            case "57":
            case "225":
                name = context.getString(R.string.global_lbl_accionalertamov_1);
                break;
            case "235":
                name = context.getString(R.string.global_lbl_accionalertavalet_1);
                break;
            case "208":
                name = context.getString(R.string.pid_main_lbl_diagnotico_12);
                break;
            case "68":
                name = context.getString(R.string.global_lbl_alert_town);
                break;
            case "223":
                name = context.getString(R.string.global_lbl_alert_aceleratoin_speed);
                break;
            default:
                name = model.getN_actionId();
        }
        String status = context.getString("2".equals(model.getIdStatus2())
                ? R.string.global_lbl_accionstatusnoejecutado_1 : R.string.global_lbl_accionstatusactivada_1);
        return new ArrayList<>(Arrays.asList(name, status));
    }

    /**
     * Status text of a row: serviceContent 2 is not executed, anything else executed.
     */
    public static String getStatusAction(NotificationsModel model, int code, int serviceContent, Context context) {
        return context.getString(serviceContent == 2 ? R.string.global_lbl_accionstatusnoejecutado_1 : R.string.mess_action_ok);
    }

    /**
     * Label of a geofence alert type: 1 entering, 2 leaving, 3 both.
     */
    public static String getTypeAlert(int type, Context context) {
        switch (type) {
            case 1:
                return context.getString(R.string.geofences_alert_comein);
            case 2:
                return context.getString(R.string.geofences_alert_comeout);
            case 3:
                return context.getString(R.string.geofences_alert_comein_comeout);
            default:
                return "";
        }
    }

    // ---------------------------------------------------------------- screens

    /**
     * True when context is a live activity of activityClass, or such an activity is the base or
     * top of one of this app's tasks. A null context counts as not running.
     */
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        if (context == null) {
            return false;
        }
        if (activityClass.isInstance(context)) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(Integer.MAX_VALUE)) {
            if ((task.baseActivity != null && activityClass.getName().equals(task.baseActivity.getClassName()))
                    || (task.topActivity != null && activityClass.getName().equals(task.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens url in the browser.
     */
    public static void openURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the My Account page with a fresh token for the account accountId (stored form).
     */
    public static void openURLRenewalCar(Context context, String accountId, FragmentManager fm, Activity activity) {
        new GetTokenMyAccountTask(context, Decrypt(accountId), fm, activity).execute();
    }

    /**
     * Calls number. Without the call permission it asks for it with request code 1, whose
     * grant calls again.
     */
    public static void doCall(Activity activity, String number) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tells that the terms could not be accepted; the wizard titles it as a notice.
     */
    public static void showdialogFailTermsCondition(FragmentManager fm, Activity activity, boolean isWizard) {
        DialogGeneralFragment.newInstance(activity,
                isWizard ? R.string.global_popup_lbl_aviso_1 : R.string.global_popup_lbl_terms_and_condition,
                R.string.global_popup_btn_aceptar_1, R.string.wizard_global_popup_lbl_erroraceptar_2, null)
                .show(fm, "DialogGeneralFragment");
    }

    /**
     * Tells that the My Account page could not be opened.
     */
    public static void showDialogIncorretUrlMyAccount(Context context, Activity activity, FragmentManager fm) {
        DialogGeneralFragment.newInstance(context, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1, R.string.general_error, null)
                .show(fm, "DialogGeneralFragment");
    }
}
