package com.galvotia.appgen3android.activities;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.AsyncTask.ActivedModeIncognict;
import com.galvotia.appgen3android.AsyncTask.GetDataChangeCarImage;
import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.GalvoTiaApplication;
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
import com.galvotia.appgen3android.utilities.NetUtilities;
import com.galvotia.appgen3android.utilities.Utilities;
import java.util.List;

public class MainActivity extends BaseActivity implements  View.OnClickListener, INavigationFragments, ISpinnerSelected, IRowEnum, IDragCallback {
    private RecyclerView rvMain;
    private GalvoTiaApplication rtApp;

    private View arrow;
    private View vMenu;
    private ImageView layoutButonGenerateCodeArrowDown;
    private LinearLayout llMenuBottom;
    private LinearLayout lyActivatedCodeSpinner, icons_on_off;
    private int pos = 0;
    private TextView firstTextTerms, secondTextTerms, thirdTextTerms, fourTextTerms, tvSitio;
    private LottieAnimationView  lottieAssist, lottieConnect, lottieSite, lottieBurger, lottiePlus ,carheader;
    /**
     * These fields are static so they can be reached without an instance. Each onCreate rebinds
     * them to the newest activity's views.
     */
    private static LottieAnimationView carheader3;
    private TextView btnActivatedCode;
    private CheckBox checkbox_terminos;
    private Button btnCancelTerm, btnAcceptTerm;
    private FrameLayout frameTermMain;
    private FrameLayout container_my_car;
    private LinearLayout lyMainActions;
    private TextView btnTypeCar;
    private LinearLayout lyCarSpinner;
    private static LinearLayout lyBody;
    private static LinearLayout lyPicoPlaca;
    private static TextView tv_car_nissan;
    private static TextView tv_nex_service;
    private RelativeLayout rlActionsList;
    private ListGeneralFragment wheelSpinner;
    private VelocityAlertFragment alertFragment;

    private myCarFragmentJava myCarFragmentJava_2 = new myCarFragmentJava();
    private monthly_report_Fragment monthly_report_fragment  = new monthly_report_Fragment();
    private FragmentCarouselGalery fragmentCarouselGalery = new FragmentCarouselGalery();
    private Context _context;
    private Activity _act;
    public static Activity  StaticAct;
    private boolean IS_CAR_THEFT = false;
    private String KEY_IS_RECURRINT_PLAN = "RecurrintPlan";
    private ItemTouchHelper ith;

    private List<String> carIds ;
    private SQLiteDatabase db;

    private static TextView tv_alert;
    private static TextView tv_batery;
    private static TextView tv_km;
    private TextView tvNetwork;
    public static LinearLayout first_icon_menu;
    private static Drawable drawable;
    private DBFunctions dbFunctions;
    private String sessionKey1;
    private String currentUser;
    boolean isCheckTermsDoublePASS;
    boolean isWizard, firstOpen;
    private boolean ischeckTermsMain, checkIsOnResume;
    private LinearLayout llAssist, llConnect, llWebSite;
    private LottieAnimationView laLogo;
    public interface OnCustomEventListener {
        public void onEvent();
    }

    private View androidRobotView;
    private String NUMBER_TO_CALL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // This is set first so anything reading GlobalMembers.currentAct during the rest of
        // onCreate sees this instance.
        GlobalMembers.currentAct = this;

        GlobalMembers.SinginOK = true;
        dbFunctions = new DBFunctions(this);
        db = dbFunctions.getInstanceDB();
        _context = this;
        _act = this;
        // Each new MainActivity overwrites this static reference, so it always points to the most
        // recently created instance.
        StaticAct = this;
        Utilities.escribeArchivo("TESTFM0-MA-OnCreate", "", "");
        GlobalMembers.followMeProcessDeviceId = dbFunctions.getCurrentCarId(db);
        Utilities.escribeArchivo("followMeProcessDeviceId", "idcar", GlobalMembers.followMeProcessDeviceId);
        // FollowMeManager.ft is checked only after this call, so the ACTIVO test sees whatever
        // state the call leaves behind.
        dbFunctions.mustStartFollowMeEnum(GlobalMembers.followMeProcessDeviceId, _context);
        if (FollowMeManager.ft == FollowMeManager.FollowMeType.ACTIVO){
            restartFollowMe(dbFunctions.getCurrentCarId(db));
        }


