package com.eldenex.evs_launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppReceiver extends BroadcastReceiver {
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Log.e("Apk Receiver ", intent.getAction());


        if(intent.getAction().equals("android.intent.action.PACKAGE_FULLY_REMOVED") || intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
            Intent i = new Intent("APP_DELETED");
            context.sendBroadcast(i);
        }

        if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
            Intent i = new Intent("APP_INSTALL");
            context.sendBroadcast(i);
        }





    }



}
