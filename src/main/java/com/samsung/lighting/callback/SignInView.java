/*
 * Callbacks for the sign-in screen. getDefaultIcons is the one call that returns data: the screen
 * supplies icon values as Integer rather than only receiving results.
 */
package com.samsung.lighting.callback;

/**
 * The sign-in screen as SignInInteractor drives it: field errors, progress, the default icons
 * that seed a new account's groups and scenes, and the end of sign-in.
 */
public interface SignInView {

    void showUserNameError(String message);

    void showPasswordError(String message);

    void showError(String message);

    void showProgress(String message);

    Integer[] getDefaultIcons();

    void onSignInCompleted();
}
