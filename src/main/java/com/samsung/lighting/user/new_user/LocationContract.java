/*
 * Defines the view and presenter pair for choosing locations for a user. The view receives its
 * presenter through TaskCallback and is told to show organizations and existing associations,
 * toggle refresh and progress, report errors, warnings and success, and move on. The presenter, a
 * Task, takes the user and a location list and fetches locations.
 */
package com.samsung.lighting.user.new_user;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;

import java.util.ArrayList;

public interface LocationContract {
    interface LocationView extends TaskCallback<LocationPresenter> {
        void showNoLocationFound();

        void onLocationSelected(long orgId);

        void showUserError(@NonNull WiSeUser user, @NonNull String message);

        void showMessage(@NonNull String message);

        void showLocations(ArrayList<WiSeOrganization> wiSeOrgList);

        void setRefreshing(boolean flag);

        void showLoadError();

        void showAssociations(ArrayList<WiSeUserOrgAssociation> wiSeUserOrgAssociationArrayList);

        void showProgress(boolean show);

        void showSelectionRequired();

        /**
         * Receives the saved list; the fragment stores it on the user.
         */
        void onLocationsSaved(@NonNull ArrayList<WiSeOrganization> wiSeOrgList);

        void showWarning(@NonNull String message);

        void showCreateSuccess();

        void navigateNext();
    }

    interface LocationPresenter extends Task {
        void setLocations(ArrayList<WiSeOrganization> wiSeOrgList);

        void fetchLocations();

        void setUser(@NonNull WiSeUser user);

    }
}
