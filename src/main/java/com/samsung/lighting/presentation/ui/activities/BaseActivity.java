/*
 * Shared base for the app's screens: it sets up the toolbar and its clickable title, asks for
 * runtime permissions, checks device safety and GPS on resume, and sends the user to the welcome
 * or location screens when stored flags call for it. onCreate builds the permission list and
 * onStart then asks for it, so the list is always in place before any request. After a denial, a
 * rationale dialog can ask again through the same path. Many steps apply only to certain screens,
 * chosen by instanceof checks against concrete subclasses. The GPS alert is kept in a static field
 * shared by every instance.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.multi_account.list.ManageAccountsActivity;
import com.samsung.lighting.security.SecurityChecker;
import com.samsung.lighting.user.ValueCallback;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.GPSTracker;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.OnItemSelectedListener;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.UserPrivilegeUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AppCompatActivity  {

    private static final String TAG = "BaseActivity";
    /**
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Static, so it is shared by every BaseActivity instance; showGpsAlert checks it so a second
     * alert is not stacked on one that is still showing.
     */
    static Dialog dialog;

    /**
     * Set by registerUiUpdates and cleared by unregisterUiUpdates; the receiver logs only while it
     * is non-null.
     */
    private OnItemSelectedListener uiUpdateListener;
    PreferenceStore preferences;
    /**
     * Filled by addRequiredPermissions during onCreate, then passed to requestPermissionsFor from
     * onStart and from the rationale dialog's OK button.
     */
    private ArrayList<String> permissionsToRequest;

    protected Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Needs a view with id toolbar in the current layout, so call it after setContentView. It
     * hides both the up arrow and the action bar title, unlike setupToolbarWithTitle.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public boolean isGpsEnabled() {
        // A new tracker is built on each call, so the result reflects the GPS state at call time.
        GPSTracker tracker = new GPSTracker(this);
        return tracker.isGpsEnabled();
    }

    public void showGpsAlert() {

        // Repeated onResume calls while GPS stays off would otherwise open a new alert each time.
        if ((dialog != null) && (dialog.isShowing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.GPSAlertDialogTitle);
        builder.setMessage(R.string.GPSAlertDialogMessage)
                .setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Opens the system location settings so the user can turn GPS on; this
                        // activity keeps running underneath.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onStart, which passes permissionsToRequest to requestPermissionsFor.
        addRequiredPermissions();

        showWelcomeIfNeeded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Sign-in and sign-up screens ask only for storage; every other screen also asks for fine
     * location. The list is rebuilt from scratch on each call.
     */
    public void addRequiredPermissions() {
        permissionsToRequest = new ArrayList<>();
        if((this instanceof SignInActivity) || (this instanceof SignUpActivity)) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Acts only when the user is logged in and the stored sub_org is zero or less.
     * LocationActivity and ManageAccountsActivity return at once, which keeps LocationActivity
     * from redirecting to itself.
     */
    protected void redirectIfNoSubOrg() {

        if ((this instanceof LocationActivity) ||
                (this instanceof ManageAccountsActivity))
            return;

        PreferenceStore ps = new PreferenceStore(this);
        long subOrgId = ps.getLong("sub_org");
        boolean isLoggedIn = ps.getBoolean("is_logged_in");
        if ((subOrgId <= 0) && (isLoggedIn)) {
            Intent intent = new Intent(BaseActivity.this, LocationActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the back stack, so LocationActivity
            // becomes the only screen; finish() then closes this one as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            ToastUtils.showMessage(this, getString(R.string.msg_location_not_selected));
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "In onPause()");
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "In onResume()");
        // Any exception in this block, including one from super.onResume(), is caught and ignored.
        try {
            super.onResume();
            // On an unsafe device the warning screen replaces this one and the GPS check is
            // skipped.
            if (SecurityChecker.isDeviceUnsafe() ) {
                startActivity(new Intent(this, SecurityWarningActivity.class));
                finish();
            } else {
                // The GPS alert appears only on Android M or later, only while GPS is off, and
                // only on the dashboard, commissioning, device list and OTA update screens.
                if ((AppUtility.isMarshmallowOrAbove()) && (!isGpsEnabled()) &&
                        ((this instanceof DashboardActivity)
                                || (this instanceof DeviceCommissioningActivity)
                                || (this instanceof DeviceListActivity)
                                || (this instanceof OtaUpdateActivity))) {
                    showGpsAlert();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "In onStart()");
        super.onStart();

        // Runtime permission requests exist only from Android M; older versions grant permissions
        // at install time.
        if(AppUtility.isMarshmallowOrAbove()) {
            requestPermissionsFor(permissionsToRequest);
        }
    }

    /**
     * Also creates the preferences field. On the listed screens it starts WelcomeScreenActivity on
     * top of this one, without finishing it, and passes both the intro flag and the create-account
     * flag along.
     */
    protected void showWelcomeIfNeeded(){

        preferences = new PreferenceStore(this);

        if ((this instanceof DashboardActivity) ||
                (this instanceof DeviceCommissioningActivity) ||
                (this instanceof DeviceListActivity) ||
                (this instanceof GroupListActivity) ||
                (this instanceof SceneActivity) ||
                (this instanceof ScheduleActivity) ||
                (this instanceof LocationActivity)) {
            boolean showWelcome = preferences.getBoolean("INTRO_SCREEN_SHOWN");
            boolean syncAlert = preferences.getBoolean("SHOW_DATA_SYNC_ALERT");
            boolean createAccount = preferences.getBoolean("IS_CREATE_ACCOUNT");
            // Example: with INTRO_SCREEN_SHOWN true and the other two flags false, nothing
            // happens; if the intro flag turns false, or either other flag turns true, the welcome
            // screen opens.
            if (!showWelcome || syncAlert || createAccount) {
                Intent i = new Intent(BaseActivity.this, WelcomeScreenActivity.class);
                i.putExtra("showWelcome", showWelcome);
                i.putExtra("isCreateAccount", createAccount);
                startActivity(i);
            }
        }
    }

    protected void setSwipeRefreshColors(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.orange, R.color.yellow);
        }
    }


    /**
     * Callable from any thread: it switches to the UI thread, then waits 500 ms before applying
     * the state. A null layout is ignored.
     */
    protected void setRefreshing(final SwipeRefreshLayout refreshLayout, final boolean refreshing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override public void run() {
                            refreshLayout.setRefreshing(refreshing);
                        }
                    }, 500);
                }
            }
        });
    }


    /**
     * Handles local broadcasts with action ACTION_UI_UPDATE. It logs EXTRA_OPERATION_ID, which
     * reads as -1 when the extra is absent, and only while a listener is registered.
     */
    private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_UI_UPDATE")) {
                if (uiUpdateListener != null) {
                    AppLogger.logVerbose(TAG, "BROAD CAST FOR UI UPDATE : " + intent.getIntExtra("EXTRA_OPERATION_ID", -1));
                }
            }
        }
    };

    /**
     * Keeps the permissions for which the system says a rationale should be shown, in input order;
     * null entries are skipped.
     */
    private List<String> filterRationalePermissions(ArrayList<String> permissionsList) {
        List<String> requestedPermissions = new ArrayList<>();
        for (String i : permissionsList) {
            if (i != null) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, i)){
                    requestedPermissions.add(i);
                }
            }
        }
        return requestedPermissions;
    }

    /**
     * Returns the permissions not yet granted, in input order; the list is empty when all are
     * granted.
     */
    private ArrayList<String> filterDeniedPermissions(ArrayList<String> permissions) {
        ArrayList<String> needed = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
                needed.add(p);
        }
        return needed;
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app. Each call should be
     * paired with unregisterUiUpdates.
     */
    public void registerUiUpdates(OnItemSelectedListener listener) {
        this.uiUpdateListener = listener;
        LocalBroadcastManager
                .getInstance(this).registerReceiver(uiUpdateReceiver,
                new IntentFilter("ACTION_UI_UPDATE"));
    }

    public void unregisterUiUpdates() {
        this.uiUpdateListener = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uiUpdateReceiver);
    }

    /**
     * Hides the keyboard for whichever view currently has focus; it does nothing when no view is
     * focused.
     */
    public void hideSoftKeyboard(View pView) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called from onPause. HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it
     * explicitly, and any exception is ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if ((getCurrentFocus() != null) && (imm != null)) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Only the dashboard, OTA update, commissioning, sign-in and sign-up screens make a request;
     * other screens return without asking. Granted permissions are removed first, and no request
     * is made when none remain.
     */
    protected void requestPermissionsFor(ArrayList<String> permissions) {
        if((this instanceof DashboardActivity) || (this instanceof OtaUpdateActivity)
                || (this instanceof DeviceCommissioningActivity) || (this instanceof SignInActivity)
                || (this instanceof SignUpActivity)) {
            ArrayList<String> neededPermissions = filterDeniedPermissions(permissions);
            if ((neededPermissions != null) && (neededPermissions.size() > 0)) {
                List<String> perms = filterRationalePermissions(neededPermissions);

                // The system answers asynchronously through onRequestPermissionsResult with
                // PERMISSION_REQUEST_CODE.
                ActivityCompat.requestPermissions(this, neededPermissions.toArray(
                        new String[neededPermissions.size()]), PERMISSION_REQUEST_CODE);

                if (perms != null) {
                    perms.size();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Only the storage permission triggers the rationale: it must still be denied, the
                // device must run Android M or later, and the system must say a rationale should
                // be shown, which it stops doing once the user picks "don't ask again".
                if ((ActivityCompat
                        .checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionRationale();
                }
            }
        }

    }

    /**
     * The dialog is shown at full width. OK asks for the permissions again, and cancel only
     * dismisses the dialog.
     */
    private void showPermissionRationale() {
        final CustomDialog dialog = new CustomDialog(this);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The width and height are applied after show(), onto attributes copied from the dialog's
        // own window.
        dialog.getWindow().setAttributes(wmlp);
        dialog.setTitleText(getString(com.samsung.slp_lighting.R.string.permission_allow));
        View dialogView = getLayoutInflater().inflate(R.layout.layout_default_dialog_view, null);
        dialog.setView(dialogView);

        TextView message = (TextView) dialogView.findViewById(R.id.tv_message);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_cancel:
                        dialog.dismiss();
                        break;

                    case R.id.ll_ok:
                        // If the user denies again, this can lead back to
                        // onRequestPermissionsResult and another rationale dialog.
                        requestPermissionsFor(permissionsToRequest);
                        dialog.dismiss();
                        break;
                }
            }
        };
        dialog.setCancelListener(listener);
        dialog.setOkListener(listener);
    }

    /**
     * Unlike setupToolbar, this shows a title and an up arrow that behaves like the back button.
     * It returns the toolbar it found.
     */
    public Toolbar setupToolbarWithTitle(String title) {
        Log.d(TAG, "ACTIVITY NAME>>>" + this.getClass().getName());
        Log.d(TAG, "ACTIVITY NAME>>>" + this.getClass().getSimpleName());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitleText(title);
        return toolbar;
    }

    public void setSubtitle(String title) {
        getSupportActionBar().setSubtitle(title);
    }

    /**
     * toolbar must already be set by setupToolbar or setupToolbarWithTitle, and it must contain a
     * toolbar_title view. The toolbar's built-in title is cleared, so only that TextView shows the
     * title.
     */
    public void setTitleText(String title) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(title);
            toolbar.setTitle("");
        }

        TextView textTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textTitle.setText(title);
        // a double click on the title returns to the dashboard
        textTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {

            }

            @Override
            public void onDoubleClick(View view) {
                final UserPrivilegeUtils privilegeUtils = new UserPrivilegeUtils(BaseActivity.this);
                // Navigation happens only when a non-null privilege comes back and this screen is
                // not already the dashboard.
                privilegeUtils.loadPrivilegeByType(0L, new ValueCallback<WiSeUserPrivilege>() {
                    @Override
                    public void onValue(WiSeUserPrivilege value) {
                        if (!(BaseActivity.this instanceof DashboardActivity) && value != null) {
                            // finishAffinity closes this activity and the activities below it in
                            // the task that share its affinity; the dashboard then starts fresh.
                            ActivityCompat.finishAffinity(BaseActivity.this);
                            Intent intent = new Intent(BaseActivity.this, DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            BaseActivity.this.finish();
                        }
                    }
                });


            }
        });

    }

    // Tells a single click from a double click on the same view.
    public abstract class DebouncedClickListener implements View.OnClickListener {

        /**
         * Two clicks less than this many milliseconds apart count as a double click.
         */
        private static final long DOUBLE_CLICK_TIMEOUT = 300;
        private Timer clickTimer   = null;
        /**
         * A single click fires 400 ms after the click. This is longer than the 300 ms window, so a
         * quick second click can cancel it before it runs.
         */
        private int delayMillis = 400;
        /**
         * Updated on every click, including the second click of a double click.
         */
        long lastClickTime = 0;

        public abstract void onSingleClick(View view);
        public abstract void onDoubleClick(View view);

        /**
         * TimerTask runs on a background timer thread, so it posts to a Handler made here on the
         * calling thread, and onSingleClick runs on that thread. Each call creates a new Timer and
         * replaces clickTimer.
         */
        public void scheduleSingleClick(final View view) {
            final Handler singleClickHandler = new Handler();
            final Runnable singleClick = new Runnable() {
                public void run() {
                    onSingleClick(view);
                }
            };
            final TimerTask singleClickTask = new TimerTask() {
                public void run() {
                    singleClickHandler.post(singleClick);
                }
            };
            clickTimer = new Timer();
            clickTimer.schedule(singleClickTask, delayMillis);
        }

        public void handleDoubleClick(View view) {
            if (clickTimer != null) {
                // Cancelling the pending timer keeps the first click from also firing as a single
                // click.
                clickTimer.cancel();
                clickTimer.purge();
            }
            onDoubleClick(view);
        }

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // Example: clicks at 1000 and 1200 ms are 200 ms apart, so the second is a double
            // click and cancels the single click due at 1400. Clicks at 1000 and 1350 are 350 ms
            // apart, so each schedules its own single click, due at 1400 and 1750.
            if (currentTime - lastClickTime < DOUBLE_CLICK_TIMEOUT) {
                handleDoubleClick(view);
            } else {
                scheduleSingleClick(view);
            }
            lastClickTime = currentTime;
        }
    }


}
