/*
 * Models one floor entry exchanged with the floor endpoints. It extends StatusModel and exposes
 * public fields with matching accessors, so Gson can read or write it directly and hand-written
 * parsers can use the setters. Gson maps each field by its Java name, except exportType, which
 * uses the JSON key "Export". OfficeManager builds lists of these both with Gson and by parsing
 * each field itself.
 */
package com.jaldevex.cloud.group2;

import com.google.gson.annotations.SerializedName;
import com.jaldevex.cloud.model.StatusModel;

public class ExportRequest extends StatusModel {
    public long floorId;
    public long officeId;
    public String floorMessage;
    public long createdAt;
    public int floorStatus;
    public int totalCount;
    public int pageSize;
    public int pageNumber;
    public String fileName;
    public String authToken;
    /**
     * Gson binds the JSON key "Export" to this field instead of the field name; an object found
     * under that key fills the nested ExportType.
     */
    @SerializedName(value = "Export")
    public ExportType exportType;

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public int getFloorStatus() {
        return floorStatus;
    }

    public void setFloorStatus(int floorStatus) {
        this.floorStatus = floorStatus;
    }

    public long getOfficeId() {
        return officeId;
    }

    public void setOfficeId(long officeId) {
        this.officeId = officeId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getFloorMessage() {
        return floorMessage;
    }

    public void setFloorMessage(String floorMessage) {
        this.floorMessage = floorMessage;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ExportType getExportType() {
        return exportType;
    }

    public void setExportType(ExportType exportType) {
        this.exportType = exportType;
    }

    /**
     * Holder for the Export object: the keys "Excel" and "PDF" map to excel and pdf, and Gson
     * leaves either one null when its key is absent.
     */
    public class ExportType {
        @SerializedName(value = "Excel")
        public String excel;
        @SerializedName(value = "PDF")
        public String pdf;
    }
}
