/*
 * Holds one mesh group's id, name, sequence number, color channels, levels and retry settings, and
 * sends group operations to the group's devices over Bluetooth. sendOperation,
 * sendOperationWithCallback and sendOperationWithDelay all go through dispatchOperation. That
 * method rejects codes outside a fixed list, wraps the group, code and delay in a
 * GroupOperationData and hands it to executeOperationData, which checks the data, the Bluetooth
 * state and whether other devices are busy before a GroupOperationHandler starts the operation.
 * Handlers and sensor managers are built from getNetworkInfo(), which stays null until initialize
 * accepts a valid WiseNetworkInfo or a Parcel supplies one. Setters enforce byte ranges by
 * throwing WiSeSdkException, and the object round-trips through a Parcel in a fixed field order.
 */
package com.evrabex.wiseconnect.group;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.ManufacturerDataAdvertiser;
import com.evrabex.wiseconnect.ble.GroupOperationHandler;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.ColorUtil;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;
import com.evrabex.wiseconnect.util.TimeUtils;
import com.evrabex.wiseconnect.util.Validator;
import com.evrabex.wiseconnect.util.WiSeSdkException;

import java.util.ArrayList;

/**
 * <h1>The WiSe Mesh Group </h1>
 */
public class WiSeMeshGroup implements Parcelable {

    /* Logger tag */
    private final String logTag = "WiSeMeshGroup";

    /**
     * Android looks up this static field by name to rebuild groups from a Parcel; it delegates to
     * the private Parcel constructor.
     */
    public static final Creator<WiSeMeshGroup> CREATOR = new Creator<WiSeMeshGroup>() {
        @Override
        public WiSeMeshGroup createFromParcel(Parcel in) {
            return new WiSeMeshGroup(in);
        }

        @Override
        public WiSeMeshGroup[] newArray(int size) {
            return new WiSeMeshGroup[size];
        }
    };

    /*** Network information required to communicate with devices */
    private WiseNetworkInfo networkInfo;
    private int groupId;
    private String name;
    private long sequenceNumber;
    private int auxLevelOne;
    private int auxLevelTwo;
    private int auxLevelThree;
    private int brightness;
    private int dimLevel;
    private int powerState;
    /**
     * Stays -1 until setPriority stores a value.
     */
    private int priority = -1;
    private int state;
    /**
     * Stays -1 until setOperationIndex stores a value.
     */
    private int operationIndex = -1;
    /**
     * Holds the value returned by TimeUtils.toEpochSeconds, floored at 0, not the raw milliseconds
     * passed to setDelayMillis.
     */
    private long delayMillis;
    /**
     * Copied from the static defaultRetryCount when each group is created, so changing that static
     * later affects only groups built afterwards.
     */
    private int retryCount = WiSeMeshGroup.defaultRetryCount;
    private int flags = 0;
    /**
     * All three channels start at 0, so getColor on a new group returns opaque black, Color.rgb(0,
     * 0, 0) = 0xFF000000.
     */
    private int redValue = 0, greenValue = 0, blueValue = 0;

    public WiSeMeshGroup() {

    }

