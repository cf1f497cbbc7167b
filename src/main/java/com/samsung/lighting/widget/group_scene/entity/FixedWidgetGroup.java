/*
 * A plain holder for one favourite group or scene shown as a row in the widget. It carries the
 * display name, the cloud id, the item type, the row position, the icon index and image URLs, a
 * mesh id and the operation code of a pending command. Only the name, cloud id, position, item
 * type and operation code cross a Parcel, so the other fields come back at their defaults after
 * unparcelling.
 */
package com.samsung.lighting.widget.group_scene.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity for group and its operation
 */
public class FixedWidgetGroup implements Parcelable {

    private String name = null;

    /**
     * Id that the provider embeds in a row's button action string and later passes to the command
     * interactor; 0 when unset.
     */
    private long cloudId = 0;

    private int position = 0;

    private String imageUrl = null;

    private String fallbackImageUrl = null;

    /**
     * Left at the int default 0 until the provider sets an on, off or invoke code just before
     * sending a command.
     */
    private int operationCode;

    //Type 'Group' OR 'Scene'
    private int itemType = 0;

    /**
     * The provider treats 1 to 32 as a bundled icon resource; 0 or any other value makes it load
     * imageUrl, or fallbackImageUrl when that is empty.
     */
    private int iconIndex = 0;

    private int meshId = 0;




    public FixedWidgetGroup(){

    }

    /**
     * Icon, image, mesh and operation fields keep their defaults here and must be set separately.
     */
    public FixedWidgetGroup(String name, long cloudId, int itemType, int position) {
        this.name = name;
        this.cloudId = cloudId;
        this.itemType = itemType;
        this.position = position;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value.
     */
    protected FixedWidgetGroup(Parcel in) {
        name = in.readString();
        cloudId = in.readLong();
        position = in.readInt();
        itemType = in.readInt();
        operationCode = in.readInt();
    }

    public static final Creator<FixedWidgetGroup> CREATOR = new Creator<FixedWidgetGroup>() {
        @Override
        public FixedWidgetGroup createFromParcel(Parcel in) {
            return new FixedWidgetGroup(in);
        }

        @Override
        public FixedWidgetGroup[] newArray(int size) {
            return new FixedWidgetGroup[size];
        }
    };

    public void setItemType(final int itemType) {
        this.itemType = itemType;
    }

    public void setCloudId(final long cloudId) {
        this.cloudId = cloudId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setOperationCode(final int operationCode) {
        this.operationCode = operationCode;
    }

    public void setFallbackImageUrl(final String fallbackImageUrl) {
        this.fallbackImageUrl = fallbackImageUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public void setIconIndex(final int iconIndex) {
        this.iconIndex = iconIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPosition() {
        return position;
    }

    public int getOperationCode() {
        return operationCode;
    }

    public void setMeshId(final int meshId) {
        this.meshId = meshId;
    }

    public int getMeshId() {
        return meshId;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public static Creator<FixedWidgetGroup> getCreator() {
        return CREATOR;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFallbackImageUrl() {
        return fallbackImageUrl;
    }

    /**
     * Writes only five fields; the image URLs, icon index and mesh id are not carried across the
     * Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(cloudId);
        dest.writeInt(position);
        dest.writeInt(itemType);
        dest.writeInt(operationCode);
    }
}
