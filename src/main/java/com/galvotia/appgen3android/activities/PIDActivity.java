/*
 * Shows a car's PID readings (odometer, fuel autonomy, oil and tire state) for the car picked by
 * the current user, and offers assistance, scheduling and car-info actions. The readings are plain
 * string fields filled from one of three sources: the launching intent's extras in onCreate, the
 * last PID stored in the database through searchOnDB, or a web-service reply after a swipe refresh
 * in onRefresh. fillPIDField then renders whatever those fields hold, so every source must set the
 * fields first and call it second. The static flags isExecuteAction and blockBackPressed outlive a
 * single instance and block a second refresh and the back key while a request runs. The car
 * selector is a fragment pushed through showFragment that calls back into itemSelected, which
 * reloads credentials and data for the new car or finishes with result code 3 and the chosen
 * position.
 */
package com.galvotia.appgen3android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.taskset.ActionsProcess;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.fragments.ListGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.utilities.Enum;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.ActionResultVO;
import com.galvotia.appgen3android.vo.PIDVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Actividad para el manejo de las respuestas PID
 *
 * @see BaseActivity
 */
public class PIDActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,INavigationFragments,ISpinnerSelected {
    private TextView pid_dtc;
    private TextView lbl_pid_no_info, lbl_pid_no_info4, lbl_pid_no_info2;
    private TextView pocentajeOil;
    private TextView txt_pid_main_lbl_km_5;
    private TextView textTireInmutable;
    private TextView lbl_pid_autonomy_text;
    /**
     * Raw reading strings as received; the default empty string means "no value" to the visibility
     * checks in fillPIDField.
     */
    private String strOdometer = "";
    private String strGasoline = "";
    private String strBattery = "";
    private String strOilValue = "";
    private String strOilStatus = "";
    private String strTireFL = "";
    private String strTireFR = "";
    private String strTireRL = "";
    private String strTireRR = "";
    /**
     * The four tire status fields start as null until a source assigns them; fillPIDField treats
     * null, empty and the text "null" alike.
     */
    private String strTireStatusFL;
    private String strTireStatusFR;
    private String strTireStatusRL;
    private String strTireStatusRR;
    private String tpms;
    private String isM300;
    private String autonomy_km;
    private String autonomy_status;
    private String autonomy_text;
    private String eventDate = "";
    private String modelo,version,year,placa;
    private String deviceName  = "";
    private String pid_popup_lbl_actualizadofecha_1;
    private String pid_main_lbl_aceite_9;
    private String pid_main_lbl_presionllantas_10;
    private String pid_main_lbl_psi_1;
    private String pid_main_lbl_km_5;
    private String pid_main_lbl_kmaproximado;
    private String pid_main_lbl_totalkm_4;
    private String pid_main_lbl_na_1;
    private Typeface tfOdometer;
    private Typeface tfLouis;
    private ImageView imgGas, imgOil, imgOilStatus, imgDriverProfile;
    private TextView txt_porcentajeGas, txt_porcentajeOil;
    private TextView txt_info_pidOdometer;
    private TextView txt_info_gasoline;
    private TextView txt_pid_name_tire;
    private TextView txt_tiretopleft,txt_tiretopright,txt_tirebottomleft,txt_tirebottomright;
    private TextView textTirePressure;
    private LinearLayout layoutOdometer;
    private LottieAnimationView animation_tiretopleft,animation_tiretopright,animation_tirebottomleft,animation_tirebottomright;
    private LottieAnimationView lottieCar, lottieConnect, lottieSchedule;
    private TextView txt_pidOdometer1, txt_pidOdometer2, txt_pidOdometer3, txt_pidOdometer4, txt_pidOdometer5, txt_pidOdometer6;
    private TextView txt_modelo, txt_placa;

    private TextView txtdate;
    /**
     * Holds the odometer digits split one per element, with a placeholder at index 0, so element i
     * feeds the i-th digit from the left of the number.
     */
    private String[] arrayOdometer;
    private String[] dateTime = null;
    private LinearLayout.LayoutParams lp,lpfooter,lpHeader, lpBanner;
    private static final String TAG = "PIDActivity";
    /**
     * Static, so the in-flight state is shared by every instance of this activity; set in
     * onRefresh before the request and cleared in its callback.
     */
    private static boolean isExecuteAction = false;
    /**
     * Static and set together with isExecuteAction; while true, onBackPressed ignores the key and
     * onResume stops the refresh spinner.
     */
    private static boolean blockBackPressed = false;
    private String user, password, accountId, sessionKey, userId, deviceId, actionId;
    private String actionLocatorId;
    private String carModelo;
    private String serialNumber;
    private List<String> carIds;
    private String currentUser;
    private List<CarModel> listCars;
    private List<MenuCenterModel> listMenuCenterModels;
    public static Activity Act;
    private CarModel dataCar;
    private UserModel datUser;
    /**
     * Assigned in onCreate by casting the application context; formattedFont reads its brand font
     * path.
     */
    private static GalvoTiaApplication rtApp;
    private static DBFunctions dbFunctions;
    private SQLiteDatabase db;
    /**
     * Static context used by onRefresh and itemSelected for network checks; onDestroy clears it
     * only when it still points at the instance being destroyed.
     */
    public static Context _context;
    private Activity pidActivity;
    private Toolbar toolBar;
    private SwipeRefreshLayout swipeLayout;
    private LinearLayout cab_pid_1, cab_pid_2, header_vehiculo_name, llMenuBottom, layoutGasoline, layoutOil, layoutTirePressure, layoutModeloPlaca, arrowLayout,lay_driverprofile;
    private FrameLayout frl_pid_swipe, frl_pid_no_info;
    private LinearLayout lin_pid_info;
    private LinearLayout tip_pid_layout;
    private TextView txt_bannerVehiculo;
    /**
     * Fragment-manager tags for the dialogs; DIALOG_NETWORK is reused by both the no-connection
     * notice and the action-in-progress notice.
     */
    private static String DIALOG_CONNECT = "DialogConnect";
    private static String DIALOG_THEFT_CAR = "DialogTheftCar";
    private static String DIALOG_NETWORK = "DialogNetwork";
    private INavigationFragments interfaceNavigation;
    /**
     * Index into carIds and listCars for the selected car; taken from the database in onCreate and
     * replaced by itemSelected.
     */
    private int positionCar = 0;
    /**
     * Sent as the last parameter of the PID request; it keeps its empty default in the shown code.
     */
    private String deviceCSVParams = "";
    private boolean disableSwipe = false;
    /**
     * Set by itemSelected; onConnectedB reads it to keep the stolen-car banner instead of hiding
     * the network bar.
     */
    private boolean IS_CAR_THEFT = false;
    private boolean IS_CAR_ACTIVATED = false;
    private TextView tvNetwork;
    /**
     * Public so onBackPressed can check whether the selector fragment is the one on screen.
     */
    public ListGeneralFragment carSpinner;
    private TextView selectorCarPID;
    private TextView txtDriverProfile;

