package com.welvavan.location;

import android.location.Address;
import android.location.Geocoder;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.logger.Logger;
import com.welvavan.service.GaodeLocationHelper;

import java.util.List;
import java.util.Locale;

/**
 * The user's position for the chat rooms: the device fix kept by GaodeLocationHelper, with the
 * city looked up once per fix by the system geocoder (in the background; until then it is null).
 * Without a fix both coordinates are 0.
 */
public class BaiduLocation {

    private static final String TAG = "BaiduLocation";

    private static final BaiduLocation INSTANCE = new BaiduLocation();

    public static class Location {
        public double latitude;
        public double lontitude;
        public String city;
    }

    private volatile Location location = new Location();

    private BaiduLocation() {
    }

    public static BaiduLocation getInstance() {
        return INSTANCE;
    }

    public Location getLocation() {
        GaodeLocationHelper helper = GaodeLocationHelper.getInstance();
        Location current = location;
        if (helper.hasLocation() && (current.latitude != helper.getLatitude()
                || current.lontitude != helper.getLongitude())) {
            final Location fix = new Location();
            fix.latitude = helper.getLatitude();
            fix.lontitude = helper.getLongitude();
            location = fix;
            lookupCity(fix);
            return fix;
        }
        return current;
    }

    private void lookupCity(final Location fix) {
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(AppContext.getInstance().getAppContext(), Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(fix.latitude, fix.lontitude, 1);
                    if (list != null && !list.isEmpty()) {
                        fix.city = list.get(0).getLocality();
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "city lookup failed " + e);
                }
            }
        });
    }
}
