/*
 * Drives the screen that shows one user's account. It fills the view from the user given at
 * construction, switches the password between masked and plain text, and disables the account
 * through a cloud call. The view's password tag holds the switch state as the text "0" (masked) or
 * "1" (shown). Disabling runs in two steps: the synchronous result of the cloud call turns
 * progress on through showResult, and the later callback turns it off, updates the user's status
 * and refreshes the disable control.
 */
package com.samsung.lighting.user.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.storage.device2.UserDao;
import com.samsung.lighting.storage.dao.AccountStore;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.user.view_edit_user.ViewEditUserContract;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.api.sync.SyncResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

public class EditUserAccountPresenter implements ViewEditUserContract.ViewEditUserPresenter {
	private final ViewEditUserContract.ViewEditUserView view;
	private final WiSeUser user;
	private final Context context;
	private final String logTag = EditUserAccountPresenter.class.getCanonicalName();

	public EditUserAccountPresenter(@NonNull final ViewEditUserContract.ViewEditUserView view, @NonNull final WiSeUser user, @NonNull final Context context) {
		this.view = Preconditions.checkNotNull(view, "view can't be null.");
		this.user = Preconditions.checkNotNull(user, "wiSeUser can't be null.");
		this.context = Preconditions.checkNotNull(context, "context can't be null.");
		this.view.setPresenter(this);
	}

	/**
	 * Reads the value returned when a cloud call is issued. Code 0 means the call was accepted, so
	 * progress is shown until a callback clears it. Any other code shows its message, or a generic
	 * string when the message is null. A null result shows the invalid-status string.
	 */
	private void showResult(final ErrorInfo info) {
		if (info != null) {
			if (info.getCode() == 0) {
				view.showProgress(true);
			} else {
				String msg;
				if (info.getMessage() != null) {
					msg = info.getMessage();
				} else {
					msg = context.getString(DeviceNameHelper.getResourceId(context,"string","something_went_wrong"));
				}
				view.showError(msg);
			}
		} else {
			view.showError(context.getString(DeviceNameHelper.getResourceId(context,"string","api_invoke_invalid_status")));
		}
	}

	private void showUserName() {
		if (user != null) {
			String title = Utility.getUserTypeName(user.getRole(), context);
			if (Utility.isRootAdminType(user.getRole())) {
				title += " - <font color='#006400'> You </font>";
			}
			view.showUserType(title);
		}
	}

	/**
	 * The disable control is hidden for roles 1 and 5 and for any user whose account status is
	 * already 0. For example, role 3 with status 1 shows it, and role 3 with status 0 hides it.
	 */
	private void updateButtons() {
		final int role = user.getRole();
		if(role == 1 || role == 5
				||( user.getAccountStatus() == 0)) {
			view.hideDisableAccount();
		}else {
			view.showDisableAccount();
		}
	}

	/**
	 * Gives one asterisk per character of the trimmed password, so "ab1 " becomes "***"; a null
	 * password gives an empty mask.
	 */
	private String maskedPassword() {
		String mask = "";
		if ((user != null) && (user.getPassword() != null)) {

				mask = Strings.repeat("*", user.getPassword().trim().length());
		}
		return mask;
	}

	@Override
	public void start() {
		view.showUserName(user.getPhone());
		view.showEmail(user.getUsername());
		showUserName();
		view.showPasswordValue(maskedPassword());
		// Tag "0" marks the password as masked; onShowPasswordClicked reads this tag to decide
		// what the next click does.
		view.setPasswordTag(String.valueOf(0));
		// Status 1 shows the disabled label and status 0 hides it; any other status leaves the
		// label as the view already has it.
		if(user.getAccountStatus() == 1 )
		{
			view.setDisabledLabelVisible(true);
		}
		else if(user.getAccountStatus() == 0)
		{
			view.setDisabledLabelVisible(false);
		}
		updateButtons();
	}

	@Override
	public void onShowPasswordClicked(TextView passwordView) {
		// A null or blank tag is ignored, a non-numeric tag is only logged, and numbers other than
		// 0 and 1 fall through the switch with no effect.
		if ((passwordView.getTag() != null) && (passwordView.getTag().toString().trim().length() > 0)) {
			try {
				final int tag = Integer.parseInt(passwordView.getTag().toString().trim());
				switch (tag) {
					// Show password
					case 0:
						view.showPassword(user.getPassword() != null ? user.getPassword().trim() : "");
						view.setPasswordTag(String.valueOf(1));
						view.showToggleText(
								context.getString(DeviceNameHelper.getResourceId(context,"string","hide")));
						break;
					// Hide Password again
					case 1:
						view.showPasswordValue(maskedPassword());
						view.setPasswordTag(String.valueOf(0));
						view.showToggleText(
								context.getString(DeviceNameHelper.getResourceId(context,"string","show")));
						break;
				}
			} catch (final NumberFormatException nfe) {
				AppLogger.logError(logTag, nfe.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onDisableAccountConfirmed(@NonNull final WiSeUser user) {
		// fetchUser returns at once with an ErrorInfo saying whether the request was issued. The
		// callback below runs later with the server's answer, so the progress shown by showResult
		// is cleared in both callback branches.
		final ErrorInfo errorInfo = new CloudApi(context).fetchUser(user, new CloudCallback() {
			@Override
			public void onFailure(final CloudRequest request, final ApiError apiError) {
				view.showProgress(false);
				view.showError(
						apiError != null && apiError.getMessage() != null ? apiError.getMessage().trim() :
								context.getString(DeviceNameHelper.getResourceId(context,"string",
										"something_went_wrong")));
			}

			@Override
			public void onSuccess(final CloudRequest request, final ApiResponse response) {
				view.showProgress(false);
				final SyncResponse syncResponse = ((SyncResponse) response);
				final WiSeCloudUser cloudUser;
				// Only the first user in the sync response is examined. Its status 1 means the
				// server accepted the change; any other status shows the server's message or a
				// generic one.
				if ((syncResponse != null) && ((syncResponse.getUsers() != null) &&
						((cloudUser = syncResponse.getUsers().get(0)) != null))) {
					if (cloudUser.getStatus() == 1) {
						// Mark the account as disabled on both the passed user and the presenter's user.
						user.setAccountStatus(0);
						EditUserAccountPresenter.this.user.setAccountStatus(0);
						final UserDao dao = new SqliteUserStore(context);
						// The count only decides which debug message is logged; the view is
						// updated either way.
						if ((dao != null) && (dao.countUserMatches(user) > 0)) {
							new AccountStore(context).getAccountById(user.getUserId());
							AppLogger.logDebug(logTag, "User account status updated in local DB.");
						} else {
							AppLogger.logDebug(logTag, "User account status not updated in local DB.");
						}
						view.onUserUpdated(user);
						view.setDisabledLabelVisible(false);
						// updateButtons reads the presenter's own user, whose status was set to 0
						// above, so the disable control is hidden after success.
						updateButtons();
						view.showError(
								context.getString(DeviceNameHelper.getResourceId(context,"string",
										"account_disable_success")));
					} else {
						view.showError(cloudUser.getMessage() != null ? cloudUser.getMessage().trim() :
								context.getString(DeviceNameHelper.getResourceId(context,"string","something_went_wrong")));
					}
				} else {
					view.showError(context.getString(DeviceNameHelper.getResourceId(context,"string","account_disable_fail")));
				}
			}
		});
		showResult(errorInfo);
	}
}
