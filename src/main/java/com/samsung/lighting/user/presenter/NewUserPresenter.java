/*
 * Backs the screen for creating or editing a user. It loads permission folders and organizations
 * for the view and sends the user to the cloud; on a successful reply it passes the privileges on,
 * and the update path also stores the user and its organization links locally. Create and update
 * follow one pattern: session details are attached to a request, the user is mapped to a cloud
 * user, the immediate ErrorInfo is shown through showApiResult, and the callback handles the
 * reply. Privileges then go through saveUserPrivileges, a second cloud call whose callback stores
 * each returned record and shows the final message.
 */
package com.samsung.lighting.user.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Function;
import com.google.common.collect.Multimaps;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.data.PrivilegeLoader;
import com.samsung.lighting.data.ResultCallback;
import com.samsung.lighting.domain.mapper.UserMapper;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.UserOrgAssociationDao;
import com.samsung.lighting.storage.device2.UserPrivilegeDao;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.model.Folder;
import com.samsung.lighting.user.new_user.UserDetailsContract;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.account.AccountRequest;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.listing.WifiListResult;
import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.api.users.UserListResponse;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewUserPresenter implements UserDetailsContract.UserDetailsPresenter {
	private static final String EMPTY = "";
	private final UserDetailsContract.UserDetailsView view;
	private final Context context;
	private List<WiSeUserPrivilege> privileges;
	/**
	 * Set only through setUser and read by the password mask and the show/hide switch; while it is
	 * null, both yield an empty string.
	 */
	private WiSeUser user;

	public NewUserPresenter(@NonNull UserDetailsContract.UserDetailsView view, @NonNull final Context context) {
		this.view = Preconditions.checkNotNull(view, "WiSePrivilege view cannot be null.");
		this.context = Preconditions.checkNotNull(context, "WiSePrivilege context cannot be null.");
		this.view.setPresenter(this);
	}

	/**
	 * Returns the first user of a UserListResponse, or null for a null or empty list, which both
	 * callers treat as an invalid status. The cast throws ClassCastException if the response is of
	 * another type.
	 */
	private WiSeCloudUser getUserFromResponse(@NonNull final ApiResponse response) {
		final UserListResponse resp = (UserListResponse) response;
		final ArrayList<WiSeCloudUser> users =
				resp.getUsers();
		if ((users != null) && (users.size() > 0)) {
			return users.get(0);
		}
		return null;
	}

	// Marks every organization entry of the cloud user with 1.
	private WiSeCloudUser applyUserOrgStatus( final WiSeCloudUser cu, final ArrayList<WiSeUserPrivilege> upArrayList) {
		List<WiSeCloudUser.UserStats> statList = cu.getStatList();
		for (WiSeCloudUser.UserStats us : statList) {
			us.setAlertCount(1);
		}
		return cu;
	}

	/**
	 * Sets the organizations on the caller's user object before mapping it, so the caller sees
	 * that change too. The group id comes from the stored "appId" preference. The result only says
	 * whether the request was issued; the reply arrives through callback.
	 */
	private ErrorInfo createUser( @NonNull final WiSeUser user,
								 final ArrayList<WiSeOrganization> scope,
								 final ArrayList<WiSeUserPrivilege> upArrayList,
								 @NonNull final CloudCallback callback
	) {
		final AccountRequest req = attachSessionInfo(new AccountRequest());
		user.setOrganizations(scope);
		final WiSeCloudUser  cu = UserMapper.toCloudUser(user);
		req.addUser(applyUserOrgStatus(cu, upArrayList));
		final int appId = new PreferenceStore(context).getIntOrMinusOne("appId");
		req.setGroupId(appId);
		return CloudManager.getInstance().getAuthService().visit(req, callback);
	}

	private ErrorInfo updateUserRequest( @NonNull final WiSeUser user,
											final ArrayList<WiSeOrganization> scope,
											final ArrayList<WiSeUserPrivilege> upArrayList,
											@NonNull final CloudCallback callback
	) {
		// Unlike createUser, this sends a UserListRequest and gives the user a new list built from
		// scope rather than scope itself.
		final UserListRequest req = attachSessionInfo(new UserListRequest());
		ArrayList<WiSeOrganization> scopeCopy = copyOrganizations(scope,upArrayList);
		user.setOrganizations(scopeCopy);
		final WiSeCloudUser cu = UserMapper.toCloudUser(user);
		req.addUser(applyUserOrgStatus(cu, upArrayList));
		final int appId = new PreferenceStore(context).getIntOrMinusOne("appId");
		req.setGroupId(appId);
		return CloudManager.getInstance().getAuthService().visit(req, callback);
	}

	/**
	 * Only requests that are CloudRequest instances get the token, phone id and root organization
	 * from preferences; anything else is returned unchanged, which lets both request types share
	 * this helper.
	 */
	private <T> T attachSessionInfo(final T request) {
		if (request instanceof CloudRequest) {
			final CloudRequest req = (CloudRequest) request;
			req.setToken(SamsungApp.getPreferences().getString("web_token"));
			req.setPhoneId(SamsungApp.getPreferences().getLong("phone_long_id"));
			req.setOrganizationId(SamsungApp.getPreferences().getLong("root_org"));
		}
		return request;
	}

	/**
	 * This is a shallow copy: the new list holds the same organization objects, and a null list
	 * throws NullPointerException in the loop.
	 */
	private ArrayList<WiSeOrganization> copyOrganizations(final ArrayList<WiSeOrganization> list,ArrayList<WiSeUserPrivilege> upArrayList) {
		final ArrayList<WiSeOrganization> cpy = new ArrayList<>();
		for (final WiSeOrganization org : list) {
			cpy.add(org);
		}
		return cpy;
	}

	/**
	 * The edit flag only chooses the success text shown at the end.
	 */
	private void saveUserPrivileges( final WiSeUser user,
									final ArrayList<WiSeUserPrivilege> privileges,
									final boolean edit) {
		final UserPrivilegeDao dao = new UserPrivilegeStore(context);
		final CloudCallback callback = new CloudCallback() {
			@Override
			public void onSuccess(CloudRequest request, ApiResponse response) {
				view.showLoading();
				WifiListResult result = (WifiListResult) response;
				ScheduleRecord re=null;
				// The first record decides the outcome. When its status is nonzero, every returned
				// record is stored as a privilege; otherwise its message, or a generic one, is
				// shown and nothing is stored.
				if(result.getWifiList() != null && result.getWifiList().size()>0){
					 re = result.getWifiList().get(0);
				}
				if(result.getWifiList() != null && result.getWifiList().size()>0 &&  re!= null && re.getStatus() != 0) {
					for (ScheduleRecord record : result.getWifiList()) {
						WiSeUserPrivilege wiSeUserPrivilege = new WiSeUserPrivilege(record);
						dao.insert(wiSeUserPrivilege);
					}
				}else{

					if(re != null && (re.getMessage() != null)){
						view.showUsernameError(re.getMessage());
					}else {
					view.showUsernameError(context.getString(DeviceNameHelper.
							getResourceId(context, "string", "something_went_wrong_updating_privilege")));
					}
				}
				// The privileges are shown in every case; the early return below only keeps a
				// failure message from being replaced by a success one.
				view.showUserPrivileges(user, privileges);
				if (re == null || re.getStatus() == 0) {
					// nothing was saved: the error above stays
					return;
				}
				if (edit) {
					view.showUsernameError(
							context.getString(DeviceNameHelper.getResourceId(context,"string","successfully_edited_user_details")));
				} else {
					view.showUsernameError(
							context.getString(DeviceNameHelper.getResourceId(context,"string","user_create_success")));
				}
			}

			@Override
			public void onFailure(CloudRequest request, ApiError error) {
				view.showLoading();
				String msg;
				if (error != null && (error.getMessage() != null)) {
					msg = error.getMessage();
				} else {
					msg = context.getString(DeviceNameHelper
							.getResourceId(context, "string", "something_went_wrong"));
				}
				view.showUsernameError(msg);
			}
		};
		CloudApi api = new CloudApi(context);
		// As with the user calls, the returned ErrorInfo is shown at once and the callback later
		// reports the server's answer.
		ErrorInfo info = api.updatePrivileges(privileges, callback);
		showApiResult(info);
	}

	/**
	 * Each non-null stat entry becomes one association that is passed to update and then to
	 * insert. An insert result of zero or less is only logged, and null entries are logged and
	 * skipped.
	 */
	private  void saveUserOrgAssociations(@NonNull final WiSeCloudUser user) {
		final UserOrgAssociationDao dao = new UserOrgAssociationStore(context);
		for (final WiSeCloudUser.UserStats us : user.getStatList()) {
			if (us != null) {
				final WiSeUserOrgAssociation uoa = new WiSeUserOrgAssociation();
				uoa.setOrganizationId(user.getUserId());
				uoa.setAssignedTime(us.getStartTime());
				uoa.setUpdatedTime(us.getSessions());
				uoa.setTotalDistance(us.getTotalDistance());
				uoa.setPeakSpeed(us.getPeakSpeed());
				dao.update(uoa);
				final long ret = dao.insert(uoa);
				if (ret <= 0) {
					AppLogger.logDebug(EMPTY, "User Location Mapping not inserted. USER ID ==> " +
							user.getUserId() + " ORG ID ==> " + us.getStartTime());
				}
			} else {
				AppLogger.logDebug(EMPTY, "organization is null in replaceUserOrgAssociationDetails cu");
			}
		}
	}

	/**
	 * Code 0 means the request was issued and shows the pd_msg string through showEmailError. Any
	 * other code shows its message or a generic one, and a null result shows the invalid-status
	 * string.
	 */
	private void showApiResult(final ErrorInfo info) {
		if (info != null) {
			if (info.getCode() == 0) {
				view.showEmailError(
						context.getString(DeviceNameHelper.getResourceId(context,"string","pd_msg")));
			} else {
				String msg;
				if (info.getMessage() != null) {
					msg = info.getMessage();
				} else {
					msg = context.getString(DeviceNameHelper.
							getResourceId(context,"string","something_went_wrong"));
				}
				view.showUsernameError(msg);
			}
		} else {
			view.showUsernameError(
					context.getString(DeviceNameHelper.getResourceId(context,"string","api_invoke_invalid_status")));
		}
	}

	@Override
	public void start() {
		loadUser();
		// Sets the masked password and tag "0"; bindNameView reads that tag to decide whether the
		// next click reveals or masks.
		this.view.showPhoneError(maskedPassword());
		this.view.showPasswordError(String.valueOf(0));
	}

	@Override
	public void loadUser() {
		// Both callbacks make the view read-only, while the line after this call makes it
		// editable. Which state remains depends on whether the loader calls back before or after
		// loadPrivileges returns.
		PrivilegeLoader.getInstance().loadPrivileges(context, new ResultCallback<ArrayList<Folder>>() {
			@Override
			public void onError(UseCaseError error) {
				view.setEditable(false);
			}

			@Override
			public void onSuccess(ArrayList<Folder> data) {
				view.setEditable(false);
				view.showPermissionItems((List) data);
			}
		});
		view.setEditable(true);
	}

	@Override
	public void submit() {
		OrganizationStorage storage = new OrganizationStorage(context);
		// Queries the organization range 0, 1000 from local storage. Errors are ignored, and an
		// empty or null result leaves the view as it was.
		storage.queryOrgsRange(0, 1000, new Callback<ArrayList<WiSeOrganization>>() {
			@Override
			public void onError(UseCaseError error) {
			}

			@Override
			public void onSuccess(ArrayList<WiSeOrganization> data) {
				if (data != null && data.size() > 0) {
					view.showOrganizations(data);
				}
			}
		});
	}

	@Override
	public void setUser(@NonNull final WiSeUser user) {
		this.user = user;
	}

	@Override
	public void createUser( @NonNull final WiSeUser user,
                                                final ArrayList<WiSeOrganization> organizations,
                                                final ArrayList<WiSeUserPrivilege> upArrayList) {

		// On a status-1 reply, the view gets a new user built from the cloud user and the
		// privileges go through addUserPrivileges. The return skips the showError call that every
		// other reply path ends with.
		final ErrorInfo info = createUser(user, organizations,upArrayList, new CloudCallback() {

			@Override
			public void onFailure(final CloudRequest cloudRequest, final ApiError apiError) {
				view.showLoading();
				String mssg;
				if (apiError != null && (apiError.getMessage() != null)) {
					mssg = apiError.getMessage().trim();
				} else {
					mssg = NewUserPresenter.this.context.getString(DeviceNameHelper.getResourceId(context,
							"string","something_went_wrong"));
				}
				view.showUsernameError(mssg);
				view.showError();
			}

			@Override
			public void onSuccess(final CloudRequest request, final ApiResponse response) {
				view.showLoading();
				final WiSeCloudUser cu = getUserFromResponse(response);
				if (cu == null) {
					view.showUsernameError(
							context.getString(DeviceNameHelper.getResourceId(context,"string"
									,"api_invoke_invalid_status")));
				} else {
					if (cu.getStatus() == 1) {
						// This local user is the one rebuilt from the reply, so the privileges
						// take this object's id, not the argument's.
						final WiSeUser user = new WiSeUser(context, cu);
						view.showUser(user);
						if(groupPrivileges(upArrayList) != null) {
						    addUserPrivileges(user, upArrayList);
						}else{
							view.showUsernameError(context.getString(DeviceNameHelper.getResourceId(context
									,"string","successfully_edited_user_details")));
							Log.i("No privilege edited","True");
							view.showUserPrivileges(user,upArrayList);
						}
						return;
					} else {
						String mssg;
						if (cu.getMessage() != null) {
							mssg = cu.getMessage().trim();
						} else {
							mssg = context.getString(DeviceNameHelper.getResourceId(context,"string"
									,"something_went_wrong"));
						}
						view.showUsernameError(mssg);
					}
				}
				view.showError();
			}
		});
		showApiResult(info);
	}


	@Override
	public void updateUser( @NonNull final WiSeUser user,
                                                final ArrayList<WiSeOrganization> organizations,
                                                final ArrayList<WiSeUserPrivilege> upArrayList) {
		// On a status-1 reply, the returned user is written to the local user table, its
		// organization links are saved, and its privileges are sent through setUserPrivileges.
		// Other outcomes show a message and end with showError.
		final ErrorInfo info = updateUserRequest(user, organizations,upArrayList, new CloudCallback() {

			@Override
			public void onFailure(final CloudRequest cloudRequest, final ApiError apiError) {
				view.showLoading();
				view.showUsernameError(
						apiError != null && apiError.getMessage() != null ? apiError.getMessage().trim() :
								context.getString(DeviceNameHelper.getResourceId(context,"string",
										"api_invoke_invalid_status")));
				view.showError();
			}

			@Override
			public void onSuccess(final CloudRequest request, final ApiResponse response) {
				view.showLoading();
				final WiSeCloudUser cu = getUserFromResponse(response);
				if (cu == null) {
					view.showUsernameError(
							context.getString(DeviceNameHelper.getResourceId(context,"string",
									"api_invoke_invalid_status")));
				} else {
					if (cu.getStatus() == 1) {
						final WiSeUser user = new WiSeUser(context, cu);
						view.showUser(user);
						final SqliteUserStore dao = new SqliteUserStore(context);
						dao.insert(user);
						saveUserOrgAssociations(cu);
						setUserPrivileges(user,upArrayList);
						return;
					} else {
						view.showUsernameError(
								(cu.getMessage() != null ? cu.getMessage().trim() :
										context.getString(DeviceNameHelper.getResourceId(context,"string",
												"something_went_wrong"))));
					}
				}
				view.showError();
			}
		});
		showApiResult(info);
	}

	@Override
	public void setUserPrivileges(WiSeUser user, List<WiSeUserPrivilege>upArrayList) {
		assignUserIdToPrivileges(user, upArrayList);
		// The cast needs an ArrayList; any other List implementation throws ClassCastException
		// here.
		saveUserPrivileges(user, (ArrayList<WiSeUserPrivilege>)upArrayList, Boolean.FALSE);
	}

	@Override
	public void addUserPrivileges(WiSeUser user, List<WiSeUserPrivilege>upArrayList) {
		assignUserIdToPrivileges(user, upArrayList);
		saveUserPrivileges(user, (ArrayList<WiSeUserPrivilege>)upArrayList, Boolean.TRUE);
	}

	/**
	 * Changes the privilege objects in place, so the caller's list carries the new user id into
	 * the cloud request.
	 */
	private void assignUserIdToPrivileges(final WiSeUser user, final List<WiSeUserPrivilege> privileges) {
		for (final WiSeUserPrivilege privilege : privileges) {
			privilege.setUserId(user.getUserId());
		}
	}

	/**
	 * Groups the privileges by device id, keeping their order within each group; for example,
	 * devices 7, 9, 7 give {7=[first, third], 9=[second]}. Guava's Multimaps.index rejects null
	 * elements and null keys with NullPointerException. Each group value is a List, which
	 * hasPrivilege relies on when it casts.
	 */
	@Override
	public Map<Long, Collection<WiSeUserPrivilege>> groupPrivileges(@NonNull final ArrayList<WiSeUserPrivilege> privileges) {
		Map<Long, Collection<WiSeUserPrivilege>> groups = Multimaps.index(
				privileges, new Function() {
							   public Long keyOf(final WiSeUserPrivilege privilege) {
								   return privilege.getDeviceId();
							   }

							   @Override
							   public Object apply(Object o) {
								   return this.keyOf((WiSeUserPrivilege) o);
							   }
						   }
		).asMap();
		return groups;
	}

	@Override
	public void bindNameView(TextView v) {
		// Uses the same show/hide cycle as EditUserAccountPresenter but through differently named
		// view methods. Tag 0 reveals the password and stores "1", and tag 1 masks it and stores
		// "0". Blank or null tags are ignored, and non-numeric ones are only logged.
		if ((v.getTag() != null) && (v.getTag().toString().trim().length() > 0)) {
			try {
				final int tag = Integer.parseInt(v.getTag().toString().trim());
				switch (tag) {
					// Show password
					case 0:
						view.showMessage((user != null) && (user.getPassword() != null) ? user.getPassword().trim() : "");
						view.showPasswordError(String.valueOf(1));
						view.showNameError(context.getString(DeviceNameHelper.getResourceId(context,"string","hide")));
						break;
					// Hide Password again
					case 1:
						view.showPhoneError(maskedPassword());
						view.showPasswordError(String.valueOf(0));
						view.showNameError(context.getString(DeviceNameHelper.getResourceId(context,"string","show")));
						break;
				}
			} catch (final NumberFormatException nfe) {
				AppLogger.logError(EMPTY, nfe.getLocalizedMessage());
			}
		}
	}

	@Override
	public void selectOrganization(final long orgCreatedTime) {
        UserPrivilegeStore store = new UserPrivilegeStore(context);
		// Privileges are looked up by the organization's created time. A null list leaves the view
		// unchanged; an empty one is still sorted and shown.
		ArrayList<WiSeUserPrivilege> list = store.getPrivilegesForUser(orgCreatedTime);
		if(list != null){
			List<WiSeUserPrivilege> sortedList = Utility.sortByPrivilege(list);
            view.showPrivileges(sortedList);
		}
	}

	@Override
	public void setPrivileges(@NonNull List<WiSeUserPrivilege> privileges) {
		// Keeps a copy, so later changes to the caller's list do not affect this field.
		this.privileges = new ArrayList<>(privileges);
	}

	// True when an unsaved privilege value differs from the stored one, or nothing is stored yet.
	@Override
	public boolean hasPrivilege(@NonNull Map<Long, Collection<WiSeUserPrivilege>> groups , long phoneId) {
		if(groups == null){
			return Boolean.FALSE;
		}
		Collection<WiSeUserPrivilege> list;
		boolean status = Boolean.FALSE;
		UserPrivilegeStore store = new UserPrivilegeStore(context);
		Set<Map.Entry<Long, Collection<WiSeUserPrivilege>>> entries = groups.entrySet();
		for(Map.Entry<Long, Collection<WiSeUserPrivilege>> entry: entries){
			if(entry != null){
				list = entry.getValue();
				if(list != null && list.size()>0){
					// Only the first entry's user id is used, and the stored list is fetched by
					// that user and phoneId rather than by the group's key.
					long userId = ((List<WiSeUserPrivilege>)list).get(0).getUserId();
					List<WiSeUserPrivilege> lastSavedList = store.getPrivilegeList(userId, phoneId);
					if(lastSavedList != null && lastSavedList.size() > 0){
						for(WiSeUserPrivilege pri: list) {

							for (WiSeUserPrivilege lastSavedpri : lastSavedList) {
								// Entries pair up by device id and flags; for example, an unsaved
								// start time of 7 against a stored 3 for the same device and flags
								// yields true. The inner break leaves the stored-list loop and the
								// check below leaves the group's loop. Later groups are still
								// visited but cannot reset the result.
								if(pri.getDeviceId() == lastSavedpri.getDeviceId()
										&& pri.getFlags() == lastSavedpri.getFlags()){
									if(pri.getStartTime() != lastSavedpri.getStartTime()) {
										Log.e("Changed","Unsaved Pri Value"+pri.getStartTime()+" ===> Last Pri value"+ lastSavedpri.getStartTime());
										status = Boolean.TRUE;
										break;
									}
								}
							}
							if(status){
								break;
							}
						}
					}else{
						return Boolean.TRUE;
					}
				}
			}
		}
		return status;
	}

	@Override
	public boolean isValidUser(@NonNull WiSeUser user) {
		// The password is not trimmed here, so a password of only spaces counts as valid even
		// though maskedPassword would give it an empty mask.
		if(user != null && user.getPassword() != null && user.getPassword().length()>0){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	private String maskedPassword() {
		String mask = "";
		if ((user != null) && (user.getPassword() != null)) {
			mask = Strings.repeat("*", user.getPassword().trim().length());
		}
		return mask;
	}
}
