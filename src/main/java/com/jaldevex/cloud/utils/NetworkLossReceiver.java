/*
 * Runs for each broadcast it is registered for and acts only when NetworkUtils reports no
 * connection. It then takes the list from the RequestQueue singleton, sends a failure to each
 * queued request that has a listener, and clears the queue.
 */
package com.jaldevex.cloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldevex.cloud.request.QueueItem;
import com.jaldevex.cloud.request.RequestQueue;
import com.evrabex.util.NetworkUtils;

import java.util.ArrayList;

/*
 * Handles connectivity changes. When the network is not available, every
 * queued request is notified with a failure and the queue is cleared.
 */
public class NetworkLossReceiver extends BroadcastReceiver {

    String logTag = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {


        // While connected the broadcast is ignored and queued requests are left as they are.
        if (!NetworkUtils.isNetworkConnected(context)) {

            RequestQueue queue = RequestQueue.getInstance();
            ArrayList<QueueItem> itemArrayList = queue.getQueue();

            if (itemArrayList != null && itemArrayList.size() > 0) {

                Log.e(logTag, itemArrayList.size() + "");

                for (QueueItem item : itemArrayList) {

                    // A missing task, builder or listener skips that item with no callback instead
                    // of throwing.
                    if (item.getTask() != null && item.getTask().getRequestBuilder() != null && item.getTask().getRequestBuilder().getListener() != null) {

                        // Every listener gets the same code, 406, and the same fixed message,
                        // whatever its request was.
                        item.getTask().getRequestBuilder().getListener().onFailure(406,
                                "The application was unable to connect to network.Please establish a network connection.");
                    }

                }

                // Clearing only after the loop keeps the queue from changing while its list is
                // being iterated.
                queue.clear();
                Log.e(logTag, itemArrayList.size() + "");

            }

        }


    }
}
