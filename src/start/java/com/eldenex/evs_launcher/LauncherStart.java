package com.eldenex.evs_launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.eldenex.evs_launcher.services.AndroidLocationServices;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher in its host, Robolectric: does the host's part (a few installed apps, the
 * manifest's permissions granted as an install grants them, a phone's IMEI and SIM serial, a location
 * fix), starts the app from its HOME intent, lets the pages load and saves a screenshot. Run by
 * `mvn -Pstart test`; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.installApp(app, "com.eldenex.tracker", "EVS Tracker");
        Host.installApp(app, "org.example.calc", "Calcolatrice");
        Host.installApp(app, "org.example.agenda", "Agenda");
        Host.installApp(app, "org.example.camera", "Fotocamera");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a phone's IMEI and SIM serial
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSimSerialNumber("8939100000000000001");

        // the device's location service has one fix before the home screen starts
        Robolectric.buildService(AndroidLocationServices.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.89);
        fix.setLongitude(12.49);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.await(() -> !SalvaPreferenze.getLastPos(app).equals(""));

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        home.setComponent(new ComponentName(app, ActivityLauncher.class));
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class, home).setup().get();
        for (int i = 0; i < 100; i++) Host.await(() -> true);

        View screen = launcher.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.rgb(0, 0, 50));
        screen.draw(canvas);
        File file = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher started; screenshot: " + file);
    }
}
