/*
 * Declares the scene operations of the cloud client: four addScene overloads, picked by request
 * type for add, edit, list and delete, plus a listing of archived scenes; each takes a
 * CloudCallback and returns an ErrorInfo.
 */
package com.jaldevex.cloud.scene;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.room.add.AddRoomRequest;
import com.jaldevex.cloud.room.delete.DeleteRoomRequest;
import com.jaldevex.cloud.room.edit.EditRoomRequest;
import com.jaldevex.cloud.room.list.GetAllRoomsRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface SceneManager {


    ErrorInfo addScene(AddRoomRequest addRoomReq, CloudCallback callback);

    ErrorInfo addScene(EditRoomRequest editRoomRequest, CloudCallback callback);

    ErrorInfo addScene(GetAllRoomsRequest getAllScenesReq, CloudCallback callback);

    ErrorInfo addScene(DeleteRoomRequest deleteRequest, CloudCallback callback);

    ErrorInfo getArchivedScenes(GetAllRoomsRequest request, final CloudCallback callback);

}
