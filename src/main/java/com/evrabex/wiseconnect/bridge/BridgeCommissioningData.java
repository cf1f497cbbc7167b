/*
 * Holds the settings a bridge is commissioned with, which BridgeCommandEncoder.buildFrames turns
 * into one command frame per set field. Most members are plain fields with accessors. setMeshId
 * and setEncryptionMode reject out-of-range values with IllegalArgumentException, and validate
 * reports a mesh id that fails the check as code 20001. Unset values are marked by defaults: -1
 * for mesh id, pairing index and port, 0 for network id, and ENCRYPT_MODE_NONE for the mode.
 */
package com.evrabex.wiseconnect.bridge;

import android.text.TextUtils;

import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;

import java.io.File;

public class BridgeCommissioningData {
    String apiToken;
    String organizationId;
    String userName;
    /**
     * Sent as byte 1 of the network frame, cast to one byte.
     */
    int bridgeIndex = 0;
    boolean secure;
    boolean broadcast;
    boolean autoConnect;
    /**
     * Stays -1 until setMeshId or setDeviceId assigns it; setDeviceId writes this same field
     * without the range check.
     */
    int meshId = -1;
    byte[] key;
    /**
     * buildFrames reads this to choose the even command id of each pair, the ids that encodePacket
     * encrypts, except where network key mode fixes the id.
     */
    boolean forceUpdate = false;
    /**
     * Plain constants for commissioningType; setCommissioningType does not check against them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    int commissioningType;
    String deviceName;
    /**
     * When non-null, buildFrames takes the channel, retry count, group and network info from this
     * for the first two frames.
     */
    public WiSeScanResult scanResult;
    /**
     * Only its first two string bytes are sent, in bytes 8 and 9 of the network frame.
     */
    String shortId;
    boolean syncRequired = false;
    String appId;
    String ssid;
    String password;
    /**
     * valid, channel, broadcast and secure fill bytes 2 to 5 of the closing settings frame: valid
     * as 2 or 1, broadcast and secure as 1 or 2, and channel as a single byte.
     */
    boolean valid;
    int channel;
    /**
     * The network frame is built only when this is above 0, so the default leaves it out.
     */
    int networkId = 0;
    /**
     * Sent as byte 10 of the network frame.
     */
    int index = 0;
    File configFile;
    /**
     * Only its first six string bytes are sent, zero-padded when shorter.
     */
    String macAddress;
    int encryptionMode = ENCRYPT_MODE_NONE;

    /**
     * In network key mode buildFrames uses ids 29 to 37 and 41 for its field and closing frames,
     * and the encoder's static methods return 46 and 49.
     */
    public static final int ENCRYPT_MODE_NONE = 11;
    public static final int ENCRYPT_MODE_PAIRING_KEY = 12;
    public static final int ENCRYPT_MODE_NETWORK_KEY = 14;

