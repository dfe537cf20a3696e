/*
 * Application subclass that starts ACRA crash reporting in attachBaseContext, which runs before
 * the other components of the app. The annotation sets how a crash is reported: a toast with the
 * crash string is shown and the listed fields are sent by POST to the configured endpoint.
 */
package com.eldenex.evs_launcher;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formUri = "http://203.0.113.10/services/launcher_2-0/android?action=crash_report",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash,
        httpMethod = HttpSender.Method.POST,
        customReportContent = { ReportField.PACKAGE_NAME, ReportField.APP_VERSION_NAME, ReportField.STACK_TRACE, ReportField.DEVICE_ID, ReportField.ANDROID_VERSION, ReportField.SETTINGS_SECURE}
)

public class MyApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }
}
