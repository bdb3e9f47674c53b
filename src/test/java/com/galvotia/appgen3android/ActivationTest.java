/*
 * Robolectric tests drive the real activities through car activation, entry of the terms and a new
 * password, against BackendStandIn, which is restarted before each test so its data starts over.
 * Each test reaches its screen through a private builder (codeScreenOfCar2, firstRun,
 * termsFrameOfCar2, newPasswordScreen), then works it with tap, enterCode, typePassword and
 * accept. It checks the shown texts and the codes BackendStandIn reports. tap and accept idle the
 * main looper after each click, so posted work has run before the next check. Replies are awaited
 * with waitFor, settle and next, which like texts, logIn and car are static helpers of
 * AppTestCase.
 */
package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.activities.LoginActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.activities.WizardActivity;
import com.galvotia.appgen3android.fragments.CheckPasswordFragment;
import com.galvotia.standin.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Car 2 of the seed account ("Kicks 2025", status_device 10, account status 5) waits for its
 * activation code: on the main screen the user picks it, asks for the code, types it, sets a new
 * password and logs in with it. The second seed account's car 2 ("March 2022", status_device 9)
 * (activated) waits for its terms: picked on the main screen, its terms frame is accepted, then its
 * code entered, or declined. The first run's wizard stores the accepted terms. All with the shipped
 * settings; each test starts from the stand-in's seed.
 */
public class ActivationTest extends AppTestCase {

