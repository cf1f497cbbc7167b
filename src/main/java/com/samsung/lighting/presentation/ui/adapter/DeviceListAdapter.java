/*
 * Shows the devices of one group in a RecyclerView. Each row has the device's serial number and
 * several action icons. The visibility, image and Integer tag of each icon depend on the group's
 * type, the device's type and lock state, and the group and sensor association lists. Callers
 * provide these through the setters, and each setter rebinds every row. bindDevice reads the group
 * on every path, so setGroup must be called before the first row is bound. bindDevice decides how
 * every icon looks. bindDeviceActions then attaches one click listener that forwards the tapped
 * icon's tag to the ViewEventListener as the action code.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.presentation.ui.adapter.permission.DeviceViewHolder;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.util.DeviceTypes;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference: setDevices stores the caller's list, getDevices returns that same list,
     * and addDevices appends to it.
     */
    private ArrayList<WiSeDevice> devices;
    private Context context;
    private ViewEventListener listener;
    /**
     * Read on every bind path for its type and mesh group id.
     */
    private WiSeGroup group;
    /**
     * Searched by the AppUtility lookups during each bind; setting either list rebinds all rows.
     */
    private ArrayList<WiSeDeviceGroupAssociation> groupAssociations;
    private ArrayList<WiSeSensorAssociation> sensorAssociations;
    ArrayList<Integer> selectedIds = new ArrayList<>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // There are zero rows until a device list is set, so no bind can happen before then.
        return devices == null ? 0 : devices.size();
    }

    public DeviceViewHolder createHolder(final ViewGroup parent, final int viewType) {
        return new DeviceViewHolder(LayoutInflater.from
                (parent.getContext()).inflate(R.layout.rv_device_list_item, parent, false));
    }

    /**
     * API 21 is required because bindDevice calls Context.getDrawable(int).
     */
    @RequiresApi(api = 21)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder always builds a DeviceViewHolder.
        bindDevice((DeviceViewHolder) holder, position);
    }

    public void setGroup(WiSeGroup group) {
        this.group = group;
        notifyDataSetChanged();
    }

    @RequiresApi(api = 21)
    public void bindDevice(final DeviceViewHolder holder, final int position) {
        // Holders are recycled, so the retry and sensor-pending icons are reset first. Every path
        // below also sets the row background and the settings icon, so a previous row's look never
        // carries over for those.
        final WiSeDevice device = devices.get(position);
        holder.deviceName.setText(device.getSerialNumber());
        holder.retryIcon.setVisibility(View.GONE);
        holder.sensorPendingIcon.setVisibility(View.INVISIBLE);
        // Bridge-range devices start without a device icon; some branches below show it again.
        if (DeviceTypes.isBridgeRangeType(device.getDeviceType())) {
            holder.deviceIcon.setVisibility(View.GONE);
        } else {
            holder.deviceIcon.setVisibility(View.VISIBLE);
        }

        boolean isMix = false;

        // The count returned here is used only in the edit test: in a group of type 3, a value
        // above 1 selects the edit path.
        final int profileCount = AppUtility.applyDeviceProfile(context, device);
        // Non-standard-range devices check both group and sensor associations. Standard-range
        // devices, in the else branch, check only sensor associations.
        if (!DeviceTypes.isStandardRangeType(device.getDeviceType())) {
            // association is looked up by device id and associationSource by the device object, so
            // either one, both, or neither may be found.
            WiSeDeviceGroupAssociation association = AppUtility.findDeviceGroupAssociation(groupAssociations, group.getMeshGroupId(), device.getDeviceId());
            WiSeDeviceGroupAssociation associationSource = AppUtility.findDeviceGroupAssociationForDevice(groupAssociations, group.getMeshGroupId(), device, context);
            // The edit path covers a type-3 group with more than one profile, or a type-0 group
            // holding a special model or a device with lock state 1. Example: a device of type
            // 1503 in a type-0 group takes this path whatever its lock state.
            if ((group.getGroupType() == 3 && profileCount > 1) || (group.getGroupType() == 0 &&
                    (isSpecialModel(device) || device.getLockState() == 1))) {
                holder.deviceIcon.setImageResource(R.drawable.ic_edit);
                holder.dallyIcon.setVisibility(View.GONE);
                holder.deviceIcon.setVisibility(View.VISIBLE);

                // Tag 301 is the action code sent to the listener when the device icon is tapped.
                holder.deviceIcon.setTag(301);
                WiSeSensorAssociation sensorAssociation = AppUtility.findInactiveSensorAssociation(sensorAssociations, group.getMeshGroupId(), device.getDeviceId());
                // An association with index above 0, or an inactive sensor association, gives the
                // row a gray background and, in a type-3 group, a visible settings icon.
                if ((association != null && association.getIndex() > 0) || sensorAssociation != null) {
                    holder.dallyIcon.setVisibility(View.GONE);
                    holder.deviceIcon.setVisibility(View.VISIBLE);
                    holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray_back));
                    // association may be null here when only the sensor association matched;
                    // bindGroupAssociation then colors the scene settings icon black.
                    bindGroupAssociation(holder, association);

                } else {
                    holder.dallyIcon.setVisibility(View.GONE);
                    holder.deviceIcon.setVisibility(View.VISIBLE);
                    holder.settingsIcon.setVisibility(View.GONE);
                    holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                }
                WiSeSensorAssociation sensorAssociationForDevice = AppUtility.findSensorAssociationForDevice(sensorAssociations, group.getMeshGroupId(), device);
                // With no sensor association the retry icon is INVISIBLE, and with value mode 0 it
                // stays GONE from the reset above. Any other mode shows the icon, tagged 4 for
                // mode 4 and 3 for all other modes; for example, mode 2 sends 3.
                if (sensorAssociationForDevice == null) {
                    holder.retryIcon.setVisibility(View.INVISIBLE);
                } else {
                    int valueMode = sensorAssociationForDevice.getValueMode();
                    if (valueMode != 0) {
                        holder.retryIcon.setVisibility(View.VISIBLE);
                        if (valueMode == 4) {
                            holder.dallyIcon.setVisibility(View.GONE);
                            holder.deviceIcon.setVisibility(View.VISIBLE);
                            holder.retryIcon.setTag(4);
                        } else {
                            holder.retryIcon.setTag(3);
                        }
                    }
                }
            } else {
                // For a device with no association, lock state 3 replaces the device icon with the
                // dally icon; otherwise an add icon tagged 301 is shown.
                if (association == null && associationSource == null) {
                    if (device.getLockState() == 3) {
                        holder.settingsIcon.setVisibility(View.GONE);
                        holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                        holder.deviceIcon.setVisibility(View.GONE);
                        holder.dallyIcon.setVisibility(View.VISIBLE);
                        holder.retryIcon.setVisibility(View.GONE);
                    } else {
                        holder.dallyIcon.setVisibility(View.GONE);
                        holder.deviceIcon.setVisibility(View.VISIBLE);
                        holder.settingsIcon.setVisibility(View.GONE);
                        holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                        holder.deviceIcon.setImageDrawable(context.getDrawable(R.drawable.ic_add_black));
                        holder.deviceIcon.setTag(301);
                    }
                } else {
                    // When both are found, the association matched by id is the one bound.
                    if (association != null) {
                        holder.sensorPendingIcon.setVisibility(association.getTemperature() == 1 ? View.VISIBLE : View.GONE);
                        bindGroupAssociation(holder, association);
                    } else if (associationSource != null) {
                        holder.sensorPendingIcon.setVisibility(View.INVISIBLE);
                        bindGroupAssociation(holder, associationSource);
                    }
                    if (association == null)
                        holder.sensorPendingIcon.setVisibility(View.INVISIBLE);

                    // The sensor-pending icon ends up following associationSource's temperature
                    // flag when a source exists, and association's otherwise. For example,
                    // association temperature 1 with source temperature 0 gives GONE.
                    if (associationSource != null) {
                        holder.sensorPendingIcon.setVisibility(associationSource.getTemperature() == 1 ? View.VISIBLE : View.GONE);
                    }
                    holder.dallyIcon.setVisibility(View.GONE);
                    holder.deviceIcon.setVisibility(View.VISIBLE);
                    // Associated rows get a remove icon tagged 302 and a gray background.
                    holder.deviceIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_remove_black));
                    holder.deviceIcon.setTag(302);
                    holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray_back));
                    // Lock state 3 again replaces the device icon with the dally icon. The retry
                    // icon's final state is decided by the steps that follow.
                    if (device.getLockState() == 3) {
                        holder.dallyIcon.setVisibility(View.VISIBLE);
                        holder.deviceIcon.setVisibility(View.GONE);
                        holder.settingsIcon.setVisibility(View.GONE);
                        holder.retryIcon.setVisibility(View.GONE);
                    } else {
                        holder.deviceIcon.setVisibility(View.VISIBLE);
                        holder.dallyIcon.setVisibility(View.GONE);

                    }
                    // Here the retry tag is the sensor value mode itself, whereas the edit path
                    // maps it to 4 or 3.
                    WiSeSensorAssociation sensorAssociation = AppUtility.findSensorAssociationForDevice(sensorAssociations, group.getMeshGroupId(), device);
                    if (sensorAssociation != null) {
                        int valueMode = sensorAssociation.getValueMode();
                        if (valueMode != 0) {
                            holder.retryIcon.setVisibility(View.VISIBLE);
                            holder.retryIcon.setTag(valueMode);
                        } else {
                            holder.retryIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.retryIcon.setVisibility(View.INVISIBLE);
                    }
                    // In type-3 groups this step overrides the sensor result. The retry icon shows
                    // only when association's order is above 0, and its tag is then the group's
                    // capacity.
                    if (group.getGroupType() == 3) {
                        if (association != null && association.getOrder() > 0) {
                            holder.retryIcon.setVisibility(View.VISIBLE);
                            holder.retryIcon.setTag(group.getCapacity());
                        } else {
                            holder.retryIcon.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            }
        } else {

            // Standard-range devices never show the dally or settings icons.
            holder.dallyIcon.setVisibility(View.GONE);
            holder.settingsIcon.setVisibility(View.GONE);
            if (group.getGroupType() == 3 && profileCount > 1 ||
                    (group.getGroupType() == 0 && (isSpecialModel(device) || device.getLockState() == 1))) {
                holder.deviceIcon.setImageResource(R.drawable.ic_edit);
                holder.deviceIcon.setTag(301);

                WiSeSensorAssociation sensorAssociation = AppUtility.findInactiveSensorAssociation(sensorAssociations, group.getMeshGroupId(), device.getDeviceId());
                // The row is gray only for an inactive sensor association with comparator 1 and a
                // value mode other than 4. Mode 4, any other comparator, or no association leaves
                // it white.
                if (sensorAssociation != null && sensorAssociation.getComparator() == 1) {
                    if (sensorAssociation.getValueMode() != 4) {
                        holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray_back));
                    } else {
                        holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                    }
                } else {
                    holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                }
            } else {

                // isMix becomes true when a sensor association has delay equal to the device id,
                // event time equal to the device's last-seen time and value mode 0. The first
                // match ends the scan, and a null or empty list leaves isMix false.
                if (sensorAssociations != null && sensorAssociations.size() > 0) {
                    for (WiSeSensorAssociation sensorAssociation : sensorAssociations) {
                        if (device.getDeviceId() == sensorAssociation.getDelay() &&
                                device.getLastSeenTime() == sensorAssociation.getEventTime() &&
                                sensorAssociation.getValueMode() == 0) {
                            isMix = true;
                            break;
                        }
                    }
                }
                // The device icon becomes remove with tag 101 or add with tag 100.
                if (isMix) {
                    holder.deviceIcon.setImageDrawable(context.getDrawable(R.drawable.ic_remove_black));
                    holder.deviceIcon.setTag(101);
                    holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gray_back));
                } else {
                    holder.deviceIcon.setImageDrawable(context.getDrawable(R.drawable.ic_add_black));
                    holder.deviceIcon.setTag(100);
                    holder.deviceLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                }

            }
        }

        // Listeners read the icon tags at click time, so after a rebind a tap sends the new tags.
        bindDeviceActions(holder, device, position);
        // The dally image follows the online flag: arrow down when offline, arrow up when online.
        if (!device.getOnline()) {
            holder.dallyIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_arrow_down));
        } else {
            holder.dallyIcon.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.ic_arrow_up));
        }
    }


    /**
     * One listener serves every icon and branches on the view id, passing that icon's current
     * Integer tag as the action code. setListener must have been called before any tap.
     */
    private void bindDeviceActions(final DeviceViewHolder holder, final WiSeDevice device, final int position) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.iv_deviceDetails) {
                    listener.onItemClick(device, view, (Integer) holder.deviceIcon.getTag(), position);
                } else if (view.getId() == R.id.iv_dally) {
                    // Tapping the dally icon flips the model's online flag and sets tag 6 when
                    // going offline or 5 when going online. The arrow image changes only on the
                    // next bind.
                    if (device.getOnline()) {
                        device.setOnline(false);
                        holder.dallyIcon.setTag(6);
                    } else {
                        device.setOnline(true);
                        holder.dallyIcon.setTag(5);
                    }
                    listener.onItemClick(device, view, (Integer) holder.dallyIcon.getTag(), position);
                } else if (view.getId() == R.id.iv_retry) {
                    listener.onItemClick(device, view, (Integer) holder.retryIcon.getTag(), position);
                } else if (view.getId() == R.id.iv_settings) {
                    listener.onItemClick(device, view, (Integer) holder.settingsIcon.getTag(), position);
                }
            }
        };

        holder.settingsIcon.setOnClickListener(clickListener);
        holder.deviceIcon.setOnClickListener(clickListener);
        holder.retryIcon.setOnClickListener(clickListener);
        // The sensor-pending icon shares this listener; a tap on it reaches onItemClick only if
        // its view id is one of the four tested.
        holder.sensorPendingIcon.setOnClickListener(clickListener);
        holder.dallyIcon.setOnClickListener(clickListener);
    }

    /**
     * The settings tag is always 301. Outside type-3 groups the icon is INVISIBLE, which keeps its
     * space in the layout. In type-3 groups it is tinted green when the association's brightness
     * is 1.
     */
    private void bindGroupAssociation(final DeviceViewHolder holder, final WiSeDeviceGroupAssociation association) {
        holder.settingsIcon.setTag(301);
        if (group.getGroupType() == 3) {

            holder.settingsIcon.setVisibility(View.VISIBLE);
            if (association != null && association.getBrightness() == 1)
                holder.settingsIcon.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY);
            else
                holder.settingsIcon.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.MULTIPLY);
        } else {

            holder.settingsIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * && binds tighter than ||, so the lock-state test applies only to type 2018. Types 1501–1504,
     * 2009 and 5004 always match, while 2018 matches only with lock state 4.
     */
    private boolean isSpecialModel(final WiSeDevice device) {
        return device.getDeviceType() == 1502 || device.getDeviceType() == 1501
                || device
                .getDeviceType() == 2009 || device.getDeviceType() == 1503
                || device
                .getDeviceType() == 1504 || device.getDeviceType() == 5004
                || device.getDeviceType() == 2018 && device.getLockState() == 4;
    }

    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list without copying it and rebinds every row.
     */
    public void setDevices(ArrayList<WiSeDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row gets the default view type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public ArrayList<WiSeDevice> getDevices() {
        return devices;
    }

    /**
     * Creates the list on first use, then appends to it. If setDevices stored a caller's list,
     * that list is the one that grows, and a null argument throws from addAll.
     */
    public void addDevices
            (ArrayList<WiSeDevice> devices) {
        if (this.devices == null) {
            this.devices = new ArrayList<>();
        }
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    public ArrayList<WiSeDeviceGroupAssociation> getGroupAssociations() {
        return groupAssociations;
    }

    public void setGroupAssociations(final ArrayList<WiSeDeviceGroupAssociation> groupAssociations) {
        this.groupAssociations = groupAssociations;
        notifyDataSetChanged();
    }

    public void setSensorAssociations(final ArrayList<WiSeSensorAssociation> sensorAssociations) {
        this.sensorAssociations = sensorAssociations;
        notifyDataSetChanged();
    }

    public ArrayList<WiSeSensorAssociation> getSensorAssociations() {
        return sensorAssociations;
    }
}
