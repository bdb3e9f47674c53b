/*
 * Host-side stand-in for Google Play services' map and fused location under Robolectric; not a
 * renderer, and not Play services. Play services is absent from the host, so SupportMapFragment's
 * getMapAsync never calls back and CameraUpdateFactory and BitmapDescriptorFactory were never
 * initialised. These shadows (listed in src/test/resources/robolectric.properties) hand
 * getMapAsync's callback a GoogleMap that keeps what the app draws and where its camera is, and
 * answer the fused last location with the device's last known location. They stand in only for
 * the members the app calls.
 */
package com.galvotia.standin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * The map and its wrappers (Marker, Circle, ...) are the library's own classes around a delegate
 * that answers nothing; their shadows answer. Tests reach a fragment's map with {@link #of}.
 */
public final class MapStandIn {

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private MapStandIn() {
    }

    /** What the map getMapAsync handed out for fragment holds; null before getMapAsync. */
    public static ShadowGoogleMap of(SupportMapFragment fragment) {
        GoogleMap map = ((ShadowSupportMapFragment) Shadow.extract(fragment)).map;
        return map == null ? null : Shadow.extract(map);
    }

    /**
     * A new type around a delegate: payload wrapped where the delegate is an IObjectWrapper, else a
     * proxy of the delegate's interface that throws for any call (the shadows answer instead).
     */
    private static <T> T wrap(Class<T> type, Object payload) {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            Class<?>[] parameters = c.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInterface()) {
                Object delegate = parameters[0] == IObjectWrapper.class ? ObjectWrapper.wrap(payload)
                        : Proxy.newProxyInstance(parameters[0].getClassLoader(), parameters, (proxy, method, args) -> {
                            throw new UnsupportedOperationException(type.getSimpleName() + " stand-in: " + method.getName());
                        });
                try {
                    c.setAccessible(true);
                    return type.cast(c.newInstance(delegate));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(type + " takes no delegate");
    }

    private static CameraPosition camera(LatLng target, double zoom, float tilt, float bearing) {
        return new CameraPosition(target, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), tilt, bearing);
    }