    /**
     * Borra todas las variables de la informacion del PID
     */
    private void cleanPidVariables() {
        // Chained assignment gives every listed field the same empty string. Empty rather than
        // null matters because fillPIDField calls isM300.equals directly. strGasoline and
        // strBattery are not reset here.
        modelo = version = year = placa = strOdometer = strOilValue = strOilStatus = strTireFL = strTireFR = strTireRL = strTireRR = "";
        strTireStatusFL = strTireStatusFR = strTireStatusRL = strTireStatusRR = "";
        tpms = isM300 = autonomy_km = autonomy_status = autonomy_text = eventDate = "";
    }

    /**
     * Habilita los botones
     */
    private void enableButtons() {
        // Undoes the disabling done at the start of onRefresh and searchOnDB, so the assistance
        // and schedule headers accept taps again.
        cab_pid_1.setEnabled(true);
        cab_pid_1.setClickable(true);
        cab_pid_2.setEnabled(true);
        cab_pid_2.setClickable(true);
    }

    /**
     * Muestra las vistas con la informacion del vehiculo obtenida anteriormente
     */
    private void fillPIDField() {
        getResources().getString(R.string.global_lbl_accionpidinfovehiculo_1);
        getResources().getString(R.string.pid_main_lbl_arrastre_3);
        // These labels are read from resources on each call; the ones cached in onCreate are used
        // further down.
        String pid_drive_lbl_score = getResources().getString(R.string.dtc_main_lbl_descripcionpid);
        String pid_drivebehavior = getResources().getString(R.string.dtc_main_lbl_descripcionpid2);
        String pid_driveprofile = getResources().getString(R.string.dtc_main_lbl_descripcionpid3);
        String pid_popup_lbl_autonomia_4 = getResources().getString(R.string.pid_popup_lbl_autonomia_1);
        String pid_main_lbl_informacionpresionllantas_1 = getResources().getString(R.string.pid_main_lbl_informacionpresionllantas_1);
        String dtc_main_lbl_requiereconexion = getResources().getString(R.string.dtc_main_lbl_requiereconexion);
        String pids_driver_profile = getResources().getString(R.string.pids_driver_profile);

        txtDriverProfile.setText(pids_driver_profile);
        lbl_pid_no_info.setText(pid_drive_lbl_score);
        lbl_pid_no_info2.setText(pid_drivebehavior);
        lbl_pid_no_info4.setText(pid_driveprofile);
        // pocentajeOil and txt_porcentajeOil are found by the same view id, so this raw template
        // is overwritten by the oil step below whenever an oil value is present.
        pocentajeOil.setText(pid_main_lbl_aceite_9);
        txt_pid_main_lbl_km_5.setText(pid_main_lbl_km_5);
        textTireInmutable.setText(pid_main_lbl_informacionpresionllantas_1);
        pid_dtc.setText(dtc_main_lbl_requiereconexion);
        // This label is set again further down, after the view is looked up once more, depending
        // on isM300.
        txt_info_pidOdometer.setText(pid_main_lbl_totalkm_4);
        txt_info_gasoline.setText(pid_popup_lbl_autonomia_4);

        txt_pid_name_tire.setText(pid_main_lbl_presionllantas_10);

        //Layout modelo / placa en el header
        if ((modelo == null || modelo.isEmpty()) && (placa == null || placa.isEmpty()) &&
                (version == null || version.isEmpty()) && (year == null || year.isEmpty())){
            layoutModeloPlaca.setVisibility(View.GONE);
        }else{
            layoutModeloPlaca.setVisibility(View.VISIBLE);
        }

        // The model line appears when any of the three parts exists and joins them with single
        // spaces. For example, model "X", version "" and year "2021" give "X  2021", with two
        // spaces.
        if ( (modelo!=null && !modelo.isEmpty()) || (version!=null && !version.isEmpty()) || (year!=null && !year.isEmpty())){
            txt_modelo.setVisibility(View.VISIBLE);
            txt_modelo.setText(modelo + " " + version + " " + year);
        }else{
            txt_modelo.setVisibility(View.GONE);
        }

        if (placa!=null && !placa.isEmpty()){
            txt_placa.setVisibility(View.VISIBLE);
            txt_placa.setText(placa);
        }else{
            txt_placa.setVisibility(View.GONE);
        }

        // The stored event date goes through Utilities.formatDate, is prefixed with the cached
        // "updated" label and is also written to the log file.
        if (eventDate!=null && !eventDate.isEmpty()){
            String dateupdate = Utilities.formatDate(eventDate);
            txtdate.setText(pid_popup_lbl_actualizadofecha_1+" "+dateupdate);
            Utilities.escribeArchivo("TESTDATE","fechaUpdate",dateupdate);
        }else{
            txtdate.setText("");
        }

        // Accepted when the text has a decimal point or passes Utilities.isNumeric; anything else
        // hides the whole odometer block.
        if (strOdometer!=null && !strOdometer.isEmpty() && (strOdometer.contains(".") || Utilities.isNumeric(strOdometer))){
            layoutOdometer.setVisibility(View.VISIBLE);

            // Decimal input is truncated toward zero by intValue, so "12345.7" becomes 12345.
            int value = 0;
            //El valor puede venir con decimales
            if(strOdometer.contains("."))
                value = Double.valueOf(strOdometer).intValue();
            else
                value =Integer.parseInt(strOdometer);

            //En caso de ser 0, ocultar el layout por completo
            if (value == 0)
                layoutOdometer.setVisibility(View.GONE);

            // There are exactly six digit views, so larger readings are clamped. For example,
            // 1234567 is shown as 999999.
            if (value>999999)
                value = 999999;
            String odometerStr = String.valueOf(value);
            // split("") gives no empty leading piece, so a placeholder keeps the digits from index 1
            arrayOdometer = (" " + odometerStr).split("");

            // The array length is the digit count plus one for the placeholder. Trace: 4520 gives
            // " 4520", which splits to [" ","4","5","2","0"], length 5, so views 1 and 2 get "0"
            // and views 3 to 6 get 4, 5, 2, 0, showing 004520. The clamp above keeps the length at
            // 7 or less.
            switch (arrayOdometer.length) {
                case 2:
                    txt_pidOdometer1.setText("0");
                    txt_pidOdometer2.setText("0");
                    txt_pidOdometer3.setText("0");
                    txt_pidOdometer4.setText("0");
                    txt_pidOdometer5.setText("0");
                    txt_pidOdometer6.setText(arrayOdometer[1]);
                    break;
                case 3:
                    txt_pidOdometer1.setText("0");
                    txt_pidOdometer2.setText("0");
                    txt_pidOdometer3.setText("0");
                    txt_pidOdometer4.setText("0");
                    txt_pidOdometer5.setText(arrayOdometer[1]);
                    txt_pidOdometer6.setText(arrayOdometer[2]);
                    break;
                case 4:
                    txt_pidOdometer1.setText("0");
                    txt_pidOdometer2.setText("0");
                    txt_pidOdometer3.setText("0");
                    txt_pidOdometer4.setText(arrayOdometer[1]);
                    txt_pidOdometer5.setText(arrayOdometer[2]);
                    txt_pidOdometer6.setText(arrayOdometer[3]);
                    break;
                case 5:
                    txt_pidOdometer1.setText("0");
                    txt_pidOdometer2.setText("0");
                    txt_pidOdometer3.setText(arrayOdometer[1]);
                    txt_pidOdometer4.setText(arrayOdometer[2]);
                    txt_pidOdometer5.setText(arrayOdometer[3]);
                    txt_pidOdometer6.setText(arrayOdometer[4]);
                    break;
                case 6:
                    txt_pidOdometer1.setText("0");
                    txt_pidOdometer2.setText(arrayOdometer[1]);
                    txt_pidOdometer3.setText(arrayOdometer[2]);
                    txt_pidOdometer4.setText(arrayOdometer[3]);
                    txt_pidOdometer5.setText(arrayOdometer[4]);
                    txt_pidOdometer6.setText(arrayOdometer[5]);
                    break;
                case 7:
                    txt_pidOdometer1.setText(arrayOdometer[1]);
                    txt_pidOdometer2.setText(arrayOdometer[2]);
                    txt_pidOdometer3.setText(arrayOdometer[3]);
                    txt_pidOdometer4.setText(arrayOdometer[4]);
                    txt_pidOdometer5.setText(arrayOdometer[5]);
                    txt_pidOdometer6.setText(arrayOdometer[6]);
                    break;
            }

        }else{
            layoutOdometer.setVisibility(View.GONE);
        }

        // An oil value switches the oil section on or off; a missing value hides it without
        // touching the status icon.
        if (strOilValue!=null && !strOilValue.isEmpty()){
            try{
                int porcentajeOil = Integer.parseInt(strOilValue);
                // String.replace swaps every "%s" in the cached oil label for the raw value text,
                // not for the parsed number.
                txt_porcentajeOil.setText(pid_main_lbl_aceite_9.replace("%s", strOilValue));
                // Parsed values above 100 hide the section; 100 and below, including negatives,
                // show it.
                if( porcentajeOil > 100)
                    layoutOil.setVisibility(View.GONE);
                else
                    layoutOil.setVisibility(View.VISIBLE);
            }catch (NumberFormatException e){
                layoutOil.setVisibility(View.GONE);
                Utilities.escribeArchivo(TAG, "THEFT", "Error al parsear String : strValue" + e.toString());
            }

            // The oil status is turned into an int by Utilities.parseIntPIDValue. Only 0 to 3
            // change the icon, and other results leave the previous drawable.
            changeIconOilStatus(Utilities.parseIntPIDValue(strOilStatus), imgOilStatus);
        }else{
            layoutOil.setVisibility(View.GONE);
        }

        // The tire layout is hidden only when all eight tire values, four pressures and four
        // statuses, are null, empty or the literal text "null". A single present value shows the
        // layout.
        if ( (strTireStatusFL==null || strTireStatusFL.equals("null") || strTireStatusFL.isEmpty()) &&
                (strTireFL == null || strTireFL.equals("null") || strTireFL.isEmpty()) &&
                (strTireStatusFR == null || strTireStatusFR.equals("null") || strTireStatusFR.isEmpty()) &&
                (strTireFR == null || strTireFR.equals("null") || strTireFR.isEmpty()) &&
                (strTireStatusRL == null || strTireStatusRL.equals("null") || strTireStatusRL.isEmpty()) &&
                (strTireRL == null || strTireRL.equals("null") || strTireRL.isEmpty()) &&
                (strTireStatusRR == null || strTireStatusRR.equals("null") || strTireStatusRR.isEmpty()) &&
                (strTireRR == null || strTireRR.equals("null") || strTireRR.isEmpty())){
            layoutTirePressure.setVisibility(View.GONE);
        }else{
            layoutTirePressure.setVisibility(View.VISIBLE);
        }

        // As with the tires, the TPMS text counts as missing when it is null, empty or the literal
        // "null". This check hides or shows the label.
        if ( tpms == null || tpms.equals("null") || tpms.isEmpty()){
            textTirePressure.setVisibility(View.GONE);
        }else{
            textTirePressure.setVisibility(View.VISIBLE);
        }

        // The model and plate text is written again here whatever the visibility decisions above
        // were.
        txt_modelo.setText(modelo + " " + version + " " + year);
        txt_placa.setText(placa);

        // The fuel section has its own visibility and parsing rules, kept in gasolineLevel.
        gasolineLevel();

        txt_pid_name_tire.setText(pid_main_lbl_presionllantas_10);
        // The TPMS text is converted by Utilities.unicodeToString and set even when the label was
        // hidden above.
        textTirePressure.setText(Utilities.unicodeToString(tpms));

        txt_info_pidOdometer = findViewById(R.id.txt_info_odometer);
        // Only the exact string "1" picks the approximate-kilometre label; any other value picks
        // the total-kilometre label.
        if (isM300.equals("1")){
            txt_info_pidOdometer.setText(pid_main_lbl_kmaproximado);
        }else{
            txt_info_pidOdometer.setText(pid_main_lbl_totalkm_4);
        }

        // Each tire status is parsed and drives its own corner animation; the four calls are
        // independent, so their order does not matter.
        changeWarningTire(Utilities.parseIntPIDValue(strTireStatusRR), animation_tirebottomright, txt_tirebottomright);
        changeWarningTire(Utilities.parseIntPIDValue(strTireStatusRL), animation_tirebottomleft, txt_tirebottomleft);
        changeWarningTire(Utilities.parseIntPIDValue(strTireStatusFR), animation_tiretopright, txt_tiretopright);
        changeWarningTire(Utilities.parseIntPIDValue(strTireStatusFL), animation_tiretopleft, txt_tiretopleft);

    }

