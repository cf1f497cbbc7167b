package com.jaldevex.cloud.request;

import android.support.annotation.IntRange;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.utils.ApiConstants;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.evrabex.network.http.HttpRequest;
import com.evrabex.network.http.HttpResponseListener;
import com.evrabex.network.http.RequestBuilder;
import com.evrabex.util.InvalidArgumentException;
import com.evrabex.util.StateHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud SDK Core Queue Management Class
 */
public class RequestQueue {

    private final static String TAG = "WISE CLOUD SDK::WiSeQueueManagement";
    /**
     * Used until setQueueSize changes it; enqueue rejects items once this many are held.
     */
    private static final int DEFAULT_QUEUE_SIZE = 40;
    private static RequestQueue instance = new RequestQueue();
    private ArrayList<QueueItem> queue = new ArrayList<>();
    /**
     * Kept so clear can cancel the request in flight.
     */
    private HttpRequest currentTask = null;
    /**
     * The builder of the item being run; responses are matched back to queue items by equality
     * with it.
     */
    private RequestBuilder currentRequest;
    private int queueSize = DEFAULT_QUEUE_SIZE;

    /**
     * Routes every response to the matching queue item's own listener, then starts the next item.
     */
    private HttpResponseListener callback = new HttpResponseListener() {

        /**
         * On Failure.
         * @param statusCode status code.
         * @param message Http message.
         */
        @Override
        public void onFailure(int statusCode, String message) {
            // The request in flight is over: the queue may run the next one.
            StateHolder.getInstance().setState(StateHolder.STATE_IDLE);
            LogBridge.error(TAG, "FAILED || FAILED || FAILED " + statusCode + " Error Message : " + message);
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getTask().getRequestBuilder().equals(currentRequest)) {
                    int failureCount = queue.get(i).getFailureCount();
                    HttpResponseListener listener = currentRequest.getListener();
                    // Items are retried until their failure count reaches the log level minus one;
                    // with a log level of 3 an item is tried twice before its listener sees the
                    // failure.
                    if (failureCount < (CloudManager.getLogLevel() - 1)) {
                        RequestQueue.this.onFailure(queue.get(i));
                    } else {
                        if (queue != null && i < queue.size()) {
                            // The item is removed before its listener is told, so a listener that
                            // adds a request sees the shortened queue.
                            queue.remove(i);
                        }
                        if (listener != null) {
                            listener.onFailure(statusCode, message);
                        }
                        if (queue != null && queue.size() > 0) {
                            sortQueue();
                            LogBridge.info(TAG, "PENDING OPERATION IN QUE : " + (queue.size()));
                            execute(queue.get(0));
                        } else {
                            currentTask = null;
                        }
                    }
                    // Only the first item matching the current request is handled.
                    break;
                }
            }
        }

        @Override
        public void onSuccess(JSONArray response) {
        }

        /**
         * onSuccess.
         * @param response json response.
         */
        @Override
        public void onSuccess(JSONObject response) {
            StateHolder.getInstance().setState(StateHolder.STATE_IDLE);
            if (response != null) {
                LogBridge.info(TAG, "RAW JSON DATA" + response.toString());
                HttpResponseListener listener;
                for (int i = 0; i < queue.size(); i++) {
                    // Also drops null items and items without a task; since removal shifts later
                    // items down, the item after each removed one is skipped in this pass.
                    if (queue.get(i) == null || queue.get(i).getTask() == null || queue.get(i).getTask().getRequestBuilder().equals(currentRequest)) {
                        LogBridge.info(TAG, "REMOVING INSTANCE FROM QUEUE 1 : " + currentRequest + " PRIORITY " + queue.get(i).getPriority());
                        queue.remove(i);
                    }
                }
                if (currentRequest != null) {
                    listener = currentRequest.getListener();
                    // Cleared before calling the listener so a nested request starts from a clean
                    // state.
                    currentRequest = null;
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
                if (queue.size() > 0) {
                    sortQueue();
                    LogBridge.info(TAG, "PENDING OPERATION IN QUE : " + (queue.size()));
                    execute(queue.get(0));
                } else {
                    currentTask = null;
                }

            } else if (response == null) {
                if (queue.size() != 0) {
                    for (int i = 0; i < queue.size(); i++)
                        if (queue.get(i).getTask().getRequestBuilder().equals(currentRequest)) {
                            // A null body counts as a failure with status 404 and is retried
                            // like any other failure.
                            onFailure(404, "Invalid Api call response");
                            break;
                        }
                }
            }
        }
    };


    /**
     * Gets the static object of RequestQueue.
     * @return RequestQueue prop.
     */
    public static RequestQueue getInstance() {
        return instance;
    }


    /**
     * On Failure.
     * @param queueItem Queue item.
     */
    private void onFailure(QueueItem queueItem) {

        int failureCount = queueItem.getFailureCount();
        int priority = queueItem.getPriority();
        LogBridge.info(TAG, "ON FAILURE INCREMENTS BEFORE::::: PRIORITY " + priority + " FAILURE COUNT > " + failureCount);
        // Each failure raises priority too, so a failed item sorts ahead of the others on retry.
        queueItem.setFailureCount(++failureCount);
        queueItem.setPriority(++priority);
        LogBridge.info(TAG, "ON FAILURE INCREMENTS AFTER::::: PRIORITY " + priority + " FAILURE COUNT > " + failureCount);
        sortQueue();
        execute(queue.get(0));
    }


    /**
     * Method to execute the asynctask
     *
     * @param queueItem Queue item whose task is executed.
     */
    private int execute(QueueItem queueItem) {
        if (queueItem.getTask() != null) {
            int state = StateHolder.getInstance().getState();
            LogBridge.info(TAG, "API STATUS.. ||API STATUS.. ||API STATUS..  " + state);
            if (state == 0) {
                currentRequest = queueItem.getTask().getRequestBuilder();
                // A fresh builder copies the request's settings but installs the queue's own
                // callback, so responses pass through the queue before reaching the caller's
                // listener.
                RequestBuilder builder = new RequestBuilder();
                builder.setListener(callback);
                if (currentRequest != null) {
                    if (currentRequest.getToken() != null) {
                        builder.setToken(currentRequest.getToken());
                    }
                    builder.setBaseUrl(currentRequest.getBaseUrl());
                    builder.setMethod(currentRequest.getMethod());
                    builder.setParams(currentRequest.getParams());
                    builder.setHeaders(currentRequest.getHeaders());
                    builder.setTimeout(currentRequest.getTimeout());
                    builder.setReadTimeout(currentRequest.getReadTimeout());
                    builder.setRetryCount(currentRequest.getRetryCount());
                    builder.setEncrypted(currentRequest.isEncrypted());
                    if (currentRequest.getBody() != null) {
                        builder.setBody(currentRequest.getBody());
                    }
                    if (CloudManager.getDebugMode()) {
                        builder.setDebugMode(true);
                    }
                    if (currentRequest != null && currentRequest.isEncryptionSet()) {
                        builder.setEncryptionSet(currentRequest.getEncryptionSet());
                    }
                    HttpRequest request = new HttpRequest(builder);
                    request.execute();
                    // Busy until the answer reaches the callback; add() meanwhile only enqueues.
                    StateHolder.getInstance().setState(StateHolder.STATE_ACTIVE);
                    currentTask = request;
                }
                LogBridge.debug(TAG, "CALLED API || CALLED API || CALLED API|| WITH PRIORITY>>" + queueItem.getPriority() + ":>>>>");
            }
            return ApiConstants.unsetCode;
        } else {
            return 404;
        }
    }

    /**
     * Sorts by descending priority, so index 0 holds the highest-priority item.
     */
    private class PriorityComparator implements Comparator<QueueItem> {
        public int comparePriority(QueueItem q1, QueueItem q2) {
            if (q1.getPriority() < q2.getPriority())
                return 1;
            else if (q1.getPriority() > q2.getPriority())
                return -1;
            else
                return 0;
        }

        @Override
        public int compare(QueueItem lhs, QueueItem rhs) {
            return comparePriority(lhs, rhs);
        }
    }

    private void sortQueue() {
        try {
            if (queue.size() > 0) {
                // Collections.sort is stable, so items of equal priority keep their insertion
                // order.
                Collections.sort(queue, new PriorityComparator());
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Adds the item to the queue and executes it when no other request is pending.
     *
     * @param item QueueItem
     */
    public int add(QueueItem item) {
        // Returns the unset code when accepted, 401 when the queue is full, 402 for a null item,
        // or 404 when the task is missing.
        int queueStatus;
        if (item != null) {
            //Checking for the processing of Api.
            int state = StateHolder.getInstance().getState();
            // With items pending and a busy state the item only waits; otherwise it is enqueued
            // and run at once.
            if (queue.size() > 0 && state != 0) {
                LogBridge.verbose(TAG, "ADDED INTO QUEUE :: PENDING OPERATION......  ");
                queueStatus = enqueue(item);

            } else {
                LogBridge.info(TAG, "ADDED INTO QUEUE......  ");
                queueStatus = enqueue(item);

                //Initial Execution....
                if (queueStatus == ApiConstants.unsetCode) {
                    LogBridge.info(TAG, "BEFORE CALLING API: INITIAL EXECUTION......  " + item.getPriority());
                    queueStatus = execute(item);
                }
            }
        } else {
            queueStatus = 402;
        }
        return queueStatus;
    }

    /**
     * Enqueues the task.
     *
     * @param item QueueItem
     * @return Queue status.
     */
    private int enqueue(QueueItem item) {
        int queueStatus;
        // Full queues refuse the item and tell its listener with 401 rather than dropping an older
        // item.
        if (queue.size() < getQueueSize()) {
            queue.add(item);
            sortQueue();
            LogBridge.info(TAG, "ADDED TO QUEUE ||ADDED TO QUEUE ||ADDED TO QUEUE ||" + (queue.size()));
            queueStatus = ApiConstants.unsetCode;
        } else {
            HttpResponseListener retry = item.getTask().getRequestBuilder().getListener();
            if (retry != null) {
                retry.onFailure(401, "Cloud SDK has reached maximum");
            }
            LogBridge.error(TAG, "QUE HAS REACHED MAX LIMIT||QUE HAS REACHED MAX LIMIT||QUE HAS REACHED MAX LIMIT||" + (queue.size()));
            queueStatus = 401;
        }
        return queueStatus;
    }

    /**
     * Fetches the current Queue.
     * @return The current active queue.
     */
    public ArrayList<QueueItem> getQueue() {
        return queue;
    }

    /**
     * Sets the queue size for the RequestQueue of CloudBase.
     * The queue size must be a number between 1-100.
     *
     * @param queueSize Size of the request queue
     */
    public void setQueueSize(@IntRange(from = 1L, to = 100L) int queueSize) {
        // Rejects values outside 1-100 with InvalidArgumentException, whatever the annotation
        // allows.
        if (queueSize > 0 && queueSize <= 100) {
            this.queueSize = queueSize;
        } else {
            throw new InvalidArgumentException("SIZE OF QUEUE INVALID : " + queueSize + " : Please give queue size in between 1-100");
        }
    }

    /**
     * Returns the last index of the given instance.
     *
     * @param instance Request instance whose index is to be fetched.
     * @return Index of the instance if present or -1.
     */
    public int indexOf(QueueItem instance) {
        // Scans the whole list so the last equal match wins; -1 when absent.
        int index = -1;
        if (queue.contains(instance)) {
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).equals(instance)) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Returns the number of queue items
     *
     * @return The number of queue items
     */
    public int size() {
        return queue.size();
    }

    /**
     * Empties all the ApiRequest instances in the queue. Also cancels any
     * ongoing network request if present.
     */
    public void clear() {
        // Resetting the state to 0 lets the next add run immediately; cancel errors are ignored.
        queue.clear();
        //Clear Queue state.
        StateHolder.getInstance().setState(0);
        if (currentTask != null) {
            try {
                currentTask.cancel(true);
            } catch (Exception ignore) {
            }
            currentTask = null;
        }
    }

    /**
     * Gets the queue size for the RequestQueue of CloudBase
     *
     * @return The queue size for the RequestQueue of CloudBase
     */
    public int getQueueSize() {
        return this.queueSize;
    }

    /**
     * Gets the size of the Request queue of WiSeQueueManagement.
     * @return Size of the Request queue.
     */
    public int getCount() {
        return queue == null ? 0 : queue.size();
    }

    /** Same as {@link #indexOf}: the item's place in the queue, or -1. */
    public int getQueueStatus(QueueItem instance) {
        return indexOf(instance);
    }

    /** Same as {@link #indexOf}: the item's place in the queue, or -1. */
    public int getRequestId(QueueItem instance) {
        return indexOf(instance);
    }

    /** Same as {@link #indexOf}: the item's place in the queue, or -1. */
    public int getPosition(QueueItem instance) {
        return indexOf(instance);
    }
}
