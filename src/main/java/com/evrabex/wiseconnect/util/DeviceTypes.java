/*
 * Classifies integer device-type codes into device families and builds the matching WiSeMeshDevice
 * subclass for a code. Most predicates test either a few exact codes or an open range such as
 * 3001-3999, with both range ends excluded. Several families overlap, so createDevice's branch
 * order, not the predicates alone, decides which class a code gets. createDevice hands sensor and
 * tag codes to createSensorDevice and plug and bridge codes to their own factories, and falls back
 * to an RGB-CCT lamp for anything unmatched. The remaining helpers derive connection, versioning
 * and pairing traits from the same predicates.
 */
package com.evrabex.wiseconnect.util;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeACTReceiver;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeCeilingFan;
import com.evrabex.wiseconnect.devices.WiSeDCDDualChannelDimmer;
import com.evrabex.wiseconnect.devices.WiSeDimmableBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.devices.WiSeMeshBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshCooler;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshPMD;
import com.evrabex.wiseconnect.devices.WiSeMeshPlug;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshRemote;
import com.evrabex.wiseconnect.devices.WiSeMeshSBC;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeMicroSensor;
import com.evrabex.wiseconnect.devices.WiSeRGBCCTLamp;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.devices.WiseDimmerSwitch;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshMixer;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

/**
 * This is a helper class which validates the device type classification.
 */
public class DeviceTypes {

    /**
     * True for 2001 and 2006 only; both also lie in the standard range, where createSensorDevice
     * matches neither and gives them the plain sensor object.
     */
    public static boolean isMotionSensorType(int deviceType) {

        boolean isMotionSensor = false;

        if (deviceType == 2001 || deviceType == 2006)
            isMotionSensor = true;

        return isMotionSensor;
    }

    /**
     * 2017 is checked inside createSensorDevice after the tag, mother-tag, multi-sensor, LDR and
     * wind checks, none of which can match it, so it becomes a PIR timer.
     */
    public static boolean isPirTimerType(int deviceType) {

        boolean isPIRTimerType = false;

        if (deviceType == 2017)
            isPIRTimerType = true;

        return isPIRTimerType;
    }

    public static boolean isMultiSensorType(int deviceType) {

        boolean isMultiSensor = false;

        if (deviceType == 2009)
            isMultiSensor = true;

        return isMultiSensor;
    }

    /**
     * 1013 is also in isTwoToneOrRgbType and 1024 in isDimmableBulbType, but createDevice tests
     * tubes before those checks, so all three codes become T5 tubes.
     */
    public static boolean isTubeType(int deviceType) {

        boolean isTube = false;

        if (deviceType == 1005 || deviceType == 1013
                || deviceType == 1024)
            isTube = true;

        return isTube;
    }

    /**
     * 1019 reaches this check in createDevice after the bulb, plug, tube, dimmable, two-tone and
     * fan checks, none of which contain it.
     */
    public static boolean isDimmerSwitchType(int deviceType) {

        boolean isDimmerSwitch = false;

        if (deviceType == 1019)
            isDimmerSwitch = true;

        return isDimmerSwitch;
    }

    public static boolean isDualToneDimmerType(int deviceType) {

        boolean isDualTone = false;

        if (deviceType == 1020)
            isDualTone = true;

        return isDualTone;
    }

    /**
     * 2012 is also a sensor-group code, so isSensorGroupType and needsCompletedFlag are true for
     * it as well.
     */
    public static boolean isStatusSensorType(int deviceType) {

        boolean isStatusSensor = false;

        if (deviceType == 2012)
            isStatusSensor = true;

        return isStatusSensor;
    }

