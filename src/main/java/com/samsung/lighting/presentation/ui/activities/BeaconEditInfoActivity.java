/*
 * A one-field editor: the caller's value fills the text box, and Save returns the field number
 * unchanged beside the edited text, so the caller can tell which value changed. Leaving without
 * Save returns no data.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.samsung.slp_lighting.R;

/**
 * Edits one value of the beacon form (ConfigureBeaconActivity, request 105): the field number
 * (edit_filed) and its value (edit_data) come in; Save hands both back with the edited value.
 */
public class BeaconEditInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_edit_info);
        setupToolbarWithTitle(getString(R.string.title_beacon_edit_info));
        final EditText valueText = (EditText) findViewById(R.id.et_edit_value);
        valueText.setText(getIntent().getStringExtra("edit_data"));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // A missing field number comes back as 0.
                result.putExtra("edit_filed", getIntent().getIntExtra("edit_filed", 0));
                // Leading and trailing spaces are removed, and an emptied field comes back as an
                // empty string.
                result.putExtra("edit_data", valueText.getText().toString().trim());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
