package com.galvotia.appgen3android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galvotia.appgen3android.AsyncTask.ActionsTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.fragments.CheckPasswordFragment;
import com.galvotia.appgen3android.fragments.VelocityAlertFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.interfaces.IVelocityCallback;
import com.galvotia.appgen3android.interfaces.notificationsCallBack;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import java.util.List;

/**
 * Main screen that dispatches action buttons by enum id, runs the session status checks on first
 * open, and tracks the token countdown.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {

    private Context _context;
    private Activity _act;

    public static boolean CAN_CLICK_ACTIONS = true;
    private static String DIALOG_HORN = "DialogHorn";

    private static String DIALOG_GPS = "DialogGps";
    private TextView tvNetwork;

    private Fragment fragment;

    private int pos = 0;

    private boolean IS_CAR_THEFT = false;
    private DBFunctions dbFunctions = null;        //funciones de la DB
    private LinearLayout lyCarSpinner;

    boolean isWizard = false;
    private String sessionKey1;

    private String deviceId = "";
    private VelocityAlertFragment alertFragment;
    private boolean isOnCHeckPaswordFragment = false;
    private boolean velocityAlertNoActive = false;
    private SQLiteDatabase db;

    private List<String> carIds;
    private String currentUser;

    boolean isCheckTermsDoublePASS;

    private CountDownTimer countThreeMinutes;
    private long restOfMinutesTokenOnCloseSesion;
    private double restOfSecondsTokenOnCloseSesion;
    private Boolean isCountTokenExpiredCloseSesionActive;
    private boolean btnActivatedCodeClick;


    /**
     * Dispatches one action by enumId. Only one action runs at a time, guarded by
     * CAN_CLICK_ACTIONS.
     */
    @Override
    public void callbackEnum(int enumId, float subfuncion) {

        // This renewal check runs before the network check and before the click gate is taken.
        // subfuncion is compared exactly to 0.5, which a float holds exactly. carIds must have an
        // entry at pos, or get() throws.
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
                // CAN_CLICK_ACTIONS is static, so this gate is shared by every MainActivity
                // instance. Each branch below is responsible for setting it back to true, either
                // directly or from a dialog callback; a branch that doesn't leaves every later
                // action ignored.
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

            // If either the car or the user is missing, every credential stays "" and hasUser
            // stays false, so the ActionsTask branches send nothing.
            if (car != null && user != null) {
                hasUser = true;
                // Every occurrence of "Ubiko" is removed from the decrypted key, not just a
                // leading one.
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

            // This callback is shared by both GPS prompts. Accept opens the location settings
            // screen, and both outcomes release the click gate.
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
                        // Result 11 is returned only when GPS is on. Otherwise the settings prompt
                        // is shown and the activity stays open.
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
                        new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "1", finalAccountID, "13", "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    CAN_CLICK_ACTIONS = true;
                    break;

                case -6:
                    try {
                        // Result code 2 is returned whether the delete completes or throws, so the
                        // caller always gets it.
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
                        // isNavigationOption is set before finish() so the caller can read it when
                        // result 10 arrives.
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
                case 7: //geocierre
                    Intent intentUtils = new Intent(this, GeoCloseStepActivity.class);
                    startActivity(intentUtils);
                    CAN_CLICK_ACTIONS = true;
                    break;

                case 38:
                    if (finalHasUser) {
                        new ActionsTask(_context, com.galvotia.appgen3android.utilities.Enum.Services.Parking.GetCodeString(), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "1", finalAccountID, "13", "", "0", this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    CAN_CLICK_ACTIONS = true;
                    break;

                case 34: //bocina
                case 42:
                case 65: //luces
                case 66:

                    int titleBoton = R.string.global_lbl_accionalertabocina_1;
                    int titleBody = R.string.actions_popup_lbl_accionarbocina_2;

                    // Only 65 switches to the lights strings; 34, 42 and 66 all show the horn
                    // text.
                    if (enumId == 65){
                        titleBoton = R.string.global_lbl_accionluces_1;
                        titleBody = R.string.d_messa_lights;
                    }

                    dialogGeneralFragment = DialogGeneralFragment.newInstance(this, titleBoton, R.string.global_popup_btn_aceptar_1, R.string.notificaciones_main_lbl_cancelar_1, titleBody, new IDialogCallback() {
                        @Override
                        public void callbackAccept() {
                            // The gate is released before the task starts, so another action can
                            // be tapped while the command is still in flight.
                            CAN_CLICK_ACTIONS = true;
                            if (finalHasUser) {
                                new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "1", finalAccountID, "13", "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
                                    // Door commands pass "" in the slot where the other actions
                                    // pass "1".
                                    new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "", finalAccountID, "13", "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
                                    new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, "", finalAccountID, "13", "", "0", _act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

                            // The payload is "velocity,flag", where flag is 1 for on and 0 for
                            // off. For example, 80 km switched on gives "80,1".
                            String active = ",0";

                            if (!on) {
                                velocityAlertNoActive = true;
                            } else {

                                velocityAlertNoActive = false;
                                active = ",1";
                            }

                            String hola = String.valueOf(velocity) + active;

                            if (finalHasUser) {
                                new ActionsTask(_context, String.valueOf(enumId), GalvoTiaApplication.getContext(), finalIdCar, finalNoImei, finalLogin, finalKeyAccess, finalAppPush, hola, finalAccountID, "13", "", "0", _act, velocityAlertNoActive).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

     /**
      * Reads the current car's status and account keys, then picks the menu, the code
      * configuration and the terms insert from them.
      */
     public void checTermsFirsOpen() {

        currentUser = dbFunctions.getCurrentUser(db);
        int posCurrent = dbFunctions.getCurrentMenuPosition(db, currentUser);
        List<String> carsId = dbFunctions.getCarsId(db, currentUser);
        // posCurrent must be a valid index into carsId, and a current car must exist for that id.
        // Its decrypted status_device becomes the session key.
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
        // This uses the field carIds and pos, not the carsId and posCurrent read above.
        showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(pos)));

        // Key 9 leads to false. Key 10 coming from settings leads to true. Key 2 with account
        // status 5 hides the car spinner and shows the password check. Key 10 with account 2 or 5
        // leads to true. Everything else leads to false.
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
                // isWizard is cleared before the insert, so the terms row is attempted at most
                // once even if the insert throws. Any exception is discarded.
                isWizard = false;
                String currentUser = dbFunctions.getCurrentUser(db);
                dbFunctions.insertTermsUser(db, currentUser, 1, 1);
            }catch (Exception e){

            }
        }
        //endregion

        getSharedPreferencesShowAlertDialogSoket();
    }

    /**
     * Starts a single countdown of millis used to track when the session token expires.
     */
    public void countToTokenExpired(long millis) {
        try {
            // A timer is created only when none is running. Calls made while one is counting
            // ignore their millis until onFinish clears countThreeMinutes.
            if (countThreeMinutes == null) {
                // The timer ticks every 1000 ms and stores the remaining minutes and seconds for
                // the session close flow.
                countThreeMinutes = new CountDownTimer(millis, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // millisUntilFinished / 1000 is long division, so seg is already whole
                        // seconds before it becomes a double. For example, 125400 ms gives 125,
                        // which is 2 minutes and 5 seconds.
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
                        // Nulling the timer lets the next countToTokenExpired call start a new
                        // countdown.
                        countThreeMinutes = null;
                        btnActivatedCodeClick = false;
                    }
                };
                countThreeMinutes.start();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Opens DialogsAlertActivity with request code 0 when the stored socket alert flag is set.
     */
    public void getSharedPreferencesShowAlertDialogSoket() {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag defaults to false, so the alert screen opens only after the flag has been
            // explicitly stored as true.
            Boolean bandera = sharedPreferences.getBoolean("showDialogAlertSoketOnAceptOrCancelClick", false);
            if (bandera) {
                Boolean isTwonOrAlert = sharedPreferences.getBoolean("isTwonOrAlert", false);
                Intent intent = new Intent(_context, DialogsAlertActivity.class);
                intent.putExtra("ACC_ALERT_ACCIDENT", isTwonOrAlert);
                // deviceId is "" unless it has been assigned elsewhere in the activity.
                intent.putExtra("DEVICE_ID", deviceId);
                startActivityForResult(intent, 0);
            }
        } catch (Exception ex) {
            // getMessage() can be null, and that null is what gets written to the log file.
            Utilities.escribeArchivo("TAG", "ERROR", ex.getMessage());
        }
    }
}
