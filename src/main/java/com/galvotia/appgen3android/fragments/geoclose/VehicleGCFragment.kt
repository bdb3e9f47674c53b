package com.galvotia.appgen3android.fragments.geoclose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.DAO.DBFunctions
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.CarGOAdapter
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.models.CarModel
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.geoclose.CarGO
import com.galvotia.appgen3android.models.geoclose.CsvParams
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice
import com.galvotia.appgen3android.utilities.Utilities

/**
 * Class to manage the car fragment
 */
class VehicleGCFragment : BaseFragment(), View.OnClickListener {

    //Recyclerview for cars
    private var rvCar: RecyclerView? = null

    // adapter of the cars
    private var carGOAdaper: CarGOAdapter? = null

    //Buttons
    var buttonAccept: Button? = null
    var buttonCancel: Button? = null

    // list of cars
    private var carGO: ArrayList<CarGO>? = null

    //Inflated view of the fragment
    private var v: View? = null

    //list of cars
    private lateinit var carModellist: List<CarModel>

    //geofense chosen
    private var dataValueGeofense: DataValueGeofense? = null


    /**
     * This method is the onCreatedView and it is executed when the
     * fragment is created
     * @param inflater to inflate the components in the fragment
     * @param container the place that the fragment will be build
     * @param savedInstanceState saved instance
     * @return return the view created
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both the buttons and the recycler view are looked up on this view, so it has to be
        // inflated first.
        this.v = inflater.inflate(R.layout.fragment_vehicule_gc, container, false)


        this.rvCar = this.v?.findViewById(R.id.rvCar)

        this.buttonCancel = v?.findViewById<Button>(R.id.buttonCancel)
        this.buttonAccept = v?.findViewById<Button>(R.id.buttonAccept)


        buttonAccept?.setOnClickListener(this)
        buttonCancel?.setOnClickListener(this)
        val dbFunctions = DBFunctions(mContext)
        val sqLiteDatabase = dbFunctions.getInstanceDB()
        val idUser = dbFunctions.getCurrentUser(sqLiteDatabase)
        val ids: List<String> = dbFunctions.getCarsId(sqLiteDatabase, idUser)

        // Only the car ids are written to the log file under TAG. The list shown below is loaded
        // separately by getAllCars.
        Utilities.escribeArchivo(TAG, "carIds", ids.toString())
        carModellist = ArrayList()
        carGO = ArrayList()
        val cars: List<CarModel> = dbFunctions.getAllCars(sqLiteDatabase, idUser)
        carModellist = cars
        // Car fields are stored encrypted, so each one is decrypted before reaching the adapter.
        // Every entry starts unselected.
        for (i in 0 until carModellist.size) {
            carGO?.add(
                CarGO(
                    false, Utilities.Decrypt(carModellist[i].id_car),
                    Utilities.Decrypt(carModellist[i].uuid),
                    Utilities.Decrypt(carModellist[i].device_name)
                )
            )
        }



        iniRv()
        // This must run after iniRv. initSet calls setVehicleSelect on the adapter that iniRv
        // creates, and with no adapter the safe call silently skips the preselection.
        initSet()


        return this.v
    }


    /**
     * This method initializes the recyclerview of the cars
     */
    fun iniRv() {

        val linearLayoutManager = LinearLayoutManager(mContext)
        rvCar!!.layoutManager = linearLayoutManager
        // The adapter also receives the decrypted GlobalMembers.followMeProcessDeviceId alongside
        // the car list.
        carGOAdaper = carGO?.let {
            CarGOAdapter(it, mContext, Utilities.Decrypt(GlobalMembers.followMeProcessDeviceId))
        }
        rvCar!!.adapter = carGOAdaper


    }


    /**
     * This method is the onClick button listener
     * @param v the view that was clicked
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.buttonCancel -> {
                mActivity.onBackPressed()
            }

            R.id.buttonAccept -> {

                getVehicle()
            }
        }

    }

    /**
     * This method is needed to get the car selected
     */
    private fun getVehicle() {

        val list: ArrayList<CarGO>? = carGOAdaper?.getVehicleSelect()

        // An empty selection opens the error dialog and keeps the user on this step.
        if (!list!!.isEmpty()) {
            saveData(list)

        } else {
            dialogs()
        }

    }


    /**
     * This method initializes the set the current selection of the cars
     */
    private fun initSet() {


        // The preselection applies only if setData ran before onCreateView. A later setData call
        // does not update the list.
        dataValueGeofense?.let {
            carGOAdaper?.setVehicleSelect(it)
        }


    }


    /**
     * This method opens the error dialog shown when no car is selected
     */
    private fun dialogs() {

        val newFragment: DialogGeneralFragment = DialogGeneralFragment.newInstance(
            activity,
            R.string.error_title,
            R.string.global_popup_btn_aceptar_1,
            R.string.error_fields_uncomplete,
            object : IDialogCallback {

                override fun callbackAccept() {

                }

                override fun callbackCancel() {

                }
            })
        // The dialog is shown only while a fragment manager is available.
        fragmentManager?.let { newFragment.show(it, "DialogGeneralFragment") }
    }


    /**
     * This method is to save the data
     *
     * @param vehicleToSelect list of CarGO
     */
    fun saveData(vehicleToSelect: ArrayList<CarGO>) {

        val saveDeleteRegionByDev = SaveDeleteRegionByDevice()

        saveDeleteRegionByDev.csvParams = CsvParams()
        saveDeleteRegionByDev.csvParams?.device = ArrayList()
        // regionAlertActive is copied only when a geofence was set. When it is set, its
        // dataInfoGeofense and regionAlertActive must be non-null.
        if (dataValueGeofense != null) {
            saveDeleteRegionByDev.regionAlertActive =
                dataValueGeofense?.dataInfoGeofense?.regionAlertActive!!
        }
        // Each selected car adds its id_car, in selection order. For example, two selected cars
        // give a two-element device list. id_car must be non-null.
        for (car in vehicleToSelect) {
            saveDeleteRegionByDev.csvParams?.device!!.add(car.id_car!!)

        }
        // The request is handed to the navigation before moving on, and the same geofence is
        // passed to the email step.
        mNavigationGeoClose.saveData(saveDeleteRegionByDev)

        val emailGCFragment = EmailGCFragment.newInstance(null)
        dataValueGeofense?.let { emailGCFragment.setData(it) }
        mNavigationGeoClose.nextStep(emailGCFragment, EmailGCFragment.TAG)

    }


    /**
     * This method sets the value of the geofense selected
     * @param dataValueGeofense
     */
    fun setData(dataValueGeofense: DataValueGeofense) {

        this.dataValueGeofense = dataValueGeofense
    }

    companion object {
        fun newInstance(arguments: Bundle?): VehicleGCFragment {
            return VehicleGCFragment().apply {
                arguments?.let {
                    setArguments(it)
                }
            }
        }

        val TAG: String? = VehicleGCFragment::class.qualifiedName
    }


}
