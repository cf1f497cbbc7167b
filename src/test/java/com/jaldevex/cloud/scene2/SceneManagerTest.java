/*
 * Runs scene2.SceneManager against a CloudStandIn started per test, with a newly signed-up
 * CloudSession. It goes through the SceneDispatcher interface, whose single dispatch method takes
 * every scene request type. The add answer gives the scene's cloud id, which the update and delete
 * steps put back through the scenes builder. The update is sent as a CreateSceneRequest, but its
 * answer is read as an AddSceneResponse.
 */
package com.jaldevex.cloud.scene2;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.scene.SceneDispatcher;
import com.jaldevex.cloud.scene.SceneInfo;
import com.jaldevex.cloud.scene.add.AddSceneRequest;
import com.jaldevex.cloud.scene.add.AddSceneResponse;
import com.jaldevex.cloud.scene.create.CreateSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneRequest;
import com.jaldevex.cloud.scene.delete.DeleteSceneResponse;
import com.jaldevex.cloud.scene.get.GetAllScenesRequest;
import com.jaldevex.cloud.scene.get.GetAllScenesResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;

/**
 * Scenes through scene2.SceneManager against the cloud stand-in, as SceneService calls it
 * (scenes from WiSeGroup.toCloudModel): add, list, update, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SceneManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("scenemanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** A scene as WiSeGroup.toCloudModel fills it (scene type). */
    private ArrayList<SceneResponse> scenes(String name, long cloudId) {
        SceneResponse scene = new SceneResponse();
        scene.setDisplayName(name);
        scene.setVisibility(4);
        scene.setRole(9);
        scene.setLastSeen(cloudId);
        scene.setSequence(3);
        scene.setJoinedAt(session.organizationId);
        scene.setOrder(3);
        scene.setGroupId(55);
        ArrayList<SceneResponse> list = new ArrayList<>();
        list.add(scene);
        return list;
    }

    @Test
    public void addListUpdateDelete() throws Exception {
        SceneDispatcher dispatcher = new SceneManager();

        AddSceneRequest add = session.attach(new AddSceneRequest());
        add.setScenes(scenes("Evening", 0));
        Result added = new Result();
        // Code 0 is the synchronous return of dispatch; the answer arrives later in the Result.
        assertEquals(0, dispatcher.dispatch(add, added).getCode());
        // The answer is cast to AddSceneResponse explicitly, and its first item is read as a
        // SceneInfo.
        SceneInfo addedScene = ((AddSceneResponse) CloudSession.success(added)).getItems().get(0);
        assertEquals(1, addedScene.getStatus());
        // The scene's groupId of 55 comes back as getLocalId.
        assertEquals(55, addedScene.getLocalId());

        GetAllScenesRequest fetch = session.attach(new GetAllScenesRequest());
        fetch.setLimit(50);
        fetch.setStartIndex(0);
        Result listed = new Result();
        dispatcher.dispatch(fetch, listed);
        GetAllScenesResponse listAnswer = CloudSession.success(listed);
        assertEquals("Evening", listAnswer.getSceneList().get(0).getSceneName());
        // The role of 9 set by the builder is reported in the list as getSceneMeshId.
        assertEquals(9, listAnswer.getSceneList().get(0).getSceneMeshId());

        long cloudId = addedScene.getCloudId();
        CreateSceneRequest update = session.attach(new CreateSceneRequest());
        // The update sends the existing cloud id, so the answer must keep that id rather than
        // assign a new one.
        update.setScenes(scenes("Night", cloudId));
        Result updated = new Result();
        dispatcher.dispatch(update, updated);
        SceneInfo updatedScene = ((AddSceneResponse) CloudSession.success(updated)).getItems().get(0);
        assertEquals(cloudId, updatedScene.getCloudId());

        DeleteSceneRequest delete = session.attach(new DeleteSceneRequest());
        delete.setScenes(scenes("Night", cloudId));
        Result deleted = new Result();
        dispatcher.dispatch(delete, deleted);
        DeleteSceneResponse deleteAnswer = CloudSession.success(deleted);
        // The delete item reports the scene's cloud id through getRequestId, with type 1.
        assertEquals(Long.valueOf(cloudId), deleteAnswer.getItems().get(0).getRequestId());
        assertEquals(1, deleteAnswer.getItems().get(0).getType());
    }
}
