/*
 * Runs the create-or-edit screen for a geofence region: the user names it, picks an alert type and
 * a shape, draws the area on a map screen and accepts. Region data comes in through setData for an
 * existing region and through the setValueMaps overloads, which store either a center and radius
 * or a list of corners and set isSquare. The wheel callbacks updateAlertItemSelected and
 * updateShapeItemSelected store the chosen list positions. saveData checks the inputs, copies them
 * into the shared saveDeleteRegionByDevice request, hands it to mNavigationGeoClose and then moves
 * on to the settings step or shows an error dialog. initView reads dataValueGeofense, regionAlert
 * and regionShape only when the view is first inflated, so an edited region's values appear only
 * if setData ran before that.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.dialogs.DialogGeneralFragment
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.interfaces.IDialogCallback
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.geoclose.CircleGC
import com.galvotia.appgen3android.models.geoclose.CsvParams
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice
import com.galvotia.appgen3android.models.geoclose.SquareGC
import com.galvotia.appgen3android.utilities.Utilities

class CreateGeoCloseFragment : BaseFragment(), View.OnClickListener {


    var btnAlertSettings: TextView? = null
    var btnShapeRegion: TextView? = null
    var actvNewRegion: AutoCompleteTextView? = null
    var cbActivateGeo: CheckBox? = null
    var llDrawGeoClose: LinearLayout? = null
    var buttonCancel: Button? = null
    var buttonAccept: Button? = null
    /**
     * Set only by setData; when non-null the screen is editing that region, and saveData fills the
     * csvParams that setData built instead of creating a new CsvParams.
     */
    var dataValueGeofense: DataValueGeofense? = null
    var ibDraw: ImageView? = null
    var iniShapeRegion : Int = 0

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and wired only once; the
     * wheel callbacks also look their buttons up through it.
     */
    var v: View? = null
    var atach: String? = null


    /**
     * Label lists filled by arrays(); their order is what the 1-based regionAlert and the wheel
     * positions index into.
     */
    var arrayTypeAlert = ArrayList<String>()
    var arrayTypeShape = ArrayList<String>()
    /**
     * Center and radius of a circular region, filled only by the circle overload of setValueMaps.
     */
    var latLng: LatLng? = null
    var radius: Double? = null
    /**
     * Decides which branch saveData, goMap and goMapSquare take; only the setValueMaps overloads
     * change it, so the shape button's label alone does not switch it.
     */
    var isSquare: Boolean? = false
    /**
     * Holds the API code from setData (1 circle, 2 rectangle) until initView turns it into a list
     * index; after a wheel pick it holds that wheel position plus one.
     */
    var regionShape = 1
    /**
     * 1-based position in arrayTypeAlert, e.g. 3 means the come-in-and-out label at index 2.
     */
    var regionAlert = 1
    var latLngArray: ArrayList<LatLng>? = ArrayList()

    /**
     * Single request object shared by setData, goMap, goMapSquare and saveData; each save writes
     * into this same instance.
     */
    var saveDeleteRegionByDevice = SaveDeleteRegionByDevice()

    companion object {
        val TAG = CreateGeoCloseFragment::class.qualifiedName
        // Arguments are attached only when a bundle is given, so a null argument leaves the
        // fragment with no arguments set.
        fun newInstance(arguments: Bundle?): CreateGeoCloseFragment {
            val fragment = CreateGeoCloseFragment()
            if (arguments != null) {
                fragment.setArguments(arguments)
            }
            return fragment
        }
    }


    override fun onClick(v: View?) {

        // Routes every registered click by view id; a view with an unlisted id does nothing.
        when (v?.id) {
            R.id.btnAlertSettings -> {
                val bundle = Bundle()
                bundle.putStringArrayList("list", arrayTypeAlert)
                val fragment = WheelGeoCloseFragment.newInstance(bundle)
                mNavigationGeoClose.sendAlertSpinner(fragment)
            }

            R.id.btnShapeRegion -> {

                val bundle = Bundle()
                bundle.putStringArrayList("list", arrayTypeShape)
                // Unlike the alert wheel, the shape wheel also receives the label currently shown,
                // under the key "select".
                bundle.putString("select", btnShapeRegion!!.text.toString())
                val fragment = WheelGeoCloseFragment.newInstance(bundle)
                mNavigationGeoClose.regionShape(fragment)

            }

            R.id.buttonAccept -> {
                saveData()
            }

            R.id.buttonCancel -> {
                mActivity.onBackPressed()
            }

            R.id.ibDraw -> {
                goMap()
            }

            R.id.llDrawGeoClose -> {

                // The shape is chosen by comparing the displayed label with the circle string
                // resource; any other label, including the rectangle one, opens the corner-drawing
                // map.
                if (btnShapeRegion!!.text == getString(R.string.geofence_draw_region_type_circle)) {
                    goMap()
                } else {
                    goMapSquare()
                }
            }
        }

    }


    private fun dialogs() {
        // Shows the generic incomplete-fields error; both callbacks are empty, so closing the
        // dialog only dismisses it.
        val dialogGeneralFragment = DialogGeneralFragment.newInstance(
            activity, R.string.error_title,
            R.string.global_popup_btn_aceptar_1,
            R.string.error_fields_uncomplete,
            object : IDialogCallback {
                override fun callbackAccept() {
                }

                override fun callbackCancel() {
                }
            })
        // The dialog is shown only while the fragment has a fragment manager.
        fragmentManager?.let {
            dialogGeneralFragment!!.show(
                it,
                "DialogGeneralFragment"
            )
        }
    }


    private fun initView() {

        dataValueGeofense?.let { data ->

            val geofense = data.dataInfoGeofense

            actvNewRegion?.setText(geofense!!.regionName)

            // Example: regionAlert 2 from setData shows arrayTypeAlert[1], the come-out label.
            btnAlertSettings?.text = arrayTypeAlert[this.regionAlert - 1]

            // The API uses 2 for rectangles and 1 for circles; the shape list holds rectangle first
            if (regionShape == 2) {
                regionShape = 0
            }

            if (regionShape == 1) {
                regionShape = 1
            }

            btnShapeRegion?.text = arrayTypeShape[this.regionShape]

            // geofense is non-null here, since regionName above was already read from it with a
            // non-null assertion.
            cbActivateGeo?.isChecked = geofense?.regionAlertActive!!
        }
    }

    /**
     * Builds the labels from string resources; alert order is come in, come out, both, and shape
     * order is rectangle then circle.
     */
    fun arrays() {
        arrayTypeAlert = ArrayList()
        arrayTypeAlert.add(mContext.getString(R.string.geofences_alert_comein))
        arrayTypeAlert.add(mContext.getString(R.string.geofences_alert_comeout))
        arrayTypeAlert.add(mContext.getString(R.string.geofences_alert_comein_comeout))


        arrayTypeShape = ArrayList()
        arrayTypeShape.add(mContext.getString(R.string.geofence_draw_region_type_rect))
        arrayTypeShape.add(mContext.getString(R.string.geofence_draw_region_type_circle))


    }


    /**
     * True means the circle is incomplete, which happens only when both latLng and radius are
     * still null.
     */
    val vlidationMapAtribute: Boolean
        get() = if (latLng == null
            && radius == null
        ) {
            true
        } else {
            false
        }


    /**
     * True means the rectangle is incomplete: no list, or fewer than four corners, e.g. three
     * points give true.
     */
    val vlidationMapAtributeSquare: Boolean
        get() = if (this.latLngArray != null
            && latLngArray!!.size >= 4
        ) {
            false
        } else {
            true
        }


    /**
     * Opens the circle map with, in order of preference, the stored center and radius, an empty
     * map for a new region, or a CircleGC rebuilt from the request for an edited circle.
     */
    fun goMap() {

        if (this.latLng != null && this.radius != null) {
            val fragment = MapsGeoCloseFragment.newInstance(null)
            fragment.setDataGeoFence(latLng!!, radius!!)
            mNavigationGeoClose.nextStep(fragment, MapsGeoCloseFragment.TAG)
        } else {

            if (dataValueGeofense == null) {

                mNavigationGeoClose.nextStep(MapsGeoCloseFragment.newInstance(null), MapsGeoCloseFragment.TAG)
            } else {

                val fragment = MapsGeoCloseFragment.newInstance(null)

                // For an edited rectangle no circle is passed, so the map opens without a preset
                // shape.
                if (!isSquare!!) {

                    val latLng = LatLng(saveDeleteRegionByDevice.csvParams!!.latitude!!, saveDeleteRegionByDevice.csvParams?.longitude!!)
                    val radius = saveDeleteRegionByDevice.regionRadius
                    val placeName = saveDeleteRegionByDevice.csvParams?.regionName

                    fragment.setCoordanate(CircleGC(latLng, radius, placeName))
                }
                mNavigationGeoClose.nextStep(fragment, MapsGeoCloseFragment.TAG)
            }
        }
    }


    /**
     * Opens the rectangle map with the stored corners when there are any, an empty map for a new
     * region, or the first four corners as a SquareGC when editing a rectangle.
     */
    fun goMapSquare() {


        if (latLngArray != null && !latLngArray!!.isEmpty()) {
            val fragment = MapsGeoCloseFragment.newInstance(null, true)
            fragment.setDataGeoFence(latLngArray!!)
            mNavigationGeoClose.nextStep(fragment, MapsGeoCloseFragment.TAG)


        } else {
            if (dataValueGeofense == null) {

                mNavigationGeoClose.nextStep(MapsGeoCloseFragment.newInstance(null, true), MapsGeoCloseFragment.TAG)

            } else {

                val fragment = MapsGeoCloseFragment.newInstance(null, true)


                if (isSquare!!) {

                    var placeName: String?

                    val latLngA = latLngArray!![0]
                    val latLngB = latLngArray!![1]
                    val latLngC = latLngArray!![2]
                    val latLngD = latLngArray!![3]
                    placeName = saveDeleteRegionByDevice.csvParams?.regionName

                    fragment.setCoordanateSquare(SquareGC(latLngA, latLngB, latLngC, latLngD, placeName))
                }
                mNavigationGeoClose.nextStep(fragment, MapsGeoCloseFragment.TAG)

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The label lists are built before super.onCreate; arrays() replaces these lists again
        // anyway.
        arrayTypeAlert = ArrayList()
        arrayTypeShape = ArrayList()

        arrays()

        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // Skipped when the view was already inflated, so returning to this fragment keeps the
        // typed name, labels and checkbox state.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_craete_geo_close, container, false)


            llDrawGeoClose = v?.findViewById(R.id.llDrawGeoClose)
            btnAlertSettings = v?.findViewById(R.id.btnAlertSettings)
            btnShapeRegion = v?.findViewById(R.id.btnShapeRegion)
            actvNewRegion = v?.findViewById(R.id.actvNewRegion)
            cbActivateGeo = v?.findViewById(R.id.cbActivateGeo)
            buttonCancel = v?.findViewById(R.id.buttonCancel)
            buttonAccept = v?.findViewById(R.id.buttonAccept)
            ibDraw = v?.findViewById(R.id.ibDraw)

            cbActivateGeo?.setOnCheckedChangeListener { _, _ ->

            }
            // Defaults the alert label to the first entry; initView overwrites it when a region is
            // being edited.
            btnAlertSettings?.text = arrayTypeAlert[0]

            btnAlertSettings?.setOnClickListener(this)

            btnShapeRegion?.setOnClickListener(this)

            buttonAccept?.setOnClickListener(this)

            buttonCancel?.setOnClickListener(this)

            llDrawGeoClose?.setOnClickListener(this)

            // Runs after the views are bound, since it writes into them.
            initView()

        }

        return v
    }




    /**
     * Validates in order: name present, then circle data when isSquare is false, or four corners
     * when it is true; the first failure shows the error dialog and stops.
     */
    fun saveData() {

        val nameRegion = actvNewRegion?.text.toString()

        if (nameRegion.length == 0) {
            dialogs()
            return
        }

        if(vlidationMapAtribute && !isSquare!!){
            dialogs()
            return
        }

        if(vlidationMapAtributeSquare && isSquare!!){
            dialogs()
            return
        }

        val settingsGeoCloseFragment = SettingsGeoCloseFragment.newInstance(null)


        if (isSquare!!) {


            // Editing reuses the csvParams from setData so the region id stays; the first corner
            // goes into latitude/longitude and corners two to four into the numbered fields.
            if (this.dataValueGeofense != null) {
                saveDeleteRegionByDevice.csvParams?.regionName = nameRegion
                saveDeleteRegionByDevice.csvParams?.latitude = latLngArray?.get(0)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude = latLngArray?.get(0)!!.longitude
                saveDeleteRegionByDevice.csvParams?.latitude1 = latLngArray?.get(1)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude1 = latLngArray?.get(1)!!.longitude
                saveDeleteRegionByDevice.csvParams?.latitude2 = latLngArray?.get(2)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude2 = latLngArray?.get(2)!!.longitude
                saveDeleteRegionByDevice.csvParams?.latitude3 = latLngArray?.get(3)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude3 = latLngArray?.get(3)!!.longitude
                saveDeleteRegionByDevice.atach = cbActivateGeo?.isChecked.toString()
                saveDeleteRegionByDevice.regionAlert = regionAlert
                saveDeleteRegionByDevice.regionRadius =  0.0
                // Rectangles are sent as shape 2 with radius 0.0, which the shape check at the end
                // relies on.
                saveDeleteRegionByDevice.regionShape =  2
                saveDeleteRegionByDevice.regionScheduleType = 5
                saveDeleteRegionByDevice.regionAlertActive = cbActivateGeo!!.isChecked

                val data = dataValueGeofense?.dataInfoGeofense

                if (data != null) {
                    data.regionAlertActive = cbActivateGeo!!.isChecked
                }

                settingsGeoCloseFragment.setData(this.dataValueGeofense!!)

            } else {

                // A new region gets fresh parameters with region id "0".
                saveDeleteRegionByDevice.csvParams = CsvParams()
                saveDeleteRegionByDevice.csvParams?.regionId = "0"
                saveDeleteRegionByDevice.csvParams?.regionName = nameRegion
                saveDeleteRegionByDevice.csvParams?.latitude = latLngArray?.get(0)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude = latLngArray?.get(0)!!.longitude
                saveDeleteRegionByDevice.csvParams?.latitude1 = latLngArray?.get(1)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude1 = latLngArray?.get(1)!!.longitude
                saveDeleteRegionByDevice.csvParams?.latitude2 = latLngArray?.get(2)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude2 = latLngArray?.get(2)!!.longitude
                saveDeleteRegionByDevice.csvParams?.latitude3 = latLngArray?.get(3)!!.latitude
                saveDeleteRegionByDevice.csvParams?.longitude3 = latLngArray?.get(3)!!.longitude
                saveDeleteRegionByDevice.atach = cbActivateGeo?.isChecked.toString()
                saveDeleteRegionByDevice.regionAlert = regionAlert
                saveDeleteRegionByDevice.regionRadius = 0.0
                saveDeleteRegionByDevice.regionShape = 2
            }

        } else {


            // Editing a circle reuses setData's csvParams and sends shape 1 with the stored
            // radius.
            if (this.dataValueGeofense != null) {
                saveDeleteRegionByDevice.csvParams?.regionName = nameRegion
                saveDeleteRegionByDevice.csvParams?.latitude = latLng?.latitude
                saveDeleteRegionByDevice.csvParams?.longitude = latLng?.longitude
                saveDeleteRegionByDevice.atach = cbActivateGeo?.isChecked.toString()
                saveDeleteRegionByDevice.regionAlert = regionAlert
                saveDeleteRegionByDevice.regionRadius = radius!!
                saveDeleteRegionByDevice.regionShape =  1
                saveDeleteRegionByDevice.regionScheduleType = 5
                saveDeleteRegionByDevice.regionAlertActive = cbActivateGeo!!.isChecked

                val data = dataValueGeofense?.dataInfoGeofense

                if (data != null) {
                    data.regionAlertActive = cbActivateGeo!!.isChecked
                }

                settingsGeoCloseFragment.setData(this.dataValueGeofense!!)

            } else {

                saveDeleteRegionByDevice.csvParams = CsvParams()
                saveDeleteRegionByDevice.csvParams?.regionId = "0"
                saveDeleteRegionByDevice.csvParams?.regionName = nameRegion
                saveDeleteRegionByDevice.csvParams?.latitude = latLng?.latitude
                saveDeleteRegionByDevice.csvParams?.longitude = latLng?.longitude
                saveDeleteRegionByDevice.atach = cbActivateGeo?.isChecked.toString()
                saveDeleteRegionByDevice.regionAlert = regionAlert
                saveDeleteRegionByDevice.regionRadius = radius!!
                saveDeleteRegionByDevice.regionShape =  1
            }
        }

        // Only a newly created region is marked as new
        if (this.dataValueGeofense == null) {
            saveDeleteRegionByDevice.regionScheduleType = 5
            saveDeleteRegionByDevice.regionState = GlobalMembers.NewGoclose
            saveDeleteRegionByDevice.regionAlertActive = cbActivateGeo!!.isChecked
        }

        // The request goes to the navigation callback before the shape check below, so that check
        // only chooses between the dialog and the settings step.
        mNavigationGeoClose.saveData(saveDeleteRegionByDevice)

        val radius: Double = saveDeleteRegionByDevice.regionRadius
        val shpape = btnShapeRegion?.text.toString()

        // A radius must not go with a rectangle, nor a missing radius with a circle
        val valShapeRec: Boolean = radius > 0 && shpape == getString(R.string.geofence_draw_region_type_rect)
        // These compare against the shape labels from the string resources that the button shows.
        // For example, a circle saved with radius 0.0 shows the dialog.
        val valShapeCir: Boolean = radius == 0.0 && shpape == getString(R.string.geofence_draw_region_type_circle)


        if (valShapeRec || valShapeCir)
            dialogs()
        else
            mNavigationGeoClose.nextStep(settingsGeoCloseFragment, SettingsGeoCloseFragment.TAG)

    }




    /**
     * Copies an existing region into the request and the local fields, marks it with
     * GlobalMembers.ModificGoclose and stores its geometry through setValueMaps.
     */
    fun setData(dataValueGeofense: DataValueGeofense) {

        this.dataValueGeofense = dataValueGeofense
        var geofense = dataValueGeofense.dataInfoGeofense!!

        // Example: radius 150.0 takes the circle branch with the first point as center; radius 0.0
        // with four points takes the rectangle branch.
        val mainRadius = geofense.radius

        // A radius or a single point means a circle, otherwise the four corners of a rectangle
        if (mainRadius!! > 0.0 || dataValueGeofense.dataPointsGeofenses!!.size == 1) {


            val data = dataValueGeofense.dataPointsGeofenses!!

            val latLng = LatLng(data[0].latitude!!, data[0].longitude!!)

            saveDeleteRegionByDevice.csvParams = CsvParams()
            saveDeleteRegionByDevice.csvParams?.regionId = "${geofense.regionId}"
            saveDeleteRegionByDevice.csvParams?.regionName = geofense.regionName
            saveDeleteRegionByDevice.csvParams?.latitude = latLng.latitude
            saveDeleteRegionByDevice.csvParams?.longitude = latLng.longitude
            // If the view is not built yet, cbActivateGeo is null and this stores the string
            // "null"; saveData writes atach again from the checkbox.
            saveDeleteRegionByDevice.atach = cbActivateGeo?.isChecked.toString()
            saveDeleteRegionByDevice.regionAlert = geofense.regionAlertType!!
            saveDeleteRegionByDevice.regionRadius = mainRadius
            saveDeleteRegionByDevice.regionShape =  geofense.regionShape!!
            saveDeleteRegionByDevice.regionScheduleType = geofense.regionScheduleType!!
            saveDeleteRegionByDevice.regionState = GlobalMembers.ModificGoclose
            saveDeleteRegionByDevice.regionAlertActive = geofense.regionAlertActive!!
            this.regionAlert = geofense.regionAlertType!!
            this.regionShape = geofense.regionShape!!


            setValueMaps(latLng, mainRadius)


        } else {

            // Any exception, such as fewer than four points or a null coordinate, ends this branch
            // silently and keeps whatever was assigned before it.
            try {

                val listData = dataValueGeofense.dataPointsGeofenses!!

                val latLngA = LatLng(listData[0].latitude!!, listData[0].longitude!!)
                val latLngB = LatLng(listData[1].latitude!!, listData[1].longitude!!)
                val latLngC = LatLng(listData[2].latitude!!, listData[2].longitude!!)
                val latLngD = LatLng(listData[3].latitude!!, listData[3].longitude!!)

                var list: ArrayList<LatLng> = arrayListOf(latLngA, latLngB, latLngC, latLngD)


                saveDeleteRegionByDevice.csvParams = CsvParams()
                saveDeleteRegionByDevice.csvParams?.regionId = "${geofense.regionId}"
                saveDeleteRegionByDevice.csvParams?.regionName = geofense.regionName
                // Only the first corner is copied here; saveData writes all four corners when the
                // user accepts.
                saveDeleteRegionByDevice.csvParams?.latitude = latLngA.latitude
                saveDeleteRegionByDevice.csvParams?.longitude = latLngA.longitude

                saveDeleteRegionByDevice.atach = cbActivateGeo?.isChecked.toString()
                saveDeleteRegionByDevice.regionAlert = geofense.regionAlertType!!
                saveDeleteRegionByDevice.regionRadius = geofense.radius!!
                saveDeleteRegionByDevice.regionShape = geofense.regionShape!!
                saveDeleteRegionByDevice.regionScheduleType = geofense.regionScheduleType!!
                saveDeleteRegionByDevice.regionState = GlobalMembers.ModificGoclose
                saveDeleteRegionByDevice.regionAlertActive = geofense.regionAlertActive!!
                this.regionAlert = geofense.regionAlertType!!
                this.regionShape = geofense.regionShape!!
                this.iniShapeRegion = this.regionShape

                // Sets isSquare to true, so saveData later takes the rectangle branch.
                setValueMaps(list)



            } catch (e: Exception) {}
        }
    }

    /**
     * Stores a circle's center and radius and switches to circle mode; the coordinate is also
     * passed to Utilities.escribeArchivo under this fragment's tag.
     */
    fun setValueMaps(latLng: LatLng, radius: Double) {

        Utilities.escribeArchivo(TAG,"setValueMaps", latLng.toString())

        this.latLng = latLng
        this.radius = radius
        isSquare = false

    }


    /**
     * Stores the corners after passing them through Utilities.normalizeLatLong and switches to
     * rectangle mode.
     */
    fun setValueMaps(latLngArray: ArrayList<LatLng>) {

        this.latLngArray = Utilities.normalizeLatLong(latLngArray)
        isSquare = true
    }

    /**
     * Takes the 0-based wheel position, e.g. 1 gives regionAlert 2 and the come-out label.
     */
    fun updateAlertItemSelected(id: Int) {

        this.regionAlert = id + 1

        this.btnAlertSettings = v?.findViewById(R.id.btnAlertSettings)
        val name =  arrayTypeAlert[id]

        // Handler() binds to the calling thread's looper, so the label is set 100 ms later on that
        // thread; the button is looked up again from v first.
        val handler = Handler()
        handler.postDelayed({
            btnAlertSettings?.text =name

        }, 100)



    }


    /**
     * Takes the 0-based wheel position and stores it plus one, so rectangle at 0 gives 1 and
     * circle at 1 gives 2; saveData does not read this value.
     */
    fun updateShapeItemSelected(id: Int) {

        this.regionShape = id + 1

        this.btnShapeRegion = v?.findViewById(R.id.btnShapeRegion)

        val name =  arrayTypeShape[id]

        val handler = Handler()

        handler.postDelayed({
            btnShapeRegion?.text = name

        }, 100)


    }




}
