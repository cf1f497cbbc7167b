package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.jaldevex.cloud.device.CloudDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for WiSeDevice records, with both synchronous lookups and Callback-based queries.
 */
public interface DeviceDao {
    WiSeDevice getDeviceByIndex(int index, long id);

    /** Callers also call it deleteDuplicates(name): sets the duplication code of the top-level devices with this name; 0 clears it. */
    int setDeviceField(String name, int value);

    WiSeDevice getDeviceByRef(long ref);

    /** Callers also call it getDevice(long): by cloud id or temp id. */
    WiSeDevice getDeviceById(long id);

    ArrayList<WiSeDevice> getAllDevices();

    long getDeviceIdPair(long id, long otherId);

    long getLastSeen(long id);

    /**
     * Query methods that take a Callback return nothing; their results arrive later through that
     * callback.
     */
    void queryDevicesByType(int type, Callback callback);

    /** Callers also call it saveDevice: inserts, or updates a device with the same uuid and cloud id. */
    long insert(@NonNull WiSeDevice device);

    long updateName(WiSeDevice device);

    long getDeviceIdByType(long id, int type);

    long save(WiSeDevice device);

    int merge(WiSeDevice device);

    int getStateById(long id);

    void setDeviceMode(long id, int flags);

    long getDeviceIdByName(@NonNull String name);

    void queryDevicesById(long id, Callback callback);

    void queryDevices(int type, int status, long id, Callback callback);

    boolean isFlagged(String name);

    boolean isNameTaken(String name);

    void queryDevicesByKind(int kind, Callback callback);

    int getKindByName(String name);

    int countByGroupType(long type, int status);

    void queryDevicesPage(int kind, int status, Callback callback);

    /** Like queryDevicesPage, limited to the devices created at or after the given time. Callers also call it getDevicesSince. */
    void queryDevicesSince(int kind, int status, long since, Callback callback);

    /** Callers also call it getDevice(String): by uuid. */
    WiSeDevice getDeviceByKey(String accessKey);

    long getDeviceIdByGroup(long kind, long status);

    List<WiSeDevice> getDevicesByType(int kind);

    void queryDevicesRange(int kind, int status, Callback callback);

    /**
     * Icon data is returned as raw bytes for the given iconId.
     */
    byte[] getIconBytes(long iconId);

    long deleteDevicesByOrganization(long organizationId);

    void setDeviceEnabled(long id, int status);

    long clear();

    long updateByTempId(@NonNull WiSeDevice device);

    void resetSyncStatus();

    long countByPair(long id, long otherId);

    boolean hasType(int type);

    void setDeviceStatus(long id, int status);

    void queryDevicesAsync(int kind, Callback callback);

    void queryDevicesSorted(int state, Callback callback);

    boolean hasNameAndId(String name, long id);

    long getCount();

    boolean isDeviceNamed(String name);

    boolean hasDeviceOfType(int type, long id);

    boolean isDeviceEnabled(int type, long id);

    boolean isDeviceOfType(int type, long id);

    boolean isDeviceFlagged(int type);

    ArrayList<WiSeDevice> getDevicesOfGroup(long groupId);

    ArrayList<WiSeDevice> getDevicesForGroup(long groupId);

    /**
     * saveWithFlag, updateWithFlag and insertWithFlag write a device together with an extra int
     * flag.
     */
    void saveWithFlag(WiSeDevice device, int flag);

    long updateOrganizationId(long kind, long status);

    long getDeviceIdByKind(int index, long id);

    int getFlags(WiSeDevice device);

    void saveCloudDevices(@NonNull ArrayList<CloudDevice> cloudDevices, @NonNull DeviceRepositoryImpl.Completion callback);

    /** Callers also call it deleteDevice(long): deletes the device with this cloud id and its links. */
    long deleteDeviceByCloudId(long id);

    long updateWithFlag(@NonNull WiSeDevice device, int flag);

    /**
     * Inserts the device as a member of the given groupId.
     */
    long insertForGroup(WiSeDevice device, long groupId);

    long insertWithFlag(@NonNull WiSeDevice device, int flag);

    WiSeDevice getDeviceByPair(long id, long otherId);

    WiSeDevice getDeviceByGroup(long id, long otherId);

    WiSeDevice getDeviceByName(String name);

    boolean isDeviceActive(long id);

    /** Counts the top-level devices with this name in the current organization (callers ask getDevicesByMacAddress(..).size()). */
    int getTypeByName(String name);

    int getStateByName(String name);

    int countByType(int kind);

    ArrayList<WiSeDevice> getDeviceList();
}
