/*
 * Creates and removes links between mesh sensors and lighting groups or scenes, sending the radio
 * requests and recording the results in the association store. Public entry points resolve the
 * group row and device row from their ids, may first show a limit warning whose callback decides
 * whether to go on, and then start a chain of mesh requests. Each chain sends one request through
 * linkDevice, and the request's result callback starts the next one, so only one request is in
 * flight per chain. Anonymous callbacks share the chain's progress through captured list iterators
 * and one-element arrays. When the last device answers, rows are inserted or deleted with status
 * fields set and the SensorListCallback is told the outcome.
 */
package com.samsung.lighting.presenter.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.callback2.BasePresenter;
import com.samsung.lighting.callback2.SensorCallback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.SensorAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.util.ResourceUtil;
import com.samsung.lighting.util.Utility;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Results of the mesh chains started here reach the caller through the SensorListCallback
 * argument, not through return values, so a caller must wait for a listener callback before
 * reading the store again.
 */
public class SensorAssociationInteractor extends BasePresenter implements SensorCallback
{
    /**
     * Interface to fetch information from DB
     */
    private SensorAssociationDao associationRepository;

    /**
     * Device rows looked up by a (device id, network id) pair or by row id; after each mesh reply,
     * insertWithFlag writes the updated sequence number back here.
     */
    private DeviceDao deviceRepository;

    /**
     * Resolves groups and scenes from an index, a network id and a view value; most public methods
     * begin with this lookup.
     */
    private GroupDao groupRepository;

    /**
     * Used by confirmAssociation to list the devices of a group by type; applyGroupAssociations
     * builds its own local instance instead of using this one.
     */
    private DeviceGroupAssociationDao sensorLinkRepository;

    /**
     * Instantiates an interactor with given context
     */
    public SensorAssociationInteractor(Context context)
    {
        // The base presenter keeps the context; the later mesh conversions and string lookups read
        // it from there.
        super(context);
        // All four stores are built on the same context, so they share whatever database that
        // context opens.
        this.associationRepository = new SensorAssociationDbStore(context);
        this.deviceRepository = new DeviceRepositoryImpl(context);
        this.groupRepository = new GroupStorage(context);
        this.sensorLinkRepository = new DeviceGroupAssociationDaoImpl(context);
        // Initializes the mesh library with network info built from the context before any request
        // is sent; each new interactor runs this again.
        WiSeConnect.initialize(context, Utility.buildNetworkInfo(context));
    }


    /**
     * mesh converter
     */
    private WiSeMeshSensor toMeshSensor(WiSeMeshDevice source)
    {
        // Copies a device's identity into a sensor model, because the enable and disable calls on
        // V2 devices take the sensor in this form.
        WiSeMeshSensor sensor = new WiSeMeshSensor();
        sensor.setDeviceMeshId(source.getDeviceMeshId());
        sensor.setType(source.getType());
        sensor.setAddress(source.getAddress());
        sensor.setUuid(source.getUuid());
        // The device's operation sequence number is carried over as the sensor's mesh sequence
        // number.
        sensor.setMeshSequenceNumber(source.getOperationSequenceNumber());
        sensor.setName(source.getName());
        return sensor;
    }


    /**
     * Sends exactly one enable or disable request from source to target for the given group or
     * scene; it returns right away, and the passed ResultCallback receives the reply and decides
     * the next step of the chain.
     */
    @SuppressLint("MissingPermission")
    private void linkDevice(WiSeDevice source, WiSeGroup associatedObject, WiSeDevice target,
            boolean flag, ResultCallback callback, final SensorListCallback listener)
    {
        // With any argument null, only the progress indicator is hidden and the callback is never
        // called, so a chain that reaches this point stops without a result event.
        if (source == null || target == null || associatedObject == null)
        {
            if (listener != null)
                listener.hideProgress();
            return;
        }
        // The parent gets the source's old number plus one before the source itself is bumped, so
        // both end up equal: a source at 7 leaves the parent and the source at 8.
        if (source.getParent() != null)
        {
            source.getParent().setSequenceNumber(source.getSequenceNumber() + 1);
        }
        source.setSequenceNumber(source.getSequenceNumber() + 1);
        /* Convert Sensor to Mesh model */
        WiSeMeshDevice meshDevice = source.toMeshDevice(context);
        // The target is converted twice, once here as a sensor model and once below as a plain
        // mesh device for the vendor type check.
        WiSeMeshSensor sensor = toMeshSensor(target.toMeshDevice(context));

        // Need to check whether a scene or group is getting
        // associated.
        if (meshDevice instanceof WiSeMeshDeviceV2)
        {
            // Kept as a typed local so the scene and group calls below need no further casts.
            WiSeMeshDeviceV2 meshDeviceCommon = (WiSeMeshDeviceV2) meshDevice;
            // toMeshGroup may return a scene subclass, which is what the instanceof test below
            // relies on.
            WiSeMeshGroup meshGroup = associatedObject.toMeshGroup(context);
            ((WiSeMeshDeviceV2) meshDevice).setOperationMode(0);
            // Plain mesh form of the target, needed only to test whether it is a vendor device.
            WiSeMeshDevice meshTarget = target.toMeshDevice(context);

            // Scenes take the sensor model in both directions; the flag alone picks enable or
            // disable.
            if (meshGroup instanceof WiSeScene)
            {
                WiSeScene scene = (WiSeScene) meshGroup;
                // When enable is true indicates that
                // association is getting created.
                if (flag)
                {
                    meshDeviceCommon.enableSceneSensor(context, scene, sensor,
                            callback);
                }
                else
                {
                    meshDeviceCommon.disableSceneSensor(context, scene,
                            sensor, callback);
                }
            }
            else
            {
                // For groups, a vendor-device target is passed itself to enableOnGroup or
                // disableOnGroup, while other targets go through the sensor model.
                if (flag)
                {
                    if (meshTarget instanceof WiSeVendorDevice)
                    {
                        meshDeviceCommon.enableOnGroup(context,
                                (WiSeVendorDevice) meshTarget, meshGroup, callback);
                    }
                    else
                    {
                        meshDeviceCommon.enableGroupSensor(context, meshGroup, sensor, callback);
                    }
                }
                else
                {
                    if (meshTarget instanceof WiSeVendorDevice)
                    {
                        meshDeviceCommon.disableOnGroup(context,
                                (WiSeVendorDevice) meshTarget, meshGroup, callback);
                    }
                    else
                    {
                        meshDeviceCommon.disableGroupSensor(context, meshGroup, sensor, callback);
                    }
                }

            }
        }
        else
        {
            meshDevice.applySensorConfiguration(context, sensor, callback);
        }

    }

