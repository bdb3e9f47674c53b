/*
 * Shows a Google map on which the user either views existing geofences or draws a new one and
 * hands it back through mNavigationGeoClose. A new shape is either a circle, placed by long press,
 * marker click or search row, or a rectangle built from two long-pressed corners. The newInstance
 * overloads set shared flags that pick the mode before onCreateView binds the views. onMapReady
 * then draws whatever the setters supplied, or leaves the map waiting for input. While a circle is
 * being edited, map gestures are locked and the radius changes through the pinch overlay, the seek
 * bar or modifiGeoClose. The OK button runs getInfoGeoClose. Place search fills the makers and
 * suggestions lists in the same order, and one LatLngBounds.Builder gathers drawn points so the
 * camera can frame them.
 */
package com.galvotia.appgen3android.fragments.geoclose

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.SphericalUtil
import com.galvotia.appgen3android.AsyncTask.FindPlacesAsyncTask
import com.galvotia.appgen3android.R
import com.galvotia.appgen3android.adapters.SearchResultAdapter
import com.galvotia.appgen3android.fragments.BaseFragment
import com.galvotia.appgen3android.interfaces.IPlacesCallback
import com.galvotia.appgen3android.interfaces.IRowClick
import com.galvotia.appgen3android.models.PlacesToShow
import com.galvotia.appgen3android.models.SearchHistory
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataPointsGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.GetGeofenceG2
import com.galvotia.appgen3android.models.geoclose.CircleGC
import com.galvotia.appgen3android.models.geoclose.SquareGC
import com.galvotia.appgen3android.utilities.GpsLocation
import com.galvotia.appgen3android.utilities.Utilities
import com.galvotia.appgen3android.widgets.CircleTouchView

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

/**
 * The fragment is itself the seek bar, click, touch, search, row and map long-click listener. Map
 * marker clicks go to the lambda set in onMapReady, so onMarkerClick is only reached through
 * showMoreThanOnePlace.
 */
class MapsGeoCloseFragment : BaseFragment(), OnMapReadyCallback, GpsLocation.ListenerLocation, SeekBar.OnSeekBarChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLongClickListener, View.OnTouchListener, View.OnClickListener,
        FloatingSearchView.OnFocusChangeListener, FloatingSearchView.OnSearchListener, FloatingSearchView.OnQueryChangeListener,
