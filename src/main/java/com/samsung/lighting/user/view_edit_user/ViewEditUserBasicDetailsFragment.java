/*
 * Shows a user's basic details read-only and offers a password toggle and an account-disable
 * action. The user comes from the arguments bundle in onCreate. onViewCreated binds the views,
 * sets the role icon and creates an EditUserAccountPresenter with this view; the presenter field
 * is filled only through setPresenter and started on each onResume. The show and set methods fill
 * views from values they are given and do nothing once the view is gone or the value is null.
 * Disabling runs a network check, then a confirm dialog, then presenter.onDisableAccountConfirmed.
 * onUserUpdated merges the new status and notifies the host through BasicDetailsListener.
 */
package com.samsung.lighting.user.view_edit_user;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.user.model.DialogOptions;
import com.samsung.lighting.user.presenter.EditUserAccountPresenter;
import com.samsung.lighting.util.NetworkUtil;
import com.samsung.lighting.util.ProgressDialogHelper;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

/**
 * View or edit basic details of user.
 */
public class ViewEditUserBasicDetailsFragment extends Fragment implements ViewEditUserContract.ViewEditUserView, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the user as a Parcelable and onCreate reads it
     * back.
     */
    private static final String ARG_USER = "wiSeUser";

    private TextView showTextView;
    private TextView passwordTextView;
    private RoundedImageView userIconView;
    private WiSeUser user;

    /**
     * Host activity, taken in onAttach and cleared in onDetach.
     */
    private BasicDetailsListener listener;
    private ViewEditUserContract.ViewEditUserPresenter presenter;

    public ViewEditUserBasicDetailsFragment() {
    }

    /**
     * Passes the user through arguments, so onCreate reads it again when the fragment is
     * recreated.
     */
    public static ViewEditUserBasicDetailsFragment newInstance(WiSeUser userData) {
        ViewEditUserBasicDetailsFragment fragment = new ViewEditUserBasicDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_USER, userData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Updates the user icon.
     */
    private void updateUserIcon() {
        if (user == null || getView() == null) {
            return;
        }

        if (userIconView == null) {
            return;
        }
        // Role 1 gets the admin placeholder; every other role value gets the normal one.
        int userIconImage = user.getRole() == 1 ?
                R.drawable.admin_placeholder : R.drawable.normal_placeholder;
        userIconView.setImageResource(userIconImage);
    }

    /**
     * Show the alert for disable account.
     */
    private void showDisableConfirmDialog() {
        // Confirming calls the presenter with the current user; cancelling does nothing.
        DialogOptions options = new DialogOptions.Builder(getString(R.string.disable_account_confirmation_msg))
                .setMessage(getString(R.string.disable_account_confirmation_title))
                .setListener(new DialogOptions.Listener() {
                    @Override
                    public void onConfirm(Object data) {
                        presenter.onDisableAccountConfirmed(user);
                    }

                    @Override
                    public void onCancel(Object data) {
                    }
                }).build();

        ProgressDialogHelper.showAlertDialog(getActivity(), options);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BasicDetailsListener, otherwise attaching throws a
        // RuntimeException.
        if (context instanceof BasicDetailsListener) {
            listener = (BasicDetailsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs again each time the fragment resumes; before setPresenter has been called it
        // is skipped.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both are cleared so nothing reaches the host or presenter after detaching.
        presenter = null;
        listener = null;
    }

    @Override
    public void showProgress(boolean show) {
        // true shows the shared progress dialog with the standard message; false hides it.
        if (show) {
            ProgressDialogHelper.showProgressDialog(getContext(), getString(R.string.pd_msg));
        } else {
            ProgressDialogHelper.hideProgressDialog();
        }
    }

    @Override
    public void showError(@NonNull String message) {
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disable_account_image_view:
                // The dialog appears only with a network connection; offline, a toast is shown and
                // the presenter is not called.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    showDisableConfirmDialog();
                } else {
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.offline_error));
                }
                break;
            case R.id.show_text_view:
                // Passes the password view itself, whose tag setPasswordTag fills, to the
                // presenter.
                presenter.onShowPasswordClicked(passwordTextView);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_edit_user_basic_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordTextView = (TextView) view.findViewById(R.id.password_text_view);
        userIconView = (RoundedImageView) view.findViewById(R.id.iv_user_icon);

        showTextView = (TextView) view.findViewById(R.id.show_text_view);
        showTextView.setOnClickListener(this);
        view.findViewById(R.id.disable_account_image_view).setOnClickListener(this);

        // onCreate read the user before the view existed, so the icon is set here.
        updateUserIcon();
        // The presenter instance is not kept here; the field is set only by setPresenter.
        new EditUserAccountPresenter(this, user, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = bundle.getParcelable(ARG_USER);
            updateUserIcon();
        }
    }

    @Override
    public void showDisplayName(String name) {
        // Each show method looks up its view on every call and ignores null values, so a missing
        // value leaves the layout's text as it is.
        if (getView() == null || name == null) {
            return;
        }
        final TextView displayNameTextView = (TextView) getView().findViewById(R.id.display_name_text_view);
        displayNameTextView.setText(name);
    }

    @Override
    public void showUserName(String userName) {
        if (getView() == null || userName == null) {
            return;
        }

        final TextView userNameEditText = (TextView) getView().findViewById(R.id.user_name_text_view);
        userNameEditText.setText(userName);
    }

    @Override
    public void showUserType(String userType) {
        if (getView() == null || userType == null) {
            return;
        }
        final TextView userTypeEditText = (TextView) getView().findViewById(R.id.user_type_text_view);
        Spanned spanned;
        // The user type may carry HTML markup; API 24 and up use the legacy-mode overload, older
        // versions the single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(userType, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            spanned = Html.fromHtml(userType);
        }
        userTypeEditText.setText(spanned);
    }

    @Override
    public void showEmail(String emailString) {
        if (getView() == null || emailString == null) {
            return;
        }
        final TextView emailTextView = (TextView) getView().findViewById(R.id.email_text_view);
        emailTextView.setText(emailString);
    }

    @Override
    public void showPassword(String password) {
        if (getView() == null || password == null) {
            return;
        }
        final TextView passwordTextView = (TextView) getView().findViewById(R.id.password_text_view);
        passwordTextView.setText(password);
    }

    @Override
    public void showPasswordValue(String passwordValue) {
        if (getView() == null || passwordValue == null) {
            return;
        }

        // Unlike showPassword, uses the view bound in onViewCreated instead of a fresh lookup.
        passwordTextView.setText(passwordValue);
    }

    @Override
    public void setPasswordTag(String password) {
        if (getView() == null || password == null) {
            return;
        }

        // Stores the value as the view's tag, apart from the text the view shows.
        passwordTextView.setTag(password);
    }

    @Override
    public void showToggleText(String passwordToggle) {
        if (getView() == null || passwordToggle == null) {
            return;
        }

        showTextView.setText(passwordToggle);
    }

    @Override
    public void setDisableEnabled(boolean isEnable) {
        if (getView() == null) {
            return;
        }
    }

    @Override
    public void setDisabledLabelVisible(boolean isVisible) {
        if (getView() == null) {
            return;
        }
        final TextView disabledTextView = (TextView) getView().findViewById(R.id.disabled_text_view);
        disabledTextView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDisableAccount() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.disable_account_image_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDisableAccount() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.disable_account_image_view).setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(ViewEditUserContract.ViewEditUserPresenter presenter) {
        // A null presenter throws NullPointerException with this message.
        this.presenter = Preconditions.checkNotNull(presenter, "presenter can't be null.");
    }

    @Override
    public void onUserUpdated(@NonNull final WiSeUser updatedUser) {
        if (getActivity() != null) {
            // Posted to the main thread, so this callback may arrive on any thread; nothing
            // happens once the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the status is copied into the local user, and that user, not
                    // updatedUser, is passed on; with no local user the update is dropped.
                    if (user != null) {
                        // Only userStatus is merged into the local user before the host is notified.
                        user.setUserStatus(updatedUser.getUserStatus());
                        if (listener != null) {
                            listener.onUserUpdated(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host activity, as onAttach requires.
     */
    interface BasicDetailsListener {
        void onUserUpdated(@NonNull WiSeUser updatedUser);
    }
}
