/*
 * Each public beacon operation here runs the same gate before handing work to the inherited parent
 * methods: a BLE status check, a Bluetooth-enabled check, device validation, beacon validation and
 * a non-null callback, in that order. Only when every gate passes does it call the parent,
 * choosing one parent method when VersionUtils reports major version 2 and another otherwise. The
 * returned OperationResult is built and returned synchronously: code 0 means the parent method was
 * called and was handed the callback, while failures carry 505, 1000, 3004 or 3005 and, in most
 * paths, are also pushed to the callback. Each call first overwrites the inherited networkInfo
 * field, so the last call's network is what the parent sees.
 */
package com.evrabex.wiseconnect.beacon;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.BleBeaconConfigurator;
import com.evrabex.wiseconnect.scan.BleScanManager;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.Validator;
import com.evrabex.wiseconnect.util.VersionUtils;

/**
 * The Class BeaconConfigurator.<br>
 * This class extends the BleBeaconConfigurator class.
 * Declaring some method like configure beacon,configure beacon listener,enable
 * beacon,disable beacon,enable listener,disable listener and beacon data
 * calibration. This class also provide some ble checking validation in its
 * method.
 */
@SuppressWarnings("unused")
public class BeaconConfigurator extends BleBeaconConfigurator implements BeaconActions {

    /**
     * The tag.
     */
    final String tag = "WiSe SDK : " + this.getClass().getSimpleName();
    /**
     * The ble manager.
     */
    BleScanManager bluetoothChecker;

    /**
     * Class Constructor with super class constructor.
     *
     * @param context                   the context
     * @param networkInfo               the networkInfo
     */
    public BeaconConfigurator(Context context, WiseNetworkInfo networkInfo) {
        // The parent keeps the context and network info; the context and networkInfo fields used
        // by every method below are inherited from it, not declared in this class.
        super(context, networkInfo);
        try {
            // If the scan manager cannot be built, the exception is dropped and bluetoothChecker
            // stays null; every operation dereferences it once the BLE status check returns 0.
            bluetoothChecker = new BleScanManager(context);
        } catch (Exception e) {
        }

    }


    //####################################################################
    // Configure Beacon
    //####################################################################

