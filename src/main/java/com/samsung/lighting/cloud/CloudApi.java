/*
 * Builds cloud requests from app data and stored preference values, then sends each one with a
 * callback from the caller. Every public method creates one request object, fills its fields and
 * sends it right away. Most requests go through the CloudManager auth service. A few use the
 * archive service, CloudManager.executeRequest, or the WiSeUserManager held in requestSender.
 * Session-bound requests are first passed through attachSession. Privilege lists are sorted by
 * flags and turned into ScheduleRecord items before they are sent.
 */
package com.samsung.lighting.cloud;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.framework.AppConfig;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.mapper.UserMapper;
import com.samsung.lighting.domain.model.SignUpDataItem;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.util.AppConstants;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.UnsignedLongUtil;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.api.RequestVisitor;
import com.jaldevex.cloud.api.WiSeUserManager;
import com.jaldevex.cloud.password.ForgotPasswordRequest;
import com.jaldevex.cloud.users.GetUsersRequest;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.logout.LogoutRequest;
import com.jaldevex.cloud.otp.generate.GenerateOtpRequest;
import com.jaldevex.cloud.otp.verify.VerifyOtpRequest;
import com.jaldevex.cloud.api.password.ChangePasswordRequest;
import com.jaldevex.cloud.api.records.ScheduleRecord;
import com.jaldevex.cloud.api.records.group.CommandResponse;
import com.jaldevex.cloud.api.records.timed.TimedCommandResponse;
import com.jaldevex.cloud.api.records.listing.WifiListResponse;
import com.jaldevex.cloud.api.profile.ProfileRequest;
import com.jaldevex.cloud.api.password2.ResetPasswordRequest;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.api.sync.SyncRequest;
import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.archive.allgroups.AllArchivedGroupsRequest;
import com.jaldevex.cloud.registration.AppRegistrationRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

public class CloudApi extends CloudServiceBase {

    /**
     * getClass() is used, so a subclass logs under its own simple name; registerDevice writes its
     * token message under this tag.
     */
    final String tag = getClass().getSimpleName();
    /**
     * Created once in the constructor; sendPairing and updateGroup send through this
     * WiSeUserManager instead of CloudManager's auth service.
     */
    private RequestVisitor requestSender;

    //region ***  Setup Methods ****
    public CloudApi(Context activity) {
        super(activity);
        requestSender = new WiSeUserManager();
    }
    //endregion

    //region ***  Private Methods ****

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiAnnotation {
    }

    /**
     * The input list is first sorted in place by ascending flags, so the caller's list is
     * reordered. One ScheduleRecord is then made per privilege, in that sorted order.
     */
    private ArrayList<ScheduleRecord> toItems(ArrayList<WiSeUserPrivilege> listItems) {
        sortPrivileges(listItems);
        ListIterator<WiSeUserPrivilege> listIterator = listItems.listIterator();
        ScheduleRecord recordItem;
        ArrayList<ScheduleRecord> items = new ArrayList<>();
        while (listIterator.hasNext()) {
            WiSeUserPrivilege item = listIterator.next();
            recordItem = new ScheduleRecord();
            recordItem.setDescription("" + item.getStartTime());
            recordItem.setCreatedTime(item.getFlags());
            recordItem.setEndTime(item.getDeviceId());
            recordItem.setStartTime(item.getUserId());
            recordItem.setDescription(UnsignedLongUtil.toUnsignedString(item.getStartTime()));
            items.add(recordItem);
        }
        return items;
    }

    /**
     * Collections.sort is stable, so privileges with equal flags keep their relative input order;
     * the same list object is returned.
     */
    private ArrayList<WiSeUserPrivilege> sortPrivileges(ArrayList<WiSeUserPrivilege> users) {
        Collections.sort(users, new Comparator<WiSeUserPrivilege>() {
            @Override
            public int compare(WiSeUserPrivilege schedule, WiSeUserPrivilege q) {
                long l1 = schedule.getFlags();
                long l2 = q.getFlags();

                // Flags are compared rather than subtracted, so extreme values such as
                // Long.MIN_VALUE against 1 cannot overflow into the wrong sign. For flags 3 and 7
                // this returns -1, which puts 3 first.
                if (l1 >= l2) {
                    if (l1 > l2) {
                        return 1;
                    }
                    return 0;
                }
                return -1;


            }
        });
        return users;
    }

    //endregion

    //region *** Public Methods ****

