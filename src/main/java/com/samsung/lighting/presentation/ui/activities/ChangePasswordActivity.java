/*
 * Collects the current, new and confirming passwords from three fields and hands them as one
 * ChangePassworDataItem to ChangePasswordInteractor, which answers through the ChangePasswordView
 * methods here. Field errors go onto the matching input, a progress message opens a progress
 * dialog, and both a general error and success close that dialog before showing a message; only
 * success also closes the screen.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.samsung.lighting.callback.ChangePasswordView;
import com.samsung.lighting.domain.model.ChangePassworDataItem;
import com.samsung.lighting.interactor.ChangePasswordInteractor;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

/**
 * Change password (the drawer's item): the current password, the new one and its confirmation,
 * sent through ChangePasswordInteractor; the screen closes once the cloud took the change.
 */
public class ChangePasswordActivity extends BaseActivity implements ChangePasswordView {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private ChangePasswordInteractor interactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupToolbarWithTitle(getString(R.string.title_change_password));
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        // The interactor gets this activity twice, once as the context and once as the view it
        // reports to.
        interactor = new ChangePasswordInteractor(this, this);
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh item is built on every click, so it always carries what the fields hold
                // at that moment; nothing is checked here before it is handed on.
                ChangePassworDataItem item = new ChangePassworDataItem();
                item.setOldPassword(oldPasswordInput.getText().toString());
                item.setNewPassword(newPasswordInput.getText().toString());
                item.setConfirmPassword(confirmPasswordInput.getText().toString());
                interactor.changePassword(item);
            }
        });
    }

    @Override
    public void showOldPasswordError(String message) {
        oldPasswordInput.setError(message);
    }

    @Override
    public void showNewPasswordError(String message) {
        newPasswordInput.setError(message);
    }

    @Override
    public void showConfirmError(String message) {
        confirmPasswordInput.setError(message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.dismissProgressDialog(this);
        ToastUtils.showMessage(this, message);
    }

    /**
     * The message is shown as a progress dialog rather than a toast, and it stays until showError
     * or onPasswordChanged dismisses it.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils.showProgressDialog(this, message);
    }

    @Override
    public void onPasswordChanged() {
        ToastUtils.dismissProgressDialog(this);
        ToastUtils.showMessage(this, getString(R.string.password_changed));
        // The screen closes only on success; after an error the fields keep their text so the user
        // can correct it.
        finish();
    }
}
