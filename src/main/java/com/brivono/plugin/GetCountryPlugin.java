/*
 * Handles the "connect" action from the web page by getting one network-based location fix,
 * turning it into a country name, and passing that name to the page's setUrlwithCountry JavaScript
 * function. execute sets up the location manager and listener, then either asks for fine-location
 * permission or goes straight to the settings check, loading indicator and update request;
 * onRequestPermissionResult repeats those last steps after a grant, so it depends on execute
 * having run first. The fix is geocoded on the Cordova thread pool, and the page is updated on the
 * UI thread. Each loading indicator also arms a 10-second timer that reads the shared isGpsUpdated
 * flag to decide whether to show a "Gps unavailable" popup.
 */
package com.brivono.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the device's country from its location and passes it to the web page.
 */
public class GetCountryPlugin extends CordovaPlugin {
    /**
     * Set to the activity in execute; getAddress builds its Geocoder from it.
     */
    Context Mcontext;
    /**
     * Created in execute and reused by onRequestPermissionResult.
     */
    protected LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Last fix, written by the listener and read by the thread-pool task that geocodes it.
     */
    double latitude=0.0;
    double longitude=0.0;
    /**
     * Written by the location listener and read by each displayLoader timer task on its own Timer
     * thread.
     */
    private boolean isGpsUpdated=false;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, so Cordova treats it as not handled by this plugin.
        if (action.equals("connect")) {
            this.Mcontext=cordova.getActivity();
            isGpsUpdated=false;
            locationManager = (LocationManager) Mcontext.getSystemService(Context.LOCATION_SERVICE);
            locationListener= new LocationListener() {
                public void onLocationChanged(Location location) {
                    // Set before anything else so that pending 10-second timers skip the "Gps
                    // unavailable" popup. Each connect call clears it again.
                    isGpsUpdated=true;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    // The geocoder may block on the network, so it runs off the calling thread.
                    cordova.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            final String country=getAddress(latitude,longitude);
                            cordova.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // JSONObject.quote wraps the name in double quotes and escapes
                                    // characters such as quotes, so it is a valid JavaScript
                                    // string literal. For example, Côte d'Ivoire becomes "Côte
                                    // d'Ivoire".
                                    webView.loadUrl("javascript:$.mobile.loading('hide');setUrlwithCountry(" + JSONObject.quote(country) + ")");
                                }
                            });
                        }
                    });
                    // Stops updates after the first fix, so each connect produces one country
                    // lookup. The geocoding task already queued still runs.
                    locationManager.removeUpdates(this);
                }
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                public void onProviderEnabled(String provider) {
                   // Shows the loader again and arms another 10-second timer.
                   displayLoader();
                }

                // Only hides the loader; any pending timer can still show the popup.
                public void onProviderDisabled(String provider) {

                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:$.mobile.loading('hide');");
                        }
                    });
                }
            };

            if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The result arrives in onRequestPermissionResult under request code 0, which
                // continues with the same steps as the else branch.
                cordova.requestPermission(this, 0, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {

                // Opens the location settings screen when GPS or the network provider used below is
                // off. The request below goes ahead without waiting for the user.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    cordova.getActivity().startActivityForResult(intent, 0);
                }
               displayLoader();
                // A minimum time of 0 ms and a distance of 0 m ask for every update the network
                // provider produces. Only the network provider is requested, even though GPS is
                // checked above.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
            // No result is ever sent through callbackContext; the page hears back only through
            // webView.loadUrl.
            return true;
        }
        return false;
    }
    /**
     * Blocking reverse-geocode asking for at most one address. It returns an empty string when no
     * address comes back or an IOException is thrown, and otherwise whatever getCountryName
     * returns.
     */
    public String getAddress(double latitude, double longitude)
    {
      String countryName="";
        Geocoder geocoder = new Geocoder(Mcontext, Locale.getDefault());

        try {
            List<Address> addressList = geocoder.getFromLocation(
                    latitude, longitude, 1);
          if (addressList != null && !addressList.isEmpty()) {
              countryName=addressList.get(0).getCountryName();
          }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryName;
    }
    /**
     * A denial does nothing here, so no loader, timer or location request follows.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {

        // Only the first entry is checked, matching the single permission requested in execute.
        // An interrupted request gives empty arrays.
        if (grantResults.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                cordova.getActivity().startActivityForResult(intent, 0);
            }
            displayLoader();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }
    /**
     * Shows the jQuery Mobile loader on the UI thread, since loadUrl must run there, and arms the
     * fallback timer.
     */
    private void displayLoader()
    {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:$.mobile.loading('show');");
            }
        });
        // Report GPS as unavailable if no location arrives within 10 seconds
        Timer timer=new Timer();
        // Each call starts its own Timer thread, which runs this task once after 10000 ms and
        // then ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isGpsUpdated) {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the loader, then lets the page's setTimeout call popupCall 500
                            // ms later.
                            webView.loadUrl("javascript:$.mobile.loading('hide');setTimeout(function () {popupCall('Gps unavailable');}, 500);");
                        }
                    });
                }
                timer.cancel();
            }
        }, 10000);
    }
}
