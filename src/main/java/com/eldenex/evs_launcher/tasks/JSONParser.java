package com.eldenex.evs_launcher.tasks;

import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP requests to the launcher's server and the other services it reads.
 */
public class JSONParser {

    /**
     * Sends the request and gives the reply's body, or null when the request fails. lang, when
     * not empty, goes as Accept-Language.
     */
    public String simpleRequest(String url, String method, String lang) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (lang != null && !lang.equals(""))
                conn.setRequestProperty("Accept-Language", lang);
            return read(conn);
        } catch (Exception e) {
            Log.e("JSONParser", "request failed: " + url, e);
            return null;
        }
    }

    /**
     * Sends params as a form (a null value is left out) and gives the reply's "success", or false
     * when the request fails.
     */
    public Boolean getBoolean(String method, String url, HashMap<String, String> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> p : params.entrySet())
                if (p.getValue() != null) form.appendQueryParameter(p.getKey(), p.getValue());
            String body = form.build().getEncodedQuery();
            if (body == null) body = "";
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            String res = read(conn);
            return res != null && new JSONObject(res).optBoolean("success", false);
        } catch (Exception e) {
            Log.e("JSONParser", "request failed: " + url, e);
            return false;
        }
    }

    /**
     * Gives the page's HTML, or null when the request fails.
     */
    public String getHtml(String url) {
        return simpleRequest(url, "GET", "");
    }

    private String read(HttpURLConnection conn) throws Exception {
        try {
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int count;
            while ((count = in.read(data)) != -1) buf.write(data, 0, count);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
