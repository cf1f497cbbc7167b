package com.samsung.lighting.user.view_edit_user;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.user.Task;
import com.samsung.lighting.user.TaskCallback;

/**
 * Contract between the basic-details view and its presenter for showing and disabling a user.
 */
public interface ViewEditUserContract {

    /**
     * View side of the contract. Each show method receives values that are already formatted for
     * display.
     */
    interface ViewEditUserView extends TaskCallback<ViewEditUserPresenter> {
        void showUserName(String userName);

        /**
         * Show the user's display name.
         *
         * @param displayName to display.
         */
        void showDisplayName(String displayName);

        /**
         * Show the user type.
         *
         * @param userType to display.
         */
        void showUserType(String userType);

        /**
         * Show the user's email.
         *
         * @param emailString to display.
         */
        void showEmail(String emailString);

        /**
         * Show the user's password.
         *
         * @param passwordString to display.
         */
        void showPassword(String passwordString);

        /**
         * Set the password value in the password text view.
         *
         * @param passwordString to display.
         */
        void showPasswordValue(String passwordString);

        /**
         * Set the password tag on the password text view.
         *
         * @param passwordValue to display.
         */
        void setPasswordTag(String passwordValue);

        /**
         * Set the password toggle text to show or hide to toggle the password visibility.
         *
         * @param passwordValue to display.
         */
        void showToggleText(String passwordValue);

        /**
         * Visible or Gone the "Disabled" label under user icon.
         *
         * @param isVisible to visible or gone.
         */
        void setDisabledLabelVisible(boolean isVisible);

        /**
         * Enable or Disable the "Disable account ?" view.
         *
         * @param isEnable to Enable or Disable.
         */
        void setDisableEnabled(boolean isEnable);

        /**
         * Visible the "Disable account ?" view.
         */
        void showDisableAccount();

        /**
         * Hide the "Disable account ?" view.
         */
        void hideDisableAccount();

        /**
         * Show or hide the progress dialog.
         *
         * @param show if true show the progress dialog.
         */
        void showProgress(boolean show);

        /**
         * On user updated.
         * @param wiSeUser response user.
         */
        void onUserUpdated(@NonNull WiSeUser wiSeUser);

        /** Show the error message.
         * @param message
         */
        void showError(@NonNull String message);
    }

    interface ViewEditUserPresenter extends Task {
        /**
         * Toggles the password shown in the given text view. Implementations can use the view's
         * tag, which is set through setPasswordTag.
         */
        void onShowPasswordClicked(TextView passwordTextView);

        /**
         * Called only after the user confirms the disable dialog. The result comes back through
         * onUserUpdated.
         */
        void onDisableAccountConfirmed(@NonNull WiSeUser wiSeUserParameter);
    }
}