    /** The map of a SupportMapFragment: one a fragment, ready on the main thread after getMapAsync returns. */
    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        @RealObject
        private SupportMapFragment fragment;
        private GoogleMap map;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) {
                map = wrap(GoogleMap.class, null);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fragment.isAdded()) {
                    callback.onMapReady(map);
                }
            });
        }
    }

    /** A map: what is drawn on it (in the order drawn), its camera, settings and listeners. */
    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        public final List<MarkerOptions> markers = new ArrayList<>();
        public final List<CircleOptions> circles = new ArrayList<>();
        public final List<PolygonOptions> polygons = new ArrayList<>();
        public final List<PolylineOptions> polylines = new ArrayList<>();
        /** Where the camera is; an animation gets there when it finishes. */
        public CameraPosition camera = camera(new LatLng(0, 0), MIN_ZOOM, 0, 0);
        public boolean myLocationEnabled;
        /** The marker whose info window is shown. */
        public MarkerOptions infoWindow;
        private GoogleMap.OnMapLongClickListener onLongClick;
        private GoogleMap.OnMarkerClickListener onMarkerClick;
        private UiSettings uiSettings;
        private final Handler main = new Handler(Looper.getMainLooper());
        private Runnable animation;
        private GoogleMap.CancelableCallback animationCallback;

        /** The user's long press on the map at point (heard only by a listener the app set). */
        public void longPress(LatLng point) {
            if (onLongClick != null) {
                onLongClick.onMapLongClick(point);
            }
        }

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            markers.add(options);
            Marker marker = wrap(Marker.class, null);
            ShadowMarker shadow = Shadow.extract(marker);
            shadow.map = this;
            shadow.options = options;
            return marker;
        }

        @Implementation
        protected Circle addCircle(CircleOptions options) {
            CircleOptions drawn = new CircleOptions().center(options.getCenter()).radius(options.getRadius())
                    .strokeWidth(options.getStrokeWidth()).strokeColor(options.getStrokeColor()).fillColor(options.getFillColor());
            circles.add(drawn);
            Circle circle = wrap(Circle.class, null);
            ShadowCircle shadow = Shadow.extract(circle);
            shadow.map = this;
            shadow.options = drawn;
            return circle;
        }

        @Implementation
        protected Polygon addPolygon(PolygonOptions options) {
            polygons.add(options);
            return wrap(Polygon.class, null);
        }

        @Implementation
        protected Polyline addPolyline(PolylineOptions options) {
            polylines.add(options);
            return wrap(Polyline.class, null);
        }

        @Implementation
        protected void clear() {
            markers.clear();
            circles.clear();
            polygons.clear();
            polylines.clear();
            infoWindow = null;
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            stopAnimation();
            camera = ((ShadowCameraUpdate) Shadow.extract(update)).move.apply(camera);
        }

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            animateCamera(update, 0, null);
        }

        @Implementation
        protected void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
            animateCamera(update, 0, callback);
        }

        /** Ends durationMs later on the main thread (without a duration, on its next turn). */
        @Implementation
        protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
            stopAnimation();
            CameraPosition to = ((ShadowCameraUpdate) Shadow.extract(update)).move.apply(camera);
            animationCallback = callback;
            animation = () -> {
                animation = null;
                camera = to;
                if (callback != null) {
                    callback.onFinish();
                }
            };
            main.postDelayed(animation, durationMs);
        }

        /** A camera change stops a running animation, whose callback hears onCancel. */
        private void stopAnimation() {
            Runnable running = animation;
            animation = null;
            if (running != null) {
                main.removeCallbacks(running);
                if (animationCallback != null) {
                    animationCallback.onCancel();
                }
            }
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (uiSettings == null) {
                uiSettings = wrap(UiSettings.class, null);
            }
            return uiSettings;
        }

        /** As the map does, needs a location permission. */
        @Implementation
        protected void setMyLocationEnabled(boolean enabled) {
            Context app = RuntimeEnvironment.getApplication();
            if (enabled && app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            myLocationEnabled = enabled;
        }

        @Implementation
        protected void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener listener) {
            onLongClick = listener;
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            onMarkerClick = listener;
        }
    }

    @Implements(Marker.class)
    public static class ShadowMarker {
        private ShadowGoogleMap map;
        private MarkerOptions options;

        @Implementation
        protected LatLng getPosition() {
            return options.getPosition();
        }

        @Implementation
        protected void showInfoWindow() {
            map.infoWindow = options;
        }
    }

    /** A circle: the map's entry for it, which setRadius changes and remove takes away. */
    @Implements(Circle.class)
    public static class ShadowCircle {
        private ShadowGoogleMap map;
        private CircleOptions options;

        @Implementation
        protected LatLng getCenter() {
            return options.getCenter();
        }

        @Implementation
        protected double getRadius() {
            return options.getRadius();
        }

        @Implementation
        protected void setRadius(double radius) {
            options.radius(radius);
        }

        @Implementation
        protected void remove() {
            map.circles.remove(options);
        }
    }

    @Implements(UiSettings.class)
    public static class ShadowUiSettings {
        public boolean zoomGestures = true;
        public boolean scrollGestures = true;
        public boolean tiltGestures = true;
        public boolean rotateGestures = true;

        @Implementation
        protected void setZoomGesturesEnabled(boolean enabled) {
            zoomGestures = enabled;
        }

        @Implementation
        protected void setScrollGesturesEnabled(boolean enabled) {
            scrollGestures = enabled;
        }

        @Implementation
        protected void setTiltGesturesEnabled(boolean enabled) {
            tiltGestures = enabled;
        }

        @Implementation
        protected void setRotateGesturesEnabled(boolean enabled) {
            rotateGestures = enabled;
        }
    }

    /** A camera update: where it takes a camera from where it is. */
    @Implements(CameraUpdate.class)
    public static class ShadowCameraUpdate {
        private UnaryOperator<CameraPosition> move;

        static CameraUpdate of(UnaryOperator<CameraPosition> move) {
            CameraUpdate update = wrap(CameraUpdate.class, move);
            ((ShadowCameraUpdate) Shadow.extract(update)).move = move;
            return update;
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {

        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return ShadowCameraUpdate.of(at -> camera(position.target, position.zoom, position.tilt, position.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return ShadowCameraUpdate.of(at -> camera(target, zoom, at.tilt, at.bearing));
        }

        /** The map fills the screen. */
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            return newLatLngBounds(bounds, screen.widthPixels, screen.heightPixels, padding);
        }

        /** The bounds' centre at the zoom that fits them in width × height less padding (256 dp Mercator tiles), north up. */
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
            double tile = 256 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
            double lng = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360 / 360;
            double lat = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(Math.log((width - 2 * padding) / tile / lng), Math.log((height - 2 * padding) / tile / lat)) / Math.log(2);
            return ShadowCameraUpdate.of(at -> camera(bounds.getCenter(), zoom, 0, 0));
        }

        @Implementation
        protected static CameraUpdate zoomIn() {
            return ShadowCameraUpdate.of(at -> camera(at.target, at.zoom + 1, at.tilt, at.bearing));
        }

        @Implementation
        protected static CameraUpdate zoomOut() {
            return ShadowCameraUpdate.of(at -> camera(at.target, at.zoom - 1, at.tilt, at.bearing));
        }

        private static double mercator(double latitude) {
            return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {

        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap image) {
            return wrap(BitmapDescriptor.class, image);
        }
    }

    /** The fused last location: the device's last known one (GPS, else network), or null. */
    @Implements(FusedLocationProviderClient.class)
    public static class ShadowFusedLocationProviderClient {

        @Implementation
        protected Task<Location> getLastLocation() {
            LocationManager device = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
            Location gps = device.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return Tasks.forResult(gps != null ? gps : device.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }
    }
}
