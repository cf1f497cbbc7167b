/*
 * Shows the app's BLE settings screen: a toolbar with an up button above a PreferenceFragment
 * built from the preferences XML resource. One static listener keeps a preference's summary equal
 * to its stored value. The value is applied once when the fragment binds each key, and again on
 * every change. Five text preferences also get a click handler that places the cursor after the
 * existing text. The fragment must load the XML before looking up keys; otherwise findPreference
 * returns null and the bind and click setup quietly skip that key.
 */
package com.evrabex.wiseconnect.configuration;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrabex.wiseconnect.BleConfigurations;
import com.evrabex.wiseconnect.R;

public class WiSeBLESettingsActivity extends AppCompatPreferenceActivity {

    private static final String TAG = "WiSeBLESettingsActivity";

    /**
     * Shared by every bound preference. Because it is static, it holds no reference to an activity
     * or fragment and reads context only from the preference passed in.
     */
    private static Preference.OnPreferenceChangeListener summaryChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {

            String stringValue = value.toString();
            // A list preference shows the label of the chosen entry, not the raw stored value. For
            // example, values {"0","1"} with entries {"Low","High"} and a new value "1" give index
            // 1 and the summary "High". A value not in the list gives -1 and clears the summary.
            if (preference instanceof ListPreference) {
                //For list preference done here
                ListPreference listPreference = (ListPreference) preference;
                // Any other preference type, or an EditTextPreference whose key is not in the
                // eight listed, keeps its summary unchanged.
                int index = listPreference.findIndexOfValue(stringValue);


                //Set the summary to reflect the new value.

                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else {
                //Edit text preference: show the value as summary
                if (preference instanceof EditTextPreference
                        && (preference.getKey().equals(preference.getContext().getString(R.string.retry_count_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.min_advrtise_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.dali_config_time_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.scan_feedback_scan_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.advertisement_mode_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.tx_power_level_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.mode_of_scan_key))
                        || preference.getKey().equals(preference.getContext().getString(R.string.feedback_key)))) {
                    //  value to set summary
                    preference.setSummary(stringValue);
                }

            }

            // Returning true lets the framework store the new value, so every change handled here
            // is accepted.
            return true;
        }
    };

    /**
     * Builds a fresh BleConfigurations with its type set to 1; nothing else is set here.
     */
    public static BleConfigurations createConfigurations() {

        BleConfigurations config = new BleConfigurations();

        config.setType(1);

        return config;
    }

    //Binds the summary of the preference to its current stored value.
    private static void bindSummaryToValue(Preference preference) {
        // A null preference, meaning its key is not in the loaded XML, is skipped without error.
        if (preference != null) {
            preference.setOnPreferenceChangeListener(summaryChangeListener);

            // Running the listener once by hand fills the summary at start-up from the stored
            // string, or from "" if nothing is stored yet. The stored value must be a String, or
            // getString throws ClassCastException.
            summaryChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), ""));

        }
    }

    private void setupActionBar() {
        ViewGroup root = (ViewGroup) findViewById(R.id.action_bar_root);
        // When no view with this id exists, no toolbar is inserted. getSupportActionBar may then
        // return null, which the check below allows for.
        if (root != null) {
            View bar = getLayoutInflater().inflate(R.layout.app_bar_layout, root, false);
            // Index 0 puts the app bar above any children the root already has.
            root.addView(bar, 0); // insert at top
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    private static void bindBooleanToValue(Preference preference) {
        if (preference != null) {
            preference.setOnPreferenceChangeListener(summaryChangeListener);

            summaryChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                    .getBoolean("", false));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        // Replacing android.R.id.content makes the fragment's preference list fill the content
        // area under the inserted app bar.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key. The call still falls through to super, and the
        // super result is what gets returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {

        /**
         * The listener runs on click, after the preference's own click handling, so the edit
         * dialog's text is already in place. Any key other than the connectable-mode key is cast
         * to EditTextPreference, so it must be bound only to text preferences.
         */
        private void setupEditTextSelection(String key) {
            Preference p = findPreference(key);
            if (p != null) {
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        if (!preference.getKey().equalsIgnoreCase(
                                getString(R.string.enable_connectable_mode_key))) {
                            EditTextPreference editPreference =
                                    (EditTextPreference) preference;
                            EditText edittext = editPreference.getEditText();
                            // A null stored text counts as length 0. Stored text "12" puts the
                            // cursor at 2, just after the last character.
                            int length = editPreference.getText() == null ? 0 : editPreference.getText().length();
                            edittext.setSelection(length);//move the cursor to the end of the text
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run first, because every findPreference below looks up keys in the hierarchy
            // this loads.
            addPreferencesFromResource(R.xml.preferences);

            // Eight keys get summary binding, but only five of them get cursor placement below.
            bindSummaryToValue(findPreference(getString(R.string.retry_count_key)));
            bindSummaryToValue(findPreference(getString(R.string.min_advrtise_key)));
            bindSummaryToValue(findPreference(getString(R.string.dali_config_time_key)));
            bindSummaryToValue(findPreference(getString(R.string.scan_feedback_scan_key)));
            bindSummaryToValue(findPreference(getString(R.string.advertisement_mode_key)));
            bindSummaryToValue(findPreference(getString(R.string.tx_power_level_key)));
            bindSummaryToValue(findPreference(getString(R.string.mode_of_scan_key)));
            bindSummaryToValue(findPreference(getString(R.string.feedback_key)));

            setupEditTextSelection(getString(R.string.retry_count_key));
            setupEditTextSelection(getString(R.string.min_advrtise_key));
            setupEditTextSelection(getString(R.string.dali_config_time_key));
            setupEditTextSelection(getString(R.string.scan_feedback_scan_key));
            setupEditTextSelection(getString(R.string.feedback_key));

        }


    }


}
