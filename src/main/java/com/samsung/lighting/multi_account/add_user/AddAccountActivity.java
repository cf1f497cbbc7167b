/*
 * Screen for adding another account. It shows the add-account layout with a titled toolbar and
 * hosts the sign-in fragment. When a started activity returns with a username extra, that name is
 * prefilled into the fragment.
 */
package com.samsung.lighting.multi_account.add_user;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.slp_lighting.R;

public class AddAccountActivity extends BaseActivity {

    private final static int REQUEST_ADD_ACCOUNT=102;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked. A missing intent or a missing username extra
        // ends the method here with no change.
        if(data==null || data.getStringExtra("username")==null)return;

        String userName=data.getStringExtra("username");
        SignInFragment signInFragment=((SignInFragment) getSupportFragmentManager().findFragmentById(R.id.sign_in_fragment));
        // findFragmentById returns null when no fragment with that ID is attached, and the prefill
        // is then skipped.
        if(signInFragment!=null) {
            signInFragment.prefillUserName(userName);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_account_activity);
        setupToolbarWithTitle(getString(R.string.add_account));
    }
}
