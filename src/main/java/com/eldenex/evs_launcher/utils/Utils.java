/*
 * Static helpers for a launcher with no fields and no shared state. They compare installed version
 * codes against a server value to decide on update or downgrade, and read device identifiers and
 * the SIM serial. They also replace the home wallpaper from a URL, wipe this app's data directory,
 * stop background processes of other packages and open this app's settings page. ChangeWallpaper
 * runs a network check and then a download in order, and clearApplicationData relies on the
 * recursive deleteFile.
 */
package com.eldenex.evs_launcher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eldenex.evs_launcher.tasks.ControlloRete;
import com.eldenex.evs_launcher.tasks.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

    public class Utils {

        /**
         * Looks up this app's own package with flags 0 and returns its versionName; on
         * NameNotFoundException the trace is printed and info stays null.
         */
        public static String getAppVersion(Context ctx) {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            assert info != null;
            return info.versionName;
        }

        /**
         * True when the installed versionCode is at least newVersion: installed 5 against server 5
         * gives true, installed 4 against 5 logs and gives false. A package that is not installed
         * also gives false, so callers treat it as needing an update.
         */
        public static boolean isAppUpToDate(Context ctx, String pkgName, int newVersion) {
            boolean update = false;
            try {
                PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
                int currVer = pinfo.versionCode;
                String name = pinfo.packageName;
                if( currVer >= newVersion) update = true;
                else Log.e("Aggiornamento", "App: " + name + " | Server version: " + newVersion + " | Installed version: " + currVer);
                return update;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Uses a strict comparison, so equal versions are not a downgrade: installed 6 against
         * server 5 gives true, 5 against 5 gives false. Paired with isAppUpToDate, a matching
         * version counts as up to date but not as a downgrade. A missing package gives false.
         */
        public static boolean isADowngrade(Context ctx, String pkgName, int newVersion) {
            boolean downgrade = false;
            try {
                PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
                int currVer = pinfo.versionCode;
                String name = pinfo.packageName;
                if( currVer > newVersion) {
                    Log.e("Downgrade", "App: " + name + " | Server version: " + newVersion + " | Installed version: " + currVer);
                    downgrade = true;
                }
                return downgrade;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * Returns the telephony device id when it is not null, otherwise falls back to the secure
         * ANDROID_ID setting; getDeviceId is called once for the test and again for the value.
         */
        public static String imei(Context ctx) {
            TelephonyManager mTelephony;
            mTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephony.getDeviceId() != null) {
                return mTelephony.getDeviceId(); //*** use for mobiles
            } else {
                //*** use for tablets
                return Settings.Secure.getString(ctx.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }


        public static String simSerial(Context context) {
            String serialNumber = "";
            // Get the telephony manager
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY reads the serial; absent and every other state return an empty
            // string.
            int simState = manager.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    serialNumber = "";
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    // SIM is ready, get the serial number
                    serialNumber = manager.getSimSerialNumber();
                    break;
                default: // any other state: no serial number
                    serialNumber = "";
            }
            return serialNumber;
        }


        public static boolean isPackageInstalled(Context ctx, String targetPackage){
            boolean installed = false;
            PackageManager pm = ctx.getPackageManager();
            // Linear scan of installed applications, stopping at the first exact package name
            // match; no match returns false.
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if(packageInfo.packageName.equals(targetPackage))
                {
                    //found match!
                    Log.d("Gia installato", packageInfo.packageName + " -> " + targetPackage);
                    installed = true;
                    break;
                }
            }
            return installed;
        }

        /**
         * The bitmap is fetched from url only after the network task reports success; failures
         * from the tasks or from setBitmap are printed and swallowed, so the caller cannot tell
         * whether the wallpaper changed.
         */
        public static void ChangeWallpaper(Context ctx, String url) {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);
            try {
                // Both get() calls block the calling thread until the task finishes. The wallpaper
                // is only changed when the network check returns true and the download gives a
                // bitmap (null when it failed).
                if(new ControlloRete(ctx).execute().get()){
                    Bitmap b = new ImageDownloader(ctx).execute(url).get();
                    if (b == null)
                        return;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // From API 24 the bitmap is applied to the home screen (FLAG_SYSTEM), as
                        // the one-argument call does on older versions.
                        myWallpaperManager.setBitmap(b , null, false ,WallpaperManager.FLAG_SYSTEM);
                    } else {
                        myWallpaperManager.setBitmap(b);
                    }
                }

            } catch (IOException | InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        public static String GetOperator(Context ctx) {
            TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        }

        public static boolean clearApplicationData(Context ctx) {
            boolean status = false;
            File cacheDirectory = ctx.getCacheDir();
            // The parent of the cache directory is the app's data directory, so every top-level
            // entry in it except "lib" is removed.
            File applicationDirectory = new File(cacheDirectory.getParent());
            if (applicationDirectory.exists()) {
                String[] fileNames = applicationDirectory.list();
                for (String fileName : fileNames) {
                    if (!fileName.equals("lib")) {
                        deleteFile(new File(applicationDirectory, fileName));
                    }
                }
                // Reports true whenever the directory exists, whatever deleteFile returned for the
                // entries.
                status = true;
            }
            return status;
        }

        /**
         * Directories are emptied recursively but not deleted themselves; only plain files go
         * through delete(). A null file returns true. Example: a folder holding a deletable file
         * and one that fails returns false, and the folder remains.
         */
        public static boolean deleteFile(File file) {
            boolean status = true;
            if (file != null) {
                if (file.isDirectory()) {
                    String[] children = file.list();
                    for (int i = 0; i < children.length; i++) {
                        // Status stays true only while every child so far succeeded; after one
                        // failure it stays false, but the remaining children are still attempted.
                        if (deleteFile(new File(file, children[i])) && status) { status = true; }
                        else { status = false; }
                    }
                } else status = file.delete();
            }
            return status;
        }


    public static void KillAll(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = ctx.getPackageManager();
        // Every installed application except this launcher's own package gets
        // killBackgroundProcesses, which only affects processes in the background and needs the
        // matching permission.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (!packageInfo.packageName.equals("com.eldenex.evs_launcher")) { //Tutte le app tranne EVS
                Log.d("KILLING APP", packageInfo.packageName);
                activityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }

    /**
     * Opens the system details page for this app's package; a null activity does nothing. NEW_TASK
     * starts it outside the caller's stack, NO_HISTORY drops it once the user leaves, and it is
     * kept out of recents.
     */
    public static void openAppPermissions(Activity context) {
        if(context != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }
}
