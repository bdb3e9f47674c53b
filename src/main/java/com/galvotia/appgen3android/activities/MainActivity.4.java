package com.galvotia.appgen3android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.ExtractEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galvotia.appgen3android.AsyncTask.GetInformationStatusActivationCodeTask;
import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.IDragCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowEnum;
import com.galvotia.appgen3android.interfaces.ISpinnerSelected;
import com.galvotia.appgen3android.interfaces.ListenerResponseServices;
import com.galvotia.appgen3android.models.MainActionsModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.utilities.SelectEnumUtil;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Main screen that hosts the six-field activation code entry and the main actions list. It hands
 * follow-me and map data back to its caller through result codes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {
    private static String DIALOG_THEFT_CAR = "DialogTheftCar";
    /**
     * This is the activity used by openFollowMe and must be assigned before that call.
     */
    public static Activity StaticAct;
    private Activity _act;
    private Context _context;
    private TextView btnActivatedCode;
    private Button buttonGenCode;
    private List<String> carIds;
    private String currentUser;
    private List<MainActionsModel> data;
    private SQLiteDatabase db;
    private DBFunctions dbFunctions;
    private TextView firstTextTerms;
    private TextView fourTextTerms;
    private FrameLayout frameTermMain;
    private List<MenuCenterModel> items;
    private List<String> list;
    private LinearLayout lyActivatedCodeSpinner;
    private LinearLayout lyMainActions;
    private ExtractEditText num1;
    private ExtractEditText num2;
    private ExtractEditText num3;
    private ExtractEditText num4;
    private ExtractEditText num5;
    private ExtractEditText num6;
    private RelativeLayout rlActionsList;
    private RelativeLayout rl_generate_code;
    private TextView secondTextTerms;
    private TextView thirdTextTerms;
    /**
     * Index into carIds for the selected car.
     */
    private int pos = 0;
    private String deviceIdOnChangePassSMS = "";
    private String NumerodeIntentosOnSMS = "";
    private String statusActivacionOnSMS = "";
    private long inactiveTimeint = 0L;
    private long expiredTimeint = 0L;
    private boolean new_pass_confirm;
    private boolean isCompareTimeEpoch;
    private boolean isKeyboard;
    private boolean offCodeActivationsButonsSMS;
    private String epochToken;
    private String statusTokenResponseNumberIntents;
    private Boolean showTermsMain;


    private void getStatusFromDevice(final String deviceId) {
        new GetInformationStatusActivationCodeTask(getSupportFragmentManager(), _context, deviceId, new ListenerResponseServices() {
            @Override
            public void onResponse(@Nullable String response) {
                // Response fields: attempts|status|deviceId|inactiveTime|expiredTime
                String[] getInfoService = response.split("\\|");
                if (getInfoService.length > 1) {
                    final String timeUnix = getInfoService[0];
                    final String statusToken = getInfoService[1];
                    // This is stored before any other check, so it keeps the status even when the
                    // response is later not processed.
                    statusTokenResponseNumberIntents = statusToken;
                    final String epochTokenCurrent = getInfoService[4];
                    // This is also stored before validation.
                    epochToken = epochTokenCurrent;
                    String timeUnixToNumeric = timeUnix.trim();
                    int numeric;
                    try {
                        // The attempts field is parsed before the token-time check. A non-numeric
                        // first field jumps to the catch, skips that check and is then treated as
                        // 0 attempts.
                        numeric = Integer.parseInt(timeUnixToNumeric);
                        // When this is true, the rest of the response is ignored and only the
                        // token countdown runs.
                        if (compareGetTimeEpochLastToken(epochTokenCurrent)) {
                            countMinutesOnTokenCloseSesion(epochTokenCurrent);
                            return;
                        } else {
                            new_pass_confirm = false;
                        }
                    } catch (Exception e) {
                        numeric = 0;
                    }
                    // Negative codes parse as integers, so they still go through the token-time
                    // check above.
                    if (timeUnixToNumeric.equals("-1") || timeUnixToNumeric.equals("-2")
                            || timeUnixToNumeric.equals("-3")) {
                        Toast.makeText(_context, "Intenta nuevamente", Toast.LENGTH_LONG).show();
                    } else if (numeric >= 0 && numeric < 6) {
                        final String numberIntentsOnSMS = getInfoService[1];
                        final String deviceID = getInfoService[2];
                        final String inactiveTime = getInfoService[3];
                        String expiredTime = getInfoService[4];
                        NumerodeIntentosOnSMS = timeUnixToNumeric;
                        statusActivacionOnSMS = numberIntentsOnSMS;
                        deviceIdOnChangePassSMS = deviceID;

                        // Both times must be numeric. A non-numeric value throws here, outside the
                        // try above.
                        inactiveTimeint = Long.parseLong(inactiveTime);
                        expiredTimeint = Long.parseLong(expiredTime);
                        // Statuses "1" and "5" are handled identically.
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

                        // At 5 attempts with status "3", code entry is locked.
                        if (numeric == 5 && statusToken.equals("3")) {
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
     * This is true only when each of the six fields holds exactly one character.
     */
    private boolean ifCodeIsComplete() {
        return num1.length() == 1 && num2.length() == 1 && num3.length() == 1
                && num4.length() == 1 && num5.length() == 1
                && num6.length() == 1;
    }

    private void parseItems() {
        data.clear();
        Iterator<MenuCenterModel> iterator = items.iterator();
        while (iterator.hasNext()) {
            MenuCenterModel next = iterator.next();
            // Entries numbered "1" and "2" are removed from items itself, not just skipped, so
            // later readers of items no longer see them.
            if (next.getNum().equals("1") || next.getNum().equals("2")) {
                iterator.remove();
            }
        }
        // Each remaining item needs integer num, alpha and map strings; a non-integer value throws
        // NumberFormatException.
        for (int i = 0; i < items.size(); i++) {
            int index = Integer.parseInt(items.get(i).getNum());
            List<Integer> list = SelectEnumUtil.getEnum(index);
            boolean alpha, map;
            // Only 1 counts as true; any other integer is false.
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
            // Without dbFunctions nothing is added, so data stays empty after the clear above.
            if (dbFunctions != null) {
                // The renewal flag comes from the selected car (carIds at pos) and is the same for
                // every row.
                if (dbFunctions.isRenewalPlanOnOff(db, carIds.get(pos))) {
                    // Index 1 of the enum list is used as a string resource id.
                    data.add(new MainActionsModel(list.get(0), getResources().getString(list.get(1)), index, alpha, map, true));
                } else {
                    data.add(new MainActionsModel(list.get(0), getResources().getString(list.get(1)), index, alpha, map));
                }
            }
        }
    }

    private void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Enter or Back is consumed here by returning true, so the key goes no further than the code
     * field.
     */
    private boolean hideKeyboard(View view, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            editCodeTextChanged(null);
            Utilities.hideKeyboard(this);
            return true;
        }
        return false;
    }

    private void initListenersNumbers() {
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
                // num1 has no previous field, so emptying it leaves focus where it is.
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
                // The last field has no successor, so null is passed once it is filled.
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
                return hideKeyboard(v, keyCode, event);
            }
        });

        num2.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deleting the last character is already handled by the text watcher. This catches
                // DEL on a field that is already empty, where no text change fires.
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
     * The fields start dimmed, unclickable and without a cursor, and the enter button starts
     * half-transparent and disabled.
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
     * This acts only while the code panel is visible. When the keyboard hides, an incomplete code
     * is cleared. The num6 check covers calls made before initNumbers has bound the fields.
     */
    private void onSoftKeyboardStateChanged(boolean status) {
        if (lyActivatedCodeSpinner != null) {
            if (lyActivatedCodeSpinner.getVisibility() == View.VISIBLE) {
                if (status) {
                    isKeyboard = true;
                } else {
                    isKeyboard = false;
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
     * This also records the lock in offCodeActivationsButonsSMS.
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
     * This is static so it can be called without an instance, and StaticAct must be set first. It
     * returns result code 9 with the points under "listFollowMe", so the list must be Serializable
     * at runtime.
     */
    public static void openFollowMe(List<FollowMePointsVO> followMeList) {
        StaticAct.setResult(9, new Intent().putExtra("listFollowMe", (Serializable) followMeList));
        StaticAct.finish();
    }


    /**
     * This returns result code 7 with the map object under "googleObject" and closes this screen.
     */
    private void openMap(GoogleMapVO vo) {
        Intent intent = new Intent();
        intent.putExtra("googleObject", vo);
        MainActivity.this.setResult(7, intent);
        MainActivity.this.finish();
    }

    private void goToLoginAfterPushAlert() {
        Intent intent = new Intent(_context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _act.startActivity(intent);
    }

    private void hideFrameTermCond() {
        showTermsMain = false;
        frameTermMain.setVisibility(View.GONE);
        lyMainActions.setVisibility(View.VISIBLE);
        firstTextTerms.setVisibility(View.GONE);
        secondTextTerms.setVisibility(View.GONE);
        thirdTextTerms.setVisibility(View.GONE);
        fourTextTerms.setVisibility(View.GONE);
    }

    private void restartFollowMe(String currentCar) {
        Utilities.escribeArchivo("TESTFM4-MA-followMeFunction", "EXISTFM", "");
        // The previous countdown is cancelled first so the old timer does not keep running
        // alongside the new one.
        if (FollowMeManager.countDownTimerFollowMe != null)
            FollowMeManager.countDownTimerFollowMe.cancel();
        GlobalMembers.onFollowMeRun = true;
        FollowMePointsVO lastFollowMe = dbFunctions.getLastPoinFollowMe(dbFunctions.getCurrentCarId(db));
        ArrayList<FollowMePointsVO> followMeList = new ArrayList<>();
        // This rebuilds the shared point list with its first entry swapped for the last point
        // stored for the current car. For example, [A, B, C] with stored point L becomes [L, B,
        // C], and an empty list becomes [L].
        for (int i = 1; i < GlobalMembers.followMePointsList.size(); i++) {
            followMeList.add((FollowMePointsVO) GlobalMembers.followMePointsList.get(i));
        }
        GlobalMembers.followMePointsList.clear();
        GlobalMembers.followMePointsList.add(lastFollowMe);
        for (FollowMePointsVO followMePointsVO : followMeList) {
            GlobalMembers.followMePointsList.add(followMePointsVO);
        }
        // The message id is taken from the same stored point that now heads the list.
        GlobalMembers.newMessageId = lastFollowMe.getMessageId();
        // This gives the remaining minutes out of 16. For example, a stored value of 10 gives 6.
        int minutesLeft = 16 - dbFunctions.minutesLeftForFollowMe(GlobalMembers.followMeProcessDeviceId, _context);
        Utilities.escribeArchivo("TESTFMEND", "restartFollowMe", "minutesLeft: " + minutesLeft);
        new FollowMeManager(currentCar, dbFunctions, db, _act, _context).startFollowMe(minutesLeft);
    }

    private void sendMessageOneCarInactive() {
        DBFunctions dbFunctions = new DBFunctions(_context);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        String loggedUser = dbFunctions.getCurrentUser(db);

        // These queries use the field currentUser, while allCarsActive and the lookups below use
        // the user read from the database.
        boolean allCars = dbFunctions.isThereAnyCarNotActivated(db, currentUser);
        // This value ranges from 0 to 2: one for any car not activated, plus one more below for
        // any car in the "nine" state. The first clause above needs it above 1, so both checks
        // must be true.
        int allCarsInactive = allCars ? 1 : 0;

        boolean allCarInactive9 = dbFunctions.isThereAnyCarNotActivatedNueve(db, currentUser);
        int countRenewal = dbFunctions.allCarsNoActiveNine(db, currentUser);
        int countNoActiveTen = dbFunctions.allCarsNoActiveTen(db, currentUser);
        boolean allCarsActive = dbFunctions.isThereAnyCarActivated(db, loggedUser);
        if (allCarInactive9)
            allCarsInactive = allCarsInactive + 1;
        dbFunctions.idCarNoActive(db, currentUser);
        // The terms frame is hidden before either dialog can appear.
        hideFrameTermCond();
        // && binds tighter than ||, so countRenewal > 1 or countNoActiveTen > 1 alone opens the
        // multi-car dialog even when showSMSCodeFunction is false. For example, with the flag
        // false and countRenewal at 2 the dialog still shows.
        if (GlobalMembers.showSMSCodeFunction && allCarsActive && allCarsInactive > 1 ||
                countRenewal > 1 || countNoActiveTen > 1) {
            showDialogThereIsNotActivatedCar();
        } else if (GlobalMembers.showSMSCodeFunction && allCars || allCarInactive9) {
            GlobalMembers.currentUser = dbFunctions.getUser(db, loggedUser);
            int menuPosition = dbFunctions.getCurrentMenuPosition(db, loggedUser);
            Utilities.getCustomText(Utilities.Decrypt(list.get(menuPosition)));
            // This queries through the field db, not the local db opened above.
            ArrayList<String> listCarunActive = dbFunctions.getAllCarInactive(this.db);
            // The single-car dialog appears only when exactly one inactive car is returned. With
            // any other count nothing is shown.
            if (listCarunActive.size() == 1) {
                String carUnActive = Utilities.Decrypt(listCarunActive.get(0));
                showDialogThereIsONENotActivatedCar(carUnActive);
            }
        }
    }


    private void popUpRenewalDialogAllCars() {

        new DialogGeneralFragment();
        // Both callbacks do nothing here.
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

        // Back presses and outside touches do not dismiss this dialog.
        alert.setCancelable(false);

        alert.show(getSupportFragmentManager(), DIALOG_THEFT_CAR);
    }

}
