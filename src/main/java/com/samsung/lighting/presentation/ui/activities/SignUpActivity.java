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
 * Create account screen (opened by the privacy notice's "Accept and continue"): the fields of
 * SignUpDataItem, sent through SignUpInteractor; each field shows its own error. A new account
 * ends the screen with its user name (extra "username", as AddAccountActivity reads it).
 */
public class SignUpActivity extends BaseActivity implements SignUpView {

    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText phoneNumberInput;
    private EditText passwordInput;
    private EditText countryInput;
    private EditText zipCodeInput;
    private SignUpInteractor interactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setupToolbarWithTitle(getString(R.string.title_sign_up));
        firstNameInput = (EditText) findViewById(R.id.et_first_name);
        lastNameInput = (EditText) findViewById(R.id.et_last_name);
        phoneNumberInput = (EditText) findViewById(R.id.et_phone_number);
        passwordInput = (EditText) findViewById(R.id.et_password);
        countryInput = (EditText) findViewById(R.id.et_country);
        zipCodeInput = (EditText) findViewById(R.id.et_zip_code);
        interactor = new SignUpInteractor(this, this);
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpDataItem item = new SignUpDataItem();
                item.setFirstName(firstNameInput.getText().toString().trim());
                item.setLastName(lastNameInput.getText().toString().trim());
                item.setPhoneNumber(phoneNumberInput.getText().toString().trim());
                item.setPassword(passwordInput.getText().toString());
                item.setCountry(countryInput.getText().toString().trim());
                item.setZipCode(zipCodeInput.getText().toString().trim());
                interactor.signUp(item);
            }
        });
    }

    @Override
    public void showFirstNameError(String message) {
        firstNameInput.setError(message);
    }

    @Override
    public void showLastNameError(String message) {
        lastNameInput.setError(message);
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
        phoneNumberInput.setError(message);
    }

    @Override
    public void showValidationError(String message) {
        zipCodeInput.setError(message);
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
        ToastUtils.showProgressDialog(this, message);
    }

    @Override
    public void onOtpRequested(String otpHandle) {
    }

    @Override
    public void onOtpVerified(String referenceId) {
    }

    @Override
    public void onAccountChecked(boolean isActivated) {
    }

    @Override
    public void onRegistrationSuccess() {
        ToastUtils.dismissProgressDialog(this);
        setResult(RESULT_OK, new Intent().putExtra("username", phoneNumberInput.getText().toString().trim()));
        finish();
    }
}
