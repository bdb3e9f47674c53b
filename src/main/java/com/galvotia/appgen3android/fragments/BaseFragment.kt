/*
 * Base fragment for the geofence screens. On creation it opens the local database, reads the
 * current user and that user's car ids, and builds a GeoCloseServices with itself as listener. The
 * service reports back through the listener overrides, which show error, no-network or success
 * dialogs on the child fragment manager. Accepting a success dialog calls createGeoCloseComplete
 * or deleteGeoCloseComplete, which subclasses override. In onAttach the host activity is kept as
 * NavigationGeoClose and CallbackDateGC when it implements them.
 */
package com.galvotia.appgen3android.fragments

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.galvotia.appgen3android.BO.GeoCloseServices
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.dialogs.DialogGeoClose
import com.galvotia.appgen3android.fragments.geoclose.EmailGCFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.interfaces.ListenerGeoCloseServices
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.GetGeofenceG2
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice

open class BaseFragment : Fragment(), ListenerGeoCloseServices {
    /**
     * Both lazy properties read activity on first use, so the first access must happen while the
     * fragment is attached or the !! throws. After that they keep returning that first activity.
     */
    protected val mContext: Context by lazy { activity!! }
    protected val mActivity: Activity by lazy { activity!! }
    protected val gson: Gson by lazy { Gson() }

    protected var db: SQLiteDatabase? = null
    protected var currentUser: String? = null
    protected var carIds: List<String>? = null
    protected var caruuuID: Int? = null
    protected var dbFunctions: DBFunctions? = null
    /**
     * It is only assigned in onCreate, so any use before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var geoCloseServices: GeoCloseServices

    lateinit var mNavigationGeoClose: NavigationGeoClose

    lateinit var callbackDateGC: CallbackDateGC
    /**
     * If the host context does not implement an interface, the matching lateinit field stays unset
     * and reading it later throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NavigationGeoClose)
            mNavigationGeoClose = context
        if (context is CallbackDateGC)
            callbackDateGC = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dbFunctions = DBFunctions(mContext)
        db = dbFunctions?.instanceDB
        currentUser = dbFunctions!!.getCurrentUser(db)
        carIds = dbFunctions?.getCarsId(db, currentUser)

        // Passing this makes the listener overrides below receive the service's results, and
        // dialogs it shows use this fragment's child manager.
        geoCloseServices = GeoCloseServices(mContext, this, childFragmentManager)
    }

    lateinit var dialogGeneral: DialogGeneralFragment
    lateinit var dialoError: DialogGeneralFragment

    /**
     * It shows the fixed server_error text. The dialog is stored in a field so the accept callback
     * can reach it to dismiss itself.
     */
    private fun dialogErrorGeneral() {
        dialogGeneral = DialogGeneralFragment.newInstance(
                mContext,
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.server_error,
                object : IDialogCallback {
                    override fun callbackAccept() {
                        dialogGeneral.dismiss()
                    }

                    override fun callbackCancel() {}
                })
        dialogGeneral.show(childFragmentManager, "dialogErrorGeneral")
    }

    /**
     * It works like dialogErrorGeneral but shows the given message text, and keeps its own field
     * for the dismiss.
     */
    private fun dialogError(message: String) {
        dialoError = DialogGeneralFragment.newInstance(
                mContext,
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                message,
                object : IDialogCallback {
                    override fun callbackAccept() {
                        dialoError.dismiss()
                    }

                    override fun callbackCancel() {
                    }
                })
        dialoError.show(childFragmentManager, "dialogErrorGeneral")
    }

    /**
     * Error messages from the service are routed to dialogError.
     */
    override fun dialogErrros(message: String) = dialogError(message)

    interface NavigationGeoClose {

        fun onSendData(emailGCFragment: EmailGCFragment)

        fun createGeoClose()

        fun clearNavigation()
        fun popBackStack()

        fun nextStep(fragment: Fragment, tag: String?)

        fun saveData(sd: SaveDeleteRegionByDevice)

        fun regionShape(fragment: Fragment)

        fun sendAlertSpinner(fragment: Fragment)

        fun setTimeSetting(time: Long, type: Int, timeFormat: String)

        fun callbackMap(latLng: LatLng, radius: Double)

        fun callbackMapSquare(latLngArray: ArrayList<LatLng>)
    }

    interface CallbackDateGC {
        fun finishDate()
        fun starDate()
    }

    /**
     * It does nothing here, so only subclasses that override it react to a fetched geofence list.
     */
    override fun getGetGeofenceG2(geoCloseArry: ArrayList<DataInfoGeofense>, getGeofenceG2: GetGeofenceG2) {}

    /**
     * A failed connection shows the generic server error dialog, not the service's message.
     */
    override fun errorConexion() {
        dialogErrorGeneral()
    }

    override fun onShowDialogNetwork() {
        showDialogNetwork()
    }

    /**
     * Both callbacks are empty and the dialog is not kept in a field, so dismissal is left to the
     * dialog itself.
     */
    fun showDialogNetwork() {
        val dialog = DialogGeneralFragment.newInstance(
                mContext,
                R.string.global_popup_lbl_aviso_1,
                R.string.global_popup_btn_aceptar_1,
                R.string.login_global_popup_lbl_sindatos_2,
                object : IDialogCallback {
                    override fun callbackAccept() {}
                    override fun callbackCancel() {}
                })
        dialog.show(childFragmentManager, "DialogGeneralFragment")
    }

    /**
     * A successful save shows the success dialog. Only accepting it reaches
     * createGeoCloseComplete.
     */
    override fun saveDeleteRegionByDevice(){
        dialogCreateGC()
    }

    fun dialogCreateGC() {
        DialogGeoClose.newInstance(
                mContext,
                R.string.global_popup_btn_aceptar_1,
                getString(R.string.geocerca_edith_exitosamente),
                object : IDialogCallback {
                    override fun callbackAccept() {
                        createGeoCloseComplete()
                    }

                    override fun callbackCancel() {}
                })
                .show(childFragmentManager, "DialogGeneralFragment")
    }

    /**
     * Hook run after a create or edit success dialog is accepted. It is empty unless a subclass
     * overrides it.
     */
    open fun createGeoCloseComplete() {}

    /**
     * It shows the deletion-success text. Accepting it calls deleteGeoCloseComplete.
     */
    fun dialogDeleteGeoClose() {
        DialogGeoClose.newInstance(
                mContext,
                R.string.global_popup_btn_aceptar_1,
                getString(R.string.geocerca_eliminada_exitosamente),
                object : IDialogCallback {
                    override fun callbackAccept() {
                        deleteGeoCloseComplete()
                    }

                    override fun callbackCancel() {}
                })
                .show(childFragmentManager, "DialogGeneralFragment")
    }

    override fun deleteRegion() {
        dialogDeleteGeoClose()
    }

    /**
     * Hook run after the delete dialog is accepted. It is empty by default.
     */
    open fun deleteGeoCloseComplete() {}

    /**
     * An edit ends like a create: dialogEdtithGeoClose shows the same text and calls the same
     * createGeoCloseComplete hook.
     */
    override fun edithGeoClose() {
        dialogEdtithGeoClose()
    }

    fun dialogEdtithGeoClose() {
        DialogGeoClose.newInstance(
                mContext,
                R.string.global_popup_btn_aceptar_1,
                getString(R.string.geocerca_edith_exitosamente),
                object : IDialogCallback {
                    override fun callbackAccept() {
                        createGeoCloseComplete()
                    }

                    override fun callbackCancel() {}
                }
        ).show(childFragmentManager, "DialogGeneralFragment")
    }
}
