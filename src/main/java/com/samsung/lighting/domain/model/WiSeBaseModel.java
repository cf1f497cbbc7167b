/*
 * Value holding a version, flags and order, a name and description, created and updated times, and
 * a status and type, all passed through a Parcel in one fixed order. writeToParcel and the Parcel
 * constructor both follow version, flags, order, name, description, createdTime, updatedTime,
 * status, type, and CREATOR uses that constructor. The sync accessors are aliases: setSyncAction
 * writes type, while getSyncStatus and setSyncStatus use status.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeBaseModel implements Parcelable, Cloneable {
    public static final Creator<WiSeBaseModel> CREATOR = new Creator<WiSeBaseModel>() {
        @Override
        public WiSeBaseModel createFromParcel(Parcel in) {
            return new WiSeBaseModel(in);
        }

        @Override
        public WiSeBaseModel[] newArray(int size) {
            return new WiSeBaseModel[size];
        }
    };
    public int version = 1, flags = 0, order = 0;
    protected long createdTime = 0L;
    protected long updatedTime = 0L;
    /**
     * Initializers run in declaration order, so status and type copy flags and order as they are
     * at that moment, which is 0 in both cases; later changes to flags or order do not affect
     * them.
     */
    protected int status = flags, type = order;
    private String name = null;
    private String description = null;

    public WiSeBaseModel() {
    }

    protected WiSeBaseModel(Parcel in) {
        version = in.readInt();
        flags = in.readInt();
        order = in.readInt();
        name = in.readString();
        description = in.readString();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        status = in.readInt();
        type = in.readInt();
    }

    public String getName() {
        return this.name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public long getUpdatedTime() {
        return this.updatedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        // The method's parameter named flags hides the field, so this.flags is needed to write the
        // field rather than the argument.
        dest.writeInt(this.flags);
        dest.writeInt(order);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeInt(status);
        dest.writeInt(type);
    }

    // Members the callers use (added with the app-data part): the stores keep status in column
    // "sync_status" and type in "offline_priority" (the pending sync operation).
    public void setSyncAction(int syncAction) { type = syncAction; }

    public int getSyncStatus() { return status; }

    public void setSyncStatus(int syncStatus) { status = syncStatus; }
}
