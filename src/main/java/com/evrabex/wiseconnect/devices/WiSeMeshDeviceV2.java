package com.evrabex.wiseconnect.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.ble.BleAdvertiser;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scene.SceneOperations;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.DeviceConstants;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.LocationUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.Validator;
import com.evrabex.wiseconnect.util.WiSeSdkException;

/**
 * WiSe mesh device that is operated over the BLE mesh network.
 * <p/>
 * Adds sensor, scene, schedule and operation mode commands.
 *
 * @see WiSeVendorDevice
 */
@SuppressLint("MissingPermission")
public class WiSeMeshDeviceV2 extends WiSeMeshOperatableDevice implements Parcelable, SceneOperations {

    /**
     * Integer value for default sensor mode
     **/
    public static final int SENSOR_MODE_DEFAULT = 0x10;

    /**
     * Integer value for timed sensor mode
     **/
    public static final int SENSOR_MODE_TIMED = 0x11;

    /**
     * Integer value for cyclic sensor mode
     **/
    public static final int SENSOR_MODE_CYCLIC = 0x12;

    /**
     * Integer value for continuous sensor mode
     **/
    public static final int SENSOR_MODE_CONTINUOUS = 0x13;

    /**
     * Integer value for stand by sensor mode
     **/
    public static final int SENSOR_MODE_STANDBY = 0x14;

    /**
     * Integer value for sleep sensor mode
     **/
    public static final int SENSOR_MODE_SLEEP = 0x15;


    /**
     * Integer value for default intensity
     **/
    public static final int DEFAULT_INTENSITY = 0x08;

    /**
     * Integer value for default duration
     **/
    public static final int DEFAULT_DURATION = 0x00;

    /**
     * default operation mode
     **/
    public static final int MODE_SINGLE = 0x01;

    /**
     * operation mode "A"
     **/
    public static final int MODE_SET_A = 0x1E;

    /**
     * operation mode "B"
     **/
    public static final int MODE_SET_B = 0x1F;

    /**
     * operation mode "C"
     **/
    public static final int MODE_SET_C = 0x1D;


    public static final int MODE_MAX_INTENSITY = 0x20;
    public static final int MODE_MAX_INTENSITY_ALT = 0x21;

    public static final int MODE_SET_D = 0x22;

    public static final int MODE_SET_E = 0x24;

    public static final int MODE_SET_F = 0x23;

    /**
     * operation mode "G"
     **/
    public static final int MODE_SET_G = 0x52;


    int deviceState = 0;

    int sensorMode = SENSOR_MODE_DEFAULT;
    int operationMode = 0;
    int groupType = 0;
    int intensity = 1;
    int duration = 1;
    final String logTag = getClass().getSimpleName();

    int sensorType;

    public WiSeMeshDeviceV2() {

    }

    /**
     * Fields are read back in exactly the order writeToParcel writes them: deviceState,
     * sensorMode, operationMode, sensorType, intensity, duration, groupType. Reordering either
     * side shifts every later value.
     */
    protected WiSeMeshDeviceV2(Parcel in) {
        super(in);
        this.deviceState = in.readInt();
        this.sensorMode = in.readInt();
        this.operationMode = in.readInt();
        this.sensorType = in.readInt();
        this.intensity = in.readInt();
        this.duration = in.readInt();
        this.groupType = in.readInt();

    }


    /**
     * Builds the shared operation envelope for sensor commands. The caller adds group, scene or
     * sensor afterwards. The location flag is always set to true here.
     */
    private OperationData createOperation(int operationType, int requestCode) {
        OperationData operationData = new OperationData();

        // The same state constant marks advanced operations throughout this class.
        // scheduleOperation uses it only when isOperationSupported() is true.
        operationData.setState(20140417);

        operationData.setDevice(this);

        operationData.setStatus(operationType);

        operationData.setRequestCode(requestCode);

        operationData.setLocationRequired(true);

        return operationData;
    }


    /**
     * Runs the enable/disable family of commands. The operationType value is 0 for a single device
     * and 1 for a group; requestCode 544 enables and 545 disables. Unsupported devices fail with
     * code 111 before initialize() runs. When no network info is present the result is code 107,
     * and when Bluetooth is off it is code 1000.
     */
    private OperationResult sendDeviceOperation(Context context, WiSeVendorDevice wiSeVendorDevice, WiSeMeshGroup group, int operationType, int requestCode, ResultCallback resultCallback) {
        OperationResult operationResult = new OperationResult();

        if (!isOperationSupported()) {
            operationResult.setCode(111);

            operationResult.setMessage("Operation not supported");

            if (resultCallback != null) {

                // The unsupported and no-network paths report request code -1 to the callback,
                // while the Bluetooth-off path reports the real requestCode.
                resultCallback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), -1);
            }