        androidRobotView = findViewById(R.id.root_main);

        rlActionsList = (RelativeLayout) findViewById(R.id.rlActionsList);
        lyMainActions = (LinearLayout) findViewById(R.id.lyMainActions);
        frameTermMain = (FrameLayout) findViewById(R.id.frameTermMain);
        firstTextTerms = (TextView) findViewById(R.id.text_condition_1);
        secondTextTerms = (TextView) findViewById(R.id.text_condition_3);
        thirdTextTerms = (TextView) findViewById(R.id.text_condition_4);
        fourTextTerms = (TextView) findViewById(R.id.text_condition_5);

        lyCarSpinner = (LinearLayout) findViewById(R.id.lyCarSpinner);
        lyActivatedCodeSpinner = (LinearLayout) findViewById(R.id.lyActivatedCodeSpinner);
        layoutButonGenerateCodeArrowDown = (ImageView) findViewById(R.id.layoutButonGenerateCodeArrowDown);
        btnTypeCar = (TextView) findViewById(R.id.btnTypeCar);
        btnActivatedCode = (TextView) findViewById(R.id.btnActivatedCode);

        /* Header Menu */
        first_icon_menu = (LinearLayout) findViewById(R.id.first_icon_menu);
        icons_on_off = (LinearLayout) findViewById(R.id.icons_on_off);
        tv_car_nissan = (TextView) first_icon_menu.findViewById(R.id.tv_car_nissan);
        tv_km = (TextView) findViewById(R.id.tv_gas);
        tv_batery = (TextView) findViewById(R.id.tv_batery);
        tv_alert = (TextView) first_icon_menu.findViewById(R.id.tv_alert);
        tv_nex_service = (TextView) findViewById(R.id.tv_nex_service_mainactivity);

        int genSpinnerVisibility = lyActivatedCodeSpinner.getVisibility();
        int genBtnActivatedCodeVisibility = btnActivatedCode.getVisibility();

        lyCarSpinner.setOnClickListener(this);
        lyActivatedCodeSpinner.setOnClickListener(this);
        btnActivatedCode.setOnClickListener(this);
        checkbox_terminos = (CheckBox)findViewById(R.id.checkbox_terminos);
        checkbox_terminos.setOnClickListener(this);
        btnCancelTerm = (Button) findViewById(R.id.btnCancelTerm);
        btnAcceptTerm = (Button) findViewById(R.id.btnAcceptTerm);
        container_my_car = (FrameLayout) findViewById(R.id.container_my_car);
        btnCancelTerm.setOnClickListener(this);
        btnAcceptTerm.setOnClickListener(this);

        lyBody = (LinearLayout) findViewById(R.id.lyBody);
        lyPicoPlaca = (LinearLayout) findViewById(R.id.lyPicoPlaca);
        // INVISIBLE keeps the row's space in the layout, whereas GONE would collapse it.
        if (GlobalMembers.isPicoPlacaActivated) {
            lyPicoPlaca.setVisibility(View.VISIBLE);
        } else {
            lyPicoPlaca.setVisibility(View.INVISIBLE);
        }
        rvMain = (RecyclerView) findViewById(R.id.rcMain);
        tvNetwork = (TextView) findViewById(R.id.tvNetwork);
        tvSitio = (TextView) findViewById(R.id.tvSitioWeb);
        llMenuBottom = (LinearLayout) findViewById(R.id.llMenuBottom);


