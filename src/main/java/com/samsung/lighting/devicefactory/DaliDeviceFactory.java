/*
 * Builds WiSeDevice records for DALI units behind a gateway, and a list of default setting
 * entries. createDaliDevice and createLegacyDaliDevice fill the same fields in the same order.
 * Group, type and energy level come from the DALI unit; credentials, output level and pairing key
 * come from the gateway. The two builders differ in whether label, model and vendor come from the
 * DALI unit or the gateway, and in the final status. Both get their id from nextFreeDeviceId,
 * which checks the device repository, and both take the serial number from app preferences.
 */
package com.samsung.lighting.devicefactory;

import android.content.Context;

import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.PirTriggerSetting;
import com.samsung.lighting.domain.model.SettingEntry;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.Utility;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class DaliDeviceFactory {

    static final String LEGACY_FIRMWARE_VERSION = "1.0.12";

    /**
     * This threshold and the one above are compared with model ids to choose dimming level,
     * sensitivity and PIR trigger type.
     */
    static final String FIRMWARE_VERSION = "2.2.93";

    // Picks a negative id that is not yet used by a stored device
    public static long nextFreeDeviceId(Context context) {

        long generateRandomNumber = (Utility.randomId()) * (-1);

        DeviceRepositoryImpl repository = new DeviceRepositoryImpl(context);

        boolean exists = repository.isDeviceActive(generateRandomNumber);

        // Calls itself again until the repository reports no active device with that id; each
        // retry opens a new repository, and every collision adds one stack frame.
        if (exists) {
            return nextFreeDeviceId(context);
        } else {
            return generateRandomNumber;
        }
    }

    public static WiSeDevice createDaliDevice(String deviceLabel, WiSeMeshDevice gateway, WiSeMeshDevice dali, WiSeDevice gatewayDevice,
                                              Context context) {

        WiSeDevice device = new WiSeDevice();

        DeviceNameHelper deviceNameHelper = new DeviceNameHelper(context);

        String deviceName = "";

        // The group is shown one-based, so group 0 gives "<label> DALI 1".
        deviceName = deviceLabel + " DALI " + (dali.getGroupId() + 1);

        device.setSerialNumber(deviceName);
        device.setGroupIdValue(dali.getGroupId());
        device.setDeviceType(dali.getDeviceType());
        device.setEnergyLevelValue(dali.getEnergyLevel());
        device.setHardwareRevision(1);
        device.setDeviceLabel(dali.getDeviceLabel());
        device.setModelId(dali.getModelId());
        device.setVendorId(dali.getVendorId());

        device.setOutputLevel(gateway.getOutputLevel());
        device.setNetworkKey(Base64Utils.encode(gateway.getCredentials().getNetworkKey()));
        device.setUserName(gateway.getCredentials().getUserName());

        device.setFirmwareVersion(Base64Utils.encode(gateway.getPairingKey()));

        device.setLastUpdate(gatewayDevice.getAddedTime());

        // The generated id becomes both the added time and the device id, while the gateway's
        // added time goes into last update, which ties this record to its gateway.
        device.setAddedTime(nextFreeDeviceId(context));
        device.setDeviceId(device.getAddedTime());

        device.setTimestamp(0L);

        device.setFirmwareVersion(Base64Utils.encode(gateway.getPairingKey()));
        device.setRgbValue(0);
        device.setBrightnessStep(0);
        device.setMaxIntensity(100);
        device.setMinIntensity(1);
        device.setFadeTime(0);
        device.setPowerUsage(7);
        device.setBrightness(50);
        device.setColorTempKelvin(50);
        device.setRgbColor(-1);

        device.setDeviceCode("" + gateway.getDeviceCode());
        device.setType(26);
        // Replaces the label-based serial number set above, so the stored serial number is the
        // "sub_org" preference value.
        device.setSerialNumber(SamsungApp.getPreferences().getString("sub_org"));
        device.setScheduleDays(100);
        device.setScheduleMode(0);
        device.setResponseTime(20);
        device.setTimerMode(2);
        device.setSensorGain(1);
        device.setMotionHoldTime(255);

        if (VersionUtils.compareVersions(device.getModelId(), FIRMWARE_VERSION) >= 0) {
            device.setDimmingLevel(2);
            device.setSensitivity(30);
        } else {
            device.setSensitivity(1);
            device.setDimmingLevel(1);
        }

        // This check runs after the one above and sets the same two fields in both branches, so
        // its result is the one the device keeps: a model id at or above LEGACY_FIRMWARE_VERSION
        // gives dimming 2 and sensitivity 30, a lower one gives 1 and 1.
        if (VersionUtils.compareVersions(device.getModelId(), LEGACY_FIRMWARE_VERSION) >= 0) {
            device.setDimmingLevel(2);
            device.setSensitivity(30);
        } else {
            device.setSensitivity(1);
            device.setDimmingLevel(1);
        }

        device.setStandbyMode(1);

        device.setLockState(device.getLockState());

        // Two trigger settings are stored: the first enabled with sensitivity 0, the second
        // disabled with sensitivity 1, both taking their trigger type from the DALI unit's model
        // id.
        ArrayList<PirTriggerSetting> settings = new ArrayList<>();

        PirTriggerSetting one = new PirTriggerSetting();

        one.setSensitivity(0);
        if (VersionUtils.compareVersions(dali.getModelId(), LEGACY_FIRMWARE_VERSION) >= 0) {
            one.setTriggerType(120);
        } else {
            one.setTriggerType(1);
        }

        one.setTimeout(0);
        one.setEnabled(1);

        settings.add(one);

        PirTriggerSetting two = new PirTriggerSetting();

        two.setSensitivity(1);
        if (VersionUtils.compareVersions(dali.getModelId(), LEGACY_FIRMWARE_VERSION) >= 0) {
            two.setTriggerType(120);
        } else {
            two.setTriggerType(1);
        }

        two.setTimeout(0);
        two.setEnabled(0);

        settings.add(two);

        device.setPirTriggerSettings(settings);

        // Stores status 1, where createLegacyDaliDevice stores 0.
        device.setStatus(1);
        return device;
    }

    /**
     * Returns 64 entries for i from 0 to 63, each with max level i and min level i+1 (entry 5 gets
     * 5 and 6), and the same summary and title strings.
     */
    public static List<SettingEntry> createDefaultSlots() {

        List<SettingEntry> entries = new ArrayList<>();
        for (int i = 0; i < 64; i++) {

            SettingEntry entry = new SettingEntry();
            entry.setMaxLevel(i);
            entry.setMinLevel(i + 1);
            entry.setSummary("CLF");
            entry.setTitle("0001970001140000000036564887626d");
            entries.add(entry);
        }

        return entries;
    }

    /**
     * Builds the same record as createDaliDevice field by field, except that label, model id and
     * vendor come from the gateway and the status is 0.
     */
    public static WiSeDevice createLegacyDaliDevice(String deviceLabel, WiSeMeshDevice gateway, WiSeMeshDevice dali, WiSeDevice gatewayDevice,
                                                    Context context) {

        WiSeDevice device = new WiSeDevice();
        String deviceName = "";

        DeviceNameHelper deviceNameHelper = new DeviceNameHelper(context);

        deviceName = deviceLabel + " DALI " + (dali.getGroupId() + 1);

        device.setSerialNumber(deviceName);
        device.setGroupIdValue(dali.getGroupId());
        device.setDeviceType(dali.getDeviceType());
        device.setEnergyLevelValue(dali.getEnergyLevel());
        device.setHardwareRevision(1);
        device.setDeviceLabel(gateway.getDeviceLabel());
        // Because the model id comes from the gateway here, the dimming and sensitivity checks
        // below follow the gateway's version, while the trigger types still follow the DALI unit's
        // model id.
        device.setModelId(gateway.getModelId());
        device.setVendorId(gateway.getVendorId());

        device.setOutputLevel(gateway.getOutputLevel());
        device.setNetworkKey(Base64Utils.encode(gateway.getCredentials().getNetworkKey()));
        device.setUserName(gateway.getCredentials().getUserName());

        device.setFirmwareVersion(Base64Utils.encode(gateway.getPairingKey()));

        device.setLastUpdate(gatewayDevice.getAddedTime());

        device.setAddedTime(nextFreeDeviceId(context));
        device.setDeviceId(device.getAddedTime());

        device.setTimestamp(0L);

        device.setFirmwareVersion(Base64Utils.encode(gateway.getPairingKey()));
        device.setRgbValue(0);
        device.setBrightnessStep(0);
        device.setMaxIntensity(100);
        device.setMinIntensity(1);
        device.setFadeTime(0);
        device.setPowerUsage(7);
        device.setBrightness(50);
        device.setColorTempKelvin(50);
        device.setRgbColor(-1);

        device.setDeviceCode("" + gateway.getDeviceCode());
        device.setType(26);
        device.setSerialNumber(SamsungApp.getPreferences().getString("sub_org"));
        device.setScheduleDays(100);
        device.setScheduleMode(0);
        device.setResponseTime(20);
        device.setTimerMode(2);
        device.setSensorGain(1);
        device.setMotionHoldTime(255);

        if (VersionUtils.compareVersions(device.getModelId(), FIRMWARE_VERSION) >= 0) {
            device.setDimmingLevel(2);
            device.setSensitivity(30);
        } else {
            device.setSensitivity(1);
            device.setDimmingLevel(1);
        }

        if (VersionUtils.compareVersions(device.getModelId(), LEGACY_FIRMWARE_VERSION) >= 0) {
            device.setDimmingLevel(2);
            device.setSensitivity(30);
        } else {
            device.setSensitivity(1);
            device.setDimmingLevel(1);
        }

        device.setStandbyMode(1);

        device.setLockState(device.getLockState());

        ArrayList<PirTriggerSetting> settings = new ArrayList<>();

        PirTriggerSetting one = new PirTriggerSetting();

        one.setSensitivity(0);
        if (VersionUtils.compareVersions(dali.getModelId(), LEGACY_FIRMWARE_VERSION) >= 0) {
            one.setTriggerType(120);
        } else {
            one.setTriggerType(1);
        }

        one.setTimeout(0);
        one.setEnabled(1);

        settings.add(one);

        PirTriggerSetting two = new PirTriggerSetting();

        two.setSensitivity(1);
        if (VersionUtils.compareVersions(dali.getModelId(), LEGACY_FIRMWARE_VERSION) >= 0) {
            two.setTriggerType(120);
        } else {
            two.setTriggerType(1);
        }

        two.setTimeout(0);
        two.setEnabled(0);

        settings.add(two);

        device.setPirTriggerSettings(settings);

        // Stores status 0, where createDaliDevice stores 1.
        device.setStatus(0);
        return device;
    }
}
