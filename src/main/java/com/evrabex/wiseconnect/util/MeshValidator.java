package com.evrabex.wiseconnect.util;

import android.text.TextUtils;

import com.evrabex.wiseconnect.WiseNetworkInfo;

import java.util.Random;

public class MeshValidator {

    public static final int MAX_MESH_ID = 4096;
    public static final int MIN_MESH_ID = 0;
    public static String SDK_VERSION = "1.3.0";
    public static String LEGACY_VERSION = "0.3.0";
    public static String ZERO_VERSION = "0.0.0";
    public static String MAJOR_TWO_VERSION = "2.0.0";

    static String LOG_TAG = "WiSe SDK : MeshBaseValidator";

    /**
     * Index 3 skips getStackTrace, this method and its direct caller, giving the caller's caller's
     * line.
     */
    public static int currentLineNumber() {
        return Thread.currentThread().getStackTrace()[3].getLineNumber();
    }

    public static int getVersionNumber(String strVersion) {
        return VersionUtils.getVersionNumber(strVersion);
    }


    /**
     * Zero is accepted before the byte checks. Any other id must be positive and its two bytes
     * must avoid the excluded values, e.g. 0x0101 passes while 0x0100 fails because the low byte
     * is 0x00.
     */
    public static boolean isValidMeshId(int meshId) {
        if(meshId==MIN_MESH_ID)
            return true;

        byte[] meshBytes = ByteUtils.toByteArray(meshId, 2);
        if (meshId > MIN_MESH_ID && (meshBytes[0] & 0xFF) != 0xff && (meshBytes[0] & 0xFF) != 0x80 && (meshBytes[1] & 0xFF) != 0x00 && (meshBytes[1] & 0xFF) != 0xff && (meshBytes[1] & 0xFF) != 0x80 && (meshBytes[1] & 0xFF) != 0x00) {

        } else {
            Logger.error(LOG_TAG, "INVALID DEVICE ID||INVALID DEVICE ID||INVALID DEVICE ID||" + meshId);
            return false;
        }
        return true;
    }

    public static boolean isNetworkInfoValid(WiseNetworkInfo wiseNetworkInfo) {
        return validateNetworkInfo(wiseNetworkInfo).getCode() == WiseErrorCodes.ERROR_CODE_0;
    }


    /**
     * Compares the versions part by part as numbers: "1.10.0" is newer than "1.3.0".
     */
    public static boolean isVersionAtLeast(final String currentVersion, final String minVersion) {
        if (compareVersions(currentVersion, minVersion) <= -1)
            return false;
        return true;

        //return true if current version is greater than or equals to minimum version
    }


