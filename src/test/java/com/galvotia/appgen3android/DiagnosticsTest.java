package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvotia.appgen3android.AsyncTask.ActivedModeIncognict;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MenuActivity;
import com.galvotia.appgen3android.activities.PIDActivity;
import com.galvotia.appgen3android.fragments.FragmentCarouselGalery;
import com.galvotia.appgen3android.fragments.ListGeneralFragment;
import com.galvotia.appgen3android.fragments.SettingsFragment;
import com.galvotia.appgen3android.fragments.monthly_report_Fragment;
import com.galvotia.appgen3android.fragments.myCarFragmentJava;
import com.galvotia.appgen3android.widgets.PickerNumber;
import com.galvotia.standin.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Vehicle diagnostics against the backend stand-in: "my car" with its PIDs and MIL alerts, the
 * PID screen with its refresh from the car, car switch and assistance links, and the monthly
 * report with its e-mail switch.
 */
public class DiagnosticsTest extends AppTestCase {

    /** The plus of the main screen opens "my car"; a MIL of the carousel opens its detail. */
    @Test
    public void plusOpensMyCarWithPidsAndMilDetail() {
        MainActivity main = openMainScreen();
        myCarFragmentJava myCar = openMyCar(main);
        String shown = texts(main);
        assertTrue(shown, shown.contains("Odómetro: 15230.5 km"));
        assertTrue(shown, shown.contains("Autonomía: 403 km"));
        assertTrue(shown, shown.contains("Batería: 12.6 V"));
        assertTrue(shown, shown.contains("Temperatura: 90 °C"));
        assertTrue(shown, shown.contains("4769 km"));
        assertTrue(shown, shown.contains(main.getString(R.string.nextservice_subtitile_framgnet_menu, "")));

        RecyclerView carousel = myCar.getView().findViewById(R.id.recycler_view_carousel);
        waitFor("the MIL carousel", () -> carousel.getChildCount() == 2);
        carousel.getChildAt(0).findViewById(R.id.iv_carrousel).performClick();
        shown(main, R.id.container_my_car, FragmentCarouselGalery.class);
        shown = texts(main);
        assertTrue(shown, shown.contains("Presión de llantas"));
        assertTrue(shown, shown.contains("Presión de las cuatro llantas dentro de rango."));
        assertTrue(shown, shown.contains("Revise la presión cada mes."));
    }

