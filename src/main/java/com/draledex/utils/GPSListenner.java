/*
 * Records each location fix reported to it into a private GPSDTO, keeping only the latest latitude
 * and longitude. The provider status callbacks do nothing.
 */
package com.draledex.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.draledex.dto.client.GPSDTO;
import com.draledex.view.BaseActivity;

public class GPSListenner implements LocationListener {
    public String action;
    public BaseActivity ViewActivity;

    /**
     * Overwritten on each fix and not exposed by any method in this class.
     */
    private GPSDTO GPS = new GPSDTO();

    public GPSListenner(BaseActivity myViewActivity) {
        ViewActivity = myViewActivity;
    }

    @Override
    public void onLocationChanged(Location location) {
        GPS.setLattitude(location.getLatitude());
        GPS.setLongtitude(location.getLongitude());

        if (ViewActivity != null) {
            boolean isBaseActivity = ViewActivity instanceof BaseActivity;
        }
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