    /**
     * Cambia el indicador de estado de consumo de gasolina
     */
    private void gasolineLevel(){
        // A null or empty status hides the fuel section before any parsing.
        if (autonomy_status==null || autonomy_status.isEmpty()){
            layoutGasoline.setVisibility(View.GONE);
            return;
        }
        layoutGasoline.setVisibility(View.VISIBLE);
        try{
            // The default of 3 is always replaced, because the empty case already returned above.
            int status = 3;
            if (!autonomy_status.isEmpty()){
                status = Integer.parseInt(autonomy_status);
            }else{
                layoutGasoline.setVisibility(View.GONE);
                return;
            }
            // Enum.dtcStatus.getValue maps the numeric status to a constant. Error and warning
            // show autonomy_text in the primary or yellow colour, OK shows kilometres, and
            // anything else hides the section.
            switch (Enum.dtcStatus.getValue(status)) {
                case DtcError:
                    Drawable error = getDrawable(R.mipmap.pid_gasdangerous);
                    imgGas.setImageDrawable(error);
                    txt_porcentajeGas.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
                    txt_porcentajeGas.setText(autonomy_text);
                    break;
                case DtcWarning :
                    Drawable advertencia = getDrawable(R.mipmap.pid_gaswarning);
                    imgGas.setImageDrawable(advertencia);
                    txt_porcentajeGas.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.yellow_pid));
                    txt_porcentajeGas.setText(autonomy_text);
                    break;
                case DtcOK:
                    // In the OK case an empty kilometre string hides the section rather than
                    // showing a bare unit.
                    if (autonomy_km != null && autonomy_km.isEmpty()){
                        layoutGasoline.setVisibility(View.GONE);
                        return;
                    }
                    Drawable gas = getDrawable(R.mipmap.pid_gasok);
                    imgGas.setImageDrawable(gas);
                    // For example, autonomy_km "350" is shown as "350" followed by a space and the
                    // cached kilometre label.
                    txt_porcentajeGas.setText(autonomy_km + " " + pid_main_lbl_km_5);
                    txt_porcentajeGas.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.switch_inactive));
                    // Only the OK branch hides the autonomy text label; the other branches leave
                    // its visibility unchanged.
                    lbl_pid_autonomy_text.setVisibility(View.GONE);
                    break;
                default:
                    layoutGasoline.setVisibility(View.GONE);
                    break;
            }
        }catch(NumberFormatException e){
            Utilities.escribeArchivo(TAG, "Error gasolineLevel", e.getMessage());
            layoutGasoline.setVisibility(View.GONE);
        }
    }

    /**
     * Cambia el indicador de estado del aceite
     * @param value estado del indicador
     * @param imageView Imagen que se asigna al estado colocado
     */
    private void changeIconOilStatus(int value, ImageView imageView){
        // Status codes 0 to 3 pick the unknown, red, warning or check icon; any other value leaves
        // the image as it was.
        switch (value){
            case 0:
                Drawable unknown = getDrawable(R.mipmap.tireunknown);
                imageView.setImageDrawable(unknown);
                break;
            case 1:
                Drawable tire_red = getDrawable(R.mipmap.tire_red);
                imageView.setImageDrawable(tire_red);
                break;
            case 2:
                Drawable tire_warning = getDrawable(R.mipmap.tirewarning);
                imageView.setImageDrawable(tire_warning);
                break;
            case 3:
                imageView.setImageDrawable(getDrawable(R.mipmap.palomitatire));
                break;
        }
    }

    /**
     *  Cambia el estado del icono del cada uno de los indicadores de las llantas
     * @param value Estado del indcador
     * @param imageView Imagen del indicador
     * @param textView TextView del indcador
     */
    private void changeWarningTire(int value, LottieAnimationView imageView, TextView textView) {
        // Statuses map to three animations: 0, 3 and 5 to caution, 1 to good, and 2 and 4 to
        // danger. Any other value returns here, skipping playback and the label, so the corner
        // keeps its previous animation and text.
        switch (value) {
            case 0:
                imageView.setImageAssetsFolder("raw/");
                imageView.setAnimation(R.raw.caution);
                break;
            case 1:
                imageView.setImageAssetsFolder("raw/");
                imageView.setAnimation(R.raw.good);
                break;
            case 2:
                imageView.setImageAssetsFolder("raw/");
                imageView.setAnimation(R.raw.danger);
                break;
            case 3:
                imageView.setImageAssetsFolder("raw/");
                imageView.setAnimation(R.raw.caution);
                break;
            case 4:
                imageView.setImageAssetsFolder("raw/");
                imageView.setAnimation(R.raw.danger);
                break;
            case 5:
                imageView.setImageAssetsFolder("raw/");
                imageView.setAnimation(R.raw.caution);
                break;
            default:
                return;
        }
        // Each handled status plays its animation once, not in a loop.
        imageView.loop(false);
        imageView.playAnimation();

        // Every handled status sets the corner label to the cached "not available" text; the tire
        // pressure strings are not written to these views in this class.
        textView.setText(pid_main_lbl_na_1);

    }

    /**
     * Setea las variables con la informacion del ultimo PID guardado en la base de datos
     */
    private void setPidVariablesFromDB(PIDVO pidvo){
        // Copies every reading from the stored record, replacing all earlier values, and then
        // switches from the no-info panel to the info panel; rendering is left to fillPIDField.
        modelo = pidvo.getModelo();
        version = pidvo.getVersion();
        year = pidvo.getYear();
        placa = pidvo.getPlaca();
        strOdometer = pidvo.getOdometer();
        strOilValue = pidvo.getOilValue();
        strOilStatus = pidvo.getOilStatus();
        strTireFL = pidvo.getTire_fl();
        strTireFR = pidvo.getTire_fr();
        strTireRL = pidvo.getTire_rl();
        strTireRR = pidvo.getTire_rr();
        strTireStatusFL = pidvo.getTire_status_fl();
        strTireStatusFR = pidvo.getTire_status_fr();
        strTireStatusRL = pidvo.getTire_status_rl();
        strTireStatusRR = pidvo.getTire_status_rr();
        tpms = pidvo.getTPMSText();
        isM300 = pidvo.getIsM300();
        autonomy_km = pidvo.getAutonomy_km();
        autonomy_status = pidvo.getAutonomy_status();
        autonomy_text = pidvo.getAutonomy_text();
        eventDate = pidvo.getEventDate();
        frl_pid_no_info.setVisibility(View.GONE);
        lin_pid_info.setVisibility(View.VISIBLE);

    }

    /**
     * Setea las variables con la informacion que viene en la respuesta desde el ws
     */
    private void setPidVariablesFromWS(ActionResultVO actionResultVO){
        // Copies the same set of readings from the web-service reply; unlike setPidVariablesFromDB
        // it leaves panel visibility to the caller, onRefresh.
        eventDate = actionResultVO.getEventDateTime();
        modelo = actionResultVO.getModelo();
        version = actionResultVO.getVersion();
        year = actionResultVO.getYear();
        placa = actionResultVO.getPlaca();
        tpms = actionResultVO.getTPMSText();
        isM300 = actionResultVO.getIsM300();
        autonomy_km = actionResultVO.getAutonomy_km();
        autonomy_status = actionResultVO.getAutonomy_status();
        autonomy_text = actionResultVO.getAutonomy_text();
        strOdometer = actionResultVO.getOdometer();
        strOilValue = actionResultVO.getOilValue();
        strOilStatus = actionResultVO.getOilStatus();
        strTireFL = actionResultVO.getTireFL();
        strTireFR = actionResultVO.getTireFR();
        strTireRL = actionResultVO.getTireRL();
        strTireRR = actionResultVO.getTireRR();
        strTireStatusFL = actionResultVO.getTireStatusFL();
        strTireStatusFR = actionResultVO.getTireStatusFR();
        strTireStatusRL = actionResultVO.getTireStatusRL();
        strTireStatusRR = actionResultVO.getTireStatusRR();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pid);

        // The cast needs the application object to be a GalvoTiaApplication.
        rtApp = (GalvoTiaApplication) getApplicationContext();

        // A new DBFunctions is built on each create and stored in the static field shared with
        // other instances.
        dbFunctions = new DBFunctions(getApplicationContext());
        MainActivity.CAN_CLICK_ACTIONS = true;
        // Both context fields point at this instance; onDestroy later clears the static one.
        _context = this;
        pidActivity = this;
        listCars = new ArrayList<>();
        interfaceNavigation = this;
        // Labels that fillPIDField, gasolineLevel and changeWarningTire use are cached once here,
        // so those methods must run after onCreate reaches this point.
        pid_popup_lbl_actualizadofecha_1 = getResources().getString(R.string.pid_popup_lbl_actualizadofecha_1);
        pid_main_lbl_aceite_9 = getResources().getString(R.string.pid_main_lbl_aceite_9);
        pid_main_lbl_presionllantas_10 = getResources().getString(R.string.pid_main_lbl_presionllantas_10);
        pid_main_lbl_psi_1 = getResources().getString(R.string.pid_main_lbl_psi_1);
        pid_main_lbl_kmaproximado = getResources().getString(R.string.pid_main_lbl_kmaproximado);
        pid_main_lbl_totalkm_4 = getResources().getString(R.string.pid_main_lbl_totalkm_4);
        pid_main_lbl_km_5 = getResources().getString(R.string.pid_main_lbl_km_5);
        pid_main_lbl_na_1 = getResources().getString(R.string.pid_main_lbl_na_1);
        db = dbFunctions.getInstanceDB();

        // A database handle that comes back closed is requested a second time.
        if(!db.isOpen())db = dbFunctions.getInstanceDB();

        currentUser = dbFunctions.getCurrentUser(db);
        carIds = dbFunctions.getCarsId(db, currentUser);
        positionCar = dbFunctions.getCurrentMenuPosition(db,currentUser);
        // The stored menu position indexes carIds, so it must be smaller than the number of car
        // ids for this user.
        dataCar = dbFunctions.getCurrentCar(db, currentUser, carIds.get(positionCar));
        datUser = dbFunctions.getUser(db, currentUser);
        listCars = dbFunctions.getAllCars(db, currentUser);
        // Credentials and ids are stored encrypted and are decrypted into fields that onRefresh
        // later sends with the request.
        sessionKey = Utilities.Decrypt(dataCar.getUuid());
        // After decryption a fixed substring is removed from the access key to form the password.
        password = Utilities.Decrypt(datUser.getKeyAccess()).replace("Ubiko", "");
        user = Utilities.Decrypt(datUser.getUser());
        accountId = Utilities.Decrypt(datUser.getAccountId());
        actionLocatorId = Utilities.Decrypt(datUser.getAppPush());
        userId = Utilities.Decrypt(dataCar.getId_car());
        // userId and deviceId both come from the car's id; deviceId is also the key for stored PID
        // lookups.
        deviceId = Utilities.Decrypt(dataCar.getId_car());
        // The action code for the PID service is what ActionsProcess receives as the action to
        // run.
        actionId = com.galvotia.appgen3android.utilities.Enum.Services.pid.GetCodeString();
        carModelo = Utilities.Decrypt(listCars.get(positionCar).getDevice_name());
        serialNumber = Utilities.Decrypt(dataCar.getSerial_number());

        tvNetwork = findViewById(R.id.tvNetwork);

        toolBar = findViewById(R.id.toolBarPID);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbartittle = toolBar.findViewById(R.id.toolbar_title_pid);
        toolbartittle.setText(getResources().getString(R.string.global_lbl_accionpids_1));
        Drawable imgBack = getDrawable(R.drawable.arrow_back_pink);
        getSupportActionBar().setHomeAsUpIndicator(imgBack);
        toolBar.setNavigationOnClickListener(clickBack);

        selectorCarPID = findViewById(R.id.selectorCarPID);
        selectorCarPID.setOnClickListener(this);
        // The selector label is filled only when the user has at least one car.
        if (listCars.size() > 0)
            selectorCarPID.setText(Utilities.getCustomText(Utilities.Decrypt(listCars.get(positionCar).getDevice_name())));

        arrowLayout = findViewById(R.id.arrowLayout);

        layoutOdometer = findViewById(R.id.odometer);
        layoutGasoline = findViewById(R.id.gasoline);
        layoutOil = findViewById(R.id.oil);
        layoutTirePressure = findViewById(R.id.tirepressure);
        llMenuBottom = findViewById(R.id.llMenuBottom);
        header_vehiculo_name = findViewById(R.id.header_vehiculo_name);
        layoutModeloPlaca = findViewById(R.id.modelo_placa);
        frl_pid_swipe = findViewById(R.id.frl_pid_swipe);
        frl_pid_no_info = findViewById(R.id.frl_pid_no_info);
        lin_pid_info = findViewById(R.id.lin_pid_info);
        lbl_pid_no_info = findViewById(R.id.lbl_pid_no_info);
        lbl_pid_no_info.setTypeface(tfLouis);
        lbl_pid_no_info2 = findViewById(R.id.lbl_pid_no_info2);
        lbl_pid_no_info2.setTypeface(tfLouis);
        lbl_pid_no_info4 = findViewById(R.id.lbl_pid_no_info4);
        lbl_pid_no_info4.setTypeface(tfLouis);
        pocentajeOil = findViewById(R.id.pocentajeOil);
        txt_pid_main_lbl_km_5 = findViewById(R.id.pid_main_lbl_km_5);
        textTireInmutable = findViewById(R.id.textTireInmutable);
        pid_dtc = findViewById(R.id.pid_dtc);
        swipeLayout = findViewById(R.id.swipe_container_pid);
        // The spinner starts off; it runs only while a refresh is in progress.
        swipeLayout.setRefreshing(false);
        txtdate = findViewById(R.id.txtdate);

        txt_modelo = findViewById(R.id.textModelo);
        txt_placa = findViewById(R.id.textPlaca);

        txt_info_pidOdometer = findViewById(R.id.txt_info_odometer);
        txt_pidOdometer1 = findViewById(R.id.txt_odometro1);
        txt_pidOdometer2 = findViewById(R.id.txt_odometro2);
        txt_pidOdometer3 = findViewById(R.id.txt_odometro3);
        txt_pidOdometer4 = findViewById(R.id.txt_odometro4);
        txt_pidOdometer5 = findViewById(R.id.txt_odometro5);
        txt_pidOdometer6 = findViewById(R.id.txt_odometro6);
        imgGas = findViewById(R.id.imgGas);
        txt_porcentajeGas = findViewById(R.id.pocentajeGas);
        txt_info_gasoline = findViewById(R.id.txt_info_gasoline);
        lbl_pid_autonomy_text = findViewById(R.id.lbl_pid_autonomy_text);

        // Configuracion de aceite
        imgOilStatus = findViewById(R.id.oilStatus);
        imgOil = findViewById(R.id.imgOil);
        // The oil icon is fixed; only the separate status icon changes with the data.
        Drawable drawable = getDrawable(R.mipmap.pid_oil);
        imgOil.setImageDrawable(drawable);
        txt_porcentajeOil = findViewById(R.id.pocentajeOil);


        txt_pid_name_tire = findViewById(R.id.txt_pid_name_tire);
        txt_tiretopleft = findViewById(R.id.tiretopleft_info);
        txt_tiretopright = findViewById(R.id.tiretopright_info);
        txt_tirebottomleft = findViewById(R.id.tirebottomleft_info);
        txt_tirebottomright = findViewById(R.id.tirebottomright_info);
        textTirePressure = findViewById(R.id.textTirePressure);
        animation_tiretopleft = findViewById(R.id.animation_tiretopleft);
        animation_tiretopright = findViewById(R.id.animation_tiretopright);
        animation_tirebottomleft = findViewById(R.id.animation_tirebottomleft);
        animation_tirebottomright = findViewById(R.id.animation_tirebottomright);

        // Each of the three header animations is loaded from raw resources and played once when
        // the screen opens.
        lottieCar = findViewById(R.id.animation_carPID);
        lottieCar.setImageAssetsFolder("raw/");
        lottieCar.setAnimation(R.raw.cenital);
        lottieCar.loop(false);
        lottieCar.playAnimation();

        cab_pid_1 = findViewById(R.id.cab_pid_1);
        cab_pid_2 = findViewById(R.id.cab_pid_2);

        lottieConnect = findViewById(R.id.animation_asistencia);
        lottieConnect.setImageAssetsFolder("raw/");
        lottieConnect.setAnimation(R.raw.asistencia_nissan);
        lottieConnect.loop(false);
        lottieConnect.playAnimation();

        lottieSchedule = findViewById(R.id.animation_agendamiento);
        lottieSchedule.setImageAssetsFolder("raw/");
        lottieSchedule.setAnimation(R.raw.agenda);
        lottieSchedule.loop(false);
        lottieSchedule.playAnimation();

        // Both headers send their taps to onClick, which tells them apart by view id.
        cab_pid_1.setOnClickListener(this);
        cab_pid_2.setOnClickListener(this);

        imgDriverProfile = findViewById(R.id.imgDriverProfile);
        Drawable drivebehavior = getDrawable(R.mipmap.driverprofile);
        imgDriverProfile.setImageDrawable(drivebehavior);


        txtDriverProfile = findViewById(R.id.txtDriverProfile);

        layoutModeloPlaca.setOnClickListener(this);

        lay_driverprofile = findViewById(R.id.lay_driverprofile);
        lay_driverprofile.setOnClickListener(this);

        lpBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lpHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lpfooter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        tip_pid_layout = findViewById(R.id.tip_pid_layout);

        // Swipe-to-refresh calls onRefresh on this activity.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);

        // formattedFont sets typefaces on views, so it must run after all of them are found above.
        formattedFont();

        //Reinicia el contador de inactividad
        sendBroadcast(new Intent().setAction
                ("GlobalTouchService").putExtra("ACTION_EXTRA",
                        "usuario_activo"));

        // Any extras bundle takes this path. Bundle.getString returns null for a missing key, and
        // fillPIDField calls isM300.equals, so a bundle without "isM300" ends in the catch, which
        // logs the error and reads the stored PID instead.
        Bundle extras = getIntent().getExtras();
        if (extras != null ) {
            try{
                strGasoline = extras.getString("gasoline");
                strBattery = extras.getString("battery");
                strOdometer = extras.getString("odometer");
                strOilValue = extras.getString("oilValue");
                strOilStatus = extras.getString("oilStatus");
                strTireFL = extras.getString("tireFL");
                strTireFR = extras.getString("tireFR");
                strTireRL = extras.getString("tireRL");
                strTireRR = extras.getString("tireRR");
                modelo = extras.getString("modelo");
                version = extras.getString("version");
                year = extras.getString("year");
                placa = extras.getString("placa");
                tpms = extras.getString("tpms");
                isM300 = extras.getString("isM300");
                autonomy_km = extras.getString("autonomy_km");
                autonomy_status = extras.getString("autonomy_status");
                autonomy_text = extras.getString("autonomy_text");
                strTireStatusFL = extras.getString("tireStatusFL");
                strTireStatusFR = extras.getString("tireStatusFR");
                strTireStatusRL = extras.getString("tireStatusRL");
                strTireStatusRR = extras.getString("tireStatusRR");
                eventDate = extras.getString("eventDate");
                deviceName = extras.getString("DeviceName");
                fillPIDField();
            }catch(Exception e){
                Utilities.escribeArchivo(TAG, "Error bundle", e.getMessage());
                searchOnDB();
            }

        }else{
            searchOnDB();
        }

        // Receiver registration from BaseActivity, paired with onUnregisteredBroadcast in
        // onDestroy.
        onRegisterBroadcast();
    }

    /**
     * Busca en la base de datos los valores del PID si estos aun no tienen informacion
     */
    private void searchOnDB(){
        // The headers stay disabled while the stored PID is read and are re-enabled at the end.
        swipeLayout.setRefreshing(false);
        frl_pid_no_info.setVisibility(View.GONE);

        int deviceIdINT = 0;
        cab_pid_1.setEnabled(false);
        cab_pid_1.setClickable(false);
        cab_pid_2.setEnabled(false);
        cab_pid_2.setClickable(false);

        try{
            // The device id must parse as an int; otherwise the error is logged and the method
            // returns early, before the re-enabling at the end.
            deviceIdINT = Integer.parseInt(deviceId);
        }catch (NumberFormatException e){
            Utilities.escribeArchivo(TAG, "Error searchOnDB", e.getMessage());
            return;
        }

        ActionResultVO actionResultVO = new ActionResultVO(getApplicationContext(), deviceIdINT);
        // Reads the most recent stored PID for the device by its id string.
        PIDVO pid = dbFunctions.getLastPid(deviceId);
        // A stored record is shown only when it is non-null and isValidPID says so; otherwise the
        // no-info panel appears.
        if (pid != null && pid.isValidPID()){
            Utilities.escribeArchivo(TAG, "searchOnDB", deviceId + ": Reading Historic PID: " + Enum.Services.pid.GetCode());
            pid.setDeviceId(deviceIdINT);
            setPidVariablesFromDB(pid);
            fillPIDField();
        }else{
            actionResultVO.setIdResponse(Enum.ActionResultCode.Fail);
            frl_pid_no_info.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the info panel's space in the layout.
            lin_pid_info.setVisibility(View.INVISIBLE);
        }

        swipeLayout.setRefreshing(false);
        cab_pid_1.setEnabled(true);
        cab_pid_1.setClickable(true);
        cab_pid_2.setEnabled(true);
        cab_pid_2.setClickable(true);
    }

    @Override
    public void onRefresh() {
        // The pull indicator is stopped at once; ActionsProcess also receives swipeLayout.
        swipeLayout.setRefreshing(false);
        // Without a network a notice is shown and no request is made.
        if(!NetUtilities.haveNetworkConnection(_context)){
            showDialogNoConnection();
            swipeLayout.setRefreshing(false);
            return;
        }
        // verifyActionRunning shows its own notice when a request is already running, so a second
        // swipe only stops the spinner.
        boolean isRunning = verifyActionRunning();
        if (!isRunning) {
            cab_pid_1.setEnabled(false);
            cab_pid_1.setClickable(false);
            cab_pid_2.setEnabled(false);
            cab_pid_2.setClickable(false);
            // Both static flags are raised before the request starts and cleared first thing in
            // the callback.
            isExecuteAction = true;
            blockBackPressed = true;

            // Llama al AsyncTask que hace la peticion al WS
            ActionsProcess process = new ActionsProcess(_context, swipeLayout, actionId, deviceId, pidActivity);
            process.setOnPostExecuteListener(new ActionsProcess.OnPostExecuteListener() {
                @Override
                public void onPostExecuteListener(ActionResultVO actionResultVO) {
                    isExecuteAction = false;
                    swipeLayout.setRefreshing(false);
                    blockBackPressed = false;
                    // An invalid reply falls back to the last stored PID. Here only a null check
                    // is made, while searchOnDB also requires isValidPID.
                    if (!actionResultVO.isValidPID()){
                        PIDVO pid = dbFunctions.getLastPid(deviceId);
                        if (pid != null){
                            setPidVariablesFromDB(pid);
                            fillPIDField();
                        }else{
                            actionResultVO.setIdResponse(Enum.ActionResultCode.Fail);
                            frl_pid_no_info.setVisibility(View.VISIBLE);
                            lin_pid_info.setVisibility(View.INVISIBLE);
                        }
                        enableButtons();
                    }else{
                        // A valid reply is marked Activated, the info panel is shown and its
                        // values replace the fields before fillPIDField renders them; rendering
                        // first would show the previous values.
                        actionResultVO.setIdResponse(Enum.ActionResultCode.Activated);
                        frl_pid_no_info.setVisibility(View.GONE);
                        lin_pid_info.setVisibility(View.VISIBLE);
                        setPidVariablesFromWS(actionResultVO);
                        enableButtons();
                        fillPIDField();
                    }
                }
            });
            // Each refresh uses its own single-thread executor; shutdown after submitting lets the
            // queued task finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Parameter order: session key, password, account id, the literal "1360", action
            // locator id and the device CSV string.
            process.executeOnExecutor(executor, new String[]{sessionKey, password, accountId, "1360", actionLocatorId, deviceCSVParams});
            executor.shutdown();
        }else{
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Cambia el vehiculo seleccionado en el selector de vehiculos
     * @param position Posicion del vehiculo seleccionado
     */
    @Override
    public void itemSelected(int position) {
        // The position is stored first, because every lookup below goes through
        // carIds.get(positionCar).
        positionCar = position;

        db = dbFunctions.getInstanceDB();
        if(!db.isOpen())db = dbFunctions.getInstanceDB();

        // Theft and activation flags are read per car id and decide which branch runs.
        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(positionCar));
        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(positionCar));

        // A car goes on to load when it is activated or when GlobalMembers.showSMSCodeFunction is
        // off; otherwise the activity finishes.
        if (IS_CAR_ACTIVATED || !GlobalMembers.showSMSCodeFunction) {
            if (!IS_CAR_THEFT) {
                // Clears the network banner, since IS_CAR_THEFT is false on this path.
                onConnectedB();
                if (dbFunctions.carHasPID(db, carIds.get(positionCar))) {
                    currentUser = dbFunctions.getCurrentUser(db);

                    // The id list is reloaded and the same position is read again to get the new
                    // car's records.
                    carIds = dbFunctions.getCarsId(db, currentUser);
                    dataCar      = dbFunctions.getCurrentCar(db, currentUser, carIds.get(positionCar));
                    datUser      = dbFunctions.getUser(db, currentUser);
                    listCars     = dbFunctions.getAllCars(db, currentUser);

                    sessionKey    = Utilities.Decrypt(dataCar.getUuid());
                    password      = Utilities.Decrypt(datUser.getKeyAccess()).replace("Ubiko", "");
                    user          = Utilities.Decrypt(datUser.getUser());
                    accountId     = Utilities.Decrypt(datUser.getAccountId());
                    userId        = Utilities.Decrypt(dataCar.getId_car());
                    deviceId      = Utilities.Decrypt(dataCar.getId_car());
                    actionId      = com.galvotia.appgen3android.utilities.Enum.Services.pid.GetCodeString();
                    carModelo     = Utilities.Decrypt(listCars.get(positionCar).getDevice_name());
                    serialNumber  = Utilities.Decrypt(dataCar.getSerial_number());

                    // Fields are emptied before searchOnDB, which either loads the new car's
                    // stored PID or shows the no-info panel.
                    cleanPidVariables();
                    searchOnDB();

                    if(!db.isOpen())db = dbFunctions.getInstanceDB();

                    listMenuCenterModels = dbFunctions.getMenuMain(db, "main_center_saved", carIds.get(positionCar), true);

                    // position and positionCar are equal here, so the label matches the car that
                    // was loaded.
                    selectorCarPID.setText(Utilities.getCustomText(Utilities.Decrypt(listCars.get(position).getDevice_name())));

                    // Saving the position makes the next onCreate's getCurrentMenuPosition return
                    // this car.
                    dbFunctions.insertOrUpdateCurrentData(db,currentUser,positionCar);
                    String currentCar = dbFunctions.getCurrentCarId(db);
                    String currentUuid = dbFunctions.getCurrentUuid(db);
                    // Notifications are refreshed for the car id and uuid that the database now
                    // reports as current.
                    com.galvotia.appgen3android.utilities.Utilities.updateNotifications(dbFunctions,db,currentCar,currentUuid,
                            _context,pidActivity);
                    Utilities.escribeArchivo(TAG, "Contiene PID", "");
                }
                else {
                    // A car without PID support closes this screen and hands the position back.
                    returnToMain();
                    Utilities.escribeArchivo(TAG, "El vehiculo no contiene PID", "");
                }
            } else {
                //Mostrar dialogo indicando que el vehiculo esta robado
                showDialogTheft();
                // The red stolen-car banner is shown just before the screen finishes.
                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
                tvNetwork.setVisibility(View.VISIBLE);
                tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
                returnToMain();
            }
        } else {
            returnToMain();
        }

        // The network banner is updated on every path, including those that have just called
        // finish.
        if (!NetUtilities.haveNetworkConnection(_context)){
            onDisconnected();
        }else{
            onConnectedB();
        }
    }

    /**
     * Activa la funcionalidad de regreso al menu principal
     */
    public void returnToMain() {
        // Result code 3 with a "positionCar" extra is the same reply that onBackPressed sends from
        // the root.
        Intent intent = new Intent();
        intent.putExtra("positionCar", positionCar);
        setResult(3, intent);
        finish();
    }

    /**
     * An information-only dialog; both callbacks do nothing.
     */
    private void showDialogNoConnection(){
        DialogGeneralFragment dialogFragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1, R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        dialogFragment.show(getSupportFragmentManager(), DIALOG_NETWORK);
    }

    /**
     * Inicializa las asignaciones especiales de la fuente
     */
    private void formattedFont() {
        // The odometer digits use the brand bold font loaded here.
        tfOdometer = GalvoTiaApplication.getTypeface(pidActivity, rtApp.fontPathBrandBold);

        txtdate.setTypeface(tfLouis);
        txt_modelo.setTypeface(tfLouis);
        txt_placa.setTypeface(tfLouis);
        txt_info_pidOdometer.setTypeface(tfLouis);
        txt_info_gasoline.setTypeface(tfLouis);
        txt_pidOdometer1.setTypeface(tfOdometer);
        txt_pidOdometer2.setTypeface(tfOdometer);
        txt_pidOdometer3.setTypeface(tfOdometer);
        txt_pidOdometer4.setTypeface(tfOdometer);
        txt_pidOdometer5.setTypeface(tfOdometer);
        txt_pidOdometer6.setTypeface(tfOdometer);
        txt_pid_name_tire.setTypeface(tfLouis);
        textTirePressure.setTypeface(tfLouis);
    }

    /**
     * Muestra el dialogo para llamar a la asistencia
     */
    private void assistanceFunction() {
        // Accepting dials GlobalMembers.PhoneSOS through Utilities.doCall; cancelling does
        // nothing.
        DialogGeneralFragment dialogFragment = DialogGeneralFragment.newInstance(this, R.string.d_title_assis_connect,
                R.string.global_popup_btn_llamar_1, R.string.notificaciones_main_lbl_cancelar_1, R.string.asistencia_global_popup_lbl_llamadaasistencia_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        Utilities.doCall(pidActivity, GlobalMembers.PhoneSOS);
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        dialogFragment.show(getSupportFragmentManager(), DIALOG_CONNECT);
    }

    /**
     * Crea y ejecuta la funcionalidad para el agendamiento de las citas en el Chevrolet
     */
    private void scheduleFunction() {
        // The scheduling page opens only when a network is present; otherwise the no-connection
        // notice appears.
        if(!NetUtilities.haveNetworkConnection(pidActivity)) {
            showDialogNoConnection();
        }else{
            Utilities.openURL(pidActivity, GlobalMembers.URL_DTC_ChevroletCOAgendar);
        }
    }

    /**
     * Crea y ejecuta la funcionalidad para el acceso a las informacion del carro
     */
    private void launcherCarInfoFunction() {
        // Same network check before opening the car-info page from GlobalMembers.
        if(!NetUtilities.haveNetworkConnection(pidActivity)) {
            showDialogNoConnection();
        }else{
            Utilities.openURL(pidActivity, GlobalMembers.URL_PID_CarInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // The driver-profile view registered with this listener falls through with no action.
        switch (v.getId()) {
            // The model and plate header opens the car-info page.
            case R.id.modelo_placa:
                launcherCarInfoFunction();
                break;
            case R.id.cab_pid_1:
                assistanceFunction();
                break;
            case R.id.cab_pid_2:
                scheduleFunction();
                break;
            // The car name opens the selector fragment.
            case R.id.selectorCarPID:
                setCarSeleted();
                break;
        }
    }

    /**
     * Despliega un dialogo de restriccion indicando que el carro esta robado
     */
    private void showDialogTheft(){
        DialogGeneralFragment dialogFragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1, R.string.main_lbl_popup_vehiculorobado_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        // setCancelable(false) stops the back key and outside taps from dismissing it, so the
        // button is the only way out.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), DIALOG_THEFT_CAR);
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while a PID request is running.
        if (!blockBackPressed) {
            if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                // While the car selector is showing, the key goes to its checkChangeInSelector;
                // any other fragment is popped.
                if (carSpinner != null && carSpinner.isVisible()){
                    carSpinner.checkChangeInSelector();
                }else
                    pop();
            } else {
                // With no fragments stacked, the screen returns code 3 and the car position before
                // finishing.
                Intent intent = new Intent();
                intent.putExtra("positionCar", positionCar);
                setResult(3, intent);
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A request still blocking the back key on resume has its spinner stopped here.
        if (blockBackPressed) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Muestra un aviso si ya hay una accion ejecutandose en el momento
     * @return True si el deslizamiento para actualizar esta deshabilitado
     */
    private boolean verifyActionRunning() {
        // The notice and the returned value both depend on isExecuteAction.
        // onRefresh uses the returned value to decide whether to send.
        if (isExecuteAction) {
            // Reuses the DIALOG_NETWORK tag for the action-in-progress notice.
            DialogGeneralFragment dialogFragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                    R.string.global_popup_btn_ok_1, R.string.global_popup_lbl_accionencurso_1, new IDialogCallback() {
                        @Override
                        public void callbackAccept() {
                        }

                        @Override
                        public void callbackCancel() {
                        }
                    });
            dialogFragment.show(getSupportFragmentManager(), DIALOG_NETWORK);
        }
        return isExecuteAction;
    }

    /**
     * Asigna la interfaz para la comunicacion de los fragment
     * @param interfaceNavigation Objeto que extiende de INavigationFragments
     */
    public void setInterfaceNavigation(INavigationFragments interfaceNavigation) {
        // Replaces the navigation target that onCreate set to this activity.
        this.interfaceNavigation = interfaceNavigation;
    }

    @Override
    public void popFragment() {
        pop();
    }

    @Override
    public void popFragment_last() {
        // Pops at once and, unlike pop, leaves the toolbar and arrow as they are.
        getSupportFragmentManager().popBackStackImmediate();
    }

    private void pop(){
        // Shows the toolbar and arrow hidden by setCarSeleted again, then queues an asynchronous
        // pop.
        toolBar.setVisibility(View.VISIBLE);
        arrowLayout.setVisibility(View.VISIBLE);
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void pushFragment(Fragment currentFragment) {
        showFragment(currentFragment);
    }

    @Override
    public void replaceLastFragment(Fragment currentFragment) {
        // The top fragment is popped before the new one is pushed, so the back stack depth stays
        // the same.
        pop();
        showFragment(currentFragment);
    }

    private void showFragment(Fragment currentFragment) {
        // Replaces the content of the layout_pid container and records the change on the back
        // stack under the fragment's class name, which onBackPressed then counts.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_pid, currentFragment);
        fragmentTransaction.addToBackStack(currentFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    private void setCarSeleted(){
        // The toolbar and arrow are hidden while the selector is open; pop shows them again.
        toolBar.setVisibility(View.GONE);
        arrowLayout.setVisibility(View.GONE);

        // Fades the label to transparent over 2000 ms while raising its elevation. At the end only
        // the alpha is set back to 1, and translationZ keeps the raised value.
        selectorCarPID.animate().translationZ(selectorCarPID.getHeight())
                .alpha(0).setDuration(2000).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        selectorCarPID.setAlpha(1f);
                    }
                });

        // The selector gets the car list, this activity for both of its callback roles, and the
        // current position.
        carSpinner = ListGeneralFragment.newInstance(listCars, this, this, positionCar);

        showFragment(carSpinner);
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key event sends the same "usuario_activo" broadcast that onCreate sends.
        super.onUserInteraction();
        //Reinicia el contador de inactividad
        sendBroadcast(new Intent().setAction
                ("GlobalTouchService").putExtra("ACTION_EXTRA",
                        "usuario_activo"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered at the end of onCreate.
        onUnregisteredBroadcast();
        // The check keeps a newer instance's context from being cleared by an older instance's
        // destroy.
        if (_context == this) _context = null;
    }

    /**
     * The toolbar's back arrow goes through onBackPressed, so it follows the same blocking and
     * fragment rules.
     */
    public View.OnClickListener clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onConnectedB() {
        // For a stolen car the banner stays with red colour and the stolen text; its visibility is
        // left unchanged.
        if(IS_CAR_THEFT) {
            tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
            tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        }
        else{
            tvNetwork.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisconnected() {
        // The network-unavailable banner uses the primary colour and is made visible.
        tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvNetwork.setVisibility(View.VISIBLE);
        tvNetwork.setText(getResources().getString(R.string.global_lbl_rednodisponible_1));
    }
}
