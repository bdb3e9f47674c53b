/*
 * Robolectric tests for the socket listener the map opens after login and for the map's own
 * handling of results and receivers. Each test first logs in through openMap or openMainScreen,
 * then drives the app with server frames sent by BackendStandIn via push, with activity results
 * via mainResult, or with broadcasts. Outcomes are read back through the app's database (db), the
 * drawn map (MapStandIn), the latest alert dialog and the shadows' started-activity queues. The
 * socket and the GlobalMembers flags are static and outlive an activity, so resetSession clears
 * them around every test.
 */
package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.galvotia.appgen3android.AsyncTask.ActionsTask;
import com.galvotia.appgen3android.AsyncTask.taskset.ActionsProcess;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.DialogsAlertActivity;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.NotificationsActivity;
import com.galvotia.appgen3android.models.NotificationsModel;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;
import com.galvotia.standin.BackendStandIn;
import com.galvotia.standin.MapStandIn;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The socket listener the map opens once logged in (each server frame pushed by the stand-in and
 * what the app does with it), the map's own work (last position, follow-me phase II, the results
 * of the main and notification screens) and the receivers around it.
 */
public class SocketMapTest extends AppTestCase {

    /** The socket and the flags the pushes set outlive a screen: each test starts and ends without them. */
    @Before
    @After
    public void resetSession() {
        // Runs both before and after each test, so a test neither sees flags left by an earlier
        // one nor leaves its own behind; tests such as trackingPushExtendsTheFollowedTrack count
        // exact list sizes, so leftover phase II points would change their results.
        SocketListener.SocketListenerCloses();
        MapActivity.INFOLLOWME = false;
        GlobalMembers.ModeIncognictActived = false;
        GlobalMembers.isShowTownOAlertDialogSoket = false;
        GlobalMembers.isMENSUELAREPORTSWITCH = false;
        GlobalMembers.followMePointFase2VOS.clear();
        // The tow and find-me tests wait for this field to become non-null, so it must start as
        // null or the wait would pass on a value from an earlier test.
        ActionsProcess.FINDME_SOCKET = null;
    }

    // ---------------------------------------------------------------------------------- socket

    @Test
    public void mapRegistersTheAccountOnTheSocketAgainAfterADrop() throws Exception {
        openMap();
        // BackendStandIn.push returns the accounts a frame reached; a result of exactly ["7001"]
        // means the listener is registered once, for the seed account.
        waitFor("AC:7001 at the stand-in", () -> BackendStandIn.push("PI:3019,0,0,1").equals(List.of("7001")));
        assertTrue(GlobalMembers.isSockeActived);
        // Stopping and restarting BackendStandIn drops the connection, so the second wait passes
        // only if the listener reconnects and registers the account again.
        BackendStandIn.stop();
        BackendStandIn.start();
        waitFor("AC:7001 once more", () -> BackendStandIn.push("PI:3019,0,0,1").equals(List.of("7001")));
    }

    @Test
    public void gmtPushMovesTheChangedCarAndItsNotificationTimes() {
        openMap();
        awaitZoneCatalog();
        // The baseline must hold at least one notification, or the hour-shift comparison below
        // would compare two empty lists.
        waitFor("the car's notifications", () -> !noticeTimes().isEmpty());
        List<String> before = noticeTimes();
        // Only car 100232's zone changes; noticeTimes reads the current car (100231), so its times
        // and its "3" must stay as they were.
        push("PI:3011,100232,0,1");
        waitFor("car 2's time zone", () -> carGmt("100232").equals("1"));
        assertEquals("3", carGmt("100231"));
        assertEquals(before, noticeTimes());
        // Car 100231 goes from zone 3 to 4, so each stored time should move forward one hour, e.g.
        // "01-01-2024 10:00:00" becomes "01-01-2024 11:00:00".
        push("PI:3011,100231,0,4");
        waitFor("car 1's time zone", () -> carGmt("100231").equals("4"));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
        before.replaceAll(time -> LocalDateTime.parse(time, format).plusHours(1).format(format));
        // Both lists are sorted as strings; a shift that crosses midnight can reorder dd-MM-yyyy
        // strings, so the expected list is re-sorted before the comparison.
        Collections.sort(before);
        assertEquals(before, noticeTimes());
        // Car id 0 in the frame applies the zone to every car of the account.
        push("PI:3011,0,0,2");
        waitFor("every car's time zone", () -> carGmt("100231").equals("2") && carGmt("100232").equals("2"));
    }

