/*
 * Turns a base string and a parameter map into a java.net.URL by appending each entry as key=value
 * joined with "&". The constructor seeds the builder with the base, and build() adds the API key
 * entry when the map is non-empty, appends the pairs, drops the last character and parses the
 * text.
 */
package com.galvotia.appgen3android.gson;

import com.galvotia.appgen3android.BO.GlobalMembers;

import java.net.URL;
import java.util.HashMap;

public class UrlBuilderC {

    public static String TAG = UrlBuilderC.class.getName();

    private URL urlParams;
    private static final String OUT_JSON = "/json";
    private StringBuilder urlBuilder;
    private String urlNoParams;
    private HashMap<String,Object> params;
    private static final String API_KEY = GlobalMembers.GOOGLE_API_KEY;
    private static final String BEGIN = "?";
    private static final String KEY = "key";
    private final String AND = "&";
    private final String EQUALS = "=";
    private String searchType;

    /**
     * The pairs are appended straight onto the base, so the base must already end with "?". The
     * caller's map is modified by build().
     */
    public UrlBuilderC(String urlNoParams, HashMap<String, Object> params) {
        this.urlNoParams = urlNoParams;
        this.params = params;
        this.urlBuilder = new StringBuilder(this.urlNoParams);
    }


    public URL build() {
        try {
            if (this.params.size() > 0) {
                this.params.put(KEY,API_KEY);
            }

            // HashMap order is unspecified, so {a=1} can give "a=1&key=…" or "key=…&a=1".
            for (String key : this.params.keySet()){
                this.urlBuilder.append(key)
                        .append(EQUALS)
                        .append(this.params.get(key))
                        .append(AND);
            }

            // drop the trailing separator
            this.urlBuilder.deleteCharAt(this.urlBuilder.length()-1);
            // Any exception leaves urlParams unchanged, so a first failing call returns null.
            this.urlParams = new URL(this.urlBuilder.toString().trim());
        } catch (Exception ignored) {}
        return this.urlParams;
    }

}