            return operationResult;
        }

        initialize(context);

        if (getNetworkInfo() != null) {

            ManufacturerDataAdvertiser bleAdvertiser = new ManufacturerDataAdvertiser(context);

            if (bleAdvertiser.isBluetoothEnabled()) {
                OperationData operationData = new OperationData();

                operationData.setState(20140417);

                operationData.setDevice(this);

                operationData.setStatus(operationType);

                operationData.setRequestCode(requestCode);

                operationData.setLocationRequired(true);

                operationData.setVendorDevice(wiSeVendorDevice);

                operationData.setGroup(group);

                // A null sensor is passed to the manager because these commands carry the vendor
                // device and group instead.
                DeviceOperationManager manager = new DeviceOperationManager(this.deviceContext, getNetworkInfo());

                return manager.operateSensorRequest(null, operationData, resultCallback);

            } else {

                operationResult.setCode(1000);

                operationResult.setMessage("Please enable Bluetooth, and retry performed operation.");

                if (resultCallback != null) {

                    resultCallback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), requestCode);
                }

                return operationResult;
            }

        } else {

            operationResult.setCode(107);

            operationResult.setMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");

            Logger.error(logTag, "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");

            if (resultCallback != null) {

                resultCallback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), -1);
            }

            return operationResult;
        }

    }

    /**
     * On unsupported devices, request codes 520 and 521 fall back to the superclass sensor
     * apply/configure paths. Any other code fails with 111.
     */
    private OperationResult executeSensorOperation(Context context, OperationData operationData, WiSeMeshSensor meshSensor, ResultCallback resultCallback) {

        if (!isOperationSupported()) {

            if (operationData.getRequestCode() == 520) {

                return super.applySensorOperation(context, meshSensor, resultCallback);

            }

            if (operationData.getRequestCode() == 521) {

                return super.applySensorConfiguration(context, meshSensor, resultCallback);

            }

            OperationResult operationResult = new OperationResult();

            operationResult.setCode(111);

            operationResult.setMessage("Operation not supported");

            if (resultCallback != null) {

                resultCallback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), -1);
            }

            return operationResult;
        }

        OperationResult operationResult = new OperationResult();

        // Order matters here: SDK initialised, then context and callback present, then location,
        // sensor validation, device status, and Bluetooth. The location and Bluetooth failures
        // return without invoking the callback. Validation and status failures do notify it.
        if (WiSeConnect.isInitialized()) {

            // A null context or callback is not returned as a result; it throws
            // NullPointerException. The context check wins when both are null.
            if (resultCallback != null && context != null) {

                if (!LocationUtils.isLocationEnabled(context)) {

                    operationResult.setMessage("Please enable Location, and retry performed operation.");

                    operationResult.setCode(20006);

                    return operationResult;
                }

                OperationResult validationResult = Validator.validateDevice(meshSensor);

                if (validationResult.getCode() == 0) {

                    OperationResult statusResult = checkDeviceStatus();

                    // The context is stored before the Bluetooth check, so the device keeps the
                    // latest caller's context even when the operation fails afterwards.
                    this.deviceContext = context;

                    ManufacturerDataAdvertiser bleAdvertiser = new ManufacturerDataAdvertiser(this.deviceContext);

                    if (statusResult.getCode() == 0) {

                        if (bleAdvertiser.isBluetoothEnabled()) {

                            return new DeviceOperationManager(this.deviceContext, getNetworkInfo()).operateSensorRequest(meshSensor, operationData, resultCallback);

                        } else {

                            operationResult.setCode(1000);

                            operationResult.setMessage("Please enable Bluetooth, and retry performed operation.");

                            return operationResult;
                        }
                    } else {

                        if (resultCallback != null && resultCallback instanceof ResultCallback) {

                            resultCallback.onError(operationData.getDevice(), statusResult.getError(), operationData.getRequestCode());
                        }

                        return statusResult;
                    }


                } else {

                    if (resultCallback != null && resultCallback instanceof ResultCallback) {

                        resultCallback.onError(operationData.getDevice(), validationResult.getError(), operationData.getRequestCode());
                    }

                    return validationResult;
                }


            } else {

                if (context == null) {

                    throw new NullPointerException("Context null... Context null");

                } else {

                    throw new NullPointerException("Please pass a valid WiSeDeviceConfigurationCallback ");
                }
            }


        } else {

            operationResult.setCode(100);

            operationResult.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

            return operationResult;

        }
    }


    /**
     * Current operation mode
     *
     * @return current operation mode
     */
    public int getOperationMode() {
        return operationMode;
    }

    /**
     * Current state of device
     *
     * @return current state of the device
     */
    public int getDeviceState() {
        return deviceState;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getSensorType() {
        return sensorType;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getDuration() {
        return duration;
    }

    public OperationResult sendWithDelay(Context context, int requestCode, int time, boolean mandatory, ResultCallback resultCallback) {

        initialize(context);

        // Accepts 0..255 so the delay fits one byte, although the message text says 1-255. The
        // value is carried in the operation-type field, and the mandatory flag drives
        // setLocationRequired.
        if (time < 0 || time > 0xff) {
            throw new IllegalArgumentException("Operation delay time should be in between 1-255");
        }
        OperationData operationData = new OperationData();

        operationData.setState(20140417);

        operationData.setDevice(this);

        operationData.setRequestCode(requestCode);

        operationData.setOperationType(time);

        operationData.setLocationRequired(mandatory);

        return sendListOperation(operationData, resultCallback);
    }

    /**
     * To perform operations with constant values
     */
    @Override
    public OperationResult performOperation(Context context, int operationType, ResultCallback resultCallback) {
        return performOperation(context, operationType, false, resultCallback);
    }

    /**
     * To perform operations with constant values
     */
    @Override
    public OperationResult performOperation(Context context, int operationType, boolean isLocationRequired, ResultCallback resultCallback) {
        OperationData operationData;

        initialize(context);

        if (getNetworkInfo() != null) {

            Logger.info(logTag, "Operation called on parent class WiSe lfi device ... >" + operationType);

            operationData = new OperationData();

            // The state marker is set only for devices that support advanced operations. Older
            // devices send the request without it.
            if (isOperationSupported()) {
                operationData.setState(20140417);
            }

            operationData.setDevice(this);

            // The ternary returns the same value either way, so the target device is simply
            // getParent(), possibly null.
            operationData.setTargetDevice(getParent() != null ? getParent() : null);

            operationData.setRequestCode(operationType);

            operationData.setLocationRequired(isLocationRequired);

            return super.sendListOperation(operationData, resultCallback);

        } else {
            OperationResult result = new OperationResult();

            result.setCode(100);

            result.setMessage("IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

            Logger.error(logTag, "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);");

            return result;
        }


    }


    /**
     * Enable the current device on another target device
     *
     * @param context
     * @param targetDevice - target device to enable on
     * @return result of the operation
     */
    public OperationResult enableOnDevice(Context context, WiSeVendorDevice targetDevice, ResultCallback resultCallback) {

        return sendDeviceOperation(context, targetDevice, null, 0, 544, resultCallback);

    }


    /**
     * Enable the current device on target group
     *
     * @param context
     * @param targetDevice - target device to perform operation
     * @param group        - target group to enable on
     * @return result of the operation
     */

    public OperationResult enableOnGroup(Context context, WiSeVendorDevice targetDevice, WiSeMeshGroup group, ResultCallback resultCallback) {

        return sendDeviceOperation(context, targetDevice, group, 1, 544, resultCallback);

    }


    /**
     * Apply a target group sensor config operation
     *
     * @param context
     * @param group          Target group to enable on
     * @param wiSeMeshSensor Sensor configuration
     * @return result of operation
     * @throws WiSeSdkException
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult enableGroupSensor(Context context, WiSeMeshGroup group, WiSeMeshSensor wiSeMeshSensor, ResultCallback customCallback) {
        // A null group throws NullPointerException here rather than a result. An invalid group
        // throws WiSeSdkException, whose message still refers to WiSeScene.
        if (group.validateGroup().getCode() == 0) {


            // The operationType value is 1 for group targets, 2 for scene targets and 0 for the
            // device itself. Request code 520 applies a sensor and 521 configures or disables it.
            OperationData operationData = createOperation(1, 520);


            operationData.setGroup(group);


            return executeSensorOperation(context, operationData, wiSeMeshSensor, customCallback);

        } else {
            throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * Schedules a new scene creation on the device
     *
     * @param context  context
     * @param scene    scene to create
     * @param callback status callbacks
     * @return scheduling result
     */
    @Override
    public OperationResult createScene(Context context, WiSeScene scene, ResultCallback callback) {
        return updateScene(context, scene, callback);
    }

    /**
     * Schedules a scene and performs the scheduling based on the trigger
     *
     * @param context  context
     * @param scene    scene to enable
     * @param schedule schedule calendar
     * @param callback status callbacks
     * @return OperationResult
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult scheduleScene(Context context, WiSeScene scene, WiSeScheduleData schedule, ScanStatusListener callback) {

        // The scan callback is checked before the support test, so a bad callback fails even on
        // unsupported devices.
        checkScanCallback(context, callback);

        if (!isOperationSupported()) {

            OperationResult operationResult = new OperationResult();

            operationResult.setCode(111);

            operationResult.setMessage("Operation not supported");

            if (callback != null) {

                callback.onScanError(WiSeMeshDeviceV2.this, operationResult.getError(), System.currentTimeMillis());
            }

            return operationResult;
        }

        if (scene.validateGroup().getCode() == 0) {
            initialize(context);
            SceneSchedule sceneSchedule = new SceneSchedule(schedule);
            sceneSchedule.setScene(scene);
            // Request code 519 is passed through the slot-index field of SceneSchedule.
            sceneSchedule.setSlotIndex(519);
            // The packets read it as the day index (the name and time-window packets).
            sceneSchedule.setDayIndex(519);
            return sendScheduleOperation(sceneSchedule, callback);
        } else {

            throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * Apply a target scene sensor config operation
     *
     * @param context
     * @param scene           Target scene to enable on
     * @param wiSeMeshSensor  Sensor configuration
     * @param wiSeConfigureer Callback to listen for status
     * @return result of operation
     * @throws WiSeSdkException
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult enableSceneSensor(Context context, WiSeScene scene, WiSeMeshSensor wiSeMeshSensor, ResultCallback wiSeConfigureer) {
        if (scene.validateGroup().getCode() == 0) {

            OperationData operationData = createOperation(2, 520);

            operationData.setScene(scene);

            return executeSensorOperation(context, operationData, wiSeMeshSensor, wiSeConfigureer);

        } else {

            throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * Schedules operation based on a schedule timing specified by WiSeScheduleData
     *
     * @param scheduleData   - schedule information about operation
     * @param statusCallback callback to receive status update
     * @return - result of the schedule operation
     */

    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult scheduleOperation(Context context, WiSeScheduleData scheduleData, ScanStatusListener statusCallback) {

        // Supported devices schedule using the advanced state marker, and others use the library
        // scheduling constant.
        int operationCode = isOperationSupported() ? 20140417 : DeviceConstants.OPERATION_SCHEDULING;


        return scheduleOperationWithType(context, scheduleData, operationCode, statusCallback);


    }


    /**
     * @param context
     * @param wiSeMeshSensor  Sensor configuration
     * @param wiSeConfigureer Callback to listen for status
     * @return result of operation
     */
    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult applySensorOperation(Context context, WiSeMeshSensor wiSeMeshSensor, ResultCallback wiSeConfigureer) {

        OperationData operationData = createOperation(0, 520);

        return executeSensorOperation(context, operationData, wiSeMeshSensor, wiSeConfigureer);
    }


    /**
     * Sends a target device as sensor to WiSe devices in target group
     *
     * @param context
     * @param wiSeMeshSensor Sensor configuration
     * @param group          Target group of devices to card sensors onto
     * @param wiSeConfigureer Callback to listen for status
     * @return result of operation
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult sendSensorToGroup(Context context, WiSeMeshSensor wiSeMeshSensor, WiSeMeshGroup group, ResultCallback wiSeConfigureer) {
        // Request code 573 is shared with resetSensorOnGroup. Only the group retry count differs:
        // RETRY_COUNT_SEND here, RETRY_COUNT_RESET there. A null group skips the retry setting but
        // is still attached as null.
        OperationData operationData = createOperation(0, 573);
        if (group != null) {
            group.setRetryCount(WiSeMeshGroup.RETRY_COUNT_SEND);
        }

        operationData.setGroup(group);

        operationData.setSensor(wiSeMeshSensor);

        return dispatchOperationData(context, operationData, wiSeConfigureer);

    }

    /**
     * Checks whether the device supports the advanced operations
     *
     * @return true if supported
     * false if not supported
     */
    public boolean isOperationSupported() {

        int productId = getProductId();

        // Every listed id from 1021 up lies in 1021..1999, so the final range test alone decides
        // the result. The explicit ids add nothing; an id such as 2000 or 1020 is unsupported even
        // though 1501-1503 are named.
        return (productId == 1021 ||
                productId == 1022 ||
                productId == 1023 ||
                productId == 1029 ||
                productId == 1030 ||
                productId == 1501 ||
                productId == 1502 ||
                productId == 1503 ||
                productId == 1026 ||
                productId == 1025 ||
                productId == 1024 ||
                productId == 1027 ||
                (productId >= 1021 && productId < 2000));

    }


    /**
     * Disable the current device on another target device
     *
     * @param context          Context of caller activity
     * @param wiSeVendorDevice WiSeVendorDevice instance for Gateway without any BleMeshRequest instance
     * @return {@link OperationResult} operation result
     */
    public OperationResult disableOnDevice(Context context, WiSeVendorDevice wiSeVendorDevice, ResultCallback statusCallback) {

        return sendDeviceOperation(context, wiSeVendorDevice, null, 0, 545, statusCallback);
    }

    /**
     * Disable/Off this Mesh Device on a group
     *
     * @param context          Context of caller activity
     * @param wiSeVendorDevice WiSeVendorDevice instance for Gateway without any BleMeshRequest instance
     * @param group            target group to perform operation on
     * @return {@link OperationResult} operation result
     */
    public OperationResult disableOnGroup(Context context, WiSeVendorDevice wiSeVendorDevice, WiSeMeshGroup group, ResultCallback resultCallback) {

        return sendDeviceOperation(context, wiSeVendorDevice, group, 1, 545, resultCallback);

    }

    /**
     * Apply a target group sensor config operation
     *
     * @param context
     * @param group          Target group to disable on
     * @param wiSeMeshSensor Sensor configuration
     * @return result of operation
     * @throws WiSeSdkException
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult disableGroupSensor(Context context, WiSeMeshGroup group, WiSeMeshSensor wiSeMeshSensor, ResultCallback resultCallback) {
        if (group.validateGroup().getCode() == 0) {


            OperationData operationData = createOperation(1, 521);

            operationData.setGroup(group);


            return executeSensorOperation(context, operationData, wiSeMeshSensor, resultCallback);

        } else {
            throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
        }
    }

    /**
     * Update target scene information with the latest scene information
     *
     * @param context  context
     * @param scene    target scene to update
     * @param callback status
     * @return operation result
     */

    @Override
    public OperationResult updateScene(Context context, WiSeScene scene, ResultCallback callback) {

        // For an unsupported device, a null scene throws NullPointerException inside the callback
        // branch when a callback is given. This check runs before initialize(context).
        if (!isOperationSupported()) {
            OperationResult operationResult = new OperationResult();

            operationResult.setCode(111);

            operationResult.setMessage("Operation not supported");

            if (callback != null) {

                callback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), scene.getSceneType());
            }

            return operationResult;
        }

        initialize(context);

        OperationResult operationResult = new OperationResult();

        if (getNetworkInfo() != null) {
            if (scene.validateGroup().getCode() == 0) {
                // A scene whose operation type is not a scene operation returns code 105 and does
                // not throw. An invalid scene does throw WiSeSdkException.
                if (scene.isSceneTypeValid()) {
                    OperationData operationData = new OperationData();

                    operationData.setState(20140417);

                    operationData.setDevice(this);

                    // The request code comes from the scene itself, whereas deleteScene always
                    // uses 518.
                    operationData.setRequestCode(scene.getSceneType());

                    operationData.setLocationRequired(true);

                    operationData.setScene(scene);

                    operationData.setTargetDevice(getParent());

                    return super.sendListOperation(operationData, callback);

                } else {

                    operationResult.setCode(105);

                    operationResult.setMessage("The operation type should be related to scene. Check WiSeDeviceOperationTypes\"");

                    Logger.error(logTag, operationResult.getMessage());


                    if (callback != null) {

                        callback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), scene.getSceneType());
                    }

                }

            } else {

                throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
            }

        } else {

            operationResult.setCode(107);

            operationResult.setMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");

            Logger.error(logTag, "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");

            if (callback != null) {

                callback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), scene.getSceneType());
            }
        }

        return operationResult;
    }

    /**
     * Apply a target scene sensor config operation
     *
     * @param context
     * @param scene           Target scene to disable on
     * @param wiSeMeshSensor  Sensor configuration
     * @param wiSeConfigureer Callback to listen for status
     * @return result of operation
     * @throws WiSeSdkException
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult disableSceneSensor(Context context, WiSeScene scene, WiSeMeshSensor wiSeMeshSensor, ResultCallback wiSeConfigureer) {
        if (scene.validateGroup().getCode() == 0) {

            OperationData operationData = createOperation(2, 521);

            operationData.setScene(scene);

            return executeSensorOperation(context, operationData, wiSeMeshSensor, wiSeConfigureer);

        } else {

            throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
        }
    }


    /**
     * @param context
     * @param wiSeMeshSensor  Sensor configuration
     * @param wiSeConfigureer Callback to listen for status
     * @return result of operation
     */

    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult applySensorConfiguration(Context context, WiSeMeshSensor wiSeMeshSensor, ResultCallback wiSeConfigureer) {

        return executeSensorOperation(context, createOperation(0, 521), wiSeMeshSensor, wiSeConfigureer);

    }

    /**
     * Resets a target device as sensor to WiSe devices in target group
     *
     * @param context
     * @param wiSeMeshSensor Sensor configuration
     * @param group          Target group of devices to card sensors onto
     * @param wiSeConfigureer Callback to listen for status
     * @return result of operation
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public synchronized OperationResult resetSensorOnGroup(Context context, WiSeMeshSensor wiSeMeshSensor, WiSeMeshGroup group, ResultCallback wiSeConfigureer) {

        OperationData operationData = createOperation(0, 573);
        if (group != null) {
            group.setRetryCount(WiSeMeshGroup.RETRY_COUNT_RESET);
        }
        operationData.setGroup(group);

        operationData.setSensor(wiSeMeshSensor);

        return dispatchOperationData(context, operationData, wiSeConfigureer);

    }

    /**
     * Delete target scene information
     *
     * @param context  context
     * @param scene    target scene to delete
     * @param callback status
     * @return operation result
     */

    @Override
    public OperationResult deleteScene(Context context, WiSeScene scene, ResultCallback callback) {

        if (!isOperationSupported()) {

            OperationResult operationResult = new OperationResult();

            operationResult.setCode(111);

            operationResult.setMessage("Operation not supported");

            if (callback != null) {

                callback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), scene.getSceneType());
            }

            return operationResult;
        }

        initialize(context);

        OperationResult operationResult = new OperationResult();

        if (getNetworkInfo() != null) {
            if (scene.validateGroup().getCode() == 0) {
                if (scene.isSceneTypeValid()) {


                    OperationData operationData = new OperationData();

                    operationData.setState(20140417);

                    operationData.setDevice(this);

                    operationData.setRequestCode(518);

                    operationData.setLocationRequired(true);

                    operationData.setTargetDevice(getParent());

                    operationData.setScene(scene);

                    return super.sendListOperation(operationData, callback);

                } else {
                    operationResult.setCode(105);

                    operationResult.setMessage("The operation type should be related to scene. Check WiSeDeviceOperationTypes\"");

                    Logger.error(logTag, operationResult.getMessage());

                    if (callback != null) {

                        callback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), scene.getSceneType());
                    }

                }

            } else {
                throw new WiSeSdkException("Should be passed a valid WiSeScene. Please validate WiSeScene using WiSeScene#validate().");
            }
        } else {

            operationResult.setCode(107);

            operationResult.setMessage("IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");

            Logger.error(logTag, "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ");

            if (callback != null) {

                callback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), scene.getSceneType());
            }

        }

        return operationResult;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts advanced scanning, scan with advanced scanning capabilities with
     * more details about device
     *
     * @param context          - context of the current activity
     * @param scanTimeInMillis - total time allowed to perform operation
     * @param callback         - Callback to listen for scan receiving status
     * @return -scanning result
     */
    public synchronized OperationResult startAdvancedScan(Context context, int scanTimeInMillis, ScanStatusListener callback) {

        OperationResult result = new OperationResult();

        // A null context or callback throws NullPointerException. The location-off case returns
        // code 20006 without calling the callback.
        if (callback != null && context != null) {


            if (!LocationUtils.isLocationEnabled(context)) {
                Logger.error(logTag, "Please enable Location, and retry performed operation.");

                result.setCode(20006);

                result.setMessage("Please enable Location, and retry performed operation.");

                return result;
            }

            this.deviceContext = context;

            OperationResult statusResult = checkDeviceStatus();

            int operationResult = statusResult.getCode();

            ManufacturerDataAdvertiser bleAdvertiser = new ManufacturerDataAdvertiser(this.deviceContext);

            // When the device status is non-zero, the status result itself is returned with its
            // error code and message.
            if (operationResult == 0) {

                if (bleAdvertiser.isBluetoothEnabled()) {

                    DeviceOperationManager deviceOperationManager = new DeviceOperationManager(this.deviceContext, getNetworkInfo());

                    // On success the result code carries the scan request code from the manager
                    // rather than 0.
                    int requestCode = deviceOperationManager.operateDeviceStatus(this, scanTimeInMillis, callback);

                    result.setMessage("Operation started !!!");

                    result.setCode(requestCode);

                    return result;

                } else {
                    Logger.info(logTag, "Please enable Bluetooth, and retry performed operation.");

                    result.setCode(1000);

                    result.setMessage("Please enable Bluetooth, and retry performed operation.");

                    return result;
                }

            } else {

                return statusResult;
            }

        } else {

            if (context == null) {


                throw new NullPointerException("Context null... Context null");

            } else {

                throw new NullPointerException("Please pass a valid WiSeAdvancedStatusScanCallback ");
            }
        }

    }

    /**
     * Sets the intensity and sends the matching listener operation
     *
     * @param context
     * @param intensity
     * @param customCallback
     * @return operation result
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult executeListenerOperation(Context context, int intensity, ResultCallback customCallback) {
        // The intensity is stored before sending, so it persists on this object even if the send
        // fails.
        setIntensity(intensity);
        return executeTypedListenerOperation(context, 6525, customCallback);
    }

    /**
     * Sets the duration and sends the matching listener operation
     *
     * @param context
     * @param duration       Duration value
     * @param customCallback Callback to listen for operation status
     * @return operation result
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult scanWithSecondMode(Context context, int duration, ResultCallback customCallback) {
        setDuration(duration);
        return executeTypedListenerOperation(context, 6524, customCallback);

    }


    /**
     * Sets the sensor type and sends the matching listener operation
     *
     * @param context
     * @param wiSeAutoCallback
     * @return operation result
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult scanWithThirdMode(Context context, int sensorType, ResultCallback wiSeAutoCallback) {
        setSensorType(sensorType);
        return executeTypedListenerOperation(context, 6523, wiSeAutoCallback);
    }

    /**
     * Used to send operational modes
     *
     * @param context
     * @param modeOperation
     * @param mCallback
     * @return operation result
     */
    public OperationResult sendModeOperation(Context context, int modeOperation, ResultCallback mCallback) {
        OperationResult operationResult = new OperationResult();
        // Only modes A, B, C, E, F, G and both max-intensity modes are accepted. MODE_SINGLE and
        // MODE_SET_D are rejected with code 111 before initialize() runs and before the callback
        // null check.
        if (modeOperation != MODE_SET_A && modeOperation != MODE_SET_B && modeOperation != MODE_SET_C && modeOperation != MODE_MAX_INTENSITY && modeOperation != MODE_MAX_INTENSITY_ALT && modeOperation != MODE_SET_F && modeOperation != MODE_SET_E && modeOperation != MODE_SET_G) {

            operationResult.setCode(111);
            operationResult.setMessage("Invalid operation mode.....");
            if (mCallback != null) {

                mCallback.onError(WiSeMeshDeviceV2.this, operationResult.getError(), modeOperation);
            }
            return operationResult;
        }

        initialize(context);

        // A null callback is allowed when the mode is invalid, but throws once the mode passes
        // validation.
        if (mCallback == null) {
            throw new IllegalArgumentException("WiSeDeviceConfigurationCallback Should not be null");
        }
        int deviceStatus = Validator.deviceErrorCode(this);

        if (deviceStatus == 0) {
            // Both max-intensity modes are refused for motion sensor product types, and the
            // callback is not invoked in that case.
            if ((modeOperation == MODE_MAX_INTENSITY || modeOperation == MODE_MAX_INTENSITY_ALT) && DeviceTypes.isMotionSensorType(getProductId())) {
                operationResult.setCode(111);
                operationResult.setMessage("MODE_MAX_INTENSITY,MODE_MAX_INTENSITY only supports in WiSe LDR Sensors.....");
                return operationResult;
            }

            BleAdvertiser bleAdvertiser = new BleAdvertiser(context, getNetworkInfo());

            return bleAdvertiser.operateSensor(null, this, modeOperation, mCallback);
        } else {
            operationResult.setCode(3004);
            operationResult.setMessage("Invalid WiSe Device...Invalid WiSe Device...");
            return operationResult;
        }

    }


    /**
     * Enable/Start UWB Ranging
     *
     * @param context  - context
     * @param callback - result callback
     * @return OperationResult
     */
    public OperationResult startUwbRanging(Context context, ResultCallback callback) throws Exception {
        // Because && binds tighter than ||, the configuration is rejected only when there is no
        // sensor or all three UWB values are -1. A single set value is enough to pass.
        if (getMeshSensor() == null || getMeshSensor().getUwbUpdateRate() == -1 && getMeshSensor().getUwbChannel() == -1 && getMeshSensor().getUwbAddress() == -1) {
            throw new Exception("Invalid UWB sensor configuration values");
        }
        return executeTypedListenerOperation(context, 532, callback);
    }


    /**
     * Listener operation for reading sensor values
     *
     * @param context
     * @param callback - Callback for status
     * @return operation result
     */
    public OperationResult readSensorValues(Context context, ResultCallback callback) {
        return executeTypedListenerOperation(context, 548, callback);
    }

    /**
     * Listener operation for reading sensor status
     *
     * @param context
     * @param callback - Callback for status
     * @return operation result
     */
    public OperationResult readSensorStatus(Context context, ResultCallback callback) {
        return executeTypedListenerOperation(context, 549, callback);
    }

    /**
     * Listener operation for reading sensor config
     *
     * @param context
     * @param callback - Callback for status
     * @return operation result
     */
    public OperationResult readSensorConfig(Context context, ResultCallback callback) {
        return executeTypedListenerOperation(context, 550, callback);
    }

    /**
     * Listener operation for reading sensor info
     *
     * @param context
     * @param callback - Callback for status
     * @return operation result
     */
    public OperationResult readSensorInfo(Context context, ResultCallback callback) {
        return executeTypedListenerOperation(context, 575, callback);
    }


    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }


    /**
     * Enable/Start UWB Ranging, only sent for product id 1503
     *
     * @param context
     * @param callback - result callback
     * @return OperationResult
     */
    public OperationResult startUwbRangingIfSupported(Context context, ResultCallback callback) throws Exception {
        if (getMeshSensor() == null || getMeshSensor().getUwbNodeIndex() < 0) {
            throw new Exception("Invalid UWB sensor configuration values");
        }
        // Product id 1503 is the only one allowed to send request 532. Other products get code
        // 111, but only after the sensor check, which throws on its own.
        if (getProductId() == 1503) {
            return executeTypedListenerOperation(context, 532, callback);
        } else {
            OperationResult operationResult = new OperationResult();

            operationResult.setCode(111);

            operationResult.setMessage("Operation not supported");
            return operationResult;
        }

    }

    public void setDeviceState(int state) {
        deviceState = state;
    }


    /**
     * Sends the restore operation with the current sensor settings
     *
     * @param context
     * @param callback - Callback for status
     * @return operation result
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult restoreDefaults(Context context, ResultCallback callback) {

        // Each setter writes back its own current value, so these calls leave the fields
        // unchanged. Only the sensor mode reset below alters state before request 522 is sent.
        setIntensity(getIntensity());
        setDuration(getDuration());
        setSensorType(getSensorType());
        setGroupType(getGroupType());


        // Throws NullPointerException when there is no mesh sensor.
        getMeshSensor().setMode(getMeshSensor().getDefaultMode());
        return executeTypedListenerOperation(context, 522, callback);
    }


    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    /**
     * Listener operation for reading sensor state
     *
     * @param context
     * @param callback - Callback for status
     * @return operation result
     */

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION"})
    public OperationResult readSensorState(Context context, ResultCallback callback) {
        return executeTypedListenerOperation(context, 530, callback);
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }


    /**
     * Used to write the current object to parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data goes first so that the Parcel constructor's super(in) consumes it
        // before this class reads its seven ints. Keep this write order in step with the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deviceState);
        dest.writeInt(this.sensorMode);
        dest.writeInt(this.operationMode);
        dest.writeInt(this.sensorType);
        dest.writeInt(this.intensity);
        dest.writeInt(this.duration);
        dest.writeInt(this.groupType);

    }

    /**
     * Creator for unmarshalling instances from a parcel
     */
    public static final Parcelable.Creator<WiSeMeshDeviceV2> CREATOR = new Parcelable.Creator<WiSeMeshDeviceV2>() {
        public WiSeMeshDeviceV2 createFromParcel(Parcel source) {
            return new WiSeMeshDeviceV2(source);
        }

        public WiSeMeshDeviceV2[] newArray(int size) {
            return new WiSeMeshDeviceV2[size];
        }
    };

    // The three values of the configuration packet (request 522), each marked present when set:
    // the ones restoreDefaults writes (intensity, duration, sensor type).
    public int getAddressWindow() {
        return duration;
    }

    public void setAddressWindow(int addressWindow) {
        this.duration = addressWindow;
    }

    public int getBehaviourVersion() {
        return sensorType;
    }

    public void setBehaviourVersion(int behaviourVersion) {
        this.sensorType = behaviourVersion;
    }

    public int getIdleAliveTime() {
        return intensity;
    }

    public void setIdleAliveTime(int idleAliveTime) {
        this.intensity = idleAliveTime;
    }

    /** Low three bits: state sent with the operation packet. */
    int state3;

    public int getState3() {
        return state3;
    }

    public void setState3(int state3) {
        this.state3 = state3;
    }

    /** Output timeout sent to remotes and sensors. */
    int outputTimeout;

    public int getOutputTimeout() {
        return outputTimeout;
    }

    public void setOutputTimeout(int outputTimeout) {
        this.outputTimeout = outputTimeout;
    }

    int idleAliveMode;

    public int getIdleAliveMode() {
        return idleAliveMode;
    }

    public void setIdleAliveMode(int idleAliveMode) {
        this.idleAliveMode = idleAliveMode;
    }

    int productId;

    public int getProductId() {
        return getModelNumber();
    }

    public void setProductId(int productId) {
        setModelNumber(productId);
    }

    /** Sensor of this device (UWB settings); every V2 device has one (restoreDefaults resets its mode). */
    com.evrabex.wiseconnect.sensors.WiSeMeshSensor meshSensor = new com.evrabex.wiseconnect.sensors.WiSeMeshSensor();

    public com.evrabex.wiseconnect.sensors.WiSeMeshSensor getMeshSensor() {
        return meshSensor;
    }

    public void setMeshSensor(com.evrabex.wiseconnect.sensors.WiSeMeshSensor meshSensor) {
        this.meshSensor = meshSensor;
    }

    private int brightnessStep;
    private int hue;

    public int getBrightnessStep() { return brightnessStep; }
    public void setBrightnessStep(int brightnessStep) { this.brightnessStep = brightnessStep; }
    public void setHue(int hue) { this.hue = hue; }
}