    @Test
    public void picoPlacaPushShowsIndicatorForTheCurrentCarUntilItsWindowEnds() {
        MainActivity main = openMainScreen();
        View indicator = main.findViewById(R.id.lyPicoPlaca);
        // Window end in epoch seconds, two minutes ahead of now.
        long end = System.currentTimeMillis() / 1000 + 120;
        push("PI:3016,100231,0," + end + ",5");
        waitFor("the indicator", () -> indicator.getVisibility() == View.VISIBLE);
        // Reads the interval stored for the current user and car; for this frame it must come back
        // as 2.
        assertEquals(2, (int) db((f, db) -> f.getIntervalPlate(db, f.getCurrentUser(db), f.getCurrentCarId(db))));
        // Two minutes of looper time reach the window's end; the indicator then becomes INVISIBLE,
        // not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.INVISIBLE, indicator.getVisibility());
    }

    @Test
    public void picoPlacaPushForAnotherCarIsShownWhenThatCarIsChosen() {
        MainActivity main = openMainScreen();
        push("PI:3016,100232,0," + (System.currentTimeMillis() / 1000 + 120) + ",5");
        // The window for car 2 is stored even though car 2 is not current, yet the current
        // screen's indicator stays hidden.
        waitFor("car 2's window", () -> db((f, db) -> f.getActivePlate(db, f.getCurrentUser(db), Utilities.Crypt("100232"))));
        assertFalse(main.findViewById(R.id.lyPicoPlaca).isShown());

        // A fresh map screen opens its own main screen; next returns that screen, on which the
        // check is repeated before car 2 is chosen.
        MainActivity again = next(Robolectric.buildActivity(MapActivity.class).setup().get(), MainActivity.class);
        assertFalse(again.findViewById(R.id.lyPicoPlaca).isShown());
        chooseCar2(again);
        assertEquals("Kicks 2025", ((TextView) again.findViewById(R.id.btnTypeCar)).getText().toString());
        assertTrue(again.findViewById(R.id.lyPicoPlaca).isShown());
    }