    /**
     * Configures the parameters of a WiSe beacon.
     *
     * @param device           connected mesh device object.
     * @param beaconMeshDevice WiSe beacon data to configure.
     * @param retry            retry Count
     * @param configCallBack          WiSe device beacon configuration callback for callback purpose
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult configureBeacon(WiSeMeshDevice device,
                                           WiSeBeaconData beaconMeshDevice, int retry, BeaconConfigurationCallback configCallBack) {

        // Runs before any validation, so a null device throws NullPointerException here rather
        // than producing the 3004 result. The inherited field is replaced on every call, so
        // whichever call ran last decides the network the parent works with.
        this.networkInfo = device.getNetworkInfo();
        // This object is the synchronous answer; each failure branch below also passes its
        // getError() to the callback, so a caller can see the same failure both ways.
        OperationResult operationResult = new OperationResult();

        // Checked before the BLE gate, so a null callback always throws, even when Bluetooth is
        // off. Past this line configCallBack is known to be non-null.
        if (configCallBack == null)
            throw new IllegalArgumentException("WiSeDeviceBeaconEnableDisableCallback should not be null");
        // A checkStatus value of 0 is the only one that passes; any other value skips the rest of
        // the method and ends in the 505 branch.
        if (BleStatusChecker.checkStatus(context) == 0) {

            // Runs only after the BLE status gate, so a phone with Bluetooth off reports 1000 and
            // never reaches device or beacon validation.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                // 1000 is the Bluetooth-off code in every operation here. This method also reports
                // it through onConfigured, unlike the enable and disable methods, which only
                // return it.
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (configCallBack != null)
                    configCallBack.onConfigured(device, beaconMeshDevice, operationResult.getError());
                return operationResult;
            }


            // Only configureBeacon reads the device status through
            // validateDevice(...).getStatusCode(); the other operations use
            // Validator.deviceErrorCode. In both forms 0 means the device is accepted.
            if (Validator.validateDevice(device).getStatusCode() == 0) {
                // Checked against the plain WiSeBeaconData, because a new beacon is being
                // configured here; the methods below that take a WiSeMeshBeacon use
                // validateMeshBeacon instead.
                if (Validator.validateBeaconData(beaconMeshDevice) == 0) {
                    if (configCallBack != null) {

                        // Major version 2 takes the parent's configureBeacon; any other version,
                        // including 1 or 3, takes configureBeaconAsync. Both receive the same
                        // arguments, beacon first and device second, which is the reverse of this
                        // method's own parameter order.
                        if (VersionUtils.getMajorVersion(context) == 2)
                            super.configureBeacon(beaconMeshDevice, device, configCallBack, retry);
                        else
                            super.configureBeaconAsync(beaconMeshDevice, device, configCallBack, retry);

                        // 0 here means only that the parent call was made; how the configuration
                        // ends is left to the parent, which holds the callback.
                        operationResult.setStatusCode(0);
                        operationResult.setMessage("Configure beacon   called.");

                    } else {
                        throw new IllegalArgumentException(
                                "Invalid WiSeDeviceBeaconConfigurationCallback"
                                        + ".Please implement interface and pass "
                                        + "that instance.");
                    }
                } else {

                    // 3005 is the invalid-beacon code across this class; it is only reached once
                    // the device has already passed validation.
                    operationResult.setStatusCode(3005);
                    operationResult.setMessage("Invalid Beacon.");
                    if (configCallBack != null)
                        configCallBack.onConfigured(device, beaconMeshDevice, operationResult.getError());
                    return operationResult;
                }

            } else {

                // 3004 is the invalid-device code across this class and is decided before the
                // beacon is looked at, so a bad device and a bad beacon together report 3004.
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (configCallBack != null)
                    configCallBack.onConfigured(device, beaconMeshDevice, operationResult.getError());
                return operationResult;
            }

        } else {

            // 505 is returned when BleStatusChecker gives a non-zero value, before the
            // Bluetooth-enabled check is ever made.
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");

            if (configCallBack != null)
                configCallBack.onConfigured(device, beaconMeshDevice, operationResult.getError());
            return operationResult;
        }

        // Reached only on the success path, since every failure branch returns early or throws;
        // the result here therefore always carries status 0.
        return operationResult;
    }

    /**
     * Re-configures the parameters of a WiSe beacon.
     *
     * @param device              connected mesh device object.
     * @param blebeaconMeshDevice Ble beaconMeshDevice object.
     * @param retry               retry Count
     * @param configCallBack          WiSe device beacon configuration callback for
     *                                callback purpose
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult reconfigureBeacon(WiSeMeshDevice device,
                                             WiSeMeshBeacon blebeaconMeshDevice, int retry, BeaconConfigurationCallback configCallBack) {
        // As in configureBeacon, a null device fails here with NullPointerException before
        // validation. Unlike configureBeacon, there is no up-front null check of the callback in
        // this method.
        this.networkInfo = device.getNetworkInfo();
        OperationResult operationResult = new OperationResult();

        // Same gate order as configureBeacon: BLE status, Bluetooth enabled, device, then beacon.
        if (BleStatusChecker.checkStatus(context) == 0) {


            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                // A WiSeMeshBeacon is passed where onConfigured declares a WiSeBeaconData
                // parameter, which compiles only because the mesh beacon is usable as that type.
                if (configCallBack != null)
                    configCallBack.onConfigured(device, blebeaconMeshDevice, operationResult.getError());
                return operationResult;
            }


            // deviceErrorCode returns the device's error code directly; 0 accepts the device.
            if (Validator.deviceErrorCode(device) == 0) {
                // Reconfiguring works on an existing mesh beacon, so it is checked with
                // validateMeshBeacon rather than validateBeaconData.
                if (Validator.validateMeshBeacon(blebeaconMeshDevice) == 0) {

                    if (configCallBack != null) {

                        // Same version split as configureBeacon, now with a WiSeMeshBeacon
                        // argument: major version 2 calls configureBeacon, every other version
                        // calls configureBeaconAsync, each with the retry count.
                        if (VersionUtils.getMajorVersion(context) == 2)
                            super.configureBeacon(blebeaconMeshDevice, device, configCallBack, retry);
                        else
                            super.configureBeaconAsync(blebeaconMeshDevice, device, configCallBack, retry);

                        operationResult.setStatusCode(0);
                        operationResult.setMessage("Reconfigure beacon   called.");

                    } else {
                        // With no up-front check, a null callback throws only here, after every
                        // gate has passed; if a gate fails first, the null callback is skipped and
                        // the error result is returned without an exception.
                        throw new IllegalArgumentException(
                                "Invalid WiSeDeviceBeaconConfigurationCallback"
                                        + ".Please implement interface and pass "
                                        + "that instance.");
                    }

                } else {
                    operationResult.setStatusCode(3005);
                    operationResult.setMessage("Invalid Beacon.");
                    if (configCallBack != null)
                        configCallBack.onConfigured(device, blebeaconMeshDevice, operationResult.getError());
                    return operationResult;
                }

            } else {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (configCallBack != null)
                    configCallBack.onConfigured(device, blebeaconMeshDevice, operationResult.getError());
                return operationResult;
            }

        } else {

            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed.");
            if (configCallBack != null)
                configCallBack.onConfigured(device, blebeaconMeshDevice, operationResult.getError());
            return operationResult;
        }

        return operationResult;

    }


    //  ####################################################################
    // Enable Beacon
    //  ####################################################################

    /**
     * Enables a WiSe beacon.
     *
     * @param device                connected mesh device object.
     * @param beaconMeshDevice      WiSe Beacon Mesh Object holding beacon Data.
     * @param retry                 retry Count
     * @param enableDisableCallback The callback to be triggered after the completion
     *                              of the operation.
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult enableBeacon(WiSeMeshDevice device,
                                        WiSeMeshBeacon beaconMeshDevice, int retry, BeaconEnableDisableCallback enableDisableCallback) {
        // A null device throws NullPointerException on this line, before the BLE gate and before
        // validation.
        this.networkInfo = device.getNetworkInfo();
        // The BLE status is read once and kept in status, then tested below; nothing else reads
        // the value.
        int status = BleStatusChecker.checkStatus(context);

        OperationResult operationResult = new OperationResult();


        if (status == 0) {


            // Unlike the configure methods, the Bluetooth-off case here returns 1000 without
            // telling the callback, so callers of the enable and disable methods must read the
            // returned result.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                return operationResult;
            }


            // Written as early-return guards instead of nested branches; the device is still
            // rejected before the beacon, so both bad gives 3004.
            if (Validator.deviceErrorCode(device) != 0) {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(device, beaconMeshDevice, operationResult.getError(), 21);
                return operationResult;
            }

            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(device, beaconMeshDevice, operationResult.getError(), 21);
                return operationResult;
            }


            // This null check guards the only path that calls the parent; a null callback on a
            // failure path is silently skipped instead.
            if (enableDisableCallback != null) {

                // The parent receives two codes: 200 and 21. Across this class, 200 goes with
                // enableBeacon, disableBeacon and disableBeaconAlt, and 201 with enableListener,
                // disableListener and deleteListener; the second code is 21 for enable, 22 for
                // disable, 23 for the alternative disable and 204 for delete. Major version 2 goes
                // to doBeaconOperation, any other to enableBeaconOperation.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.doBeaconOperation(beaconMeshDevice, device, 200, 21, enableDisableCallback, retry);
                else
                    super.enableBeaconOperation(beaconMeshDevice, device, 200, 21, enableDisableCallback, retry);


                operationResult.setStatusCode(0);
                operationResult.setMessage("Enable beacon   called.");

            } else {
                // Thrown only after all checks pass, so a null callback with a valid device and
                // beacon ends in an exception, not an error result.
                throw new IllegalArgumentException(
                        "Invalid WiSeDeviceBeaconEnableDisableCallback"
                                + ".Please implement interface and pass "
                                + "that instance.");
            }

        } else {
            // The 505 failure is also sent to the callback with operationType 21, when a callback
            // is present.
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");
            if (enableDisableCallback != null)
                enableDisableCallback.onEnableDisable(device, beaconMeshDevice, operationResult.getError(), 21);
            return operationResult;
        }

        return operationResult;


    }


    //####################################################################
    // Configuring Ble Beacon Listener
    //####################################################################

    /**
     * Configures the listener of a WiSe beacon.
     *
     * @param device         connected mesh device object.
     * @param beacon     WiSe beacon object.
     * @param configCallBack WiSe device beacon configuration callback for callback purpose
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult configureBeaconListener(WiSeMeshDevice device,
                                                   WiSeMeshBeacon beacon, BeaconConfigurationCallback configCallBack) {
        // The device is dereferenced before validation, so a null device throws here rather than
        // returning 3004.
        this.networkInfo = device.getNetworkInfo();
        OperationResult operationResult = new OperationResult();

        if (BleStatusChecker.checkStatus(context) == 0) {

            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (configCallBack != null)
                    configCallBack.onConfigured(device, beacon, operationResult.getError());
                return operationResult;
            }


            if (Validator.deviceErrorCode(device) == 0) {

                // Besides validateMeshBeacon, the beacon must have a mesh type other than -1.
                // Because of left-to-right evaluation, getMeshType is only called after
                // validateMeshBeacon returns 0.
                if (Validator.validateMeshBeacon(beacon) == 0 && beacon.getMeshType() != -1) {
                    if (configCallBack != null) {

                        // Major version 2 calls startBeaconOperation; any other version calls
                        // startBeaconAdvertising. Neither takes a retry count, which is why this
                        // operation has no retry parameter.
                        if (VersionUtils.getMajorVersion(context) == 2)
                            super.startBeaconOperation(beacon, device, configCallBack);
                        else {
                            super.startBeaconAdvertising(beacon, device, configCallBack);
                        }


                        operationResult.setStatusCode(0);
                        operationResult.setMessage("Configure beacon listener   called.");
                    } else {
                        throw new IllegalArgumentException("Invalid WiSeDeviceBeaconConfigurationCallback"
                                + ".Please implement interface and pass that instance.");
                    }
                } else {
                    // Only the -1 mesh type case is logged; a beacon rejected by
                    // validateMeshBeacon returns 3005 without a log line. This line reads the
                    // beacon again, so a beacon that validateMeshBeacon rejects must still allow
                    // getMeshType to be called.
                    if (beacon.getMeshType() == -1)
                        Logger.error(tag, "Beacon Id should not be null");

                    operationResult.setStatusCode(3005);
                    operationResult.setMessage("Invalid Beacon.");
                    if (configCallBack != null)
                        configCallBack.onConfigured(device, beacon, operationResult.getError());
                    return operationResult;
                }
            } else {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (configCallBack != null)
                    configCallBack.onConfigured(device, beacon, operationResult.getError());
                return operationResult;
            }

        } else {
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");

            if (configCallBack != null)
                configCallBack.onConfigured(device, beacon, operationResult.getError());
            return operationResult;
        }

        return operationResult;
    }


    //  ####################################################################
    // Disable Listener
    //  ####################################################################

    /**
     * Disables the Listener of a WiSe Device.
     *
     * @param wiSeBleDevice         connected mesh device object.
     * @param beaconMeshDevice      WiSe Beacon Mesh Object holding beacon Data.
     * @param enableDisableCallback The callback to be triggered after the completion
     *                              of the operation.
     * @param retryCount            retry Count
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult disableListener(WiSeMeshDevice wiSeBleDevice,
                                           final WiSeMeshBeacon beaconMeshDevice, final BeaconEnableDisableCallback enableDisableCallback,
                                           int retryCount) {
        // The device is dereferenced before validation, so a null device throws
        // NullPointerException instead of returning 3004.
        this.networkInfo = wiSeBleDevice.getNetworkInfo();
        OperationResult operationResult = new OperationResult();

        if (BleStatusChecker.checkStatus(context) == 0) {


            // The Bluetooth-off result goes back only as the return value; the callback is not
            // called here.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                return operationResult;
            }


            // Failure callbacks in this method carry operationType 22, the same value handed to
            // the parent below.
            if (Validator.deviceErrorCode(wiSeBleDevice) != 0) {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 22);
                return operationResult;
            }

            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 22);
                return operationResult;
            }


            if (enableDisableCallback != null) {

                // Codes 201 and 22: the listener group's first code with the disable code. Major
                // version 2 calls doBeaconOperation, any other version enableBeaconOperation; both
                // are given the retry count.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.doBeaconOperation(beaconMeshDevice, wiSeBleDevice, 201, 22, enableDisableCallback, retryCount);
                else
                    super.enableBeaconOperation(beaconMeshDevice, wiSeBleDevice, 201, 22, enableDisableCallback, retryCount);

                operationResult.setStatusCode(0);
                operationResult.setMessage("Disable listener   called.");

            } else {
                throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback"
                        + ".Please implement interface and pass " + "that instance.");
            }

        } else {

            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");
            if (enableDisableCallback != null)
                enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 22);
            return operationResult;
        }

        // Reached only after the parent was called, so status is always 0 here.
        return operationResult;

    }

    //  ####################################################################
    // Get Calibrated Value
    //  ####################################################################


    /**
     * Gets the calibrated value from the WiSe beacon.
     *
     * @param beaconMeshDevice WiSe Beacon Mesh Object holding beacon Data.
     * @param callback         WiSe device Beacon Calibration callback for callback
     *                         purpose
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult getCalibratedValue(WiSeMeshBeacon beaconMeshDevice,
                                              BeaconCalibrationCallback callback) {
        // The network info comes from the beacon itself, since no device is passed in; a null
        // beacon throws NullPointerException here.
        this.networkInfo = beaconMeshDevice.getNetworkInfo();
        int Status = BleStatusChecker.checkStatus(context);

        OperationResult operationResult = new OperationResult();


        if (Status == 0) {


            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (callback != null)
                    callback.onCalibratedResult(beaconMeshDevice, operationResult.getError());
                return operationResult;
            }


            // There is no device gate in this method: after BLE and Bluetooth checks, only the
            // beacon is validated.
            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (callback != null)
                    callback.onCalibratedResult(beaconMeshDevice, operationResult.getError());
                return operationResult;
            }

            if (callback != null) {

                // Both branches call calibrateRssi with the same arguments, so the major version
                // has no effect on this call.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.calibrateRssi(beaconMeshDevice, callback);
                else
                    super.calibrateRssi(beaconMeshDevice, callback);


                // 0 means calibrateRssi was called; every failure in this method goes to
                // onCalibratedResult, never to the deprecated onCalibrated.
                operationResult.setStatusCode(0);
                operationResult.setMessage("Get calibrated value   called.");

            } else {
                // As in the enable methods, a null callback throws only after the beacon passed
                // validation; on a failure path it is skipped.
                throw new IllegalArgumentException("Invalid WiSeDeviceBeaconCalibrationValueCallback"
                        + ".Please implement interface and pass " + "that instance.");
            }

        } else {
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");
            if (callback != null)
                callback.onCalibratedResult(beaconMeshDevice, operationResult.getError());
            return operationResult;
        }

        return operationResult;
    }


    //  ####################################################################
    // Disable Beacon
    //  ####################################################################

    /**
     * Disables a WiSe beacon.
     *
     * @param wiSeBleDevice         connected mesh device object.
     * @param beaconMeshDevice      WiSe Beacon Mesh Object holding beacon Data.
     * @param retryCount            retry Count
     * @param enableDisableCallback The callback to be triggered after the completion
     *                              of the operation.
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult disableBeacon(WiSeMeshDevice wiSeBleDevice,
                                         final WiSeMeshBeacon beaconMeshDevice, int retryCount,
                                         final BeaconEnableDisableCallback enableDisableCallback) {
        // The device is dereferenced before validation, so a null device throws here instead of
        // reaching the 3004 branch.
        this.networkInfo = wiSeBleDevice.getNetworkInfo();
        int Status = BleStatusChecker.checkStatus(context);
        OperationResult operationResult = new OperationResult();


        if (Status == 0) {

            // Bluetooth off returns 1000 without calling the callback, as in the other enable and
            // disable methods.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                return operationResult;

            }


            if (Validator.deviceErrorCode(wiSeBleDevice) != 0) {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                // Failure callbacks carry operationType 22, the same value that disableListener
                // reports, so the type alone does not tell a beacon disable from a listener
                // disable.
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 22);
                return operationResult;
            }

            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 22);
                return operationResult;
            }


            if (enableDisableCallback != null) {

                // Codes 200 and 22: the same first code as enableBeacon, differing only in the
                // second. Version 2 calls doBeaconOperation, any other enableBeaconOperation, each
                // with retryCount.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.doBeaconOperation(beaconMeshDevice, wiSeBleDevice, 200, 22, enableDisableCallback, retryCount);
                else
                    super.enableBeaconOperation(beaconMeshDevice, wiSeBleDevice, 200, 22, enableDisableCallback, retryCount);


                operationResult.setStatusCode(0);
                operationResult.setMessage("Disable beacon   called.");

            } else {
                throw new IllegalArgumentException(
                        "Invalid WiSeDeviceBeaconEnableDisableCallback" + ".Please implement interface and pass "
                                + "that instance.");
            }

        } else {
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");
            if (enableDisableCallback != null)
                enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 22);
            return operationResult;
        }

        // Reached only on the success path after the parent call, so status is 0.
        return operationResult;

    }


    //  ####################################################################
    // Enable Listener
    //  ####################################################################

    /**
     * Enables a Listener of a WiSe beacon.
     *
     * @param wiSeBleDevice         connected mesh device object.
     * @param beaconMeshDevice      WiSe Beacon Mesh Object holding beacon Data.
     * @param enableDisableCallback The callback to be triggered after the completion
     *                              of the operation.
     * @param retryCount            retry Count
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult enableListener(WiSeMeshDevice wiSeBleDevice,
                                          final WiSeMeshBeacon beaconMeshDevice, final BeaconEnableDisableCallback enableDisableCallback,
                                          int retryCount) {
        // The device is dereferenced before the callback check, so a null device throws
        // NullPointerException even when the callback is also null.
        this.networkInfo = wiSeBleDevice.getNetworkInfo();
        OperationResult operationResult = new OperationResult();

        // Checked before the BLE gate, as in configureBeacon and deleteListener, so a null
        // callback always throws; from here on enableDisableCallback is non-null.
        if (enableDisableCallback == null)
            throw new IllegalArgumentException("WiSeDeviceBeaconEnableDisableCallback should not be null");
        if (BleStatusChecker.checkStatus(context) == 0) {

            // Even with a callback that is known to be present, Bluetooth off is reported only by
            // the return value.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                return operationResult;

            }

            // Failure callbacks use operationType 21, the same value enableBeacon reports.
            if (Validator.deviceErrorCode(wiSeBleDevice) != 0) {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 21);
                return operationResult;
            }

            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 21);
                return operationResult;
            }


            if (enableDisableCallback != null) {

                // Codes 201 and 21: listener group with the enable code. Version 2 calls
                // doBeaconOperation, any other version enableBeaconOperation.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.doBeaconOperation(beaconMeshDevice, wiSeBleDevice, 201, 21, enableDisableCallback, retryCount);
                else
                    super.enableBeaconOperation(beaconMeshDevice, wiSeBleDevice, 201, 21, enableDisableCallback, retryCount);


                operationResult.setStatusCode(0);
                operationResult.setMessage("Enable listener   called.");

            } else {

                throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback"
                        + ".Please implement interface and pass " + "that instance.");
            }

        } else {
            // The 505 result is sent to the callback with operationType 21 as well as returned.
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");
            if (enableDisableCallback != null)
                enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 21);
            return operationResult;
        }

        return operationResult;

    }


    //  ####################################################################
    // Disable Beacon - Alt
    //  ####################################################################

    /**
     * Disables a WiSe beacon  alternative method.
     *
     * @param wiSeBleDevice         connected mesh device object.
     * @param beaconMeshDevice      WiSe Beacon Mesh Object holding beacon Data.
     * @param retryCount            retry Count
     * @param enableDisableCallback The callback to be triggered after the completion
     *                              of the operation.
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult disableBeaconAlt(WiSeMeshDevice wiSeBleDevice,
                                            final WiSeMeshBeacon beaconMeshDevice, int retryCount,
                                            final BeaconEnableDisableCallback enableDisableCallback) {
        // The device is dereferenced before validation, so a null device throws here.
        this.networkInfo = wiSeBleDevice.getNetworkInfo();
        int Status = BleStatusChecker.checkStatus(context);
        OperationResult operationResult = new OperationResult();


        if (Status == 0) {


            // Bluetooth off returns 1000 without calling the callback.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                return operationResult;
            }


            // Failure callbacks use operationType 23, the code that sets this method apart from
            // disableBeacon.
            if (Validator.deviceErrorCode(wiSeBleDevice) != 0) {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 23);
                return operationResult;
            }

            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 23);
                return operationResult;
            }


            if (enableDisableCallback != null) {

                // Codes 200 and 23: the same first code as enableBeacon and disableBeacon, with
                // the alternative disable code. Version 2 calls doBeaconOperation, other versions
                // enableBeaconOperation.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.doBeaconOperation(beaconMeshDevice, wiSeBleDevice, 200, 23, enableDisableCallback, retryCount);
                else
                    super.enableBeaconOperation(beaconMeshDevice, wiSeBleDevice, 200, 23, enableDisableCallback, retryCount);


                operationResult.setStatusCode(0);
                // The success message is the same text disableBeacon uses; only the operation code
                // 23 tells the two apart.
                operationResult.setMessage("Disable beacon   called.");

            } else {
                throw new IllegalArgumentException(
                        "Invalid WiSeDeviceBeaconEnableDisableCallback" + ".Please implement interface and pass "
                                + "that instance.");
            }

        } else {

            // The 505 result is also sent to the callback with operationType 23.
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");

            if (enableDisableCallback != null)
                enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 23);
            return operationResult;
        }

        return operationResult;

    }


    //  ####################################################################
    // Delete Listener
    //  ####################################################################

    /**
     * Delete a Listener of a WiSe beacon.
     *
     * @param wiSeBleDevice         connected mesh device object.
     * @param beaconMeshDevice      WiSe Beacon Mesh Object holding beacon Data.
     * @param enableDisableCallback The callback to be triggered after the completion
     *                              of the operation.
     * @param retryCount            retry Count
     * @return OperationResult The result of the operation.
     */
    @Override
    public OperationResult deleteListener(WiSeMeshDevice wiSeBleDevice,
                                          final WiSeMeshBeacon beaconMeshDevice, final BeaconEnableDisableCallback enableDisableCallback,
                                          int retryCount) {
        // The device is dereferenced before the callback check, so a null device throws
        // NullPointerException first.
        this.networkInfo = wiSeBleDevice.getNetworkInfo();
        OperationResult operationResult = new OperationResult();

        // Checked before any BLE gate, so a null callback always throws; past this line
        // enableDisableCallback is non-null.
        if (enableDisableCallback == null)
            throw new IllegalArgumentException("WiSeDeviceBeaconEnableDisableCallback should not be null");
        if (BleStatusChecker.checkStatus(context) == 0) {

            // Bluetooth off is returned as 1000 without notifying the callback.
            if (!bluetoothChecker.isBluetoothEnabled()) {
                operationResult.setStatusCode(1000);
                operationResult.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                return operationResult;

            }


            // Failure callbacks carry operationType 204, the same value passed to the parent
            // below.
            if (Validator.deviceErrorCode(wiSeBleDevice) != 0) {
                operationResult.setStatusCode(3004);
                operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 204);
                return operationResult;
            }

            if (Validator.validateMeshBeacon(beaconMeshDevice) != 0) {
                operationResult.setStatusCode(3005);
                operationResult.setMessage("Invalid Beacon.");
                if (enableDisableCallback != null)
                    enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 204);
                return operationResult;
            }