        llAssist = (LinearLayout) findViewById(R.id.llAssis);
        llConnect = (LinearLayout) findViewById(R.id.llConnect);
        llWebSite = findViewById(R.id.llWeb);
        lottiePlus = (LottieAnimationView) findViewById(R.id.llPlus);
        icons_on_off = (LinearLayout) findViewById(R.id.icons_on_off);

        // The icons row follows lottiePlus's visibility as inflated from the layout. Anything
        // other than VISIBLE hides it with GONE.
        if(lottiePlus.getVisibility() == View.VISIBLE){
            icons_on_off.setVisibility(View.VISIBLE);
        }else{
            icons_on_off.setVisibility(View.GONE);
        }

        laLogo = (LottieAnimationView) findViewById(R.id.laLogo);
        Drawable miDrawable = (Drawable) getDrawable(R.drawable.logofinal);
        laLogo.setImageDrawable(miDrawable);
        // X and Y use different factors, so the logo's aspect ratio changes slightly. A 100x100
        // view draws at 40x43.
        laLogo.setScaleX((float) 0.4);
        laLogo.setScaleY((float) 0.43);

        llAssist.setOnClickListener(this);
        llConnect.setOnClickListener( this);
        llWebSite.setOnClickListener(this);

        lottieBurger = (LottieAnimationView) findViewById(R.id.animation_burger);
        // carheader and carheader3 refer to the same R.id.car_header view. The static copy is
        // overwritten by each new instance.
        carheader = (LottieAnimationView) findViewById(R.id.car_header);
        carheader3 = (LottieAnimationView) findViewById(R.id.car_header);
        drawable = (Drawable) getDrawable(R.drawable.car_test);
        lottieAssist = (LottieAnimationView) findViewById(R.id.animation_assist);
        // The assets folder is set before the animation so the image references inside the
        // animation resolve from "raw/".
        lottieAssist.setImageAssetsFolder("raw/");
        lottieAssist.setAnimation(R.raw.vial);
        lottieAssist.loop(false);
        lottieAssist.playAnimation();
        lottieConnect = (LottieAnimationView) findViewById(R.id.animation_connect);
        lottieConnect.setImageAssetsFolder("raw/");
        lottieConnect.setAnimation(R.raw.callcenter);
        lottieConnect.loop(false);
        lottieConnect.playAnimation();
        lottieSite = (LottieAnimationView) findViewById(R.id.animation_site);
        lottieSite.setImageAssetsFolder("raw/");
        lottieSite.setAnimation(R.raw.agenda_yuyu);
        tvSitio.setText(R.string.pid_main_lbl_agendar_13);
        lottieSite.loop(false);
        lottieSite.playAnimation();
        lottieBurger.setOnClickListener(this);
        btnTypeCar.setOnClickListener(this);
        carheader.setOnClickListener(this);
        // This is the same view as carheader, so this call replaces that listener with the same
        // one.
        carheader3.setOnClickListener(this);
        lottiePlus.setOnClickListener(this);
        arrow = findViewById(R.id.vArrow);
        vMenu = findViewById(R.id.v_menu_divider);

        // This is cleared on every create, so onResume only uses an image that was stored after
        // this instance started.
        GlobalMembers.image_CarService = null;

        onRegisterBroadcast();