    /**
     * -1 means unset, and buildFrames then writes two zero bytes in its place.
     */
    int pairingIndex = -1;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public void setShortId(String id) {
        this.shortId = id;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPairingIndex(int pairingIndex) {
        this.pairingIndex = pairingIndex;
    }

    public String getShortId() {
        return this.shortId;
    }

    public void setScanResult(WiSeScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getNetworkId() {
        return networkId;
    }

    public boolean isSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(boolean require) {
        this.syncRequired = require;
    }

    public int getCommissioningType() {
        return commissioningType;
    }

    public void setCommissioningType(int commissioningType) {
        this.commissioningType = commissioningType;
    }

    public String getAppId() {
        return appId;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBridgeIndex(int bridgeIndex) {
        this.bridgeIndex = bridgeIndex;
    }



    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }



    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }



    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Stored as given, with no length check.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isValid() {
        return valid;
    }



    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getChannel() {
        return channel;
    }

    public int getIndex() {
        return index;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public byte[] getKey() {
        return key;
    }

    public int getMeshId() {
        return meshId;
    }

    public void setMeshId(int meshId) {
        // Because the check runs before the assignment, a rejected id leaves the previous value in
        // place.
        if (!MeshValidator.isDeviceIdValid(meshId)) {
            throw new IllegalArgumentException("Invalid bridge mesh id, it should be in between 1-4096 and any byte of that integer should not be 0,127,128 or 255 ");
        }
        this.meshId = meshId;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }



    public String getUserName() {
        return userName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getApiToken() {
        return apiToken;
    }

    public int getBridgeIndex() {
        return bridgeIndex;
    }

    public WiSeScanResult getScanResult() {
        return scanResult;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public File getConfigFile() {
        return configFile;
    }

    public int getPairingIndex() {
        return pairingIndex;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setEncryptionMode(int encryptionMode) {
        // Only 11, 12 and 14 are accepted, and the field is unchanged when a value is rejected.
        if (encryptionMode != ENCRYPT_MODE_NETWORK_KEY && encryptionMode != ENCRYPT_MODE_NONE && encryptionMode != ENCRYPT_MODE_PAIRING_KEY) {
            throw new IllegalArgumentException("Invalid encryption mode. It should be ENCRYPT_MODE_NETWORK_KEY, ENCRYPT_MODE_NONE, ENCRYPT_MODE_PAIRING_KEY ");
        }
        this.encryptionMode = encryptionMode;
    }

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    /**
     * Returns 0 when the mesh id passes MeshValidator; otherwise it logs the collected text and
     * returns 20001. The error string grows only on failure, so the emptiness test serves as the
     * pass check.
     */
    public int validate() {
        String errorString = "";
        if (!MeshValidator.isDeviceIdValid(getMeshId())) {
            errorString += "| Invalid bridge id ";
        }
        if (TextUtils.isEmpty(errorString)) {
            return 0;
        }
        Logger.error("WiSe SDK : WiSeBridgeCommissioningData", errorString);
        return 20001;
    }

    /** Mesh id given to the bridge: the same value as getMeshId (setMeshId sets it). */
    public int getDeviceId() {
        return meshId;
    }

    /**
     * Skips the check that setMeshId makes, so an id set here that fails the check is caught only
     * by validate.
     */
    public void setDeviceId(int deviceId) {
        this.meshId = deviceId;
    }

    /** 16-byte security code the bridge packets are encrypted with. */
    byte[] securityCode;

    public byte[] getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(byte[] securityCode) {
        this.securityCode = securityCode;
    }

    /** True when the commissioning packets are to be encrypted with the security code. */
    boolean encrypted;

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    boolean secureRequest;

    public boolean isSecureRequest() {
        return secureRequest;
    }

    public void setSecureRequest(boolean secureRequest) {
        this.secureRequest = secureRequest;
    }

    /** Type of bridge; 14 takes its own command codes. */
    int bridgeType;

    public int getBridgeType() {
        return bridgeType;
    }

    public void setBridgeType(int bridgeType) {
        this.bridgeType = bridgeType;
    }

    boolean statusEnabled;

    public boolean isStatusEnabled() {
        return statusEnabled;
    }

    public void setStatusEnabled(boolean statusEnabled) {
        this.statusEnabled = statusEnabled;
    }

    boolean factoryReset;

    public boolean isFactoryReset() {
        return factoryReset;
    }

    public void setFactoryReset(boolean factoryReset) {
        this.factoryReset = factoryReset;
    }

    /** Server port; -1 when not set. */
    int port = -1;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    String networkMode;

    public String getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    String securityType;

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    String band;

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    int dhcpMode;

    public int getDhcpMode() {
        return dhcpMode;
    }

    public void setDhcpMode(int dhcpMode) {
        this.dhcpMode = dhcpMode;
    }

    int ipType;

    public int getIpType() {
        return ipType;
    }

    public void setIpType(int ipType) {
        this.ipType = ipType;
    }

    String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    String netmask;

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    int dhcpOption;

    public int getDhcpOption() {
        return dhcpOption;
    }

    public void setDhcpOption(int dhcpOption) {
        this.dhcpOption = dhcpOption;
    }

    String userEmail;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    String userPassword;

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /** Certificate file sent to the bridge. */
    java.io.File certificateFile;

    public java.io.File getCertificateFile() {
        return certificateFile;
    }

    public void setCertificateFile(java.io.File certificateFile) {
        this.certificateFile = certificateFile;
    }
}
