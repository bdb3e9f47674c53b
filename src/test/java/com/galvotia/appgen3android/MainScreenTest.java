/*
 * Robolectric tests of MainActivity, each reached through openMain, which logs in the seed
 * account, lets the test change the stored rows, builds MapActivity and follows its start to the
 * main screen. The tests then tap tiles, drag them, press buttons or feed socket frames, and check
 * the views, the fragments shown, the started intents, the result codes and the database. Static
 * state is shared across tests: MainActivity.CAN_CLICK_ACTIONS, several GlobalMembers fields and
 * the BackendStandIn toggles. Each test sets the ones it needs and puts them back, in a finally
 * block where a failure could skip the reset. The map field is valid only after openMain has run
 * in the same test.
 */
package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.DialogsAlertActivity;
import com.galvotia.appgen3android.activities.GeoCloseStepActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.adapters.MenuActionsAdapter;
import com.galvotia.appgen3android.fragments.SettingsFragment;
import com.galvotia.appgen3android.models.MainActionsModel;
import com.galvotia.appgen3android.utilities.LoginSetupData;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.standin.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

/**
 * The main screen of the seed account's first car: what it shows on opening, its tiles and header,
 * the car wheel, the shortcuts it hands back to the map, the call and web buttons, and the alerts
 * the socket raises on it.
 */
public class MainScreenTest extends AppTestCase {

    /**
     * Device id of the first car. It is passed to the BackendStandIn toggles and to socket frames,
     * and, encrypted with Utilities.Crypt, it matches the id_car column of main_center_saved.
     */
    private static final String CAR1 = "100231";
    /** main_center of the stand-in's login rules, in their order. */
    private static final List<Integer> SEED_TILES = Arrays.asList(34, 42, 65, 66, 35, 36, 52, 38, 39, 6, 7, 58, 1, 2, -7, -30, -6);

    /**
     * Set by every openMain call. crashAlertNamesTheCarAndCallsSos uses it as the activity that
     * raises the socket alert.
     */
    private MapActivity map;

    /**
     * A plain opening shows the first car's name, the tiles in exactly the seed order and no
     * banner.
     */
    @Test
    public void openingShowsCarNameAndTilesOfMainCenter() {
        MainActivity main = openMain(db -> { });
        assertEquals("Sentra 2024", ((TextView) main.findViewById(R.id.btnTypeCar)).getText().toString());
        // List.equals compares element by element, so any reordering of the tiles fails here, not
        // just a missing tile.
        assertEquals(SEED_TILES, tiles(main));
        assertTrue(texts(main).contains(main.getString(R.string.global_lbl_accionlucesybocina_1)));
        assertEquals(View.GONE, main.findViewById(R.id.tvNetwork).getVisibility());
    }

    /**
     * The theft flag is set before openMain so the screen reads the car as stolen while it opens.
     */
    @Test
    public void stolenCarShowsBannerAndTheftDialogInsteadOfAnAction() {
        BackendStandIn.theft(CAR1, true);
        try {
            MainActivity main = openMain(db -> { });
            TextView banner = main.findViewById(R.id.tvNetwork);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(main.getString(R.string.main_lbl_banner_vehiculorobado_1), banner.getText().toString());
            // The count taken at opening is the baseline, because the screen already shows at
            // least one theft dialog.
            long theftDialogs = count(main, "DialogTheftCar");
            assertTrue(theftDialogs > 0);

            // Tapping a tile adds exactly one theft dialog and no horn dialog, so the action is
            // replaced rather than sent.
            tapTile(main, 34);
            assertEquals(theftDialogs + 1, count(main, "DialogTheftCar"));
            assertEquals(0L, count(main, "DialogHorn"));
            // The click gate must be open again after the refused action, or later taps on any
            // main screen would be ignored.
            assertTrue(MainActivity.CAN_CLICK_ACTIONS);
        } finally {
            // Resetting in finally keeps a failed assertion from leaving the car stolen for later
            // tests.
            BackendStandIn.theft(CAR1, false);
        }
    }

