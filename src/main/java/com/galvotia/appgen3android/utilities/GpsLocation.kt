/*
 * Gets a single position fix for an activity and hands it to a ListenerLocation as a LatLng.
 * getLocation starts the work only while no fix is stored. startLocationUpdates asks the fused
 * location provider for its last known location and, if none is known, requests high-accuracy
 * updates and stops them after the first usable one. Once mLocation is set, later getLocation
 * calls return without calling the listener again.
 */
package com.galvotia.appgen3android.utilities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng

import com.google.android.gms.common.api.GoogleApiClient

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import android.os.Looper

class GpsLocation(activity: Activity,mGoogleApiClient: GoogleApiClient,listenerlocation:ListenerLocation) {
    private var context: Context? = null
    private var activity: Activity? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocation: Location? = null
    private var mLocationRequest: LocationRequest? = null
    private val REQUEST_LOCATION_CODE = 101
    /**
     * Update interval in milliseconds.
     */
    private val UPDATE_INTERVAL: Long = 2000
    private val FASTEST_INTERVAL: Long = 2000 /* 2 sec */
    private var locationListener:ListenerLocation? = null

    init {
        this.context = activity
        this.activity = activity
        this.mGoogleApiClient = mGoogleApiClient
        this.locationListener = listenerlocation
    }

    private fun checkGPSEnabled(): Boolean {
        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True when either the GPS or the network provider is on.
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        ))
    }
    @SuppressLint("MissingPermission")
    fun getLocation(){
        // A stored fix means the listener has already been given a location.
        if (mLocation==null){
            startLocationUpdates()
        }
    }
    private fun startLocationUpdates() {
        // priority 100: high accuracy
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(UPDATE_INTERVAL).setFastestInterval(FASTEST_INTERVAL)
        // Without fine or coarse permission the method returns silently and the listener is never
        // called; nothing here asks for the permission.
        if (ContextCompat.checkSelfPermission(context!!,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&  ContextCompat.checkSelfPermission(context!!,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return
        }
        val client = LocationServices.getFusedLocationProviderClient(activity!!)
        client.lastLocation.addOnCompleteListener(activity!!) { task ->
            // The last location is null when none is known, which a success listener's non-null
            // parameter would not take.
            val location: Location? = if (task.isSuccessful) task.result else null
            if (location != null) {
                mLocation = location
                locationListener?.location(LatLng(mLocation!!.latitude,mLocation!!.longitude))
            } else {
                // Updates are delivered on the main looper, so in both branches the listener runs
                // on the main thread.
                client.requestLocationUpdates(mLocationRequest!!, object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        // A result without a location is ignored, and the updates keep running
                        // until one arrives.
                        val fix = result.lastLocation ?: return
                        // The callback removes itself before reporting, so the updates stop after
                        // the first fix.
                        client.removeLocationUpdates(this)
                        mLocation = fix
                        locationListener?.location(LatLng(fix.latitude, fix.longitude))
                    }
                }, Looper.getMainLooper())
            }
        }
    }

    /**
     * Called with the latitude and longitude of the fix once one is obtained.
     */
    interface ListenerLocation {
        fun location(latLong: LatLng)
    }



}
