/*
 * Runs a two-step password reset through two buttons and the presenter's callbacks. The send-code
 * button checks the e-mail locally and asks the presenter only when the check passes. onSuccess
 * then shows a wait dialog, and onPasswordMismatch reveals the hidden new-password section. The
 * reset button hands the code, the new password and its confirmation to the presenter. The three
 * setError callbacks report field problems, and the remaining callbacks report the outcome. Only
 * an accepted reset closes the screen.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.samsung.lighting.callback2.PasswordResetCallback;
import com.samsung.lighting.callback2.ResultCallback;
import com.samsung.lighting.domain.model.ResetPasswordDataItem;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.presenter.impl.ResetPasswordPresenter;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

/**
 * Forgot password (sign-in's "Forgot password"): the e-mail asks the cloud for a code
 * (confirmPasswordReset), then the code with a new password and its confirmation resets it
 * (requestPasswordReset). ResetPasswordPresenter reports through callbacks named otherwise than
 * what they carry; each is noted below with what it means.
 */
public class ResetPassowrdOTPActivity extends BaseActivity
        implements PasswordResetCallback.PasswordResetResultCallback {

    private EditText emailInput;
    private EditText otpInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    /**
     * The presenter is built with this activity as its callback target, so every callback below
     * lands on this instance.
     */
    private ResetPasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passowrd_otp);
        setupToolbarWithTitle(getString(R.string.title_reset_passowrd_otp));
        emailInput = (EditText) findViewById(R.id.et_email);
        otpInput = (EditText) findViewById(R.id.et_otp);
        passwordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        presenter = new ResetPasswordPresenter(this);
        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checked as sign-in's forgot-password dialog checks it
                String error = new InputValidator(ResetPassowrdOTPActivity.this)
                        .validate(emailInput.getText().toString(), true);
                // setError(null) clears an earlier error, so a corrected address drops the old
                // message before the request is sent.
                emailInput.setError(error);
                if (error == null) {
                    // Validation saw the untrimmed text, but the request gets the trimmed address.
                    presenter.confirmPasswordReset(ResetPassowrdOTPActivity.this,
                            emailInput.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.btn_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPasswordDataItem item = new ResetPasswordDataItem();
                // The code travels in the item's login id field.
                item.setLoginId(otpInput.getText().toString().trim());
                item.setPassword(passwordInput.getText().toString());
                item.setConfirmPassword(confirmPasswordInput.getText().toString());
                // None of the three fields is checked here; empty ones go to the presenter as they
                // are.
                presenter.requestPasswordReset(item, ResetPassowrdOTPActivity.this);
            }
        });
    }

    /** The reset was accepted (20001). */
    @Override
    public void onPasswordEmpty(String message) {
        ToastUtils.showMessage(this, getString(R.string.password_reset_done));
        // Closing the screen only on an accepted reset keeps the form open after every refusal, so
        // the user can retry.
        finish();
    }

    /** The code request was refused or could not be sent. */
    @Override
    public void onPasswordInvalid(String message) {
        // The wait dialog opened by onSuccess is dismissed first, so it does not stay over the
        // form after a refused request.
        ToastUtils.dismissProgressDialog(this);
        ToastUtils.showMessage(this, message);
    }

    /** The reset was refused (e.g. a wrong code). */
    @Override
    public void onPasswordTooShort(String message) {
        ToastUtils.showMessage(this, message);
    }

    /** The code was sent (20001). */
    @Override
    public void onPasswordMismatch(String message) {
        ToastUtils.showMessage(this, getString(R.string.otp_sent));
        // The new-password section stays hidden until this callback, so the reset fields only
        // appear once a code has been sent.
        findViewById(R.id.ll_new_password).setVisibility(View.VISIBLE);
    }

    /** The error of the code field (null clears it). */
    @Override
    public void onPasswordResetDone(String message) {
        otpInput.setError(message);
    }

    /** The error of the confirmation field (null clears it). */
    @Override
    public void onPasswordResetExpired(String message) {
        confirmPasswordInput.setError(message);
    }

    /** The error of the new password field (null clears it). */
    @Override
    public void onPasswordResetFailed(String message) {
        passwordInput.setError(message);
    }

    /** No network. */
    @Override
    public void onPasswordResetSent(String message) {
        ToastUtils.showMessage(this, message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(this, message);
    }

    @Override
    public void showDialog(String title, String message, ResultCallback dialogClickCallback) {
    }

    @Override
    public void hideProgress() {
        // The wait dialog from onSuccess is closed here, in onError and in onPasswordInvalid.
        ToastUtils.dismissProgressDialog(this);
    }

    @Override
    public void onError(Object tag, UseCaseError error) {
        // Only the dialog is dismissed; nothing tells the user what went wrong.
        ToastUtils.dismissProgressDialog(this);
    }

    /** A request was queued: the wait message. */
    @Override
    public void onSuccess(String s) {
        // The text s is shown in the dialog, which stays open until one of the dismissing
        // callbacks runs.
        ToastUtils.showProgressDialog(this, s);
    }
}
