package com.galvotia.appgen3android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.GetDataChangeCarImage;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.fragments.ListGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.DataGenerateCodeSMS;
import com.galvotia.appgen3android.models.DataPidMain;
import com.galvotia.appgen3android.utilities.KeyBoardUtils;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONException;

public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {

    private TextView btnTypeCar;
    private LinearLayout icons_on_off;
    public static LinearLayout first_icon_menu;
    private ListGeneralFragment wheelSpinner;
    private static TextView tv_car_nissan;
    private static TextView tv_km;
    private static TextView tv_batery;
    private static TextView tv_alert;
    private static TextView tv_nex_service;
    public static Activity StaticAct;
    private LottieAnimationView lottiePlus;
    private boolean IS_CAR_ACTIVATED = false;
    private boolean hasPID = false;
    private List<String> carIds;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private static Date date;
    private static SimpleDateFormat dateFormat;
    private List<CarModel> carModellist;
    private boolean new_pass_confirm;
    private boolean btnActivatedCodeClick;
    private String currentUser;
    private int pos = 0;
    private static String DIALOG_NETWORK = "DialogNetwork";
    private static String DIALOG_SPENT_INTENTS = "DialogSpentIntents";
    private String deviceId = "";
    private long inactiveTimeint = 0;
    private long expiredTimeint = 0;

    /**
     * While follow-me is running, this shows a notice dialog and does not open the car list.
     */
    private void showSpinnerOptions() {
        if (!GlobalMembers.onFollowMeRun) {

            // The button fades out over 2000 ms. Its alpha is reset to 1 when the animation ends,
            // so it is visible again after the list closes.
            btnTypeCar.animate().translationZ(btnTypeCar.getHeight()).alpha(0.0f)
                    .setDuration(2000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    btnTypeCar.setAlpha(1);
                }
            });

            // pos is passed in so the list opens on the current car.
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

    /**
     * The accept action re-enables the SMS code button. The dialog cannot be dismissed by back
     * press or an outside touch.
     */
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
        // setCancelable is called after show, on the same fragment instance.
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

    /**
     * The attempt count is inserted into the message string resource as text. The dialog's own
     * button re-enables the SMS code button before dismissing.
     */
    private void showdialogFailIntentPassword(int intents) {
        String count = String.valueOf(intents);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null root because AlertDialog supplies the parent through setView.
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
        MainActivity activity = MainActivity.this;
        KeyBoardUtils.addKeyboardToggleListener(MainActivity.this, isVisible -> activity._lambda$softKeyboard$0(isVisible));
    }


    /**
     * Reads only the keys smsclient, idResponse, inactiveTime, expiredTime and emailclient, and
     * ignores all others. A missing key keeps its default of 0 or "". If the JSON fails to parse,
     * the dialog is shown but processing still continues below with the defaults. A non-numeric
     * idResponse or time value throws NumberFormatException, which this catch does not handle.
     */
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

            // On success, the expiry and inactivity times are stored and the masked email and
            // phone are shown. The countdown then starts from the inactivity time, passed to it as
            // a string.
            if (sessionKey == 0) {
                //code sent
                new_pass_confirm = true;
                expiredTimeint = dataGenerateCodeSMS.getExpiredTime();
                inactiveTimeint = dataGenerateCodeSMS.getInactiveTime();
                showDialogCodeSubmission(MaskEmailClient(dataGenerateCodeSMS.getEmailClient()), MaskCell(dataGenerateCodeSMS.getSmsclient()));
                btnActivatedCodeClick = true;
                changeEnableButonCodeSMS();
                countMinutesOnTokenCloseSesion(String.valueOf(inactiveTimeint));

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

        }
    }

    /**
     * Puts data into GlobalMembers.DataPidMains in place of any entry with the same device id,
     * then returns the stored entry for the currently selected car. If no stored entry matches the
     * selected car, data itself is returned.
     */
    private static DataPidMain updateDataPidMains(DataPidMain data) {
        DataPidMain dataPidMainreturn = data;
        DBFunctions dbFunctions = new DBFunctions(MapActivity.mainContext);
        // The selected car id is read from the database and passed through Utilities.Decrypt, so
        // it is compared in decrypted form against the device ids in the list.
        String deviceId = Utilities.Decrypt(dbFunctions.getCurrentCarId(dbFunctions.getInstanceDB()));

        Utilities.escribeArchivo("DATA SOCKET", "SOKET PIDS", "3023" + " deviceid from selected:" + deviceId);

        if (!GlobalMembers.DataPidMains.isEmpty()) {
            for (DataPidMain dataPidMain :
                    GlobalMembers.DataPidMains) {
                // The break right after remove stops the for-each loop before it advances again,
                // because a standard Java list iterator throws ConcurrentModificationException
                // once the list has been modified.
                if (dataPidMain.getDeviceId().toString().equals(data.getDeviceId())) {
                    GlobalMembers.DataPidMains.remove(dataPidMain);
                    break;
                }
            }
        }

        // Adding only after the removal keeps at most one entry per device id, provided the list
        // already held that rule.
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

    /**
     * Fills the menu labels from the stored entry of the selected car. When nothing matches, every
     * label shows "--" and the next-service line is hidden. This is static and reads StaticAct and
     * MapActivity.mainContext, so both must be set before it runs.
     */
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


        // The views are looked up again on each call, so the static fields point at StaticAct's
        // current layout.
        first_icon_menu = StaticAct.findViewById(R.id.first_icon_menu);
        tv_car_nissan = first_icon_menu.findViewById(R.id.tv_car_nissan);
        tv_km = first_icon_menu.findViewById(R.id.tv_gas);
        tv_batery = first_icon_menu.findViewById(R.id.tv_batery);
        tv_alert = first_icon_menu.findViewById(R.id.tv_alert);

        tv_nex_service = StaticAct.findViewById(R.id.tv_nex_service_mainactivity);
        if (dataPidMainreturn != null) {

            if (!dataPidMainreturn.getIgnitionStatus().equals("") && dataPidMainreturn.getIgnitionStatus() != null) {
                // "0" shows off in black and "1" shows on. Every other integer is outside 0..1, so
                // the inner test passes for any parseable value. Non-numeric text makes parseInt
                // throw NumberFormatException to the caller.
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
                // Here "1" means on and is drawn in colorPrimary, the reverse order of the
                // ignition check above.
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

            // Autonomy is shown only as an integer in 0..999. For example "250" is shown, while
            // "1000" becomes "--". A decimal such as "12.5" makes parseInt throw
            // NumberFormatException.
            if (!dataPidMainreturn.getAutonomy().equals("") && dataPidMainreturn.getAutonomy() != null && Integer.parseInt(dataPidMainreturn.getAutonomy()) >= 0 && Integer.parseInt(dataPidMainreturn.getAutonomy()) <= 999) {
                tv_km.setText(StaticAct.getResources().getString(R.string.kmmenu_car, dataPidMainreturn.getAutonomy()));
            } else {
                tv_km.setText("--");
            }
            // Battery is parsed as a double, so a value like "12.6" passes the 0..999 range check.
            if (!dataPidMainreturn.getBatteryLevel().equals("") && dataPidMainreturn.getBatteryLevel() != null && Double.parseDouble(dataPidMainreturn.getBatteryLevel()) >= 0 && Double.parseDouble(dataPidMainreturn.getBatteryLevel()) <= 999) {
                tv_batery.setText(StaticAct.getResources().getString(R.string.voltagemenu_car, dataPidMainreturn.getBatteryLevel()));
            } else {
                tv_batery.setText("--");
            }

            // This runs only when the static date is already non-null. getDate() is taken as
            // seconds and multiplied by 1000 for Date's milliseconds, so 90 becomes 90000 ms.
            if (date != null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = new Date(Long.parseLong(dataPidMainreturn.getDate()) * 1000);
                try {
                    date = (Date) dateFormat.parseObject(date + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The time zone is set before format, so the shown time is rendered in UTC.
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

    /**
     * The plus animation and the on/off icons appear only when the car is activated or the SMS
     * code function is off, and the selected car has PIDs. icons_on_off always follows lottiePlus
     * visibility. carIds.get(pos) requires pos to be a valid index.
     */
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

    /**
     * The locals currentUser, carIds and pos hide the fields of the same names, so the fields are
     * not updated here. Without a network connection, or on any exception such as a missing car,
     * the black car image is shown instead.
     */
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
}