    /**
     * Returns true when either version string is empty, so missing version data never blocks a
     * device. Major-2 device versions compare numeric version numbers; the others compare against
     * fixed minimums, using string comparison for legacy device types.
     */
    public static boolean isValidVersion(String currentSdkVersion, String deviceVersion, int deviceType) {
        if (!TextUtils.isEmpty(currentSdkVersion)) {
            if (!TextUtils.isEmpty(deviceVersion)) {
                int numSdkVersion = getVersionNumber(currentSdkVersion);
                int numMajorTwoVersion =  getVersionNumber(MAJOR_TWO_VERSION);

                if (isMajorVersionTwo(deviceVersion)){ //Major version is 2
                    if (numSdkVersion >= numMajorTwoVersion) return true;
                    return false;
                }else { //Major version is not 2

                    // Legacy device types only need the SDK to reach LEGACY_VERSION, so the
                    // SDK_VERSION check below is skipped for them.
                    if (DeviceTypes.usesLegacyVersionScheme(deviceType) || DeviceTypes.hasLegacyVersionScheme(deviceType)
                            || DeviceTypes.followsLegacyVersionScheme(deviceType)) {
                        //NOTE : LEGACY_VERSION is "0.3.0"
                        if (currentSdkVersion.compareTo(LEGACY_VERSION) >= 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                    //NOTE : SDK_VERSION is "1.3.0"
                    if (compareVersions(currentSdkVersion, SDK_VERSION) >= 0) {
                        return true;
                    }else {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Validates the networkKey in WiSeNetworkInfo object
     * @param networkKey 16 byte
     * @return true for valid networkKey else false
     */
    public static boolean isValidNetworkKey(byte[] networkKey) {
        if (networkKey != null && networkKey.length == 16) {

        } else {
            Logger.error(LOG_TAG, "INVALID NETWORK KEY||INVALID NETWORK KEY||INVALID NETWORK KEY||");
            return false;
        }
        return true;
    }

    /*Simple version comparator*/
    public static int compareVersions(String currentSdkVersion, String deviceVersion) {
        return VersionUtils.compareVersions(currentSdkVersion, deviceVersion);
    }

    /**
     * Returns a delay from 0 up to but not including 15000; a new Random is created on every call.
     */
    public static long randomDelay() {
        Random random = new Random();
        return random.nextInt(15000);
    }

    /**
     * Runs every check so the message can list all failures, joined with "||", but the code
     * reported is always 107 for any failure.
     */
    public static OperationResult validateNetworkInfo(WiseNetworkInfo wiseNetworkInfo) {
        OperationResult operationResult = new OperationResult();
        String msg = "";

        if (wiseNetworkInfo == null) {
            operationResult.setCode(WiseErrorCodes.ERROR_CODE_107);
            operationResult.setMessage("WiseNetworkInfo should not be null");
            return operationResult;
        }

        int code = WiseErrorCodes.ERROR_CODE_0;

        if (!isValidNetworkId(wiseNetworkInfo.getNetworkId())) {
            msg += "|| WiseNetworkInfo Network Id is invalid ";
            code = WiseErrorCodes.ERROR_CODE_107;
        }

        if (!isValidNetworkKey(wiseNetworkInfo.getNetworkKey())) {
            msg += "|| WiseNetworkInfo Network Key is invalid ";
            code = WiseErrorCodes.ERROR_CODE_107;
        }

        if (code != WiseErrorCodes.ERROR_CODE_0) {
            operationResult.setCode(WiseErrorCodes.ERROR_CODE_107);
            operationResult.setMessage(msg);
            return operationResult;
        }

        operationResult.setCode(WiseErrorCodes.ERROR_CODE_0);
        operationResult.setMessage("Valid WiseNetworkInfo");
        return operationResult;
    }


    public static boolean isDeviceIdValid(int deviceId) {
        byte[] gID = ByteUtils.toByteArray(deviceId, 2);
        if (deviceId > 0 && (gID[0] & 0xFF) != 0xff && (gID[0] & 0xFF) != 0x80 && (gID[1] & 0xFF) != 0x00 && (gID[1] & 0xFF) != 0xff && (gID[1] & 0xFF) != 0x80 && (gID[1] & 0xFF) != 0x00) {

        } else {
            Logger.error(LOG_TAG, "INVALID DEVICE ID||INVALID DEVICE ID||INVALID DEVICE ID||" + deviceId);
            return false;
        }
        return true;
    }


    /**
     * Accepts ids whose high byte is at most 0x1F and low byte at most 0x7F; e.g. 0x1F7F (8063)
     * passes, 0x0080 fails.
     */
    public static boolean isValidNetworkId(long networkId) {
        Logger.info(LOG_TAG, " NETWORK ID|| NETWORK ID|| NETWORK ID||" + networkId);
        byte[] nID = ByteUtils.toByteArray(networkId, 2);
        if (networkId >= MIN_MESH_ID && (nID[1] & 0xFF) <= 0x7F && (nID[0] & 0xFF) <= 0x1f) {
            return true;
        } else {
            Logger.error(LOG_TAG, "INVALID NETWORK ID||INVALID NETWORK ID||INVALID NETWORK ID||");
            return false;
        }
    }

    //returns true when the first part of a version string with more than two parts is 2
    public static boolean isMajorVersionTwo(String deviceVersion) {
        final String DELIMETER = "\\.";
        int major = 0;
        try {
            String[] versionFragments = deviceVersion.split(DELIMETER);
            if (versionFragments.length > 2) {
                major = major + Integer.parseInt(versionFragments[0]);
            }
        } catch (Exception e) {
            major = 0;
            //KEEP SILENT
        }
        if (major == 2) {
            return true; //Major version is 2
        }
        return false; //Major version is not 2
    }

    //returns true when the first part of a version string with more than two parts is 8
    public static boolean isMajorVersionEight(String deviceVersion) {
        final String DELIMETER = "\\.";
        int major = 0;
        try {
            String[] versionFragments = deviceVersion.split(DELIMETER);
            if (versionFragments.length > 2) {
                major = major + Integer.parseInt(versionFragments[0]);
            }
        } catch (Exception e) {
            major = 0;
            //KEEP SILENT
        }
        if (major == 8) {
            return true; //Major version is 8
        }
        return false; //Major version is not 8
    }

    /**
     * 127 and 0 are allowed before the byte checks, even though a low byte of 0x7F is otherwise
     * rejected. Other ids must lie below MAX_MESH_ID.
     */
    public static boolean isValidGroupId(int groupId) {
        if(groupId==127)
            return true;
        if(groupId==MIN_MESH_ID)
            return true;

        byte[] gID = ByteUtils.toByteArray(groupId, 2);
        if (groupId > MIN_MESH_ID && groupId < MAX_MESH_ID && (gID[0] & 0xFF) != 0xff && (gID[0] & 0xFF) != 0x7f
                && (gID[0] & 0xFF) != 0x80 && (gID[1] & 0xFF) != 0x00 && (gID[1] & 0xFF) != 0xff
                && (gID[1] & 0xFF) != 0x7f && (gID[1] & 0xFF) != 0x80 && (gID[1] & 0xFF) != 0x00) {

        }
        else {
            Logger.error(LOG_TAG, "INVALID GROUP ID||INVALID GROUP ID||INVALID GROUP ID||" + groupId);
            return false;
        }
        return true;
    }

    /** True when {@code version} is {@code minVersion} or newer. */
    public static boolean checkVersion(String minVersion, String version) {
        return VersionUtils.compareVersions(version, minVersion) >= 0;
    }

    private static String lastInfo = "";

    /**
     * Checks what a light reported at pairing: a pairing key and a MAC address must be present and
     * the type known (not -1).
     */
    public static boolean validate(String pairingKey, String macAddress, int deviceType) {
        lastInfo = "pairingKey=" + pairingKey + " mac=" + macAddress + " type=" + deviceType;
        return !TextUtils.isEmpty(pairingKey) && !TextUtils.isEmpty(macAddress) && deviceType != -1;
    }

    /** What the last {@link #validate} call was given. */
    public static String getInfo() {
        return lastInfo;
    }
}