    @Test
    public void geofenceTileOpensGeofenceWizard() {
        MainActivity main = openMain(db -> { });
        // openMain drained the earlier starts, so the next started activity can only come from
        // this tap.
        tapTile(main, 7);
        assertEquals(GeoCloseStepActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.CAN_CLICK_ACTIONS);
    }

    @Test
    public void navigationNeedsGpsThenHandsBackToMap() {
        MainActivity main = openMain(db -> { });
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is off first, so tile -7 must show DialogGps and keep the screen open instead of
        // finishing.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tapTile(main, -7);
        assertFalse(main.isFinishing());
        press(main, "DialogGps", R.id.btnAcceptDialog);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // With GPS on, the same tile finishes the screen with result code 10 and raises
        // GlobalMembers.isNavigationOption.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapTile(main, -7);
        assertTrue(main.isFinishing());
        assertEquals(10, shadowOf(main).getResultCode());
        assertTrue(GlobalMembers.isNavigationOption);
        // The static flag is cleared here so it does not carry into the rest of this test or into
        // later tests.
        GlobalMembers.isNavigationOption = false;

        // A second screen built directly, without openMain, relies on the login rows already
        // stored. Tile -30 hands back result code 11.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapTile(again, -30);
        assertTrue(again.isFinishing());
        assertEquals(11, shadowOf(again).getResultCode());
    }

    @Test
    public void notificationsTileResyncsHistoryAndHandsBackToMap() {
        // A notification row with id 99999 is stored before the map opens. The server's history
        // does not hold it.
        MainActivity main = openMain(db -> db.execSQL("INSERT INTO notifications (id_message, type) VALUES ('99999', '1')"));
        tapTile(main, -6);
        // The resync is awaited because the screen finishes only after the server answers. It
        // hands back result code 2.
        waitFor("the notifications result", main::isFinishing);
        assertEquals(2, shadowOf(main).getResultCode());
        List<String> ids = column("SELECT id_message FROM notifications");
        // The local row 99999 is gone while the server's 80001 is present, so the history is
        // replaced rather than merged.
        assertFalse(ids.contains("99999"));
        assertTrue(ids.toString(), ids.contains("80001"));
    }

    @Test
    public void offlineTilesShowNoConnectionButNotificationsShortcutStillRuns() {
        MainActivity main = openMain(db -> { });
        // A disconnected Wi-Fi NetworkInfo, with its type name set by reflection, becomes the
        // shadow ConnectivityManager's Wi-Fi entry, so the screen's connection check finds no
        // network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Offline, tile 7 shows the no-data text and starts no wizard.
        tapTile(main, 7);
        assertTrue(texts(main).contains(main.getString(R.string.login_global_popup_lbl_sindatos_2)));
        assertNull(shadowOf(main).getNextStartedActivity());
        press(main, "DialogNetwork", R.id.btnAcceptDialog);

        // The notifications shortcut still resyncs and hands back code 2, because only the
        // shadowed network state is offline.
        tapTile(main, -6);
        waitFor("the notifications result", main::isFinishing);
        assertEquals(2, shadowOf(main).getResultCode());
    }

    @Test
    public void carWheelSwitchesToSecondCar() {
        MainActivity main = openMain(db -> { });
        // While onFollowMeRun is set, the car wheel is refused with the action-in-progress text
        // and no back-stack entry. The flag is cleared in finally.
        GlobalMembers.onFollowMeRun = true;
        try {
            main.findViewById(R.id.btnTypeCar).performClick();
            idle();
            assertTrue(texts(main).contains(main.getString(R.string.global_popup_lbl_accionencurso_1)));
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            GlobalMembers.onFollowMeRun = false;
        }

        // After the switch, run_params holds the car index "1", the second car's position. The
        // generate-code row shows for car 2, which waits for its activation code.
        chooseCar2(main);
        assertEquals("Kicks 2025", ((TextView) main.findViewById(R.id.btnTypeCar)).getText().toString());
        assertEquals(Collections.singletonList("1"), column("SELECT car FROM run_params"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_generate_code).getVisibility());
    }

