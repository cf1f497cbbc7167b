/*
 * Collects the parts of a request as mutable fields, which HttpRequest reads on its worker thread
 * through resolveUrl, resolveMethod and the getters. Several setters are aliases that write the
 * same field (url, method, timeouts, listener, the encryption flag, option), so the last call wins
 * whichever name it used. Nothing is validated when set; a bad value surfaces only when the
 * request is sent.
 */
package com.evrabex.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything an {@link HttpRequest} needs: url, method, query parameters, headers, body,
 * timeouts, retry count and the listener. Methods follow Volley's numbering: -1 (unset) sends a
 * POST when there is a body and a GET otherwise, 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public class RequestBuilder {

    /**
     * -1 leaves the choice to resolveMethod, which looks at the body at send time.
     */
    public static final int METHOD_GET_OR_POST = -1;
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_PUT = 2;
    public static final int METHOD_DELETE = 3;

    /**
     * Milliseconds, handed to HttpURLConnection. There, 0 means no time limit. A negative value
     * throws IllegalArgumentException, which HttpRequest reports as a failure without retrying.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_READ_TIMEOUT = 10000;

    private String url;
    private int method = METHOD_GET_OR_POST;
    /**
     * Insertion-ordered, so query parameters are appended and headers are set in the order they
     * were added. Putting an existing key again keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    /**
     * Zero by default, which gives a single try.
     */
    private int retryCount;
    private HttpResponseListener listener;
    private String token;
    private boolean encrypted;
    private boolean encryptionSpecified;
    private boolean debugMode;
    private int priority;
    private int option;

    /** The full url of the request; query parameters from {@link #setParams} are appended. */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Same as {@link #setUrl}: the url the request goes to. */
    public void setBaseUrl(String url) {
        this.url = url;
    }

    public String getBaseUrl() {
        return url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /** Same as {@link #setMethod}. */
    public void setType(int type) {
        this.method = type;
    }

    public int getType() {
        return method;
    }

    /** Replaces the query parameters. */
    public void setParams(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it alter the request.
        return params;
    }

    /** Replaces the headers. */
    public void setHeaders(Map<String, String> headers) {
        this.headers.clear();
        // A null argument leaves the headers empty.
        addHeaders(headers);
    }

    /** Adds to the headers already set. */
    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            // An existing key takes the new value.
            this.headers.putAll(headers);
        }
    }

    public Map<String, String> getHeaders() {
        // Also the live map. HttpRequest skips entries whose key or value is null.
        return headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** Same as {@link #setConnectTimeout}. */
    public void setConnectionTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /** Sets both the connect and the read timeout, in milliseconds. */
    public void setTimeout(int timeout) {
        // For example, setTimeout(5000) sets both waits to 5000 ms; a later setReadTimeout changes
        // only the read side.
        this.connectTimeout = timeout;
        this.readTimeout = timeout;
    }

    /** The connect timeout. */
    public int getTimeout() {
        // Ignores the read timeout, even when it differs.
        return connectTimeout;
    }

    /** How many more times a request that got no answer is tried before it fails. */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    /** Same as {@link #setListener}. */
    public void setResponseListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    public HttpResponseListener getListener() {
        return listener;
    }

    /** When set, sent as the "token" header. */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Records whether the caller asked for an encrypted transport; the transport itself follows
     * the url's scheme (https is encrypted by HttpURLConnection).
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /** Whether {@link #setEncrypted} was given explicitly. */
    public void setEncryptionSpecified(boolean encryptionSpecified) {
        this.encryptionSpecified = encryptionSpecified;
    }

    public void setEncryptionSet(boolean encryptionSpecified) {
        this.encryptionSpecified = encryptionSpecified;
    }

    public boolean isEncryptionSet() {
        return encryptionSpecified;
    }

    public boolean getEncryptionSet() {
        return encryptionSpecified;
    }

    /** Logs each request and answer. */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** A free option value kept for the caller; it does not change how the request is sent. */
    public void setOption(int option) {
        this.option = option;
    }

    public void resetOption(int option) {
        this.option = option;
    }

    public int getOption() {
        return option;
    }

    /** The HTTP verb the request is sent with. */
    public String resolveMethod() {
        switch (method) {
            case METHOD_GET:
                return "GET";
            case METHOD_POST:
                return "POST";
            case METHOD_PUT:
                return "PUT";
            case METHOD_DELETE:
                return "DELETE";
            default:
                // Any number outside 0 to 3 also lands here. With method 7, a non-null body gives
                // POST and a null body gives GET.
                return body != null ? "POST" : "GET";
        }
    }

    /** The url with the query parameters appended (url-encoded). */
    public String resolveUrl() {
        // A null url stays null, which HttpRequest turns into a "No url" failure. With no
        // parameters, the url is returned untouched.
        if (url == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is written as the text "null". A null key makes URLEncoder throw,
                // which fails the request without a retry.
                sb.append(sep).append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
