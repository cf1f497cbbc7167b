/*
 * Checks SDK input objects before an operation runs and reports problems as numeric codes, with 0
 * meaning valid. The codes are 3004 for a null or unusable object, 3005 for a bad beacon or tag
 * field, 801 for a bad operation or schedule, 3501 for a bad group and 107 for bad network info.
 * The validators chain into each other: validateOperation and validateSchedule end in
 * deviceErrorCode, which wraps validateDevice, while validateGroup and validateGroupOperation end
 * in validateGroupResult. Id and network-info checks are delegated to MeshValidator. Most
 * validators build a description from "|| "-prefixed fragments and log it once at the end.
 */
package com.evrabex.wiseconnect.util;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeAltBeacon;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneBeacon;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneUrlBeacon;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.group.GroupOperationData;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;

/**
 * This class is used to validate different data that is used in the WiSeConnect APIs
 *
 */
public class Validator extends MeshValidator {


    private static final String TAG =  "WiSe SDK : " + Validator.class.getSimpleName();

    /**
     * This Method compares the length and check if its matches the length requirements of, WiSeBeacon rules and returns the error code.
     *
     * @param beaconData {@link WiSeBeaconData} which includes major, minor value, uuid, prefix, txpower and intervel.
     * @return 3005 if the beacon data is invalid, 3004 if it is null and 0 if it is valid.
     */
    public static int validateBeaconData(final WiSeBeaconData beaconData) {
        OperationResult result = null;
        int errorCode;
        String errDescription = "";

        // Eddystone URL, Eddystone and AltBeacon data are checked by their own validate(), whose
        // result code is returned at the end. instanceof is false for null, so a null argument
        // reaches the else branch and gets 3004.
        if (beaconData instanceof WiSeEddystoneUrlBeacon) {
            result = ((WiSeEddystoneUrlBeacon) beaconData).validate();
        } else if (beaconData instanceof WiSeEddystoneBeacon) {
            result = ((WiSeEddystoneBeacon) beaconData).validate();
        } else if (beaconData instanceof WiSeAltBeacon) {
            result = ((WiSeAltBeacon) beaconData).validate();
        } else {
            if (beaconData == null) {
                Logger.error(TAG, "WiSeBeaconData should not be null.");
                return 3004;
            }
            // errorCode is first set here, to 0 or 3005. Later checks only ever set 3005, so any
            // failure yields 3005, and every failing check adds its text to the logged
            // description.
            if (null != beaconData.getUuid() && beaconData.getUuid().length == 16) {
                errorCode = 0;
            } else {
                errorCode = 3005;
                errDescription = errDescription + "|| WiSeBeaconData UUID is invalid ";
            }
            if (null == beaconData.getMajorId() || beaconData.getMajorId().length != 2) {
                errDescription = errDescription + "|| WiSeBeaconData major data is invalid ";
                errorCode = 3005;
            }

            if (null == beaconData.getMinorId() || beaconData.getMinorId().length != 2) {
                errDescription = errDescription + "|| WiSeBeaconData minor data is invalid ";
                errorCode = 3005;
            }

            // Both ranges are inclusive: tx power 1–7 and interval 1–600.
            if (beaconData.getTxPower() < 1 || beaconData.getTxPower() > 7) {
                errDescription = errDescription + "|| WiSeBeaconData Tx Power Level  is invalid (It should be in between 1 and 7)";
                errorCode = 3005;
            }
            if (beaconData.getInterval() < 1 || beaconData.getInterval() > 600) {
                errDescription = errDescription + "|| WiSeBeaconData Interval is invalid (It should be in between 1 and 600)";
                errorCode = 3005;
            }

            // The first three extra-data bytes must equal one of two fixed triples, 76,0,2 or
            // 151,1,7. 151 lies outside the signed byte range, so that byte is masked with 255
            // before the comparison. For example {76,0,2} makes the first group false, so the
            // whole test is false and the prefix passes. A null or shorter-than-three array throws
            // here instead of giving a code.
            if ((beaconData.getExtraData()[0] != 76 || beaconData.getExtraData()[1] != 0 || beaconData.getExtraData()[2] != 2) && ((beaconData.getExtraData()[0] & 255) != 151 || beaconData.getExtraData()[1] != 1 || beaconData.getExtraData()[2] != 7)) {

                errDescription = errDescription + "|| WiSeBeaconData prefix is invalid ";
                errorCode = 3005;
            }

            if (errorCode != 0) {
                Logger.error(TAG, errDescription);
            }

            return errorCode;

        }

        return result.getResultCode();

    }


