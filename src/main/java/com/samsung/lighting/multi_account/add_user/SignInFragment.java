/*
 * Runs the sign-in screen. onViewCreated sets up the inputs and buttons, and onClick turns a
 * sign-in tap into a SignInDataItem handed to a SignInInteractor, which reports back through the
 * SignInView methods here. On success the typed user name and a create-account flag are saved, a
 * widget update is broadcast, and the stored sub_org and user_id pick the stored privileges. The
 * first of those privileges, through buildNavigationIntent, chooses the next screen, and then the
 * host activity finishes. A forgot-password dialog path sends a reset request through
 * ForgotPasswordInteractor and dismisses the dialog when the result arrives.
 */
package com.samsung.lighting.multi_account.add_user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.callback.ForgotPasswordView;
import com.samsung.lighting.callback.SignInView;
import com.samsung.lighting.domain.model.SignInDataItem;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.interactor.ForgotPasswordInteractor;
import com.samsung.lighting.interactor.SignInInteractor;
import com.samsung.lighting.presentation.ui.PermissionConstants;
import com.samsung.lighting.presentation.ui.activities.DashboardActivity;
import com.samsung.lighting.presentation.ui.activities.DeviceCommissioningActivity;
import com.samsung.lighting.presentation.ui.activities.DeviceListActivity;
import com.samsung.lighting.presentation.ui.activities.GroupListActivity;
import com.samsung.lighting.presentation.ui.activities.LocationActivity;
import com.samsung.lighting.presentation.ui.activities.ResetPassowrdOTPActivity;
import com.samsung.lighting.presentation.ui.activities.SceneActivity;
import com.samsung.lighting.presentation.ui.activities.ScheduleActivity;
import com.samsung.lighting.presentation.ui.activities.SecurityAlertActivity;
import com.samsung.lighting.storage.dao.UserPrivilegeStore;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.lighting.widget.group_scene.fixed.FixedGroupSceneWidgetProvider;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.ApiResponse;
import com.jaldevex.cloud.utils.ApiError;

import java.util.ArrayList;

public class SignInFragment extends Fragment implements View.OnClickListener, SignInView {

    private static final String TAG = "SignInFragment";
    private static final int REQUEST_CODE = 102;
    private EditText userNameInput;
    private EditText passwordInput;
    /**
     * Created in initViews once the view exists and set to null in onDestroy, so sign-in and skip
     * clicks depend on initViews having run first.
     */
    private SignInInteractor presenter;
    /**
     * Set by showForgotPasswordDialog and read by the reset callbacks, which skip dismissal when
     * it is still null.
     */
    private CustomDialog forgotPasswordDialog;
    private TextView privacyNoticeText;
    private TextView forgotPasswordText;
    private Button signInButton;
    private Button skipSignInButton;
    private Button createAccountButton;
    /**
     * Created in onViewCreated before initViews runs; onSignInCompleted writes the user name and
     * the create-account flag into it.
     */
    private PreferenceStore preferences;

    /**
     * getActivity() returns null once the fragment is detached, so a callback arriving late ends
     * without finishing anything instead of throwing.
     */
    private void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Looks up every widget and attaches this fragment as their click listener; all of it is
     * skipped when getView() is null, leaving the fields null.
     */
    private void initViews() {

        if (getView() != null) {
            userNameInput = (EditText) getView().findViewById(R.id.et_userName);
            passwordInput = (EditText) getView().findViewById(R.id.et_password);
            signInButton = (Button) getView().findViewById(R.id.btn_sign_in);
            signInButton.setEnabled(true);
            forgotPasswordText = (TextView) getView().findViewById(R.id.txt_forgot_password);
            privacyNoticeText = (TextView) getView().findViewById(R.id.txt_privacy_notice);
            privacyNoticeText.setOnClickListener(this);
            signInButton.setOnClickListener(this);
            forgotPasswordText.setOnClickListener(this);
            skipSignInButton = (Button) getView().findViewById(R.id.btn_skip_sign_in);
            skipSignInButton.setOnClickListener(this);
            // The skip button is hidden here as well as in onViewCreated, so it stays gone
            // whichever step runs last.
            skipSignInButton.setVisibility(View.GONE);
            createAccountButton = (Button) getView().findViewById(R.id.btnCreateAccount);
            createAccountButton.setOnClickListener(this);
            presenter = new SignInInteractor(getContext(), this);

        }
    }



