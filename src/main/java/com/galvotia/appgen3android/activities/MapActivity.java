package com.galvotia.appgen3android.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvotia.appgen3android.AsyncTask.ActionsTask;
import com.galvotia.appgen3android.AsyncTask.GlimMAP;
import com.galvotia.appgen3android.AsyncTask.taskset.TaskSet;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.broadcasts.LogOutReceiver;
import com.galvotia.appgen3android.broadcasts.PlateReceiver;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.interfaces.IBaseInterface;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.NotificationsModel;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.utilities.FunctionsNotification;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointFase2VO;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of a signed-in session: the map behind the main menu. It opens MainActivity and
 * NotificationsActivity and draws what they hand back (car found, follow-me track, the device's
 * position, notification points). It holds the persistent socket listener and the session, plate
 * and action-status receivers. What it draws is kept until the map is ready (onMapReady), so the
 * rest runs without a map.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private static final int REQUEST_MAIN = 10;
    private static final int REQUEST_NOTIFICATIONS = 11;
    private static final int REQUEST_LOCATION = 12;
    private static final float ZOOM = 15f;
    /** A Fase2 poll waits 30 s before it asks, so one started less than this ago is still on its way. */
    private static final long POLL_GAP_MS = 25000;

    // Read by sockets, tasks and the other screens; they point at the map screen last created or
    // resumed.
    public static Activity StaticAct;
    public static Context mainContext;
    public static MapActivity activity;
    public static TaskSet taskSet = new TaskSet();
    /** True while the map shows a running follow-me. */
    public static boolean INFOLLOWME = false;
    /** Set by MainActivity when it starts a new follow-me; cleared when the map shows it. */
    public static boolean onFollowMe = false;

    private DBFunctions dbFunctions;
    private GoogleMap map;

    // What the map shows, kept for onMapReady: a follow-me line, the car's last position (kept
    // while following), markers and the point to center on.
    private PolylineOptions track;
    private MarkerOptions lastPosition;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng focus;
    private boolean myLocation;

    // Phase II follow-me: each Fase2/FaseII reply queues the next poll while the map follows.
    private boolean fase2Mode;
    private long lastPollTime = -POLL_GAP_MS;

    private final BroadcastReceiver logOutReceiver = new LogOutReceiver();
    private final BroadcastReceiver plateReceiver = new PlateReceiver();
    private final BroadcastReceiver actionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.escribeArchivo("MapActivity", "BROADCAST_ACTIONS_STATUS",
                    intent.getStringExtra(ActionsTask.KEY_ACTIONPROCESS) + " action: " + intent.getStringExtra(ActionsTask.KEY_ACTIONCODE)
                            + " " + intent.getStringExtra(ActionsTask.KEY_BUBBLE_MESSAGE));
            // The flag ActionsTask's caller gave ("0" from every caller so far); "1" opens the list.
            if ("1".equals(intent.getStringExtra(ActionsTask.KEY_NEED_NOTIFICATION))) {
                openNotifications(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // MainActivity reads mainContext in its onCreate, so these are set before it opens.
        setStatics();
        dbFunctions = new DBFunctions(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        findViewById(R.id.btnMapMain).setOnClickListener(v -> openMain());

        registerAppReceiver(actionsReceiver, "BROADCAST_ACTIONS_STATUS");
        registerAppReceiver(logOutReceiver, LogOutReceiver.ACTION);
        registerAppReceiver(plateReceiver, PlateReceiver.ACTION_PLATE);

        // StartSocketListener keeps reading on the thread that calls it.
        if (GlobalMembers.SinginOK && !GlobalMembers.isSockeActived) {
            final Context appContext = getApplicationContext();
            new Thread(() -> SocketListener.StartSocketListener(appContext)).start();
        }
        // The session's time-zone catalog (table gmt).
        if (GlobalMembers.SinginOK) {
            taskSet.getGtm_Task(this, new IBaseInterface() {
                @Override
                public void onSuccess(String string) {
                }

                @Override
                public void onFail(String string) {
                }
            });
        }

        if (savedInstanceState == null) {
            if (getIntent().hasExtra("pushModel")) {
                openNotifications(true);
            } else if (!showIntentItems(getIntent())) {
                openMain(true);
            }
        }
    }

    /** NotificationsActivity brings this screen back with CLEAR_TOP and the items to show. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showIntentItems(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GlobalMembers.mapActivityActive == this) {
            GlobalMembers.mapActivityActive = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(actionsReceiver);
        unregisterReceiver(logOutReceiver);
        unregisterReceiver(plateReceiver);
        if (activity == this) {
            INFOLLOWME = false;
        }
        super.onDestroy();
    }

    /** Back closes the map with RESULT_FIRST_USER + 2 (3); as the task root it ends the session's socket. */
    @Override
    public void onBackPressed() {
        setResult(RESULT_FIRST_USER + 2);
        if (isTaskRoot()) {
            SocketListener.SocketListenerCloses();
        }
        super.onBackPressed();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        sendBroadcast(new Intent().setAction(LogOutReceiver.ACTION).putExtra(LogOutReceiver.FLAG, LogOutReceiver.USER_ACTIVE));
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        render();
    }

    /**
     * Acts on the result code, whoever sent it. MainActivity: 2 notifications, 6 exit, 7 car found,
     * 9 follow-me, 10 navigation, 11 follow-me phase II. NotificationsActivity: 3 back, 4 one
     * notification, 5 several.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 2:
                openNotifications(false);
                break;
            case 3:
                openMain();
                break;
            case 4:
                getNotificationToShow((NotificationsModel) data.getSerializableExtra("notiModel"));
                break;
            case 5:
                showNotifications((List<NotificationsModel>) data.getSerializableExtra("listModel"));
                break;
            case 6:
                SocketListener.SocketListenerCloses();
                Intent login = new Intent(this, LoginActivity.class);
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);
                finish();
                break;
            case 7:
                GoogleMapVO car = (GoogleMapVO) data.getSerializableExtra("googleObject");
                newScene();
                mark(latLng(car.getKEY_EXTERNAL_LAT(), car.getKEY_EXTERNAL_LNG()), car.getKEY_NAME_CAR(),
                        car.getKEY_GPSSTATUS() + " " + car.getLASTKNOWDATE());
                render();
                break;
            case 9:
                startFollow(false);
                getFollowMePoints((List<FollowMePointsVO>) data.getSerializableExtra("listFollowMe"));
                break;
            case 10:
                newScene();
                // MainActivity sets the flag (and checked the GPS) just before it returns 10.
                if (GlobalMembers.isNavigationOption) {
                    GlobalMembers.isNavigationOption = false;
                    showMyPosition();
                }
                break;
            case 11:
                startFollow(true);
                // FaseII gives the first points at once; each Fase2 poll after it waits its 30 s.
                GlobalMembers.firstFollowME = false;
                taskSet.executeFaseII(this, this, true, Utilities.Decrypt(currentCar().getUuid()), 0);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMyPosition();
        }
    }

    /** Opens the main menu (also called by NotificationsActivity); the map stops following. */
    public void openMain() {
        openMain(false);
    }

    /**
     * The first opening after login or the wizard passes on this screen's isCheckTerminos,
     * isWizard and RecurrintPlan extras with firstOpen.
     */
    private void openMain(boolean firstOpen) {
        INFOLLOWME = false;
        Intent intent = new Intent(this, MainActivity.class);
        if (firstOpen) {
            for (String key : new String[]{"isCheckTerminos", "isWizard", "RecurrintPlan"}) {
                if (getIntent().hasExtra(key)) {
                    intent.putExtra(key, getIntent().getBooleanExtra(key, false));
                }
            }
            intent.putExtra("firstOpen", true);
        }
        startActivityForResult(intent, REQUEST_MAIN);
    }

    /**
     * From the map the list answers with results 4 and 5. After a push it is opened with fromPush
     * only: a pushModel extra would make it open a map again.
     */
    private void openNotifications(boolean fromPush) {
        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.putExtra(fromPush ? "fromPush" : "fromMap", true);
        startActivityForResult(intent, REQUEST_NOTIFICATIONS);
    }

    /** Socket 3018 with status 1: incognito mode was switched on. */
    public void ShowDialog3018() {
        DialogGeneralFragment.newInstance(this, R.string.global_title_incognito, R.string.global_popup_btn_aceptar_1,
                R.string.map_popup_lbl_incognitoactivado, null).show(getSupportFragmentManager(), "Dialog3018");
    }

    /** Socket 3019 with status 0: the tracking ended, so the map stops following. */
    public void ShowDialog3019() {
        INFOLLOWME = false;
        DialogGeneralFragment.newInstance(this, R.string.global_lbl_accionsigueme_1, R.string.global_popup_btn_aceptar_1,
                R.string.global_lbl_siguemeterminado_1, null).show(getSupportFragmentManager(), "Dialog3019");
    }

    /** Marks one notification's position. */
    public void getNotificationToShow(NotificationsModel model) {
        newScene();
        mark(latLng(model.getLat(), model.getLon()), actionName(model), model.getFechaCreacion());
        render();
    }

    /** The notification's action, named as the notifications list names it. */
    private String actionName(NotificationsModel model) {
        return new FunctionsNotification().findNameAction(model.getActionId(), this);
    }

    private void showNotifications(List<NotificationsModel> list) {
        newScene();
        for (NotificationsModel model : list) {
            mark(latLng(model.getLat(), model.getLon()), actionName(model), model.getFechaCreacion());
        }
        render();
    }

    /** Follow-me points of phase I (MainActivity's result 9, then every AsyncTaskGetLastIncomingMessage reply). */
    public void getFollowMePoints(List<FollowMePointsVO> points) {
        if (!INFOLLOWME) {
            return;
        }
        List<LatLng> path = new ArrayList<>();
        String lastDate = null;
        for (FollowMePointsVO point : points) {
            LatLng at = point == null ? null : latLng(point.getLat(), point.getLng());
            if (at != null) {
                path.add(at);
                lastDate = point.getDateTime();
            }
        }
        showTrack(path, lastDate);
    }

    /** Reply of a Fase2/FaseII poll. */
    public void getFollowMePointsV20(List<FollowMePointFase2VO> points) {
        getFollowMePointsV20(points, false);
    }

    /**
     * Follow-me points of phase II. Points pushed by the socket (3020) are only drawn; a poll
     * reply also queues the next poll while the map follows (one at a time: a reply of an
     * earlier run of phase II queues none while a poll is on its way).
     */
    public void getFollowMePointsV20(List<FollowMePointFase2VO> points, boolean fromSocket) {
        if (!INFOLLOWME) {
            return;
        }
        List<LatLng> path = new ArrayList<>();
        String lastDate = null;
        for (FollowMePointFase2VO point : points) {
            path.add(new LatLng(point.getLatitude(), point.getLongitude()));
            lastDate = point.getCreated();
        }
        showTrack(path, lastDate);
        if (!fromSocket && fase2Mode && SystemClock.elapsedRealtime() - lastPollTime > POLL_GAP_MS) {
            lastPollTime = SystemClock.elapsedRealtime();
            CarModel current = currentCar();
            taskSet.executeFase2(this, Utilities.Decrypt(current.getId_car()), Utilities.Decrypt(current.getUuid()), 0);
        }
    }

    /**
     * Starts following on a clean map: the session timer is paused (MAP_ACTIVE) and GlimMAP
     * fetches the car's last position, kept on the map while following.
     */
    private void startFollow(boolean phase2) {
        newScene();
        INFOLLOWME = true;
        onFollowMe = false;
        fase2Mode = phase2;
        // The tap that started it is answered: AsyncTaskGetLastIncomingMessage stops reopening the map.
        GlobalMembers.isClickFollowMe = false;
        sendBroadcast(new Intent().setAction(LogOutReceiver.ACTION).putExtra(LogOutReceiver.FLAG, LogOutReceiver.MAP_ACTIVE));
        GlimMAP glim = new GlimMAP(this);
        glim.SetOnPostExecuteListener(this::showLastPosition);
        glim.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** GlimMAP's reply "deviceId|status|messageId|lat|lng|...", or "00" when there is none. */
    private void showLastPosition(String result) {
        String[] fields = result.split("\\|");
        LatLng at = fields.length > 4 ? latLng(fields[3], fields[4]) : null;
        if (INFOLLOWME && at != null) {
            lastPosition = new MarkerOptions().position(at).title(Utilities.Decrypt(currentCar().getDevice_name()));
            render();
        }
    }

    /** Navigation: centers on the device's last known position and shows it on the map. */
    private void showMyPosition() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        myLocation = true;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            mark(new LatLng(last.getLatitude(), last.getLongitude()), getString(R.string.map_lbl_miubicacion), null);
        }
        render();
    }

    private void showTrack(List<LatLng> path, String lastDate) {
        markers.clear();
        track = null;
        if (!path.isEmpty()) {
            track = new PolylineOptions().addAll(path).color(ContextCompat.getColor(this, R.color.colorPrimary));
            mark(path.get(path.size() - 1), getString(R.string.global_lbl_accionsigueme_1), lastDate);
        }
        render();
    }

    /** Clears what the map shows; anything new ends following. */
    private void newScene() {
        INFOLLOWME = false;
        fase2Mode = false;
        track = null;
        lastPosition = null;
        markers.clear();
        focus = null;
    }

    private void mark(LatLng at, String title, String snippet) {
        if (at != null) {
            markers.add(new MarkerOptions().position(at).title(title).snippet(snippet));
            focus = at;
        }
    }

    /** Draws the kept scene; before the map is ready onMapReady does it. */
    private void render() {
        if (map == null) {
            return;
        }
        map.clear();
        if (myLocation) {
            map.setMyLocationEnabled(true);
        }
        if (track != null) {
            map.addPolyline(track);
        }
        if (lastPosition != null) {
            map.addMarker(lastPosition);
        }
        Marker shown = null;
        for (MarkerOptions options : markers) {
            shown = map.addMarker(options);
        }
        if (shown != null) {
            shown.showInfoWindow();
        }
        if (focus != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(focus, ZOOM));
        }
    }

    /** Shows notiModel / listModel extras; false when there are none. */
    @SuppressWarnings("unchecked")
    private boolean showIntentItems(Intent intent) {
        if (intent.hasExtra("notiModel")) {
            getNotificationToShow((NotificationsModel) intent.getSerializableExtra("notiModel"));
            return true;
        }
        if (intent.hasExtra("listModel")) {
            showNotifications((List<NotificationsModel>) intent.getSerializableExtra("listModel"));
            return true;
        }
        return false;
    }

    private void setStatics() {
        StaticAct = this;
        mainContext = this;
        activity = this;
        GlobalMembers.currentAct = this;
        GlobalMembers.globalActivity = this;
        GlobalMembers.mapActivityActive = this;
    }

    private CarModel currentCar() {
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        return dbFunctions.getCurrentCar(db, dbFunctions.getCurrentUser(db), dbFunctions.getCurrentCarId(db));
    }

    /** Null when either text is not a number. */
    private static LatLng latLng(String lat, String lng) {
        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** The receivers take only this app's own broadcasts (a flag Android 14 requires). */
    private void registerAppReceiver(BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }
}