    /**
     * This method is used to validate the Existing Mesh beacon.
     *
     * @param meshBeacon {@link WiSeMeshBeacon} an existing Mesh Beacon whose data need to be
     *                   validated.
     * @return 0 if the data is valid, otherwise the error code.
     */
    public static int validateMeshBeacon(final WiSeMeshBeacon meshBeacon) {
        // Applies the same UUID, major, minor, tx-power and interval rules as the plain branch of
        // validateBeaconData, but with no prefix check. Eddystone URL, Eddystone and AltBeacon
        // instances return 0 without any checks.
        int errorCode = 0;
        String errDescription = "";

        if (meshBeacon instanceof WiSeEddystoneUrlBeacon) {
            return 0;
        } else if (meshBeacon instanceof WiSeEddystoneBeacon) {
            return 0;
        } else if (meshBeacon instanceof WiSeAltBeacon) {
            return 0;
        }
        if (meshBeacon == null) {
            Logger.error(TAG, "WiSeBeaconData should not be null.");
            return 3004;
        }
        // A 16-byte UUID leaves errorCode at 0; only the else branch records an error.
        if (null != meshBeacon.getUuid() && meshBeacon.getUuid().length == 16) {

        } else {
            errorCode = 3005;
            errDescription = errDescription + "|| WiSeBeaconData UUID is invalid ";
        }
        if (null == meshBeacon.getMajorId() || meshBeacon.getMajorId().length != 2) {
            errDescription = errDescription + "|| WiSeBeaconData major data is invalid ";
            errorCode = 3005;
        }

        if (null == meshBeacon.getMinorId() || meshBeacon.getMinorId().length != 2) {
            errDescription = errDescription + "|| WiSeBeaconData minor data is invalid ";
            errorCode = 3005;
        }

        if (meshBeacon.getTxPower() < 1 || meshBeacon.getTxPower() > 7) {
            errDescription = errDescription + "|| WiSeBeaconData Tx Power Level  is invalid (It should be in between 1 and 7)";
            errorCode = 3005;
        }
        if (meshBeacon.getInterval() < 1 || meshBeacon.getInterval() > 600) {
            errDescription = errDescription + "|| WiSeBeaconData Interval is invalid (It should be in between 1 and 600)";
            errorCode = 3005;
        }

        if (errorCode != 0) {
            Logger.error(TAG, errDescription);
        }

        return errorCode;
    }

    /**
     * This method is used to validate the {@link OperationData} Object.
     * @param operationData input object to be validated.
     * @return Error code of the validation, If the object is valid or not.
     */
    public static int validateOperation(final OperationData operationData) {
        // A null argument or a request code of -1 gives 801. Otherwise the result is the device
        // validation code from validateDevice.
        String errDescription = "";

        if (operationData == null) {
            errDescription = "WiSeOperationData should not be null";
            Logger.error(TAG, errDescription);
            return 801;
        }
        if (operationData.getRequestCode() == -1) {
            errDescription = "|| Operation type not supported ";
        }
        Logger.error(TAG, errDescription);
        if (!errDescription.isEmpty()) {
            return 801;
        }
        return deviceErrorCode(operationData.getDevice());
    }

