package com.galvotia.appgen3android.models;

import java.util.LinkedHashMap;

/**
 * One form POST for RequestManager.sendRequest(2): the form fields in order, the URL, the two
 * timeouts in milliseconds and the BKS truststore (raw resource id and name) the connection trusts.
 */
public class SimpleRequestObject {

    private final LinkedHashMap<String, Object> values;
    private final String url;
    private final int connectTimeout;
    private final int readTimeout;
    private int keyStoreId;
    private String keyStoreName;

    public SimpleRequestObject(LinkedHashMap<String, Object> values, String url, int connectTimeout, int readTimeout) {
        this.values = values;
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void set_keyStoreId(int rawId, String name) {
        this.keyStoreId = rawId;
        this.keyStoreName = name;
    }

    public LinkedHashMap<String, Object> getValues() {
        return values;
    }

    public String getUrl() {
        return url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getKeyStoreId() {
        return keyStoreId;
    }

    public String getKeyStoreName() {
        return keyStoreName;
    }
}
