/*
 * Gives a PreferenceActivity the AppCompat support action bar, toolbar and menu handling by
 * routing view, menu, title and lifecycle calls to one AppCompatDelegate. The delegate is created
 * lazily on the first call that needs it and is then shared by every forwarding method. Lifecycle
 * hooks run the platform callback first and the delegate's matching callback second. onCreate is
 * the exception, because the delegate must be set up before the platform creates anything.
 */
package com.evrabex.wiseconnect.configuration;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created once on first use by getDelegate; all methods must go through getDelegate rather
     * than read this field directly, since it is null until then.
     */
    private AppCompatDelegate delegate;


    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }


    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes the new title to the delegate so a support action bar or toolbar shows the same
        // title as the window.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // The super method is not called, so the delegate alone rebuilds the menu on its action
        // bar.
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Lazy creation means whichever forwarding method runs first creates the delegate, normally
     * onCreate. A null callback is passed, so the delegate gets no extra callback object.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory must run before super.onCreate so that views inflated afterwards go
        // through AppCompat's view factory. delegate.onCreate also comes first, so the delegate is
        // ready before the platform builds the preference screen.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }


}
