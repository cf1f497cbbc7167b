/*
 * Form validation helper: each check returns null for accepted input or a localized error string
 * from resources. Most named checks delegate to validateRequired, which rejects null, empty and
 * whitespace-only text. validateEmail and validateContact add pattern matches on top of that rule.
 * The static helpers resolve string ids by name through the application context, not through this
 * instance's context.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.samsung.lighting.SamsungApp;
import com.samsung.slp_lighting.R;

/**
 * Checks what the user typed. Each validate/check method returns null when the input passes,
 * otherwise the error text to show.
 */
public class InputValidator {

    private final Context context;

    public InputValidator(Context context) {
        this.context = context;
    }

    /**
     * Id of the string resource of that name, 0 when there is none.
     */
    public static int getStringId(String name) {
        // Uses the application context, so the method works without an InputValidator instance.
        Context app = SamsungApp.getContext();
        return ResourceUtil.getStringResourceId(name, app);
    }

    public static int getStringResId(String name) {
        return getStringId(name);
    }

    /**
     * Passwords are sent as their SHA-512 hash, as sign-up sends them.
     */
    public String encrypt(String text) {
        return Utility.sha512Of(text);
    }

    public String validateRequired(String value) {
        // Trims before the empty check, so "  " fails just as null or "" does.
        return TextUtils.isEmpty(value == null ? null : value.trim())
                ? context.getString(R.string.error_field_required) : null;
    }

    public String validateField(String value) {
        return validateRequired(value);
    }

    public String checkRequired(String value) {
        return validateRequired(value);
    }

    public String validateText(String value) {
        return validateRequired(value);
    }

    public String validateValue(String value, boolean optional) {
        // Only truly empty input skips the check; whitespace-only optional input still fails as a
        // required field.
        if (optional && TextUtils.isEmpty(value)) {
            return null;
        }
        return validateRequired(value);
    }

    public String validateName(String name) {
        return validateRequired(name);
    }

    public String validateRootOrgName(String name) {
        return validateRequired(name);
    }

    /**
     * Group, scene and location names: required (the kind does not change the rule).
     */
    public String validate(String name, int kind) {
        return validateRequired(name);
    }

    /**
     * An e-mail address, required.
     */
    public String validate(String email, boolean required) {
        // When not required, null or "" passes, but whitespace-only text still goes through
        // validateEmail and fails as required.
        if (!required && TextUtils.isEmpty(email)) {
            return null;
        }
        return validateEmail(email);
    }

    public String validateEmail(String email) {
        String error = validateRequired(email);
        if (error != null) {
            return error;
        }
        // The trimmed text is matched, so leading and trailing spaces are accepted. email cannot
        // be null here, because validateRequired has already passed.
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
                ? null : context.getString(R.string.error_invalid_email);
    }

    /**
     * A sign-in name (allowPhone) is an e-mail address or a phone number; a new user's name
     * (without allowPhone) is only required.
     */
    public String validateUserName(String userName, boolean allowPhone) {
        if (!allowPhone) {
            // a new user's name (add-user form), which the form turns into "name@organization"
            return validateRequired(userName);
        }
        String error = validateEmail(userName);
        // Input that fails as an e-mail address but passes validateContact, such as a phone
        // number, is accepted; otherwise the e-mail error is returned, not the contact error.
        if (error != null && allowPhone && validateContact(userName) == null) {
            return null;
        }
        return error;
    }

    /**
     * An e-mail address or a phone number.
     */
    public String validateContact(String contact) {
        String error = validateRequired(contact);
        if (error != null) {
            return error;
        }
        String value = contact.trim();
        // Matching either pattern is enough, and both run on the trimmed text.
        return Patterns.EMAIL_ADDRESS.matcher(value).matches() || Patterns.PHONE.matcher(value).matches()
                ? null : context.getString(R.string.error_invalid_contact);
    }

    public String validateZipCode(String zipCode) {
        return validateRequired(zipCode);
    }

    public String validatePassword(String password) {
        return validateRequired(password);
    }

    public String checkPassword(String password) {
        return validatePassword(password);
    }

    public String confirmMatch(String confirm, String password) {
        // TextUtils.equals treats two nulls as equal and is case-sensitive. There is no trimming,
        // so a trailing space counts as a mismatch.
        return TextUtils.equals(confirm, password) ? null : context.getString(R.string.invalid_confirm_password);
    }

    public String checkMatch(String confirm, String password) {
        return confirmMatch(confirm, password);
    }

    /**
     * The country is required with the password; both are checked as required.
     */
    public String normalizeCountry(String country, String password) {
        String error = validateRequired(country);
        // Country is checked first, so its error is the one reported when both fields are missing.
        return error != null ? error : validateRequired(password);
    }
}
