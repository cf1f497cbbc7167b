/*
 * Lists the organizations a user belongs to, read from local storage by the user's id. start only
 * triggers the load, which wraps the store query between progress on and progress off. It then
 * shows the list, or clears the view when the result is null or empty.
 */
package com.samsung.lighting.user.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.user.view_edit_user.ViewEditPrivilegesContract;

import java.util.List;

public class EditUserOrganizationPresenter implements ViewEditPrivilegesContract.ViewEditPrivilegesPresenter {

	private final ViewEditPrivilegesContract.ViewEditPrivilegesView view;
	private final WiSeUser user;
	private final Context context;

	public EditUserOrganizationPresenter(@NonNull final ViewEditPrivilegesContract.ViewEditPrivilegesView view, @NonNull final WiSeUser user, @NonNull final Context context) {
		this.view = Preconditions.checkNotNull(view, "view can't be null.");
		this.user = Preconditions.checkNotNull(user, "wiSeUser can't be null.");
		this.context = Preconditions.checkNotNull(context, "context can't be null.");
		this.view.setPresenter(this);
	}

	@Override
	public void start() {
		loadOrganizations();
	}

	@Override
	public void loadOrganizations() {
		view.showProgress(true);
		final UserOrgAssociationStore store = new UserOrgAssociationStore(context);
		// The query returns its list directly, so progress is turned off again as soon as it comes
		// back.
		List<WiSeOrganization> organizations = store.getOrganizationsForUser(user.getUserId());
		view.showProgress(false);
		if ((organizations != null) && (organizations.size() > 0)) {
			view.showOrganizations(organizations);
		} else {
			view.clearOrganizations();
		}
	}
}
