package com.jaldevex.cloud.shutter;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.shutter.update.ShutterRemoteLinkUpdateRequest;
import com.jaldevex.cloud.shutter.get.GetShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.link.ShutterRemoteLinkRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

/**
 * Contract for shutter remote link calls. Each method returns an ErrorInfo that reports whether
 * the request was queued, and the server result arrives later through the callback. A null
 * callback or request is rejected with an exception before anything else is checked.
 */
public interface ShutterOperations {

    /**
     * Links remotes to shutter channels.
     * @param shutterRemoteLinkRequest holds the links to create.
     * @param cloudCallback is the implementation callback for the caller
     */
    public ErrorInfo linkRemotes(ShutterRemoteLinkRequest shutterRemoteLinkRequest, CloudCallback cloudCallback);

    /**
     * Removes links between remotes and shutter channels.
     * @param shutterRemoteLinkUpdateRequest holds the links to remove.
     * @param cloudCallback is the implementation callback for the caller
     */
    public ErrorInfo delinkRemotes(ShutterRemoteLinkUpdateRequest shutterRemoteLinkUpdateRequest, CloudCallback cloudCallback);

    /**
     * Fetches the remotes linked to shutters.
     * @param getShutterRemoteLinkRequest holds the paging data of the query.
     * @param cloudCallback is the implementation callback for the caller
     */
    public ErrorInfo fetchRemoteLinks(GetShutterRemoteLinkRequest getShutterRemoteLinkRequest, CloudCallback cloudCallback);

}