    /**
     * This method is used validate {@link WiSeMeshGroup} Object.
     * @param group the group to be validated.
     * @return  the result code of the validation.
     * @deprecated use {@link #validateGroupResult(WiSeMeshGroup)} instead.
     */
    @Deprecated
    public static int validateGroup(final WiSeMeshGroup group) {
        OperationResult operationResult = validateGroupResult(group);
        return operationResult.getResultCode();
    }

    /**
     * This method is used validate {@link GroupOperationData} Object.
     * @param groupOperationData the group operation to be validated.
     * @return  the result code of the validation.
     */
    public static int validateGroupOperation(final GroupOperationData groupOperationData) {
        // A null argument gives 801 straight away. Operation codes 114 and 116 also require group
        // fields to be other than -1, reading getGroup() without a null check. Each later failing
        // check replaces the description, so only the last problem's text is logged. With no 801,
        // the group itself is checked by validateGroupResult, which gives 3501 for a null group.
        // For example, code 116 with priority -1 returns 801.
        int errorCode = 0;
        String errDescription = "";

        if (groupOperationData == null) {
            errDescription = "WiSeOperationData should not be null";
            Logger.error(TAG, errDescription);
            return 801;
        }

        if (groupOperationData.getOperationCode() == -1) {
            errDescription = "|| Operation type not supported ";
            errorCode = 801;
        }
        if (groupOperationData.getOperationCode() == 114
                && groupOperationData.getGroup().getOperationIndex() == -1) {
            errDescription = "Group intensity  should not be -1";
            errorCode = 801;
        }
        if (groupOperationData.getOperationCode() == 116
                && groupOperationData.getGroup().getPriority() == -1) {
            errDescription = "Group warm cool intensity  should not be -1";
            errorCode = 801;
        }

        Logger.error(TAG, errDescription);

        if (errorCode == 801) {
            return errorCode;
        } else {
            return validateGroupResult(groupOperationData.getGroup()).getResultCode();
        }
    }

    /**
     * This method is used to validate {@link WiseSchedulerData} Object that is used for scheduling actions.
     *
     * @param schedulerData {@link WiseSchedulerData} Object to be validated.
     * @return Error code of this operation.
     */
    public static int validateScheduler(final WiseSchedulerData schedulerData) {
        // Only checks for null: 801 for null, 0 for anything else.
        if (schedulerData == null) {
            return 801;
        } else {
            return 0;
        }
    }

    /**
     * This method validates the Schedule data {@link SceneSchedule} this is used to validate schedule data. Either Primary or secondary.
     *
     * @param scheduleData {@link SceneSchedule} Object for which the data need to be validated.
     * @return 0 if the data is valid, otherwise the error code.
     */
    public static int validateSchedule(final SceneSchedule scheduleData) {

        String errDescription = "";

        if (scheduleData == null) {
            errDescription = "WiSeScheduleData should not be null";
            Logger.error(TAG, errDescription);
            return 801;
        }
        // Slot index 75 or 1103 returns 0 at once, skipping the field checks and the device
        // validation.
        if (scheduleData.getSlotIndex() == 75 || scheduleData.getSlotIndex() == 1103) {
            return 0;
        }
        // The else-if chain reports only the first -1 field, in this order: status, day of week,
        // end time, start time. Any of them gives 801.
        if (scheduleData.getStatus() == -1) {
            errDescription = "|| INVALID_SCHEDULE_ID ";
        } else if (scheduleData.getDayOfWeek() == -1) {
            errDescription = "|| INVALID_WEEK_DAY_RECURRENCE ";
        } else if (scheduleData.getEndTimeMillis() == -1L) {
            errDescription = "|| INVALID_SCHEDULE_EXPIRY_TIME ";
        } else if (scheduleData.getStartTimeMillis() == -1L) {
            errDescription = "|| INVALID_SCHEDULE_TIME ";
        }
        Logger.error(TAG, errDescription);
        if (!errDescription.isEmpty()) {
            return 801;
        }

        return deviceErrorCode(scheduleData.getDevice());

    }

