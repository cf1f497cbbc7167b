/*
 * Collects a user's name, mail and password in a form and hands a WiSeUser to the host, which must
 * implement UserSelector. onAttach takes the host as listener. onViewCreated binds the views and
 * prefills them through populateFields, using the host's selected user when editing and the
 * organization name from PreferenceStore. It then locks name and mail when editing and attaches
 * text watchers. Typing in the name field rewrites the read-only root-org field as
 * name@organization, and editing any field clears its error. Tapping next runs validateInputs,
 * which stops at the first failing field, then completes the user and passes it to
 * listener.selectUser.
 */
package com.samsung.lighting.user.new_user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.presentation.ui.custom_views.EditTextWatcherBinder;
import com.samsung.lighting.user.UserSelector;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

/**
 * User details fragment. Get user details and set to listener.
 */
public class AddUserDetailsFragment extends Fragment implements View.OnClickListener {

    public static final int DEFAULT_STEP = 0;

    private TextInputEditText userNameEdit, emailEdit, passwordEdit, confirmPasswordEdit, rootOrgEdit;
    private TextInputLayout userNameLayout, emailLayout, passwordLayout, confirmPasswordLayout, rootOrgLayout;

    /**
     * Set from the host's selected user in populateFields or through setUser; buildUser creates a
     * new one when it is still null on the add path.
     */
    private WiSeUser user = null;

    // callback interface
    private UserSelector listener;
    // button to proceed on tap
    private Button nextButton;
    /**
     * Read from the PreferenceStore key "organization_name" in populateFields; used as the suffix
     * of the root-org text and stored as the new user's address.
     */
    private String organizationName;

