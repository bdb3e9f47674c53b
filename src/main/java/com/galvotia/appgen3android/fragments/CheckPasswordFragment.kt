/*
 * Lets the user choose a new password in two fields, recolors six rule hints as the first field
 * changes, and enables the submit button only when those rules pass and both fields agree. The
 * fragment itself is the text watcher for both fields: onTextChanged feeds check_password_rules,
 * which sets isPassOk and activeButon, and then decides the button state. Pressing the button, or
 * GO on the confirmation field, runs check_password, which checks the text again character by
 * character and on success sends the password through ChangePassWordTask, mapping the JSON
 * idResponse to a dialog. onCreateView must run first, because it inflates v and calls botones,
 * which finds every view the listeners and checks use. It also wires three shortcut rows that play
 * Lottie animations and offer a phone call or a web page.
 */
package com.galvotia.appgen3android.fragments

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvotia.appgen3android.AsyncTask.ChangePassWordTask
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.activities.LoginActivity
import com.galvotia.appgen3android.adapters.CustomViewPager
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.interfaces.ListenerResponseServices
import com.galvotia.appgen3android.models.ConfirmChangePasswordCodeSMS
import com.galvotia.appgen3android.utilities.Utilities

import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

/**
 * One TextWatcher implementation serves both password fields, and AnimatorListener re-applies the
 * visibility toggles; the flags below carry state between these callbacks and the click handlers.
 */
class CheckPasswordFragment : DialogFragment, TextWatcher, Animator.AnimatorListener {

    private var transparent_back: ConstraintLayout? = null
    private var mContext: Context? = null
    /**
     * Set to true by check_password_rules once the new-password text meets all live rules; both
     * check_password and the GO action require it before anything is sent.
     */
    private var isPassOk = false
    /**
     * Filled just before each call from the shortcut dialogs, with a phone number taken from
     * GlobalMembers.
     */
    internal var NUMBER_TO_CALL: String? = null
    /**
     * Whether the live rules passed for the latest new-password text; onTextChanged reads it to
     * decide whether the button may be enabled, since check_password_rules only ever disables the
     * button itself.
     */
    private var activeButon = false
    private var llWebSite: LinearLayout? = null
    private var tvSitio: TextView? = null
    private var llAssist: LinearLayout? = null
    private var llConnect: LinearLayout? = null
    private var lottieAssist: LottieAnimationView? = null
    private var lottieConnect: LottieAnimationView? = null
    private var lottieSite: LottieAnimationView? = null
    /**
     * Read only by the click listener on bar, which compares it with 4.
     */
    private var count: Int = 0
    /**
     * Root view inflated in onCreateView and null until then, so botones and lottieIcons_CV_Pink
     * must run after inflation.
     */
    private var v: View? = null
    /**
     * Fragment tag used by showDialogNoValid.
     */
    private val DIALOG_ERROR = "DialogError"
    /**
     * Filled with the default display metrics in onCreateView.
     */
    private val displayMetrics = DisplayMetrics()
    /**
     * True while the new-password field shows plain text; hideShowPass flips it.
     */
    private var showPass = false
    /**
     * Same as showPass, for the confirmation field.
     */
    private var showPass2 = false
    private var dbFunctions: DBFunctions? = null
    private var view_resize: View? = null
    private var etConfirmPassword: EditText? = null

    private var toolBar: Toolbar? = null
    private var message1_green: TextView? = null
    private var message2_green: TextView? = null
    private var message3_green: TextView? = null
    private var message4_green: TextView? = null
    private var message5_green: TextView? = null
    private var message6_green: TextView? = null
    private var etNewPassword: EditText? = null
    private var boton: Button? = null
    private var bar: ImageView? = null
    /**
     * Tag shared by the mismatch dialog and the success dialog.
     */
    private val DIALOG_THERE_ISNT_ACTIVATED_CAR = "ThereIsntActivatedCar"



    /**
     * Eye toggles found in botones; clicking one calls hideShowPass or hideShowPass2.
     */
    var laEye_: LottieAnimationView? = null
    var laEye2_: LottieAnimationView? = null

    private var password: EditText? = null
    private var email: AutoCompleteTextView? = null

    constructor() {}

    /**
     * Class constructor
     *
     * @param email    a autocompletetextview
     * @param password a edittext
     */
    @SuppressLint("ValidFragment")
    constructor(email: AutoCompleteTextView?, password: EditText?) {
        this.email = email
        this.password = password
    }

    /**
     * Set only through newInstance; an instance made with either constructor directly, including
     * one the framework recreates with the no-argument constructor, has no value here, and reading
     * it throws.
     */
    lateinit var customViewPager: CustomViewPager

    companion object {

        /**
         * Builds the fragment with the no-argument constructor and then sets customViewPager, so
         * the property is ready before any lifecycle callback.
         */
        fun newInstance(customViewPager: CustomViewPager): CheckPasswordFragment {
            val checkPasswordFragment = CheckPasswordFragment()
            checkPasswordFragment.customViewPager = customViewPager
            return checkPasswordFragment
        }

    }

