/*
 * One instance carries one request, chosen by the constructor that ran. sendRequest must be called
 * with the matching type, because type 1 reads only soapRequest and type 2 reads only
 * simpleRequest. sendRequest builds the body, either the XML envelope or URL-encoded pairs. post
 * sends it and returns the status and body as strings, and soapResult narrows a SOAP answer to its
 * result text. Everything runs on the calling thread, and Android refuses network access on the
 * main thread.
 */
package com.galvotia.appgen3android.models;

import android.content.Context;

import com.galvotia.appgen3android.sockets.TlsOnlySocketFactory;
import com.galvotia.appgen3android.utilities.DeviceUtils;
import com.galvotia.appgen3android.utilities.FindObject;
import com.galvotia.appgen3android.utilities.Utilities;
import com.galvotia.appgen3android.utilities.UtilitiesFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Sends one request and hands its answer to the listener before sendRequest returns (callers read
 * the listener's result right after the call). sendRequest(1) posts a SoapRequestObject as a SOAP
 * 1.1 envelope and answers with the text of the operation's Result element; sendRequest(2) posts a
 * SimpleRequestObject as a form and answers with the response body. Over HTTPS the connection uses
 * TLSv1.2 and trusts the BKS keystore the request names. A failed connection throws IOException
 * and calls no result listener.
 */
public class RequestManager {

    /**
     * Same pieces as NetUtilities joins for its keystore.
     */
    private static final String KEYSTORE_PASSWORD = FindObject.obj1 + UtilitiesFile.segundo + DeviceUtils.ultimo;

    /**
     * Used only to open the truststore when the request names one.
     */
    private final Context context;
    private SoapRequestObject soapRequest;
    private SimpleRequestObject simpleRequest;
    /**
     * Assigned only after post returns, so a failed request leaves the previous answer in place.
     */
    private String respuesta;
    /**
     * Each listener belongs to one request type: this one is called only for type 1, the next one
     * only for type 2.
     */
    private OnPostExecuteListener onPostExecuteListener;
    private OnExecuteHttpPostAsyncListenerURL onExecuteHttpPostAsyncListener;

    public interface OnPostExecuteListener {
        void onPostExecuteListener(String result, int respondeCode);
    }

    public interface OnExecuteHttpPostAsyncListenerURL {
        void onExecuteHttpPostAsyncListener(String response, int responseCode);

        /**
         * Receives the exception's toString for a failed form POST, just before that same
         * exception is rethrown.
         */
        void onErrorHttpPostAsyncListener(String e);
    }

    public RequestManager(Context context, SoapRequestObject request) {
        this.context = context;
        this.soapRequest = request;
    }

    public RequestManager(Context context, SimpleRequestObject request) {
        this.context = context;
        this.simpleRequest = request;
    }

    public void setOnPostExecuteListener(OnPostExecuteListener listener) {
        this.onPostExecuteListener = listener;
    }

    public void setOnExecuteHttpPostAsyncListener(OnExecuteHttpPostAsyncListenerURL listener) {
        this.onExecuteHttpPostAsyncListener = listener;
    }

    /**
     * The result text of the last request: the SOAP Result text, or the form POST's body.
     */
    public String getRespuesta() {
        return respuesta;
    }

    /**
     * @param type 1 = SOAP call (SoapRequestObject), 2 = form POST (SimpleRequestObject)
     */
    public void sendRequest(int type) throws IOException {
        // Any type other than 1 or 2 sends nothing and leaves respuesta unchanged.
        if (type == 1) {
            SoapRequestObject r = soapRequest;
            // The method name is trimmed both here and for soapResult, so the element sent and the
            // Result element searched for use the same name.
            String[] answer = post(r.getUrl(), "text/xml; charset=utf-8", r.getSoapAction(),
                    envelope(r.getMethodName().trim(), r.getNamespace(), r.getValues()),
                    r.getConnectTimeout(), r.getReadTimeout(), r.getKeyStoreId(), r.getKeyStoreName());
            respuesta = soapResult(answer[1], r.getMethodName().trim());
            if (onPostExecuteListener != null) {
                // An HTTP error status still reaches the listener, together with the fault text or
                // raw body as the result.
                onPostExecuteListener.onPostExecuteListener(respuesta, Integer.parseInt(answer[0]));
            }
        } else if (type == 2) {
            SimpleRequestObject r = simpleRequest;
            StringBuilder form = new StringBuilder();
            // Pairs are joined in insertion order: {user=a b, pin=7} becomes user=a+b&pin=7. A
            // null value is sent as an empty field such as key=.
            for (Map.Entry<String, Object> e : r.getValues().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), "UTF-8"));
            }
            String[] answer;
            try {
                answer = post(r.getUrl(), "application/x-www-form-urlencoded; charset=utf-8", null, form.toString(),
                        r.getConnectTimeout(), r.getReadTimeout(), r.getKeyStoreId(), r.getKeyStoreName());
            } catch (IOException e) {
                if (onExecuteHttpPostAsyncListener != null) {
                    onExecuteHttpPostAsyncListener.onErrorHttpPostAsyncListener(e.toString());
                }
                // Rethrown after the error callback, so the caller sees the failure just as with
                // type 1.
                throw e;
            }
            respuesta = answer[1];
            if (onExecuteHttpPostAsyncListener != null) {
                onExecuteHttpPostAsyncListener.onExecuteHttpPostAsyncListener(respuesta, Integer.parseInt(answer[0]));
            }
        }
    }

    /**
     * Posts body and returns {http code, response body}; the body of an error answer is read from
     * the error stream.
     */
    private String[] post(String address, String contentType, String soapAction, String body, int connectTimeout,
                          int readTimeout, int keyStoreId, String keyStoreName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Plain HTTP connections, and HTTPS connections with keyStoreId 0, keep the platform's
            // default socket factory.
            if (connection instanceof HttpsURLConnection && keyStoreId != 0) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory(context, keyStoreId, keyStoreName));
            }
            // The body is encoded first so that its exact byte length can be declared for
            // fixed-length streaming, which sends a Content-Length header instead of chunks.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (soapAction != null) {
                // The SOAPAction value is sent inside double quotes.
                connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            }
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            // Status 400 and above reads the error stream, so a SOAP fault answer still yields its
            // body. getErrorStream can return null, which leaves the body empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                // All bytes are collected before decoding, so a UTF-8 character split across two
                // reads still decodes whole.
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            // The status code travels as text here; sendRequest parses it back to an int.
            return new String[]{String.valueOf(code), text.toString("UTF-8")};
        } finally {
            // The connection is disconnected on both success and exception.
            connection.disconnect();
        }
    }

    /**
     * TLSv1.2 socket factory trusting the certificates of the named BKS keystore.
     */
    public static SSLSocketFactory socketFactory(Context context, int keyStoreId, String keyStoreName) throws IOException {
        try {
            KeyStore trusted = KeyStore.getInstance("bks");
            InputStream in = Utilities.getKeyStoreFromConfigList(context, keyStoreName, keyStoreId);
            try {
                // A keystore that cannot be loaded surfaces as an exception from load; the stream
                // is closed either way.
                trusted.load(in, KEYSTORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers are built from this keystore alone, so only its certificates are
            // trusted, not the system store.
            tmf.init(trusted);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return new TlsOnlySocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // Security failures are wrapped so that callers handle a single IOException type.
            throw new IOException(e);
        }
    }

    private static String envelope(String method, String namespace, Map<String, Object> values) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
        // The operation declares its namespace as the default xmlns. Element names go in unescaped
        // and only values are escaped: method Login with {user=a&b} gives <Login
        // xmlns="urn:x"><user>a&amp;b</user></Login>.
        xml.append('<').append(method).append(" xmlns=\"").append(escape(namespace == null ? "" : namespace)).append("\">");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            xml.append('<').append(e.getKey()).append('>')
                    .append(escape(e.getValue() == null ? "" : e.getValue().toString()))
                    .append("</").append(e.getKey()).append('>');
        }
        xml.append("</").append(method).append("></s:Body></s:Envelope>");
        return xml.toString();
    }

    /**
     * Text of the MethodResult element (empty when it is empty); of a fault, its faultstring;
     * otherwise the whole body.
     */
    private static String soapResult(String body, String method) {
        // Matches LoginResult with or without a prefix such as a:, and with or without attributes.
        // A self-closing <LoginResult/> leaves group 1 null, which yields empty text. The lazy
        // match stops at the first closing tag.
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + Pattern.quote(method + "Result") + "(?:\\s[^>]*)?(?:/>|>(.*?)</(?:[\\w.-]+:)?"
                + Pattern.quote(method + "Result") + "\\s*>)", Pattern.DOTALL).matcher(body);
        if (m.find()) {
            return unescape(m.group(1) == null ? "" : m.group(1));
        }
        m = Pattern.compile("<faultstring[^>]*>(.*?)</faultstring>", Pattern.DOTALL).matcher(body);
        if (m.find()) {
            return unescape(m.group(1));
        }
        // With neither a Result element nor a fault, the whole body is returned, for example an
        // HTML error page.
        return body;
    }

    private static String escape(String s) {
        // The ampersand is replaced first so the entities added after it are not escaped a second
        // time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        // "&lt;b&gt; &#233; &#x41;" becomes "<b> é A"; an entity outside this set, such as &nbsp;,
        // stays as written.
        Matcher m = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|quot|apos|amp);").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String g = m.group(1);
            String c = g.equals("lt") ? "<" : g.equals("gt") ? ">" : g.equals("quot") ? "\"" : g.equals("apos") ? "'"
                    : g.equals("amp") ? "&" : new String(Character.toChars(g.startsWith("#x")
                    ? Integer.parseInt(g.substring(2), 16) : Integer.parseInt(g.substring(1))));
            // quoteReplacement keeps a decoded $ or backslash from being read as a group
            // reference.
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        m.appendTail(out);
        return out.toString();
    }
}
