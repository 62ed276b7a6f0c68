/*
 * Sends HTTP GET requests through HttpURLConnection. Two calls ask a loopback service, on the port
 * reported by TVUEngine, to add or remove a file for a peer. The other two fetch any URL, either
 * as a string or as a raw stream. The add and delete calls follow the same steps: resolve the peer
 * ID through the engine, build the loopback URL, append the peer ID and the encoded file path,
 * connect with short timeouts, and log the response. Each method opens and tears down its own
 * connection, so nothing is kept between calls.
 */
package com.android.vcamera.internal;

import com.gardario.android.engine.TVUEngine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

public class AutoSyncHttp {
    public final static String TAG = "AutoSyncHttpRequest";
    /**
     * %d takes the engine's HTTP listen port, and callers append &PEERID and &FILE; the delete
     * format differs only in using D= where this one uses A=.
     */
    private static final String ADD_FILE_URL_FORMAT = "http://127.0.0.1:%d/" + "T_CMD?A=AUTOSYNCR";
    private static final String DELETE_FILE_URL_FORMAT = "http://127.0.0.1:%d/" + "T_CMD?D=AUTOSYNCR";

    public final static String AUTOSYNC_INFO_URL_FORMAT = "http://127.0.0.1:%d/AUTOSYNC_INFO";

    /**
     * Percent-encodes a query value but keeps its slashes, so a plain path is sent as it is.
     */
    private static String encodeQueryValue(String value) {
        try {
            // URLEncoder does form encoding, which turns a space into '+', so '+' is rewritten to
            // %20 and encoded slashes are put back. Example: "a b/c.mp4" encodes to "a+b%2Fc.mp4"
            // and is returned as "a%20b/c.mp4".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this branch only converts the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static void addFileToLibcore(String peer, String file) throws IOException {
        // The engine translates the peer name into the ID sent to the service; that ID goes into
        // the query without encoding.
        String peerID = TVUEngine.getInstance().native_get_R_peerID(peer);
        String url = String.format(ADD_FILE_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort());
        url += "&PEERID=" + peerID + "&FILE=" + encodeQueryValue(file);
        Logger3.debug(TAG, "AddFileToLibcore:" + url);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            URL urlGet = new URL(url);
            connection = (HttpURLConnection) urlGet.openConnection();
            // Short timeouts limit how long a stalled local service can block the caller: 1.5 s to
            // connect and 1 s between reads.
            connection.setReadTimeout(1000);
            connection.setConnectTimeout(1500);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            StringBuilder sBuilder = new StringBuilder();
            // getResponseCode sends the request if needed and caches the status, so the second
            // call does not send it again.
            Logger3.debug(TAG, "AddFileToLibcore ResponseCode:" + connection.getResponseCode());
            // The body is read only on HTTP_OK and is used only for logging.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((null != (line = bufferedReader.readLine()))) {
                    sBuilder.append(line);
                }
                Logger3.debug(TAG, "AddFileToLibcore Content:" + sBuilder.toString());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    // Closing the reader also closes the wrapped stream, so the next close repeats
                    // it; disconnect comes last to release the connection.
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as addFileToLibcore with the delete command, but every IOException is caught, so
     * a failed request is never reported to the caller.
     */
    public static void deleteFileFromLibcore(String peer, String file) {
        String peerID = TVUEngine.getInstance().native_get_R_peerID(peer);
        String url = String.format(DELETE_FILE_URL_FORMAT, TVUEngine.getInstance().getHttpListenPort());
        url += "&PEERID=" + peerID + "&FILE=" + encodeQueryValue(file);
        Logger3.debug(TAG, "DeleteFileFromLibcore:" + url);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            URL urlGet = new URL(url);
            connection = (HttpURLConnection) urlGet.openConnection();
            connection.setReadTimeout(1000);
            connection.setConnectTimeout(1500);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            StringBuilder sBuilder = new StringBuilder();
            Logger3.debug(TAG, "DeleteFileFromLibcore ResponseCode:" + connection.getResponseCode());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((null != (line = bufferedReader.readLine()))) {
                    sBuilder.append(line);
                }
                Logger3.debug(TAG, "DeleteFileFromLibcore Content:" + sBuilder.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the body of a 200 response as one string with the line breaks dropped, because
     * readLine strips them: "a\nb" comes back as "ab". Any other status gives an empty string, and
     * connection errors propagate.
     */
    public static String downloadUrl(String stringUrl) throws IOException {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(stringUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Longer timeouts than the loopback commands: 15 s to connect and 10 s per read.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            Logger3.debug(TAG, "DownloadUrl ResponseCode:" + connection.getResponseCode());
            StringBuilder sBuilder = new StringBuilder();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((null != (line = bufferedReader.readLine()))) {
                    Logger3.debug(TAG, "line:" + line);
                    sBuilder.append(line);
                }
            }
            return sBuilder.toString();
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Hands the live response stream to the caller, who must close it; the connection is not
     * disconnected here. For an error status getInputStream throws, for example
     * FileNotFoundException on 404.
     */
    public static InputStream getStreamFromUrl(String stringUrl) throws IOException {
        URL url = new URL(stringUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();
        Logger3.debug(TAG, "getStreamFromUrl ResponseCode:" + connection.getResponseCode());
        return connection.getInputStream();
    }
}
