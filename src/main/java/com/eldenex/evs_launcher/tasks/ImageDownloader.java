package com.eldenex.evs_launcher.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Background Async Task to download an image
 */
public class ImageDownloader extends AsyncTask<String, Integer, Bitmap> {

    private Context ctx;
    private ProgressBar progress;

    public ImageDownloader(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        progress = new ProgressBar(ctx);
        progress.setIndeterminate(true);
        progress.setVisibility(View.VISIBLE);

    }

    /**
     * downloading the image in background thread
     */
    @Override
    protected Bitmap doInBackground(String... url) {

        String imageURL = url[0];

        Bitmap bitmap = null;
        try {
            // Download Image from URL
            InputStream input = new URL(imageURL).openStream();
            // Decode Bitmap
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
