package com.eldenex.evs_launcher.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.eldenex.evs_launcher.utils.SalvaPreferenze;
import com.eldenex.evs_launcher.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the device's position: each fix is saved as the last position, which the weather page
 * and the company's apps read, and sent to the server.
 */
public class AndroidLocationServices extends Service {

    private LocationManager locationManager;

    private LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                JSONObject pos = new JSONObject();
                pos.put("latitude", location.getLatitude());
                pos.put("longitude", location.getLongitude());
                pos.put("course", location.getBearing());
                pos.put("speed", location.getSpeed());
                pos.put("id_company", SalvaPreferenze.getCompanyId(AndroidLocationServices.this));
                pos.put("imei", Utils.imei(AndroidLocationServices.this));
                SalvaPreferenze.setLastPos(AndroidLocationServices.this, pos.toString());
                new LocationWebService().execute(pos.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AndroidLocationServices() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, listener);
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(listener);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
