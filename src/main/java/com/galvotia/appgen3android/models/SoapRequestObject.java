package com.galvotia.appgen3android.models;

import java.util.LinkedHashMap;

/**
 * One SOAP 1.1 call for RequestManager.sendRequest(1): besides what a form POST carries (the
 * operation's parameters in the order they go into the body, the endpoint, the two timeouts and the
 * truststore), the SOAPAction, operation name and namespace.
 */
public class SoapRequestObject extends SimpleRequestObject {
    private final String soapAction;
    private final String methodName;
    private final String namespace;

    public SoapRequestObject(LinkedHashMap<String, Object> values, String soapAction, String methodName,
                             String namespace, String url, int connectTimeout, int readTimeout) {
        super(values, url, connectTimeout, readTimeout);
        this.soapAction = soapAction;
        this.methodName = methodName;
        this.namespace = namespace;
    }

    /**
     * rawId 0 names no truststore: the connection then uses the platform's default trust.
     */
    public void setKeyStoreId(int rawId, String name) {
        set_keyStoreId(rawId, name);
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
}
