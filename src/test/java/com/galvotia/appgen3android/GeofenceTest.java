/*
 * Robolectric tests that drive the geofence wizard (GeoCloseStepActivity) the way a user would,
 * and check the toasts, dialogs, map drawings and saved geofences that result. Each test logs in,
 * optionally stores geofences through the app's own WsAccess call, then opens the main screen and
 * taps the tile that starts the wizard. From there, helpers tap views in the fragment shown in
 * R.id.container, answer dialogs by their message, and read the list adapter, the drawn map and
 * the local e-mail table. The helpers share the main looper and idle it after acting, so fragment
 * transactions and posted work finish before the next lookup. The map step must have its location
 * request answered before its map is read.
 */
package com.galvotia.appgen3android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvotia.appgen3android.BO.WsAccess;
import com.galvotia.appgen3android.DAO.DBFunctions;
import com.galvotia.appgen3android.activities.GeoCloseStepActivity;
import com.galvotia.appgen3android.activities.MainActivity;
import com.galvotia.appgen3android.activities.MapActivity;
import com.galvotia.appgen3android.adapters.MenuActionsAdapter;
import com.galvotia.appgen3android.fragments.geoclose.CreateGeoCloseFragment;
import com.galvotia.appgen3android.fragments.geoclose.DateGeoCloseFragment;
import com.galvotia.appgen3android.fragments.geoclose.EmailGCFragment;
import com.galvotia.appgen3android.fragments.geoclose.GeoCloseInitFragment;
import com.galvotia.appgen3android.fragments.geoclose.MapsGeoCloseFragment;
import com.galvotia.appgen3android.fragments.geoclose.SettingsGeoCloseFragment;
import com.galvotia.appgen3android.fragments.geoclose.VehicleGCFragment;
import com.galvotia.appgen3android.fragments.geoclose.WheelGeoCloseFragment;
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataInfoGeofense;
import com.galvotia.appgen3android.models.api.GetGeofenceG2s.DataValueGeofense;
import com.galvotia.appgen3android.models.geoclose.CsvParams;
import com.galvotia.appgen3android.models.geoclose.SaveDeleteRegionByDevice;
import com.galvotia.appgen3android.widgets.PickerNumber;
import com.galvotia.standin.MapStandIn;
import com.galvotia.standin.MapStandIn.ShadowGoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The geofence wizard (GeoCloseStepActivity), opened from the main screen's tile: the list, delete,
 * the map button, create (name, shape, alert, schedule, vehicles, e-mails), the map step's place
 * search, edit and their refusals. The map is the host's stand-in (MapStandIn): the test reads what
 * it draws and plays the user's long press on it; the saved geofences are read back from the
 * stand-in server's list. The map step asks for the device's location and the user allows it (once
 * refuses it).
 */
public class GeofenceTest extends AppTestCase {

    /**
     * Message of the dialog that a step shows when a required field is left empty; the create,
     * vehicle and e-mail steps all raise it here.
     */
    private static final String FILL = "Completa todos los campos.";
    /**
     * Dialog that follows the last step's accept. The tests accept it before waiting for the
     * reloaded list.
     */
    private static final String SAVED = "La geocerca se guardó con éxito.";

    @Test
    public void listShowsCirclesAndRectanglesAndStoresTheirContacts() {
        // Seeds one region of each shape code: 1 with a radius and one point, 2 with four corners,
        // and 3 with one point.
        GeoCloseStepActivity geo = openGeofences(() -> {
            seed("Casa F1", 1, 300, "casa@f1.mx", 19.43, -99.13);
            seed("Oficina F1", 2, 0, "oficina@f1.mx", 19.44, -99.14, 19.44, -99.12, 19.42, -99.12, 19.42, -99.14);
            seed("Ruta F1", 3, 0, "ruta@f1.mx", 19.40, -99.10);
        });
        // Each row shows just the name and the alert label, which is "Al salir" because seed()
        // sends alert 2. The trailing " | " comes from texts().
        assertEquals("Casa F1 | Al salir | ", texts(row(geo, R.id.rvGeoClose, "Casa F1")));
        assertEquals("Oficina F1 | Al salir | ", texts(row(geo, R.id.rvGeoClose, "Oficina F1")));
        // A shape-3 region is fetched but not listed.
        assertFalse(names(geo).contains("Ruta F1"));
        // Loading the list also writes each geofence's contact into the local emails_gc table.
        assertTrue(storedEmails().containsAll(List.of("casa@f1.mx", "oficina@f1.mx")));
    }

