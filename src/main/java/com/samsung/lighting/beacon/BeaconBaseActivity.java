/*
 * Gives the beacon configuration screens a shared base. setupForm binds every field and button of
 * the layout, the validate methods check values a subclass has read from those fields, and the
 * interactor's callbacks are routed into abstract handlers that each screen implements. beaconType
 * is never assigned here and picks which group of fields isInputEmpty looks at. The order must be
 * content view, then setupForm, then any read or check, because every method uses the bound
 * fields. Fields that pass a check have their old errors cleared.
 */
package com.samsung.lighting.beacon;

import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.lighting.callback.BeaconActionCallback;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.util.HexaCustomKeyboard;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;

/**
 * The beacon form of activity_configure_beacon: its views for the four beacon types (1 mesh /
 * iBeacon, 2 AltBeacon, 3 Eddystone UID, 4 Eddystone URL) and the checks of what is typed into
 * them. Values are hex; a check marks the first wrong field with an error and returns false.
 * The interactor reports under BeaconActionCallback's names; each is handed to the screen's own
 * handler.
 */
public abstract class BeaconBaseActivity extends BaseActivity implements BeaconActionCallback {

    /**
     * Never assigned in this class; 0, its default, or any value outside 1 to 4 makes isInputEmpty
     * report an empty form.
     */
    protected int beaconType;
    protected HexaCustomKeyboard keyboard;

    protected AppCompatSpinner beaconTypeSpinner;
    protected View meshLayout;
    protected View iBeaconLayout;
    protected View altLayout;
    protected View eddystoneLayout;
    protected View uidLayout;
    protected View urlLayout;

    /**
     * Fields of type 1; prefixField and meshExtra are checked by validateIBeacon but are not
     * looked at by isInputEmpty.
     */
    protected EditText meshUuid;
    protected EditText prefixField;
    protected EditText major;
    protected EditText minor;
    protected EditText advInterval;
    protected EditText txRxPower;
    protected EditText meshExtra;

    protected EditText altUuid;
    protected EditText altManufacturerId;
    protected EditText altMfgReserved;
    protected EditText altFlags;
    protected EditText altTxPower;
    protected EditText altInterval;
    protected EditText altReserved;
    protected EditText altMeasuredPower;

    /**
     * eddyFutureUse, eddyTxPower and eddyInterval belong to both type 3 and type 4, so
     * isInputEmpty for either type sees text typed under the other.
     */
    protected EditText eddyNamespace;
    protected EditText eddyInstance;
    protected EditText urlField;
    protected EditText eddyFutureUse;
    protected EditText eddyTxPower;
    protected EditText eddyInterval;
    protected EditText eddyReserved;
    protected EditText eddyExtra;

    protected Button configButton;
    protected Button enableButton;

