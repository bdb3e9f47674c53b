/*
 * Lists the geofences of the car chosen in the menu, lets the user tick some of them, and sends
 * them on to the create, edit, map or delete actions. onCreate works out the car id. onCreateView
 * asks geoCloseServices for the geofences and binds the views. The answer comes back later in
 * getGetGeofenceG2, which saves the contact emails to SQLite and fills the adapter. Which rows are
 * selected is kept in the isChecked flags of the adapter's allList, and the action handlers read
 * those flags. Once a delete completes, the list is requested again.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.GeoCloseAdapter
import com.galvotia.appgen3android.dialogs.DialogGeoClose
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.GetGeofenceG2
import com.galvotia.appgen3android.models.geoclose.EmailGC
import com.galvotia.appgen3android.utilities.Utilities

class GeoCloseInitFragment : BaseFragment(), View.OnClickListener,
    GeoCloseAdapter.GeoCloseAdapterListener {

    private lateinit var dialogGeneralDelete: DialogGeoClose
    var geoCloseAdaper: GeoCloseAdapter? = null
    private var tvSelect: TextView? = null
    private var rvGeoClose: RecyclerView? = null
    var llMenuActions: LinearLayout? = null
    private var llNewGeoClose: LinearLayout? = null
    private var ivEdith: ImageView? = null
    private var ivMap: ImageView? = null
    private var ivDelete: ImageView? = null
    private var arrayEmailNotificationSaved: java.util.ArrayList<EmailGC>? = null
    private var btnNewGeoClose: ImageView? = null

    override fun onShowDialogNetwork() {
        showDialogNetwork()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu position picks an entry of carIds, which is decrypted and parsed as an Int; a
        // value that is not numeric throws NumberFormatException. This has to run before initRv,
        // which reads caruuuID with !!.
        val currentPosition = dbFunctions?.getCurrentMenuPosition(db, currentUser)

        val uuiid = carIds!![currentPosition!!]
        caruuuID = Utilities.Decrypt(uuiid).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The response callback getGetGeofenceG2 uses tvSelect and llMenuActions with !!, so it
        // must not arrive before those views are assigned below.
        getInfo()

        val v =
            inflater.inflate(R.layout.fragment_geo_close_init, container, false)
        llNewGeoClose = v.findViewById(R.id.llNewGeoClose)
        rvGeoClose = v.findViewById(R.id.rvGeoClose)
        tvSelect = v.findViewById(R.id.tvSelect)
        llMenuActions = v.findViewById(R.id.llMenuActions)
        ivEdith = v.findViewById(R.id.iv_edith)
        ivMap = v.findViewById(R.id.iv_map)
        ivDelete = v.findViewById(R.id.iv_delete)
        btnNewGeoClose = v.findViewById(R.id.btnNewGeoClose)

        // The action menu starts hidden and only tvSelect opens it.
        llMenuActions?.visibility = View.GONE

        llNewGeoClose?.setOnClickListener(this)

        btnNewGeoClose?.setOnClickListener(this)
        tvSelect?.setOnClickListener(this)
        ivEdith?.setOnClickListener(this)
        ivMap?.setOnClickListener(this)
        ivDelete?.setOnClickListener(this)

        initRv()
        return v
    }

    // init Geo Close RecyclerView
    private fun initRv() {
        val mLayoutManager = LinearLayoutManager(mContext)
        rvGeoClose!!.layoutManager = mLayoutManager
        // The adapter starts with an empty list; the rows arrive through setChangeData when the
        // service answers.
        geoCloseAdaper = GeoCloseAdapter(ArrayList(), mContext, null, caruuuID!!)
        geoCloseAdaper!!.setOnGeoCloseAdapterListner(this)
        rvGeoClose!!.adapter = geoCloseAdaper
    }

    // when is edithed
    private fun edithdGeoClose() {
        // Editing opens CreateGeoCloseFragment already filled with the adapter's selecEdith;
        // without it the user only gets a toast.
        if (geoCloseAdaper?.selecEdith != null) {
            val createGeoCloseFragment = CreateGeoCloseFragment.newInstance(null)
            createGeoCloseFragment.setData(geoCloseAdaper?.selecEdith!!)
            mNavigationGeoClose.nextStep(createGeoCloseFragment, CreateGeoCloseFragment.TAG)
        } else
            Toast.makeText(
                mContext,
                getString(R.string.selecciona_una_geocerca),
                Toast.LENGTH_SHORT
            ).show()
    }

    // when is deleted
    private fun dialogDeleteGeo() {

        dialogGeneralDelete = DialogGeoClose.newInstance(
            mContext,
            R.string.d_title_add,
            R.string.notificaciones_main_lbl_cancelar_1,
            R.string.global_popup_btn_aceptar_1,
            getString(R.string.est_seguro_que_desea_borrar_la_geocerca),
            object : IDialogCallback {
                override fun callbackAccept() {
                    // The menu closes at once, but the list is only reloaded when
                    // deleteGeoCloseComplete runs.
                    geoCloseServices.deleteRegions(geoCloseAdaper?.geoCloseleSelectDelete!!)
                    llMenuActions?.visibility = View.GONE
                }

                override fun callbackCancel() {
                }
            }
        )
        dialogGeneralDelete.show(childFragmentManager, "DialogGeneralFragment")
    }

    // click listeners
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llNewGeoClose, R.id.btnNewGeoClose -> {
                mNavigationGeoClose.nextStep(
                    CreateGeoCloseFragment.newInstance(null),
                    CreateGeoCloseFragment.TAG
                )
            }
            // The selection menu only toggles when there is at least one geofence to select.
            R.id.tvSelect ->
                if (geoCloseAdaper!!.allList.size >= 1) menuAction()
            R.id.iv_edith -> edithdGeoClose()
            R.id.iv_map -> setGeoCloseMap()
            // A delete needs both the loaded geofenceG2 response and at least one checked row;
            // otherwise a toast asks the user to pick a geofence.
            R.id.iv_delete ->
                if (geoCloseAdaper?.geofenceG2 != null &&
                    isThereAnyGeofenceChecked(geoCloseAdaper?.allList!!)
                ) dialogDeleteGeo()
                else
                    Toast.makeText(
                        mContext,
                        getString(R.string.selecciona_una_geocerca),
                        Toast.LENGTH_SHORT
                    )
                        .show()
        }
    }

    // Update the edit and map actions depending on how many items are checked
    override fun onCheckedChangeListener(check: Boolean, position: Int) {
        // Counts the checked rows to set the edit icon. For example, 2 checked rows hide edit,
        // while 0 or 1 checked rows show it.
        var validateNumOptions = 0
        for (item in geoCloseAdaper!!.allList) {
            if (item.isChecked) {
                validateNumOptions++

                if (validateNumOptions > 1) ivEdith?.visibility = View.GONE
            }
        }

        if (validateNumOptions <= 1) ivEdith?.visibility = View.VISIBLE

        // The map limit is only checked when the list has more than 7 rows. With 8 checked, the
        // loop hides the map icon and stops. With 7 or fewer checked, the icon is shown. For lists
        // of 7 rows or fewer, the icon's visibility is left as it was.
        if (geoCloseAdaper!!.allList.size > 7) {

            var validateNum = 0
            for (item in geoCloseAdaper!!.allList) {
                if (item.isChecked) {
                    validateNum++
                    if (validateNum > 7) {
                        ivMap?.visibility = View.GONE
                        break
                    }
                }
            }

            if (validateNum <= 7) ivMap?.visibility = View.VISIBLE
        }
    }

    // show menu action
    private fun menuAction() {
        // Opening the menu makes the cbGeoSelct checkbox and the adapter's checkboxes visible.
        // Closing it hides only the adapter's checkboxes.
        val itemsGeoCloseSelect = view?.findViewById<View>(R.id.cbGeoSelct) as CheckBox
        if (llMenuActions?.visibility == View.VISIBLE) {
            llMenuActions?.visibility = View.GONE
            geoCloseAdaper?.visibleCheckSelect(false)
        } else {
            itemsGeoCloseSelect.visibility = View.VISIBLE
            llMenuActions?.visibility = View.VISIBLE
            geoCloseAdaper?.visibleCheckSelect(true)
        }
    }

    private fun setGeoCloseMap() {
        // Uses the same conditions as delete: a loaded geofenceG2 and at least one checked row.
        if (geoCloseAdaper?.geofenceG2 == null || !isThereAnyGeofenceChecked(
                geoCloseAdaper?.allList!!
            )
        ) {
            Toast.makeText(
                mContext,
                getString(R.string.selecciona_una_geocerca),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // The whole list, with its isChecked flags, is passed along rather than only the
            // selected rows.
            mNavigationGeoClose.nextStep(
                MapsGeoCloseFragment.newInstance(
                    geoCloseAdaper?.allList!!,
                    geoCloseAdaper?.geofenceG2!!,
                    true
                ), CreateGeoCloseFragment.TAG
            )
        }
    }

    // Request the geofences from the service
    private fun getInfo() {
        geoCloseServices.getGetGeofenceG2()
    }


    /**
     * Returns true at the first checked row and false for an empty list.
     */
    private fun isThereAnyGeofenceChecked(arrayAllList: java.util.ArrayList<DataInfoGeofense>): Boolean {
        var result = false
        var i = 0
        while (i < arrayAllList.size) {
            if (arrayAllList[i].isChecked) {
                result = true
                break
            }
            ++i
        }
        return result
    }

    override fun getGetGeofenceG2(
        geoCloseArry: java.util.ArrayList<DataInfoGeofense>,
        getGeofenceG2: GetGeofenceG2
    ) {
        super.getGetGeofenceG2(geoCloseArry, getGeofenceG2)
        // The emails are saved before the adapter is updated, so every response writes its
        // contacts to the database again.
        saveEmailNotificationFromService(getGeofenceG2)
        geoCloseAdaper?.setChangeData(geoCloseArry, getGeofenceG2)

        // An empty result hides tvSelect but keeps its layout space (INVISIBLE), and it also
        // closes any open action menu.
        if (geoCloseArry.isEmpty()) {
            tvSelect!!.visibility = View.INVISIBLE
            llMenuActions!!.visibility = View.GONE
        } else tvSelect!!.visibility = View.VISIBLE

    }

    override fun deleteGeoCloseComplete() {
        super.deleteGeoCloseComplete()
        // Requests the list again so the adapter no longer shows the deleted geofences.
        getInfo()
    }

    companion object {
        /**
         * The fully qualified class name, which can be null.
         */
        val TAG: String? = GeoCloseInitFragment::class.qualifiedName

        fun newInstance(arguments: Bundle?): GeoCloseInitFragment {

            val fragment = GeoCloseInitFragment()
            // Arguments are only attached when a bundle is given.
            arguments?.let { fragment.arguments = it }
            return fragment
        }
    }


    private fun saveEmailNotificationFromService(getGeofenceG2 :GetGeofenceG2){
        // Builds a fresh list on every call, with one entry for each contact of each geofence and
        // repeats kept. For example, geofences with 3 and 1 contacts give 4 entries and 4 database
        // writes. If dataValueGeofenses or any dataContactGeofenses is null, the !! throws.
        arrayEmailNotificationSaved = java.util.ArrayList<EmailGC>()
        for (dataValueGeofense in getGeofenceG2.dataValueGeofenses!!){                //Loop through geofenses
            for (dataContactGeofense in dataValueGeofense.dataContactGeofenses!!){    //Loop through contacts
                val emailGC = EmailGC(dataContactGeofense.contact)
                arrayEmailNotificationSaved?.add(emailGC)
            }
        }

        // Gets the database instance again if the stored one was closed, before any insert.
        if(!db!!.isOpen)
            db = dbFunctions?.getInstanceDB();

        // Insert emails in EMailGC SQLite table
        for(emailGC in arrayEmailNotificationSaved!!){
            // Each email is written under the current user and the car id as a string.
            dbFunctions!!.insertOrUpdateEmailGC(db, currentUser, caruuuID.toString(),emailGC.email, "0")
        }
    }

    /**
     * Row clicks do nothing; selection only goes through the checkbox callback.
     */
    override fun onRowClicked(position: Int) {

    }

}
