/*
 * Checks an account's user management. An admin is signed up and logged in during setUp; the test
 * then adds a user, lists the account's users, writes a privilege for the new user and reads it
 * back. Every request is stamped by session with the admin's token, phone id and root
 * organization, sent through the auth service, and awaited until its callback. Each later step
 * uses the id the server gave the new user, so the steps must run in this order.
 */
package com.jaldevex.cloud.api;

import static com.jaldevex.cloud.CloudTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.listing.WifiListResponse;
import com.jaldevex.cloud.api.records.listing.WifiListResult;
import com.jaldevex.cloud.api.records.timed.TimedCommandResponse;
import com.jaldevex.cloud.api.records.timed.TimedListResult;
import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.api.users.UserListResponse;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.users.GetUsersRequest;
import com.jaldevex.cloud.users.UsersResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.cloud.CloudStandIn;

/** Users of an account and their privileges, written and read back through the auth service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the cloud client needs no app of its own
public class UsersPrivilegesTest {

    private CloudStandIn cloud;
    /**
     * Set in setUp from erin's login. Every request in the test borrows this session through
     * session().
     */
    private LoginResponse admin;

    @Before
    public void setUp() {
        cloud = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
        SignInTest.signUp("erin", "erin@example.org", "pw");
        admin = (LoginResponse) SignInTest.logIn("erin", "pw").response;
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Sets the three session fields and returns the same object with its own type, so it can wrap
     * a request's constructor call directly.
     */
    private <T extends CloudRequest> T session(T request) {
        request.setToken(admin.getSessionId());
        request.setPhoneId(admin.getLastLogin());
        request.setOrganizationId(admin.getUserModel().getEnd());
        return request;
    }

    @Test
    public void addedUserIsListedAndKeepsItsPrivileges() {
        WiSeCloudUser dave = new WiSeCloudUser();
        dave.setSignature("dave");                 // sent as "userName"
        dave.setNickname("dave@example.org");      // sent as "userEmail"
        // A caller-chosen id that is expected back unchanged, so the stored user can be matched to
        // the one sent.
        dave.setTempId(5);
        UserListRequest create = session(new UserListRequest());
        create.addUser(dave);
        Result created = new Result();
        CloudManager.getInstance().getAuthService().visit(create, created);
        WiSeCloudUser stored = ((UserListResponse) await(created).response).getUsers().get(0);
        // The server assigns the real id, and the privilege write and read below both use it.
        assertTrue(stored.getUserId() > 0);
        assertEquals(5, stored.getTempId());

        GetUsersRequest list = session(new GetUsersRequest());
        // A page of 10 is enough for the two users expected, erin and dave.
        list.setPageSize(10);
        Result listed = new Result();
        CloudManager.getInstance().getAuthService().visit(list, listed);
        ArrayList<String> names = new ArrayList<>();
        for (WiSeCloudUser u : ((UsersResponse) await(listed).response).getUsers()) {
            names.add(u.getSignature());
        }
        // The assertion message prints the names found, so a failure shows who was listed.
        assertTrue(names.toString(), names.contains("dave") && names.contains("erin"));

        ScheduleRecord privilege = new ScheduleRecord();
        privilege.setStartTime(stored.getUserId());  // sent as "userId"
        privilege.setEndTime(admin.getUserModel().getEnd()); // sent as "organizationId"
        privilege.setDescription("255");           // the privilege value
        privilege.setCreatedTime(3);               // its index
        WifiListResponse write = session(new WifiListResponse());
        ArrayList<ScheduleRecord> items = new ArrayList<>();
        items.add(privilege);
        write.setWifiList(items);
        Result written = new Result();
        CloudManager.getInstance().getAuthService().visit(write, written);
        // The write answers with one entry per item sent; the test expects status 1 for its only
        // item.
        assertEquals(1, ((WifiListResult) await(written).response).getWifiList().get(0).getStatus());

        TimedCommandResponse read = session(new TimedCommandResponse());
        read.setUserId(stored.getUserId());       // the user whose privileges are read
        read.setLevel(50);                         // page size
        read.setLabel("0");
        Result got = new Result();
        CloudManager.getInstance().getAuthService().visit(read, got);
        ArrayList<ScheduleRecord> back = ((TimedListResult) await(got).response).getItems();
        assertEquals(1, back.size());
        assertEquals(stored.getUserId(), back.get(0).getStartTime());
        assertEquals("255", back.get(0).getDescription());
        assertEquals(3, back.get(0).getCreatedTime());
        // The read must also have produced no failure callback.
        assertNull(got.error);
    }
}