    /**
     * Binds the form once the content view is set; the field editors open on a tap when the
     * screen listens for clicks.
     */
    protected void setupForm() {
        // Must run after setContentView with the beacon layout; findViewById gives null for ids
        // missing from the current view, and the listener loop below would then throw
        // NullPointerException.
        beaconTypeSpinner = (AppCompatSpinner) findViewById(R.id.sp_beacon_type);
        meshLayout = findViewById(R.id.ll_mesh_layout);
        iBeaconLayout = findViewById(R.id.ll_ibeacon_layout);
        altLayout = findViewById(R.id.ll_alt_layout);
        eddystoneLayout = findViewById(R.id.ll_eddystone_layout);
        uidLayout = findViewById(R.id.ll_uid_layout);
        urlLayout = findViewById(R.id.ll_url_layout);

        meshUuid = (EditText) findViewById(R.id.et_configureBeaconUUID);
        prefixField = (EditText) findViewById(R.id.et_configureBeaconPrefix);
        major = (EditText) findViewById(R.id.et_configureBeaconMajor);
        minor = (EditText) findViewById(R.id.et_configureBeaconMinor);
        advInterval = (EditText) findViewById(R.id.et_configureBeaconAdvrtiseIntrvl);
        txRxPower = (EditText) findViewById(R.id.et_configureBeaconTxRxPower);
        meshExtra = (EditText) findViewById(R.id.et_configureBeaconExtra);

        altUuid = (EditText) findViewById(R.id.et_alt_uuid);
        altManufacturerId = (EditText) findViewById(R.id.et_alt_manu_id);
        altMfgReserved = (EditText) findViewById(R.id.et_alt_mfg_reserved);
        altFlags = (EditText) findViewById(R.id.et_alt_flags);
        altTxPower = (EditText) findViewById(R.id.et_alt_txpower);
        altInterval = (EditText) findViewById(R.id.et_alt_interval);
        altReserved = (EditText) findViewById(R.id.et_alt_reserved);
        altMeasuredPower = (EditText) findViewById(R.id.et_alt_measured_power);

        eddyNamespace = (EditText) findViewById(R.id.et_edistone_name_sapce_id);
        eddyInstance = (EditText) findViewById(R.id.et_edistone_instance_id);
        urlField = (EditText) findViewById(R.id.et_eddystone_url);
        eddyFutureUse = (EditText) findViewById(R.id.et_edistone_futre_use);
        eddyTxPower = (EditText) findViewById(R.id.et_eddistone_txpower);
        eddyInterval = (EditText) findViewById(R.id.et_edistone_interval);
        eddyReserved = (EditText) findViewById(R.id.et_edistone_reserved);
        eddyExtra = (EditText) findViewById(R.id.et_edistone_extra);

        configButton = (Button) findViewById(R.id.btn_configure);
        enableButton = (Button) findViewById(R.id.btn_enable);

        // Only a subclass that is itself a click listener gets these taps. Fields outside the
        // array, such as prefixField, altUuid, altFlags and urlField, get no listener here.
        if (this instanceof View.OnClickListener) {
            View.OnClickListener editorOpener = (View.OnClickListener) this;
            for (EditText field : new EditText[]{txRxPower, advInterval, meshUuid, major, minor,
                    altManufacturerId, altMfgReserved, altTxPower, altInterval, eddyNamespace,
                    eddyInstance, eddyFutureUse, eddyTxPower, eddyInterval}) {
                field.setOnClickListener(editorOpener);
            }
        }
    }