    @Test
    public void trackingPushExtendsTheFollowedTrack() {
        MapActivity map = openMap();
        follow(map);
        // Frame fields include car 100231, latitude 19.44, longitude -99.14 and time 1700000000 in
        // epoch seconds.
        push("PI:3020,100231,1,0,19.44,-99.14,1700000000,2240");
        waitFor("the pushed point on the map", () -> new LatLng(19.44, -99.14).equals(lastMarker(map)));
        // labelled with the frame's time, in the form of the polled points
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)),
                markers(map).get(markers(map).size() - 1).getSnippet());
        assertEquals(new LatLng(19.44, -99.14), GlobalMembers.shareLocation);
        // One pushed point while following gives exactly one phase II point, which resetSession
        // guarantees starts empty.
        assertEquals(1, GlobalMembers.followMePointFase2VOS.size());
    }

    @Test
    public void incognitoPushShowsDialogAndIgnoresTracking() {
        MapActivity map = openMap();
        follow(map);
        push("PI:3018,1234,20240101,1");
        waitFor("the incognito dialog", () -> texts(map).contains(map.getString(R.string.map_popup_lbl_incognitoactivado)));
        assertTrue(GlobalMembers.ModeIncognictActived);
        // The tracking frame is sent while incognito is on; since the list is still empty once
        // incognito is off, that frame was ignored.
        push("PI:3020,100231,1,0,19.44,-99.14,1700000000,2240");
        push("PI:3018,1234,20240101,0");
        waitFor("incognito off", () -> !GlobalMembers.ModeIncognictActived);
        assertTrue(GlobalMembers.followMePointFase2VOS.isEmpty());
    }

    @Test
    public void trackingEndPushStopsFollowing() {
        MapActivity map = openMap();
        follow(map);
        // A 3019 frame whose last field is 0 ends tracking, shows the end dialog and clears
        // INFOLLOWME.
        push("PI:3019,1234,20240101,0");
        waitFor("the end-of-tracking dialog", () -> texts(map).contains(map.getString(R.string.global_lbl_siguemeterminado_1)));
        assertFalse(MapActivity.INFOLLOWME);
    }

    @Test
    public void pidPushFillsTheMainHeader() {
        MainActivity main = openMainScreen();
        // From this frame the header must show the car on, the alert off, 12.6 for the battery and
        // 350 in the distance field.
        push("PI:3023,100231,7001,1,0,12.6,350,1700000000");
        waitFor("the battery", () -> text(main, R.id.tv_batery).equals(main.getString(R.string.voltagemenu_car, "12.6")));
        assertEquals(main.getString(R.string.carmenu_on), text(main, R.id.tv_car_nissan));
        assertEquals(main.getString(R.string.kmmenu_car, "350"), text(main, R.id.tv_gas));
        assertEquals(main.getString(R.string.carmenu_off), text(main, R.id.tv_alert));
    }

    @Test
    public void monthlyReportPushSetsTheSwitch() {
        openMainScreen();
        // Lets the screen's own switch request answer first, so its reply cannot overwrite the
        // value the pushed frames set.
        settle(); // the screen's own flag request answers first
        push("PI:3024,7001,1");
        waitFor("the switch on", () -> GlobalMembers.isMENSUELAREPORTSWITCH);
        push("PI:3024,7001,0");
        waitFor("the switch off", () -> !GlobalMembers.isMENSUELAREPORTSWITCH);
    }

    @Test
    public void towAndAccidentPushesOpenOneAlertAtATime() {
        MapActivity map = openMap();
        push("PI:1014,100231,-99.13,68,19.43,0,0,0,20240101100000,2240");
        DialogsAlertActivity tow = next(map, DialogsAlertActivity.class);
        assertEquals(map.getString(R.string.global_lbl_alert_town), dialogText(R.id.tvTitleDialog));
        assertTrue(dialogText(R.id.tvMessageDialog).contains("Sentra 2024"));
        // A second alert and a find-me frame arrive while the tow alert is open; once
        // FINDME_SOCKET is set, these frames have been handled, and no new screen may have been
        // started.
        push("PI:1016,100231,-99.13,223,19.43,0,0,0,20240101100000,2240");
        push("PI:1005,0,0,1,0,0,0,0");
        waitFor("the frames after the first alert", () -> ActionsProcess.FINDME_SOCKET != null);
        assertNull(shadowOf(map).getNextStartedActivity());
        // Cancelling finishes the tow alert screen; only after that does a repeated accident frame
        // open a new alert.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnCancelDialog).performClick();
        assertTrue(tow.isFinishing());
        push("PI:1016,100231,-99.13,223,19.43,0,0,0,20240101100000,2240");
        next(map, DialogsAlertActivity.class);
        assertEquals(map.getString(R.string.global_lbl_alert_aceleratoin_speed), dialogText(R.id.tvTitleDialog));
    }

    @Test
    public void findMePushIsHandedToTheFindMeAction() {
        openMap();
        push("PI:1005,100231,0,1,19.43,-99.13,0,1");
        waitFor("the find-me position", () -> ActionsProcess.FINDME_SOCKET != null);
        // The frame reaches the find-me action with "PI:" dropped and commas turned into
        // semicolons.
        assertEquals("1005;100231;0;1;19.43;-99.13;0;1", ActionsProcess.FINDME_SOCKET);
    }

    // ------------------------------------------------------------------------------------- map

    @Test
    public void followedCarKeepsItsLastPositionOnTheMap() {
        // GlimMAP asks with the platform's trust, which the host gives the stand-in's certificate
        MapActivity map = openMap();
        // Following adds a second marker; the first one drawn is the car's last known position,
        // titled with its name.
        follow(map);
        waitFor("the last position", () -> markers(map).size() == 2);
        MarkerOptions last = markers(map).get(0);
        assertEquals("Sentra 2024", last.getTitle());
        assertEquals(19.432608, last.getPosition().latitude, 0.001);
    }

    @Test
    public void followMePhaseTwoDrawsTheStandInTrack() {
        MapActivity map = openMap();
        follow(map);
        // Phase II asked directly; the wait ends when the drawn track holds five points, and the
        // last marker sits at the track's final position.
        MapActivity.taskSet.executeFaseII(map, map, true, "uuid", 1);
        waitFor("the track of the last day", () -> track(map) != null && track(map).getPoints().size() == 5);
        assertEquals(new LatLng(19.432608, -99.133209), lastMarker(map));
    }

    /**
     * Result 7 with a GoogleMapVO places a single marker for that car and does not start
     * following.
     */
    @Test
    public void mainScreenResultsShowOnTheMap() { // result codes 7, 9, 2
        MapActivity map = openMap();
        GoogleMapVO car = new GoogleMapVO();
        car.setKEY_NAME_CAR("Sentra 2024");
        car.setKEY_EXTERNAL_LAT("19.43");
        car.setKEY_EXTERNAL_LNG("-99.13");
        mainResult(map, 7, new Intent().putExtra("googleObject", car));
        assertEquals("Sentra 2024", markers(map).get(0).getTitle());
        assertEquals(new LatLng(19.43, -99.13), lastMarker(map));
        assertFalse(MapActivity.INFOLLOWME);

        // Result 9 with two points starts following: a two-point track, with the last marker on
        // the second point (19.42, -99.12).
        follow(map);
        assertTrue(MapActivity.INFOLLOWME);
        assertEquals(2, track(map).getPoints().size());
        assertEquals(new LatLng(19.42, -99.12), lastMarker(map));

        // Result 2 starts the notifications list, flagged with fromMap true.
        mainResult(map, 2, null);
        Intent list = shadowOf(map).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("fromMap", false));
    }

    @Test
    public void exitResultClosesSocketAndOpensLogin() throws Exception { // result code 6
        MapActivity map = openMap();
        // Confirms the listener is registered before the exit result is delivered.
        push("PI:3019,0,0,1");
        mainResult(map, 6, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
        // Waits until a frame reaches no account, meaning the socket is gone at BackendStandIn;
        // the sleep then gives the app's side time to clear isSockeActived.
        waitFor("the stand-in to lose the socket", () -> BackendStandIn.push("PI:3019,0,0,1").isEmpty());
        Thread.sleep(1000);
        assertFalse(GlobalMembers.isSockeActived);
        assertEquals(List.of(), BackendStandIn.push("PI:3019,0,0,1"));
    }

    @Test
    public void notificationResultsShowOnTheMap() throws Exception { // result codes 3, 4, 5
        MapActivity map = openMap();
        // Opens the list first and drops its start intent, so the later queue check only sees what
        // result 3 starts.
        mainResult(map, 2, null);
        shadowOf(map).getNextStartedActivity();
        Intent request = new Intent(map, NotificationsActivity.class);
        // Result 4 carries one notification with action "1"; the map shows one marker at its
        // position, titled with the find-me label.
        shadowOf(map).receiveResult(request, 4, new Intent().putExtra("notiModel", notification("1", "19.41", "-99.11")));
        assertEquals(new LatLng(19.41, -99.11), lastMarker(map));
        assertEquals(map.getString(R.string.global_lbl_accionlocalizame_1), markers(map).get(0).getTitle());
        ArrayList<NotificationsModel> two = new ArrayList<>(List.of(notification("34", "19.1", "-99.1"), notification("2", "19.2", "-99.2")));
        // Result 5 carries a list of two; exactly two markers afterwards means the earlier marker
        // was cleared, and the second one carries the follow-me title.
        shadowOf(map).receiveResult(request, 5, new Intent().putExtra("listModel", two));
        assertEquals(2, markers(map).size());
        assertEquals(map.getString(R.string.global_lbl_accionsigueme_1), markers(map).get(1).getTitle());
        // Result 3 with no data starts the main screen.
        shadowOf(map).receiveResult(request, 3, null);
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------------------- receivers

    @Test
    public void offlineShowsTheBannerOnTheMainScreen() {
        MainActivity main = openMainScreen();
        TextView banner = main.findViewById(R.id.tvNetwork);
        // After each network change the broadcast is sent here by hand, so the receiver reads the
        // new state.
        wifi(false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getString(R.string.global_lbl_rednodisponible_1), banner.getText().toString());
        wifi(true);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aMinuteInBackgroundWhileFollowingStopsIt() {
        logInSeedAccount();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        follow(controller.get());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 59 seconds in the background stays under the minute, so returning must leave no
        // notification.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("back within the minute", shadowOf(nm).getAllNotifications().isEmpty());

        // The car's incognito field and the global flag are set before the second background stay,
        // so the timeout's incognito answer can be seen clearing both.
        ReflectionHelpers.setField(car("100231"), "incognito", true);
        GlobalMembers.ModeIncognictActived = true;
        controller.pause().stop();
        // 62 seconds passes the minute: exactly one notification with the inactivity text is
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(controller.get().getString(R.string.glimPoolingDisableByInactivity),
                shadowOf(shown.get(0)).getContentText().toString());
        waitFor("the incognito answer", () -> !GlobalMembers.ModeIncognictActived);
        assertEquals(false, ReflectionHelpers.getField(car("100231"), "incognito"));
    }

    @Test
    public void actionAskingForTheListOpensNotificationsFromTheMap() {
        MainActivity main = openMainScreen();
        forgetStarted(main);
        // StaticAct holds the map under the main screen; the list is expected to be started from
        // that map, so its shadow is the one polled.
        MapActivity map = (MapActivity) MapActivity.StaticAct;
        // Action "52" is run on the thread pool as the app runs it; the wait ends when the map
        // starts the notifications list.
        new ActionsTask(main, "52", RuntimeEnvironment.getApplication(), "100231", "uuid", "demo@galvotia.mx", "Demo1234",
                "7001", "1", "7001", "13", "", "1", main).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // A one-element array lets the lambda keep the intent it took from the queue.
        Intent[] started = new Intent[1];
        waitFor("the notifications list", () -> (started[0] = shadowOf(map).getNextStartedActivity()) != null);
        assertEquals(NotificationsActivity.class.getName(), started[0].getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------- helpers

    private static MapActivity openMap() {
        logInSeedAccount();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        forgetStarted(map);
        return map;
    }

    /** Forgets the screens started so far (the login's, the map's main screen). */
    private static void forgetStarted(Activity any) {
        // Each intermediate idle lets queued main-thread work run, so screens it starts are
        // drained as well.
        while (shadowOf(any).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends a frame from the stand-in as soon as the app's listener is registered for the account. */
    private static void push(String frame) {
        // Resends the frame until a send reaches account 7001; a send that reached no account has
        // no effect on the app, so repeating it before registration is harmless.
        waitFor("the listener's registration", () -> BackendStandIn.push(frame).contains("7001"));
    }

    /** MainActivity hands the map a follow-me of phase I (result 9) with two points. */
    private static void follow(MapActivity map) {
        List<FollowMePointsVO> points = new ArrayList<>(List.of(new FollowMePointsVO("100231", "19.41", "-99.11", "2024-01-01 10:00:00", "2"),
                new FollowMePointsVO("100231", "19.42", "-99.12", "2024-01-01 10:00:10", "2")));
        mainResult(map, 9, new Intent().putExtra("listFollowMe", (Serializable) points));
    }

    private static void mainResult(MapActivity map, int code, Intent data) {
        // Delivers the result as if it came from MainActivity, then idles so the map's handling of
        // the result, and what it draws, completes before the caller checks it.
        shadowOf(map).receiveResult(new Intent(map, MainActivity.class), code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the screen's map shows. */
    private static MapStandIn.ShadowGoogleMap drawn(MapActivity map) {
        // The map's fragment is looked up by id; MapStandIn keeps what was drawn on it.
        return MapStandIn.of((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    /** The markers the map shows, in the order drawn. */
    private static List<MarkerOptions> markers(MapActivity map) {
        return drawn(map).markers;
    }

    private static LatLng lastMarker(MapActivity map) {
        List<MarkerOptions> markers = markers(map);
        // Returns null when nothing is drawn; waits that compare a LatLng with equals then simply
        // keep waiting.
        return markers.isEmpty() ? null : markers.get(markers.size() - 1).getPosition();
    }

    private static PolylineOptions track(MapActivity map) {
        List<PolylineOptions> lines = drawn(map).polylines;
        // Only the first polyline is taken as the track.
        return lines.isEmpty() ? null : lines.get(0);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static <T> T db(BiFunction<DBFunctions, SQLiteDatabase, T> read) {
        // A new DBFunctions per read, on the application context.
        DBFunctions f = new DBFunctions(RuntimeEnvironment.getApplication());
        return read.apply(f, f.getInstanceDB());
    }

    private static String carGmt(String carId) {
        // Car ids and zones are stored encrypted, so the id is encrypted for the query and the
        // result decrypted; e.g. "100231" reads back as "3" after login.
        return Utilities.Decrypt(db((f, db) -> f.getGmtCurrentCar(db, f.getCurrentUser(db), Utilities.Crypt(carId))));
    }

    /** Creation times of the current car's notifications. */
    private static List<String> noticeTimes() {
        List<String> times = new ArrayList<>();
        db((f, db) -> f.getNotificationsForStatus(db, DBFunctions.TABLE_NOTIFICATIONS, "0", f.getCurrentCarId(db)))
                .forEach(n -> times.add(n.getFechaCreacion()));
        // Sorted as strings, so the order depends only on the stored text, not on the order of the
        // rows.
        Collections.sort(times);
        return times;
    }

    private static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same WIFI info is built for both states; only the detailed and coarse states differ.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // When disconnected there is no active network at all, not just a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
    }

    /** A stored notification of the action, as the list hands it on: its name field holds "0". */
    private static NotificationsModel notification(String actionId, String lat, String lon) throws Exception {
        // A String[] held as Object[] is spread by newInstance into 32 separate empty-string
        // arguments; this relies on the first public constructor taking 32 strings.
        Object[] blank = new String[32];
        Arrays.fill(blank, "");
        NotificationsModel model = (NotificationsModel) NotificationsModel.class.getConstructors()[0].newInstance(blank);
        model.setActionId(actionId);
        // The name field is set to "0" because, as the helper's note says, the list hands on
        // stored notifications in this form.
        model.setActionName("0");
        model.setLat(lat);
        model.setLon(lon);
        return model;
    }
}
