package com.samsung.lighting.widget.group_scene.collection;

import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

/**
 * Binds to the widget list view
 * Supplies remote views that will be used as collection widget views
 */
public class GroupSceneWidgetRemoteViewsService extends RemoteViewsService {
    /**
     * Tag used for this service's debug logs.
     */
    private static final String TAG = GroupSceneWidgetRemoteViewsService.class.getSimpleName();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d(TAG, "onGetViewFactory: Service called");
        // The application context is passed so the factory does not hold the service instance.
        return new GroupSceneRemoteViewsFactory(getApplicationContext(), intent);
    }
}
