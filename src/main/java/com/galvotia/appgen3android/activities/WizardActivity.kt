/*
 * Runs a paged wizard whose first page holds the terms checkbox and whose page 2 is the last. The
 * accept and cancel buttons are the only way to move between pages, because swiping is disabled.
 * The accept button checks the box state and the network on page 0, sends the terms, and on the
 * last page opens MapActivity and finishes. Which route it takes depends on the shared flags
 * GlobalMembers.showSMSCodeFunction and showWizardChangePass and on the launch origin extra.
 * Network callbacks show or hide a banner, and when the current car is marked stolen the banner
 * keeps the theft notice instead.
 */
package com.galvotia.appgen3android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gcm.c_2
import com.galvotia.appgen3android.AsyncTask.TermsAsyncTask
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.BuildConfig
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.CustomViewPager
import com.galvotia.appgen3android.adapters.WizardAdapter
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.dialogs.DialogLoadingFragment
import com.galvotia.appgen3android.fragments.FragmentsWizardKotlin.FragmentConditions
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.interfaces.ListenerResponseServices
import com.galvotia.appgen3android.interfaces.clickOptions
import com.galvotia.appgen3android.models.UserModel
import com.galvotia.appgen3android.utilities.NetUtilities
import com.galvotia.appgen3android.utilities.Utilities

/**
 * Step-by-step wizard whose first page holds the terms and conditions;
 * accepting on the last page opens [MapActivity].
 */

class WizardActivity : BaseActivity(), clickOptions, IDialogCallback {

    private lateinit var viewPager: CustomViewPager
    private lateinit var pagerAdapter: WizardAdapter
    /**
     * Read from the "isCheckTerminos" extra in onCreate and passed on under the same key when the
     * verify-code route opens MapActivity.
     */
    private var isCheckTermsDoublePASS : Boolean = false
    private var dialogLoad: DialogLoadingFragment? = null
    private var KEY_INTENT_ORIGIN = "IntentOrigin"
    private var DialogVerifyCode = "DialogVerifyCode"
    private var LoginIntentOrigin = "LoginActivity"
    /**
     * Stays empty unless the activity was started with the IntentOrigin extra. The value
     * "DialogVerifyCode" picks a separate accept route, and the adapter also receives it.
     */
    private var intentOrigin: String = ""
    /**
     * Set once in onCreate from the database. When true, onConnectedB does nothing, so the red
     * theft banner stays on screen.
     */
    private var is_car_theft: Boolean = false
    private lateinit var tvNet: TextView
    /**
     * Mirrors the terms checkbox through selectCheck. It starts false, so page 0 cannot be left
     * until the user ticks the box.
     */
    private var valorTerminos = false
    private lateinit var btnAceptar : Button
    private lateinit var btnCancelar : Button
    private var KEY_IS_RECURRINT_PLAN = "RecurrintPlan"
    private val DIALOG_INCORRECT_CODE = "DialogIncorretCode"
    /**
     * Request code used when MapActivity is started for a result on the verify-code route.
     */
    private var requestCodeWizardActivity = 11
    val context: Context = this
    private var carIds: List<String>? = null
    private var isRenewalPlan: Boolean = false
    private var isWizard: Boolean = false

    /**
     * Marks the session of the given user as closed.
     *
     * @param datUser user to use when there is no current user
     */
    private fun ExitApp(datUser: UserModel) {
        // An existing current user takes priority, and the argument is used only when none is set.
        // Afterwards the login-OK flag is cleared so other screens see the session as not logged
        // in.
        if (GlobalMembers.currentUser == null) {
            GlobalMembers.currentUser = datUser
        }
        Utilities.Decrypt(GlobalMembers.currentUser!!.idUser)
        c_2.f(applicationContext)
        GlobalMembers.responseLoginOK = false
        GlobalMembers.animationFlag = true
    }

    /**
     * Reads the renewal-plan flag from the intent that started this activity, not from the
     * parameter. It copies the flag onto the given intent only when that extra was present, so a
     * missing extra is not turned into false. The same intent instance is returned.
     */
    private fun getRenewalPlan(intent: Intent) : Intent{
        val extras: Bundle? = getIntent().extras
        var renewalPlan = extras?.getBoolean(KEY_IS_RECURRINT_PLAN, false) ?: false
        if (getIntent().hasExtra(KEY_IS_RECURRINT_PLAN) && getIntent() != null) {
            intent.putExtra(KEY_IS_RECURRINT_PLAN,renewalPlan)
        }
        return intent
    }

