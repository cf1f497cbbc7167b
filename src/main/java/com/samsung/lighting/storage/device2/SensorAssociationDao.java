package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;

import java.util.ArrayList;

/**
 * Storage access for WiSeSensorAssociation links between sensors, devices and groups.
 */
public interface SensorAssociationDao {
    ArrayList<WiSeDevice> getSensorDevices(int type, long id);

    ArrayList<WiSeSensorAssociation> getSensorLinksPage(int type, long id, int page);

    /** Callers also call it setSensorState(groupCloudId, errorCode): sets the error code of a group cloud id. */
    void setSensorMode(long id, int mode);

    long delete(@NonNull WiSeSensorAssociation association);

    void removeSensor(long sensorId);

    boolean isSensorPresent(long sensorId);

    boolean isSensorLinked(long sensorId,long deviceId);

    void reset();

    boolean isSensorActive(long sensorId);

    void deleteSensorLinksByOrganization(long organizationId);

    void clear();

    ArrayList<WiSeSensorAssociation> getAllSensorLinks();

    void deleteSensor(long sensorId);

    void setSensorFlag(long pk,int flag);

    void setSensorEnabled(long pk,int enabled);

    void setSensorActive(long pk, int active);

    /**
     * meshId, groupMeshId and deviceMeshId together with organizationId identify the link to delete.
     */
    int deleteSensorLink(int meshId, int groupMeshId, int deviceMeshId,long organizationId);

    ArrayList<WiSeSensorAssociation> getDeviceSensorLinks(long deviceId, long groupId);

    ArrayList<WiSeSensorAssociation> getSensorLinksForDevice(long deviceId);

    /**
     * getSensorLink and getSensorLinkByKeys take the same five-part key.
     */
    WiSeSensorAssociation getSensorLink(int deviceMeshId, int meshId, int groupMeshId, int controlElement, long organizationId);

    WiSeSensorAssociation getSensorLinkByKeys(int deviceMeshId, int meshId, int groupMeshId, int sensorElement, long organizationId);

    long insert(@NonNull WiSeSensorAssociation association);

    /**
     * getSensorLinkById and findSensorLink both take six keys but differ in their fourth key, a
     * sensorId versus an orgId.
     */
    WiSeSensorAssociation getSensorLinkById(long deviceId, long groupId, int type, long sensorId, int state, int flag);

    /** Callers also call it findAssociation: by device, sensor and group cloud ids, organization, control and sensor element. */
    WiSeSensorAssociation findSensorLink(long deviceId, long groupId, long userId, long orgId, int state, int flag);

    boolean hasSensorLink(int type, long id);

    void setSensorState(long deviceId, long groupId, long sensorId, int state);

    /**
     * Same keys as setSensorState plus an extra flag.
     * Callers also call it linkSensorWithMode or deleteAssociation: deletes the link of a device cloud id, sensor cloud id and group cloud id with this control and sensor element.
     */
    void setSensorStatus(long deviceId, long groupId, long sensorId, int state, int flag);

    /** Callers also call it getSensorLinkList: links waiting to be synced. */
    ArrayList<WiSeSensorAssociation> getAllLinks();

    ArrayList<WiSeDevice> getSensorDeviceList(int type, long id);

    boolean isSensorPair(long gid, long did);

    boolean isSensorDevice(WiSeDevice device);

    void setSensorPair(long gid, long did);

    boolean hasSensorPair(long gid, long did);

    boolean hasSensorLinksPair(long gid, long did);

    long update(@NonNull WiSeSensorAssociation association);

    ArrayList<WiSeDevice> getDevicesForSensor(long sensorId);

    /** Callers also call it getSensorLinkAll: unlinked rows waiting to be synced. */
    ArrayList<WiSeSensorAssociation> getAllSensors();

    long getSensorIdByKeys(long id, int type, int state, long otherId);

    long updateGroupCloudId(long gid,long did);

    long updateSensorCloudId(long gid, long did);

    ArrayList<WiSeSensorAssociation> getSensorLinksByPair(long sensorId, long groupId);

    int countSensorLinks(long id);

    /** Callers also call it getSensorIdTriple: replaces an organization id. */
    long updateOrganizationId(long gid, long did);

    /**
     * Presence checks take either two or three int keys plus pk.
     */
    boolean isSensorLinkPresent(int meshId, int groupMeshId, long organizationId);

    boolean hasSensorLinks(int meshId, int groupMeshId, int deviceMeshId, long organizationId);

    long updateDeviceCloudId(long gid,long did);
}
