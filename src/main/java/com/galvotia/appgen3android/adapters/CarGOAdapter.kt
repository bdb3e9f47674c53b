/*
 * Lists CarGO vehicles by device name with a checkbox each, mirroring every checkbox into the
 * model's isChecked flag so getVehicleSelect can collect the chosen rows. setVehicleSelect
 * pre-checks vehicles found in a geofence response, and a row whose id_car equals idCar is always
 * shown checked.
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
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataDevicesGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.geoclose.CarGO

class CarGOAdapter(private var carGO:ArrayList<CarGO>, private val mContext: Context,
 private val idCar:String) :
    RecyclerView.Adapter<CarGOAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return carGO.size
    }

    /**
     * Returns the checked CarGO objects themselves, in list order.
     */
    fun getVehicleSelect(): ArrayList<CarGO> {
        val selected: ArrayList<CarGO> = ArrayList<CarGO>()
        for (j in carGO.indices) {
            if (carGO.get(j).isChecked) {
                selected.add(carGO[j])
            }
        }
        return selected
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val car=carGO[position]
        // The listener is replaced before bind because bind sets cbCar.isChecked, which fires it;
        // a recycled holder would otherwise write that state into the car it showed before.
        holder.cbCar.setOnCheckedChangeListener { buttonView, isChecked -> car.isChecked  = isChecked}
        holder.bind(car)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_car_gc, viewGroup, false)
        return ViewHolder(view)
    }

    fun setNotificationList(carGO:ArrayList<CarGO>) {
        this.carGO = carGO
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNameCar: TextView = itemView.findViewById(R.id.tvNameCar)
        var cbCar: CheckBox = itemView.findViewById(R.id.cbCar)


        fun bind(car: CarGO) {

            tvNameCar.text = car.device_name
            cbCar.isChecked=car.isChecked
            // Through the listener set in onBindViewHolder, this also stores isChecked = true in
            // the model.
            if(car.id_car==idCar)cbCar.isChecked=true

        }
    }

    /**
     * Checks every car whose trimmed id_car equals the trimmed deviceId text of any geofence
     * device; it never unchecks a car, and a null dataDevicesGeofenses throws.
     */
    fun setVehicleSelect(dataValueGeofense:DataValueGeofense) {

        for(j in carGO.indices) {

            for(k in dataValueGeofense.dataDevicesGeofenses!!){


                if(carGO[j].id_car?.trim()==k.deviceId.toString().trim()){
                    carGO[j].isChecked = true
                }
            }



        }

        notifyDataSetChanged()
    }
}
