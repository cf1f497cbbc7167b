package com.evrabex.wiseconnect.scene;

import android.content.Context;

import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.util.OperationResult;

/**
 * <p>
 * Interface listing scene operations. These operations
 * enable calling scene create, update, delete operations with response callbacks.
 */
public interface SceneOperations {



    /**
     * To create scene data.
     * @param context Application context.
     * @param scene Details of scene data.
     * @param callback To handle  success,error and
     * status information related to scene creation operations.
     */
    @Deprecated
    public OperationResult createScene(Context context, WiSeScene scene, ResultCallback callback);



	/**
	 * To update a scene.
	 * @param context Context of the application.
	 * @param scene Details of the saved scene.
	 * @param callback To handle  success,error and
	 * status information related to scene update operations.
	 */
	public OperationResult updateScene(Context context, WiSeScene scene, ResultCallback callback);

	/**
	 * To delete a scene.
	 * @param context Context of the application.
	 * @param scene Details of scene data to be deleted.
	 * @param callback To handle  success,error and
	 * status information related to scene delete operations.
	 */
	public OperationResult deleteScene(Context context, WiSeScene scene,ResultCallback callback);



}