    /** Error path: with no answer from the backend the plus shows the "no valid" dialog. */
    @Test
    public void plusWithoutAnswerShowsNoValidDialog() throws Exception {
        MainActivity main = openMainScreen();
        BackendStandIn.stop();
        try {
            main.findViewById(R.id.llPlus).performClick();
            waitFor("the no-valid dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tvmessage) != null);
        } finally {
            BackendStandIn.start();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.general_error), ((TextView) dialog.findViewById(R.id.tvmessage)).getText().toString());
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container_my_car) instanceof myCarFragmentJava);
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Pulling "my car" down asks the backend again and shows its new reading. */
    @Test
    public void pullingMyCarRefreshesReading() throws Exception {
        MainActivity main = openMainScreen();
        myCarFragmentJava myCar = openMyCar(main);
        TextView nextService = myCar.getView().findViewById(R.id.tv_nex_service);
        String before = nextService.getText().toString();
        Thread.sleep(1100); // the reading's date has a resolution of one second
        pull(myCar.getView().findViewById(R.id.swipe_container));
        waitFor("the new reading", () -> !nextService.getText().toString().equals(before));
        assertTrue(texts(main).contains("Odómetro: 15230.5 km"));
    }

    /** Left before the new reading arrives, "my car" lets the reading go. */
    @Test
    public void myCarLeftBeforeItsRefreshAnswersLetsTheReadingGo() {
        MainActivity main = openMainScreen();
        myCarFragmentJava myCar = openMyCar(main);
        List<Runnable> held = heldBackgroundTasks(() -> {
            pull(myCar.getView().findViewById(R.id.swipe_container));
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertFalse(myCar.isAdded());
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With no stored reading the PID screen shows its "no info" panel. */
    @Test
    public void pidScreenWithoutHistoryShowsNoInfo() {
        PIDActivity pid = openPidScreen();
        assertEquals("Sentra 2024", ((TextView) pid.findViewById(R.id.selectorCarPID)).getText().toString());
        assertEquals(View.VISIBLE, pid.findViewById(R.id.frl_pid_no_info).getVisibility());
        assertEquals(View.INVISIBLE, pid.findViewById(R.id.lin_pid_info).getVisibility());
    }

    /** Pulling the PID screen asks the car; the reading is shown and stored for the next opening. */
    @Test
    public void pullingPidScreenReadsCarAndStoresReading() {
        PIDActivity pid = openPidScreen();
        pull(pid.findViewById(R.id.swipe_container_pid));
        View info = pid.findViewById(R.id.lin_pid_info);
        waitFor("the car's reading", () -> info.getVisibility() == View.VISIBLE);
        assertPidReading(pid);
        assertTrue(pid.findViewById(R.id.cab_pid_1).isEnabled());

        assertPidReading(Robolectric.buildActivity(PIDActivity.class).setup().get());
    }

    /**
     * On the PID screen of car 1 the user picks car 2, which has PIDs: the screen changes to it
     * and stores it as current; back returns the car's position to the main screen, which shows it.
     */
    @Test
    public void pidCarSwitchChangesCarAndReturnsPosition() {
        MainActivity main = openMainScreen();
        tapTile(main, 58);
        Intent opened = shadowOf(main).getNextStartedActivity();
        PIDActivity pid = Robolectric.buildActivity(PIDActivity.class, opened).setup().get();
        TextView selector = pid.findViewById(R.id.selectorCarPID);
        assertEquals("Sentra 2024", selector.getText().toString());

        pickCar(pid, 1);
        assertFalse(pid.isFinishing());
        assertEquals("Kicks 2025", selector.getText().toString());
        DBFunctions dbFunctions = new DBFunctions(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        assertEquals(1, dbFunctions.getCurrentMenuPosition(db, dbFunctions.getCurrentUser(db)));

        pid.onBackPressed();
        assertEquals(3, shadowOf(pid).getResultCode());
        shadowOf(main).receiveResult(opened, 3, shadowOf(pid).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kicks 2025", ((TextView) main.findViewById(R.id.btnTypeCar)).getText().toString());
    }

    /** The assistance tile calls PhoneSOS; the appointment tile opens the dealer's page, the model and plate the car's. */
    @Test
    public void pidAssistanceCallsAndAppointmentOpensPage() {
        PIDActivity pid = openPidScreen();
        shadowOf(pid.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        pid.findViewById(R.id.cab_pid_1).performClick();
        waitFor("the call dialog", () -> texts(pid).contains(pid.getString(R.string.asistencia_global_popup_lbl_llamadaasistencia_2)));
        ((DialogFragment) pid.getSupportFragmentManager().findFragmentByTag("DialogConnect")).getDialog()
                .findViewById(R.id.btnAcceptDialog).performClick();
        Intent call = shadowOf(pid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550000000", call.getDataString());

        pid.findViewById(R.id.cab_pid_2).performClick();
        Intent page = shadowOf(pid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(GlobalMembers.URL_DTC_ChevroletCOAgendar, page.getDataString());
        assertTrue(page.getDataString().endsWith("/web/agendar"));

        pid.findViewById(R.id.modelo_placa).performClick();
        page = shadowOf(pid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(BackendStandIn.BASE_URL + "web/carinfo", page.getDataString());
    }

    /** The report tile of "my car" shows last month's report of the car. */
    @Test
    public void myCarShowsMonthlyReport() {
        MainActivity main = openMainScreen();
        myCarFragmentJava myCar = openMyCar(main);
        myCar.getView().findViewById(R.id.lyCarSpinner_mycar).performClick();
        shown(main, R.id.container_my_car, monthly_report_Fragment.class);
        String shown = texts(main);
        assertTrue(shown, shown.contains("Placa: ABC1234, VIN: 3N1AB8CV100231MX"));
        assertTrue(shown, shown.contains("Viajes"));
        assertTrue(shown, shown.contains("Distancia"));
        assertTrue(shown, shown.contains("38 km/h"));
        assertTrue(shown, shown.contains("Viernes"));
    }

    /** Recreated while it shows (a turn of the phone), the report fragment fills in the same report. */
    @Test
    public void monthlyReportIsFilledAgainWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> screen = openMainScreenController();
        openMyCar(screen.get()).getView().findViewById(R.id.lyCarSpinner_mycar).performClick();
        shown(screen.get(), R.id.container_my_car, monthly_report_Fragment.class);
        MainActivity again = screen.recreate().get();
        TextView plate = shown(again, R.id.container_my_car, monthly_report_Fragment.class).getView().findViewById(R.id.tv_nex_service);
        assertEquals("Placa: ABC1234, VIN: 3N1AB8CV100231MX", plate.getText().toString());
    }

    /** A report that arrives while the screen is in the background is there when it comes back. */
    @Test
    public void monthlyReportArrivingInTheBackgroundIsShownOnReturn() {
        ActivityController<MainActivity> screen = openMainScreenController();
        myCarFragmentJava myCar = openMyCar(screen.get());
        List<Runnable> held = heldBackgroundTasks(() -> {
            myCar.getView().findViewById(R.id.lyCarSpinner_mycar).performClick();
            screen.pause().saveInstanceState(new Bundle()).stop();
        });
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        screen.start().resume();
        shown(screen.get(), R.id.container_my_car, monthly_report_Fragment.class);
    }

    /** In incognito mode the report is not asked for; a dialog tells why. */
    @Test
    public void monthlyReportIsBlockedInIncognito() {
        MainActivity main = openMainScreen();
        myCarFragmentJava myCar = openMyCar(main);
        incognito(main, "2", true);
        try {
            myCar.getView().findViewById(R.id.lyCarSpinner_mycar).performClick();
            waitFor("the incognito dialog", () -> texts(main).contains(main.getString(R.string.MILS_REPORT_DIALOG_BODY)));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_my_car) instanceof myCarFragmentJava);
        } finally {
            incognito(main, "1", false);
        }
    }

    /** The settings switch stores the monthly e-mail at the backend; the stored flag is read back. */
    @Test
    public void monthlyReportSwitchIsStoredAndReadBack() {
        GlobalMembers.isMENSUELAREPORTSWITCH = false; // the app's memory holds no flag yet
        try {
            MainActivity main = openMainScreen();
            SettingsFragment settings = openSettings(main);
            assertFalse(settings.swInfoMensual.isChecked());
            settings.swInfoMensual.performClick();
            waitForLoading(settings.requireActivity());
            assertTrue(settings.swInfoMensual.isChecked());

            // a new login: the flag in memory is gone, the main screen asks the backend for it
            GlobalMembers.isMENSUELAREPORTSWITCH = false;
            main = openMainScreen();
            waitFor("the backend's flag on", () -> GlobalMembers.isMENSUELAREPORTSWITCH);
            settings = openSettings(main);
            settle(); // shown on, restoring the switch sends nothing
            assertTrue(settings.swInfoMensual.isChecked());
            settings.swInfoMensual.performClick();
            waitForLoading(settings.requireActivity());

            // and off after another one
            GlobalMembers.isMENSUELAREPORTSWITCH = true;
            main = openMainScreen();
            waitFor("the backend's flag off", () -> !GlobalMembers.isMENSUELAREPORTSWITCH);
            assertFalse(openSettings(main).swInfoMensual.isChecked());
        } finally {
            GlobalMembers.isMENSUELAREPORTSWITCH = false;
        }
    }

    // ------------------------------------------------------------------------------------------

    private static myCarFragmentJava openMyCar(MainActivity main) {
        View plus = main.findViewById(R.id.llPlus);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        return shown(main, R.id.container_my_car, myCarFragmentJava.class);
    }

    /** The main screen's PID tile opens the PID screen. */
    private static PIDActivity openPidScreen() {
        MainActivity main = openMainScreen();
        tapTile(main, 58);
        return next(main, PIDActivity.class);
    }

    private static SettingsFragment openSettings(MainActivity main) {
        main.findViewById(R.id.animation_burger).performClick();
        MenuActivity menu = next(main, MenuActivity.class);
        RecyclerView rows = menu.findViewById(R.id.rvMenu);
        String settings = menu.getString(R.string.global_lbl_configuracion_1);
        View[] row = new View[1];
        waitFor("the settings row", () -> (row[0] = rowWithText(rows, settings)) != null);
        row[0].performClick();
        return shown(menu, R.id.root_menu, SettingsFragment.class);
    }

    private static View rowWithText(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().equals(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the car wheel of the PID screen, turns it to the position and selects. */
    private static void pickCar(PIDActivity pid, int position) {
        pid.findViewById(R.id.selectorCarPID).performClick();
        ListGeneralFragment wheel = shown(pid, R.id.layout_pid, ListGeneralFragment.class);
        ((PickerNumber) wheel.getView().findViewById(R.id.nCars)).setValue(position);
        wheel.getView().findViewById(R.id.tvSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns incognito on (2) or off (1) as the settings switch does, and waits for the app's flag. */
    private static void incognito(MainActivity main, String operation, boolean on) {
        new ActivedModeIncognict(main, null, "100231", null, "2", operation).execute();
        waitFor("incognito " + on, () -> GlobalMembers.ModeIncognictActived == on);
    }

    /** Waits until the loading dialog a task showed on the screen is closed again. */
    private static void waitForLoading(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DialogLoadingFragment") != null);
        waitFor("the answer", () -> activity.getSupportFragmentManager().findFragmentByTag("DialogLoadingFragment") == null);
    }

    /** Pulls the list down: the refresh listener the screen registered runs. */
    private static void pull(SwipeRefreshLayout swipe) {
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, int container, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> type.isInstance(found[0] = activity.getSupportFragmentManager().findFragmentById(container))
                && found[0].getView() != null);
        return type.cast(found[0]);
    }

    /** The stand-in's reading of car 1: odometer 15231, oil 85 %, Sentra Advance 2024, ABC1234. */
    private static void assertPidReading(PIDActivity pid) {
        assertEquals(View.VISIBLE, pid.findViewById(R.id.lin_pid_info).getVisibility());
        assertEquals(View.GONE, pid.findViewById(R.id.frl_pid_no_info).getVisibility());
        StringBuilder odometer = new StringBuilder();
        for (int id : new int[]{R.id.txt_odometro1, R.id.txt_odometro2, R.id.txt_odometro3, R.id.txt_odometro4,
                R.id.txt_odometro5, R.id.txt_odometro6}) {
            odometer.append(((TextView) pid.findViewById(id)).getText());
        }
        assertEquals("015231", odometer.toString());
        assertEquals("Sentra Advance 2024", ((TextView) pid.findViewById(R.id.textModelo)).getText().toString());
        assertEquals("ABC1234", ((TextView) pid.findViewById(R.id.textPlaca)).getText().toString());
        assertEquals("Vida del aceite: 85%", ((TextView) pid.findViewById(R.id.pocentajeOil)).getText().toString());
        assertEquals("403 km", ((TextView) pid.findViewById(R.id.pocentajeGas)).getText().toString());
        assertTrue(((TextView) pid.findViewById(R.id.txtdate)).getText().toString().startsWith("Actualizado: "));
    }
}
