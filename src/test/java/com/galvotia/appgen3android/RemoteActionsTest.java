package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;


import com.galvotia.appgen3android.BO.FollowMeManager;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.dialogs.DialogSpinnerFragment;
import com.galvotia.appgen3android.fragments.VelocityAlertFragment;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.vo.FollowMePointsVO;
import com.galvotia.appgen3android.vo.GoogleMapVO;
import com.galvotia.appgen3android.widgets.SeekBarCircleView;
import com.galvotia.standin.BackendStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The remote actions of car 1's main screen (horn, lights, doors, valet, parking and speed alerts,
 * find me, follow me), called as the action tiles call MainActivity.callbackEnum, against the
 * backend stand-in: what it received, what the user sees and what the app stored. Then the
 * engine's failures (command rejected, no final status) and the gates in front of every action.
 */
public class RemoteActionsTest extends AppTestCase {

    /**
     * Device id of car 1, expected as the deviceId of every command.
     */
    private static final String CAR = "100231";
    /**
     * Expected car position, compared with a tolerance of 0.01 degrees.
     */
    private static final double CAR_LAT = 19.432608, CAR_LNG = -99.133209;

    /** SOAP request bodies the stand-in got, in order. */
    private static final List<String> soap = new CopyOnWriteArrayList<>();

    /**
     * Set by openMap; the follow-me tests hand main's result back to this map.
     */
    private MapActivity map;
    /**
     * The request through which the map started the main screen; its intent builds MainActivity
     * and is passed back with the result.
     */
    private ShadowActivity.IntentForResult mainRequest;

    /**
     * Each test starts from the stand-in's seed (a follow me left running would make the next
     * one resume it) and as a new start of the app (action taps not blocked), with a recorder in
     * front of the stand-in's HTTPS handler.
     */
    @Before
    public void freshStart() throws Exception {
        BackendStandIn.stop();
        BackendStandIn.start();
        soap.clear();
        HttpServer https = ReflectionHelpers.getStaticField(BackendStandIn.class, "https");
        Method handle = BackendStandIn.class.getDeclaredMethod("handle", HttpExchange.class);
        // handle(HttpExchange) is private and static, so it is made accessible and later invoked
        // with a null receiver.
        handle.setAccessible(true);
        https.removeContext("/");
        https.createContext("/", exchange -> {
            // Reading the body consumes the request stream.
            byte[] body = exchange.getRequestBody().readAllBytes();
            soap.add(new String(body, StandardCharsets.UTF_8));
            // The stream is replaced with a copy of the same bytes so handle reads the full body;
            // the null output stream leaves the response stream unchanged.
            exchange.setStreams(new ByteArrayInputStream(body), null);
            try {
                handle.invoke(null, exchange);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown unchecked, because the handler cannot throw
                // checked exceptions.
                throw new IllegalStateException(e);
            }
        });
        // Action taps are unblocked as on a fresh start of the app.
        MainActivity.CAN_CLICK_ACTIONS = true;
    }

    /** Leaves the app's shared flags as a new start finds them, for the tests run after these. */
    @After
    public void endFollowMe() {
        MainActivity.CAN_CLICK_ACTIONS = true;
        MapActivity.INFOLLOWME = false;
        MapActivity.onFollowMe = false;
        GlobalMembers.onFollowMeRun = false;
        // The static timer exists only once a follow me has started, hence the null check before
        // cancelling.
        if (FollowMeManager.countDownTimerFollowMe != null) {
            FollowMeManager.countDownTimerFollowMe.cancel();
        }
    }

    // ---------------------------------------------------------------- plain commands

    @Test
    public void hornAndLightsAskFirstThenRunTheCommandAndStoreItsResult() {
        MainActivity main = openMain();
        // Tile 34 only opens the confirmation; no SendCommand may leave before accept.
        tapTile(main, 34);
        assertTrue(texts(main).contains(main.getString(R.string.actions_popup_lbl_accionarbocina_2)));
        assertTrue(sent("SendCommand").isEmpty());

        press(main, "DialogHorn", R.id.btnAcceptDialog);
        Map<String, String> command = awaitCommand("34");
        assertEquals(CAR, command.get("deviceId"));
        // The command carries csvParams "1" and the seed account's credentials and user id.
        assertEquals("1", command.get("csvParams"));
        assertEquals("demo@galvotia.mx", command.get("login"));
        assertEquals("Demo1234", command.get("password"));
        assertEquals("5001", command.get("userId"));

        awaitResult(main, done(main, R.string.global_lbl_accionlucesybocina_1));
        String[] row = notification("34");
        // The stored row has a message id, and response 15 marks success; the speed test below
        // stores -15 for switched off and the failure tests store 0.
        assertNotEquals("0", row[0]);
        assertEquals("15", row[1]);
    }

