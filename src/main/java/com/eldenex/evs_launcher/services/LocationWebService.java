package com.eldenex.evs_launcher.services;

import android.os.AsyncTask;
import android.util.Log;

import com.eldenex.evs_launcher.utils.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationWebService extends AsyncTask<String, String, Boolean > {

    String lat, lon, heading, speed, id_company;

    @Override
    protected Boolean doInBackground(String... json) {

        Boolean response = false;

        try {
            JSONObject obj = new JSONObject(json[0]);
            lat = obj.getString("latitude");
            lon = obj.getString("longitude");
            heading = obj.getString("course");
            speed = obj.getString("speed");
            id_company =  obj.getString("id_company");

            UserFunctions userFunction = new UserFunctions();
            response = userFunction.geoLoc(lat, lon, heading, speed, obj.getString("imei"), id_company);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        if(response) Log.d("POSIZIONE", "inviata al server evs");
    }
}
