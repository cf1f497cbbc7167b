package com.evrabex.wiseconnect.configuration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.evrabex.wiseconnect.R;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;

/**
 * Dialog for configuring behaviour settings of devices
 */
public class BehaviourConfigActivity extends AppCompatDialog {

    private Context context;
    private BehaviourCallback callback;
    private BehaviourViews views;
    private BehaviourSettings settings;
    private CompoundButton.OnCheckedChangeListener externalCheckedListener;

    /**
     * Constructor to initialize the behaviour configuration dialog
     * @param context Context of the dialog
     * @param callback Callback interface receiving save and cancel events
     */
    public BehaviourConfigActivity(@NonNull Context context, @NonNull BehaviourCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Initializes all views and sets up their initial state based on settings
     * @param view The root view of the dialog layout
     */
    private void initViews(View view) {
        // Views must exist before settings are applied below, so setSettings has to be called
        // before the dialog is first shown to take effect.
        views = new BehaviourViews(view, mixingCheckedListener);

        //create spinner for no of channel
        String[] noChannelArray = context.getResources().getStringArray(R.array.no_channel);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, noChannelArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        views.noChannelSpinner.setAdapter(spinnerArrayAdapter);

        //set value to row when fetched
        if (settings != null) {
            views.indexInput.setText("" + settings.getConfigurationIndex());
            views.mixingSwitch.setChecked(settings.getMixing() == 1 ? true : false);
            views.independentChannelSwitch.setChecked(settings.getIndependentChannel() == 1 ? true : false);
            views.overrideZeroIntensitySwitch.setChecked(settings.getOverrideZeroIntensity() == 1 ? true : false);
            views.relayPresentSwitch.setChecked(settings.getRelayPresent() == 1 ? true : false);
            views.relayToIntensitySwitch.setChecked(settings.getRelayToIntensity() == 1 ? true : false);

            // The switch reads "add DALI", so it is checked when DaliAvailable is 0; saving writes
            // the inverse back.
            views.addDaliSwitch.setChecked(settings.getDaliAvailable() == 0 ? true : false); //as it show add dali required then opposite of not required
            // getPosition returns -1 if the stored channel count is not in the no_channel array.
            int noChannelIndex = spinnerArrayAdapter.getPosition(String.valueOf(settings.getNumberOfChannels()));
            views.noChannelSpinner.setSelection(noChannelIndex);
        }

        //change text as per status
        if (views.mixingSwitch.isChecked()) {
            views.mixingLabel.setText(context.getString(R.string.externalMixing));
        } else {
            views.mixingLabel.setText(context.getString(R.string.internalMixing));
        }
        setupClickListeners();
    }

    /**
     * Listener for mixing switch state changes
     * Updates the mixing label text based on switch state
     */
    CompoundButton.OnCheckedChangeListener mixingCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only changes made by a user press are handled; the setChecked calls during initViews
            // do not update the label or reach the external listener.
            if (buttonView.isPressed()) {
                if (buttonView.getId() == R.id.sc_mixing) {
                    if (isChecked) {
                        views.mixingLabel.setText(context.getString(R.string.externalMixing));
                    } else {
                        views.mixingLabel.setText(context.getString(R.string.internalMixing));
                    }
                }

                if (externalCheckedListener != null)
                    externalCheckedListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };

    /**
     * Sets up click listeners for save and cancel buttons
     */
    private void setupClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.btn_configContinue || v.getId() == R.id.tv_continue) {
                    //need to save and configure data
                    if (validateInput()) {
                        return;
                    }
                    //create settings object
                    if (settings == null) {
                        settings = new BehaviourSettings();
                    }

                    // The spinner item text is parsed as an integer, so every entry in no_channel
                    // must be a plain number.
                    settings.setNumberOfChannels(Integer.valueOf(views.noChannelSpinner.getSelectedItem().toString()));
                    settings.setConfigurationIndex(Integer.valueOf(views.indexInput.getText().toString()));
                    settings.setMixing(views.mixingSwitch.isChecked() ? 1 : 0);
                    settings.setIndependentChannel(views.independentChannelSwitch.isChecked() ? 1 : 0);
                    settings.setOverrideZeroIntensity(views.overrideZeroIntensitySwitch.isChecked() ? 1 : 0);
                    settings.setRelayToIntensity(views.relayToIntensitySwitch.isChecked() ? 1 : 0);
                    settings.setRelayPresent(views.relayPresentSwitch.isChecked() ? 1 : 0);
                    settings.setDaliAvailable(!views.addDaliSwitch.isChecked() ? 1 : 0);
                    // The same settings object given through setSettings is changed in place and
                    // passed to onSave.
                    callback.onSave(settings);
                    dismiss();

                } else if (v.getId() == R.id.btn_cancelContinue || v.getId() == R.id.tv_cancelContinue) {
                    callback.onCancel();
                }
                // Reached for every click except an invalid save; after a valid save dismiss has
                // already run above, so it is called twice.
                dismiss();
            }
        };

        //add clicklisteners
        views.configContinueButton.setOnClickListener(clickListener);
        views.cancelContinueButton.setOnClickListener(clickListener);
        views.continueText.setOnClickListener(clickListener);
        views.cancelContinueText.setOnClickListener(clickListener);
    }

    /**
     * Validates the input values before saving settings
     * @return true if the input is invalid, false otherwise
     */
    private boolean validateInput() {
        // For example "300", "-1", "abc" or an empty field
        // all return true with the 0-255 message.
        boolean isInvalid = false;
        String index = views.indexInput.getText().toString().trim();
        String msg = null;
        if (!TextUtils.isEmpty(index)) {
            try {
                int valueIndex = Integer.parseInt(index);
                // The index is limited to 0-255, the range of an unsigned byte; both ends are
                // allowed.
                if ((valueIndex < 0) || (valueIndex > 255)) {
                    isInvalid = true;
                    msg = "Enter value between 0-255";
                }
            } catch (NumberFormatException e) {
                isInvalid = true;
                msg = "Enter value between 0-255";
            }
        } else {
            isInvalid = true;
            msg = "Enter value between 0-255";
        }

        //show message to editText error if generated
        if (msg != null) {
            views.indexInput.setError(msg);
        }
        return isInvalid;
    }

    /**
     * Sets an external checked listener for behaviour switches
     * @param listener The listener to set
     */
    public void setExternalCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        externalCheckedListener = listener;
    }

    /**
     * Sets the behaviour settings to display in the dialog
     * @param settings The current behaviour settings
     */
    public void setSettings(BehaviourSettings settings) {
        this.settings = settings;
    }

    /**
     * Gets the views for external customization
     * @return The BehaviourViews object containing all UI components
     */
    public BehaviourViews getViews() {
        // Null until onCreate has run, since views are only built in initViews.
        return views;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //create view here and set content view dynamically
        View view = View.inflate(context, R.layout.layout_behaviour_configuration, null);
        setContentView(view);
        initViews(view);
    }

    /**
     * Callback interface for behaviour configuration dialog events
     */
    public interface BehaviourCallback {
        /**
         * Called when settings are saved
         * @param settings The updated behaviour settings
         */
        void onSave(BehaviourSettings settings);

        /**
         * Called when the dialog is cancelled
         */
        void onCancel();
    }


}