    @Test
    public void lightsAndHornAskAndReportWithTheirOwnTexts() {
        MainActivity main = openMain();
        // Tile 65 asks with the lights text; tile 42 below reports as the horn alert.
        tapTile(main, 65);
        assertTrue(texts(main).contains(main.getString(R.string.d_messa_lights)));
        press(main, "DialogHorn", R.id.btnAcceptDialog);
        awaitCommand("65");
        awaitResult(main, done(main, R.string.global_lbl_accionluces_1));

        tapTile(main, 42);
        press(main, "DialogHorn", R.id.btnAcceptDialog);
        awaitCommand("42");
        awaitResult(main, done(main, R.string.global_lbl_accionalertabocina_1));
    }

    @Test
    public void doorsAskThenSendNoParametersAndCancelSendsNothing() {
        MainActivity main = openMain();
        tapTile(main, 35);
        assertTrue(texts(main).contains(main.getString(R.string.actions_popup_lbl_usteddeseacerrar_2)));
        // Cancel closes the dialog without any SendCommand.
        press(main, "DialogHorn", R.id.btnCancelDialog);
        assertTrue(sent("SendCommand").isEmpty());

        tapTile(main, 35);
        press(main, "DialogHorn", R.id.btnAcceptDialog);
        // Door commands send an empty csvParams.
        assertEquals("", awaitCommand("35").get("csvParams"));
        awaitResult(main, done(main, R.string.global_lbl_accioncerrarpuertas_1));

        tapTile(main, 36);
        assertTrue(texts(main).contains(main.getString(R.string.actions_popup_lbl_usteddeseaabrir_2)));
        press(main, "DialogHorn", R.id.btnAcceptDialog);
        assertEquals("", awaitCommand("36").get("csvParams"));
        awaitResult(main, done(main, R.string.global_lbl_accionabrirpuertas_1));
    }

    @Test
    public void valetAndParkingAlertsRunWithoutAsking() {
        MainActivity main = openMain();
        tapTile(main, 52);
        // No DialogHorn fragment: these actions send at once with csvParams "1".
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogHorn"));
        assertEquals("1", awaitCommand("52").get("csvParams"));
        // The valet text is title, a space, the activated status, then "-" and the detail.
        awaitResult(main, main.getString(R.string.global_lbl_accionalertavalet_1) + " " + main.getString(R.string.global_lbl_accionstatusactivada_1)
                + "-" + main.getString(R.string.global_lbl_acciondescesperealertavalet_1));

        tapTile(main, 38);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogHorn"));
        assertEquals("1", awaitCommand("38").get("csvParams"));
        awaitResult(main, main.getString(R.string.action_parkingrequested));
    }

    // ---------------------------------------------------------------- speed alert

    @Test
    public void speedAlertSendsTheSpeedDraggedToAndSwitchesOn() {
        MainActivity main = openMain();
        tapTile(main, 39);
        VelocityAlertFragment alert = velocityAlert(main);
        // The off button is hidden because the alert is not active yet.
        assertEquals(View.GONE, alert.getView().findViewById(R.id.btnNoActive).getVisibility());
        // the top of the 270-degree arc is the middle of 0..150
        SeekBarCircleView bar = alert.getView().findViewById(R.id.sbcvPro);
        // Touching at the horizontal centre, one pixel below the top padding, lands on the top of
        // the arc.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getPaddingTop() + 1);
        // The UP event ends the drag so the chosen value is kept.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getPaddingTop() + 1);
        alert.getView().findViewById(R.id.btnActive).performClick();

        // csvParams is speed then switch: 75 from the top of the arc and 1 for on.
        assertEquals("75,1", awaitCommand("39").get("csvParams"));
        awaitResult(main, main.getString(R.string.action_speedrequested) + "-La alerta fue activada con éxito.");
        assertEquals("15", notification("39")[1]);
    }