    /**
     * Mixes codes that createDevice sorts into different classes: 1013 becomes a tube, 7001 a fan,
     * 1007 and 1014 RGB devices, 1010 a two-tone bulb and 1012 a bulb, while 1011 matches no
     * branch and gets the fallback lamp.
     */
    public static boolean isTwoToneOrRgbType(int deviceType) {

        boolean isTwoToneOrRgb = false;

        if (1013 == deviceType
                || 7001 == deviceType
                || 1010 == deviceType
                || 1007 == deviceType
                || 1014 == deviceType
                || 1011 == deviceType
                || 1012 == deviceType) {

            isTwoToneOrRgb = true;
        }

        return isTwoToneOrRgb;
    }

    /**
     * 2003 and 2007; like the motion codes, they match nothing inside createSensorDevice and get
     * the plain sensor object.
     */
    public static boolean isTemperatureSensorType(int deviceType) {

        boolean isTemperatureSensor = false;

        if (deviceType == 2003 || deviceType == 2007)
            isTemperatureSensor = true;

        return isTemperatureSensor;
    }

    /**
     * Codes 2010-2013; isSensorType tests none of them, so these codes are sensor-group types
     * without being sensor types.
     */
    public static boolean isSensorGroupType(int deviceType) {

        boolean isSensorGroup = false;

        if (deviceType == 2010 || deviceType == 2013
                || deviceType == 2012 || deviceType == 2011)
            isSensorGroup = true;

        return isSensorGroup;
    }

    /**
     * True for the union of the multi, temperature and motion checks, that is 2001, 2003, 2006,
     * 2007 and 2009; other 2xxx codes such as 2012 give false.
     */
    public static boolean isSensorType(int deviceType) {

        boolean isSensor = false;

        if (DeviceTypes.isMultiSensorType(deviceType)
                || DeviceTypes.isTemperatureSensorType(deviceType)
                || DeviceTypes.isMotionSensorType(deviceType))

            isSensor = true;

        return isSensor;
    }

    public static boolean isBridgeRangeType(int deviceType) {
        // Bounds are exclusive: 13001-13999 count as bridges, while 13000 and 14000 do not.
        return (deviceType > 13000 && deviceType < 14000);
    }

    public static boolean isGatewayRangeType(int deviceType) {
        // Codes 12001-12999; createDevice has no gateway branch, so these codes reach its final
        // fallback and become RGB-CCT lamps.
        return (deviceType > 12000 && deviceType < 13000);
    }

    public static boolean isActReceiverRangeType(int deviceType) {
        // Codes 14001-14999; createDevice reaches this check only after the RGBW LED check, which
        // cannot match in this range.
        return (deviceType > 14000 && deviceType < 15000);
    }

    /**
     * Any code not matched below, including every other 8001-8999 value, falls back to the plain
     * sensor created first. Tag (8001-8003) is checked before mother tag (8004) and the others.
     */
    private static WiSeMeshDevice createSensorDevice(int deviceType) {
        // Starts from the plain sensor so unmatched codes need no else branch. Example: 2009 fails
        // the tag and mother-tag checks and becomes a multi-sensor, while 2001 matches nothing and
        // stays a plain sensor.
        WiSeMeshDevice device = new WiSeMeshSensor();

        if (isTagType(deviceType)) {
            device = new WiSeMeshTag();
        } else if (isMotherTagType(deviceType)) {
            device = new WiSeMeshMotherTag();
        } else if (isMultiSensorType(deviceType)) {
            device = new WiSeMeshMultiSensor();
        } else if (isShutterLdrType(deviceType)) {
            device = new WiseMeshShutterLDR();
        } else if (isWindSensorType(deviceType)) {
            device = new WiSeMeshWindSensor();
        } else if (isPirTimerType(deviceType)) {
            device = new WiSeMeshPIRTimer();
        } else if (deviceType == 2018) {
            // 2018 is compared directly; no named predicate covers it.
            device = new WiSeVendorDevice();
        }

        return device;
    }