    /**
     * Builds a dialog that takes an email, checks it with InputValidator and sends it to
     * requestPasswordReset, with one listener serving both the OK and Cancel actions.
     */
    private void showForgotPasswordDialog() {
        forgotPasswordDialog = new CustomDialog(getContext());

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes so that only width and height change and
        // the other window settings are kept.
        layoutParams.copyFrom(forgotPasswordDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        forgotPasswordDialog.show();
        // The copied parameters are applied after show(), which is when the dialog's window is
        // laid out, so the full width takes effect on the visible dialog.
        forgotPasswordDialog.getWindow().setAttributes(layoutParams);

        forgotPasswordDialog.setTitleText(getString(R.string.forgot_password_heading));

        LayoutInflater factory = getActivity().getLayoutInflater();
        View dialogLayout = factory.inflate(R.layout.dialog_forgot_password, null);

        final EditText newItemInput = (EditText) dialogLayout.findViewById(R.id.edtNewItem);
        forgotPasswordDialog.setView(dialogLayout);
        final InputValidator validator = new InputValidator(getContext());

        // One listener handles both dialog buttons and tells them apart by view id; any other id
        // does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = 23)
            @Override
            public void onClick(View v) {

                String email = newItemInput.getText().toString().trim();
                if (v.getId() == R.id.ll_ok) {
                    // Validation sees the raw text while the trimmed value is what gets sent, so
                    // surrounding spaces do not reach the reset request.
                    String confirmError = validator.validate(newItemInput.getText().toString(), true);
                    // A non-null result is an error message: it is shown on the field and the
                    // dialog stays open for correction.
                    if (confirmError != null) {
                        newItemInput.setError(confirmError);
                        AppLogger.logDebug(TAG, confirmError);
                    } else {
                        requestPasswordReset(email);
                    }

                } else if (v.getId() == R.id.ll_cancel) {
                    forgotPasswordDialog.dismiss();
                }
            }
        };

        forgotPasswordDialog.setOkListener(listener);
        forgotPasswordDialog.setCancelListener(listener);
    }

    /**
     * Navigate to respective view.
     */
    private void navigateAfterSignIn() {
        // A sub_org greater than 0 means a location is selected; 0 or less sends the user to
        // LocationActivity with a prompt instead.
        long subOrgId = SamsungApp.getPreferences().getLong("sub_org");
        // The widget update is broadcast before any navigation, so home-screen widgets refresh for
        // the signed-in account.
        FixedGroupSceneWidgetProvider.sendUpdateBroadcast(getContext());
        if (subOrgId > 0) {
            long userId = SamsungApp.getPreferences().getLong("user_id");
            ArrayList<WiSeUserPrivilege> privileges =
                    new UserPrivilegeStore(getContext()).getPrivilegesPair(userId, subOrgId);
            // Navigation and finishing the activity happen only inside this callback, so the
            // screen stays open until findFirstPrivilege delivers a value.
            new UserPrivilegeUtils(getContext()).findFirstPrivilege(privileges, new ValueCallback<WiSeUserPrivilege>() {
                @Override
                public void onValue(WiSeUserPrivilege value) {
                    startActivity(buildNavigationIntent(value));
                    closeActivity();
                }
            });
        } else {
            ToastUtils.showMessage(getContext(), getString(R.string.please_select_or_create_location));
            // A null privilege makes buildNavigationIntent return its default LocationActivity
            // intent.
            startActivity(buildNavigationIntent(null));
            closeActivity();
        }
    }

