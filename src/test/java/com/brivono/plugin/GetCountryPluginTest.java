/*
 * Robolectric tests that drive GetCountryPlugin through a real MainActivity and its web view. They
 * use a shadowed LocationManager and a stub geocoder. Each test calls "connect", feeds permission
 * results, provider states or location fixes, and reads the last URL the web view loaded to see
 * the JavaScript the plugin sent. A country lookup may finish off the main thread, so fix polls
 * the page while draining the main looper.
 */
package com.brivono.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import elvevan.ambit.mobile.publish.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The shadow replaces Geocoder for every test in the class, so no real geocoding service is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetCountryPluginTest.OsloGeocoder.class)
public class GetCountryPluginTest {
    private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private MainActivity activity;
    private SystemWebView webView;
    private CordovaPlugin plugin;
    private ShadowLocationManager locations;

    /** Stands in for the device's geocoding service: Oslo's coordinates are in Norway, others have no address. */
    @Implements(Geocoder.class)
    public static class OsloGeocoder {
        /**
         * Records which thread ran the lookup so a test can check it was not the main thread.
         */
        static Thread lookupThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookupThread = Thread.currentThread();
            List<Address> addresses = new ArrayList<>();
            // Exact double comparison works because fix passes these same literals through
            // Location unchanged.
            if (latitude == 59.9 && longitude == 10.7) {
                Address address = new Address(Locale.ENGLISH);
                address.setCountryName("Norway");
                addresses.add(address);
            }
            return addresses;
        }
    }

    @Before
    public void launch() {
        // setup drives the activity through create, start and resume, so the plugins are loaded.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(100);
        // The plugin is fetched from the running plugin manager, not built by hand, so it has its
        // real webView and cordova fields.
        plugin = webView.getCordovaWebView().getPluginManager().getPlugin("GetCountryPlugin");
        locations = shadowOf(activity.getSystemService(LocationManager.class));
        // Both providers start enabled because turning either off sends connect to the location
        // settings instead.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private void connect() throws Exception {
        // A null callback is enough because the plugin answers through the page URL, not a
        // CallbackContext.
        assertTrue(plugin.execute("connect", new JSONArray(), null));
        // Drains work the plugin posted to the main looper, such as loading the loader URL.
        idle();
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Delivers a fix and waits for the page to get its country, which is looked up off the main thread. */
    private void fix(double latitude, double longitude) throws InterruptedException {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.simulateLocation(location);
        idle();
        // Polls up to 500 times at 10 ms, about five seconds, until the country call appears; if
        // it never does, the loop ends and the caller's assertion fails.
        for (int i = 0; i < 500 && !page().contains("setUrlwithCountry"); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private List<?> listeners() {
        return locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER);
    }

    @Test
    public void firstFixGivesThePageItsCountryOrNothing() throws Exception {
        grant();
        connect();
        // Right after connect, before any fix, the page only shows the loader.
        assertEquals("javascript:$.mobile.loading('show');", page());
        fix(59.9, 10.7);
        assertEquals("javascript:$.mobile.loading('hide');setUrlwithCountry(\"Norway\")", page());
        // The listener is removed after the first fix, so later fixes reach nobody.
        assertTrue(listeners().isEmpty());

        connect();
        fix(0, 0);
        // Coordinates the stub cannot resolve give an empty country string rather than an error.
        assertEquals("javascript:$.mobile.loading('hide');setUrlwithCountry(\"\")", page());
        // execute refuses "disconnect" with false.
        assertFalse(plugin.execute("disconnect", new JSONArray(), null));
    }

    @Test
    public void asksForPermissionAndGoesOnWhenGranted() throws Exception {
        connect();
        // Without a grant, connect only asks for the permission and registers no listener.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {PERMISSION}, request.requestedPermissions);
        assertTrue(listeners().isEmpty());
        // Android cancels a second request while one is open: it comes back with empty arrays.
        connect();
        assertTrue(listeners().isEmpty());

        grant();
        // Simulates Android answering the stored request, which is what makes the plugin start
        // listening.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Exactly one network listener after the grant, even though connect ran twice.
        assertEquals(1, listeners().size());
        fix(59.9, 10.7);
        assertEquals("javascript:$.mobile.loading('hide');setUrlwithCountry(\"Norway\")", page());
        // Proves the geocoder was called from a worker thread.
        assertNotSame(Looper.getMainLooper().getThread(), OsloGeocoder.lookupThread);
    }

    @Test
    public void gpsOrNetworkOffOpensTheLocationSettings() throws Exception {
        grant();
        // GPS off with network on is enough to open the settings screen.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        connect();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // And network off with GPS on does the same, so both providers are needed.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        connect();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void providerChangesToggleTheLoaderAndNoFixGivesGpsUnavailable() throws Exception {
        grant();
        // A fix for an earlier call must not keep this call's timer silent.
        connect();
        fix(59.9, 10.7);
        connect();
        // Turning the network provider off hides the loader, and turning it back on shows it
        // again.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        assertEquals("javascript:$.mobile.loading('hide');", page());
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        idle();
        assertEquals("javascript:$.mobile.loading('show');", page());

        // Real-time wait of 10.5 s; the assertion needs the plugin's no-fix timer to have fired
        // within it, and idle then runs its posted page update.
        Thread.sleep(10500);
        idle();
        assertEquals("javascript:$.mobile.loading('hide');setTimeout(function () {popupCall('Gps unavailable');}, 500);", page());
    }
}
