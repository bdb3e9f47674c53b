/*
 * Lets the user choose which email addresses get notifications for a geofence, using two lists:
 * available emails (arrayAv) and emails chosen for notification (arrayN). Tapping a row in either
 * RecyclerView moves that email to the other list. Typed addresses are validated, added to the
 * available list, and every available email is then written to the local database with "0". On
 * accept, the notification emails are packed into a SaveDeleteRegionByDevice and handed to
 * mNavigationGeoClose. setData must be called before the view is first created, because only then
 * can initArray seed the notification list from the geofence's contacts.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.EmailAvailabilityGCAdapter
import com.galvotia.appgen3android.adapters.EmailNotificationGCAdapter
import com.galvotia.appgen3android.callbacks.OnClickItemListener
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.geoclose.CsvParams
import com.galvotia.appgen3android.models.geoclose.EmailGC
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice
import com.galvotia.appgen3android.utilities.Utilities

class EmailGCFragment : BaseFragment(), View.OnClickListener {

    companion object {
        val TAG = EmailGCFragment::class.qualifiedName

        /**
         * The Bundle is attached only when it is non-null. The geofence itself never travels in
         * the Bundle; it arrives through setData.
         */
        fun newInstance(arguments: Bundle?): EmailGCFragment {
            val frag = EmailGCFragment()
            arguments?.let {
                frag.arguments = arguments
            }
            return frag
        }
    }

    /**
     * Caches the inflated view so onCreateView builds it only once; later calls return the same
     * view with its lists unchanged.
     */
    private var v: View? = null
    private var rvAvailableEmail: RecyclerView? = null
    private var rvforNotification: RecyclerView? = null
    private var actNewEmail: AutoCompleteTextView? = null
    private var ibAddEmail: ImageButton? = null
    private var buttonCancel: Button? = null
    private var buttonAccept: Button? = null

    private var emailAGCAdapter: EmailAvailabilityGCAdapter? = null
    private var emailNotiGCAdapter: EmailNotificationGCAdapter? = null

    /**
     * These lists are given to the adapters when the adapters are built. After that they are
     * changed in place, followed by notify or setChangeData calls.
     */
    private var arrayAv:ArrayList<EmailGC>? = null
    private var arrayN:ArrayList<EmailGC>? = null

    /**
     * Stays null when no geofence was supplied; the notification list then starts empty.
     */
    private var dataValueGeofense : DataValueGeofense? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (v == null){
            v = inflater.inflate(R.layout.fragment_email_gc, container, false)

            rvAvailableEmail = v?.findViewById(R.id.rvaEmailA)
            rvforNotification = v?.findViewById(R.id.rvaEmailN)
            actNewEmail = v?.findViewById(R.id.actNewEmail)
            ibAddEmail = v?.findViewById(R.id.ibAddEmail)
            ibAddEmail?.setOnClickListener(this)

            buttonCancel = v?.findViewById(R.id.buttonCancel)
            buttonAccept = v?.findViewById(R.id.buttonAccept)

            buttonAccept?.setOnClickListener(this)
            buttonCancel?.setOnClickListener(this)

            // Order matters. The lists must exist before the adapters that take them. initRvA
            // loads the database emails through getEmailsA, and initSetUp runs last so it can
            // remove from that merged list any email already chosen.
            initArray()
            initRvN()
            initRvA()
            initSetUp()

        }


        return v
    }

    override fun onClick(view: View?) {
        when (view?.id){
            R.id.ibAddEmail -> {
                addEmail()
            }
            R.id.buttonCancel -> {
                mActivity.onBackPressed()
            }
            R.id.buttonAccept -> {
                saveData()
            }
        }
    }

    private fun addEmail() {
        // The field is looked up again from the cached view before its text is read.
        actNewEmail = v?.findViewById(R.id.actNewEmail)
        val email = actNewEmail?.text.toString().trim()

        if (TextUtils.isEmpty(email)) {
            dialogPleaseAddEmail()
            return
        }

        if (!Utilities.isEmailValid(email)){
            Toast.makeText(mContext, getString(R.string.email_no_valido), Toast.LENGTH_SHORT).show()
            return
        }

        // A duplicate in either list is silently dropped: the field is cleared and nothing is
        // shown.
        if (arrayAv!!.any { it.email == email } || arrayN!!.any { it.email == email }) {
            actNewEmail?.text?.clear()
            return
        }

        arrayAv?.add(EmailGC(email))
        emailAGCAdapter?.notifyDataSetChanged()
        actNewEmail?.text?.clear()
        hideKeyboard(mActivity)
        addEmailDesactivated()
    }

    private fun addEmailDesactivated() {
        // Every call rewrites all available emails, not just the new one, and reopens the database
        // handle if it was closed.
        if(arrayAv!!.size > 0) {
            if (!db?.isOpen!!) db = dbFunctions?.getInstanceDB()

            for (x in arrayAv!!) {
                dbFunctions!!.insertOrUpdateEmailGC(
                    db, currentUser, caruuuID.toString(), x.email, "0"
                )
            }
        }
    }

    private fun dialogPleaseAddEmail() {
        // Shows a single-button error dialog whose message is the invalid-email string. Both
        // callbacks do nothing, so the dialog only informs the user.
        DialogGeneralFragment.newInstance(
            context,
            R.string.error_title,
            R.string.global_popup_btn_aceptar_1,
            R.string.notificaciones_main_lbl_cancelar_1,
            R.string.email_no_valido,
            object : IDialogCallback {
                override fun callbackAccept() {

                }

                override fun callbackCancel() {

                }

            }
        ).apply {
            this@EmailGCFragment.activity?.supportFragmentManager?.let {
                show(it, "DialogGeneralFragment")
            }
            setTwoButtons(false)
        }
    }

    /**
     * Merges stored emails into the available list, adding only entries that contains() does not
     * already find, then pushes the whole list to the adapter.
     */
    private fun getEmailsA() {
        if (!db?.isOpen!!) db = dbFunctions?.getInstanceDB()
        val tempCorreosGC = dbFunctions!!.getEmailsGC(db)

        for (x in tempCorreosGC) {
            if (!arrayAv!!.contains(EmailGC(x.getKEY_GC_EMAIL()))) {
                arrayAv?.add(EmailGC(x.getKEY_GC_EMAIL()))
            }
        }

        emailAGCAdapter?.setChangeData(arrayAv!!)

    }

    /**
     * Resets both lists. Only the notification list is seeded, with one EmailGC for each contact
     * of the supplied geofence.
     */
    private fun initArray(){
        arrayAv = arrayListOf()
        arrayN = arrayListOf()

        if (dataValueGeofense != null) {
            dataValueGeofense?.dataContactGeofenses!!.forEach {
                arrayN?.add(EmailGC(it.contact))
            }
        }
    }

    private fun initRvA() {
        val llm = LinearLayoutManager(mContext)
        rvAvailableEmail!!.layoutManager = llm

        emailAGCAdapter = arrayAv?.let { EmailAvailabilityGCAdapter(it, mContext, object : OnClickItemListener {
            override fun clickItem(position: Int) {
                // The item is read and appended before removeAt, because removing first would
                // shift the index onto a different email.
                arrayN?.add(arrayAv!![position])
                emailNotiGCAdapter?.notifyDataSetChanged()

                arrayAv?.removeAt(position)
                emailAGCAdapter?.notifyItemRemoved(position)
                // Rebinds the rows after the removed one so their click positions match the
                // shorter list. For example, tapping index 0 of [a,b,c] leaves [b,c], and rows 0
                // and 1 are refreshed.
                emailAGCAdapter?.notifyItemRangeChanged(position, arrayAv!!.size)
            }
        }) }

        rvAvailableEmail!!.adapter = emailAGCAdapter

        getEmailsA()
    }

    private fun initRvN() {
        val llm = LinearLayoutManager(mContext)
        rvforNotification!!.layoutManager = llm

        emailNotiGCAdapter = arrayN?.let { EmailNotificationGCAdapter(it, mContext, object : OnClickItemListener {
            override fun clickItem(position: Int) {
                // Moves the tapped email back to the available list. It is appended at the end, so
                // it does not return to its earlier position.
                arrayAv?.add(arrayN!![position])
                emailAGCAdapter?.setChangeData(arrayAv!!)

                arrayN?.removeAt(position)
                emailNotiGCAdapter?.notifyItemRemoved(position)
                emailNotiGCAdapter?.notifyItemRangeChanged(position, arrayN!!.size)
            }
        }) }

        rvforNotification!!.adapter = emailNotiGCAdapter
    }

    private fun initSetUp() {
        // Drop from the available list every email already chosen for notification
        val availableIterator = arrayAv!!.iterator()
        availableIterator.let {
            while (it.hasNext()) {
                val item = it.next()

                // The match is by email string. For example, with arrayN [a] and arrayAv [a,b],
                // arrayAv becomes [b].
                if (arrayN!!.any { it.email == item.email }) {
                    availableIterator.remove()
                }
            }
        }
        emailAGCAdapter?.setChangeData(arrayAv!!)
    }


    private fun saveData() {
        // Refuses to save with no notification emails and shows a toast instead of building a
        // request.
        if (arrayN!!.isEmpty()){
            Toast.makeText(mContext, getString(R.string.no_hay_correos_agregados), Toast.LENGTH_SHORT).show()
            return
        }

        val data = SaveDeleteRegionByDevice()
        data.csvParams = CsvParams()
        data.csvParams?.emails = arrayListOf()

        // Copies the existing geofence's alert flag into the request when a geofence was supplied.
        dataValueGeofense?.let { data.regionAlertActive = it.dataInfoGeofense?.regionAlertActive!! }

        if (arrayN!!.size > 0){
            // Copies each notification email into csvParams.emails in list order.
            for (x in 0 until arrayN!!.size){
                data.csvParams?.emails!!.add(arrayN!![x].email!!)
            }
        } else {
            arrayN!!.clear()
            data.csvParams?.emails!!.add("")
        }

        if (!db?.isOpen!!) db = dbFunctions?.getInstanceDB()

        // The payload is stored in the navigation first, and only then is the send requested with
        // this fragment as the sender.
        mNavigationGeoClose.saveData(data)
        mNavigationGeoClose.onSendData(this)
    }

    /**
     * Once creation completes, the navigation stack is cleared.
     */
    override fun createGeoCloseComplete() {
        mNavigationGeoClose.clearNavigation()
    }

    fun sendData(data: SaveDeleteRegionByDevice) {
        // Sets the alert flag again from the loaded geofence on the payload passed in, then hands
        // it to the service.
        dataValueGeofense?.let { data.regionAlertActive = it.dataInfoGeofense?.regionAlertActive!! }
        geoCloseServices.saveDeleteRegionByDevice(data)
    }

    fun setData(data: DataValueGeofense) {
        dataValueGeofense = data
    }

    fun hideKeyboard(activity: Activity) {
        // Any failure is swallowed. For example, when no view has focus, currentFocus!! throws and
        // the keyboard is left as it is.
        try {
            val inputMethodManager: InputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        } catch (ignored: Exception) {
        }
    }


}
