/*
 * Binds a list of MeshSettings.Item rows for one device in one group and lets each row be added to
 * or removed from a stored link. Every bind and every click reads the current records from the
 * database. In mode 0 that is the device's group association and its index; otherwise it is the
 * sensor association for the row's end value and its max value. A row counts as linked when all
 * its end bits are set in that value. A click copies the row's start value onto the shared device,
 * then sends the matching add or remove action to GroupDetailsInteractor.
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
import com.samsung.lighting.interactor.GroupDetailsInteractor;
import com.samsung.lighting.presentation.ui.adapter.permission.DeviceViewHolder;
import com.samsung.lighting.storage.device2.DeviceGroupAssociationDao;
import com.samsung.lighting.storage.device2.dao.DeviceGroupAssociationDaoImpl;
import com.samsung.lighting.storage.dao.SensorAssociationDbStore;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 * List adapter for the entries of one device within one group. Mode 0 edits group associations and
 * any other mode edits sensor associations.
 */
public class ElementSensorLinkAdapter extends BaseAdapter {


    /**
     * Its mesh group id, scene id and group type select which stored records are read.
     */
    WiSeGroup group;
    Context context;
    private ArrayList<MeshSettings.Item> devices = null;
    private GroupDetailsInteractor listener;
    private int mode;
    /**
     * Shared with the listener: clicks write a brightness step or RGB value onto this object
     * before each call.
     */
    private WiSeDevice device;
    /**
     * Only its getGroupAssociations is used here, as the gate for sensor linking.
     */
    private DeviceListAdapter dataHolder;

    /**
     * The list and device are held by reference, so changes the caller makes to them show up on
     * the next bind.
     */
    public ElementSensorLinkAdapter(ArrayList<MeshSettings.Item> devices, WiSeDevice device, int mode
            , WiSeGroup group, GroupDetailsInteractor listener, DeviceListAdapter dataHolder, Context context) {
        this.devices = devices;
        this.device = device;
        this.mode = mode;
        this.listener = listener;
        this.context = context;
        this.group = group;
        this.dataHolder = dataHolder;

    }