    /**
     * Wraps the reset request in a ForgotPasswordView whose callbacks close the progress dialog,
     * report the result with toasts and dismiss the forgot-password dialog when it exists.
     */
    private void requestPasswordReset(String credential) {
        ForgotPasswordView forgotPasswordCallback = new ForgotPasswordView() {
            @Override
            public void showNoNetwork() {
                ToastUtils.showMessage(getContext(), getResources().getString(R.string.network_connection_error));
            }

            public void onError(int errorCode, String message) {
                Log.e(TAG, errorCode + " " + message);
            }

            @Override
            public void showResponse(ApiResponse response) {
                ToastUtils.dismissProgressDialog(getContext());

                // Only status 20001 counts as success; any other status shows the generic error
                // toast.
                if (response.statusCode == 20001) {
                    long code = response.getStatusCode();
                    String message = response.getStatusMessage();

                    AppLogger.logInfo(TAG, "FORGOT PASSWORD SUCCESS  " + code + ":::" + message);
                    ToastUtils.showSuccessMessage(getContext(), R.string.forgot_password_success);
                    // The early returns keep dismiss() below from running on a null dialog; when a
                    // dialog exists, both branches fall through and dismiss it.
                    if (forgotPasswordDialog == null) return;
                } else {
                    ToastUtils.showMessage(getContext(), getResources().getString(R.string.something_went_wrong));
                    if (forgotPasswordDialog == null) return;
                }
                forgotPasswordDialog.dismiss();
            }

            @Override
            public void showError(ApiError error) {

                AppLogger.logInfo(TAG, "FORGOT PASSWORD FAILED  " + error);
                ToastUtils.dismissProgressDialog(getContext());
                if (error != null) {
                    ToastUtils.showMessage(getContext(), error.getMessage());
                }
                // With no dialog to close, a generic error toast is shown in addition to any
                // message carried by the ApiError.
                if (forgotPasswordDialog != null) {
                    forgotPasswordDialog.dismiss();
                } else {
                    ToastUtils.showMessage(getContext(), getResources().getString(R.string.something_went_wrong));
                }

                if (forgotPasswordDialog != null) {
                    forgotPasswordDialog.dismiss();
                }
                AppLogger.logInfo(TAG, "FORGOT PASSWORD FAILED  " + error);
            }

            public void onRegistrationFailed(ApiError error) {
                ToastUtils.dismissProgressDialog(getContext());
                if (error != null) {
                    AppLogger.logInfo(TAG, "APP REGISTRATION FAILED  " + error);
                    ToastUtils.showMessage(getContext(), error.getMessage());
                }
                if (forgotPasswordDialog != null) {
                    forgotPasswordDialog.dismiss();
                } else {
                    ToastUtils.showMessage(getContext(), getResources().getString(R.string.something_went_wrong));
                }
                if (forgotPasswordDialog != null) {
                    forgotPasswordDialog.dismiss();
                }

            }
        };

        // The progress dialog appears only when a network is available, but the reset request
        // below is issued whether or not this check passes.
        if (NetworkUtil.isNetworkAvailable(getContext())) {

            String msg = getString(R.string.pd_msg);
            ToastUtils.showProgressDialog(getContext(), msg);

        }

        new ForgotPasswordInteractor(getContext(), forgotPasswordCallback).requestPasswordReset(credential);

    }


    /**
     * Closes the progress dialog and re-enables the button first, then saves the user name as
     * typed in the field, and then navigates; navigateAfterSignIn may finish the activity.
     */
    @Override
    public void onSignInCompleted() {
        hideProgress();
        signInButton.setEnabled(true);
        preferences.putString("user_name", userNameInput.getText().toString());
        preferences.putBoolean("IS_CREATE_ACCOUNT", true);
        navigateAfterSignIn();
    }

    @Override
    public Integer[] getDefaultIcons() {
        // Supplies the required permission set to the SignInView caller; getOptionalPermissions
        // supplies the optional set.
        return PermissionConstants.REQUIRED_PERMISSIONS;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the interactor when the fragment is destroyed.
        presenter = null;
    }

