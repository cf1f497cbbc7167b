/*
 * Lets the user set up one beacon slot of a stored mesh device in one of four formats chosen by
 * beaconType: 1 uses the mesh layout with UUID, major, minor and prefix, 2 the AltBeacon layout,
 * and 3 and 4 the Eddystone layout with its UID or URL part. onCreate runs setupForm, which loads
 * the device, the slot's saved BeaconModel and the type list for the device's firmware, and wires
 * the listeners; the saved model then fills the form. The configure and enable buttons read the
 * visible fields through per-type builders, which parse hex text and validate it through the base
 * class, and pass a DeviceInfo to ConfigureBeaconInteractor. Results come back through the
 * BeaconActionCallback methods, which update button captions on the UI thread and reload the saved
 * beacon after a configure.
 */
package com.samsung.lighting.beacon;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.lighting.callback.BeaconActionCallback;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.ConfigureBeaconInteractor;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.model.DeviceInfo;
import com.samsung.lighting.presentation.ui.activities.BeaconEditInfoActivity;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.CustomDialog;
import com.samsung.lighting.util.DialogUtils;
import com.samsung.lighting.util.HexaCustomKeyboard;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeAltBeacon;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneBeacon;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneUrlBeacon;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Serves both as the click listener for the hex field views and as the interactor's callback. The
 * field views, layouts, beaconType and keyboard it uses are not declared here and come from the
 * superclass side.
 */
public class ConfigureBeaconActivity extends BeaconBaseActivity implements View.OnClickListener, BeaconActionCallback {
    /**
     * Request code for BeaconEditInfoActivity; onActivityResult acts only on results that carry
     * it.
     */
    static final int REQUEST_CODE_EDIT = 105;

    /**
     * Compared against the device model id in setupForm. Devices below this version
     * get the older beacon type list and value array.
     */
    private static final String FIRMWARE_VERSION_THRESHOLD = "2.2.85";

    /**
     * Replaced with a new DeviceInfo on every click of the configure button, the enable button or
     * iBeaconLayout. After a configure click it holds the request that was sent, and its battery
     * level carries the beacon type that onConfigured restores into beaconType.
     */
    DeviceInfo configRequest;
    /**
     * The slot's stored beacon from WiSeBeaconRepository for beaconId and slotNo, or null when
     * there is none; its weight is the beacon type. Loaded in setupForm and reloaded in
     * onConfigured.
     */
    BeaconModel savedBeacon = null;
    int lastType = 0;
    /**
     * Mesh-field snapshot taken by snapshotBeacon after a saved beacon is loaded or a configure
     * finishes; null when the slot starts unconfigured.
     */
    BeaconModel originalBeacon = null;
    /**
     * Latest mesh-field snapshot; hasConfigChanged replaces it with a fresh read of the form
     * before comparing it with originalBeacon.
     */
    BeaconModel currentBeacon = null;
    /**
     * Random id from generateRandomId, set on each configure click and sent as the retry count of
     * both configure and enable requests. It stays 0 when enable is pressed before any configure
     * in this activity instance.
     */
    private int configId;

    /**
     * Text input of the URL dialog; reassigned each time showUrlDialog inflates a new dialog view.
     */
    private TextInputLayout urlInputLayout;
    /**
     * Loaded in setupForm from deviceLongId. It stays null when the id is missing or unknown, and
     * setupForm then returns before any wiring.
     */
    WiSeDevice device;
    /**
     * Derived from device by toMeshDevice. The enable handler rebuilds it after changing the
     * device's signal strength, and a null value there makes the handler show an error instead of
     * sending.
     */
    WiSeMeshDevice meshDevice;

    DeviceDao deviceStore;
    /**
     * Intent extra; -1 means no device id was passed.
     */
    long deviceLongId;
    /**
     * Intent extra defaulting to 0. A value of 0 lets the form open empty, while a non-zero id
     * with no stored configuration closes the screen in setupForm.
     */
    long beaconId;

    /**
     * Zero-based slot from the intent, defaulting to 0; the toolbar shows slotNo + 1 and requests
     * send it as the channel.
     */
    private int slotNo;

    /**
     * Spinner labels; position i shows beaconNames.get(i) and selects type beaconValues[i], so
     * both arrays must share order and length.
     */
    List<String> beaconNames;
    /**
     * Beacon type numbers matching beaconNames by position; applyModel searches it to map a saved
     * type back to a spinner position.
     */
    int[] beaconValues;
    private int spareState;

