/*
 * Holds one icon record as parsed from the server's icon list, with only plain getters and setters
 * and no validation, so any unset field keeps its Java default of 0 or null. IconManager fills one
 * instance per entry of the iconsDetails array, building a full URL before it stores the file
 * path.
 */
package com.jaldevex.cloud.icon;

public class IconInfo {
    private int iconId;
    private long organizationId;
    private int userId;
    private String fileName;
    /**
     * Holds the complete download location built by IconManager, not the relative path the server
     * sends.
     */
    private String filePath;
    private int fileSize;
    private int typeId;
    /**
     * Both time fields are kept as the raw strings received; nothing here parses or checks their
     * format.
     */
    private String timestamp;
    private String createdTime;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getUserId() {
        return userId;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
