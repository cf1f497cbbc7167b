/*
 * Sensor requests load, associate, dissociate, enable, disable and change WiSeSensorAssociation
 * records. Every method except hasSensorAssociation takes the SensorListCallback that should hear
 * the outcome, and most also take a list position. hasSensorAssociation is the only member that
 * answers directly, returning a boolean with no listener. The listener extends ErrorCallback and
 * reports loads, changes and association results by device and group.
 */
package com.samsung.lighting.callback2;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;

import java.util.ArrayList;

public interface SensorCallback extends BaseCallback {

    void loadSensorsForDevice(WiSeGroup wiSeGroup, WiSeDevice sensor, SensorListCallback callback);

    void deleteSensorAssociation(WiSeSensorAssociation sensorAssociation, int position, SensorListCallback callback);

    void updateSensorAssociation(WiSeSensorAssociation sensorAssociation, int position, SensorListCallback callback);

    void disableSensor(int groupType, int deviceType, long deviceIndex, int position, SensorListCallback listCallback);

    void enableSensor(int groupType, int deviceType, long deviceIndex, int position, SensorListCallback listCallback);

    /**
     * associateSensorById has the same parameters, except that its group type is a long instead of
     * an int.
     */
    void associateSensor(int groupType, int deviceType, long groupIndex, int position, SensorListCallback listCallback);

    void associateSensorById(long groupType, int deviceType, long groupIndex, int position, SensorListCallback listCallback);

    /**
     * Takes no callback; the answer is the return value itself.
     */
    boolean hasSensorAssociation(int groupIndex, int deviceType, long existingIndex, int deviceIndex);

    void createSensorAssociation(WiSeSensorAssociation sensorAssociation, int position, SensorListCallback callback);

    void removeSensorAssociation(WiSeSensorAssociation sensorAssociation, int position, SensorListCallback callback);

    /**
     * dissociateSensorById differs only in taking the group id as a long.
     */
    void dissociateSensor(int groupId, int deviceType, long deviceIndex, int position, SensorListCallback listCallback);

    void dissociateSensorById(long groupId, int deviceType, long deviceIndex, int position, SensorListCallback listCallback);

    void saveSensorAssociation(WiSeSensorAssociation sensorAssociation, int position, SensorListCallback callback);

    void loadSensorAssociations(SensorListCallback listCallback);

    void resetSensorAssociation(WiSeSensorAssociation sensorAssociation, int reloadPosition, SensorListCallback callback);

    interface SensorListCallback extends ErrorCallback {
        void onSensorGroupUpdated(ArrayList<WiSeDevice> sensorDevices, ArrayList<WiSeDevice> groupDevices, WiSeSensorAssociation association);
        void onSensorAssociationChanged(WiSeSensorAssociation existingAssociation);
        void onSensorsLoaded(WiSeDevice existingDevice, WiSeGroup existingGroup, ArrayList<WiSeSensorAssociation> associations);
        void onDeviceSensorsLoaded(WiSeDevice existingDevice, ArrayList<WiSeDevice> groupDevices, WiSeGroup existingGroup);
        void onSensorAssociationsLoaded(ArrayList<WiSeSensorAssociation> associations);
        /**
         * Association and dissociation results both carry the device, its group and an int device
         * index.
         */
        void onSensorAssociated(WiSeDevice existingDevice, WiSeGroup existingGroup, int deviceIndex);
        void onSensorDissociated(WiSeDevice existingDevice, WiSeGroup existingGroup, int deviceIndex);
    }
}
