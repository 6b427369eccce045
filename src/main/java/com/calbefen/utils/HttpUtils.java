/*
 * Blocking form POST over HttpURLConnection: it URL-encodes the map into the body, sends it with
 * 10-second connect and read timeouts, reads the whole reply as UTF-8 and disconnects whether or
 * not the call succeeds.
 */
package com.calbefen.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * 以表单POST参数，返回响应内容；null值按"null"发送，与签名串一致
     */
    public static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order, so a LinkedHashMap or TreeMap keeps them
        // predictable; for example {a=1, b=x y} becomes a=1&b=x+y.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // getInputStream throws an IOException on an HTTP error status such as 404 or 500, so
            // the caller gets an exception rather than the error body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
