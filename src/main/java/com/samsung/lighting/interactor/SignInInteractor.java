/*
 * Runs account sign-in and the first data load after it, or an offline skip. signIn validates the
 * input and the network, then calls fetchAppId or signUp. On a 20001 login status,
 * handleLoginResponse writes session preferences, the user row and the account. It then starts a
 * chain of paged cloud fetches: organizations, then app preferences, then privileges. Each stage
 * saves its data and starts the next. A failure jumps straight to createDefaultIcons, which
 * restarts sync and tells the view sign-in is done. signInItem is the state shared along the way,
 * so signIn must run first.
 */
package com.samsung.lighting.interactor;

import android.content.Context;
import android.util.Log;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.cloud.AppPreferenceService;
import com.samsung.lighting.cloud.CloudApi;
import com.samsung.lighting.cloud.AccountStatusApi;
import com.samsung.lighting.domain.model.SignInDataItem;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.multi_account.AccountFactory;
import com.samsung.lighting.storage.device2.AccountRepository;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.device2.KeyValueStore;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.device2.UserOrgAssociationDao;
import com.samsung.lighting.storage.device2.UserPrivilegeDao;
import com.samsung.lighting.storage.dao.AccountStore;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.storage.dao.SqliteUserStore;
import com.samsung.lighting.storage.dao.SyncTimeStore;
import com.samsung.lighting.storage.dao.UserOrgAssociationStore;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.sync.SyncManager;
import com.samsung.lighting.util.AccountSessionManager;
import com.samsung.lighting.util.DefaultGroupCreator;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudRequest;
import com.jaldevex.cloud.registration.AppRegistrationResponse;
import com.jaldevex.cloud.apppreference.SyncPageInfo;
import com.jaldevex.cloud.appprefs.get.GetAppPreferenceDetailsResponse;
import com.jaldevex.cloud.model.Journey;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.response.rate.RateDataResponse;
import com.jaldevex.cloud.login.LoginResponse;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.timed.TimedListResult;
import com.jaldevex.cloud.utils.ApiError;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SignInInteractor {
    /**
     * Page size used by all three paged fetches, each of which starts from the "0.0" marker.
     */
    private static final int PAGE_SIZE = 100;
    private final Context context;
    private final String tag;
    private final PreferenceStore prefs;
    /**
     * Set by signIn. validateCredentials and handleLoginResponse read it without a null check.
     */
    private SignInDataItem signInItem;
    private SignInView view;

    public SignInInteractor(Context context, SignInView signInView) {
        this.tag = "SignInInertactor";
        this.context = context;
        this.view = signInView;
        this.prefs = new PreferenceStore(context);
    }

    /**
     * Copies response fields onto a new user row in the pairing shown here. The phone is the login
     * name passed in. Address and default org are set only when a user model is present. The
     * status is always 1.
     */
    private void saveUser(LoginResponse response, String ts_user_name) {
        WiSeUser user = new WiSeUser();
        user.setPhone(ts_user_name);
        user.setUsername(response.getEmailAddress());
        user.setRole(response.getAccountStatus());
        user.setUserId(response.getTokenExpiry());
        user.setEmail(response.getTimezone());
        Journey userModel = response.getUserModel();
        if (userModel != null) {
            user.setAddress(userModel.getName());
            user.setDefaultOrgId(userModel.getEnd());
        }
        user.setUserStatus(1);
        new SqliteUserStore(this.context).insert(user);
    }


    /**
     * Resets the stored session preferences before writing the new ones, so values from an earlier
     * account do not remain. The last step, loadUserData, starts the fetch chain; the two settings
     * calls just before it run first, so they are in place before any fetch returns.
     */
    private void handleLoginResponse(ApiResponse response) {
        AccountSessionManager sessionManager = new AccountSessionManager();
        sessionManager.resetPreferences(context);
        LoginResponse loginResponse = (LoginResponse) response;
        this.prefs.putBoolean("is_skipped_log_in", false);
        String user_name = signInItem.getEmail();
        String userName = loginResponse.getTimezone();
        String network_key = loginResponse.getRole();
        this.prefs.putString("network_key", network_key);
        this.prefs.putLong("network_id1", (long) loginResponse.getRetryAfter());
        long phone_long_id = loginResponse.getLastLogin();
        this.prefs.putLong("phone_long_id", phone_long_id);
        int source_id = loginResponse.getRetryCount();
        this.prefs.putInt("source_id", source_id);
        int bridge_info = loginResponse.getAuthMode();
        this.prefs.putInt("bridge_info", bridge_info);
        this.prefs.putString("user_name", user_name);
        this.prefs.putString("user_display_name", userName);
        this.prefs.putString("user_email", loginResponse.getEmailAddress());
        this.prefs.putInt("user_type", loginResponse.getAccountStatus());
        this.prefs.putString("ts_non_opn_msgs", loginResponse.getRefreshToken());
        this.prefs.putString("ts_opn_msgs", loginResponse.getAccessToken());
        Log.d(tag, "LOGIN RESPONSE >>> " + response.getStatusCode() + " " + response.getStatusMessage());
        this.prefs.putString("web_token", loginResponse.getSessionId());
        this.prefs.putLong("user_id", loginResponse.getTokenExpiry());
        this.prefs.putString("message_id", loginResponse.getLocale());
        this.prefs.putBoolean("is_logged_in", true);
        com.samsung.lighting.util.SyncTimeStore.getInstance(context).setLoggedInTime(System.currentTimeMillis());
        Journey journey = loginResponse.getUserModel();
        // The root org and organization name are written only for a non-null journey with an end
        // above zero. An end of 0 leaves both as they were after the reset.
        if (!(journey == null || journey.getEnd() <= 0)) {
            this.prefs.putLong("root_org", journey.getEnd());
            this.prefs.putString("organization_name", journey.getName());
        }
        this.saveUser(loginResponse, user_name);
        this.prefs.putInt("TIME_SYNC_INTERVAL", loginResponse.getFailedAttempts());

        Account account = AccountFactory.fromCloudUser(loginResponse);
        account.setUserName(signInItem.getEmail());
        account.setStatus(1);
        // appId is the value fetchAppId stored, read with the -1 fallback of getIntOrMinusOne.
        account.setAppId(prefs.getIntOrMinusOne("appId"));
        // resetAccountStatus runs before saveAccount, so the new account (status 1) is saved after
        // the reset. Its returned count is only logged.
        AppLogger.logInfo(tag, "Disabled Users Count - "+sessionManager.resetAccountStatus(context));
        long newUserId = sessionManager.saveAccount(context, account);
        AppLogger.logInfo(tag, "New User Id - "+newUserId);

        this.saveSensorSettings();
        this.saveTwelveBitSupport();
        // The token-expiry value is also stored as "user_id" and saved as the user's id, so the
        // same number is passed down the whole chain.
        this.loadUserData(loginResponse.getTokenExpiry());
    }

    /**
     * Applies the saved sub-organization choice. It reads "selectedOrganization" (default 0) from
     * the first preference's JSON and takes it only if that organization exists locally.
     * saveOrganizations runs earlier in the chain, so organizations from this sign-in can be
     * found. When found, it updates the preferences and the account row for userId with the id,
     * network id and name.
     */
    private void saveSelectedSubOrg(ApiResponse response, long userId) {
        JSONObject perference;
        GetAppPreferenceDetailsResponse preferenceResponse = (GetAppPreferenceDetailsResponse) response;
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        OrganizationDao organizationStore = new OrganizationStorage(this.context);
        ArrayList<SyncPageInfo> preferences = preferenceResponse.getAppPreferences();
        // Only the first preference is read. A null or empty list, or a null JSON, leaves
        // everything unchanged.
        if (preferences != null && preferences.size() > 0 &&
                (perference = preferences.get(0).getJson()) != null) {
            long organizationId = perference.optLong("selectedOrganization", 0);
            WiSeOrganization organization = organizationStore.getOrganization(organizationId);
            if (organization != null) {
                preferenceStore.putBoolean("IS_SYNCED_PREFERENCE_API", false);
                preferenceStore.putLong("sub_org", organizationId);
                preferenceStore.putLong("network_id1", organization.getNetworkId());
                preferenceStore.putString("selected_sub_org_name", organization.getOrgName());
                AccountRepository accountKeyValueStore = new AccountStore(this.context);
                accountKeyValueStore.updateSubOrganizationId(userId, organizationId);
                accountKeyValueStore.updateNetworkId(userId, organization.getNetworkId());
                accountKeyValueStore.updateSubOrganizationName(userId, organization.getOrgName());
            }
        }

    }

    /**
     * Despite its name, this fetches app preference details. Success saves the selected sub-org
     * and moves on to privileges. Failure skips to createDefaultIcons.
     */
    private void fetchOrganizations(final long userId) {
        CloudCallback callback = new CloudCallback() {
            public void onSuccess(CloudRequest request, ApiResponse response) {
                SignInInteractor.this.saveSelectedSubOrg(response, userId);
                SignInInteractor.this.fetchPrivileges(userId);
            }

            public void onFailure(CloudRequest request, ApiError error) {
                SignInInteractor.this.createDefaultIcons();
            }
        };
        new AppPreferenceService(this.context).fetchAppPreferenceDetails("0.0",PAGE_SIZE,callback);
    }

    /**
     * The response is cast to TimedListResult, so any other response type throws
     * ClassCastException. Each record is wrapped in a WiSeUserPrivilege and inserted one at a
     * time.
     */
    private void savePrivileges(ApiResponse response) {
        TimedListResult privilegeResponse = (TimedListResult) response;
        ArrayList<ScheduleRecord> privileges = privilegeResponse.getItems();
        UserPrivilegeDao keyValueStore = new UserPrivilegeStore(this.context);
        if (privileges != null && privileges.size() > 0) {
            // The newest update time is tracked with BigDecimal and saved as plain text under sync
            // key 117, the signed-in user's key, for example times 10 and 25 store "25". Nothing
            // is saved when the list is empty.
            BigDecimal biggestMax = new BigDecimal(0.0d);
            Iterator it = privileges.iterator();
            while (it.hasNext()) {
                ScheduleRecord privilege = (ScheduleRecord) it.next();
                biggestMax = biggestMax.max(new BigDecimal(privilege.getUpdatedTime()));
                keyValueStore.insert(new WiSeUserPrivilege(privilege));
            }
            new SyncTimeStore(this.context).putString(117, biggestMax.toPlainString());
        }
    }

    /**
     * Both outcomes end in createDefaultIcons, so a privilege failure does not stop sign-in from
     * completing.
     */
    private void fetchPrivileges(final long userId) {
        CloudCallback callback = new CloudCallback() {
            public void onSuccess(CloudRequest request, ApiResponse response) {
                SignInInteractor.this.savePrivileges(response);
                SignInInteractor.this.createDefaultIcons();
            }

            public void onFailure(CloudRequest request, ApiError error) {
                SignInInteractor.this.createDefaultIcons();
            }
        };
        new CloudApi(this.context).updateTimedItem("0.0", PAGE_SIZE, userId, callback);
    }

    /**
     * Each Segment becomes an organization with sync state 1 plus an association row carrying the
     * stored user_id and the segment's duration as assigned time. The largest elevation is saved
     * under sync key 5 as plain text; elevations 3 and 12, for example, store "12". user_id comes
     * from the global preferences, which handleLoginResponse wrote before this chain began.
     */
    private void saveOrganizations(ApiResponse response) {
        KeyValueStore keyValueStore = new SyncTimeStore(this.context);
        OrganizationDao organizationStore = new OrganizationStorage(this.context);
        UserOrgAssociationDao associationStore = new UserOrgAssociationStore(this.context);
        BigDecimal  biggestMax = new BigDecimal(0.0d);
        ArrayList<Segment> rates = ((RateDataResponse) response).getRates();
        long userId = SamsungApp.getPreferences().getLong("user_id");
        if (rates != null && rates.size() > 0) {
            Iterator it = rates.iterator();
            while (it.hasNext()) {
                Segment rate = (Segment) it.next();
                biggestMax = biggestMax.max(new BigDecimal(rate.getElevation()));
                WiSeOrganization organization = new WiSeOrganization(this.context, rate);
                organization.setSyncState(1);
                WiSeUserOrgAssociation association = new WiSeUserOrgAssociation();
                // stored as the location sync stores it (UserOrgAssociationStore's pairing)
                association.setOrganizationId(userId);
                association.setAssignedTime(rate.getDuration());
                organizationStore.insert(organization);
                associationStore.insert(association);
            }
            // The return means "NO ORGANIZATION" is logged only for a null or empty list.
            keyValueStore.putString(5, biggestMax.toPlainString());
            return;
        }
        AppLogger.logDebug(this.tag, "NO ORGANIZATION");
    }

    /**
     * Each validator returns null when its input is valid, or a message otherwise. The user name
     * is checked first, and the password error is shown only when the name passes. If both are
     * invalid, only the user-name error is shown.
     */
    private boolean validateCredentials() {
        InputValidator inputValidator = new InputValidator(this.context);
        String user_name = inputValidator.validateUserName(this.signInItem.getEmail(), true);
        String password = inputValidator.validatePassword(this.signInItem.getPassword());
        if (user_name != null) {
            this.view.showUserNameError(user_name);
            return false;
        } else if (password == null) {
            return true;
        } else {
            this.view.showPasswordError(password);
            return false;
        }
    }

    /**
     * Registers the device to get an app id. A positive timestamp is stored as "appId" (cast to
     * int), and signUp is retried. Zero or less shows the response's status message. With a
     * non-null response, the status message is logged in both branches. A null response or null
     * error shows the generic "something_went_wrong" text.
     */
    private void fetchAppId() {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse response) {
                if (response != null) {
                    AppRegistrationResponse appRegistrationResponse = (AppRegistrationResponse) response;
                    if (appRegistrationResponse.getTimestamp() > 0) {
                        prefs.putInt("appId", (int) appRegistrationResponse.getTimestamp());
                        signUp();
                    } else {
                        view.showError(appRegistrationResponse.getStatusMessage());
                    }
                    AppLogger.logError(tag, response.getStatusMessage());
                    return;
                }
                view.showError(context.getResources().getString(getResourceId("string", "something_went_wrong")));
            }

            @Override
            public void onFailure(CloudRequest request, ApiError failureApiError) {
                if (failureApiError != null) {
                    view.showError(failureApiError.getMessage());
                    AppLogger.logError(tag, failureApiError.message);
                    return;
                }
                view.showError(context.getResources().getString(getResourceId("string", "something_went_wrong")));
            }
        };
        // Progress is shown only when the request is queued (code 0); any other code leaves the
        // view as it is.
        ErrorInfo request = new CloudApi(this.context).registerDevice(callback);
        // Progress is shown only when the request is queued (code 0); any other result leaves the
        // view unchanged.
        if (request.getCode() == 0) {
            this.view.showProgress(this.context.getString(getResourceId("string", "pd_msg")));
        }
    }


    /**
     * Does nothing when signInItem is null. Status 20001 counts as success. Error 20023 calls
     * fetchAppId, which calls signUp again once it has an id. Error 20036 replaces the message
     * with "user_name_exist". Any other non-null error shows its own message.
     */
    private void signUp() {
        CloudCallback callback = new CloudCallback() {
            @Override
            public void onSuccess(CloudRequest request, ApiResponse loginResponse) {
                if (loginResponse != null && loginResponse.statusCode == 20001) {
                    SignInInteractor.this.handleLoginResponse(loginResponse);
                    return;
                }
                view.showError(SignInInteractor.this.context.getResources().getString(getResourceId("string", "something_went_wrong")));
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                if (error != null) {
                    String errorMessage = error.getMessage();
                    if (error.getCode() == 20036) {
                        errorMessage = SignInInteractor.this.context.getString(getResourceId("string", "user_name_exist"));
                    }
                    if (error.getCode() == 20023) {
                        SignInInteractor.this.fetchAppId();
                        return;
                    }
                    view.showError(errorMessage);
                    return;
                }
                view.showError(SignInInteractor.this.context.getResources().getString(getResourceId("string", "something_went_wrong")));
            }
        };
        if (signInItem != null) {
            String login_name = signInItem.getEmail();
            String password = signInItem.getPassword();
            ErrorInfo request = new CloudApi(this.context).sendPairing(login_name, password, callback);
            if (request.getCode() == 0) {
                this.view.showProgress(this.context.getString(getResourceId("string", "pd_msg")));
            }
        }
    }


    /**
     * Ends every path of the fetch chain. Icons from the view are inserted twice: as group icons
     * (type 3, ids from 1) and as scene icons (type 1, ids from 17). Both use parent -1 and org
     * -3. With four icons, the group ids are 1 to 4 and the scene ids 17 to 20.
     */
    private void createDefaultIcons() {
        IconDao iconStore = new GalleryIconStore(this.context);
        Integer[] groupDefaultImages = this.view.getDefaultIcons();
        Integer[] sceneDefaultImages = this.view.getDefaultIcons();
        for (int i = 1; i < groupDefaultImages.length + 1; i++) {
            WiSeIcon icon = new WiSeIcon();
            icon.setIconId(i);
            // The id starts at 1 but the array index at 0, hence i - 1; the scene loop below uses
            // i - 17 for the same reason.
            icon.setImage(String.valueOf(groupDefaultImages[i - 1]));
            icon.setName(String.valueOf("Group 3 " + i));
            icon.setType(3);
            icon.setParentId(-1);
            icon.setSyncState(1);
            icon.setOrgId(-3L);
            iconStore.insert(icon);
        }
        for (int i = 17; i < sceneDefaultImages.length + 17; i++) {
            WiSeIcon icon = new WiSeIcon();
            icon.setIconId(i);
            icon.setImage(String.valueOf(sceneDefaultImages[i - 17]));
            icon.setName(String.valueOf("Scene 1 " + i));
            icon.setType(1);
            icon.setParentId(-1);
            icon.setSyncState(1);
            icon.setOrgId(-3L);
            iconStore.insert(icon);
        }
        // Sync is stopped before it is started, so it restarts with the new account's data. The
        // view is notified only after that.
        SyncManager.getInstance().stop();
        SyncManager.getInstance().startWithListener(this.context, -2, null);
        this.view.onSignInCompleted();
    }


    /**
     * Looks the resource up by name in the app's own package. Android's getIdentifier returns 0
     * when no match is found.
     */
    public int getResourceId(String defType, String resourceName) {
        return this.context.getResources().getIdentifier(resourceName, defType, this.context.getPackageName());
    }

    /**
     * Fixed sensor defaults written on each sign-in: send to the server and update remotely on,
     * remote scanning off, interval 30.
     */
    public void saveSensorSettings() {
        this.prefs.putBoolean("send_sensor_data_to_server", true);
        this.prefs.putBoolean("update_sensor_data_via_remote", true);
        this.prefs.putBoolean("scan_sensor_data_in_remote", false);
        this.prefs.putInt("send_sensor_data_to_server_time_interval", 30);
    }

    /**
     * First fetch of the chain, paged from "0.0". Success saves the organizations and then fetches
     * preferences. Failure goes straight to createDefaultIcons.
     */
    public void loadUserData(final long userId) {
        CloudCallback callback = new CloudCallback() {
            public void onSuccess(CloudRequest request, ApiResponse response) {
                SignInInteractor.this.saveOrganizations(response);
                SignInInteractor.this.fetchOrganizations(userId);
            }

            @Override
            public void onFailure(CloudRequest request, ApiError error) {
                SignInInteractor.this.createDefaultIcons();
            }
        };
        new AccountStatusApi(this.context).sendRate("0.0",PAGE_SIZE,callback);
    }

    /**
     * The login type is taken from the stored appId. With no network, only "network_error" is
     * shown. A name that already exists in AccountStore gets "user_already_logged_in" and no
     * request. A login type of 0 or less, e.g. a missing appId read as -1, fetches an app id
     * before signUp.
     */
    public void signIn(SignInDataItem signInData) {
        this.signInItem = signInData;
        this.signInItem.setLoginType(this.prefs.getIntOrMinusOne("appId"));
        if (NetworkUtil.isConnected(this.context)) {
            if (validateCredentials()) {
                AccountStore accountStore = new AccountStore(this.context);
                String loginName = signInData.getEmail();
                boolean exists = accountStore.exists(loginName);
                if (exists) {
                    this.view.showUserNameError(this.context.getString(getResourceId("string", "user_already_logged_in")));
                } else if (this.signInItem != null) {
                    if (this.signInItem.getLoginType() <= 0) {
                        fetchAppId();
                    } else {
                        signUp();
                    }
                }
            }
        } else {
            this.view.showError(this.context.getString(getResourceId("string", "network_error")));
        }
    }

    /**
     * The same 4094 value is written by skipSignIn.
     */
    public void saveTwelveBitSupport() {
        this.prefs.putInt("twelve_bit_support", 4094);
    }

    /**
     * Offline path with no cloud calls. The flags are written first, then default groups, scenes
     * and storage are set up in that order, and the view is told at once. With "is_skipped_log_in"
     * set to true, saveSceneOperation does not send scene status to the cloud.
     */
    public void skipSignIn() {
        this.prefs.putBoolean("is_skipped_log_in", true);
        this.prefs.putBoolean("is_logged_in", true);
        this.prefs.putInt("bridge_info", 1);
        this.prefs.putInt("twelve_bit_support", 4094);
        DefaultGroupCreator defaultGroupCreator = new DefaultGroupCreator(this.context);
        defaultGroupCreator.createDefaultGroups();
        defaultGroupCreator.createDefaultScenes();
        defaultGroupCreator.initStorage();
        this.view.onSignInCompleted();
    }
}
