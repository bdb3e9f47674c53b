package com.galvotia.appgen3android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.WizardActivity;
import com.galvotia.appgen3android.adapters.MenuActionsAdapter;
import com.galvotia.appgen3android.models.MainActionsModel;
import com.galvotia.appgen3android.sockets.SocketListener;
import com.galvotia.appgen3android.widgets.PickerNumber;
import com.galvotia.standin.BackendStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in of stubs/server, which each test class
 * starts with its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStandIn.start();
    }

    /** The socket a test's map opened outlives its screens: it is closed before the stand-in stops. */
    @After
    public void closeSocket() {
        SocketListener.SocketListenerCloses();
    }

    @AfterClass
    public static void stopBackend() {
        BackendStandIn.stop();
    }

    /**
     * The device is on Wi-Fi, with the type names the app reads (Robolectric's networks have none).
     */
    @Before
    public void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * Runs the main looper, while background work goes on, until the condition holds (30 s at most).
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the background tasks queued so far have run and their results reached the screen. */
    protected static void settle() {
        boolean[] done = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        waitFor("the background tasks", () -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the activity starts another one, then starts that one as the system would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /**
     * Logs the seed account in through the login screen, which stores its cars and menus; the
     * finished screen is destroyed as the system does.
     */
    protected static void logInSeedAccount() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        logIn(controller.get(), "demo@galvotia.mx", "Demo1234");
        waitFor("the login", controller.get()::isFinishing);
        controller.pause().stop().destroy();
    }

    /**
     * Logs the seed account in, then opens the map, which opens the main screen of the first car.
     */
    protected static MainActivity openMainScreen() {
        return openMainScreenController().get();
    }

    /** As openMainScreen, handing back the main screen's controller to pause, stop or recreate it. */
    protected static ActivityController<MainActivity> openMainScreenController() {
        logInSeedAccount();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        return nextController(map, MainActivity.class);
    }

    /** Runs steps with the background tasks they start held back; returns those tasks, not yet run. */
    protected static List<Runnable> heldBackgroundTasks(Runnable steps) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            steps.run();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        return held;
    }

    /** Checks the first run's terms on the wizard and accepts them: the page turns on the backend's answer. */
    protected static void acceptWizardTerms(WizardActivity wizard) {
        ViewPager pages = wizard.findViewById(R.id.viewPager);
        wizard.findViewById(R.id.checkbox_terminos).performClick();
        wizard.findViewById(R.id.button_acept).performClick();
        waitFor("the terms answer", () -> pages.getCurrentItem() == 1);
    }

    /** Picks car 2 on the main screen's car wheel, as the user does. */
    protected static MainActivity chooseCar2(MainActivity main) {
        main.findViewById(R.id.btnTypeCar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((PickerNumber) main.findViewById(R.id.nCars)).setValue(1);
        main.findViewById(R.id.tvSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The main screen's action tile of the service (its enum code), scrolled into the grid. */
    protected static View tile(MainActivity main, int enumId) {
        RecyclerView tiles = main.findViewById(R.id.rcMain);
        waitFor("the action tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        List<MainActionsModel> data = ((MenuActionsAdapter) tiles.getAdapter()).data;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getEnumType() == enumId) {
                tiles.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return tiles.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no tile " + enumId);
    }

    /** Taps the tile of the service, as the user does. */
    protected static void tapTile(MainActivity main, int enumId) {
        tile(main, enumId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the time-zone catalog the map downloads when a session starts. */
    protected static void awaitZoneCatalog() {
        DBFunctions db = new DBFunctions(RuntimeEnvironment.getApplication());
        waitFor("the zone catalog", () -> !db.getAllGmt(db.getInstanceDB()).isEmpty());
    }

    /** Presses the button of the dialog fragment with the tag. */
    protected static void press(FragmentActivity activity, String dialogTag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag)).getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays every row out, as on a long screen. */
    protected static void layout(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
    }

    /** The stand-in's simulated car (its in-memory state). */
    protected static Object car(String id) {
        Object state = ReflectionHelpers.getStaticField(BackendStandIn.class, "state");
        return ReflectionHelpers.callInstanceMethod(state, "car", ReflectionHelpers.ClassParameter.from(String.class, id));
    }

    protected static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUserLogin)).setText(user);
        ((EditText) login.findViewById(R.id.etPasswordLogin)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The texts a screen shows, its dialogs included. */
    protected static String texts(Activity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    collect(((DialogFragment) f).getDialog().getWindow().getDecorView(), all);
                }
            }
        }
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    protected static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }
}
