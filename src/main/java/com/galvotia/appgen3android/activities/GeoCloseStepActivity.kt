/*
 * Hosts a multi-step geofence setup flow as a stack of fragments in R.id.container, starting with
 * GeoCloseInitFragment. Each step fragment calls back into the activity through the
 * NavigationGeoClose and CallbackDateGC interfaces. The activity uses these calls to push the next
 * step and to pass map shapes, wheel picks and times to the CreateGeoCloseFragment or
 * SettingsGeoCloseFragment it finds by tag. Steps also report partial region settings through
 * saveData, which merges them into one draft. onSendData later passes that draft to the email
 * step, so saveData must run at least once before it, and again after any clearNavigation.
 */
package com.galvotia.appgen3android.activities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.model.LatLng
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.BO.GlobalMembers
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.fragments.geoclose.CreateGeoCloseFragment
import com.galvotia.appgen3android.fragments.geoclose.EmailGCFragment
import com.galvotia.appgen3android.fragments.geoclose.GeoCloseInitFragment
import com.galvotia.appgen3android.fragments.geoclose.MapsGeoCloseFragment
import com.galvotia.appgen3android.fragments.geoclose.SettingsGeoCloseFragment
import com.galvotia.appgen3android.fragments.geoclose.WheelGeoCloseFragment
import com.galvotia.appgen3android.models.geoclose.CsvParams
import com.galvotia.appgen3android.models.geoclose.GeoClose
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice
import com.galvotia.appgen3android.utilities.Utilities

@SuppressLint("CommitTransaction")
class GeoCloseStepActivity : BaseActivity(), BaseFragment.NavigationGeoClose, BaseFragment.CallbackDateGC {
    /**
     * Resolved lazily on first use, so it is read only after the activity exists; it is the same
     * manager as supportFragmentManager, which some methods use directly.
     */
    private val fm: FragmentManager by lazy { supportFragmentManager }
    /**
     * Assigned at the end of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var geoClose: GeoClose
    /**
     * The region draft built up across steps: null until the first saveData, and reset to null by
     * clearFragments.
     */
    private var saveDeleteRegionByDevice: SaveDeleteRegionByDevice? = null
    private var toolbarTitle: TextView? = null
    private val TAG = "GeoCloseStepActivity"
    val context: Context = this

    /**
     * The !! throws if no fragment is registered under SettingsGeoCloseFragment.TAG; a fragment of
     * another type under that tag is silently ignored.
     */
    override fun setTimeSetting(time: Long, type: Int, timeFormat: String) {
        val settingsGeoCloseFragment = fm.findFragmentByTag(SettingsGeoCloseFragment.TAG)!!
        if (settingsGeoCloseFragment is SettingsGeoCloseFragment){
            settingsGeoCloseFragment.setDate(time, type, timeFormat)
        }
    }

    override fun createGeoClose() {

    }
    override fun nextStep(fragment: Fragment, tag: String?) {
        pushFragment(fragment, tag)
    }

    /**
     * The count is read once and one pop is queued per entry, so an entry count of 3 gives three
     * queued pops. Clearing the draft makes the next region start from empty values.
     */
    private fun clearFragments() {
        val size = fm.backStackEntryCount
        for (i in 0 until size) {
            fm.popBackStack()
        }
        saveDeleteRegionByDevice = null
    }

    /**
     * The built-in title is hidden in favour of the custom toolbarTitle view. The navigation arrow
     * goes through onBackPressed, so it gets the same Maps-step handling as the system back
     * button.
     */
    private fun setUpToolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarTitle?.text = mContext.getString(R.string.global_lbl_geofence_uppercase)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Forwards a circular selection, given as a centre and a radius, to the create step still held
     * under CreateGeoCloseFragment.TAG; the !! throws if that step is gone.
     */
    override fun callbackMap(latLng: LatLng, radius: Double) {
        val fragment = fm.findFragmentByTag(CreateGeoCloseFragment.TAG)!!
        if (fragment is CreateGeoCloseFragment) {
            fragment.setValueMaps(latLng, radius)
        }
    }

