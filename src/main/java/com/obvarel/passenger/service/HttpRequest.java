package com.obvarel.passenger.service;

import android.content.Context;

import com.obvarel.passenger.utill.SecurePrefs;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to the server and returns the response body, or null when the server can't be
 * reached or answers with an error. The forms with a Context send the stored bearer token and
 * return "REFRESH" when the server says the session has expired (HTTP 401).
 */
public class HttpRequest {

    /**
     * Requests go to the hosts in AppConfig unless the setting "passenger.backend" (a system
     * property such as http://127.0.0.1:8080) names another server: then only the path is kept.
     */
    public static String route(String url) {
        String backend = System.getProperty("passenger.backend");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return backend + (path < 0 ? "" : url.substring(path));
    }

    public String post(String url, JSONObject postDataParams) {
        return send(url, postDataParams, null);
    }

    /**
     * The last argument is empty at every call site.
     */
    public String post(String url, JSONObject postDataParams, Context context, String extra) {
        String result = send(url, postDataParams, "Bearer " + SecurePrefs.getString(context, "ACCESS_TOKEN", ""));
        return result == null || !result.equals("REFRESH") ? result : "REFRESH";
    }

    private String send(String url, JSONObject postDataParams, String authorization) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (authorization != null) {
                conn.setRequestProperty("authorization", authorization);
            }
            OutputStream os = conn.getOutputStream();
            os.write(postDataParams.toString().getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED && authorization != null) {
                return "REFRESH";
            }
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
