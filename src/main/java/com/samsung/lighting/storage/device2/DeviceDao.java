package com.samsung.lighting.storage.device2;

import android.support.annotation.NonNull;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.device2.impl.device.DeviceSaveCallback;
import com.jaldevex.cloud.device.CloudDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage access for WiSeDevice records, with both synchronous lookups and Callback-based queries.
 */
public interface DeviceDao {
    WiSeDevice getDeviceByIndex(int index, long id);

    int setDeviceField(String name, int value);

    WiSeDevice getDeviceByRef(long ref);

    WiSeDevice getDeviceById(long id);

    ArrayList<WiSeDevice> getAllDevices();

    long getDeviceIdPair(long id, long otherId);

    long getKindCount(long kind);

    /**
     * Query methods that take a Callback return nothing; their results arrive later through that
     * callback.
     */
    void queryDevicesByType(int type, Callback callback);

    long insert(@NonNull WiSeDevice device);

    long delete(WiSeDevice device);

    long getDeviceId(long id, int type);

    long save(WiSeDevice device);

    int merge(WiSeDevice device);

    int getStateById(long id);

    void setFlags(long id, int flags);

    long getDeviceIdByName(@NonNull String name);

    void queryDevicesById(long id, Callback callback);

    void queryDevices(int type, int status, long id, Callback callback);

    boolean isFlagged(String name);

    boolean exists(String name);

    void queryDevicesByKind(int kind, Callback callback);

    int getKindByName(String name);

    int countByGroupType(long type, int status);

    void queryDevicesSorted(int kind, int status, Callback callback);

    WiSeDevice getDeviceByKey(String accessKey);

    long getDeviceIdByGroup(long kind, long status);

    List<WiSeDevice> getDevicesByType(int kind);

    void queryDevicesRange(int kind, int status, Callback callback);

    /**
     * Icon data is returned as raw bytes for the given iconId.
     */
    byte[] getIconBytes(long iconId);

    long getRevision(long id);

    void setDeviceEnabled(long id, int status);

    long getMaxId();

    long update(@NonNull WiSeDevice device);

    void clear();

    long getCountByPair(long id, long otherId);

    boolean hasType(int type);

    void setDeviceStatus(long id, int status);

    void queryDevicesAsync(int kind, Callback callback);

    void queryDevicesByState(int state, Callback callback);

    boolean isNameTaken(String name, long id);

    long getCount();

    boolean isDeviceNamed(String name);

    boolean hasDeviceOfType(int type, long id);

    boolean isDeviceEnabled(int type, long id);

    boolean isDeviceActive(int type, long id);

    boolean isDeviceFlagged(int type);

    ArrayList<WiSeDevice> getDevicesOfGroup(long groupId);

    ArrayList<WiSeDevice> getDevicesForGroup(long groupId);

    /**
     * saveWithFlag, updateWithFlag and insertWithFlag write a device together with an extra int
     * flag.
     */
    void saveWithFlag(WiSeDevice device, int flag);

    long getDeviceIdByKind(long kind, long status);

    long getDeviceIdByIndex(int index, long id);

    int getFlags(WiSeDevice device);

    void saveCloudDevices(@NonNull ArrayList<CloudDevice> cloudDevices, @NonNull DeviceSaveCallback callback);

    long getDeviceCount(long id);

    long updateWithFlag(@NonNull WiSeDevice device, int flag);

    /**
     * Inserts the device as a member of the given groupId.
     */
    long insertForGroup(WiSeDevice device, long groupId);

    long insertWithFlag(@NonNull WiSeDevice device, int flag);

    WiSeDevice getDeviceByPair(long id, long otherId);

    WiSeDevice getDeviceByKeys(long id, long otherId);

    WiSeDevice getDeviceByName(String name);

    boolean isDevicePresent(long id);

    int getTypeByName(String name);

    int getStateByName(String name);

    int countByType(int kind);

    ArrayList<WiSeDevice> getDevices();
}
