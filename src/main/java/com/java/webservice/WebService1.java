/*
 * Encodes parallel arrays of keys and values into one url-encoded body, posts it with a fixed
 * length and reads the reply back as UTF-8 text. The connection is disconnected whether the call
 * succeeds or throws.
 */
package com.java.webservice;

import com.java.config.Config1;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form fields to Config1.IP + "/" + name + ".php" and returns the reply body.
 */
public class WebService1 {

    public String sendCompleteData(String[] keys, String[] values, String name) throws IOException {
        StringBuilder form = new StringBuilder();
        if (keys != null && values != null) {
            // Keys and values are paired by index, so values needs at least as many entries as
            // keys, and a null value is sent empty. Example: keys {a, b} with values {x y, null}
            // give a=x+y&b=.
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
            }
        }
        // The length comes from the encoded bytes, because fixed-length streaming counts bytes,
        // not characters.
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(Config1.IP + "/" + name + ".php").openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            StringBuilder reply = new StringBuilder();
            // For an error status getInputStream throws, so the caller gets an IOException instead
            // of an error page.
            Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            char[] buf = new char[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                reply.append(buf, 0, n);
            }
            in.close();
            return reply.toString();
        } finally {
            conn.disconnect();
        }
    }
}
