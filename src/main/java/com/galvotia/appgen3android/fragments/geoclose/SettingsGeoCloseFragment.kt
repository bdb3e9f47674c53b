/*
 * Edits a geofence's schedule: the weekdays it applies to and a start and end date span.
 * onCreateView inflates the layout once, binds the views, wires the listeners and calls initSetUp,
 * which fills the boxes and date labels from any geofence set earlier through setData. Date picks
 * made in DateGeoCloseFragment come back through setDate. Accept builds a SaveDeleteRegionByDevice
 * request from the day boxes and stored times, hands it to mNavigationGeoClose and moves on to
 * VehicleGCFragment. Times are held here in milliseconds but read from and sent to the model in
 * seconds.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TableLayout
import android.widget.TextView

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.geoclose.CsvParams
import com.galvotia.appgen3android.models.geoclose.DaysGC
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

class SettingsGeoCloseFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Geofence being edited, or null when none was set; it drives the prefill in initSetUp and the
     * regionAlertActive copied in saveData.
     */
    private var dataValueGeofense : DataValueGeofense ?=null

    companion object {
        val TAG = SettingsGeoCloseFragment::class.qualifiedName

        fun newInstance(args: Bundle?): SettingsGeoCloseFragment {
            val fragment = SettingsGeoCloseFragment()
            args?.let {
                fragment.arguments = it
            }
            return fragment
        }
    }

    /**
     * Cached root view: onCreateView reuses it, so view binding, listener setup and prefill run
     * only once per fragment instance and the checkbox state survives the view being requested
     * again.
     */
    var v: View? = null
    //    region Varible of fragment
    var buttonAccept: Button? = null
    var buttonCancel: Button? = null
    /**
     * Start and end of the span in epoch milliseconds, 0 until prefilled or picked; saveData
     * divides both by 1000.
     */
    var timeStar : Long = 0
    var timeFinish : Long = 0
    var tlTime: TableLayout? = null
    var cbAllDays: CheckBox? = null
    var cbMonday: CheckBox? = null
    var cbThursday: CheckBox? = null
    var cbSaturday: CheckBox? = null
    var cbTuesday: CheckBox? = null
    var cbFriday: CheckBox? = null
    var cbSunday: CheckBox? = null
    var cbWednesday: CheckBox? = null
    var tvDataStar: TextView? = null
    var tvDateFinal: TextView? = null


    //endregion


    fun allCheck(){
        // Each setChecked fires onCheckedChanged, so cbAllDays is recomputed after every box and
        // ends up checked only once the seventh is set.
        cbMonday?.setChecked(true)
        cbThursday?.setChecked(true)
        cbSaturday?.setChecked(true)
        cbTuesday?.setChecked(true)
        cbFriday?.setChecked(true)
        cbSunday?.setChecked(true)
        cbWednesday?.setChecked(true)
    }
    fun allUnCheck(){
        // The first uncheck already makes checkAllDays clear cbAllDays, which matches the click
        // that started this.
        cbMonday?.setChecked(false)
        cbThursday?.setChecked(false)
        cbSaturday?.setChecked(false)
        cbTuesday?.setChecked(false)
        cbFriday?.setChecked(false)
        cbSunday?.setChecked(false)
        cbWednesday?.setChecked(false)
    }

    /**
     * Order is Sunday at index 0 through Saturday at 6; getDays uses the index both to pick the
     * label and as the day id.
     */
    fun arrayWeek(): ArrayList<String> {
        var rtw = ArrayList<String>()
        rtw.add(mContext.getString(R.string.geofence_schedule_days_sun))
        rtw.add(mContext.getString(R.string.geofence_schedule_days_mon))
        rtw.add(mContext.getString(R.string.geofence_schedule_days_tue))
        rtw.add(mContext.getString(R.string.geofence_schedule_days_wen))
        rtw.add(mContext.getString(R.string.geofence_schedule_days_thu))
        rtw.add(mContext.getString(R.string.geofence_schedule_days_fry))
        rtw.add(mContext.getString(R.string.geofence_schedule_days_sat))
        return rtw
    }

   fun checkAllDays(){
       // cbAllDays mirrors whether all seven day boxes are checked; the !! calls throw if any day
       // box was not found in the layout.
       if(cbAllDays!=null){
           cbAllDays?.setChecked(
                   cbMonday!!.isChecked
                           &&cbThursday!!.isChecked
                           &&cbSaturday!!.isChecked
                           &&cbTuesday!!.isChecked
                           &&cbFriday!!.isChecked
                           &&cbSunday!!.isChecked
                           &&cbWednesday!!.isChecked
           )

       }
   }

    /**
     * Always returns seven entries. When not all days are checked they run Monday to Sunday, so
     * with only Monday and Friday checked you get ids 1 and 5 true and the rest false.
     */
    fun getDays():ArrayList<DaysGC>{
        val arrayDaysGC = ArrayList<DaysGC>()
        val arrayWeek = arrayWeek()
        val cbAllDaysCheked = cbAllDays!!.isChecked
        // With all days checked, every entry is true and the order is Sunday to Saturday (ids 0 to
        // 6), whatever the single boxes say.
        if(cbAllDaysCheked){
            for(index in 0..6){
                arrayDaysGC.add(DaysGC(arrayWeek[index],true,index))
            }
        }else{
            arrayDaysGC.add(DaysGC(arrayWeek[1],cbMonday!!.isChecked,1))
            arrayDaysGC.add(DaysGC(arrayWeek[2],cbTuesday!!.isChecked,2))
            arrayDaysGC.add(DaysGC(arrayWeek[3],cbWednesday!!.isChecked,3))
            arrayDaysGC.add(DaysGC(arrayWeek[4],cbThursday!!.isChecked,4))
            arrayDaysGC.add(DaysGC(arrayWeek[5],cbFriday!!.isChecked,5))
            arrayDaysGC.add(DaysGC(arrayWeek[6],cbSaturday!!.isChecked,6))
            arrayDaysGC.add(DaysGC(arrayWeek[0],cbSunday!!.isChecked,0))
        }

        return arrayDaysGC
    }


    fun initSetUp(){
        if (cbAllDays!=null){
            // A click listener rather than a checked-change listener, so the setChecked calls from
            // checkAllDays do not trigger a mass check or uncheck back.
            cbAllDays?.setOnClickListener {  if (cbAllDays!!.isChecked) {
                allCheck()
            } else {
                allUnCheck()
            }}
        }
        // Registered before the prefill below, so restoring the saved days also updates cbAllDays.
        cbMonday?.setOnCheckedChangeListener(this)
        cbThursday?.setOnCheckedChangeListener(this)
        cbSaturday?.setOnCheckedChangeListener(this)
        cbTuesday?.setOnCheckedChangeListener(this)
        cbFriday?.setOnCheckedChangeListener(this)
        cbSunday?.setOnCheckedChangeListener(this)
        cbWednesday?.setOnCheckedChangeListener(this)

        //Update Data
        if (dataValueGeofense != null){
            // Prefill from the stored geofence; each day flag must be non-null, or the !! throws.
            var geofense : DataInfoGeofense? = dataValueGeofense?.dataInfoGeofense
            if (cbMonday!=null){
                cbMonday?.setChecked(geofense?.mondayOn!!)
            }
            if (cbThursday!=null){
                cbThursday?.setChecked(geofense!!.thursdayOn!!)
            }
            if (cbSaturday!=null){
                cbSaturday?.setChecked(geofense!!.saturdayOn!!)
            }
            if (cbTuesday!=null){
                cbTuesday?.setChecked(geofense!!.tuesdayOn!!)
            }
            if (cbFriday!=null){
                cbFriday?.setChecked(geofense!!.fridayOn!!)
            }
            if (cbSunday!=null){
                cbSunday?.setChecked(geofense!!.sundayOn!!)
            }
            if (cbWednesday!=null){
                cbWednesday?.setChecked(geofense!!.wenesdayOn!!)
            }
            try {
                val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy")
                val mMilisSeconds = 1000
                // Only when both ends are present are the times stored and the labels set;
                // otherwise both stay at their defaults.
                if (geofense!!.timeSpanStartTime!=null&&geofense!!.timeSpanEndTime!=null){
                    // The model holds seconds, so for example 86400 becomes 86400000 ms here.
                    var starTime = geofense!!.timeSpanStartTime!!*mMilisSeconds.toLong()
                    var finishTime = geofense!!.timeSpanEndTime!!*mMilisSeconds.toLong()
                    timeStar = starTime
                    timeFinish = finishTime
                    var start = dateFormat.format(starTime)
                    var finish= dateFormat.format(finishTime)
                        // A zero start means no limit and shows the "always" text instead of a
                        // formatted epoch date.
                        if (geofense!!.timeSpanStartTime!=null&&geofense!!.timeSpanStartTime==0L){
                            if(tvDataStar!=null){
                                tvDataStar?.text =context!!.getString( R.string.geofence_schedule_always)
                            }
                        }else{
                            tvDataStar?.text =start
                        }
                        // Same rule for the end: zero shows "always", anything else shows the
                        // formatted date.
                        if (geofense!!.timeSpanEndTime!=null&&geofense!!.timeSpanEndTime==0L){
                            if(tvDateFinal!=null){
                                tvDateFinal?.setText(context!!.getString( R.string.geofence_schedule_always))
                            }
                        }else{
                            tvDateFinal?.setText(finish)
                        }

                }
            }catch ( e : ParseException){

            }

        }

    }

    /**
     * Any day change recomputes the all-days box.
     */
    override    fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            checkAllDays()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonCancel -> mActivity.onBackPressed()
            R.id.buttonAccept ->{
                saveData()
            }
            // Code 0 asks the date step for the start and 1 for the end; the same codes come back
            // as the type argument of setDate.
            R.id.tvDataStar -> mNavigationGeoClose.nextStep(DateGeoCloseFragment.newInstance(0),DateGeoCloseFragment.TAG)
            R.id.tvDateFinal ->mNavigationGeoClose.nextStep(DateGeoCloseFragment.newInstance(1),DateGeoCloseFragment.TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_settings_geo_close, container, false)
            buttonCancel = v?.findViewById<Button>(R.id.buttonCancel)
            buttonAccept = v?.findViewById<Button>(R.id.buttonAccept)
            buttonAccept = v?.findViewById<Button>(R.id.buttonAccept)
            tlTime = v?.findViewById<TableLayout>(R.id.tlTime)
            cbAllDays = v?.findViewById<CheckBox>(R.id.cbAllDays)
            cbMonday = v?.findViewById<CheckBox>(R.id.cbMonday)
            cbThursday = v?.findViewById<CheckBox>(R.id.cbThursday)
            cbSaturday = v?.findViewById<CheckBox>(R.id.cbSaturday)
            cbTuesday = v?.findViewById<CheckBox>(R.id.cbTuesday)
            cbFriday = v?.findViewById<CheckBox>(R.id.cbFriday)
            cbSunday = v?.findViewById<CheckBox>(R.id.cbSunday)
            cbWednesday = v?.findViewById<CheckBox>(R.id.cbWednesday)
            tvDataStar = v?.findViewById<TextView>(R.id.tvDataStar)
            tvDateFinal = v?.findViewById<TextView>(R.id.tvDateFinal)



            tvDataStar?.setOnClickListener(this)
            tvDateFinal?.setOnClickListener(this)
            buttonAccept?.setOnClickListener(this)
            buttonCancel?.setOnClickListener(this)
            tlTime?.setOnClickListener(this)

            initSetUp()


        }
        return v
    }

    /**
     * Days are sent as one string per getDays entry, the id when checked and "" otherwise, keeping
     * positions. Only Monday checked gives "1" followed by six blanks; all days gives "0" to "6".
     */
    fun saveData(){
        var requestGeoClose = SaveDeleteRegionByDevice()
        requestGeoClose?.csvParams= CsvParams()
        requestGeoClose?.csvParams?.days = ArrayList()
        for (days in getDays()){
            requestGeoClose?.csvParams?.days!!.add(if (days.isCheked) days.id.toString() else "")
        }
        // Milliseconds back to seconds by integer division, so 1700000000500 becomes 1700000000.
        requestGeoClose?.csvParams?.timeSpanStartTime = timeStar/1000
        requestGeoClose?.csvParams?.timeSpanEndTime  = timeFinish/1000
        dataValueGeofense?.let {
            // Copied only when editing a stored geofence; the !! throws if that geofence has no
            // regionAlertActive value.
            requestGeoClose.regionAlertActive = it.dataInfoGeofense?.regionAlertActive!!
        }
        // The request is handed over before moving on, so the next step can build on it.
        mNavigationGeoClose.saveData(requestGeoClose)
        // The vehicle step gets the same geofence so it can prefill in turn.
        var vehicleGC = VehicleGCFragment.newInstance(null)
        dataValueGeofense?.let {
            vehicleGC.setData(it)
        }
        mNavigationGeoClose.nextStep(vehicleGC,VehicleGCFragment.TAG)
    }

    /**
     * Must come before the first onCreateView, because initSetUp reads this only when the view is
     * first built.
     */
    fun setData(dataValueGeofense: DataValueGeofense){
        this.dataValueGeofense = dataValueGeofense
    }

    /**
     * Type 0 sets the start and 1 the end, and any other value is ignored. time should be in
     * milliseconds to match saveData's division, and timeFormat is shown as given.
     */
    fun setDate(time: Long, type: Int, timeFormat: String) {
        when (type) {
            0 -> {
                timeStar = time
                if (tvDataStar!=null){
                    tvDataStar?.text =timeFormat
                }
            }
            1 -> {
                timeFinish = time
                if (tvDateFinal!=null){
                    tvDateFinal?.text =timeFormat
                }
            }
        }
    }
}
