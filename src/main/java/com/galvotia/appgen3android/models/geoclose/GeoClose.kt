/*
 * Holds a region's nullable name, shape, alert, active flag and circle map data.
 */
package com.galvotia.appgen3android.models.geoclose

class GeoClose{
    var nameRegion:String? = null
    var shapeRegion:String? = null
    var alert:String? = null
    var geoCloseActived:Boolean? = null
    var mapGC: MapGC? = null
}