    private static WiSeMeshDevice createPlugDevice(int deviceType) {

        WiSeMeshDevice device;

        // 3005 and 3006 become PMD devices; every other plug-range code, such as 3001, becomes a
        // plain plug.
        switch (deviceType) {
            case 3005:
            case 3006:
                device = new WiSeMeshPMD();
                break;
            default:
                device = new WiSeMeshPlug();
                break;
        }

        return device;
    }

    private static WiSeMeshDevice createBridgeDevice(int deviceType) {
        WiSeMeshDevice device;
        // 13002 and 13003 become SBC devices and every other code a plain bridge; createDevice
        // only passes codes 13001-13999 here.
        switch (deviceType) {
            case 13002:
            case 13003:
                device = new WiSeMeshSBC();
                break;
            default:
                device = new WiSeMeshBridge();
                break;
        }
        return device;
    }

    /**
     * Branch order decides the type when checks overlap. The standard range is tested first, less
     * its remote codes (5001-5999), which take the remote branch below. 1024 becomes a tube before
     * the dimmable check, 1012 a bulb, 1007/1014 never reach this branch as two-tone, and the
     * dual-tone check (1020) is reached only if no earlier test matches. Unknown codes, 0 and
     * negatives fall to the RGB-CCT lamp at the end.
     */
    public static WiSeMeshDevice createDevice(int deviceType) {

        WiSeMeshDevice device;

        // Example: 5003 is in the standard range but is also a remote, so it skips this branch and
        // later matches isRemoteRangeType; 8004 enters here and becomes a mother tag.
        if (DeviceTypes.isStandardRangeType(deviceType) && !DeviceTypes.isRemoteRangeType(deviceType)) {
            device = createSensorDevice(deviceType);

        } else if (DeviceTypes.isBulbType(deviceType)) {
            device = new WiSeMeshBulb();

        } else if (DeviceTypes.isPlugRangeType(deviceType)) {
            device = createPlugDevice(deviceType);

        } else if (DeviceTypes.isTubeType(deviceType)) {
            device = new WiSeMeshT5Tube();

        } else if (DeviceTypes.isDimmableBulbType(deviceType)) {
            device = new WiSeDimmableBulb();

        } else if (DeviceTypes.isTwoToneBulbType(deviceType)) {
            device = new WiseMeshTwoToneBulb();

        } else if (DeviceTypes.isFanRangeType(deviceType)) {
            device = new WiseMeshFan();

        } else if (DeviceTypes.isDimmerSwitchType(deviceType)) {
            device = new WiseDimmerSwitch();

        } else if (DeviceTypes.isRgbType(deviceType)) {
            device = new WiSeMeshRGB();

        } else if (DeviceTypes.isMixerRangeType(deviceType)) {
            device = new WiseMeshMixer();

        } else if (DeviceTypes.isShutterRangeType(deviceType)) {
            device = new WiSeMeshShutter();

        } else if (DeviceTypes.isRemoteRangeType(deviceType)) {
            device = new WiSeMeshRemote();

        } else if (DeviceTypes.isCoolerRangeType(deviceType)) {
            device = new WiSeMeshCooler();

        } else if (DeviceTypes.isOsramLightType(deviceType)) {
            device = new WiSeMeshOsramLight();

        } else if (DeviceTypes.isRgbwLedType(deviceType)) {
            device = new WiSeMeshRGBWLed();

        } else if (DeviceTypes.isActReceiverRangeType(deviceType)) {
            device = new WiSeACTReceiver();

        } else if (DeviceTypes.isDualToneDimmerType(deviceType)) {
            device = new DimmerSwitchDualTone();

        } else if (DeviceTypes.isBridgeRangeType(deviceType)) {
            device = createBridgeDevice(deviceType);

        } else if (deviceType == 1022 || deviceType == 1031) {
            device = new WiSeCCTTube();

        } else if (deviceType == 1023 || deviceType == 1030
                || deviceType == 1505 || deviceType == 1029) {
            // Example: 1505 fails every earlier range and code test, reaches this branch and
            // becomes a dual-channel dimmer.
            device = new WiSeDCDDualChannelDimmer();

        } else if (deviceType == 1501) {
            device = new WiSeCeilingFan();

        } else if (deviceType == 1021) {
            device = new WiSeRGBCCTLamp();

        } else if (deviceType == 1502 || deviceType == 1502
                || deviceType == 1503) {
            // 1502 and 1503 are the codes isMicroSensorCode and isMicroSensorAltType test.
            device = new WiSeMicroSensor();

        } else {
            // Example: 0, 1016, 6500, 11500 and 12500 match no earlier branch and become RGB-CCT
            // lamps, the same class that 1021 gets.
            device = new WiSeRGBCCTLamp();
        }


        return device;
    }

