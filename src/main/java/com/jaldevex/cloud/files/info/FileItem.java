/*
 * Holds one stored file's metadata, mapped to and from JSON by Gson. Every field carries @Expose,
 * so all of them take part even when Gson is set to skip unannotated fields. Two fields are
 * renamed on the wire: wsName maps to workspaceName and wsId to workspaceId. The accessors only
 * read or assign, and nothing validates or links one field to another.
 */
package com.jaldevex.cloud.files.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileItem {
    @Expose
    private long fileId;
    @Expose
    private String fileName;
    @Expose
    private String path;
    @Expose
    private String mimeType;
    @Expose
    private int status;
    @Expose
    private int type;

    @Expose
    private int version;
    @Expose
    private String hash;

    /**
     * Both coordinates are plain doubles, so a reply without coordinates leaves them at 0.0, which
     * reads the same as a real position at 0,0.
     */
    @Expose
    private double latitude;
    @Expose
    private double longitude;

    @Expose
    private String owner;
    @Expose
    private String ownerName;

    /**
     * These timestamps are kept as strings, separate from the long createdTime and modifiedTime
     * fields below; setting one form never updates the other.
     */
    @Expose
    private String createdAt;
    @Expose
    private String updatedAt;

    /**
     * Gson reads and writes this field only under the key wsName, so a JSON key named
     * workspaceName would not fill it.
     */
    @Expose
    @SerializedName("wsName")
    private String workspaceName;

    /**
     * Numeric fields stay at 0 when the JSON omits them, because Gson leaves unmatched fields at
     * their Java defaults; absent and zero therefore look alike.
     */
    @Expose
    private long size;
    @Expose
    private long createdTime;
    @Expose
    private long modifiedTime;
    @Expose
    private long deletedTime;

    /**
     * The wire key is wsId, so renaming the Java field leaves the JSON unchanged, while removing
     * the annotation would change the key.
     */
    @Expose
    @SerializedName("wsId")
    private long workspaceId;

    @Expose
    private long sizeLimit;
    @Expose
    private String description;

    /**
     * The getters and setters below follow no fixed order and pair up by field name; each one is a
     * direct read or write with no checks.
     */
    public long getFileId() {
        return fileId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getStatus() {
        return status;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getType() {
        return type;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getVersion() {
        return version;
    }

    public void setWorkspaceId(long workspaceId) {
        this.workspaceId = workspaceId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getHash() {
        return hash;
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreatedAt() {
        return createdAt;
    }
    public String getUpdatedAt() {
        return updatedAt;
    }
    public String getWorkspaceName() {
        return workspaceName;
    }
    public long getSize() {
        return size;
    }
    public long getCreatedTime() {
        return createdTime;
    }
    public long getModifiedTime() {
        return modifiedTime;
    }
    public long getDeletedTime() {
        return deletedTime;
    }
    public long getWorkspaceId() {
        return workspaceId;
    }
    public long getSizeLimit() {
        return sizeLimit;
    }
    public String getDescription() {
        return description;
    }
    public String getMimeType() {
        return mimeType;
    }
    /**
     * Returns the raw owner value, which is kept apart from ownerName; neither is derived from the
     * other.
     */
    public String getOwner() {
        return owner;
    }
}
