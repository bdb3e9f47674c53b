package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.DialogsAlertActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.activities.NotificationsActivity;
import com.galvotia.appgen3android.broadcasts.GCMOreoBroadcast;
import com.galvotia.appgen3android.models.NotificationsModel;
import com.galvotia.appgen3android.utilities.Enum;
import com.galvotia.standin.BackendStandIn;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The notifications list and the push that opens it, against the backend stand-in
 * whose car 1 "Sentra 2024" (id 100231) comes with two executed commands in its history.
 */
public class NotificationsTest extends AppTestCase {

    /** After a command, the side menu's Notifications goes back through main to the map, which opens the list synced from the server, newest first. */
    @Test
    public void menuOpensListWithTheCommandNewestFirst() {
        logInSeedAccount();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        MainActivity main = next(map, MainActivity.class);
        int before = serverHistory().size();
        row(main.findViewById(R.id.rcMain), main.getString(R.string.global_lbl_accionalertabocina_1)).performClick();
        // The horn asks first; the command is sent only after the accept button of the fragment
        // tagged DialogHorn is pressed.
        press(main, "DialogHorn", R.id.btnAcceptDialog);
        waitFor("the horn to be executed", () -> serverHistory().size() > before);

        main.findViewById(R.id.animation_burger).performClick();
        MenuActivity menu = next(main, MenuActivity.class);
        row(menu.findViewById(R.id.rvMenu), menu.getString(R.string.global_lbl_notificaciones_1)).performClick();
        // The menu's result goes to main, then main's result goes to the map; the map receives it
        // last, and that is what starts the list.
        passResult(menu, main);
        passResult(main, map);
        List<String> rows = rows(awaitRows(next(map, NotificationsActivity.class)));

        // The suffix matches the " | " join that rows() builds, so whole rows can be compared.
        String ok = " | " + app().getString(R.string.mess_action_ok);
        assertEquals(app().getString(R.string.global_lbl_accionalertabocina_1) + ok, rows.get(0));
        int hornAndLights = rows.indexOf(app().getString(R.string.global_lbl_accionlucesybocina_1) + ok);
        int lock = rows.indexOf(app().getString(R.string.global_lbl_accioncerrarpuertas_1) + ok);
        // indexOf returns -1 for a missing row, so hornAndLights > 0 also proves the row is
        // present, and lock > hornAndLights proves the older lock row comes after it.
        assertTrue(rows.toString(), hornAndLights > 0 && lock > hornAndLights);
    }

    /** After a swipe delete, a row marked read stays out of the list that a pull re-fetches from the server. */
    @Test
    public void pullDownRefetchesButKeepsReadRowsOut() {
        NotificationsActivity list = awaitRows(openList(startMap()));
        List<String> rows = rows(list);
        RecyclerView rv = list.findViewById(R.id.rv_notifications);
        // ll_eliminar is the delete control of the first row's view; after the click the list must
        // show every earlier row except that one.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_eliminar).performClick();
        rows.remove(0);
        assertEquals(rows, rows(list));

        // The refetch is detected by the activity installing a new adapter instance, so the
        // current one is kept for comparison.
        RecyclerView.Adapter<?> shown = rv.getAdapter();
        // The private mListener field of the SwipeRefreshLayout is read by reflection, so the
        // refresh runs exactly as a pull gesture would trigger it, without simulating touches.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(list.findViewById(R.id.swipe_container), "mListener");
        pull.onRefresh();
        waitFor("the refetched list", () -> rv.getAdapter() != shown);
        // The deleted row is still absent after the server data is fetched again.
        assertEquals(rows, rows(list));
    }

