/*
 * Declares one separately named callback per request type, so an implementation handles each kind
 * of cloud request in its own method. Every method takes the typed request and a CloudCallback and
 * returns an ErrorInfo. AlertBatch has four entry points: a visit plus serialize, validate and
 * summarize steps. visitSummary takes the base CloudRequest type, and the remote and direct
 * operations come last.
 */
package com.jaldevex.cloud.alert;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.report.alert.AlertBatch;
import com.jaldevex.cloud.report.alert.AlertSettings;
import com.jaldevex.cloud.report.attribute.Result;
import com.jaldevex.cloud.report.channel.ChannelSet;
import com.jaldevex.cloud.files.info.TransferInfo;
import com.jaldevex.cloud.files.list.ItemListResult;
import com.jaldevex.cloud.files.list.ItemRecord;
import com.jaldevex.cloud.report.item.Status;
import com.jaldevex.cloud.report.viewport.Viewport;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface ResultVisitor {

    /**
     * Receives a report.item.Status, the request carrying a code and a message.
     */
    ErrorInfo visitGroupEntry(Status request, CloudCallback callback);

    ErrorInfo visitResult(Result request, CloudCallback callback);

    ErrorInfo visitChannelSet(ChannelSet request, CloudCallback callback);

    ErrorInfo visitAlertBatch(AlertBatch request, CloudCallback callback);

    ErrorInfo visitAlertSettings(AlertSettings request, CloudCallback callback);

    ErrorInfo visitViewport(Viewport request, CloudCallback callback);

    ErrorInfo visitItemRecord(ItemRecord request, CloudCallback callback);

    /**
     * The group callback receives an ItemListResult from the files list package.
     */
    ErrorInfo visitGroup(ItemListResult request, CloudCallback callback);

    ErrorInfo visitTransferInfo(TransferInfo request, CloudCallback callback);

    /**
     * Because the parameter is the base CloudRequest, any request subclass can be passed here.
     */
    ErrorInfo visitSummary(CloudRequest request, CloudCallback callback);

    /**
     * These AlertBatch callbacks sit apart from visitAlertBatch, and the interface fixes no order
     * among them; any ordering is left to the caller.
     */
    ErrorInfo serializeAlertBatch(AlertBatch request, CloudCallback callback);

    ErrorInfo validateAlertBatch(AlertBatch request, CloudCallback callback);

    ErrorInfo summarizeAlertBatch(AlertBatch request, CloudCallback callback);

    /** A remote operation, sent by the operation service (CloudOperationApi.operate). */
    ErrorInfo sendRemoteOperation(com.jaldevex.cloud.remote.RemoteOperationRequest request, CloudCallback callback);

    /** A direct device operation, sent by the operation service (CloudOperationApi.operateDevices). */
    ErrorInfo execute(com.jaldevex.cloud.direct.DirectOperationRequest request, CloudCallback callback);
}