    /**
     * Car ids passed to BackendStandIn.activationCode and car(); CAR2 is reached from the first
     * account's main screen, CAR2_NUEVO from the second account's.
     */
    private static final String CAR2 = "100232";
    private static final String CAR2_NUEVO = "100242";
    /**
     * The six one-character code boxes in the order enterCode fills them.
     */
    private static final int[] BOXES = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6};

    @Before
    public void seedAgain() throws Exception {
        // Stopping and then starting again resets the seed whatever earlier tests changed. The log
        // is cleared because a test counts lines under one tag.
        BackendStandIn.stop();
        BackendStandIn.start();
        ShadowLog.clear();
    }

    @Test
    public void sendCodeShowsMaskedContactsAndWaitsBeforeAnother() {
        MainActivity main = codeScreenOfCar2();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_generate_code).getVisibility());
        sendCode(main);
        String texts = texts(main);
        assertTrue(texts, texts.contains("de***o@galvotia.mx") && texts.contains("******5678"));
        String code = BackendStandIn.activationCode(CAR2);
        assertNotNull(code);

        // A second request right after the first must be held back: the rest message shows and the
        // code stays the same.
        tap(main, R.id.btnActivatedCode);
        assertTrue(texts(main), texts(main).contains(main.getString(R.string.minutes_of_rest, "1 minuto")));
        assertEquals(code, BackendStandIn.activationCode(CAR2));
    }

    @Test
    public void codeScreenAsksStatusSoLiveCodeIsNotSentAgain() {
        sendCode(codeScreenOfCar2());
        String code = BackendStandIn.activationCode(CAR2);

        // A freshly opened code screen must learn that a code is already live, so tapping send
        // neither replaces the code nor shows the code-sent text.
        MainActivity again = codeScreenOfCar2();
        settle();
        tap(again, R.id.btnActivatedCode);
        settle();
        assertEquals(code, BackendStandIn.activationCode(CAR2));
        assertFalse(texts(again).contains(again.getString(R.string.d_message_sent_activatedcode)));
        assertTrue(texts(again), texts(again).contains(again.getString(R.string.minutes_of_rest, "1 minuto")));
    }

    @Test
    public void wrongCodeTellsAttemptsThenRightCodeAsksNewPassword() {
        MainActivity main = codeScreenOfCar2();
        wrongThenRightCode(main, CAR2);
        assertEquals(View.GONE, main.findViewById(R.id.lyCarSpinner).getVisibility());
    }

    @Test
    public void fifthWrongCodeLocksCodeEntry() {
        MainActivity main = codeScreenOfCar2();
        sendCode(main);
        String bad = wrong(BackendStandIn.activationCode(CAR2));
        // Four wrong tries show attempt counts 1 to 4 in a plain dialog; the fifth locks the
        // boxes, the enter button and the send button.
        for (int attempt = 1; attempt <= 4; attempt++) {
            enterCode(main, bad);
            String left = main.getString(R.string.message_sent_activatedcodeMX_verif_code, String.valueOf(attempt));
            waitFor("attempt " + attempt, () -> dialogTexts().contains(left));
        }
        enterCode(main, bad);
        waitFor("the locked dialog", () -> texts(main).contains(main.getString(R.string.message_sent_activatedcodeMX_FAIL)));
        assertFalse(main.findViewById(R.id.et1).isEnabled());
        assertFalse(main.findViewById(R.id.b_enter_gen_code).isEnabled());
        assertFalse(main.findViewById(R.id.btnActivatedCode).isEnabled());
    }

    @Test
    public void codeTypedBeforeAskingOneIsRefused() {
        MainActivity main = codeScreenOfCar2();
        // No code has been asked for yet, so any six digits are refused with the general failure
        // text.
        enterCode(main, "123456");
        waitFor("the refusal", () -> texts(main).contains(main.getString(R.string.checkPassword_FailIntent_global)));
    }

    @Test
    public void newPasswordAfterActivationLogsInAndOldOneNoLonger() {
        MainActivity main = newPasswordScreen();
        assertTrue(typePassword(main, "Kicks#2025", "Kicks#2025").isEnabled());
        tap(main, R.id.button_checkpass);
        waitFor("the success dialog", () -> texts(main).contains(main.getString(R.string.newpassf_ok_message)));
        accept(main, R.string.newpassf_ok_message);
        LoginActivity login = next(main, LoginActivity.class);

        // The old password must now be refused, and the new one accepted, which finishes the login
        // activity.
        logIn(login, "demo@galvotia.mx", "Demo1234");
        waitFor("the wrong-password message", () -> texts(login).contains(login.getString(R.string.login_popup_lbl_cuentaincorrecta)));
        logIn(login, "demo@galvotia.mx", "Kicks#2025");
        waitFor("the login", login::isFinishing);
    }

    @Test
    public void newPasswordRulesHoldSendUntilMetAndTakeFifteenCharacters() {
        MainActivity main = newPasswordScreen();
        // Each failing pair breaks one rule: length, a capital letter, a matching confirmation.
        // The passing one is fifteen characters long.
        assertFalse("too short", typePassword(main, "Ki#25", "Ki#25").isEnabled());
        assertFalse("no capital", typePassword(main, "kicks#2025", "kicks#2025").isEnabled());
        assertFalse("other confirmation", typePassword(main, "Kicks#2025", "Kicks#2026").isEnabled());
        assertTrue(typePassword(main, "Kicks#2025abcde", "Kicks#2025abcde").isEnabled());
        tap(main, R.id.button_checkpass);
        waitFor("the success dialog", () -> texts(main).contains(main.getString(R.string.newpassf_ok_message)));
    }

    /** A semicolon counts as the special character at the send, as it does in the live hints. */
    @Test
    public void newPasswordWithASemicolonIsSent() {
        MainActivity main = newPasswordScreen();
        assertTrue(typePassword(main, "Kicks;2025", "Kicks;2025").isEnabled());
        tap(main, R.id.button_checkpass);
        waitFor("the success dialog", () -> texts(main).contains(main.getString(R.string.newpassf_ok_message)));
    }

    @Test
    public void firstRunTermsAreStoredSoTheNextLoginOpensTheMap() {
        firstRun("nuevo@galvotia.mx", "Nuevo1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "nuevo@galvotia.mx", "Nuevo1234");
        next(login, MapActivity.class);
    }

    @Test
    public void acceptedTermsLeadToTheCarsCodeWhichActivatesIt() throws Exception {
        MainActivity main = termsFrameOfCar2();
        tap(main, R.id.btnAcceptTerm);
        assertTrue(texts(main).contains(main.getString(R.string.wizard_global_popup_lbl_erroraceptar_2)));
        tap(main, R.id.checkbox_terminos);

        // the terms call gets no answer: Accept works again for the retry
        settle();
        // With the backend stopped the terms call fails, and Accept must be enabled again for the
        // retry.
        BackendStandIn.stop();
        tap(main, R.id.btnAcceptTerm);
        waitFor("the failure", () -> texts(main).contains(main.getString(R.string.checkPassword_FailIntent_global)));
        assertTrue(main.findViewById(R.id.btnAcceptTerm).isEnabled());

        BackendStandIn.start();
        // Cleared so the count below sees only what the retry logs.
        ShadowLog.clear();
        tap(main, R.id.btnAcceptTerm);
        waitFor("the code entry", () -> main.findViewById(R.id.rl_generate_code).getVisibility() == View.VISIBLE);
        settle();
        // Exactly one line under the "result" tag after the retry.
        assertEquals("replies to SaveDateTermsAndConditions", 1, ShadowLog.getLogsForTag("result").size());
        assertEquals(View.GONE, main.findViewById(R.id.frameTermMain).getVisibility());

        wrongThenRightCode(main, CAR2_NUEVO);
        // The car's statusDevice field, read by reflection, must read "2" after activation.
        assertEquals("2", ReflectionHelpers.getField(car(CAR2_NUEVO), "statusDevice"));
    }

    @Test
    public void decliningTermsSendsNothingAndReturnsToTheLogin() {
        MainActivity main = termsFrameOfCar2();
        // Waits for the socket flag first, so the check at the end shows that declining turned it
        // off.
        waitFor("the socket", () -> GlobalMembers.isSockeActived);
        tap(main, R.id.btnCancelTerm);
        settle();
        next(main, LoginActivity.class);
        // Declining leaves statusDevice at the seeded "9" and finishes the map activity.
        assertEquals("9", ReflectionHelpers.getField(car(CAR2_NUEVO), "statusDevice"));
        assertTrue(MapActivity.StaticAct.isFinishing());
        assertFalse(GlobalMembers.isSockeActived);
    }

    /** The main screen of car 1, then car 2 picked on the car wheel: its code entry. */
    private static MainActivity codeScreenOfCar2() {
        return chooseCar2(openMainScreen());
    }

    /** A first login from the login screen: the wizard's terms accepted, the map, the main screen. */
    private static MainActivity firstRun(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, user, password);
        WizardActivity wizard = next(login, WizardActivity.class);
        acceptWizardTerms(wizard);
        // The same button is clicked twice before the wizard hands over to the map.
        wizard.findViewById(R.id.button_acept).performClick();
        wizard.findViewById(R.id.button_acept).performClick();
        return next(next(wizard, MapActivity.class), MainActivity.class);
    }

    /** The second account's first run, then its car 2 picked: the main screen shows the car's terms. */
    private static MainActivity termsFrameOfCar2() {
        MainActivity main = chooseCar2(firstRun("nuevo@galvotia.mx", "Nuevo1234"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameTermMain).getVisibility());
        return main;
    }

    /** The code is asked and entered right: the new-password dialog is accepted. */
    private static MainActivity newPasswordScreen() {
        MainActivity main = codeScreenOfCar2();
        sendCode(main);
        enterCode(main, BackendStandIn.activationCode(CAR2));
        waitFor("the new-password dialog", () -> texts(main).contains(main.getString(R.string.message_newpass_intents)));
        accept(main, R.string.message_newpass_intents);
        // Idles so the fragment transaction started by Accept has run before the fragment is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_main) instanceof CheckPasswordFragment);
        return main;
    }

    private static void sendCode(MainActivity main) {
        tap(main, R.id.btnActivatedCode);
        waitFor("the code-sent dialog", () -> texts(main).contains(main.getString(R.string.d_message_sent_activatedcode)));
    }

    /** The car's code asked, a wrong one refused as the first attempt, then the right one: "Tu vehículo fue activado…". */
    private static void wrongThenRightCode(MainActivity main, String carId) {
        sendCode(main);
        String code = BackendStandIn.activationCode(carId);
        // The wrong code has to be tried first so the attempt-count dialog can be checked before
        // the right one.
        enterCode(main, wrong(code));
        waitFor("the attempts dialog", () -> dialogTexts().contains(main.getString(R.string.message_sent_activatedcodeMX_verif_code, "1")));
        enterCode(main, code);
        waitFor("the activation dialog", () -> texts(main).contains(main.getString(R.string.message_newpass_intents)));
    }

    private static void enterCode(MainActivity main, String code) {
        // Puts one character in each box; a code shorter than six characters throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < BOXES.length; i++) {
            ((EditText) main.findViewById(BOXES[i])).setText(code.substring(i, i + 1));
        }
        tap(main, R.id.b_enter_gen_code);
    }

    private static String wrong(String code) {
        // Changes only the first digit, with 9 wrapping to 0, so the result keeps its length and
        // always differs from the code; e.g. 482913 becomes 582913.
        return (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);
    }

    /** Types both entries key by key (the fields refuse pasted text); gives the send button. */
    private static View typePassword(MainActivity main, String first, String second) {
        EditText one = main.findViewById(R.id.editTextemail_checkpass);
        EditText two = main.findViewById(R.id.editText_checkpass_again);
        // Cleared first because append would otherwise add to what an earlier call typed.
        one.setText("");
        two.setText("");
        for (char c : first.toCharArray()) {
            one.append(String.valueOf(c));
        }
        for (char c : second.toCharArray()) {
            two.append(String.valueOf(c));
        }
        return main.findViewById(R.id.button_checkpass);
    }

    private static void tap(MainActivity main, int id) {
        // The enabled check keeps a test from clicking a control the user could not press; the
        // idle then runs what the click posted.
        assertTrue(main.findViewById(id).isEnabled());
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Accept on the dialog fragment that shows the message. */
    private static void accept(MainActivity main, int message) {
        // Only dialog fragments whose dialog exists are searched, and the first one whose message
        // matches is accepted.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View window = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                TextView text = window.findViewById(R.id.tvMessageDialog);
                if (text != null && text.getText().toString().equals(main.getString(message))) {
                    window.findViewById(R.id.btnAcceptDialog).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Lists the screen's texts so a failure shows what was there instead.
        throw new AssertionError("no dialog " + main.getString(message) + " in " + texts(main));
    }

    /** Texts of the latest plain dialog (AlertDialog) shown. */
    private static String dialogTexts() {
        // Only the most recent dialog, and only while it is showing; otherwise the empty result
        // makes contains checks fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder all = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), all);
        }
        return all.toString();
    }

    private static void collectTexts(View view, StringBuilder all) {
        if (view instanceof TextView) {
            // Depth-first, with a separator after each text so the texts of neighbouring views
            // don't run together.
            all.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