    private fun sendTermsAndConditionsSMSWs() {

        // Disabled until a callback re-enables it, so a second tap cannot start another request
        // while this one runs.
        btnAceptar.isEnabled = false

        val db = DBFunctions(this)

        val termsAsyncTask = TermsAsyncTask( context,
                db,
                Utilities.getDateTime() ,
                false,
                supportFragmentManager,
                this,
                object : ListenerResponseServices {
                    // On a failed call, the loader is closed, the terms failure dialog is shown,
                    // and accept is enabled again for a retry.
                    override fun onFailure() {
                        dialogLoad?.dismissAllowingStateLoss()
                        Utilities.showdialogFailTermsCondition(supportFragmentManager, this@WizardActivity, true)
                        btnAceptar.isEnabled = true
                    }

                    // The outcome depends on the two global flags. If SMS code is off and
                    // change-pass is on, a "0|" reply records the acceptance but stays on page 0.
                    // If both are off, "0|" or "0" records it and moves to page 1, while any other
                    // reply, null included, is logged and shows the failure dialog. If SMS code is
                    // on, the loader is only closed on a non-empty reply.
                    override fun onResponse(response: String?) {

                        val db : DBFunctions =
                                DBFunctions(
                                        this@WizardActivity
                                )

                        val connection_client = db.instanceDB
                        val user = db.getCurrentUser(connection_client)

                        if (!GlobalMembers.showSMSCodeFunction && GlobalMembers.showWizardChangePass) {

                            if (response != null && !response.isEmpty() && response.equals("0|")) {
                                db.insertTermsUser(connection_client, user, 1, 1)
                                dialogLoad?.dismissAllowingStateLoss()
                            }

                        } else if (!GlobalMembers.showSMSCodeFunction && !GlobalMembers.showWizardChangePass) {
                            // Calling equals on a nullable String returns false for null, so a
                            // null reply goes to the failure branch.
                            if (response.equals("0|") || response.equals("0")) {
                                dialogLoad?.dismissAllowingStateLoss()
                                db.insertTermsUser(connection_client, user, 1, 1)
                                viewPager.setCurrentItem(viewPager.currentItem + 1)
                            } else {
                                dialogLoad?.dismissAllowingStateLoss()
                                Utilities.escribeArchivo("ErrorTerminos", "ErrorTerminos"," El resultado fue : 1|")
                                Utilities.showdialogFailTermsCondition(supportFragmentManager, this@WizardActivity, true)
                            }
                        } else if (response != null && !response.isEmpty() && dialogLoad != null) {
                            dialogLoad?.dismissAllowingStateLoss()
                        }
                        // Runs after every branch, so accept is usable again whatever the reply
                        // was.
                        btnAceptar.isEnabled = true
                    }
                })
        termsAsyncTask.execute()
    }

    /**
     * The dialogs shown from this activity trigger no further action on either button.
     */
    override fun callbackAccept() {

    }

    override fun callbackCancel() {

    }

