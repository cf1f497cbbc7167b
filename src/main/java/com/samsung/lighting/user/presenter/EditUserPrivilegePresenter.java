package com.samsung.lighting.user.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.user.model.PrivilegeRevokeRequest;
import com.samsung.lighting.user.view_edit_user.EditUserPrivilegesContract;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.UserPrivilegeUtils;

import java.util.List;

public class EditUserPrivilegePresenter implements EditUserPrivilegesContract.PrivilegesPresenter {
	private final EditUserPrivilegesContract.PrivilegesView view;
	private final Context context;

	public EditUserPrivilegePresenter(@NonNull final EditUserPrivilegesContract.PrivilegesView view, @NonNull final Context context) {
		this.view = Preconditions.checkNotNull(view, "WiSePrivilege view cannot be null.");
		this.context = Preconditions.checkNotNull(context, "WiSePrivilege context cannot be null.");
		this.view.setPresenter(this);
	}

	private void fetchPrivileges(final List<WiSeUserPrivilege> privileges) {
		final UserPrivilegeUtils utils = new UserPrivilegeUtils(context);
		final ValueCallback<List<WiSeUserPrivilege>> callback = new ValueCallback<List<WiSeUserPrivilege>>() {
			@Override
			public void onValue(List<WiSeUserPrivilege> result) {
				view.showProgress(false);
				if ((result != null) && (result.size() > 0)) {
					List<WiSeUserPrivilege> sorted = AppUtility.sortPrivilegesByLevel(result);
					view.showPrivileges(sorted);
				} else {
					view.showNoPrivileges();
				}
			}
		};
		utils.resolvePrivileges(privileges, callback);
	}

	@Override
	public void start() {           // Do nothing
	}

	@Override
	public void loadPrivileges(@NonNull final WiSeUser user, @NonNull final WiSeOrganization organization) {
		view.showProgress(true);
		UserPrivilegeStore store = new UserPrivilegeStore(context);
		List<WiSeUserPrivilege> privileges = store.getPrivilegeList(user.getUserId(),organization.getCreatedTime());
		fetchPrivileges(privileges);
	}

	@Override
	public void revokePrivilege(@NonNull final PrivilegeRevokeRequest revokeRequest) {
		view.showProgress(true);
		view.showPrivilegeRemoved(revokeRequest);
		view.showProgress(false);
	}
}