    @Test
    public void reorderedTilesKeepTheirOrderAndOwnDimmingAfterLoggingInAgain() throws Exception {
        MainActivity main = openMain(db -> { });
        // Dragging tile 0 onto tile 1 without coming back swaps the first two tiles.
        drag(main, 0, 1, false);
        List<Integer> moved = new ArrayList<>(SEED_TILES);
        Collections.swap(moved, 0, 1);
        assertEquals(moved, tiles(main));
        // column returns strings and moved holds integers, so both are compared as text: [42, 34,
        // 65, ...] on either side.
        assertEquals(moved.toString(), column("SELECT enum FROM main_center_saved WHERE id_car = '" + Utilities.Crypt(CAR1)
                + "' ORDER BY position").toString());
        // A fresh login followed by a new main screen keeps the saved order.
        assertEquals(moved, tiles(openMain(db -> { })));

        // logging in again, the server now dimming the horn-and-lights action (34)
        new LoginSetupData(main).initParse(loginAnswer().replace("34,1,0", "34,0,0"), Utilities.Crypt("demo@galvotia.mx"),
                Utilities.Crypt("Demo1234" + GlobalMembers.IconsSet));
        // After initParse stores the changed answer, a new map and main screen are opened the way
        // a new session opens them.
        MainActivity again = next(Robolectric.buildActivity(MapActivity.class).setup().get(), MainActivity.class);
        assertEquals(moved, tiles(again));
        // The saved order survives, while enabled comes from the new answer: 34 is now dimmed and
        // 52 stays enabled.
        assertEquals(Arrays.asList(false, true), Arrays.asList(model(again, 34).isEnabled(), model(again, 52).isEnabled()));
    }

    /**
     * A drag that passes a neighbour's centre and returns home before lifting must leave the order
     * unchanged.
     */
    @Test
    public void tileDraggedOverANeighbourAndBackStaysInPlace() {
        MainActivity main = openMain(db -> { });
        // back=true slides onto tile 1 and back to tile 0 before the finger lifts.
        drag(main, 0, 1, true);
        assertEquals(SEED_TILES, tiles(main));
    }

    /**
     * The SOS and assistance buttons each need their dialog accepted before they dial. The web
     * button opens its page at once.
     */
    @Test
    public void callAssistanceSosAndAppointmentButtons() {
        MainActivity main = openMain(db -> { });
        // With CALL_PHONE granted, accepting the dialog starts ACTION_CALL directly, and the SOS
        // number comes from the config list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.llConnect).performClick();
        idle();
        press(main, "DialogConnect", R.id.btnAcceptDialog);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Utilities.getParamsFromConfigList("PhoneSOS"), call.getDataString());

        main.findViewById(R.id.llAssis).performClick();
        idle();
        press(main, "DialogAssist", R.id.btnAcceptDialog);
        // Assistance dials the renewalPhone config entry instead of the SOS number.
        assertEquals("tel:" + Utilities.getParamsFromConfigList("renewalPhone"), shadowOf(main).getNextStartedActivity().getDataString());

