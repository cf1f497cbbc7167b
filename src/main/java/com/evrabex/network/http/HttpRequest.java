/*
 * Runs one request described by a RequestBuilder. execute hands run to a shared daemon thread
 * pool, run calls send once per try, and the resulting Result is posted to the main thread, where
 * deliver picks the listener method. The cancelled flag and the open connection are touched by the
 * caller's thread, the worker and the main thread, so both are volatile. cancel can only stop the
 * background task once execute has stored it in future. future holds only the task from the latest
 * execute.
 */
package com.evrabex.network.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One HTTP call built from a {@link RequestBuilder}, run on a background thread over
 * {@link HttpURLConnection}. The answer reaches the builder's listener on the main thread:
 * a 2xx JSON object or array body gives onSuccess, anything else onFailure with the HTTP status
 * (or -1 when no answer came). A call that gets no answer (connection refused, timeout) is tried
 * again up to the builder's retry count before it fails.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /** Status given to onFailure when no HTTP answer came at all. */
    public static final int NO_RESPONSE = -1;

    /**
     * Threads are created on demand and reused when idle, so concurrent requests never queue
     * behind one another. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpRequest");
        t.setDaemon(true);
        return t;
    });

    private final RequestBuilder requestBuilder;
    /**
     * Written by cancel on the caller's thread and read by the worker and the main thread, which
     * is why it is volatile.
     */
    private volatile boolean cancelled;
    /**
     * Non-null only while send has a connection open, so cancel can disconnect it from another
     * thread and break a blocking read.
     */
    private volatile HttpURLConnection connection;
    /**
     * Null until execute runs; before that, cancel reports true without stopping anything.
     */
    private Future<?> future;

    public HttpRequest(RequestBuilder requestBuilder) {
        if (requestBuilder == null) {
            throw new IllegalArgumentException("requestBuilder can't be null");
        }
        this.requestBuilder = requestBuilder;
    }

    public RequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /** Starts the call in the background and returns at once; the arguments are not used. */
    public HttpRequest execute(Integer... params) {
        // The handler is bound to the main looper, so deliver always runs on the main thread,
        // whichever thread called execute.
        final Handler main = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            final Result result = run();
            // Skips the post when cancel arrived during the call. deliver checks again for a
            // cancel that lands after the post.
            if (!cancelled) {
                main.post(() -> deliver(result));
            }
        });
        return this;
    }

    /** Stops the call; its listener hears nothing more. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection c = connection;
        // Disconnecting makes the worker's pending connect, write or read throw IOException. run
        // then stops trying, because cancelled is already set.
        if (c != null && mayInterruptIfRunning) {
            c.disconnect();
        }
        // Future.cancel returns false when the task has already finished.
        return future == null || future.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void deliver(Result result) {
        HttpResponseListener listener = requestBuilder.getListener();
        if (cancelled || listener == null) {
            return;
        }
        // The object is tested before the array; a Result never holds both.
        if (result.object != null) {
            listener.onSuccess(result.object);
        } else if (result.array != null) {
            listener.onSuccess(result.array);
        } else {
            listener.onFailure(result.code, result.message);
        }
    }

    private Result run() {
        // Total attempts are the retry count plus one, with negatives treated as zero. A retry
        // count of 2 gives 3 tries, and -5 gives 1.
        int tries = Math.max(0, requestBuilder.getRetryCount()) + 1;
        Result result = null;
        for (int i = 0; i < tries && !cancelled; i++) {
            try {
                // Any Result from send ends the loop, including HTTP error statuses and "No url".
                // Only an IOException, meaning no answer at all, leads to another try.
                return send();
            } catch (IOException e) {
                result = new Result(NO_RESPONSE, e.getClass().getSimpleName() + ": " + e.getMessage());
                if (requestBuilder.isDebugMode()) {
                    Log.w(TAG, "try " + (i + 1) + "/" + tries + " failed: " + result.message);
                }
            } catch (RuntimeException e) {
                // a request that cannot be sent at all (bad url or header): no retry
                return new Result(NO_RESPONSE, e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
        // result is still null only when the loop never ran a try, which happens when cancel came
        // first.
        return result != null ? result : new Result(NO_RESPONSE, "Cancelled");
    }

    private Result send() throws IOException {
        String url = requestBuilder.resolveUrl();
        if (url == null) {
            return new Result(NO_RESPONSE, "No url");
        }
        String method = requestBuilder.resolveMethod();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Published before the first blocking call so that cancel can reach it.
        connection = c;
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(requestBuilder.getConnectTimeout());
            c.setReadTimeout(requestBuilder.getReadTimeout());
            c.setUseCaches(false);
            // Set before the caller's headers, so a map entry named Accept replaces it. The token
            // header is set last and replaces a map entry of the same name.
            c.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> h : requestBuilder.getHeaders().entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (requestBuilder.getToken() != null) {
                c.setRequestProperty("token", requestBuilder.getToken());
            }
            String body = requestBuilder.getBody();
            if (requestBuilder.isDebugMode()) {
                Log.d(TAG, method + " " + url + " " + requestBuilder.getHeaders() + " " + body);
            }
            // A body is never sent with GET, even if the caller set both. With an unset method,
            // resolveMethod has already turned a body into a POST.
            if (body != null && !"GET".equals(method)) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // A fixed length sends Content-Length and streams the bytes without the connection
                // buffering them.
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = c.getResponseCode();
            // For statuses of 400 and above, getInputStream throws, so the error stream is read
            // instead. The error stream is null when the server sent no body, which gives empty
            // text.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = in == null ? "" : read(in);
            if (requestBuilder.isDebugMode()) {
                Log.d(TAG, code + " " + text);
            }
            if (code < 200 || code >= 300) {
                String msg = c.getResponseMessage();
                // The failure message prefers the body, then the reason phrase, then a generated
                // one. For example, a 404 with an empty body and no reason phrase gives "HTTP
                // 404".
                return new Result(code, text.isEmpty() ? (msg == null ? "HTTP " + code : msg) : text);
            }
            // A 2xx body is classified by its first non-blank character: '{' parses as an object
            // and '[' as an array. Anything else fails with the real status, so onFailure can
            // receive 200 or 204 from this point.
            String trimmed = text.trim();
            try {
                if (trimmed.startsWith("{")) {
                    return new Result(new JSONObject(trimmed));
                } else if (trimmed.startsWith("[")) {
                    return new Result(new JSONArray(trimmed));
                }
            } catch (JSONException e) {
                return new Result(code, "Invalid JSON: " + e.getMessage());
            }
            return new Result(code, trimmed.isEmpty() ? "Empty response" : "Not JSON: " + trimmed);
        } finally {
            // Runs on every path, including exceptions. The socket is released, and a later cancel
            // finds no connection to disconnect.
            c.disconnect();
            connection = null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads until the end of the stream. try-with-resources closes the stream even when a
            // read throws.
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the server declared.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Holds either a parsed object, a parsed array, or a status with a message. deliver tells them
     * apart by which reference is non-null.
     */
    private static final class Result {
        final JSONObject object;
        final JSONArray array;
        final int code;
        final String message;

        Result(JSONObject object) {
            this.object = object;
            this.array = null;
            this.code = 200;
            this.message = null;
        }

        Result(JSONArray array) {
            this.object = null;
            this.array = array;
            this.code = 200;
            this.message = null;
        }

        Result(int code, String message) {
            this.object = null;
            this.array = null;
            this.code = code;
            this.message = message;
        }
    }
}