    /**
     * True when every field of the form shown for the current type is empty.
     */
    protected boolean isInputEmpty() {
        // Only the fields named in each case count, so text typed only in prefixField, meshExtra,
        // altReserved, altMeasuredPower, eddyReserved or eddyExtra still leaves the form empty.
        EditText[] fields;
        switch (beaconType) {
            case 1:
                fields = new EditText[]{meshUuid, major, minor, advInterval, txRxPower};
                break;
            case 2:
                fields = new EditText[]{altUuid, altManufacturerId, altMfgReserved, altFlags, altTxPower, altInterval};
                break;
            case 3:
                fields = new EditText[]{eddyNamespace, eddyInstance, eddyFutureUse, eddyTxPower, eddyInterval};
                break;
            case 4:
                fields = new EditText[]{urlField, eddyFutureUse, eddyTxPower, eddyInterval};
                break;
            default:
                return true;
        }
        for (EditText field : fields) {
            // The text is trimmed first, so a field holding only spaces counts as empty.
            if (!TextUtils.isEmpty(field.getText().toString().trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The mesh prefix as typed, trimmed.
     */
    protected String getPrefix() {
        // Reads the field with no check; validateIBeacon applies the 2 to 8 hex digit rule to it.
        return prefixField.getText().toString().trim();
    }

    /**
     * Null for a well-formed web address, else the message to show.
     */
    protected String validateUrl(String url) {
        // Null and empty text fail before the matcher runs; otherwise Patterns.WEB_URL must match
        // the whole string.
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()) {
            return getString(R.string.invalid_url);
        }
        return null;
    }

    /**
     * Lengths are in hex digits: uuid exactly 32, major and minor exactly 4, prefix 2 to 8, and rm
     * 1 or 2 when given. interval and txPower are ints where a negative value means unset, and 0
     * passes. && short-circuits, so a three-digit major such as "01A" stops the check there: major
     * shows the error, and minor, prefix and the rest are not looked at.
     */
    protected boolean validateIBeacon(String uuid, String major, String minor, String prefix,
                                      int interval, String rm, int txPower) {
        return isHex(meshUuid, uuid, 32, 32)
                && isHex(this.major, major, 4, 4)
                && isHex(this.minor, minor, 4, 4)
                && isHex(prefixField, prefix, 2, 8)
                && isSet(advInterval, interval)
                && isSet(txRxPower, txPower)
                && (TextUtils.isEmpty(rm) || isHex(meshExtra, rm, 1, 2));
    }

    /**
     * Uses the same scheme on the type 2 fields: uuid 32 to 40 digits, manufacturerId and
     * beaconCode exactly 4, and mfgReserved and reserved optional at 1 or 2. measuredPower only
     * has to be at least 0 and marks no field, so a negative value returns false with no error
     * shown.
     */
    protected Boolean validateAltBeacon(String uuid, String manufacturerId, String mfgReserved,
                                        String beaconCode, int interval, int txPower,
                                        String reserved, int measuredPower) {
        return isHex(altUuid, uuid, 32, 40)
                && isHex(altManufacturerId, manufacturerId, 4, 4)
                && (TextUtils.isEmpty(mfgReserved) || isHex(altMfgReserved, mfgReserved, 1, 2))
                && isHex(altFlags, beaconCode, 4, 4)
                && isSet(altInterval, interval)
                && isSet(altTxPower, txPower)
                && (TextUtils.isEmpty(reserved) || isHex(altReserved, reserved, 1, 2))
                && measuredPower >= 0;
    }

    /**
     * namespace must be exactly 20 digits and instance exactly 12; futureUse is required here at 1
     * to 4 digits, while reserved may be empty.
     */
    protected Boolean validateEddystoneUid(String namespace, String instance, String futureUse,
                                           int interval, int txPower, String reserved) {
        return isHex(eddyNamespace, namespace, 20, 20)
                && isHex(eddyInstance, instance, 12, 12)
                && isHex(eddyFutureUse, futureUse, 1, 4)
                && isSet(eddyInterval, interval)
                && isSet(eddyTxPower, txPower)
                && (TextUtils.isEmpty(reserved) || isHex(eddyReserved, reserved, 1, 2));
    }

    /**
     * The address is checked first, and its message is set on urlField here because validateUrl
     * only returns text; after that, the type 3 rules apply to the shared fields.
     */
    protected Boolean validateEddystoneUrl(String url, String futureUse, int interval, int txPower,
                                           String reserved) {
        String urlError = validateUrl(url);
        if (urlError != null) {
            urlField.setError(urlError);
            return false;
        }
        return isHex(eddyFutureUse, futureUse, 1, 4)
                && isSet(eddyInterval, interval)
                && isSet(eddyTxPower, txPower)
                && (TextUtils.isEmpty(reserved) || isHex(eddyReserved, reserved, 1, 2));
    }

    /**
     * matches needs the whole string to be hex, so "0x00" fails on the x while "00fF" passes with
     * both cases allowed. Null and wrong lengths fail before the pattern is tried, and a pass
     * clears any error left from an earlier try.
     */
    private boolean isHex(EditText field, String value, int minLength, int maxLength) {
        if (value == null || value.length() < minLength || value.length() > maxLength
                || !value.matches("[0-9a-fA-F]+")) {
            field.setError(getString(R.string.invalid_hex_value));
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * Any value of 0 or more passes; a failure shows the same hex message that isHex uses.
     */
    private boolean isSet(EditText field, int value) {
        if (value < 0) {
            field.setError(getString(R.string.invalid_hex_value));
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * These are the screen-side handlers, each reached through one of the callback forwards at the
     * end; for example, onSuccess calls onConfigured.
     */
    public abstract void onConfigured();

    public abstract void onEnabled();

    public abstract void onDisabled();

    public abstract void onIdle();

    public abstract void onError(int requestConstant, String error);

    public abstract void onMeshBeacon(WiSeMeshBeacon meshBeacon, int i);

    public abstract void hideProgress();

    /**
     * showInfo receives showMessage text, and onFailure receives showValidationError text;
     * showError(String) is a separate overload from the two-argument showError below.
     */
    public abstract void showInfo(String msg);

    public abstract void showError(String err);

    public abstract void onFailure(String msg);

    @Override
    public void onSuccess() {
        onConfigured();
    }

    @Override
    public void showEnabled() {
        onEnabled();
    }

    @Override
    public void showDisabled() {
        onDisabled();
    }

    /**
     * A deleted report ends in onIdle rather than in a handler of its own.
     */
    @Override
    public void showDeleted() {
        onIdle();
    }

    @Override
    public void showError(int errorCode, String message) {
        onError(errorCode, message);
    }

    @Override
    public void showWriteResult(WiSeMeshBeacon beacon, int result) {
        onMeshBeacon(beacon, result);
    }

    @Override
    public void showMessage(String message) {
        showInfo(message);
    }

    /**
     * Validation messages from the interactor go to onFailure, separate from the field errors set
     * by the validate methods above.
     */
    @Override
    public void showValidationError(String message) {
        onFailure(message);
    }
}
