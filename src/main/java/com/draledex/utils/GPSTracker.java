/*
 * Finds the device location through LocationManager, preferring the network provider and turning
 * to GPS only when the network gives no last known fix. The constructor calls getLocation at once,
 * which registers this object for updates and caches the last known position in lastLocation,
 * latitude and longitude. The first live update in onLocationChanged is published to KunKunInfo as
 * the current point, after which updates are removed. As a result, each registration delivers one
 * live fix. showSettingsAlert offers a jump to the system location settings.
 */
package com.draledex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.client.PointDTO;

public final class GPSTracker implements LocationListener {

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // flag for GPS status
    public boolean isGPSEnabled = false;

    /**
     * Used for the system service lookup, the settings dialog and starting the settings screen;
     * AlertDialog.Builder needs a context that can show a window, such as an activity.
     */
    final Context mContext;
    // flag for network status
    boolean networkEnabled = false;
    // flag whether any location provider is enabled
    public boolean canGetLocation = false;
    /**
     * Null until a provider returns a last known fix; getLatitude and getLongitude read through it
     * when present.
     */
    Location lastLocation; // location
    /**
     * Stays 0.0 until a fix is known, so callers can't tell 0.0 from no fix without checking
     * getLocation's result for null.
     */
    double latitude; // latitude
    double longitude; // longitude
    protected LocationManager locationManager;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    @SuppressWarnings({"MissingPermission"})
    public Location getLocation() {
        try {
            // Looked up again on each call, so stopUsingGPS removes updates from the manager of
            // the latest call.
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.v("isGPSEnabled", "=" + isGPSEnabled);
            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.v("isNetworkEnabled", "=" + networkEnabled);
            // With both providers off nothing is registered, canGetLocation stays as it was and
            // the method returns whatever lastLocation already held.
            if (!isGPSEnabled && !networkEnabled) {
                // no network provider is enabled
            } else {
                this.canGetLocation = true;
                // First get location from Network Provider
                if (networkEnabled) {
                    // Updates arrive at most every 60000 ms (1000 * 60 * 1) and only after 10 m of
                    // movement; each goes to onLocationChanged.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }

                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {

                    // GPS is registered only when the network gave no cached fix; e.g. network
                    // enabled with a last known location means GPS is never asked.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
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


        } catch (Exception e) {
            // Also catches a SecurityException when location permission is missing; the method
            // then returns the current lastLocation.
            UnCaughtException.trackingError(e);
        }

        return lastLocation;
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     */
    @SuppressWarnings({"MissingPermission"})
    public void stopUsingGPS() {

        if (locationManager != null) {
            // removeUpdates cancels every registration of this listener, for both providers.
            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // Refreshes the cached field from lastLocation; onLocationChanged never updates
        // lastLocation, so live fixes don't show here.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings main?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location-source screen; the new provider state is only
                        // seen when getLocation runs again.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is ignored and the registration stays in place.
        if (location == null)
            return;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // The live fix goes to KunKunInfo, not to lastLocation or the latitude and longitude
        // fields.
        KunKunInfo.getInstance().setCurrentPoint(new PointDTO(lat, lng));
        KunKunLog.e("DevLog", "positiooooonnnnnnnn lat" + lat + "ddddd" + lng);
        // Unregisters after the first fix, so the tracker reports once until getLocation registers
        // it again.
        stopUsingGPS();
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
}