    public ErrorInfo signUp(SignUpDataItem signUpDataItem, CloudCallback callback) {
        // Besides the copied fields, the request gets a fixed country code of 1,
        // AppConstants.CLIENT_TYPE, the configured organization id and the stored "appId".
        SignupRequest request = new SignupRequest();
        request.setUserName(signUpDataItem.getFirstName());
        request.setEmail(signUpDataItem.getLastName());
        request.setPhone(signUpDataItem.getZipCode());
        request.setRegion(signUpDataItem.getFirstName());
        request.setCountryCode(1);
        request.setAge(AppConstants.CLIENT_TYPE);
        // The password is hashed on the client with SHA-512 before it goes into the request
        // ("userPassword", as sign-in sends it).
        request.setConfirmPassword(Utility.sha512Of(signUpDataItem.getPassword()));
        request.setFirstName(signUpDataItem.getPhoneNumber());
        request.setOrganizationId(AppConfig.ORGANIZATION_ID);
        request.setDeviceId(prefs.getIntOrMinusOne("appId"));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }


    /**
     * The token, phone id and root organization come from SamsungApp.getPreferences(), while
     * "appId" comes from a new PreferenceStore on the context. The request carries exactly one
     * user, mapped by UserMapper.
     */
    public ErrorInfo updateUserInfo(@NonNull WiSeUser user, @NonNull CloudCallback callback) {
        UserListRequest request = new UserListRequest();
        request.setToken(SamsungApp.getPreferences().getString("web_token"));
        request.setPhoneId(SamsungApp.getPreferences().getLong("phone_long_id"));
        request.setOrganizationId(SamsungApp.getPreferences().getLong("root_org"));
        request.addUser(UserMapper.toCloudUser(user));
        PreferenceStore store = new PreferenceStore(context);
        request.setDeviceId(store.getIntOrMinusOne("appId"));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * The request describes this install: OS release, model, app version, project id and the
     * Settings.Secure ANDROID_ID. It is sent with CloudManager.executeRequest rather than through
     * the auth service.
     */
    public ErrorInfo registerDevice(CloudCallback callback) {
        AppRegistrationRequest request = new AppRegistrationRequest();
        request.setOsInfo("ANDROID_" + Build.VERSION.RELEASE);
        request.setModelInfo(Build.MODEL);
        request.setAppVersion(Utility.getAppVersion(context));
        request.setProjectId(AppConfig.PROJECT_ID.intValue());
        String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        request.setDeviceId(deviceId);
        String deviceToken = prefs.getString("gcm_id");
        request.setBundleClientId("YOUR_CLIENT_ID");
        request.setBundlePackage("com.samsung.lighting");
        // 1 registers for GCM, 2 for FCM
        request.setRegistrationType(AppConfig.USE_GCM ? 1 : 2);
        // TextUtils.isEmpty is true for null or "", so a missing "gcm_id" preference falls back to
        // the current Firebase instance token.
        if (TextUtils.isEmpty(deviceToken))
        {
            deviceToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(tag, "Refreshed fcm token");
        }
        request.setDeviceToken(deviceToken);
        return CloudManager.getInstance().executeRequest(request, callback);
    }

    /**
     * The local prefs here hides the inherited field; the OTP type is always 2 and the caller's
     * purpose string is passed through unchanged.
     */
    public ErrorInfo submitToken(String purpose, CloudCallback callback) {
        GenerateOtpRequest request = new GenerateOtpRequest();
        request.setPurpose(purpose);
        PreferenceStore prefs = new PreferenceStore(context);
        request.setDeviceId(prefs.getIntOrMinusOne("appId"));
        request.setOtpType(2);
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * The password is hashed with the same SHA-512 helper used at sign-up, and the client id is
     * fixed at 1000.
     */
    public ErrorInfo sendPairing(String userName, String validate, CloudCallback callback) {
        LoginRequest request = new LoginRequest();
        request.setUserName(userName);
        request.setPassword(Utility.sha512Of(validate));
        request.setClientId(1000);
        request.setLoginType(AppConstants.CLIENT_TYPE);
        request.setDeviceId(prefs.getIntOrMinusOne("appId"));
        return requestSender.visit(request, callback);
    }

    /**
     * Because toItems sorts in place, the list the caller passes in is left ordered by flags after
     * this call.
     */
    public ErrorInfo updatePrivileges(ArrayList<WiSeUserPrivilege> listItems, CloudCallback callback) {
        WifiListResponse request = attachSession(new WifiListResponse());
        request.setWifiList(toItems(listItems));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * The 0–100 range on pageSize is a lint annotation only and is not checked at runtime. The
     * ErrorInfo from visit is discarded, so callers learn the outcome only through the callback.
     */
    public void updateGroup(String orgName, int pageNumber, @IntRange(from = 0, to = 100) int pageSize, CloudCallback callback) {
        GetUsersRequest request = attachSession(new GetUsersRequest());
        request.setSearchQuery(orgName);
        request.setPageSize(pageSize);
        request.setPageNumber(pageNumber);
        if (requestSender != null)
            requestSender.visit(request, callback);
    }

    /**
     * Returns nothing; the label and the direction are sent as the request's label and level.
     */
    public void updateTimedItem(String label, int direction, long userId, CloudCallback callback) {
        TimedCommandResponse request = attachSession(new TimedCommandResponse());
        request.setUserId(userId);
        request.setLabel(label);
        request.setLevel(direction);
        CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * This is the only method that uses the archive service; the direction string is sent as the
     * start index.
     */
    public void archive(String direction, int limit, CloudCallback callback) {
        AllArchivedGroupsRequest request = attachSession(new AllArchivedGroupsRequest());
        request.setLimit(limit);
        request.setStartIndex(direction);
        CloudManager.getInstance().getArchiveService().handle(request, callback);
    }

    public ErrorInfo fetchUser(@NonNull WiSeUser user, @NonNull CloudCallback callback) {
        SyncRequest request = attachSession(new SyncRequest());
        request.setTimestamp(user.getUserId());
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * Sends a session-bound request with no other fields set.
     */
    public ErrorInfo fetchList(CloudCallback callback) {
        LogoutRequest request = attachSession(new LogoutRequest());
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * Three separate PreferenceStore instances read the token, phone id and appId; the code length
     * is always 0.
     */
    public ErrorInfo requestWithSession(String userId, CloudCallback callback) {
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setToken(new PreferenceStore(context).getString("web_token"));
        request.setPhoneId(new PreferenceStore(context).getLong("phone_long_id"));
        request.setEmail(userId);
        request.setCodeLength(0);
        request.setDeviceId(new PreferenceStore(context).getIntOrMinusOne("appId"));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * Both arguments are hashed with SHA-512 before sending, as at sign-in.
     */
    public ErrorInfo sendKeyValue(String pass, String new_pass, CloudCallback callback) {
        ChangePasswordRequest request = attachSession(new ChangePasswordRequest());
        request.setNewPassword(Utility.sha512Of(pass));
        request.setOldPassword(Utility.sha512Of(new_pass));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * Unlike the password methods, neither value is hashed here; the retry count is fixed at 1.
     */
    public ErrorInfo sendUpdate(String fname, String lname, CloudCallback callback) {
        ProfileRequest request = new ProfileRequest();
        request.setUserName(fname);
        request.setRetryCount(1);
        request.setPassword(lname);
        request.setDeviceId(new PreferenceStore(context).getIntOrMinusOne("appId"));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * Sends a session-only request and ignores the returned ErrorInfo.
     */
    public void syncAll(CloudCallback callback) {
        CommandResponse request = attachSession(new CommandResponse());
        CloudManager.getInstance().getAuthService().visit(request, callback);
    }

    /**
     * No attachSession here; the token and phone id are read from preferences by hand, and the
     * source string becomes the reference id.
     */
    public ErrorInfo submitSession(String userId, String source, CloudCallback callback) {
        VerifyOtpRequest request = new VerifyOtpRequest();
        request.setToken(new PreferenceStore(context).getString("web_token"));
        request.setPhoneId(new PreferenceStore(context).getLong("phone_long_id"));
        request.setEmail(userId);
        request.setReferenceId(source);
        request.setDeviceId(new PreferenceStore(context).getIntOrMinusOne("appId"));
        return CloudManager.getInstance().getAuthService().visit(request, callback);

    }

    /**
     * The OTP is sent as given and the new password is SHA-512 hashed; no token or phone id is
     * attached.
     */
    public ErrorInfo updateName(String source, String new_pass, CloudCallback callback) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setOtp(source);
        request.setPassword(Utility.sha512Of(new_pass));
        request.setDeviceId(new PreferenceStore(context).getIntOrMinusOne("appId"));
        return CloudManager.getInstance().getAuthService().visit(request, callback);
    }
    //endregion
}
