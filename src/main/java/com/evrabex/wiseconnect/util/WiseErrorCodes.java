/*
 * Holds the SDK's numeric result codes, fixed failure texts and a second set of numeric status
 * codes, all as public constants with no logic of their own. MeshValidator.validateNetworkInfo,
 * for one, stores ERROR_CODE_0 with a success message when both the network id and the network key
 * pass. It stores ERROR_CODE_107 when the info is null or either check fails. Every field is a
 * compile-time constant, so its value is copied into each calling class when that class is
 * compiled, and callers must be recompiled to see a change.
 */
package com.evrabex.wiseconnect.util;

/**
 * Constants are read through the class name, with no instance needed. Several names share one
 * value, so comparing a code against either name of such a pair gives the same answer. Java also
 * rejects duplicate case values, so a switch cannot list both names of a pair as case labels.
 */
public class WiseErrorCodes {

    /**
     * ERROR_CODE_3501_A and ERROR_CODE_3501_B are both 3501. A receiver of 3501 cannot tell which
     * of the two was set, so any distinction must come from the message stored alongside the code.
     */
    public static final int ERROR_CODE_3501_A = 3501;
    public static final int ERROR_CODE_3501_B = 3501;
    public static final int ERROR_CODE_3005 = 3005;
    public static final int ERROR_CODE_3006 = 3006;
    public static final int ERROR_CODE_666 = 666;
    public static final int ERROR_CODE_100 = 100;
    public static final int ERROR_CODE_102 = 102;
    public static final int ERROR_CODE_3333 = 3333;
    public static final int ERROR_CODE_105_A = 105;
    public static final int ERROR_CODE_333 = 333;
    public static final int ERROR_CODE_105_B = 105;
    public static final int ERROR_CODE_106 = 106;
    /**
     * validateNetworkInfo returns 107 both for a null WiseNetworkInfo and for a bad id or key. In
     * the second case the message gains one "|| ..." fragment per failed check, so when both fail
     * the id fragment comes first, followed by the key fragment.
     */
    public static final int ERROR_CODE_107 = 107;
    public static final int ERROR_CODE_110 = 110;
    public static final int ERROR_CODE_201 = 201;
    public static final int ERROR_CODE_202 = 202;
    public static final int ERROR_CODE_203 = 203;
    public static final int ERROR_CODE_204 = 204;
    public static final int ERROR_CODE_205 = 205;
    public static final int ERROR_CODE_534 = 534;
    public static final int ERROR_CODE_700 = 700;
    public static final int ERROR_CODE_777 = 777;
    public static final int ERROR_CODE_778 = 778;
    public static final int ERROR_CODE_1013 = 1013;
    public static final int ERROR_CODE_801 = 801;
    public static final int ERROR_CODE_803 = 803;
    /**
     * Zero is the success value. MeshValidator.isNetworkInfoValid returns true only when
     * validateNetworkInfo's code equals ERROR_CODE_0, so changing this number changes what that
     * check accepts as success.
     */
    public static final int ERROR_CODE_0 = 0;
    public static final int ERROR_CODE_900 = 900;
    public static final int ERROR_CODE_901 = 901;
    public static final int ERROR_CODE_9999 = 9999;
    /**
     * This is the only negative value in the class; every other code is zero or positive, so a
     * sign check alone can pick it out.
     */
    public static final int ERROR_CODE_NEG_101 = -101;
    public static final int ERROR_CODE_8888 = 8888;
    /**
     * The value 1111 appears twice, as _A and _B, as do 105 above and 502 further down, so each of
     * these pairs behaves as a single code wherever values are compared.
     */
    public static final int ERROR_CODE_1111_A = 1111;
    public static final int ERROR_CODE_1111_B = 1111;
    public static final int ERROR_CODE_1112 = 1112;

    /**
     * The five-digit codes run from 20001 to 20012, with no 20003 or 20004 defined. Declaration
     * order carries no meaning, since each constant is read by name.
     */
    public static final int ERROR_CODE_20001 = 20001;
    public static final int ERROR_CODE_20002 = 20002;
    public static final int ERROR_CODE_20005 = 20005;
    public static final int ERROR_CODE_20006 = 20006;
    public static final int ERROR_CODE_20007 = 20007;
    public static final int ERROR_CODE_20008 = 20008;
    public static final int ERROR_CODE_20009 = 20009;
    public static final int ERROR_CODE_20010 = 20010;
    public static final int ERROR_CODE_20011 = 20011;
    public static final int ERROR_CODE_20012 = 20012;
    public static final int ERROR_CODE_1101 = 1101;
    public static final int ERROR_CODE_1102 = 1102;
    public static final int ERROR_CODE_1103 = 1103;
    public static final int ERROR_CODE_1104 = 1104;
    public static final int ERROR_CODE_1105 = 1105;
    public static final int ERROR_CODE_903 = 903;
    public static final int ERROR_CODE_902 = 902;
    public static final int ERROR_CODE_999 = 999;
    public static final int ERROR_CODE_998 = 998;
    public static final int ERROR_CODE_997 = 997;
    public static final int ERROR_CODE_2222 = 2222;
    public static final int ERROR_CODE_111 = 111;
    public static final int ERROR_CODE_555 = 555;
    public static final int ERROR_CODE_556 = 556;
    public static final int ERROR_CODE_501 = 501;
    public static final int ERROR_CODE_502_A = 502;
    public static final int ERROR_CODE_502_B = 502;
    public static final int ERROR_CODE_2001 = 2001;
    public static final int ERROR_CODE_2002 = 2002;
    public static final int ERROR_CODE_2003 = 2003;
    public static final int ERROR_CODE_505 = 505;
    public static final int ERROR_CODE_3001 = 3001;
    public static final int ERROR_CODE_3002 = 3002;
    public static final int ERROR_CODE_3003 = 3003;
    public static final int ERROR_CODE_3004 = 3004;