        // The flag is cleared after the first use, so the bottom menu slides in only once until
        // something sets the flag again.
        if(GlobalMembers.animationFlag){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top);
            llMenuBottom.startAnimation(animation);
            GlobalMembers.animationFlag = false;
        }

        // This sends the same "usuario_activo" broadcast as onUserInteraction, so opening the
        // screen counts as user activity.
        sendBroadcast(new Intent().setAction("GlobalTouchService").putExtra("ACTION_EXTRA", "usuario_activo") );

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The fields are read only when at least one key exists. A missing key reads as false,
            // which is the same as the fields' defaults.
            if (extras.containsKey("isCheckTerminos") || extras.containsKey("firstOpen") || extras.containsKey("isWizard") ) {
                isCheckTermsDoublePASS = extras.getBoolean("isCheckTerminos", false);
                isWizard = extras.getBoolean("isWizard", false);
                firstOpen = extras.getBoolean("firstOpen", false);

            }
        }

        checTermsFirsOpen();

            checkMainMenu(false);
            validatePIDs();

            /** Obteniendo información de la versión  */
            if (GlobalMembers.versionStatus != null) {
                // A version status of "1" posts a local notification. pushVersion cancels all of
                // this app's notifications first.
                if (GlobalMembers.versionStatus.equals("1")) {
                    pushVersion(getString(R.string.app_name),getResources().getString(R.string.actualizarapp_lbl_avisodesactivacion) );
                }
            }
            // Valida el valor de la propiedad picodeplaca del autoseleccionado
            showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(pos)));

            /** Numero de USUARIO ACTUAL */
            currentUser = dbFunctions.getCurrentUser(db);
            /** ID DEL VEHICULO PARA ENCONTRAR EL CURRENT_ITEM  */
            int current_item = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> carsId = dbFunctions.getCarsId(db, currentUser);

            /** SE OBTIENE OBJETO DE CARMODEL PARA OBTENER LOS ATRIBUTOS */
            CarModel currentCarSMS = dbFunctions.getCurrentCar(db, currentUser, carsId.get(current_item));

            /** Status Device (DeviceSatatus) */
            String MSGSMS = Utilities.Decrypt(currentCarSMS.getStatus_device());
            String accountStatus =  Utilities.Decrypt(currentCarSMS.getAccountStatus());

            // Generar codigo de activación
            if (MSGSMS.equals("10") && (accountStatus.equals("5") || accountStatus.equals("2") ) ) {
                generateCodeConfiguration(true);
            }else{
                generateCodeConfiguration(false);
            }

            if(getIntent().hasExtra(KEY_IS_RECURRINT_PLAN)){
                if (getIntent() != null) {
                    Boolean isRecurringPlan = getIntent().getExtras().getBoolean(KEY_IS_RECURRINT_PLAN, false);
                    if (isRecurringPlan) {
                        // The result of this call decides which of the two renewal dialogs is
                        // shown.
                        boolean isSubscription = dbFunctions.giveMeCurrentCarActivatedDate(db, carIds);
                        if(isSubscription){
                            popUpRenewalDialogAllCarsBelowDayCero();
                        }else{
                            popUpRenewalDialogAllCars();
                        }

                    }
                }
            }
            // The incognito request runs only with a network connection and an open database. Any
            // exception is logged and onCreate continues.
            if (NetUtilities.haveNetworkConnection(mContext)) {
                try {
                    if(db.isOpen()){
                        new ActivedModeIncognict(mContext, null, Utilities.Decrypt(dbFunctions.getCurrentCarId(db)),null, "2", "0").execute();
                    }
                } catch (Exception e) {
                    Utilities.escribeArchivo("MainActivity","Error: ", e.getMessage() );
                }
            }

        }


    @Override
    public void pushFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void popFragment() {
        pop();
    }

    @Override
    public void popFragment_last() {

    }

    /**
     * The top fragment is popped before the new one is shown, so the new fragment takes its place
     * instead of stacking on top.
     */
    @Override
    public void replaceLastFragment(Fragment fragment) {
        pop();
        showFragment(fragment);
    }




    /**
     * The receiver is unregistered before the database handle from onCreate is closed. Nothing
     * reopens db, so no code should use it after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        onUnregisteredBroadcast();
        // close the database connection
        dbFunctions.closeDB(db);
    }

    @Override
    public void onDisconnected() {

        if(tvNetwork!= null ){
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetwork.setText(getResources().getString(R.string.global_lbl_rednodisponible_1) );
        }


        if(alertFragment!= null){
            alertFragment.tvNetwork.setVisibility(View.VISIBLE);
        }

        if(wheelSpinner!= null){
            wheelSpinner.tvNetwork.setVisibility(View.VISIBLE);
        }

        // A car-theft state shows the stolen-vehicle banner text in place of the
        // network-unavailable message.
        if (!IS_CAR_THEFT) {
            myCarFragmentJava.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.global_lbl_rednodisponible_1));
            if (monthly_report_fragment != null) monthly_report_Fragment.showtvNetwork(IS_CAR_THEFT,  getResources().getString(R.string.global_lbl_rednodisponible_1));
            if (fragmentCarouselGalery != null) FragmentCarouselGalery.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.global_lbl_rednodisponible_1));
        } else {
            if (myCarFragmentJava_2 != null) myCarFragmentJava.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            if (monthly_report_fragment != null) monthly_report_Fragment.showtvNetwork(IS_CAR_THEFT,  getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
            if (fragmentCarouselGalery != null) FragmentCarouselGalery.showtvNetwork(IS_CAR_THEFT, getResources().getString(R.string.main_lbl_banner_vehiculorobado_1));
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the call permission and dials NUMBER_TO_CALL. Code 2 runs the FindMe
        // service. An empty grantResults, from an interrupted request, is treated as denied.
        switch (requestCode) {
            case 1: //llamada
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Utilities.doCall(this, NUMBER_TO_CALL);
                    return;
                } else {
                    Toast.makeText(this, "Permiso Denegado", Toast.LENGTH_SHORT).show();

                }

                return;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callbackEnum(com.galvotia.appgen3android.utilities.Enum.Services.FindMe.GetCode(), 0);
                    return;
                } else {
                    Toast.makeText(this, "Permiso Denegado", Toast.LENGTH_SHORT).show();
                }

                return;
        }



    }

    @Override
    public void onResume(){
        super.onResume();
        // If updating the interface fails, the user is sent to login, but the rest of onResume
        // still runs.
        try {

            GlobalMembers.SinginOK = true;
            rtApp = (GalvoTiaApplication) getApplicationContext();

            GlobalMembers.currentActivity="MainActivity";
            updateInterfacePidMains();
        } catch (Exception e) {
            goToLoginAfterPushAlert();
        }

        currentUser = dbFunctions.getCurrentUser(db);
        boolean isCarActivated = false;
        isCarActivated = dbFunctions.isThereAnyCarActivated(db, currentUser);
        CarModel modelCar = Utilities.getCurrentCar(db, dbFunctions);
        String Status_device = Utilities.Decrypt(modelCar.getStatus_device());

        // A cached service image takes priority. Otherwise the image is fetched when any car is
        // activated, terms were already passed, or the device status is "9" or "10".
        if (GlobalMembers.image_CarService != null ){
            carheader3.setVisibility(View.VISIBLE);
            changeImageCar(GlobalMembers.image_CarService);
        }else if(isCarActivated || isCheckTermsDoublePASS || Status_device.equals("9") || Status_device.equals("10")){
            carheader3.setVisibility(View.VISIBLE);
            GetDataChangeCarImage();

        }

            // The SMS code is resent only after the activity has been stopped at least once, since
            // onStop sets checkIsOnResume, and only when this user has a user_terms row whose
            // terms value is "1".
            if(ischeckTermsMain && checkIsOnResume
                    && dbFunctions.existRow(db, "user_terms", "user_id", currentUser )
                    && dbFunctions.getOneItem_termsCondition(db, "user_terms", "terms").equals("1") ){
                sendCodeSMSAgain();

            }else if(!GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass
                    && ((!checkIsOnResume && (Status_device.equals("9") || Status_device.equals("10")))
                    || (GlobalMembers.comeFromSetingsFragment && (Status_device.equals("9") || Status_device.equals("10"))))) {
                checTermsFirsOpen();

            }

    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        ith.startDrag(holder);
    }

    @Override
    protected void onStop() {
        // This is set before super.onStop, and nothing here sets it back to false, so every later
        // onResume takes the resend branch above when its database conditions hold.
        checkIsOnResume = true;
        super.onStop();
    }

    /**
     * Unlike onCreate, this always enables the activation code, whatever the device status is. It
     * also stores the decrypted status in sessionKey1.
     */
    public void sendCodeSMSAgain(){

            currentUser = dbFunctions.getCurrentUser(db);

            /** ID DEL VEHICULO PARA ENCONTRAR EL CURRENT_ITEM  */
            int current_item = dbFunctions.getCurrentMenuPosition(db, currentUser);
            List<String> carsId = dbFunctions.getCarsId(db, currentUser);
            /** SE OBTIENE OBJETO DE CARMODEL PARA OBTENER LOS ATRIBUTOS */
            CarModel currentCar = dbFunctions.getCurrentCar(db, currentUser, carsId.get(current_item));
            /** Status Device (DeviceSatatus) */
            String statusDevice = sessionKey1 = Utilities.Decrypt(currentCar.getStatus_device());

            checkMainMenuSMS(false);

            /** Obteniendo información de la versión  */
            if (GlobalMembers.versionStatus != null) {
                if (GlobalMembers.versionStatus.equals("1")) {
                    pushVersion(getString(R.string.app_name),getResources().getString(R.string.actualizarapp_lbl_avisodesactivacion) );
                }
            }
            // Valida el valor de la propiedad picodeplaca del autoseleccionado
            showHidePeak(dbFunctions.getActivePlate(db, currentUser, carIds.get(pos)));

            // Generar codigo de activación
            generateCodeConfiguration(true);


            // isWizard is cleared before the insert, so the terms row is written at most once per
            // wizard pass. An exception inside the try is swallowed and still leaves isWizard
            // false.
            if(GlobalMembers.showSMSCodeFunction && statusDevice.equals("2") ){
                try {
                    if(isWizard){
                        isWizard = false;
                        // This local variable shadows the currentUser field.
                        String currentUser = dbFunctions.getCurrentUser(db);
                        dbFunctions.insertTermsUser(db, currentUser, 1, 1 );
                        }

                }catch (Exception ex){}

            }

    }
    /**
     * Every touch on this screen repeats the "usuario_activo" broadcast.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        sendBroadcast(new Intent().setAction("GlobalTouchService").putExtra("ACTION_EXTRA", "usuario_activo") );
    }


    /**
     * Both callbacks are empty, so either button only dismisses the dialog.
     */
    public void showDialogForceAccept(){

            DialogGeneralFragment.newInstance(this,R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.login_global_popup_lbl_sindatos_2, new IDialogCallback() {
                @Override
                public void callbackAccept() {

                }

                @Override
                public void callbackCancel() {

                }
            }).show(getSupportFragmentManager(), "DialogGeneralFragment");
    }


    /**
     * The parameter named List shadows java.util.List inside this method.
     */
    public void pushVersion(String Title, String List) {
        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationmanager.cancelAll();

        // A fixed ID means repeated calls replace the same notification instead of adding new
        // ones.
        int MESSAGE_NOTIFICATION_ID = 20;
        Intent resultIntent = new Intent();

        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentText(List)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(List))
                .setContentTitle(Title)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setNumber(1);

        // Channels exist only from Android O. The channel must be created before notify, and
        // creating an existing ID again does not duplicate it.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalMembers.CHANNEL_ID, GlobalMembers.CHANNEL_NAME, GlobalMembers.CHANNEL_IMPORTANCE);
            mBuilder.setChannelId(GlobalMembers.CHANNEL_ID);
            notificationmanager.createNotificationChannel(notificationChannel);

        }
        Notification notification = mBuilder.build();
        // This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationmanager.notify(MESSAGE_NOTIFICATION_ID, notification);
    }
}
