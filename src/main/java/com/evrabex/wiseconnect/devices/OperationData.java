package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.WiSeSdkException;

/**
 * OperationData contains all data for performing an operation
 * Sample Code for Creating OperationData
 * <p>
 * OperationData operationData=new OperationData(device,255,true);
 * deviceOperations.executeCommand(operationData, callback);
 */
public class OperationData {

    /**
     * These are the intended values for setOperationType.
     */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_DUAL = 1;
    public static final int TYPE_MULTI = 2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    int status;

    /**
     * Used to set sequence number of device
     *
     * @param sequenceNumber -->Sequence number current
     */
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * A value of -1 means unset for requestCode, timeout, retries and priority.
     */
    int requestCode = -1;
    /**
     * Defaults to true, so executeCommand checks location unless a caller turns it off.
     */
    boolean locationRequired = true;
    int timeout = -1;
    int retries =-1;
    int priority =-1;
    long sequenceNumber;
    int state;
    WiSeMeshSensor sensor;
    RetryConfig retryConfig;

    /**
     * Used to Set device
     *
     * @param device ->Device
     */
    public void setDevice(WiSeMeshDevice device) {
        this.device = device;
    }

    WiSeMeshDevice device;
    /**
     * Used to Set Vendor device
     *
     * @param vendorDevice ->Vendor Device
     */
    public void setVendorDevice(WiSeVendorDevice vendorDevice) {
        this.vendorDevice = vendorDevice;
    }
    WiSeVendorDevice vendorDevice;

    /**
     * Used to Set retry configuration
     *
     * @param retryConfig ->Configuration of retry
     */
    public void setRetryConfig(RetryConfig retryConfig) {
        this.retryConfig = retryConfig;
    }



    /**
     * Used to Set group
     *
     * @param group ->Group
     */
    public void setGroup(WiSeMeshGroup group) {
        this.group = group;
    }

    WiSeMeshGroup group;


    /**
     * Used to Set scene object
     *
     * @param scene ->Scene object
     */
    public void setScene(WiSeScene scene) {
        this.scene = scene;
        // The scene is stored before it is validated, so on an invalid scene this object keeps it
        // even though the method throws. A null scene throws NullPointerException.
        if (scene.validateGroup().getErrorCode() != 0) {
            throw new WiSeSdkException("Invalid scene. Check WiSeScene#validate() before calling this method");
        }
    }


    WiSeScene scene;

    public void setSensor(WiSeMeshSensor sensor){
        this.sensor = sensor;
    }

    public OperationData() {
    }

    /**
     * This constructor sets only the device, request code and location flag; everything else keeps
     * its default.
     */
    public OperationData(WiSeMeshDevice device, int requestCode, boolean locationRequired) {
        this.requestCode = requestCode;
        this.device = device;
        this.locationRequired = locationRequired;

    }

    /**
     * Used to Set Location Required
     *
     * @param locationRequired LOCATION IS ENABLE OR NOT
     */
    public void setLocationRequired(boolean locationRequired) {
        this.locationRequired = locationRequired;
    }

    /**
     * Used to Set operation state
     *
     * @param state operation state
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Used to Set Specific Device
     *
     * @param target Device
     */
    public void setTargetDevice(WiSeMeshDevice target) {
        this.targetDevice = target;
    }

    WiSeMeshDevice targetDevice;

    /**
     * Used to get sensor object
     *
     */
    public WiSeMeshSensor getSensor() {
        return sensor;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    int flags;

    /**
     * Used to get Group
     *
     */
    public WiSeMeshGroup getGroup() {
        return group;
    }

    /**
     * Used to set Operation type
     * @param operationType --> operation type
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
    int operationType;

    /**
     * Used to get Scene type
     *
     * */

    public WiSeScene getScene() {
        return scene;
    }

    /**
     * @param timeout --> Set the time out
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * @param retries --> Set the retry count
     */
    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * @param priority --> set Priority
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * An inner, non-static class, so an instance needs an enclosing OperationData, as in data.new
     * RetryConfig().
     */
    public class RetryConfig {
        public int maxRetries;
        public int delayMs;
        /**
         * Starts at one, so the first try counts as an attempt.
         */
        public int attempts = 1;
    }

    public int getOperationType() {
        return operationType;
    }

    public int getState() {
        return state;
    }

    /**
     * Used to set Request Code
     *
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Used to get Request Code
     *
     */
    public int getRequestCode() {
        return requestCode;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetries() {
        return retries;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Used to get retry config
     *
     */
    public RetryConfig getRetryConfig() {
        return retryConfig;
    }

    /**
     * Used to get Device
     *
     */
    public WiSeMeshDevice getDevice() {
        return device;
    }

    /**
     * Used to get Vendor device
     *
     */
    public WiSeVendorDevice getVendorDevice() {
        return vendorDevice;
    }

    /**
     * Used to get Sequence number of device
     *
     */
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Used to get Target device
     *
     */
    public WiSeMeshDevice getTargetDevice() {
        return targetDevice;
    }

    /**
     * Used to get location value EN/DIS
     *
     */
    public boolean isLocationRequired() {
        return locationRequired;
    }

    int rangeType;

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /** Remote linked by this operation. */
    com.evrabex.wiseconnect.WiSeMeshDevice remote;

    public com.evrabex.wiseconnect.WiSeMeshDevice getRemote() {
        return remote;
    }

    public void setRemote(com.evrabex.wiseconnect.WiSeMeshDevice remote) {
        this.remote = remote;
    }

    boolean secured;

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    /** The level goes in the timeout field, where the devices put it. */
    public int getLevel() {
        return timeout;
    }

    public void setLevel(int level) {
        this.timeout = level;
    }

    public int getIntensity() {
        return timeout;
    }

    public void setIntensity(int intensity) {
        this.timeout = intensity;
    }

    int commandType;

    public int getCommandType() {
        return commandType;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    int targetType;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
}
