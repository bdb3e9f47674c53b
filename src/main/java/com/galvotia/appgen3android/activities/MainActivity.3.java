package com.galvotia.appgen3android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.ExtractEditText;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.GenerateBoletoBradesco;
import com.galvotia.appgen3android.AsyncTask.GenerateCodeActivation;
import com.galvotia.appgen3android.AsyncTask.GenerateCodeActivationMX;
import com.galvotia.appgen3android.AsyncTask.taskset.ActionsProcess;
import com.galvotia.appgen3android.BO.ActionsManager;
import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.MenuActionsAdapter;
import com.galvotia.appgen3android.callbacks.SimpleItemTouchHelperCallback;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.fragments.ListGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.interfaces.ListenerCodeActivation;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.DataPidMain;
import com.galvotia.appgen3android.models.MainActionsModel;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.ActionResultVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected,
        IRowEnum, IDragCallback {

    /**
     * The Activated Code Spinner
     */
    private LinearLayout lyActivatedCodeSpinner;
    private LottieAnimationView lottiePlus;

    private List<String> list;

    private Activity _act;
    private Context _context;

    /**
     * The arrow fot the move list of actions
     */
    private View arrow;

    /*
     Drag n Drop help
     */
    private ItemTouchHelper ith;

    /**
     * GenerateCode
     */
    private ImageView layoutButonGenerateCodeArrowDown;

    /**
     * GenerateCodeActivation
     */
    private String respuestaSMSMXCODE;

    /*
     DB Variables
     */
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;

    private String currentUser;

    private MenuActionsAdapter adapter;
    private RecyclerView rvMain;

    private List<MainActionsModel> data;
    private static TextView tv_nex_service;
    private static Date date;
    private static Drawable drawable;
    private static LottieAnimationView carheader3;
    private List<String> carIds;

    /**
     * Wizard Code Activation Variable
     */
    int requestCodeWizardActivity = 11;
    private String KEY_INTENT_ORIGIN = "IntentOrigin";
    private String intentDialogVerifyCode = "DialogVerifyCode";

    /**
     * Dialogs
     */
    private static String DIALOG_ASSIST = "DialogAssist";
    private static String DIALOG_FOLIO_OK = "DialogFolioOk";

    /**
     * Static, so one flag is shared by every instance. Action handlers reset it to true once they
     * finish.
     */
    public static boolean CAN_CLICK_ACTIONS = true;


    //************************************************************************
    //Global VAR
    private int pos = 0;
    private RelativeLayout rlActionsList;
    private RelativeLayout rl_generate_code;


    private LinearLayout icons_on_off;
    /**
     * Sent as the application source argument of every follow-me executeAction call.
     */
    private String applicationSourceId = "13";
    private boolean other = false;

    /**
     * PMM GENERATE CODE
     */
    private ExtractEditText num1, num2, num3, num4, num5, num6;

    private ListGeneralFragment wheelSpinner;

    private String deviceId = "";

    private boolean new_pass_confirm;

    /**
     * Epoch seconds compared with the current time in compareInicialTimeEpoch.
     */
    private long inactiveTimeint = 0;

    /**
     * isOnCHeckPaswordFragment
     */
    private boolean isOnCHeckPaswordFragment;

    /**
     * Button Generate Code
     */

    private Button buttonGenCode;
    private LinearLayout lyCarSpinner;
    private Boolean isOnTermsAndSMS;


    /**
     * Treats inactiveTimeint as epoch seconds. If that instant has already passed,
     * new_pass_confirm becomes false; otherwise it becomes true. With the default of 0 the instant
     * is the epoch start, so it is always in the past and the flag ends false. Any exception is
     * only printed, which leaves the flag and button unchanged.
     */
    private void compareInicialTimeEpoch(boolean isNot) {
        try {

            Date d = new Date(inactiveTimeint * 1000L);
            Date currentDateTime = Calendar.getInstance().getTime();

            if (d.compareTo(currentDateTime) < 0) {
                new_pass_confirm = false;
                changeEnableButonCodeSMS();

                String Object = "currentDateTime true:" + d.compareTo(currentDateTime);
                Utilities.escribeArchivo("currentDateTime", "currentDateTime", Object);

            } else {
                changeEnableButonCodeSMS();
                new_pass_confirm = true;

                String Object = "currentDateTime else:" + d.compareTo(currentDateTime);
                Utilities.escribeArchivo("currentDateTime", "currentDateTime", Object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ############## TIMER PARA CONOCER EL TIEMPO RESTANTE PARA CERRAR LA SESION ##############

    private void countMinutesOnTokenCloseSesion(String ouput) {
        try {
            long now = System.currentTimeMillis();
            Long secs = Long.parseLong(ouput);
            // The countdown is in milliseconds. For example, an output of "100" read when the
            // clock is at 40,000 ms gives 100,000 - 40,000 = 60,000 ms left.
            Date expiry = new Date(secs * 1000L); // *1000L is to convert seconds to milliseconds
            long timeleft = expiry.getTime() - now;

            // timeleft is negative when the expiry has already passed, and it is passed on
            // unchanged. A null or non-numeric output throws before this point, is only logged,
            // and starts no countdown.
            countToTokenExpired(timeleft);
        } catch (Exception e) {
            Log.d("Countdown", "error");
        }
    }


    /**
     * CREATE THE ACTION
     */
    private void createActionAdapter() {

        // Two-column grid. The drag helper is attached before the adapter is set, so items can be
        // reordered as soon as they appear.
        rvMain.setHasFixedSize(true);
        GridLayoutManager gm = new GridLayoutManager(this, 2);
        rvMain.setLayoutManager(gm);
        rvMain.setNestedScrollingEnabled(true);

        adapter = new MenuActionsAdapter(this, data,
                MainActivity.this, this);
        SimpleItemTouchHelperCallback callback =
                new SimpleItemTouchHelperCallback(adapter, gm);
        ith = new ItemTouchHelper(callback);
        ith.attachToRecyclerView(rvMain);
        rvMain.setAdapter(adapter);

        int view = gm.findLastVisibleItemPosition();
        // the total number of items present in the adpater
        int numItems = gm.getItemCount();
        Utilities.escribeArchivo("PMM_ARROW", "lastItemPossition: " + view, "numItems: " + numItems);

        // The scroll arrow is hidden when fewer than 7 actions exist. It is never shown again
        // here.
        if(numItems < 7) {
            arrow.setVisibility(View.GONE);
            Utilities.escribeArchivo("GONE","","");
        }

        Utilities.escribeArchivo("PMM_ARROW", "adapter.getItemCount()", " "+adapter.getItemCount());
        Utilities.escribeArchivo("PMM_ARROW", "adapter.getItemCount()", " "+gm.findLastVisibleItemPosition());
    }


    /**
     * Does nothing when the fragment back stack is empty. The current car is looked up by menu
     * position in the car id list, so a stale position throws.
     */
    private void customBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            currentUser = dbFunctions.getCurrentUser(db);
            int posActionCar = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> idsCar = dbFunctions.getCarsId(db, currentUser);
            CarModel model = dbFunctions.getCurrentCar(db, currentUser, idsCar.get(posActionCar));
            String statusToDevice = Utilities.Decrypt(model.getStatus_device());
            String accountStatus = Utilities.Decrypt(model.getAccountStatus());

            // A visible wheel spinner handles back itself, and no fragment is popped.
            if (wheelSpinner != null && wheelSpinner.isVisible()) {
                wheelSpinner.checkChangeInSelector();
            } else {

                // Device status "9" or "10", or account status "5", blocks popping, which keeps
                // the user on the current fragment.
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
        // All six cursors are cleared first, so at most one field shows a cursor afterwards.
        num1.setCursorVisible(false);
        num2.setCursorVisible(false);
        num3.setCursorVisible(false);
        num4.setCursorVisible(false);
        num5.setCursorVisible(false);
        num6.setCursorVisible(false);

        if (editText != null) {
            editText.setClickable(true);
            editText.setAlpha(1.0f);
            editText.setCursorVisible(true);
            editText.requestFocus();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        Utilities.escribeArchivo("PMM GENERATE CODE", "editCodeTextChanged", "" + num6.getText().length());

        // The button is enabled only when every field holds exactly one character. Clearing any
        // field disables it again.
        if (num1.getText().length() == 1 && num2.getText().length() == 1 && num3.getText().length() == 1
                && num4.getText().length() == 1 && num5.getText().length() == 1 && num6.getText().length() == 1) {
            buttonGenCode.setEnabled(true);
            buttonGenCode.setAlpha(1.0f);
        } else {
            buttonGenCode.setAlpha(0.5f);
            buttonGenCode.setEnabled(false);
        }
    }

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

    private void generateCodeActivation() {

        // Without the change-password wizard, the MX task runs and its response is parsed.
        // Otherwise the response from the other task is ignored.
        if(!GlobalMembers.showWizardChangePass)
        {
            GenerateCodeActivationMX gcamx = new GenerateCodeActivationMX(getSupportFragmentManager(),_context, dbFunctions, new ListenerResponseServices() {
                @Override
                public void onResponse(String response) {
                    respuestaSMSMXCODE = response;
                    stringToJSON(response);
                }

                @Override
                public void onFailure() {
                    // Logs the last successful response kept in the field, not anything from this
                    // failed call, and it may still be null.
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

    private void generateBoletoBradesco(String amountFloat) {
        // Both callbacks are empty, so the result of generating the slip is not used here.
        GenerateBoletoBradesco geneboleto = new GenerateBoletoBradesco(_context, dbFunctions, amountFloat, new ListenerCodeActivation() {
            @Override
            public void onResponse(@Nullable String i) {
            }

            @Override
            public void onFailure() {
            }
        });
        geneboleto.execute();
    }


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
     * true switches to the six-digit code entry and hides the action list. false restores the
     * action list and clears any typed digits.
     */
    private void generateCodeConfiguration(boolean validate) {
        if (validate) {
            rl_generate_code = (RelativeLayout) findViewById(R.id.rl_generate_code);
            rl_generate_code.setVisibility(View.VISIBLE);

            rlActionsList.setVisibility(View.GONE);
            lyCarSpinner.setVisibility(View.GONE);
            lyActivatedCodeSpinner.setVisibility(View.VISIBLE);
            layoutButonGenerateCodeArrowDown.setVisibility(View.GONE);
            Drawable dc = getDrawable(R.drawable.button_login_transparent_blue);
            lyActivatedCodeSpinner.setBackground(dc);
            tv_nex_service.setVisibility(View.GONE);
            lottiePlus.setVisibility(View.GONE);
            icons_on_off.setVisibility(View.GONE);
            carheader3.setVisibility(View.VISIBLE);
            carheader3.setVisibility(View.VISIBLE);
            initNumbers();
            initListenersNumbers();
            isOnTermsAndSMS = true;

            // The device status is requested only when the check-password fragment is not showing.
            if (isOnCHeckPaswordFragment != false) {} else {

                if(deviceId != null)
                {
                    getStatusFromDevice(Utilities.getdeviceIdCar(db,dbFunctions));
                }

            }
        } else {

            currentUser = dbFunctions.getCurrentUser(db);
            int posActionCar = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> idsCar = dbFunctions.getCarsId(db, currentUser);
            CarModel model = dbFunctions.getCurrentCar(db, currentUser, idsCar.get(posActionCar));
            String statusToDevice = Utilities.Decrypt(model.getStatus_device());
            String accountStatus = Utilities.Decrypt(model.getAccountStatus());

            // The car selector stays hidden only when device status is "2" and account status is
            // "5" together.
            if (statusToDevice.equals("2") && accountStatus.equals("5")) {
                lyCarSpinner.setVisibility(View.GONE);
            } else {
                lyCarSpinner.setVisibility(View.VISIBLE);
            }

            rl_generate_code = (RelativeLayout) findViewById(R.id.rl_generate_code);
            rl_generate_code.setVisibility(View.GONE);
            rlActionsList.setVisibility(View.VISIBLE);
            lyActivatedCodeSpinner.setVisibility(View.GONE);
            layoutButonGenerateCodeArrowDown.setVisibility(View.VISIBLE);
            lyActivatedCodeSpinner.setBackground(null);
            carheader3.setVisibility(View.VISIBLE);
            carheader3.setVisibility(View.VISIBLE);
            clearNumActivation();
        }
    }


    private void generateDialogFolioOk() {

        DialogGeneralFragment dialog = DialogGeneralFragment.newInstance(MainActivity.this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1, R.string.d_message_ok_folio, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {

                        // Read before updateCarActivated on purpose. It tells whether some car was
                        // already activated before this one, so the wizard opens only on the
                        // user's first activation.
                        boolean thereAnyCarActivated = dbFunctions.isThereAnyCarActivated(db, currentUser);
                        dbFunctions.updateCarActivated(db
                                , carIds.get(pos)
                                , String.valueOf(com.galvotia.appgen3android.utilities.Enum.CarActivated.Activated.GetCode()));

                        if (!thereAnyCarActivated) {
                            Intent i = new Intent(_context, WizardActivity.class);
                            i.putExtra(KEY_INTENT_ORIGIN, intentDialogVerifyCode);
                            // The result comes back under requestCodeWizardActivity (11), with the
                            // origin extra marking the verify-code dialog.
                            startActivityForResult(i, requestCodeWizardActivity);

                        } else {
                            // When another car is already active, exit is called first and the
                            // screen is then switched back to the actions layout.
                            ExitApp();
                            generateCodeConfiguration(false);

                        }
                    }

                    @Override
                    public void callbackCancel() {

                    }
                });
        dialog.show(getSupportFragmentManager(), DIALOG_FOLIO_OK);
        // The dialog cannot be dismissed by back or an outside tap, so only accept moves on and
        // marks carIds.get(pos) activated.
        dialog.setCancelable(false);

    }

    /**
     * Expects at least eight ';'-separated fields. Field 0 is skipped and fields 1 to 7 are used;
     * a shorter string throws ArrayIndexOutOfBoundsException. Example: "x;d;m;lat;lng;spd;hdg;st".
     */
    public static void fillMilsSoket(String DataPidMain, String deviceIdPidMain) {
        String[] delimitedData = DataPidMain.split(";");
        String date = delimitedData[1];
        String milsPidMain = delimitedData[2];
        String ltDataPidMain = delimitedData[3];
        String lnDataPidMain = delimitedData[4];
        String speedPidMain = delimitedData[5];
        String heading = delimitedData[6];
        String statusWarning = delimitedData[7];

        DataPidMain mDataPidMain = new DataPidMain(date, milsPidMain, ltDataPidMain, lnDataPidMain, speedPidMain, heading, statusWarning);

        if (!GlobalMembers.DataPidMains.isEmpty()) {
            // Keeps at most one entry per device id in the shared static list by replacing the old
            // entry, not adding a duplicate.
            for (DataPidMain temp : GlobalMembers.DataPidMains) {
                if (temp.getDeviceId().toString().equals(mDataPidMain.getDeviceId())) {
                    GlobalMembers.DataPidMains.remove(temp);
                    // Leaving the for-each right after remove is required; continuing to iterate
                    // after a structural change would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        GlobalMembers.DataPidMains.add(mDataPidMain);
    }

    private void findMeFunction(UserModel wallet, CarModel car) {
        String locatorId = Utilities.Decrypt(wallet.getKeyAccess()).replace("Ubiko", "");
        String uuid = Utilities.Decrypt(car.getUuid());
        String deviceId = Utilities.Decrypt(car.getId_car());
        String carName = Utilities.Decrypt(car.getDevice_name());
        Utilities.Decrypt(wallet.getUser());
        String accountId = Utilities.Decrypt(wallet.getAccountId());
        String SIMSerial = Utilities.Decrypt(car.getId_car());

        GlobalMembers.userLogged = Utilities.Decrypt(wallet.getUser());

        String actionId = com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCodeString();
        String verificationCode = "";

        String fechahora = Utilities.getDateTimeVeracode(deviceId, _context, getResources().getString(R.string.global_lbl_formatDay));

        // The thirteen entries are positional for insertOrUpdateNotifications. Index 10 is the
        // date-time, 11 the find-me label and 12 the device id, so the order must not change.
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

        ActionsProcess deleteyesactivation = new ActionsProcess(this, actionId, deviceId, _act);
        deleteyesactivation.setOnPostExecuteListener(new ActionsProcess.OnPostExecuteListener() {
            @Override
            public void onPostExecuteListener(ActionResultVO response) {

                // A position whose latitude or longitude is exactly 0 is treated as no fix, and
                // the map is not opened.
                if (response.getLatitude() != 0 && response.getLongitude() != 0) {
                    int actionPositionType = response.getDeviceId();
                    String actionNavName = String.valueOf(com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCode());
                    String param = getResources().getString(R.string.global_popup_btn_ok_1);

                    // When GPS status is not Ok, the no-coverage text replaces the OK label in
                    // both the nav params and the GPS status shown on the map.
                    if (response.getGpsStatus() != com.galvotia.appgen3android.utilities.Enum.GpsStatusCode.Ok.value()) {
                        param = getResources().getString(R.string.navigation_lbl_localizame_gpssincobertura_1);
                    }

                    String userLastPosition = Utilities.formatDate(response.getEventDateTime());

                    GlobalMembers.lastNavParamsFindMe = param;

                    GoogleMapVO pObject = new GoogleMapVO();
                    pObject.setKEY_NAME_CAR(carName);
                    pObject.setKEY_SET_ENGINE_SOURCE(com.galvotia.appgen3android.utilities.Enum.navigationProcess.External);
                    pObject.setKEY_SET_NAV_DEVICE("" + actionPositionType);
                    pObject.setKEY_SET_NAV_ACTION("" + actionNavName);
                    pObject.setKEY_SET_NAV_PARAMS("" + param);

                    pObject.setKEY_EXTERNAL_LAT("" + response.getLatitude());
                    pObject.setKEY_EXTERNAL_LNG("" + response.getLongitude());

                    pObject.setKEY_GPSSTATUS("" + param);
                    pObject.setLASTKNOWDATE("" + userLastPosition);
                    openMap(pObject);

                }
                // Runs for every result, with or without a position, so action taps are unblocked
                // either way.
                CAN_CLICK_ACTIONS = true;
            }

        });
        deleteyesactivation.setOnPostProgress(new ActionsProcess.OnPostProgress() {
            @Override
            public void OnPostProgress() {
            }
        });
        // Each call builds a new single-thread executor, so find-me requests from separate calls
        // do not queue behind one another.
        deleteyesactivation.executeOnExecutor(Executors.newSingleThreadExecutor(), uuid, locatorId, accountId, SIMSerial, actionId, verificationCode);
        // Cleared right after submitting, while the request is still running, so no earlier
        // find-me message stays stored during this request.
        GlobalMembers.lastGetLastIncomingMessageFindMe = null;

    }

    private void followMeFunction(UserModel user, CarModel car, int actionCodeInt) {

        Utilities.escribeArchivo("TESTFM1-MA-followMeFunction","","");

        String deviceId = Utilities.Decrypt(car.getId_car());
        String actionId = actionCodeInt + "";
        String uuid = Utilities.Decrypt(car.getUuid());
        String geoLatitude = Utilities.Decrypt(user.getUser());
        String locatorId = Utilities.Decrypt(user.getKeyAccess()).replace("Ubiko", "");
        String accountId = Utilities.Decrypt(user.getAccountId());
        Utilities.Decrypt(car.getId_car());
        GlobalMembers.followMeProcessDeviceId = dbFunctions.getCurrentCarId(db);


        Utilities.setLastFollowMeId(this._context, Utilities.Decrypt(GlobalMembers.followMeProcessDeviceId));
        dbFunctions.mustStartFollowMeEnum(GlobalMembers.followMeProcessDeviceId, _context);
        Utilities.escribeArchivo("PMMLostFollowMe", "MainActivity   onClick", "GlobalMembers.ifollowMeType: " + GlobalMembers.ifollowMeType);
        // A new follow-me is started only when none is running; otherwise the existing one is
        // restarted for this device.
        if (FollowMeManager.ft == FollowMeManager.FollowMeType.INACTIVO) {
            Utilities.escribeArchivo("TESTFM4-MA-followMeFunction","NewFM","");
            GlobalMembers.followMeFinish = false;
            other = true;
            MapActivity.onFollowMe = true;
            ActionsManager.getInstance().setmContext(_act);


            Utilities.escribeArchivo("TESTFM4-MA-followMeFunction","NewFM","deviceId"+deviceId);

            String locatorId2 = Utilities.Decrypt(user.getAppPush());

            Utilities.escribeArchivo("TESTFM","locatorId: ",locatorId2);
            Utilities.escribeArchivo("TESTFM","accountId: ",accountId);

            // executeAction takes these arguments by position. Swapping any of the empty or "0"
            // placeholders changes which parameter they fill.
            ActionsManager.getInstance().executeAction(actionId
                    , this
                    , deviceId
                    , uuid
                    , geoLatitude
                    , locatorId
                    , locatorId2
                    , ""
                    , accountId
                    , applicationSourceId
                    , ""
                    , "0"
                    , _act);

        } else {
            restartFollowMe(deviceId);
        }

        // Set synchronously here, unlike find-me, which resets it only in its result callback.
        CAN_CLICK_ACTIONS = true;

    }


    /**
     * Values keep their org.json types, so nested objects stay JSONObject or JSONArray and JSON
     * null stays JSONObject.NULL. Invalid JSON throws, and an empty object gives an empty map.
     */
    private HashMap<String, Object> getHashMapFromJson(String json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject jObject = new JSONObject(json);
        Iterator<?> keys = jObject.keys();

        while( keys.hasNext() ){
            String key = (String)keys.next();
            map.put(key.toString(), jObject.get(key));

        }
        return map;
    }

}
