/*
 * Sends sensor-to-target associations to the cloud and pages them and their archive back.
 * buildSensorLinks turns each WiSeSensorAssociation into a SensorLinkModel stamped with the stored
 * sub_org id. Link and delink requests go through the wireless service from
 * CloudManager.getInstance(), while the fetches use the ArchiveManager and SensorLinkManager
 * created in the constructor. Start index strings are parsed through BigDecimal without a catch,
 * so a non-numeric value throws before any request is sent.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.ArchiveManager;
import com.jaldevex.cloud.archive.ArchiveVisitor;
import com.jaldevex.cloud.archive.m.SensorArchiveRequest;
import com.jaldevex.cloud.sensor.SensorLinkApi;
import com.jaldevex.cloud.sensor.SensorLinkManager;
import com.jaldevex.cloud.sensor.association.SensorAssociationRequest;
import com.jaldevex.cloud.sensor.link.SensorLinkModel;
import com.jaldevex.cloud.sensor.link.SensorLinkRequest;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudSensorAssociationService extends CloudServiceBase {


    /**
     * Created in the constructor and used only by fetchSensorAssociationArchive.
     */
    private ArchiveVisitor archiveVisitor;

    private SensorLinkApi sensorLinkApi;

    public CloudSensorAssociationService(Context context){
        super(context);
        archiveVisitor = new ArchiveManager();
        sensorLinkApi = new SensorLinkManager();

    }

    /**
     * Every model gets the same link id, read from the sub_org preference on each pass. The other
     * fields are cross-mapped: expire time to device id, condition type to sensor type, group id
     * to group-or-device id, target id to sensor id, comparator to mode, priority to timestamp,
     * value mode to priority, and the min and max values to status and retries.
     */
    private ArrayList<SensorLinkModel> buildSensorLinks(final ArrayList<WiSeSensorAssociation> associations) {
        ArrayList<SensorLinkModel> sensorLinkModels = new ArrayList<>();
        for (final WiSeSensorAssociation association : associations) {
            SensorLinkModel linkModel = new SensorLinkModel();
            linkModel.setLinkId(prefs.getLong("sub_org"));
            linkModel.setDeviceId(association.getExpireTime());
            linkModel.setSensorType(association.getConditionType());
            linkModel.setGroupOrDeviceId(association.getGroupId());
            linkModel.setSensorId(association.getTargetId());
            linkModel.setMode(association.getComparator());
            linkModel.setTimestamp(association.getPriority());
            linkModel.setPriority(association.getValueMode());
            linkModel.setStatus(association.getMinValue());
            linkModel.setRetries(association.getMaxValue());
            sensorLinkModels.add(linkModel);
        }
        return sensorLinkModels;
    }

    /**
     * A start index of "40" becomes 40.0 in the archive request; if archiveVisitor is null,
     * nothing is sent.
     */
    public void fetchSensorAssociationArchive(String startIndex, int limit, CloudCallback callback) {
        SensorArchiveRequest sensorArchiveRequest = attachSession(new SensorArchiveRequest());
        sensorArchiveRequest.setLimit(limit);
        sensorArchiveRequest.setStartIndex(new BigDecimal(startIndex).doubleValue());
        if (archiveVisitor != null) {
            archiveVisitor.handle(sensorArchiveRequest, callback);
        }
    }

    /**
     * Linking is sent through the service's unlinkSensor call, while sendSensorDelinks uses
     * updateSensorLink.
     */
    public void sendSensorLinks(ArrayList<WiSeSensorAssociation> associations, CloudCallback callback) {
        SensorLinkRequest sensorLinkRequest = attachSession(new SensorLinkRequest());
        sensorLinkRequest.setModels(buildSensorLinks(associations));
        CloudManager.getInstance().getWirelessService().unlinkSensor(sensorLinkRequest, callback);
    }

    /**
     * Fetches a page of current associations through fetchSensorState; the start index string
     * becomes the request's start time as a double.
     */
    public void fetchSensorAssociations(String startIndex, int limit, CloudCallback callback) {
        SensorAssociationRequest associationRequest = attachSession(new SensorAssociationRequest());
        associationRequest.setLimit(limit);
        associationRequest.setStartTime(new BigDecimal(startIndex).doubleValue());
        if (sensorLinkApi != null) {
            sensorLinkApi.fetchSensorState(associationRequest, callback);
        }
    }

    /**
     * Builds the same SensorLinkRequest as sendSensorLinks from the same list.
     */
    public void sendSensorDelinks(ArrayList<WiSeSensorAssociation> associations, CloudCallback callback) {
        SensorLinkRequest sensorLinkRequest = attachSession(new SensorLinkRequest());
        sensorLinkRequest.setModels(buildSensorLinks(associations));
        CloudManager.getInstance().getWirelessService().updateSensorLink(sensorLinkRequest, callback);
    }
}
