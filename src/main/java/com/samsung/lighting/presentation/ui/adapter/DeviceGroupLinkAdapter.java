/*
 * Shows one row per mesh setting item for a single device in a group, marks each row as linked or
 * not linked, and toggles the link when the row's icon is tapped. Link state is read from storage
 * on every bind and again on every tap, keyed by the group's mesh group id, scene id and kind. In
 * mode 0 it comes from the device-group association page, and in any other mode from the sensor
 * link page. A row counts as linked when every bit of the item's end value is set in the stored
 * value. Taps hand the change to the AddDeviceInteractor, with the device's brightness step or RGB
 * value set from the item's start.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.interactor.AddDeviceInteractor;
import com.samsung.lighting.presentation.ui.adapter.permission.DeviceViewHolder;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 * Lists the link settings of a device within a group and lets each one be linked or unlinked.
 */
public class DeviceGroupLinkAdapter extends BaseAdapter {

    /**
     * A null list gives a count of 0, but getItem and getView expect a non-null list.
     */
    private ArrayList<MeshSettings.Item> items = null;
    private Context context;
    private WiSeGroup group;
    /**
     * Reassigned on every bind by bindClickListener and read by every row's click handler, so all
     * rows act on the copy loaded most recently.
     */
    private WiSeDevice device;
    private AddDeviceInteractor linkListener;
    // 0 links the device to the group, anything else links sensor settings
    private int mode;

    public DeviceGroupLinkAdapter(ArrayList<MeshSettings.Item> items, WiSeDevice device, WiSeGroup group, int mode, Context context, AddDeviceInteractor linkListener) {
        this.items = items;
        this.device = device;
        this.group = group;
        this.mode = mode;
        this.context = context;
        this.linkListener = linkListener;
    }

    /**
     * Rows reuse a card layout, and zero elevation flattens the card for this list.
     */
    private void resetCardElevation(DeviceViewHolder holder){
        if(holder != null && holder.cardView != null){
            holder.cardView.setCardElevation(0);
        }
    }

    /**
     * Reads the stored value for this device in the group and sets the row's look from it. In mode
     * 0 the value is the index of the matching device-group association. In other modes it is the
     * max value of the sensor association that also matches the item's end. It stays 0 when
     * nothing matches.
     */
    private void updateCheckState(DeviceViewHolder holder, MeshSettings.Item setting){

        int value = 0;

        if(mode == 0){
            ArrayList<WiSeDeviceGroupAssociation> associations = new DeviceGroupAssociationDaoImpl(context)
                .getAssociationPage(group.getMeshGroupId(), group.getSceneId(), group.getGroupKind());
            WiSeDeviceGroupAssociation assoc = AppUtility.findDeviceGroupAssociation(associations, group.getMeshGroupId(), device.getDeviceId());
            if(assoc != null){
                value = assoc.getIndex();

            }

        }else{
            ArrayList<WiSeSensorAssociation> associations = new SensorAssociationDbStore(context)
                .getSensorLinksPage(group.getMeshGroupId(), group.getSceneId(), group.getGroupKind());
            WiSeSensorAssociation assoc = AppUtility.findSensorAssociation(associations, group.getMeshGroupId(), device.getDeviceId(), setting.getEnd());
            if(assoc != null){
                value = assoc.getMaxValue();
            }
        }

        holder.deviceLayout.setEnabled(true);
        holder.deviceIcon.setEnabled(true);
        // Bitmask test: with end 0b0100 and value 0b0110, the AND is 0b0100, which equals end, so
        // the row shows as linked. With value 0b0010 the AND is 0, so the row shows as not linked.
        // An end of 0 always passes this test.
        if((setting.getEnd() & value) == setting.getEnd()){
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_back));
            holder.deviceIcon.setImageResource(R.drawable.ic_remove_black);

        }else{
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.deviceIcon.setImageResource(R.drawable.ic_add_black);

        }
    }

    private void bindClickListener(final DeviceViewHolder holder, final MeshSettings.Item setting){

        // Reloads the device by UUID so taps act on the stored state; this replaces the shared
        // field used by every row.
        device = new DeviceRepositoryImpl(context).getDeviceByKey(device.getUuid());

        holder.deviceIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Both lists are fetched again at tap time, so the choice follows storage as it is
                // now, not as it was when the row was drawn.
                ArrayList<WiSeDeviceGroupAssociation> deviceLinks = new DeviceGroupAssociationDaoImpl(context)
                        .getAssociationPage(group.getMeshGroupId(), group.getSceneId(), group.getGroupKind());
                ArrayList<WiSeSensorAssociation> sensorLinks = new SensorAssociationDbStore(context)
                        .getSensorLinksPage(group.getMeshGroupId(), group.getSceneId(), group.getGroupKind());
                int value = 0;

                if (mode == 0) {
                    WiSeDeviceGroupAssociation assoc = AppUtility.findDeviceGroupAssociation(deviceLinks, group.getMeshGroupId(), device.getDeviceId());
                    if (assoc != null) { value = assoc.getIndex(); }
                }
                else {
                    WiSeSensorAssociation assoc = AppUtility.findSensorAssociation(sensorLinks, group.getMeshGroupId(), device.getDeviceId(), setting.getEnd());
                    if (assoc != null) { value = assoc.getMaxValue(); }
                }

                // This is the same bitmask test as updateCheckState, so the action matches the
                // icon shown as long as storage has not changed since the bind.
                if ((setting.getEnd() & value) == setting.getEnd()) {

                    // already linked: unlink
                    if (mode == 0) {
                        device.setBrightnessStep(setting.getStart());
                        // The current association list and the item's end go with the value 302;
                        // the link branch passes 301 in the same call.
                        linkListener.addToGroupWithAssociations(device, group, deviceLinks, setting.getEnd(), 302);
                    }
                    else {
                        device.setRgbValue(setting.getStart());
                        // Sensor settings are sent only when the group already has at least one
                        // device association; otherwise a warning toast is shown and nothing is
                        // sent. The link branch below follows the same rule.
                        if (deviceLinks != null && deviceLinks.size() > 0) {
                            linkListener.addToGroup(device, group, setting.getStart(), setting.getEnd(), 101);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.warn_msg_link_device));
                        }
                    }

                }
                else {

                    // not linked yet: link
                    if (mode == 0) {
                        device.setBrightnessStep(setting.getStart());
                        linkListener.addToGroupWithAssociations(device, group, deviceLinks, setting.getEnd(), 301);
                    }
                    else {
                        device.setRgbValue(setting.getStart());
                        if (deviceLinks != null && deviceLinks.size() > 0) {
                            linkListener.addToGroup(device, group, setting.getStart(), setting.getEnd(), 100);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.warn_msg_link_device));
                        }
                    }

                }
            }
        });


    }

    /**
     * The notify re-runs getView for visible rows, which redraws their link state for this
     * device's id.
     */
    public void setDevice(WiSeDevice device) {
        this.device = device;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MeshSettings.Item item = items.get(position);
        DeviceViewHolder holder = null;
        // On first inflation the holder is stored in the view's tag, and recycled views reuse it.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_device_list_item, null, false);
            holder = new DeviceViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (DeviceViewHolder)convertView.getTag();
        }
        holder.deviceName.setText(item.getName());
        resetCardElevation(holder);
        // updateCheckState runs with the device field as it stood before bindClickListener reloads
        // it from storage.
        updateCheckState(holder, item);
        bindClickListener(holder, item);
        return convertView;
    }
}