    /**
     * Persists the links collected by associateDeviceWithGroup once its chain has ended, then
     * hands the whole list to the listener.
     */
    private void saveAssociations(WiSeDevice source, WiSeGroup associatedObject,
            ArrayList<WiSeSensorAssociation> associations, boolean enable, SensorListCallback listener)
    {
        // Every link is reset to retry 0, server sync 0, failure 0 and the current time before the
        // enable or disable branch sets its own pair of codes.
        for (WiSeSensorAssociation link : associations)
        {
            /* Mark current link as updated and current time */
            link.setRetryCount(0);
            link.setServerSyncStatus(0);
            link.setUpdatedTime(System.currentTimeMillis());
            link.setFailureStatus(0);
            // Enabling writes operation and sync codes 1 and inserts; disabling writes 2 and
            // deletes. The same pairing is used by every save method in this class.
            if (enable)
            {
                link.setOperationType(1);
                link.setSyncStatus(1);
                associationRepository.insert(link);
            }
            else
            {
                link.setOperationType(2);
                link.setSyncStatus(2);
                associationRepository.delete(link);
            }

            // When the source belongs to a parent group, saveDeviceAssociations repeats the write
            // for each device of that parent; it rewrites this link's mesh address and source ids,
            // so the list given to the listener afterwards carries those values.
            if (source.getParent() != null)
            {
                /* Chain scene based devices with this sensor */
                saveDeviceAssociations(source, link, enable);
            }
        }
        // Called even when the list is empty; the listener gets the source device and the group
        // with it.
        listener.onSensorsLoaded(source, associatedObject, associations);
    }

    /**
     * Walks every sensor device stored for the group and links the source to each one, one request
     * at a time; the shared ResultCallback advances the walk and sorts the devices into succeeded
     * and failed.
     */
    private void syncDeviceGroup(WiSeDevice source, WiSeGroup group, final boolean enable,
            final SensorListCallback listener)
    {
        /* Get all the devices */
        ArrayList<WiSeDevice> items = associationRepository.
                getSensorDevices((int) group.getGroupId(), group.getNetworkId());
        // The iterator is captured by the callback, so each reply moves the same cursor forward
        // instead of restarting the list.
        final ListIterator<WiSeDevice> iterator = items.listIterator();
        // One-element array because an anonymous class can only capture effectively final locals;
        // the slot holds the device whose request is in flight.
        final WiSeDevice[] current = {null};
        // Both lists fill up across callbacks and are read only once the iterator is exhausted.
        final ArrayList<WiSeDevice> succeeded = new ArrayList<>();
        final ArrayList<WiSeDevice> failed = new ArrayList<>();
        // The same instance is passed back into linkDevice as this, so every reply in the chain
        // comes back through these methods.
        ResultCallback callback = new ResultCallback()
        {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation)
            {
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int status, long bd)
            {
                // Next number is the reply's sequence number plus one, cut to int: a reply at 41
                // leaves the source at 42, and the parent is then given 42 as well.
                source.setSequenceNumber((int) device.getOperationSequenceNumber() + 1);
                // Only one row is written: the parent when there is one, otherwise the source.
                if (source.getParent() == null)
                    deviceRepository.insertWithFlag(source, status);
                else
                {
                    source.getParent().setSequenceNumber(source.getSequenceNumber());
                    deviceRepository.insertWithFlag(source.getParent(), status);
                }

                // Recorded before the slot moves on, so the device just answered is the one
                // counted.
                succeeded.add(current[0]);
                if (iterator.hasNext())
                {
                    current[0] = iterator.next();
                    // Each step points the source at the next device's unicast address before the
                    // request is built.
                    source.setTargetAddress(current[0].getUnicastAddress());
                    linkDevice(source, group, current[0], enable, this, listener);

                }
                else
                {
                    // After the last reply, one save pass writes rows for both lists and picks the
                    // listener event.
                    applyGroupAssociations(source, succeeded, failed, group, enable, listener);
                }
            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long oid, int sequenceNo)
            {
                // No payload is supplied for these requests; an empty array is returned.
                return new byte[0];
            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long oid)
            {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError operationError, int status)
            {

                // Error code 1000 ends the chain at once: the listener gets a null association,
                // nothing is saved, and the remaining devices are never tried.
                if (operationError != null && operationError.getErrorCode() == 1000)
                {
                    listener.onSensorAssociationChanged(
                            (WiSeSensorAssociation)null);
                    return;
                }
                // Any other error still advances the sequence number the same way a success does,
                // so the next request uses a fresh number.
                source.setSequenceNumber((int) device.getOperationSequenceNumber() + 1);
                if (source.getParent() == null)
                    deviceRepository.insertWithFlag(source, status);
                else
                {
                    source.getParent().setSequenceNumber(source.getSequenceNumber());
                    deviceRepository.insertWithFlag(source.getParent(), status);
                }
                // A failure does not stop the walk; the device is kept for the failure rows and
                // the next device is tried.
                failed.add(current[0]);
                if (iterator.hasNext())
                {
                    current[0] = iterator.next();
                    source.setTargetAddress(current[0].getUnicastAddress());
                    linkDevice(source, group, current[0], enable, this, listener);

                }
                else
                {
                    // With no success at all, the else branch still hands the failed devices to
                    // applyGroupAssociations, which stores them and reports through
                    // onSensorAssociationChanged.
                    if (succeeded.size() > 0)
                    {
                        loadSensorsForDevice(group, source, listener);
                    }
                    else
                    {
                        applyGroupAssociations(source, succeeded, failed, group, enable, listener);
                    }
                }
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object data, int status, long oid)
            {
            }
        };

