package com.jaldevex.cloud.icon;

/**
 * An icon as the cloud keeps it.
 */
public class CloudIcon {

    private String fileName;

    private String updatedTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    private String filePath;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    // The other fields of an icon record (as IconManager reads "iconsDetails"), filled by Gson.
    private int iconId;
    private long organizationId;
    private int userId;
    private int fileSize;
    private int typeId;
    private String timestamp;

    public int getIconId() { return iconId; }
    public long getOrganizationId() { return organizationId; }
    public int getUserId() { return userId; }
    public int getFileSize() { return fileSize; }
    public int getTypeId() { return typeId; }
    public String getTimestamp() { return timestamp; }
}
