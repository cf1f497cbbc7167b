/*
 * Builds paged sync requests for users, user privileges and the user-organisation archive. The
 * user and archive requests turn the string bookmark into a since-time and set the page size, then
 * go to the cloud's auth or archive service. Privileges go through CloudApi instead. Each result
 * reaches the caller's CloudCallback.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.userorg.UserOrgArchiveRequest;
import com.jaldevex.cloud.users.GetUsersRequest;

import java.math.BigDecimal;

/**
 * Fetches the account's users, their privileges and the archived user-organisation links for the
 * sync, each request stamped with the stored session.
 */
public class CloudUserService extends CloudServiceBase {

    public CloudUserService(Context context) {
        super(context);
    }

    /**
     * One page of users changed since the bookmark (a numeric string). The request has no field
     * for the user type.
     */
    public void fetchUsers(String startIndex, int userType, int limit, CloudCallback callback) {
        GetUsersRequest request = attachSession(new GetUsersRequest());
        // The bookmark is parsed as a decimal and cut to a long, so "1500.9" gives 1500. Null or
        // non-numeric text throws before any request is sent.
        request.setSinceTime(new BigDecimal(startIndex).longValue());
        request.setPageSize(limit);
        CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * The privileges of one user, or of all users when userId is 0: the privilege settings list
     * CloudApi.updateTimedItem asks for.
     */
    public void fetchUserPrivileges(String startIndex, int limit, long userId, CloudCallback callback) {
        new CloudApi(context).updateTimedItem(startIndex, limit, userId, callback);
    }

    public void fetchUserOrgAssociationArchive(String startIndex, int limit, CloudCallback callback) {
        UserOrgArchiveRequest request = attachSession(new UserOrgArchiveRequest());
        request.setSinceTime(new BigDecimal(startIndex).longValue());
        request.setPageSize(limit);
        CloudManager.getInstance().getArchiveService().handle(request, callback);
    }
}
