package com.galvotia.appgen3android.utilities;

import android.content.Context;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.gson.UrlBuilderC;
import com.galvotia.appgen3android.models.PlacesList;
import com.galvotia.appgen3android.sockets.TlsOnlySocketFactory;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Place text search (Google Places JSON answer) at PLACES_TEXT_SEARCH_URL.
 */
public class GooglePlaces {

    /**
     * Keystore password, put together as in NetUtilities.
     */
    private static final String dummy = FindObject.obj1 + UtilitiesFile.segundo + DeviceUtils.ultimo;

    /**
     * Places matching query around (latitude, longitude) within radius metres. The server's
     * certificate is checked against the web services keystore.
     */
    public PlacesList ListTextSearch(String query, double latitude, double longitude, int radius, Context context) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("query", URLEncoder.encode(query, "UTF-8"));
        params.put("location", latitude + "," + longitude);
        params.put("radius", radius);
        params.put("language", GlobalMembers.langGooglePlaces);
        URL url = new UrlBuilderC(GlobalMembers.PLACES_TEXT_SEARCH_URL, params).build();

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                KeyStore trusted = KeyStore.getInstance("bks");
                InputStream in = Utilities.getKeyStoreFromConfigList(context, GlobalMembers.nameKeystoreServiceWS, GlobalMembers.keystoreServiceWS);
                try {
                    trusted.load(in, dummy.toCharArray());
                } finally {
                    in.close();
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trusted);
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, tmf.getTrustManagers(), null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsOnlySocketFactory(sslContext.getSocketFactory()));
            }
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
