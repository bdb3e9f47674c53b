package com.galvotia.appgen3android.activities;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.ExtractEditText;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gcm.c_2;
import com.galvotia.appgen3android.AsyncTask.UnregisterDeviceAsyncTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.DAO.PushManager;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.adapters.MenuActionsAdapter;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.fragments.FragmentCarouselGalery;
import com.galvotia.appgen3android.fragments.ListGeneralFragment;
import com.galvotia.appgen3android.fragments.SettingsFragment;
import com.galvotia.appgen3android.fragments.VelocityAlertFragment;
import com.galvotia.appgen3android.fragments.monthly_report_Fragment;
import com.galvotia.appgen3android.fragments.myCarFragmentJava;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.DataPid;
import com.galvotia.appgen3android.models.DataPidMain;
import com.galvotia.appgen3android.models.MainActionsModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.utilities.Utilities;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import com.galvotia.appgen3android.AsyncTask.ActivationDeviceByCode;
import com.galvotia.appgen3android.AsyncTask.ActivationDeviceByCodeNSNMX;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import java.util.Calendar;
import org.jetbrains.annotations.Nullable;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;
import androidx.recyclerview.widget.GridLayoutManager;
import com.galvotia.appgen3android.AsyncTask.GenerateBoletoBradesco;
import com.galvotia.appgen3android.AsyncTask.GenerateCodeActivation;
import com.galvotia.appgen3android.AsyncTask.GenerateCodeActivationMX;
import com.galvotia.appgen3android.AsyncTask.taskset.ActionsProcess;
import com.galvotia.appgen3android.BO.ActionsManager;
import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.callbacks.SimpleItemTouchHelperCallback;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.ListenerCodeActivation;
import com.galvotia.appgen3android.vo.ActionResultVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Toast;
import com.galvotia.appgen3android.AsyncTask.GetInformationStatusActivationCodeTask;
import com.galvotia.appgen3android.utilities.SelectEnumUtil;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import java.io.Serializable;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.galvotia.appgen3android.AsyncTask.TermsAsyncTask;
import com.galvotia.appgen3android.dialogs.DialogGeneralExtraInfoFragment;
import com.galvotia.appgen3android.dialogs.DialogPaymentsOptions;
import com.galvotia.appgen3android.fragments.CheckPasswordFragment;
import com.galvotia.appgen3android.utilities.NetUtilities;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import com.galvotia.appgen3android.AsyncTask.GetDataChangeCarImage;
import com.galvotia.appgen3android.AsyncTask.GetFlagMonthlyReport;
import com.galvotia.appgen3android.models.DataGenerateCodeSMS;
import com.galvotia.appgen3android.utilities.KeyBoardUtils;
import java.util.Set;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import com.galvotia.appgen3android.AsyncTask.ActionsTask;
import com.galvotia.appgen3android.interfaces.IVelocityCallback;
import com.galvotia.appgen3android.interfaces.notificationsCallBack;
import com.galvotia.appgen3android.AsyncTask.GetPIDMILsByDeviceTask;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.animation.AnimationUtils;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import com.galvotia.appgen3android.AsyncTask.ActivedModeIncognict;
import com.galvotia.appgen3android.sockets.SocketListener;

