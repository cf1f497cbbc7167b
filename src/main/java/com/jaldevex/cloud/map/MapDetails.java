/*
 * Extends the map model with floor-plan fields, each with a plain getter and setter. The adapter
 * setters at the end take values under the key names and forward them to setters of this class or
 * of the base model. Because of this, a reader that calls setVersion, setScalingFactor, setMapId,
 * setImageHeight, setImageWidth or setMapBoundaries fills base-model fields that have other names.
 * The adapters store nothing themselves.
 */
package com.jaldevex.cloud.map;

import com.jaldevex.cloud.model.WiSeCloudMap;

/**
 * A map of the map list as MapManager reads it: the map model with the floor-plan keys it has no field for (layerId, fileName, organization, floor and office ids, file paths, image size in metres).
 */
public class MapDetails extends WiSeCloudMap {

    private int layerId;
    /**
     * setVersion below writes this same field, so the two setters overwrite each other.
     */
    private String versionName;
    private String fileName;
    private long organizationId;
    private String organizationName;
    private String layerName;
    private String filePath;
    private String edgeFilePath;
    private String originalFilePath;
    private long floorId;
    private long officeId;
    /**
     * Both sizes are kept apart from the width and height that setImageWidth and setImageHeight
     * write into the base model; no code here links the two pairs.
     */
    private int imageWidthMeters;
    private int imageHeightMeters;

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEdgeFilePath() {
        return edgeFilePath;
    }

    public void setEdgeFilePath(String edgeFilePath) {
        this.edgeFilePath = edgeFilePath;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getOfficeId() {
        return officeId;
    }

    public void setOfficeId(long officeId) {
        this.officeId = officeId;
    }

    public int getImageWidthMeters() {
        return imageWidthMeters;
    }

    public void setImageWidthMeters(int imageWidthMeters) {
        this.imageWidthMeters = imageWidthMeters;
    }

    public int getImageHeightMeters() {
        return imageHeightMeters;
    }

    public void setImageHeightMeters(int imageHeightMeters) {
        this.imageHeightMeters = imageHeightMeters;
    }

    /**
     * This routes the version key into versionName; there is no separate version field.
     */
    public void setVersion(String value) {
        setVersionName(value);
    }

    /**
     * The scaling factor becomes the base model's scale.
     */
    public void setScalingFactor(double value) {
        setScale(value);
    }

    /**
     * Overloads the String setter: the long is first turned into its decimal text, so 42 becomes
     * "42". A call with a String argument goes straight to the String setter.
     */
    public void setMapId(long value) {
        setMapId(String.valueOf(value));
    }

    /**
     * The image height and width go to the base model's height and width, not to the metre fields
     * above.
     */
    public void setImageHeight(int value) {
        setHeight(value);
    }

    public void setImageWidth(int value) {
        setWidth(value);
    }

    /**
     * The boundary strings are stored as the base model's tags; there is no boundaries field of
     * their own.
     */
    public void setMapBoundaries(java.util.ArrayList<String> value) {
        setTags(value);
    }

}