            if (enableDisableCallback != null) {


                // Codes 201 and 204: listener group with the delete code. Version 2 calls
                // doBeaconOperation, any other version enableBeaconOperation, each with
                // retryCount.
                if (VersionUtils.getMajorVersion(context) == 2)
                    super.doBeaconOperation(beaconMeshDevice, wiSeBleDevice, 201, 204, enableDisableCallback, retryCount);
                else
                    super.enableBeaconOperation(beaconMeshDevice, wiSeBleDevice, 201, 204, enableDisableCallback, retryCount);


                operationResult.setStatusCode(0);
                operationResult.setMessage("Delete listener   called.");

            } else {
                throw new IllegalArgumentException("Invalid WiSeDeviceBeaconEnableDisableCallback"
                        + ".Please implement interface and pass " + "that instance.");
            }

        } else {
            // A non-zero BLE status gives 505 and is reported to the callback with operationType
            // 204.
            operationResult.setStatusCode(505);
            operationResult.setMessage("Ble status check failed");
            if (enableDisableCallback != null)
                enableDisableCallback.onEnableDisable(wiSeBleDevice, beaconMeshDevice, operationResult.getError(), 204);
            return operationResult;
        }

        // Reached only after the parent was called, so the result always carries status 0.
        return operationResult;

    }


}
