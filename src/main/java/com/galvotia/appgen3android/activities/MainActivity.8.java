package com.galvotia.appgen3android.activities;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.ExtractEditText;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.GetPIDMILsByDeviceTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.MenuActionsAdapter;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.fragments.FragmentCarouselGalery;
import com.galvotia.appgen3android.fragments.ListGeneralFragment;
import com.galvotia.appgen3android.fragments.VelocityAlertFragment;
import com.galvotia.appgen3android.fragments.monthly_report_Fragment;
import com.galvotia.appgen3android.fragments.myCarFragmentJava;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.DataPid;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.models.geoclose.DataMil;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {
    private static String DIALOG_ASSIST="DialogAssist";
    private static String DIALOG_CONNECT="DialogConnect";
    public static Activity StaticAct;
    private String NUMBER_TO_CALL;
    private Activity _act;
    private Context _context;
    private MenuActionsAdapter adapter;
    private VelocityAlertFragment alertFragment;
    private Button btnAcceptTerm;
    private TextView btnActivatedCode;
    private Button btnCancelTerm;
    private TextView btnTypeCar;
    private Button buttonGenCode;
    private List<String> carIds;
    private CheckBox checkbox_terminos;
    private String currentUser;
    private SQLiteDatabase db;
    private DBFunctions dbFunctions;
    private Fragment fragment;
    private LinearLayout icons_on_off;
    private List<MenuCenterModel> items;
    private List<String> list;
    private LinearLayout llConnect;
    private LottieAnimationView lottieBurger;
    private LottieAnimationView lottiePlus;
    private LinearLayout lyActivatedCodeSpinner;
    private LinearLayout lyCarSpinner;
    private ExtractEditText num1;
    private ExtractEditText num2;
    private ExtractEditText num3;
    private ExtractEditText num4;
    private ExtractEditText num5;
    private ExtractEditText num6;
    private TextView tvNetwork;
    private ListGeneralFragment wheelSpinner;
     int requestCodePIDActivity = 3;
    private int pos = 0;
    private myCarFragmentJava myCarFragmentJava_2 = new myCarFragmentJava();
    private boolean IS_CAR_THEFT = false;
    private boolean IS_CAR_ACTIVATED = false;
    private boolean isCheckTerminos = false;
    private DataPid dataPids = null;
    private String deviceId = "";
    private long inactiveTimeint = 0L;
    private   boolean new_pass_confirm;
    private boolean isCompareTimeEpoch;
    private Boolean isCountTokenExpiredCloseSesionActive;

    /**
     * Called when a car is picked from the spinner. pos indexes both carIds and list, so the two
     * lists must stay in the same order and length. The choice is saved with
     * insertOrUpdateCurrentData before the stored menu position is read back, so posMenu below
     * refers to the car just picked.
     */
    @Override
    public void itemSelected(int pos) {
        this.pos = pos;
        // The database handle may have been closed elsewhere, so it is reopened before any query.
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
        // carsId.get(posMenu) throws if the stored position is past the end of this user's car
        // list.
        int posMenu = dbFunctions.getCurrentMenuPosition(db, currentUser);
        List<String> carsId = dbFunctions.getCarsId(db, currentUser);
        CarModel carModel;
        carModel = dbFunctions.getCurrentCar(db, currentUser, carsId.get(posMenu));
        String device_Status = Utilities.Decrypt(carModel.getStatus_device());
        String accountStatus = Utilities.Decrypt(carModel.getAccountStatus());

        // Status values are compared as decrypted strings. Device status "10" with account status
        // "5" or "2" turns code configuration on, and every other pair turns it off.
        if (device_Status.equals("10") && (accountStatus.equals("5") || accountStatus.equals("2"))) {
            generateCodeConfiguration(true);
        } else {
            generateCodeConfiguration(false);
        }

        // A stolen or activated car, or the SMS-code flag, hides the terms frame. Only the
        // remaining case goes through the first-open terms check.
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
        // This network check runs after the branch above, so onConnectedB may run twice. That only
        // sets views, and it keeps the red banner while IS_CAR_THEFT is set.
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

    /**
     * The button is disabled first so a second tap cannot send the terms twice. Every path that
     * does not send re-enables it. When the request is sent, the button stays disabled here.
     */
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

    /**
     * Without any activated car the user only gets a toast and stays on this screen.
     */
    public void methodCancelar() {
        if (!dbFunctions.isThereAnyCarActivated(db, currentUser)) {
            Toast.makeText(this, getString(R.string.general_error_call_center), Toast.LENGTH_LONG).show();
        } else {
            currentUser = dbFunctions.getCurrentUser(db);
            int posMenu = dbFunctions.getCurrentMenuPosition(db, currentUser);
            // This local carIds hides the field of the same name.
            List<String> carIds = dbFunctions.getCarsId(db, currentUser);
            CarModel carModel;
            carModel = dbFunctions.getCurrentCar(db, currentUser, carIds.get(posMenu));
            String device_Status = Utilities.Decrypt(carModel.getStatus_device());
            String accountStatus = Utilities.Decrypt(carModel.getAccountStatus());

            // Device status "9" with account status "5" or "2" sends the user back to login. The
            // static activity is closed first, and CLEAR_TOP drops the activities above
            // LoginActivity.
            if (device_Status.equals("9") && (accountStatus.equals("5") || accountStatus.equals("2"))) {
                if (StaticAct != null)
                    StaticAct.finish();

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

    /**
     * The switch is on resultCode, not requestCode, so any child returning 1 to 4 triggers these
     * actions. Other codes are ignored.
     */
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
                // Only result 3 with data takes the position from the "positionCar" extra,
                // defaulting to 0. Otherwise the saved menu position is used.
                if (data != null && resultCode == 3)
                    pos = data.getIntExtra("positionCar", 0);
                else
                    pos = dbFunctions.getCurrentMenuPosition(db, currentUser);
                items = dbFunctions.getMenuMain(db, "main_center_saved", carIds.get(pos), true);
                btnTypeCar.setText(Utilities.getCustomText(Utilities.Decrypt(list.get(pos))));
                dbFunctions.insertOrUpdateCurrentData(db, currentUser, pos);
                // This uses isCurrentCarActivated, while itemSelected uses the device-status
                // variant.
                IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, carIds.get(pos));
                IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, carIds.get(pos));

                // The main menu is refreshed when the car is activated or the SMS-code flag is
                // off. Otherwise the terms frame is shown and the plus animation hidden.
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
            // Results 2 and 4 close this screen and pass 6 and 2 on to the caller.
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
                // Request code 0. What MenuActivity returns is handled in onActivityResult by
                // result code.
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
                                // The number is read from GlobalMembers when Accept is tapped, so
                                // the current value is dialled.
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
                    // The leading + "" makes the whole expression a String concatenation of the
                    // six Editable fields. For example, 1,2,3,4,5,6 gives "123456".
                    String code = num1.getText() + "" + num2.getText() + num3.getText()
                            + num4.getText() + num5.getText() + num6.getText();
                    // The code is sent only when both the SMS-code and change-password wizard
                    // flags are off. When isCompareTimeEpoch is set it goes through
                    // compareExpiredTimeEpoch, and only if lyCarSpinner exists.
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
                    // The fields are cleared after every tap made with a network connection,
                    // whether or not a code was sent. buttonGenCode is not re-enabled here.
                    clearCode();
                }
                break;
            case R.id.btnActivatedCode:
                if (!NetUtilities.haveNetworkConnection(_context)) {
                    showDialogNoConnection();
                } else {

                    // The last token time is passed on as a decimal string.
                    String inactiveTimeString = String.valueOf(inactiveTimeint);
                    boolean epochExpired = compareGetTimeEpochLastToken(inactiveTimeString);
                    if (!epochExpired) {
                        new_pass_confirm = false;
                        // break leaves the switch before the button is disabled, so it stays
                        // usable while the close-session countdown dialog is shown.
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
                        // The spent-attempts dialog is checked after the request starts, so it can
                        // appear together with the activation flow.
                        if (GlobalMembers.ActivateCar_intent < 1)
                            showDialogSpentIntents();
                    } else {
                        // Once the token time has expired, the remaining minutes are computed
                        // before the dialog that shows them.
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
                // This local currentUser hides the field, so the field is not updated by this
                // click.
                String currentUser = dbFunctions.getCurrentUser(db);
                List<String> carIdsMainACt = dbFunctions.getCarsId(db, currentUser);
                int posMain = dbFunctions.getCurrentMenuPosition(db, currentUser);
                CarModel carModels = dbFunctions.getCurrentCar(db, currentUser, carIdsMainACt.get(posMain));
                String devId =Utilities.Decrypt(carModels.getId_car());
                 // Data is only fetched while the plus animation is visible.
                 if(lottiePlus.getVisibility() == View.VISIBLE){
                     icons_on_off.setVisibility(View.VISIBLE);
                     GetPIDMILsByDeviceTask async = new GetPIDMILsByDeviceTask(this,getSupportFragmentManager(),dbFunctions, db,devId );
                     async.execute();
                     // The listener is attached after execute(). That works only if the task
                     // delivers its result later on the main thread, as AsyncTask does, because
                     // this handler returns first.
                     async.setOnPostExecuteListener(new GetPIDMILsByDeviceTask.OnPostExecuteListener() {
                         @Override
                         public void onPostExecuteListener(DataPid datapid) {
                             dataPids =datapid;
                             // The car fragment opens only when the first MIL entry and every
                             // listed field convert to a non-empty string. Any other result shows
                             // showDialog_noValid.
                             if(dataPids!=null && dataPids.getDataMil()!=null && dataPids.getDataMil().size()>0 && !dataPids.getDataMil().isEmpty()
                                     && !String.valueOf(((DataMil) dataPids.getDataMil().get(0)).getCanMilId()).equals("") && dataPids.getEngineTemperature()!=null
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

    /**
     * While the car is marked stolen, the banner stays red with the theft text and is never
     * hidden.
     */
    @Override
    public void onConnectedB() {
        if (IS_CAR_THEFT) {
            tvNetwork.setBackgroundColor(getResources().getColor(R.color.colorPrimaryRed));
            tvNetwork.setText(getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        }else{
            tvNetwork.setVisibility(View.GONE);
            // The fragments are checked for null and visibility because their banners exist only
            // while they are shown.
            if(alertFragment!=null && alertFragment.isVisible())
                alertFragment.tvNetwork.setVisibility(View.GONE);
            if(wheelSpinner!=null && wheelSpinner.isVisible())
                wheelSpinner.tvNetwork.setVisibility(View.GONE);
            // These static calls act on the fragment classes, not on a particular instance.
            myCarFragmentJava.gone_showtvNetwork(IS_CAR_THEFT);
            monthly_report_Fragment.gone_showtvNetwork(IS_CAR_THEFT);
            FragmentCarouselGalery.gone_showtvNetwork(IS_CAR_THEFT);
        }
    }


}