    /**
     * Forwards a multi-point selection, given as a list of corners, to the same create step.
     */
    override fun callbackMapSquare(latLngArray: java.util.ArrayList<LatLng>) {
        val fragment = fm.findFragmentByTag(CreateGeoCloseFragment.TAG)!!
        if (fragment is CreateGeoCloseFragment) {
            fragment.setValueMaps(latLngArray)
        }
    }
    override fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * The cast throws ClassCastException for any fragment that is not a WheelGeoCloseFragment. The
     * callback is registered before the picker is shown, so the chosen position reaches the create
     * step beneath it; pos!! throws if the picker reports null.
     */
    override fun regionShape(fragment: Fragment) {
        val selectFragment = fragment as WheelGeoCloseFragment
        selectFragment.setCallbackSelected { pos ->
            val fragmentCreate = fm.findFragmentByTag(CreateGeoCloseFragment.TAG)!!
            if (fragmentCreate is CreateGeoCloseFragment) {
                fragmentCreate.updateShapeItemSelected(pos!!)
            }

        }
        pushFragmentWithoutAnimation(fragment, selectFragment.tag)
    }

    /**
     * Follows the same pattern as regionShape but updates the alert choice, and also calls
     * Utilities.escribeArchivo with this activity's TAG.
     */
    override fun sendAlertSpinner(fragment: Fragment) {
        val selectFragment = fragment as WheelGeoCloseFragment
        selectFragment.setCallbackSelected { pos ->
            val fragmentCreate = fm.findFragmentByTag(CreateGeoCloseFragment.TAG)!!
            if (fragmentCreate is CreateGeoCloseFragment) {
                fragmentCreate.updateAlertItemSelected(pos!!)
                Utilities.escribeArchivo(TAG, "", "")
            }

        }
        pushFragmentWithoutAnimation(fragment, selectFragment.tag)
    }

    override fun finishDate() {}
    override fun starDate() {}
    override fun clearNavigation() {
        clearFragments()
    }

    override fun saveData(sd: SaveDeleteRegionByDevice) {
        setSaveDeleteRegionByDevice1(sd)
    }