    /**
     * Defaults to LocationActivity and, for a privilege, switches the target class by
     * getExpireTime(). For example, 3 opens GroupListActivity with EXTRA_IS_PARENT 2, 4 opens it
     * with 0, and any value outside 0 to 6 keeps LocationActivity.
     */
    public Intent buildNavigationIntent(WiSeUserPrivilege defaultPrivilege) {
        Intent intent = new Intent(getContext(), LocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (defaultPrivilege == null) return intent;

        // The privilege code selects the first screen to open
        if (defaultPrivilege.getExpireTime() == 0L) {
            intent.setClass(getContext(), DashboardActivity.class);
        } else if (defaultPrivilege.getExpireTime() == 1L) {
            intent.setClass(getContext(), DeviceCommissioningActivity.class);
        } else if (defaultPrivilege.getExpireTime() == 2L) {
            intent.setClass(getContext(), DeviceListActivity.class);
        } else if (defaultPrivilege.getExpireTime() == 3L) {
            intent.setClass(getContext(), GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 2);
        } else if (defaultPrivilege.getExpireTime() == 4L) {
            intent.setClass(getContext(), GroupListActivity.class);
            intent.putExtra("EXTRA_IS_PARENT", 0);
        } else if (defaultPrivilege.getExpireTime() == 5L) {
            intent.setClass(getContext(), SceneActivity.class);
        } else if (defaultPrivilege.getExpireTime() == 6L) {
            intent.setClass(getContext(), ScheduleActivity.class);
        }
        return intent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the inflated view to the container to the
        // fragment framework.
        return inflater.inflate(R.layout.activity_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = new PreferenceStore(getContext());
        // The view passed in is already attached, so getView() is non-null here and the skip
        // button can be hidden before initViews runs.
        getView().findViewById(R.id.btn_skip_sign_in).setVisibility(View.GONE);
        initViews();
    }

    /**
     * Restores the button and closes the progress dialog before showing the message, so the user
     * can retry at once.
     */
    @Override
    public void showError(String message) {
        signInButton.setEnabled(true);
        hideProgress();
        showErrorMessage(message);
    }

    @Override
    public void showProgress(String message) {
        ToastUtils.showProgressDialog(getContext(), message);

    }

    public void showErrorMessage(String message) {
        ToastUtils.showMessage(getContext(), message);
    }

    public void hideProgress() {
        ToastUtils.dismissProgressDialog(getContext());
    }

    public Integer[] getOptionalPermissions() {
        return PermissionConstants.OPTIONAL_PERMISSIONS;
    }

    /**
     * Moves focus to the user-name field so its error is visible, and re-enables the button for
     * another attempt.
     */
    @Override
    public void showUserNameError(String errorMessage) {
        signInButton.setEnabled(true);
        userNameInput.requestFocus();
        userNameInput.setError(errorMessage);
    }

    @Override
    public void showPasswordError(String errorMessage) {
        // Same handling as the user-name error, applied to the password field.
        signInButton.setEnabled(true);
        passwordInput.requestFocus();
        passwordInput.setError(errorMessage);
    }

    /**
     * Does nothing when the views are not yet created. An empty name leaves the current field text
     * unchanged, and errors on both fields are always cleared.
     */
    public void prefillUserName(@javax.annotation.Nonnull String userName) {
        if (userNameInput == null || passwordInput == null) {
            return;
        }
        if (!TextUtils.isEmpty(userName)) {
            userNameInput.setText(userName);
        }
        passwordInput.setError(null);
        userNameInput.setError(null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // Disabled until a SignInView callback (completion, general error or a field
                // error) enables it again, which blocks repeated submissions.
                signInButton.setEnabled(false);
                SignInDataItem signInData = new SignInDataItem();
                // The email is trimmed but the password is not, so spaces inside or around a
                // password are sent unchanged.
                signInData.setEmail(userNameInput.getText().toString().trim());
                signInData.setPassword(passwordInput.getText().toString());
                presenter.signIn(signInData);
                break;
            case R.id.btn_skip_sign_in:
                presenter.skipSignIn();
                break;
            case R.id.txt_forgot_password:
                // The forgot-password link opens ResetPassowrdOTPActivity; the in-fragment dialog
                // is not used on this path.
                intent = new Intent(getContext(), ResetPassowrdOTPActivity.class);
                startActivity(intent);
                break;
            case R.id.btnCreateAccount:
                // Field errors are cleared before leaving, so they do not show again when the user
                // returns to this screen.
                userNameInput.setError(null);
                passwordInput.setError(null);
                intent = new Intent(getContext(), SecurityAlertActivity.class);
                // SecurityAlertActivity is opened with isFromUserAction 0 for account creation and
                // 1 for the privacy notice below.
                intent.putExtra("isFromUserAction", 0);
                startActivity(intent);
                break;
            case R.id.txt_privacy_notice:
                intent = new Intent(getContext(), SecurityAlertActivity.class);
                intent.putExtra("isFromUserAction", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
