/*
 * Holds the Wi-Fi, RADIUS and cloud settings collected for commissioning a bridge, passes them
 * between Android components as a Parcelable, checks them, and converts them into a
 * BridgeCommissioningData. validate() runs the Wi-Fi check first, then the RADIUS check unless
 * connectionMode is 2, then the cloud check, and stops at the first failure. Each check logs one
 * combined message and returns -1, or returns 0. The Parcel constructor and writeToParcel must
 * keep the same field order, because a parcel stores values by position, not by name.
 */
package com.samsung.lighting.domain.bridgeManagement;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.lighting.util.Utility;
import com.evrabex.wiseconnect.bridge.BridgeCommissioningData;
import com.evrabex.wiseconnect.util.Logger;

import java.io.File;

public class BridgeConfigurationDetails implements Parcelable {
    /**
     * Android requires this creator to rebuild instances from a parcel; createFromParcel delegates
     * to the protected Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Creator<BridgeConfigurationDetails> CREATOR = new Creator<BridgeConfigurationDetails>() {
        @Override
        public BridgeConfigurationDetails createFromParcel(Parcel parcel) {
            return new BridgeConfigurationDetails(parcel);
        }

        @Override
        public BridgeConfigurationDetails[] newArray(int i) {
            return new BridgeConfigurationDetails[i];
        }
    };
    private static final String TAG_NAME = "BridgeConfigurationDetails";
    /**
     * The five package-private fields (advanced, autoConnect, secured, timeout, hidden) can be
     * reached outside this package only through their setters and getters.
     */
    boolean advanced;
    public int authMode;
    boolean autoConnect;
    public String baseUrl;
    public String certificatePath;
    public int channel;
    public String cloudPath;
    public int connectionMode;
    public String identity;
    public int networkType;
    public String password;
    public String radiusIp;
    public String radiusPort;
    boolean secured;
    public String ssid;
    public String ssidPassword;
    int timeout;
    public String username;
    boolean hidden;

