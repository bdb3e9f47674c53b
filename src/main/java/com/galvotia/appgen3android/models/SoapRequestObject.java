package com.galvotia.appgen3android.models;

import java.util.LinkedHashMap;

/**
 * One SOAP 1.1 call for RequestManager.sendRequest(1): the operation's parameters in the order
 * they go into the body, the SOAPAction, operation name, namespace and endpoint, the two timeouts
 * in milliseconds, and the BKS truststore (raw resource id and name) the connection trusts.
 */
public class SoapRequestObject {

    private final LinkedHashMap<String, Object> values;
    private final String soapAction;
    private final String methodName;
    private final String namespace;
    private final String url;
    private final int connectTimeout;
    private final int readTimeout;
    private int keyStoreId;
    private String keyStoreName;

    public SoapRequestObject(LinkedHashMap<String, Object> values, String soapAction, String methodName,
                             String namespace, String url, int connectTimeout, int readTimeout) {
        this.values = values;
        this.soapAction = soapAction;
        this.methodName = methodName;
        this.namespace = namespace;
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * rawId 0 names no truststore: the connection then uses the platform's default trust.
     */
    public void setKeyStoreId(int rawId, String name) {
        this.keyStoreId = rawId;
        this.keyStoreName = name;
    }

    public LinkedHashMap<String, Object> getValues() {
        return values;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getNamespace() {
        return namespace;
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
