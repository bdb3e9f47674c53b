/*
 * Shows geofence entries in a RecyclerView, each row with a name, an alert type label, a selection
 * checkbox and a read-only "active" checkbox. The adapter keeps the DataInfoGeofense rows next to
 * an optional GetGeofenceG2 whose dataValueGeofenses list is read by the same index, so the two
 * lists must stay aligned. Toggling a row's checkbox writes isChecked back into that row object
 * and notifies the listener. The selection getters then read those flags.
 */
package com.galvotia.appgen3android.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.activities.MainActivity
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.GetGeofenceG2
import com.galvotia.appgen3android.utilities.Utilities

/**
 * caruuuID is compared with each device's deviceId while binding rows.
 */
class GeoCloseAdapter(private var geoCloseArray: ArrayList<DataInfoGeofense>,
                      private  val mContext: Context,
                      private var getGeofenceG2: GetGeofenceG2? = null,
                      private val caruuuID : Int
): RecyclerView.Adapter<GeoCloseAdapter.ViewHolder>() {

    private val TAG = GeoCloseAdapter::class.java.name
    /**
     * Must be set through setOnGeoCloseAdapterListner before any row checkbox is toggled, since
     * the checkbox handler calls it directly.
     */
    lateinit var  geoCloseAdapterListener: GeoCloseAdapterListener
    val allList: ArrayList<DataInfoGeofense> get() = geoCloseArray
    fun  getCaruuuID():Int{
        return this.caruuuID
    }
    /**
     * Maps each checked row at index i to dataValueGeofenses[i]. For example, if rows 0 and 2 are
     * checked, the result holds values 0 and 2. It needs getGeofenceG2 to be set whenever any row
     * is checked.
     */
    fun getGeoCloseleSelect() : ArrayList<DataValueGeofense> {
        var optionSelec = arrayListOf<DataValueGeofense>()
        for (i in geoCloseArray!!.indices){
            if(geoCloseArray!![i].isChecked){
                optionSelec.add(getGeofenceG2!!.dataValueGeofenses!![i])
            }
        }
        return optionSelec
    }
    /**
     * Collects the regionId of each checked row as text. For example, checked rows with ids 4 and
     * 9 give "4" and "9".
     */
    val geoCloseleSelectDelete: ArrayList<String> get() {
        var optionSelec = arrayListOf<String>()
        for (i in geoCloseArray!!.indices){
            if(geoCloseArray!![i].isChecked){
                optionSelec.add(geoCloseArray!![i].regionId.toString())
            }
        }
        return optionSelec
    }
    val geofenceG2: GetGeofenceG2? get() = getGeofenceG2
    override fun getItemCount(): Int = geoCloseArray!!.size
    /**
     * Returns the value for the first checked row only. It returns null when no row is checked or
     * when getGeofenceG2 is null.
     */
    val selecEdith: DataValueGeofense? get() {
        for (i in geoCloseArray!!.indices) {
            if (geoCloseArray!![i].isChecked) {
                if (getGeofenceG2 != null) {
                    return getGeofenceG2!!.dataValueGeofenses!![i]
                }
            }
        }
        return null

    }

    fun getTAG(): String{
        return TAG
    }

    /**
     * Any exception while binding is written to the log file through Utilities.escribeArchivo
     * instead of being thrown.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val geoClose = geoCloseArray!![position]
            holder!!.bind(geoClose, position)
            holder!!.setIsRecyclable(false)
        }catch (e: Exception){
            Utilities.escribeArchivo(TAG, "onBindViewHolder: ", e.toString())
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup!!.context).inflate(R.layout.item_geoclose, viewGroup, false)
        return ViewHolder(v)
    }
    /**
     * Replaces both lists together so their indexes stay matched, then redraws every row.
     */
    public fun setChangeData(geoCloseArray: ArrayList<DataInfoGeofense>, getGeofenceG2: GetGeofenceG2){
        this.geoCloseArray = geoCloseArray
        this.getGeofenceG2 = getGeofenceG2
        notifyDataSetChanged()
    }

    fun setOnGeoCloseAdapterListner(geoCloseAdapterListener: GeoCloseAdapterListener){
        this.geoCloseAdapterListener = geoCloseAdapterListener
    }

    /**
     * Shows or hides the selection checkbox on all rows by setting visibleSelect, then redraws.
     */
    fun visibleCheckSelect(isCheck : Boolean){
        for (geofense in geoCloseArray!!) {
            geofense.visibleSelect = isCheck
        }
        notifyDataSetChanged()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNameGeoClose = itemView.findViewById<View>(R.id.tvNameGeoClose) as TextView
        val tvTypeGC = itemView.findViewById<View>(R.id.tvTypeGC) as TextView
        var cbGeoSelect =  itemView.findViewById<View>(R.id.cbGeoSelct) as CheckBox
        var  cbGeoSelctActived =  itemView.findViewById<View>(R.id.cbGeoSelctActived) as CheckBox


        fun bind(geoClose: DataInfoGeofense, position: Int) {
            //asignamos valores
            tvNameGeoClose.text = geoClose.regionName
            tvTypeGC.text = Utilities.getTypeAlert(geoClose.regionAlertType!!,mContext)
            tvNameGeoClose.setTextColor(MainActivity.StaticAct.resources.getColor(R.color.black))
            tvTypeGC.setTextColor(MainActivity.StaticAct.resources.getColor(R.color.black))
            tvTypeGC.setTextSize(12.0f)
            tvNameGeoClose.setTextSize(12.0f)
            cbGeoSelect.isChecked = geoClose.isChecked!!
            cbGeoSelect.visibility = if(geoClose.visibleSelect) View.VISIBLE else View.GONE
            cbGeoSelctActived.isClickable = false
            // Stores the new state in the row object so that it survives rebinding, then reports
            // it with the position captured at bind time.
            cbGeoSelect.setOnCheckedChangeListener { compoundButton, b ->
                geoClose.isChecked = b
                Utilities.escribeArchivo(TAG, "geoClose.isChecked", geoClose.isChecked.toString())
                geoCloseAdapterListener.onCheckedChangeListener(b, position)
            }

            // A match on any device in any geofence value counts, not just a match on this row's
            // own value.
            if (getGeofenceG2 != null){
                getGeofenceG2!!.dataValueGeofenses!!.forEach {
                    it.dataDevicesGeofenses!!.forEach {value ->
                        if(value.deviceId!! == getCaruuuID()){
                            cbGeoSelctActived.isChecked = true
                        }
                    }
                }
            }
            // This runs after the device match above, so the box always ends up showing
            // regionAlertActive.
            cbGeoSelctActived.isChecked = geoClose.regionAlertActive!!

        }

    }

    /**
     * Callbacks for the host. Only onCheckedChangeListener is called from this adapter.
     */
    interface GeoCloseAdapterListener{
        fun onRowClicked(position: Int)
        fun onCheckedChangeListener(check: Boolean, position: Int)
    }
}