    /**
     * Shows the layout group for the current beaconType after calling the base class's
     * isInputEmpty; a type outside 1 to 4 leaves every visibility unchanged. Types 3 and 4 share
     * eddystoneLayout and differ only in whether the UID or the URL part shows.
     */
    private void updateVisibility() {
        isInputEmpty();
        switch (beaconType) {
            case 1:
                eddystoneLayout.setVisibility(View.GONE);
                altLayout.setVisibility(View.GONE);
                meshLayout.setVisibility(View.VISIBLE);
                // Type 1 locks the prefix to a fixed value, so any typed prefix is overwritten
                // each time type 1 is shown. onCreate calls populateViews after applyModel so that
                // a saved prefix can replace it.
                prefixField.setEnabled(false);
                prefixField.setText("4c000215");
                break;
            case 2:
                eddystoneLayout.setVisibility(View.GONE);
                altLayout.setVisibility(View.VISIBLE);
                meshLayout.setVisibility(View.GONE);
                break;
            case 3:
                eddystoneLayout.setVisibility(View.VISIBLE);
                altLayout.setVisibility(View.GONE);
                meshLayout.setVisibility(View.GONE);
                uidLayout.setVisibility(View.VISIBLE);
                urlLayout.setVisibility(View.GONE);
                break;
            case 4:
                uidLayout.setVisibility(View.GONE);
                eddystoneLayout.setVisibility(View.VISIBLE);
                altLayout.setVisibility(View.GONE);
                meshLayout.setVisibility(View.GONE);
                urlLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the mesh fields once and stores the same BeaconModel instance as both the original and
     * the current snapshot.
     */
    private void snapshotBeacon() {
        originalBeacon = enableInputs();
        currentBeacon = originalBeacon;
    }

    /**
     * Opens a dialog to edit the URL outside urlField, prefilled with the current URL or, when
     * that is blank, showing the sample URL as a hint. OK copies the text into urlField and closes
     * the dialog only when the text is non-empty and validateUrl returns null; otherwise the
     * dialog stays open with validateUrl's message as the error. Cancel closes without changing
     * urlField.
     */
    private void showUrlDialog() {

        CustomDialog customDialog = DialogUtils.showMessageDialog(ConfigureBeaconActivity.this, getString(R.string.enter_url));

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog_rename, null);
        customDialog.setView(view);
        urlInputLayout = (TextInputLayout) view.findViewById(R.id.til_rename);
        urlInputLayout.setHint(getString(R.string.enter_beacon_url));
        // The URL is typed as plain text; the touch handler in setupForm hides the hex keyboard
        // before this dialog opens.
        urlInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

        if (!TextUtils.isEmpty(urlField.getText().toString().trim())) {
            urlInputLayout.getEditText().setText(urlField.getText().toString());
        } else {
            urlInputLayout.getEditText().setHint(getString(R.string.sample_url));
        }
        // One listener serves both dialog buttons, told apart by view id.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ok:
                        // With empty text, the error shown is whatever validateUrl returns for the
                        // empty string, and the dialog stays open even if that value is null.
                        if (TextUtils.isEmpty(urlInputLayout.getEditText().getText()) || validateUrl(urlInputLayout.getEditText().getText().toString().trim()) != null) {
                            urlInputLayout.setError(validateUrl(urlInputLayout.getEditText().getText().toString().trim()));
                        } else {

                            urlInputLayout.setError(null);
                            urlField.setText(urlInputLayout.getEditText().getText().toString());
                            customDialog.dismiss();
                        }
                        break;
                    case R.id.ll_cancel:
                        customDialog.dismiss();
                        break;
                }
            }
        };
        customDialog.setOkListener(clickListener);
        customDialog.setCancelListener(clickListener);

    }

    /**
     * Builds the AltBeacon frame from the AltBeacon inputs, all read as hex: an empty interval or
     * tx power becomes -1, and an empty mfg reserved, reserved or measured power becomes 0. For
     * example, an interval of "A0" parses to 160. Returns null when validateAltBeacon rejects the
     * values; byte fields are converted only after validation passes.
     */
    private WiSeAltBeacon buildAltBeacon() {


        WiSeAltBeacon beacon = new WiSeAltBeacon();

        String uuid = altUuid.getText().toString().trim();
        String manuid = altManufacturerId.getText().toString().trim();
        String manuReserved = altMfgReserved.getText().toString().trim();
        String beaconCode = altFlags.getText().toString().trim();
        String txPower = altTxPower.getText().toString().trim();
        String beaconInterval = altInterval.getText().toString().trim();
        String reserve = altReserved.getText().toString().trim();
        String adtype = altMeasuredPower.getText().toString().trim();


        int intervalInt = -1;
        if (!TextUtils.isEmpty(beaconInterval)) {
            intervalInt = Integer.parseInt(beaconInterval, 16);
        }

        int txPowerInt = -1;
        if (!TextUtils.isEmpty(txPower)) {
            txPowerInt = Integer.parseInt(txPower, 16);
        }

        int intRm = 0;
        if (!TextUtils.isEmpty(manuReserved)) {
            intRm = Integer.parseInt(manuReserved, 16);
        }

        int intAtype = 0;
        if (!TextUtils.isEmpty(reserve)) {
            intAtype = Integer.parseInt(reserve, 16);
        }

        // The value read from altMeasuredPower goes to setAdType, and the one from altReserved
        // goes to setBeaconTxPower. Keep this pairing in step with buildAltModel.
        int intReserve = 0;
        if (!TextUtils.isEmpty(adtype)) {
            intReserve = Integer.parseInt(adtype, 16);
        }

        // Validation gets the raw text of the UUID, manufacturer id, mfg reserved, beacon code and
        // reserved fields, plus the parsed interval, tx power and measured power.
        Boolean aBoolean = super.validateAltBeacon(uuid, manuid, manuReserved, beaconCode, intervalInt, txPowerInt, reserve, intReserve);
        if (aBoolean) {

            byte[] beaconId = ByteUtils.hexToBytes(uuid);
            byte[] rm = ByteUtils.hexToBytes(manuReserved);
            byte[] manufacturerId = ByteUtils.hexToBytes(manuid);
            byte[] beaconCodeByte = ByteUtils.hexToBytes(beaconCode);

            beacon.setBeaconId(beaconId);
            beacon.setAdType(intReserve);
            // The parsed mfg reserved value is stored as the beacon RSSI.
            beacon.setBeaconRssi(intRm);
            beacon.setManufacturerId(manufacturerId);
            beacon.setTxPower(txPowerInt);
            beacon.setInterval(intervalInt);
            beacon.setBeaconTxPower(intAtype);
            beacon.setBeaconCode(beaconCodeByte);
        } else {
            return null;
        }

        return beacon;
    }

    /**
     * Packs the AltBeacon form values into DeviceInfo fields whose names do not match their
     * contents. Whatever reads this request back has to use the same mapping: zone name holds the
     * type, owner name the UUID, nickname the mfg reserved, scene name the manufacturer id, device
     * name the tx power, device id the interval, sort index the reserved value and group name the
     * beacon code.
     */
    private DeviceInfo buildAltModel() {
        DeviceInfo model = new DeviceInfo();
        String a_uuid = altUuid.getText().toString().trim();
        String a_manufactureID = altManufacturerId.getText().toString().trim();
        String a_manufactureReserved = altMfgReserved.getText().toString().trim();
        String a_beaconCode = altFlags.getText().toString().trim();
        String a_txPower = altTxPower.getText().toString().trim();
        String a_beaconInterval = altInterval.getText().toString().trim();
        String a_reserve = altReserved.getText().toString().trim();
        String a_type = altMeasuredPower.getText().toString().trim();

        // An empty interval or tx power becomes -1, and an empty measured power or reserved value
        // becomes 0, the same defaults buildAltBeacon uses.
        int a_intervalInt = -1;
        if (!TextUtils.isEmpty(a_beaconInterval)) {
            a_intervalInt = Integer.parseInt(a_beaconInterval, 16);
        }
        int a_txPowerInt = -1;
        if (!TextUtils.isEmpty(a_txPower)) {
            a_txPowerInt = Integer.parseInt(a_txPower, 16);
        }
        int atype = 0;
        if (!TextUtils.isEmpty(a_type)) {
            atype = Integer.parseInt(a_type, 16);
        }
        int reserve = 0;
        if (!TextUtils.isEmpty(a_reserve)) {
            reserve = Integer.parseInt(a_reserve, 16);
        }
        // Takes the same arguments as buildAltBeacon's validation, with measured power parsed the
        // same way, so both builders accept or reject the same input.
        Boolean aBoolean = super.validateAltBeacon(a_uuid, a_manufactureID, a_manufactureReserved, a_beaconCode, a_intervalInt, a_txPowerInt, a_reserve, atype);
        if (aBoolean) {
            // Measured power is stored as a decimal string, so "1F" is stored as "31".
            model.setZoneName(atype + "");
            model.setOwnerName(a_uuid);
            model.setNickname(a_manufactureReserved);
            model.setSceneName(a_manufactureID);
            // Tx power and interval are kept as the hex text typed, not parsed, while the reserved
            // value below is stored parsed.
            model.setDeviceNameValue(a_txPower);
            model.setDeviceId(a_beaconInterval);
            model.setSortIndex(reserve);
            model.setGroupName(a_beaconCode);
        } else {
            return null;
        }

        return model;

    }


    /**
     * Packs the Eddystone UID inputs into DeviceInfo fields: serial number holds the namespace,
     * firmware version the instance, manufacturer the future-use value, device name the tx power
     * text, device id the interval text, sort index the parsed reserved value and MAC address the
     * extra data. Returns null when validateEddystoneUid rejects the input; the extra data is
     * stored without being validated.
     */
    private DeviceInfo buildUidModel() {
        DeviceInfo model = new DeviceInfo();
        String namespace = eddyNamespace.getText().toString().trim();
        String eddyExtraData = eddyExtra.getText().toString().trim();
        String instance = eddyInstance.getText().toString().trim();
        String futureUse = eddyFutureUse.getText().toString().trim();
        String txPower = eddyTxPower.getText().toString().trim();
        String interval = eddyInterval.getText().toString().trim();
        String reserve = eddyReserved.getText().toString().trim();

        int intervalInt = -1;
        if (!TextUtils.isEmpty(interval)) {
            intervalInt = Integer.parseInt(interval, 16);
        }
        int txPowerInt = -1;
        if (!TextUtils.isEmpty(txPower)) {
            txPowerInt = Integer.parseInt(txPower, 16);
        }
        // Unlike in the AltBeacon builders, an empty reserved value here becomes -1.
        int intReserve = -1;
        if (!TextUtils.isEmpty(reserve)) {
            intReserve = Integer.parseInt(reserve, 16);
        }
        // The reserved value is validated as text, while interval and tx power go in parsed.
        Boolean aBoolean = super.validateEddystoneUid(namespace, instance, futureUse, intervalInt, txPowerInt, reserve);
        if (aBoolean) {
            model.setSerialNumber(namespace);
            model.setFirmwareVersion(instance);
            model.setManufacturer(futureUse);
            model.setDeviceNameValue(txPower);
            model.setDeviceId(interval);
            model.setSortIndex(intReserve);
            model.setMacAddress(eddyExtraData);
        } else {
            return null;
        }
        return model;

    }

    /**
     * Packs the Eddystone URL inputs the same way as buildUidModel, with the URL in the hardware
     * version field in place of namespace and instance. It does not check the encoded URL length;
     * on the configure and enable paths buildUrlBeacon runs first and returns null for an
     * over-long URL.
     */
    private DeviceInfo buildUrlModel() {
        DeviceInfo model = new DeviceInfo();
        String mUrl = urlField.getText().toString().trim();
        String mEddyExtraData = eddyExtra.getText().toString().trim();
        String mFutureUse = eddyFutureUse.getText().toString().trim();
        String mTxPower = eddyTxPower.getText().toString().trim();
        String mInterval = eddyInterval.getText().toString().trim();
        String mReserve = eddyReserved.getText().toString().trim();

        int mIntervalInt = -1;
        if (!TextUtils.isEmpty(mInterval)) {
            mIntervalInt = Integer.parseInt(mInterval, 16);
        }
        int mTxPowerInt = -1;
        if (!TextUtils.isEmpty(mTxPower)) {
            mTxPowerInt = Integer.parseInt(mTxPower, 16);
        }
        int mIntReserve = -1;
        if (!TextUtils.isEmpty(mReserve)) {
            mIntReserve = Integer.parseInt(mReserve, 16);
        }
        // Uses the same validation call as buildUrlBeacon, so both builders agree on what they
        // accept.
        Boolean aBoolean = super.validateEddystoneUrl(mUrl, mFutureUse, mIntervalInt, mTxPowerInt, mReserve);
        if (aBoolean) {
            model.setManufacturer(mFutureUse);
            model.setDeviceNameValue(mTxPower);
            model.setDeviceId(mInterval);
            model.setSortIndex(mIntReserve);
            model.setHardwareVersion(mUrl);
            model.setMacAddress(mEddyExtraData);
        } else {
            return null;
        }

        return model;

    }

    /**
     * Builds the UID frame from hex inputs. The reserved value is stored with setBeaconTxPower. Returns
     * null when validateEddystoneUid rejects the input.
     */
    private WiSeEddystoneBeacon buildUidBeacon() {
        WiSeEddystoneBeacon beacon = new WiSeEddystoneBeacon();
        String namespace = eddyNamespace.getText().toString().trim();
        String instance = eddyInstance.getText().toString().trim();
        String futureUse = eddyFutureUse.getText().toString().trim();
        String txPower = eddyTxPower.getText().toString().trim();
        String interval = eddyInterval.getText().toString().trim();
        String reserve = eddyReserved.getText().toString().trim();


        // An empty interval, tx power or reserved value becomes -1.
        int intervalInt = -1;
        if (!TextUtils.isEmpty(interval)) {
            intervalInt = Integer.parseInt(interval, 16);
        }
        int txPowerInt = -1;
        if (!TextUtils.isEmpty(txPower)) {
            txPowerInt = Integer.parseInt(txPower, 16);
        }
        int intReserve = -1;
        if (!TextUtils.isEmpty(reserve)) {
            intReserve = Integer.parseInt(reserve, 16);
        }
        Boolean aBoolean = super.validateEddystoneUid(namespace, instance, futureUse, intervalInt, txPowerInt, reserve);
        if (aBoolean) {

            // Hex text becomes bytes only after validation passes; the future-use field becomes
            // the frame data.
            byte[] namespaceId = ByteUtils.hexToBytes(namespace);
            byte[] instance_id = ByteUtils.hexToBytes(instance);
            byte[] frameData = ByteUtils.hexToBytes(futureUse);

            beacon.setNamespaceId(namespaceId);
            beacon.setInstanceId(instance_id);
            beacon.setFrameData(frameData);
            beacon.setTxPower(txPowerInt);
            beacon.setInterval(intervalInt);
            beacon.setBeaconTxPower(intReserve);
        } else {
            return null;
        }

        return beacon;
    }

    /**
     * Builds the Eddystone URL frame. Returns null when validateEddystoneUrl rejects the input or
     * when the encoded URL exceeds 17 bytes; in the second case urlField shows the length error.
     * The future-use field becomes the frame data, and the reserved value is stored as the beacon
     * tx power.
     */
    private WiSeEddystoneUrlBeacon buildUrlBeacon() {
        WiSeEddystoneUrlBeacon beacon = new WiSeEddystoneUrlBeacon();
        String url = urlField.getText().toString().trim();
        String futureUse = eddyFutureUse.getText().toString().trim();
        String txPower = eddyTxPower.getText().toString().trim();
        String interval = eddyInterval.getText().toString().trim();
        String reserve = eddyReserved.getText().toString().trim();


        int intervalInt = -1;
        if (!TextUtils.isEmpty(interval)) {
            intervalInt = Integer.parseInt(interval, 16);
        }
        int txPowerInt = -1;
        if (!TextUtils.isEmpty(txPower)) {
            txPowerInt = Integer.parseInt(txPower, 16);
        }
        int intReserve = -1;
        if (!TextUtils.isEmpty(reserve)) {
            intReserve = Integer.parseInt(reserve, 16);
        }

        Boolean aBoolean = super.validateEddystoneUrl(url, futureUse, intervalInt, txPowerInt, reserve);
        if (aBoolean) {
            byte[] prefixData = ByteUtils.hexToBytes(futureUse);
            beacon.setFrameData(prefixData);
            beacon.setTxPower(txPowerInt);
            beacon.setInterval(intervalInt);
            beacon.setBeaconTxPower(intReserve);
            beacon.setUrl(url);
            // The check reads the encoding of the URL just set, so setUrl must come first; a
            // 17-byte result passes and an 18-byte result fails.
            byte[] encodedUrlBytes = beacon.getEncodedUrl();
            if (encodedUrlBytes.length > 17) {
                urlField.setError(getString(R.string.invalid_url_length));
                return null;
            } else {

                beacon.setUrl(url);
                // A passing URL clears any earlier length error on the field.
                urlField.setError(null);
            }


        } else {
            return null;
        }

        return beacon;
    }

    /**
     * nextInt(0xfffe) yields 0 to 0xfffd, so adding 1 gives an id from 1 to 0xfffe (65534); 0 and
     * 0xffff never occur. A new Random is created on each call.
     */
    private int generateRandomId() {
        Random random = new Random();
        return random.nextInt(0xfffe) + 1;
    }

    /**
     * Returns true when the mesh form still matches originalBeacon and false when any of interval,
     * tx power, UUID, prefix, major (pulse) or minor (gain) differs, so true means unchanged. The
     * mesh extra field is not part of the snapshot. For example, changing minor from "0001" to
     * "0002" compares gain 2 with 1 and returns false. When both snapshots are null it returns
     * true without reading the form.
     */
    private boolean hasConfigChanged() {

        //return true if both are null
        if (currentBeacon == null && originalBeacon == null) {
            return true;
        }

        //getting current beacon object
        currentBeacon = enableInputs();

        //return false if current beacon not exist but original exists
        if (currentBeacon == null) {

            return false;
        }

        //Compare all fields and returns false if any field mismatches
        if (currentBeacon.getInterval() != originalBeacon.getInterval()
                || currentBeacon.getTxPower() != originalBeacon.getTxPower()
                || !currentBeacon.getUuid().equals(originalBeacon.getUuid())
                || !currentBeacon.getPrefix().equals(originalBeacon.getPrefix())
                || currentBeacon.getPulse() != originalBeacon.getPulse()
                || currentBeacon.getGain() != originalBeacon.getGain()) {
            return false;
        }
        return true;


    }

    /**
     * Converts the UUID, major, minor and prefix hex strings to bytes and wraps them in
     * WiSeBeaconData; the prefix bytes become the extra data and rm becomes the RSSI. The
     * constructor takes tx power before interval, the reverse of this method's parameter order.
     */
    private WiSeBeaconData makeMeshData(String uuid, String major, String minor, String prefix, int interval, int txPower, int rm) {

        byte[] beaconId = ByteUtils.hexToBytes(uuid);
        byte[] majorId = ByteUtils.hexToBytes(major);
        byte[] minorId = ByteUtils.hexToBytes(minor);
        byte[] extraData = ByteUtils.hexToBytes(prefix);

        WiSeBeaconData data = new WiSeBeaconData(txPower, interval, beaconId, majorId, minorId);
        data.setExtraData(extraData);
        data.setRssi(rm);
        return data;
    }

    /**
     * Moves the spinner and layouts to the saved beacon's type, held in its weight. For example,
     * with beaconValues {1, 2, 3, 4} a weight of 3 selects position 2, and a type not in the list
     * falls back to position 0. If the spinner's listener later fires for that selection, it sets
     * beaconType to beaconValues[position], which differs from the weight after the fallback.
     */
    private void applyModel(BeaconModel beaconModel) {
        beaconType = beaconModel.getWeight();
        int spinnerPosition = AppUtility.indexOfValue(beaconType, beaconValues);
        if (spinnerPosition == -1) {
            spinnerPosition = 0;
        }
        beaconTypeSpinner.setSelection(spinnerPosition);
        updateVisibility();
    }

    /**
     * Copies the mesh inputs into DeviceInfo text fields: image URL gets the UUID, icon URL the
     * major, thumbnail URL the minor, description the untrimmed prefix, device id the interval
     * text and device name the tx power text. The mesh extra field goes to the sort index parsed
     * as hex, or -1 when empty, so "1F" stores 31.
     */
    private void readViewsIntoModel(DeviceInfo model) {
        model.setImageUrl(meshUuid.getText().toString().trim());
        model.setIconUrl(major.getText().toString().trim());
        model.setThumbnailUrl(minor.getText().toString().trim());
        model.setDescription(prefixField.getText().toString());
        model.setDeviceId(advInterval.getText().toString().trim());
        model.setDeviceNameValue(txRxPower.getText().toString().trim());
        model.setSortIndex(!TextUtils.isEmpty(meshExtra.getText().toString()) ? Integer.parseInt(meshExtra.getText().toString(), 16) : -1);
    }

    /**
     * Records the current captions of the configure and enable buttons, for example "ReConfigure"
     * and "Disable", as the request's display name and subtitle.
     */
    private void fillLabels(DeviceInfo model) {
        model.setDisplayName(configButton.getText().toString());
        model.setSubtitle(enableButton.getText().toString());
    }

    /**
     * Fills the inputs for the saved beacon's type and leaves the other types' inputs as they are.
     * Numbers are written as uppercase hex, so "%04X" of 260 gives "0104" and "%02X" of 10 gives
     * "0A"; a value above 0xFF still prints in full, so 300 gives "12C".
     */
    private void populateViews(BeaconModel beaconModel) {
        if (beaconModel.getWeight() == 1) {
            meshUuid.setText(beaconModel.getUuid());
            // A prefix equal to the fixed type-1 value is shown as is. Any other non-null prefix
            // is cut to its first 6 characters, so "abcdef12" shows "abcdef", and a null prefix
            // leaves the field untouched. iBeaconLayout is hidden either way.
            if ("4c000215".equals(beaconModel.getPrefix())) {
                prefixField.setText(beaconModel.getPrefix());
                iBeaconLayout.setVisibility(View.GONE);
            } else {
                iBeaconLayout.setVisibility(View.GONE);
                if (beaconModel.getPrefix() != null && beaconModel.getPrefix().length() > 6)
                    prefixField.setText(beaconModel.getPrefix().substring(0, 6));
                else if (beaconModel.getPrefix() != null) {
                    prefixField.setText(beaconModel.getPrefix());
                }
            }
            major.setText(String.format("%04X", beaconModel.getPulse()));
            minor.setText(String.format("%04X", beaconModel.getGain()));
            txRxPower.setText(String.format("%02X", beaconModel.getTxPower()));
            advInterval.setText(String.format("%02X", beaconModel.getInterval()));

        } else if (beaconModel.getWeight() == 2) {
            altUuid.setText(beaconModel.getAltBeaconId() + "");
            altInterval.setText(String.format("%02X", beaconModel.getInterval()));
            altTxPower.setText(String.format("%02X", beaconModel.getTxPower()));
            altFlags.setText(beaconModel.getAltBeaconCode() + "");
            // The mfg reserved value is stored as a decimal string and shown as hex, so "255"
            // shows "FF"; it must parse as a decimal integer, or parseInt throws.
            int rm = Integer.parseInt(beaconModel.getAltMfgReserved());
            altMfgReserved.setText(String.format("%02X", rm));
            altManufacturerId.setText(beaconModel.getAltManufacturerId() + "");
        } else if (beaconModel.getWeight() == 3) {
            // Eddystone UID
            eddyInterval.setText(String.format("%02X", beaconModel.getInterval()));
            eddyInstance.setText(beaconModel.getInstanceId() + "");
            eddyNamespace.setText(beaconModel.getNamespaceId() + "");
            // Future use is stored as decimal and shown as four hex digits, so "16" shows "0010".
            int rm = Integer.parseInt(beaconModel.getFutureUse());
            eddyFutureUse.setText(String.format("%04X", rm));
            eddyTxPower.setText(String.format("%02X", beaconModel.getTxPower()));
        } else if (beaconModel.getWeight() == 4) {
            // Eddystone URL
            eddyInterval.setText(String.format("%02X", beaconModel.getInterval()));
            eddyTxPower.setText(String.format("%02X", beaconModel.getTxPower()));
            urlField.setText(beaconModel.getUrl() + "");
            int rm = Integer.parseInt(beaconModel.getFutureUse());
            eddyFutureUse.setText(String.format("%04X", rm));
        }
    }

    /**
     * Handles a finished configure: the enable button is enabled and the configure button reads
     * "ReConfigure", beaconType is restored from the last request's type, and savedBeacon and both
     * snapshots are reloaded before the success message shows.
     */
    @Override
    public void onConfigured() {
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableButton.setEnabled(true);
                configButton.setText("ReConfigure");
                String configButtonLabel = configButton.getText().toString();
                String enableButtonLabel = enableButton.getText().toString();
                if (configButtonLabel.equals("ReConfigure") && enableButtonLabel.equals("Disable")) {
                    enableButton.setText("Disable");
                } else {
                    configButton.setText("ReConfigure");
                }
                // configRequest carries the type stamped by the configure click through
                // setBatteryLevel, so beaconType matches what was sent even if the spinner moved
                // in the meantime.
                if (configRequest != null) {
                    beaconType = configRequest.getBatteryLevel();
                }
                WiSeBeaconRepository repository = new WiSeBeaconRepository(ConfigureBeaconActivity.this);
                // Reloading lets the enable button compare beaconType with the type now stored for
                // this slot, and gives snapshotBeacon a fresh baseline.
                savedBeacon = repository.getConfiguredBeacon(beaconId, slotNo);
                snapshotBeacon();
            }
        });
        showInfo(getString(R.string.msg_beaconConfigurationSuccessfully));
    }

    /**
     * After enabling, the button offers the opposite action, so its caption becomes "Disable"; it
     * is re-enabled here after the enable handler disabled it.
     */
    @Override
    public void onEnabled() {
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableButton.setEnabled(true);
                enableButton.setText("Disable");
            }
        });
        showInfo(getString(R.string.beacon_enabled));
    }

    /**
     * Re-enables the button that the enable handler disabled and sets its caption to "Enable".
     */
    @Override
    public void onDisabled() {
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableButton.setEnabled(true);
                enableButton.setText("Enable");
            }
        });
        showInfo(getString(R.string.beacon_disabled));
    }

    @Override
    public void onIdle() {

    }

    /**
     * The enable button is re-enabled only when the configure caption reads "ReConfigure", which
     * is set once the slot has a saved or newly sent configuration. A request constant of 1000
     * suppresses the error message.
     */
    @Override
    public void onError(final int requestConstant, final String error) {
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String configButtonLabel = configButton.getText().toString();
                if (configButtonLabel.equals("ReConfigure")) {
                    enableButton.setEnabled(true);
                }
                if (requestConstant != 1000) {
                    showInfo(error);
                }
            }
        });
    }

    @Override
    public void onMeshBeacon(WiSeMeshBeacon meshBeacon, int i) {

    }

    /**
     * runOnUiThread lets the interactor call this from any thread; showInfo and showError below
     * post their toasts the same way.
     */
    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissProgress(ConfigureBeaconActivity.this);
            }
        });
    }

    /**
     * Posts the message to the UI thread, so callbacks running elsewhere can call it directly.
     */
    @Override
    public void showInfo(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showInfo(ConfigureBeaconActivity.this, msg);
            }
        });
    }

    @Override
    public void showError(final String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showError(ConfigureBeaconActivity.this, err);
            }
        });

    }

    /**
     * Follows the same button rule as onError, but the message always shows; the progress is
     * dismissed by hideProgress and again inside the runnable.
     */
    @Override
    public void onFailure(String msg) {
        hideProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String configButtonLabel = configButton.getText().toString();
                if (configButtonLabel.equals("ReConfigure")) {
                    enableButton.setEnabled(true);
                }
                ToastUtils.dismissProgress(ConfigureBeaconActivity.this);
            }
        });

        showInfo(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // The edit screen hands back the field (numbered as onClick numbers them) and its value.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK && returnedIntent != null) {
            // Position n - 1 holds the field that onClick numbers n, so 1 is txRxPower, 6 is
            // altManufacturerId and 14 is eddyInterval.
            EditText[] fields = {txRxPower, advInterval, meshUuid, major, minor, altManufacturerId, altMfgReserved,
                    altTxPower, altInterval, eddyNamespace, eddyInstance, eddyFutureUse, eddyTxPower, eddyInterval};
            int field = returnedIntent.getIntExtra("edit_filed", 0);
            // A missing number reads as 0 and, like any number above 14, is ignored; a null field
            // is skipped.
            if (field >= 1 && field <= fields.length && fields[field - 1] != null) {
                fields[field - 1].setText(returnedIntent.getStringExtra("edit_data"));
            }
        }
    }

    /**
     * A first press only hides an open hex keyboard. Otherwise it opens BeaconSlotActivity with
     * the device under "mDevice" and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (keyboard.isShowing()) {
            keyboard.hide();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("mDevice", device);
            Intent intent = new Intent(ConfigureBeaconActivity.this, BeaconSlotActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens BeaconEditInfoActivity for a hex field, passing the field's number under "edit_filed"
     * and its trimmed text under "edit_data"; onActivityResult writes the returned value back
     * using the same numbering. A view not listed here opens the editor with neither extra.
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent(this, BeaconEditInfoActivity.class);
        EditText editText = null;
        switch (view.getId()) {
            case R.id.et_configureBeaconTxRxPower:
                intent.putExtra("edit_filed", 1);
                editText = txRxPower;
                break;
            case R.id.et_configureBeaconAdvrtiseIntrvl:
                intent.putExtra("edit_filed", 2);
                editText = advInterval;
                break;
            case R.id.et_configureBeaconUUID:
                intent.putExtra("edit_filed", 3);
                editText = meshUuid;
                break;
            case R.id.et_configureBeaconMajor:
                intent.putExtra("edit_filed", 4);
                editText = major;
                break;
            case R.id.et_configureBeaconMinor:
                intent.putExtra("edit_filed", 5);
                editText = minor;
                break;
            case R.id.et_alt_manu_id:
                intent.putExtra("edit_filed", 6);
                editText = altManufacturerId;
                break;
            case R.id.et_alt_mfg_reserved:
                intent.putExtra("edit_filed", 7);
                editText = altMfgReserved;
                break;
            case R.id.et_alt_txpower:
                intent.putExtra("edit_filed", 8);
                editText = altTxPower;
                break;
            case R.id.et_alt_interval:
                intent.putExtra("edit_filed", 9);
                editText = altInterval;
                break;
            case R.id.et_edistone_name_sapce_id:
                intent.putExtra("edit_filed", 10);
                editText = eddyNamespace;
                break;
            case R.id.et_edistone_instance_id:
                intent.putExtra("edit_filed", 11);
                editText = eddyInstance;
                break;
            case R.id.et_edistone_futre_use:
                intent.putExtra("edit_filed", 12);
                editText = eddyFutureUse;
                break;
            case R.id.et_eddistone_txpower:
                intent.putExtra("edit_filed", 13);
                editText = eddyTxPower;
                break;
            case R.id.et_edistone_interval:
                intent.putExtra("edit_filed", 14);
                editText = eddyInterval;
                break;
            default:
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                return;
        }
        // editText is non-null here because every listed case sets it and the default case
        // returns.
        intent.putExtra("edit_data", editText.getText().toString().trim());
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * setupForm loads device, slot and savedBeacon and wires the listeners. It must
     * run before the savedBeacon check below, or the screen would always open in the unconfigured
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_beacon);
        // The keyboard must exist before setupForm, since the URL field's touch listener and
        // onBackPressed both call it.
        keyboard = new HexaCustomKeyboard(this, R.id.keyboardview, R.xml.hexkbd);
        setupToolbarWithTitle("Beacon");
        keyboard.hide();
        // setupForm may finish the screen or return early; onCreate still runs on, and with
        // savedBeacon null it shows the unconfigured state.
        setupForm();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // applyModel runs before populateViews so that the fixed type-1 prefix it sets can be
        // replaced by the saved prefix.
        if (savedBeacon != null) {
            applyModel(savedBeacon);
            configButton.setText("ReConfigure");
            populateViews(savedBeacon);
            // A retry value of -1 fills the form but leaves the button states and snapshots
            // untouched. A value of 1 gives the caption "Disable" and any other value "Enable";
            // both cases enable both buttons and take a snapshot.
            if (savedBeacon.getRetry() != -1) {
                if (savedBeacon.getRetry() != 1) {
                    configButton.setEnabled(true);
                    enableButton.setEnabled(true);
                    enableButton.setText("Enable");
                } else {
                    configButton.setEnabled(true);
                    enableButton.setEnabled(true);
                    enableButton.setText("Disable");
                }
                snapshotBeacon();
            }
        } else {
            // The enable button stays off until onConfigured turns it on.
            configButton.setText("Configure");
            enableButton.setEnabled(false);
            originalBeacon = null;
            currentBeacon = null;
        }
        prefixField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }

        });
    }

    /**
     * Needs intent extras. It reads deviceLongId, beaconId and slotNo, loads the device and the
     * slot's saved beacon, picks the beacon type list by the device's model id, and wires the URL
     * field, spinner and buttons. When the device or its mesh device is missing, it returns before
     * any of the wiring.
     */
    @Override
    protected void setupForm() {
        super.setupForm();
        deviceStore = new DeviceRepositoryImpl(this);
        Bundle b = getIntent().getExtras();
        deviceLongId = b.getLong("deviceLongId", -1);
        beaconId = b.getLong("beaconId", 0L);
        if (deviceLongId != -1) {
            device = deviceStore.getDeviceById(deviceLongId);
        }
        if (device == null) {
            return;
        }
        meshDevice = device.toMeshDevice(this);
        if (meshDevice == null) {
            return;
        }
        WiSeBeaconRepository repository = new WiSeBeaconRepository(this);
        // slotNo defaults to 0 when the extra is absent.
        slotNo = getIntent().getExtras().getInt("slotNo");
        savedBeacon = repository.getConfiguredBeacon(beaconId, slotNo);

        // A non-zero beaconId with no stored configuration shows a toast and closes the screen,
        // while beaconId 0 opens an empty form.
        if ((savedBeacon == null) && (beaconId != 0L)) {
            Toast.makeText(this, "Details not synced", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The toolbar shows the slot as one-based, so slot 0 reads "Beacon1".
        setupToolbarWithTitle("Beacon" + (slotNo + 1));
        /*firmware 2.2.85 and later use the newer beacon type list*/
        int result = VersionUtils.compareVersions(device.getModelId(), FIRMWARE_VERSION_THRESHOLD);
        if (result < 0) {
            beaconNames = Arrays.asList(getResources().getStringArray(R.array.beacon_list_old));
            beaconValues = getResources().getIntArray(R.array.beacon_list_value_old);
        } else {
            beaconNames = Arrays.asList(getResources().getStringArray(R.array.beacon_list));
            beaconValues = getResources().getIntArray(R.array.beacon_list_value);
        }

        // Spinner order follows beaconNames, so a selected position indexes beaconValues directly.
        ArrayAdapter<String> beaconSpinner = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, beaconNames);
        beaconTypeSpinner.setAdapter(beaconSpinner);

        // Only finger-up opens the dialog, after hiding the hex keyboard; returning false lets the
        // touch continue to the field's own handling.
        urlField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    keyboard.hide();
                    showUrlDialog();
                }
                return false;
            }
        });

        // Changing the type only switches layouts; values already typed in other layouts stay.
        beaconTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                beaconType = beaconValues[position];
                updateVisibility();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // One listener handles configure, enable and iBeaconLayout. Any click first replaces
        // configRequest, and iBeaconLayout clicks match neither case.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                configRequest = new DeviceInfo();
                switch (v.getId()) {
                    case R.id.btn_configure: {
                        // A new id is made for each configure click and kept in configId for later
                        // enable requests.
                        configId = generateRandomId();

                        // Every type stops when its builder returns null.
                        if (beaconType == 1) {
                            // Type 1 sends the parsed data plus the raw inputs copied by
                            // readViewsIntoModel; setBatteryLevel stamps the type, which
                            // onConfigured reads back.
                            WiSeBeaconData data = buildMeshData();
                            if (data == null) {
                                return;
                            }
                            configRequest.setBeaconData(data);
                            readViewsIntoModel(configRequest);
                            configRequest.setBatteryLevel(1);
                            fillLabels(configRequest);
                        } else if (beaconType == 2) {
                            // Types 2 to 4 build both the frame object and the DeviceInfo from the
                            // same inputs, and the DeviceInfo replaces the one made at the start
                            // of the click.
                            WiSeAltBeacon beacon = buildAltBeacon();
                            configRequest = buildAltModel();
                            if (beacon == null || configRequest == null) {
                                return;
                            }
                            configRequest.setBatteryLevel(2);
                            configRequest.setAltBeacon(beacon);
                            fillLabels(configRequest);
                        } else if (beaconType == 3) {
                            WiSeEddystoneBeacon uid = buildUidBeacon();
                            configRequest = buildUidModel();
                            if (uid == null || configRequest == null) {
                                return;
                            }
                            configRequest.setBatteryLevel(3);
                            configRequest.setEddystoneBeacon(uid);
                            fillLabels(configRequest);
                        } else if (beaconType == 4) {
                            WiSeEddystoneUrlBeacon url = buildUrlBeacon();
                            configRequest = buildUrlModel();
                            if (url == null || configRequest == null) {
                                return;
                            }
                            configRequest.setBatteryLevel(4);
                            configRequest.setEddystoneUrlBeacon(url);
                            fillLabels(configRequest);

                        }
                        // The device's cloud id (its added time) goes with the request as the
                        // cloud id the interactor reads.
                        configRequest.setCloudId(device.getAddedTime());
                        configRequest.setDevice(device);
                        configRequest.setMeshDevice(meshDevice);
                        // The zero-based slot travels as the channel. A configure request carries
                        // connection state 0, while the enable path ends with 1.
                        configRequest.setChannel(slotNo);
                        configRequest.setConnectionState(0);
                        configRequest.setRetryCount(configId);
                        if (configRequest != null) {
                            ConfigureBeaconInteractor interactor = new ConfigureBeaconInteractor(ConfigureBeaconActivity.this, ConfigureBeaconActivity.this);
                            interactor.configureBeacon(configRequest);
                        }
                        break;
                    }
                    case R.id.btn_enable: {

                        // Enabling is refused while the spinner shows a different type from the
                        // saved one; with no saved beacon, the check passes.
                        if ((savedBeacon != null) && (beaconType != savedBeacon.getWeight())) {

                            Toast.makeText(ConfigureBeaconActivity.this, "Configure beacon first", Toast.LENGTH_SHORT).show();
                            break;


                        }
                        DeviceInfo enableRequest = new DeviceInfo();
                        WiSeMeshBeacon beacon = null;
                        WiSeAltBeacon altBeacon = null;
                        WiSeEddystoneBeacon uidBeacon = null;
                        WiSeEddystoneUrlBeacon urlBeacon = null;
                        WiSeBeaconData configData = null;
                        // Each enable click raises the device's signal strength by one and
                        // rebuilds meshDevice from the changed device.
                        int strenght = device.getSignalStrength();
                        device.setSignalStrength(strenght + 1);
                        meshDevice = device.toMeshDevice(ConfigureBeaconActivity.this);
                        if (beaconType == 1) {
                            //Mesh
                            configData = buildMeshData();
                            if (configData == null) {
                                return;
                            }
                            // The mesh beacon gets a fresh random id plus the parsed tx power,
                            // interval, UUID, major and minor, and its label is the prefix bytes.
                            beacon = new WiSeMeshBeacon(generateRandomId(), configData.getTxPower(), configData.getInterval(), -1, -1, configData.getUuid(), configData.getMajorId(), configData.getMinorId(), -45);
                            beacon.setLabel(configData.getExtraData());
                            enableRequest.setBeaconData(configData);
                            enableRequest.setMeshBeacon(beacon);
                            readViewsIntoModel(enableRequest);
                            enableRequest.setBatteryLevel(1);
                            fillLabels(enableRequest);

                        } else if (beaconType == 2) {
                            //AltBeacon
                            altBeacon = buildAltBeacon();
                            if (altBeacon == null) {
                                return;
                            }
                            // A WiSeAltBeacon is assigned to a WiSeMeshBeacon variable, so the
                            // frame types extend it. This carrier holds only a random mesh type
                            // and the tx power, while the full frame travels through setAltBeacon;
                            // types 3 and 4 repeat the pattern.
                            beacon = new WiSeAltBeacon();
                            beacon.setMeshType(generateRandomId());
                            beacon.setTxPower(altBeacon.getTxPower());
                            // enableRequest is replaced by the DeviceInfo from buildAltModel,
                            // dropping the one created above.
                            enableRequest = buildAltModel();
                            enableRequest.setMeshBeacon(beacon);
                            enableRequest.setBatteryLevel(2);
                            enableRequest.setAltBeacon(altBeacon);
                            fillLabels(enableRequest);
                        } else if (beaconType == 3) {
                            //EddyStoneUid
                            uidBeacon = buildUidBeacon();
                            if (uidBeacon == null) {
                                return;
                            }
                            beacon = new WiSeEddystoneBeacon();
                            beacon.setMeshType(generateRandomId());
                            beacon.setTxPower(uidBeacon.getTxPower());
                            enableRequest = buildUidModel();
                            enableRequest.setMeshBeacon(beacon);
                            enableRequest.setBatteryLevel(3);
                            enableRequest.setEddystoneBeacon(uidBeacon);
                            fillLabels(enableRequest);
                        } else if (beaconType == 4) {
                            //EddyStoneUrl
                            urlBeacon = buildUrlBeacon();
                            if (urlBeacon == null) {
                                return;
                            }
                            beacon = new WiSeEddystoneUrlBeacon();
                            beacon.setMeshType(generateRandomId());
                            beacon.setTxPower(urlBeacon.getTxPower());
                            enableRequest = buildUrlModel();
                            enableRequest.setMeshBeacon(beacon);
                            enableRequest.setBatteryLevel(4);
                            enableRequest.setEddystoneUrlBeacon(urlBeacon);
                            fillLabels(enableRequest);
                        }

                        enableRequest.setCloudId(device.getAddedTime());
                        enableRequest.setDevice(device);
                        enableRequest.setMeshDevice(meshDevice);
                        enableRequest.setChannel(slotNo);
                        enableRequest.setConnectionState(0);
                        enableRequest.setRetryCount(configId);
                        // All four values are null here only when beaconType is outside 1 to 4,
                        // and the click then does nothing more.
                        if (configRequest == null || (configData == null && altBeacon == null && uidBeacon == null && urlBeacon == null)) {
                            return;
                        }
                        // refreshes currentBeacon from the inputs; the result is not used
                        hasConfigChanged();
                        // When meshDevice comes back null from toMeshDevice, nothing is sent and a
                        // generic message shows.
                        if (beacon != null && meshDevice != null) {
                            // The button stays disabled until a callback re-enables it: onEnabled
                            // and onDisabled always do, while onError and onFailure do so only
                            // when the configure caption reads "ReConfigure".
                            enableButton.setEnabled(false);
                            enableRequest.setCloudId(device.getAddedTime());
                            // The enable request ends with connection state 1, overriding the 0
                            // set above.
                            enableRequest.setConnectionState(1);
                            enableRequest.setDevice(device);
                            enableRequest.setMeshDevice(meshDevice);
                            enableRequest.setChannel(slotNo);
                            // For types 2 to 4 configData is null, so the beacon data is set to
                            // null.
                            enableRequest.setBeaconData(configData);
                            if (savedBeacon != null) {
                                // Last seen carries the saved beacon's distance value.
                                enableRequest.setLastSeen(savedBeacon.getDistance());
                            }
                            enableRequest.setRetryCount(configId);
                            fillLabels(enableRequest);
                            /*enable beacon*/
                            new ConfigureBeaconInteractor(ConfigureBeaconActivity.this, ConfigureBeaconActivity.this).enableOrDisableBeacon(enableRequest);
                        } else {
                            showInfo(getString(R.string.something_went_wrong));
                        }
                        break;

                    }
                }
            }
        };
        configButton.setOnClickListener(clickListener);
        enableButton.setOnClickListener(clickListener);
        iBeaconLayout.setOnClickListener(clickListener);


    }

    /**
     * Reads the mesh inputs into a new BeaconModel and never returns null. Major, minor, interval
     * and tx power are parsed as hex in that order, and the first failure skips the rest: with
     * major "00FF" and an empty minor, pulse becomes 255 while gain, interval and tx power stay
     * unset.
     */
    public BeaconModel enableInputs() {
        BeaconModel model = new BeaconModel();
        String uuid = meshUuid.getText().toString().trim();
        model.setUuid(uuid);
        String prefix = getPrefix();
        try {
            model.setPulse(Integer.parseInt(major.getText().toString().trim(), 16));
            model.setGain(Integer.parseInt(minor.getText().toString().trim(), 16));
            model.setInterval(Integer.parseInt(advInterval.getText().toString().trim(), 16));
            model.setTxPower(Integer.parseInt(txRxPower.getText().toString().trim(), 16));
        } catch (NumberFormatException e) {
            // fields that fail to parse are left unset
        }
        model.setPrefix(prefix);
        return model;
    }

    /**
     * Builds the type-1 beacon data from the mesh inputs; an empty interval, tx power or mesh
     * extra becomes -1. Returns null when validateIBeacon rejects the values, and otherwise the
     * result of makeMeshData.
     */
    public WiSeBeaconData buildMeshData() {
        String uuid = meshUuid.getText().toString().trim();
        // this. is required because the local named major is already in scope inside its own
        // initializer, so a bare major would refer to the uninitialized local and not compile.
        String major = this.major.getText().toString().trim();
        String minor = this.minor.getText().toString().trim();
        String prefix = getPrefix();
        String intervalHex = advInterval.getText().toString().trim();
        String txRxPt = txRxPower.getText().toString().trim();
        String rmPt = meshExtra.getText().toString().trim();


        int intervalInt = -1;
        if (!TextUtils.isEmpty(intervalHex)) {
            intervalInt = Integer.parseInt(intervalHex, 16);
        }

        // From here on, txRxPower means this int local rather than the field, which is why the
        // field was read above.
        int txRxPower = -1;
        if (!TextUtils.isEmpty(txRxPt)) {
            txRxPower = Integer.parseInt(txRxPt, 16);
        }


        int rmPower = -1;
        if (!TextUtils.isEmpty(rmPt)) {
            rmPower = Integer.parseInt(rmPt, 16);
        }


        // Validation takes the mesh extra as raw text and the interval and tx power parsed; the
        // parsed mesh extra goes to makeMeshData as the RSSI.
        boolean validlBeacon = super.validateIBeacon(uuid, major, minor, prefix, intervalInt, rmPt, txRxPower);

        if (validlBeacon) {
            return makeMeshData(uuid, major, minor, prefix, intervalInt, txRxPower, rmPower);
        } else {
            return null;
        }

    }


}
