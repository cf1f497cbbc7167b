/*
 * Holds what is known about one scanned WiSe device and drives its commissioning over Bluetooth
 * LE. Callers first store a BluetoothDevice and uuid and call connectToDevice, which starts
 * WiSeSecuredPairingService; once setGatt has stored a handle, pairWiSeDevice commissions vendor,
 * bridge or mesh devices, handing bridge types to pairBridgeDevice, while startSsidScan, runTest
 * and sendEncryptedData drive further exchanges. Apart from the vendor path, each of these calls
 * initialize, which rebuilds the pairing service and scanner and stores the context in a static
 * field shared by all instances. Failures come back as OperationResult codes or exceptions; the
 * pairing methods also report them to the callback, while connectToDevice reports them only in the
 * result. The device fields can be written to and rebuilt from an Android Parcel.
 */
package com.evrabex.wiseconnect.commissioning;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresPermission;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeSecuredPairingService;
import com.evrabex.wiseconnect.bridge.BridgeCommissioningData;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.BleScanManager;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.SdkConstants;
import com.evrabex.wiseconnect.util.SetupException;
import com.evrabex.wiseconnect.util.WiSeSdkException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents   the detailed information about the device(WiSe Device).
 * It can expose the details like Firmware version,bluetooth device, bluetooth address,
 * connection status etc.. It also provides BridgeCommissioningData easy to access the bridge information
 * like Network ID and network key.
 *
 */

public class WiSeScanResult implements Parcelable {

    /**
     * Static, so every instance shares it: whichever instance last called initialize or
     * startSsidScan decides the context that startPairing and runTest reuse.
     */
    static Context context;
    /**
     * Passed to the pairing service as its feedback time in pairWiSeDevice and pairBridgeDevice;
     * the per-instance timeout field is not used there.
     */
    private static int defaultTimeout = SdkConstants.DEFAULT_ADV_TIMEOUT;

    /**
     * Null until setNetworkInfo or initialize sets it; initialize stores WiSeConnect's information
     * here when none was set, so later changes on WiSeConnect are no longer seen by this instance.
     */
    protected WiseNetworkInfo networkInfo;

    /**
     * Not parceled; the mesh and bridge pairing paths, startSsidScan and runTest stop with code
     * 105 while it is null.
     */
    public BluetoothGatt gatt;

    WiSeMeshGroup group;
    WiSeMeshTag meshTag;
    WiSeMeshMotherTag motherTag;

    protected int channel = 0;
    protected int retryCount = 0;
    /**
     * Starts as an empty settings object, so getConfigSettings returns non-null unless null is set
     * or read back from a Parcel.
     */
    WiSeDeviceConfigurationSettings configSettings = new WiSeDeviceConfigurationSettings();


    /**
     * Not written to the Parcel, so an instance rebuilt from one starts with an empty map.
     */
    Map<Long, byte[]> sessionKeys = new HashMap<>();

    /**
     * Starts at 1 and is parceled; within this class only setSequenceNumber changes it.
     */
    int sequenceNumber = 0x01;


    long startTime;
    long endTime;
    long lastUpdateTime;

    public int state;
    public String alias;
    public String serialNumber;
    public int deviceType;
    public boolean autoConnect;
    public String firmwareVersion;
    public String productCode;
    public String uuid;
    public BluetoothDevice bluetoothDevice;
    /**
     * Stored and parceled only; pairWiSeDevice and runTest use their key parameter instead of this
     * field.
     */
    public byte[] key;
    /**
     * Stored and parceled only; the pairing calls here pass defaultTimeout instead.
     */
    public int timeout;


    /**
     * Flipped between 1 and 2 by each runTest call before it is sent, so starting from 2 the first
     * test sends 1.
     */
    int testState = 2;


    /**
     * Replaced by a new WiSeSecuredPairingService on every initialize call; not parceled.
     */
    private WiSeSecuredPairingService pairingService;
    /**
     * Filled lazily by getBridgeCommissioningData and set to null by pairWiSeDevice for non-bridge
     * types; not parceled.
     */
    BridgeCommissioningData bridgeCommissioningData;
    /**
     * Rebuilt by initialize and used here only for its isBluetoothEnabled check.
     */
    BleScanManager scanner;


