package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.activities.WizardActivity;
import com.galvotia.appgen3android.fragments.SettingsFragment;
import com.galvotia.appgen3android.models.GMTModel;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.widgets.PickerNumber;
import com.galvotia.standin.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The side menu and the settings and the first-run wizard's notifications page and cancel,
 * against the backend stand-in's seed account: car 1 "Sentra 2024" (100231, time zone 3)
 * and car 2 "Kicks 2025" (100232, waiting for its activation code).
 */
public class MenuSettingsTest extends AppTestCase {

    /** The burger opens the side menu: the car's drawer rows, then Terms and Exit, and the version. */
    @Test
    public void burgerOpensSideMenu() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.animation_burger).performClick();
        MenuActivity menu = next(main, MenuActivity.class);
        List<String> rows = new ArrayList<>();
        RecyclerView rv = menu.findViewById(R.id.rvMenu);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(strings(R.string.global_lbl_configuracion_1, R.string.global_lbl_notificaciones_1, R.string.global_lbl_consejos_1,
                R.string.global_lbl_marca, R.string.message_newpass, R.string.global_popup_lbl_renewalmyaccount_aviso,
                R.string.global_tyc_lbl_terminos_1, R.string.lateral_menu_lbl_salir_4), rows);
        assertEquals(menu.getString(R.string.configuracion_lbl_version_4) + " " + BuildConfig.VERSION_NAME,
                ((TextView) menu.findViewById(R.id.tvVersion)).getText().toString());
    }

    /** Settings show the car, the user's e-mail, the time zone and the server's e-mail and incognito states. */
    @Test
    public void settingsShowCarUserZoneAndServerStates() {
        MenuActivity menu = openMenu();
        awaitZoneCatalog();
        SettingsFragment settings = openSettings(menu);
        View view = settings.getView();
        assertEquals("Sentra 2024", text(view, R.id.btnCarSettings));
        assertEquals("demo@galvotia.mx", text(view, R.id.tvEmail));
        assertEquals("GMT " + Utilities.FormatHour(-6f), text(view, R.id.btnSchedule));
        assertEquals("Ciudad de México, Guadalajara, Monterrey", text(view, R.id.tvCountry));
        assertEquals(ReflectionHelpers.getField(account(), "emailNotifications"), settings.swEmail.isChecked());
        awaitIncognitoQueries();
        assertEquals(ReflectionHelpers.getField(car("100231"), "incognito"), settings.swIncognict.isChecked());
    }

    /** The push switch tells the server, stores the choice and says so, either way. */
    @Test
    public void pushSwitchTellsServerAndIsStored() {
        SettingsFragment settings = openSettings(openMenu());
        DBFunctions db = new DBFunctions(app());
        SQLiteDatabase sql = db.getInstanceDB();
        // the row that accepting the terms on the main screen stores
        db.insertTermsUser(sql, db.getCurrentUser(sql), 1, 1);
        for (int turn = 0; turn < 2; turn++) {
            boolean on = !settings.swNoti.isChecked();
            settings.swNoti.performClick();
            waitFor("the push answer", () -> settings.swNoti.isEnabled());
            assertEquals(on, ReflectionHelpers.getField(account(), "pushNotifications"));
            assertEquals(on ? 1 : 0, db.getStatusNoti(sql, db.getCurrentUser(sql)));
            assertEquals(settings.getString(on ? R.string.wizard_notificaciones_global_popup_lbl_recibircel_2
                    : R.string.wizard_notificaciones_global_popup_lbl_norecibircel_2), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The e-mail switch tells the server for every car and says so. */
    @Test
    public void emailSwitchTellsServer() {
        SettingsFragment settings = openSettings(openMenu());
        boolean on = !settings.swEmail.isChecked();
        settings.swEmail.performClick();
        waitFor("the e-mail answer", () -> settings.swEmail.isEnabled());
        assertEquals(on, ReflectionHelpers.getField(account(), "emailNotifications"));
        assertEquals(on, settings.swEmail.isChecked());
        assertEquals(settings.getString(on ? R.string.wizard_notificaciones_global_popup_lbl_recibirmail_2
                : R.string.wizard_notificaciones_global_popup_lbl_norecibirmail_2), ShadowToast.getTextOfLatestToast());
    }

    /** Incognito on asks first (cancel keeps it off, accept turns it on); off goes at once. */
    @Test
    public void incognitoIsConfirmedThenSentToServer() {
        MenuActivity menu = openMenu();
        SettingsFragment settings = openSettings(menu);
        awaitIncognitoQueries();
        Switch incognito = settings.swIncognict;
        incognito.performClick();
        press(menu, "Incognict", R.id.btnCancelDialog);
        assertFalse(incognito.isChecked());

        incognito.performClick();
        press(menu, "Incognict", R.id.btnAcceptDialog);
        waitFor("incognito on", () -> GlobalMembers.ModeIncognictActived && incognito.isEnabled());
        assertTrue(incognito.isChecked());
        assertEquals(true, ReflectionHelpers.getField(car("100231"), "incognito"));

        incognito.performClick();
        waitFor("incognito off", () -> !GlobalMembers.ModeIncognictActived);
        assertEquals(false, ReflectionHelpers.getField(car("100231"), "incognito"));
    }

    /** Picking the car that still waits for its code stores it; the settings stay. */
    @Test
    public void choosingInactiveCarStaysInSettings() {
        MenuActivity menu = openMenu();
        SettingsFragment settings = openSettings(menu);
        settings.getView().findViewById(R.id.btnCarSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = settings.wheelSpinner.getView();
        ((PickerNumber) wheel.findViewById(R.id.nCars)).setValue(1);
        wheel.findViewById(R.id.tvSelect).performClick();
        assertFalse(menu.isFinishing());
        DBFunctions db = new DBFunctions(app());
        SQLiteDatabase sql = db.getInstanceDB();
        assertEquals(1, db.getCurrentMenuPosition(sql, db.getCurrentUser(sql)));
    }

    /** A new time zone for the current car only goes to the server, is stored for that car and shown. */
    @Test
    public void timeZoneChangeIsSentStoredAndShown() {
        MenuActivity menu = openMenu();
        awaitZoneCatalog();
        SettingsFragment settings = openSettings(menu);
        settings.getView().findViewById(R.id.btnSchedule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View zones = settings.fragmentSchedule.getView();
        ((PickerNumber) zones.findViewById(R.id.npWheel)).setValue(3);
        zones.findViewById(R.id.tvSelectSch).performClick();
        press(menu, "DialogCheckBoxFragment", R.id.btnAcceptDialog);
        waitFor("the settings again", () -> menu.getSupportFragmentManager().getBackStackEntryCount() == 1 && settings.isResumed());

        assertEquals("4", ReflectionHelpers.getField(car("100231"), "gmtId"));
        assertEquals("3", ReflectionHelpers.getField(car("100232"), "gmtId"));
        DBFunctions db = new DBFunctions(app());
        SQLiteDatabase sql = db.getInstanceDB();
        String user = db.getCurrentUser(sql);
        assertEquals("4", Utilities.Decrypt(db.getCurrentCar(sql, user, db.getCarsId(sql, user).get(0)).getTime_zone()));
        assertEquals("GMT " + Utilities.FormatHour(-5f), text(settings.getView(), R.id.btnSchedule));
        assertEquals("Cancún", text(settings.getView(), R.id.tvCountry));
    }

    /** The map fetches the time-zone catalog from the server when the session starts, and stores it. */
    @Test
    public void zoneCatalogIsStored() {
        logInSeedAccount();
        Robolectric.buildActivity(MapActivity.class).setup();
        awaitZoneCatalog();
        DBFunctions db = new DBFunctions(app());
        List<String> stored = new ArrayList<>();
        for (GMTModel gmt : db.getAllGmt(db.getInstanceDB())) {
            stored.add(gmt.getGmtId() + " " + gmt.getGmtPrefix() + " " + gmt.getGmtValue() + " " + gmt.getGmtName());
        }
        assertEquals(Arrays.asList("1 GMT-08:00 -8 Tijuana", "2 GMT-07:00 -7 Chihuahua, La Paz, Mazatlán",
                "3 GMT-06:00 -6 Ciudad de México, Guadalajara, Monterrey", "4 GMT-05:00 -5 Cancún"), stored);
    }

    /** The tips and terms rows show their texts. */
    @Test
    public void tipsAndTermsShowTheirTexts() {
        MenuActivity menu = openMenu();
        tapRow(menu, R.string.global_lbl_consejos_1);
        assertEquals(menu.getString(R.string.wizard_dicas_lbl_fallacomunicacion_7).replace("-", ". "),
                text(menu.getWindow().getDecorView(), R.id.wizard_fallacomunicacion));
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        tapRow(menu, R.string.global_tyc_lbl_terminos_1);
        assertTrue(texts(menu).contains(menu.getString(R.string.global_tyc_txt_contrato_1)));
    }

    /** My account opens the account page with a token fetched for the user. */
    @Test
    public void myAccountOpensPageWithToken() {
        MenuActivity menu = openMenu();
        tapRow(menu, R.string.global_popup_lbl_renewalmyaccount_aviso);
        Intent[] page = new Intent[1];
        waitFor("the browser", () -> (page[0] = shadowOf(menu).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        String url = page[0].getDataString();
        String base = BackendStandIn.BASE_URL + "web/myaccount/";
        assertTrue(url, url.startsWith(base) && url.substring(base.length()).matches("[0-9a-f]{32}/7001"));
    }

    /** The brand row opens the customer web site. */
    @Test
    public void brandRowOpensCustomerSite() {
        MenuActivity menu = openMenu();
        tapRow(menu, R.string.global_lbl_marca);
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(BackendStandIn.BASE_URL + "web/customer", page.getDataString());
    }

    /** The wizard's notifications page shows the server's e-mail state and sends both switches, from either state. */
    @Test
    public void wizardNotificationSwitchesTellServer() {
        WizardActivity wizard = openWizard();
        acceptWizardTerms(wizard);
        Switch push = wizard.findViewById(R.id.swNoti);
        Switch email = wizard.findViewById(R.id.swEmailWizard);
        waitFor("the e-mail status", email::isEnabled);
        assertEquals(ReflectionHelpers.getField(account(), "emailNotifications"), email.isChecked());
        for (int tap = 0; tap < 2; tap++) {
            boolean emailOn = ReflectionHelpers.getField(account(), "emailNotifications");
            email.performClick();
            waitFor("the e-mail answer", email::isEnabled);
            assertEquals(!emailOn, ReflectionHelpers.getField(account(), "emailNotifications"));

            boolean pushOn = !push.isChecked();
            push.performClick();
            waitFor("the push answer", push::isEnabled);
            assertEquals(pushOn, ReflectionHelpers.getField(account(), "pushNotifications"));
        }
    }

    /** With the server out of reach the e-mail switch goes back where it was, once. */
    @Test
    public void emailSwitchGoesBackWhenServerIsDown() throws Exception {
        SettingsFragment settings = openSettings(openMenu());
        boolean before = settings.swEmail.isChecked();
        BackendStandIn.stop();
        try {
            settings.swEmail.performClick();
            long end = System.currentTimeMillis() + 3000;
            waitFor("a while", () -> System.currentTimeMillis() > end);
            assertEquals(before, settings.swEmail.isChecked());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            BackendStandIn.start();
        }
    }

    /** Cancel steps back a page; on the terms page it opens the login. */
    @Test
    public void wizardCancelStepsBackThenOpensLogin() {
        WizardActivity wizard = openWizard();
        acceptWizardTerms(wizard);
        ViewPager pages = wizard.findViewById(R.id.viewPager);
        assertEquals(1, pages.getCurrentItem());
        wizard.findViewById(R.id.button_cancel).performClick();
        assertEquals(0, pages.getCurrentItem());
        wizard.findViewById(R.id.button_cancel).performClick();
        next(wizard, LoginActivity.class);
    }

    // ------------------------------------------------------------------------------------------

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and opens the side menu over the map, as the main screen does. */
    private static MenuActivity openMenu() {
        logInSeedAccount();
        Robolectric.buildActivity(MapActivity.class).setup();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // forgets the screens the login and the map opened
        }
        return menu;
    }

    /** Opens settings from the side menu once the e-mail status came. */
    private static SettingsFragment openSettings(MenuActivity menu) {
        tapRow(menu, R.string.global_lbl_configuracion_1);
        SettingsFragment settings = (SettingsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.root_menu);
        waitFor("the e-mail status", () -> settings.swEmail.isEnabled());
        return settings;
    }

    /** Settings ask the incognito state twice (view, resume); each answer logs its three fields. */
    private static void awaitIncognitoQueries() {
        waitFor("the incognito state", () -> ShadowLog.getLogsForTag("ActiveModeIncognit").size() >= 6);
    }

    /** Logs in on a fresh install, which opens the first-run wizard. */
    private static WizardActivity openWizard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "demo@galvotia.mx", "Demo1234");
        return next(login, WizardActivity.class);
    }

    private static void tapRow(MenuActivity menu, int title) {
        RecyclerView rv = menu.findViewById(R.id.rvMenu);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.tvTitle).equals(menu.getString(title))) {
                rv.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + menu.getString(title));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> strings(int... ids) {
        List<String> all = new ArrayList<>();
        for (int id : ids) {
            all.add(app().getString(id));
        }
        return all;
    }

    /** The stand-in's seed account (its switches). */
    private static Object account() {
        Object state = ReflectionHelpers.getStaticField(BackendStandIn.class, "state");
        return ((List<?>) ReflectionHelpers.getField(state, "accounts")).get(0);
    }
}