    public BridgeConfigurationDetails() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: four ints, ten strings, two
     * flag bytes, the timeout int, then two more flag bytes. Adding or moving a field on one side
     * only shifts every later read onto the wrong value.
     */
    protected BridgeConfigurationDetails(Parcel parcel) {
        this.networkType = parcel.readInt();
        this.connectionMode = parcel.readInt();
        this.channel = parcel.readInt();
        this.authMode = parcel.readInt();
        this.identity = parcel.readString();
        this.baseUrl = parcel.readString();
        this.cloudPath = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.ssid = parcel.readString();
        this.ssidPassword = parcel.readString();
        this.radiusIp = parcel.readString();
        this.radiusPort = parcel.readString();
        this.certificatePath = parcel.readString();
        // Booleans travel as a byte, and any non-zero byte reads back as true.
        this.secured = parcel.readByte() != 0;
        this.autoConnect = parcel.readByte() != 0;
        this.timeout = parcel.readInt();
        this.hidden = parcel.readByte() != 0;
        this.advanced = parcel.readByte() != 0;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setAdvanced(boolean advanced) {
        this.advanced = advanced;
    }

    public boolean isAdvanced() {
        return advanced;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSsidPassword(String ssidPassword) {
        this.ssidPassword = ssidPassword;
    }

    public void setRadiusIp(String radiusIp) {
        this.radiusIp = radiusIp;
    }

    public void setRadiusPort(String radiusPort) {
        this.radiusPort = radiusPort;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    public int getChannel() {
        return channel;
    }

    public int getAuthMode() {
        return authMode;
    }

    public String getIdentity() {
        return identity;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSsidPassword() {
        return ssidPassword;
    }

    public String getRadiusIp() {
        return radiusIp;
    }

    public String getRadiusPort() {
        return radiusPort;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Writes must stay in the order the Parcel constructor reads, including timeout sitting
     * between the autoConnect and hidden bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.networkType);
        parcel.writeInt(this.connectionMode);
        parcel.writeInt(this.channel);
        parcel.writeInt(this.authMode);
        parcel.writeString(this.identity);
        parcel.writeString(this.baseUrl);
        parcel.writeString(this.cloudPath);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
        parcel.writeString(this.ssid);
        parcel.writeString(this.ssidPassword);
        parcel.writeString(this.radiusIp);
        parcel.writeString(this.radiusPort);
        parcel.writeString(this.certificatePath);
        // Booleans are written as 1 or 0 so that the constructor's != 0 test restores them.
        parcel.writeByte((byte) (secured ? 1 : 0));
        parcel.writeByte((byte) (autoConnect ? 1 : 0));
        parcel.writeInt(timeout);
        parcel.writeByte((byte) (hidden ? 1 : 0));
        parcel.writeByte((byte) (advanced ? 1 : 0));
    }


    /**
     * Adds a message for each empty RADIUS field (null or length 0, per TextUtils.isEmpty), then
     * logs them as one string and returns -1. It returns 0 when all three fields are present. For
     * example, a missing ip and port log "|| Invalid Radius Ip|| Invalid radius port".
     */
    public int validateRadius() {
        String str = "";
        if (TextUtils.isEmpty(this.radiusIp)) {
            str = new StringBuilder().append(str).append("|| Invalid Radius Ip").toString();
        }
        if (TextUtils.isEmpty(this.radiusPort)) {
            str = new StringBuilder().append(str).append("|| Invalid radius port").toString();
        }
        if (TextUtils.isEmpty(this.identity)) {
            str = new StringBuilder().append(str).append("|| Invalid user identity").toString();
        }
        if (!TextUtils.isEmpty(str)) {
            Logger.error(TAG_NAME, str);
            return -1;
        }
        return 0;
    }

    /**
     * Follows the same pattern for the cloud fields: baseUrl, cloudPath, username and password
     * must all be non-empty, or the method logs and returns -1.
     */
    public int validateCloud() {
        String str = "";
        if (TextUtils.isEmpty(this.baseUrl)) {
            str = new StringBuilder().append(str).append("|| Invalid base url").toString();
        }
        if (TextUtils.isEmpty(this.cloudPath)) {
            str = new StringBuilder().append(str).append("|| Invalid Cloud path").toString();
        }
        if (TextUtils.isEmpty(this.username)) {
            str = new StringBuilder().append(str).append("|| Invalid username").toString();
        }
        if (TextUtils.isEmpty(this.password)) {
            str = new StringBuilder().append(str).append("|| Invalid user password").toString();
        }
        if (!TextUtils.isEmpty(str)) {
            Logger.error(TAG_NAME, str);
            return -1;
        }
        return 0;
    }

    /**
     * Returns the first non-zero result along the chain. A Wi-Fi failure therefore returns -1
     * without running the RADIUS or cloud checks, and only that failure is logged. For example,
     * connectionMode 2 with valid Wi-Fi fields returns whatever validateCloud returns.
     */
    public int validate() {
        int iValidateWifi = validateWifi();
        // Radius settings are not checked in connection mode 2
        if (this.connectionMode != 2 && iValidateWifi == 0) {
            iValidateWifi = validateRadius();
        }
        return iValidateWifi == 0 ? validateCloud() : iValidateWifi;
    }

    /**
     * authMode must be at least 1, an SSID is always required, and an SSID password is required
     * for every authMode except 1. For example, authMode 0 with no password logs both the
     * authentication-mode and SSID-password messages.
     */
    public int validateWifi() {
        String str = "";
        if (this.authMode < 1) {
            // str is still empty at this point, so starting from "" gives the same result as
            // starting from str.
            str = new StringBuilder().append("").append("|| Invalid authentication mode").toString();
        }
        if (TextUtils.isEmpty(this.ssid)) {
            str = new StringBuilder().append(str).append("|| Invalid SSID name").toString();
        }
        if (this.authMode != 1 && TextUtils.isEmpty(this.ssidPassword)) {
            str = new StringBuilder().append(str).append("|| Invalid SSID password").toString();
        }
        if (!TextUtils.isEmpty(str)) {
            Logger.error(TAG_NAME, str);
            return -1;
        }
        return 0;
    }

    /**
     * Builds a new BridgeCommissioningData and copies each field onto the setter paired with it
     * below. Changing a line changes which commissioning field carries that value.
     */
    public BridgeCommissioningData toConfig() {
        BridgeCommissioningData bridgeCommissioningData = new BridgeCommissioningData();

        bridgeCommissioningData.setNetworkId(this.connectionMode);
        bridgeCommissioningData.setBridgeIndex(this.authMode);
        bridgeCommissioningData.setApiToken(this.ssid);
        bridgeCommissioningData.setMacAddress(this.radiusIp);
        bridgeCommissioningData.setShortId(this.radiusPort);
        bridgeCommissioningData.setSsid(this.identity);
        bridgeCommissioningData.setDeviceName(this.ssidPassword);
        bridgeCommissioningData.setIndex(this.channel);
        // A certificate file is attached only when there is no SSID password and a certificate
        // path has been set.
        if (this.ssidPassword == null && this.certificatePath != null) {
            bridgeCommissioningData.setConfigFile(new File(this.certificatePath));
        }
        bridgeCommissioningData.setUserName(this.baseUrl);
        bridgeCommissioningData.setPassword(this.cloudPath);
        bridgeCommissioningData.setOrganizationId(this.username);
        // The cloud password is passed through Utility.sha512Of rather than copied as is.
        bridgeCommissioningData.setAppId(Utility.sha512Of(this.password));
        bridgeCommissioningData.setBroadcast(this.hidden);
        // secured maps to 2; otherwise the value is 1.
        bridgeCommissioningData.setChannel(this.secured ? 2 : 1);
        bridgeCommissioningData.setPairingIndex(this.timeout);
        bridgeCommissioningData.setValid(this.autoConnect);
        // When advanced is false, setEncryptionMode is not called, so the commissioning object
        // keeps its own value.
        if (this.advanced) {
            bridgeCommissioningData.setEncryptionMode(14);
        }
        return bridgeCommissioningData;
    }
}
