/*
 * Lists the beacon slots of one device in a RecyclerView and opens ConfigureBeaconActivity for the
 * slot that is tapped. The constructor loads the device by id. Its model id decides whether 3 or 5
 * rows are reported, and its added time is the device key sent on click. createSlotHolder builds
 * each SlotViewHolder and bindSlot fills it. bindSlot also tags the clickable layout with its
 * holder, so the shared slotClickListener can find the adapter position.
 */
package com.samsung.lighting.beacon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.beacon.ConfigureBeaconActivity;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.model.BeaconSlot;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.AppLogger;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.util.VersionUtils;

import java.util.List;

public class SlotAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_SLOT = 1;

    private static final int VIEW_TYPE_HEADER = 2;

    /**
     * Compared with the device model id through VersionUtils.compareVersions in getItemCount.
     */
    private static final String SLOT_COUNT_VERSION = "2.2.85";

    /**
     * Indexed directly by adapter position in bindSlot and in the click listener, so it must hold
     * at least getItemCount() entries.
     */
    private List<BeaconSlot> slots;

    private Context context;

    protected CoordinatorLayout coordinatorLayout;

    /**
     * Null when the constructor's lookup finds no device; then getItemCount reports 5 rows and a
     * click starts no activity.
     */
    WiSeDevice device;

    /**
     * One listener is shared by all rows; it gets the holder from the clicked view's tag, which
     * bindSlot sets.
     */
    View.OnClickListener slotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SlotViewHolder holder = (SlotViewHolder) v.getTag();

            final int itemPos = holder.getAdapterPosition();
            AppLogger.logInfo("item clickeedddddd>>>>>>>>>>", "" + itemPos);
            Bundle b = new Bundle();
            BeaconModel model = slots.get(itemPos).getBeacon();
            int slotNumberPosition = slots.get(itemPos).getPosition();
            coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.cordinateLayout);
            // The context is cast to Activity and finished whether or not a device exists, so the
            // adapter must be built with an Activity context.
            if (device != null) {
                b.putInt("slotNo", slotNumberPosition);
                Intent intent = new Intent(context.getApplicationContext(), ConfigureBeaconActivity.class);
                // The device's added time is passed as its key, and beaconId is added only for a
                // slot that holds a beacon, so an empty slot sends just slotNo and deviceLongId.
                b.putLong("deviceLongId", device.getAddedTime());
                if (model != null) {
                    b.putLong("beaconId", model.getDistance());
                }
                intent.putExtras(b);
                context.startActivity(intent);
            }
            ((Activity) context).finish();
        }
    };

    /**
     * Looks the device up once; the result fixes the row count and the click behaviour for the
     * adapter's lifetime.
     */
    public SlotAdapter(List<BeaconSlot> slots, long deviceId, Context context) {
        this.slots = slots;
        this.context = context;
        DeviceRepositoryImpl storage = new DeviceRepositoryImpl(context);
        device = storage.getDeviceById(deviceId);

    }

    // Devices at version 2.2.85 or later have five slots, older ones three
    @Override
    public int getItemCount() {
        if (device != null) {
            if (VersionUtils.compareVersions(device.getModelId(), SLOT_COUNT_VERSION) >= 0) {
                return 5;
            } else {
                return 3;
            }
        } else {
            // With no device, the larger count of 5 is used.
            return 5;
        }
    }

    public SlotViewHolder createSlotHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the inflater does not apply the root's layout params to
        // the row.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_beacon_slot_item_view, null);
        return new SlotViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a SlotViewHolder.
        bindSlot((SlotViewHolder) holder, position);
    }

    public void bindSlot(SlotViewHolder holder, int position) {
        // The listener and tag are set again on every bind, so a recycled holder points to itself
        // and resolves its current position.
        holder.slotLayout.setOnClickListener(slotClickListener);
        holder.slotLayout.setTag(holder);
        BeaconModel model = slots.get(position).getBeacon();
        int slotNumberPosition = slots.get(position).getPosition();
        if (model != null) {
            // Weights 1 to 4 each choose an icon; any other weight, and an empty slot, leave the
            // icon the recycled view showed last.
            if (model.getWeight() == 1) {
                holder.iconView.setImageResource(R.drawable.i_beacon);
            } else if (model.getWeight() == 2) {
                holder.iconView.setImageResource(R.drawable.alt);
            } else if (model.getWeight() == 3) {
                holder.iconView.setImageResource(R.drawable.eddystone_uuid);
            } else if (model.getWeight() == 4) {
                holder.iconView.setImageResource(R.drawable.eddystone_link);
            }
            holder.slotLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.slotView.setText("Beacon");
            // Slot numbers shown to the user are one-based: a slot with position 0 reads "Beacon
            // 1".
            holder.slotView.append(" " + (slotNumberPosition + 1));
            holder.countView.setText("Occupied : " + (slotNumberPosition + 1));
            holder.majorView.setText("Major ID   : ");
            // Major and minor are printed as four-digit uppercase hex, so a value of 26 shows as
            // 001A.
            holder.majorView.append(String.format("%04X", model.getPulse()));
            holder.minorView.setText("Minor ID   : ");
            holder.minorView.append(String.format("%04X", model.getGain()));
            holder.freeView.setVisibility(View.VISIBLE);
            holder.majorView.setVisibility(View.VISIBLE);
            holder.minorView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.countView.setTag(holder);
            // Retry 1 gives "Enabled" in blue and 0 gives "Disabled" in red; any other value also
            // reads "Disabled" but hides the status text.
            if (model.getRetry() == 1) {
                holder.freeView.setText("Enabled");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.blue));
                holder.freeView.setBackgroundColor(context.getResources().getColor(R.color.blue));
            } else if (model.getRetry() == 0) {
                holder.freeView.setText("Disabled");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.ref4));
                holder.freeView.setBackgroundColor(context.getResources().getColor(R.color.red));
            } else {
                holder.freeView.setText("Disabled");
                holder.statusView.setVisibility(View.INVISIBLE);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.fab_color_2));
                holder.freeView.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
            holder.slotView.setVisibility(View.VISIBLE);
        } else {
            holder.slotView.setText("Beacon");
            holder.slotView.append(" " + (slotNumberPosition + 1));
            // These views are made invisible for empty slots; the occupied branch shows them again.
            holder.majorView.setVisibility(View.INVISIBLE);
            holder.countView.setVisibility(View.INVISIBLE);
            holder.minorView.setVisibility(View.INVISIBLE);
            // The free label stays visible on empty slots, but its text and background are not
            // reset here, so they keep what the recycled row set last.
            holder.freeView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.INVISIBLE);
            holder.slotLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlotHolder(parent, viewType);
    }
}
