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

public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {


    private static final String TAG = "MainActivity";
    private static final String LOCATOR_DEFAULT_H_VALUE = "3434";
    private static final String LOCATOR_DEFAULT_forceRegister_VALUE = "1";
    private static final String MAIN_ACTIVITY = "MainActivity";
    public static boolean CAN_CLICK_ACTIONS = true;

    private static String DIALOG_ASSIST = "DialogAssist";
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
    static Bitmap imagen_car_save;
    /**
     * These are static so that the static GetStringSoket can write to them. Each call reassigns
     * them from StaticAct.
     */
    private static TextView tv_car_nissan, tv_km, tv_batery, tv_alert;
    private static LinearLayout lyBody, lyPicoPlaca;
    private static Drawable drawable;
    private static SettingsFragment fragmentSettings;


    private static DataPidMain dataPidMain;
    private static ArrayList<DataPidMain> dataPidMain_array;

    private static Date date;
    private static SimpleDateFormat dateFormat;


    private String NUMBER_TO_CALL;
    private Activity _act;
    private Context _context;
    private MenuActionsAdapter adapter;
    private View androidRobotView;
    private List<String> carIds;
    private List<CarModel> carModellist;
    private CheckBox checkbox_terminos;
    private String currentUser;
    private UserModel datUser;
    private List<MainActionsModel> data;
    private CarModel dataCar;
    private SQLiteDatabase db;
    private DBFunctions dbFunctions;
    private DialogGeneralFragment dialogGeneralFragment;
    private Fragment fragment;
    private List<MenuCenterModel> items;
    private List<String> list;
    private ExtractEditText num1, num2, num3, num4, num5, num6;
    private String respuestaSMSMXCODE;
    private RelativeLayout rl_generate_code;
    private View vMenu;
    private ListGeneralFragment wheelSpinner;

    private View arrow;
    private ImageView arrowdown_spiner;
    private FrameLayout container_my_car;
    private Button btnCancelTerm, btnAcceptTerm;
    private RecyclerView rvMain;
    private ItemTouchHelper ith;
    private GalvoTiaApplication rtApp;
    private LinearLayout llMenuBottom;
    private TextView tvSitio,  firstTextTerms, secondTextTerms, thirdTextTerms, fourTextTerms, btnTypeCar, tvNetwork;
    private LinearLayout llConnect, lyActivatedCodeSpinner, llWebSite, lyMainActions, lyCarSpinner, llAssist;
    private ImageView ic_car_nissan, ic_alert_nissan, ic_gas_nissan, ic_batery_nissan, layoutButonGenerateCodeArrowDown;
    private RelativeLayout rlActionsList;
    private LottieAnimationView laLogo, lottieAssist, lottieConnect, lottiePlus, lottieBurger, lottieSite;
    private LottieAnimationView carheader;
    private static LottieAnimationView carheader3;
    private FrameLayout frameTermMain;
    private TextView btnActivatedCode;
    private LinearLayout icons_on_off;
    private VelocityAlertFragment alertFragment;
    private Button buttonGenCode;

    int requestCodePIDActivity = 3;
    int requestCodeWizardActivity = 11;
    private String KEY_INTENT_ORIGIN = "IntentOrigin";
    private String intentDialogVerifyCode = "DialogVerifyCode";
    private int pos = 0;
    private myCarFragmentJava myCarFragmentJava_2 = new myCarFragmentJava();
    private monthly_report_Fragment monthly_report_fragment = new monthly_report_Fragment();
    private FragmentCarouselGalery fragmentCarouselGalery = new FragmentCarouselGalery();
    private String applicationSourceId = "13";
    private boolean IS_CAR_THEFT = false;
    private boolean IS_CAR_ACTIVATED = false;
    private boolean hasPID = false;
    private boolean isCheckTerminos = false;
    private boolean other = false;
    private DataPid dataPids = null;
    private String deviceId = "";
    private boolean velocityAlertNoActive = false;
    private boolean popUpRenewalShow = false;
    private String KEY_IS_RECURRINT_PLAN = "RecurrintPlan";
    private String EMPTY_STATE = "";
    private String ZRO_STATE = "0";
    private String ONE_STATE = "1";
    boolean intentOrigin = false;

    private String deviceIdOnChangePassSMS = "";
    private String NumerodeIntentosOnSMS = "";
    private String statusActivacionOnSMS = "";
    private long inactiveTimeint = 0;
    private long expiredTimeint = 0;

    private Boolean isOnTermsAndSMS = Boolean.FALSE;
    private boolean new_pass_confirm, isCompareTimeEpoch;
    private String accountStatusA = "";
    private String sessionKey1 = "";
    boolean isCheckTermsDoublePASS, isWizard, firstOpen;
    private boolean isOnCHeckPaswordFragment, isKeyboard, checkIsOnResume;
    private boolean btnActivatedCodeClick;
    private boolean offCodeActivationsButonsSMS, ischeckTermsMain, isFinishFiveMinutes;
    private CountDownTimer countFiveMinutes, countThreeMinutes;
    private long restOfMinutes = 2L;
    private long restOfMinutesTokenOnCloseSesion = 0L;
    private double restOfSeconds = 2.0;
    private double restOfSecondsTokenOnCloseSesion = 0.0;
    private String epochToken = "";
    private String statusTokenResponseNumberIntents = "";
    private Boolean isCountTokenExpiredCloseSesionActive = Boolean.FALSE;
    private Boolean showTermsMain = Boolean.FALSE;

    public static final String KEY_SET_ENGINE_SOURCE = "source";

    public static final String KEY_SET_NAV_ACTION = "navaction";
    public static final String KEY_SET_NAV_DEVICE = "navdevice_id";
    public static final String KEY_SET_NAV_PARAMS = "navextra_params";

    public static final String KEY_EXTERNAL_LAT = "externallatitude";
    public static final String KEY_EXTERNAL_LNG = "externallongitude";
    public static final String KEY_EXTERNAL_LAST_KNOW_DATE = "LASTKNOWDATE";
    public static final String KEY_GPSSTATUS = "GPSSTATUS";
    /**
     * GetStringSoket is static and reads every view through this reference, so it must be set
     * before socket data arrives.
     */
    public static Activity StaticAct;
    public static LinearLayout first_icon_menu;
    private static int pos_soket;

    private static TextView tv_nex_service;


    // Parses a ';'-separated socket sentence and refreshes the vehicle status header
    // when it belongs to the given device.
    public static void GetStringSoket(String sentence, String deviceID){

        // Field 0 of the sentence is never read, and fields 1 to 7 are read by fixed index, so a
        // sentence with fewer than eight ';'-separated fields throws
        // ArrayIndexOutOfBoundsException. For example, "x;A;B;C;D;E;F;G" gives TAG = "A" and
        // BATTERYLEVEL = "G".
        String[] dataPids = sentence.split(";");

        String TAG = dataPids[1];
        String DIGITALINPUTS = dataPids[2];
        String SPEEDKPH = dataPids[3];
        String IGNITIONSTATUS = dataPids[4];
        String SERVERDTTM = dataPids[5];
        String DATETIMEFIX = dataPids[6];
        String BATTERYLEVEL = dataPids[7];

        // Every later check reads the object returned by updateDataPidMains, not the one built
        // here. This local hides the static dataPidMain field, just as TAG and dataPids hide the
        // fields of the same names.
        DataPidMain dataPidMain = updateDataPidMains(new DataPidMain(TAG, DIGITALINPUTS, SPEEDKPH, IGNITIONSTATUS, SERVERDTTM, DATETIMEFIX, BATTERYLEVEL));

        // Header status views
        MainActivity.first_icon_menu = StaticAct.findViewById(R.id.first_icon_menu);
        // These views are looked up again on every call, before deviceID is checked. StaticAct
        // must therefore be set and must hold first_icon_menu, or these calls throw.
        MainActivity.tv_car_nissan = first_icon_menu.findViewById(R.id.tv_car_nissan);
        MainActivity.tv_km = first_icon_menu.findViewById(R.id.tv_gas);
        MainActivity.tv_batery = first_icon_menu.findViewById(R.id.tv_batery);
        MainActivity.tv_alert = first_icon_menu.findViewById(R.id.tv_alert);
        MainActivity.tv_nex_service = StaticAct.findViewById(R.id.tv_nex_service_mainactivity);

        // A null deviceID leaves the header untouched. A device that does not match resets every
        // value to "--" and hides the next-service text.
        if (deviceID != null){

            if(deviceID.equals(dataPidMain.getDeviceId())){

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


                if (dataPidMain.getMilActive() != null && !dataPidMain.getMilActive().equals("")) {
                    // Here "1" means the indicator is on and is drawn in colorPrimary. "0" is
                    // shown in black.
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


                if (dataPidMain.getAutonomy() != null && !dataPidMain.getAutonomy().equals("")) {
                    // Autonomy must be an integer from 0 to 999. "350" is shown through
                    // kmmenu_car, "1000" shows "--", and a decimal such as "35.5" throws
                    // NumberFormatException.
                    if (Integer.parseInt(dataPidMain.getAutonomy()) >= 0 && Integer.parseInt(dataPidMain.getAutonomy()) <= 999) {
                        tv_km.setText(StaticAct.getResources().getString(R.string.kmmenu_car, dataPidMain.getAutonomy()));
                    } else {
                        tv_km.setText("--");
                    }
                } else {
                    tv_km.setText("--");
                }


                if (dataPidMain.getBatteryLevel() != null && !dataPidMain.getBatteryLevel().equals("")) {
                    // Battery is parsed as a double, so "12.6" passes. The original string, not
                    // the parsed number, is what gets displayed.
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
                    // If parsing throws, the trace is printed and date keeps the value computed
                    // from the epoch seconds.
                    date = (Date) dateFormat.parseObject(date + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The UTC zone is set only after the parse above, so it affects the formatting on
                // the next lines but not the parse.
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

    private void ExitApp() {
        // The current user is reloaded from the database only when the global copy is null. The
        // stored copy is never overwritten.
        if (GlobalMembers.currentUser == null) {
            String currentUser = dbFunctions.getCurrentUser(db);
            GlobalMembers.currentUser = dbFunctions.getUser(db, currentUser);
        }
        String userIdLogSocket = Utilities.Decrypt(GlobalMembers.currentUser.getIdUser());
        // This is the same value as the applicationSourceId field's default of "13".
        String applicationSourceId = String.valueOf(13);
        String locatorString = LOCATOR_DEFAULT_H_VALUE;
        String registrationID = c_2.f(getApplicationContext());


        // The arguments are positional: locator, registration ID, user ID, source ID, then the
        // "exitActivatedCar" tag. The task runs on the shared thread pool, so this method returns
        // before unregistering finishes.
        new UnregisterDeviceAsyncTask(this._context,
                new PushManager(GlobalMembers.globalActivity), null).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, locatorString,
                registrationID, userIdLogSocket, applicationSourceId, "exitActivatedCar");

        // These flags are reset right away, without waiting for the unregister task to complete.
        GlobalMembers.responseLoginOK = false;
        GlobalMembers.animationFlag = true;
    }

    // Masks a cell number, keeping only its last four digits visible.
    private String MaskCell(String sentence) {
        // The mask is always six asterisks, whatever the input length. "5512345678" becomes
        // "******5678".
        String mask = "******";
        int MaxLength = sentence.length();
        // Only an empty string is returned unmasked. Inputs of one to three characters throw
        // StringIndexOutOfBoundsException from substring.
        if (MaxLength > 0)
            return mask + sentence.substring(MaxLength - 4, MaxLength);

        return sentence;
    }

    private String MaskEmailClient(String sentence) {
        String local = "@";
        String nickName = "";
        if (sentence.contains(local)) {
            // Only the first two fragments are used, so text after a second '@' is dropped. Input
            // ending in '@', such as "ana@", splits into one fragment because trailing empty
            // strings are removed, so fragments[1] throws.
            String[] fragments = sentence.split(local);
            nickName = setAterisk(fragments[0]) + local + fragments[1];

        } else
            nickName = sentence;


        return nickName;
    }
}
