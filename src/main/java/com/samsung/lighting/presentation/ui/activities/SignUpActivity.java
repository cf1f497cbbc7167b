/*
 * Drives account creation through SignUpInteractor callbacks. The sign-up button packs the fields
 * into a SignUpDataItem kept in pending and asks for the e-mail check. onAccountChecked either
 * flags an existing account or calls login. onOtpRequested reveals the code field and its button,
 * onOtpVerified hands pending to signUp, and onRegistrationSuccess returns the e-mail as the
 * result. pending is the one piece of state shared between the clicks and the callbacks, and the
 * progress dialog opened by showMessage is closed by each callback that ends a step.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.samsung.lighting.callback.SignUpView;
import com.samsung.lighting.domain.model.SignUpDataItem;
import com.samsung.lighting.interactor.SignUpInteractor;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

/**
 * Create account screen (opened by the privacy notice's "Accept and continue"), in the steps of
 * SignUpInteractor: the e-mail is checked for an account, a code is sent to it, the code typed is
 * verified, then the account is created. Each input goes out as what its label says (CloudApi.signUp
 * sends the item's first name as the customer, its last name as the e-mail, its phone number as
 * the sign-in name and its zip code as the phone); each field shows its own error. A new account
 * ends the screen with its user name, the e-mail (extra "username", as AddAccountActivity reads it).
 */
public class SignUpActivity extends BaseActivity implements SignUpView {

    private EditText firstNameInput;
    private EditText emailInput;
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText countryInput;
    private EditText otpInput;
    private SignUpInteractor interactor;
    /**
     * Set by the sign-up click and read by the verify click and the later callbacks; it stays null
     * until the first sign-up click, so the verify path relies on that click having happened.
     */
    private SignUpDataItem pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setupToolbarWithTitle(getString(R.string.title_sign_up));
        firstNameInput = (EditText) findViewById(R.id.et_first_name);
        emailInput = (EditText) findViewById(R.id.et_email);
        phoneNumberInput = (EditText) findViewById(R.id.et_phone_number);
        passwordInput = (EditText) findViewById(R.id.et_password);
        countryInput = (EditText) findViewById(R.id.et_country);
        otpInput = (EditText) findViewById(R.id.et_otp);
        interactor = new SignUpInteractor(this, this);
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new item is made on each click, so a second click replaces pending with the
                // fields as they are now rather than editing the one in flight.
                SignUpDataItem item = new SignUpDataItem();
                String email = emailInput.getText().toString().trim();
                item.setFirstName(firstNameInput.getText().toString().trim());
                // The e-mail is stored twice, as last name and as phone number, and the phone
                // field's text goes in as zip code; the later steps get the e-mail back through
                // pending.getLastName().
                item.setLastName(email);
                item.setPhoneNumber(email);
                // The password is not trimmed, so leading or trailing spaces count.
                item.setPassword(passwordInput.getText().toString());
                item.setCountry(countryInput.getText().toString().trim());
                item.setZipCode(phoneNumberInput.getText().toString().trim());
                pending = item;
                // first step: is there an account for this e-mail already
                interactor.validateEmail(email);
            }
        });
        findViewById(R.id.btn_verify_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the e-mail held in pending, not the field, so editing the e-mail after the
                // first step does not change which account the code is checked for.
                interactor.submitOtp(pending.getLastName(), otpInput.getText().toString().trim());
            }
        });
    }

    @Override
    public void showFirstNameError(String message) {
        firstNameInput.setError(message);
    }

    @Override
    public void showLastNameError(String message) {
        emailInput.setError(message);
    }

    @Override
    public void showPasswordError(String message) {
        passwordInput.setError(message);
    }

    @Override
    public void showCountryError(String message) {
        countryInput.setError(message);
    }

    @Override
    public void showFieldError(String message) {
        emailInput.setError(message);
    }

    @Override
    public void showValidationError(String message) {
        // the code's errors once the code step shows, the phone's before
        ToastUtils.dismissProgressDialog(this);
        (otpInput.getVisibility() == View.VISIBLE ? otpInput : phoneNumberInput).setError(message);
    }

    @Override
    public void showRequestError(String message) {
        showError(message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.dismissProgressDialog(this);
        ToastUtils.showMessage(this, message);
    }

    @Override
    public void showMessage(String message) {
        // Opens a progress dialog rather than a toast; the error and success callbacks are the
        // ones that close it.
        ToastUtils.showProgressDialog(this, message);
    }

    @Override
    public void onOtpRequested(String otpHandle) {
        ToastUtils.dismissProgressDialog(this);
        otpInput.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_verify_otp).setVisibility(View.VISIBLE);
        ToastUtils.showMessage(this, getString(R.string.otp_sent));
    }

    @Override
    public void onOtpVerified(String referenceId) {
        // the code was the one sent: the account is created
        interactor.signUp(pending);
    }

    @Override
    public void onAccountChecked(boolean isActivated) {
        ToastUtils.dismissProgressDialog(this);
        if (isActivated) {
            emailInput.setError(getString(R.string.account_already_exists));
        } else {
            // When the account is not yet activated, login is called with the e-mail and the
            // untrimmed password from pending.
            interactor.login(pending.getLastName(), pending.getPassword());
        }
    }

    @Override
    public void onRegistrationSuccess() {
        ToastUtils.dismissProgressDialog(this);
        // The extra is read from the field at this moment, not from pending.
        setResult(RESULT_OK, new Intent().putExtra("username", emailInput.getText().toString().trim()));
        finish();
    }
}
