/*
 * Shows and revokes a user's privileges within one organization. Loading reads the stored
 * privileges for a user and organization and passes them through a resolver, whose callback sorts
 * them by level and hides progress. Revoking first loads the folder list and rebuilds the
 * privilege value from the locally stored copy with the matching folder's bits cleared. It then
 * sends that one privilege to the cloud and saves it locally only when the cloud accepts it.
 */
package com.samsung.lighting.user.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.utils.ApiError;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.data.PrivilegeLoader;
import com.samsung.lighting.data.ResultCallback;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.user.model.Folder;
import com.samsung.lighting.user.model.PrivilegeRevokeRequest;
import com.samsung.lighting.user.view_edit_user.EditUserPrivilegesContract;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.UnsignedLongUtil;
import com.samsung.lighting.util.UserPrivilegeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditUserPrivilegePresenter implements EditUserPrivilegesContract.PrivilegesPresenter {
	private final EditUserPrivilegesContract.PrivilegesView view;
	private final Context context;

	public EditUserPrivilegePresenter(@NonNull final EditUserPrivilegesContract.PrivilegesView view, @NonNull final Context context) {
		this.view = Preconditions.checkNotNull(view, "WiSePrivilege view cannot be null.");
		this.context = Preconditions.checkNotNull(context, "WiSePrivilege context cannot be null.");
		this.view.setPresenter(this);
	}

	/**
	 * Progress turned on by the caller is turned off in the resolver callback whether or not
	 * anything came back; a null or empty result shows the empty state.
	 */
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
		// The organization is matched by its cloud id.
		List<WiSeUserPrivilege> privileges = store.getPrivilegeList(user.getUserId(),organization.getCloudId());
		fetchPrivileges(privileges);
	}

	@Override
	public void revokePrivilege(@NonNull final PrivilegeRevokeRequest revokeRequest) {
		view.showProgress(true);
		final WiSeUserPrivilege shown = revokeRequest.getPrivilege();
		PrivilegeLoader.getInstance().loadPrivileges(context, new ResultCallback<ArrayList<Folder>>() {
			@Override
			public void onSuccess(ArrayList<Folder> folders) {
				// The shown privilege is one folder of its index: its bits are cleared in the index's
				// stored value (an earlier revoke may have changed it since the list was shown).
				final WiSeUserPrivilege revoked = (WiSeUserPrivilege) shown.clone();
				// Starts from the stored value of the entry whose flags equal the shown one's. If
				// none matches, the clone keeps the shown start time; if several match, the last
				// one wins.
				for (WiSeUserPrivilege stored : new UserPrivilegeStore(context).getPrivilegeList(shown.getUserId(), shown.getDeviceId())) {
					if (stored.getFlags() == shown.getFlags()) {
						revoked.setStartTime(stored.getStartTime());
					}
				}
				for (Folder folder : folders) {
					for (Folder.Attachment attachment : folder.getAttachments()) {
						// Bits are cleared only for attachments of folders whose modified time
						// equals the privilege's expire time and whose kind equals its privilege
						// type. For example, a stored value of 11 (binary 1011) with an attachment
						// size of 2 (0010) becomes 11 & ~2 = 9.
						if (folder.getModified() == shown.getExpireTime() && attachment.getKind() == shown.getPrivilegeType()) {
							revoked.setStartTime(UnsignedLongUtil.toUnsignedLong(revoked.getStartTime() & ~attachment.getSize()));
						}
					}
				}
				ArrayList<WiSeUserPrivilege> changed = new ArrayList<>();
				changed.add(revoked);
				new CloudApi(context).updatePrivileges(changed, new CloudCallback() {
					@Override
					public void onSuccess(CloudRequest request, ApiResponse response) {
						// The local copy is written only after the cloud accepts the change, so a
						// failed request leaves the stored value as it was.
						new UserPrivilegeStore(context).insert(revoked);
						view.showProgress(false);
						view.showPrivilegeRemoved(revokeRequest);
					}

					@Override
					public void onFailure(CloudRequest request, ApiError error) {
						view.showProgress(false);
						view.showRevokeFailed(revokeRequest);
					}
				});
			}

			@Override
			public void onError(UseCaseError error) {
				// A failure to load folders reports the revoke as failed without contacting the
				// cloud.
				view.showProgress(false);
				view.showRevokeFailed(revokeRequest);
			}
		});
	}
}