    @Test
    public void deleteRemovesOnlyTheSelectedGeofence() {
        GeoCloseStepActivity geo = openGeofences(() -> {
            seed("Borrar F2", 1, 250, "b@f2.mx", 19.43, -99.13);
            seed("Queda F2", 1, 250, "q@f2.mx", 19.43, -99.13);
        });
        // tvSelect switches the list into selection mode, which makes each row's cbGeoSelct
        // usable.
        tap(geo, R.id.tvSelect);
        // With nothing checked, delete only raises a toast.
        tap(geo, R.id.iv_delete);
        assertEquals("Selecciona una geocerca.", ShadowToast.getTextOfLatestToast());
        tap(row(geo, R.id.rvGeoClose, "Borrar F2").findViewById(R.id.cbGeoSelct));
        tap(geo, R.id.iv_delete);
        // First the confirmation dialog, then the result dialog; both must be accepted in this
        // order.
        accept("¿Seguro que deseas borrar la geocerca?");
        accept("La geocerca se borró con éxito.");
        // The list reloads asynchronously after the delete, so the test polls instead of asserting
        // at once.
        waitFor("the reloaded list", () -> !names(geo).contains("Borrar F2"));
        assertTrue(names(geo).contains("Queda F2"));
    }

    @Test
    public void mapButtonShowsTheSelectedGeofences() {
        GeoCloseStepActivity geo = openGeofences(() -> {
            seed("Ver F3", 1, 400, "v@f3.mx", 19.43, -99.13);
            seed("Caja F3", 2, 0, "c@f3.mx", 19.44, -99.14, 19.44, -99.12, 19.42, -99.12, 19.42, -99.14);
            seed("Oculta F3", 1, 400, "o@f3.mx", 19.44, -99.13);
        });
        tap(geo, R.id.tvSelect);
        tap(geo, R.id.iv_map);
        // The map button is refused just like delete while no row is checked.
        assertEquals("Selecciona una geocerca.", ShadowToast.getTextOfLatestToast());
        tap(row(geo, R.id.rvGeoClose, "Ver F3").findViewById(R.id.cbGeoSelct));
        tap(row(geo, R.id.rvGeoClose, "Caja F3").findViewById(R.id.cbGeoSelct));
        tap(geo, R.id.iv_map);
        // Viewing existing geofences still asks for the location; true grants it.
        ShadowGoogleMap map = map(geo, true);
        // Unlike the create flow's map step, viewing opens with no tutorial fragment to dismiss.
        assertNull("no drawing tutorial", current(geo).getChildFragmentManager().findFragmentByTag("casePinchToZoomFragment"));
        LatLng center = new LatLng(19.43, -99.13);
        // Only the checked circle is drawn. "Oculta F3", left unchecked at 19.44, -99.13, must not
        // appear.
        assertEquals(List.of(center), map.circles.stream().map(CircleOptions::getCenter).collect(Collectors.toList()));
        assertEquals(400.0, map.circles.get(0).getRadius(), 0);
        List<LatLng> corners = List.of(new LatLng(19.44, -99.14), new LatLng(19.44, -99.12), new LatLng(19.42, -99.12), new LatLng(19.42, -99.14));
        assertEquals(1, map.polygons.size());
        assertEquals(corners, map.polygons.get(0).getPoints());
        // a marker on each corner, untitled, then one titled with the circle's name at its centre
        List<LatLng> marked = new ArrayList<>(corners);
        marked.add(center);
        assertEquals(marked, positions(map));
        // Arrays.asList is used because List.of rejects null elements, and the four corner markers
        // have null titles.
        assertEquals(Arrays.asList(null, null, null, null, "Ver F3"), map.markers.stream().map(MarkerOptions::getTitle).collect(Collectors.toList()));
        // Back leaves the map and returns to the list fragment.
        geo.onBackPressed();
        idle();
        assertTrue(current(geo) instanceof GeoCloseInitFragment);
    }

