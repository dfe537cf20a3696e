package com.eldenex.evs_launcher.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.eldenex.evs_launcher.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkInstall extends AsyncTask<String, String, String> {

    ProgressDialog mProgressDialog;
    Context ctx;
    int currentapiVersion = Build.VERSION.SDK_INT;
    int icon;
    String name;

    public ApkInstall(Context ctx, int icon, String name) {
        this.ctx = ctx;
        this.icon = icon;
        this.name = name;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(ctx, R.style.Dialog);
        mProgressDialog.setMessage(ctx.getString(R.string.downloading_apk_text));
        mProgressDialog.setIcon(icon);
        mProgressDialog.setTitle(name);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... aurl) {
        int count;
        try {

            URL url = new URL(aurl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int lengthOfFile = connection.getContentLength();

            String dir;
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                if (ctx.getExternalCacheDir() != null)
                    dir = ctx.getExternalCacheDir().getPath() + "/tmp.apk";
                else
                    dir = ctx.getCacheDir().getPath() + "/tmp.apk";
            } else {
                dir = Environment.getExternalStorageDirectory().getPath() + "/tmp.apk";
            }

            // download the file
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(dir)) {

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null: the download failed, and the file is missing, partial or old
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String dir) {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        if (dir != null)
            installApk();
    }

    private void installApk() {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

        String dir;
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            if (ctx.getExternalCacheDir() != null)
                dir = ctx.getExternalCacheDir().getPath() + "/tmp.apk";
            else
                dir = ctx.getCacheDir().getPath() + "/tmp.apk";
        } else {
            dir = Environment.getExternalStorageDirectory().getPath() + "/tmp.apk";
        }

        Uri uri = Uri.fromFile(new File(dir));

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }
}
