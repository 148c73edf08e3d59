package com.welvavan.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.welvavan.logger.Logger;

/**
 * The device's last known position, read from the system location providers once start is
 * called; without the location permission or a fix there is no location.
 */
public class GaodeLocationHelper {

    private static final String TAG = "GaodeLocationHelper";

    private static final GaodeLocationHelper INSTANCE = new GaodeLocationHelper();

    private Context context;
    private volatile Location location;

    private GaodeLocationHelper() {
    }

    public static GaodeLocationHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes the freshest last known fix of the network and gps providers.
     */
    public void start() {
        if (context == null) {
            return;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.w(TAG, "no location from " + provider);
            }
        }
        if (best != null) {
            location = best;
        }
    }

    public boolean hasLocation() {
        return location != null;
    }

    public double getLatitude() {
        Location fix = location;
        return fix == null ? 0 : fix.getLatitude();
    }

    public double getLongitude() {
        Location fix = location;
        return fix == null ? 0 : fix.getLongitude();
    }
}
