/*
 * Lets the user pick a day on a calendar and a time on a 24-hour picker, then sends the combined
 * timestamp and a readable date to the geo-close navigation. The type argument decides the setup:
 * 1 bounds the calendar by a start timestamp and goes back on nextStep, while 0 bounds it by the
 * current time. dateSend holds the chosen day and is updated by the calendar listener, and
 * saveTime merges it with the picker time. onCreateView must run before saveTime or
 * updateCalndarEnd, because both read views through v.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TimePicker

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.fragments.BaseFragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

/**
 * @class DateGCFragment is used to select date
 * @see BaseFragment
 */
class DateGCFragment : BaseFragment() {
    /**
     * This is the lower bound used by type 1, and updateCalndarEnd sets it. Zero means no bound
     * was given.
     */
    var timeStamp : Long = 0
    var dateSend : Long = 0
    /**
     * -1 means no type was supplied, and then neither branch in onCreateView applies.
     */
    private var type=-1
    var v : View ? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments !=null)
            type = requireArguments().getInt("type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        v = inflater.inflate(R.layout.fragment_date_gc,container,false)
        val timePicker : TimePicker = v!!.findViewById(R.id.tpHour)
        val calendarView : CalendarView = v!!.findViewById(R.id.cvDate)
        //set default setting to select hour.

        timePicker.setIs24HourView(true)
        timePicker.hour = 0
        timePicker.minute = 0
        when(type){
            1->{
                if(timeStamp > 0){
                    //if timestamp is set
                    calendarView.date = timeStamp
                    // The bound is one second before the timestamp, so the timestamp itself stays
                    // within range.
                    calendarView.minDate = timeStamp - 1000
                }else{
                    //if timestamp is not set, is considered current date.
                    calendarView.date = System.currentTimeMillis()
                    calendarView.minDate = System.currentTimeMillis() -1000
                }
                // Type 1 starts the picker at 00:01 instead of 00:00.
                timePicker.minute=1
                dateSend = calendarView.date
            }
            0->{
                calendarView.minDate = System.currentTimeMillis() - 1000
                dateSend = calendarView.date
            }
        }

        calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
            //when we choose a new date, it must be saved
            val calendar = GregorianCalendar(year, month, dayOfMonth)
            dateSend = calendar.timeInMillis
        }
        return v
    }

    val timeStar : Long
    get()= dateSend

    @SuppressLint("SimpleDateFormat")
    fun saveTime() {
        //save dateSend with the selected hour
        val date = this.dateSend
        val timePicker : TimePicker = v!!.findViewById(R.id.tpHour)
        val hour = timePicker.hour
        val minute = timePicker.minute

        val format = SimpleDateFormat("EEE, dd MMM yyyy")
        val formatDate = SimpleDateFormat("dd-MM-yy")

        val time = String.format("%02d:%02d", hour, minute)

        // Only the day is taken from dateSend and joined to the picker time. For example, hour 9
        // and minute 5 give "...09:05", and parsing that string back produces the day at that time
        // as one timestamp.
        val dateStr = formatDate.format(date) + " " + time

        val formatDateHour = SimpleDateFormat("dd-MM-yy HH:mm")

        // If parsing fails, the exception is caught and nothing is passed to the navigation.
        try {
            val d: Date? = formatDateHour.parse(dateStr)
            val dateString = format.format(d)
            val timeStamp = d!!.time
            mNavigationGeoClose.setTimeSetting(timeStamp, type, dateString)
        }catch (e: ParseException){

        }
    }

    fun nextStep() {
        if (type ==1)
            mActivity.onBackPressed()
    }

    companion object {
        val TAG = DateGCFragment::class.qualifiedName

        /**
         * instance of DateGCFragment class
         * @return A new instance of DateGCFragment.
         */
        fun newInstance(type: Int): DateGCFragment {
            val fragment = DateGCFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            // For type -1 no arguments are set, so onCreate keeps the default of -1.
            if(type!=-1)
                fragment.arguments = bundle
            return fragment
        }

        /**
         * instance of DateGCFragment class
         * @return A new instance of DateGCFragment.
         */
        fun newInstance(bundle: Bundle? ) : DateGCFragment {
            val fragment = DateGCFragment()
            if(bundle!=null)
                fragment.arguments = bundle
            return fragment
        }
    }

    //This part will clear previous values and load new data.
    fun updateCalndarEnd(timestamp : Long){
        timeStamp = timestamp

        // A new CalendarView is placed inside cvDate after its children are removed. It gets its
        // own listener, so later picks still update dateSend.
        val calendarViewContainer = CalendarView(mContext)
        val cvDate : CalendarView = v!!.findViewById(R.id.cvDate)
        cvDate.removeAllViewsInLayout()
        cvDate.addView(calendarViewContainer)
        dateSend = timestamp
        // The shown date and minDate both equal the timestamp, so no earlier day can be chosen.
        calendarViewContainer.setDate(dateSend,true,true)
        calendarViewContainer.minDate = dateSend
        calendarViewContainer.setOnDateChangeListener{ _, year, month, dayOfMonth ->
            //when we choose a new date, it must be saved
            dateSend = GregorianCalendar(year, month, dayOfMonth).timeInMillis
        }
        val timePicker : TimePicker = v!!.findViewById(R.id.tpHour)
        timePicker.minute=1
    }
}
