package com.eldenex.evs_launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldenex.evs_launcher.services.SendOnOffMessage;
import com.eldenex.evs_launcher.utils.Utils;

public class ShotDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        final String imei = Utils.imei(ctx);

        SendOnOffMessage sendOnOffMessage = new SendOnOffMessage();
        sendOnOffMessage.execute(imei , "0");

    }
}
