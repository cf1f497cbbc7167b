/*
 * Lists devices by serial number in a ListView-style adapter with no interaction, and hides the
 * action icon of the shared row layout. setDevices swaps the backing list and redraws.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.adapter.permission.DeviceViewHolder;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

/**
 *
 * Used for creating custom adapter for displaying list of devices.
 */
public class DeviceSimpleAdapter extends BaseAdapter {

    /**
     * A null list gives a count of 0, but getItem and getView assume a non-null list.
     */
    private ArrayList<WiSeDevice> devices = null;
    private Context context;

    public DeviceSimpleAdapter(ArrayList<WiSeDevice> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show up after the next
     * notify.
     */
    public void setDevices(ArrayList<WiSeDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WiSeDevice device = devices.get(position);
        DeviceViewHolder holder = null;
        // On first inflation the holder is kept in the view's tag, and recycled views reuse it.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.rv_device_list_item, null, false);
            holder = new DeviceViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (DeviceViewHolder)convertView.getTag();
        }
        holder.deviceName.setText(device.getSerialNumber());
        // Set on every bind because views are recycled.
        holder.deviceIcon.setVisibility(View.GONE);

        return convertView;
    }
}
