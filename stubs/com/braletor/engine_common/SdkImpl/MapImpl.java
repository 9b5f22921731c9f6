/*
 * Stand-in for the map/location SDK (not rebuilt here): init answers the device's newest last
 * known location, as JSON, through onLocation.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.braletor.engine_common.listener.IMapEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MapImpl {
    private static final String TAG = "MapImpl";
    private static MapImpl instance;

    public static MapImpl getInstance() {
        if (instance == null) {
            instance = new MapImpl();
        }
        return instance;
    }

    public void init(Activity activity, String key, IMapEventListener listener) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "no location permission");
        }
        if (newest == null) {
            Log.d(TAG, "no last known location");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", newest.getLatitude());
            jsonObject.put("longitude", newest.getLongitude());
            jsonObject.put("provider", newest.getProvider());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onLocation(jsonObject.toString());
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}
