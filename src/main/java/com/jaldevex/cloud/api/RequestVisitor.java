/*
 * Declares one handler per request or response type, each taking that object plus a CloudCallback
 * and returning an ErrorInfo. Java picks a visit overload from the argument's compile-time type,
 * so code holding only a CloudRequest reference cannot reach these overloads directly. sendRequest
 * and invoke accept the base CloudRequest type instead. visitFallback gives AccountRequest a
 * second entry point next to its visit overload.
 */
package com.jaldevex.cloud.api;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.account.AccountRequest;
import com.jaldevex.cloud.api.records.group.CommandResponse;
import com.jaldevex.cloud.api.records.timed.TimedCommandResponse;
import com.jaldevex.cloud.api.records.listing.WifiListResponse;
import com.jaldevex.cloud.password.ForgotPasswordRequest;
import com.jaldevex.cloud.users.GetUsersRequest;
import com.jaldevex.cloud.login.LoginRequest;
import com.jaldevex.cloud.logout.LogoutRequest;
import com.jaldevex.cloud.otp.generate.GenerateOtpRequest;
import com.jaldevex.cloud.otp.verify.VerifyOtpRequest;
import com.jaldevex.cloud.api.password.ChangePasswordRequest;
import com.jaldevex.cloud.api.profile.ProfileRequest;
import com.jaldevex.cloud.api.password2.ResetPasswordRequest;
import com.jaldevex.cloud.api.signup.SignupRequest;
import com.jaldevex.cloud.api.sync.SyncRequest;
import com.jaldevex.cloud.api.userexists.CheckUserExistsRequest;
import com.jaldevex.cloud.api.users.UserListRequest;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface RequestVisitor {
    ErrorInfo visit(ChangePasswordRequest req,CloudCallback callback);
    ErrorInfo visit(UserListRequest req,CloudCallback callback);
    ErrorInfo visit(SyncRequest req,CloudCallback callback);

    ErrorInfo visit(AccountRequest req,CloudCallback callback);
    ErrorInfo visit(ProfileRequest req,CloudCallback callback);
    ErrorInfo visit(ForgotPasswordRequest req,CloudCallback callback);
    ErrorInfo visit(GetUsersRequest req,CloudCallback callback);
    ErrorInfo visit(LoginRequest req,CloudCallback callback);
    ErrorInfo visit(LogoutRequest req,CloudCallback callback);
    ErrorInfo visit(GenerateOtpRequest req, CloudCallback callback);
    ErrorInfo visit(VerifyOtpRequest req, CloudCallback callback);

    /**
     * These three overloads take response types rather than request types, under the same
     * callback-in, ErrorInfo-out contract as the request overloads above.
     */
    ErrorInfo visit(WifiListResponse req,CloudCallback callback);
    ErrorInfo visit(CommandResponse req,CloudCallback callback);
    ErrorInfo visit(TimedCommandResponse req,CloudCallback callback);
    ErrorInfo visit(ResetPasswordRequest req,CloudCallback callback);
    ErrorInfo visit(SignupRequest req,CloudCallback callback);
    ErrorInfo visit(CheckUserExistsRequest req, CloudCallback callback);

    /** Sends any request through the overload of its class. */
    ErrorInfo sendRequest(com.jaldevex.cloud.CloudRequest req, CloudCallback callback);

    /** Same as sendRequest. */
    ErrorInfo invoke(com.jaldevex.cloud.CloudRequest req, CloudCallback callback);



    /**
     * Its parameter list matches visit(AccountRequest), so a caller chooses between the two by
     * method name, not by argument type.
     */
    ErrorInfo visitFallback(AccountRequest req,CloudCallback callback);

}
