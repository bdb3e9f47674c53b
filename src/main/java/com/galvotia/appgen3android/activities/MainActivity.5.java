package com.galvotia.appgen3android.activities;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.galvotia.appgen3android.AsyncTask.TermsAsyncTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralExtraInfoFragment;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.dialogs.DialogPaymentsOptions;
import com.galvotia.appgen3android.fragments.CheckPasswordFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Main screen of the app. It shows the terms frame, hosts fragments in root_main and
 * container_my_car, and opens the notice dialogs for this screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments,
        ISpinnerSelected, IRowEnum, IDragCallback {

    private static String DIALOG_ERROR = "DialogError";
    private static String DIALOG_THEFT_CAR = "DialogTheftCar";
    private static String DIALOG_NETWORK = "DialogNetwork";
    private static String DIALOG_SPENT_INTENTS = "DialogSpentIntents";
    private static String DIALOG_INCORRECT_CODE = "DialogIncorretCode";
    private static String DIALOG_PAYMENT = "DialogPaymentsOptions";

    /**
     * Global switch for main actions. It is shared across instances and set back to true when the
     * no-connection dialog is accepted.
     */
    public static boolean CAN_CLICK_ACTIONS = true;
    private static String DIALOG_THERE_ISNT_ACTIVATED_CAR = "ThereIsntActivatedCar";

    private LinearLayout lyMainActions;

    private FrameLayout container_my_car;
    private FrameLayout frameTermMain;
    private TextView firstTextTerms;
    private TextView secondTextTerms;
    private TextView thirdTextTerms;
    private TextView fourTextTerms;
    private Button btnAcceptTerm;

    private Fragment fragment;

    /**
     * Static so that showHidePeak can reach it from anywhere. It stays null until a layout assigns
     * it, and showHidePeak checks for that.
     */
    private static LinearLayout lyPicoPlaca;
    private LinearLayout lyCarSpinner;

    private DBFunctions dbFunctions;
    private SQLiteDatabase db;
    private String currentUser;


    private boolean isOnCHeckPaswordFragment;
    /**
     * Remaining token time, read by showDialogMinutesOnTokenCloseSesion to pick the message.
     */
    private long restOfMinutesTokenOnCloseSesion;
    private double restOfSecondsTokenOnCloseSesion;

    private boolean isCheckTerminos = false;

    private Activity _act;
    private Context _context;

    /**
     * Static activity reference used by showHidePeak for database access and broadcasts.
     */
    public static Activity StaticAct;

    /**
     * Set to true by showFrameTermCond, and read by the terms reply handlers before they show the
     * failure dialog.
     */
    private Boolean showTermsMain;

    private boolean ischeckTermsMain;

    private void showDialogSpentIntents() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.d_message_spent_intents, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        // Accepting or dismissing this dialog both reset the activation attempt
                        // count.
                        clearNumActivation();
                    }

                    @Override
                    public void callbackCancel() {
                        clearNumActivation();
                    }
                });
        // This tag is also used by the password and token-time dialogs, so a lookup by tag can
        // return any of them.
        fragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
    }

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

    private void showDialogGeneratePasswordOnLogin() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.message_newpass_activation_ok,
                R.string.global_popup_btn_aceptar_1,
                R.string.message_newpass_intentsOnLogin, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        Intent loginActivity = new Intent(_context, LoginActivity.class);
                        // CLEAR_TASK removes the current task's activities before login opens, so
                        // Back cannot return here.
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginActivity);
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        fragment.show(getSupportFragmentManager(), DIALOG_SPENT_INTENTS);
        // Cannot be dismissed without pressing accept.
        fragment.setCancelable(false);
    }

    private void sendTermsAndConditionsSMSWs() {
        TermsAsyncTask tt;
        String msisdn = "";
        // The current car is read up to three times, once for each check and once for the value.
        if (Utilities.getCurrentCar(db, dbFunctions) != null && !Utilities.getCurrentCar(db, dbFunctions).equals("")) {
            msisdn = Utilities.getCurrentCar(db, dbFunctions);
        }

        // The reply handler runs after the request. It decides on acceptance from the reply text
        // and from the GlobalMembers flags.
        tt = new TermsAsyncTask(_context, dbFunctions, Utilities.getDateTime(), true, getSupportFragmentManager(), this, new ListenerResponseServices() {

            @Override
            public void onResponse(@Nullable String response) {
                String userCurrent = dbFunctions.getCurrentUser(db);

                if (GlobalMembers.showSMSCodeFunction) {

                    if (!(GlobalMembers.showWizardChangePass)) {
                        userCurrent = dbFunctions.getCurrentUser(db);
                        // With the SMS code function on and no password wizard, only the exact
                        // reply "0|" counts as success. It sends the terms to the server without
                        // writing the local acceptance row.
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
                        Utilities.escribeArchivo("ErrorTerminos", "ErrorTerminos", " El resultado fue : 1|");
                        if (_act != null) {
                            // The failure dialog appears only after showFrameTermCond has set
                            // showTermsMain, so a failed reply stays silent while the terms frame
                            // has not been shown.
                            if (showTermsMain) {
                                Utilities.showdialogFailTermsCondition(getSupportFragmentManager(), _act, false);
                            }
                        }
                    }

                } else {
                    // Without the SMS code function and outside the wizard, success is "0|" or
                    // "0". Acceptance is stored only when the database handles and the user are
                    // present.
                    if (!GlobalMembers.showWizardChangePass) {
                        if (response != null && (response.equals("0|")
                                || response.equals("0")
                                || response.equals(0))) {
                            if (dbFunctions != null && db != null) {
                                if (userCurrent != null) {
                                    dbFunctions.insertTermsUser(db, userCurrent, 1, 1);

                                }
                            }
                            generateCodeConfiguration(true);
                            hideFrameTermCond();
                            // Marks the terms as accepted on the main screen for the rest of this
                            // activity's life.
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
                // Runs after every response branch, so the accept button becomes usable again
                // whether the reply succeeded or not.
                btnAcceptTerm.setEnabled(true);
            }


            @Override
            public void onFailure() {
                // A transport failure shows only the dialog; none of the response branches run.
                showDialogNoValidTermsCondition();
            }
        });
        tt.execute();
    }

    // Keeps the first two characters and the last one, masking the rest with "***".
    private String setAterisk(String phone) {
        // Example: "5512345678" becomes "55***8". The phone must have at least two characters or
        // substring throws.
        String digits = "***";
        int numero = phone.length();
        return phone.substring(0, 2) + digits + phone.substring(numero - 1, numero);
    }

    private void showDialogMinutesOnTokenCloseSesion() {
        try {
            // Nothing is shown unless some token time remains.
            if (restOfMinutesTokenOnCloseSesion > 0 || restOfSecondsTokenOnCloseSesion > 0) {
                String minutesTextDialog;
                // The minute count is a long, so the branches split as 0 for seconds, 2 for
                // "minutos", 3 or more for a general error, and exactly 1 for the last branch. For
                // example, 0 minutes and 45.7 seconds shows "45 segundos", because the int cast
                // truncates.
                if (restOfMinutesTokenOnCloseSesion < 1) {
                    minutesTextDialog = this.getString(R.string.minutes_of_rest, (int) restOfSecondsTokenOnCloseSesion + " segundos");
                } else if (restOfMinutesTokenOnCloseSesion > 1 && restOfMinutesTokenOnCloseSesion < 3) {
                    minutesTextDialog = this.getString(R.string.minutes_of_rest, restOfMinutesTokenOnCloseSesion + " minutos");
                } else if (restOfMinutesTokenOnCloseSesion >= 3) {
                    minutesTextDialog = getString(R.string.general_error);
                } else {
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

    private void showDialogGeneratePassword() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this, R.string.message_newpass,
                R.string.global_popup_btn_aceptar_1,
                R.string.message_newpass_intents, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        Bundle bundle = new Bundle();
                        // Passes on the terms state so the password fragment knows whether the
                        // terms have been checked.
                        bundle.putBoolean("isCheckTerminos", isCheckTerminos);
                        MainActivity.this.fragment = new CheckPasswordFragment();
                        MainActivity.this.fragment.setArguments(bundle);
                        // The flag is set before the fragment is shown, so it is already true
                        // while the transaction is pending.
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

    private void showFrameTermCond() {
        // Must be set before any terms reply arrives, or the failure dialog is skipped.
        showTermsMain = true;
        frameTermMain.setVisibility(View.VISIBLE);
        // The terms frame replaces the action buttons until hideFrameTermCond runs.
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

    private void showDialogNoConnection() {
        DialogGeneralFragment fragment = DialogGeneralFragment.newInstance(this,
                R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1,
                R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
                    @Override
                    public void callbackAccept() {
                        // Clears the global click block so the main actions respond again after
                        // the no-connection notice.
                        CAN_CLICK_ACTIONS = true;
                    }

                    @Override
                    public void callbackCancel() {
                    }
                });
        // Made non-cancelable before show, so only the accept button closes it and resets
        // CAN_CLICK_ACTIONS.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), DIALOG_NETWORK);

    }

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

    private void showDialogPaymentsOptions() {
        final DialogPaymentsOptions fragment = DialogPaymentsOptions.newInstance(this,
                R.string.d_title_pagamento,
                R.string.d_messa_pagamento_plano, R.string.d_messa_pagamento_forma, R.string.d_messa_pagamento_valor
                , R.string.global_popup_btn_ok_1, R.string.btn_cancel,
                R.string.d_messa_pagamento, new IDialogCallback() {

                    @Override
                    public void callbackAccept() {
                        // The choice follows GlobalMembers.folioError as it stands when accept is
                        // pressed, not when the dialog opened.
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
        // Cannot be closed by Back or an outside tap. Only its buttons close it.
        fragment.setCancelable(false);
    }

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

    private void showDialog_noValid() {
        // A plain AlertDialog with a custom layout. Only the OK text view closes it through
        // dismiss.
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
        // Shares its tag with the theft dialog.
        fragment.show(getSupportFragmentManager(), DIALOG_THEFT_CAR);
    }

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
        // Uses the same tag as the dialog for no activated car.
        fragment.show(getSupportFragmentManager(), DIALOG_THERE_ISNT_ACTIVATED_CAR);
    }

    private void showFragment(Fragment fragment) {
        // Reads the user, menu position and plates again on every call. menuPosition must be a
        // valid index into plates, and the car at that plate must exist.
        currentUser = dbFunctions.getCurrentUser(db);
        int menuPosition = dbFunctions.getCurrentMenuPosition(db, currentUser);
        List<String> plates = dbFunctions.getCarsId(db, currentUser);

        String status = Utilities.Decrypt(dbFunctions.getCurrentCar(db, currentUser, plates.get(menuPosition))
                .getStatus_device());
        // Status values "9" and "10" hide the car spinner for the new fragment. Other values leave
        // its visibility unchanged.
        if (status.equals("9") || status.equals("10")) {
            lyCarSpinner.setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.root_main, fragment);
        // Adding to the back stack under the class name lets Back return to the previous content
        // of root_main.
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    private void showFragmentMy_car(Fragment fragment) {
        // The container is made visible and raised above its siblings before the replace, so the
        // fragment draws on top of the main layout.
        container_my_car.setVisibility(View.VISIBLE);
        container_my_car.bringToFront();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_my_car, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    public static void showAlertDialogAccidentTown(Boolean value, Context context, String msisdn) {
        // A null value is ignored. The global flag is set before the start, so repeated calls, for
        // example from several socket events, open only one alert until something else clears the
        // flag.
        if (value != null && !GlobalMembers.isShowTownOAlertDialogSoket) {
            GlobalMembers.isShowTownOAlertDialogSoket = true;
            Intent intent = new Intent(context, DialogsAlertActivity.class);
            intent.putExtra("ACC_ALERT_ACCIDENT", value);
            intent.putExtra("DEVICE_ID", msisdn);
            // Launched from MapActivity.StaticAct, not this activity, so that static reference
            // must be set when this runs.
            MapActivity.StaticAct.startActivityForResult(intent, 0);
        }
    }

    /**
     * Static so it can be called without an activity instance. It works only through the static
     * lyPicoPlaca and StaticAct.
     */
    public static void showHidePeak(boolean show) {
        int isOnPeakPlate = 0;
        // When pico y placa is off, the indicator is always hidden, whatever show is.
        if (GlobalMembers.isPicoPlacaActivated) {
            if (lyPicoPlaca != null) {
                if (show == true) {
                    lyPicoPlaca.setVisibility(View.VISIBLE);
                    // Opens a database handle of its own on StaticAct and closes it after the
                    // broadcast, leaving the activity's db field untouched.
                    DBFunctions dbFunctions = new DBFunctions(StaticAct);
                    SQLiteDatabase db = dbFunctions.getInstanceDB();
                    String currentUser = dbFunctions.getCurrentUser(db);
                    int currentMsisdn = dbFunctions.getCurrentCarId(db);
                    isOnPeakPlate = dbFunctions.getIntervalPlate(db, currentUser, currentMsisdn);

                    Intent i = new Intent();
                    // Receivers of "GlobalSetPlate" get the interval value from getIntervalPlate
                    // under the "FlagInterval" key.
                    i.setAction("GlobalSetPlate");
                    i.putExtra("FlagInterval", isOnPeakPlate);
                    StaticAct.sendBroadcast(i);
                    dbFunctions.closeDB(db);
                    dbFunctions.close();
                } else {
                    // INVISIBLE keeps the indicator's layout space, so the surrounding views do
                    // not shift.
                    lyPicoPlaca.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (lyPicoPlaca != null) {
                lyPicoPlaca.setVisibility(View.INVISIBLE);
            }
        }
    }
}
