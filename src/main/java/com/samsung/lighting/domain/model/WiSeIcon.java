/*
 * Holds one icon's file names, owner and size details, plus a selection flag for lists, built
 * either from a cloud IconInfo or from a Parcel. The Parcel pair covers only this class's ten core
 * fields: neither side calls the base model, and selected, ownerId and parentId are not written,
 * so a parcelled copy reads them as false or 0. The later aliases reuse core fields: the cloud URI
 * names read iconName, and the local URI names read iconUrl.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.icon.IconInfo;

@SuppressWarnings("unused")
public class WiSeIcon extends WiSeBaseModel implements Parcelable {
    public static final short ICON_TYPE_1 = 1;
    public static final short ICON_TYPE_2 = 2;
    public static final short ICON_TYPE_3 = 3;
    public static final short ICON_TYPE_4 = 4;
    public static final short ICON_TYPE_5 = 5;
    public static final short ICON_TYPE_6 = 6;


    /**
     * Negative icon states; the cloud constructor starts every icon at PENDING (-2).
     */
    public static final short ICON_STATE_NONE = -1;
    public static final short ICON_STATE_PENDING = -2;
    public static final short ICON_STATE_FAILED = -3;

    private String iconName;
    private String iconUrl;
    private String iconPath;

    private int iconWidth;
    private long iconCreated;
    private long organizationId;
    private long fileSize;
    private int iconId;
    private long expiresAt;
    private int iconState;
    private boolean selected;

    public WiSeIcon() {
    }

    /**
     * Pairs the cloud getters with fields as written here: iconName from the file path, iconPath
     * from the file name, expiresAt from the file size, fileSize from the user id and iconWidth
     * from the type id. iconUrl, which getLocalUri returns, stays null, status is set to 1 and the
     * state to pending.
     */
    public WiSeIcon(IconInfo iconInfo) {
        iconName = iconInfo.getFilePath();
        iconPath = iconInfo.getFileName();
        expiresAt = iconInfo.getFileSize();
        fileSize = iconInfo.getUserId();
        iconWidth = iconInfo.getTypeId();
        iconId = iconInfo.getIconId();
        organizationId = iconInfo.getOrganizationId();
        status = 1;
        iconState = ICON_STATE_PENDING;
    }

    /**
     * There is no super(in) call, matching writeToParcel, which does not call super either. Adding
     * one on only one side would shift every field read after it.
     */
    protected WiSeIcon(Parcel in) {
        iconName = in.readString();
        iconUrl = in.readString();
        iconPath = in.readString();
        iconWidth = in.readInt();
        iconCreated = in.readLong();
        organizationId = in.readLong();
        fileSize = in.readLong();
        iconId = in.readInt();
        expiresAt = in.readLong();
        iconState = in.readInt();
    }

    public static final Creator<WiSeIcon> CREATOR = new Creator<WiSeIcon>() {
        @Override
        public WiSeIcon createFromParcel(Parcel in) {
            return new WiSeIcon(in);
        }

        @Override
        public WiSeIcon[] newArray(int size) {
            return new WiSeIcon[size];
        }
    };

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public long getIconCreated() {
        return iconCreated;
    }

    public void setIconCreated(long iconCreated) {
        this.iconCreated = iconCreated;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Version and icon id are one field, iconId.
     */
    public int getVersion() {
        return iconId;
    }

    public void setVersion(int iconId) {
        this.iconId = iconId;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public int getIconState() {
        return iconState;
    }

    public void setIconState(int iconState) {
        this.iconState = iconState;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconName);
        dest.writeString(iconUrl);
        dest.writeString(iconPath);
        dest.writeInt(iconWidth);
        dest.writeLong(iconCreated);
        dest.writeLong(organizationId);
        dest.writeLong(fileSize);
        dest.writeInt(iconId);
        dest.writeLong(expiresAt);
        dest.writeInt(iconState);
    }

    // Members the callers use (added with the app-data part).

    public String getCloudIconUrl() {
        return getIconName();
    }

    public String getCloudUri() {
        return getIconName();
    }

    public int getIconId() {
        return getVersion();
    }

    public void setIconId(int iconId) {
        setVersion(iconId);
    }

    /**
     * setImage stores into iconUrl, which getLocalUri and getIconUrl read back.
     */
    public void setImage(String image) {
        setIconUrl(image);
    }

    public String getLocalUri() {
        return getIconUrl();
    }

    public void setOrgId(long orgId) {
        setOrganizationId(orgId);
    }

    private long ownerId;

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
    private int parentId;

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * The sync state is the base model's status, which the cloud constructor sets to 1.
     */
    public void setSyncState(int syncState) {
        setStatus(syncState);
    }
}
