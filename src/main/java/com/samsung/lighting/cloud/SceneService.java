/*
 * Converts groups into scene models and sends them to the cloud, and pages scenes and archived
 * scenes back. Each group turns itself into a cloud model, which buildSceneList casts to
 * SceneResponse. Add, update and delete differ only in the request type given to the
 * SceneDispatcher created in the constructor. Both fetch methods fall back to a start index of 0
 * when the string does not parse.
 */
package com.samsung.lighting.cloud;

import android.content.Context;
import android.support.annotation.IntRange;
import android.util.Log;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.util.AppLogger;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.archive.ArchiveManager;
import com.jaldevex.cloud.archive.ArchiveVisitor;
import com.jaldevex.cloud.archive.k.GetAllArchivedScenesRequest;
import com.jaldevex.cloud.scene.SceneDispatcher;
import com.jaldevex.cloud.scene2.SceneManager;
import com.jaldevex.cloud.scene2.SceneResponse;
import com.jaldevex.cloud.scene.add.AddSceneRequest;
import com.jaldevex.cloud.scene.create.CreateSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneRequest;
import com.jaldevex.cloud.scene.get.GetAllScenesRequest;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SceneService extends CloudServiceBase {

    private static final String TAG = "com.samsung.lighting.a.h";

    /**
     * Created in the constructor and used by every public call except fetchArchivedScenes.
     */
    private SceneDispatcher sceneDispatcher;

    /**
     * Stays null until fetchArchivedScenes runs; each call to that method replaces it with a new
     * ArchiveManager.
     */
    private ArchiveVisitor archiveVisitor;

    public SceneService(Context context) {
        super(context);
        sceneDispatcher = new SceneManager();
    }

    /**
     * The cast assumes toCloudModel returns a SceneResponse for every group; any other type throws
     * ClassCastException while the list is being built, before anything is sent.
     */
    private ArrayList<SceneResponse> buildSceneList(final ArrayList<WiSeGroup> groups) {

        ArrayList<SceneResponse> sceneList = new ArrayList<>();

        for (final WiSeGroup wiSeGroup : groups) {
            SceneResponse response = (SceneResponse) wiSeGroup.toCloudModel(context);
            sceneList.add(response);
        }
        return sceneList;
    }

    /**
     * The 0 to 100 limit range is an annotation for tooling and is not checked at run time here.
     * The start index string is parsed through BigDecimal, so "25" becomes 25.0.
     */
    public void fetchScenes(String startIndex, @IntRange(from = 0L, to = 100L) int limit, CloudCallback callback) {
        GetAllScenesRequest request = attachSession(new GetAllScenesRequest());
        request.setLimit(limit);
        try {
            request.setStartIndex(new BigDecimal(startIndex).doubleValue());
        } catch (Exception e) {
            AppLogger.logError(TAG, e.getMessage());
            // An unparsable start index falls back to fetching from the beginning
            request.setStartIndex(0);
            Log.e(TAG, e.getLocalizedMessage());
        }
        sceneDispatcher.dispatch(request, callback);
    }

    public void addScenes(ArrayList<WiSeGroup> groups, CloudCallback callback) {
        AddSceneRequest addSceneRequest = attachSession(new AddSceneRequest());
        addSceneRequest.setScenes(buildSceneList(groups));
        sceneDispatcher.dispatch(addSceneRequest, callback);
    }

    /**
     * Mirrors fetchScenes for archived scenes, including the fallback to index 0, but both error
     * messages are logged through AppLogger.
     */
    public void fetchArchivedScenes(String startIndex, @IntRange(from = 0L, to = 100L) int limit, CloudCallback callback) {
        archiveVisitor = new ArchiveManager();
        GetAllArchivedScenesRequest newRequest = attachSession(new GetAllArchivedScenesRequest());
        newRequest.setLimit(limit);
        try {
            newRequest.setStartIndex(new BigDecimal(startIndex).doubleValue());
        } catch (Exception e2) {
            AppLogger.logError(TAG, e2.getMessage());
            newRequest.setStartIndex(0);
            AppLogger.logError(TAG, e2.getLocalizedMessage());
        }
        archiveVisitor.handle(newRequest, callback);
    }

    /**
     * Uses a CreateSceneRequest, while addScenes uses AddSceneRequest; both carry the same scene
     * list built from the groups.
     */
    public void updateScenes(ArrayList<WiSeGroup> groups, CloudCallback callback) {
        CreateSceneRequest request = attachSession(new CreateSceneRequest());
        request.setScenes(buildSceneList(groups));
        sceneDispatcher.dispatch(request, callback);
    }

    public void deleteScenes(ArrayList<WiSeGroup> groups, CloudCallback callback) {
        DeleteSceneRequest deleteSceneRequest = attachSession(new DeleteSceneRequest());
        deleteSceneRequest.setScenes(buildSceneList(groups));
        sceneDispatcher.dispatch(deleteSceneRequest, callback);
    }

}