    fun Check_passwordFragment() {

    }

    /**
     * Looks up the hint labels, shortcut rows, both fields, the button and the eye toggles in v;
     * every handler in onCick uses these fields, so this must run first. The button starts half
     * transparent and disabled until onTextChanged enables it.
     */
    private fun botones() {


        this.message1_green = this.v?.findViewById(R.id.tex_newpass_message1_green)
        this.message2_green = this.v?.findViewById(R.id.tex_newpass_message2_green)
        this.message3_green = this.v?.findViewById(R.id.tex_newpass_message3_green)
        this.message4_green = this.v?.findViewById(R.id.tex_newpass_message4_green)
        this.message5_green = this.v?.findViewById(R.id.tex_newpass_message5_green)
        this.message6_green = this.v?.findViewById(R.id.tex_newpass_message6_green)


        tvSitio = v?.findViewById(R.id.tvSitioWeb);
        llAssist = v?.findViewById(R.id.llAssis);
        llConnect = v?.findViewById(R.id.llConnect);
        llWebSite = v?.findViewById(R.id.llWeb);


        this.etNewPassword = this.v?.findViewById(R.id.editTextemail_checkpass)
        this.etConfirmPassword = this.v?.findViewById(R.id.editText_checkpass_again)

        this.boton = this.v?.findViewById(R.id.button_checkpass)
        this.boton!!.setAlpha(.5f)
        this.boton!!.setEnabled(false)

        this.laEye_ = this.v?.findViewById(com.galvotia.ncf.R.id.laEye2)
        this.laEye2_ = this.v?.findViewById(com.galvotia.ncf.R.id.laEye3)
    }

    /**
     * Marks the car at the current menu position as activated with "1", then starts LoginActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing LoginActivity, and
     * closes this dialog if it is shown as one. The menu position must be a valid index into
     * carsId or the lookup throws.
     */
    private fun changeStatusCarSendLoggin() {
        val db = DBFunctions(context)
        val database = db.instanceDB

        val user = db.getCurrentUser(database)
        val carsId = db.getCarsId(database, user)
        val position = db.getCurrentMenuPosition(database, user)

        db.updateCarActivated(database, carsId[position], "1")

        val myIntent = Intent(context, LoginActivity::class.java)
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(myIntent)

        if (dialog != null)
            dialog!!.dismiss()
    }

    /**
     * Clears the new-password field; it runs after the watchers are attached in onCreateView, so
     * the clear passes through onTextChanged and resets the hints and the button for empty text.
     */
    private fun checkSwitchStatus() {
        etNewPassword?.setText("")

        if ("".length != 0) {
            view?.findViewById<LottieAnimationView>(R.id.laEye2)?.visibility = View.VISIBLE
        }

    }

    /**
     * Same as checkSwitchStatus for the confirmation field; onTextChanged disables the button for
     * an empty confirmation.
     */
    private fun checkSwitchStatus2() {
        etConfirmPassword?.setText("")

        if ("".length != 0) {
            view?.findViewById<LottieAnimationView>(R.id.laEye3)?.visibility = View.VISIBLE
        }

    }

    /**
     * Checks both trimmed texts on submit and either calls a dialog method or starts the password
     * change. Example: with "Abcdef1!" in both fields, the character scan, the composite rule and
     * the 8 to 15 length range all pass, so with isPassOk set the task runs; with "Abcdef1?" as
     * confirmation the texts differ, both pass the composite rule, and showDialogchepassAgain is
     * called.
     */
    private fun check_password() {


        // Leading and trailing spaces are dropped, so " Abcdef1! " is checked as "Abcdef1!".
        var et = etNewPassword?.text.toString().trim()
        var et2 = etConfirmPassword?.text.toString().trim()



        // Texts differ: the new password is still scanned so a bad character reports a mismatch,
        // but this branch always returns through showDialog_nomatch or showDialogchepassAgain.
        if (!(et?.equals(et2) ?: true)) {

            // Each character must lie between ! and z and must not be <, > or €; a space, ~ or an
            // accented letter fails isValidpass and ends the check.
            for (element in et) {

                if (!isValidpass(element.toString())) {

                    showDialog_nomatch()
                    return
                }

                if (isValidpass_NewcharsIlegal(element.toString())) {
                    showDialog_nomatch()

                    return
                }
            }




            // The mismatch dialog appears only when neither text passes the composite rule; if
            // either one passes, the user is asked to enter the password again instead.
            if (!isValidpass_NewcharsLegal(et!!) && (!isValidpass_NewcharsLegal(et2!!))) {
                showDialog_nomatch()

                return

            }
            showDialogchepassAgain()
            return
        } else {
            // From here the texts are equal, so the scan and the composite rule apply to one
            // value.
            for (element in et) {

                if (!isValidpass(element.toString())) {

                    showDialog_nomatch()
                    return
                }

                if (isValidpass_NewcharsIlegal(element.toString())) {
                    showDialog_nomatch()

                    return
                }
            }

            // Both operands test the same string here, so this is true exactly when the password
            // breaks the composite rule.
            if (!isValidpass_NewcharsLegal(et!!) && (!isValidpass_NewcharsLegal(et2!!))) {

                showDialog_nomatch()
                return

            }
        }

        if (et!!.length < 8) {
            showDialogchepassAgain()
            return
        } else if (et!!.length > 15) {
            showDialog_nomatch()

            return
        }





        // The untrimmed text of both fields must also be at least 8 long and isPassOk must be set
        // before the request is sent; any other outcome calls showDialog.
        if (et!!.equals(et2!!)) {
            if (etNewPassword?.text.toString().length >= 8) {
                if (etConfirmPassword?.text.toString().length >= 8) {
                    if (isPassOk) {
                        generateChangePassWordTask(et2)

                    } else {

                        showDialog()

                    }
                } else {

                    showDialog()


                }
            } else {
                showDialog()

            }
        } else {

            showDialog()

        }
    }