    @Test
    public void newGeofenceIsSavedWithItsScheduleVehiclesAndEmails() {
        GeoCloseStepActivity geo = openGeofences(() -> { });
        tap(geo, R.id.btnNewGeoClose);
        // A long press at the point draws a circle there, and drawCircle taps OK to return to the
        // create step.
        ShadowGoogleMap map = drawCircle(geo, 19.4326, -99.1332);
        assertEquals(new LatLng(19.4326, -99.1332), map.circles.get(0).getCenter());
        assertEquals("the app's default radius", 500.0, map.circles.get(0).getRadius(), 0);
        assertTrue(current(geo) instanceof CreateGeoCloseFragment);
        // Accepting with a region but no name is refused with FILL.
        tap(geo, R.id.buttonAccept);
        accept(FILL);
        type(geo, R.id.actvNewRegion, "Escuela F8");
        // Wheel index 2 shows "Al entrar y al salir" and is later saved as alert type 3.
        pick(geo, R.id.btnAlertSettings, 2);
        assertEquals("Al entrar y al salir", label(geo, R.id.btnAlertSettings));
        // Checking cbActivateGeo is what makes getRegionAlertActive() true on the saved geofence.
        tap(geo, R.id.cbActivateGeo);
        tap(geo, R.id.buttonAccept);

        assertTrue(current(geo) instanceof SettingsGeoCloseFragment);
        tap(geo, R.id.cbMonday);
        tap(geo, R.id.cbWednesday);
        // Tapping the start date opens the date step, whose pager holds a start page and an end
        // page.
        tap(geo, R.id.tvDataStar);
        assertTrue(current(geo) instanceof DateGeoCloseFragment);
        pickTime(geo, 8, 0);
        // The first accept moves the pager from the start page to the end page, so the next
        // pickTime sets the end time.
        tap(geo, R.id.buttonAccept);
        pickTime(geo, 18, 30);
        // The second accept closes the date step and returns to the settings step.
        tap(geo, R.id.buttonAccept);
        assertTrue(current(geo) instanceof SettingsGeoCloseFragment);
        // The start label is today's date, formatted with the default locale, for example "Mon, 03
        // Jun 2024"-style text from the pattern "EEE, dd MMM yyyy".
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date()), label(geo, R.id.tvDataStar));
        tap(geo, R.id.buttonAccept);

        assertTrue(current(geo) instanceof VehicleGCFragment);
        // The vehicle step pre-checks the account's current car and leaves the other car
        // unchecked.
        assertTrue("the current car comes chosen", checked(row(geo, R.id.rvCar, "Sentra 2024"), R.id.cbCar));
        assertFalse(checked(row(geo, R.id.rvCar, "Kicks 2025"), R.id.cbCar));
        tap(geo, R.id.buttonAccept);

        assertTrue(current(geo) instanceof EmailGCFragment);
        type(geo, R.id.actNewEmail, "escuela@f8.mx");
        // Adding an address stores it in emails_gc right away, before it is chosen for this
        // geofence.
        tap(geo, R.id.ibAddEmail);
        assertTrue(storedEmails().contains("escuela@f8.mx"));
        // Tapping the row in rvaEmailA chooses that address; without a choice the final accept is
        // refused (see the last test).
        tap(row(geo, R.id.rvaEmailA, "escuela@f8.mx"));
        tap(geo, R.id.buttonAccept);
        accept(SAVED);
        // The save returns to the list asynchronously, so the test polls for both the list
        // fragment and the new name.
        waitFor("the list with the new geofence", () -> current(geo) instanceof GeoCloseInitFragment && names(geo).contains("Escuela F8"));

        DataValueGeofense g = listed(geo, "Escuela F8");
        assertEquals(Integer.valueOf(1), g.getDataInfoGeofense().getRegionShape());
        assertEquals(500.0, g.getDataInfoGeofense().getRadius(), 0);
        assertEquals(Integer.valueOf(3), g.getDataInfoGeofense().getRegionAlertType());
        assertTrue(g.getDataInfoGeofense().getRegionAlertActive());
        // With Monday and Wednesday checked, the Sunday-first list is true at indices 1 and 3.
        assertEquals(List.of(false, true, false, true, false, false, false), days(g));
        // Times are saved as epoch seconds of today, measured from local midnight in the system
        // zone.
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // 08:00 gives midnight + 8 × 3600 = midnight + 28800.
        assertEquals(Long.valueOf(midnight + 8 * 3600), g.getDataInfoGeofense().getTimeSpanStartTime());
        // 18:30 gives midnight + 18 × 3600 + 30 × 60 = midnight + 66600.
        assertEquals(Long.valueOf(midnight + 18 * 3600 + 30 * 60), g.getDataInfoGeofense().getTimeSpanEndTime());
        // Only the pre-checked car is attached; its id is the same device id that seed() sends.
        assertEquals(Integer.valueOf(100231), g.getDataDevicesGeofenses().get(0).getDeviceId());
        assertEquals(1, g.getDataDevicesGeofenses().size());
        assertEquals("escuela@f8.mx", g.getDataContactGeofenses().get(0).getContact());
        // A circle is saved as a single point, its centre, which matches the long-press position.
        assertEquals(19.4326, g.getDataPointsGeofenses().get(0).getLatitude(), 1e-9);
        assertEquals(-99.1332, g.getDataPointsGeofenses().get(0).getLongitude(), 1e-9);
    }

    @Test
    public void createStepRefusesMissingNameOrRegion() {
        GeoCloseStepActivity geo = openGeofences(() -> { });
        tap(geo, R.id.btnNewGeoClose);
        // Neither a name nor a region: refused.
        tap(geo, R.id.buttonAccept);
        accept(FILL);
        // A name but still no region: refused again.
        type(geo, R.id.actvNewRegion, "Sin region F4");
        tap(geo, R.id.buttonAccept);
        accept(FILL);
        // the location refused, a long press draws nothing; closed so, the step says so and hands nothing back
        tap(geo, R.id.llDrawGeoClose);
        // The map step opens, and this time no tutorial tap comes before the location is answered;
        // false refuses it.
        assertTrue(current(geo) instanceof MapsGeoCloseFragment);
        ShadowGoogleMap map = map(geo, false);
        map.longPress(new LatLng(19.4326, -99.1332));
        idle();
        assertTrue(map.circles.isEmpty());
        geo.onBackPressed();
        idle();
        // Leaving the map without a region raises this toast and returns to the create step.
        assertEquals("No se pudo crear la geocerca.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(geo) instanceof CreateGeoCloseFragment);
        // The create step still has no region, so accept is refused once more.
        tap(geo, R.id.buttonAccept);
        accept(FILL);
        assertTrue(current(geo) instanceof CreateGeoCloseFragment);
    }

    /** A wheel left with its cancel area keeps the choice shown before it opened. */
    @Test
    public void cancelledWheelKeepsTheAlertChoice() {
        GeoCloseStepActivity geo = openGeofences(() -> { });
        tap(geo, R.id.btnNewGeoClose);
        String shown = label(geo, R.id.btnAlertSettings);
        tap(geo, R.id.btnAlertSettings);
        ((PickerNumber) ((WheelGeoCloseFragment) current(geo)).requireView().findViewById(R.id.nCars)).setValue(2);
        tap(geo, R.id.llCancel);
        // Waits 150 ms, past the 100 ms delayed label update, so any late update would already
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(current(geo) instanceof CreateGeoCloseFragment);
        assertEquals(shown, label(geo, R.id.btnAlertSettings));
    }

    /** A two-finger gesture on the drawn circle that the system cancels leaves one-finger moves working. */
    @Test
    public void cancelledPinchOnTheCircleLeavesOneFingerMoves() {
        GeoCloseStepActivity geo = openGeofences(() -> { });
        tap(geo, R.id.btnNewGeoClose);
        openMap(geo).longPress(new LatLng(19.4326, -99.1332));
        idle();
        // After the long press, the map step shows the circle overlay view that takes the touch
        // gestures.
        View circle = current(geo).requireView().findViewById(R.id.circle_drawer_view);
        assertEquals(View.VISIBLE, circle.getVisibility());
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // POINTER_DOWN with index 1 shifted into the action adds a second finger at 300, 300 while
        // the first stays at 100, 100.
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300));
        // The system cancels the two-finger gesture before any UP arrives.
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 100, 100, 300, 300));
        // A fresh single-finger drag from 120, 120 to 140, 140. The test passes if it dispatches
        // without throwing and the step stays on the map.
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120, 120));
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 140));
        circle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 140));
        assertTrue(current(geo) instanceof MapsGeoCloseFragment);
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair: four values give two pointers. An odd trailing value is
        // ignored by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in pair order, so index and id coincide.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Zero times, meta and button state, device, edge flags, source and flags, with precision
        // 1. For example, touch(ACTION_MOVE, 140, 140) is one pointer, id 0, at (140, 140).
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void mapSearchShowsPlacesAroundTheDeviceAndDrawsThePickedOne() {
        // the device's GPS last placed it on Paseo de la Reforma
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.4270);
        here.setLongitude(-99.1677);
        // A current fix time so the location counts as recent.
        here.setTime(System.currentTimeMillis());
        // Set on the shadow LocationManager before the wizard opens, so the map step can read it
        // as the last known GPS location.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        GeoCloseStepActivity geo = openGeofences(() -> { });
        tap(geo, R.id.btnNewGeoClose);
        ShadowGoogleMap map = openMap(geo);

        search(geo, "gasolinera");
        // Each result becomes one marker, in result order, and the test waits until the markers
        // are exactly these two.
        waitFor("the gas stations", () -> positions(map).equals(List.of(new LatLng(19.4285, -99.1626), new LatLng(19.3590, -99.1790))));
        String first = texts(row(geo, R.id.search_results_list, "Gasolinera Reforma"));
        // Row texts are name, address and distance. The pattern accepts any distance from 540 m to
        // 589 m from the device's point.
        assertTrue(first, first.matches("Gasolinera Reforma \\| Paseo de la Reforma 250, CDMX \\| 5[4-8]\\d m \\| "));
        assertNotNull(row(geo, R.id.search_results_list, "Gasolinera Universidad"));

        search(geo, "restaurante");
        LatLng palma = new LatLng(19.4337, -99.1347);
        // A new search replaces the previous markers rather than adding to them.
        waitFor("the restaurants", () -> positions(map).equals(List.of(new LatLng(19.4363, -99.1390), palma)));
        tap(row(geo, R.id.search_results_list, "Restaurante La Palma"));
        // Picking a result draws one circle at its position with the default 500 m radius.
        assertEquals(List.of(palma), map.circles.stream().map(CircleOptions::getCenter).collect(Collectors.toList()));
        assertEquals(500.0, map.circles.get(0).getRadius(), 0);
    }

    @Test
    public void editChangesNameAndDaysOfTheSameGeofence() {
        // a region of another shape is not listed: the one chosen must still be the one edited
        GeoCloseStepActivity geo = openGeofences(() -> {
            seed("Ruta F9", 3, 0, "ruta@f9.mx", 19.40, -99.10);
            seed("Editar F9", 2, 0, "editar@f9.mx", 19.44, -99.14, 19.44, -99.12, 19.42, -99.12, 19.42, -99.14);
        });
        // The id is read before editing so it can be compared with the saved geofence's id
        // afterwards.
        int id = listed(geo, "Editar F9").getDataInfoGeofense().getRegionId();
        tap(geo, R.id.tvSelect);
        tap(row(geo, R.id.rvGeoClose, "Editar F9").findViewById(R.id.cbGeoSelct));
        // iv_edith opens the create step pre-filled from the checked geofence.
        tap(geo, R.id.iv_edith);

        assertEquals("Editar F9", label(geo, R.id.actvNewRegion));
        // Shape 2 is shown as "Rectángulo" and alert 2 as "Al salir".
        assertEquals("Rectángulo", label(geo, R.id.btnShapeRegion));
        assertEquals("Al salir", label(geo, R.id.btnAlertSettings));
        assertTrue(checked(current(geo).requireView(), R.id.cbActivateGeo));
        type(geo, R.id.actvNewRegion, "Editado F9");
        tap(geo, R.id.buttonAccept);

        // seed() marks only the first of its seven day slots, and the app shows that day as
        // Monday.
        assertTrue(checked(current(geo).requireView(), R.id.cbMonday));
        assertFalse(checked(current(geo).requireView(), R.id.cbFriday));
        // seed() sends 0 for both times, which the settings step shows as "Siempre".
        assertEquals("Siempre", label(geo, R.id.tvDataStar));
        tap(geo, R.id.cbFriday);
        tap(geo, R.id.buttonAccept);
        assertTrue(checked(row(geo, R.id.rvCar, "Sentra 2024"), R.id.cbCar));
        tap(geo, R.id.buttonAccept);
        // The existing contact appears in rvaEmailN and is kept without being chosen again.
        assertNotNull(row(geo, R.id.rvaEmailN, "editar@f9.mx"));
        tap(geo, R.id.buttonAccept);
        accept(SAVED);
        waitFor("the list with the edited geofence", () -> current(geo) instanceof GeoCloseInitFragment && names(geo).contains("Editado F9"));

        // The old name is gone and the id is unchanged, so the edit updated the region rather than
        // adding one.
        assertFalse(names(geo).contains("Editar F9"));
        DataValueGeofense g = listed(geo, "Editado F9");
        assertEquals(Integer.valueOf(id), g.getDataInfoGeofense().getRegionId());
        // Friday added to Monday gives true at Sunday-first indices 1 and 5.
        assertEquals(List.of(false, true, false, false, false, true, false), days(g));
        assertEquals(Integer.valueOf(100231), g.getDataDevicesGeofenses().get(0).getDeviceId());
        assertEquals("editar@f9.mx", g.getDataContactGeofenses().get(0).getContact());
        // The rectangle's four corners are kept unchanged; the first is still 19.44, -99.14.
        assertEquals(4, g.getDataPointsGeofenses().size());
        assertEquals(19.44, g.getDataPointsGeofenses().get(0).getLatitude(), 1e-9);
        assertEquals(-99.14, g.getDataPointsGeofenses().get(0).getLongitude(), 1e-9);
    }

    @Test
    public void laterStepsRefuseNoVehicleNoEmailAndATakenName() {
        // Seeds a geofence whose name the new one will reuse.
        GeoCloseStepActivity geo = openGeofences(() -> seed("Repetida F8", 1, 300, "r@f8.mx", 19.43, -99.13));
        tap(geo, R.id.btnNewGeoClose);
        type(geo, R.id.actvNewRegion, "Repetida F8");
        drawCircle(geo, 19.43, -99.13);
        // The first accept leaves the create step. The second leaves the settings step with no day
        // chosen, which it accepts.
        tap(geo, R.id.buttonAccept);
        tap(geo, R.id.buttonAccept);
        assertTrue(current(geo) instanceof VehicleGCFragment);
        // Unchecking the only pre-checked car leaves none, which is refused.
        tap(row(geo, R.id.rvCar, "Sentra 2024").findViewById(R.id.cbCar));
        tap(geo, R.id.buttonAccept);
        accept(FILL);
        tap(row(geo, R.id.rvCar, "Kicks 2025").findViewById(R.id.cbCar));
        tap(geo, R.id.buttonAccept);

        // Adding with an empty field raises a dialog, but an invalid address (below) raises only a
        // toast.
        tap(geo, R.id.ibAddEmail);
        accept("El correo no es válido.");
        type(geo, R.id.actNewEmail, "no-es-correo");
        tap(geo, R.id.ibAddEmail);
        assertEquals("El correo no es válido.", ShadowToast.getTextOfLatestToast());
        tap(geo, R.id.buttonAccept);
        // No address chosen raises a toast, not a dialog.
        assertEquals("No hay correos agregados.", ShadowToast.getTextOfLatestToast());
        // The seeded contact is already in emails_gc, so it can be chosen without typing it.
        tap(row(geo, R.id.rvaEmailA, "r@f8.mx"));
        tap(geo, R.id.buttonAccept);
        // The duplicate name is caught only at the final save, and the wizard stays on the e-mail
        // step.
        accept("Ya existe una geocerca con ese nombre");
        assertNull("no server error besides", dialog("Error del servidor"));
        assertTrue(current(geo) instanceof EmailGCFragment);
    }

    // ------------------------------------------------------------------------------------------

    /** Logs in, lets seed store geofences, then opens the main screen and taps its geofence tile. */
    private static GeoCloseStepActivity openGeofences(Runnable seed) {
        // The order matters: log in, seed, then open, so the list fetched on opening already holds
        // the seeded geofences.
        logInSeedAccount();
        seed.run();
        // next() returns the MainActivity that the set-up MapActivity starts.
        MainActivity main = next(Robolectric.buildActivity(MapActivity.class).setup().get(), MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.rcMain);
        // The tiles are filled asynchronously, so the test polls until the adapter has items.
        waitFor("the action tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        MenuActionsAdapter actions = (MenuActionsAdapter) tiles.getAdapter();
        int pos = 0;
        // Scans for the tile of enum type 7. If no tile has it, the scan runs past the end and the
        // test fails.
        while (actions.data.get(pos).getEnumType() != 7) {
            pos++;
        }
        // Scrolled and idled first, because findViewHolderForAdapterPosition gives null for a row
        // that is not laid out.
        tiles.scrollToPosition(pos);
        idle();
        tiles.findViewHolderForAdapterPosition(pos).itemView.performClick();
        GeoCloseStepActivity geo = next(main, GeoCloseStepActivity.class);
        // The adapter's getGeofenceG2() stays null until the list call returns.
        waitFor("the geofence list", () -> ((GeoCloseInitFragment) current(geo)).getGeoCloseAdaper().getGeofenceG2() != null);
        idle();
        return geo;
    }

    /** Stores a geofence for car 1 through the app's own SaveDeleteGeofenseByAccount (Monday, always). */
    private static void seed(String name, int shape, double radius, String email, double... latLng) {
        CsvParams csv = new CsvParams();
        // Region id "0" together with state "new" asks the call to create a region rather than
        // update one.
        csv.setRegionId("0");
        csv.setRegionName(name);
        csv.setDevice(new ArrayList<>(List.of("100231")));
        // The first pair is a circle's centre or a rectangle's first corner.
        csv.setLatitude(latLng[0]);
        csv.setLongitude(latLng[1]);
        // Only exactly eight values add the other three corners; any other length sends just the
        // first point.
        if (latLng.length == 8) {
            csv.setLatitude1(latLng[2]); csv.setLongitude1(latLng[3]);
            csv.setLatitude2(latLng[4]); csv.setLongitude2(latLng[5]);
            csv.setLatitude3(latLng[6]); csv.setLongitude3(latLng[7]);
        }
        // Seven day slots with only the first marked.
        csv.setDays(new ArrayList<>(Arrays.asList("1", "", "", "", "", "", "")));
        csv.setEmails(new ArrayList<>(List.of(email)));
        // Zero start and end times.
        csv.setTimeSpanStartTime(0L);
        csv.setTimeSpanEndTime(0L);
        SaveDeleteRegionByDevice region = new SaveDeleteRegionByDevice();
        region.setCsvParams(csv);
        region.setRegionState("new");
        region.setRegionShape(shape);
        region.setRegionRadius(radius);
        region.setRegionAlert(2);
        region.setAtach("true");
        // A reply starting with "0|" is taken as success; anything else fails the test here.
        assertTrue(new WsAccess(RuntimeEnvironment.getApplication()).SaveDeleteGeofenseByAccount(region).startsWith("0|"));
    }

    /** Opens the create screen's map step, long-presses it at lat, lng and, the camera there, taps OK. */
    private static ShadowGoogleMap drawCircle(GeoCloseStepActivity geo, double lat, double lng) {
        ShadowGoogleMap map = openMap(geo);
        map.longPress(new LatLng(lat, lng));
        // Waits 500 ms so the circle and camera move settle before OK is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // OK returns to the create step with the drawn circle as its region.
        tap(geo, R.id.fabOK);
        return map;
    }

    /** Opens the create screen's map step and taps its drawing tutorial away. */
    private static ShadowGoogleMap openMap(GeoCloseStepActivity geo) {
        tap(geo, R.id.llDrawGeoClose);
        // The tutorial sits in the map step's child fragments and must be tapped away before the
        // map is used.
        Fragment tutorial = current(geo).getChildFragmentManager().findFragmentByTag("casePinchToZoomFragment");
        tap(tutorial.requireView().findViewById(R.id.main_area));
        return map(geo, true);
    }

    /** The map of the current map step, once ready and the user has allowed (or refused) the location it asks for. */
    private static ShadowGoogleMap map(GeoCloseStepActivity geo, boolean allowLocation) {
        // The location answer comes first, because the map step waits on it.
        answerLocation(geo, allowLocation);
        // MapStandIn.of returns the recorder of what this SupportMapFragment's map drew, and of
        // the long presses played on it.
        ShadowGoogleMap map = MapStandIn.of((SupportMapFragment) current(geo).getChildFragmentManager().findFragmentById(R.id.map));
        assertNotNull(map);
        return map;
    }

    /** Answers the location request the map step makes, as the user does. */
    private static void answerLocation(GeoCloseStepActivity geo, boolean allow) {
        // Robolectric records the request without showing a system dialog, so the test answers it
        // itself.
        ShadowActivity.PermissionsRequest request = shadowOf(geo).getLastRequestedPermission();
        assertNotNull("the map step asks for the location", request);
        // The map step must ask for fine location alone.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        if (allow) {
            // Granted on the application shadow, so later permission checks see it as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result is delivered straight to the activity, as the system would after the user
        // answers.
        geo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    private static List<LatLng> positions(ShadowGoogleMap map) {
        // Marker positions in the order the markers were added.
        return map.markers.stream().map(MarkerOptions::getPosition).collect(Collectors.toList());
    }

    /** Types query in the map's search bar and presses the keyboard's search key. */
    private static void search(GeoCloseStepActivity geo, String query) {
        TextView input = current(geo).requireView().findViewById(R.id.search_bar_text);
        input.requestFocus();
        input.setText(query);
        // The search-key editor action is what starts the search; setText alone does not.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Opens the wheel of button id, turns it to index and selects (the label follows 100 ms later). */
    private static void pick(GeoCloseStepActivity geo, int id, int index) {
        tap(geo, id);
        ((PickerNumber) ((WheelGeoCloseFragment) current(geo)).requireView().findViewById(R.id.nCars)).setValue(index);
        // tvSelect here is the wheel fragment's own select control, not the list's.
        tap(geo, R.id.tvSelect);
        // 150 ms covers the 100 ms delay before the button's label changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** Sets the time picker of the date pager's page on show (start, then end). */
    private static void pickTime(GeoCloseStepActivity geo, int hour, int minute) {
        DateGeoCloseFragment date = (DateGeoCloseFragment) current(geo);
        ViewPager pager = date.requireView().findViewById(R.id.viewpager);
        // Page 0 is the start-time page; any other page is the end-time page.
        Fragment page = pager.getCurrentItem() == 0 ? date.getAdapter().getDateGCFragStar() : date.getAdapter().getDateGCFragFinish();
        TimePicker picker = page.requireView().findViewById(R.id.tpHour);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    /** The listed geofence named name, as the stand-in's GetGeofenceG2s gave it. */
    private static DataValueGeofense listed(GeoCloseStepActivity geo, String name) {
        // findFirst().get() throws NoSuchElementException when no listed geofence has that name.
        return ((GeoCloseInitFragment) current(geo)).getGeoCloseAdaper().getGeofenceG2().getDataValueGeofenses().stream()
                .filter(g -> name.equals(g.getDataInfoGeofense().getRegionName())).findFirst().get();
    }

    /** Sunday first. */
    private static List<Boolean> days(DataValueGeofense g) {
        DataInfoGeofense i = g.getDataInfoGeofense();
        // For example, a geofence on Monday and Friday gives [false, true, false, false, false,
        // true, false].
        return List.of(i.getSundayOn(), i.getMondayOn(), i.getTuesdayOn(), i.getWenesdayOn(), i.getThursdayOn(), i.getFridayOn(), i.getSaturdayOn());
    }

    /** The e-mails of the emails_gc table. */
    private static List<String> storedEmails() {
        DBFunctions db = new DBFunctions(RuntimeEnvironment.getApplication());
        // Reads every row of emails_gc through the app's own DBFunctions, in the order it returns
        // them.
        return db.getEmailsGC(db.getInstanceDB()).stream().map(e -> e.getKEY_GC_EMAIL()).collect(Collectors.toList());
    }

    private static Fragment current(GeoCloseStepActivity geo) {
        // Idles first so pending fragment transactions commit before the container is read.
        idle();
        return geo.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String label(GeoCloseStepActivity geo, int id) {
        return ((TextView) current(geo).requireView().findViewById(id)).getText().toString();
    }

    private static boolean checked(View view, int id) {
        return ((CheckBox) view.findViewById(id)).isChecked();
    }

    /** The names of the geofences the list holds. */
    private static List<String> names(GeoCloseStepActivity geo) {
        return ((GeoCloseInitFragment) current(geo)).getGeoCloseAdaper().getAllList().stream()
                .map(DataInfoGeofense::getRegionName).collect(Collectors.toList());
    }

    /** The texts a view shows, each followed by " | ". */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Only visible, non-empty TextViews count, and that includes subclasses such as buttons
        // and checkboxes. A row holding "Casa F1" and "Al salir" gives "Casa F1 | Al salir | ".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            all.append(((TextView) view).getText()).append(" | ");
        }
        // Children are visited depth-first in child order, whatever the group's own visibility.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static void tap(GeoCloseStepActivity geo, int id) {
        tap(current(geo).requireView().findViewById(id));
    }

    private static void tap(View view) {
        assertNotNull(view);
        // Idles after the click so the work the click queues runs before the next lookup.
        view.performClick();
        idle();
    }

    private static void type(GeoCloseStepActivity geo, int id, String text) {
        ((TextView) current(geo).requireView().findViewById(id)).setText(text);
    }

    /** The row of list listId on the current step that starts with text, scrolled into view. */
    private static View row(GeoCloseStepActivity geo, int listId, String text) {
        RecyclerView list = current(geo).requireView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and given a frame, so its holder exists before it is
            // read.
            list.scrollToPosition(i);
            frame();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Matching on text + " | " means "Ver F3" does not match a row whose first text is
            // "Ver F30".
            if (holder != null && texts(holder.itemView).startsWith(text + " | ")) {
                return holder.itemView;
            }
        }
        // Throws if no row's first visible text matches.
        throw new AssertionError(text + " not shown");
    }

    /** Waits for the dialog that shows message, then taps its accept button. */
    private static void accept(String message) {
        // Polls because the dialog can come from asynchronous work, such as a server reply.
        waitFor(message, () -> dialog(message) != null);
        // Every dialog accepted here has its accept button under R.id.btnAcceptDialog.
        tap(dialog(message).findViewById(R.id.btnAcceptDialog));
    }

    private static Dialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so only showing ones are matched, by
            // substring of their texts.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(message)) {
                return d;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task due now on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so lists lay out their rows. */
    private static void frame() {
        // Advances the main looper's clock by 20 ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
