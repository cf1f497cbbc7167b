/*
 * The contract for message operations: each method takes a request or status object plus a
 * callback and returns an ErrorInfo. getMessages reports through a MessageCallback, and the other
 * methods report through a CloudCallback. In MessageManager, the returned ErrorInfo carries the
 * queue's result for the request, and the outcome arrives later through the callback.
 */
package com.jaldevex.cloud.message;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.message.ack.DeleteStatus;
import com.jaldevex.cloud.message.fetch.GetMessageRequest;
import com.jaldevex.cloud.message.fetch.MessageCallback;
import com.jaldevex.cloud.message.update.MessageListStatus;
import com.jaldevex.cloud.message.read.SyncStatus;
import com.jaldevex.cloud.message.delete.UpdateMessageRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface MessageService {

    ErrorInfo ackMessage(MessageListStatus listStatus, CloudCallback cloudCallback);

    ErrorInfo getMessageEx(GetMessageRequest messageRequest, CloudCallback callback);

    ErrorInfo getMessages(GetMessageRequest messageRequest, MessageCallback callback);

    ErrorInfo syncMessages(SyncStatus syncStatus, CloudCallback cloudCallback);

    ErrorInfo deleteMessages(DeleteStatus deleteStatus, CloudCallback cloudCallback);

    ErrorInfo updateMessage(UpdateMessageRequest updateMessageRequest, CloudCallback cloudCallback);
}
