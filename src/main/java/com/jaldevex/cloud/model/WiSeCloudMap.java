/*
 * Describes one map entry (identity, timestamps, size, geometry, zoom bounds and tags) and
 * converts it to and from an Android Parcel. The parcel methods here neither call a parent parcel
 * method nor read anything inherited from StatusModel, so only the twenty-four fields declared
 * here cross the boundary. No setter validates its argument, so minZoom and maxZoom need not
 * bracket zoomLevel.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WiSeCloudMap extends StatusModel implements Parcelable {
	private String mapId;
	private String mapName;
	private String mapType;
	private String mapKey;
	private long createdTime;
	private long updatedTime;
	private long expireTime;
	private int version;
	private String thumbnail;
	private String description;
	private long fileSize;
	private double scale;
	private int width;
	private int height;
	private long lastOpened;
	private int rotation;
	private String layers;
	private String sourceUrl;
	/**
	 * Starts as an empty list, so getTags is non-null for a new object. setTags can replace it
	 * with null, and the Parcel constructor replaces it with whatever createStringArrayList
	 * returns.
	 */
	private ArrayList<String> tags = new ArrayList<>(4);
	private int pageCount;
	private int zoomLevel;
	private int minZoom;
	private int maxZoom;
	private String comment;

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Same delegation as the other models: parseParcel builds through the Parcel constructor and
	 * newTypedArray returns an array filled with null.
	 */
	public static final Creator<WiSeCloudMap> CREATOR = new Creator<WiSeCloudMap>() {
		@Override
		public WiSeCloudMap createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		@Override
		public WiSeCloudMap[] newArray(int size) {
			return newTypedArray(size);
		}

		public WiSeCloudMap parseParcel(Parcel in) {
			return new WiSeCloudMap(in);
		}

		public WiSeCloudMap[] newTypedArray(int size) {
			return new WiSeCloudMap[size];
		}
	};
	public void setVersion(int version) {
		this.version = version;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Keeps the caller's list, not a copy, so later changes made by the caller show through
	 * getTags and get parcelled.
	 */
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getMapId() {
		return mapId;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLastOpened(long lastOpened) {
		this.lastOpened = lastOpened;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getVersion() {
		return version;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setLayers(String layers) {
		this.layers = layers;
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMinZoom(int minZoom) {
		this.minZoom = minZoom;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * The URL is held in mapType, which has no accessors of its own, so it is parcelled third,
	 * right after mapName.
	 */
	public void setMapUrl(String mapUrl) {
		this.mapType = mapUrl;
	}

	/**
	 * Returns the live list; adding to it changes this object.
	 */
	public ArrayList<String> getTags() {
		return tags;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getLastOpened() {
		return lastOpened;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public String getComment() {
		return comment;
	}

	public int getRotation() {
		return rotation;
	}

	public String getLayers() {
		return layers;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getMapName() {
		return mapName;
	}

	public String getMapUrl() {
		return mapType;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public int getMinZoom() {
		return minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	/**
	 * Leaves strings null and numbers 0; only tags starts non-null.
	 */
	public WiSeCloudMap() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A field added to one must go at the same
	 * position in the other, or every later read takes the wrong value.
	 */
	protected WiSeCloudMap(Parcel in) {
		mapId = in.readString();
		mapName = in.readString();
		mapType = in.readString();
		mapKey = in.readString();
		createdTime = in.readLong();
		updatedTime = in.readLong();
		expireTime = in.readLong();
		version = in.readInt();
		thumbnail = in.readString();
		description = in.readString();
		fileSize = in.readLong();
		scale = in.readDouble();
		width = in.readInt();
		height = in.readInt();
		lastOpened = in.readLong();
		rotation = in.readInt();
		layers = in.readString();
		sourceUrl = in.readString();
		// Replaces the empty default from the field initializer with a new list built from the
		// stream.
		tags = in.createStringArrayList();
		pageCount = in.readInt();
		zoomLevel = in.readInt();
		minZoom = in.readInt();
		maxZoom = in.readInt();
		comment = in.readString();
	}

	@Override
	public int describeContents() {
		// 0: no file descriptors in the written data.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mapId);
		dest.writeString(mapName);
		dest.writeString(mapType);
		dest.writeString(mapKey);
		dest.writeLong(createdTime);
		dest.writeLong(updatedTime);
		dest.writeLong(expireTime);
		dest.writeInt(version);
		dest.writeString(thumbnail);
		dest.writeString(description);
		dest.writeLong(fileSize);
		dest.writeDouble(scale);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(lastOpened);
		dest.writeInt(rotation);
		dest.writeString(layers);
		dest.writeString(sourceUrl);
		// Writes a count and then each string; a null list is written as a marker that
		// createStringArrayList reads back as null.
		dest.writeStringList(tags);
		dest.writeInt(pageCount);
		dest.writeInt(zoomLevel);
		dest.writeInt(minZoom);
		dest.writeInt(maxZoom);
		dest.writeString(comment);
	}
}
