/*
 * Runs one session through three dependent steps: it adds an organization named "Office", pages
 * the organization list and looks for it there, then writes a privilege for user 7 and reads that
 * user's privileges back. Each request is prepared by session.attach and sent through
 * CloudManager's operation or auth service. CloudSession.success then hands back the typed answer
 * for the assertions. The steps must run in this order, because each read checks what the write
 * before it stored.
 */
package com.jaldevex.cloud.api;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.listing.WifiListResponse;
import com.jaldevex.cloud.api.records.timed.TimedCommandResponse;
import com.jaldevex.cloud.api.records.timed.TimedListResult;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.response.rate.RateDataResponse;
import com.jaldevex.cloud.response.rate.RateResponse;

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
import static org.junit.Assert.assertTrue;

/**
 * The sync's organization and privilege reads, as AccountStatusApi.sendRate and
 * CloudApi.updateTimedItem send them: each answers with the response type the sync tells them
 * apart by.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrganizationsAndPrivilegesTest {

    private CloudStandIn standIn;

    @Before
    public void setUp() {
        // Each test gets its own started instance, which tearDown stops again.
        standIn = CloudTestSupport.startCloud(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void organizationsAndPrivilegesComeBackTyped() {
        CloudSession session = CloudSession.open("orgreader");
        ModelListRequest add = session.attach(new ModelListRequest());
        Segment office = new Segment();
        office.setNote("Office");
        add.addModel(office);
        Result added = new Result();
        CloudManager.getInstance().getOperationService().dispatchDevice(add, added);
        // Only the success of the add matters here; its answer is not read.
        CloudSession.success(added);

        RateResponse page = session.attach(new RateResponse());
        page.setRate("0.0");
        // The page asks for up to 100 entries. The assertion below, that the list size equals the
        // total, shows this one page held every organization.
        page.setRank(100);
        Result organizations = new Result();
        CloudManager.getInstance().getOperationService().dispatchDevice(page, organizations);
        RateDataResponse orgAnswer = CloudSession.success(organizations);
        assertEquals(orgAnswer.getRates().size(), orgAnswer.getTotal());
        boolean found = false;
        for (Segment organization : orgAnswer.getRates()) {
            // The |= keeps found true once any entry matches, so the loop scans all organizations
            // without breaking. A duration above 0 is what the test takes as the assigned id.
            found |= "Office".equals(organization.getNote()) && organization.getDuration() > 0;
        }
        assertTrue("the added organization is listed with its id", found);

        // a privilege kept for user 7 (index 3, value 255) comes back in the read of that user's
        ScheduleRecord kept = new ScheduleRecord();
        kept.setStartTime(7);                      // sent as "userId"
        kept.setEndTime(session.organizationId);   // sent as "organizationId"
        kept.setDescription("255");                // the privilege value
        kept.setCreatedTime(3);                    // its index
        WifiListResponse write = session.attach(new WifiListResponse());
        ArrayList<ScheduleRecord> items = new ArrayList<>();
        items.add(kept);
        write.setWifiList(items);
        Result written = new Result();
        CloudManager.getInstance().getAuthService().visit(write, written);
        CloudSession.success(written);

        TimedCommandResponse request = session.attach(new TimedCommandResponse());
        request.setLabel("0.0");
        request.setLevel(100);
        request.setUserId(7); // the user (0 reads every user's, the creator's of "Office" among them)
        Result privileges = new Result();
        CloudManager.getInstance().getAuthService().sendRequest(request, privileges);
        TimedListResult privilegeAnswer = CloudSession.success(privileges);
        // A single item shows the read was limited to user 7, and its index and value come back
        // exactly as written.
        assertEquals(1, privilegeAnswer.getItems().size());
        assertEquals(7, privilegeAnswer.getItems().get(0).getStartTime());
        assertEquals(3, privilegeAnswer.getItems().get(0).getCreatedTime());
        assertEquals("255", privilegeAnswer.getItems().get(0).getDescription());
    }
}