    public static WiSeMeshDevice createDeviceFor(WiSeMeshDevice initialDevice) {
        // Builds a new device object from the initial device's type code alone; a null argument
        // throws NullPointerException.
        return createDevice(initialDevice.getDeviceType());
    }

    public static boolean isSpecialRemoteType(final int deviceType) {
        return deviceType == 5003;
    }

    public static boolean isNonLightDevice(WiSeMeshDevice initialDevice) {
        // Uses instanceof, so subclasses of WiSeMeshBulb or WiSeMeshPlug also count as light
        // devices and give false.
        return !(initialDevice instanceof WiSeMeshBulb) && !(initialDevice instanceof WiSeMeshPlug);
    }

    public static boolean isMicroSensorCode(final int deviceType) {
        return deviceType == 1502;
    }

    public static boolean isMicroSensorAltType(final int deviceType) {
        return deviceType == 1503;
    }

    /**
     * Covers sensor codes (2001-2999), tag codes (8001-8999) and remote codes (5001-5999); all but
     * the remotes are routed to the sensor factory.
     */
    public static boolean isStandardRangeType(int deviceType) {
        // Each range excludes its ends, covering 2001-2999, 5001-5999 and 8001-8999; 2000, 3000
        // and 9000 fall outside.
        return (deviceType > 2000 && deviceType < 3000) || (deviceType > 8000 && deviceType < 9000) || (deviceType > 5000 && deviceType < 6000);
    }

    public static boolean isCoolerRangeType(int deviceType) {
        return (deviceType > 10000 && deviceType < 11000);
    }

    public static boolean isOsramLightType(int deviceType) {
        return deviceType == 1017;
    }

    public static boolean isTagType(final int deviceType) {
        // Codes 8001, 8002 and 8003 only.
        return deviceType > 8000 && deviceType < 8004;
    }

    public static boolean isMotherTagType(final int deviceType) {
        return deviceType == 8004;
    }

    public static boolean isRangeElevenType(int deviceType) {
        // Codes 11001-11999; createDevice has no branch for this range, so these codes end at the
        // fallback lamp.
        return (deviceType > 11000 && deviceType < 12000);
    }

    public static boolean isRangeSixType(int deviceType) {
        // Codes 6001-6999; createDevice has no branch for this range either, so these codes also
        // get the fallback lamp.
        return (deviceType > 6000 && deviceType < 7000);
    }

    public static boolean isFanRangeType(int deviceType) {
        return (deviceType > 7000 && deviceType < 8000);
    }

    public static boolean isShutterRangeType(int deviceType) {
        return (deviceType > 4000 && deviceType < 5000);
    }

    public static boolean isBulbVariantType(int deviceType) {
        return (deviceType == 1016);
    }

    public static boolean isRemoteRangeType(int deviceType) {
        return (deviceType > 5000 && deviceType < 6000);
    }

    public static boolean isWindSensorType(int deviceType) {
        return deviceType == 2016;
    }

    public static boolean isRemoteVariantType(int deviceType) {
        return deviceType == 5002;
    }

    public static boolean isShutterLdrType(int deviceType) {
        return (deviceType == 2014 || deviceType == 2015);
    }

