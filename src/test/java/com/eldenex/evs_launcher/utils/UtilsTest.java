package com.eldenex.evs_launcher.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.eldenex.evs_launcher.objects.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    Context ctx = RuntimeEnvironment.getApplication();

    public static void install(Context ctx, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    @Test
    public void versionChecksCompareTheInstalledVersionCode() {
        install(ctx, "com.eldenex.tracker", 5);
        assertTrue(Utils.isPackageInstalled(ctx, "com.eldenex.tracker"));
        assertFalse(Utils.isPackageInstalled(ctx, "com.eldenex.missing"));

        assertTrue(Utils.isAppUpToDate(ctx, "com.eldenex.tracker", 5));
        assertFalse(Utils.isAppUpToDate(ctx, "com.eldenex.tracker", 6));
        assertFalse(Utils.isAppUpToDate(ctx, "com.eldenex.missing", 1));

        assertTrue(Utils.isADowngrade(ctx, "com.eldenex.tracker", 4));
        assertFalse(Utils.isADowngrade(ctx, "com.eldenex.tracker", 5));
        assertFalse(Utils.isADowngrade(ctx, "com.eldenex.missing", 1));
    }

    @Test
    public void databaseStoresReadsCountsAndResetsSettings() {
        Database db = new Database(ctx);
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(db.addSetting("7", "Sfondo", icon, "background") != -1);
        assertEquals(-1, db.addSetting("7", "Doppio", icon, "background"));
        db.addSetting("8", "Esci", icon, "logout");

        ArrayList<Setting> all = db.getAllSetting();
        assertEquals(2, all.size());
        assertEquals("Sfondo", all.get(0).getName());
        assertEquals(2, db.getSettingsCount());

        db.resetTables();
        assertEquals(0, db.getSettingsCount());
    }
}
