/*
 * Builds a text-search URL from the query, location, radius and app language, and opens it. When
 * the connection is HTTPS it uses the web-services keystore's socket factory, then the JSON body
 * is parsed with Gson into a PlacesList. The connection is released in a finally block whether the
 * request, the read or the parse fails, and every exception reaches the caller.
 */
package com.galvotia.appgen3android.utilities;

import android.content.Context;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.gson.UrlBuilderC;
import com.galvotia.appgen3android.models.PlacesList;
import com.galvotia.appgen3android.models.RequestManager;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Place text search (Google Places JSON answer) at PLACES_TEXT_SEARCH_URL.
 */
public class GooglePlaces {

    /**
     * Places matching query around (latitude, longitude) within radius metres. The server's
     * certificate is checked against the web services keystore.
     */
    public PlacesList ListTextSearch(String query, double latitude, double longitude, int radius, Context context) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("query", URLEncoder.encode(query, "UTF-8"));
        // Location is sent as "lat,long", so 40.4 and -3.7 give "40.4,-3.7".
        params.put("location", latitude + "," + longitude);
        params.put("radius", radius);
        params.put("language", GlobalMembers.langGooglePlaces);
        URL url = new UrlBuilderC(GlobalMembers.PLACES_TEXT_SEARCH_URL, params).build();

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // A plain HTTP URL skips this step and uses the platform's default connection.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(RequestManager.socketFactory(context, GlobalMembers.keystoreServiceWS, GlobalMembers.nameKeystoreServiceWS));
            }
            // Timeouts must be set before getInputStream, which is where the request is actually
            // sent; each wait is capped at 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, PlacesList.class);
            }
        } finally {
            connection.disconnect();
        }
    }
}
