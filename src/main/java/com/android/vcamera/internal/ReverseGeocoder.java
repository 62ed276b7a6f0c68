/*
 * Turns coordinates into place names over HTTP. The reverseGeocode methods build a Google
 * geocoding or Baidu geocoder request from a latitude and longitude, or from a Location, and pass
 * it to a fetch method. That method opens a URLConnection, reads the whole UTF-8 body into one
 * string and picks out fields with org.json. fetchRouteNames instead returns the long and short
 * names of a route component. Failures are printed rather than thrown, except the JSONException
 * that fetchBaiduAddress passes up to reverseGeocodeBaidu.
 */
package com.android.vcamera.internal;

import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocoder {

    private static final String TAG = "ReverGeocoder";

    public static String[] fetchRouteNames(String url) {

        // Both elements stay null if reading or parsing fails, because those exceptions are caught
        // below. They become empty strings when neither examined component is a route.
        String[] result = new String[2];

        try {

            URL urlObj = new URL(url);
            URLConnection connection = urlObj.openConnection();

            //open the network connection
            connection.connect();

            //get the input stream
            InputStream in = connection.getInputStream();
            // Lines are appended without separators, so the JSON text is parsed with its line
            // breaks removed.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {

                sb.append(line);
            }

            System.out.println(sb.toString());
            JSONObject jsonObject = new JSONObject(sb.toString());
            JSONArray jsonArray = (JSONArray) jsonObject.get("results");
            // Only the first result and its first two address components are examined. A response
            // with fewer of either raises a JSONException, which is caught below.
            JSONObject results = (JSONObject) jsonArray.get(0);
            JSONArray address_components = (JSONArray) results.get("address_components");
            JSONObject address_component0 = (JSONObject) address_components.get(0);
            JSONObject address_component1 = (JSONObject) address_components.get(1);
            JSONArray types0 = (JSONArray) address_component0.get("types");
            JSONArray types1 = (JSONArray) address_component1.get("types");
            String type0 = (String) types0.get(0);
            String type1 = (String) types1.get(0);
            String routeLongName = "";
            String routeShortName = "";

            // The first of the two components whose first type is "route" supplies both names.
            // Component 0 wins when both match.
            if (type0.equals("route")) {

                routeLongName = (String) address_component0.get("long_name");
                routeShortName = (String) address_component0.get("short_name");

            } else if (type1.equals("route")) {

                routeLongName = (String) address_component1.get("long_name");
                routeShortName = (String) address_component1.get("short_name");
            }

            result[0] = routeLongName;
            result[1] = routeShortName;

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns "" when the body has no opening parenthesis or an IOException occurs. Malformed
     * JSON, or a missing result or formatted_address, throws JSONException to the caller.
     */
    public static String fetchBaiduAddress(String urlString) throws JSONException {

        //create the new connection
        try {

            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();
            // Connect and read each time out after 4000 ms, which surfaces as an IOException
            // handled below.
            urlConnection.setConnectTimeout(4 * 1000);
            urlConnection.setReadTimeout(4 * 1000);

            //open the network connection
            urlConnection.connect();

            //get the input stream
            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String line = null;

            try {

                while ((line = reader.readLine()) != null) {

                    sb.append(line);
                }

            } finally {

                // Closing in finally releases the stream even when a read fails partway.
                reader.close();
            }

            String results = sb.toString();
            Logger4.debug(TAG, "getBaiduAddress:" + results);
            // The response is wrapped in a JSONP callback; take the JSON between the parentheses
            String[] arraySub = results.split("\\(", 2);
            String finalResult = "";

            if (arraySub.length >= 2) {

                // For example, renderReverse({...}) splits into "renderReverse" and "{...})", and
                // cutting at the last ")" leaves just the JSON.
                int end = arraySub[1].lastIndexOf(')');
                JSONObject job = new JSONObject(end >= 0 ? arraySub[1].substring(0, end) : arraySub[1]);
                JSONObject jorResult = job.getJSONObject("result");
                finalResult = (String) jorResult.get("formatted_address");
            }

            return finalResult;


        } catch (IOException e) {

            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the first result's formatted_address. Any IO or JSON failure gives "" instead,
     * including an empty results array.
     */
    public static String fetchGoogleAddress(String url) {

        try {

            URL urlObj = new URL(url);
            URLConnection connection = urlObj.openConnection();
            connection.setConnectTimeout(4 * 1000);
            connection.setReadTimeout(4 * 1000);

            //open the network connection
            connection.connect();

            //get the input stream
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String line = null;

            try {

                while ((line = reader.readLine()) != null) {

                    sb.append(line);
                }

            } finally {

                reader.close();
            }

            System.out.println(sb.toString());
            JSONObject jobj = new JSONObject(sb.toString());
            JSONArray jsonArray = jobj.getJSONArray("results");
            JSONObject results = jsonArray.getJSONObject(0);

            return results.getString("formatted_address");

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

        return "";
    }

    public static String reverseGeocodeGoogle(double latitude, double longitude) {

        // format the HTTP request
        URL mapQuest = null;

        try {

            // Doubles are appended as Double.toString gives them, so latitude 31.2 and longitude
            // 121.5 become latlng=31.2,121.5.
            StringBuffer apiServer = new StringBuffer("https://maps.googleapis.com/maps/api/geocode/json?latlng=");

            apiServer.append(latitude);
            apiServer.append(",");
            apiServer.append(longitude);
            apiServer.append("&sensor=true");

            mapQuest = new URL(apiServer.toString());

        } catch (Exception e) {

            e.printStackTrace();
        }

        Logger4.debug(TAG, "serverAddress = " + mapQuest);

        // The request goes through fetchGoogleAddress, so network and parse failures come back as
        // "".
        return fetchGoogleAddress(mapQuest.toString());
    }

    /**
     * Convenience overload that reads latitude and longitude from the Location.
     */
    public static String reverseGeocodeGoogle(Location currentLocation) {

        double latitude = currentLocation.getLatitude();
        double longitude = currentLocation.getLongitude();

        return reverseGeocodeGoogle(latitude, longitude);
    }

    public static String reverseGeocodeBaidu(double latitude, double longitude) {

        URL mapQuest = null;

        try {

            // The request sets callback=renderReverse, so the reply arrives wrapped in that call
            // for fetchBaiduAddress to unwrap.
            StringBuffer apiServer = new StringBuffer("https://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=");

            apiServer.append(latitude);
            apiServer.append(",");
            apiServer.append(longitude);
            apiServer.append("&mcode=YOUR_BAIDU_MCODE&output=json&pois=0");

            mapQuest = new URL(apiServer.toString());

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The query carries the access key, so only the host and path are logged
        Logger4.debug(TAG, "apiserver = " + (mapQuest != null ? mapQuest.getHost() + mapQuest.getPath() : null));
        // Stays null when fetchBaiduAddress throws JSONException, while network failures return
        // "". Callers of this method can therefore receive either.
        String detailAddress = null;

        try {

            detailAddress = fetchBaiduAddress(mapQuest.toString());
            Logger4.debug(TAG, "detailAddress is " + detailAddress);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return detailAddress;
    }

    /**
     * Convenience overload that reads latitude and longitude from the Location.
     */
    public static String reverseGeocodeBaidu(Location currentLocation) {

        double latitude = currentLocation.getLatitude();
        double longitude = currentLocation.getLongitude();

        return reverseGeocodeBaidu(latitude, longitude);
    }
}