    /**
     * Recolors the six hint labels for the current new-password text and records whether all rules
     * pass. Each pattern wraps a character class in .* and uses matches, so it tests whether such
     * a character occurs anywhere. A met rule is colored on_car and an unmet one colorPrimary; the
     * sixth label is inverted, on_car only when none of <, > or € is present.
     */
    private fun check_password_rules(charSequence: CharSequence, before: Int) {


        val patternsUpper = Pattern.compile("(.*[A-Z].*)")
        val matcherUpper = patternsUpper.matcher(charSequence)
        val UpperMaths = matcherUpper.matches()


        val patternsNumbers = Pattern.compile("(.*\\d.*)")
        val matcherNumbers = patternsNumbers.matcher(charSequence)
        val NumbersMaths = matcherNumbers.matches()


        val patternsLower = Pattern.compile("(.*[a-z].*)")
        val matcherLower = patternsLower.matcher(charSequence)
        val LowerMaths = matcherLower.matches()


        // The special characters accepted here are ; ? ! @ # $ % ^ & * _ ( ), with $ escaped from
        // Kotlin string templates.
        val patternsExpReg = Pattern.compile("(.*[;?!@#\$%^&*_()].*)")
        val matcherExpReg = patternsExpReg.matcher(charSequence)
        val ExpRegMaths = matcherExpReg.matches()

        val patternsIncorrect = Pattern.compile("(.*[<>€].*)")
        val matcherIncorrect = patternsIncorrect.matcher(charSequence)
        val IncorrectMaths = matcherIncorrect.matches()


        // oki ends as 1 only for lengths 8 to 15: length 7 gets 0 in the first test, while length
        // 16 gets 1 there and is reset to 0 by the second.
        var oki = 0

        if (charSequence.length <= 7) {

            message1_green?.setTextColor(resources.getColor(R.color.colorPrimary))
            oki = 0
        } else {


            message1_green?.setTextColor(resources.getColor(R.color.on_car))
            oki = 1
        }
        if (charSequence.length >= 16) {

            message1_green?.setTextColor(resources.getColor(R.color.colorPrimary))
            oki = 0
        }


        message2_green?.setTextColor(
            resources.getColor(
                if (UpperMaths) R.color.on_car else R.color.colorPrimary
            )
        )


        message3_green?.setTextColor(
            resources.getColor(
                if (ExpRegMaths) R.color.on_car else R.color.colorPrimary
            )
        )


        message4_green?.setTextColor(
            resources.getColor(
                if (NumbersMaths) R.color.on_car else R.color.colorPrimary
            )
        )
        message5_green?.setTextColor(
            resources.getColor(
                if (LowerMaths) R.color.on_car else R.color.colorPrimary
            )
        )


        message6_green?.setTextColor(
            resources.getColor(
                if (IncorrectMaths) R.color.colorPrimary else R.color.on_car
            )
        )


        // When every rule passes, only the flags are set and onTextChanged decides about the
        // button; when any rule fails, the button is disabled at once, whatever the confirmation
        // holds.
        if (LowerMaths && NumbersMaths && ExpRegMaths && UpperMaths && !IncorrectMaths && oki == 1
            && charSequence.length <= 16
        ) {

            isPassOk = true;
            activeButon = true
        } else {
            activeButon = false
            boton!!.setAlpha(.5f)
            boton!!.setEnabled(false)
        }


    }