    @Test
    public void speedAlertSwitchedOffIsStoredAsDisabled() {
        MainActivity main = openMain();
        // Tile 6 opens the alert already active, so the off button is visible.
        tapTile(main, 6);
        View off = velocityAlert(main).getView().findViewById(R.id.btnNoActive);
        assertEquals(View.VISIBLE, off.getVisibility());
        off.performClick();

        // csvParams holds speed 60 and switch 0 for off.
        assertEquals("60,0", awaitCommand("6").get("csvParams"));
        awaitResult(main, main.getString(R.string.action_speedrequested_off) + "-La alerta fue desactivada con éxito.");
        // A switched-off alert is stored with response -15.
        assertEquals("-15", notification("6")[1]);
    }

    // ---------------------------------------------------------------- find me, follow me

    @Test
    public void findMeReturnsTheCarPositionToTheMap() {
        MainActivity main = openMain();
        tapTile(main, 1);
        awaitCommand("1");
        // the result goes back once the spinner's last stage has played: the clock must run
        long end = System.currentTimeMillis() + 60000;
        // Each pass advances 500 ms of main-looper time, then sleeps 100 ms of real time so
        // background threads can post; the loop stops after 60 real seconds.
        while (!main.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            pause(100);
        }
        assertTrue(main.isFinishing());
        // After the command the result is fetched with GetLastIncomingMessage for action 1.
        assertEquals("1", sent("GetLastIncomingMessage").get(0).get("actionId"));
        // Result code 7 carries the car's map object.
        assertEquals(7, shadowOf(main).getResultCode());
        GoogleMapVO car = (GoogleMapVO) shadowOf(main).getResultIntent().getSerializableExtra("googleObject");
        assertEquals("Sentra 2024", car.getKEY_NAME_CAR());
        assertEquals(main.getString(R.string.global_popup_btn_ok_1), car.getKEY_GPSSTATUS());
        assertEquals(CAR_LAT, Double.parseDouble(car.getKEY_EXTERNAL_LAT()), 0.01);
        assertEquals(CAR_LNG, Double.parseDouble(car.getKEY_EXTERNAL_LNG()), 0.01);
    }

