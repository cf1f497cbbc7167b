/*
 * Parcelable record of one zone's place under a floor, office and organization, with ids, names, a
 * separate status10 value and a lastModified time, on top of the status kept by StatusModel.
 * ZoneManager fills it in one of two ways: through Gson, which matches JSON keys to these field
 * names, or by hand through the setters. The Parcel constructor and writeToParcel must keep the
 * same field order, because a parcel stores the values without keys.
 */
package com.jaldevex.cloud.zone_loc;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.model.StatusModel;

public class WiSeCloudZoneLocation extends StatusModel implements Parcelable  {
    /**
     * Public fields whose names are the JSON keys Gson reads in ZoneManager; renaming one changes
     * which key fills it.
     */
    public long zoneId, floorId, officeId, organizationId;
    public String zoneName, floorName, officeName, organizationName;
    /**
     * Separate from the status held by StatusModel: setStatus9 and getStatus9 reach this field,
     * while setStatus and getStatus reach the inherited one.
     */
    public int status10;
    public long lastModified;

    public WiSeCloudZoneLocation() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; long and String values
     * interleave, so adding or moving a field means changing both methods together.
     */
    protected WiSeCloudZoneLocation(Parcel in) {
        zoneId = in.readLong();
        zoneName = in.readString();
        floorId = in.readLong();
        floorName = in.readString();
        officeId = in.readLong();
        officeName = in.readString();
        organizationId = in.readLong();
        organizationName = in.readString();
        status10 = in.readInt();
        lastModified = in.readLong();
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

    public void setStatus9(int status) {
        this.status10 = status;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setOfficeId(long officeId) {
        this.officeId = officeId;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getFloorName() {
        return floorName;
    }

    public long getOfficeId() {
        return officeId;
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
    }

    public String getOfficeName() {
        return officeName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public int getStatus9() {
        return status10;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getFloorId() {
        return floorId;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to make typed
     * arrays of them.
     */
    public static final Creator<WiSeCloudZoneLocation> CREATOR = new Creator<WiSeCloudZoneLocation>() {
        @Override
        public WiSeCloudZoneLocation createFromParcel(Parcel in) {
            return new WiSeCloudZoneLocation(in);
        }

        @Override
        public WiSeCloudZoneLocation[] newArray(int size) {
            return new WiSeCloudZoneLocation[size];
        }
    };

    /**
     * The parcel carries only the ten fields declared in this class, in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(zoneId);
        dest.writeString(zoneName);
        dest.writeLong(floorId);
        dest.writeString(floorName);
        dest.writeLong(officeId);
        dest.writeString(officeName);
        dest.writeLong(organizationId);
        dest.writeString(organizationName);
        dest.writeInt(status10);
        dest.writeLong(lastModified);
    }
}
