/*
 * Sends requests for WsAccess through RequestManager and returns the response text it reads back.
 * The four fields are instance state shared by every typed getter, so each call sends whichever
 * operation the setters stored last; a caller must set all four before a call and set them again
 * before a different operation on the same instance. All typed getters except
 * GetRegistrationInfoToken pass straight to call, so they differ only in name. An IOException from
 * sendRequest is not caught here and reaches the caller.
 */
package com.galvotia.appgen3android.DAO;

import android.content.Context;

import com.galvotia.appgen3android.BO.GlobalMembers;
import com.galvotia.appgen3android.R;
import com.galvotia.appgen3android.models.RequestManager;
import com.galvotia.appgen3android.models.SimpleRequestObject;
import com.galvotia.appgen3android.models.SoapRequestObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SOAP connection that WsAccess configures with the four setters before each typed call. Every
 * typed call sends the configured operation with the given parameters through RequestManager
 * (keystore services_only) and returns the operation's result text. GetRegistrationInfoToken
 * instead posts a form to URL1 + "token" and returns the body (JSON with access_token).
 */
public class ManagerConnectionWS {

    /**
     * Kept until replaced and read only by call; GetRegistrationInfoToken ignores all four.
     */
    private String soapAction;
    private String methodName;
    private String namespace;
    private String url;

    public void set_soapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public void set_methodName(String methodName) {
        this.methodName = methodName;
    }

    public void set_namespace(String namespace) {
        this.namespace = namespace;
    }

    public void set_url(String url) {
        this.url = url;
    }

    public String GetDataChangeCarImage(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetDataWSNetActiveNotificationEmail(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetDataWsNetActivePushNotificationAppG2(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetDataWSNetGetGmt(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetDataWSNetNotificationEmailStatus(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetDataWSNetSetGmt(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetFlagMonthlyReport(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetGetPIDMILsByDevice(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetGetmensualReport(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetInfoIncognitoSocket(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetMensualReport_SwitchONOFF(Map<String, Object> params, Context ctx) throws IOException {
        return call(params, ctx);
    }

    public String GetRegistrationInfoToken(Map<String, Object> params, Context ctx) throws IOException {
        // The URL is fixed to URL1 + "token", and the params are copied into a LinkedHashMap,
        // which keeps the order in which the caller's map iterates.
        SimpleRequestObject request = new SimpleRequestObject(new LinkedHashMap<>(params), GlobalMembers.URL1 + "token",
                GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF);
        // Uses the services_all keystore, the same one the login post uses, not the SOAP keystore
        // below.
        request.set_keyStoreId(R.raw.services_all, GlobalMembers.nameKeystoreService);
        RequestManager requestManager = new RequestManager(ctx, request);
        // Mode 2 is the mode LoginAsyncTask passes for its form post; call passes 1.
        requestManager.sendRequest(2);
        // Read only after sendRequest returns; if it throws, nothing is returned.
        return requestManager.getRespuesta();
    }

    private String call(Map<String, Object> params, Context ctx) throws IOException {
        // Built on each call from the current fields, so a setter affects only later calls, and
        // later edits to the caller's map do not reach this request.
        SoapRequestObject request = new SoapRequestObject(new LinkedHashMap<>(params), soapAction, methodName, namespace, url,
                GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF, GlobalMembers.HTTP_TRANSPORT_TIMEOUT_WCF);
        // SOAP calls trust services_only under nameKeystoreServiceWS.
        request.setKeyStoreId(R.raw.services_only, GlobalMembers.nameKeystoreServiceWS);
        RequestManager requestManager = new RequestManager(ctx, request);
        requestManager.sendRequest(1);
        return requestManager.getRespuesta();
    }
}