IRowClick
 {

    // Set to true once search results are drawn, so the next square-mode long press clears the
    // result markers before placing a corner.
    private var isSearchView: Boolean? = false
    private var rootView: View? = null
    private var circle: Circle? = null
    // Together with radius, this is a circle given through setDataGeoFence(LatLng, Double). When
    // both are set, onMapReady redraws it for editing.
    private var latLng: LatLng? = null
    private var ownLocation: LatLng? = null
    // Becomes true when a camera animation from moveCamera, drawCircle or onMapReady finishes, or
    // at once when existing geofences are shown. Until then getInfoGeoClose ignores an OK press
    // for a circle.
    private var isCompleteMap = false
    private var squareGC: SquareGC? = null
    // Turns true the first time a circle is placed by long press, marker click or search row. Only
    // setValidShowCase turns it back.
    private var validShowCase = false
    // Refilled by parseNewPointSearch only when a search returns at least one place.
    private var makers: ArrayList<Marker>? = ArrayList()
    // Position of the last clicked search row. onMarkerClick centers on this, not on the marker it
    // receives.
    private var carLocation: LatLng? = null
    private var suggestions = mutableListOf<SearchHistory>()
    private var adapterSearch: SearchResultAdapter? = null
    private var radius: Double? = null
    private var circleGC: CircleGC? = null
    private var mMap: GoogleMap? = null
    private var geoCloseArray: ArrayList<DataInfoGeofense>? = null
    private var getGeofenceG2: GetGeofenceG2? = null
    private var cvContentSeekBar: CardView? = null
    private var fabDelete: FloatingActionButton? = null
    private var fabOk: FloatingActionButton? = null
    private var circleTouchView: CircleTouchView? = null
    private var ibMas: ImageButton? = null
    private var ibMenos: ImageButton? = null
    private var llButtonZoom: LinearLayout? = null
    private var rlContainSearch: RelativeLayout? = null
    // Corners given through setDataGeoFence(ArrayList). onMapReady reads the first four and then
    // uses this same list object as arrayPoinsMapSquare.
    private var latLngArray: ArrayList<LatLng>? = null

    private var arrayLatLng: ArrayList<CircleGC> = ArrayList()
    private var casePinchToZoomFragment: CasePinchToZoomFragment? = null
    private var arrayLatLngSquare: ArrayList<SquareGC> = ArrayList()
    private var arrayDataValueGeofense: ArrayList<DataValueGeofense>? = null
    // Corners of the rectangle being drawn: the two long-pressed corners, then the two that
    // evaluePoins derives. A finished rectangle therefore holds exactly four, the only count
    // getInfoGeoClose accepts.
    private var arrayPoinsMapSquare: ArrayList<LatLng>? = ArrayList()
    private var arrayLatLngSquareToOrganize: ArrayList<DataValueGeofense> = ArrayList()
    // Groups the points of radius-zero geofences by region name. The first list stored for a name
    // is kept, which drops the repeated entries onMapReady queues once per point.
    private val SquareAreaHashMap: HashMap<String, ArrayList<LatLng>> = HashMap()
    // Starting radius in meters for circles placed by long press, marker click or search row.
    private var radiusCircle = 500.0
    // Shared by the drawing methods: each includes its points, and callers build bounds from the
    // running total. LatLngBounds.Builder.build fails when nothing was included, so every build
    // below follows at least one include. parseNewPointSearch and the square-mode marker click
    // start a fresh one.
    private var builder: LatLngBounds.Builder
    // Last position from GpsLocation, passed to FindPlacesAsyncTask. It stays null until
    // location() is first called.
    private var location: Location? = null
    private var locationManager: LocationManager? = null
    private var fsViewBar: FloatingSearchView? = null
    private var rvSearch: RecyclerView? = null
    private var mScaleDetector: ScaleGestureDetector? = null
    private val INVALID_POINTER_ID = -1
    private var mLastTouchX: Float = 0f
    private var mLastTouchY: Float = 0f
    private var mPosX: Float = 0f
    private var mPosY: Float = 0f
    // Pinch scale, kept between 1 and 35 by ScaleListener. drawCircle sets it to -1, so the first
    // pinch on a new circle clamps to 1, which maps to a 200 m radius.
    private var mScaleFactor = 1.0f
    private var mActivePointerId = INVALID_POINTER_ID
    internal lateinit var mLocationRequest: LocationRequest
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mTouchMode = 1




    // isMapButtonAction and isSquareRegion live in the companion, so all instances share them and
    // the last newInstance call decides the mode. onMapReady also sets isSquareRegion to true when
    // corners were supplied.
    companion object {
        var isMapButtonAction = false
        var isSquareRegion = false
        val TAG: String? = MapsGeoCloseFragment::class.qualifiedName
        private const val REQUEST_LOCATION = 12
        /**
         * Opens the map to show existing geofences. The isChecked flags in geoCloseArray select,
         * by matching index, which entries of getGeofenceG2's dataValueGeofenses are drawn. With
         * isMapButtonAction true, OK only closes the screen.
         */
        fun newInstance(geoCloseArray: ArrayList<DataInfoGeofense>, getGeofenceG2: GetGeofenceG2, isMapButtonAction: Boolean): MapsGeoCloseFragment {
            val fragment = MapsGeoCloseFragment()
            fragment.setGeoCloseArray(geoCloseArray)
            fragment.setGetGeofenceG2(getGeofenceG2)
            isSquareRegion = false
            this.isMapButtonAction = isMapButtonAction
            return fragment
        }
        /**
         * Opens circle mode and clears both shared flags. The bundle, when given, becomes the
         * fragment's arguments.
         */
        fun newInstance(bundle: Bundle?): MapsGeoCloseFragment {
            val fragment = MapsGeoCloseFragment()
            this.isSquareRegion = false
            this.isMapButtonAction = false
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
        /**
         * Same as the one-argument overload, but the caller chooses between circle and rectangle
         * mode.
         */
        fun newInstance(bundle: Bundle?, isSquareRegion: Boolean): MapsGeoCloseFragment {
            val fragment = MapsGeoCloseFragment()
            this.isSquareRegion = isSquareRegion
            this.isMapButtonAction = false
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    init {
        builder = LatLngBounds.Builder()
    }
    // Resizes the current circle and reframes the camera on it. Sizes outside 200 to 35000 m are
    // ignored, as are calls made with no circle. The frame is built from two points offset from
    // the center by radius times root two at bearings 45 and 225: the northeast and southwest
    // corners of the square around the circle. For a 1000 m radius they lie about 1414 m out,
    // giving a 2000 m box shown with 50 px padding.
    private fun modifiGeoClose(meter: Double) {
        if (meter < 200 || meter > 35000) {
            return
        }
        if (circle == null) {
            return
        }
        circle?.setRadius(meter)
        val builder = LatLngBounds.Builder()
        builder.include(SphericalUtil.computeOffset(circle?.center, circle!!.radius * Math.sqrt(2.0), 45.0))
        builder.include(SphericalUtil.computeOffset(circle?.center, circle!!.radius * Math.sqrt(2.0), 225.0))
        builder.build()
        val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50)
        mMap?.animateCamera(cu)
    }
    // Animates to the point at zoom 13.5 over 200 ms, keeping the current tilt and bearing. It
    // needs mMap to be set, and it marks the map ready for getInfoGeoClose when the animation
    // ends.
    fun moveCamera(latitude: Double, longitude: Double) {
        val position = LatLng(latitude, longitude)
        val tilt = mMap?.cameraPosition!!.tilt
        val angle = mMap?.cameraPosition!!.bearing
        val newPosition = CameraPosition(position, 13.5f, tilt, angle)
        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition), 200, object : GoogleMap.CancelableCallback {
            override fun onCancel() {

            }
            override fun onFinish() {
                isCompleteMap = true
            }
        })
    }
    // GpsLocation callback. Each call stores the position for place searches.
    override fun location(latLong: LatLng) {
        // Any of these being set means the fragment is showing given data. Only when all are null
        // is the map cleared and centered on the user.
        if (geoCloseArray == null
                && circleGC == null
                && squareGC == null
                && latLng == null
                && radius == null
                && latLngArray == null) {

            mMap?.clear()
            if (mMap != null) moveCamera(latLong.latitude, latLong.longitude)
        }
        Utilities.escribeArchivo(TAG, "Location", "latitud:${latLong.latitude} , longitude:${latLong.longitude}")
        location = Location("new location")
        location!!.latitude = latLong.latitude
        location!!.longitude = latLong.longitude

    }
    // Runs on the OK button. In circle mode it reports the circle's center and radius through
    // callbackMap; in rectangle mode it reports the four corners through callbackMapSquare; then
    // it pops the back stack. It returns without popping while a circle's camera animation is
    // unfinished or a rectangle has fewer than four corners. With no shape it shows a toast and
    // still pops. When opened from the map button, or while viewing geofences in circle mode, it
    // only pops.
    fun getInfoGeoClose() {
        if (!isMapButtonAction) {
            if (!isSquareRegion) {
                if (circle != null) {
                    if (geoCloseArray != null) {
                    } else {
                        Utilities.escribeArchivo(TAG, "isCompleteMap", isCompleteMap.toString())
                        if (!isCompleteMap) {
                            return
                        }
                        var circleRadius: Number? = null
                        var latLng: LatLng? = null
                        circle?.let {
                            circleRadius = it.radius
                            latLng = it.center
                        }
                        mNavigationGeoClose.callbackMap(latLng!!, circleRadius!!.toDouble())
                    }
                } else {
                    Toast.makeText(mContext, mContext.resources.getString(R.string.geo_close_dont_create), Toast.LENGTH_SHORT).show()
                }
            } else {
                arrayPoinsMapSquare!!.let {
                    if (it.isNotEmpty()) {
                        if (arrayPoinsMapSquare?.size != 4) return
                        mNavigationGeoClose.callbackMapSquare(arrayPoinsMapSquare!!)
                    } else {
                        Toast.makeText(mContext, mContext.resources.getString(R.string.geo_close_dont_create), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            mNavigationGeoClose.popBackStack()
        } else {
            mNavigationGeoClose.popBackStack()
        }
    }
    // Inflates the layout and binds the views. The map arrives later in onMapReady, and on first
    // creation mMap is still null here. Circle mode hides the shape controls until a circle exists
    // and routes touches on circleTouchView to onTouch for pinch resizing. Rectangle mode starts
    // with an empty corner list. Unless the screen was opened from the map button, both modes show
    // CasePinchToZoomFragment as a dismissible dialog.
    @SuppressLint("RestrictedApi")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_maps_geo_close, container, false)
        // The client is connected here, again after GpsLocation starts in onMapReady, and in every
        // onStart. onStop disconnects it.
        buildGoogleApiClient()

        cvContentSeekBar = rootView?.findViewById(R.id.cvContentSeekBar)
        val mapFragment = childFragmentManager.
                findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        val seekBar = rootView!!.findViewById<SeekBar>(R.id.seekBar)

        circleTouchView = rootView?.findViewById(R.id.circle_drawer_view)

        ibMas = rootView?.findViewById(R.id.ibMas)
        ibMenos = rootView?.findViewById(R.id.ibMenos)
        llButtonZoom = rootView?.findViewById(R.id.llButtonZoom)
        this.fsViewBar = rootView?.findViewById(R.id.fsView)
        fsViewBar!!.setOnSearchListener(this)
        rlContainSearch = rootView?.findViewById<RelativeLayout>(R.id.pv_Search) as RelativeLayout


        fabDelete = rootView?.findViewById(R.id.fabDelete)
        fabOk = rootView?.findViewById(R.id.fabOK)
        rvSearch = rootView?.findViewById<RecyclerView>(R.id.search_results_list) as RecyclerView
        adapterSearch = SearchResultAdapter(context, suggestions, this)

        if (!isSquareRegion) {
            fsViewBar?.visibility = View.VISIBLE
            circleTouchView?.setOnTouchListener(this)
            circleTouchView?.visibility = View.INVISIBLE
            fabDelete?.visibility = View.INVISIBLE
            fabOk?.visibility = View.INVISIBLE
            llButtonZoom?.visibility = View.INVISIBLE
            fabDelete?.setOnClickListener(this)
            fabOk?.setOnClickListener(this)
            ibMas?.setOnClickListener(this)
            ibMenos?.setOnClickListener(this)
            // onProgressChanged adds 200, so the bar covers radii from 200 to 35200 m.
            seekBar.max = 35000
            seekBar.setOnSeekBarChangeListener(this)
            // Every touch on circleTouchView reaches this detector first, and it reports pinches
            // to ScaleListener.
            mScaleDetector = ScaleGestureDetector(requireContext() , ScaleListener());


            if (!isMapButtonAction) {
                casePinchToZoomFragment = CasePinchToZoomFragment.newInstance(isSquareRegion)
                casePinchToZoomFragment?.let {
                    it.isCancelable = true
                    casePinchToZoomFragment?.show(childFragmentManager, "casePinchToZoomFragment")
                }
            }
        } else {
            // Runs before the list below is created. In rectangle mode it clears whatever
            // arrayPoinsMapSquare held, and the map calls inside it do nothing while mMap is null.
            enableGestureMap()
            arrayPoinsMapSquare = ArrayList()
            arrayPoinsMapSquare?.clear()
            llButtonZoom?.visibility = View.GONE
            fsViewBar?.visibility = View.VISIBLE
            fabDelete?.setOnClickListener(this)
            fabOk?.setOnClickListener(this)

            if (!isMapButtonAction) {
                casePinchToZoomFragment = CasePinchToZoomFragment.newInstance(isSquareRegion)
                casePinchToZoomFragment?.let {
                    it.isCancelable = true
                    casePinchToZoomFragment?.show(childFragmentManager, "casePinchToZoomFragment")
                }
            }
        }
        return rootView
    }
    // When the permission asked for in onMapReady is granted, onMapReady runs again with the
    // stored map. Only the first result is checked.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            mMap?.let { onMapReady(it) }
        }
    }
    // Draws what the fragment was given before the map arrived, in this order: the checked
    // geofences from geoCloseArray, then a circleGC. After that comes either a latLng with radius,
    // or a latLngArray of corners, or, with neither, the marker click handler and any squareGC.
    // GpsLocation starts between the circleGC and the latLng steps.
    @SuppressLint("RestrictedApi")
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap?.uiSettings?.setRotateGesturesEnabled(true)

        // Without either location permission the user is asked for it and nothing below runs until
        // it is allowed: no geofences are drawn, no shape is restored and GpsLocation is not started.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
            return
        }
        mMap?.setMyLocationEnabled(true)

        mMap?.setOnMapLongClickListener(this)

        // Both lists are rebuilt each time this runs.
        this.arrayLatLng = ArrayList()
        this.arrayDataValueGeofense = ArrayList()

        geoCloseArray?.let {

            isCompleteMap = true

            // geoCloseArray and getGeofenceG2.dataValueGeofenses are read with the same index.
            // They must be in the same order, and the second must be at least as long as the
            // first.
            for (i in 0 until it.size) {
                if (geoCloseArray!![i].isChecked) {
                    arrayDataValueGeofense?.add(getGeofenceG2!!.dataValueGeofenses!![i])
                }
            }

            arrayDataValueGeofense?.forEach { getDataValueG2: DataValueGeofense ->
                val radius = getDataValueG2.dataInfoGeofense?.radius
                val name = getDataValueG2.dataInfoGeofense?.regionName
                for (getDataPointG2: DataPointsGeofense in getDataValueG2.dataPointsGeofenses!!) {
                    Utilities.escribeArchivo(TAG, "Geo Cercas", "Data: Latitud:${getDataPointG2.latitude!!.toDouble()} " +
                            "longitud:${getDataPointG2.longitude!!.toDouble()} " +
                            "radio:${radius} " +
                            "name${name}")
                    // A positive radius makes every point of the geofence its own circle. A radius
                    // of zero or less marks a polygon, and the whole geofence is queued once per
                    // point, for example four times for four corners.
                    if (radius!! > 0)
                        this.arrayLatLng.add(CircleGC(LatLng(getDataPointG2.latitude!!, getDataPointG2.longitude!!), radius, name))
                    else {
                        arrayLatLngSquareToOrganize.add(getDataValueG2)
                    }
                }
            }



            arrayLatLngSquareToOrganize.forEach {var list: ArrayList<LatLng> = ArrayList()
                for (getDataPointG2: DataPointsGeofense in it.dataPointsGeofenses!!) {

                    Utilities.escribeArchivo(TAG, "Geo Cercas", "Data: Latitud:${getDataPointG2.latitude!!} " +
                            "longitud:${getDataPointG2.longitude!!} NAME:${it.dataInfoGeofense!!.regionName}")
                    list.add(LatLng(getDataPointG2.latitude!!, getDataPointG2.longitude!!))

                }
                // Only the first list stored under a region name is kept. The repeated queue
                // entries of one polygon collapse to one list, and two polygons sharing a name
                // keep only the first.
                if (!SquareAreaHashMap.containsKey("${it.dataInfoGeofense!!.regionName}")) {

                    SquareAreaHashMap.put("${it.dataInfoGeofense!!.regionName}", list)
                }
                Utilities.escribeArchivo(TAG, "Geo Cercas", "Data:-------------------------")
            }

            for (entry in SquareAreaHashMap) {
                Utilities.escribeArchivo(TAG, "Geo Cercas", "Data: NAME:${entry.key} VALUE:${entry.value}")
                for (data in entry.value) {
                    Utilities.escribeArchivo(TAG, "Geo Cercas", "Data: Latitud:${data.latitude} longitud:${data.longitude}")
                }
                // Each region must supply at least four points. The first four, in stored order,
                // become the SquareGC corners.
                arrayLatLngSquare.add(SquareGC(entry.value[0],
                        entry.value[1],
                        entry.value[2],
                        entry.value[3],
                        entry.key))
            }

            // Polygons are drawn first and their corners stay in builder. When circles are also
            // present, the second camera move frames both kinds.
            if (arrayLatLngSquare.size > 0) {

                fsViewBar?.visibility = View.GONE

                evalueSquareArea(arrayLatLngSquare)
                val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20)
                mMap?.moveCamera(cu)
            }
            if (arrayLatLng.size > 0) {

                fsViewBar?.visibility = View.GONE

                arrayLatLng.forEach {
                    addMultiplesCircles(it.latLng?.latitude!!, it.latLng?.longitude!!, it.radius!!, it.name!!)
                }
                val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20)
                mMap?.moveCamera(cu)
            }
        }

        // A circle given through setCoordanate is drawn and locked for editing like a freshly
        // placed one.
        circleGC?.let {
            drawCircle(it.latLng!!.latitude, it.latLng!!.longitude, it.radius!!)
            desableGestureMap()
            circleTouchView?.visibility = View.VISIBLE
        }
        // GpsLocation reports positions back to location(). It is only reached after the
        // permission check above has passed.
        GpsLocation(mActivity, mGoogleApiClient!!, this).getLocation()
        mGoogleApiClient!!.connect()

        // A circle given through setDataGeoFence(LatLng, Double) is redrawn for editing and the
        // search bar is hidden. The camera settles at zoom 15, and isCompleteMap turns true when
        // that animation ends.
        if (latLng != null && radius != null) {
            rlContainSearch?.visibility = View.GONE
            drawCircle(latLng!!.latitude, latLng!!.longitude, radius!!)
            desableGestureMap()
            builder.include(latLng!!)
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng!!, 15f)
            , object : GoogleMap.CancelableCallback {
                override fun onCancel() {
                }
                override fun onFinish() {
                    isCompleteMap = true
                }
            }
            )

        } else if (latLngArray != null) {

            // Corners given through setDataGeoFence(ArrayList) switch the shared flag to rectangle
            // mode. They become the working corner list, the same object, so OK sends them back
            // unchanged unless edited. The camera centers on their bounds at a fixed zoom 10
            // rather than fitting them.
            fabDelete?.visibility = View.VISIBLE
            fabOk?.visibility = View.VISIBLE
            isSquareRegion = true
            arrayPoinsMapSquare = latLngArray
            val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
            val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)

            mMap?.addMarker(MarkerOptions()
                    .position(latLngArray!![0])
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            mMap?.addMarker(MarkerOptions()
                    .position(latLngArray!![1])
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))
            mMap?.addMarker(MarkerOptions()
                    .position(latLngArray!![2])
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            mMap?.addMarker(MarkerOptions()
                    .position(latLngArray!![3])
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            val polygonOptions = PolygonOptions().add(latLngArray!![0],
                    latLngArray!![1],
                    latLngArray!![2],
                    latLngArray!![3])

            polygonOptions.fillColor(ContextCompat.getColor(requireContext(), R.color.fill_color))
            polygonOptions.strokeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            mMap?.addPolygon(polygonOptions)

            builder.include(latLngArray!![0])
            builder.include(latLngArray!![1])
            builder.include(latLngArray!![2])
            builder.include(latLngArray!![3])

            val bounds = builder.build()
            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 10f)
                    , object : GoogleMap.CancelableCallback {

                    override fun onCancel() {
                    }

                    override fun onFinish() {
                        isCompleteMap = true
                    }
                }
            )

        } else {
            // Returning true stops the default marker behavior of moving the camera and opening an
            // info window. In circle mode without viewed geofences, a click clears the map and
            // places a 500 m circle on that marker. In rectangle mode it restarts builder from the
            // marker and zooms there to 16.
            mMap!!.setOnMarkerClickListener { marker ->
                rlContainSearch?.visibility = View.GONE
                if (!isSquareRegion) {
                    if (geoCloseArray == null) {
                        mMap?.clear()
                        drawCircle(marker.position!!.latitude, marker.position!!.longitude, radiusCircle)
                        desableGestureMap()
                        if (!validShowCase) {
                            validShowCase = !validShowCase

                        }
                    }
                } else {
                    builder = LatLngBounds.Builder()
                    builder.include(marker.position!!)
                    mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position!!, 16f))
                }
                true
            }
            // A rectangle given through setCoordanateSquare is drawn only when no circle or corner
            // list was given.
            squareGC?.let { drawPoints(it) }
        }
    }
    // Replaces the current Circle with one of the given center and radius, adds a center marker
    // and slides the radius card in. The old circle's marker stays unless the caller cleared the
    // map first, as the long-click and marker paths do.
    private fun drawCircle(latitude1: Double, longitude1: Double, radius1: Double) {
        // Resets the pinch scale so the first pinch after drawing starts from the 200 m minimum.
        mScaleFactor = -1.0f
        cvContentSeekBar?.startAnimation(inFromRightAnimation())
        val circleOtiones = CircleOptions()
                .center(LatLng(latitude1, longitude1))
                .radius(radius1)
                .strokeWidth(4f)
                .strokeColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                .fillColor(ContextCompat.getColor(context!!, R.color.fill_color))


        circle?.remove()

        circle = mMap?.addCircle(circleOtiones)

        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
        val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)


        mMap?.addMarker(MarkerOptions()
                .position(LatLng(latitude1, longitude1))
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

        // Zooms to 15.5 while keeping tilt and bearing. isCompleteMap becomes true once the 500 ms
        // animation ends.
        val cameraPosition = CameraPosition(LatLng(latitude1, longitude1), 15.5f, mMap?.cameraPosition!!.tilt, mMap?.cameraPosition!!.bearing)
        mMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, object : GoogleMap.CancelableCallback {
            override fun onCancel() {

            }
            override fun onFinish() {
                isCompleteMap = true
            }
        })
    }
    // Draws each stored rectangle as four markers and a filled polygon in corner order P1 to P4,
    // and adds every corner to builder. The caller builds the bounds afterwards.
    private fun evalueSquareArea(arrayLatLngSquare: ArrayList<SquareGC>) {
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
        val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)
        arrayLatLngSquare.forEach { squareGC: SquareGC ->
            mMap?.addMarker(MarkerOptions()
                    .position(squareGC.latLngP1!!)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            mMap?.addMarker(MarkerOptions()
                    .position(squareGC.latLngP2!!)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))
            mMap?.addMarker(MarkerOptions()
                    .position(squareGC.latLngP3!!)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            mMap?.addMarker(MarkerOptions()
                    .position(squareGC.latLngP4!!)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            val polygonOptions = PolygonOptions()
                    .add(
                            squareGC.latLngP1!!,
                            squareGC.latLngP2!!,
                            squareGC.latLngP3!!,
                            squareGC.latLngP4!!
                    )
            polygonOptions.fillColor(ContextCompat.getColor(requireContext(), R.color.fill_color))
            polygonOptions.strokeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

            mMap?.addPolygon(polygonOptions)

            builder.include(squareGC.latLngP1!!)
            builder.include(squareGC.latLngP2!!)
            builder.include(squareGC.latLngP3!!)
            builder.include(squareGC.latLngP4!!)
            builder.build()
        }
    }
    // Completes a rectangle once exactly two corners are set, treating them as opposite corners;
    // at any other size it does nothing. Each derived corner takes one point's latitude and the
    // other's longitude: from (10, 20) and (12, 24) come (10, 24) and (12, 20). The list is stored
    // as both clicks followed by both derived points. The polygon is drawn as first click, (10,
    // 24), second click, (12, 20), so its edges run around the rectangle.
    @SuppressLint("RestrictedApi")
    private fun evaluePoins(arrayPoinsMapSquare: ArrayList<LatLng>) {
        if (arrayPoinsMapSquare.size == 2) {
            val latLong1 = LatLng(arrayPoinsMapSquare[0].latitude, arrayPoinsMapSquare[1].longitude)
            val latLong2 = LatLng(arrayPoinsMapSquare[1].latitude, arrayPoinsMapSquare[0].longitude)
            arrayPoinsMapSquare.add(latLong1)
            arrayPoinsMapSquare.add(latLong2)
            val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
            val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)
            mMap?.addMarker(MarkerOptions()
                    .position(latLong1)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))
            mMap?.addMarker(MarkerOptions()
                    .position(latLong2)
                    .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

            val polygonOptions = PolygonOptions().add(LatLng(arrayPoinsMapSquare[0].latitude, arrayPoinsMapSquare[0].longitude),
                    latLong1,
                    LatLng(arrayPoinsMapSquare[1].latitude, arrayPoinsMapSquare[1].longitude),
                    latLong2)
            polygonOptions.fillColor(ContextCompat.getColor(requireContext(), R.color.fill_color))
            polygonOptions.strokeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

            fabDelete?.visibility = View.VISIBLE
            fabOk?.visibility = View.VISIBLE

            mMap?.addPolygon(polygonOptions)

        }
    }
    // In circle mode, when no geofences are being viewed, a long press clears the map and places a
    // 500 m circle there. In rectangle mode, the first two presses each add a corner marker, and
    // the second also completes the rectangle through evaluePoins. A further press clears the map
    // and the corner list, so the next two presses start a new rectangle.
    @SuppressLint("RestrictedApi")
    override fun onMapLongClick(latLng: LatLng) {
        if (!isSquareRegion) {
            rlContainSearch?.visibility = View.GONE
            geoCloseArray ?: run {
                mMap?.clear()
                drawCircle(latLng.latitude, latLng.longitude, radiusCircle)
                desableGestureMap()
                if (!validShowCase) {
                    validShowCase = !validShowCase

                }

            }
        } else {
            // After a search, the result markers are removed before the first corner is placed.
            if (isSearchView!!) {
                mMap?.clear()
                isSearchView = false
            }
            arrayPoinsMapSquare?.let {
                if (it.size < 2) {
                    val position = LatLng(latLng.latitude, latLng.longitude)
                    val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
                    val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)
                    mMap?.addMarker(MarkerOptions()
                            .position(position)
                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

                    arrayPoinsMapSquare?.add(position)
                    evaluePoins(arrayPoinsMapSquare!!)
                    return
                }
            }
            // No list yet or the square already has its points: start over
            mMap?.clear()
            arrayPoinsMapSquare?.clear()
            fabDelete?.visibility = View.VISIBLE
            fabOk?.visibility = View.VISIBLE
        }
    }
    // Draws one existing geofence circle with a marker titled by its name. It adds the northeast
    // and southwest corners of the square around the circle, radius times root two away at 45 and
    // 225 degrees, to builder. It hides the radius card and leaves circle pointing at the last
    // circle drawn.
    private fun addMultiplesCircles(latitude: Double, longitude: Double, radius: Double, name: String) {
        cvContentSeekBar?.visibility = View.GONE
        val circleOptions = CircleOptions()
                .center(LatLng(latitude, longitude))
                .radius(radius)
                .strokeWidth(4f)
                .strokeColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                .fillColor(ContextCompat.getColor(context!!, R.color.fill_color))

        circle = mMap?.addCircle(circleOptions)

        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
        val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)


        val marker = MarkerOptions()
                .position(LatLng(latitude, longitude))
                .title(name)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
        builder.include(SphericalUtil.computeOffset(circle?.center, circle!!.radius * Math.sqrt(2.0), 45.0))
        builder.include(SphericalUtil.computeOffset(circle?.center, circle!!.radius * Math.sqrt(2.0), 225.0))
        builder.build()
        mMap?.addMarker(marker)
    }
    // Compares the southwest-to-northeast diagonal, in meters from Location.distanceBetween, with
    // the given minimum. For example, a 150 m diagonal checked against 250 returns true.
    private fun areBoundsTooSmall(bounds: LatLngBounds, minDistanceInMeter: Int): Boolean {
        val result = FloatArray(1)
        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude, result)
        return result[0] < minDistanceInMeter
    }
    // Draws a rectangle given through setCoordanateSquare as markers and a polygon, fits the
    // camera to its corners with 20 px padding and shows the delete and OK buttons.
    @SuppressLint("RestrictedApi")
    private fun drawPoints(squareGC: SquareGC) {
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
        val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)

        mMap?.addMarker(MarkerOptions()
                .position(squareGC.latLngP1!!)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

        mMap?.addMarker(MarkerOptions()
                .position(squareGC.latLngP2!!)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

        mMap?.addMarker(MarkerOptions()
                .position(squareGC.latLngP3!!)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

        mMap?.addMarker(MarkerOptions()
                .position(squareGC.latLngP4!!)
                .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)))

        val polygonOptions = PolygonOptions().add(squareGC.latLngP1!!, squareGC.latLngP2!!, squareGC.latLngP3!!, squareGC.latLngP4!!)
        polygonOptions.fillColor(ContextCompat.getColor(requireContext(), R.color.fill_color))
        polygonOptions.strokeColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        builder.include(squareGC.latLngP1!!)
        builder.include(squareGC.latLngP2!!)
        builder.include(squareGC.latLngP3!!)
        builder.include(squareGC.latLngP4!!)

        val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 20)
        mMap?.moveCamera(cu)

        fabDelete?.visibility = View.VISIBLE
        fabOk?.visibility = View.VISIBLE

        mMap?.addPolygon(polygonOptions)
    }
    // Turns a pinch into a radius. The running factor is multiplied by each step's scale, held
    // between 1 and 35, and mapped to 100 × (1 + factor) meters, so a pinch covers 200 to 3600 m.
    // For example, spreading from 2.0 by 1.5 gives 3.0 and a 400 m circle.
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mScaleFactor *= detector.scaleFactor
            mScaleFactor = max(1.0f, min(mScaleFactor, 35.0f))
            modifiGeoClose(100 * (1.0 + mScaleFactor))
            return true
        }
    }
    // Shows the delete, OK, overlay and zoom controls and turns off the map's zoom, scroll, tilt
    // and rotate gestures. The map then holds still while the circle is resized by pinch, seek bar
    // or buttons.
    @SuppressLint("RestrictedApi")
    fun desableGestureMap() {

        fabDelete?.visibility = View.VISIBLE
        fabOk?.visibility = View.VISIBLE
        circleTouchView?.visibility = View.VISIBLE
        llButtonZoom?.visibility = View.VISIBLE

        mMap?.uiSettings?.setZoomGesturesEnabled(false)
        mMap?.uiSettings?.setScrollGesturesEnabled(false)
        mMap?.uiSettings?.setTiltGesturesEnabled(false)
        mMap?.uiSettings?.setRotateGesturesEnabled(false)

    }
    // Undoes desableGestureMap and discards the shape. circle becomes null, so getInfoGeoClose
    // sees no circle; in rectangle mode the corners are emptied; and every circle, polygon and
    // marker is cleared from the map.
    @SuppressLint("RestrictedApi")
    fun enableGestureMap() {

        circle = null

        fabDelete?.visibility = View.INVISIBLE
        fabOk?.visibility = View.INVISIBLE
        circleTouchView?.visibility = View.INVISIBLE
        llButtonZoom?.visibility = View.INVISIBLE

        mMap?.uiSettings?.setZoomGesturesEnabled(true)
        mMap?.uiSettings?.setScrollGesturesEnabled(true)
        mMap?.uiSettings?.setTiltGesturesEnabled(true)
        mMap?.uiSettings?.setRotateGesturesEnabled(true)


        if (isSquareRegion) {
            arrayPoinsMapSquare?.clear()
        }
        mMap?.clear()
    }
    // Slides a view in from one parent width to the right over 500 ms, speeding up as it goes. It
    // is used for the radius card when a circle is drawn.
    private fun inFromRightAnimation(): Animation {
        val inFromRight = TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)
        inFromRight.duration = 500
        inFromRight.interpolator = AccelerateInterpolator()
        return inFromRight
    }
    // Delete discards the shape and unlocks the map. OK hands the shape back. The two image
    // buttons zoom the camera one step in or out.
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.fabDelete -> {
                enableGestureMap()
            }
            R.id.fabOK -> {
                getInfoGeoClose()
            }
            R.id.ibMas -> {
                mMap?.animateCamera(CameraUpdateFactory.zoomIn())
            }
            R.id.ibMenos -> {
                mMap?.animateCamera(CameraUpdateFactory.zoomOut())
            }
        }
    }
    // The radius is progress plus 200 m, so 0 gives 200 m and 35000 gives 35200 m. With no circle
    // the change is ignored. fromUser is not checked, so changes made in code also apply.
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        circle?.setRadius((progress + 200).toDouble())
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
    // Reached from showMoreThanOnePlace. It always centers on carLocation at zoom 15.2. In circle
    // mode without viewed geofences, it also clears the map, which removes the other result
    // markers, and places a 500 m circle there.
    override fun onMarkerClick(marker: Marker): Boolean {
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(carLocation!!, 15.2f))
        rlContainSearch?.visibility = View.GONE
        if (!isSquareRegion) {
            geoCloseArray ?: run {
                mMap?.clear()
                drawCircle(carLocation!!.latitude, carLocation!!.longitude, radiusCircle)
                desableGestureMap()
                if (!validShowCase) {
                    validShowCase = !validShowCase

                }

            }
        }
        return true
    }
    // Clears the typed text, then looks up places with the query and the last known position,
    // which is null before location() is first called. onSuccess replaces the result list and sets
    // isSearchView. onError leaves the screen unchanged.
    private fun executeSearchPlaces(query: String, autoComplete: Boolean) {
        view!!.findViewById<FloatingSearchView>(R.id.fsView).clearQuery()
        FindPlacesAsyncTask(context, query, location, object : IPlacesCallback {
            override fun onSuccess(places: ArrayList<PlacesToShow>) {
                val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_iconmapalocalizame_onstar) as BitmapDrawable
                val smallMarker = Bitmap.createScaledBitmap(drawable.bitmap, 90, 90, false)
                parseNewPointSearch(places, smallMarker, autoComplete)
                isSearchView = true
            }
            override fun onError() {

            }
        }).execute("")
    }
    // An empty result changes nothing, so the previous list stays on screen. Otherwise each place
    // gets a marker and a SearchHistory row at the same index. With two or more places the camera
    // fits them all, using 30 px of padding, or 250 px at density 2 or more. That same number is
    // the meter threshold for areBoundsTooSmall: results whose diagonal falls under it are shown
    // at zoom 17 on their center instead. A single place leaves the camera where it was.
    private fun parseNewPointSearch(places: ArrayList<PlacesToShow>, markerImg: Bitmap, isSearch: Boolean) {
        if (places.size > 0) {
            suggestions.clear()
            makers?.clear()
            // A fresh builder, so the camera frames only this search's results.
            builder = LatLngBounds.Builder()
            for (placeToShow in places) {
                val position = LatLng(placeToShow.getLat()?.toDouble()!!, placeToShow.getLon()?.toDouble()!!)
                val currentMarker = mMap?.addMarker(MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(markerImg))
                )


                // Result markers are kept for the latest search only, and their index is what a
                // row click uses.
                makers!!.add(currentMarker!!)

                suggestions.add(
                    SearchHistory(
                        placeToShow.getTitle(),
                        placeToShow.getAddress(),
                        placeToShow.getDistance(),
                        placeToShow.getLat(),
                        placeToShow.getLon(),
                        false,
                        isSearch
                    )
                )

            }
            adapterSearch = SearchResultAdapter( context, suggestions, this)
            var padding = 0
            if (makers!!.size > 1) {
                for (marker in makers!!) {
                    builder.include(marker.position)
                }
                val bounds = builder.build()
                val width = resources.displayMetrics.widthPixels
                val height = resources.displayMetrics.heightPixels
                val density = resources.displayMetrics.density.toDouble()
                padding = 30
                if (density >= 2.0) {
                    padding = 250
                }
                if (areBoundsTooSmall(bounds, padding)) {
                    mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 17f))
                } else {
                    mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding))
                }
            }
            rvSearch!!.layoutManager = LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
            rvSearch!!.adapter = adapterSearch
            adapterSearch!!.notifyDataSetChanged()
            rlContainSearch?.visibility = View.VISIBLE
        }
    }
    override fun onFocus() {
    }
    override fun onFocusCleared() {
    }
    // Discards any drawn shape and unlocks the map before searching, so the results appear on an
    // empty map.
    override fun onSearchAction(currentQuery: String?) {
        enableGestureMap()
        executeSearchPlaces(currentQuery!!, true)
    }
    override fun onSearchTextChanged(oldQuery: String?, newQuery: String?) {}
    override fun onSuggestionClicked(searchSuggestion: SearchSuggestion?) {}
    // Handles touches on circleTouchView in circle mode, where the scale detector does the
    // resizing. A second finger going down switches to two-pointer mode through
    // prepareCircleDrawing. Lifting a finger at index 0 or 1, or a cancel, switches back; lifts at
    // index 2 or above are ignored. Returning true keeps this view receiving the rest of the
    // gesture.
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        mScaleDetector!!.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x: Float = event.x
                val y: Float = event.y

                mLastTouchX = x
                mLastTouchY = y
                mActivePointerId = event.getPointerId(0)
                circleTouchView?.invalidate()
            }

            MotionEvent.ACTION_MOVE -> {

                // mTouchMode 0 means two pointers are down. It is set in prepareCircleDrawing and
                // reset to 1 when a pointer lifts or the gesture is cancelled.
                if (mTouchMode == 0) {
                    prepareCircleDrawing(event)


                    val x: Float = event.x
                    val y: Float = event.y

                    val dx = (x - mLastTouchX).toDouble()
                    val dy = (y - mLastTouchY).toDouble()


                    val angleInDegrees = (atan(dy / dx) * 180 / PI)


                    Utilities.escribeArchivo(TAG, "angleInDegrees", angleInDegrees.toString())
                    val a = (atan2(y.toDouble(), x.toDouble()))

                    val distanceToCircle = Math.sqrt((x * x + y * y).toDouble())
                    val PERIPHERY_TALLNESS = 10f
                    if (distanceToCircle > 500f - PERIPHERY_TALLNESS &&
                        distanceToCircle < PERIPHERY_TALLNESS + 500f
                    ) {

                        Utilities.escribeArchivo(TAG, "a", a.toString())
                    }

                }
            }

            MotionEvent.ACTION_CANCEL -> {
                mTouchMode = 1
                mActivePointerId = INVALID_POINTER_ID
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (event.actionIndex > 1) {
                    return true
                }
                mTouchMode = 1
                mActivePointerId = INVALID_POINTER_ID
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                prepareCircleDrawing(event)
            }
        }
        return true
    }
    // Reads pointers 0 and 1, so it expects at least two fingers down, and it skips events whose
    // action index is above 1. It sets two-pointer mode and orders the two x and the two y values
    // so the first of each pair is the smaller. It then redraws the overlay, unless a zero
    // coordinate ends it first.
    private fun prepareCircleDrawing(event: MotionEvent) {
        if (event.actionIndex > 1) {
            return
        }
        val maskedAction: Int = event.action

        mTouchMode = 0

        var plusxcircle = 0
        var minusxcircle = 0
        if (event.getX(0) < event.getX(1)) {
            plusxcircle = event.getX(0).toInt()
            minusxcircle = event.getX(1).toInt()
        } else {
            plusxcircle = event.getX(1).toInt()
            minusxcircle = event.getX(0).toInt()
        }
        var plusycircle = 0
        var minusycircle = 0

        if (event.getY(0) < event.getY(1)) {
            plusycircle = event.getY(0).toInt()
            minusycircle = event.getY(1).toInt()
        } else {
            plusycircle = event.getY(1).toInt()
            minusycircle = event.getY(0).toInt()
        }

        val HeightOfRectangle = minusycircle - plusycircle
        val BaseOfRectangle = minusxcircle - plusxcircle

        if (minusycircle == 0 || plusycircle == 0 || minusxcircle == 0 || plusxcircle == 0) return

        val r = if (HeightOfRectangle > BaseOfRectangle) {
            (HeightOfRectangle - BaseOfRectangle) / 2
        } else {
            (BaseOfRectangle - HeightOfRectangle) / 2
        }
        circleTouchView?.invalidate()
    }
    fun setGeoCloseArray(array: ArrayList<DataInfoGeofense>?) {
        geoCloseArray = array
    }
    // Row clicks from SearchResultAdapter carry the row position, which is also the index into
    // makers.
    override fun callbackRowClick(position: Int, model: Any?, item: String?) {
        showMoreThanOnePlace(model as SearchHistory, position)
    }
    // carLocation must be set before onMarkerClick runs, because onMarkerClick centers on it.
    private fun showMoreThanOnePlace(model: SearchHistory, pos: Int) {
        carLocation = LatLng(model.getLat()?.toDouble()!!, model.getLng()?.toDouble()!!)
        view!!.findViewById<FloatingSearchView>(R.id.fsView).clearSearchFocus()
        onMarkerClick(makers!!.get(pos))
    }
    fun setGetGeofenceG2(getGeofenceG2: GetGeofenceG2?) {
        this.getGeofenceG2 = getGeofenceG2
    }
     fun getGetGeofenceG2(): GetGeofenceG2? {
        return getGeofenceG2
    }
    fun getValidShowCase(): Boolean {
        return validShowCase
    }
    fun setValidShowCase(validShowCase: Boolean) {
        this.validShowCase = validShowCase
    }
    fun getGeoCloseArray(): ArrayList<DataInfoGeofense>? {
        return geoCloseArray
    }
    fun setCircleTouchView(circleTouchView: CircleTouchView?) {
        this.circleTouchView = circleTouchView
    }
    fun getCircleTouchView(): CircleTouchView? {
        return circleTouchView
    }
    fun getRlContainSearch(): RelativeLayout? {
        return rlContainSearch
    }
    fun setRlContainSearch(rlContainSearch: RelativeLayout?) {
        this.rlContainSearch = rlContainSearch
    }
    // Read in onMapReady, so it only has effect when called before the map is ready. A circle
    // given here takes precedence over corners given through the other overload.
    fun setDataGeoFence(latLng: LatLng, radius: Double) {
        this.latLng = latLng
        this.radius = radius
    }
    // onMapReady draws this as an editable circle, and while it is set, location() does not move
    // the camera.
    fun setCoordanate(circleGC: CircleGC) {
        this.circleGC = circleGC
    }

    // Drawn in onMapReady only when setDataGeoFence supplied neither a circle nor corners.
    fun setCoordanateSquare(square: SquareGC) {
        this.squareGC = square
    }

    // Corners for onMapReady to redraw. At least four are read, and the list becomes the working
    // corner list.
    fun setDataGeoFence(latLngArray: ArrayList<LatLng>) {
        this.latLngArray = latLngArray
    }
     fun getArrayLatLng(): ArrayList<CircleGC> {
        return arrayLatLng
    }
    fun setArrayLatLng(arrayLatLng: ArrayList<CircleGC>) {
        this.arrayLatLng = arrayLatLng
    }
     fun getCasePinchToZoomFragment(): CasePinchToZoomFragment? {
        return casePinchToZoomFragment
    }
    fun setCasePinchToZoomFragment(casePinchToZoomFragment: CasePinchToZoomFragment?) {
        this.casePinchToZoomFragment = casePinchToZoomFragment
    }
     fun getArrayLatLngSquare(): ArrayList<SquareGC> {
        return arrayLatLngSquare
    }
    fun setArrayLatLngSquare(arrayLatLngSquare: ArrayList<SquareGC>) {
        this.arrayLatLngSquare = arrayLatLngSquare
    }
     fun getArrayDataValueGeofense(): ArrayList<DataValueGeofense>? {
        return arrayDataValueGeofense
    }
    fun setArrayDataValueGeofense(arrayDataValueGeofense: ArrayList<DataValueGeofense>?) {
        this.arrayDataValueGeofense = arrayDataValueGeofense
    }
     fun getArrayPoinsMapSquare(): ArrayList<LatLng>? {
        return arrayPoinsMapSquare
    }
    fun setArrayPoinsMapSquare(arrayPoinsMapSquare: ArrayList<LatLng>?) {
        this.arrayPoinsMapSquare = arrayPoinsMapSquare
    }
     fun getArrayLatLngSquareToOrganize(): ArrayList<DataValueGeofense> {
        return arrayLatLngSquareToOrganize
    }
    fun setArrayLatLngSquareToOrganize(arrayLatLngSquareToOrganize: ArrayList<DataValueGeofense>) {
        this.arrayLatLngSquareToOrganize = arrayLatLngSquareToOrganize
    }
     fun getSquareAreaHashMap(): HashMap<String, ArrayList<LatLng>> {
        return SquareAreaHashMap
    }
     fun getBuilder(): LatLngBounds.Builder {
        return builder
    }
    fun setBuilder(builder: LatLngBounds.Builder) {
        this.builder = builder
    }
    // Builds a client for the location services API from mActivity and connects it at once.
    // onStart reconnects it and onStop disconnects it.
    @Synchronized
    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(mActivity)
                .addApi(LocationServices.API)
                .build()
        mGoogleApiClient!!.connect()
    }
    fun getMTouchMode(): Int {
        return mTouchMode
    }
    fun setMTouchMode(mTouchMode: Int) {
        this.mTouchMode = mTouchMode
    }

    // Reconnects the client that onStop disconnected.
    override fun onStart() {
        super.onStart()
        mGoogleApiClient?.connect()
    }

    // Disconnects only when connected. It relies on onCreateView having built the client.
    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient!!.isConnected) {
            mGoogleApiClient!!.disconnect()
        }
    }
}