    /**
     * Leaves every field at its default; connectToDevice needs bluetoothDevice and uuid set first,
     * and pairing needs a gatt handle.
     */
    public WiSeScanResult() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * matched on the other, or every later field is read from the wrong position. gatt,
     * sessionKeys, bridge data, scanner and pairing service are not restored.
     */
    protected WiSeScanResult(Parcel in) {
        networkInfo = in.readParcelable(WiseNetworkInfo.class.getClassLoader());
        group = in.readParcelable(WiSeMeshGroup.class.getClassLoader());
        meshTag = in.readParcelable(WiSeMeshTag.class.getClassLoader());
        motherTag = in.readParcelable(WiSeMeshMotherTag.class.getClassLoader());
        channel = in.readInt();
        retryCount = in.readInt();
        configSettings = in.readParcelable(WiSeDeviceConfigurationSettings.class.getClassLoader());
        startTime = in.readLong();
        endTime = in.readLong();
        lastUpdateTime = in.readLong();
        sequenceNumber = in.readInt();
        state = in.readInt();
        alias = in.readString();
        serialNumber = in.readString();
        deviceType = in.readInt();
        autoConnect = in.readByte() != 0;
        firmwareVersion = in.readString();
        productCode = in.readString();
        uuid = in.readString();
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        key = in.createByteArray();
        timeout = in.readInt();
        testState = in.readInt();
        zoneId = in.readInt();
        areaId = in.readInt();
        multiSensorSetting = in.readInt();
        np = in.readInt();
        randomNumber = in.readInt();
        securityCodeHigh = in.readInt();
        securityCodeLow = in.readInt();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<WiSeScanResult> CREATOR = new Creator<WiSeScanResult>() {
        @Override
        public WiSeScanResult createFromParcel(Parcel in) {
            return new WiSeScanResult(in);
        }

        @Override
        public WiSeScanResult[] newArray(int size) {
            return new WiSeScanResult[size];
        }
    };


    /**
     * Needs no Bluetooth exchange: it builds a WiSeVendorDevice from type, uuid and product code,
     * hands it to onDeviceCommissioned before returning, then returns code 0. A null cb throws
     * NullPointerException.
     */
    private OperationResult startVendorCommissioning(DeviceCommissioningCallback cb){

        WiSeVendorDevice  device = new WiSeVendorDevice();
        device.setType(this.getDeviceType());
        device.setInfo(this.getUuid());
        device.setVendorProductCode(getProductCode());
        cb.onDeviceCommissioned(this,device);

        OperationResult result =new OperationResult();
        result.setCode(0);
        result.setMessage("Device commissioning started.");
        return result;
    }


    /**
     * Method to initialize WiSeSecuredPairingSerivce
     *
     * @param context
     */
    private void initialize(Context context) {

        // Writes the static field, so this call changes the context seen by every instance.
        this.context = context;

        // Initializing bluetooth objects
        networkInfo = getNetworkInfo();
        String type = Context.BLUETOOTH_SERVICE;
        // A null context fails here with NullPointerException, which is what startPairing or
        // runTest meet when no earlier call stored a context.
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(type);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // A fresh service on every call, so a callback or scan result set on the previous one is
        // not carried over; the callers here set them after initialize.
        pairingService = new WiSeSecuredPairingService(context,bluetoothAdapter);

        // A missing network info is only logged here; checkNetworkInfo is what rejects it.
        if (networkInfo != null) {
            Logger.info("WiSe SDK : WiSeScanResult", "WiSe Network Info ::::::::: " + networkInfo.getNetworkId());
        } else {
            Logger.error("WiSe SDK : WiSeScanResult", "WiSe Network Info ::::::::: " + networkInfo);
        }

        scanner = new BleScanManager(context);

    }

    /**
     * Method to check the network information.
     * This is used internally in SDK while performing operations on device.
     *
     * @return true when network information is available.
     * @throws WiSeSdkException if network information not found.
     */
    private boolean checkNetworkInfo() {

        // Returns true when network info exists on this instance or on WiSeConnect; otherwise it
        // throws instead of returning false.
        boolean b = true;
        WiseNetworkInfo networkInfo = getNetworkInfo();

        if (networkInfo == null)
            throw new WiSeSdkException("Set network information. Call WiSeScanResult#setNetworkInfo(WiseNetworkInfo)");

        return b;
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.bluetoothDevice;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * Method to get the WiSe network information.
     * Falls back to the network information set on WiSeConnect when none is set here.
     *
     * @return
     * @see WiseNetworkInfo
     */
    public WiseNetworkInfo getNetworkInfo() {
        // A value set on this instance takes precedence; the result can still be null when neither
        // holds one.
        WiseNetworkInfo info;
        if (networkInfo == null) {
            info = WiSeConnect.getNetworkInfo();
        } else {
            info = networkInfo;
        }
        return info;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Deprecated
    public int getDeviceTypeLegacy() {
        return deviceType;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the bridge commissioning data, creating an empty instance when none is set.
     *
     * @return WiSeBridgeCommissioningData
     * @see #setBridgeCommissioningData(BridgeCommissioningData bridgeCommissioningData)
     */
    public BridgeCommissioningData getBridgeCommissioningData() {
        // Lazily creates empty data. Because of this, the null check in pairWiSeDevice can never
        // fire.
        if (bridgeCommissioningData == null)
            bridgeCommissioningData = new BridgeCommissioningData();
        return bridgeCommissioningData;
    }


    /**
     * Same as {@link #startPairing()}.
     */
    public int pair() {
        int resultCode = startPairing();

        return resultCode;
    }


    /**
     * Rebuilds the pairing service from the shared static context and asks it to force-close the
     * current gatt handle, which may be null; returns 0 on that path.
     */
    public int startPairing() {

        initialize(context);
        if (pairingService != null) {
            pairingService.forceCloseGatt(gatt);
        } else
            return 999;


        return 0;
    }

    /**
     * Boolean to check whether a GATT connection is held for the device.
     *
     * @return true or false
     */
    public boolean isConnected() {
        // Reflects only whether setGatt stored a non-null handle, not the live link state.
        return gatt != null;
    }




    /**
     * Shorthand for pairWiSeDevice with deleteExisting false; for bridge types the key then
     * decides the encryption mode.
     */
    public OperationResult pairWiSeDeviceWithKey(Context context,int groupId, byte[] key, DeviceCommissioningCallback callback){

        return pairWiSeDevice(context,groupId,false,key,callback);

    }


    /**
     * Pairs the connected device into the WiSe mesh. Vendor devices are commissioned directly
     * and bridge devices are passed on to {@link #pairBridgeDevice(Context, BridgeCommissioningData, DeviceCommissioningCallback)}.
     *
     * @return An {@link OperationResult} instance describing the method execution result.
     */
    public OperationResult pairWiSeDevice(Context context, int groupId, boolean deleteExisting, byte[] key, DeviceCommissioningCallback callback) {

        // Checks run in a fixed order: vendor type, network info, callback, Bluetooth, bridge
        // type, mesh id, then gatt; the first failure decides the code. Code 0 means pairing was
        // handed to the service with the callback registered for what follows.
        OperationResult result = new OperationResult();
        String message = "";

        // Vendor devices are commissioned without mesh pairing.
        if (getDeviceType() == 2018){

            // Type 2018 takes this path before any network, Bluetooth or callback check and
            // without calling initialize.
            return startVendorCommissioning(callback);
        }

        boolean valid = checkNetworkInfo();

        if (!valid) {
            // 107 : INVALID NETWORK INFO
            result.setCode(107);
            message = "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        } else {

            initialize(context);

            // Checking the validity of provided arguments.
            if (this == null || callback == null) {
                if (this == null) {
                    result.setCode(3001);
                    result.setMessage("IMPORTANT : WiSeMeshDevice instance should not be null.");
                    if (pairingService != null) {
                        pairingService.forceCloseGatt(getGatt());
                    }
                    if (callback != null)
                        callback.onComplete(this, result.getError());

                    return result;
                } else {
                    // A null callback ends here with WiSeSdkException, before any gatt is closed
                    // or callback invoked.
                    throw new WiSeSdkException("Invalid WiSeDeviceCommissioningCallback");
                }
            } else if (!scanner.isBluetoothEnabled()) {
                // Bluetooth off gives code 1000; the gatt is force-closed and onComplete receives
                // the error.
                result.setCode(1000);
                result.setMessage("Please enable Bluetooth, and retry performed operation.");
                if (pairingService != null) {
                    pairingService.forceCloseGatt(getGatt());
                }
                if (callback != null) {
                    callback.onComplete(this, result.getError());
                }
                return result;
            } else {   // Condition for checking the Bridge commissioning and Non Bridge Commissioning for WiSe mesh Device
                // Bridge-range types and type 1505 go to bridge commissioning; every other type
                // continues to mesh pairing below.
                if (DeviceTypes.isBridgeRangeType(deviceType) || deviceType == 1505) {
                    BridgeCommissioningData data = getBridgeCommissioningData();
                    if (data == null)
                        throw new IllegalArgumentException("Set the bridge commissioning data before calling pairWiSeDevice(), " +
                                "scanResult#setBridgeCommissioningData(WiSeBridgeCommissioningData data)");


                    // groupId becomes the bridge mesh id and deleteExisting the sync flag,
                    // overwriting whatever the stored data held.
                    data.setMeshId(groupId);
                    data.setSyncRequired(deleteExisting);
                    boolean forceUpdate = false;

                    // Mode 14 is kept and needs a 16-byte key, else code 20001; any other mode is
                    // replaced from the key: 16 bytes gives 12 with forceUpdate, anything else
                    // including null gives 11 without it. Example: an 8-byte key with stored mode
                    // 0 ends as mode 11, forceUpdate false.
                    int type = data.getEncryptionMode();

                    // Reconfiguration requires a 16 byte network key.
                    if (type == 14){
                        if (key !=null && key.length == 16){
                             forceUpdate = true;
                        }else {
                            result.setCode(20001);
                            result.setMessage("Invalid bridge network key for reconfiguration");

                            if (pairingService != null) {
                                pairingService.forceCloseGatt(getGatt());
                            }
                            if (callback != null)
                                callback.onComplete(this, result.getError());

                            return result;
                        }
                    }else {

                        if (key !=null && key.length == 16){
                            type = 12;
                            forceUpdate = true;
                        }else {
                            type = 11;
                            forceUpdate = false;

                        }
                        data.setEncryptionMode(type);
                    }



                    data.setForceUpdate(forceUpdate);
                    // The key is stored on the data whatever its length, even when mode 11 was
                    // chosen.
                    data.setKey(key);
                    // Returns pairBridgeDevice's result as is, so its checks and codes apply; it
                    // calls initialize again, replacing the pairing service and scanner built
                    // above.
                    return  pairBridgeDevice(context, data, callback);
                } else {
                    // Clears stored bridge data for non-bridge types, so a later
                    // getBridgeCommissioningData returns a fresh empty object.
                    setBridgeCommissioningData(null);
                }
            }


            // Release the connection when the device type or mesh id is invalid.
            if (!(deviceType != -1 ||  MeshValidator.isDeviceIdValid(groupId))) {

                // Reached only when deviceType is -1 and MeshValidator also rejects groupId; any
                // other combination continues to pairing.
                if (pairingService != null) {
                    pairingService.forceCloseGatt(getGatt());
                }


                if (!MeshValidator.isDeviceIdValid(groupId)) {
                    result.setCode(3003);
                    result.setMessage("Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that " +
                            "integer should not be 0,127,128 or 255");
                } else {
                    result.setCode(3002);
                    result.setMessage("WiSe device type id should not  -1 it should be an integer greater than 0");
                }
                if (callback != null) {
                    callback.onComplete(this, result.getError());
                }
                return result;
            } else {

                if (callback == null) {
                    throw new IllegalArgumentException("Invalid WiSeDevicePairingCallBack.Please implement interface and pass that instance.");
                }

                if (pairingService == null) {

                    if (pairingService != null) {
                        pairingService.forceCloseGatt(getGatt());
                    }
                    // 1009 : BLUETOOTH ERROR
                    result.setCode(1009);
                    result.setMessage("IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                            "Please Add these lines \n" +
                            "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                            "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");
                    if (callback != null)
                        callback.onComplete(this, result.getError());

                    return result;
                } else {

                    // Registered before the gatt check, so the callback stays set on the service
                    // even when this call returns 105.
                    pairingService.setPairingCallback(callback);
                    if (gatt != null) {

                        // The static defaultTimeout, not this instance's timeout field, is sent as
                        // the feedback time.
                        pairingService.setFeedbackTime(defaultTimeout);

                        // Hands over the mesh id, this instance, the open gatt, deleteExisting and
                        // the key; code 0 only means the request was passed on.
                        pairingService.pairWithDevice(groupId,this, gatt,deleteExisting,key);
                        result.setCode(0);
                        message = "pairing   called.";
                    } else {


                        if (pairingService != null) {
                            pairingService.forceCloseGatt(getGatt());
                        }

                        // 105 DEVICE NOT CONNECTED
                        result.setCode(105);
                        result.setMessage("Device not connected ... please try to connect to device and try agian...please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
                        if (callback != null)
                            callback.onComplete(this, result.getError());

                        return result;
                    }
                }
            }
        }
        // Early returns set their own message; only paths that fall through take the message
        // variable, such as the pairing message after a hand-over.
        result.setMessage(message);


        return result;
    }

    /**
     * Starts commissioning of a connected bridge device with the given commissioning data.
     *
     * @param bridgeData - Bridge commissioning data to send to the device.
     * @param callback   - A callback to receive all events during device commissioning.
     * @return An {@link OperationResult} instance describing the method execution result.
     * @see OperationResult
     */
    public OperationResult pairBridgeDevice(Context context, BridgeCommissioningData bridgeData, DeviceCommissioningCallback callback) {

        // Same check order as pairWiSeDevice, with bridge data validation right after initialize;
        // bridgeData must be non-null, since validate is called on it directly.
        OperationResult result = new OperationResult();
        String message = "";


        boolean valid = checkNetworkInfo();

        if (!valid) {
            result.setCode(107);
            message = "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        } else {

            initialize(context);

            // validate must return exactly 0; any other value gives code 20001 and onComplete
            // before the callback or Bluetooth checks run.
            boolean dataValid = bridgeData.validate() == 0;

            if (!dataValid) {
                result.setCode(20001);
                result.setMessage("Invalid bridge commissioning data");
                if (callback != null)
                    callback.onComplete(this, result.getError());

                return result;
            }


            // Checking the validity of provided arguments.
            if (this == null || callback == null) {
                if (this == null) {

                    if (pairingService != null) {
                        pairingService.forceCloseGatt(getGatt());
                    }

                    result.setCode(3001);
                    result.setMessage("IMPORTANT : WiSeMeshDevice instance should not be null.");
                    if (callback != null)
                        callback.onComplete(this, result.getError());

                    return result;
                } else {
                    // A null callback throws here, after the bridge data check has already passed.
                    throw new WiSeSdkException("WiSeDeviceCommissioningCallback should not be null.");
                }
            } else if (!scanner.isBluetoothEnabled()) {
                result.setCode(1000);
                result.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
                if (pairingService != null) {
                    pairingService.forceCloseGatt(getGatt());
                }
                if (callback != null) {
                    callback.onComplete(this, result.getError());
                }
                return result;
            } else { // Condition for checking if bridge commissioning is not possible  for WiSe mesh Device
                // a is false only when deviceType is -1 and the mesh id stored in bridgeData fails
                // MeshValidator.
                boolean a = deviceType != -1 ||  MeshValidator.isDeviceIdValid(bridgeData.getMeshId());
                if (!(a)) {

                    if (pairingService != null) {
                        pairingService.forceCloseGatt(getGatt());
                    }


                    if (!MeshValidator.isDeviceIdValid(bridgeData.getMeshId())) {
                        result.setCode(3003);
                        result.setMessage("Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that " +
                                "integer should not be 0,127,128 or 255");
                    } else {
                        result.setCode(3002);
                        result.setMessage("WiSe device type id should not  -1 it should be an integer greater than 0");
                    }
                    if (callback != null) {
                        callback.onComplete(this, result.getError());
                    }

                    return result;
                }
            }

            if (callback == null) {
                throw new IllegalArgumentException("Invalid WiSeDeviceCommissioningCallback.Please implement interface and pass that instance.");
            }

            // A missing pairing service throws SetupException here, while pairWiSeDevice returns
            // code 1009 for the same case.
            if (pairingService == null) {
                throw new SetupException("IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                        "Please Add these lines \n" +
                        "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                        "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");
            } else {

                pairingService.setPairingCallback(callback);
                if (gatt != null) {

                    pairingService.setFeedbackTime(defaultTimeout);
                    // The callback goes both to setPairingCallback above and to this call; code 0
                    // means bridge pairing was started.
                    pairingService.startBridgePairing(this, bridgeData, callback);
                    result.setCode(0);
                    message = "Bridge commissioning   started.";
                } else {
                    if (pairingService != null) {
                        pairingService.forceCloseGatt(getGatt());
                    }
                    // Unlike pairWiSeDevice, the 105 result carries a short message and the longer
                    // hint goes only to the log.
                    result.setCode(105);
                    result.setMessage("Device disconnected");
                    Logger.error("WiSe SDK : WiSeScanResult", "Device not connected, please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
                    if (callback != null)
                        callback.onComplete(this, result.getError());

                    return result;
                }
            }

        }
        result.setMessage(message);

        return result;
    }

    /**
     * This method can be used to connect to a WiSe device which is found during the bluetooth scan.
     *
     * @param callback - A callback to receive all events during connection.
     * @return - An {@link OperationResult} instance describing the method execution result
     * code and message. Code will zero If the method has successfully started connecting
     * to the device. Else, a non-zero error code will be set based on the failure reason.
     * @see OperationResult
     */
    @RequiresPermission("android.permission.BLUETOOTH_ADMIN")
    public OperationResult connectToDevice(Context context, DeviceCommissioningCallback callback) {

        // Validates uuid and address, then starts WiSeSecuredPairingService through an Intent; no
        // path calls the callback, so results come only from the return value or exceptions.
        // bluetoothDevice must be set first, or getAddress throws NullPointerException.
        OperationResult result = new OperationResult();
        String message = "";

        boolean valid = checkNetworkInfo();

        if (!valid) {
            result.setCode(107);
            message = "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        } else {
            initialize(context);
            // Checking the validity of provided arguments.
            if (this != null) {

                String address = bluetoothDevice.getAddress();
                String name = uuid;

                if (name != null && address != null) {
                    // BluetoothAdapter.checkBluetoothAddress accepts only upper-case,
                    // colon-separated six-byte addresses such as 00:11:22:33:AA:BB; lower case
                    // gives code 2003.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        // The Bluetooth check comes before the callback check, so with Bluetooth
                        // off a null callback still returns 1000 instead of throwing.
                        if (!scanner.isBluetoothEnabled()) {
                            result.setCode(1000);
                            message = "Bluetooth is not enabled. Please turn on Bluetooth";
                        } else {
                            if (pairingService == null) {
                                throw new SetupException("IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                                        "Please Add these lines \n" +
                                        "<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n" +
                                        "<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />");
                            } else {
                                if (callback == null) {
                                    throw new IllegalArgumentException("Invalid WiSeDeviceCommissioningCallback.Please implement interface " +
                                            "and pass that instance.");
                                } else {

                                    // setScanResult and setPairingCallback run before the Intent
                                    // is sent.
                                    pairingService.setScanResult(this);
                                    pairingService.setPairingCallback(callback);
                                    // The Intent targets the pairing service's class and carries
                                    // the address and uuid as the macAddress and uuid extras.
                                    Intent serviceIntent = new Intent(context, pairingService.getClass());
                                    serviceIntent.putExtra("macAddress", address);
                                    serviceIntent.putExtra("uuid", name);
                                    // startService returns null when the service cannot be found,
                                    // which becomes a SetupException; a non-null result gives code
                                    // 0, meaning the service was started, not that the device is
                                    // connected.
                                    if (context.startService(serviceIntent) != null)
                                    {
                                        result.setCode(0);
                                        message = "Connecting to device...";
                                    } else {
                                        throw new SetupException("IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\n" +
                                                "please add \n" +
                                                "<service android:name=\"com.evrabex.wiseconnect.ble.WiSeSecuredPairingService\" />");
                                    }
                                }
                            }
                        }
                    } else {
                        // 2003 :INVALID_BLUETOOTH ADDRESS
                        result.setCode(2003);
                        message = "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, " +
                                "in a format such as \"00:11:22:33:AA:BB\".";
                    }
                } else if (name == null) {
                    // 2001 : INVALID DEVICE UUD
                    result.setCode(2001);
                    // Reached when uuid or address is null: a null uuid gives 2001 whatever the
                    // address, and otherwise the null address gives 2002.
                    message = "WiSe Device UUID should not be Null";
                } else if (address != null) {
                    // 505 : UNKNOWN ERROR
                    result.setCode(505);
                    message = "Unknown error .....";
                } else {
                    // 2002 : INVALID BLUETOOTH ADDRESS
                    result.setCode(2002);
                    message = "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, " +
                            "in a format such as \"00:11:22:33:AA:BB\".";
                }
            } else {
                result.setCode(3001);
                message = "IMPORTANT : WiSeMeshDevice instance should not be null.";

            }
        }
        // Each path that does not throw returns here with the message chosen above.
        result.setMessage(message);

        return result;
    }

    /**
     * Method to start WiFi ssid scan.
     * This is applicable only for bridge devices.
     */
    public OperationResult startSsidScan(Context context, final byte[] key, final int timeoutInSec, final PairingCallback callback) {
        // Does not check network info; errors go to callback.onPairingError as well as into the
        // result.
        this.context = context;
        OperationResult result = new OperationResult();


        initialize(this.context);
        if (!scanner.isBluetoothEnabled()) {
            result.setCode(1000);
            result.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            if (callback != null)
                callback.onPairingError(this, result.getError());
        } else if (gatt == null || pairingService == null) {

            if (pairingService != null) {
                pairingService.forceCloseGatt(getGatt());
            }
            result.setCode(105);
            result.setMessage("Device not connected, please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
            if (callback != null)
                callback.onPairingError(this, result.getError());

        } else {

            // Only bridge-range types qualify; type 1505, which pairWiSeDevice treats as a bridge,
            // is not added here.
            if (DeviceTypes.isBridgeRangeType(deviceType)){

                Logger.info("WiSe SDK : WiSeScanResult", "ON TEST CALLED");
                // key and timeoutInSec are passed through unchanged; code 0 means the scan was
                // started.
                pairingService.startSsidScan(this, key, timeoutInSec, callback);
                result.setCode(0);
                result.setMessage("SSID Scan Started.");
            }else {

                if (pairingService != null){
                    pairingService.forceCloseGatt(getGatt());
                }
                // Non-bridge types get code 105, the same code as a missing connection, after the
                // gatt is force-closed.
                result.setCode(105);
                result.setMessage("This operation not supported for non bridge devices.");
                if (callback != null)
                    callback.onPairingError(this, result.getError());
            }
        }

        return result;
    }

    /**
     * Toggles the test state and starts a test exchange with the connected device.
     */
    public OperationResult runTest(DeviceCommissioningCallback callback, byte[] key) {

        // Needs a context stored by an earlier initialize call, since it reuses the static one;
        // errors go to onCancelled.
        OperationResult result = new OperationResult();

        initialize(this.context);
        if (!scanner.isBluetoothEnabled()) {
            result.setCode(1000);
            result.setMessage("Bluetooth is not enabled. Please turn on Bluetooth");
            if (callback != null)
                callback.onCancelled(this, result.getError());
        } else {

            // The flip happens before the gatt check, so a call failing with 105 still changes the
            // next value. Example: from 2, a failed call leaves 1, and the next call flips back
            // and sends 2.
            if (testState == 1) {
                testState = 2;
            } else {
                testState = 1;
            }

            if (gatt == null) {
                if (pairingService != null) {
                    pairingService.forceCloseGatt(getGatt());
                }
                result.setCode(105);
                result.setMessage("Device not connected, please call connectToDevice(Context ctx,WiSeDeviceCommissioningCallBack cb) before calling this method.");
                if (callback != null)
                    callback.onCancelled(this, result.getError());
            } else {

                if (pairingService != null) {
                    Logger.info("WiSe SDK : WiSeScanResult", "ON TEST CALLED");
                }

                // Sends the new testState with key and callback; code 0 means the exchange was
                // started.
                pairingService.startPairingWithCode(this, testState, key, callback);
                result.setCode(0);
                result.setMessage("Test   called.");

            }
        }


        return result;
    }


    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {

        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * isConnected and the pairing methods depend on this value; setting null makes them report
     * 105.
     */
    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    /**
     * Method to send the data to Client.
     *
     * @param data     - Data to send to the client.
     * @param callback - call back which will be called after successfully sent the data to client.
     */
    public void sendEncryptedData(Context c, byte[] data, DevicePairingCallback callback) {

        // Runs no Bluetooth, gatt or network check: it re-initializes with c and passes the
        // current gatt, null or not, straight to startBridgeCommissioning.
        initialize(c);
        pairingService.startBridgeCommissioning(this, data, callback, this.getGatt());
    }


    /******************** Getters and setters ******************************/

    /**
     * Use this method to set the Network information before personalization the device.
     * When it is not set, the network information of WiSeConnect is used.
     *
     * @param networkInfo - WiSe Network information such as Network ID and NetworkKey.
     * @see WiseNetworkInfo
     */
    public void setNetworkInfo(WiseNetworkInfo networkInfo) {

        // Null is rejected, so once a value is stored this setter cannot bring back the
        // WiSeConnect fallback.
        if (networkInfo == null) {
            throw new IllegalArgumentException("WiSeNetworkInfo should not be null !!!");
        } else {
            this.networkInfo = networkInfo;
        }
    }


    /**
     * Null is allowed; getBridgeCommissioningData then creates an empty object on next access.
     */
    public void setBridgeCommissioningData(BridgeCommissioningData bridgeCommissioningData) {
        this.bridgeCommissioningData = bridgeCommissioningData;
    }

    public void setConfigSettings(WiSeDeviceConfigurationSettings configSettings) {
        this.configSettings = configSettings;
    }

    public void setMotherTag(WiSeMeshMotherTag motherTag) {
        this.motherTag = motherTag;
    }


    public void setMeshTag(WiSeMeshTag meshTag) {
        this.meshTag = meshTag;
    }

    public void setGroup(WiSeMeshGroup group) {
        this.group = group;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }


    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * 0 marks that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * The type picks the pairing path: 2018 vendor commissioning, bridge-range types or 1505
     * bridge commissioning, the rest mesh pairing.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Writes the same field as setDeviceType.
     */
    @Deprecated
    public void setDeviceTypeLegacy(int deviceType) {
        this.deviceType = deviceType;
    }


    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setState(int state) {
        this.state = state;
    }


    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public WiSeMeshGroup getGroup() {
        return group;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the map itself, so changes made by the caller are seen by this instance.
     */
    public Map<Long, byte[]> getSessionKeys() {
        return sessionKeys;
    }

    public WiSeDeviceConfigurationSettings getConfigSettings() {
        return configSettings;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getChannel() {
        return channel;
    }

    public WiSeMeshMotherTag getMotherTag() {
        return motherTag;
    }


    public WiSeMeshTag getMeshTag() {
        return meshTag;
    }

    /**
     * Logs the value at debug level on every read.
     */
    public int getSequenceNumber() {
        Logger.debug("WiSe SDK : WiSeScanResult", "GET SEQUENCE NUMBER FOR PAIRING >> " + sequenceNumber);
        return sequenceNumber;
    }

    /**
     * Write order must stay identical to the Parcel constructor's read order; autoConnect goes out
     * as a byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.networkInfo, flags);
        dest.writeParcelable(group, flags);
        dest.writeParcelable(meshTag, flags);
        dest.writeParcelable(motherTag, flags);
        dest.writeInt(channel);
        dest.writeInt(retryCount);
        dest.writeParcelable(configSettings, flags);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(sequenceNumber);
        dest.writeInt(state);
        dest.writeString(alias);
        dest.writeString(serialNumber);
        dest.writeInt(deviceType);
        dest.writeByte((byte) (autoConnect ? 1 : 0));
        dest.writeString(firmwareVersion);
        dest.writeString(productCode);
        dest.writeString(uuid);
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeByteArray(key);
        dest.writeInt(timeout);
        dest.writeInt(testState);
        dest.writeInt(zoneId);
        dest.writeInt(areaId);
        dest.writeInt(multiSensorSetting);
        dest.writeInt(np);
        dest.writeInt(randomNumber);
        dest.writeInt(securityCodeHigh);
        dest.writeInt(securityCodeLow);
    }


    /**
     * Callback type for sendEncryptedData, passed on to startBridgeCommissioning.
     */
    public interface DevicePairingCallback {

        public void onPairingStatus(int status, WiSeScanResult scanResult);

        public void onPairingResult(WiSeScanResult scanResult, OperationError operationError);
    }

    public String getAlias() {
        return alias;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public BluetoothGatt getGatt(){
        return gatt;
    }

    /**
     * The pairing service reads two version texts from the light: the one it calls the pairing key
     * (its software version) goes to alias, the one it calls the MAC address (its hardware version)
     * to serialNumber; AddDeviceInteractor checks them with MeshValidator.isValidVersion.
     */
    public String getPairingInfo() { return alias; }

    /**
     * Writes the same alias field as setAlias, so whichever setter runs last decides both getAlias
     * and getPairingInfo.
     */
    public void setPairingKey(String pairingInfo) { this.alias = pairingInfo; }

    /**
     * Writes serialNumber, the field behind setSerialNumber and getSerialNumber.
     */
    public void setMacAddress(String macAddress) { this.serialNumber = macAddress; }

    /**
     * Stored and parceled; this class only reads and writes it through its accessors.
     */
    int randomNumber;

    public int getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(int randomNumber) {
        this.randomNumber = randomNumber;
    }

    /** Multi-sensor setting to send at commissioning; 0 for none. */
    int multiSensorSetting;

    public int getMultiSensorSetting() {
        return multiSensorSetting;
    }

    public void setMultiSensorSetting(int multiSensorSetting) {
        this.multiSensorSetting = multiSensorSetting;
    }

    /**
     * Parceled after testState together with areaId, multiSensorSetting, np, randomNumber and the
     * two security codes, in that order, though declared at the end of the class.
     */
    int zoneId;

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    int areaId;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /** Network parameter byte of the pairing packet. */
    int np;

    public int getNp() {
        return np;
    }

    public void setNp(int np) {
        this.np = np;
    }

    /** Bridge security code id and time. */
    int securityCodeHigh;

    public int getSecurityCodeHigh() {
        return securityCodeHigh;
    }

    public void setSecurityCodeHigh(int securityCodeHigh) {
        this.securityCodeHigh = securityCodeHigh;
    }

    /**
     * Last value in the Parcel, read back last by the Parcel constructor.
     */
    int securityCodeLow;

    public int getSecurityCodeLow() {
        return securityCodeLow;
    }

    public void setSecurityCodeLow(int securityCodeLow) {
        this.securityCodeLow = securityCodeLow;
    }
}
