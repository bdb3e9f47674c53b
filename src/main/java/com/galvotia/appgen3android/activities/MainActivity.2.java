package com.galvotia.appgen3android.activities;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.inputmethodservice.ExtractEditText;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.ActivationDeviceByCode;
import com.galvotia.appgen3android.AsyncTask.ActivationDeviceByCodeNSNMX;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.MainActionsModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.utilities.Utilities;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The main screen shows the selected car, its menu actions and the status banners, and drives SMS
 * code activation for the device.
 */
public class MainActivity extends BaseActivity implements
        View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {

    private Context _context;
    static Bitmap   imagen_car_save;
    static private LottieAnimationView carheader3;
    private List<MenuCenterModel> items;
    private List<String> carIds;
    private List<String> list;
    private List<MainActionsModel> data;
    private List<CarModel> carModellist;
    private DBFunctions dbFunctions;
    private LinearLayout lyCarSpinner;
    private TextView tvNetwork, btnTypeCar,btnActivatedCode;
    private int pos = 0;
    private boolean IS_CAR_THEFT = false, IS_CAR_ACTIVATED = false;
    private String currentUser;
    private SQLiteDatabase db;
    private LottieAnimationView lottiePlus;
    private boolean new_pass_confirm,isCompareTimeEpoch;
    private String deviceIdOnChangePassSMS="",NumerodeIntentosOnSMS="",statusActivacionOnSMS ="",sessionKey1;
    private long expiredTimeint=0;
    private ExtractEditText num1,num2,num3,num4,num5,num6;
    boolean isWizard,firstOpen;
    private boolean offCodeActivationsButonsSMS;

    /**
     * Sends the activation code and maps the reply's attempt count and status to the matching
     * dialog and button state.
     */
    private void activationDeviceByCode(String strCodeActivation){
        if(!GlobalMembers.showWizardChangePass) {
            new ActivationDeviceByCodeNSNMX(getSupportFragmentManager(),_context, dbFunctions,
                    strCodeActivation,new ListenerResponseServices() {

                @Override
                public void onResponse(@Nullable String result) {
                    if(result!=null) {
                        // The reply is split on a literal pipe; the backslashes are needed because
                        // a bare "|" in a regex means alternation. Field 0 is the attempt count.
                        // Fields 1 and 2 are read only when that count is between 1 and 4, so a
                        // reply like "3|ABC|1" gives 3 attempts and status "1".
                        String[] arrayResult = result.split("\\|");
                        NumerodeIntentosOnSMS = arrayResult[0];
                        // Both fields are cleared first so values from an earlier reply never
                        // survive into one that has no fields 1 and 2.
                        deviceIdOnChangePassSMS = statusActivacionOnSMS = "";
                        int numberAttemps = 0;
                        NumerodeIntentosOnSMS = NumerodeIntentosOnSMS.trim();
                        // If field 0 does not parse, numberAttemps stays 0, so a non-numeric reply
                        // takes the invalid-code path below after the error is logged.
                        try {
                            numberAttemps = Integer.parseInt(NumerodeIntentosOnSMS);
                        } catch (Exception exceptionInAttempts) {
                            Utilities.escribeArchivo("activationDeviceByCode",
                                    "activationDeviceByCode",
                                    "activationDeviceByCode response:" + result + " Error:" + exceptionInAttempts.toString());
                        }
                        if (numberAttemps == 0) {
                            isCompareTimeEpoch = false;
                            showDialogNoValid();
                            Utilities.escribeArchivo("activationDeviceByCode", "activationDeviceByCode", "activationDeviceByCode response:" + result);
                            changeEnableButonCodeSMS();
                            return;
                        }

                        if(numberAttemps >= 1 && numberAttemps <= 4) {
                            //CODIGO CORRECTO Y EN TIEMPO
                            boolean backUpTimeExpired=isCompareTimeEpoch;

                            deviceIdOnChangePassSMS = arrayResult[1];
                            statusActivacionOnSMS = arrayResult[2];
                            deviceIdOnChangePassSMS = deviceIdOnChangePassSMS.trim();
                            statusActivacionOnSMS = statusActivacionOnSMS.trim();
                            // This local shadows the currentUser field, and the field is not
                            // updated here.
                            String currentUser = dbFunctions.getCurrentUser(db);
                            int id = dbFunctions.getCurrentMenuPosition(db, currentUser);
                            List<String> idCars = dbFunctions.getCarsId(db, currentUser);
                            CarModel carModel = dbFunctions.getCurrentCar(db, currentUser, idCars.get(id));
                            String accountStatus = Utilities.Decrypt(carModel.getAccountStatus());

                            // A status of "0" is the only branch in this callback that leaves
                            // isCompareTimeEpoch true. Every other reply resets it to false.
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
                                // accountStatus is decrypted from the stored car. "5" hides the
                                // car spinner before asking for a new password, "2" uses the login
                                // variant, and any other value shows nothing.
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
                            // This path covers counts outside 1 to 4. At 5 or more the code
                            // buttons are switched off and the method returns without re-enabling
                            // the send button. At -1, 0 is already handled, and any other negative
                            // count falls through to re-enable it.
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
                    // This is reached only when result is null, because every non-null branch
                    // above returns.
                    showDialogNoValid();
                }

                @Override
                public void onFailure() {
                }
            }).execute();
        }else{
            // When the wizard change-pass flag is set, the other activation task runs, and its
            // callbacks ignore the reply.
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

    private void changeEnableButonCodeSMS() {
        btnActivatedCode.setEnabled(true);
    }

    /**
     * This is static, so carheader3 must already be bound. The bitmap is kept in the static field,
     * and a null bitmap falls back to the bundled car animation.
     */
    public static void changeImageCar(Bitmap imagen_car_save) {
        if (imagen_car_save != null) {
            MainActivity.imagen_car_save = imagen_car_save;
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            // Fades from fully transparent to opaque over one second, slowing toward the end.
            fadeIn.setDuration(1000);
            carheader3.setImageBitmap(imagen_car_save);
            carheader3.setAnimation(fadeIn);
        } else {
            changeImageCar_BLACK();
        }
    }

    public static void changeImageCar_BLACK() {
        // The animation resolves its images from the "raw/" assets folder. With loop(false) it
        // plays once and stops.
        carheader3.setImageAssetsFolder("raw/");
        carheader3.setAnimation(R.raw.car);
        carheader3.loop(false);
        carheader3.playAnimation();
    }

    /**
     * Checks the stored token expiry against the current time before sending the code. An expired
     * token shows the expiry dialog instead of calling the service.
     */
    private void compareExpiredTimeEpoch(String tokenParam){
        //Valida Epoch time
        try{
            // expiredTimeint is taken as epoch seconds, so it is scaled to milliseconds. For
            // example, 90 becomes 90000 ms.
            Date date=new Date(expiredTimeint*1000);
            Calendar cal =Calendar.getInstance();
            Date actualDate=cal.getTime();
            int compare=date.compareTo(actualDate);

            // compareTo is negative only when the expiry is strictly before now, so an expiry
            // equal to now still counts as valid and goes on to activation.
            if(compare<0){
                isCompareTimeEpoch=true;
                //Abrir modal de que el token ya expiró
                new_pass_confirm = false;
                changeEnableButonCodeSMS();
                showDialogExpiredToken();
            }else{
                // The send button is re-enabled right after the request is started, not from
                // inside the reply callback.
                activationDeviceByCode(tokenParam);
                changeEnableButonCodeSMS();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when the value parses as epoch seconds and lies strictly in the future.
     * Null, non-numeric or past values all return false, because the parse exception is swallowed.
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
     * Moves focus and the visible cursor to one of the six code boxes and toggles the soft
     * keyboard.
     */
    private void afterClickCodeEditView(ExtractEditText editText) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Every cursor is hidden first so that only the focused box shows one.
        num1.setCursorVisible(false);
        num2.setCursorVisible(false);
        num3.setCursorVisible(false);
        num4.setCursorVisible(false);
        num5.setCursorVisible(false);
        num6.setCursorVisible(false);

        editText.requestFocus();
        editText.setCursorVisible(true);
        // This restores full opacity on the chosen box after clearCode dimmed all six to 0.3.
        editText.setAlpha(1.0f);
    }

    private void clearNumActivation(){
        // The six boxes are looked up again before clearing, so this works even if they were not
        // bound earlier.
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
     * Unlike clearNumActivation, this also dims the boxes and reports the change with a null
     * argument.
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

        // Empty boxes are dimmed to 0.3 until one is selected.
        num1.setAlpha(.3f);
        num2.setAlpha(.3f);
        num3.setAlpha(.3f);
        num4.setAlpha(.3f);
        num5.setAlpha(.3f);
        num6.setAlpha(.3f);

        editCodeTextChanged(null);
    }

    /**
     * Loads the current user and cars, picks the menu for the current position, then sets the
     * terms frame, theft banner and action list. The SMS and TERMS variants differ only in the
     * final branch.
     */
    private void checkMainMenu(boolean isFromLogin) {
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

        // The saved menu is used only when run_params has a row for the user and the stored
        // position is inside the car list.
        if (dbFunctions.existRow(db, "run_params", "user_id", currentUser) && list.size() > pos) {
            IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
            if (IS_CAR_ACTIVATED) {
                String carId = dbFunctions.getCurrentCarId(db);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
            } else {
                String carId = dbFunctions.getCurrentCarIdActivated(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carId, true);
                dbFunctions.setCurrentMenuPosition(db, currentUser, carId);
                // pos is re-read after switching to an activated car, so the later carIds.get(pos)
                // and list.get(pos) refer to that car.
                pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
            }
        } else {

            // A stored position of -1, or one past the end of the car list, falls back to the
            // first car. This assumes the user has at least one car, since carIds.get(0) throws on
            // an empty list.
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

        // Activation and theft are read again because pos may have changed in the branches above.
        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(pos));

        if (!IS_CAR_ACTIVATED && !GlobalMembers.showSMSCodeFunction) {
            sendTermsAndConditionsSMSWs();
            showFrameTermCond();
            lottiePlus.setVisibility(View.GONE);
        } else {
            // This holds the result of isThereAnyCarNotActivated. When it is true, the
            // not-activated dialog is shown, but only if the SMS code flow is off.
            boolean isCarActivated = dbFunctions.isThereAnyCarNotActivated(db, currentUser);
            hideFrameTermCond();
            if (!GlobalMembers.showSMSCodeFunction) {
                if (isCarActivated) {
                    showDialogThereIsNotActivatedCar();
                }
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
        // list holds encrypted car names in the same order as carIds, so pos indexes both.
        btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
        data = new ArrayList<>();
        parseItems();
        // The adapter is built only when parseItems produced at least one action.
        if (data.size() > 0)
            createActionAdapter();
    }

    private void checkMainMenuSMS(boolean isFromLogin) {
        DBFunctions dbFunctions = new DBFunctions(_context);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        this.currentUser = dbFunctions.getCurrentUser(db);
        GlobalMembers.currentUser = dbFunctions.getUser(db, this.currentUser);
        int x = dbFunctions.getCurrentMenuPosition(db,currentUser);
        List<String> idCars = dbFunctions.getCarsId(db, currentUser);

        CarModel carModel = dbFunctions.getCurrentCar(db, currentUser, idCars.get(x));
        String usernamePassword = Utilities.Decrypt(carModel.getStatus_device());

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

        // Unlike checkMainMenu, an inactive car with the SMS flow off opens the code configuration
        // here instead of the terms frame.
        if (!IS_CAR_ACTIVATED && !GlobalMembers.showSMSCodeFunction) {
              generateCodeConfiguration(true);
            hideFrameTermCond();
        } else {
            // firstOpen is cleared after sending, so without the wizard the message goes out only
            // once.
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

        // sessionKey1 must already be set here; a null value throws. The terms frame is shown for
        // an activated car with key "9", or for an inactive car when the SMS code flow is on.
        if ((IS_CAR_ACTIVATED && sessionKey1.equals("9")) || (!IS_CAR_ACTIVATED && GlobalMembers.showSMSCodeFunction)) {
            showFrameTermCond();
            lottiePlus.setVisibility(View.GONE);
        } else {
            if(isWizard || firstOpen) {
                sendMessageOneCarInactive();
                firstOpen=false;
            }
            btnTypeCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnTypeCar.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.spinner_without_drawablePadding));
            if (IS_CAR_THEFT) {
                showDialogTheft();
                tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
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

}
