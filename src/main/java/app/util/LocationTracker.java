/*
 * Reads a device position from Android's LocationManager, preferring the network provider and
 * trying GPS only when the network gives no last known fix. The constructor runs getLocation at
 * once, which caches the fix in lastLocation and the coordinate fields, and getLatitude and
 * getLongitude then read from that cache. Updates are requested with this object as listener, but
 * the listener callbacks do nothing, so the cache changes only when getLocation runs again;
 * stopListening unregisters the updates.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

public class LocationTracker extends Service implements LocationListener {
    private final Context context;

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Set true when either provider is enabled, even if permission is missing or no fix is found;
     * getLocation never sets it back to false.
     */
    boolean locationAvailable = false;

    Location lastLocation;
    /**
     * Both stay 0.0 until a last known fix is read.
     */
    double latitude;
    double longitude;

    protected LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        // Queries the providers immediately, so the cached fields are filled before any getter is
        // called.
        getLocation();
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    /**
     * Refreshes latitude from the cached Location when one exists; otherwise returns the last
     * stored value, or 0.0.
     */
    public double getLatitude() {
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                locationAvailable = true;

                if (networkEnabled) {
                    //permission check
                    if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

                        // Asks for network updates at most once per 60000 ms (one minute) and only
                        // after a move of 10 metres; the registration lasts until stopListening.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                60000, //min time interval between location updates
                                10, this); //min distance radius for getting updates
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }

                // if GPS Enabled and location is not got from network..get location
                if (gpsEnabled) {
                    if (lastLocation == null) {
                        //permission check
                        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    60000, //min time interval between location updates
                                    10, this); //min distance radius for getting updates
                            if (locationManager != null) {
                                lastLocation = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method then returns lastLocation as it stood,
            // possibly null.
            e.printStackTrace();
        }

        return lastLocation;
    }

    public double getLongitude() {
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    //stops the location tracking when called
    public void stopListening() {
        // Null when getLocation failed before or while fetching the manager.
        if(locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Left empty, so incoming fixes are not stored and lastLocation keeps the value read in
     * getLocation.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
