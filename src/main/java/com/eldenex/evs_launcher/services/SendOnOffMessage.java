package com.eldenex.evs_launcher.services;

import android.os.AsyncTask;
import android.util.Log;

import com.eldenex.evs_launcher.utils.UserFunctions;

public class SendOnOffMessage extends AsyncTask<String, String, Boolean>  {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("ONOFF", "Invio segnale dispositivo");
    }

    @Override
    protected Boolean doInBackground(String... values) {

        UserFunctions userFunction = new UserFunctions();
        return userFunction.sendOnOffMessage(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean) Log.d("ONOFF", "Segnale acceso spento inviato");
    }
}
