/*
 * Parcelable firmware description holding a version, a checksum, a size, a url, a release time and
 * a status that starts at 0. The Parcel constructor, reached through CREATOR, reads the same six
 * values writeToParcel writes, in the same order.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import com.evrabex.core.model.base.BaseModel;
import android.os.Parcelable;

public class WiSeCloudFirmware extends BaseModel implements Parcelable {
    String version, checksum;
    /**
     * An int, so no size above Integer.MAX_VALUE can be held.
     */
    int size;
    String url;
    long releasedAt;
    /**
     * Defaults to 0 for new objects; a parceled copy takes the written value.
     */
    int status = 0;

    public WiSeCloudFirmware() {
    }

    protected WiSeCloudFirmware(Parcel in) {
        version = in.readString();
        checksum = in.readString();
        size = in.readInt();
        // status is read right after size, matching writeToParcel where it also follows size
        // rather than its declared position; moving either line alone breaks the pairing.
        status = in.readInt();
        url = in.readString();
        releasedAt = in.readLong();
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setReleasedAt(long releasedAt) {
        this.releasedAt = releasedAt;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getSize() {
        return size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public long getReleasedAt() {
        return releasedAt;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Six values: two Strings, two ints, a String and a long. The constructor must read them with
     * matching types in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(version);
        dest.writeString(checksum);
        dest.writeInt(size);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeLong(releasedAt);
    }

    public static final Creator<WiSeCloudFirmware> CREATOR = new Creator<WiSeCloudFirmware>() {
        @Override
        public WiSeCloudFirmware createFromParcel(Parcel in) {
            return new WiSeCloudFirmware(in);
        }

        @Override
        public WiSeCloudFirmware[] newArray(int size) {
            return new WiSeCloudFirmware[size];
        }
    };
}
