/*
 * Declares the map file and map list calls; each takes a request and a callback and returns an
 * ErrorInfo.
 */
package com.jaldevex.cloud.map;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.map.file.MapFileRequest;
import com.jaldevex.cloud.map.list.MapListRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface MapHandler {
    ErrorInfo getMapFile(MapFileRequest request, CloudCallback callback);

    ErrorInfo getMapList(MapListRequest request, CloudCallback callback);
}