    /**
     * This method is used to validate the input {@link WiSeMeshTag} data. If it is valid according to the specified Rules.
     *
     * @param tagData {@link WiSeMeshTag} object which need to be validated.
     * @return {@link OperationError} holding the error code and the description of the validation.
     */
    public static OperationError validateTag(WiSeMeshTag tagData) {
        // Unlike the int validators, this returns an OperationError. A valid tag gets code 0 and
        // an empty message; a null tag gets 3004.
        OperationError error = new OperationError();
        int errorCode = 0;
        String errDescription = "";

        if (tagData == null) {
            error.setErrorCode(3004);
            error.setMessage("WiSeBeaconData should not be null.");
            Logger.error(TAG, "WiSeBeaconData should not be null.");
            return error;
        }

        // Sequence number, major and minor must each lie in 0–65025 inclusive; any failure sets
        // 3005.
        if (tagData.getSequenceNumber() < 0 || tagData.getSequenceNumber() > 65025) {
            errDescription = errDescription + "|| WiSeMeshTag sequence number is invalid ";
            errorCode = 3005;
        }

        if (tagData.getMajor() < 0 || tagData.getMajor() > 65025) {
            errDescription = errDescription + "|| WiSeMeshTag major data is invalid ";
            errorCode = 3005;
        }

        if (tagData.getMinor() < 0 || tagData.getMinor() > 65025) {
            errDescription = errDescription + "|| WiSeMeshTag minor data is invalid ";
            errorCode = 3005;
        }

        // Both checks read getRssi(). A value of 8 fails only the first check, while 0 fails both
        // and adds both messages; only values 1–7 pass.
        if (tagData.getRssi() < 1 || tagData.getRssi() > 7) {
            errDescription = errDescription + "|| WiSeMeshTag Tx Power Level  is invalid (It should be in between 1 and 7)";
            errorCode = 3005;
        }
        if (tagData.getRssi() < 1 || tagData.getRssi() > 255) {
            errDescription = errDescription + "|| WiSeMeshTag motion is invalid (It should be in between 1 and 255)";
            errorCode = 3005;
        }

        if (errorCode != 0) {
            Logger.error(TAG, errDescription);
        }
        error.setErrorCode(errorCode);
        error.setMessage(errDescription);
        return error;
    }

    /**
     * this method is used to validate input {@link WiSeMeshDevice}.
     * @param device input device.
     * @return  {@link OperationResult} this is used to retrieve the exact reason for failure.
     */
    public static OperationResult validateDevice(final WiSeMeshDevice device) {

        // A null device gives 3004 with its own message. Otherwise each failing check adds text,
        // and the code of the last failing check wins.
        OperationResult operation = new OperationResult();
        int errorCode = 0;
        String errDescription = "";

        if (device == null) {
            operation.setResultCode(3004);
            operation.setMessage("WiSeMeshDevice should not be null");;
            return operation;
        }
        if (device.getDeviceType() == -1) {
            errDescription = errDescription + "|| WiSeMeshDevice Type Id is invalid ";
            errorCode = 3004;
        }
        if (device.getOperationSequenceNumber() <= 0 && device.getOperationSequenceNumber() > 65535) {
            errDescription = errDescription + "|| WiSeMeshDevice Sequence Number is invalid ";
            errorCode = 3004;
        }

        // The device-id check runs only for a device without a parent, using the value from
        // getType().
        if(null == device.getParent() && !MeshValidator.isDeviceIdValid(device.getType())){
            errDescription = errDescription + "|| WiSe device id is invalid";
            errorCode = 3004;
        }

        // Network info is checked even after earlier failures. Because it runs last, its 107
        // replaces an earlier 3004.
        if(!MeshValidator.isNetworkInfoValid(device.getNetworkInfo())){
            errDescription = errDescription + "|| WiSe device network info invalid";
            errorCode = 107;
        }

        if (errorCode != 0) {
            operation.setResultCode(errorCode);
            operation.setMessage(errDescription);
            return operation;
        }

        operation.setResultCode(errorCode);
        operation.setMessage("Valid WiSeMeshDevice");
        return operation;
    }



