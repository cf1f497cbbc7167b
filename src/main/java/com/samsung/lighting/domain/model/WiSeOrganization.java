/*
 * Holds an organization record with its cloud id, network id and network key, built from a cloud
 * Segment or from a Parcel. The Segment constructor stamps updatedTime with the current time and
 * takes the network key from the app's stored preference, not from the cloud record. writeToParcel
 * and the Parcel constructor must keep the same order; role is not written, so it reads 0 after a
 * round trip. The later aliases reuse fields: the icon id is accountId, the favourite id is
 * userCount, and the local and cloud icon URLs are the base model's name and description.
 */
package com.samsung.lighting.domain.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.lighting.util.PreferenceStore;
import com.jaldevex.cloud.model.Segment;

@SuppressWarnings({"ConstantConditions", "unused"})
public class WiSeOrganization extends WiSeBaseModel implements Parcelable {
    private long cloudId;
    private long networkId;
    private int accountId;
    private String networkKey;
    private String orgName;
    private int userCount = 0;
    private int role;
    private boolean active = false;

    public WiSeOrganization() {
    }

    // Reads the base fields through super, then this class's fields in writeToParcel's order.
    // active travels as one byte, where nonzero means true.
    protected WiSeOrganization(Parcel in) {
        super(in);
        cloudId = in.readLong();
        networkId = in.readLong();
        accountId = in.readInt();
        networkKey = in.readString();
        orgName = in.readString();
        userCount = in.readInt();
        active = in.readByte() != 0;
    }

    public static final Creator<WiSeOrganization> CREATOR = new Creator<WiSeOrganization>() {
        @Override
        public WiSeOrganization createFromParcel(Parcel in) {
            return new WiSeOrganization(in);
        }

        @Override
        public WiSeOrganization[] newArray(int size) {
            return new WiSeOrganization[size];
        }
    };

    // Pairs the Segment getters with fields as written here: cloudId from the duration, orgName
    // from the note, accountId from the rows, networkId from the elevation and createdTime from
    // the odometer. userCount, role and active keep 0, 0 and false. The network key is read from
    // PreferenceStore under "network_key".
    public WiSeOrganization(Context context, Segment organization) {
        cloudId = organization.getDuration();
        orgName = organization.getNote();
        accountId = organization.getRows();
        networkId = organization.getElevation();
        createdTime = organization.getOdometer();
        updatedTime = System.currentTimeMillis();
        networkKey = new PreferenceStore(context).getString("network_key");
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        this.cloudId = cloudId;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getNetworkKey() {
        return networkKey;
    }

    public void setNetworkKey(String networkKey) {
        this.networkKey = networkKey;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // Delegates to the base model instead of returning 0 directly as the other models here do.
    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(cloudId);
        dest.writeLong(networkId);
        dest.writeInt(accountId);
        dest.writeString(networkKey);
        dest.writeString(orgName);
        dest.writeInt(userCount);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    // Members the callers use (added with the app-data part).

    public String getCloudIconUrl() {
        return getDescription();
    }

    public void setCloudIconUrl(String cloudIconUrl) {
        setDescription(cloudIconUrl);
    }

    public int getFavouriteId() {
        return getUserCount();
    }

    public void setFavouriteId(int favouriteId) {
        setUserCount(favouriteId);
    }

    // The icon id shares accountId, which the Segment constructor fills from the rows value.
    public int getIconId() {
        return getAccountId();
    }

    public void setIconId(int iconId) {
        setAccountId(iconId);
    }

    public String getLocalIconUrl() {
        return getName();
    }

    public void setLocalIconUrl(String localIconUrl) {
        setName(localIconUrl);
    }

    public int getOfflinePriority() {
        return getType();
    }

    public void setOfflinePriority(int offlinePriority) {
        setType(offlinePriority);
    }

    // The org id is cloudId, so setOrgId and setCloudId write the same field.
    public long getOrgId() {
        return getCloudId();
    }

    public void setOrgId(long orgId) {
        setCloudId(orgId);
    }

    public void setSyncState(int syncState) {
        setStatus(syncState);
    }
}
