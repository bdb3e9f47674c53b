package com.galvotia.appgen3android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gcm.c_2;

import com.galvotia.appgen3android.AsyncTask.LoginAsyncTask;
import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.BuildConfig;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.DAO.PushManager;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment;
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment;
import com.galvotia.appgen3android.interfaces.OnLoginListener;
import com.galvotia.appgen3android.utilities.Enum;
import com.galvotia.appgen3android.utilities.LoginSetupData;
import com.galvotia.appgen3android.utilities.Utilities;

/**
 * Login screen, opened by the splash and by every logout and relogin path. It posts the user and
 * password through LoginAsyncTask; on success the account payload is stored and the wizard (terms
 * not accepted yet) or the map opens, on any failure a dialog tells why and the screen stays.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OnLoginListener {

    private static final String DIALOG_LOGIN = "DialogGeneralFragment";
    private static final String DIALOG_LOADING = "DialogLoadingFragment";
    private static final String KEY_INTENT_ORIGIN = "IntentOrigin";
    private static final String LOGIN_INTENT_ORIGIN = "LoginActivity";

    private EditText etUser;
    private EditText etPassword;
    private CheckBox cbRememberUser;
    private Button btnLogin;
    private DialogLoadingFragment dialogLoad;
    private SharedPreferences preferences;
    private String login;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The splash stays behind this screen (its CLEAR_TASK has no NEW_TASK), so it is closed here.
        if (SplashActivity.fa != null) {
            SplashActivity.fa.finish();
        }
        // Whoever shows this screen has no session.
        GlobalMembers.SinginOK = false;

        etUser = findViewById(R.id.etUserLogin);
        etPassword = findViewById(R.id.etPasswordLogin);
        cbRememberUser = findViewById(R.id.cbRememberUser);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        // The remembered login is kept crypted; an empty value means "do not remember".
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String rememberedUser = Utilities.Decrypt(preferences.getString(Enum.SettingsPreference.RememberUser.name(), ""));
        if (!rememberedUser.isEmpty()) {
            etUser.setText(rememberedUser);
            cbRememberUser.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            login = etUser.getText().toString();
            password = etPassword.getText().toString();
            if (login.isEmpty()) {
                showMessage(R.string.login_popup_lbl_usuariovacio);
                return;
            }
            if (password.isEmpty()) {
                showMessage(R.string.login_popup_lbl_contrasenavacia);
                return;
            }
            // Disabled until the request answers, so a second tap does not start a second login.
            btnLogin.setEnabled(false);
            dialogLoad = DialogLoadingFragment.newInstance();
            dialogLoad.show(getSupportFragmentManager(), DIALOG_LOADING);
            new LoginAsyncTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, login, password);
        }
    }

    /**
     * Stores the account payload and the session, then opens the wizard when the current user has
     * not accepted the terms, otherwise the map.
     */
    @Override
    public void onLoginOK(String forwardHostHttp, String cookie, String isDemo) {
        dismissLoading();

        if (cbRememberUser.isChecked()) {
            preferences.edit().putString(Enum.SettingsPreference.RememberUser.name(), Utilities.Crypt(login)).apply();
        } else {
            preferences.edit().remove(Enum.SettingsPreference.RememberUser.name()).apply();
        }

        // Set before the payload is parsed: initParse starts the notifications update, whose rows
        // are stored under userLogged.
        GlobalMembers.userLogged = login;
        // initParse needs an Activity and also sets GlobalMembers.currentUser.
        new LoginSetupData(this).initParse(cookie, Utilities.Crypt(login),
                Utilities.Crypt(password + GlobalMembers.IconsSet));
        // The backend's version code (user row, field 6) above this app's: MainActivity posts the
        // update notice.
        GlobalMembers.versionStatus = Integer.parseInt(Utilities.Decrypt(GlobalMembers.currentUser.getVersionCode()))
                > BuildConfig.VERSION_CODE ? "1" : "0";
        PushManager.registerToken(this, c_2.f(getApplicationContext()));
        GlobalMembers.SinginOK = true;
        GlobalMembers.responseLoginOK = true;
        GlobalMembers.ToExitApp = false;

        DBFunctions dbFunctions = new DBFunctions(this);
        SQLiteDatabase db = dbFunctions.getInstanceDB();
        Intent intent;
        // Same reading as MainActivity: the terms value of the current user's user_terms row.
        if (dbFunctions.getOneItem_termsCondition(db, "user_terms", "terms").equals("1")) {
            intent = new Intent(this, MapActivity.class);
        } else {
            intent = new Intent(this, WizardActivity.class);
            intent.putExtra(KEY_INTENT_ORIGIN, LOGIN_INTENT_ORIGIN);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFailAccountOrPass(String msg, String accountOrPass) {
        dismissLoading();
        showMessage(R.string.login_popup_lbl_cuentaincorrecta);
    }

    @Override
    public void onLoginServiceDown(String server, String host) {
        dismissLoading();
        showMessage(R.string.login_popup_lbl_serviciocaido);
    }

    @Override
    public void onLoginServiceDownThrustManager() {
        dismissLoading();
        showMessage(R.string.login_popup_lbl_conexionnosegura);
    }

    @Override
    public void onLoginServiceUnavailable(String serverBaseURL) {
        dismissLoading();
        showMessage(R.string.login_popup_lbl_servicionodisponible);
    }

    private void dismissLoading() {
        btnLogin.setEnabled(true);
        if (dialogLoad != null) {
            dialogLoad.dismissAllowingStateLoss();
            dialogLoad = null;
        }
    }

    /**
     * One-button notice; accepting only closes it and the screen stays.
     */
    private void showMessage(int message) {
        DialogGeneralFragment.newInstance(this, R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1, message, null)
                .show(getSupportFragmentManager(), DIALOG_LOGIN);
    }
}