/**
 * Implements the click, fragment-navigation, spinner, tile and drag interfaces so the adapter, the
 * car picker and other fragments can call back into this activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {


    private static final String TAG = "MainActivity";
    /**
     * Sent as the first argument to UnregisterDeviceAsyncTask in ExitApp, ahead of the
     * registration id, the decrypted user id, the application source id and the fixed reason text.
     */
    private static final String LOCATOR_DEFAULT_H_VALUE = "3434";
    private static final String LOCATOR_DEFAULT_forceRegister_VALUE = "1";
    private static final String MAIN_ACTIVITY = "MainActivity";
    /**
     * Static busy flag that serialises action taps. callbackEnum returns at once while it is false
     * and sets it false before dispatching, and the branch or dialog callback that ends the action
     * sets it back to true. Being static, it is shared by every MainActivity instance and by the
     * dialogs that reset it.
     */
    public static boolean CAN_CLICK_ACTIONS = true;

    /**
     * Dialogs
     */
    private static String DIALOG_ASSIST = "DialogAssist";
    /**
     * Fragment tags handed to show(). The fragment manager registers each dialog under its tag,
     * and several dialogs in this class share one tag, such as DIALOG_SPENT_INTENTS or
     * DIALOG_THEFT_CAR.
     */
    private static String DIALOG_CONNECT = "DialogConnect";
    private static String DIALOG_ERROR = "DialogError";
    private static String DIALOG_FOLIO_OK = "DialogFolioOk";
    private static String DIALOG_GPS = "DialogGps";
    private static String DIALOG_HORN = "DialogHorn";
    private static String DIALOG_INCORRECT_CODE = "DialogIncorretCode";
    private static String DIALOG_NETWORK = "DialogNetwork";
    private static String DIALOG_PAYMENT = "DialogPaymentsOptions";
    private static String DIALOG_SPENT_INTENTS = "DialogSpentIntents";
    private static String DIALOG_SPINNER = "DialogSpinner";
    private static String DIALOG_THEFT_CAR = "DialogTheftCar";
    private static String DIALOG_THERE_ISNT_ACTIVATED_CAR = "ThereIsntActivatedCar";

    private Date dateInFutureForActions;
    /**
     * Last non-null bitmap given to changeImageCar; static so the static image methods can store
     * it without an instance.
     */
    static Bitmap imagen_car_save;
    /**
     * Header labels for ignition, autonomy, battery and MIL. They are static because
     * GetStringSoket and updateInterfacePidMains are static and look these views up again from
     * StaticAct before writing them.
     */
    private static TextView tv_car_nissan, tv_km, tv_batery, tv_alert;
    /**
     * Static so the static showHidePeak can toggle lyPicoPlaca. Both are bound in onCreate, and
     * showHidePeak leaves the layout alone while it is still null.
     */
    private static LinearLayout lyBody, lyPicoPlaca;
    private static Drawable drawable;
    private static SettingsFragment fragmentSettings;


    private static DataPidMain dataPidMain;
    private static ArrayList<DataPidMain> dataPidMain_array;

    /**
     * Shared by the static header methods. updateInterfacePidMains redraws the time line only when
     * date is already non-null, so the time appears there only after GetStringSoket has set it at
     * least once.
     */
    private static Date date;
    private static SimpleDateFormat dateFormat;


    /**
     * Kept in a field so onRequestPermissionsResult can place the same call once the call
     * permission is granted; the Connect and Assist dialogs set it just before calling.
     */
    private String NUMBER_TO_CALL;
    /**
     * Both point to this activity from onCreate on, and are passed to tasks, dialogs and
     * DBFunctions that need an Activity or a Context.
     */
    private Activity _act;
    private Context _context;
    private MenuActionsAdapter adapter;
    private View androidRobotView;
    /**
     * carIds, carModellist and list are reloaded together for the current user by the
     * checkMainMenu variants. pos indexes carIds and list side by side, so the two must come from
     * the same load.
     */
    private List<String> carIds;
    private List<CarModel> carModellist;
    private CheckBox checkbox_terminos;
    /**
     * Id of the signed-in user as returned by getCurrentUser; many methods read it again before
     * querying cars.
     */
    private String currentUser;
    private UserModel datUser;
    /**
     * Tile models shown by rvMain. The checkMainMenu variants assign a new list before filling it
     * and then build a new adapter. itemSelected and onActivityResult refill the existing list in
     * place through parseItems and then call notifyDataSetChanged on the adapter built with it.
     */
    private List<MainActionsModel> data;
    private CarModel dataCar;
    /**
     * Database handle opened in onCreate and closed in onDestroy; callbackEnum, itemSelected and
     * onActivityResult reopen it through getInstanceDB when isOpen reports it closed.
     */
    private SQLiteDatabase db;
    /*
     DB Variables
     */
    private DBFunctions dbFunctions;
    private DialogGeneralFragment dialogGeneralFragment;
    private Fragment fragment;
    /**
     * Menu rows for the current car, read from main_center or main_center_saved; parseItems turns
     * each row into a tile.
     */
    private List<MenuCenterModel> items;
    /**
     * Encrypted display names of the user's cars; btnTypeCar shows list.get(pos) after Decrypt and
     * getCustomText.
     */
    private List<String> list;
    /**
     * PMM GENERATE CODE
     */
    private ExtractEditText num1, num2, num3, num4, num5, num6;
    /**
     * GenerateCodeActivation
     */
    private String respuestaSMSMXCODE;
    /**
     * Container of the activation-code panel, looked up again each time generateCodeConfiguration
     * shows or hides it.
     */
    private RelativeLayout rl_generate_code;
    private View vMenu;
    /**
     * Car picker fragment opened by showSpinnerOptions. While it is visible, customBack forwards
     * Back to checkChangeInSelector instead of popping, and the network banner methods toggle the
     * picker's own banner.
     */
    private ListGeneralFragment wheelSpinner;

    /**
     * The arrow fot the move list of actions
     */
    private View arrow;
    private ImageView arrowdown_spiner;
    private FrameLayout container_my_car;
    private Button btnCancelTerm, btnAcceptTerm;
    private RecyclerView rvMain;
    /*
     Drag n Drop help
     */
    private ItemTouchHelper ith;
    private GalvoTiaApplication rtApp;
    private LinearLayout llMenuBottom;
    private TextView tvSitio,  firstTextTerms, secondTextTerms, thirdTextTerms, fourTextTerms, btnTypeCar, tvNetwork;
    private LinearLayout llConnect, lyActivatedCodeSpinner, llWebSite, lyMainActions, lyCarSpinner, llAssist;
    private ImageView ic_car_nissan, ic_alert_nissan, ic_gas_nissan, ic_batery_nissan, layoutButonGenerateCodeArrowDown;
    private RelativeLayout rlActionsList;
    /**
     * lottiePlus doubles as the PID button: validatePIDs shows it only for cars with PID data,
     * onClick opens the car fragment only while it is visible, and icons_on_off follows its
     * visibility.
     */
    private LottieAnimationView laLogo, lottieAssist, lottieConnect, lottiePlus, lottieBurger, lottieSite;
    private LottieAnimationView carheader;
    /**
     * Static handle on the same car_header view as carheader, so the static changeImageCar and
     * changeImageCar_BLACK can reach it; both throw NullPointerException until onCreate has bound
     * it.
     */
    private static LottieAnimationView carheader3;
    private FrameLayout frameTermMain;
    private TextView btnActivatedCode;
    private LinearLayout icons_on_off;
    /**
     * Set when callbackEnum opens the speed-alert fragment, and kept so onConnectedB and
     * onDisconnected can toggle the fragment's network banner.
     */
    private VelocityAlertFragment alertFragment;
    /**
     * Button Generate Code
     */

    private Button buttonGenCode;

    /**
     * Request code used when callbackEnum starts PIDActivity; onActivityResult switches on
     * resultCode and does not read this value.
     */
    int requestCodePIDActivity = 3;
    /**
     * Wizard Code Activation Variable
     */
    int requestCodeWizardActivity = 11;
    /**
     * Extra key sent to WizardActivity, with intentDialogVerifyCode as its value, when
     * generateDialogFolioOk opens it for the user's first activated car.
     */
    private String KEY_INTENT_ORIGIN = "IntentOrigin";
    private String intentDialogVerifyCode = "DialogVerifyCode";
    /**
     * Index of the current car in carIds and list. It is refreshed from getCurrentMenuPosition,
     * reset to 0 when that position is -1 or out of range, and set directly by itemSelected and
     * onActivityResult.
     */
    private int pos = 0;
    /**
     * Fragment instances created with the activity. onDisconnected null-checks them, while the
     * banner changes themselves go through static methods of these fragment classes.
     */
    private myCarFragmentJava myCarFragmentJava_2 = new myCarFragmentJava();
    private monthly_report_Fragment monthly_report_fragment = new monthly_report_Fragment();
    private FragmentCarouselGalery fragmentCarouselGalery = new FragmentCarouselGalery();
    /**
     * Read once, when the activity object is created, from GlobalMembers.appIdLocator.
     * followMeFunction passes it to ActionsManager, while ExitApp and callbackEnum read
     * appIdLocator again.
     */
    private String applicationSourceId = String.valueOf(GlobalMembers.appIdLocator);
    /**
     * True when the database marks the current car as stolen. callbackEnum then answers taps with
     * the theft dialog after its renewal and network checks, and the network banner turns red with
     * the stolen-car text.
     */
    private boolean IS_CAR_THEFT = false;
    /**
     * Whether the current car is activated. It is read again after each position change because
     * the chosen car can differ from the one the position pointed to before.
     */
    private boolean IS_CAR_ACTIVATED = false;
    /**
     * Set by validatePIDs from carHasPID for the current car; decides whether lottiePlus is shown.
     */
    private boolean hasPID = false;
    /**
     * Mirrors checkbox_terminos through onClick. methodAceptar only sends the terms acceptance
     * while it is true, and showDialogGeneratePassword passes it on to CheckPasswordFragment.
     */
    private boolean isCheckTerminos = false;
    private boolean other = false;
    /**
     * Last reply from GetPIDMILsByDeviceTask; the car fragment opens only when every value checked
     * in onClick is present.
     */
    private DataPid dataPids = null;
    /**
     * Decrypted id of the current car, set by GetDataChangeCarImage and sent with the reopened
     * alert screen in getSharedPreferencesShowAlertDialogSoket; it starts as an empty string.
     */
    private String deviceId = "";
    /**
     * Records whether the last speed-alert choice switched the alert off; it is passed to
     * ActionsTask along with the velocity parameter.
     */
    private boolean velocityAlertNoActive = false;
    private boolean popUpRenewalShow = false;
    /**
     * Boolean intent extra; when present and true, onCreate shows one of the two renewal notices
     * depending on giveMeCurrentCarActivatedDate.
     */
    private String KEY_IS_RECURRINT_PLAN = "RecurrintPlan";
    private String EMPTY_STATE = "";
    private String ZRO_STATE = "0";
    private String ONE_STATE = "1";
    boolean intentOrigin = false;

    /**
     * Parts of the last code reply, kept as trimmed text: device id, attempt count and activation
     * status. activationDeviceByCode and getStatusFromDevice overwrite them.
     */
    private String deviceIdOnChangePassSMS = "";
    private String NumerodeIntentosOnSMS = "";
    private String statusActivacionOnSMS = "";
    /**
     * Epoch seconds after which a new code may be requested. It is compared with the current time
     * after multiplying by 1000 and fed to the countdown; it stays 0 until a reply sets it.
     */
    private long inactiveTimeint = 0;
    /**
     * Epoch seconds at which the sent code expires; compareExpiredTimeEpoch refuses the code once
     * this instant has passed.
     */
    private long expiredTimeint = 0;

    private Boolean isOnTermsAndSMS = Boolean.FALSE;
    /**
     * new_pass_confirm records whether the code window is still open. isCompareTimeEpoch makes the
     * next code submission in onClick go through compareExpiredTimeEpoch, which checks expiry
     * first, instead of calling activationDeviceByCode directly.
     */
    private boolean new_pass_confirm, isCompareTimeEpoch;
    private String accountStatusA = "";
    /**
     * Decrypted status_device of the current car, saved by checTermsFirsOpen and sendCodeSMSAgain;
     * checkMainMenuTERMS reads it, so one of those two must run first.
     */
    private String sessionKey1 = "";
    /**
     * Read from the launch extras isCheckTerminos, isWizard and firstOpen in onCreate; firstOpen
     * and isWizard are cleared once their one-time work has run.
     */
    boolean isCheckTermsDoublePASS, isWizard, firstOpen;
    /**
     * isOnCHeckPaswordFragment is set when CheckPasswordFragment is shown and stops
     * generateCodeConfiguration from requesting the token status. checkIsOnResume turns true in
     * onStop, so onResume can tell a return from the first start. isKeyboard tracks the soft
     * keyboard while the code panel shows.
     */
    private boolean isOnCHeckPaswordFragment, isKeyboard, checkIsOnResume;
    /**
     * Guards that keep softKeyboard and initListenersNumbers from adding their listeners more than
     * once, since generateCodeConfiguration(true) can run many times.
     */
    private boolean keyboardListenerAdded, numberWatchersAdded;
    /**
     * True from a successful code request until the countdown finishes.
     */
    private boolean btnActivatedCodeClick;
    /**
     * offCodeActivationsButonsSMS records that the code panel was locked. ischeckTermsMain turns
     * true when the terms are accepted with the SMS flow off, which onResume needs before it
     * resends the code.
     */
    private boolean offCodeActivationsButonsSMS, ischeckTermsMain, isFinishFiveMinutes;
    /**
     * countThreeMinutes is non-null only while a countdown runs; countToTokenExpired starts a new
     * one only when it is null, and onFinish clears it.
     */
    private CountDownTimer countFiveMinutes, countThreeMinutes;
    private long restOfMinutes = 2L;
    /**
     * Minutes and seconds left on the running countdown, written on each tick and read by
     * showDialogMinutesOnTokenCloseSesion.
     */
    private long restOfMinutesTokenOnCloseSesion = 0L;
    private double restOfSeconds = 2.0;
    private double restOfSecondsTokenOnCloseSesion = 0.0;
    /**
     * Status and deadline fields of the last getStatusFromDevice reply.
     */
    private String epochToken = "";
    private String statusTokenResponseNumberIntents = "";
    /**
     * True from the first tick to the end of the running countdown; while true, a tap on
     * btnActivatedCode only shows the time left.
     */
    private Boolean isCountTokenExpiredCloseSesionActive = Boolean.FALSE;
    /**
     * True while the terms frame is visible; a failed terms request shows its dialog only in that
     * state.
     */
    private Boolean showTermsMain = Boolean.FALSE;

    /**
     * Public names for navigation and position extras; findMeFunction fills the matching slots
     * through GoogleMapVO setters.
     */
    public static final String KEY_SET_ENGINE_SOURCE = "source";

    public static final String KEY_SET_NAV_ACTION = "navaction";
    public static final String KEY_SET_NAV_DEVICE = "navdevice_id";
    public static final String KEY_SET_NAV_PARAMS = "navextra_params";

    public static final String KEY_EXTERNAL_LAT = "externallatitude";
    public static final String KEY_EXTERNAL_LNG = "externallongitude";
    public static final String KEY_EXTERNAL_LAST_KNOW_DATE = "LASTKNOWDATE";
    public static final String KEY_GPSSTATUS = "GPSSTATUS";
    /**
     * Most recently created MainActivity, set in onCreate; the static methods use it to find
     * views, read resources, set results and finish.
     */
    public static Activity StaticAct;
    /**
     * Header layout holding the four status labels; looked up again from StaticAct by the static
     * redraw methods.
     */
    public static LinearLayout first_icon_menu;
    private static int pos_soket;

    /**
     * Reading-time line under the header. It is static like the labels and hidden whenever no
     * reading for the selected car is shown.
     */
    private static TextView tv_nex_service;


    // Parses a ';'-separated socket sentence and refreshes the vehicle status header
    // when it belongs to the given device.
    public static void GetStringSoket(String sentence, String deviceID){

        // Field 0 of the sentence is never read, and fields 1 to 7 are read by fixed index, so a
        // sentence with fewer than eight ';'-separated fields throws
        // ArrayIndexOutOfBoundsException. For example, "x;A;B;C;D;E;F;G" gives sentenceDeviceId =
        // "A" and epochSeconds = "G".
        String[] fields = sentence.split(";");

        String sentenceDeviceId = fields[1];
        String accountId = fields[2];
        String ignitionStatus = fields[3];
        String milActive = fields[4];
        String batteryLevel = fields[5];
        String autonomy = fields[6];
        String epochSeconds = fields[7];

        // Every later check reads the object returned by updateDataPidMains, not the one built
        // here. This local hides the static dataPidMain field.
        DataPidMain dataPidMain = updateDataPidMains(new DataPidMain(sentenceDeviceId, accountId, ignitionStatus, milActive, batteryLevel, autonomy, epochSeconds));

        // Header status views
        MainActivity.first_icon_menu = StaticAct.findViewById(R.id.first_icon_menu);
        // The labels are looked up again on every sentence from the activity StaticAct holds, so
        // writes go to the views of the latest MainActivity. StaticAct must be set and its layout
        // must contain these ids.
        MainActivity.tv_car_nissan = first_icon_menu.findViewById(R.id.tv_car_nissan);
        MainActivity.tv_km = first_icon_menu.findViewById(R.id.tv_gas);
        MainActivity.tv_batery = first_icon_menu.findViewById(R.id.tv_batery);
        MainActivity.tv_alert = first_icon_menu.findViewById(R.id.tv_alert);
        MainActivity.tv_nex_service = StaticAct.findViewById(R.id.tv_nex_service_mainactivity);

        // A null deviceID leaves the header untouched; the reading has already been stored by
        // updateDataPidMains.
        if (deviceID != null){

            // dataPidMain is the stored reading of the car selected in the database, or the new
            // reading when none is stored for it. For example, with car "A" selected, a sentence
            // for "B" and an earlier reading for "A" stored, a call with deviceID "A" still shows
            // A's stored values.
            if(deviceID.equals(dataPidMain.getDeviceId())){

                // Ignition "0" shows the off text in black and "1" the on text in its own color. A
                // value outside 0 to 1, such as "7", and an empty or null value show "--"; text
                // that is not a number makes parseInt throw NumberFormatException.
                if (dataPidMain.getIgnitionStatus() != null && !dataPidMain.getIgnitionStatus().equals("")) {

                    if (dataPidMain.getIgnitionStatus().equals("0")) {
                        tv_car_nissan.setText(StaticAct.getResources().getString(R.string.carmenu_off));
                        tv_car_nissan.setTextColor(tv_car_nissan.getContext().getResources().getColor(R.color.black));
                    } else if (dataPidMain.getIgnitionStatus().equals("1")) {
                        tv_car_nissan.setText(StaticAct.getResources().getString(R.string.carmenu_on));
                        tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.on_car));
                    } else if (Integer.parseInt(dataPidMain.getIgnitionStatus()) >= 0 && Integer.parseInt(dataPidMain.getIgnitionStatus()) <= 1) {
                    } else {
                        tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.black));
                        tv_car_nissan.setText("--");
                    }
                } else {
                    tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.black));
                    tv_car_nissan.setText("--");
                }


                // The MIL value follows the same pattern with its own colors: "1" is the on text
                // in the primary color, "0" the off text in black.
                if (dataPidMain.getMilActive() != null && !dataPidMain.getMilActive().equals("")) {
                    if (dataPidMain.getMilActive().equals("1")) {
                        tv_alert.setText(StaticAct.getResources().getString(R.string.carmenu_on));
                        tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.colorPrimary));
                    } else if (dataPidMain.getMilActive().equals("0")) {
                        tv_alert.setText(StaticAct.getResources().getString(R.string.carmenu_off));
                        tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                    } else if (Integer.parseInt(dataPidMain.getMilActive()) >= 0 && Integer.parseInt(dataPidMain.getMilActive()) <= 1) {
                    } else {
                        tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                        tv_alert.setText("--");
                    }
                } else {
                    tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                    tv_alert.setText("--");
                }


                // Autonomy is shown only as an integer from 0 to 999: "350" is formatted by
                // kmmenu_car, while "1200" and "-5" show "--".
                if (dataPidMain.getAutonomy() != null && !dataPidMain.getAutonomy().equals("")) {
                    if (Integer.parseInt(dataPidMain.getAutonomy()) >= 0 && Integer.parseInt(dataPidMain.getAutonomy()) <= 999) {
                        tv_km.setText(StaticAct.getResources().getString(R.string.kmmenu_car, dataPidMain.getAutonomy()));
                    } else {
                        tv_km.setText("--");
                    }
                } else {
                    tv_km.setText("--");
                }


                // Battery level is parsed as a double, so decimal text such as "12.6" is accepted
                // and shown through voltagemenu_car; the range check is 0 to 999.
                if (dataPidMain.getBatteryLevel() != null && !dataPidMain.getBatteryLevel().equals("")) {
                    if (Double.parseDouble(dataPidMain.getBatteryLevel()) >= 0 && Double.parseDouble(dataPidMain.getBatteryLevel()) <= 999) {

                        tv_batery.setText(StaticAct.getResources().getString(R.string.voltagemenu_car, dataPidMain.getBatteryLevel()));
                    } else {
                        tv_batery.setText("--");
                    }
                } else {
                    tv_batery.setText("--");
                }


                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // the socket date is in epoch seconds
                date = new Date(Long.parseLong(dataPidMain.getDate()) * 1000L);

                try {
                    date = (Date) dateFormat.parseObject(date + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // With UTC set before format, the printed text is the UTC clock time of the
                // instant that date holds.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                tv_nex_service.setVisibility(View.VISIBLE);
                tv_nex_service.setText(StaticAct.getResources().getString(R.string.nextservice_subtitile_framgnet_menu, dateFormat.format(date)));
            }else {
                tv_nex_service.setVisibility(View.GONE);
                tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.black));
                tv_car_nissan.setText("--");

                tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                tv_alert.setText("--");

                tv_km.setText("--");
                tv_batery.setText("--");
            }
        }
    }

    /**
     * Starts UnregisterDeviceAsyncTask with a PushManager and resets the login flags.
     * GlobalMembers.currentUser is loaded from the database first when it is null, since its
     * decrypted id is one of the task arguments.
     */
    private void ExitApp() {
        if (GlobalMembers.currentUser == null) {
            String currentUser = dbFunctions.getCurrentUser(db);
            GlobalMembers.currentUser = dbFunctions.getUser(db, currentUser);
        }
        String userIdLogSocket = Utilities.Decrypt(GlobalMembers.currentUser.getIdUser());
        String applicationSourceId = String.valueOf(GlobalMembers.appIdLocator);
        String registrationID = c_2.f(getApplicationContext());


        // executeOnExecutor on THREAD_POOL_EXECUTOR lets the task run in parallel instead of
        // waiting behind tasks started with execute(), which share one serial executor.
        new UnregisterDeviceAsyncTask(this._context,
                new PushManager(GlobalMembers.globalActivity), null).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, LOCATOR_DEFAULT_H_VALUE,
                registrationID, userIdLogSocket, applicationSourceId, "exitActivatedCar");

        // responseLoginOK goes false and animationFlag true; onCreate reads animationFlag to play
        // the bottom-menu animation once on the next start.
        GlobalMembers.responseLoginOK = false;
        GlobalMembers.animationFlag = true;
    }

    // Masks a cell number, keeping only its last four digits visible.
    private String MaskCell(String sentence) {
        // For example "5512345678" becomes "******5678", and "123" becomes "******123".
        String mask = "******";
        int MaxLength = sentence.length();
        // Only an empty string is returned unmasked. Inputs of one to three characters are shown
        // whole after the mask.
        if (MaxLength > 0)
            return mask + sentence.substring(Math.max(0, MaxLength - 4), MaxLength);

        return sentence;
    }

    private String MaskEmailClient(String sentence) {
        String local = "@";
        String nickName = "";
        if (sentence.contains(local)) {
            String[] fragments = sentence.split(local);
            nickName = setAterisk(fragments[0]) + local + fragments[1];

        } else
            nickName = sentence;


        return nickName;
    }

    /**
     * Sends the six-digit code for checking and reacts to the reply. With showWizardChangePass
     * off, ActivationDeviceByCodeNSNMX answers with '|'-separated text (attempt count, device id,
     * activation status) that picks the next dialog and the state of the code panel.
     */
    private void activationDeviceByCode(String strCodeActivation){
        if(!GlobalMembers.showWizardChangePass) {
            new ActivationDeviceByCodeNSNMX(getSupportFragmentManager(),_context, dbFunctions,
                    strCodeActivation,new ListenerResponseServices() {

                @Override
                public void onResponse(@Nullable String result) {
                    // A null reply skips parsing and ends in the invalid-code dialog at the end.
                    if(result!=null) {
                        // split takes a regular expression, so the pipe is escaped. For "3|123|0"
                        // the attempt count is "3", the device id "123" and the status "0".
                        String[] arrayResult = result.split("\\|");
                        NumerodeIntentosOnSMS = arrayResult[0];
                        // Device id and status are cleared before parsing, so values from an
                        // earlier reply do not survive a reply that lacks them.
                        deviceIdOnChangePassSMS = statusActivacionOnSMS = "";
                        int numberAttemps = 0;
                        NumerodeIntentosOnSMS = NumerodeIntentosOnSMS.trim();
                        // A count that is not a number is logged and stays 0, so it takes the
                        // invalid-code path below.
                        try {
                            numberAttemps = Integer.parseInt(NumerodeIntentosOnSMS);
                        } catch (Exception exceptionInAttempts) {
                            Utilities.escribeArchivo("activationDeviceByCode",
                                    "activationDeviceByCode",
                                    "activationDeviceByCode response:" + result + " Error:" + exceptionInAttempts.toString());
                        }
                        // Zero attempts means the code was rejected: the expiry routing is
                        // dropped, the invalid dialog shown and the request button enabled again.
                        if (numberAttemps == 0) {
                            isCompareTimeEpoch = false;
                            showDialogNoValid();
                            Utilities.escribeArchivo("activationDeviceByCode", "activationDeviceByCode", "activationDeviceByCode response:" + result);
                            changeEnableButonCodeSMS();
                            return;
                        }

                        // Counts 1 to 4 carry the device id and status in fields 1 and 2; a reply
                        // with fewer fields throws ArrayIndexOutOfBoundsException here.
                        if(numberAttemps >= 1 && numberAttemps <= 4) {
                            //CODIGO CORRECTO Y EN TIEMPO
                            boolean backUpTimeExpired=isCompareTimeEpoch;

                            deviceIdOnChangePassSMS = arrayResult[1];
                            statusActivacionOnSMS = arrayResult[2];
                            deviceIdOnChangePassSMS = deviceIdOnChangePassSMS.trim();
                            statusActivacionOnSMS = statusActivacionOnSMS.trim();
                            // The current car's decrypted account status decides which password
                            // dialog follows an accepted code.
                            String currentUser = dbFunctions.getCurrentUser(db);
                            int id = dbFunctions.getCurrentMenuPosition(db, currentUser);
                            List<String> idCars = dbFunctions.getCarsId(db, currentUser);
                            CarModel carModel = dbFunctions.getCurrentCar(db, currentUser, idCars.get(id));
                            String accountStatus = Utilities.Decrypt(carModel.getAccountStatus());

                            // Status "0" routes the next submission through
                            // compareExpiredTimeEpoch and shows the attempts dialog with the
                            // count, whose OK button re-enables the request button. For "3|123|0"
                            // the dialog shows 3.
                            if (statusActivacionOnSMS.equals("0")) {
                                //Codigo Correcto pero El registro está inactivo
                                isCompareTimeEpoch = true;
                                if (numberAttemps > 0 && numberAttemps <= 4) {
                                    showdialogFailIntentPassword(numberAttemps);
                                }
                                return;
                            } else if (statusActivacionOnSMS.equals("1")) {
                                //CODIGO CORRECTO Y REGISTRO ACTIVO
                                isCompareTimeEpoch = false;
                                // Status "1" with account status "5" hides the car picker and
                                // offers the new-password step; account status "2" offers the
                                // login dialog instead; any other account status ends here with
                                // nothing more shown.
                                if (accountStatus.equals("5")) {
                                    lyCarSpinner.setVisibility(View.GONE);
                                    showDialogGeneratePassword();
                                } else {
                                    if (accountStatus.equals("2")) {
                                        showDialogGeneratePasswordOnLogin();
                                    }
                                }
                                return;
                            } else if (statusActivacionOnSMS.equals("-1")) {
                                //Codigo CORRECTO PERO TOKEN EXPIRADO
                                isCompareTimeEpoch = false;
                                // Status "-1" re-enables the request button and shows the
                                // expired-token dialog.
                                changeEnableButonCodeSMS();
                                showDialogExpiredToken();
                                return;
                            } else if (numberAttemps >= 5) {
                                isCompareTimeEpoch = false;
                                //Código INCORRECTO ya van 5 intentos
                                showdialogFailIntent();
                                offCodeActivationsButonsSMS();
                                return;
                            }else{
                                isCompareTimeEpoch = false;
                            }
                        }else{
                            // For counts outside 1 to 4: "-1" shows the expired-token dialog and
                            // re-enables the button; 5 or more shows the failure dialog and locks
                            // the panel without re-enabling it; any other value, such as "-2",
                            // only re-enables the button.
                            if (numberAttemps == -1) {
                                //Codigo token expirado
                                isCompareTimeEpoch = false;
                                showDialogExpiredToken();
                            }else if (numberAttemps >= 5) {
                                isCompareTimeEpoch = false;
                                //Código INCORRECTO ya van 5 intentos
                                showdialogFailIntent();
                                offCodeActivationsButonsSMS();
                                return;
                            }else{
                                isCompareTimeEpoch = false;
                            }

                            changeEnableButonCodeSMS();
                            return;
                        }
                    }
                    // Reached for a null reply and for counts 1 to 4 whose status is none of "0",
                    // "1" or "-1".
                    showDialogNoValid();
                }

                @Override
                public void onFailure() {
                }
            }).execute();
        }else{
            // With showWizardChangePass on, ActivationDeviceByCode runs with empty callbacks, so
            // nothing here reacts to its reply.
            new ActivationDeviceByCode(_context, dbFunctions,
                    strCodeActivation, new ListenerResponseServices() {
                        @Override
                        public void onResponse(@Nullable String result) {
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).execute();
        }
    }

    /**
     * Re-enables btnActivatedCode so a new code can be requested; most reply paths of the code
     * flow end here.
     */
    private void changeEnableButonCodeSMS() {
        btnActivatedCode.setEnabled(true);
    }

    /**
     * Static so callers without a MainActivity reference can change the header image. A bitmap
     * fades in from alpha 0 to 1 over 1000 ms with a decelerating curve; null falls back to the
     * bundled car animation. carheader3 must already be bound by onCreate.
     */
    public static void changeImageCar(Bitmap imagen_car_save) {
        if (imagen_car_save != null) {
            MainActivity.imagen_car_save = imagen_car_save;
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000);
            carheader3.setImageBitmap(imagen_car_save);
            carheader3.setAnimation(fadeIn);
        } else {
            changeImageCar_BLACK();
        }
    }

    /**
     * Loads the bundled car Lottie animation into carheader3 and plays it once; the images folder
     * is set before the animation so the files it refers to are found under raw/.
     */
    public static void changeImageCar_BLACK() {
        carheader3.setImageAssetsFolder("raw/");
        carheader3.setAnimation(R.raw.car);
        carheader3.loop(false);
        carheader3.playAnimation();
    }

    /**
     * Submits the code only while expiredTimeint, in epoch seconds, is still ahead of the device
     * clock; a past expiry clears new_pass_confirm, sets isCompareTimeEpoch and shows the
     * expired-token dialog. Both paths enable the request button again.
     */
    private void compareExpiredTimeEpoch(String tokenParam){
        //Valida Epoch time
        try{
            // expiredTimeint is a long, so the multiplication by 1000 is done in long arithmetic.
            // For example, 100 becomes 100000 ms, an instant in 1970 that is already past.
            Date date=new Date(expiredTimeint*1000);
            Calendar cal =Calendar.getInstance();
            Date actualDate=cal.getTime();
            int compare=date.compareTo(actualDate);

            // compareTo below zero means the expiry is earlier than now; an expiry equal to the
            // current millisecond still counts as valid.
            if(compare<0){
                isCompareTimeEpoch=true;
                //Abrir modal de que el token ya expiró
                new_pass_confirm = false;
                changeEnableButonCodeSMS();
                showDialogExpiredToken();
            }else{
                activationDeviceByCode(tokenParam);
                changeEnableButonCodeSMS();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when the text parses as epoch seconds lying after the current time. Text
     * that does not parse, or a time that is now or past, gives false, since the exception is
     * swallowed; for example "0" lies in 1970 and gives false.
     */
    private boolean compareGetTimeEpochLastToken(String lastActualToken){
        Boolean canActualToken=false;

        try{
            Long timeLastToken=Long.parseLong(lastActualToken);
            Date date=new Date(timeLastToken*1000);
            Calendar cal =Calendar.getInstance();
            Date actualDate=cal.getTime();

            //Si esta fecha del ultimo token es mayor a la fecha actual
            if(date.compareTo(actualDate)>0){
                canActualToken=true;
            }
        }catch (Exception ex){}

        return canActualToken;
    }

    /**
     * Runs when a code field is tapped: toggles the soft keyboard, hides every cursor, then
     * focuses the tapped field and shows its cursor at full opacity, so only one field shows a
     * cursor.
     */
    private void afterClickCodeEditView(ExtractEditText editText) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
        // tapping a field while the keyboard is open can close it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        num1.setCursorVisible(false);
        num2.setCursorVisible(false);
        num3.setCursorVisible(false);
        num4.setCursorVisible(false);
        num5.setCursorVisible(false);
        num6.setCursorVisible(false);

        editText.requestFocus();
        editText.setCursorVisible(true);
        editText.setAlpha(1.0f);
    }

    /**
     * Empties the six fields without changing their opacity or enabled state; dialogs call it
     * after a rejected code. It looks the fields up again, so it also works before initNumbers has
     * run, as in generateCodeConfiguration(false).
     */
    private void clearNumActivation(){
        num1 = findViewById(R.id.et1);
        num2 = findViewById(R.id.et2);
        num3 = findViewById(R.id.et3);
        num4 = findViewById(R.id.et4);
        num5 = findViewById(R.id.et5);
        num6 = findViewById(R.id.et6);

        num1.setText("");
        num2.setText("");
        num3.setText("");
        num4.setText("");
        num5.setText("");
        num6.setText("");
    }

    /**
     * Empties the code fields and dims them back to the 0.3 opacity initNumbers starts with. Once
     * the watchers from initListenersNumbers are attached, emptying the fields fires them and
     * moves focus backwards; the final editCodeTextChanged(null) then hides every cursor, sets the
     * keyboard hidden and disables the generate button.
     */
    private void clearCode(){
        num1 = findViewById(R.id.et1);
        num2 = findViewById(R.id.et2);
        num3 = findViewById(R.id.et3);
        num4 = findViewById(R.id.et4);
        num5 = findViewById(R.id.et5);
        num6 = findViewById(R.id.et6);

        num1.setText("");
        num2.setText("");
        num3.setText("");
        num4.setText("");
        num5.setText("");
        num6.setText("");

        num1.setAlpha(.3f);
        num2.setAlpha(.3f);
        num3.setAlpha(.3f);
        num4.setAlpha(.3f);
        num5.setAlpha(.3f);
        num6.setAlpha(.3f);

        editCodeTextChanged(null);
    }

    /**
     * Reloads the user, cars and menu position, chooses which menu table feeds the grid, decides
     * between the terms frame and the action grid for the current car, and rebuilds the tiles. It
     * works on its own DBFunctions and database handle.
     */
    private void checkMainMenu(boolean isFromLogin) {
        // These locals hide the dbFunctions and db fields inside this method only; parseItems,
        // called at the end, still uses the fields, which onCreate must have opened.
        DBFunctions dbFunctions = new DBFunctions(_context);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        this.currentUser = dbFunctions.getCurrentUser(db);
        GlobalMembers.currentUser = dbFunctions.getUser(db, this.currentUser);
        carIds = dbFunctions.getCarsId(db, currentUser);
        carModellist = new ArrayList<>();
        carModellist = dbFunctions.getAllCars(db, currentUser);
        list = new ArrayList<>();
        list = dbFunctions.getCars(db, currentUser);
        pos = dbFunctions.getCurrentMenuPosition(db, currentUser);

        // With a run_params row for the user and a position inside the list, the saved menu of the
        // current car is used. When that car is not activated, the position moves to the car
        // getCurrentCarIdActivated returns and is read back, so pos follows the change.
        if (dbFunctions.existRow(db, "run_params", "user_id", currentUser) && list.size() > pos) {
            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
            if (IS_CAR_ACTIVATED) {
                String carId = dbFunctions.getCurrentCarId(db);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
            } else {
                String carId = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
                dbFunctions.setCurrentMenuPosition(db, currentUser, carId);
                pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            }
        } else {

            // A stored position of -1 or past the end falls back to the first car: with two cars
            // and a stored 3, pos becomes 0. A user without cars makes carIds.get(0) throw.
            if (pos == -1 || list.size() <= pos) {
                pos = 0;
            }

            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));

            if (IS_CAR_ACTIVATED ){
                String carId = carIds.get(pos);
                // Without a run_params row, an activated car takes its menu from main_center, and
                // insertOrUpdateCurrentData records position 0 for the user.
                items = dbFunctions.getMenuMain(db, "main_center", carId, false);
                dbFunctions.insertOrUpdateCurrentData(db, currentUser, 0);
            }else{
                String carIdAuxiliar = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carIdAuxiliar, true);
                dbFunctions.setCurrentMenuPosition(db, currentUser, carIdAuxiliar);
                pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            }
        }

        // Both flags are read again because either branch above may have moved pos to a different
        // car.
        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(pos));

        // A car that is not activated while the SMS code flow is off gets the terms frame: the
        // terms request is sent, the frame shown and the PID button hidden.
        if (!IS_CAR_ACTIVATED && !GlobalMembers.showSMSCodeFunction) {
            sendTermsAndConditionsSMSWs();
            showFrameTermCond();
            lottiePlus.setVisibility(View.GONE);
        } else {
            // When anyCarNotActivated is true, the not-activated dialog is shown, but only if the
            // SMS code flow is off.
            boolean anyCarNotActivated = dbFunctions.isThereAnyCarNotActivated(db, currentUser);
            hideFrameTermCond();
            if (!GlobalMembers.showSMSCodeFunction) {
                if (anyCarNotActivated) {
                    showDialogThereIsNotActivatedCar();
                }
            }
            // Removes the spinner's compound drawables and applies the padding meant for a spinner
            // without them.
            btnTypeCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnTypeCar.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spinner_without_drawablePadding));
            // A stolen car gets the theft dialog and the red banner instead of the connected
            // state.
            if (IS_CAR_THEFT) {
                showDialogTheft();
                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                tvNetwork.setVisibility(View.VISIBLE);
                tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            } else {
                onConnectedB();
            }
        }
        // Car names are stored encrypted; the title shows the decrypted name after getCustomText.
        btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
        // data is replaced before parseItems fills it, so the adapter created next gets the new
        // tiles. When no tiles result, createActionAdapter is skipped and rvMain keeps its
        // previous adapter.
        data = new ArrayList<>();
        parseItems();
        if (data.size() > 0)
            createActionAdapter();
    }

    /**
     * Variant of checkMainMenu for the SMS code flow. It loads the same data, but an unactivated
     * current car with a run_params row keeps its position, and instead of the terms frame it
     * opens the code panel when the car is not activated and the SMS flow is off.
     */
    private void checkMainMenuSMS(boolean isFromLogin) {
        DBFunctions dbFunctions = new DBFunctions(_context);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        this.currentUser = dbFunctions.getCurrentUser(db);
        GlobalMembers.currentUser = dbFunctions.getUser(db, this.currentUser);
        int menuPosition = dbFunctions.getCurrentMenuPosition(db,currentUser);
        List<String> idCars = dbFunctions.getCarsId(db, currentUser);

        CarModel carModel = dbFunctions.getCurrentCar(db, currentUser, idCars.get(menuPosition));
        String statusDevice = Utilities.Decrypt(carModel.getStatus_device());

        carIds = dbFunctions.getCarsId(db, currentUser);
        carModellist = new ArrayList<>();
        carModellist = dbFunctions.getAllCars(db, currentUser);
        list = new ArrayList<>();
        list = dbFunctions.getCars(db, currentUser);
        pos = dbFunctions.getCurrentMenuPosition(db, currentUser);

        if (dbFunctions.existRow(db, "run_params", "user_id", currentUser) && list.size() > pos) {
            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
            if (IS_CAR_ACTIVATED) {
                String carId = dbFunctions.getCurrentCarId(db);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
            } else {
                // The car waiting for its code stays current: the code is asked and sent for it.
                String carId = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
            }
        } else {

            if (pos == -1 || list.size() <= pos) {
                pos = 0;
            }

            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));

            if (IS_CAR_ACTIVATED ){
                String carId = carIds.get(pos);
                items = dbFunctions.getMenuMain(db, "main_center", carId, false);
                dbFunctions.insertOrUpdateCurrentData(db, currentUser, 0);
            }else{
                String carIdAuxiliar = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carIdAuxiliar, true);
                dbFunctions.setCurrentMenuPosition(db, currentUser, carIdAuxiliar);
                pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            }
        }

        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));


        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(pos));

        // An unactivated car with the SMS flow off opens the code panel and hides the terms frame,
        // so the user can type the code straight away.
        if (!IS_CAR_ACTIVATED && !GlobalMembers.showSMSCodeFunction) {
              generateCodeConfiguration(true);
            hideFrameTermCond();
        } else {
            // On a wizard or first open, sendMessageOneCarInactive runs once; firstOpen is cleared
            // so later reloads skip it, while isWizard is left as it is here.
            if(isWizard || firstOpen) {
                sendMessageOneCarInactive();
                firstOpen=false;
            }
            btnTypeCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnTypeCar.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spinner_without_drawablePadding));
            if (IS_CAR_THEFT) {
                showDialogTheft();
                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                tvNetwork.setVisibility(View.VISIBLE);
                tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            } else {
                onConnectedB();
            }
        }
        // Title and tiles are rebuilt the same way as in checkMainMenu.
        btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
        data = new ArrayList<>();
        parseItems();
        if (data.size() > 0)
            createActionAdapter();
    }

    /**
     * Variant of checkMainMenu for device status "9" with the SMS flow off. It loads cars and menu
     * as checkMainMenu does, but shows the terms frame according to sessionKey1, which
     * checTermsFirsOpen sets before calling it.
     */
    private void checkMainMenuTERMS(boolean isFromLogin) {
        DBFunctions dbFunctions = new DBFunctions(_context);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        this.currentUser = dbFunctions.getCurrentUser(db);
        GlobalMembers.currentUser = dbFunctions.getUser(db, this.currentUser);
        carIds = dbFunctions.getCarsId(db, currentUser);
        carModellist = new ArrayList<>();
        carModellist = dbFunctions.getAllCars(db, currentUser);
        list = new ArrayList<>();
        list = dbFunctions.getCars(db, currentUser);
        pos = dbFunctions.getCurrentMenuPosition(db, currentUser);

        if (dbFunctions.existRow(db, "run_params", "user_id", currentUser) && list.size() > pos) {
            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
            if (IS_CAR_ACTIVATED) {
                String carId = dbFunctions.getCurrentCarId(db);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
            } else {
                String carId = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
                dbFunctions.setCurrentMenuPosition(db, currentUser, carId);
                pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            }
        } else {

            if (pos == -1 || list.size() <= pos) {
                pos = 0;
            }

            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));

            if (IS_CAR_ACTIVATED ){
                String carId = carIds.get(pos);
                items = dbFunctions.getMenuMain(db, "main_center", carId, false);
                dbFunctions.insertOrUpdateCurrentData(db, currentUser, 0);
            }else{
                String carIdAuxiliar = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carIdAuxiliar, true);
                dbFunctions.setCurrentMenuPosition(db, currentUser, carIdAuxiliar);
                pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            }
        }

        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(pos));

        // The terms frame is shown for an activated car whose saved status is "9", or for an
        // unactivated car when the SMS flow is on; every other case gets the grid with the theft
        // or connected handling below.
        if ((IS_CAR_ACTIVATED && sessionKey1.equals("9")) || (!IS_CAR_ACTIVATED && GlobalMembers.showSMSCodeFunction)) {
            showFrameTermCond();
            lottiePlus.setVisibility(View.GONE);
        } else {
            // As in checkMainMenuSMS, the inactive-car message is sent once on a wizard or first
            // open.
            if(isWizard || firstOpen) {
                sendMessageOneCarInactive();
                firstOpen=false;
            }
            btnTypeCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnTypeCar.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spinner_without_drawablePadding));
            if (IS_CAR_THEFT) {
                showDialogTheft();
                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                tvNetwork.setVisibility(View.VISIBLE);
                tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            } else {
                onConnectedB();
            }
        }
        btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
        data = new ArrayList<>();
        parseItems();
        if (data.size() > 0)
            createActionAdapter();
    }


    /**
     * Sets new_pass_confirm from inactiveTimeint: an instant already past gives false, one still
     * ahead gives true, and the request button is re-enabled either way. The comparison result is
     * written to the log file each time.
     */
    private void compareInicialTimeEpoch(boolean isNot) {
        try {

            // inactiveTimeint holds epoch seconds and 1000L turns it into milliseconds; while
            // inactiveTimeint is still 0 the instant lies in 1970, so new_pass_confirm becomes
            // false.
            Date d = new Date(inactiveTimeint * 1000L);
            Date currentDateTime = Calendar.getInstance().getTime();

            if (d.compareTo(currentDateTime) < 0) {
                new_pass_confirm = false;
                changeEnableButonCodeSMS();

                String message = "currentDateTime true:" + d.compareTo(currentDateTime);
                Utilities.escribeArchivo("currentDateTime", "currentDateTime", message);

            } else {
                changeEnableButonCodeSMS();
                new_pass_confirm = true;

                String message = "currentDateTime else:" + d.compareTo(currentDateTime);
                Utilities.escribeArchivo("currentDateTime", "currentDateTime", message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ############## TIMER PARA CONOCER EL TIEMPO RESTANTE PARA CERRAR LA SESION ##############

    private void countMinutesOnTokenCloseSesion(String ouput) {
        // Turns an epoch-seconds deadline into the milliseconds left and starts the countdown with
        // them. For a deadline 120 seconds ahead, timeleft is about 120000; text that does not
        // parse is only logged and no countdown starts.
        try {
            long now = System.currentTimeMillis();
            Long secs = Long.parseLong(ouput);
            Date expiry = new Date(secs * 1000L); // *1000L is to convert seconds to milliseconds
            long timeleft = expiry.getTime() - now;

            countToTokenExpired(timeleft);
        } catch (Exception e) {
            Log.d("Countdown", "error");
        }
    }


    /**
     * CREATE THE ACTION
     */
    private void createActionAdapter() {

        // Declares that adapter changes do not resize rvMain itself, which lets RecyclerView skip
        // re-measuring its own bounds on item changes.
        rvMain.setHasFixedSize(true);
        // Two columns, so six tiles fill three rows.
        GridLayoutManager gm = new GridLayoutManager(this, 2);
        rvMain.setLayoutManager(gm);
        rvMain.setNestedScrollingEnabled(true);

        // The adapter receives this activity as its context and as its listeners; callbackEnum and
        // onStartDrag are the interface methods it can call back.
        adapter = new MenuActionsAdapter(this, data,
                MainActivity.this, this);
        // The touch-helper callback gets both the adapter and the grid manager, so a drag can
        // reorder tiles across the grid.
        SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelperCallback(adapter, gm);
        // Any helper from an earlier build is detached first; attaching a new one without this
        // would leave two helpers reacting to gestures on rvMain.
        if (ith != null) ith.attachToRecyclerView(null);
        ith = new ItemTouchHelper(callback);
        ith.attachToRecyclerView(rvMain);
        rvMain.setAdapter(adapter);

        // Position and count are written to the log; the count also decides the arrow below.
        int lastVisiblePosition = gm.findLastVisibleItemPosition();
        // the total number of items present in the adpater
        int numItems = gm.getItemCount();
        Utilities.escribeArchivo("PMM_ARROW", "lastItemPossition: " + lastVisiblePosition, "numItems: " + numItems);

        // With fewer than 7 tiles the scroll arrow is hidden: 6 tiles in three rows of two hide
        // it, 7 leave it as it was.
        if(numItems < 7) {
            arrow.setVisibility(View.GONE);
            Utilities.escribeArchivo("GONE","","");
        }

        Utilities.escribeArchivo("PMM_ARROW", "adapter.getItemCount()", " "+adapter.getItemCount());
        Utilities.escribeArchivo("PMM_ARROW", "adapter.getItemCount()", " "+gm.findLastVisibleItemPosition());
    }


    /**
     * Back handling for this screen. With no fragment on the back stack nothing happens, since
     * onBackPressed calls only this method. The car picker, while visible, handles Back itself;
     * device status "9" or "10", or account status "5", make Back do nothing; otherwise the top
     * fragment is popped.
     */
    private void customBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            currentUser = dbFunctions.getCurrentUser(db);
            int posActionCar = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> idsCar = dbFunctions.getCarsId(db, currentUser);
            CarModel model = dbFunctions.getCurrentCar(db, currentUser, idsCar.get(posActionCar));
            String statusToDevice = Utilities.Decrypt(model.getStatus_device());
            String accountStatus = Utilities.Decrypt(model.getAccountStatus());

            if (wheelSpinner != null && wheelSpinner.isVisible()) {
                wheelSpinner.checkChangeInSelector();
            } else {

                if (statusToDevice.equals("9") || statusToDevice.equals("10") || accountStatus.equals("5"))
                    return;
                pop();
            }
        }
    }

    /**
     * Moves the cursor to the given code field (or hides the keyboard when null)
     * and enables the generate button once all six digits are filled.
     */
    private void editCodeTextChanged(ExtractEditText editText) {
        Utilities.escribeArchivo("PMM GENERATE CODE", "editCodeTextChanged", "");
        num1.setCursorVisible(false);
        num2.setCursorVisible(false);
        num3.setCursorVisible(false);
        num4.setCursorVisible(false);
        num5.setCursorVisible(false);
        num6.setCursorVisible(false);

        // A target field becomes clickable, opaque and focused with its cursor shown; with no
        // target, the window's soft input mode is set to always hidden.
        if (editText != null) {
            editText.setClickable(true);
            editText.setAlpha(1.0f);
            editText.setCursorVisible(true);
            editText.requestFocus();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        Utilities.escribeArchivo("PMM GENERATE CODE", "editCodeTextChanged", "" + num6.getText().length());

        // The generate button is enabled only when each of the six fields holds exactly one
        // character; with "12345" spread over the first five, it stays disabled at half opacity.
        if (num1.getText().length() == 1 && num2.getText().length() == 1 && num3.getText().length() == 1
                && num4.getText().length() == 1 && num5.getText().length() == 1 && num6.getText().length() == 1) {
            buttonGenCode.setEnabled(true);
            buttonGenCode.setAlpha(1.0f);
        } else {
            buttonGenCode.setAlpha(0.5f);
            buttonGenCode.setEnabled(false);
        }
    }

    /**
     * Enables the six code fields again after a status reply and puts focus on the first one; only
     * num1 is also made clickable here.
     */
    private void enebledButtonsAfterSendCode() {
        num1.setClickable(true);
        num1.setEnabled(true);
        num2.setEnabled(true);
        num3.setEnabled(true);
        num4.setEnabled(true);
        num5.setEnabled(true);
        num6.setEnabled(true);
        num1.requestFocus();
    }

    /**
     * Asks the server for a new activation code. With showWizardChangePass off, the MX task's JSON
     * reply goes to stringToJSON, which sets the deadlines and shows the masked contacts; with it
     * on, GenerateCodeActivation runs with empty callbacks.
     */
    private void generateCodeActivation() {

        if(!GlobalMembers.showWizardChangePass)
        {
            GenerateCodeActivationMX gcamx = new GenerateCodeActivationMX(getSupportFragmentManager(),_context, dbFunctions, new ListenerResponseServices() {
                @Override
                public void onResponse(String response) {
                    // Kept for the failure log; stringToJSON then parses the same text.
                    respuestaSMSMXCODE = response;
                    stringToJSON(response);
                }

                @Override
                public void onFailure() {
                    Utilities.escribeArchivo("GenerateCodeActivationNSNMX","GenerateCodeActivationNSNMX","GenerateCodeActivationNSNMX Response:"+respuestaSMSMXCODE);
                }
            });
            gcamx.execute();
        }
        else
        {
            GenerateCodeActivation gca = new GenerateCodeActivation(_context, dbFunctions, new ListenerResponseServices() {
                @Override
                public void onResponse(@Nullable String response) {
                }

                @Override
                public void onFailure() {
                }
            });
            gca.execute();
        }

    }

    /**
     * Starts its task with the amount text unchanged; both callbacks are empty, so nothing here
     * reacts to the reply.
     */
    private void generateBoletoBradesco(String amountFloat) {
        GenerateBoletoBradesco geneboleto = new GenerateBoletoBradesco(_context, dbFunctions, amountFloat, new ListenerCodeActivation() {
            @Override
            public void onResponse(@Nullable String response) {
            }

            @Override
            public void onFailure() {
            }
        });
        geneboleto.execute();
    }


    /**
     * Both buttons empty the code fields, so the user types the code again from the first field.
     */
    private void generateDialogFolioError() {
        DialogGeneralFragment.newInstance(MainActivity.this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.d_message_error_folio, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        clearNumActivation();
                    }

                    @Override
                    public void callbackCancel() {
                        clearNumActivation();
                    }
                })
                .show(getSupportFragmentManager(), DIALOG_ASSIST);
    }


    /**
     * true swaps the action list for the code panel, prepares the six fields and, unless the
     * password fragment was shown, asks the server for the token status of the current car. false
     * brings back the list and the arrow, hides the car picker only for device status "2" with
     * account status "5", and empties the fields.
     */
    private void generateCodeConfiguration(boolean validate) {
        if (validate) {
            // The panel is looked up again on each call rather than once in onCreate.
            rl_generate_code = findViewById(R.id.rl_generate_code);
            rl_generate_code.setVisibility(View.VISIBLE);

            rlActionsList.setVisibility(View.GONE);
            lyCarSpinner.setVisibility(View.GONE);
            lyActivatedCodeSpinner.setVisibility(View.VISIBLE);
            layoutButonGenerateCodeArrowDown.setVisibility(View.GONE);
            // The code spinner gets the transparent blue background while the panel is up; the
            // false branch removes it again.
            Drawable dc = getDrawable(R.drawable.button_login_transparent_blue);
            lyActivatedCodeSpinner.setBackground(dc);
            tv_nex_service.setVisibility(View.GONE);
            lottiePlus.setVisibility(View.GONE);
            icons_on_off.setVisibility(View.GONE);
            carheader3.setVisibility(View.VISIBLE);
            carheader3.setVisibility(View.VISIBLE);
            // initNumbers resets the look of the fields on every call, while initListenersNumbers
            // adds its listeners only the first time.
            initNumbers();
            initListenersNumbers();
            isOnTermsAndSMS = true;

            // The status request is skipped once CheckPasswordFragment has been opened from this
            // screen.
            if (isOnCHeckPaswordFragment != false) {} else {

                if(deviceId != null)
                {
                    // getdeviceIdCar reads the current car's device id from the database, so the
                    // status is asked for the car shown.
                    getStatusFromDevice(Utilities.getdeviceIdCar(db,dbFunctions));
                }

            }
        } else {

            // The decrypted statuses of the current car decide whether the car picker stays
            // hidden.
            currentUser = dbFunctions.getCurrentUser(db);
            int posActionCar = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> idsCar = dbFunctions.getCarsId(db, currentUser);
            CarModel model = dbFunctions.getCurrentCar(db, currentUser, idsCar.get(posActionCar));
            String statusToDevice = Utilities.Decrypt(model.getStatus_device());
            String accountStatus = Utilities.Decrypt(model.getAccountStatus());

            if (statusToDevice.equals("2") && accountStatus.equals("5")) {
                lyCarSpinner.setVisibility(View.GONE);
            } else {
                lyCarSpinner.setVisibility(View.VISIBLE);
            }

            rl_generate_code = findViewById(R.id.rl_generate_code);
            rl_generate_code.setVisibility(View.GONE);
            rlActionsList.setVisibility(View.VISIBLE);
            lyActivatedCodeSpinner.setVisibility(View.GONE);
            layoutButonGenerateCodeArrowDown.setVisibility(View.VISIBLE);
            lyActivatedCodeSpinner.setBackground(null);
            carheader3.setVisibility(View.VISIBLE);
            carheader3.setVisibility(View.VISIBLE);
            // The fields are emptied even though the panel is hidden, so a later return to it
            // starts blank.
            clearNumActivation();
        }
    }


    /**
     * Confirmation shown from the payment dialog when GlobalMembers.folioError is false. Accept
     * marks the current car activated; if no car of the user was activated before, WizardActivity
     * starts for result with the verify-code origin, otherwise ExitApp runs and the action list
     * returns. Back and outside touches do not close it.
     */
    private void generateDialogFolioOk() {

        DialogGeneralFragment dialog = DialogGeneralFragment.newInstance(MainActivity.this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1, R.string.d_message_ok_folio, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {

                        // Read before the update, so the car just activated does not count; this
                        // tells the first activation from later ones.
                        boolean thereAnyCarActivated = dbFunctions.isThereAnyCarActivated(db, currentUser);
                        // carIds.get(pos) is the car being activated, so pos must still point to
                        // it when Accept is pressed.
                        dbFunctions.updateCarActivated(db
                                , carIds.get(pos)
                                , String.valueOf(com.galvotia.appgen3android.utilities.Enum.CarActivated.Activated.GetCode()));

                        if (!thereAnyCarActivated) {
                            Intent i = new Intent(_context, WizardActivity.class);
                            i.putExtra(KEY_INTENT_ORIGIN, intentDialogVerifyCode);
                            startActivityForResult(i, requestCodeWizardActivity);

                        } else {
                            ExitApp();
                            generateCodeConfiguration(false);

                        }
                    }

                    @Override
                    public void callbackCancel() {

                    }
                });
        dialog.show(getSupportFragmentManager(), DIALOG_FOLIO_OK);
        dialog.setCancelable(false);

    }

    /**
     * Expects at least eight ';'-separated fields. Field 0 is skipped and fields 1 to 7 are used;
     * a shorter string throws ArrayIndexOutOfBoundsException. Example:
     * "x;deviceId;accountId;ignitionStatus;milActive;batteryLevel;autonomy;date".
     */
    public static void fillMilsSoket(String sentence, String deviceIdPidMain) {
        String[] delimitedData = sentence.split(";");
        String sentenceDeviceId = delimitedData[1];
        String accountId = delimitedData[2];
        String ignitionStatus = delimitedData[3];
        String milActive = delimitedData[4];
        String batteryLevel = delimitedData[5];
        String autonomy = delimitedData[6];
        String epochSeconds = delimitedData[7];

        DataPidMain mDataPidMain = new DataPidMain(sentenceDeviceId, accountId, ignitionStatus, milActive, batteryLevel, autonomy, epochSeconds);

        // Removes the first stored reading with the same device id, then appends the new one, so
        // the newest reading for a device sits at the end. The loop stops right after remove
        // because going on with a for-each over a fail-fast list such as ArrayList would throw
        // ConcurrentModificationException.
        if (!GlobalMembers.DataPidMains.isEmpty()) {
            for (DataPidMain temp : GlobalMembers.DataPidMains) {
                if (temp.getDeviceId().equals(mDataPidMain.getDeviceId())) {
                    GlobalMembers.DataPidMains.remove(temp);
                    break;
                }
            }
        }
        // Unlike updateDataPidMains, nothing is looked up or redrawn here; the reading is only
        // stored.
        GlobalMembers.DataPidMains.add(mDataPidMain);
    }

    /**
     * Find-me action: records a local notification row, runs ActionsProcess on a dedicated
     * single-thread executor and, when the reply holds a position, finishes this screen with
     * result 7 and a GoogleMapVO describing the car and its position.
     */
    private void findMeFunction(UserModel user, CarModel car) {
        // replace drops every occurrence of the fixed marker text from the decrypted access key,
        // not only a leading one.
        String locatorId = Utilities.Decrypt(user.getKeyAccess()).replace("Ubiko", "");
        String uuid = Utilities.Decrypt(car.getUuid());
        String deviceId = Utilities.Decrypt(car.getId_car());
        String carName = Utilities.Decrypt(car.getDevice_name());
        Utilities.Decrypt(user.getUser());
        String accountId = Utilities.Decrypt(user.getAccountId());
        String SIMSerial = Utilities.Decrypt(car.getId_car());

        GlobalMembers.userLogged = Utilities.Decrypt(user.getUser());

        String actionId = com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCodeString();
        String verificationCode = "";

        // Date-time text for the notification, built for this device with the day format from
        // resources.
        String fechahora = Utilities.getDateTimeVeracode(deviceId, _context, getResources().getString(R.string.global_lbl_formatDay));

        // Thirteen positional values for insertOrUpdateNotifications; only positions 2 ("0") and 7
        // ("1") and the last three (date, action label, device id) carry data, so the order must
        // stay as it is.
        ArrayList<String> parameterNotification = new ArrayList<>();
        parameterNotification.add("");
        parameterNotification.add("");
        parameterNotification.add("0");
        parameterNotification.add("");
        parameterNotification.add("");
        parameterNotification.add("");
        parameterNotification.add("");
        parameterNotification.add("1");
        parameterNotification.add("");
        parameterNotification.add("");
        parameterNotification.add(fechahora);
        parameterNotification.add(getResources().getString(R.string.global_lbl_accionlocalizame_1));
        parameterNotification.add(deviceId);

        dbFunctions.insertOrUpdateNotifications(db, parameterNotification);

        // ActionsProcess gets this activity and _act; the post-execute listener below receives its
        // reply.
        ActionsProcess findMeProcess = new ActionsProcess(this, actionId, deviceId, _act);
        findMeProcess.setOnPostExecuteListener(new ActionsProcess.OnPostExecuteListener() {
            @Override
            public void onPostExecuteListener(ActionResultVO response) {

                // A latitude or longitude of exactly 0 counts as no position, so no map is opened;
                // the busy flag is released in both cases.
                if (response.getLatitude() != 0 && response.getLongitude() != 0) {
                    int navDeviceId = response.getDeviceId();
                    String actionNavName = String.valueOf(com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCode());
                    String param = getResources().getString(R.string.global_popup_btn_ok_1);

                    // Any GPS status other than Ok replaces the OK label with the no-coverage
                    // text, which then goes into both the navigation params and the GPS status
                    // slot.
                    if (response.getGpsStatus() != com.galvotia.appgen3android.utilities.Enum.GpsStatusCode.Ok.value()) {
                        param = getResources().getString(R.string.navigation_lbl_localizame_gpssincobertura_1);
                    }

                    // The reply's event time, formatted, becomes the last known date shown with
                    // the map.
                    String userLastPosition = Utilities.formatDate(response.getEventDateTime());

                    GlobalMembers.lastNavParamsFindMe = param;

                    // Every value goes into the VO as a string.
                    GoogleMapVO pObject = new GoogleMapVO();
                    pObject.setKEY_NAME_CAR(carName);
                    pObject.setKEY_SET_ENGINE_SOURCE(com.galvotia.appgen3android.utilities.Enum.navigationProcess.External);
                    pObject.setKEY_SET_NAV_DEVICE("" + navDeviceId);
                    pObject.setKEY_SET_NAV_ACTION("" + actionNavName);
                    pObject.setKEY_SET_NAV_PARAMS("" + param);

                    pObject.setKEY_EXTERNAL_LAT("" + response.getLatitude());
                    pObject.setKEY_EXTERNAL_LNG("" + response.getLongitude());

                    pObject.setKEY_GPSSTATUS("" + param);
                    pObject.setLASTKNOWDATE("" + userLastPosition);
                    // openMap finishes this activity and hands the VO to the screen that started
                    // it.
                    openMap(pObject);

                }
                CAN_CLICK_ACTIONS = true;
            }

        });
        findMeProcess.setOnPostProgress(new ActionsProcess.OnPostProgress() {
            @Override
            public void OnPostProgress() {
            }
        });
        // A one-thread executor runs this process apart from the shared AsyncTask pools; shutdown
        // right after submitting lets the queued task finish and then lets the thread end.
        ExecutorService findMeExecutor = Executors.newSingleThreadExecutor();
        findMeProcess.executeOnExecutor(findMeExecutor, uuid, locatorId, accountId, SIMSerial, actionId, verificationCode);
        findMeExecutor.shutdown();
        GlobalMembers.lastGetLastIncomingMessageFindMe = null;

    }

    /**
     * Follow-me action for tiles 2 and 63: it starts follow-me through ActionsManager when
     * FollowMeManager reports it inactive, otherwise it resumes the run in progress with
     * restartFollowMe. The busy flag is released right away in both cases.
     */
    private void followMeFunction(UserModel user, CarModel car, int actionCodeInt) {

        Utilities.escribeArchivo("TESTFM1-MA-followMeFunction","","");

        String deviceId = Utilities.Decrypt(car.getId_car());
        String actionId = actionCodeInt + "";
        String uuid = Utilities.Decrypt(car.getUuid());
        String login = Utilities.Decrypt(user.getUser());
        String locatorId = Utilities.Decrypt(user.getKeyAccess()).replace("Ubiko", "");
        String accountId = Utilities.Decrypt(user.getAccountId());
        Utilities.Decrypt(car.getId_car());
        // The current car id is kept globally in its stored, encrypted form and decrypted only for
        // setLastFollowMeId.
        GlobalMembers.followMeProcessDeviceId = dbFunctions.getCurrentCarId(db);


        Utilities.setLastFollowMeId(this._context, Utilities.Decrypt(GlobalMembers.followMeProcessDeviceId));
        dbFunctions.mustStartFollowMeEnum(GlobalMembers.followMeProcessDeviceId, _context);
        Utilities.escribeArchivo("PMMLostFollowMe", "MainActivity   onClick", "GlobalMembers.ifollowMeType: " + GlobalMembers.ifollowMeType);
        // FollowMeManager.ft is read after mustStartFollowMeEnum has run for this car.
        if (FollowMeManager.ft == FollowMeManager.FollowMeType.INACTIVO) {
            Utilities.escribeArchivo("TESTFM4-MA-followMeFunction","NewFM","");
            // For a new run, the finish flag is cleared and MapActivity.onFollowMe is set before
            // the action is sent.
            GlobalMembers.followMeFinish = false;
            other = true;
            MapActivity.onFollowMe = true;
            // ActionsManager is a singleton; its context is set to this activity before
            // executeAction uses it.
            ActionsManager.getInstance().setmContext(_act);


            Utilities.escribeArchivo("TESTFM4-MA-followMeFunction","NewFM","deviceId"+deviceId);

            // The decrypted app-push value goes in as the second locator argument.
            String locatorId2 = Utilities.Decrypt(user.getAppPush());

            Utilities.escribeArchivo("TESTFM","locatorId: ",locatorId2);
            Utilities.escribeArchivo("TESTFM","accountId: ",accountId);

            // Argument order matters: action id, this activity, device, uuid, login, both locator
            // values, an empty slot, account, application source, another empty slot, "0" and the
            // activity again.
            ActionsManager.getInstance().executeAction(actionId
                    , this
                    , deviceId
                    , uuid
                    , login
                    , locatorId
                    , locatorId2
                    , ""
                    , accountId
                    , applicationSourceId
                    , ""
                    , "0"
                    , _act);

        } else {
            // A run already active is resumed for this device instead of starting a second one.
            restartFollowMe(deviceId);
        }

        CAN_CLICK_ACTIONS = true;

    }


    /**
     * Copies each top-level key of a JSON object into a HashMap. Nested objects and arrays stay as
     * JSONObject and JSONArray values; text that is not a JSON object throws JSONException to the
     * caller.
     */
    private HashMap<String, Object> getHashMapFromJson(String json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject jObject = new JSONObject(json);
        // keys() returns a raw iterator, hence the cast of each key to String.
        Iterator<?> keys = jObject.keys();

        while( keys.hasNext() ){
            String key = (String)keys.next();
            map.put(key, jObject.get(key));

        }
        return map;
    }


    /**
     * Asks the server for the activation-token status of deviceId. The reply sets the fields the
     * code flow reads and decides whether the code fields are enabled, a countdown starts or the
     * panel is locked.
     */
    private void getStatusFromDevice(final String deviceId) {
        new GetInformationStatusActivationCodeTask(getSupportFragmentManager(), _context, deviceId, new ListenerResponseServices() {
            @Override
            public void onResponse(@Nullable String response) {
                // Response fields: attempts|status|deviceId|inactiveTime|expiredTime
                String[] fields = response.split("\\|");
                // Replies with fewer than five fields are ignored; the split itself needs a
                // non-null reply.
                if (fields.length > 4) {
                    final String attempts = fields[0];
                    final String statusToken = fields[1];
                    statusTokenResponseNumberIntents = statusToken;
                    final String epochTokenCurrent = fields[4];
                    epochToken = epochTokenCurrent;
                    String attemptsText = attempts.trim();
                    int attemptCount;
                    try {
                        attemptCount = Integer.parseInt(attemptsText);
                        // If the deadline in field 4 is still ahead, only the countdown starts and
                        // the rest of the reply is not applied. For "2|1|123|100|400" the deadline
                        // 400 lies in 1970, so processing goes on.
                        if (compareGetTimeEpochLastToken(epochTokenCurrent)) {
                            countMinutesOnTokenCloseSesion(epochTokenCurrent);
                            return;
                        } else {
                            // A passed deadline closes the confirmation window before the reply is
                            // applied.
                            new_pass_confirm = false;
                        }
                    } catch (Exception e) {
                        // A count that does not parse becomes 0 and also skips the deadline check
                        // above.
                        attemptCount = 0;
                    }
                    // The counts "-1", "-2" and "-3" only show a retry toast.
                    if (attemptsText.equals("-1") || attemptsText.equals("-2")
                            || attemptsText.equals("-3")) {
                        Toast.makeText(_context, "Intenta nuevamente", Toast.LENGTH_LONG).show();
                    } else if (attemptCount >= 0 && attemptCount < 6) {
                        // Counts 0 to 5 store the reply: for "2|1|123|100|400" the attempts are
                        // "2", the status "1", the device "123" and the two times 100 and 400.
                        final String numberIntentsOnSMS = fields[1];
                        final String deviceID = fields[2];
                        final String inactiveTime = fields[3];
                        String expiredTime = fields[4];
                        NumerodeIntentosOnSMS = attemptsText;
                        statusActivacionOnSMS = numberIntentsOnSMS;
                        deviceIdOnChangePassSMS = deviceID;

                        // Both times are epoch seconds and must parse as longs; non-numeric text
                        // throws NumberFormatException here.
                        inactiveTimeint = Long.parseLong(inactiveTime);
                        expiredTimeint = Long.parseLong(expiredTime);
                        // Statuses "1" and "5" both enable the code fields again and recompute
                        // new_pass_confirm from the inactive time.
                        if (statusToken.equals("1")) {
                            isCompareTimeEpoch = false;
                            enebledButtonsAfterSendCode();
                            compareInicialTimeEpoch(false);
                        }
                        if (statusToken.equals("5")) {
                            isCompareTimeEpoch = false;
                            enebledButtonsAfterSendCode();
                            compareInicialTimeEpoch(false);
                        }

                        // Exactly 5 attempts with status "3" shows the failure dialog and locks
                        // the panel.
                        if (attemptCount == 5 && statusToken.equals("3")) {
                            showdialogFailIntent();
                            offCodeActivationsButonsSMS();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        }).execute();
    }

    /**
     * True when each of the six fields holds exactly one character; onSoftKeyboardStateChanged
     * uses it to keep a finished code when the keyboard closes.
     */
    private boolean ifCodeIsComplete() {
        return num1.length() == 1 && num2.length() == 1 && num3.length() == 1
                && num4.length() == 1 && num5.length() == 1
                && num6.length() == 1;
    }

    /**
     * Rebuilds data in place from items. getNum chooses, through SelectEnumUtil, a pair whose
     * second element is a string resource id for the tile text; alpha and map are true for "1" and
     * false for any other integer. No tiles are added while dbFunctions is null.
     */
    private void parseItems() {
        data.clear();
        // Each item needs integer num, alpha and map strings; a non-integer value throws
        // NumberFormatException.
        for (int i = 0; i < items.size(); i++) {
            // The local list declared next hides the field of car names inside the loop.
            int index = Integer.parseInt(items.get(i).getNum());
            List<Integer> list = SelectEnumUtil.getEnum(index);
            boolean alpha, map;
            if (Integer.parseInt(items.get(i).getAlpha()) == 1) {
                alpha = true;
            } else {
                alpha = false;
            }
            if (Integer.parseInt(items.get(i).getMap()) == 1) {
                map = true;
            } else {
                map = false;
            }
            if (dbFunctions != null) {
                // The renewal flag of the current car adds the extra true argument; it is read for
                // each row although it depends only on pos.
                if (dbFunctions.isRenewalPlanOnOff(db, carIds.get(pos))) {
                    data.add(new MainActionsModel(list.get(0), getResources().getString(list.get(1)), index, alpha, map, true));
                } else {
                    data.add(new MainActionsModel(list.get(0), getResources().getString(list.get(1)), index, alpha, map));
                }
            }
        }
    }

    /**
     * popBackStack is asynchronous: the pop runs when the fragment manager next executes its
     * pending transactions.
     */
    private void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Enter (checked on keyCode) or Back (checked on the event's key code) clears the cursors,
     * hides the keyboard and consumes the event; any other key returns false so the field handles
     * it.
     */
    private boolean hideKeyboard(View view, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            editCodeTextChanged(null);
            Utilities.hideKeyboard(this);
            return true;
        }
        return false;
    }

    /**
     * Wires the six fields once: a typed digit moves focus to the next field, emptying a field
     * moves it back, the sixth digit releases focus, and Delete on an empty field goes back one
     * field. Each field also forwards taps to onClick.
     */
    private void initListenersNumbers() {
        if (numberWatchersAdded) return;
        numberWatchersAdded = true;
        num1.setOnClickListener(this);

        num1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // num1 has no earlier field, so emptying it leaves focus where it is.
                if (num1.getText().length() != 0) {
                    editCodeTextChanged(num2);
                }
            }
        });

        num2.setOnClickListener(this);

        num2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (num2.getText().length() != 0) {
                    editCodeTextChanged(num3);
                } else {
                    editCodeTextChanged(num1);
                }
            }
        });

        num3.setOnClickListener(this);

        num3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (num3.getText().length() != 0) {
                    editCodeTextChanged(num4);
                } else {
                    editCodeTextChanged(num2);
                }
            }
        });

        num4.setOnClickListener(this);

        num4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (num4.getText().length() != 0) {
                    editCodeTextChanged(num5);
                } else {
                    editCodeTextChanged(num3);
                }
            }
        });

        num5.setOnClickListener(this);

        num5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (num5.getText().length() != 0) {
                    editCodeTextChanged(num6);
                } else {
                    editCodeTextChanged(num4);
                }
            }
        });

        num6.setOnClickListener(this);

        num6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last digit passes null, which hides the cursors, sets the keyboard hidden
                // and updates the generate button.
                if (num6.getText().length() != 0) {
                    editCodeTextChanged(null);
                } else {
                    editCodeTextChanged(num5);
                }
            }
        });


        // Delete on an empty field moves focus back to the previous one
        num1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first field handles only Enter and Back, as there is no field before it.
                return hideKeyboard(v, keyCode, event);
            }
        });

        num2.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an already empty field changes no text, so no TextWatcher fires; this
                // key listener moves focus back instead.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (num2.length() == 0) {
                        num2.setCursorVisible(false);
                        num1.requestFocus();
                        num1.setCursorVisible(true);
                    }
                }
                return hideKeyboard(v, keyCode, event);
            }
        });

        num3.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (num3.length() == 0) {
                        num3.setCursorVisible(false);
                        num2.requestFocus();
                        num2.setCursorVisible(true);
                    }
                }
                return hideKeyboard(v, keyCode, event);
            }
        });

        num4.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (num4.length() == 0) {
                        num4.setCursorVisible(false);
                        num3.requestFocus();
                        num3.setCursorVisible(true);
                    }
                }
                return hideKeyboard(v, keyCode, event);
            }
        });

        num5.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (num5.length() == 0) {
                        num5.setCursorVisible(false);
                        num4.requestFocus();
                        num4.setCursorVisible(true);
                    }
                }
                return hideKeyboard(v, keyCode, event);
            }

        });

        num6.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (num6.length() == 0) {
                        num6.setCursorVisible(false);
                        num5.requestFocus();
                        num5.setCursorVisible(true);
                    }
                }
                return hideKeyboard(v, keyCode, event);
            }
        });

    }

    /**
     * Binds the six fields and the generate button and puts them in their starting state: button
     * disabled at half opacity, fields dimmed to 0.3, not clickable and without cursors. The
     * keyboard listener is added through softKeyboard, which does so only once.
     */
    private void initNumbers() {
        num1 = findViewById(R.id.et1);
        num2 = findViewById(R.id.et2);
        num3 = findViewById(R.id.et3);
        num4 = findViewById(R.id.et4);
        num5 = findViewById(R.id.et5);
        num6 = findViewById(R.id.et6);
        buttonGenCode = findViewById(R.id.b_enter_gen_code);

        buttonGenCode.setAlpha(0.5f);
        buttonGenCode.setEnabled(false);
        buttonGenCode.setOnClickListener(this);

        num1.setAlpha(0.3f);
        num2.setAlpha(0.3f);
        num3.setAlpha(0.3f);
        num4.setAlpha(0.3f);
        num5.setAlpha(0.3f);
        num6.setAlpha(0.3f);

        num1.setClickable(false);
        num2.setClickable(false);
        num3.setClickable(false);
        num4.setClickable(false);
        num5.setClickable(false);
        num6.setClickable(false);

        num1.setCursorVisible(false);
        num2.setCursorVisible(false);
        num3.setCursorVisible(false);
        num4.setCursorVisible(false);
        num5.setCursorVisible(false);
        num6.setCursorVisible(false);

        softKeyboard();
    }

    /**
     * Keyboard listener for the code panel; nothing happens unless the code spinner is visible.
     * When the keyboard closes with fewer than six digits typed, the fields are emptied: four
     * digits typed and the keyboard dismissed leave all six blank.
     */
    private void onSoftKeyboardStateChanged(boolean status) {
        if (lyActivatedCodeSpinner != null) {
            if (lyActivatedCodeSpinner.getVisibility() == View.VISIBLE) {
                if (status) {
                    isKeyboard = true;
                } else {
                    isKeyboard = false;
                    // num6 is null until initNumbers or a clear has run, so the completeness check
                    // waits for the fields to exist.
                    if (num6 != null) {
                        if (!ifCodeIsComplete()) {
                            clearCode();
                        }
                    }
                    editCodeTextChanged(null);
                    Utilities.hideKeyboard(_act);
                }
            }
        }
    }

    /**
     * Locks the code panel after too many attempts: fields, panel, action list, generate button
     * and request button are disabled. enebledButtonsAfterSendCode and changeEnableButonCodeSMS
     * enable parts of it again.
     */
    private void offCodeActivationsButonsSMS() {
        num1.setEnabled(false);
        num2.setEnabled(false);
        num3.setEnabled(false);
        num4.setEnabled(false);
        num5.setEnabled(false);
        num6.setEnabled(false);
        offCodeActivationsButonsSMS = true;
        rl_generate_code.setEnabled(false);
        buttonGenCode.setAlpha(0.5f);
        rlActionsList.setEnabled(false);
        buttonGenCode.setEnabled(false);
        btnActivatedCode.setEnabled(false);
    }

    /**
     * Static: finishes the activity held in StaticAct with result code 9 and the follow-me points.
     * The cast needs a list that implements Serializable, such as ArrayList; another list type
     * throws ClassCastException.
     */
    public static void openFollowMe(List<FollowMePointsVO> followMeList) {
        StaticAct.setResult(9, new Intent().putExtra("listFollowMe", (Serializable) followMeList));
        StaticAct.finish();
    }


    /**
     * Finishes this activity with result code 7 and the map VO under "googleObject"; putExtra
     * accepts the VO only because GoogleMapVO is Serializable or Parcelable.
     */
    private void openMap(GoogleMapVO vo) {
        Intent intent = new Intent();
        intent.putExtra("googleObject", vo);
        MainActivity.this.setResult(7, intent);
        MainActivity.this.finish();
    }

    /**
     * Opens LoginActivity in a fresh task, clearing this one; onResume uses it when its setup
     * throws.
     */
    private void goToLoginAfterPushAlert() {
        Intent intent = new Intent(_context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _act.startActivity(intent);
    }

    /**
     * Hides the terms frame and its four texts and shows the main actions again; showTermsMain
     * goes false, so a failed terms request no longer shows a dialog.
     */
    private void hideFrameTermCond() {
        showTermsMain = false;
        frameTermMain.setVisibility(View.GONE);
        lyMainActions.setVisibility(View.VISIBLE);
        firstTextTerms.setVisibility(View.GONE);
        secondTextTerms.setVisibility(View.GONE);
        thirdTextTerms.setVisibility(View.GONE);
        fourTextTerms.setVisibility(View.GONE);
    }

    /**
     * Resumes a follow-me run already in progress for currentCar. The old timer is cancelled, the
     * last stored point becomes the first entry of GlobalMembers.followMePointsList while the rest
     * of the list is kept, and a new FollowMeManager starts with the minutes left.
     */
    private void restartFollowMe(String currentCar) {
        Utilities.escribeArchivo("TESTFM4-MA-followMeFunction", "EXISTFM", "");
        if (FollowMeManager.countDownTimerFollowMe != null)
            FollowMeManager.countDownTimerFollowMe.cancel();
        GlobalMembers.onFollowMeRun = true;
        FollowMePointsVO lastFollowMe = dbFunctions.getLastPoinFollowMe(dbFunctions.getCurrentCarId(db));
        ArrayList<FollowMePointsVO> followMeList = new ArrayList<>();
        // The copy starts at index 1, so the old first point is replaced: [p0, p1, p2] with stored
        // point L becomes [L, p1, p2].
        for (int i = 1; i < GlobalMembers.followMePointsList.size(); i++) {
            followMeList.add(GlobalMembers.followMePointsList.get(i));
        }
        GlobalMembers.followMePointsList.clear();
        GlobalMembers.followMePointsList.add(lastFollowMe);
        for (FollowMePointsVO followMePointsVO : followMeList) {
            GlobalMembers.followMePointsList.add(followMePointsVO);
        }
        // newMessageId comes from the stored point, so a null lastFollowMe throws
        // NullPointerException here.
        GlobalMembers.newMessageId = lastFollowMe.getMessageId();
        // This gives the remaining minutes out of GlobalMembers.MAX_FOLLOW_ME_DURATION (16). For
        // example, a stored value of 10 gives 6.
        int minutesLeft = GlobalMembers.MAX_FOLLOW_ME_DURATION - dbFunctions.minutesLeftForFollowMe(GlobalMembers.followMeProcessDeviceId, _context);
        Utilities.escribeArchivo("TESTFMEND", "restartFollowMe", "minutesLeft: " + minutesLeft);
        new FollowMeManager(currentCar, dbFunctions, db, _act, _context).startFollowMe(minutesLeft);
    }

    /**
     * Picks the notice about cars without activation: the multiple-cars dialog when the counts
     * show more than one car needs it, or a dialog naming the car when exactly one inactive car is
     * found.
     */
    private void sendMessageOneCarInactive() {
        DBFunctions dbFunctions = new DBFunctions(_context);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        String loggedUser = dbFunctions.getCurrentUser(db);

        boolean allCars = dbFunctions.isThereAnyCarNotActivated(db, currentUser);
        // allCarsInactive counts the two not-activated checks: 1 when any car is not activated,
        // plus 1 when any car has status "9"; both true gives 2.
        int allCarsInactive = allCars ? 1 : 0;

        boolean allCarInactive9 = dbFunctions.isThereAnyCarNotActivatedNueve(db, currentUser);
        int countRenewal = dbFunctions.allCarsNoActiveNine(db, currentUser);
        int countNoActiveTen = dbFunctions.allCarsNoActiveTen(db, currentUser);
        boolean allCarsActive = dbFunctions.isThereAnyCarActivated(db, loggedUser);
        if (allCarInactive9)
            allCarsInactive = allCarsInactive + 1;
        dbFunctions.idCarNoActive(db, currentUser);
        // The terms frame is hidden before any dialog appears.
        hideFrameTermCond();
        // && binds tighter than ||, so this reads (SMS flow on && some car activated &&
        // allCarsInactive > 1) || countRenewal > 1 || countNoActiveTen > 1; either count above 1
        // is enough on its own.
        if (GlobalMembers.showSMSCodeFunction && allCarsActive && allCarsInactive > 1 ||
                countRenewal > 1 || countNoActiveTen > 1) {
            showDialogThereIsNotActivatedCar();
        } else if (GlobalMembers.showSMSCodeFunction && allCars || allCarInactive9) {
            // By the same precedence, this branch runs for (SMS flow on && any car not activated)
            // || any car with status "9".
            GlobalMembers.currentUser = dbFunctions.getUser(db, loggedUser);
            int menuPosition = dbFunctions.getCurrentMenuPosition(db, loggedUser);
            Utilities.getCustomText(Utilities.Decrypt(list.get(menuPosition)));
            ArrayList<String> listCarunActive = dbFunctions.getAllCarInactive(this.db);
            // The named dialog appears only when getAllCarInactive returns exactly one car; with
            // none or several nothing is shown.
            if (listCarunActive.size() == 1) {
                String carUnActive = Utilities.Decrypt(listCarunActive.get(0));
                showDialogThereIsONENotActivatedCar(carUnActive);
            }
        }
    }


    /**
     * Renewal notice for all cars, built with the newInstance overload that takes a leading true;
     * both callbacks are empty and it is shown under the "DialogROOT" tag.
     */
    private void popUpRenewalDialogAllCars() {

        new DialogGeneralFragment();
        DialogGeneralFragment alertRenewal = DialogGeneralFragment.newInstance(true, this, R.string.global_popup_lbl_renewalmyaccount_aviso,
                R.string.SecurityUIDialogButton, R.string.global_popup_lbl_renewalmyaccount,
                new IDialogCallback() {

                    @Override
                    public void callbackAccept() {

                    }

                    @Override
                    public void callbackCancel() {

                    }
                });

        alertRenewal.show(getSupportFragmentManager(), "DialogROOT");
    }

    /**
     * Renewal notice shown from onCreate when giveMeCurrentCarActivatedDate is true; back and
     * outside touches do not close it, and it shares the DIALOG_THEFT_CAR tag.
     */
    private void popUpRenewalDialogAllCarsBelowDayCero() {

        DialogGeneralFragment alert = DialogGeneralFragment.newInstance(getApplicationContext(), R.string.main_lbl_popup_renewal_status_popup_aviso,
                R.string.global_popup_btn_aceptar_1, R.string.main_lbl_popup_renewal_status_popup,
                new IDialogCallback() {

                    @Override
                    public void callbackAccept() {

                    }

                    @Override
                    public void callbackCancel() {

                    }
                });

        alert.setCancelable(false);

        alert.show(getSupportFragmentManager(), DIALOG_THEFT_CAR);
    }

    /**
     * Tells the user no code attempts are left; either button empties the code fields. onClick
     * shows it when GlobalMembers.ActivateCar_intent is below 1.
     */
    private void showDialogSpentIntents() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.d_message_spent_intents, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        clearNumActivation();
                    }

                    @Override
                    public void callbackCancel() {
                        clearNumActivation();
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
    }

    /**
     * Confirms that a code was sent; stringToJSON passes the masked email as header and the masked
     * phone as message.
     */
    private void showDialogCodeSubmission(String header, String message) {
        DialogGeneralExtraInfoFragment fragment = DialogGeneralExtraInfoFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.d_message_sent_activatedcode, header, message, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_INCORRECT_CODE);
    }

    /**
     * Invalid-code notice; either button empties the code fields.
     */
    private void showDialogIncorretCode() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.d_message_incorrect_code, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        clearNumActivation();
                    }

                    @Override
                    public void callbackCancel() {
                        clearNumActivation();
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_INCORRECT_CODE);
    }

    /**
     * Shown when an accepted code belongs to an account with status "2". Accept starts
     * LoginActivity in a new task with the old task cleared; back and outside touches do not close
     * the dialog.
     */
    private void showDialogGeneratePasswordOnLogin() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.message_newpass_activation_ok,
                R.string.global_popup_btn_aceptar_1,
                R.string.message_newpass_intentsOnLogin, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        Intent loginActivity = new Intent(_context, LoginActivity.class);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginActivity);
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
        fragment.setCancelable(false);
    }

    /**
     * Sends the terms acceptance through TermsAsyncTask and reacts to its reply. Which reply
     * counts as success, and whether the code panel opens, depends on the SMS flow flag and
     * showWizardChangePass; every reply and every failure enables the Accept button again, which
     * methodAceptar disabled.
     */
    private void sendTermsAndConditionsSMSWs() {
        TermsAsyncTask tt;
        String msisdn = "";
        if (Utilities.getCurrentCar(db, dbFunctions) != null && !Utilities.getCurrentCar(db, dbFunctions).equals("")) {
            msisdn = Utilities.getCurrentCar(db, dbFunctions).getSerial_number();
        }

        // The task gets the current date-time, the fragment manager and this activity.
        tt = new TermsAsyncTask(_context, dbFunctions, Utilities.getDateTime(), true, getSupportFragmentManager(), this, new ListenerResponseServices() {

            @Override
            public void onResponse(@Nullable String response) {
                String userCurrent = dbFunctions.getCurrentUser(db);

                // SMS flow on: without showWizardChangePass, only the exact reply "0|" forwards
                // the acceptance through NetUtilities; with it, any non-empty reply without
                // "Error" records the acceptance, forwards it and opens the code panel.
                if (GlobalMembers.showSMSCodeFunction) {

                    if (!(GlobalMembers.showWizardChangePass)) {
                        userCurrent = dbFunctions.getCurrentUser(db);
                        if (response != null && !response.isEmpty() && response.equals("0|")) {
                            NetUtilities.sendTermsAndConditions(MainActivity.this, Utilities.getDateTime(), getSupportFragmentManager(), MainActivity.this);
                        }
                    } else if (response != null && !response.isEmpty() && !response.contains("Error")) {
                        userCurrent = dbFunctions.getCurrentUser(db);

                        dbFunctions.insertTermsUser(db, userCurrent, 1, 1);

                        NetUtilities.sendTermsAndConditions(MainActivity.this, Utilities.getDateTime(), getSupportFragmentManager(), MainActivity.this);
                        generateCodeConfiguration(true);
                        hideFrameTermCond();
                    } else {
                        // A reply that does not succeed is logged, and the failure dialog shows
                        // only while the terms frame is on screen.
                        Utilities.escribeArchivo("ErrorTerminos", "ErrorTerminos", " El resultado fue : 1|");
                        if (_act != null) {
                            if (showTermsMain) {
                                Utilities.showdialogFailTermsCondition(getSupportFragmentManager(), _act, false);
                            }
                        }
                    }

                } else {
                    // SMS flow off, without showWizardChangePass: "0|" or "0" records the
                    // acceptance for the user, opens the code panel, hides the frame and sets
                    // ischeckTermsMain.
                    if (!GlobalMembers.showWizardChangePass) {
                        if (response != null && (response.equals("0|")
                                || response.equals("0")
                                || response.equals(0))) {
                            // The terms row is written only when both database objects and the
                            // user id exist.
                            if (dbFunctions != null && db != null) {
                                if (userCurrent != null) {
                                    dbFunctions.insertTermsUser(db, userCurrent, 1, 1);

                                }
                            }
                            generateCodeConfiguration(true);
                            hideFrameTermCond();
                            // ischeckTermsMain lets onResume resend the code after the activity
                            // comes back from being stopped.
                            ischeckTermsMain = true;
                        } else {
                            Utilities.escribeArchivo("ErrorTerminos", "ErrorTerminos", " El resultado fue : 1|");
                            if (_act != null) {
                                if (showTermsMain) {
                                    Utilities.showdialogFailTermsCondition(getSupportFragmentManager(), _act, false);
                                }
                            }
                        }
                    } else {
                        // SMS flow off with showWizardChangePass: the same success rule and steps
                        // as the wizard case with the SMS flow on.
                        if (response != null && !response.isEmpty() && !response.contains("Error")) {
                            userCurrent = dbFunctions.getCurrentUser(db);

                            dbFunctions.insertTermsUser(db, userCurrent, 1, 1);

                            NetUtilities.sendTermsAndConditions(MainActivity.this, Utilities.getDateTime(), getSupportFragmentManager(), MainActivity.this);
                            generateCodeConfiguration(true);
                            hideFrameTermCond();
                        } else {
                            Utilities.escribeArchivo("ErrorTerminos", "ErrorTerminos", " El resultado fue : 1|");
                            if (_act != null) {
                                if (showTermsMain) {
                                    Utilities.showdialogFailTermsCondition(getSupportFragmentManager(), _act, false);
                                }
                            }
                        }
                    }
                }
                // Accept is enabled again whatever the reply, so the user can retry.
                btnAcceptTerm.setEnabled(true);
            }


            @Override
            public void onFailure() {
                // A transport failure shows only the dialog and lets Accept try again.
                showDialogNoValidTermsCondition();
                btnAcceptTerm.setEnabled(true);
            }
        });
        tt.execute();
    }

    // Keeps the first two characters and the last one, masking the rest with "***".
    private String setAterisk(String phone) {
        String mask = "***";
        int numero = phone.length();
        // For "abcdef" this gives "ab***f"; for "ab" it gives "ab***b". Text shorter than two
        // characters makes substring throw StringIndexOutOfBoundsException.
        return phone.substring(0, 2) + mask + phone.substring(numero - 1, numero);
    }

    /**
     * Tells the user how long to wait before asking for a new code, using the values the
     * countdown's onTick wrote. Nothing is shown when both are zero, and any exception is
     * swallowed.
     */
    private void showDialogMinutesOnTokenCloseSesion() {
        try {
            if (restOfMinutesTokenOnCloseSesion > 0 || restOfSecondsTokenOnCloseSesion > 0) {
                String minutesTextDialog;
                // Under one minute the seconds are shown: 0 minutes and 45 seconds give "45
                // segundos".
                if (restOfMinutesTokenOnCloseSesion < 1) {
                    minutesTextDialog = this.getString(R.string.minutes_of_rest, (int) restOfSecondsTokenOnCloseSesion + " segundos");
                } else if (restOfMinutesTokenOnCloseSesion > 1 && restOfMinutesTokenOnCloseSesion < 3) {
                    // For a whole number of minutes only 2 fits this range, giving "2 minutos".
                    minutesTextDialog = this.getString(R.string.minutes_of_rest, restOfMinutesTokenOnCloseSesion + " minutos");
                } else if (restOfMinutesTokenOnCloseSesion >= 3) {
                    // Three minutes or more shows the general error text instead of a time.
                    minutesTextDialog = getString(R.string.general_error);
                } else {
                    // The remaining case is exactly one minute, shown as "1 minuto".
                    minutesTextDialog = this.getString(R.string.minutes_of_rest, restOfMinutesTokenOnCloseSesion + " minuto");
                }
                DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                        R.string.global_popup_lbl_aviso_1,
                        R.string.global_popup_btn_aceptar_1,
                        minutesTextDialog, new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                            }

                            @Override
                            public void callbackCancel() {
                            }
                        });
                fragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
                fragment.setCancelable(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Offers the new-password step after an accepted code for account status "5". Accept opens
     * CheckPasswordFragment with the terms choice as its argument and marks it open, which stops
     * generateCodeConfiguration from asking for the token status.
     */
    private void showDialogGeneratePassword() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this, R.string.message_newpass,
                R.string.global_popup_btn_aceptar_1,
                R.string.message_newpass_intents, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCheckTerminos", isCheckTerminos);
                        MainActivity.this.fragment = new CheckPasswordFragment();
                        MainActivity.this.fragment.setArguments(bundle);
                        isOnCHeckPaswordFragment = true;
                        showFragment(MainActivity.this.fragment);
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
        fragment.setCancelable(false);
    }

    /**
     * Shows the terms frame with its four texts from resources, hides the main actions and sets
     * showTermsMain so a failed terms request shows its dialog.
     */
    private void showFrameTermCond() {
        showTermsMain = true;
        frameTermMain.setVisibility(View.VISIBLE);
        lyMainActions.setVisibility(View.GONE);
        firstTextTerms.setVisibility(View.VISIBLE);
        secondTextTerms.setVisibility(View.VISIBLE);
        thirdTextTerms.setVisibility(View.VISIBLE);
        fourTextTerms.setVisibility(View.VISIBLE);

        String firstString = getResources().getString(R.string.global_tyc_txt_contrato_1);
        String secondString = getResources().getString(R.string.global_tyc_txt_contrato_3);
        String thirdString = getResources().getString(R.string.global_tyc_txt_contrato_4);
        String fourthString = getResources().getString(R.string.global_tyc_txt_contrato_5);

        firstTextTerms.setText(firstString);
        secondTextTerms.setText(secondString);
        thirdTextTerms.setText(thirdString);
        fourTextTerms.setText(fourthString);
    }

    /**
     * Shown by methodAceptar when Accept is pressed without the terms checkbox ticked.
     */
    private void showDialogAcepptTerms() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_terms_and_condition,
                R.string.global_popup_btn_aceptar_1,
                R.string.wizard_global_popup_lbl_erroraceptar_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), "DialogGeneralFragment");
    }

    /**
     * No-network notice for actions. Accept releases CAN_CLICK_ACTIONS, and back or outside
     * touches cannot close it, so the flag is released through that button.
     */
    private void showDialogNoConnection() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        CAN_CLICK_ACTIONS = true;
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_NETWORK);

    }

    /**
     * Plain no-network notice used for the terms Accept; both callbacks are empty.
     */
    private void showDialogNetwork() {
        DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                }).show(getSupportFragmentManager(), "DialogGeneralFragment");
    }

    /**
     * Payment options dialog; OK leads to the folio error or folio success dialog depending on
     * GlobalMembers.folioError.
     */
    private void showDialogPaymentsOptions() {
        final DialogPaymentsOptions fragment = DialogPaymentsOptions.newInstance(this,
                R.string.d_title_pagamento,
                R.string.d_messa_pagamento_plano, R.string.d_messa_pagamento_forma, R.string.d_messa_pagamento_valor
                , R.string.global_popup_btn_ok_1, R.string.btn_cancel,
                R.string.d_messa_pagamento, new IDialogCallback() {

                    @Override
                    public void callbackAccept() {
                        if (GlobalMembers.folioError) {
                            generateDialogFolioError();
                        } else {
                            generateDialogFolioOk();
                        }
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_PAYMENT);
        fragment.setCancelable(false);
    }

    /**
     * Generic failure notice built with the base context; shown when the terms request fails in
     * transport.
     */
    private void showDialogNoValidTermsCondition() {
        final DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(getBaseContext(),
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.checkPassword_FailIntent_global, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_ERROR);
    }

    /**
     * Same notice as showDialogNoValidTermsCondition, used for rejected or unreadable code
     * replies.
     */
    private void showDialogNoValid() {
        final DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(getBaseContext(),
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.checkPassword_FailIntent_global, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_ERROR);
    }

    /**
     * Same notice again, used for failed code-generation replies.
     */
    private void showDialogNoValidGenerateCode() {
        final DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(getBaseContext(),
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.checkPassword_FailIntent_global, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_ERROR);
    }

    /**
     * Expired-token notice; back and outside touches do not close it.
     */
    private void showDialogExpiredToken() {
        final DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(getBaseContext(),
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.check_expired_token, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_ERROR);
    }

    /**
     * Plain AlertDialog from the dialog_novalid layout, closed by its OK text; onClick shows it
     * when the PID reply lacks a required value.
     */
    private void showDialog_noValid() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_novalid, null);
        builder.setView(mView);
        TextView tvOk = mView.findViewById(R.id.tvOk);
        TextView tvmessage = mView.findViewById(R.id.tvmessage);
        final AlertDialog dialog = builder.create();
        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stolen-car notice that back and outside touches do not close; callbackEnum and the menu
     * reloads show it while IS_CAR_THEFT is true.
     */
    private void showDialogTheft() {
        final DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.main_lbl_popup_vehiculorobado_2,
                new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_THEFT_CAR);
    }

    /**
     * Renewal notice shown by callbackEnum when the car's renewal flag is on and the tile's
     * subfunction is 0.5.
     */
    private void showDialogRenewalCarOFFONN() {
        final DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(getApplicationContext(),
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.main_lbl_popup_renewal_status_popup,
                new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_THEFT_CAR);
    }

    /**
     * Notice that some car of the user still lacks activation.
     */
    private void showDialogThereIsNotActivatedCar() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.global_lbl_there_isnt_activated_car,
                new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_THERE_ISNT_ACTIVATED_CAR);
    }

    /**
     * Names the one car without activation; msisdn here is the decrypted value
     * sendMessageOneCarInactive takes from getAllCarInactive.
     */
    private void showDialogThereIsONENotActivatedCar(String msisdn) {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                getResources().getString(R.string.global_lbl_there_oneisnt_activated_car, msisdn),
                new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_THERE_ISNT_ACTIVATED_CAR);
    }

    private void showFragment(Fragment fragment) {
        currentUser = dbFunctions.getCurrentUser(db);
        int menuPosition = dbFunctions.getCurrentMenuPosition(db, currentUser);
        List<String> plates = dbFunctions.getCarsId(db, currentUser);

        String status = Utilities.Decrypt(dbFunctions.getCurrentCar(db, currentUser, plates.get(menuPosition))
                .getStatus_device());
        if (status.equals("9") || status.equals("10")) {
            lyCarSpinner.setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_main, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    private void showFragmentMy_car(Fragment fragment) {
        container_my_car.setVisibility(View.VISIBLE);
        container_my_car.bringToFront();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_my_car, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    public static void showAlertDialogAccidentTown(Boolean value, Context context, String msisdn) {
        if (value != null && !GlobalMembers.isShowTownOAlertDialogSoket) {
            GlobalMembers.isShowTownOAlertDialogSoket = true;
            Intent intent = new Intent(context, DialogsAlertActivity.class);
            intent.putExtra("ACC_ALERT_ACCIDENT", value);
            intent.putExtra("DEVICE_ID", msisdn);
            MapActivity.StaticAct.startActivityForResult(intent, 0);
        }
    }

    public static void showHidePeak(boolean show) {
        int isOnPeakPlate = 0;
        if (GlobalMembers.isPicoPlacaActivated) {
            if (lyPicoPlaca != null) {
                if (show == true) {
                    lyPicoPlaca.setVisibility(View.VISIBLE);
                    DBFunctions dbFunctions = new DBFunctions(StaticAct);
                    SQLiteDatabase db = dbFunctions.getInstanceDB();
                    String currentUser = dbFunctions.getCurrentUser(db);
                    String currentMsisdn = dbFunctions.getCurrentCarId(db);
                    isOnPeakPlate = dbFunctions.getIntervalPlate(db, currentUser, currentMsisdn);

                    Intent i = new Intent();
                    i.setAction("GlobalSetPlate");
                    i.putExtra("FlagInterval", isOnPeakPlate);
                    StaticAct.sendBroadcast(i);
                    dbFunctions.closeDB(db);
                    dbFunctions.close();
                } else {
                    lyPicoPlaca.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (lyPicoPlaca != null) {
                lyPicoPlaca.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showSpinnerOptions() {
        if (!GlobalMembers.onFollowMeRun) {

            btnTypeCar.animate().translationZ(btnTypeCar.getHeight()).alpha(0.0f)
                    .setDuration(2000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btnTypeCar.setAlpha(1);
                }
            });

            wheelSpinner = ListGeneralFragment.newInstance(carModellist, MainActivity.this, MainActivity.this, pos);
            showFragment(wheelSpinner);
        } else {
            DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.global_popup_lbl_accionencurso_1, new IDialogCallback() {
                @Override
                public void callbackAccept() {

                }

                @Override
                public void callbackCancel() {

                }
            }).show(getSupportFragmentManager(), DIALOG_NETWORK);
        }

    }

    private void showdialogExitOngeneratecode() {
        DialogGeneralFragment dFragment = null;
        //Create the instance by passing the arguments
        dFragment = DialogGeneralFragment.newInstance(MainActivity.this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.message_newpass_intents_exit, new IDialogCallback() {
            @Override
            public void callbackAccept() {
                changeEnableButonCodeSMS();

            }

            @Override
            public void callbackCancel() {

            }
        });
        dFragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
        dFragment.setCancelable(false);
    }

    private void showdialogFailIntent() {
        DialogGeneralFragment dFragment = null;
        //Create the instance by passing the arguments
        dFragment = DialogGeneralFragment.newInstance(MainActivity.this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.message_sent_activatedcodeMX_FAIL, new IDialogCallback() {
            @Override
            public void callbackAccept() {


            }

            @Override
            public void callbackCancel() {

            }
        });

        dFragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
        dFragment.setCancelable(false);
    }

    private void showdialogFailIntentPassword(int intents) {
        String count = String.valueOf(intents);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogin = inflater.inflate(R.layout.dialogfragmen_numeroexcedido_intentos, null);
        builder.setView(dialogin);
        TextView message = dialogin.findViewById(R.id.message_tvacount2);
        TextView button = dialogin.findViewById(R.id.tvOk_acept);
        String textIntents = StaticAct.getResources().getString(R.string.message_sent_activatedcodeMX_verif_code, count);
        message.setText(textIntents);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changeEnableButonCodeSMS();
                alertDialog.dismiss();
            }
        });
    }

    private void softKeyboard() {
        if (keyboardListenerAdded) return;
        keyboardListenerAdded = true;
        MainActivity activity = MainActivity.this;
        KeyBoardUtils.addKeyboardToggleListener(MainActivity.this, isVisible -> activity.onSoftKeyboardStateChanged(isVisible));
    }


    private void stringToJSON(String comingFromServe) {

        int idRespose = 0, sessionKey = 0;
        long inactiveTime = 0, expiredTime = 0;
        String smsclient = "", emailclient = "";

        try {
            HashMap<String, Object> contactHashMap = getHashMapFromJson(comingFromServe);
            Set<String> keys = contactHashMap.keySet();
            for (String key : keys) {
                if (key.equals("smsclient")) {
                    smsclient = (contactHashMap.get(key)).toString();
                    continue;
                } else if (key.equals("idResponse")) {
                    idRespose = Integer.parseInt(contactHashMap.get(key).toString());
                    continue;
                } else if (key.equals("inactiveTime")) {
                    inactiveTime = Long.parseLong(contactHashMap.get(key).toString());
                    continue;
                } else if (key.equals("expiredTime")) {
                    expiredTime = Long.parseLong(contactHashMap.get(key).toString());
                    continue;
                } else if (key.equals("emailclient")) {
                    emailclient = (contactHashMap.get(key)).toString();
                    continue;
                } else
                    continue;
            }

        } catch (JSONException e) {
            showDialogNoValidGenerateCode();
            Log.e("JsonTest", "Failed parsing " + comingFromServe, e);
        }

        DataGenerateCodeSMS dataGenerateCodeSMS = new DataGenerateCodeSMS(idRespose, inactiveTime, expiredTime, smsclient, emailclient);

        try {
            sessionKey = dataGenerateCodeSMS.getSessionKey();

            // On success, the expiry and inactivity times are stored and the countdown starts from
            // the inactivity time, passed to it as a string. The masked email and phone are then
            // shown.
            if (sessionKey == 0) {
                //code sent
                new_pass_confirm = true;
                expiredTimeint = dataGenerateCodeSMS.getExpiredTime();
                inactiveTimeint = dataGenerateCodeSMS.getInactiveTime();
                btnActivatedCodeClick = true;
                changeEnableButonCodeSMS();
                countMinutesOnTokenCloseSesion(String.valueOf(inactiveTimeint));
                showDialogCodeSubmission(MaskEmailClient(dataGenerateCodeSMS.getEmailClient()), MaskCell(dataGenerateCodeSMS.getSmsclient()));

            } else if (sessionKey == -3) {
                changeEnableButonCodeSMS();
                showDialogNoValidGenerateCode();
                Utilities.escribeArchivo("ErrorCodeActivationNSNMX", "ErrorCodeActivationNSNMX", "ErrorCodeActivationNSNMX" + idRespose);
            } else if (sessionKey == -1) {
                changeEnableButonCodeSMS();
                showDialogExpiredToken();
                Utilities.escribeArchivo("ErrorCodeActivationNSNMX", "ErrorCodeActivationNSNMX", "ErrorCodeActivationNSNMX" + idRespose);
            } else {// any other session key
                changeEnableButonCodeSMS();
                showDialogNoValidGenerateCode();
            }


        } catch (Exception e) {
            Log.e("JsonTest", "Failed handling " + comingFromServe, e);
            changeEnableButonCodeSMS();
        }
    }

    private static DataPidMain updateDataPidMains(DataPidMain data) {
        DataPidMain dataPidMainreturn = data;
        DBFunctions dbFunctions = new DBFunctions(MapActivity.mainContext);
        String deviceId = Utilities.Decrypt(dbFunctions.getCurrentCarId(dbFunctions.getInstanceDB()));

        Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " deviceid from selected:" + deviceId);

        if (!GlobalMembers.DataPidMains.isEmpty()) {
            for (DataPidMain dataPidMain :
                    GlobalMembers.DataPidMains) {
                if (dataPidMain.getDeviceId().equals(data.getDeviceId())) {
                    GlobalMembers.DataPidMains.remove(dataPidMain);
                    break;
                }
            }
        }

        GlobalMembers.DataPidMains.add(data);

        for (DataPidMain dataPidMain : GlobalMembers.DataPidMains) {

            Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " array:" + dataPidMain.getDeviceId() + " , Autonomy:" + dataPidMain.getAutonomy());

            if (dataPidMain.getDeviceId().equals(deviceId)) {

                Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " return:" + dataPidMain.getDeviceId() + " , Autonomy:" + dataPidMain.getAutonomy());
                dataPidMainreturn = dataPidMain;
                break;
            }
        }

        return dataPidMainreturn;
    }

    private static void updateInterfacePidMains() {
        DataPidMain dataPidMainreturn = null;
        DBFunctions dbFunctions = new DBFunctions(MapActivity.mainContext);
        String deviceId = Utilities.Decrypt(dbFunctions.getCurrentCarId(dbFunctions.getInstanceDB()));

        Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " deviceid from selected:" + deviceId);

        for (DataPidMain dataPidMain : GlobalMembers.DataPidMains) {

            Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " array:" + dataPidMain.getDeviceId() + " , Autonomy:" + dataPidMain.getAutonomy());

            if (dataPidMain.getDeviceId().equals(deviceId)) {

                Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " return:" + dataPidMain.getDeviceId() + " , Autonomy:" + dataPidMain.getAutonomy());
                dataPidMainreturn = dataPidMain;
                break;
            }
        }


        first_icon_menu = StaticAct.findViewById(R.id.first_icon_menu);
        tv_car_nissan = first_icon_menu.findViewById(R.id.tv_car_nissan);
        tv_km = first_icon_menu.findViewById(R.id.tv_gas);
        tv_batery = first_icon_menu.findViewById(R.id.tv_batery);
        tv_alert = first_icon_menu.findViewById(R.id.tv_alert);

        tv_nex_service = StaticAct.findViewById(R.id.tv_nex_service_mainactivity);
        if (dataPidMainreturn != null) {

            if (!dataPidMainreturn.getIgnitionStatus().equals("") && dataPidMainreturn.getIgnitionStatus() != null) {
                if (dataPidMainreturn.getIgnitionStatus().equals("0")) {
                    tv_car_nissan.setText(StaticAct.getResources().getString(R.string.carmenu_off));
                    tv_car_nissan.setTextColor(tv_car_nissan.getContext().getResources().getColor(R.color.black));
                } else if (dataPidMainreturn.getIgnitionStatus().equals("1")) {
                    tv_car_nissan.setText(StaticAct.getResources().getString(R.string.carmenu_on));
                    tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.on_car));
                } else {
                    if (Integer.parseInt(dataPidMainreturn.getIgnitionStatus()) < 0 || Integer.parseInt(dataPidMainreturn.getIgnitionStatus()) > 1) {
                        tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.black));
                        tv_car_nissan.setText("--");
                    }

                }
            } else {
                tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.black));
                tv_car_nissan.setText("--");
            }

            if (!dataPidMainreturn.getMilActive().equals("") && dataPidMainreturn.getMilActive() != null) {
                if (dataPidMainreturn.getMilActive().equals("1")) {
                    tv_alert.setText(StaticAct.getResources().getString(R.string.carmenu_on));
                    tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.colorPrimary));
                } else if (dataPidMainreturn.getMilActive().equals("0")) {
                    tv_alert.setText(StaticAct.getResources().getString(R.string.carmenu_off));
                    tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                } else {
                    if (Integer.parseInt(dataPidMainreturn.getMilActive()) < 0 || Integer.parseInt(dataPidMainreturn.getMilActive()) > 1) {
                        tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                        tv_alert.setText("--");
                    }
                }
            } else {
                tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
                tv_alert.setText("--");
            }

            if (!dataPidMainreturn.getAutonomy().equals("") && dataPidMainreturn.getAutonomy() != null && Integer.parseInt(dataPidMainreturn.getAutonomy()) >= 0 && Integer.parseInt(dataPidMainreturn.getAutonomy()) <= 999) {
                tv_km.setText(StaticAct.getResources().getString(R.string.kmmenu_car, dataPidMainreturn.getAutonomy()));
            } else {
                tv_km.setText("--");
            }
            if (!dataPidMainreturn.getBatteryLevel().equals("") && dataPidMainreturn.getBatteryLevel() != null && Double.parseDouble(dataPidMainreturn.getBatteryLevel()) >= 0 && Double.parseDouble(dataPidMainreturn.getBatteryLevel()) <= 999) {
                tv_batery.setText(StaticAct.getResources().getString(R.string.voltagemenu_car, dataPidMainreturn.getBatteryLevel()));
            } else {
                tv_batery.setText("--");
            }

            if (date != null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = new Date(Long.parseLong(dataPidMainreturn.getDate()) * 1000);
                try {
                    date = (Date) dateFormat.parseObject(date + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                tv_nex_service.setVisibility(View.VISIBLE);
                tv_nex_service.setText(StaticAct.getResources().getString(R.string.nextservice_subtitile_framgnet_menu, dateFormat.format(date)));
            }
        } else {
            tv_nex_service.setVisibility(View.GONE);
            tv_car_nissan.setTextColor(StaticAct.getResources().getColor(R.color.black));
            tv_car_nissan.setText("--");
            tv_alert.setTextColor(StaticAct.getResources().getColor(R.color.black));
            tv_alert.setText("--");
            tv_km.setText("--");
            tv_batery.setText("--");
        }
    }

    private void validatePIDs() {

        hasPID = dbFunctions.carHasPID(db, carIds.get(pos));

        if (IS_CAR_ACTIVATED || !GlobalMembers.showSMSCodeFunction) {
            if (hasPID) {
                lottiePlus.setVisibility(View.VISIBLE);
                lottiePlus.playAnimation();
                if (lottiePlus.getVisibility() == View.VISIBLE) {
                    icons_on_off.setVisibility(View.VISIBLE);
                } else {
                    icons_on_off.setVisibility(View.GONE);
                }
            } else {
                lottiePlus.setVisibility(View.GONE);
            }
            if (lottiePlus.getVisibility() == View.VISIBLE) {
                icons_on_off.setVisibility(View.VISIBLE);
            } else {
                icons_on_off.setVisibility(View.GONE);
            }
        } else {
            lottiePlus.setVisibility(View.GONE);
            if (lottiePlus.getVisibility() == View.VISIBLE) {
                icons_on_off.setVisibility(View.VISIBLE);
            } else {
                icons_on_off.setVisibility(View.GONE);
            }
        }
    }

    public void GetDataChangeCarImage() {
        try {
            String currentUser = dbFunctions.getCurrentUser(db);
            List<String> carIds = dbFunctions.getCarsId(db, currentUser);
            int pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            CarModel carModel = dbFunctions.getCurrentCar(db, currentUser, carIds.get(pos));
            deviceId = Utilities.Decrypt(carModel.getId_car());
            if (NetUtilities.haveNetworkConnection(mContext)) {
                new GetDataChangeCarImage(MainActivity.this, getSupportFragmentManager(), dbFunctions, db, deviceId).execute();
            } else {
                changeImageCar_BLACK();
            }
        } catch (Exception e) {
            changeImageCar_BLACK();
        }
    }


    @Override
    public void callbackEnum(int enumId, float subfuncion) {

        if (dbFunctions.isRenewalPlanOnOff(db, carIds.get(pos)) && subfuncion == 0.5){
            showDialogRenewalCarOFFONN();
            return;

        }else if(!NetUtilities.haveNetworkConnection(this) && enumId != -6){
            showDialogNoConnection();
            return;
        }  else {

            //region robo
            if (IS_CAR_THEFT) {
                showDialogTheft();

                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));

                return;
            }
            //endregion

            if (!CAN_CLICK_ACTIONS) {
                return;
            } else {
                CAN_CLICK_ACTIONS = false;     // ponermos la variable en false para que no se pueda cliquear
            }

            //region variables
            if (!db.isOpen())
                db = dbFunctions.getInstanceDB();

            boolean hasUser = false;
            String currentUser = dbFunctions.getCurrentUser(db);
            CarModel car = dbFunctions.getCurrentCar(db, currentUser, carIds.get(pos));
            UserModel user = dbFunctions.getUser(db, currentUser);
            String idCar = "";
            String noImei = "";
            String login = "";
            String keyAccess = "";
            String appPush = "";
            String accountID = "";

            if (car != null && user != null) {
                hasUser = true;
                keyAccess = Utilities.Decrypt(user.getKeyAccess()).replace("Ubiko", "");
                noImei = Utilities.Decrypt(car.getUuid());
                idCar = Utilities.Decrypt(car.getId_car());
                String device_name = Utilities.Decrypt(car.getDevice_name());

                login = Utilities.Decrypt(user.getUser());
                appPush = Utilities.Decrypt(user.getAppPush());
                accountID = Utilities.Decrypt(user.getAccountId());

            }
            //endregion

            //region ubicación
            final LocationManager manager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
            //endregion

            //region interfaces
            final String finalIdCar = idCar;
            final String finalNoImei = noImei;
            final String finalLogin = login;
            final String finalKeyAccess = keyAccess;

            final String finalAppPush = appPush;
            final String finalAccountID = accountID;
            final boolean finalHasUser = hasUser;

            IDialogCallback dialogCallback = new IDialogCallback() {
                @Override
                public void callbackAccept() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    CAN_CLICK_ACTIONS = true;
                }

                @Override
                public void callbackCancel() {
                    CAN_CLICK_ACTIONS = true;
                }
            };
            //endregion

            DialogGeneralFragment dialogGeneralFragment;

            switch (enumId) {
                case -30:
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        setResult(11);
                        finish();
                        CAN_CLICK_ACTIONS = true;
                    } else {
                        dialogGeneralFragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_opciones_1, R.string.global_popup_btn_aceptar_1, R.string.navigation_gps_lbl_alerta_1, dialogCallback);
                        dialogGeneralFragment.setCancelable(false);
                        dialogGeneralFragment.show(getSupportFragmentManager(), DIALOG_GPS);
                    }
                    break;

                case 52:
                    if (finalHasUser) {
                        new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "1", finalAccountID, String.valueOf(GlobalMembers.appIdLocator), "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    CAN_CLICK_ACTIONS = true;
                    break;

                case -6:
                    try {
                        new DBFunctions(this).deleteAndUpdateNotificationsType(new notificationsCallBack() {
                            @Override
                            public void callbackDone() {
                                setResult(2);
                                finish();
                                CAN_CLICK_ACTIONS = true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        setResult(2);
                        finish();
                        CAN_CLICK_ACTIONS = true;
                    }

                    break;

                case -7:
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        dialogGeneralFragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_opciones_1, R.string.global_popup_btn_aceptar_1, R.string.navigation_gps_lbl_alerta_1, dialogCallback);
                        dialogGeneralFragment.setCancelable(false);
                        dialogGeneralFragment.show(getSupportFragmentManager(), DIALOG_GPS);
                    } else {
                        GlobalMembers.isNavigationOption = true;
                        setResult(10);
                        finish();
                        CAN_CLICK_ACTIONS = true;
                    }
                    break;

                case 1: //encuentrame

                    findMeFunction(user, car);
                    CAN_CLICK_ACTIONS = true;

                    break;

                case 2: //follow me
                case 63:

                    Utilities.updateNotifications(dbFunctions, db, finalIdCar, finalAppPush, _context, _act);
                    GlobalMembers.isClickFollowMe = true;
                    followMeFunction(user, car, enumId);

                    break;
                case 58: //pid
                    startActivityForResult(new Intent(this, PIDActivity.class), requestCodePIDActivity);
                    CAN_CLICK_ACTIONS = true;
                    break;
                case 7: //geocierre
                    Intent intentUtils = new Intent(this, GeoCloseStepActivity.class);
                    startActivity(intentUtils);
                    CAN_CLICK_ACTIONS = true;
                    break;

                case 38:
                    if (finalHasUser) {
                        new ActionsTask(_context, com.galvotia.appgen3android.utilities.Enum.Services.Parking.GetCodeString(), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "1", finalAccountID, String.valueOf(GlobalMembers.appIdLocator), "", "0", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    CAN_CLICK_ACTIONS = true;
                    break;

                case 34: //bocina
                case 42:
                case 65: //luces
                case 66:

                    int titleBoton = R.string.global_lbl_accionalertabocina_1;
                    int titleBody = R.string.actions_popup_lbl_accionarbocina_2;

                    if (enumId == 65){
                        titleBoton = R.string.global_lbl_accionluces_1;
                        titleBody = R.string.d_messa_lights;
                    }

                    dialogGeneralFragment = DialogGeneralFragment.newInstance(this, titleBoton, R.string.global_popup_btn_aceptar_1, R.string.notificaciones_main_lbl_cancelar_1, titleBody, new IDialogCallback() {
                        @Override
                        public void callbackAccept() {
                            CAN_CLICK_ACTIONS = true;
                            if (finalHasUser) {
                                new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "1", finalAccountID, String.valueOf(GlobalMembers.appIdLocator), "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }

                        @Override
                        public void callbackCancel() {
                            CAN_CLICK_ACTIONS = true;
                        }
                    });
                    dialogGeneralFragment.setCancelable(false);
                    dialogGeneralFragment.show(getSupportFragmentManager(), DIALOG_HORN);

                    break;

                case 36: //abrir puertas
                    if (finalHasUser) {
                        dialogGeneralFragment = DialogGeneralFragment.newInstance(this, R.string.global_lbl_accionabrirpuertas_1, R.string.global_popup_btn_aceptar_1, R.string.notificaciones_main_lbl_cancelar_1, R.string.actions_popup_lbl_usteddeseaabrir_2, new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                CAN_CLICK_ACTIONS = true;
                                if (finalHasUser) {
                                    new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "", finalAccountID, String.valueOf(GlobalMembers.appIdLocator), "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }

                            @Override
                            public void callbackCancel() {
                                CAN_CLICK_ACTIONS = true;
                            }
                        });
                        dialogGeneralFragment.show(getSupportFragmentManager(), DIALOG_HORN);
                    }else{
                        return;
                    }
                    break;

                case 35: //cerrar puertas
                    if (finalHasUser) {
                        dialogGeneralFragment = DialogGeneralFragment.newInstance(this, R.string.global_lbl_accioncerrarpuertas_1, R.string.global_popup_btn_aceptar_1, R.string.notificaciones_main_lbl_cancelar_1, R.string.actions_popup_lbl_usteddeseacerrar_2, new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                CAN_CLICK_ACTIONS = true;
                                if (finalHasUser) {
                                    new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "", finalAccountID, String.valueOf(GlobalMembers.appIdLocator), "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }

                            @Override
                            public void callbackCancel() {
                                CAN_CLICK_ACTIONS = true;
                            }
                        });
                        dialogGeneralFragment.setCancelable(false);
                        dialogGeneralFragment.show(getSupportFragmentManager(), DIALOG_HORN);
                        break;
                    }else{
                        return;
                    }

                case 6:
                case 39:
                case 62:
                    alertFragment = VelocityAlertFragment.newInstance(this, enumId, new IVelocityCallback() {
                        @Override
                        public void actionCallback(int velocity, boolean on) {

                            String active = ",0";

                            if (!on) {
                                velocityAlertNoActive = true;
                            } else {

                                velocityAlertNoActive = false;
                                active = ",1";
                            }

                            String velocityParams = String.valueOf(velocity) + active;

                            if (finalHasUser) {
                                new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, velocityParams, finalAccountID, String.valueOf(GlobalMembers.appIdLocator), "", "0", _act, velocityAlertNoActive).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

                    showFragment(alertFragment);

                    break;

                default:
                    CAN_CLICK_ACTIONS = true;
                    break;
            }
        }

    }

     public void checTermsFirsOpen() {

        currentUser = dbFunctions.getCurrentUser(db);
        int posCurrent = dbFunctions.getCurrentMenuPosition(db, currentUser);
        List<String> carsId = dbFunctions.getCarsId(db, currentUser);
        CarModel currentCar = dbFunctions.getCurrentCar(db, currentUser, carsId.get(posCurrent));
        String sessionKey = Utilities.Decrypt(currentCar.getStatus_device());


        String accountStatus = Utilities.Decrypt(currentCar.getAccountStatus());
        sessionKey1 = sessionKey;
        //region CHARGUE PID
        if(isCheckTermsDoublePASS && !sessionKey.equals("9") && !sessionKey.equals("10") && !sessionKey.equals("2")){

            checkMainMenu(true);

            // region validar los Pids
            validatePIDs();
            //endregion

        }else{

            if (sessionKey.equals("9") && !GlobalMembers.showSMSCodeFunction) {
                checkMainMenuTERMS(false);
            } else if (sessionKey.equals("10") && !GlobalMembers.showSMSCodeFunction) {
                checkMainMenuSMS(false);
            } else {
                checkMainMenu(true);

                // region validar los Pids
                validatePIDs();
                //endregion
            }

        }
        //endregion

        if (GlobalMembers.versionStatus != null && GlobalMembers.versionStatus.equals("1"))
            pushVersion(getString(R.string.app_name), getResources().getString(R.string.actualizarapp_lbl_avisodesactivacion));
        showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(pos)));

        if (sessionKey.equals("9")) {

            generateCodeConfiguration(false);

        } else {

            if (sessionKey.equals("10") && GlobalMembers.comeFromSetingsFragment) {
                generateCodeConfiguration(true);
            } else {
                if (sessionKey.equals("2") && accountStatus.equals("5")) {

                    lyCarSpinner.setVisibility(View.GONE);

                    androidx.fragment.app.Fragment newFragment = new CheckPasswordFragment();
                    isOnCHeckPaswordFragment = true;
                    showFragment(newFragment);
                } else {
                    if(sessionKey.equals("10") && (accountStatus.equals("2") || accountStatus.equals("5"))){
                        generateCodeConfiguration(true);
                    }else{
                        generateCodeConfiguration(false);
                    }

                }
            }
        }

        //region creamos los terminos y condiciones si viene del wizard
        if(!GlobalMembers.showSMSCodeFunction && sessionKey.equals("2") && isWizard){
            try {
                isWizard = false;
                String currentUser = dbFunctions.getCurrentUser(db);
                dbFunctions.insertTermsUser(db, currentUser, 1, 1);
            }catch (Exception e){

            }
        }
        //endregion

        getSharedPreferencesShowAlertDialogSoket();
    }

    public void countToTokenExpired(long millis) {
        try {
            if (countThreeMinutes == null) {
                countThreeMinutes = new CountDownTimer(millis, 1000) {

                    public void onTick(long millisUntilFinished) {
                        double seg = millisUntilFinished / 1000;
                        int numberOfSeconds;
                        long min;

                        numberOfSeconds = (int) (Math.floor(seg) % 60);
                        min = (long) (seg / 60);
                        Log.d("Countdown", "Minutes left: " + min);

                        restOfMinutesTokenOnCloseSesion = min;
                        restOfSecondsTokenOnCloseSesion = numberOfSeconds;
                        isCountTokenExpiredCloseSesionActive = true;
                    }

                    public void onFinish() {
                        Log.d("Countdown", "Finished");
                        isCountTokenExpiredCloseSesionActive = false;
                        countThreeMinutes = null;
                        btnActivatedCodeClick = false;
                    }
                };
                countThreeMinutes.start();
            }
        } catch (Exception ex) {

        }
    }

    public void getSharedPreferencesShowAlertDialogSoket() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean bandera = sharedPreferences.getBoolean("showDialogAlertSoketOnAceptOrCancelClick", false);
            if (bandera) {
                Boolean isTwonOrAlert = sharedPreferences.getBoolean("isTwonOrAlert", false);
                Intent intent = new Intent(_context, DialogsAlertActivity.class);
                intent.putExtra("ACC_ALERT_ACCIDENT", isTwonOrAlert);
                intent.putExtra("DEVICE_ID", deviceId);
                startActivityForResult(intent, 0);
            }
        } catch (Exception ex) {
            Utilities.escribeArchivo("TAG", "ERROR", ex.getMessage());
        }
    }

    @Override
    public void itemSelected(int pos) {
        this.pos = pos;
        if (!db.isOpen()) {
            db = dbFunctions.getInstanceDB();
        }
        items = dbFunctions.getMenuMain(db,"main_center_saved",carIds.get(this.pos),true);
        btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
        dbFunctions.insertOrUpdateCurrentData(db, currentUser, this.pos);
        String currentCar = dbFunctions.getCurrentCarId(db);
        String uuid = dbFunctions.getCurrentUuid(db);
        parseItems();
        validatePIDs();

        Utilities.updateNotifications(dbFunctions, db, currentCar, uuid, _context, _act);
        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivatedGetStatusDevice(db, carIds.get(this.pos));
        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(this.pos));
        currentUser = dbFunctions.getCurrentUser(db);
        int posMenu = dbFunctions.getCurrentMenuPosition(db, currentUser);
        List<String> carsId = dbFunctions.getCarsId(db, currentUser);
        CarModel carModel;
        carModel = dbFunctions.getCurrentCar(db, currentUser, carsId.get(posMenu));
        String device_Status = Utilities.Decrypt(carModel.getStatus_device());
        String accountStatus = Utilities.Decrypt(carModel.getAccountStatus());

        if (device_Status.equals("10") && (accountStatus.equals("5") || accountStatus.equals("2"))) {
            generateCodeConfiguration(true);
        } else {
            generateCodeConfiguration(false);
        }

        if (IS_CAR_THEFT || IS_CAR_ACTIVATED || GlobalMembers.showSMSCodeFunction) {
            boolean anyCarNotActivated = dbFunctions.isThereAnyCarNotActivated(db, currentUser);
            hideFrameTermCond();
            if (GlobalMembers.showSMSCodeFunction) {
                if (anyCarNotActivated)
                    showDialogThereIsNotActivatedCar();
            }
            btnTypeCar.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, 0, 0);
            btnTypeCar.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spinner_without_drawablePadding));
            if (IS_CAR_THEFT) {
                showDialogTheft();


                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                tvNetwork.setVisibility(View.VISIBLE);
                tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            } else {
                onConnectedB();
            }
        } else {
            checTermsFirsOpen();
        }
        if (!NetUtilities.haveNetworkConnection(_context)) {
            onDisconnected();
        } else {
            onConnectedB();
        }


        adapter.notifyDataSetChanged();
        showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(this.pos)));
        updateInterfacePidMains();
        GetDataChangeCarImage();
    }

    public void methodAceptar() {
        btnAcceptTerm.setEnabled(false);
        if (NetUtilities.haveNetworkConnection(this)) {
            if (isCheckTerminos) {
                sendTermsAndConditionsSMSWs();
            } else {
                btnAcceptTerm.setEnabled(true);
                showDialogAcepptTerms();
            }
        } else {
            btnAcceptTerm.setEnabled(true);
            showDialogNetwork();
        }
    }

    public void methodCancelar() {
        if (!dbFunctions.isThereAnyCarActivated(db, currentUser)) {
            Toast.makeText(this, getString(R.string.general_error_call_center), Toast.LENGTH_LONG).show();
        } else {
            currentUser = dbFunctions.getCurrentUser(db);
            int posMenu = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> carIds = dbFunctions.getCarsId(db, currentUser);
            CarModel carModel;
            carModel = dbFunctions.getCurrentCar(db, currentUser, carIds.get(posMenu));
            String device_Status = Utilities.Decrypt(carModel.getStatus_device());
            String accountStatus = Utilities.Decrypt(carModel.getAccountStatus());

            // Device status "9" with account status "5" or "2" sends the user back to login. The
            // session's map and socket are closed first, and CLEAR_TOP drops the activities above
            // LoginActivity.
            if (device_Status.equals("9") && (accountStatus.equals("5") || accountStatus.equals("2"))) {
                if (MapActivity.StaticAct != null)
                    MapActivity.StaticAct.finish();
                SocketListener.SocketListenerCloses();

                Intent intent2 = new Intent(this, LoginActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                this.finish();
            } else {
                hideFrameTermCond();
                checkMainMenu(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
            case 3:
                GlobalMembers.currentAct = this;
                if (!db.isOpen()) {
                    db = dbFunctions.getInstanceDB();
                }
                if (data != null && resultCode == 3)
                    pos = data.getIntExtra("positionCar", 0);
                else
                    pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carIds.get(pos), true);
                btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
                dbFunctions.insertOrUpdateCurrentData(db, currentUser, pos);
                IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
                IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(pos));

                if (IS_CAR_ACTIVATED || !GlobalMembers.showSMSCodeFunction) {
                    boolean anyCarNotActivated = dbFunctions.isThereAnyCarNotActivated(db, currentUser);
                    hideFrameTermCond();
                    if (GlobalMembers.showSMSCodeFunction) {
                        if (anyCarNotActivated)
                            showDialogThereIsNotActivatedCar();
                    }
                    btnTypeCar.setCompoundDrawablesWithIntrinsicBounds(0,
                            0, 0, 0);
                    btnTypeCar.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spinner_without_drawablePadding));
                    if (IS_CAR_THEFT) {
                        showDialogTheft();

                        tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                        tvNetwork.setVisibility(View.VISIBLE);
                        tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
                    } else {
                        onConnectedB();
                    }
                    if (!NetUtilities.haveNetworkConnection(_context)) {
                        onDisconnected();
                    } else {
                        onConnectedB();
                    }

                    parseItems();
                    validatePIDs();

                    adapter.notifyDataSetChanged();
                } else{
                    showFrameTermCond();
                    lottiePlus.setVisibility(View.GONE);
                }
                break;
            case 2:
                setResult(6);
                finish();
                break;
            case 4:
                setResult(2);
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {

        customBack();
    }

    @Override
    public void onClick(View view) {
        DialogGeneralFragment dialog;

        switch (view.getId()) {
            case R.id.animation_burger:
                lottieBurger.playAnimation();
                startActivityForResult(new Intent(_context, MenuActivity.class), 0);
                _act.overridePendingTransition(R.anim.enter_from_right, R.anim.stable);
                break;
            case R.id.llConnect:
                dialog = DialogGeneralFragment.newInstance(this,
                        R.string.main_connect,
                        R.string.global_popup_btn_llamar_1,
                        R.string.notificaciones_main_lbl_cancelar_1,
                        R.string.asistencia_global_popup_lbl_llamadaasistencia_2,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                NUMBER_TO_CALL = GlobalMembers.PhoneSOS;
                                Utilities.doCall(MainActivity.this, NUMBER_TO_CALL);
                            }

                            @Override
                            public void callbackCancel() {

                            }
                        });
                dialog.show(getSupportFragmentManager(), DIALOG_CONNECT);
                break;
            case R.id.llAssis:
                dialog = DialogGeneralFragment.newInstance(this,
                        R.string.d_title_assis,
                        R.string.global_popup_btn_llamar_1,
                        R.string.notificaciones_main_lbl_cancelar_1,
                        R.string.emergencia_global_popup_lbl_llamadaemergencia_2,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                NUMBER_TO_CALL = GlobalMembers.renewalPhone;
                                Utilities.doCall(MainActivity.this, NUMBER_TO_CALL);
                            }

                            @Override
                            public void callbackCancel() {

                            }
                        });
                dialog.show(getSupportFragmentManager(), DIALOG_ASSIST);
                break;
            case R.id.llWeb:
                if (NetUtilities.haveNetworkConnection(this)) {
                    Utilities.openURL(this, GlobalMembers.URL_DTC_LocatorWebApiAgendamiento);
                } else
                    showDialogNoConnection();
                break;
            case R.id.btnTypeCar:
                showSpinnerOptions();
                break;
            case R.id.et1:
                afterClickCodeEditView(num1);
                break;
            case R.id.et2:
                afterClickCodeEditView(num2);
                break;
            case R.id.et3:
                afterClickCodeEditView(num3);
                break;
            case R.id.et4:
                afterClickCodeEditView(num4);
                break;
            case R.id.et5:
                afterClickCodeEditView(num5);
                break;
            case R.id.et6:
                afterClickCodeEditView(num6);
                break;
            case R.id.b_enter_gen_code:
                if (!NetUtilities.haveNetworkConnection(_context)) {
                    showDialogNoConnection();
                } else {
                    buttonGenCode.setEnabled(false);
                    String code = num1.getText() + "" + num2.getText() + num3.getText()
                            + num4.getText() + num5.getText() + num6.getText();
                    if (!GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass) {
                       if(!isCompareTimeEpoch)
                           activationDeviceByCode(code);
                       else{
                           if (!GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass)
                               if (isCompareTimeEpoch)
                                   if (lyCarSpinner != null)
                                       compareExpiredTimeEpoch(code);
                       }
                    }
                    clearCode();
                }
                break;
            case R.id.btnActivatedCode:
                if (!NetUtilities.haveNetworkConnection(_context)) {
                    showDialogNoConnection();
                } else {

                    String inactiveTimeString = String.valueOf(inactiveTimeint);
                    boolean epochExpired = compareGetTimeEpochLastToken(inactiveTimeString);
                    if (!epochExpired) {
                        new_pass_confirm = false;
                        if (isCountTokenExpiredCloseSesionActive) {
                            showDialogMinutesOnTokenCloseSesion();
                            break;
                        }
                        btnActivatedCode.setEnabled(false);
                        if (!new_pass_confirm)
                            generateCodeActivation();
                        else {
                            if (!GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass)
                                if (new_pass_confirm) {
                                    if (lyCarSpinner != null)
                                        compareInicialTimeEpoch(true);
                                }
                        }
                        if (GlobalMembers.ActivateCar_intent < 1)
                            showDialogSpentIntents();
                    } else {
                        countMinutesOnTokenCloseSesion(inactiveTimeString);
                        showDialogMinutesOnTokenCloseSesion();
                    }
                }

                break;
            case R.id.checkbox_terminos:
                if (checkbox_terminos.isChecked()) {
                    isCheckTerminos = true;
                } else {
                    isCheckTerminos = false;
                }
                break;
            case R.id.btnCancelTerm:
                methodCancelar();
                break;
            case R.id.btnAcceptTerm:
                methodAceptar();
                break;
            case R.id.lyCarSpinner:
                showSpinnerOptions();
                break;
            case R.id.llPlus:
            case R.id.car_header:
                String currentUser = dbFunctions.getCurrentUser(db);
                List<String> carIdsMainACt = dbFunctions.getCarsId(db, currentUser);
                int posMain = dbFunctions.getCurrentMenuPosition(db, currentUser);
                CarModel carModels = dbFunctions.getCurrentCar(db, currentUser, carIdsMainACt.get(posMain));
                String devId =Utilities.Decrypt(carModels.getId_car());
                 if(lottiePlus.getVisibility() == View.VISIBLE){
                     icons_on_off.setVisibility(View.VISIBLE);
                     GetPIDMILsByDeviceTask async = new GetPIDMILsByDeviceTask(this,getSupportFragmentManager(),dbFunctions, db,devId );
                     async.execute();
                     async.setOnPostExecuteListener(new GetPIDMILsByDeviceTask.OnPostExecuteListener() {
                         @Override
                         public void onPostExecuteListener(DataPid datapid) {
                             dataPids =datapid;
                             if(dataPids!=null && dataPids.getDataMil()!=null && dataPids.getDataMil().size()>0 && !dataPids.getDataMil().isEmpty()
                                     && !String.valueOf(dataPids.getDataMil().get(0).getCanMilId()).equals("") && dataPids.getEngineTemperature()!=null
                                     && !dataPids.getEngineTemperature().equals("") &&!String.valueOf(dataPids.getDeviceId()).equals("") && !String.valueOf(dataPids.getAutonomy()).equals("")
                                     && !String.valueOf(dataPids.getNextService()).equals("") && !String.valueOf(dataPids.getBatteryLevel()).equals("")
                                     && !String.valueOf(dataPids.getPercentNexService()).equals("") && !String.valueOf(dataPids.getDatePid()).equals("")){
                                fragment = myCarFragmentJava_2.newInstance(dataPids, dbFunctions, db, devId);
                                showFragmentMy_car(fragment);
                                 }else showDialog_noValid();
                         }
                     });
                 }

                break;
            case R.id.lyActivatedCodeSpinner:
                if (GlobalMembers.ActivateCar_intent < 1)
                    showDialogSpentIntents();
            break;
            default:
                break;
        }
    }

    @Override
    public void onConnectedB() {
        if (IS_CAR_THEFT) {
            tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
            tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        }else{
            tvNetwork.setVisibility(View.GONE);
            if(alertFragment!=null && alertFragment.isVisible())
                alertFragment.tvNetwork.setVisibility(View.GONE);
            if(wheelSpinner!=null && wheelSpinner.isVisible())
                wheelSpinner.tvNetwork.setVisibility(View.GONE);
            myCarFragmentJava.gone_showtvNetwork(IS_CAR_THEFT);
            monthly_report_Fragment.gone_showtvNetwork(IS_CAR_THEFT);
            FragmentCarouselGalery.gone_showtvNetwork(IS_CAR_THEFT);
        }
    }

    public interface OnCustomEventListener {
        public void onEvent();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        GlobalMembers.currentAct = this;

        GlobalMembers.SinginOK = true;
        dbFunctions = new DBFunctions(this);
        db = dbFunctions.getInstanceDB();
        _context = this;
        _act = this;
        StaticAct = this;
        Utilities.escribeArchivo("TESTFM0-MA-OnCreate", "", "");
        GlobalMembers.followMeProcessDeviceId = dbFunctions.getCurrentCarId(db);
        Utilities.escribeArchivo("followMeProcessDeviceId", "idcar", GlobalMembers.followMeProcessDeviceId);
        dbFunctions.mustStartFollowMeEnum(GlobalMembers.followMeProcessDeviceId, _context);
        if (FollowMeManager.ft == FollowMeManager.FollowMeType.ACTIVO){
            restartFollowMe(dbFunctions.getCurrentCarId(db));
        }


        androidRobotView = findViewById(R.id.root_main);

        rlActionsList = findViewById(R.id.rlActionsList);
        lyMainActions = findViewById(R.id.lyMainActions);
        frameTermMain = findViewById(R.id.frameTermMain);
        firstTextTerms = findViewById(R.id.text_condition_1);
        secondTextTerms = findViewById(R.id.text_condition_3);
        thirdTextTerms = findViewById(R.id.text_condition_4);
        fourTextTerms = findViewById(R.id.text_condition_5);

        lyCarSpinner = findViewById(R.id.lyCarSpinner);
        lyActivatedCodeSpinner = findViewById(R.id.lyActivatedCodeSpinner);
        layoutButonGenerateCodeArrowDown = findViewById(R.id.layoutButonGenerateCodeArrowDown);
        btnTypeCar = findViewById(R.id.btnTypeCar);
        btnActivatedCode = findViewById(R.id.btnActivatedCode);

        /* Header Menu */
        first_icon_menu = findViewById(R.id.first_icon_menu);
        icons_on_off = findViewById(R.id.icons_on_off);
        tv_car_nissan = first_icon_menu.findViewById(R.id.tv_car_nissan);
        tv_km = findViewById(R.id.tv_gas);
        tv_batery = findViewById(R.id.tv_batery);
        tv_alert = first_icon_menu.findViewById(R.id.tv_alert);
        tv_nex_service = findViewById(R.id.tv_nex_service_mainactivity);

        int genSpinnerVisibility = lyActivatedCodeSpinner.getVisibility();
        int genBtnActivatedCodeVisibility = btnActivatedCode.getVisibility();

        lyCarSpinner.setOnClickListener(this);
        lyActivatedCodeSpinner.setOnClickListener(this);
        btnActivatedCode.setOnClickListener(this);
        checkbox_terminos = findViewById(R.id.checkbox_terminos);
        checkbox_terminos.setOnClickListener(this);
        btnCancelTerm = findViewById(R.id.btnCancelTerm);
        btnAcceptTerm = findViewById(R.id.btnAcceptTerm);
        container_my_car = findViewById(R.id.container_my_car);
        btnCancelTerm.setOnClickListener(this);
        btnAcceptTerm.setOnClickListener(this);

        lyBody = findViewById(R.id.lyBody);
        lyPicoPlaca = findViewById(R.id.lyPicoPlaca);
        if (GlobalMembers.isPicoPlacaActivated) {
            lyPicoPlaca.setVisibility(View.VISIBLE);
        } else {
            lyPicoPlaca.setVisibility(View.INVISIBLE);
        }
        rvMain = findViewById(R.id.rcMain);
        tvNetwork = findViewById(R.id.tvNetwork);
        tvSitio = findViewById(R.id.tvSitioWeb);
        llMenuBottom = findViewById(R.id.llMenuBottom);


        llAssist = findViewById(R.id.llAssis);
        llConnect = findViewById(R.id.llConnect);
        llWebSite = findViewById(R.id.llWeb);
        lottiePlus = findViewById(R.id.llPlus);
        icons_on_off = findViewById(R.id.icons_on_off);

        if(lottiePlus.getVisibility() == View.VISIBLE){
            icons_on_off.setVisibility(View.VISIBLE);
        }else{
            icons_on_off.setVisibility(View.GONE);
        }

        laLogo = findViewById(R.id.laLogo);
        Drawable miDrawable = getDrawable(R.drawable.logofinal);
        laLogo.setImageDrawable(miDrawable);
        laLogo.setScaleX((float) 0.4);
        laLogo.setScaleY((float) 0.43);

        llAssist.setOnClickListener(this);
        llConnect.setOnClickListener( this);
        llWebSite.setOnClickListener(this);

        lottieBurger = findViewById(R.id.animation_burger);
        carheader = findViewById(R.id.car_header);
        carheader3 = findViewById(R.id.car_header);
        drawable = getDrawable(R.drawable.car_test);
        lottieAssist = findViewById(R.id.animation_assist);
        lottieAssist.setImageAssetsFolder("raw/");
        lottieAssist.setAnimation(R.raw.vial);
        lottieAssist.loop(false);
        lottieAssist.playAnimation();
        lottieConnect = findViewById(R.id.animation_connect);
        lottieConnect.setImageAssetsFolder("raw/");
        lottieConnect.setAnimation(R.raw.callcenter);
        lottieConnect.loop(false);
        lottieConnect.playAnimation();
        lottieSite = findViewById(R.id.animation_site);
        lottieSite.setImageAssetsFolder("raw/");
        lottieSite.setAnimation(R.raw.agenda_yuyu);
        tvSitio.setText(R.string.pid_main_lbl_agendar_13);
        lottieSite.loop(false);
        lottieSite.playAnimation();
        lottieBurger.setOnClickListener(this);
        btnTypeCar.setOnClickListener(this);
        carheader.setOnClickListener(this);
        carheader3.setOnClickListener(this);
        lottiePlus.setOnClickListener(this);
        arrow = findViewById(R.id.vArrow);
        vMenu = findViewById(R.id.v_menu_divider);

        GlobalMembers.image_CarService = null;

        onRegisterBroadcast();

        if(GlobalMembers.animationFlag){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
            llMenuBottom.startAnimation(animation);
            GlobalMembers.animationFlag = false;
        }

        sendBroadcast(new Intent().setAction("GlobalTouchService").putExtra("ACTION_EXTRA", "usuario_activo") );

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isCheckTerminos") || extras.containsKey("firstOpen") || extras.containsKey("isWizard") ) {
                isCheckTermsDoublePASS = extras.getBoolean("isCheckTerminos", false);
                isWizard = extras.getBoolean("isWizard", false);
                firstOpen = extras.getBoolean("firstOpen", false);

            }
        }
        // The session's monthly-report flag, applied while this screen runs.
        if (firstOpen) {
            new GetFlagMonthlyReport(this, getSupportFragmentManager(), dbFunctions, db).execute();
        }

        checTermsFirsOpen();

            checkMainMenu(false);
            validatePIDs();

            /** Obteniendo información de la versión  */
            if (GlobalMembers.versionStatus != null) {
                if (GlobalMembers.versionStatus.equals("1")) {
                    pushVersion(getString(R.string.app_name),getResources().getString(R.string.actualizarapp_lbl_avisodesactivacion) );
                }
            }
            // Valida el valor de la propiedad picodeplaca del autoseleccionado
            showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(pos)));

            /** Numero de USUARIO ACTUAL */
            currentUser = dbFunctions.getCurrentUser(db);
            /** ID DEL VEHICULO PARA ENCONTRAR EL CURRENT_ITEM  */
            int current_item = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> carsId = dbFunctions.getCarsId(db, currentUser);

            /** SE OBTIENE OBJETO DE CARMODEL PARA OBTENER LOS ATRIBUTOS */
            CarModel currentCarSMS = dbFunctions.getCurrentCar(db, currentUser, carsId.get(current_item));

            /** Status Device (DeviceSatatus) */
            String statusDevice = Utilities.Decrypt(currentCarSMS.getStatus_device());
            String accountStatus =  Utilities.Decrypt(currentCarSMS.getAccountStatus());

            // Generar codigo de activación
            if (statusDevice.equals("10") && (accountStatus.equals("5") || accountStatus.equals("2") ) ) {
                generateCodeConfiguration(true);
            }else{
                generateCodeConfiguration(false);
            }

            if(getIntent().hasExtra(KEY_IS_RECURRINT_PLAN)){
                if (getIntent() != null) {
                    Boolean isRecurringPlan = getIntent().getExtras().getBoolean(KEY_IS_RECURRINT_PLAN, false);
                    if (isRecurringPlan) {
                        boolean isSubscription = dbFunctions.giveMeCurrentCarActivatedDate(db, carIds);
                        if(isSubscription){
                            popUpRenewalDialogAllCarsBelowDayCero();
                        }else{
                            popUpRenewalDialogAllCars();
                        }

                    }
                }
            }
            if (NetUtilities.haveNetworkConnection(mContext)) {
                try {
                    if(db.isOpen()){
                        new ActivedModeIncognict(mContext, null, Utilities.Decrypt(dbFunctions.getCurrentCarId(db)),null, "2", "0").execute();
                    }
                } catch (Exception e) {
                    Utilities.escribeArchivo("MainActivity","Error: ", e.getMessage() );
                }
            }

        }


    @Override
    public void pushFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void popFragment() {
        pop();
    }

    @Override
    public void popFragment_last() {

    }

    @Override
    public void replaceLastFragment(Fragment fragment) {
        pop();
        showFragment(fragment);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        onUnregisteredBroadcast();
        // close the database connection
        dbFunctions.closeDB(db);
    }

    @Override
    public void onDisconnected() {

        if(tvNetwork!= null ){
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText(getResources().getString(R.string.global_lbl_rednodisponible_1) );
        }


        if(alertFragment!= null){
            alertFragment.tvNetwork.setVisibility(View.VISIBLE);
        }

        if(wheelSpinner!= null){
            wheelSpinner.tvNetwork.setVisibility(View.VISIBLE);
        }

        if (!IS_CAR_THEFT) {
            myCarFragmentJava.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.global_lbl_rednodisponible_1));
            if (monthly_report_fragment != null) monthly_report_Fragment.showtvNetwork(IS_CAR_THEFT,  getResources().getString(R.string.global_lbl_rednodisponible_1));
            if (fragmentCarouselGalery != null) FragmentCarouselGalery.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.global_lbl_rednodisponible_1));
        } else {
            if (myCarFragmentJava_2 != null) myCarFragmentJava.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            if (monthly_report_fragment != null) monthly_report_Fragment.showtvNetwork(IS_CAR_THEFT,  getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            if (fragmentCarouselGalery != null) FragmentCarouselGalery.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: //llamada
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Utilities.doCall(this, NUMBER_TO_CALL);
                    return;
                } else {
                    Toast.makeText(this, "Permiso Denegado", Toast.LENGTH_SHORT).show();

                }

                return;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callbackEnum(com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCode(), 0);
                    return;
                } else {
                    Toast.makeText(this, "Permiso Denegado", Toast.LENGTH_SHORT).show();
                }

                return;
        }



    }

    @Override
    public void onResume(){
        super.onResume();
        try {

            GlobalMembers.SinginOK = true;
            rtApp = (GalvoTiaApplication) getApplicationContext();

            GlobalMembers.currentActivity="MainActivity";
            updateInterfacePidMains();
        } catch (Exception e) {
            goToLoginAfterPushAlert();
        }

        currentUser = dbFunctions.getCurrentUser(db);
        boolean isCarActivated = false;
        isCarActivated = dbFunctions.isThereAnyCarActivated(db, currentUser);
        CarModel modelCar = Utilities.getCurrentCar(db, dbFunctions);
        String Status_device = Utilities.Decrypt(modelCar.getStatus_device());

        if (GlobalMembers.image_CarService != null ){
            carheader3.setVisibility(View.VISIBLE);
            changeImageCar(GlobalMembers.image_CarService);
        }else if(isCarActivated || isCheckTermsDoublePASS || Status_device.equals("9") || Status_device.equals("10")){
            carheader3.setVisibility(View.VISIBLE);
            GetDataChangeCarImage();

        }

            if(ischeckTermsMain && checkIsOnResume
                    && dbFunctions.existRow(db, "user_terms", "user_id", currentUser )
                    && dbFunctions.getOneItem_termsCondition(db, "user_terms", "terms").equals("1") ){
                sendCodeSMSAgain();

            }else if(!GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass
                    && ((!checkIsOnResume && (Status_device.equals("9") || Status_device.equals("10")))
                    || (GlobalMembers.comeFromSetingsFragment && (Status_device.equals("9") || Status_device.equals("10"))))) {
                checTermsFirsOpen();

            }

    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        ith.startDrag(holder);
    }

    @Override
    protected void onStop() {
        checkIsOnResume = true;
        super.onStop();
    }

    public void sendCodeSMSAgain(){

            currentUser = dbFunctions.getCurrentUser(db);

            /** ID DEL VEHICULO PARA ENCONTRAR EL CURRENT_ITEM  */
            int current_item = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> carsId = dbFunctions.getCarsId(db, currentUser);
            /** SE OBTIENE OBJETO DE CARMODEL PARA OBTENER LOS ATRIBUTOS */
            CarModel currentCar = dbFunctions.getCurrentCar(db, currentUser, carsId.get(current_item));
            /** Status Device (DeviceSatatus) */
            String statusDevice = sessionKey1 = Utilities.Decrypt(currentCar.getStatus_device());

            checkMainMenuSMS(false);

            /** Obteniendo información de la versión  */
            if (GlobalMembers.versionStatus != null) {
                if (GlobalMembers.versionStatus.equals("1")) {
                    pushVersion(getString(R.string.app_name),getResources().getString(R.string.actualizarapp_lbl_avisodesactivacion) );
                }
            }
            // Valida el valor de la propiedad picodeplaca del autoseleccionado
            showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(pos)));

            // Generar codigo de activación
            generateCodeConfiguration(true);


            if(GlobalMembers.showSMSCodeFunction && statusDevice.equals("2") ){
                try {
                    if(isWizard){
                        isWizard = false;
                        String currentUser = dbFunctions.getCurrentUser(db);
                        dbFunctions.insertTermsUser(db, currentUser, 1, 1 );
                        }

                }catch (Exception ex){}

            }

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        sendBroadcast(new Intent().setAction("GlobalTouchService").putExtra("ACTION_EXTRA", "usuario_activo") );
    }


    public void showDialogForceAccept(){

            DialogGeneralFragment.newInstance(this,R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
                @Override
                public void callbackAccept() {

                }

                @Override
                public void callbackCancel() {

                }
            }).show(getSupportFragmentManager(), "DialogGeneralFragment");
    }


    public void pushVersion(String title, String message) {
        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.cancelAll();

        int MESSAGE_NOTIFICATION_ID = 20;
        Intent resultIntent = new Intent();

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setNumber(1);

        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalMembers.CHANNEL_ID, GlobalMembers.CHANNEL_NAME, GlobalMembers.CHANNEL_IMPORTANCE);
            mBuilder.setChannelId(GlobalMembers.CHANNEL_ID);
            notificationmanager.createNotificationChannel(notificationChannel);

        }
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationmanager.notify(MESSAGE_NOTIFICATION_ID, notification);
    }
}
