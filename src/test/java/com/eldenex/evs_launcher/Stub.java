package com.eldenex.evs_launcher;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: what the server stand-in received, and waiting for the app's background tasks.
 */
public class Stub {

    /** The forms that the stand-in kept for a POST action, one a line. */
    public static String received(String action) throws Exception {
        InputStream in = new URL("http://stub/received?action=" + action).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most. The host's clock
     * moves with it, so that delayed messages (Picasso's batches) come due.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
