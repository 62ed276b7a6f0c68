package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the answer to one GraphRequest, its JSON body or
 * the error it failed with.
 */
public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject graphObject;
    private final String error;

    GraphResponse(GraphRequest request, JSONObject graphObject, String error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    /**
     * Null when the request failed.
     */
    public JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
    }
}