    public static boolean isPlugRangeType(int deviceType) {
        return (deviceType > 3000 && deviceType < 4000);
    }

    public static boolean isDimmableBulbType(int deviceType) {
        // 1024 also passes isTubeType, which createDevice tests first, so only 1015 becomes a
        // dimmable bulb there.
        return deviceType == 1015 || deviceType == 1024;
    }

    public static boolean isBulbRangeType(int deviceType) {
        return (deviceType > 1000 && deviceType < 2000);
    }

    public static boolean isBulbType(int deviceType) {
        // Exact codes 1001, 1012, 1025 and 1026; the bulb variant 1016 is not among them and
        // matches no createDevice branch, so it ends at the fallback lamp.
        return (deviceType == 1001
                || deviceType == 1012
                || deviceType == 1026
                ||
                deviceType == 1025
        );
    }

    public static boolean isRgbwLedType(int deviceType) {
        // 1018 and 1027 are reached in createDevice only after the Osram check for 1017.
        return deviceType == 1018 || deviceType == 1027;
    }

    public static boolean isRgbType(int deviceType) {
        return (deviceType == 1007
                || deviceType == 1014
        );
    }

    public static boolean isMixerRangeType(int deviceType) {
        return (deviceType > 9000 && deviceType < 10000);
    }

    public static boolean isTwoToneBulbType(int deviceType) {
        return (deviceType == 1008
                || deviceType == 1010);
    }

    /** Types reached through a repeating node: the bridges. */
    public static boolean isRepeaterDevice(int deviceType) {
        // Same test as isConnectableFixed: true for 12001-12999 and 13001-13999.
        return isBridgeRangeType(deviceType) || isGatewayRangeType(deviceType);
    }

    /** Types whose connectable mode is fixed: bridges and gateways. */
    public static boolean isConnectableFixed(int deviceType) {
        return isBridgeRangeType(deviceType) || isGatewayRangeType(deviceType);
    }

    /** Types that cannot be reached in connectable mode: tags. */
    public static boolean isConnectableUnsupported(int deviceType) {
        // True for 8001-8004, the codes createSensorDevice turns into tags and mother tags.
        return isTagType(deviceType) || isMotherTagType(deviceType);
    }

    /** Types that report completion after pairing: sensors. */
    public static boolean needsCompletedFlag(int deviceType) {
        return isSensorGroupType(deviceType);
    }

    /** Standard-range types use the legacy version numbers. */
    public static boolean usesLegacyVersionScheme(int deviceType) {
        // Tag and mother-tag codes also fall in the standard range, so this check alone already
        // covers them.
        return isStandardRangeType(deviceType);
    }

    public static boolean hasLegacyVersionScheme(int deviceType) {
        return isTagType(deviceType);
    }

    public static boolean followsLegacyVersionScheme(int deviceType) {
        return isMotherTagType(deviceType);
    }

    public static boolean isLegacyType(int deviceType) {
        // The tag and mother-tag checks cover 8001-8004, which usesLegacyVersionScheme already
        // includes, so the result equals isStandardRangeType for every code.
        return usesLegacyVersionScheme(deviceType) || hasLegacyVersionScheme(deviceType)
                || followsLegacyVersionScheme(deviceType);
    }

    /** Special remotes: BleOtaHandler sends their OTA image encrypted from firmware 2.1.0, other types' only below 2.1.0. */
    public static boolean isSpecialType(int deviceType) {
        // True only for 5003.
        return isSpecialRemoteType(deviceType);
    }

    /** Types linked to a remote (their info request is type 2). */
    public static boolean isLinkedType(int deviceType) {
        // Same range as isRemoteRangeType: 5001-5999.
        return isRemoteRangeType(deviceType);
    }

    /** Tags, which are commissioned as mesh nodes with their own packet. */
    public static boolean isMeshNode(int deviceType) {
        // Codes 8001-8003; the mother tag 8004 is not included.
        return isTagType(deviceType);
    }
}