    /** The list loads even when the server answers before the list and its loading dialog are drawn. */
    @Test
    public void listLoadsWhenTheServerAnswersBeforeTheFirstFrame() throws InterruptedException {
        MapActivity map = startMap();
        // Only create() runs here; start, resume and the first draw are held back until after the
        // pause.
        ActivityController<NotificationsActivity> opening = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(map, NotificationsActivity.class).putExtra("fromMap", true)).create();
        // Three real seconds let the server's answer arrive while the activity is still only
        // created.
        Thread.sleep(3000);
        awaitRows(opening.start().postCreate(null).resume().visible().get());
    }

    /** A find-me row goes to the map alone ("see on map", result 4) or checked in map mode (result 5). */
    @Test
    public void findMeRowIsShownOnTheMap() {
        MapActivity map = startMap();
        MainActivity main = next(map, MainActivity.class);
        int before = serverHistory().size();
        tapTile(main, Enum.Services.FindMe.GetCode());
        waitFor("find me to be executed", () -> serverHistory().size() > before);
        String findMe = app().getString(R.string.global_lbl_accionlocalizame_1);
        LatLng car = new LatLng(19.432608, -99.133209);

        NotificationsActivity list = awaitRows(openList(map));
        RecyclerView rv = list.findViewById(R.id.rv_notifications);
        // A command row without a position, such as lights and horn, hides its see-on-map control.
        assertEquals(View.GONE, row(rv, app().getString(R.string.global_lbl_accionlucesybocina_1)).findViewById(R.id.ll_ver_mapa).getVisibility());
        View seeOnMap = row(rv, findMe).findViewById(R.id.ll_ver_mapa);
        assertEquals(View.VISIBLE, seeOnMap.getVisibility());
        seeOnMap.performClick();
        // RESULT_FIRST_USER is 1, so 1 + 3 = 4 is the see-on-map result code.
        assertEquals(Activity.RESULT_FIRST_USER + 3, shadowOf(list).getResultCode());
        // The result carries the tapped row's model; action id "1" is find me.
        assertEquals("1", ((NotificationsModel) shadowOf(list).getResultIntent().getSerializableExtra("notiModel")).getActionId());
        passResult(list, map);
        // The map stores the car position it centres on in its focus field.
        assertEquals(car, ReflectionHelpers.getField(map, "focus"));

        list = awaitRows(openList(map));
        // tv_selector switches the list to selection mode; idling the main looper lets the rows
        // redraw with their check indicators.
        list.findViewById(R.id.tv_selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list.findViewById(R.id.rv_notifications), findMe).findViewById(R.id.rb_indicador).performClick();
        list.findViewById(R.id.button_acept).performClick();
        assertEquals(Activity.RESULT_FIRST_USER + 4, shadowOf(list).getResultCode());
        List<?> shown = (List<?>) shadowOf(list).getResultIntent().getSerializableExtra("listModel");
        // Only the checked find-me row is passed to the map.
        assertEquals(1, shown.size());
        // Focus is cleared first, so the assertion below proves this second result set it again.
        ReflectionHelpers.setField(map, "focus", null);
        passResult(list, map);
        assertEquals(car, ReflectionHelpers.getField(map, "focus"));
    }

    /** In selection mode, delete mode, a checked row is marked read and leaves the list. */
    @Test
    public void checkedRowsAreDeleted() {
        NotificationsActivity list = awaitRows(openList(startMap()));
        List<String> rows = rows(list);
        list.findViewById(R.id.tv_selector).performClick();
        // iv_delete picks delete mode; the idle lets the adapter redraw before any row is checked.
        list.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.rv_notifications);
        // Laid out again so the view holder at position 1 exists.
        layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_indicador).performClick();
        list.findViewById(R.id.button_acept).performClick();
        // Index 1 is removed from the expected list to match the checked row.
        rows.remove(1);
        assertEquals(rows, rows(list));
    }

    /** A push posts a notification; its tap opens the list, which opens the map with the push, which opens the list. */
    @Test
    public void pushNotificationOpensListThroughMap() {
        logInSeedAccount();
        Bundle data = new Bundle();
        data.putString("title", "Sentra 2024");
        data.putString("message", "Alerta de movimiento");
        // The service is built by Robolectric and fed a RemoteMessage made from the data bundle,
        // as a push with title and message would arrive.
        Robolectric.setupService(GCMOreoBroadcast.class).onMessageReceived(new RemoteMessage(data));

        // The shadow NotificationManager lists every posted notification; exactly one is expected
        // for one push.
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Sentra 2024", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alerta de movimiento", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The shadow PendingIntent exposes the intent that tapping the notification would send.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        NotificationsActivity fromPush = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get();
        // The list opened from the push starts the map first and passes the push model along.
        MapActivity map = next(fromPush, MapActivity.class);
        assertNotNull(map.getIntent().getSerializableExtra("pushModel"));
        NotificationsActivity list = awaitRows(next(map, NotificationsActivity.class));
        assertTrue(rows(list).contains(app().getString(R.string.global_lbl_accionlucesybocina_1) + " | " + app().getString(R.string.mess_action_ok)));
    }

    /** The status of a crash alert row (alert code 68) opens the call-for-help dialog for that car, titled as the row. */
    @Test
    public void crashAlertRowOpensHelpDialog() {
        MapActivity map = startMap();
        // The same timestamp fills both date fields of the inserted row.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The stand-in's history holds commands only: an alert row as the history answer would bring it.
        new DBFunctions(app()).processNotifications("15|100231|95001,95001,0,19.432608,-99.133209,1,0,68," + now + "," + now, app());
        // Wi-Fi is switched off before the list opens, so its first load already finds no network.
        wifiOff();
        NotificationsActivity list = awaitRows(openList(map));
        String name = app().getString(R.string.global_lbl_alert_town);
        View alert = row(list.findViewById(R.id.rv_notifications), name);
        alert.findViewById(R.id.tv_status).performClick();

        // The dialog activity is read from the started intents through the map's shadow; its extra
        // marks it as an accident alert.
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(DialogsAlertActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ACC_ALERT_ACCIDENT", false));
        // The dialog activity is built from that intent so its dialog is shown and becomes
        // ShadowDialog's latest.
        Robolectric.buildActivity(DialogsAlertActivity.class, started).setup();
        assertEquals(name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitleDialog)).getText().toString());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessageDialog);
        // The message names the alert's car.
        assertTrue(message.getText().toString(), message.getText().toString().contains("Sentra 2024"));
    }

    /** With the car reported stolen the list shows the theft banner and opens the main screen. */
    @Test
    public void stolenCarListRedirectsToMain() {
        BackendStandIn.theft("100231", true);
        try {
            MapActivity map = startMap();
            // Each call removes one started intent; the empty body just drains the queue until
            // null.
            while (shadowOf(map).getNextStartedActivity() != null) {
                // forgets the screens the login and the map opened
            }
            NotificationsActivity list = openList(map);
            TextView banner = list.findViewById(R.id.tvNetwork);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(app().getString(R.string.main_lbl_banner_vehiculorobado_1), banner.getText().toString());
            // 250 ms of main-looper time lets the delayed redirect to the main screen run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            // Exactly one screen is started by the stolen-car list.
            assertNull(shadowOf(list).getNextStartedActivity());
        } finally {
            BackendStandIn.theft("100231", false);
        }
    }

    // ------------------------------------------------------------------------------------------

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MapActivity startMap() {
        logInSeedAccount();
        // setup() runs the full create-start-resume-visible lifecycle.
        return Robolectric.buildActivity(MapActivity.class).setup().get();
    }

    /** The map opens the list when the main screen answers 2 (its notifications action). */
    private static NotificationsActivity openList(MapActivity map) {
        // Request intent for MainActivity, result code 2, and no data.
        shadowOf(map).receiveResult(new Intent(map, MainActivity.class), 2, null);
        return next(map, NotificationsActivity.class);
    }

    private static NotificationsActivity awaitRows(NotificationsActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_notifications);
        // The wait ends once the adapter has at least one item; the same activity is returned so
        // calls can be chained.
        waitFor("the notifications", () -> rv.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Title | status of each row. */
    private static List<String> rows(NotificationsActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_notifications);
        // Layout first: findViewHolderForAdapterPosition returns null for positions that have no
        // view yet.
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        return rows;
    }

    private static View row(RecyclerView rv, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only attached children are searched, so the row must be laid out; the first child
            // holding the exact text wins.
            if (holds(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        // Failing here names the missing text in the test report.
        throw new AssertionError("no row " + text);
    }

    private static boolean holds(View view, String text) {
        // Matching is exact on the whole text, not on a substring.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // The loop condition rechecks the instanceof test, so a plain view skips the loop and a
        // group is searched depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Hands the finished child's result to the parent that started it. */
    private static void passResult(Activity child, Activity parent) {
        // The child must have finished, or it has set no result yet.
        assertTrue(child.isFinishing());
        // The child's own launch intent stands in as the request intent the parent receives.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Wi-Fi off: the list shows what is stored, without asking the server. */
    private static void wifiOff() {
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.DISCONNECTED);
        // mTypeName is set by reflection because this shadow factory does not take a type name.
        ReflectionHelpers.setField(off, "mTypeName", "WIFI");
        // Only the Wi-Fi entry is replaced; other network entries are left as they were.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
    }

    /** The stand-in's history of car 1 (one row per executed command). */
    private static List<?> serverHistory() {
        Object state = ReflectionHelpers.getStaticField(BackendStandIn.class, "state");
        Object car = ReflectionHelpers.callInstanceMethod(state, "car", ClassParameter.from(String.class, "100231"));
        return ReflectionHelpers.getField(car, "history");
    }
}