    @Test
    public void followMeOpensTheTrackOnTheMapAndPollsItsPoints() {
        MainActivity main = openMain();
        String messageId = startFollowMe(main);
        // Result code 9 carries the follow-me track, starting with one point at the car.
        assertEquals(9, shadowOf(main).getResultCode());
        List<?> points = (List<?>) shadowOf(main).getResultIntent().getSerializableExtra("listFollowMe");
        assertEquals(1, points.size());
        assertEquals(CAR_LAT, Double.parseDouble(((FollowMePointsVO) points.get(0)).getLat()), 0.01);
        assertEquals("15", notification("2")[1]);

        // The map gets main's result through the request it made; it switches follow-me mode on
        // and clears the starting flag.
        shadowOf(map).receiveResult(mainRequest.intent, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
        assertTrue(MapActivity.INFOLLOWME);
        assertFalse(MapActivity.onFollowMe);

        // the follow me asks at once, then every 30 s, for the points of its command
        waitFor("the points", () -> GlobalMembers.followMePointsList.size() > 1);
        // The newest poll uses the message id stored for the follow-me command.
        assertEquals(messageId, polls().get(polls().size() - 1).get("messageId"));
    }

    @Test
    public void reopenedMainScreenResumesTheRunningFollowMe() {
        MainActivity first = openMain();
        String messageId = startFollowMe(first);
        shadowOf(map).receiveResult(mainRequest.intent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        waitFor("the first poll", () -> !polls().isEmpty());
        // With the shared id blanked and the recorder cleared, any later poll and any SendCommand
        // come from the reopened screen only.
        GlobalMembers.newMessageId = "";
        soap.clear();

        // This button reopens the main screen from the map.
        map.findViewById(R.id.btnMapMain).performClick();
        next(map, MainActivity.class);
        waitFor("the resumed poll", () -> !polls().isEmpty());
        assertEquals(messageId, polls().get(0).get("messageId"));
        // The running follow me is resumed without sending a new command.
        assertTrue(sent("SendCommand").isEmpty());
        FollowMePointsVO start = (FollowMePointsVO) GlobalMembers.followMePointsList.get(0);
        assertEquals(CAR_LAT, Double.parseDouble(start.getLat()), 0.01);
    }

    // ---------------------------------------------------------------- failures and gates

    @Test
    public void commandRejectedForAnInactiveCarReportsNoConnection() {
        MainActivity main = openMain();
        ReflectionHelpers.setField(car(CAR), "statusDevice", "10");
        tapTile(main, 52);
        // SendCommand is retried every 3 s for 30 s
        await("the result", 90, () -> main.getString(R.string.global_lbl_acciondescfallared_2).equals(shown(main)));
        // More than one SendCommand shows that the command was retried.
        assertTrue(sent("SendCommand").size() > 1);
        // A failed command is stored with response 0.
        assertEquals("0", notification("52")[1]);
    }

    @Test
    public void commandWithoutFinalStatusReportsPossibleNotification() throws Exception {
        MainActivity main = openMain();
        // the socket that would bring the final status is down: the command is accepted, then
        // the app waits its 150 s
        ((ServerSocket) ReflectionHelpers.getStaticField(BackendStandIn.class, "serverSocket")).close();
        tapTile(main, 52);
        awaitCommand("52");
        // The 240 s limit leaves room above the app's 150 s wait.
        await("the result", 240, () -> main.getString(R.string.global_lbl_acciondescposiblenotif_2).equals(shown(main)));
        String[] row = notification("52");
        assertNotEquals("0", row[0]);
        // The command was accepted, so a message id is stored, yet the response stays 0 without a
        // final status.
        assertEquals("0", row[1]);
    }

    @Test
    public void stolenCarShowsTheTheftNoticeInsteadOfActions() {
        logInSeedAccount();
        ContentValues theft = new ContentValues();
        // The column is written encrypted with Utilities.Crypt.
        theft.put("theft_alert", Utilities.Crypt("True"));
        // A null where clause updates every row of the car table.
        database().update("car", theft, null, null);
        // openMap is called directly, so no second login runs after the update.
        MainActivity main = openMap();

        // A baseline count is taken because the screen may already show a notice when it opens.
        long notices = theftNotices(main);
        tapTile(main, 34);
        tapTile(main, 52);
        // Each tap adds exactly one theft notice.
        assertEquals(notices + 2, theftNotices(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogHorn"));
        // Neither a confirmation nor an action spinner was opened.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogActionTask"));
    }

    @Test
    public void actionsWaitForTheNetwork() {
        MainActivity main = openMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both Wi-Fi and mobile are reported disconnected, each with its type name set by
            // reflection.
            NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(off, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, off);
        }
        // With no active network at all, the tap must show the no-data message instead of the
        // confirmation.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapTile(main, 34);
        assertTrue(texts(main).contains(main.getString(R.string.login_global_popup_lbl_sindatos_2)));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogHorn"));

        connectWifi();
        // After Wi-Fi is back, the same tile asks for confirmation again.
        tapTile(main, 34);
        assertTrue(texts(main).contains(main.getString(R.string.actions_popup_lbl_accionarbocina_2)));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, opens the map and the main screen it starts (car 1), keeping the map. */
    private MainActivity openMain() {
        logInSeedAccount();
        return openMap();
    }

    private MainActivity openMap() {
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The lambda stores the request as it polls, so mainRequest holds the map's
        // startActivityForResult call.
        waitFor("the main screen", () -> (mainRequest = shadowOf(map).getNextStartedActivityForResult()) != null);
        // Main is built from the map's own intent, so it gets the same extras as a real launch.
        return Robolectric.buildActivity(MainActivity.class, mainRequest.intent).setup().get();
    }

    /** Taps follow me and waits until the screen returns to the map; gives the command's message id. */
    private String startFollowMe(MainActivity main) {
        tapTile(main, 2);
        // The flag is set as soon as the tile is tapped, before any server answer.
        assertTrue(MapActivity.onFollowMe);
        awaitCommand("2");
        // The main screen finishes once the follow me has started.
        waitFor("the follow me", main::isFinishing);
        // The command's message id is taken from the stored notification row.
        return notification("2")[0];
    }

    private static long theftNotices(MainActivity main) {
        // Idling commits pending fragment transactions before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> "DialogTheftCar".equals(f.getTag())).count();
    }

    private static VelocityAlertFragment velocityAlert(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return (VelocityAlertFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VelocityAlertFragment).findFirst().orElseThrow(() -> new AssertionError("no speed alert screen"));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0 and metaState is 0; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits until the stand-in got SendCommand for the action code; gives its parameters. */
    private static Map<String, String> awaitCommand(String actionCode) {
        // The first recorded SendCommand with this actionCode, or null until one arrives.
        Supplier<Map<String, String>> command = () -> sent("SendCommand").stream()
                .filter(call -> actionCode.equals(call.get("actionCode"))).findFirst().orElse(null);
        waitFor("SendCommand " + actionCode, () -> command.get() != null);
        return command.get();
    }

    /** What the spinner shows when the action with the title was executed. */
    private static String done(MainActivity main, int title) {
        return main.getString(title) + "-" + main.getString(R.string.mess_action_ok);
    }

    /** Waits until the action's spinner shows the text (title-detail). */
    private static void awaitResult(MainActivity main, String text) {
        waitFor(text, () -> text.equals(shown(main)));
    }

    /** Title and detail of the newest action spinner, as ActionsTask gives them: "title-detail". */
    private static String shown(MainActivity main) {
        DialogSpinnerFragment spinner = (DialogSpinnerFragment) main.getSupportFragmentManager().findFragmentByTag("DialogActionTask");
        // Null while no spinner exists or its views are not created yet.
        return spinner == null || spinner.tvStatus == null ? null : spinner.tvStatusTitle.getText() + "-" + spinner.tvStatus.getText();
    }

    /** id_message and id_response of the newest notification row of the action. */
    private static String[] notification(String actionCode) {
        // rowid DESC puts the newest row first; try-with-resources closes the cursor.
        try (Cursor c = database().rawQuery("SELECT id_message, id_response FROM notifications WHERE id_action = ? ORDER BY rowid DESC",
                new String[]{actionCode})) {
            assertTrue("a notification row for action " + actionCode, c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    private static SQLiteDatabase database() {
        return new DBFunctions(RuntimeEnvironment.getApplication()).getInstanceDB();
    }

    /**
     * Matches the first element after the tag ending in Body, which may carry a namespace prefix,
     * and captures its name and content; the backreference requires the same closing tag and
     * DOTALL lets the content span lines. For example,
     * "<s:Body><SendCommand><actionCode>34</actionCode></SendCommand>" gives group 1
     * "SendCommand".
     */
    private static final Pattern OPERATION = Pattern.compile("Body[^>]*>\\s*<(\\w+)[^>]*>(.*?)</\\1>", Pattern.DOTALL);
    /**
     * Matches leaf elements only, since the text may contain no '<': "<actionCode>34</actionCode>"
     * gives actionCode=34.
     */
    private static final Pattern PARAMETER = Pattern.compile("<(\\w+)[^>]*>([^<]*)</\\1>");

    /** Parameters of every call of the SOAP operation the stand-in got. */
    private static List<Map<String, String>> sent(String operation) {
        List<Map<String, String>> calls = new ArrayList<>();
        // The copy-on-write list is iterated over a snapshot, so bodies the server thread adds
        // meanwhile are not seen and cause no exception.
        for (String body : soap) {
            Matcher m = OPERATION.matcher(body);
            if (m.find() && m.group(1).equals(operation)) {
                Map<String, String> params = new LinkedHashMap<>();
                // LinkedHashMap keeps document order; a repeated element name keeps its last
                // value.
                for (Matcher p = PARAMETER.matcher(m.group(2)); p.find(); ) {
                    params.put(p.group(1), p.group(2));
                }
                calls.add(params);
            }
        }
        return calls;
    }

    /** The follow me's GetLastIncomingMessage calls (action 2). */
    private static List<Map<String, String>> polls() {
        return sent("GetLastIncomingMessage").stream().filter(call -> "2".equals(call.get("actionId"))).collect(Collectors.toList());
    }

    /** waitFor with a longer limit, for the engine's own 30 s and 150 s waits. */
    private static void await(String what, int seconds, BooleanSupplier condition) {
        // The multiplication is done in long, so the limit cannot overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Idling runs main-thread work posted by background threads between real sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            pause(100);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // InterruptedException becomes an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
    }
}
