/*
 * Sends a JSON body by HTTP POST and returns about the first 10K characters of the reply. doPost
 * opens the connection, sets 15-second connect and read timeouts and headers taken from
 * LoginCache, writes the UTF-8 body, and records the status code before checking it. A status
 * other than 200 becomes an IOException; otherwise readResponseBody decodes the body with the
 * charset named in Content-Type, UTF-8 by default. The connection is disconnected on every path.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpPostClient {

    private static final String TAG = "sq0";
    private static final int MAX_RESPONSE_BYTES = 10 * 1024;
    private static final int READ_TIMEOUT_MS = 15 * 1000;
    /**
     * Shared by all calls without locking; holds the last status received, or -1 before any.
     */
    public static int lastResponseCode = -1;

    private static CharSequence readResponseBody(URLConnection connection, int maxBytes)
            throws IOException {
        String charset = getResponseCharset(connection);
        StringBuilder response = new StringBuilder();
        try (Reader in = new InputStreamReader(connection.getInputStream(), charset)) {
            char[] buffer = new char[1024];
            // The limit counts characters and is checked before each read, so the result can pass
            // maxBytes by up to 1023; a read of -1 at end of stream ends the loop first.
            while (response.length() < maxBytes) {
                int bytesRead = in.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                response.append(buffer, 0, bytesRead);
            }
        }
        return response;
    }

    public static CharSequence doPost(String url, String requestBody)
        throws IOException {
        URL urlObj = new URL(url);
        Logger4.debug(TAG, "doPost: "+url +", "+requestBody);
        HttpURLConnection connection = openHttpConnection(urlObj);

        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setConnectTimeout(READ_TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type","application/json; charset=UTF-8");
        // Each header is set only when its LoginCache value is non-empty; the two Cookie values
        // use addRequestProperty, so both are sent when present.
        String token = LoginCache.getToken();
        if(!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("sid",token);
        }
        String nickName = LoginCache.getNickname();
        if(!TextUtils.isEmpty(nickName)){
            connection.addRequestProperty("Cookie", nickName);
        }
        String deviceId = LoginCache.getDeviceId();
        if(!TextUtils.isEmpty(deviceId)){
            connection.addRequestProperty("Cookie", deviceId);
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);

        try {
            connection.connect();

            try (OutputStream os = new BufferedOutputStream(connection.getOutputStream())) {
                os.write(requestBody.getBytes("UTF-8"));
            }
            // Stored before the status check, so callers can read the code even after the
            // IOException below.
            lastResponseCode = connection.getResponseCode();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
            }

            return readResponseBody(connection, MAX_RESPONSE_BYTES);
        } finally {
            connection.disconnect();
        }
    }

    private static String getResponseCharset(URLConnection connection) {
        String contentType = connection.getHeaderField("Content-Type");
        if (contentType != null) {
            int charsetStart = contentType.indexOf("charset=");
            if (charsetStart >= 0) {
                // Everything after "charset=" is taken, so "application/json; charset=ISO-8859-1"
                // gives ISO-8859-1.
                return contentType.substring(charsetStart + 8);
            }
        }
        return "UTF-8";
    }

    private static HttpURLConnection openHttpConnection(URL url) throws IOException {
        URLConnection urlConnection;
        try {
            urlConnection = url.openConnection();
        } catch (NullPointerException npe) {
            Logger4.warn(TAG, "Bad URI? " + url);
            throw new IOException(npe);
        }
        // A non-HTTP URL, such as a file: URL, is rejected with an IOException that has no
        // message.
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException();
        }
        return (HttpURLConnection) urlConnection;
    }
}
