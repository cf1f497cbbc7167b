/*
 * Presenter for choosing a user's locations. It loads organizations from local storage into the
 * view, checks the chosen locations, and sends the user's details to the cloud. The constructor
 * registers it with the view, and start triggers fetchLocations. fetchLocations turns the view's
 * refreshing indicator on and off around an asynchronous storage query. setUser reports right away
 * whether the request could be issued, then reports its asynchronous success or failure; each
 * callback ends with navigateNext except when the status is successful.
 */
package com.samsung.lighting.user.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.user.new_user.LocationContract.LocationPresenter;
import com.samsung.lighting.user.new_user.LocationContract.LocationView;
import com.samsung.lighting.util.DeviceNameHelper;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.api.users.UserListResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.util.ArrayList;

public class AddUserPresenter implements LocationPresenter {


    private final LocationView view;
    private final Context context;


    public AddUserPresenter(@NonNull LocationView view, @NonNull Context context) {
        this.view = Preconditions.checkNotNull(view, "Location view cannot be null.");
        this.context = Preconditions.checkNotNull(context, "Location context cannot be null.");
        view.setPresenter(this);
    }

    /**
     * Returns the first user in a UserListResponse, or null when the list is null or empty. The
     * cast throws ClassCastException if the response is of another type.
     */
    private WiSeCloudUser extractUser(@NonNull ApiResponse response) {
        UserListResponse userListResponse = (UserListResponse) response;
        if (userListResponse != null) {
            ArrayList<WiSeCloudUser> users = userListResponse.getUsers();
            if (users != null && users.size() > 0) {
                return users.get(0);
            }
        }
        return null;
    }

    /**
     * The same lookup as extractUser, but it returns the id, with -1 marking that there is no
     * user.
     */
    private long extractUserId(@NonNull ApiResponse response) {
        UserListResponse userListResponse = (UserListResponse) response;
        if (userListResponse != null) {
            ArrayList<WiSeCloudUser> users = userListResponse.getUsers();
            if (users != null && users.size() > 0) {
                return users.get(0).getUserId();
            }
        }
        return -1L;
    }

    @Override
    public void start() {
        this.fetchLocations();
    }

    /**
     * A null or empty selection makes the view ask for a choice instead of saving.
     */
    @Override
    public void setLocations(ArrayList<WiSeOrganization> locations) {
        if (locations != null && locations.size() > 0) {
            view.onLocationsSaved(locations);
        } else {
            view.showSelectionRequired();
        }
    }

    /**
     * Loads the locations from storage
     */
    @Override
    public void fetchLocations() {

        // Both callbacks clear the refreshing indicator first, so it never stays on after the
        // query ends.
        Callback<ArrayList<WiSeOrganization>> callback = new Callback<ArrayList<WiSeOrganization>>() {
            @Override
            public void onError(UseCaseError error) {

                view.setRefreshing(false);
                view.showLoadError();
            }

            @Override
            public void onSuccess(ArrayList<WiSeOrganization> organizations) {

                view.setRefreshing(false);

                if (organizations != null && organizations.size() > 0) {
                    view.showLocations(organizations);
                    // Associations are read only after a non-empty organization list arrives, and
                    // they are shown next to it.
                    UserOrgAssociationStore assochp = new UserOrgAssociationStore(context);
                    ArrayList<WiSeUserOrgAssociation> associations = assochp.getAllUserOrgs();
                    view.showAssociations(associations);
                } else {
                    view.showNoLocationFound();
                }
            }
        };

        // Refreshing is switched on before the query starts, so the callback's switch-off always
        // comes after it.
        view.setRefreshing(true);
        OrganizationStorage orgHP = new OrganizationStorage(context);
        orgHP.queryOrgs(0, 10000, callback);

    }

    @Override
    public void setUser(@NonNull final WiSeUser user) {
        CloudApi api = new CloudApi(context);
        // updateUserInfo returns an ErrorInfo at once for issuing the request, and the callback
        // reports the later response.
        ErrorInfo errorInfo = api.updateUserInfo(user, new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                view.showProgress(false);
                WiSeCloudUser wiSeUser = extractUser(response);
                if (wiSeUser == null) {
                    view.showWarning(context.getString(DeviceNameHelper.
                            getResourceId(context, "string", "api_invoke_invalid_status")));
                } else {
                    // Status 1 counts as success: the view gets the user id, and the early return
                    // skips navigateNext. Any other status shows the server's trimmed message, or
                    // a generic message if there is none.
                    if (wiSeUser.getStatus() == 1) {
                        view.showCreateSuccess();
                        view.onLocationSelected(wiSeUser.getUserId());
                        return;
                    } else {
                        String message = wiSeUser.getMessage() != null
                                ? wiSeUser.getMessage().trim()
                                : context.getString(DeviceNameHelper.
                                getResourceId(context, "string", "something_went_wrong"));
                        view.showMessage(message);
                    }
                }
                // Reached when there is no user or the status is not successful.
                view.navigateNext();
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                view.showProgress(false);
                String message = "";
                // Uses the generic message when the error or its text is missing; otherwise the
                // text is trimmed.
                if (error == null || error.getMessage() == null) {
                    message = context.getString(DeviceNameHelper.
                            getResourceId(context, "string", "something_went_wrong"));
                } else {
                    message = error.getMessage().trim();
                }
                view.showUserError(user, message);
                view.navigateNext();
            }
        });
        // A non-zero code shows a warning with its message or a generic one. Only code 0 turns on
        // progress, which either callback later turns off. A null ErrorInfo gets the
        // invalid-status warning.
        if (errorInfo != null) {
            if (errorInfo == null || errorInfo.getCode() != 0) {
                String message = errorInfo.getMessage() != null
                        ? errorInfo.getMessage()
                        : context.getString(DeviceNameHelper.
                        getResourceId(context, "string", "something_went_wrong"));
                view.showWarning(message);
            } else {
                view.showProgress(true);
            }
        } else {
            view.showWarning(context.getString(DeviceNameHelper.
                    getResourceId(context, "string", "api_invoke_invalid_status")));
        }
    }
}
