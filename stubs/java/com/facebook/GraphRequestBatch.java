package com.facebook;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GraphRequestBatch. executeAsync sends each request, on a thread
 * of its own, to the Graph host that the system property facebook.graph.url names (the host set-up
 * points it at the local stand-in server), as GET {host}/{graph path}?access_token={token}, and
 * answers its callback on the main thread with the JSON body, or with an error response when no
 * Graph host is set, the request fails or Graph answers an error.
 */
public class GraphRequestBatch {
    private final List<GraphRequest> requests;
    private int timeoutInMilliseconds;

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = Arrays.asList(requests);
    }

    public int getTimeout() {
        return timeoutInMilliseconds;
    }

    public void setTimeout(int timeoutInMilliseconds) {
        if (timeoutInMilliseconds < 0) {
            throw new IllegalArgumentException("Argument timeoutInMilliseconds must be >= 0.");
        }
        this.timeoutInMilliseconds = timeoutInMilliseconds;
    }

    public void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (GraphRequest request : requests) {
                GraphResponse response = execute(request);
                if (request.getCallback() != null) {
                    main.post(() -> request.getCallback().onCompleted(response));
                }
            }
        }, "GraphRequestBatch").start();
    }

    private GraphResponse execute(GraphRequest request) {
        String host = System.getProperty("facebook.graph.url");
        if (host == null) {
            return new GraphResponse(request, null, "No Facebook Graph host.");
        }
        try {
            Uri.Builder url = Uri.parse(host + request.getGraphPath()).buildUpon();
            if (request.getAccessToken() != null) {
                url.appendQueryParameter("access_token", request.getAccessToken().getToken());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            connection.setConnectTimeout(timeoutInMilliseconds);
            connection.setReadTimeout(timeoutInMilliseconds);
            boolean ok = connection.getResponseCode() < 400;
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return body.has("error") ? new GraphResponse(request, null, body.getJSONObject("error").optString("message"))
                        : new GraphResponse(request, body, null);
            }
        } catch (Exception e) {
            return new GraphResponse(request, null, e.toString());
        }
    }
}
