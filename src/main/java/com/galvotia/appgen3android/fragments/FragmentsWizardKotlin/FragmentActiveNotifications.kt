/*
 * Drives a wizard page with two switches, one for notifications and one for email, and shows the
 * decrypted user name. Each switch sends its new state through a background task. onCreateView
 * fetches the email status first, then restores the notification switch, and only then attaches
 * the listeners, so neither restore counts as a user change. The firstTime flag is cleared by the
 * status callback or by the first email switch event, so the status result is not sent back as a
 * change. Without a network connection a toggle sends nothing and a dialog is shown instead.
 */
package com.galvotia.appgen3android.fragments.FragmentsWizardKotlin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.galvotia.appgen3android.AsyncTask.ChangeAutoAsyncTask
import com.galvotia.appgen3android.AsyncTask.ChangeEmailAsyncTask
import com.galvotia.appgen3android.AsyncTask.GetEmailStatusAsyncTask
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.CustomViewPager
import com.galvotia.appgen3android.callbacks.CallBackEmailStatus
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.utilities.NetUtilities
import com.galvotia.appgen3android.utilities.Utilities

class FragmentActiveNotifications : Fragment(), IDialogCallback {

    lateinit var rootView: View
    lateinit var customViewPager: CustomViewPager
    lateinit var swNoti: Switch
    lateinit var swEmail: Switch
    lateinit var pbNoti: ProgressBar
    lateinit var pbEmail: ProgressBar
    lateinit var tvEmailW: TextView

    lateinit var cnnAuto: ChangeAutoAsyncTask
    lateinit var cnnEmail: ChangeEmailAsyncTask
    lateinit var cnValidate: GetEmailStatusAsyncTask

    // The first change event of the email switch is ignored
    var firstTime = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_active_notifications, container, false)

        swNoti = rootView.findViewById(R.id.swNoti)
        swEmail = rootView.findViewById(R.id.swEmailWizard)
        pbNoti = rootView.findViewById(R.id.pbNoti)
        pbEmail = rootView.findViewById(R.id.pbEmailWizard)
        tvEmailW = rootView.findViewById(R.id.tvEmailW)


        // The status task starts before either listener is attached. It is the only place swEmail
        // and pbEmail are handed over before the user can toggle. A status that leaves the switch
        // off fires no change event, so the callback ends the ignoring of the first one.
        cnValidate = GetEmailStatusAsyncTask(true, activity, pbEmail, swEmail, CallBackEmailStatus { firstTime = false })
        cnValidate.execute("")
        // Set before the listener below is attached, so restoring the saved state sends no
        // request.
        swNoti.isChecked = GlobalMembers.notificationSpinner

        swNoti.setOnCheckedChangeListener { compoundButton, b ->
            if (NetUtilities.haveNetworkConnection(activity)) {

                // A new task is built for each toggle because an AsyncTask instance can be
                // executed only once; the switch and progress bar are handed over to it.
                cnnAuto = ChangeAutoAsyncTask(activity, pbNoti, swNoti, true)

                if (b) {
                    // The new state goes to the server as "1" for on and "0" for off.
                    cnnAuto.execute("1")

                } else {
                    cnnAuto.execute("0")

                }
                // execute only schedules the task, so the saved value changes before the request
                // has finished.
                GlobalMembers.notificationSpinner = b

            } else {
                showDialogNetwork()
            }

        }

        swEmail.setOnCheckedChangeListener { compoundButton, b ->
            // A change while the switch is disabled comes from a task (status, failed change).
            if (!firstTime && compoundButton.isEnabled) {
                if (NetUtilities.haveNetworkConnection(activity)) {

                    cnnEmail = ChangeEmailAsyncTask(activity, pbEmail, swEmail, true)

                    if (b) {
                        cnnEmail.execute("1")
                    } else {
                        cnnEmail.execute("0")

                    }

                } else {
                    showDialogNetwork()
                }
            } else{
                // Reached for the first event or for any change made while the switch is disabled;
                // either way, later enabled changes are no longer ignored.
                firstTime = false
            }


        }
        // Every occurrence of the literal is removed from the stored user value before it is
        // decrypted for display.
        tvEmailW.text = Utilities.Decrypt(GlobalMembers.currentUser.user.replace("Ubiko", ""))

        return rootView
    }

    companion object {
        fun newInstance(customViewPager: CustomViewPager): FragmentActiveNotifications {
            val fragment = FragmentActiveNotifications()
            fragment.customViewPager= customViewPager
            return fragment
        }
    }


    /**
     * Neither dialog button leads to any action in this fragment.
     */
    override fun callbackAccept() {

    }

    override fun callbackCancel() {

    }


    fun showDialogNetwork(){
        val alertDialog = DialogGeneralFragment.newInstance(activity, R.string.global_popup_lbl_aviso_1, R.string.global_popup_btn_aceptar_1, R.string.login_global_popup_lbl_sindatos_2, this)
        // fragmentManager is null while the fragment is not attached, and then no dialog is shown.
        val fm = fragmentManager
        if (fm != null) {
            alertDialog!!.show(fm, "DialogGeneralFragment")
        }

    }


}