    /**
     * Nothing is validated here, unlike setSequenceNumber and setValidGroupId; any id and sequence
     * number are stored as given, and networkInfo stays null until initialize.
     */
    public WiSeMeshGroup(final int groupId, final String groupName, final long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        this.groupId = groupId;
        this.name = groupName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read. subType is read last and overwrites its -1
     * initializer.
     */
    private WiSeMeshGroup(Parcel in) {
        groupId = in.readInt();
        name = in.readString();
        sequenceNumber = in.readLong();
        networkInfo = in.readParcelable(WiseNetworkInfo.class.getClassLoader());
        redValue = in.readInt();
        greenValue = in.readInt();
        blueValue = in.readInt();
        priority = in.readInt();
        operationIndex = in.readInt();

        state = in.readInt();
        auxLevelOne = in.readInt();
        auxLevelTwo = in.readInt();
        auxLevelThree = in.readInt();

        brightness = in.readInt();
        powerState = in.readInt();
        dimLevel = in.readInt();

        delayMillis = in.readLong();
        retryCount = in.readInt();
        flags = in.readInt();
        subType = in.readInt();
    }

    /**
     * Set by setContext from each send path; executeOperationData reads this field rather than a
     * parameter, so it must be set before that call.
     */
    protected Context context;

    /**
     * Each channel goes through its setter, so a value above 255 throws before anything is packed.
     * Red is stored first, then blue, then green, so if green is rejected the new red and blue
     * stay stored. Example: packRgb(16, 32, 48) returns 0xFF102030.
     */
    public int packRgb(int redVal, int greenVal, int blueVal) {

        setRedValue(redVal);
        setBlueValue(blueVal);
        setGreenValue(greenVal);

        return Color.rgb(redVal, greenVal, blueVal);
    }

    /**
     * Execute all Group operations using this same method.
     *
     * @return result code of the operation
     */
    @Deprecated
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public int sendOperation(Context context, int operationCode, GroupOperationListener listener) {

        // Passes delay 0 and returns only the numeric code, dropping the message held in the
        // OperationResult.
        OperationResult result = dispatchOperation(context, operationCode, 0, listener);

        return result.getResultCode();
    }

    /**
     * This Api is use to run the operation on sensor .
     * The operation runs on this group; the {@code sensingGroup} argument is not used.
     *
     * @param context
     * @param sensor        type of sensor that we are trying to run .
     * @param sensingGroup  not used.
     * @param targetDevices ArrayList<WiSeMeshDevice> separte list of taget devices .
     * @param callback      status of the callback .
     * @return result code
     */
    public int runSensorOperation(Context context, WiSeMeshSensor sensor, WiSeMeshGroup sensingGroup, ArrayList<WiSeMeshDevice> targetDevices, GroupSensorCallback callback) {
        // A new manager is built on each call from this group's stored network info, which is null
        // unless initialize accepted one.
        GroupOperationManager manager = new GroupOperationManager(context, this.getNetworkInfo());
        return manager.executeGroupSensorOperation(sensor, this, targetDevices, callback);
    }

    /**
     * This Api is use to run the operation on target devices from sensor .
     *
     * @param context
     * @param sensor        object of the  sensor that we are trying to run
     * @param targetDevices ArrayList<WiSeMeshDevice> devices on which we need the actuation
     * @param callback      status of the callback .
     * @return result code
     */
    public int runSensorOperationForDevices(Context context, WiSeMeshSensor sensor, ArrayList<WiSeMeshDevice> targetDevices, GroupSensorCallback callback) {
        // Same setup as runSensorOperation, but calls executeSensorOperation with the same
        // arguments.
        GroupOperationManager manager = new GroupOperationManager(context, this.getNetworkInfo());
        return manager.executeSensorOperation(sensor, this, targetDevices, callback);
    }

    /**
     * Use this method to get the delay time for operation.
     *
     * @return stored delay time.
     */
    public long getDelayMillis() {
        // Returns the value kept by setDelayMillis, which is the converted TimeUtils result rather
        // than the millisecond input.
        return delayMillis;
    }

    /**
     * Use this method to send operation to all devices of this group. The delay time
     * must be in between 0-255.
     *
     * @return {@link OperationResult}
     */
    public OperationResult sendOperationWithDelay(Context context, int operationCode, int delayTimeData, GroupOperationCallback callback) {
        // The context is stored before the range check, so it is kept even when the delay is
        // rejected.
        setContext(context);
        // Accepts 0 through 255 inclusive; for example 256 or -1 throws IllegalArgumentException
        // instead of producing an OperationResult.
        if (delayTimeData < 0 || delayTimeData > 0xFF)
            throw new IllegalArgumentException("Operation delay time should be in between 1-255");

        return dispatchOperation(context, operationCode, delayTimeData, callback);
    }

    /**
     * Use this method to send operation to all devices of this group.
     *
     * @return {@link OperationResult}
     */
    @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION})
    public OperationResult sendOperationWithCallback(Context context, int operationCode, GroupOperationCallback callback) {
        // Passes delay 0, the same value sendOperation uses.
        return dispatchOperation(context, operationCode, 0, callback);
    }

    /**
     * Stores the network info that every later send relies on. The result code is 0 on success and
     * 107 when MeshValidator rejects the info; in that case any network info stored earlier is
     * kept unchanged.
     */
    public OperationResult initialize(WiseNetworkInfo networkInfo) {
        OperationResult result = new OperationResult();
        String message;

        // Null is thrown as an exception, not reported through the result code.
        if (networkInfo == null) {
            throw new WiSeSdkException("WiseNetworkInfo should not be null. Check log for more information.");
        }

        if (MeshValidator.isNetworkInfoValid(networkInfo)) {
            this.networkInfo = networkInfo;
            result.setResultCode(0);
            message = "WiseNetworkInfo initialized.";
        } else {
            result.setResultCode(107);
            message = "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, " +
                    "network id should be a long value in between 1-65025(Max 2 byte), network key should" +
                    " not be null and must be a 16 byte [] ";
        }
        result.setMessage(message);
        return result;
    }

    /**
     * Validates the operation data, checks the Bluetooth state and executes the operation,
     * reporting failures to the callback.
     *
     * @param wiSeOperationData
     * @param callback
     */
    protected <T> OperationResult executeOperationData(GroupOperationData wiSeOperationData, T callback) {
        String message;
        OperationResult operationResult = new OperationResult();
        if (wiSeOperationData == null) {
            throw new WiSeSdkException("WiSeOperationData Should not be null");
        }


        // Validator sees the whole data object, including group and operation code; only 0 lets
        // the operation proceed, and any other value is reported as 105.
        int sdkValidationResult = Validator.validateGroupOperation(wiSeOperationData);
        if (sdkValidationResult == 0) {
            Logger.info(logTag, "SEQUENCE NUMBER INPUT>>>" + wiSeOperationData.getGroup().getSequenceNumber());


            // Reads the context stored by setContext, so it must be set first; dispatchOperation
            // does so before calling here.
            int status = BleStatusChecker.checkBleStatus(this.context);

            if (status == 0) {
                // Check bluetooth Enabled
                ManufacturerDataAdvertiser bleAdvertiser = new ManufacturerDataAdvertiser(context);
                // The adapter's enabled state is checked separately from the status check above;
                // when it is off, result code 1000 is returned.
                if (!bleAdvertiser.isBluetoothEnabled()) {
                    message = "Please enable Bluetooth, and retry performed operation.";
                    operationResult.setMessage(message);
                    operationResult.setResultCode(1000);

                    // Callbacks are told by type. A GroupOperationCallback gets the group, the
                    // result's error code and the operation code; a GroupOperationListener gets
                    // the code through its int onResult overload; any other or null callback gets
                    // nothing.
                    if (callback instanceof GroupOperationCallback) {
                        ((GroupOperationCallback) callback).notifyGroupStatus((wiSeOperationData.getGroup()),
                                operationResult.getErrorCode(), wiSeOperationData.getOperationCode());

                    } else if (callback instanceof GroupOperationListener) {
                        ((GroupOperationListener) callback).onResult(wiSeOperationData.getGroup(), 1000);
                    }

                    return operationResult;
                }

                // A non-zero value from StateHandler means other devices are being operated. The
                // operation is refused with 1003 only when a callback is supplied, and that
                // callback is not notified of the refusal; with a null callback the operation
                // proceeds anyway.
                int dataType = StateHandler.describeState();

                if (dataType != 0 && callback != null) {
                    operationResult.setMessage("Operating  some device(s). Please wait some time.");
                    operationResult.setResultCode(1003);
                    return operationResult;
                }

                // The handler takes the stored context and network info; its result is returned
                // unchanged, so success codes come from the handler, not this method.
                GroupOperationHandler<T> groupOperationHandler = new GroupOperationHandler<>(context, this.getNetworkInfo());
                return groupOperationHandler.startGroupOperation(wiSeOperationData, callback);

            } else {
                message = "Ble status check failed.";
                operationResult.setMessage(message);
                // Code 105 is shared with the invalid-data branch below, so only the message tells
                // the two apart.
                operationResult.setResultCode(105);
                if (callback instanceof GroupOperationCallback) {
                    ((GroupOperationCallback) callback).notifyGroupStatus((wiSeOperationData.getGroup()),
                            operationResult.getErrorCode(), wiSeOperationData.getOperationCode());

                } else if (callback instanceof GroupOperationListener) {
                    ((GroupOperationListener) callback).onResult(wiSeOperationData.getGroup(), 105);
                }

                return operationResult;
            }
        } else {

            message = "Invalid group operation data.";
            operationResult.setMessage(message);
            operationResult.setResultCode(105);

            if (callback instanceof GroupOperationCallback) {
                ((GroupOperationCallback) callback).notifyGroupStatus((wiSeOperationData.getGroup()),
                        operationResult.getErrorCode(), wiSeOperationData.getOperationCode());

            } else if (callback instanceof GroupOperationListener) {
                ((GroupOperationListener) callback).onResult(wiSeOperationData.getGroup(), 105);
            }

            return operationResult;
        }
    }


    /**
     * Checks that the operation code is supported for groups and executes it.
     *
     * @param context
     * @param operationCode
     * @param delay
     * @param callback
     * @param <T>
     * @return {@link OperationResult}
     */
    private <T> OperationResult dispatchOperation(Context context, int operationCode, int delay, T callback) {

        // Stored before the code check so both the rejection path and executeOperationData see the
        // caller's context; it is set again before execution.
        setContext(context);

        // Check verified group supported operation codes/
        switch (operationCode) {
            // Group-supported operation codes; any code not listed falls to default. For example,
            // code 12 returns result code 105 with "Operation not supported." and
            // executeOperationData is never reached.
            case 75:
            case 10:
            case 11:
            case 114:
            case 115:
            case 116:
            case 119:
            case 120:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 523:
            case 524:

                break;
            default:
                OperationResult result = new OperationResult();
                result.setMessage("Operation not supported.");
                result.setResultCode(105);
                // A GroupOperationCallback is notified with this group and the rejected code, and
                // a listener gets 105; either way the same result object is returned.
                if (callback instanceof GroupOperationCallback) {
                    ((GroupOperationCallback) callback).notifyGroupStatus(this, result.getErrorCode(), operationCode);
                    return result;
                } else if (callback instanceof GroupOperationListener) {
                    ((GroupOperationListener) callback).onResult(this, 105);
                }
                return result;
        }

        GroupOperationData wiSeOperationData = new GroupOperationData();
        wiSeOperationData.setGroup(this);
        wiSeOperationData.setOperationCode(operationCode);
        // The delay travels in the data's resultCode slot, where getResultCode returns it.
        wiSeOperationData.setResultCode(delay);

        setContext(context);

        return executeOperationData(wiSeOperationData, callback);
    }

    /**
     * Rejects values outside 0-255, such as -1 or 256, by throwing, and leaves the stored
     * brightness as it was.
     */
    public void setBrightness(int brightness) {
        if (brightness < 0 || brightness > 0xFF) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.brightness = brightness;
    }

    public void setDelayMillis(long delayMillis) {
        // Stores whatever TimeUtils.toEpochSeconds returns for the input, or 0 when that result is
        // negative.
        long delaySecond = TimeUtils.toEpochSeconds(delayMillis);

        this.delayMillis = (delaySecond >= 0) ? delaySecond : 0;
    }

    protected void setContext(final Context context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * Only the upper bound is checked, so negative values are stored as given; the other aux,
     * color, priority and operation-index setters behave the same way.
     */
    public void setAuxLevelThree(int auxLevelThree) {
        if (auxLevelThree > 0xFF) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.auxLevelThree = auxLevelThree;
    }

    public void setSequenceNumber(long sequenceNumber) {
        // Values below 1 throw, and values above 65535 (0xFFFF) are replaced by 1, so 65536 stores
        // 1 while 65535 is kept.
        if (sequenceNumber < 1) {
            throw new WiSeSdkException("Sequence number should be grater than 0");
        }
        this.sequenceNumber = (sequenceNumber > 0xFFFF) ? 1 : sequenceNumber;
    }

    public int getAuxLevelThree() {
        return auxLevelThree;
    }

    public void setAuxLevelTwo(int auxLevelTwo) {
        if (auxLevelTwo > 0xFF) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.auxLevelTwo = auxLevelTwo;
    }

    public int getAuxLevelTwo() {
        return auxLevelTwo;
    }

    public void setAuxLevelOne(int auxLevelOne) {
        if (auxLevelOne > 0xFF) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.auxLevelOne = auxLevelOne;
    }

    public int getAuxLevelOne() {
        return auxLevelOne;
    }

    public void setRedValue(int redValue) {
        // Logs before throwing, and only for values above 255; packRgb relies on this check to
        // reject out-of-range channels.
        if (redValue > 0xFF) {
            Logger.error(logTag, "Invalid hex color input ....");
            throw new WiSeSdkException("Invalid red color  value.");
        }
        this.redValue = redValue;
    }

    public int getRedValue() {
        return redValue;
    }

    public void setGreenValue(int greenValue) {
        if (greenValue > 0xFF) {
            Logger.error(logTag, "Invalid hex color input ....");
            throw new WiSeSdkException("Invalid green color  value.");
        }
        this.greenValue = greenValue;
    }

    public int getGreenValue() {
        return greenValue;
    }

    public void setBlueValue(int blueValue) {
        if (blueValue > 0xFF) {
            Logger.error(logTag, "Invalid hex color input ....");
            throw new WiSeSdkException("Invalid blue color  value.");
        }
        this.blueValue = blueValue;
    }

    public int getBlueValue() {
        return blueValue;
    }


    /**
     * Splits the int into its red, green and blue bytes and stores them through packRgb, dropping
     * alpha. For example, setColor(0x00102030) stores 16, 32 and 48 and returns 0xFF102030;
     * extracted bytes are always 0-255, so the setters never throw here.
     */
    public int setColor(int packRgb) {
        int redValue = Color.red(packRgb);
        int greenValue = Color.green(packRgb);
        int blueValue = Color.blue(packRgb);
        return packRgb(redValue, greenValue, blueValue);
    }

    public int getColor() {
        // Rebuilt from the three stored channels on each call, always with full alpha.
        return Color.rgb(redValue, greenValue, blueValue);
    }

    public void setPriority(int priority) {
        // Only values above 255 are rejected; the initial -1 and other negatives pass.
        if (priority > 0xFF) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPowerState(int powerState) {
        // Any value of 1 or more is stored as 1, so 5 becomes 1; 0 and negative values are kept as
        // given.
        if (powerState >= 1) {
            powerState = 1;
        }
        this.powerState = powerState;
    }

    /**
     * Returns the first ColorUtil.toHsv component of the stored color scaled by 360.
     */
    public float getHue() {

        int color = getColor();

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        float[] hsbVals = ColorUtil.toHsv(color);

        float[] hsbValues = new float[3];
        Color.RGBToHSV(red, green, blue, hsbValues);

        return (hsbVals[0] * 360);
    }

    public void setDimLevel(int level) {
        // Negative input is replaced by 35 rather than clamped to 0, and anything above 100
        // becomes 100; for example -5 stores 35 and 150 stores 100.
        if (level < 0) {
            level = 35;
        }
        if (level > 100)
            level = 100;

        this.dimLevel = level;
    }

    /**
     * Returns the second ColorUtil.toHsv component of the stored color scaled by 100.
     */
    public float getSaturation() {

        int color = getColor();

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        float[] hsbValues = new float[3];
        Color.RGBToHSV(red, green, blue, hsbValues);

        float[] hsvVals = ColorUtil.toHsv(color);
        return (hsvVals[1] * 100);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setOperationIndex(int operationIndex) {
        // Only values above 255 throw; -1 marks the index as not set.
        if (operationIndex > 0xFF) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.operationIndex = operationIndex;
    }

    public int getDimLevel() {
        return dimLevel;
    }

    /**
     * Sets the group id.
     *
     * @param groupId group id
     * @throws WiSeSdkException if the id is not a valid group id.
     *                          Use {@link WiSeMeshGroup#setValidGroupId(int)} instead of this.
     */
    @Deprecated
    public void setGroupId(int groupId) {
        // Uses the same MeshValidator check as setValidGroupId, so both methods accept exactly the
        // same ids; only the exception text differs.
        if (!MeshValidator.isValidGroupId(groupId)) {
            throw new WiSeSdkException("should be an integer value in between 0-255");
        }
        this.groupId = groupId;
    }

    public WiseNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    /**
     * Sets the group id.
     *
     * @param validGroupId group id
     * @throws WiSeSdkException if the id is not a valid group id.
     */

    public void setValidGroupId(final int validGroupId) {
        if (!MeshValidator.isValidGroupId(validGroupId)) {
            throw new WiSeSdkException("should be an integer value in between 1-4096");
        }
        this.groupId = validGroupId;
    }

    public int getState() {
        return state;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getOperationIndex() {
        return operationIndex;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Deprecated
    public int getGroupId() {
        // Returns the same field as getGroupIdValue.
        return groupId;
    }

    public int getGroupIdValue() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public int getFlags() {
        return flags;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field for field, with subType
        // last.
        dest.writeInt(groupId);
        dest.writeString(name);
        dest.writeLong(sequenceNumber);

        // Passes the network info's own describeContents flags, or 0 when it is null;
        // writeParcelable then writes a null marker, which readParcelable turns back into null.
        int contents = (networkInfo != null) ? networkInfo.describeContents() : 0;
        dest.writeParcelable(networkInfo, contents);

        dest.writeInt(redValue);
        dest.writeInt(greenValue);
        dest.writeInt(blueValue);

        dest.writeInt(priority);
        dest.writeInt(operationIndex);

        dest.writeInt(state);
        dest.writeInt(auxLevelOne);
        dest.writeInt(auxLevelTwo);
        dest.writeInt(auxLevelThree);

        dest.writeInt(brightness);
        dest.writeInt(powerState);
        dest.writeInt(dimLevel);

        dest.writeLong(delayMillis);
        dest.writeInt(retryCount);
        dest.writeInt(this.flags);
        dest.writeInt(subType);

    }

    public static int sequenceCounter = 0;
    /**
     * Read by each new group's retryCount initializer, so changing it affects only groups created
     * afterwards.
     */
    public static int defaultRetryCount = 1;

    public OperationResult validateGroup() {
        // Delegates the whole check to Validator.validateGroupResult and returns its result
        // unchanged.
        return Validator.validateGroupResult(this);
    }

    /** Retry count of a group operation that is sent again. */
    public static final int RETRY_COUNT_SEND = 3;
    /** Retry count after a reset. */
    public static final int RETRY_COUNT_RESET = 0;

    /** -1 while unset. */
    private int subType = -1;

    public int getSubType() {
        return subType;
    }

    /**
     * Stored unchecked, and carried through the Parcel as its last field.
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }
}