        // Starts the chain with the first device; a group with no sensor devices goes straight to
        // onDeviceSensorsLoaded with the empty list.
        if (iterator.hasNext())
        {
            current[0] = iterator.next();
            source.setTargetAddress(current[0].getUnicastAddress());
            linkDevice(source, group, current[0], enable, callback, listener);
        }
        else
            listener.onDeviceSensorsLoaded(source,
                    items, group);

    }

    /**
     * Writes one row per device of the source's parent group by reusing a single association
     * object, so each insert or delete sees the fields set just before it.
     */
    private void saveDeviceAssociations(WiSeDevice source, WiSeSensorAssociation associatedObject,
            boolean enable)
    {
        // Devices are looked up by the parent id, not by the source's own id.
        ArrayList<WiSeDevice> mapped = deviceRepository.getDevicesForGroup(source.getParentId());

        // A null list stores nothing; an empty list simply runs the loop zero times.
        if (mapped == null)
        {
            return;
        }

        for (WiSeDevice mappedDevice : mapped)
        {
            // Mesh address and source ids are overwritten for each mapped device, and the last
            // device's values stay on the object afterwards.
            associatedObject.setMeshAddress(mappedDevice.getMeshId());
            associatedObject.setSourceId(mappedDevice.getId());
            associatedObject.setSourceDeviceId(mappedDevice.getDeviceId());
            if (enable)
            {
                /* Save with sync status pending */
                associationRepository.insert(associatedObject);
            }
            else
            {
                associationRepository.delete(associatedObject);
            }

        }
    }

    /**
     * Builds one association object from the source and group, then rewrites its target fields for
     * each device and inserts or deletes a row for it; that same object also serves as the final
     * listener payload.
     */
    private void applyGroupAssociations(final WiSeDevice source,
            ArrayList<WiSeDevice> succeeded,
            ArrayList<WiSeDevice> failed, WiSeGroup associatedObject,
            boolean enable, SensorListCallback listener)
    {
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        association.setMeshAddress(source.getMeshId());
        association.setSourceId(source.getId());
        association.setSourceDeviceId(source.getDeviceId());
        association.setGroupRowId(associatedObject.getId());
        association.setGroupId(associatedObject.getGroupId());
        association.setGroupType(associatedObject.getGroupType());
        // The group's network id is set here, but each loop below replaces it with the source's
        // network id.
        association.setNetworkId(associatedObject.getNetworkId());

        // Null lists are skipped, so a caller may pass only failures or only successes.
        if (succeeded != null)
        {
            for (WiSeDevice device : succeeded)
            {
                /* Create/request for add association */
                association.setUpdatedTime(System.currentTimeMillis());
                association.setTargetId(device.getId());
                association.setTargetDeviceId(device.getDeviceId());
                association.setRetryCount(0);
                association.setServerSyncStatus(0);
                association.setNetworkId(source.getNetworkId());
                // The device's mesh address replaces the source mesh id set above, so stored rows
                // carry the target's address.
                association.setMeshAddress(device.getMeshAddress());
                association.setFailureStatus(0);

                /* Mark current link as updated and current time */
                if (enable)
                {
                    association.setOperationType(1);
                    association.setSyncStatus(1);

                    associationRepository.insert(association);

                }
                else
                {
                    association.setOperationType(2);
                    association.setSyncStatus(2);
                    // Disabling first calls linkGroup with the source device id, the group and 0,
                    // and then deletes the row.
                    DeviceGroupAssociationDaoImpl sensorLinkRepository =
                            new DeviceGroupAssociationDaoImpl(context);
                    sensorLinkRepository.linkGroup(association.getSourceDeviceId(),
                            associatedObject, 0);
                    associationRepository.delete(association);
                }
            }
        }

        // Failure status is not reset to 0 in this loop; each branch sets its own value.
        if (failed != null)
        {
            for (WiSeDevice device : failed)
            {
                /* Create/request for add association */
                association.setUpdatedTime(System.currentTimeMillis());
                association.setTargetId(device.getId());
                association.setTargetDeviceId(device.getDeviceId());
                association.setRetryCount(0);
                association.setServerSyncStatus(0);
                association.setNetworkId(source.getNetworkId());
                association.setMeshAddress(device.getMeshAddress());
                // An enable failure is stored with failure status 3 by the insert at the end of
                // the loop.
                if (enable)
                {
                    association.setOperationType(1);
                    association.setSyncStatus(1);
                    association.setFailureStatus(
                            3);
                }
                else
                {

                    // When disabling, the stored link decides the outcome; it is looked up by
                    // source row id, target row id, group, network, element id and target address.
                    WiSeSensorAssociation existing =
                            associationRepository.
                                    findSensorLink(association.getSourceId(), association.getTargetId(),
                                    association.getAssociatedGroupId(),
                                    association.getNetworkId(), (int) association.getElementId(),
                                    association.getTargetAddress());

                    // No stored link means nothing is written for this device.
                    if (existing == null)
                        continue;

                    // A link already marked 3 is deleted, with codes 2, 4 and 2 set just before
                    // the delete; any other stored link is reinserted below with operation 1,
                    // failure 4 and sync 1.
                    if (existing.getFailureStatus() == 3)
                    {
                        association.setOperationType(2);
                        association.setFailureStatus(4);
                        association.setSyncStatus(2);
                        associationRepository.delete(association);
                        continue;
                    }

                    association.setOperationType(1);
                    association.setFailureStatus(4);
                    association.setSyncStatus(1);
                }
                associationRepository.insert(association);

            }
        }

        // To notify user operation with success and/or failure
        if (succeeded != null && succeeded.size() > 0)
            listener.onDeviceSensorsLoaded(source, succeeded, associatedObject);
        else listener.onSensorAssociationChanged(association);
    }

    /**
     * Loads every sensor link stored for the source's mesh id and subnet, then for each link loads
     * its source device and linked device and sends one request between them; successful links are
     * collected as clones and saved when the walk ends.
     */
    private void associateDeviceWithGroup(final WiSeGroup associatedObject,
            final WiSeDevice source, final WiSeSensorAssociation association,
            final boolean enable, final SensorListCallback listener)
    {
        ArrayList<WiSeSensorAssociation> links =
                associationRepository.getDeviceSensorLinks(source.getMeshId(), source.getSubnetId());

        // Nothing to walk: progress is hidden and no listener event fires.
        if (links == null || links.size() <= 0)
        {
            listener.hideProgress();
            return;
        }

        final ListIterator<WiSeSensorAssociation> iterator = links.listIterator();
        // The target slot holds the linked device of the request in flight, and the previous slot
        // holds its source device.
        final WiSeDevice[] target = new WiSeDevice[1];
        final WiSeDevice[] previous = new WiSeDevice[1];
        // Holds one clone per successful link; failed links are not kept.
        final ArrayList<WiSeSensorAssociation> succeeded = new ArrayList<>();

        ResultCallback callback = new ResultCallback()
        {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation)
            {
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int status, long oid)
            {
                // The reply's sequence number plus one goes to the source device and, if loaded,
                // its parent, so both hold the same value.
                if (previous != null && previous.length > 0 && previous[0] != null)
                {
                    previous[0].setSequenceNumber((int) (device.getOperationSequenceNumber() + 1));
                    if (previous[0].getParent() != null)
                        previous[0].getParent().setSequenceNumber((int) (device.getOperationSequenceNumber() + 1));
                }

                // The parent row is persisted when there is one, otherwise the device row.
                if (previous[0].getParent() == null)
                    deviceRepository.insertWithFlag(previous[0], status);
                else
                    deviceRepository.insertWithFlag(previous[0].getParent(), status);

                // Cloning the method's template gives each success its own object, so later links
                // do not overwrite rows already collected.
                WiSeSensorAssociation updated = (WiSeSensorAssociation) association.clone();
                updated.setTargetDeviceId(target[0].getDeviceId());
                updated.setTargetId(target[0].getId());
                updated.setTargetMeshId(target[0].getMeshId());
                // Network id and mesh address come from the source device just answered, not from
                // the template.
                updated.setNetworkId(previous[0].getNetworkId());
                updated.setMeshAddress(previous[0].getUnicastAddress());
                succeeded.add(updated);
                if (iterator.hasNext())
                {
                    // This local shadows the method's association only inside this block; the
                    // clone above always copies the method parameter.
                    WiSeSensorAssociation association = iterator.next();
                    previous[0] = deviceRepository.getDeviceByPair(association.getSourceDeviceId(),
                            association.getNetworkId());
                    // The parent row is loaded only for a non-zero parent id, which linkDevice
                    // needs for its parent sequence bump.
                    if (previous[0].getParentId() != 0)
                    {
                        WiSeDevice parent = deviceRepository.getDeviceById(previous[0].getParentId());
                        previous[0].setParent(parent);
                    }

                    // The link's element id and target address are copied onto the source device
                    // before the request is built from it.
                    previous[0].setElementId(association.getElementId());
                    previous[0].setTargetAddress(association.getTargetAddress());

                    target[0] = deviceRepository.getDeviceByPair(association.getLinkedDeviceId(),
                            association.getNetworkId());

                    /* Set current device id */
                    association.setTargetMeshId(target[0].getMeshId());

                    linkDevice(previous[0], associatedObject, target[0], enable, this, listener);

                }
                else
                {
                    // The saved list uses the method's original source device, not the last device
                    // processed.
                    saveAssociations(source, associatedObject, succeeded, enable, listener);
                }
            }

            @Override
            public byte[] encodePayload(BluetoothDevice bluetoothDevice, long oid, int sequenceNo)
            {
                return new byte[0];
            }

            @Override
            public void onValue(WiSeMeshDevice wiSeMeshDevice, long oid)
            {

            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError operationError, int status)
            {

                // Error code 1000 stops the chain, and the listener gets the template association
                // without any rows being saved.
                if (operationError != null && operationError.getErrorCode() == 1000)
                {
                    listener.onSensorAssociationChanged(
                            association);
                    return;
                }

                if (previous != null && previous.length > 0 && previous[0] != null)
                {
                    previous[0].setSequenceNumber((int) (device.getOperationSequenceNumber() + 1));
                    if (previous[0].getParent() != null)
                        previous[0].getParent().setSequenceNumber((int) (device.getOperationSequenceNumber() + 1));
                }

                if (previous[0].getParent() == null)
                    deviceRepository.insertWithFlag(previous[0], status);
                else
                    deviceRepository.insertWithFlag(previous[0].getParent(), status);


                // The failed link is dropped and the walk continues with the next stored link.
                if (iterator.hasNext())
                {
                    WiSeSensorAssociation association = iterator.next();
                    previous[0] = deviceRepository.getDeviceByPair(association.getSourceDeviceId(),
                            association.getNetworkId());
                    if (previous[0].getParentId() != 0)
                    {
                        WiSeDevice parent = deviceRepository.getDeviceById(previous[0].getParentId());
                        previous[0].setParent(parent);
                    }

                    previous[0].setElementId(association.getElementId());
                    previous[0].setTargetAddress(association.getTargetAddress());

                    target[0] = deviceRepository.getDeviceByPair(association.getLinkedDeviceId(),
                            association.getNetworkId());

                    /* Set current device id */
                    association.setTargetMeshId(target[0].getMeshId());

                    linkDevice(previous[0], associatedObject, target[0], enable, this, listener);

                }
                else
                {
                    // At the end, any collected success is saved; with none, the listener gets the
                    // template association instead.
                    if (succeeded.size() > 0)
                    {
                        saveAssociations(source, associatedObject, succeeded, enable, listener);
                    }
                    else
                    {
                        listener.onSensorAssociationChanged(association);
                    }
                }
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object data, int status, long oid)
            {
            }
        };

        // First link: the same lookups as in the callbacks, then the first request.
        if (iterator.hasNext())
        {
            WiSeSensorAssociation link = iterator.next();
            previous[0] = deviceRepository.getDeviceByPair(link.getSourceDeviceId(), link.getNetworkId());
            if (previous[0].getParentId() != 0)
            {
                WiSeDevice parent = deviceRepository.getDeviceById(previous[0].getParentId());
                previous[0].setParent(parent);
            }

            previous[0].setElementId(link.getElementId());
            previous[0].setTargetAddress(link.getTargetAddress());
            target[0] = deviceRepository.getDeviceByPair(link.getLinkedDeviceId(), link.getNetworkId());
            link.setTargetMeshId(target[0].getMeshId());
            linkDevice(previous[0], associatedObject, target[0], enable, callback, listener);

        }
        else listener.hideProgress();
    }

    /**
     * Links every device of the succeeded list to one sensor; a standalone device gets its own
     * request, while consecutive devices with the same parent share the one request sent for the
     * first of them and are counted with its outcome.
     */
    private void chainDeviceUpdates(final WiSeSensorAssociation association,
            final WiSeGroup associatedObject,
            final ArrayList<WiSeDevice> last, final ArrayList<WiSeDevice> succeeded,
            final boolean enable, final SensorListCallback listener)
    {
        // The sensor is found by the association's target device id, and its ids are written back
        // onto the association.
        final WiSeDevice sensor = deviceRepository.getDeviceByPair(association.getTargetDeviceId(),
                association.getNetworkId());
        association.setTargetDeviceId(sensor.getDeviceId());
        association.setTargetId(sensor.getId());
        association.setTargetMeshId(sensor.getMeshId());

        // The walk runs over the succeeded argument; confirmAssociation passes the same list for
        // both list parameters.
        final ListIterator<WiSeDevice> iterator = succeeded.listIterator();
        // Collects devices counted as successful, including those covered by a shared parent
        // request.
        final ArrayList<WiSeDevice> first = new ArrayList<>();
        final ArrayList<WiSeDevice> failed = new ArrayList<>();
        // The current slot is the device whose request is in flight; the previous slot is the last
        // parent seen while skipping.
        final WiSeDevice[] current = {null};
        final WiSeDevice[] previous = {null};

        ResultCallback callback = new ResultCallback()
        {
            @Override
            public void onStatus(WiSeMeshDevice device, int operation)
            {
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, int status, long oid)
            {
                // The reply's sequence number plus one, cut to int; the parent gets the same value
                // when present.
                current[0].setSequenceNumber((int) (device.getOperationSequenceNumber() + 1));

                if (current[0].getParent() == null)
                    deviceRepository.insertWithFlag(current[0], status);
                else
                {
                    current[0].getParent().setSequenceNumber(current[0].getSequenceNumber());
                    deviceRepository.insertWithFlag(current[0].getParent(), status);
                }

                // The answered device counts as a success before the walk decides what comes next.
                first.add(current[0]);
                if (iterator.hasNext())
                {
                    // The branch depends on the device that just answered: standalone devices
                    // advance one at a time, parented ones start the parent-skipping loop.
                    if (current[0].getParent() == null)
                    {
                        /* Standalone devices */
                        current[0] = iterator.next();
                        current[0].setTargetAddress(association.getTargetAddress());
                        linkDevice(current[0], associatedObject, sensor, enable, this, listener);
                        return;
                    }
                    else
                    {
                        /* Scene based device */
                        if (previous[0] == null)
                            previous[0] = current[0].getParent();
                        while (iterator.hasNext())
                        {
                            current[0] = iterator.next();
                            // A different parent id starts a new request. Example: A and B under
                            // parent 5, C under parent 9; A is sent, and on its reply B is added
                            // to the successes without a request, then C is sent.
                            if (current[0].getParentId() != previous[0].getId())
                            {
                                previous[0] = current[0].getParent();
                                current[0].setTargetAddress(association.getTargetAddress());
                                /* Next Scene / Group / Room */
                                linkDevice(current[0], associatedObject, sensor, enable, this, listener);
                                return;
                            }

                            /* Current device is in the same scene */
                            first.add(current[0]);
                            // A device under the same parent shares the last reply's outcome and
                            // gets no request of its own.
                            previous[0] = current[0].getParent();
                        }
                        // A new parent returns from inside the loop once its request is in flight,
                        // and this callback will run again. That avoids saving early.
                        if (iterator.hasNext())
                            return;

                        // Reached once the loop has covered every remaining device without
                        // sending; the batch is saved here.
                        if (first.size() > 0)
                        {
                            saveAssociationBatch(first, failed, associatedObject, association, enable, listener);
                            return;
                        }
                    }
                }
                else
                {
                    // The last device has answered, so any success triggers the batch save.
                    if (first.size() > 0)
                    {
                        saveAssociationBatch(first, failed, associatedObject, association, enable, listener);
                        return;
                    }
                }
                // Reached only when the walk ends without a single success.
                listener.onSensorAssociationChanged(association);
            }

            @Override
            public byte[] encodePayload(BluetoothDevice device, long oid, int sequenceNo)
            {
                // Unlike the other chains, the payload here is read from the device store, using
                // the sequence number as the key.
                return deviceRepository.getIconBytes((long) sequenceNo);
            }

            @Override
            public void onValue(WiSeMeshDevice device, long oid)
            {
            }

            @Override
            public void onError(WiSeMeshDevice device, OperationError error, int status)
            {

                // Error code 1000 ends the walk with the association sent to the listener and
                // nothing saved.
                if (error != null && error.getErrorCode() == 1000)
                {
                    listener.onSensorAssociationChanged(
                            association);
                    return;
                }

                // Failures advance the sequence number exactly as successes do.
                current[0].setSequenceNumber((int) (device.getOperationSequenceNumber() + 1));

                if (current[0].getParent() == null)
                    deviceRepository.insertWithFlag(current[0], status);
                else
                {
                    current[0].getParent().setSequenceNumber(current[0].getSequenceNumber());
                    deviceRepository.insertWithFlag(current[0].getParent(), status);
                }

                /* Mark current item as failed to toggle */
                failed.add(current[0]);

                if (iterator.hasNext())
                {
                    // After a failure, the walk advances the same way as after a success.
                    if (current[0].getParent() == null)
                    {
                        /* Standalone devices */
                        current[0] = iterator.next();
                        current[0].setTargetAddress(association.getTargetAddress());
                        linkDevice(current[0], associatedObject,
                                sensor, enable, this, listener);
                        return;
                    }
                    else
                    {
                        /* Scene based device */
                        if (previous[0] == null)
                            previous[0] = current[0].getParent();

                        while (iterator.hasNext())
                        {
                            current[0] = iterator.next();
                            if (current[0].getParentId() != previous[0].getId())
                            {
                                previous[0] = current[0].getParent();
                                current[0].setTargetAddress(association.getTargetAddress());
                                linkDevice(current[0], associatedObject, sensor, enable, this, listener);
                                /* Next Scene / Group / Room */
                                return;
                            }
                            /* Current device is in the same scene */
                            failed.add(current[0]);
                            previous[0] = current[0].getParent();
                        }

                        if (iterator.hasNext())
                            return;

                        // Failed rows are written only together with at least one success; if
                        // every device failed, only the listener event below fires.
                        if (first.size() > 0)
                        {
                            saveAssociationBatch(first, failed, associatedObject, association, enable, listener);
                            return;
                        }
                    }
                }
                else
                {
                    if (first.size() > 0)
                    {
                        saveAssociationBatch(first, failed, associatedObject, association, enable, listener);
                        return;
                    }
                }
                // To notify user: Operation failed for all device
                listener.onSensorAssociationChanged(association);
            }

            @Override
            public void onResponse(WiSeMeshDevice device, Object data, int status, long oid)
            {
            }
        };

        // With an empty device list, the listener gets the association and progress is hidden, and
        // no request is sent.
        if (iterator.hasNext())
        {
            current[0] = iterator.next();
            current[0].setTargetAddress(association.getTargetAddress());
            linkDevice(current[0], associatedObject, sensor, enable, callback, listener);
        }
        else
        {
            // To notify user: No devices found to update
            listener.onSensorAssociationChanged(association);
            listener.hideProgress();
        }
    }

    /**
     * Loads the devices of the association's group and starts chainDeviceUpdates on them, asking
     * the user first when any of them is at its sensor limit.
     */
    private void confirmAssociation(final WiSeSensorAssociation association,
            final WiSeGroup associatedObject, final boolean enable, final SensorListCallback listener)
    {
        // The lookup uses the associated group id, the network id and the group type of the
        // resolved group.
        final ArrayList<WiSeDevice> devices =
                sensorLinkRepository.getDeviceListByGroup((int) association.getAssociatedGroupId(),
                        associatedObject.getNetworkId(), associatedObject.getGroupType());

        com.samsung.lighting.callback2.ResultCallback callback = new com.samsung.lighting.callback2.ResultCallback()
        {
            @Override
            public void onCreated(Object object)
            {
                // Confirming keeps every device, including those at their limit.
                chainDeviceUpdates(association, associatedObject, devices, devices, enable, listener);
            }

            @Override
            public void onUpdated(Object object)
            {
                // This dialog outcome ends the operation with error 2001 and sends no requests.
                listener.onError(null,
                        new UseCaseError(2001, "User externally cancelled operation"));
            }

            @Override
            public void onDeleted(Object object)
            {
                // Removing through the iterator filters the captured list in place, so the chain
                // only sees devices under their limit.
                ListIterator<WiSeDevice> iterator = devices.listIterator();
                while (iterator.hasNext())
                {
                    WiSeDevice item = iterator.next();
                    if (hasDeviceLimit(item.getMeshId()))
                        /* Discard this device from list */
                        iterator.remove();
                }

                chainDeviceUpdates(association, associatedObject, devices, devices, enable, listener);
            }
        };

        // hasLimitInList stops at the first device at its limit.
        if (hasLimitInList(devices))
        {
            /* Can't associate with associatedObject as one or more device has reached limit */
            String title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                    context));
            String message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_device",
                    context));
            listener.showDialog(title, message, callback);

        }
        else
        {
            // With no device at its limit, the chain starts at once on the calling thread.
            callback.onCreated(null);
        }
    }

    /**
     * Resolves the association's group, sets its mesh group id, and checks the group limit only
     * when enabling; disabling goes straight on to confirmAssociation.
     */
    private void associateGroup(final WiSeSensorAssociation association,
            final boolean enable, int view, final SensorListCallback listener)
    {
        // the association carries the group's mesh index, as createSensorAssociation looks it up
        final WiSeGroup group = groupRepository.
                getGroupByIndex((int) association.getGroupId(), association.getNetworkId(), view);
        // stored under the group's mesh id, which the link pages read it by
        association.setMeshGroupId(group.getMeshGroupId());

        // Only onCreated continues; both other dialog outcomes end with error 2001.
        com.samsung.lighting.callback2.ResultCallback callback = new com.samsung.lighting.callback2.ResultCallback()
        {
            @Override
            public void onCreated(Object object)
            {
                confirmAssociation(association, group, enable, listener);
            }

            @Override
            public void onUpdated(Object object)
            {
                listener.onError(null,
                        new UseCaseError(2001, "User externally cancelled operation"));
            }

            @Override
            public void onDeleted(Object object)
            {
                listener.onError(null,
                        new UseCaseError(2001, "User externally cancelled operation"));
            }
        };
        // Disabling never shows this warning because the enable flag short-circuits the limit
        // check.
        if (enable && hasGroupLimit(group.getId()))
        {
            /* Can't associate as the group or scene has reached its limit */
            String title;
            String message;

            // Group type 0 selects the group message and any other type the scene message; the
            // title is the same for both.
            if (group.getGroupType() == 0)
            {
                title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                        context));

                message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_group",
                        context));
            }
            else
            {
                title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                        context));

                message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_scene",
                        context));
            }

            // The dialog holds the callback, so the chain only starts when the user responds.
            listener.showDialog(title, message, callback);
        }
        else
        {
            callback.onCreated(null);
        }
    }

    /**
     * Writes one row per device of the two lists by reusing the caller's association object, then
     * reports both lists to the listener.
     */
    private void saveAssociationBatch(ArrayList<WiSeDevice> succeeded, ArrayList<WiSeDevice> failed,
            Object associatedObject, WiSeSensorAssociation association,
            boolean enable, SensorListCallback listener)
    {
        if (succeeded != null)
        {
            for (WiSeDevice sensorLink : succeeded)
            {
                association.setUpdatedTime(System.currentTimeMillis());
                // This mesh address is replaced by the sensor address a few lines down, so the
                // stored row always carries the sensor address.
                association.setMeshAddress(sensorLink.getMeshId());
                association.setSourceId(sensorLink.getId());
                // The target mesh id is taken from the target device id, cut to int.
                association.setTargetMeshId((int) association.getTargetDeviceId());
                association.setSourceDeviceId(sensorLink.getDeviceId());
                association.setRetryCount(0);
                association.setServerSyncStatus(0);
                association.setNetworkId(sensorLink.getNetworkId());
                association.setMeshAddress(association.getSensorAddress());
                association.setFailureStatus(0);
                // Same code pairing as the other save methods: 1 and 1 with an insert, or 2 and 2
                // with a delete.
                if (enable)
                {
                    association.setOperationType(1);
                    association.setSyncStatus(1);
                    associationRepository.insert(association);
                }
                else
                {
                    association.setOperationType(2);
                    association.setSyncStatus(2);
                    associationRepository.delete(association);
                }
            }
        }

        if (failed != null)
        {
            for (WiSeDevice sensorLink : failed)
            {
                association.setUpdatedTime(System.currentTimeMillis());
                association.setMeshAddress(sensorLink.getMeshId());
                association.setSourceId(sensorLink.getId());
                association.setSourceDeviceId(sensorLink.getDeviceId());
                association.setTargetMeshId((int) association.getTargetDeviceId());
                association.setRetryCount(0);
                association.setServerSyncStatus(0);
                association.setNetworkId(sensorLink.getNetworkId());
                association.setMeshAddress(association.getSensorAddress());
                // An enable failure is inserted with failure status 3.
                if (enable)
                {
                    association.setOperationType(1);
                    association.setSyncStatus(1);
                    association.setFailureStatus(
                            3);

                }
                else
                {

                    // The lookup here uses source and target device ids, where
                    // applyGroupAssociations uses row ids.
                    WiSeSensorAssociation existing =
                            associationRepository.
                                    findSensorLink(association.getSourceDeviceId(),
                                    association.getTargetDeviceId(), association.getAssociatedGroupId(),
                                    association.getNetworkId(), (int) association.getElementId(),
                                    association.getTargetAddress());

                    // No stored link means nothing is written for this device.
                    if (existing == null)
                        continue;

                    // A stored link marked 3 is deleted with failure status set to 0; any other
                    // stored link is reinserted with operation 1, failure 4 and sync 1.
                    if (existing.getFailureStatus() == 3)
                    {
                        association.setOperationType(2);
                        association.setFailureStatus(0);
                        association.setSyncStatus(2);
                        associationRepository.delete(association);
                        continue;
                    }

                    association.setOperationType(1);
                    association.setFailureStatus(4);
                    association.setSyncStatus(1);
                }
                associationRepository.insert(association);
            }
        }

        // To notify user operation with success and/or failure
        listener.onSensorGroupUpdated(succeeded, failed, association);
    }

    /**
     * Checks whether the sensor association count of a group has reached the limit or not.
     *
     * @param groupId identifier of the group or scene.
     * @return true or false
     */
    private boolean hasGroupLimit(long groupId)
    {
        // True when the store reports a sensor present for this group row id; callers pass
        // group.getId().
        return associationRepository.isSensorPresent(groupId);
    }


    /**
     * Returns false for an empty list and true as soon as one device is at its limit.
     */
    private boolean hasLimitInList(ArrayList<WiSeDevice> items)
    {
        boolean result = false;

        for (WiSeDevice item : items)
        {
            result = hasDeviceLimit(item.getMeshId());
            if (result)
                break;
        }
        return result;
    }

    private void discardDevices(ArrayList<WiSeDevice> items)
    {

    }

    /**
     * Checks whether the current device association count exceeds the limit or not.
     *
     * @param device identifier.
     * @return true or false
     */
    private boolean hasDeviceLimit(long device)
    {
        // Checks by mesh id; the enable and dissociate entry points all use it as their limit
        // test.
        return associationRepository.isSensorActive(device);
    }

    /**
     * Builds an enable association for the group at index type and the device paired by dimmer and
     * relative, then hands it to associateGroup.
     */
    @Override
    public void associateSensor(int type, int dimmer, long relative,
            int view, final SensorListCallback listener)
    {
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        WiSeGroup mapped = groupRepository.getGroupByIndex(type, relative, view);
        WiSeDevice device = deviceRepository.getDeviceByPair(dimmer, relative);
        association.setGroupRowId(mapped.getId());
        // The raw index is stored as the group id and the view as the group type.
        association.setGroupId(type);
        association.setGroupType(view);
        association.setTargetId(device.getId());
        association.setTargetMeshId(device.getMeshId());
        association.setTargetDeviceId(dimmer);
        association.setNetworkId(mapped.getNetworkId());
        associateGroup(association, true, view, listener);
    }

    /**
     * Links the source device to every sensor device of the group through syncDeviceGroup, after a
     * device-limit warning when needed.
     */
    @Override
    public void associateSensorById(long source, int type, long target, int view, SensorListCallback listener)
    {
        /* Link Group / scene */
        WiSeGroup group = groupRepository.getGroupByIndex(type, target, view);
        WiSeDevice device = deviceRepository.getDeviceByPair(source, target);
        com.samsung.lighting.callback2.ResultCallback callback = new com.samsung.lighting.callback2.ResultCallback()
        {
            @Override
            public void onCreated(Object object)
            {
                syncDeviceGroup(device, group, true, listener);
            }

            @Override
            public void onUpdated(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }

            @Override
            public void onDeleted(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }
        };

        // Only the source device's limit is checked here; the group limit is not.
        if (hasDeviceLimit(device.getMeshId()))
        {
            String title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                    context));
            String message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_device",
                    context));
            listener.showDialog(title, message,
                    callback);
        }
        else
        {
            callback.onCreated(null);
        }
    }

    /**
     * Declared by the callback interface; syncDeviceGroup calls it when a walk ends with failures
     * but at least one success.
     */
    @Override
    public void loadSensorsForDevice(WiSeGroup group, WiSeDevice device, SensorListCallback listener)
    {
    }

    /**
     * Fills in the row id, target and network from the resolved group and linked device, then runs
     * the group enable flow.
     */
    @Override
    public void createSensorAssociation(WiSeSensorAssociation association, int view, SensorListCallback listener)
    {
        WiSeGroup group = groupRepository.getGroupByIndex((int) association.getAssociatedGroupId(),
                association.getNetworkId(), view);
        WiSeDevice device = deviceRepository.getDeviceByPair(association.getLinkedDeviceId(),
                association.getNetworkId());

        // A missing group or device returns with no listener event, so the caller's progress state
        // is left unchanged.
        if (group == null || device == null)
        {
            return;
        }

        association.setGroupRowId(group.getId());
        association.setTargetId(device.getId());
        association.setTargetMeshId(device.getMeshId());
        association.setNetworkId(group.getNetworkId());
        association.setGroupType(view);
        associateGroup(association, true, view, listener);
    }

    @Override
    public void loadSensorAssociations(SensorListCallback listener)
    {
        // Reads every stored link synchronously and passes the list to the listener.
        listener.onSensorAssociationsLoaded(associationRepository.getAllSensorLinks());
    }

    @Override
    public boolean hasSensorAssociation(int type, int dimmer, long relative, int view)
    {
        // Only type, dimmer and relative are passed to the store lookup.
        return associationRepository.isSensorLinkPresent(type, dimmer, relative);
    }

    /**
     * After a device-limit check, builds a fresh association from the resolved group and device
     * and walks the device's stored links with enable set.
     */
    @Override
    public void enableSensor(int source, int type, long target, int view, SensorListCallback listener)
    {
        WiSeDevice device = deviceRepository.getDeviceByPair(source, target);

        com.samsung.lighting.callback2.ResultCallback callback = new com.samsung.lighting.callback2.ResultCallback()
        {
            @Override
            public void onCreated(Object object)
            {
                /* Mapped group */
                WiSeGroup group = groupRepository.getGroupByIndex(
                        type, target, view);
                // The group is looked up only after the user confirms, inside this callback.
                WiSeSensorAssociation association = new WiSeSensorAssociation();
                association.setGroupRowId(group.getId());
                association.setGroupId(group.getGroupId());
                association.setMeshAddress(device.getMeshId());
                association.setSourceId(device.getId());
                association.setSourceDeviceId(device.getDeviceId());
                association.setNetworkId(group.getNetworkId());
                association.setGroupType(view);
                associateDeviceWithGroup(group, device, association, true, listener);
            }

            @Override
            public void onUpdated(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }

            @Override
            public void onDeleted(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }
        };

        if (hasDeviceLimit(device.getMeshId()))
        {
            String title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                    context));
            String message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_device",
                    context));
            listener.showDialog(title, message,
                    callback);
        }
        else
        {
            callback.onCreated(null);
        }
    }

    /**
     * Runs the same device-limit check as associateSensorById, then walks the group's sensor
     * devices with enable false.
     */
    @Override
    public void dissociateSensorById(long source, int type, long target, int view, SensorListCallback listener)
    {
        /* Unlink Group / scene */
        WiSeGroup group = groupRepository.getGroupByIndex(type, target, view);
        WiSeDevice device = deviceRepository.getDeviceByPair(source, target);

        com.samsung.lighting.callback2.ResultCallback callback = new com.samsung.lighting.callback2.ResultCallback()
        {
            @Override
            public void onCreated(Object object)
            {
                syncDeviceGroup(device, group, false, listener);
            }

            @Override
            public void onUpdated(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }

            @Override
            public void onDeleted(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }
        };

        if (hasDeviceLimit(device.getMeshId()))
        {
            String title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                    context));
            String message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_device",
                    context));
            listener.showDialog(title, message,
                    callback);
        }
        else
        {
            callback.onCreated(null);
        }
    }

    /**
     * The passed association supplies only the ids for lookups; a new association is built once
     * the user confirms.
     */
    @Override
    public void saveSensorAssociation(WiSeSensorAssociation association, int view, SensorListCallback listener)
    {
        final WiSeDevice device = deviceRepository.getDeviceByPair(association.getSourceDeviceId(),
                association.getNetworkId());
        // The parent is loaded up front so linkDevice can bump its sequence number along with the
        // device's.
        if (device.getParentId() != 0)
        {
            device.setParent(deviceRepository.getDeviceById(device.getParentId()));
        }

        com.samsung.lighting.callback2.ResultCallback callback = new com.samsung.lighting.callback2.ResultCallback()
        {
            @Override
            public void onCreated(Object object)
            {
                /* Mapped group */

                WiSeGroup group = groupRepository.getGroupByIndex((int) association.getAssociatedGroupId(),
                        association.getNetworkId(), view);
                WiSeSensorAssociation created = new WiSeSensorAssociation();
                created.setGroupRowId(group.getId());
                created.setGroupId(group.getGroupId());
                created.setMeshAddress(device.getMeshId());
                created.setSourceId(device.getId());
                created.setSourceDeviceId(device.getDeviceId());
                created.setNetworkId(group.getNetworkId());
                created.setGroupType(view);
                associateDeviceWithGroup(group, device, created, true, listener);
            }

            @Override
            public void onUpdated(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }

            @Override
            public void onDeleted(Object object)
            {
                listener.onError(null,
                        UseCaseError.create(
                                2001,
                                "User externally cancelled operation"));
            }
        };

        if (hasDeviceLimit(device.getMeshId()))
        {
            String title = context.getString(ResourceUtil.getStringResourceId("title_alert_warning",
                    context));
            String message = context.getString(ResourceUtil.getStringResourceId("message_sensor_max_association_for_device",
                    context));
            listener.showDialog(title, message,
                    callback);
        }
        else
        {
            callback.onCreated(null);
        }
    }

    /**
     * No limit check here; the device's stored links are walked with enable false straight away.
     */
    @Override
    public void disableSensor(int source, int type, long target, int view, SensorListCallback listener)
    {
        WiSeDevice device = deviceRepository.getDeviceByPair(source, target);
        /* Mapped group */
        WiSeGroup group = groupRepository.getGroupByIndex(type, target, view);
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        association.setGroupRowId(group.getId());
        association.setGroupId(group.getGroupId());
        association.setMeshAddress(device.getMeshId());
        association.setSourceId(device.getId());
        association.setSourceDeviceId(device.getDeviceId());
        association.setNetworkId(group.getNetworkId());
        association.setGroupType(view);
        associateDeviceWithGroup(group, device, association, false, listener);
    }

    /**
     * The link's element id and association type are copied onto the source device before
     * syncDeviceGroup walks the group with enable set.
     */
    @Override
    public void updateSensorAssociation(WiSeSensorAssociation association, int view, SensorListCallback listener)
    {
        WiSeGroup group = groupRepository.getGroupByIndex((int) association.getAssociatedGroupId(),
                association.getNetworkId(), view);
        WiSeDevice device = deviceRepository.getDeviceByPair(association.getSourceDeviceId(),
                association.getNetworkId());
        // Parent resolution lets the walk persist sequence numbers to the parent row.
        if (device.getParentId() != 0)
        {
            device.setParent(deviceRepository.getDeviceById(device.getParentId()));
        }
        device.setElementId(association.getElementId());
        device.setAssociationType(association.getAssociationType());
        syncDeviceGroup(device, group, true, listener);
    }

    /**
     * Builds a disable association for the group at index type and runs the group flow, which
     * skips the group-limit warning when disabling.
     */
    @Override
    public void dissociateSensor(int source, int type, long target, int view, SensorListCallback listener)
    {
        WiSeSensorAssociation association = new WiSeSensorAssociation();
        WiSeGroup group = groupRepository.getGroupByIndex(type, target, view);
        WiSeDevice device = deviceRepository.getDeviceByPair(source, target);
        association.setGroupRowId(group.getId());
        association.setGroupId(type);
        association.setTargetId(device.getId());
        // The source id argument is stored as the target device id.
        association.setTargetDeviceId(source);
        association.setGroupType(view);
        association.setNetworkId(group.getNetworkId());

        associateGroup(association, false, view, listener);
    }

    /**
     * Overwrites the passed association's group, source and network fields from fresh lookups,
     * then walks the device's stored links with enable false.
     */
    @Override
    public void deleteSensorAssociation(WiSeSensorAssociation association, int view, SensorListCallback listener)
    {
        WiSeDevice device = deviceRepository.getDeviceByPair(association.getSourceDeviceId(),
                association.getNetworkId());

        if (device.getParentId() != 0)
        {
            device.setParent(deviceRepository.getDeviceById(device.getParentId()));
        }

        /* Mapped group */
        WiSeGroup group = groupRepository.getGroupByIndex((int) association.getAssociatedGroupId(),
                association.getNetworkId(), view);
        association.setGroupRowId(group.getId());
        association.setGroupId(group.getGroupId());
        association.setMeshAddress(device.getMeshId());
        association.setSourceDeviceId(device.getDeviceId());
        association.setSourceId(device.getId());
        association.setNetworkId(group.getNetworkId());
        association.setGroupType(view);
        associateDeviceWithGroup(group, device, association, false, listener);
    }

    /**
     * Copies the link's element id and association type onto the source device and walks the group
     * with enable false; no parent row is loaded here.
     */
    @Override
    public void removeSensorAssociation(WiSeSensorAssociation association, int view, SensorListCallback listener)
    {
        WiSeGroup group = groupRepository.getGroupByIndex((int) association.getAssociatedGroupId(),
                association.getNetworkId(), view);
        WiSeDevice device = deviceRepository.getDeviceByPair(association.getSourceDeviceId(),
                association.getNetworkId());
        device.setElementId(association.getElementId());
        device.setAssociationType(association.getAssociationType());
        syncDeviceGroup(device, group, false, listener);
    }

    /**
     * Looks up the target device rather than the source, fills in the target and network fields,
     * and runs the group flow with enable false.
     */
    @Override
    public void resetSensorAssociation(WiSeSensorAssociation association, int view, SensorListCallback listener)
    {
        WiSeGroup group = groupRepository.getGroupByIndex((int) association.getAssociatedGroupId(),
                association.getNetworkId(), view);
        WiSeDevice device = deviceRepository.getDeviceByPair(association.getTargetDeviceId(),
                association.getNetworkId());
        association.setGroupRowId(group.getId());
        association.setTargetId(device.getId());
        association.setTargetMeshId(device.getMeshId());
        association.setNetworkId(group.getNetworkId());
        association.setGroupType(view);
        associateGroup(association, false, view, listener);
    }

}