    /**
     * This method is used to validate mesh device specifically and return the respective error code.
     * {@link WiSeMeshDevice}.
     * @param device input device.
     * @return errorCode returned after validation of the input Mesh Device.
     * @see #validateDevice(WiSeMeshDevice)
     * @deprecated use {@link #validateDevice(WiSeMeshDevice)} instead
     */
    @Deprecated
    public static int deviceErrorCode(final WiSeMeshDevice device) {
        // Keeps only the code from validateDevice and drops the message.
        OperationResult operation = validateDevice(device);
        return operation.getResultCode();
    }

    /**
     * This method validates the input
     * {@link WiSeMeshGroup} object.
     *
     * @param group input {@link WiSeMeshGroup} the group which needs to be validated
     * @return {@link OperationResult} this is used to retrieve the exact reason for failure.
     */
    public static OperationResult validateGroupResult(final WiSeMeshGroup group) {

        // A null group gives 3501. Otherwise the sequence number must lie in 1–65535 and the group
        // id must pass MeshValidator.isValidGroupId.
        OperationResult result = new OperationResult();
        int errorCode = 0;
        String errDescription = "";

        if (group == null) {
            errDescription = "WiSeMeshGroup should not be null";
            Logger.error(TAG, errDescription);
            result.setResultCode(3501);
            result.setMessage("WiSeMeshGroup should not be null");
            return result;
        }

        if (group.getSequenceNumber() <= 0 || group.getSequenceNumber() > 65535) {
            errDescription = errDescription + "|| WiSeMeshGroup Sequence Number is invalid ";
            errorCode = 3501;
        }

        if(!MeshValidator.isValidGroupId(group.getGroupIdValue())){
            errDescription = errDescription + "|| WiSeMeshGroup Short id is invalid";
            errorCode = 3501;
        }

        //checks if the network info is valid or not.
        OperationResult operationResult = MeshValidator.validateNetworkInfo(group.getNetworkInfo());
        if(operationResult.getResultCode() != 0){
            errorCode = 107;
        }

        if (errorCode != 0) {
            Logger.error(TAG, errDescription);
            result.setMessage(errDescription);
            result.setResultCode(errorCode);
            return result;
        }
        result.setMessage("Valid WiSeMeshGroup.");
        result.setResultCode(errorCode);
        return result;
    }

    /**
     * This method checks if the manufacturer id held in the 5th and 6th byte of the advertised data is one of the
     * ids returned by {@link WiSeConnect#getManufacturerIds()} and the 7th byte has the value 0x00 or 0x01.
     * @param advData scan record or the advertised data.
     * @return true if the manufacturer id is present in the advertised data or false if not.
     */
    public static boolean isValidManufacturer(byte[] advData) {

        // A null array gives false. A non-null array needs at least eight bytes, since indexes 5,
        // 6 and 7 are read without a length check.
        if (advData == null) {
            return false;
        }
        byte[] manData = new byte[] {advData[5], advData[6]};
        long macID = ByteUtils.toLong(manData);
        // Masking to the low 16 bits keeps the id in 0–65535 for the comparison, and the log shows
        // it as four hex digits.
        long maskedId = macID & 0xffff;
        Logger.debug(TAG, "Manufacture id check...." + macID + " IN HEX :" + String.format("%04X",maskedId));
        int[] excludeIds = WiSeConnect.getManufacturerIds();
        // Returns true at the first listed id equal to the masked value, but only when byte 7 is 0
        // or 1; an empty id list always gives false.
        for (int i = 0; i < excludeIds.length; i++) {
            if (excludeIds[i] == maskedId && (advData[7] == 0 || advData[7] == 1)) {
                return true;
            }
        }

        return false;
    }
}