    /**
     * Builds ChangePassWordTask with the activity's fragment manager, the context, dbFunctions,
     * the new password and a listener, then executes it; the listener's callbacks choose the
     * dialog that follows.
     */
    private fun generateChangePassWordTask(newPassWord: String) {

        var changePassWordSMS = ChangePassWordTask(
            requireActivity().supportFragmentManager, context, dbFunctions,

            newPassWord, object : ListenerResponseServices {
                // A failed request shows the same not-valid dialog as an error response.
                override fun onFailure() {

                    showDialogNoValid()

                }

                // The body must be a JSON object with an idResponse key; a missing key is turned
                // into a JSONException so it shares the parse-failure path. A null response
                // becomes the text "null", which JSONObject rejects, so it also ends in the catch.
                override fun onResponse(response: String?) {

                    var idResponse: Int = 0
                    var sessionKey: String = ""
                    var newPassword: String = ""

                    try {
                        val map = getHashMapFromJson(response.toString())
                        if (!map.containsKey("idResponse")) throw JSONException("idResponse")
                        // Only the three known keys are copied and others are ignored; idResponse
                        // has to arrive as a JSON integer for the Int cast.
                        for (key in map.keys) {
                            when (key) {

                                "idResponse" -> idResponse = map[key] as Int
                                "sessionKey" -> sessionKey = map[key].toString()
                                "newPassword" -> newPassword = map[key].toString()
                            }
                        }

                    } catch (e: JSONException) {

                        showDialogNoValid()
                        Log.e(
                            "JsonTest",
                            "Failed parsing " + response,
                            e
                        )
                        return
                    }

                    // sessionKey and newPassword keep their empty defaults when absent.
                    var data = ConfirmChangePasswordCodeSMS(idResponse, sessionKey, newPassword)
                    // Code 0 shows the success dialog, which leads to LoginActivity; -3, -1 and
                    // every other code show the not-valid dialog and differ only in the label
                    // passed to Utilities.escribeArchivo.
                    if (data!!.idResponse == 0) {
                        showDialogconfirmAceptar()

                    } else if (data!!.idResponse == -3) {

                        showDialogNoValid()
                        Utilities.escribeArchivo(
                            "ERROR respuesta ",

                            "ERROR respuesta ",
                            "CheckPasswordFragment ERROR_BBDD = " + data!!.idResponse
                        )


                    } else if (data!!.idResponse == -1) {
                        showDialogNoValid()
                        Utilities.escribeArchivo(
                            "ERROR respuesta ",

                            "ERROR respuesta ",
                            " CheckPasswordFragment ERROR_General = " + data.idResponse
                        )
                    } else if (data!!.idResponse != -1 && data!!.idResponse != -3) {
                        showDialogNoValid()
                        Utilities.escribeArchivo(
                            "ERROR respuesta ",

                            "ERROR respuesta ",
                            "CheckPasswordFragment ERR_loginAndSMSempty = " + data.idResponse
                        )
                    } else {
                        showDialogNoValid()
                        Utilities.escribeArchivo(
                            "ERROR respuesta ",
                            "ERROR respuesta ",
                            "CheckPasswordFragment ERROR respuesta " + data.idResponse
                        )
                    }

                }
            })
        changePassWordSMS!!.execute()
    }

    /**
     * Parses a JSON object into a map of strings with Gson, prints each entry to standard output
     * and returns the map.
     */
    private fun parseinfo(it: String): Map<String, String> {
        val gson = Gson()
        val stringStringMap = object : TypeToken<Map<String, String>>() {

        }.type
        val hashMap: Map<String, String> =
            gson.fromJson(it, object : TypeToken<Map<String, String>>() {

            }.type)
        for (entry in hashMap.entries) {

            println(entry)

        }
        return hashMap

    }

    /**
     * Copies every top-level key of a JSON object into a HashMap with its org.json value
     * unchanged, so numbers stay Integer, Long or Double and nested objects stay JSONObject. Text
     * that is not a JSON object throws JSONException to the caller.
     */
    @Throws(JSONException::class)
    private fun getHashMapFromJson(json: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        val jObject = JSONObject(json)
        var keysItr: Iterator<String> = jObject.keys()

        while (keysItr.hasNext()) {
            var key = keysItr.next()
            var value: Any = jObject.get(key)
            map!!.put(key, value)
        }
        return map
    }


    /**
     * Toggles the new-password field between plain and masked text and moves the eye animation to
     * match: progress 0 with plain text, 0.5 with masked text. The typeface is set again afterward
     * because setInputType can replace it.
     */
    private fun hideShowPass() {


        val face = ResourcesCompat.getFont(requireActivity().applicationContext, R.font.nissanbrand_light)
        if (!showPass) {


            view?.findViewById<LottieAnimationView>(R.id.laEye2)?.setProgress(0f)


            showPass = true

            etNewPassword?.setInputType(InputType.TYPE_CLASS_TEXT)
        } else {
            view?.findViewById<LottieAnimationView>(R.id.laEye2)?.setProgress(.5f)



            showPass = false

            etNewPassword?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }

        etNewPassword?.setTypeface(face)

    }