    /**
     * Picks the next step from the SMS flag, the launch origin and the current page. Example with
     * SMS code off: on page 0, online and with the box ticked, the loader is shown and the terms
     * are sent, and the page advances only when the reply arrives. On page 1 the wizard moves to
     * page 2. On page 2 MapActivity opens.
     */
    fun methodAceptar() {
        val db : DBFunctions =
                DBFunctions(this)

        val connection_client = db.instanceDB
        val user = db.getUser(connection_client, db.getCurrentUser(connection_client))

        // Page 0 holds the terms and conditions, page 2 is the last one
        val intent: Intent

        if (GlobalMembers.showSMSCodeFunction) {

            // On this route page 0 advances without checking the box or the network.
            if (intentOrigin == "DialogVerifyCode"){

                if (viewPager.currentItem == 0) {
                    viewPager.setCurrentItem(viewPager.currentItem + 1)
                    btnAceptar.isEnabled = true
                    return
                }

                // Any page other than 0 opens MapActivity for a result, with cleared top, and
                // finishes this activity right away.
                if (intentOrigin == "DialogVerifyCode") {

                    var mapActivity = Intent(this@WizardActivity, MapActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("isCheckTerminos", isCheckTermsDoublePASS)
                    bundle.putBoolean("isWizard", true)
                    mapActivity.putExtras(bundle)
                    mapActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivityForResult(mapActivity, requestCodeWizardActivity)
                    finish()
                    return
                }

                intent = Intent(this, MapActivity::class.java)
                val bundle = Bundle()
                bundle.putBoolean("isCheckTerminos", isCheckTermsDoublePASS)
                bundle.putBoolean("isWizard", true)
                intent.putExtras(bundle)
                startActivityForResult(intent, requestCodeWizardActivity)
            }
            else {
                // Pages other than 0 and 2 simply advance. Page 2 falls through to open
                // MapActivity below.
                if (viewPager.currentItem != 2) {

                    if (viewPager.currentItem != 0) {
                        viewPager.setCurrentItem(viewPager.currentItem + 1)
                    }
                    else {

                        if (!NetUtilities.haveNetworkConnection(this)) {
                            showAcepptTermsAviso(R.string.login_global_popup_lbl_sindatos_2)
                            btnAceptar.isEnabled = true
                            return
                        }

                        val fragment = pagerAdapter.getItem(0) as (FragmentConditions)

                        if (!valorTerminos) {
                            btnAceptar.isEnabled = true
                            showAcepptTermsAviso(R.string.wizard_global_popup_lbl_erroraceptar_2)
                            return
                        }
                        // The page advances right after this call, with no check of the send
                        // result in this method.
                        NetUtilities.sendTermsAndConditions(this, Utilities.getDateTime())
                        viewPager.setCurrentItem(viewPager.currentItem + 1)
                    }
                    return
                }
                intent = Intent(this, MapActivity::class.java)
            }
        }
        else {
            if (viewPager.currentItem != 2) {

                // Without SMS code, page 0 needs both network and the ticked box before the terms
                // are sent.
                if (viewPager.currentItem == 0) {

                    if (!NetUtilities.haveNetworkConnection(this)) {
                        btnAceptar.isEnabled = true
                        showAcepptTermsAviso(R.string.login_global_popup_lbl_sindatos_2)
                        return
                    }

                    val fragment = pagerAdapter.getItem(0) as (FragmentConditions)

                    // Returns immediately, because moving to page 1 is left to the terms request's
                    // response handler.
                    if (valorTerminos) {

                        dialogLoad = DialogLoadingFragment.newInstance()
                        dialogLoad?.isCancelable
                        dialogLoad?.show(supportFragmentManager, "DialogLoadingFragment")
                        btnAceptar.isEnabled = false
                        sendTermsAndConditionsSMSWs()
                        return
                    }
                    btnAceptar.isEnabled = true
                    showAcepptTermsAviso(R.string.wizard_global_popup_lbl_erroraceptar_2)
                    return
                }
                btnAceptar.isEnabled = true
                viewPager.setCurrentItem(viewPager.currentItem + 1)
                return
            }
            intent = Intent(this, MapActivity::class.java)
        }
        // Reached only from page 2. FLAG_ACTIVITY_CLEAR_TOP together with finish keeps the wizard
        // out of the back stack, and the renewal-plan extra is passed on.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(getRenewalPlan(intent))
        finish()
    }

    /**
     * On page 0 this opens LoginActivity without finishing the wizard. On any other page it steps
     * back one page.
     */
    fun methodCancelar() {
        if (viewPager.currentItem != 0)
            viewPager.setCurrentItem(viewPager.currentItem - 1)
        else {
            val loginIntent = Intent(this, LoginActivity::class.java)
            startActivity(loginIntent)
        }
    }

    /**
     * super is never called, so on page 0 the back key does nothing and cannot close the wizard.
     */
    override fun onBackPressed() {
        if (viewPager.currentItem != 0)
            viewPager.setCurrentItem(viewPager.currentItem - 1)
    }

    override fun onConnectedB() {
        if (!is_car_theft) {
            super.onConnectedB()
            tvNet.visibility = View.GONE
            pagerAdapter.changeNetwork(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Login is marked not OK while the wizard is open, and onDestroy clears the flag again.
        setContentView(R.layout.activity_wizard)

        GlobalMembers.responseLoginOK = false

        if (getIntent().hasExtra(KEY_INTENT_ORIGIN)) {
            // If the extra exists but holds null, the !! throws.
            intentOrigin = (getIntent().getStringExtra(KEY_INTENT_ORIGIN))!!
        }

        viewPager = findViewById(R.id.viewPager)
        tvNet = findViewById(R.id.tvNetworkW)

        pagerAdapter = WizardAdapter(supportFragmentManager)
        pagerAdapter.setContext(this)
        // The origin must be read before this call so the adapter builds its pages for the right
        // route.
        pagerAdapter.setWizardIntentOrigin(intentOrigin)
        viewPager.setAdapter(pagerAdapter)
        pagerAdapter.setInterfaz(this)
        pagerAdapter.setCustomViewPager(viewPager)
        // With swiping disabled, every page change goes through the button handlers and their
        // checks.
        viewPager.setPagingEnabled(false)

        btnAceptar = findViewById(R.id.button_acept)
        btnAceptar.setOnClickListener { view -> methodAceptar() }

        btnCancelar = findViewById(R.id.button_cancel)
        btnCancelar.setOnClickListener { view -> methodCancelar() }

      val ltLogo = findViewById<LottieAnimationView>(R.id.ltLogo)

        val extras = intent.extras
        if (extras != null && extras.containsKey("isCheckTerminos")) {
            isCheckTermsDoublePASS = extras.getBoolean("isCheckTerminos")
        }

        //validates the brand and change icon
        if ("nissan_mx" == BuildConfig.FLAVOR) { ltLogo.setImageDrawable(getDrawable(R.drawable.logofinal))
            ltLogo.scaleX = 0.8f
            ltLogo.scaleY = 0.83f
        }

        // Paired with onUnregisteredBroadcast in onDestroy.
        onRegisterBroadcast()
        val db : DBFunctions =
                DBFunctions(context)

        val connection_client = db.instanceDB
        val user = db.getCurrentUser(connection_client)
        // The current user is loaded here so that the global user is set before any button handler
        // runs.
        GlobalMembers.currentUser = db.getUser(connection_client, user)
        val carIds = db.getCarsId(connection_client, user)
        val currentPositionCar = db.getCurrentMenuPosition(connection_client, user)
       // The stored menu position indexes the user's car list, and a position outside the list
       // throws here.
       val mycar_id = carIds[currentPositionCar]
        is_car_theft = db.isCurrentCarTheft(connection_client, mycar_id)

        // Shows the theft notice at once, and the network callbacks then leave it unchanged.
        if(is_car_theft){
            tvNet.setBackgroundColor(resources.getColor(R.color.colorPrimaryRed))
            tvNet.visibility = View.VISIBLE
            tvNet.text = resources.getString(R.string.main_lbl_banner_vehiculorobado_1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalMembers.responseLoginOK = false
        onUnregisteredBroadcast()
    }

    /**
     * Runs even for a stolen car, so losing the network shows the banner and tells the adapter
     * that the connection is gone.
     */
    override fun onDisconnected() {
        super.onDisconnected()
        tvNet.visibility = View.VISIBLE
        pagerAdapter.changeNetwork(false)
    }

    /**
     * Called by the terms page; the value stored here is the one checked when leaving page 0.
     */
    override fun selectCheck(check: Boolean) {
        super.selectCheck(check)
        valorTerminos = check
    }

    /**
     * Uses the terms-and-conditions title, while showAcepptTermsAviso uses the notice title.
     */
    fun showAcepptTerms(message: Int) {
        val dialog = DialogGeneralFragment.newInstance(this@WizardActivity, R.string.global_popup_lbl_terms_and_condition, R.string.global_popup_btn_aceptar_1, message, this)
        dialog!!.show(supportFragmentManager, "DialogGeneralFragment")
    }

    /**
     * Used for the no-network and box-not-ticked messages, and it passes this activity as the
     * dialog callback.
     */
    fun showAcepptTermsAviso(message: Int) {
        val dialog = DialogGeneralFragment.newInstance(this@WizardActivity, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, message, this)
        dialog!!.show(supportFragmentManager, "DialogGeneralFragment")
    }
}
