package com.eldenex.evs_launcher.utils;

import android.net.Uri;

import com.eldenex.evs_launcher.tasks.JSONParser;

import java.util.HashMap;

public class UserFunctions {
    private JSONParser jsonParser;

    //base URL of the launcher API
    private static String URL_launcher = "http://203.0.113.10/services/launcher_2-0/";

    private static String ACTION_SET_POSITION = "action=set_position";
    private static String ACTION_SET_STATUS = "action=set_status";

    public UserFunctions() {
        jsonParser = new JSONParser();
    }

    /**
     * function make Login Request
     */
    public String login(String email, String password) {

        String req = "";
        req += URL_launcher + "android";
        req += "?action=login";
        req += "&email_login=" + Uri.encode(email.trim());
        req += "&pass_login=" + Uri.encode(password.trim());

        return jsonParser.simpleRequest(req, "GET", "");
    }

    public Boolean geoLoc(String lat, String lng, String course, String speed, String imei, String id_company){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imei", imei);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("course", course);
        params.put("speed", speed);
        params.put("id_company", id_company);


        return jsonParser.getBoolean("POST", URL_launcher + "device?" + ACTION_SET_POSITION, params);
    }

    public String getProfileID(String companyID) {
        return jsonParser.simpleRequest(URL_launcher + "company/" + companyID, "GET", "");
    }

    public String getData(String user_id, String id_company, String lang) {

        String req = "";
        req += URL_launcher + "user";
        req += "?action=get_data";
        req += "&id_user=" + user_id;
        req += "&id_company=" + id_company;

        return jsonParser.simpleRequest(req, "GET", lang);
    }

    public String getWeather(String lat, String lon, String lang) {

        return jsonParser.simpleRequest("http://api.openweathermap.org/data/2.5/weather?lat="
                        + lat + "&lon=" + lon + "&APPID=YOUR_OPENWEATHERMAP_API_KEY&lang="
                        + lang + "&units=metric", "GET",
                lang);
    }

    public Boolean sendOnOffMessage(String imei, String onOff) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imei", imei);
        params.put("status", onOff);

        return jsonParser.getBoolean("POST", URL_launcher + "device?" + ACTION_SET_STATUS, params);
    }


}