        // The web button starts ACTION_VIEW on the appointment page with no dialog in between.
        main.findViewById(R.id.llWeb).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(BackendStandIn.BASE_URL + "web/agendamiento", web.getDataString());
    }

    /**
     * The picture's address comes from GetImageByDeviceId, the picture from that address with
     * the platform's trust (the host trusts the stand-in's certificate, as a phone trusts its
     * server's): each car its own, on the main screen and in the settings.
     */
    @Test
    public void carPictureComesFromTheAddressTheServerGives() {
        MainActivity main = openMain(db -> { });
        ImageView header = main.findViewById(R.id.car_header);
        // The picture loads off the main thread, so the test waits until the header holds a
        // BitmapDrawable.
        waitFor("car 1's picture", () -> header.getDrawable() instanceof BitmapDrawable);
        Bitmap first = ((BitmapDrawable) header.getDrawable()).getBitmap();
        assertEquals(96, first.getWidth());
        assertEquals(48, first.getHeight());
        assertEquals(0xFFC01020, first.getPixel(5, 5));

        // The settings row is the menu's first child. Its fragment shows the same picture in
        // lCarImage2.
        main.findViewById(R.id.animation_burger).performClick();
        MenuActivity menu = next(main, MenuActivity.class);
        RecyclerView rows = menu.findViewById(R.id.rvMenu);
        waitFor("the settings row", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        idle();
        ImageView picture = ((SettingsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.root_menu)).lCarImage2;
        waitFor("the settings' picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFFC01020, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));

        // The car is switched on the main screen, which is still alive behind the menu.
        chooseCar2(main);
        // Object identity, not pixels, tells the new bitmap from car 1's, so the header must
        // receive a new Bitmap instance.
        waitFor("car 2's picture", () -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap() != first);
        assertEquals(0xFF2050A0, ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void statusHeaderFollowsSocketFrameOfSelectedCar() {
        // DataPidMains is cleared first so the header starts with "--" rather than values left by
        // another test.
        GlobalMembers.DataPidMains.clear();
        MainActivity main = openMain(db -> { });
        TextView ignition = main.findViewById(R.id.tv_car_nissan);
        assertEquals("--", ignition.getText().toString());
        // Frame dates are in seconds, hence the division by 1000.
        long date = System.currentTimeMillis() / 1000;
        // the listener hands on "PI:3023,device,account,ignition,mil,battery,autonomy,date" with ';'
        MainActivity.GetStringSoket("3023;" + CAR1 + ";7001;1;0;12.6;350;" + date, CAR1);
        // In the frame "3023;100231;7001;1;0;12.6;350;date", ignition 1 shows on and mil 0 shows
        // off on tv_alert.
        assertEquals(main.getString(R.string.carmenu_on), ignition.getText().toString());
        assertEquals(main.getString(R.string.carmenu_off), ((TextView) main.findViewById(R.id.tv_alert)).getText().toString());
        // Autonomy 350 and battery 12.6 are put into their format strings as text.
        assertEquals(main.getString(R.string.kmmenu_car, "350"), ((TextView) main.findViewById(R.id.tv_gas)).getText().toString());
        assertEquals(main.getString(R.string.voltagemenu_car, "12.6"), ((TextView) main.findViewById(R.id.tv_batery)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nex_service_mainactivity).getVisibility());

        // a frame of the other car leaves the selected car's values
        MainActivity.GetStringSoket("3023;100232;7001;0;1;11.0;100;" + date, CAR1);
        // The frame for 100232, with ignition 0, is ignored while CAR1 is selected, so the header
        // still reads on.
        assertEquals(main.getString(R.string.carmenu_on), ignition.getText().toString());
        // Cleared again so later tests do not start with this car's values.
        GlobalMembers.DataPidMains.clear();
    }

    @Test
    public void plateRestrictionShowsUntilItsIntervalEnds() {
        // end is 300 seconds ahead. With the window of "10" minutes, the indicator shows from the
        // moment of opening.
        long end = System.currentTimeMillis() / 1000 + 5 * 60;
        DBFunctions plates = new DBFunctions(RuntimeEnvironment.getApplication());
        // as socket 3016 stores it: the restriction ends in 5 minutes and shows during its last 10
        MainActivity main = openMain(db -> plates.insertOrUpdatePlate(db, plates.getCurrentUser(db), Utilities.Crypt(CAR1),
                Utilities.getDateFromTimeStamp(end), "10"));
        View indicator = main.findViewById(R.id.lyPicoPlaca);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // After 4 minutes one minute remains, so it is still visible. After 2 more minutes the end
        // has passed and it is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.INVISIBLE, indicator.getVisibility());
    }

    @Test
    public void crashAlertNamesTheCarAndCallsSos() {
        // The static flag is cleared before the alert is raised, so a value left by another test
        // cannot change the path this call takes.
        GlobalMembers.isShowTownOAlertDialogSoket = false;
        // The screen is only opened here to set map, the activity that raises the alert.
        openMain(db -> { });
        // socket 1014 with flag 68
        MainActivity.showAlertDialogAccidentTown(true, map, CAR1);
        // The alert runs in its own DialogsAlertActivity started from the map. Its dialog is the
        // latest one shown.
        DialogsAlertActivity alert = next(map, DialogsAlertActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(alert.getString(R.string.global_lbl_alert_town),
                ((TextView) dialog.findViewById(R.id.tvTitleDialog)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvMessageDialog)).getText().toString().contains("Sentra 2024"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Accepting with CALL_PHONE granted dials the SOS number and finishes the alert activity.
        dialog.findViewById(R.id.btnAcceptDialog).performClick();
        idle();
        Intent call = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Utilities.getParamsFromConfigList("PhoneSOS"), call.getDataString());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void dimmedTileOfCarInRenewalShowsRenewalDialogAndSendsNothing() {
        // The renewal flag is set before opening so tiles are dimmed from the start. It is reset
        // in finally.
        BackendStandIn.renewal(CAR1, true);
        try {
            MainActivity main = openMain(db -> { });
            View valet = tile(main, 52);
            // The text alpha is checked exactly (delta 0): 0.5 for the dimmed valet tile, 1 for
            // tile 7.
            assertEquals(0.5f, valet.findViewById(R.id.id_textview).getAlpha(), 0f);
            assertEquals(1f, tile(main, 7).findViewById(R.id.id_textview).getAlpha(), 0f);
            valet = tile(main, 52);
            valet.performClick();
            idle();
            // A tap on the dimmed tile shows the renewal text and adds no DialogActionTask, so
            // nothing is sent, and the gate stays open.
            assertTrue(texts(main).contains(main.getString(R.string.main_lbl_popup_renewal_status_popup)));
            assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogActionTask"));
            assertTrue(MainActivity.CAN_CLICK_ACTIONS);
        } finally {
            BackendStandIn.renewal(CAR1, false);
        }
    }

    @Test
    public void burgerOpensSideMenuWhoseNotificationsResultGoesBackToMap() {
        MainActivity main = openMain(db -> { });
        main.findViewById(R.id.animation_burger).performClick();
        // The menu is started for result with request code 0. Feeding back result 4 makes the main
        // screen finish with code 2.
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), menu.intent.getComponent().getClassName());
        assertEquals(0, menu.requestCode);
        shadowOf(main).receiveResult(menu.intent, 4, null);
        assertTrue(main.isFinishing());
        assertEquals(2, shadowOf(main).getResultCode());
    }

    @Test
    public void backClosesCarWheelAndOtherwiseStays() {
        MainActivity main = openMain(db -> { });
        // Opening the car wheel pushes one back-stack entry. The first back pops it, and a second
        // back does not finish the screen.
        main.findViewById(R.id.btnTypeCar).performClick();
        idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
    }

    /**
     * Logs in, lets change alter what the login stored, then opens the map and its main screen.
     * As after a fresh start of the app, the click gate all main screens share is open.
     */
    private MainActivity openMain(Consumer<SQLiteDatabase> change) {
        // The gate is a static field shared by every main screen, and a test that left it closed
        // would block all taps here.
        MainActivity.CAN_CLICK_ACTIONS = true;
        logInSeedAccount();
        SQLiteDatabase db = new DBFunctions(RuntimeEnvironment.getApplication()).getInstanceDB();
        // The change runs after the login has stored its rows and before any screen reads them.
        change.accept(db);
        map = Robolectric.buildActivity(MapActivity.class).setup().get();
        MainActivity main = next(map, MainActivity.class);
        idle();
        // the screens started so far (the login's wizard among them) are not the test's concern
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter's model list is read, not its child views, so tiles scrolled out of view are
     * included.
     */
    private static List<Integer> tiles(MainActivity main) {
        List<Integer> enums = new ArrayList<>();
        for (MainActionsModel model : ((MenuActionsAdapter) ((RecyclerView) main.findViewById(R.id.rcMain)).getAdapter()).data) {
            enums.add(model.getEnumType());
        }
        return enums;
    }

    /**
     * A finger on the grid: down on tile from, the long-press wait, moves past the centre of tile
     * to, then (back) moves home again, up. The grid is drawn after each move, as a phone's next
     * frame does.
     */
    private static void drag(MainActivity main, int from, int to, boolean back) {
        RecyclerView grid = main.findViewById(R.id.rcMain);
        // Idling first lays out the grid, because findViewHolderForAdapterPosition returns null
        // for positions not yet bound.
        idle();
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        View b = grid.findViewHolderForAdapterPosition(to).itemView;
        float x0 = a.getX() + a.getWidth() / 2f, y0 = a.getY() + a.getHeight() / 2f;
        // The target is a quarter tile past b's centre, away from a. With a at x 0 and b at x 200,
        // width 200, it is 300 + 50 = 350. In the same column signum is 0 and x stays at the
        // centre.
        float x1 = b.getX() + b.getWidth() / 2f + Math.signum(b.getX() - a.getX()) * b.getWidth() / 4f;
        float y1 = b.getY() + b.getHeight() / 2f + Math.signum(b.getY() - a.getY()) * b.getHeight() / 4f;
        // An offscreen ARGB bitmap gives grid.draw a real canvas for the frames drawn during the
        // slide.
        Canvas frame = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Holding past the long-press timeout, plus 100 ms, is what starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        slide(grid, frame, down, x0, y0, x1, y1);
        if (back) {
            slide(grid, frame, down, x1, y1, x0, y0);
        }
        // The finger lifts where it last moved: home when back is set, otherwise at the target.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                back ? x0 : x1, back ? y0 : y1, 0));
        // The 500 ms idle lets the drop's delayed work finish before the test reads the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Ten moves of the finger from one point to another, each followed by a frame. */
    private static void slide(RecyclerView grid, Canvas frame, long down, float fromX, float fromY, float toX, float toY) {
        // i runs from 1 to 10, so the tenth move lands exactly on the end point. (toX - fromX) * i
        // is a float, so dividing by 10 keeps the fraction.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
            grid.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * indexOf returns -1 for an absent tile, and data.get(-1) then throws instead of returning a
     * wrong model.
     */
    private static MainActionsModel model(MainActivity main, int enumType) {
        return ((MenuActionsAdapter) ((RecyclerView) main.findViewById(R.id.rcMain)).getAdapter()).data.get(tiles(main).indexOf(enumType));
    }

    /**
     * Only fragments the FragmentManager currently holds are counted, by exact tag.
     */
    private static long count(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> tag.equals(f.getTag())).count();
    }

    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // The first column of each row is read as a string, and try-with-resources closes the
        // cursor even if reading fails.
        try (Cursor c = new DBFunctions(RuntimeEnvironment.getApplication()).getInstanceDB().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /** The stand-in's answer to the seed account's login form. */
    private static String loginAnswer() throws Exception {
        HttpsURLConnection login = (HttpsURLConnection) new URL(BackendStandIn.BASE_URL + "api/login").openConnection();
        // setDoOutput makes HttpURLConnection send a POST, and the form is written before
        // getInputStream sends the request.
        login.setDoOutput(true);
        login.getOutputStream().write("login=demo%40galvotia.mx&password=Demo1234&applicationSourceId=13".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = login.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
