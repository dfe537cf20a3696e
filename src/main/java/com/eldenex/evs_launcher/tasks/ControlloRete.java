package com.eldenex.evs_launcher.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

/**
 * Tells whether the device has a connected network.
 */
public class ControlloRete extends AsyncTask<Void, Void, Boolean> {

    private Context ctx;

    public ControlloRete(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
