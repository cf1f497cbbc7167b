/*
 * Holds one beacon library entry (creation time, type, name, major and minor ids, UUID, URL,
 * prefix and signal values) and moves it between Android components as a Parcelable. The public
 * constructor fills the identity fields and seeds prefix from the URL. Setters then change single
 * fields. writeToParcel and the Parcel constructor must keep one shared field order. The sort,
 * group, seen, update, sync, offline-priority and created-time fields stay outside that parcel.
 */
package com.samsung.lighting.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconLibraryItem implements Parcelable {

    long createdAt;
    int type;
    String name;
    int major,minor;
    String uuid;
    String url;
    String prefix;
    /**
     * -1 means the entry has no sort position or group yet. Neither field is written to the
     * parcel, so a copy rebuilt from a Parcel starts again at -1.
     */
    private int sortOrder = -1;
    private int groupId = -1;
    private long lastSeen = 0;
    private long lastUpdated = 0;

    /**
     * Within this class only the Parcel constructor assigns these three, so an instance made by
     * the public constructor holds 0 for each.
     */
    int txPower;
    int rssi;
    int flags;

    public BeaconLibraryItem(long createdAt,int type,String url,String name,int major,int minor,String uuid) {
        this.createdAt = createdAt;
        this.type = type;
        this.name = name;
        this.major = major;
        this.minor = minor;
        this.uuid = uuid;
        this.url = url;
        // prefix starts as the same string as url. A later setPrefix or setUrl changes only one of
        // them, so the two can differ.
        this.prefix = url;
    }
    public int getSortOrder() {
        return sortOrder;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setName(String name) {
        this.name = name;
    }
    public int getGroupId() {
        return groupId;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public long getLastSeen() {
        return lastSeen;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Moving a read on either side
     * shifts every later value into the wrong field.
     */
    protected BeaconLibraryItem (Parcel in) {
        this.createdAt = in.readLong();
        this.type = in.readInt();
        this.name = in.readString();
        this.major = in.readInt();
        this.minor = in.readInt();
        this.url = in.readString();
        this.prefix = in.readString();
        this.uuid = in.readString();
        this.txPower = in.readInt();
        this.rssi = in.readInt();
        this.flags = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }


    /**
     * The flags argument is not used. Strings go through writeString, so a null name, URL, prefix
     * or UUID comes back as null rather than failing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.createdAt);
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
        parcel.writeString(this.url);
        parcel.writeString(this.prefix);
        parcel.writeString(this.uuid);
        parcel.writeInt(this.txPower);
        parcel.writeInt(this.rssi);
        parcel.writeInt(this.flags);
    }

    /**
     * The platform calls this to rebuild entries. The two helper methods only forward to the
     * Parcel constructor and to an array allocation, whose slots start null.
     */
    public static final Parcelable.Creator<BeaconLibraryItem> CREATOR = new Parcelable.Creator<BeaconLibraryItem>() {
        public BeaconLibraryItem fromParcel(Parcel parcel) {
            return new BeaconLibraryItem(parcel);
        }
        public BeaconLibraryItem[] newItemArray(int count) {
            return new BeaconLibraryItem[count];
        }
        @Override
        public BeaconLibraryItem createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }
        @Override
        public BeaconLibraryItem[] newArray(int count) {
            return newItemArray(count);
        }
    };

    // Members WiSeBeaconRepository reads and writes (added with the storage part).
    private int syncStatus;

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }
    private int offlinePriority;

    public int getOfflinePriority() {
        return offlinePriority;
    }

    public void setOfflinePriority(int offlinePriority) {
        this.offlinePriority = offlinePriority;
    }
    private long createdTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public String getPrefix() {
        return prefix;
    }
}
