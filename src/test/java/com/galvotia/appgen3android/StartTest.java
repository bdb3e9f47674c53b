/*
 * Drives the app's screens in order, each obtained from the previous one through next, so a failed
 * step stops the chain there. A wrong password must leave the login screen open before the right
 * one leads on to the wizard, the map and the main screen.
 */
package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.SplashActivity;
import com.galvotia.appgen3android.activities.WizardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start, as a user starts the app: the launcher's splash, the login with the seed account of
 * the backend stand-in, the terms of the first run, the map and the main screen with the car's
 * actions. Each screen's texts are printed, so `mvn test -Dtest=StartTest` shows the way.
 */
public class StartTest extends AppTestCase {

    @Test
    public void launcherReachesMainScreenWithSeedAccount() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Setup alone starts nothing, as checked above; moving the main looper's clock three
        // seconds forward lets the splash go on to the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(splash, LoginActivity.class);
        print(login);

        logIn(login, "demo@galvotia.mx", "wrong");
        waitFor("the wrong-password message", () -> texts(login).contains(login.getString(R.string.login_popup_lbl_cuentaincorrecta)));
        // A failed login must neither start another screen nor finish the login activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        print(login);

        logIn(login, "demo@galvotia.mx", "Demo1234");
        WizardActivity wizard = next(login, WizardActivity.class);
        print(wizard);
        acceptWizardTerms(wizard);
        // page takes the values 1 and 2, so the accept button is clicked twice after the terms.
        // Idling the main looper after each click runs the posted work before the next click.
        for (int page = 1; page < 3; page++) {
            wizard.findViewById(R.id.button_acept).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        MapActivity map = next(wizard, MapActivity.class);
        print(map);
        MainActivity main = next(map, MainActivity.class);
        print(main);
        // The car button on the main screen shows the seed account's car.
        assertEquals("Sentra 2024", ((TextView) main.findViewById(R.id.btnTypeCar)).getText().toString());
        RecyclerView tiles = main.findViewById(R.id.rcMain);
        // The tiles may be filled after the screen opens, so the test waits for a non-empty
        // adapter before it reads their texts.
        waitFor("the action tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        assertTrue(texts(main).contains(main.getString(R.string.global_lbl_accionalertabocina_1)));
    }

}
