/*
 * Holds a scene as a mesh group. Its fields are a scene type limited to a fixed set of codes, a
 * scene id, a level, and the group id inherited from the parent group class, which both
 * getSceneGroupId and getSceneBytes return. activate builds a group operation with code 527 for
 * this scene, stores the given context on the group and returns the result of the inherited
 * executeOperationData. setMeshId checks the id with MeshValidator and throws on a rejected id.
 * setSceneType quietly replaces a type it does not accept with 512.
 */
package com.evrabex.wiseconnect.scene;

import android.content.Context;

import com.evrabex.wiseconnect.group.GroupOperationCallback;
import com.evrabex.wiseconnect.group.GroupOperationData;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.WiSeSdkException;

/**
 * Subclass of {@link WiSeMeshGroup} which is used to represent scene
 * information.
 */
public class WiSeScene extends WiSeMeshGroup {

    final String TAG = getClass().getSimpleName();

    int sceneType, sceneId;

    public int getSceneGroupId() {
        return super.getGroupIdValue();
    }

    /** The scene's group id, as a scene schedule's name packet sends it. */
    public int getSceneBytes() {
        return getSceneGroupId();
    }

    /**
     * Accepts only the codes 510 through 518, plus 525 and 526. Any other value returns false,
     * including the 0 a new object starts with before setSceneType is called.
     */
    public boolean isSceneTypeValid() {
        boolean isValidSceneType = true;
        switch (sceneType) {
            case 510:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 525:
            case 526:
                break;
            default:
                isValidSceneType = false;
                break;
        }
        return isValidSceneType;
    }


    /**
     * Use this method to activate this scene in the network.
     *
     * @param callback GroupOperationCallback implementation to receive the operation result.
     */
    public OperationResult activate(Context context, final GroupOperationCallback callback) {
        GroupOperationData groupOperationData = new GroupOperationData();
        groupOperationData.setGroup(this);
        groupOperationData.setOperationCode(527);
        // The context is set on the group before executeOperationData runs, and that call's result
        // is returned unchanged.
        this.setContext(context);
        return executeOperationData(groupOperationData, callback);
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * setSceneType(519) stores 519, finds it outside the accepted set and replaces it with 512, so
     * getSceneType then returns 512. setSceneType(525) keeps 525.
     */
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
        if (!isSceneTypeValid()) {
            // fall back to the default scene type
            this.sceneType = 512;
        }
    }

    public void setMeshId(int sceneMeshId) {
        // A rejected id throws WiSeSdkException and nothing is stored. An accepted id goes through
        // the parent's setValidGroupId and is what getSceneGroupId reads back.
        if (!MeshValidator.isValidGroupId(sceneMeshId)) {
            throw new WiSeSdkException("Invalid mesh id. Check " +
                    "MeshBaseValidator#isValidGroupId(sceneMeshId) before calling this method.");
        }
      super.setValidGroupId(sceneMeshId);
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getSceneType() {
        return sceneType;
    }

    private int level;

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
}
