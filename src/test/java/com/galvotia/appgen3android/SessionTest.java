package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.activities.NotificationsActivity;
import com.galvotia.appgen3android.activities.SplashActivity;
import com.galvotia.appgen3android.broadcasts.GCMOreoBroadcast;
import com.galvotia.appgen3android.broadcasts.LogOutReceiver;
import com.galvotia.appgen3android.dialogs.DialogSpinnerFragment;
import com.galvotia.appgen3android.models.CarModel;
import com.galvotia.appgen3android.models.MenuCenterModel;
import com.galvotia.appgen3android.models.UserModel;
import com.galvotia.appgen3android.services.GCMIntentService;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.standin.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The session around the login: what a failed login shows, what a login stores, the push-token
 * registration, leaving by the side menu (Exit, change password on the web), the inactivity
 * timeout and the way back to the login screen when there is no session; and the cipher every
 * stored value goes through.
 */
public class SessionTest extends AppTestCase {

    /** Error paths: empty fields and a backend that cannot be reached keep the login screen. */
    @Test
    public void loginRefusedKeepsTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "", "Demo1234");
        waitFor("the empty-user message", () -> texts(login).contains(login.getString(R.string.login_popup_lbl_usuariovacio)));
        logIn(login, "demo@galvotia.mx", "");
        waitFor("the empty-password message", () -> texts(login).contains(login.getString(R.string.login_popup_lbl_contrasenavacia)));

        BackendStandIn.stop();
        try {
            logIn(login, "demo@galvotia.mx", "Demo1234");
            waitFor("the service-down message", () -> texts(login).contains(login.getString(R.string.login_popup_lbl_serviciocaido)));
        } finally {
            BackendStandIn.start();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue("the user can try again", login.findViewById(R.id.btnLogin).isEnabled());
    }

    /** The login payload stored as user, both cars and their menus, read back by the readers. */
    @Test
    public void loginStoresUserCarsAndMenus() {
        logInSeedAccount();
        DBFunctions dbFunctions = new DBFunctions(app());
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        UserModel user = dbFunctions.getUser(db, dbFunctions.getCurrentUser(db));
        assertEquals("5001", Utilities.Decrypt(user.getIdUser()));
        assertEquals("7001", Utilities.Decrypt(user.getAppPush()));
        assertEquals("demo@galvotia.mx", Utilities.Decrypt(user.getUser()));
        assertEquals("Demo1234" + GlobalMembers.IconsSet, Utilities.Decrypt(user.getKeyAccess()));

        List<CarModel> cars = dbFunctions.getAllCars(db, user.getIdUser());
        assertEquals(2, cars.size());
        CarModel sentra = cars.get(0).getDevice_name().equals(Utilities.Crypt("Sentra 2024")) ? cars.get(0) : cars.get(1);
        CarModel kicks = sentra == cars.get(0) ? cars.get(1) : cars.get(0);
        assertEquals("100231", Utilities.Decrypt(sentra.getId_car()));
        assertEquals("Kicks 2025", Utilities.Decrypt(kicks.getDevice_name()));
        assertEquals("10", Utilities.Decrypt(kicks.getStatus_device()));
        assertEquals("5", Utilities.Decrypt(kicks.getAccountStatus()));
        assertEquals(sentra.getId_car(), dbFunctions.getCurrentCarId(db));
        for (CarModel car : cars) {
            List<String> drawer = new ArrayList<>();
            for (MenuCenterModel row : dbFunctions.getMenuMain(db, "main_drawer", car.getId_car(), false)) {
                drawer.add(row.getNum());
            }
            assertTrue(drawer.toString(), drawer.contains("-21"));
            assertEquals(17, dbFunctions.getMenuMain(db, "main_center", car.getId_car(), false).size());
        }
    }

    /**
     * The push token Firebase hands the app (done here as Firebase would) is kept and
     * registered with the backend by the login; a new one during the session at once.
     */
    @Test
    public void pushTokenIsRegisteredAtLoginAndWhenItChanges() {
        GCMOreoBroadcast firebase = Robolectric.setupService(GCMOreoBroadcast.class);
        firebase.onNewToken("token-before-login");
        assertNull(BackendStandIn.pushToken("5001"));
        openMainScreen();
        waitFor("the login's registration", () -> "token-before-login".equals(BackendStandIn.pushToken("5001")));

        firebase.onNewToken("token-renewed");
        waitFor("the new token's registration", () -> "token-renewed".equals(BackendStandIn.pushToken("5001")));
    }

    /** The update notice is posted when the login answers a version code above the app's own. */
    @Test
    public void updateNoticeOnlyForNewerVersion() {
        openMainScreen();
        assertNull(notifications().getNotification(20));

        BackendStandIn.appVersionCode(BuildConfig.VERSION_CODE + 1);
        try {
            MainActivity main = openMainScreen();
            Notification notice = notifications().getNotification(20);
            assertNotNull(notice);
            assertEquals(main.getString(R.string.actualizarapp_lbl_avisodesactivacion), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            BackendStandIn.appVersionCode(BuildConfig.VERSION_CODE);
        }
    }

    /** Side menu Exit, confirmed: notifications cleared, socket closed, login screen. */
    @Test
    public void exitFromSideMenuEndsTheSession() throws InterruptedException {
        MenuActivity menu = openSideMenu();
        waitFor("the socket", () -> GlobalMembers.isSockeActived);
        GCMIntentService.getNotification(app(), new Intent().putExtra("message", "Bocina activada"));
        tapRow(menu, menu.getString(R.string.lateral_menu_lbl_salir_4));
        assertFalse(menu.isFinishing());
        DialogFragment confirm = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("DialogGeneralFragment");
        confirm.getDialog().findViewById(R.id.btnAcceptDialog).performClick();

        LoginActivity login = next(menu, LoginActivity.class);
        assertTrue(menu.isFinishing());
        assertEquals(2, shadowOf(menu).getResultCode());
        assertTrue(notifications().getAllNotifications().isEmpty());
        Thread.sleep(500);
        assertTrue(SocketListener.socket == null || SocketListener.socket.isClosed());
        assertFalse(GlobalMembers.isSockeActived);

        logIn(login, "demo@galvotia.mx", "Demo1234");
        waitFor("the login after the exit", login::isFinishing);
    }

    /** With the backend slow to answer the exit, the spinner plays all its stages and then waits. */
    @Test
    public void exitSpinnerRunsToItsEndWhileTheBackendIsSlow() throws InterruptedException {
        MenuActivity menu = openSideMenu();
        List<Runnable> held = heldBackgroundTasks(() -> {
            tapRow(menu, menu.getString(R.string.lateral_menu_lbl_salir_4));
            ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("DialogGeneralFragment"))
                    .getDialog().findViewById(R.id.btnAcceptDialog).performClick();
        });
        shadowOf(Looper.getMainLooper()).idle();
        DialogSpinnerFragment spinner = (DialogSpinnerFragment) menu.getSupportFragmentManager().findFragmentByTag("DialogSpinnerFragment");
        // once loaded, the stages are let run, as in the visible window of a phone
        for (int id : new int[]{R.id.lStartCircle, R.id.lInfinite, R.id.lFirst, R.id.lSecond, R.id.lThird, R.id.lFourth}) {
            LottieAnimationView stage = spinner.getView().findViewById(id);
            waitFor("the stage's animation", () -> stage.getComposition() != null);
            stage.getDrawable().setVisible(true, false);
        }
        waitFor("the last stage", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return spinner.canDismmis;
        });
        // the last stage's status, and its animation if any, are loaded in the background
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.tvStatusTitle.getVisibility());
        held.forEach(Runnable::run);
        next(menu, LoginActivity.class);
    }

    /** Side menu "change password" opens the web page, then the session ends. */
    @Test
    public void changePasswordOpensTheWebThenLogsOut() {
        MenuActivity menu = openSideMenu();
        tapRow(menu, menu.getString(R.string.message_newpass));
        waitFor("the logout", menu::isFinishing);
        assertEquals(2, shadowOf(menu).getResultCode());
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        assertEquals(2, started.size());
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals(BackendStandIn.BASE_URL + "web/changepass", started.get(0).getDataString());
        assertEquals(LoginActivity.class.getName(), started.get(1).getComponent().getClassName());
    }

    /**
     * 15 minutes without a touch end the session (notice, splash); a touch restarts the count,
     * the map's follow-me pause (usuario_activo_map) stops it.
     */
    @Test
    public void sessionEndsAfterFifteenIdleMinutes() {
        logInSeedAccount();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        forgetStartedActivities();
        touch(map);
        app().sendBroadcast(new Intent(LogOutReceiver.ACTION).putExtra(LogOutReceiver.FLAG, LogOutReceiver.MAP_ACTIVE));
        idleMinutes(16);
        assertNull(shadowOf(app()).getNextStartedActivity());

        touch(map);
        idleMinutes(14);
        touch(map);
        idleMinutes(14);
        assertNull("a touch restarts the 15 minutes", shadowOf(app()).getNextStartedActivity());
        idleMinutes(1);

        Intent splash = shadowOf(app()).getNextStartedActivity();
        assertNotNull(splash);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertNotEquals(0, splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(map.isFinishing());
        Notification notice = notifications().getNotification(20);
        assertEquals(app().getString(R.string.global_lbl_accionstatusexpirada_1), notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app().getString(R.string.global_lbl_acciondescsesioncerrada_1), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A push tapped when the app holds no session (new process) leads to the login screen. */
    @Test
    public void pushWithoutSessionLeadsToLogin() {
        logInSeedAccount();
        GlobalMembers.SinginOK = false;
        GCMIntentService.getNotification(app(), new Intent().putExtra("message", "Bocina activada"));
        Intent tapped = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();

        forgetStartedActivities();

        // A screen that finishes in onCreate is destroyed by the system without being resumed.
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, tapped).create().get();
        next(list, LoginActivity.class);
        assertTrue(list.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing but the login opens", shadowOf(list).getNextStartedActivity());
    }

    /**
     * The cipher of every stored value: round trip (unicode too); text that is not its cipher text,
     * even valid base64 such as a password or an id, and "" come back from Decrypt unchanged.
     */
    @Test
    public void cryptRoundTripAndPlainTextPassThroughDecrypt() {
        for (String value : new String[]{"demo@galvotia.mx", "Demo1234Ubiko", "Sesión expirada ñ €", "100231", "x"}) {
            String crypted = Utilities.Crypt(value);
            assertNotEquals(value, crypted);
            assertEquals(value, Utilities.Decrypt(crypted));
        }
        for (String plain : new String[]{"", "Demo1234", "5001", "CREATE TABLE user (id_user TEXT);", "https://127.0.0.1/web/x"}) {
            assertEquals(plain, Utilities.Decrypt(plain));
        }
        assertEquals("", Utilities.Crypt(""));
    }

    // ------------------------------------------------------------------------------------------

    /** Login, map, main screen, then the burger opens the side menu. */
    private static MenuActivity openSideMenu() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.animation_burger).performClick();
        MenuActivity menu = next(main, MenuActivity.class);
        forgetStartedActivities();
        return menu;
    }

    /** Robolectric hands out the started activities last first: the older ones are dropped. */
    private static void forgetStartedActivities() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Taps the side-menu row with that title, scrolling to it. */
    private static void tapRow(MenuActivity menu, String title) {
        RecyclerView rows = menu.findViewById(R.id.rvMenu);
        waitFor("the menu rows", () -> rows.getAdapter() != null);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row != null && title.equals(((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString())) {
                row.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void touch(MapActivity map) {
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