    /**
     * With an empty back stack the default handling runs. When the Maps step is on top, back does
     * not pop; getInfoGeoClose is called instead, leaving that fragment to decide what happens.
     * Any other step is popped one level.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment is MapsGeoCloseFragment) {
                fragment.getInfoGeoClose()
            } else supportFragmentManager.popBackStack()
        }
    }

    /**
     * The first step is added only on a fresh start, because after recreation the fragment manager
     * restores the container's fragments itself. Setting SinginOK here and again in onStart keeps
     * the flag true each time the screen is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geo_close_step)
        GlobalMembers.SinginOK = true
        if (savedInstanceState == null) {
            val transaction = fm.beginTransaction()
            transaction!!.replace(R.id.container, GeoCloseInitFragment.newInstance(null), GeoCloseInitFragment.TAG)
            transaction.commit()
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbarGeo)
        toolbarTitle = findViewById<TextView>(R.id.toolbar_title)

        setUpToolbar(toolbar)
        geoClose = GeoClose()
    }

    override fun onStart() {
        super.onStart()
        GlobalMembers.SinginOK = true
    }

    // Merges the values set in sd into the region being built, skipping unset ones.
    fun setSaveDeleteRegionByDevice1(sd: SaveDeleteRegionByDevice) {
        // The draft gets an empty CsvParams on first use so the nested fields below have a target.
        // A zero or null in sd counts as "not set", so a later step cannot erase an earlier value.
        // For example, if the first call sets regionShape 2 and a later call passes 0, the draft
        // keeps 2.
        if (saveDeleteRegionByDevice == null) {
            saveDeleteRegionByDevice = SaveDeleteRegionByDevice()
            saveDeleteRegionByDevice!!.csvParams = CsvParams()
        }
        if (sd.regionState != null) {
            if (saveDeleteRegionByDevice != null) {
                saveDeleteRegionByDevice!!.regionState = sd.regionState
            }
        }
        if (sd.regionShape != 0) {
            if (saveDeleteRegionByDevice != null) {
                saveDeleteRegionByDevice!!.regionShape = sd.regionShape
            }
        }
        if (sd.regionRadius != 0.0) {
            if (saveDeleteRegionByDevice != null) {
                saveDeleteRegionByDevice!!.regionRadius = sd.regionRadius
            }
        }
        if (sd.regionAlert != 0) {
            if (saveDeleteRegionByDevice != null) {
                saveDeleteRegionByDevice!!.regionAlert = sd.regionAlert
            }
        }
        if (sd.atach != null) {
            if (saveDeleteRegionByDevice != null) {
                saveDeleteRegionByDevice!!.atach = sd.atach
            }
        }
        if (sd.regionScheduleType != 0) {
            if (saveDeleteRegionByDevice != null) {
                saveDeleteRegionByDevice!!.regionScheduleType = sd.regionScheduleType
            }
        }
        // The CSV fields are merged one by one, so a step that fills only some of them keeps the
        // others. For example, coordinates from the map step survive an email step that sets only
        // emails.
        if (sd.csvParams != null) {
            val csvParams = sd.csvParams
            if (csvParams?.regionId != null) {
                saveDeleteRegionByDevice?.csvParams?.regionId = csvParams.regionId
            }
            if (csvParams?.regionName != null) {
                saveDeleteRegionByDevice?.csvParams?.regionName = csvParams.regionName
            }
            if (csvParams?.device != null) {
                saveDeleteRegionByDevice?.csvParams?.device = csvParams.device
            }
            if (csvParams?.latitude != null) {
                saveDeleteRegionByDevice?.csvParams?.latitude = csvParams.latitude
            }
            if (csvParams?.longitude != null) {
                saveDeleteRegionByDevice?.csvParams?.longitude = csvParams.longitude
            }
            if (csvParams?.latitude1 != null) {
                saveDeleteRegionByDevice?.csvParams?.latitude1 = csvParams.latitude1
            }
            if (csvParams?.longitude1 != null) {
                saveDeleteRegionByDevice?.csvParams?.longitude1 = csvParams.longitude1
            }
            if (csvParams?.latitude2 != null) {
                saveDeleteRegionByDevice?.csvParams?.latitude2 = csvParams.latitude2
            }
            if (csvParams?.longitude2 != null) {
                saveDeleteRegionByDevice?.csvParams?.longitude2 = csvParams.longitude2
            }
            if (csvParams?.latitude3 != null) {
                saveDeleteRegionByDevice?.csvParams?.latitude3 = csvParams.latitude3
            }
            if (csvParams?.longitude3 != null) {
                saveDeleteRegionByDevice?.csvParams?.longitude3 = csvParams.longitude3
            }
            if (csvParams?.days != null) {
                saveDeleteRegionByDevice?.csvParams?.days = csvParams.days
            }
            if (csvParams?.scheduleTime != null) {
                saveDeleteRegionByDevice?.csvParams?.scheduleTime = csvParams.scheduleTime
            }
            if (csvParams?.emails != null) {
                saveDeleteRegionByDevice?.csvParams?.emails = csvParams.emails
            }
            if (csvParams?.timeSpanStartTime != null) {
                saveDeleteRegionByDevice?.csvParams?.timeSpanStartTime = csvParams.timeSpanStartTime
            }
            if (csvParams?.timeSpanEndTime != null) {
                saveDeleteRegionByDevice?.csvParams?.timeSpanEndTime = csvParams.timeSpanEndTime
            }
        }
    }

    /**
     * Passes the merged draft to the email step; the !! throws if saveData has not run since start
     * or since the last clearNavigation.
     */
    override fun onSendData(emailGCFragment: EmailGCFragment) {
        emailGCFragment.sendData(saveDeleteRegionByDevice!!)
    }
}