    /**
     * Same toggle for the confirmation field, driven by showPass2 and the laEye3 animation.
     */
    private fun hideShowPass2() {


        val face = ResourcesCompat.getFont(requireActivity().applicationContext, R.font.nissanbrand_light)
        if (!showPass2) {


            view?.findViewById<LottieAnimationView>(R.id.laEye3)?.setProgress(0f)


            showPass2 = true

            etConfirmPassword?.setInputType(InputType.TYPE_CLASS_TEXT)
        } else {
            view?.findViewById<LottieAnimationView>(R.id.laEye3)?.setProgress(.5f)



            showPass2 = false

            etConfirmPassword?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }

        etConfirmPassword?.setTypeface(face)

    }

    /**
     * Finds the three shortcut animations in v, points their image assets at the raw/ folder,
     * loads each from R.raw and plays it once without looping.
     */
    private fun lottieIcons_CV_Pink() {
        lottieAssist = v!!.findViewById(R.id.animation_assist);
        lottieAssist?.setImageAssetsFolder("raw/")
        lottieAssist?.setAnimation(R.raw.asistencia_vial);

        lottieAssist?.loop(false);
        lottieAssist?.playAnimation();
        lottieConnect = v!!.findViewById(R.id.animation_connect);
        lottieConnect?.setImageAssetsFolder("raw/")
        lottieConnect?.setAnimation(R.raw.asistencia_nissan);

        lottieConnect?.loop(false);
        lottieConnect?.playAnimation();
        lottieSite = v!!.findViewById(R.id.animation_site);
        lottieSite?.setImageAssetsFolder("raw/")

        if ("nissan_mx" != "nissan_mx" && "nissan_mx" != "nissan_ec") {
            lottieSite?.setAnimation(R.raw.sitio_web);
        } else {
            lottieSite?.setAnimation(R.raw.agenda);

            tvSitio?.setText(R.string.pid_main_lbl_agendar_13)
        }

        lottieSite?.loop(false);
        lottieSite?.playAnimation();
    }