    /**
     * Runs from bindViews, so the views must already be bound and the listener attached in
     * onAttach.
     */
    private void populateFields() {
        // When editing user details.
        if (listener.hasUser() && listener.getSelectedUser() != null) {
            user = listener.getSelectedUser();
            fillUserFields();
        }
        // save organizationName
        PreferenceStore store = new PreferenceStore(getContext());
        organizationName = store.getString("organization_name");

        String userMail = "";
        // The phone field holds the login; its part before "@" is joined to the organization name,
        // e.g. phone "tom@site" with organization "acme" shows "tom@acme". With no user or a blank
        // phone, only the organization name is shown.
        if (user != null) userMail = user.getPhone();
        if (userMail != null && !userMail.trim().equals("")) {
            String userName = com.samsung.lighting.util.AppUtility.splitFirstPart(userMail, "@");
            rootOrgEdit.setText(userName + "@" + organizationName);
        } else {
            rootOrgEdit.setText(organizationName);
        }

        // Disabled so this field only changes through the user-name watcher.
        rootOrgEdit.setEnabled(false);

        // Don't pre fill password for edit user.
        if (listener != null && listener.hasUser()) {
            passwordEdit.setText("");
            confirmPasswordEdit.setText("");

            // Posts the hint change 100 ms later through a Handler on the calling thread's looper,
            // which is the main thread here.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordLayout.setHint(getString(R.string.password_optional));
                }
            }, 100L);
        }
    }

    /**
     * Fill the user details to edit fields.
     */
    private void fillUserFields() {
        // Each view is null-checked, but user must be non-null, which the condition in
        // populateFields ensures before calling.
        if (userNameEdit != null) {
            String userName = com.samsung.lighting.util.AppUtility.splitFirstPart(user.getPhone(), "@");
            userNameEdit.setText(userName);
        }
        if (emailEdit != null) {
            emailEdit.setText(user.getUsername() != null ? user.getUsername() : "");
        }

        if (passwordEdit != null) {
            passwordEdit.setText(user.getPassword() != null ? user.getPassword() : "");
        }
        if (confirmPasswordEdit != null) {
            confirmPasswordEdit.setText(user.getPassword() != null ? user.getPassword() : "");
        }
    }

    /**
     * Lock user name and mail while editing user details.
     */
    private void lockIdentityFields() {
        // Disables the name and mail layouts only in edit mode; the password fields stay editable.
        if (listener != null && listener.hasUser()) {
            userNameLayout.setEnabled(false);
            emailLayout.setEnabled(false);
        }
    }

    /**
     * Called after populateFields in onViewCreated, so the prefill does not pass through these
     * watchers.
     */
    private void attachTextWatchers() {
        EditTextWatcherBinder watcherBinder = new EditTextWatcherBinder();
        watcherBinder.attachTo(userNameEdit)
                .attachTo(emailEdit)
                .attachTo(passwordEdit)
                .attachTo(confirmPasswordEdit)
                .attachTo(rootOrgEdit)
                .setListener(new EditTextWatcherBinder.TextChangeListener() {
                    @Override
                    public void onBeforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChangedAt(EditText editText, CharSequence s, int start, int before, int count) {
                        // Each non-empty change in the user-name field replaces the root-org text
                        // with the trimmed name, "@" and the organization, e.g. " tom " with
                        // "acme" gives "tom@acme"; clearing the name leaves just the organization.
                        if (editText.getId() == R.id.et_user_name && s.length() > 0) {
                            if (s.length() > 0) {
                                String rootOrgFinal = s.toString().trim() + "@" + organizationName;
                                rootOrgEdit.setText(rootOrgFinal);
                            }
                        } else if (editText.getId() == R.id.et_user_name && s.length() == 0) {
                            rootOrgEdit.setText(organizationName);
                        }


                    }

                    @Override
                    public void onAfterTextChanged(EditText editText, Editable s) {
                        // Clears only the error of the field being edited, so a stale message goes
                        // away as soon as the user types there.
                        if (editText.getId() == R.id.et_user_name) {
                            userNameLayout.setError(null);
                            userNameLayout.setErrorEnabled(false);
                        } else if (editText.getId() == R.id.et_user_mail) {
                            emailLayout.setError(null);
                            emailLayout.setErrorEnabled(false);
                        } else if (editText.getId() == R.id.et_user_password) {
                            passwordLayout.setError(null);
                            passwordLayout.setErrorEnabled(false);
                        } else if (editText.getId() == R.id.et_user_confirm_password) {
                            confirmPasswordLayout.setError(null);
                            confirmPasswordLayout.setErrorEnabled(false);
                        } else if (editText.getId() == R.id.et_user_root_org_name) {
                            rootOrgLayout.setError(null);
                            rootOrgLayout.setErrorEnabled(false);
                        }
                    }
                });
    }


    public AddUserDetailsFragment() {
    }

    public static AddUserDetailsFragment newInstance() {
        return new AddUserDetailsFragment();
    }

    /**
     * Checks run in a fixed order: name, mail, password, confirmation, match, root org. The first
     * failure puts its message on that field's layout and returns false; later fields are neither
     * checked nor marked.
     */
    private boolean validateInputs() {
        InputValidator validator = new InputValidator(getContext());

        // trim and remove all the front and trailing spaces if any.
        String name = userNameEdit.getText().toString().trim().replaceFirst("\\\\s++$", "");
        String mail = emailEdit.getText().toString().trim().replaceFirst("\\\\s++$", "");
        String password = passwordEdit.getText().toString();
        String passwordConfirm = confirmPasswordEdit.getText().toString();
        String rootOrgName = rootOrgEdit.getText().toString().trim().replaceFirst("\\\\s++$", "");

        String nameError = validator.validateUserName(name, false);
        String mailError = validator.validateEmail(mail);


        String passwordError = validator.validatePassword(password);
        String confirmPasswordError = validator.validatePassword(passwordConfirm);
        String rootOrgError = validator.validateRootOrgName(rootOrgName);


        boolean valid;

        if (TextUtils.isEmpty(nameError)) {
            valid = TextUtils.isEmpty(mailError);
            if (!valid) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(mailError);
                return valid;
            }

            valid = TextUtils.isEmpty(passwordError);
            if (!valid) {
                // A password error counts only in multi-select mode or when something was typed.
                // An empty password otherwise returns true at once, skipping the confirmation,
                // match and root-org checks.
                if (listener.isMultiSelect() || !TextUtils.isEmpty(password)) {
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError(passwordError);
                    return valid;
                } else {
                    return true;
                }
            }

            // Same rule as for the password, but an empty confirmation is an error once a password
            // was typed, so a new password is always confirmed.
            valid = TextUtils.isEmpty(confirmPasswordError);
            if (!valid) {
                if (listener.isMultiSelect() || !TextUtils.isEmpty(password) || !TextUtils.isEmpty(passwordConfirm)) {
                    confirmPasswordLayout.setErrorEnabled(true);
                    confirmPasswordLayout.setError(confirmPasswordError);
                    return valid;
                } else {
                    return true;
                }
            }

            // Compares the raw texts, so surrounding spaces must match too, while buildUser and
            // onClick store the trimmed password.
            valid = password.equals(passwordConfirm);
            if (!valid) {
                confirmPasswordLayout.setErrorEnabled(true);
                confirmPasswordLayout.setError(getString(R.string.invalid_confirm_password));
                return valid;
            }

            valid = TextUtils.isEmpty(rootOrgError);
            if (!valid) {
                rootOrgLayout.setErrorEnabled(true);
                // Shows the fixed resource string, not the text returned in rootOrgError.
                rootOrgLayout.setError(getString(R.string.root_org_can_not_empty));
                return valid;
            }

        } else {
            userNameLayout.setErrorEnabled(true);
            userNameLayout.setError(nameError);
            valid = false;
        }
        return valid;
    }

    /**
     * Reuses the edited user when present; a new user starts with role 2. The name field goes to
     * phone, the mail field to username, the trimmed password to password and the organization to
     * address.
     */
    private WiSeUser buildUser() {
        if (user == null) {
            user = new WiSeUser();
            user.setRole(2);
        }
        user.setPhone(userNameEdit.getText().toString().trim());
        user.setUsername(emailEdit.getText().toString().trim());
        user.setPassword(passwordEdit.getText().toString().trim());
        user.setAddress(organizationName);
        return user;
    }

    /**
     * Returns without binding if there is no view; every later step in onViewCreated uses the
     * fields bound here.
     */
    private void bindViews() {
        if (getView() == null) {
            return;
        }
        userNameLayout = (TextInputLayout) getView().findViewById(R.id.til_user_name);
        emailLayout = (TextInputLayout) getView().findViewById(R.id.til_user_mail);
        passwordLayout = (TextInputLayout) getView().findViewById(R.id.til_password);
        confirmPasswordLayout = (TextInputLayout) getView().findViewById(R.id.til_password_confirm);
        rootOrgLayout = (TextInputLayout) getView().findViewById(R.id.til_root_org_name);

        userNameEdit = (TextInputEditText) getView().findViewById(R.id.et_user_name);
        emailEdit = (TextInputEditText) getView().findViewById(R.id.et_user_mail);
        passwordEdit = (TextInputEditText) getView().findViewById(R.id.et_user_password);
        confirmPasswordEdit = (TextInputEditText) getView().findViewById(R.id.et_user_confirm_password);
        rootOrgEdit = (TextInputEditText) getView().findViewById(R.id.et_user_root_org_name);

        nextButton = (Button) getView().findViewById(R.id.button_next);
        // The touch listener added later always returns false, so taps still reach onClick.
        nextButton.setOnClickListener(this);

        populateFields();
    }

    private void setupNextButtonTouch() {
        // change icon while touch.
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the right-hand icon to white while pressed and back to blue on release or
                // cancel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_next_white), null);
                        return false;
                    case MotionEvent.ACTION_UP:
                        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_next_blue), null);
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        nextButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_next_blue), null);
                        return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills only once a user is known; the first fill happens from onViewCreated.
        if (user != null) {
            populateFields();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_user_get_user_details, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement UserSelector, otherwise attaching throws a
        // RuntimeException.
        if (context instanceof UserSelector) {
            listener = (UserSelector) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getView() == null) {
            return;
        }
        // Order matters: bindViews sets nextButton and the fields that the following calls use.
        bindViews();
        setupNextButtonTouch();
        lockIdentityFields();
        attachTextWatchers();
    }

    public void setUser(WiSeUser user) {
        this.user = user;
    }

    /**
     * Reports whether any of the four editable fields holds non-blank text, e.g. a name of "  "
     * alone gives false. The root-org field is left out because populateFields always fills it.
     * Returns false before the views are bound.
     */
    public boolean hasAnyInput() {
        if (userNameEdit == null || emailEdit == null || passwordEdit == null || confirmPasswordEdit == null) {
            return false;
        }

        int countTxt = userNameEdit.getText().toString().trim().length() +
                emailEdit.getText().toString().trim().length() +
                passwordEdit.getText().toString().trim().length() +
                confirmPasswordEdit.getText().toString().trim().length();

        return countTxt > 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment no longer holds the host after detaching.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered with this listener.
        if (v.getId() != R.id.button_next) {
            return;
        }
        if (validateInputs()) {
            // When editing user details.
            if (listener != null && listener.hasUser()) {
                user.setPassword(passwordEdit.getText().toString().trim());
                user.setEmail(user.getPhone().trim());
                user.setToken(user.getPhone().trim());
            } else {
                // Add path: email and token take the typed name, e.g. "tom", and phone then gets
                // "@" plus the organization, giving "tom@acme".
                user = buildUser();
                user.setEmail(user.getPhone().trim());
                user.setToken(user.getPhone().trim());
                user.setRole(2);
                user.setPhone(user.getPhone() + "@" + user.getAddress());
            }
            listener.selectUser(user);
        }
    }
}
