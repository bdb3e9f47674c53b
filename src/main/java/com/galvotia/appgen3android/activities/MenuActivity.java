/*
 * Shows a side menu whose rows come from the local database for the current user and car, plus
 * fixed Terms and Exit rows. Each tapped row opens a fragment, opens an external URL, logs out, or
 * returns to the calling activity with a result code. onCreate loads the user, cars and theft
 * flag, then parseMenuItems and createAdapter bind the rows. The static SettingsFragment reference
 * is shared with the static change* methods and with the back and connectivity handlers.
 * showFragment blocks touches before each transaction, and back handling pops the fragment back
 * stack or finishes with result 1.
 */
package com.galvotia.appgen3android.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gcm.c_2;
import com.galvotia.appgen3android.AsyncTask.UnregisterDeviceAsyncTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.DAO.PushManager;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.adapters.MenuAdapter;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.dialogs.DialogSpinnerFragment;
import com.galvotia.appgen3android.fragments.MenuDicasFragment;
import com.galvotia.appgen3android.fragments.MenuTermsConditions;
import com.galvotia.appgen3android.fragments.SettingsFragment;
import com.galvotia.appgen3android.interfaces.IDialogCallback;
import com.galvotia.appgen3android.interfaces.INavigationFragments;
import com.galvotia.appgen3android.interfaces.IRowClick;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.models.MenuModel;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.utilities.Enum.Services;
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.SelectEnumUtil;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.views.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends BaseActivity implements View.OnClickListener, IRowClick, INavigationFragments {

    TextView close_button;
    RecyclerView rvMenu;
    private TypedArray NavIcons;
    private String[] mOptions;
    private List<MenuModel> list;
    MenuAdapter adapter;
    private List<MenuCenterModel> menuList;
    private List<CarModel> carIds;
    /**
     * Read once in onCreate for the car marked current. When true, the banner shows the
     * stolen-vehicle message in red instead of network status, and the Settings row opens a
     * warning dialog instead of the fragment.
     */
    private boolean IS_CAR_THEFT = false;
    /**
     * Stored in onCreate; createAdapter queries activation again for each row instead of reading
     * this field.
     */
    private boolean IS_CAR_ACTIVATED = false;


    private static String DIALOG_THEFT_CAR = "DialogTheftCar";
    /**
     * Static, so every instance shares it. changeGMT stores the chosen time zone row here, and
     * onCreate resets it to 0.
     */
    private static int positionSchedule = 0;

    /**
     * Static reference to the last SettingsFragment opened from the menu. It outlives the activity
     * instance, and nothing in this class sets it back to null after the fragment is popped, so
     * the static change* methods and the back and connectivity handlers can still reach it.
     */
    private static SettingsFragment fragment;
    /**
     * Set true when Settings is opened, and false on create and on every back press.
     */
    public static boolean isInSettings;
    private DBFunctions dbFunctions;
    private SQLiteDatabase db;

    /**
     * Checked by callbackRowClick before it opens a fragment. showFragment clears it, and nothing
     * in this class sets it back to true.
     */
    public boolean canShowFragment = true;
    public static Activity mActivity;
    public static TextView tvCity;
    public static TextView btnOffSet;
    private TextView tvVersion;
    ///ANIMATION
    private LottieAnimationView ltLogo;


    private MenuTermsConditions fTermsCond;
    private MenuDicasFragment fDicas;
    private TextView tvNetwork;
    /**
     * Menu position stored per user in the database, loaded in onCreate.
     */
    private int positioSettingCar;
    /**
     * Progress spinner handed to UnregisterDeviceAsyncTask by exit. It is created only when the
     * Exit dialog is accepted, so the ChangePass path can reach exit while it is still null.
     */
    private DialogSpinnerFragment dialogSpinner;
    Context _context;
    Activity _act;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Publishes this activity globally before any other setup, so code that reads
        // GlobalMembers.currentAct finds the menu.
        GlobalMembers.currentAct = this;
        _context = this;
        _act = this;


        tvNetwork = findViewById(R.id.tvNetwork);
        tvVersion = findViewById(R.id.tvVersion);
        ltLogo = findViewById(R.id.ltLogo);
        // The assets folder is set before setAnimation, so the Lottie composition resolves its
        // images under raw/.
        ltLogo.setImageAssetsFolder("raw/");
        ltLogo.setAnimation(R.raw.galvotia_landscape);
        ltLogo.setImageDrawable(getDrawable(R.drawable.logofinal));

        mActivity = this;
        dbFunctions = new DBFunctions(this);
        db = dbFunctions.getInstanceDB();

        // When the global user is missing, the id stored as current in the database is used to
        // reload it. getIdUser below is called without a further check, so a current user must
        // exist.
        if (GlobalMembers.currentUser == null) {
            String id = dbFunctions.getCurrentUser(db);
            GlobalMembers.currentUser = dbFunctions.getUser(db, id);
        }
        if (GlobalMembers.currentUser == null) {
            String id = dbFunctions.getCurrentUser(db);
            GlobalMembers.currentUser = dbFunctions.getUser(db, id);
        }
        String userId = GlobalMembers.currentUser.getIdUser();
        carIds = dbFunctions.getAllCars(db, userId);

        // Both flags come from the car currently marked in the database, not from the carIds list.
        IS_CAR_THEFT = dbFunctions.isCurrentCarTheft(db, dbFunctions.getCurrentCarId(db));
        IS_CAR_ACTIVATED = dbFunctions.isCurrentCarActivated(db, dbFunctions.getCurrentCarId(db));

        // With a stolen car the red banner stays visible whatever the connectivity. Otherwise
        // onConnectedB runs at once to hide the banner.
        if (IS_CAR_THEFT) {
            tvNetwork.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryRed));
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText(this.getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        } else {
            this.onConnectedB();
        }

        // The label is the localized prefix, a space, then versionName. If the package lookup
        // fails, it shows the prefix alone.
        String texto = this.getResources().getString(R.string.configuracion_lbl_version_4);
        try {
            String versionApp = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0)
                    .versionName;
            texto += " " + versionApp;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvVersion.setText(texto);


        // Restores the stored menu position for this user, while the schedule position always
        // starts at 0 on a new screen.
        int position = dbFunctions.getCurrentMenuPosition(db, userId);
        setPositioSettingCar(position);
        setPositionSchedule(0);

        close_button = findViewById(R.id.close_button);
        rvMenu = findViewById(R.id.rvMenu);
        close_button = findViewById(R.id.close_button);
        // The close button slides in from the bottom, and onClick treats its tap as a back press.
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
        close_button.startAnimation(myAnim);
        close_button.setOnClickListener(this);

        // This layout manager is replaced in createAdapter whenever the database returns menu
        // rows.
        rvMenu.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvMenu.setLayoutManager(llm);


        isInSettings = false;

        // Registered here and unregistered in onDestroy, so the pair spans the activity's
        // lifetime.
        onRegisterBroadcast();
        parseMenuItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks sign-in as complete each time the menu comes to the front.
        GlobalMembers.SinginOK = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database handle opened in onCreate, which was also passed to
        // SettingsFragment.
        onUnregisteredBroadcast();
        dbFunctions.closeDB(db);
    }


    public int getPositioSettingCar() {
        return positioSettingCar;
    }

    public void setPositioSettingCar(int positioSettingCar) {
        this.positioSettingCar = positioSettingCar;
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch on this screen broadcasts action "GlobalTouchService" with ACTION_EXTRA
        // "usuario_activo", so a receiver can treat the user as active.
        Intent inte = new Intent().
                setAction("GlobalTouchService").
                putExtra("ACTION_EXTRA", "usuario_activo");
        sendBroadcast(inte);
    }

    /**
     * Rebuilds the rows from the "main_drawer" menu of the current car. If the query returns no
     * rows, no adapter is attached, so even the Terms and Exit rows are absent.
     */
    public void parseMenuItems() {

        String carId = dbFunctions.getCurrentCarId(db);
        if (GlobalMembers.currentUser == null) {
            String idUser = dbFunctions.getCurrentUser(db);
            GlobalMembers.currentUser = dbFunctions.getUser(db, idUser);
        }

        // getId_car is called on the result without a null check, so a current car must exist for
        // this user.
        CarModel currentCar = dbFunctions.getCurrentCar(db, GlobalMembers.currentUser.getIdUser(), carId);

        menuList = dbFunctions.getMenuMain(db, "main_drawer", currentCar.getId_car(), false);
        list = new ArrayList<>();

        if (menuList.size() > 0) {
            createAdapter();
        }
    }


    private void createAdapter() {
        list.clear();

        for (int i = 0; i < menuList.size(); i++) {
            // getNum must be a numeric string, or parseInt throws. Index 0 of the returned list is
            // used as the icon and index 1 as the title string resource.
            List<Integer> id = SelectEnumUtil.getEnum(Integer.parseInt(menuList.get(i).getNum()));
            // An alpha of 1 enables the row; any other number disables it.
            boolean isEnable = Integer.parseInt(menuList.get(i).getAlpha()) == 1 ? true : false;

            // Queried again for every row, so a change to the current car in the database is
            // reflected on the next rebuild.
            boolean currenEnableCar = dbFunctions.isCurrentCarActivated(db, dbFunctions.getCurrentCarId(db));
            // Settings are disabled while the current car is not activated
            if (SelectEnumUtil.getEnumService(menuList.get(i).getNum()).equals(Services.ActionSettings) && !currenEnableCar) {
                isEnable = false;
            }
            Services idService = SelectEnumUtil.getEnumService(menuList.get(i).getNum());

            list.add(new MenuModel(getString(id.get(1)), id.get(0), idService, isEnable));
        }




        // Terms and Exit are always appended after the database rows and are always enabled, so
        // they are the last two rows.
        list.add(new MenuModel(this.getResources().getString(R.string.global_tyc_lbl_terminos_1), R.drawable.terms_and_condition_svg, Services.TermsAndCond, true));

        list.add(new MenuModel(this.getResources().getString(R.string.lateral_menu_lbl_salir_4), R.drawable.exit_svg,  Services.ActionExit, true));



        adapter = new MenuAdapter(list, this, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        CustomLinearLayoutManager lmanager = new CustomLinearLayoutManager(this);
        // The custom manager replaces the plain one set in onCreate.
        rvMenu.setLayoutManager(lmanager);
        rvMenu.setAdapter(adapter);

        // Scrolls to the last row after 1000 ms and back to row 0 after 2000 ms, on the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Count minus one is the Exit row's index. For example, with 5 database rows the
                // count is 7, so the scroll targets row 6.
                runOnUiThread(() -> rvMenu.smoothScrollToPosition(rvMenu.getAdapter().getItemCount() - 1));
            }
        }, 1000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> rvMenu.smoothScrollToPosition(0));
            }
        }, 2000);

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Only the close button is handled, and it behaves like the system back key.
        switch (v.getId()) {
            case R.id.close_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        tvNetwork.setVisibility(View.VISIBLE);
        tvNetwork.setText(this.getResources().getString(R.string.global_lbl_rednodisponible_1));

        if (fragment != null) {
            fragment.tvNetwork.setVisibility(View.VISIBLE);
            if (fragment.wheelSpinner != null) {
                fragment.wheelSpinner.tvNetwork.setVisibility(View.VISIBLE);
            }
            if (fragment.fragmentSchedule != null) {
                fragment.fragmentSchedule.tvNetWork.setVisibility(View.VISIBLE);
            }
            if (fragment.swNoti != null) {
                fragment.swNoti.setEnabled(false);
            }
            if (fragment.swEmail != null) {
                fragment.swEmail.setEnabled(false);
            }
        }
        if (fDicas != null) {
            fDicas.tvNetwork.setVisibility(View.VISIBLE);
        }
        if (fTermsCond != null) {
            fTermsCond.tvNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectedB() {
        super.onConnectedB();
        if (IS_CAR_THEFT) {
            tvNetwork.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryRed));
            tvNetwork.setText(this.getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        } else {
            tvNetwork.setVisibility(View.GONE);
            if (fragment != null && fragment.isVisible()) {
                fragment.tvNetwork.setVisibility(View.GONE);

                if (fragment.wheelSpinner != null) {
                    fragment.wheelSpinner.tvNetwork.setVisibility(View.GONE);
                }
                if (fragment.fragmentSchedule != null) {
                    fragment.fragmentSchedule.tvNetWork.setVisibility(View.GONE);
                }
                if (fragment.swNoti != null) {
                    fragment.swNoti.setEnabled(true);
                }
                if (fragment.swEmail != null) {
                    fragment.swEmail.setEnabled(true);
                }
            }

            if (fDicas != null && fDicas.isVisible()) {
                fDicas.tvNetwork.setVisibility(View.GONE);
            }

            if (fTermsCond != null && fTermsCond.isVisible()) {
                fTermsCond.tvNetwork.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void callbackRowClick(int position, Object object, String typeClick) {
        MenuModel obj = (MenuModel) object;
        Fragment fragment;

        switch (obj.getService()) {
            case ActionSettings:
                // A stolen car gets the warning dialog instead of Settings, and isInSettings is
                // left unchanged.
                if (IS_CAR_THEFT) {
                    tvNetwork.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryRed));
                    showDialogTheft();

                } else {
                    List<GMTModel> gmtModel = dbFunctions.getAllGmt(db);
                    // The settings fragment receives the car list loaded in onCreate, all time
                    // zones, this activity for navigation, and the shared database handle.
                    fragment = this.fragment = SettingsFragment.newInstance(this.carIds, gmtModel, this, dbFunctions, db);
                    if (canShowFragment) {
                        showFragment(fragment);
                    }
                    // Set even when canShowFragment is false and nothing was shown.
                    isInSettings = true;
                }
                break;
            case ActionDicas:
                fragment = this.fDicas = MenuDicasFragment.newInstance(this);
                if (canShowFragment) {
                    showFragment(fragment);
                }
                break;
            case ActionExit:
                // Accept shows a non-cancelable spinner, flags the application exit, clears the
                // cached car image and runs exit. Cancel does nothing.
                DialogGeneralFragment.newInstance(this, R.string.d_title_close_session, R.string.global_popup_btn_aceptar_1, R.string.notificaciones_main_lbl_cancelar_1, R.string.salir_popup_lbl_cerrarsesion_2,
                        new IDialogCallback() {
                            @Override
                            public void callbackAccept() {
                                dialogSpinner = DialogSpinnerFragment.newInstance(_context);
                                GlobalMembers.exitApplication = true;
                                dialogSpinner.setCancelable(false);
                                dialogSpinner.show(getSupportFragmentManager(), "DialogSpinnerFragment");
                                GlobalMembers.image_CarService = null;
                                exit();
                            }

                            @Override
                            public void callbackCancel() {

                            }
                        })
                        .show(getSupportFragmentManager(), "DialogGeneralFragment");
                // These flags change as soon as the dialog is shown, before the user answers, so
                // cancelling still leaves them changed.
                GlobalMembers.responseLoginOK = false;
                GlobalMembers.animationFlag = true;

                break;
            case ActionMyAccount:
                // Without a network the row does nothing. The user is reloaded from the database
                // rather than taken from GlobalMembers.
                if (NetUtilities.haveNetworkConnection(this)) {
                    //REQUEST USER
                    String userId = dbFunctions.getCurrentUser(db);
                    UserModel currentUser = dbFunctions.getUser(db, userId);
                    FragmentManager fm = getSupportFragmentManager();
                    Utilities.openURLRenewalCar(this, currentUser.getAppPush(), fm, _act);
                }
                break;
            // Both notification rows return to the caller with result code 4 instead of opening
            // anything here.
            case ActionNotifications:
            case ActionNotificationsLateral:
                setResult(4);
                finish();
                break;
            case TermsAndCond:
                fragment = this.fTermsCond = MenuTermsConditions.newInstance(this);
                if (canShowFragment) {
                    showFragment(fragment);
                }
                break;
            case WebPage:
                if (NetUtilities.haveNetworkConnection(this)) {
                    Utilities.openURL(this, GlobalMembers.customer_web_site);
                }
                break;
            case ChangePass:
                // The page opens only when online, but the logout in exit runs either way.
                if (NetUtilities.haveNetworkConnection(this)) {
                    Utilities.openURL(this, GlobalMembers.change_pass_site);
                }
                exit();
                break;
        }
    }


    /**
     * Starts UnregisterDeviceAsyncTask on the thread pool with the decrypted user id, the app id,
     * the registration id from c_2.f and "exit". Only if starting the task throws does this method
     * itself cancel all notifications, close sockets, set result 2 and open LoginActivity as a new
     * task that clears the back stack.
     */
    private void exit() {
        if (GlobalMembers.currentUser == null) {
            String id = dbFunctions.getCurrentUser(db);
            GlobalMembers.currentUser = dbFunctions.getUser(db, id);
        }
        String userId = Utilities.Decrypt(GlobalMembers.currentUser.getIdUser());
        String appId = String.valueOf(GlobalMembers.appIdLocator);
        String registrationId = c_2.f(getApplicationContext());
        try {
            new UnregisterDeviceAsyncTask(_context,
                    new PushManager(GlobalMembers.globalActivity), dialogSpinner)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "3434", registrationId, userId, appId, "exit");
        } catch (Exception ex) {
            NotificationManager notificationManager = (NotificationManager) _context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            SocketListener.SocketListenerCloses();
            ((Activity) _context).setResult(2);
            Intent intent = new Intent(_context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ((Activity) _context).startActivity(intent);
            finish();
        }
    }


    /**
     * Clears the open gate and makes the whole window untouchable; nothing in this class clears
     * that flag. It then replaces root_menu's content and records the transaction on the back
     * stack.
     */
    private void showFragment(Fragment fragment) {
        canShowFragment = false;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.root_menu, fragment);
        // The entry is named after the fragment class, but pop removes the top entry whatever its
        // name.
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }


    @Override
    public void pushFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void replaceLastFragment(Fragment fragment) {
        // popBackStack is asynchronous, but it is queued before the new commit, so the
        // FragmentManager runs the pop first.
        pop();
        showFragment(fragment);
    }

    @Override
    public void popFragment() {
        pop();
    }

    private void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void popFragment_last() {
        if (getSupportFragmentManager().getBackStackEntryCount() >= 2) {
            if (fragment != null && fragment.fragmentSchedule != null && fragment.fragmentSchedule.isVisible()) {
                fragment.fragmentSchedule.checkChangeInSpinner();
            } else if (fragment != null && fragment.wheelSpinner != null && fragment.wheelSpinner.isVisible()) {
                fragment.wheelSpinner.checkChangeInSelector();
            } else {
                pop();
            }
        } else {
            setResult(1);
            finish();
            this.overridePendingTransition(R.anim.lefttoright, R.anim.stable);
        }
    }


    @Override
    public void onBackPressed() {
        // Reset even when a child's change check consumes the press.
        isInSettings = false;
        if (getSupportFragmentManager().getBackStackEntryCount() >= 2) {
            if (fragment != null && fragment.fragmentSchedule != null && fragment.fragmentSchedule.isVisible()) {
                fragment.fragmentSchedule.checkChangeInSpinner();
            } else if (fragment != null && fragment.wheelSpinner != null && fragment.wheelSpinner.isVisible()) {
                fragment.wheelSpinner.checkChangeInSelector();
            } else {
                pop();
            }
        } else {
            setResult(1);
            finish();
            this.overridePendingTransition(R.anim.lefttoright, R.anim.stable);
        }
    }

    private void customBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        }
    }


    /**
     * Leaves the menu the same way a back press does on a shallow stack.
     */
    public void returnToMain() {
        setResult(1);
        finish();
        this.overridePendingTransition(R.anim.lefttoright, R.anim.stable);
    }

    @Override
    public void finish() {
        super.finish();
    }


    private void showDialogTheft() {
        // A non-cancelable, one-button warning tagged DIALOG_THEFT_CAR. Both callbacks are empty,
        // so the button only dismisses it.
        DialogGeneralFragment fragmentPopup = DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.main_lbl_popup_vehiculorobado_2, new IDialogCallback() {
            @Override
            public void callbackAccept() {

            }

            @Override
            public void callbackCancel() {

            }
        });
        fragmentPopup.setCancelable(false);
        fragmentPopup.show(this.getSupportFragmentManager(), DIALOG_THEFT_CAR);

    }


    /**
     * Static, so other code can uncheck the monthly report switch whenever a settings fragment has
     * been created.
     */
    public static void changeSwhitchMensualReport_FALSE(){
        if(fragment != null){
            fragment.swInfoMensual.setChecked(false);
        }
    }


    public static void changeSwhitchMensualReport(String status) {
        if(fragment != null){
            // "1" checks the switch and any other value unchecks it; a null status throws on
            // equals.
            if (status.equals("1")) {
                fragment.swInfoMensual.setChecked(true);
            }else {
                fragment.swInfoMensual.setChecked(false);
            }
        }
    }
    public static void changeStatusIncognitMode(String status) {

        if(fragment != null){
            // Same rule as the monthly report: "1" checks the incognito switch, anything else
            // unchecks it.
            if (status.equals("1")) {
                fragment.swIncognict.setChecked(true);
            }else {
                fragment.swIncognict.setChecked(false);
            }
        }
    }

    public static void changeGMT(String nameFormated, String code, int position) {
        // With no settings fragment, neither the labels nor positionSchedule are updated.
        if(fragment != null){
            fragment.btnSchedule.setText(nameFormated);
            fragment.tvCountry.setText(code);
            positionSchedule = position;
        }
    }

    public static void changeImageCar(Bitmap imageCar) {

        // A null bitmap, or no settings fragment yet, falls through to the default car animation,
        // which has no view to play in until the settings fragment exists.
        if (imageCar != null && fragment != null) {
            fragment.lCarImage2.setImageBitmap(imageCar);

        } else {
            changeImageCar_BLACK();
        }
    }

    public static void changeImageCar_BLACK() {
        // Plays the default car animation from raw/ once, without looping.
        if (fragment == null) return;
        fragment.lCarImage2.setImageAssetsFolder("raw/");
        fragment.lCarImage2.setAnimation(R.raw.car);
        fragment.lCarImage2.loop(false);
        fragment.lCarImage2.playAnimation();
    }


    /**
     * Reads the static value, so every instance sees what changeGMT last stored.
     */
    public int getPositionSchedule() {
        return positionSchedule;
    }

    public void setPositionSchedule(int positionSchedule) {
        this.positionSchedule = positionSchedule;
    }


}