    /**
     * Attaches click handlers to the button, both eye toggles and the three shortcut rows; a
     * handler is attached only when its view field is already set, so botones must run first.
     */
    private fun onCick() {

        bar?.setOnClickListener {

            if (count.compareTo(4) < 0) {

            }
        }
        // The button only runs check_password; it starts disabled and onTextChanged enables it.
        boton?.setOnClickListener()
        {

            check_password()

        }

        laEye_?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideShowPass()
            }

        })



        laEye2_?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                hideShowPass2()

            }

        })


        // The assist row opens a confirm dialog; accepting stores GlobalMembers.renewalPhone in
        // NUMBER_TO_CALL and passes it to Utilities.doCall, while cancelling does nothing.
        llAssist?.setOnClickListener()
        {


            val fragment_popUp =
                DialogGeneralFragment.newInstance(requireContext(),
                    R.string.d_title_assis,  R.string.global_popup_btn_llamar_1,  R.string.notificaciones_main_lbl_cancelar_1,  R.string.emergencia_global_popup_lbl_llamadaemergencia_2,
                    object :
                        IDialogCallback {
                        override fun callbackAccept() {

                            NUMBER_TO_CALL = GlobalMembers.renewalPhone;
                            Utilities.doCall(getActivity(), NUMBER_TO_CALL);
                        }

                        override fun callbackCancel() {

                        }
                    })

            fragment_popUp.show(
                requireActivity().getSupportFragmentManager(),
                "Check_passwordFragment.DIALOG_ASSIST"
            )


        }

        // Same flow for the connect row, using GlobalMembers.PhoneSOS.
        llConnect?.setOnClickListener()
        {

            val fragment_popUp =
                DialogGeneralFragment.newInstance(requireContext(),

                    R.string.main_connect,  R.string.global_popup_btn_llamar_1,

                     R.string.notificaciones_main_lbl_cancelar_1,

                    R.string.asistencia_global_popup_lbl_llamadaasistencia_2, object :
                        IDialogCallback {
                        override fun callbackAccept() {

                            NUMBER_TO_CALL = GlobalMembers.PhoneSOS;

                            Utilities.doCall(getActivity(), NUMBER_TO_CALL);

                        }

                        override fun callbackCancel() {

                        }
                    })



            fragment_popUp.show(
                requireActivity().getSupportFragmentManager(),
                "myCarFragmentJava.DIALOG_CONNECT"
            )
        }

        // Opens one of two GlobalMembers addresses with Utilities.openURL.
        llWebSite?.setOnClickListener()
        {

            if ("nissan_mx" != "nissan_mx" && "nissan_mx" != "nissan_ec") {


                Utilities.openURL(requireContext(),GlobalMembers.customer_web_site)

            } else {


                Utilities.openURL(requireContext(),GlobalMembers.URL_DTC_LocatorWebApiAgendamiento)

            }
        }


    }


    /**
     * Shows a cancelable AlertDialog built from dialog_fragmentforgewtpass whose OK label only
     * dismisses it; check_password calls it when the final length or isPassOk checks fail.
     */
    private fun showDialog() {

        val builder = android.app.AlertDialog.Builder(context)

        var dialogView = layoutInflater.inflate(R.layout.dialog_fragmentforgewtpass, null)
        val tvOK = dialogView.findViewById<TextView>(R.id.tvOk)


        builder.setCancelable(true)
        builder.setView(dialogView)

        var alertDialog = builder.create()
        alertDialog.show()

        tvOK.setOnClickListener {
            alertDialog.dismiss()
        }


    }


    /**
     * Non-cancelable notice whose callbacks are both empty.
     */
    private fun showDialogDontGetMensualReport() {

        val fragment_popUp = DialogGeneralFragment.newInstance(requireContext(),

            R.string.global_title_incognito,  R.string.global_popup_btn_aceptar_1,   R.string.MILS_REPORT_DIALOG_BODY,
            object : IDialogCallback {
                override fun callbackAccept() {

                }

                override fun callbackCancel() {

                }
            })



        fragment_popUp.setCancelable(false)
        fragment_popUp.show(
            requireActivity().getSupportFragmentManager(),
            "myCarFragmentJava.DIALOG_NETWORK"
        )


    }

    /**
     * Non-cancelable notice shown from showDialogOnParam19; both callbacks are empty.
     */
    private fun showDialogGeneratePasswordOnCheckPass19() {

        val fragment_popUp = DialogGeneralFragment.newInstance(requireContext(),

             R.string.d_title_add,  R.string.global_popup_btn_aceptar_1,   R.string.message_newpass_intents,
            object :
                IDialogCallback {
                override fun callbackAccept() {


                }

                override fun callbackCancel() {

                }
            })




        fragment_popUp.setCancelable(false)
        fragment_popUp.show(
            requireActivity().supportFragmentManager,
            "myCarFragmentJava.DIALOG_NETWORK"
        )


    }


    /**
     * Non-cancelable notice; accepting sets myCarFragmentJava.CAN_CLICK_ACTIONS to true.
     */
    private fun showDialogNoConnection() {
        val fragment_popUp = DialogGeneralFragment.newInstance(requireContext(),

             R.string.global_popup_lbl_aviso_1,  R.string.global_popup_btn_aceptar_1,

              R.string.login_global_popup_lbl_sindatos_2,

            object :
                IDialogCallback {
                override fun callbackAccept() {

                    myCarFragmentJava.CAN_CLICK_ACTIONS = true;

                }

                override fun callbackCancel() {

                }
            })



        fragment_popUp.setCancelable(false);
        fragment_popUp.show(
            requireActivity().getSupportFragmentManager(),
            "myCarFragmentJava.DIALOG_NETWORK"
        );


    }

    private fun showDialogNoValid() {
        // This can be reached from the task's callbacks after the fragment has been removed;
        // returning when not added avoids requireActivity, which throws without a host.
        if (!isAdded) return

        val fragment_popUp = DialogGeneralFragment.newInstance(context,

             R.string.global_popup_lbl_aviso_1,  R.string.global_popup_btn_aceptar_1,   R.string.checkPassword_FailIntent_global,
            object : IDialogCallback {
                override fun callbackAccept() {

                }

                override fun callbackCancel() {

                }
            })



        fragment_popUp.setCancelable(false)
        fragment_popUp.show(
            requireActivity().getSupportFragmentManager(),
            DIALOG_ERROR
        )


    }

    /**
     * Reads the current user's car at the current menu position, decrypts its account and device
     * status with Utilities.Decrypt, and shows the notice only when the account status is "5" and
     * the device status is "2". It runs once from onCreateView, and the menu position must index
     * carsId.
     */
    private fun showDialogOnParam19() {

        val db = DBFunctions(context)
        val database = db.instanceDB

        val user = db.getCurrentUser(database)

        val position = db.getCurrentMenuPosition(database, user)

        val carsId = db.getCarsId(database, user)
        val car = db.getCurrentCar(database, user, carsId[position]);
        val deviceStatus = Utilities.Decrypt(car.status_device)
        val accountStatus = Utilities.Decrypt(car.accountStatus)

        if (accountStatus.equals("5")) {

            if (deviceStatus.equals("2")) {

                showDialogGeneratePasswordOnCheckPass19()
                return
            }


        }


    }

    private fun showDialog_nomatch() {


        val fragment_popUp =
            DialogGeneralFragment.newInstance(context,

                R.string.d_title_add,  R.string.global_popup_btn_aceptar_1,

                R.string.code_activatedcodeMX_fail,

                object :
                    IDialogCallback {
                    override fun callbackAccept() {

                    }

                    override fun callbackCancel() {

                    }
                })

        // The mismatch dialog is skipped, not deferred, when the fragment has no activity.
        if (activity != null && activity!!.supportFragmentManager != null) {
            fragment_popUp.show(
                activity!!.supportFragmentManager,
                DIALOG_THERE_ISNT_ACTIVATED_CAR
            )
        }


    }

    /**
     * Cancelable AlertDialog from dialog_fragmenforget_checkpassword_again; its OK label only
     * dismisses it.
     */
    private fun showDialogchepassAgain() {
        val builder = android.app.AlertDialog.Builder(context)

        var dialogView =
            layoutInflater.inflate(R.layout.dialog_fragmenforget_checkpassword_again, null)
        val tvOK = dialogView.findViewById<TextView>(R.id.tvOk)


        builder.setCancelable(true)
        builder.setView(dialogView)

        var alertDialog = builder.create()
        alertDialog.show()

        tvOK.setOnClickListener {
            alertDialog.dismiss()


        }


    }

    /**
     * Success dialog for idResponse 0; accepting opens LoginActivity with an empty extras bundle
     * and no intent flags.
     */
    private fun showDialogconfirmAceptar() {

        val fragment_popUp = DialogGeneralFragment.newInstance(context,

             R.string.newpassf_ok_title,  R.string.global_popup_btn_aceptar_1,   R.string.newpassf_ok_message,
            object : IDialogCallback {
                override fun callbackAccept() {


                    val extras = Bundle()
                    val myIntent = Intent(context, LoginActivity::class.java)
                    myIntent.putExtras(extras)
                    startActivity(myIntent)

                }

                override fun callbackCancel() {

                }
            })


        if (activity != null && activity!!.supportFragmentManager != null) {
            fragment_popUp.show(
                activity!!.supportFragmentManager,
                DIALOG_THERE_ISNT_ACTIVATED_CAR
            )
        }


    }


    override fun afterTextChanged(s: Editable?) {


        if (s == etNewPassword?.getEditableText()) {

        } else if (s == etConfirmPassword?.getEditableText()) {

        }

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


    }


    /**
     * Delegates back navigation to the host activity; requireActivity throws if the fragment is
     * not attached.
     */
    fun callParentMethod() {
        requireActivity().onBackPressed()
    }


    /**
     * Both fields share this watcher, so the changed field is found by comparing the hash code of
     * s with each field's current text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


        if (s?.hashCode() == etNewPassword?.getText()?.hashCode()) {

            // Runs first so that activeButon reflects the new text before the button is updated
            // below.
            check_password_rules(s!!, before)


            // The button follows activeButon here for the first character typed into an empty
            // field (length 1 and before 0), and whenever the trimmed text equals the
            // confirmation field.
            if (s.length.compareTo(0) > 0 && s.length.compareTo(1) == 0 && before.compareTo(
                    0
                ) == 0 || s.toString().trim() == etConfirmPassword?.text.toString()
            ) {

                // Example: both fields hold "Abcdef1!" and the last character of the new password
                // was just typed; the rules pass, the texts match, and the button becomes opaque
                // and enabled. When neither condition above holds, the button keeps its earlier
                // state unless check_password_rules has disabled it.
                if (activeButon) {
                    boton!!.setAlpha(1f)
                    boton!!.setEnabled(true)
                } else {
                    boton!!.setAlpha(.5f)
                    boton!!.setEnabled(false)
                }


            }

        }


        // Enables the button only for a pure insertion (before is 0) that makes the confirmation
        // equal the trimmed new password while activeButon is set. Example: with "Abcdef1!" in the
        // first field, typing the final "!" enables it; deleting that character gives before 1 and
        // disables it, as do a mismatch or an empty field.
        if (s?.hashCode() == etConfirmPassword?.getText()?.hashCode()) {

            if (s!!.length.compareTo(0) > 0 && s.equals("")
                    .not()
            ) {

                val text = etNewPassword?.text.toString().trim()

                if (s.length.compareTo(1) >= 0 && before.compareTo(0) == 0 && s.toString()
                        .equals(text) && activeButon
                ) {

                    boton!!.setAlpha(1f)
                    boton!!.setEnabled(true)


                } else {

                    boton!!.setAlpha(.5f)
                    boton!!.setEnabled(false)

                }


            } else {

                boton!!.setAlpha(.5f)
                boton!!.setEnabled(false)

            }


        }


    }


    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    /**
     * Flips each flag and then calls its toggle, which flips it back, so the current state is
     * re-applied: with showPass false the field is masked again with its eye at 0.5, and with true
     * it shows plain text at 0.
     */
    override fun onAnimationEnd(animation: Animator) {
        showPass = !showPass
        hideShowPass()

        showPass2 = !showPass2
        hideShowPass2()
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    /**
     * Uses matches, so the whole string must be one character between ! and z; check_password
     * calls it per character, and a longer string always returns false. The range leaves out
     * space, {, |, } and ~ and every non-ASCII character.
     */
    fun isValidpass(password: String): Boolean {

        val regex = "[\\u0021-\\u007A]"

        val p = Pattern.compile(regex)

        val m = p.matcher(password)


        return m.matches()
    }

    /**
     * True when the text contains <, > or € anywhere; check_password treats that as a mismatch.
     */
    fun isValidpass_NewcharsIlegal(password: String): Boolean {
        val regex = "(.*[<>€].*)"

        val p = Pattern.compile(regex)

        val m = p.matcher(password)


        return m.matches()
    }

    /**
     * Composite rule: 8 to 15 characters, with an uppercase letter, a lowercase letter, a digit
     * and one of : ; ? ! @ # $ % ^ & * _ ( ). The live hints use the same set without :.
     */
    fun isValidpass_NewcharsLegal(password: String): Boolean {

        val patternsUpper = Pattern.compile("(.*[A-Z].*)")
        val matcherUpper = patternsUpper.matcher(password)
        val UpperMaths = matcherUpper.matches()


        val patternsNumbers = Pattern.compile("(.*\\d.*)")
        val matcherNumbers = patternsNumbers.matcher(password)
        val NumbersMaths = matcherNumbers.matches()


        val patternsLower = Pattern.compile("(.*[a-z].*)")
        val matcherLower = patternsLower.matcher(password)
        val LowerMaths = matcherLower.matches()


        val patternsExpReg = Pattern.compile("(.*[:;?!@#\$%^&*_()].*)")
        val matcherExpReg = patternsExpReg.matcher(password)
        val ExpRegMaths = matcherExpReg.matches()

        // Example: "Abcdefg1" has 8 characters but no special character, so the result is false,
        // and a 16-character text fails on length alone.
        return (password.length >= 8 && password.length <= 15 && UpperMaths && ExpRegMaths && NumbersMaths && LowerMaths)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is held only while attached and is cleared on detach.
        this.mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        this.mContext = null
    }


    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates the layout without attaching it; the context is then cast to Activity for the
        // display metrics, so the host must be an Activity. The steps below must keep their order:
        // botones before onCick, the watchers and the editor actions, and the field clears after
        // the watchers are attached.
        v = inflater.inflate(
            R.layout.fragment_check_password,
            container, false
        )
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view_resize = v

        // Both eye animations start at 0.5, the frame hideShowPass uses for masked text, matching
        // the masked input type set at the end.
        v?.findViewById<LottieAnimationView>(R.id.laEye2)?.setProgress(.5f)

        v?.findViewById<LottieAnimationView>(R.id.laEye3)?.setProgress(.5f)


        toolBar = v?.findViewById(R.id.toolBar)

        // This DBFunctions instance is the one later handed to ChangePassWordTask.
        dbFunctions = DBFunctions(context)

        botones()

        showDialogOnParam19()

        onCick()
        lottieIcons_CV_Pink()

        // The fragment watches both fields for the rules and the button; the anonymous watchers
        // below only guard against multi-character insertions.
        etNewPassword?.addTextChangedListener(this)
        etConfirmPassword?.addTextChangedListener(this)

        // An insertion of more than one character puts the previous text back
        etConfirmPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Example: pasting five characters over one selected character gives after 5 and
                // count 1, a net gain of 4, so the old text s is restored with the cursor at its
                // end; typing one character gains 1 and passes.
                if (after - count > 1) {
                    etConfirmPassword?.setText(s)
                    etConfirmPassword?.setSelection(s.toString().length)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })



        // Same multi-character insertion guard for the new-password field.
        etNewPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (after - count > 1) {
                    etNewPassword?.setText(s)
                    etNewPassword?.setSelection(s.toString().length)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        checkSwitchStatus();
        checkSwitchStatus2();

        // Done or an unspecified action is reported as handled and does nothing else; other
        // actions fall through to default handling.
        etNewPassword?.setOnEditorActionListener({ v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {

                return@setOnEditorActionListener true
            }
            false
        })

        etConfirmPassword?.setOnEditorActionListener({ v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener true
            } else if (actionId == EditorInfo.IME_ACTION_GO) {
                // GO submits only when the live rules have passed; it returns false, so the
                // default GO handling still runs.
                if (isPassOk == true) {

                    if (activeButon == true) {

                        check_password()
                    }

                }
                return@setOnEditorActionListener false
            }
            false
        })


        val face = ResourcesCompat.getFont(requireActivity().applicationContext, R.font.nissanbrand_light)



        etNewPassword?.setTypeface(face)

        // Both fields start masked, consistent with showPass and showPass2 starting false.
        etNewPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD


        val face2 = ResourcesCompat.getFont(requireActivity().applicationContext, R.font.nissanbrand_light)



        etConfirmPassword?.setTypeface(face2)

        etConfirmPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD


        return this.v
    }
}
