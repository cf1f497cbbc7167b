package com.jaldevex.cloud.api;

import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudTestSupport;
import com.jaldevex.cloud.CloudTestSupport.Result;
import com.jaldevex.cloud.device.CloudSession;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.model.CloudOrganization;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.organization.get.GetOrganizationsRequest;
import com.jaldevex.cloud.organization.get.GetOrganizationsResponse;
import com.jaldevex.cloud.user.privilege.get.GetPrivilegesRequest;
import com.jaldevex.cloud.user.privilege.get.GetPrivilegesResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sync's organization and privilege reads through the auth service, as AccountStatusApi and
 * CloudUserService call them: each answers with the response type the sync tells them apart by.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrganizationsAndPrivilegesTest {

    private CloudStandIn standIn;

    @Before
    public void setUp() {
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
        CloudSession.success(added);

        Result organizations = new Result();
        CloudManager.getInstance().getAuthService()
                .visit(session.attach(new GetOrganizationsRequest()), organizations);
        GetOrganizationsResponse orgAnswer = CloudSession.success(organizations);
        assertEquals(orgAnswer.getOrganizations().size(), orgAnswer.getTotalCount());
        boolean found = false;
        for (CloudOrganization organization : orgAnswer.getOrganizations()) {
            found |= "Office".equals(organization.getNote()) && organization.getId() > 0;
        }
        assertTrue("the added organization is listed with its id", found);

        GetPrivilegesRequest request = session.attach(new GetPrivilegesRequest());
        request.setUserId(0);
        Result privileges = new Result();
        CloudManager.getInstance().getAuthService().sendRequest(request, privileges);
        GetPrivilegesResponse privilegeAnswer = CloudSession.success(privileges);
        assertEquals(privilegeAnswer.getPrivileges().size(), privilegeAnswer.getTotalCount());
    }
}