    /**
     * Replacing the device redraws every row, since the linked state is looked up by its device
     * id.
     */
    public void setDevice(WiSeDevice device) {
        this.device = device;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setItems(ArrayList<MeshSettings.Item> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as empty. getItem and getView still index the list directly.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    /**
     * The position is the id, so ids are not stable across setItems.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MeshSettings.Item item = devices.get(position);
        DeviceViewHolder holder;
        // Only a new row inflates a view and creates its holder; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            // A null parent is passed, so layout params from the row's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_device_list_item, null, false);
            holder = new DeviceViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (DeviceViewHolder) convertView.getTag();

        // Only the name comes straight from the item; the colour and icon come from the stored
        // state.
        holder.deviceName.setText(item.getName());

        // The click listener is set again on every bind, so on a recycled row it acts on the
        // current item, not the one the view showed before.
        updateButtonState(holder, item);

        bindClickListener(holder, item);

        return convertView;
    }

    /**
     * Colours the row and picks the add or remove icon. It reads the stored association on every
     * bind, so each visible row hits the database.
     */
    private void updateButtonState(DeviceViewHolder holder, MeshSettings.Item item) {
        // A bit mask of what is already linked. It stays 0 when no association is found, so the
        // row shows as not linked.
        int selected = 0;

        if (mode == 0) {
            DeviceGroupAssociationDao dbStore = new DeviceGroupAssociationDaoImpl(context);
            ArrayList<WiSeDeviceGroupAssociation> association = dbStore.getAssociationPage(
                    group.getMeshGroupId(),
                    group.getSceneId(),
                    group.getGroupType());
            // The match is by group and device only, so in mode 0 every item shares one mask and
            // differs only by its own end bits.
            WiSeDeviceGroupAssociation holderGroup = AppUtility.findDeviceGroupLink(
                    association, group.getMeshGroupId(), device.getDeviceId());
            // In this mode the group association's index serves as the mask.
            if (holderGroup != null)
                selected = holderGroup.getIndex();

        } else {
            SensorAssociationDbStore sensordbStore = new SensorAssociationDbStore(context);
            ArrayList<WiSeSensorAssociation> sensorAssociation = sensordbStore.getSensorLinksPage(
                    group.getMeshGroupId(),
                    group.getSceneId(),
                    group.getGroupType());

            // Sensor associations are also matched on item.getEnd(), so each item may read a
            // different stored record.
            WiSeSensorAssociation SensorHolderGroup = AppUtility.findSensorAssociation(
                    sensorAssociation, group.getMeshGroupId(), device.getDeviceId(), item.getEnd());
            // In sensor mode the association's max value serves as the mask.
            if (SensorHolderGroup != null)
                selected = SensorHolderGroup.getMaxValue();

        }
        // in sensor mode, items with a non-zero id are disabled for device types 1502 and 1504
        if( mode != 0
                && item.getId() != 0
                && (device.getDeviceType() == 1502
                || device.getDeviceType() == 1504)) {
            // The row keeps its add icon but is greyed out; a disabled view does not fire its
            // click listener from a tap, so the listener that bindClickListener still sets has no
            // effect.
            holder.deviceLayout.setEnabled(false);
            holder.deviceIcon.setEnabled(false);
            holder.deviceIcon.setImageResource(R.drawable.ic_add_black);
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.ash_6e));
            return;
        }
        // Both views are re-enabled here because a recycled row may have been disabled by the
        // early return above.
        holder.deviceLayout.setEnabled(true);
        holder.deviceIcon.setEnabled(true);
        // Linked only when every bit of item.getEnd() is set in selected. For example, selected
        // 0b0110 with end 0b0010 counts as linked, but end 0b0011 does not. An end of 0 always
        // counts as linked.
        if ((selected & item.getEnd()) == item.getEnd()) {
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_back));
            holder.deviceIcon.setImageResource(R.drawable.ic_remove_black);
        } else {
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.deviceIcon.setImageResource(R.drawable.ic_add_black);
        }
    }

    /**
     * The click handler reads the stored state again at click time rather than reusing the value
     * from the last bind, so it acts on what is in the database now.
     */
    private void bindClickListener(DeviceViewHolder holder, MeshSettings.Item item) {
        holder.deviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are loaded whatever the mode, though each branch below reads only one
                // of them.
                DeviceGroupAssociationDao grpDbstore = new DeviceGroupAssociationDaoImpl(context);
                ArrayList<WiSeDeviceGroupAssociation> association = grpDbstore.getAssociationPage(
                        group.getMeshGroupId(),
                        group.getSceneId(),
                        group.getGroupType());
                SensorAssociationDbStore sensordbStore = new SensorAssociationDbStore(context);
                ArrayList<WiSeSensorAssociation> sensorAssociation = sensordbStore.getSensorLinksPage(
                        group.getMeshGroupId(),
                        group.getSceneId(),
                        group.getGroupType());


                // Only one of these two is filled in, depending on mode.
                WiSeDeviceGroupAssociation holderGroup = null;
                WiSeSensorAssociation SensorHolderGroup = null;
                // With no stored record this stays 0, so the test below takes the remove branch
                // only when item.getEnd() is 0, and the add branch otherwise.
                int existedData = 0;

                if (mode == 0) {

                    holderGroup = AppUtility.findDeviceGroupLink(
                            association, group.getMeshGroupId(), device.getDeviceId());
                    if (holderGroup != null)
                        existedData = holderGroup.getIndex();
                } else {

                    SensorHolderGroup = AppUtility.findSensorAssociation(
                            sensorAssociation, group.getMeshGroupId(), device.getDeviceId(), item.getEnd());
                    if (SensorHolderGroup != null)
                        existedData = SensorHolderGroup.getMaxValue();
                }

                // already linked: remove (302 / 101), otherwise add (301 / 100)
                if ((existedData & item.getEnd()) == item.getEnd()) {
                    if (mode == 0) {
                        // The item's start value is written onto the shared device object before
                        // the listener call, so the listener sees it.
                        device.setBrightnessStep(item.getStart());
                        // The full association list goes with the call, together with the row's
                        // end bits.
                        listener.updateGroupAssociation(device, group, item.getEnd()
                                , association, 302);
                    } else {
                        // In sensor mode the start value travels on the RGB field instead of the
                        // brightness step.
                        device.setRgbValue(item.getStart());
                        // Sensor linking needs the device to have at least one group association
                        // held by dataHolder. Otherwise only a warning toast is shown.
                        ArrayList<WiSeDeviceGroupAssociation> updatedAssociationList = dataHolder.getGroupAssociations();
                        // The holder's list is checked at click time, so a group link made since
                        // the last bind counts.
                        if (updatedAssociationList != null && updatedAssociationList.size() > 0) {
                            listener.linkSensor(device, group, item.getStart(), item.getEnd()
                                    , 101);
                        }else
                            ToastUtils.showToast(context,context.getString(R.string.warn_msg_link_device));
                    }

                } else {
                    if (mode == 0) {
                        device.setBrightnessStep(item.getStart());
                        // Same as the remove branch above, differing only in the action code.
                        listener.updateGroupAssociation(device, group, item.getEnd()
                                , association, 301);
                    } else {
                        device.setRgbValue(item.getStart());
                        ArrayList<WiSeDeviceGroupAssociation> updatedAssociationList = dataHolder.getGroupAssociations();
                        if (updatedAssociationList != null && updatedAssociationList.size() > 0){
                            listener.linkSensor(device, group, item.getStart(), item.getEnd()
                                    , 100);
                        }else
                            ToastUtils.showToast(context,context.getString(R.string.warn_msg_link_device));
                    }
                }
            }
        });
    }
}
