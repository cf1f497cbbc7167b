/*
 * Drives GroupManager through the GroupRequestHandler interface against the server that
 * CloudTestSupport.startCloud starts, with every request attached to a CloudSession opened for the
 * test. One test takes a single group through add, list, edit and delete. It carries the id
 * returned in the add answer's lastSeen into the later requests. The other test only checks
 * buildResult on lists of several groups and sends nothing. setUp gives each test a new server and
 * session, and tearDown stops the server.
 */
package com.jaldevex.cloud.group;

import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.group.add.AddGroupRequest;
import com.jaldevex.cloud.group.add.AddGroupResponse;
import com.jaldevex.cloud.group.delete.DeleteGroupRequest;
import com.jaldevex.cloud.group.delete.DeleteGroupResponse;
import com.jaldevex.cloud.group.edit.EditGroupRequest;
import com.jaldevex.cloud.group.edit.EditGroupResponse;
import com.jaldevex.cloud.group.fetch.GetAllGroupsRequest;
import com.jaldevex.cloud.group.fetch.GetAllGroupsResponse;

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
 * Groups through GroupManager against the cloud stand-in, with the requests built as
 * CloudGroupService builds them (groups from WiSeGroup.toCloudModel): add, list, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupManagerTest {

    private CloudStandIn standIn;
    private CloudSession session;

    @Before
    public void setUp() {
        // A new instance for each test, started before the session is opened on the next line.
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        session = CloudSession.open("groupmanager");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** A group as WiSeGroup.toCloudModel fills it. */
    private GroupInfo group(String name, long cloudId) {
        GroupInfo group = new GroupInfo();
        group.setDisplayName(name);
        group.setRole(5);
        // lastSeen carries the cloud id. It is 0 for a group not yet added, and the id from the
        // add answer for edit and delete.
        group.setLastSeen(cloudId);
        group.setSequence(2);
        group.setJoinedAt(session.organizationId);
        group.setOrder(0);
        // The add step expects this 77 back as the answer's tempId.
        group.setGroupId(77);
        return group;
    }

    private static ArrayList<GroupInfo> list(GroupInfo group) {
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }

    @Test
    public void addListEditDelete() throws Exception {
        GroupRequestHandler groups = new GroupManager();

        AddGroupRequest add = session.attach(new AddGroupRequest());
        add.sendGroups(list(group("Kitchen", 0)));
        Result added = new Result();
        // addGroup returns a result at once, and code 0 means the request was taken. The answer
        // arrives later in added, and CloudSession.success reads it from there.
        assertEquals(0, groups.addGroup(add, added).getCode());
        AddGroupResponse addAnswer = CloudSession.success(added);
        assertEquals("Kitchen", addAnswer.getGroups().get(0).getDisplayName());
        assertEquals(77, addAnswer.getGroups().get(0).getTempId());

        GetAllGroupsRequest fetch = session.attach(new GetAllGroupsRequest());
        fetch.setLimit(50);
        fetch.setOffset(0);
        fetch.setStartTime(0.0);
        Result listed = new Result();
        groups.getAllGroups(fetch, listed);
        GetAllGroupsResponse listAnswer = CloudSession.success(listed);
        assertEquals("Kitchen", listAnswer.getGroups().get(0).getDisplayName());

        // The id the cloud assigned, read from the add answer. Edit and delete send it so they
        // address the group just added.
        long cloudId = addAnswer.getGroups().get(0).getLastSeen();
        EditGroupRequest edit = session.attach(new EditGroupRequest());
        edit.sendGroups(list(group("Dining", cloudId)));
        Result edited = new Result();
        groups.editGroup(edit, edited);
        EditGroupResponse editAnswer = CloudSession.success(edited);
        assertEquals("Dining", editAnswer.getGroups().get(0).getDisplayName());

        DeleteGroupRequest delete = session.attach(new DeleteGroupRequest());
        delete.setGroups(list(group("Dining", cloudId)));
        Result deleted = new Result();
        groups.deleteGroup(delete, deleted);
        DeleteGroupResponse deleteAnswer = CloudSession.success(deleted);
        // Delete reports the removed groups as primaryItems, so one group sent gives one item
        // back.
        assertEquals(1, deleteAnswer.getPrimaryItems().size());
    }

    /** The add's and the edit's checks fail (300) on a list whose later group has no name. */
    @Test
    public void aListWithAnInvalidLaterGroupFailsTheChecks() {
        // Two named groups, with lastSeen 5 and 6, pass the check with code 0.
        ArrayList<GroupInfo> groups = list(group("Kitchen", 5));
        groups.add(group("Dining", 6));
        AddGroupRequest valid = session.attach(new AddGroupRequest());
        valid.sendGroups(groups);
        assertEquals(0, valid.buildResult().getCode());

        // Only this third group, with an empty name, makes the list fail, so the check has to look
        // past the first entry.
        groups.add(group("", 7));
        AddGroupRequest add = session.attach(new AddGroupRequest());
        add.sendGroups(groups);
        assertEquals(300, add.buildResult().getCode());
        EditGroupRequest edit = session.attach(new EditGroupRequest());
        edit.sendGroups(groups);
        // The edit request applies the same check to the same three-group list.
        assertEquals(300, edit.buildResult().getCode());
    }
}
