package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;

import java.util.ArrayList;

/**
 * Storage access for links between devices and groups, each link held as a
 * WiSeDeviceGroupAssociation record.
 * Callers also import it from storage.dao, storage.db.dao, storage.database.dao and storage.data.dao.
 */
public interface DeviceGroupAssociationDao {
    void setDeviceLinkState(long id, int flag);

    /** Callers also call it setLinkStatus: sets the error code of the links of a group cloud id. */
    void setLinkEnabled(long id, int enabled);

    long updateDeviceMeshId(long id, int type);

    int insertLink(int type, int status, long id, int flag);

    /**
     * filter is a String alongside the int and long keys.
     */
    ArrayList<WiSeDevice> getDevices(int type, long id, int status, String filter);

    void removeLink(long deviceId, long groupId);

    boolean hasLink(long deviceId, long groupId);

    long updateOrganizationId(long deviceId, long groupId);

    /** Callers also call it deleteByDeviceId or deleteByDeviceCloudId: deletes the links of a device cloud id. */
    long deleteLinksByDeviceCloudId(long id);

    long updateGroupCloudId(long deviceId, long groupId);

    long deleteLinksByDeviceMeshId(int type, long id, int status);

    /**
     * Takes the same arguments in the same order as insertLink.
     */
    long deleteLink(int type, int status, long id, int flag);

    long deleteLinksByGroupCloudId(long key);

    void unlinkGroup(long deviceId, long groupId, int status);

    long updateDeviceCloudId(long deviceId, long groupId);

    long deleteLinksByGroupMeshId(int type, long id, int status);

    long deleteLinksByGroupCloudIdAndType(long id, int state);

    long deleteAll();

    ArrayList<WiSeGroup> getGroups(long deviceId, long groupId, int status);

    /** Callers also call it insertAssociation or saveAssociation: updates the matching link or inserts it. */
    long insertOrUpdate(@NonNull WiSeDeviceGroupAssociation association);

    long delete(@NonNull WiSeDeviceGroupAssociation association);

    long deleteSyncedLinksByDeviceCloudId(long groupId);

    long deleteLinksByOrganization(long organizationId);

    long insert(@NonNull WiSeDeviceGroupAssociation association);

    long save(@NonNull WiSeDeviceGroupAssociation association);

    long replace(@NonNull WiSeDeviceGroupAssociation association);

    boolean exists(int type, long id);

    ArrayList<WiSeDeviceGroupAssociation> getAssociationList(int type, long id, int status);

    ArrayList<WiSeDevice> getDevicesFiltered(int type, long id, int status, String filter);

    ArrayList<WiSeDevice> getDeviceListByGroup(int type, long id, int status);

    /**
     * The record is looked up by device, group and user ids plus a status.
     */
    WiSeDeviceGroupAssociation getAssociation(long deviceId, long groupId, long userId, int status);

    ArrayList<WiSeDeviceGroupAssociation> getAssociations(long deviceId, long groupId);

    ArrayList<WiSeDevice> getDeviceList(int type, long id, int status);

    void setLinkState(long id, int state);

    ArrayList<WiSeDevice> getDevicePage(int type, long id, int status);

    /**
     * Attaches the given WiSeGroup to id with the given status.
     */
    void linkGroup(long id, WiSeGroup group, int status);

    ArrayList<WiSeDeviceGroupAssociation> getAssociationPage(int type, long id, int status);
}