    /**
     * ErrorMessages is an inner, non-static class. Its String fields are still compile-time
     * constants, so Java allows them and they are read as WiseErrorCodes.ErrorMessages.Name
     * without creating any object. Nothing in this class ties a message to a numeric code.
     */
    public class ErrorMessages {

        public static final String PairingFailed = "Pairing Failed !!!, Please implement a DevicePairingCallBack interface and pass its instance.";
        public static final String OtaFileCorrupted = "Ota file is corrupted. Please select a valid image file.";
        public static final String WiSeMeshDeviceNull = "IMPORTANT : WiSeMeshDevice instance should not be null.";
        public static final String ScanPeriodInvalid = "Scanning Failed !!!, Scan period should be a positive value greater than 1.";
        public static final String ScanTimerCancelled = "Scanning STOPPED !!!, TIMER_CANCEL_EXCEPTION";
        public static final String ScanCallbackMissing = "Scanning Failed !!!, Please implement a DeviceScanCallBack interface and pass its instance.";
        /**
         * The ranges in these two texts, 1 to 600 and 1 to 7, are fixed strings. If the bounds a
         * caller checks are ever changed, the wording must be edited to match by hand.
         */
        public static final String IntervalInvalid = "Invalid interval value, the value should be an integer in between 1 and 600.";
        public static final String TxPowerInvalid = "Invalid transaction power value, the value should be an integer in between 1 and 7.";
        /**
         * The byte counts named here, 2 for the major and minor ids and 16 for the UUID, are only
         * text. Nothing in this class checks an array's length.
         */
        public static final String MajorIdInvalid = "Invalid major ID ,it should be 2 byte [].";
        public static final String MinorIdInvalid = "Invalid minor ID ,it should be 2 byte [].";
        public static final String UuidInvalid = "Invalid UUID power value,it should be 16 byte [].";
        public static final String BeaconInvalid = "Invalid Beacon.";
        public static final String ScanAlreadyStarted = "Scanning is already started.Please stop before call startScan() again.";
        public static final String ScanCallbackInvalid = "Invalid scan callback.Please call start scan before calling stop scan.";
        public static final String OtaFileNull = "IMPORTANT : File for Ota update should not be null";
        public static final String ScanNotStarted = "Scanning not started yet.";
        /**
         * The count of 3 is part of the string rather than drawn from any constant, so it has to
         * be kept in step by hand with whatever retry limit is used.
         */
        public static final String ConnectRetriesExceeded = "Could not connect to device even after 3 retries..";
        public static final String FirmwareUpdateFailed = "Unable to update firmware.Please check ble connection";
        public static final String GattDisconnected = "Bluetooth Gatt got disconnected";
        public static final String SignatureInvalid = "Invalid Signature";
        public static final String DeviceNotPairable = "Unable to connect to device. Please put the device in pairing mode.";
        public static final String BleConnectibleNotSupported = "BLE_CONNECTIBLE_NOT_SUPPORT";
        public static final String DeviceStatusScanTimeout = "Device status scan time out.";
        public static final String BleAdvertisementFailed = "BLE advertisement failed.";
        /**
         * This text and the other "not declared" texts embed the exact manifest line to add, with
         * \n breaks so the snippet prints on its own lines. The class name inside each must match
         * the service's fully qualified name, or following the hint will not help.
         */
        public static final String ScanServiceNotDeclared = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.scan.WiSeBleScannerService\" />";
        public static final String ReadBackMismatch = "Read back value not matching.";
        public static final String BluetoothAdminPermissionMissing = "IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                "Please Add these lines \n" +
                "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />";
        public static final String InvalidScanData = "INVALID_SCAN_DATA";
        public static final String BleSignatureWriteFailed = "BLE_SIGNATURE_WRITING_FAILED";
        public static final String BluetoothDisabled = "Bluetooth is not enabled. Please turn on Bluetooth";
        public static final String FatalError = "Fatal Error";
        public static final String OperationNotSupported = "Operation not supported";
        public static final String LocationDisabled = "Please enable Location, and retry performed operation.";
        public static final String UnknownError = "Unknown Error";
        public static final String NoDeviceResponse = "No devices responded for this operation";
        public static final String InvalidListSize = "The list  either null or invalid length. Pass list with size 1-5";
        public static final String PairingFailedAfterRetry = "Pairing failed after retry.";
        public static final String TestFailed = "Test failed.";
        /**
         * The snippet carried here is a uses-feature line for bluetooth_le with android:required
         * set to false, separated from the heading by a blank line.
         */
        public static final String BluetoothFeatureMissing = "IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                "\n" +
                "<uses-feature android:name=\"android.hardware.bluetooth_le\" android:required=\"false\"/>";
        public static final String PairingServiceNotDeclared = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeSecuredPairingService\" />";
        public static final String BulkPairServiceNotDeclared = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeBulkPair\" />";
        public static final String CentralServiceNotDeclared = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />";
        public static final String ConnectibleOperationTimedOut = "CONNECTIBLE_OPERATION_TIMED_OUT";
        /**
         * This holds exactly the same text as CentralServiceNotDeclared, and
         * PairingFailedAfterRetryAlt below matches PairingFailedAfterRetry, so either name of each
         * pair yields an equal string.
         */
        public static final String CentralServiceNotDeclaredAlt = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />";
        public static final String SchedulerServiceNotDeclared = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.schedule.WiseSchedulerOperationService\" />";
        public static final String InvalidDevice = "Invalid WiSe Device...Invalid WiSe Device...";
        public static final String OperatingDevices = "Operating  some device(s). Please wait some time.";
        public static final String InvalidGroup = "Invalid WiSe Group...Invalid WiSe Group...";
        public static final String InvalidDeviceQrCode = "Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.";
        public static final String BluetoothCharacteristicsNotFound = "Bluetooth characteristics not found.";
        public static final String BridgeDataInvalid = "Bridge Data is invalid";
        public static final String PairingFailedAfterRetryAlt = "Pairing failed after retry.";
        /**
         * The rule spelled out here is prose only. The checks themselves are
         * MeshValidator.isValidMeshId, isDeviceIdValid and isValidGroupId, which compare the id's
         * bytes against fixed values, so any change to those checks should be mirrored in this
         * wording.
         */
        public static final String InvalidMeshId = "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255";
        public static final String InvalidBluetoothMac = "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".";
        public static final String InvalidDeviceTypeId = "WiSe device type id should not  -1 it should be an integer greater than 0";
        public static final String BleNotSupported = "Your device is not supporting BLE, Android 4.3 (API-18) or higher required.";
        public static final String EnableBluetooth = "Please enable Bluetooth, and retry performed operation.";
        public static final String InvalidContext = "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null";
        public static final String InvalidDeviceAddress = "Unspecified device address or not valid address.";
        public static final String BluetoothAdapterNotInitialised = "Bluetoooth Adapter is not initialised.";
        /**
         * The range and key size stated here are prose. MeshValidator.isValidNetworkKey is what
         * actually requires a non-null 16-byte key, and isValidNetworkId applies its own byte
         * limits to the id.
         */
        public static final String InvalidNetworkInfo = "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        public static final String SdkNotInitialised = "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);";
        public static final String ConnectibleDeviceNotFound = "Unable to connect to device. Connectible device not found.";

    }

    /**
     * StatusCodes is a static nested class, so its constants live in a namespace apart from the
     * ERROR_CODE values. Even so, 102 and 1013 occur in both sets, so a bare int does not say
     * which set it came from. STATUS_1000_A and STATUS_1000_B are both 1000.
     */
    public static class StatusCodes {

        /**
         * Apart from this one, the statuses fill 1000 to 1015 except 1008, plus 101 and 102, so
         * 1225 lies outside that run.
         */
        public static final int STATUS_1225 = 1225;
        public static final int STATUS_1001 = 1001;
        public static final int STATUS_1002 = 1002;
        public static final int STATUS_1003 = 1003;
        public static final int STATUS_1004 = 1004;
        public static final int STATUS_1013 = 1013;
        public static final int STATUS_1005 = 1005;
        public static final int STATUS_1006 = 1006;
        public static final int STATUS_1007 = 1007;
        public static final int STATUS_1000_A = 1000;
        public static final int STATUS_1000_B = 1000;
        public static final int STATUS_1009 = 1009;
        public static final int STATUS_1011 = 1011;
        public static final int STATUS_1012 = 1012;
        public static final int STATUS_1010 = 1010;
        public static final int STATUS_101 = 101;
        public static final int STATUS_102 = 102;
        public static final int STATUS_1014 = 1014;
        public static final int STATUS_1015 = 1015;
    }

}
