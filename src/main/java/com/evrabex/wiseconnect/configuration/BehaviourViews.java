/*
 * Looks up each widget of the behaviour settings layout once and holds it in a public field. The
 * constructor receives the inflated root view and the checked-change listener.
 * BehaviourConfigActivity creates this holder in initViews, passing its mixingCheckedListener. It
 * then fills and reads the fields directly, and exposes the holder to outside callers through
 * getViews.
 */
package com.evrabex.wiseconnect.configuration;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evrabex.wiseconnect.R;

/**
 * Class to hold all the views used in the behaviour configuration dialog
 */
public class BehaviourViews {
    /**
     * Found by id only, so every field depends on the root view passed to the constructor.
     */
    public LinearLayout rootLayout;
    public TextView titleText;
    /**
     * BehaviourConfigActivity parses this text as the configuration index. validateInput rejects
     * empty, non-numeric or out-of-range text, so "300" sets an error and blocks the save while
     * "12" passes.
     */
    public EditText indexInput;
    public TextView independentChannelLabel;
    public TextView noChannelLabel;
    /**
     * Its text is set to the external-mixing string when the mixing switch is on and to the
     * internal-mixing string when it is off.
     */
    public TextView mixingLabel;
    public TextView relayPresentLabel;
    public TextView relayToIntensityLabel;
    public TextView overrideZeroIntensityLabel;
    public TextView addDaliLabel;
    public Switch independentChannelSwitch;
    /**
     * Gets its string entries from BehaviourConfigActivity. On save, the selected item is parsed
     * with Integer.valueOf as the number of channels.
     */
    public Spinner noChannelSpinner;
    public Switch mixingSwitch;
    public Switch relayPresentSwitch;
    public Switch relayToIntensitySwitch;
    public Switch overrideZeroIntensitySwitch;
    /**
     * Works in reverse of the stored flag: it is checked when the settings report a DALI-available
     * value of 0, and saving an unchecked switch stores 1.
     */
    public Switch addDaliSwitch;
    /**
     * The two continue views and the two cancel views all share one click listener in
     * BehaviourConfigActivity. Tapping the button or the text of a pair gives the same result.
     */
    public Button configContinueButton;
    public Button cancelContinueButton;
    public TextView continueText;
    public TextView cancelContinueText;

    /**
     * These row containers are only looked up here; nothing in this class changes them.
     */
    public RelativeLayout configurationIndexRow;
    public RelativeLayout independentChannelRow;
    public RelativeLayout numberChannelRow;
    public RelativeLayout mixingRow;
    public RelativeLayout relayPresentRow;
    public RelativeLayout linkedIntensityRow;
    public RelativeLayout overrideZeroIntensityRow;
    public RelativeLayout addDaliRow;

    /**
     * Constructor to initialize all views from the layout
     *
     * @param view            The parent view containing all child views
     * @param continueBtnLSnr The listener for switch state changes
     */
    public BehaviourViews(View view, CompoundButton.OnCheckedChangeListener continueBtnLSnr) {
        // Each lookup casts to the type the layout is expected to hold. A widget of another type
        // throws ClassCastException, and an id missing from the layout leaves the field null.
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_parent);
        titleText = (TextView) view.findViewById(R.id.tv_behavior_title);
        indexInput = (EditText) view.findViewById(R.id.et_index);

        independentChannelLabel = (TextView) view.findViewById(R.id.tv_independentChannel);
        noChannelLabel = (TextView) view.findViewById(R.id.tv_noChannel);
        mixingLabel = (TextView) view.findViewById(R.id.tv_mixing);
        relayPresentLabel = (TextView) view.findViewById(R.id.tv_relayPresent);
        relayToIntensityLabel = (TextView) view.findViewById(R.id.tv_relayToIntensity);
        overrideZeroIntensityLabel = (TextView) view.findViewById(R.id.tv_overrideZeroIntensity);
        addDaliLabel = (TextView) view.findViewById(R.id.tv_addDali);

        independentChannelSwitch = (Switch) view.findViewById(R.id.sc_independentChannel);
        noChannelSpinner = (Spinner) view.findViewById(R.id.sp_noChannel);
        // The shared listener checks the id sc_mixing to tell this switch apart and update
        // mixingLabel.
        mixingSwitch = (Switch) view.findViewById(R.id.sc_mixing);
        relayPresentSwitch = (Switch) view.findViewById(R.id.sc_relayPresent);
        relayToIntensitySwitch = (Switch) view.findViewById(R.id.sc_relayToIntensity);
        overrideZeroIntensitySwitch = (Switch) view.findViewById(R.id.sc_overrideZeroIntensity);
        addDaliSwitch = (Switch) view.findViewById(R.id.sc_addDali);

        configContinueButton = (Button) view.findViewById(R.id.btn_configContinue);
        cancelContinueButton = (Button) view.findViewById(R.id.btn_cancelContinue);
        continueText = (TextView) view.findViewById(R.id.tv_continue);
        cancelContinueText = (TextView) view.findViewById(R.id.tv_cancelContinue);

        configurationIndexRow = (RelativeLayout) view.findViewById(R.id.rl_configuration_index);
        independentChannelRow = (RelativeLayout) view.findViewById(R.id.rl_independent_channel);
        numberChannelRow = (RelativeLayout) view.findViewById(R.id.rl_number_channel);
        mixingRow = (RelativeLayout) view.findViewById(R.id.rl_mixing);
        relayPresentRow = (RelativeLayout) view.findViewById(R.id.rl_relay_present);
        linkedIntensityRow = (RelativeLayout) view.findViewById(R.id.rl_linked_intensity);
        overrideZeroIntensityRow = (RelativeLayout) view.findViewById(R.id.rl_override_zero_intensity);
        addDaliRow = (RelativeLayout) view.findViewById(R.id.rl_addDali);

        //add view listener
        independentChannelSwitch.setOnCheckedChangeListener(continueBtnLSnr);
        // All six switches share one listener, while the spinner and the index input get none. In
        // BehaviourConfigActivity that listener acts only when isPressed() is true. As a result,
        // the setChecked calls made while loading saved settings neither change the label nor
        // reach the external listener.
        mixingSwitch.setOnCheckedChangeListener(continueBtnLSnr);
        relayPresentSwitch.setOnCheckedChangeListener(continueBtnLSnr);
        relayToIntensitySwitch.setOnCheckedChangeListener(continueBtnLSnr);
        overrideZeroIntensitySwitch.setOnCheckedChangeListener(continueBtnLSnr);
        addDaliSwitch.setOnCheckedChangeListener(continueBtnLSnr);
    }
}
