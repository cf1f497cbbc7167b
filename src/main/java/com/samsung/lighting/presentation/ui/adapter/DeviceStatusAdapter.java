/*
 * A RecyclerView adapter that lists devices by serial number with status cues. Type 0x1C rows have
 * red text and ignore row taps. Rows whose brightness value is 0x4E80, and whose type is not 0x1C,
 * show a caution icon. Only devices whose last update is 0 are visible; the others are bound but
 * hidden with GONE. Clicks reach a ViewEventListener with action 0 for the row and 1 for the
 * caution icon, together with the device and position. The list can be replaced with setDevices or
 * extended with addDevices.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class DeviceStatusAdapter extends RecyclerView.Adapter {
    private ArrayList<WiSeDevice> devices;
    private ViewEventListener listener;

    public static class DeviceStatusViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        ImageView detailsIcon;
        ImageView retryIcon;
        RelativeLayout rootLayout;

        public DeviceStatusViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_deviceName);
            detailsIcon = (ImageView) itemView.findViewById(R.id.iv_deviceDetails);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_device);
            retryIcon = (ImageView) itemView.findViewById(R.id.iv_retry);
        }

    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public DeviceStatusViewHolder newViewHolder(ViewGroup parent, int viewType){
        // Inflates against the parent for layout parameters but does not attach, because
        // RecyclerView attaches the row itself.
        return new DeviceStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_device_list_item, parent, false));
    }

    @Override
    @RequiresApi(api = 21)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DeviceStatusViewHolder) holder, position);

    }

    @RequiresApi(api = 21)
    public void bindItem(final DeviceStatusViewHolder holder, final int position){
        final WiSeDevice device = devices.get(position);
        holder.nameText.setText(device.getSerialNumber());
        // 0x1C is the type that turns the name red here and also blocks row taps below.
        holder.nameText.setTextColor(device.getType() == 0x1C ? Color.RED : ContextCompat.getColor(holder.itemView.getContext(), R.color.text_grey));
        if(device.getBrightnessValue() == 0x4E80 && device.getType() != 0x1c){
            holder.retryIcon.setVisibility(View.VISIBLE);
            holder.retryIcon.setImageResource(R.drawable.ic_caution);
        }else{
            holder.retryIcon.setVisibility(View.GONE);
        }
        // The listener is attached even when the icon is hidden; a tap reports action 1.
        holder.retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and every notifyDataSetChanged rebinds
                // rows, so it matches the list after each setDevices or addDevices.
                listener.onItemClick(device, v, 1, position);
            }
        });
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Row taps are ignored for type 0x1C and when no listener is set.
                if (listener != null && device.getType() != 0x1C) {
                    listener.onItemClick(device, v, 0, position);
                }
            }
        });


        // Visibility depends only on last update being 0, so a row for any other value still takes
        // its slot but shows nothing.
        if(device != null && device.getLastUpdate() == 0){
            holder.rootLayout.setVisibility(View.VISIBLE);
        }else{
            holder.rootLayout.setVisibility(View.GONE);
        }


    }

    public void setListener(ViewEventListener listener){
        this.listener = listener;
    }

    public void setDevices(ArrayList<WiSeDevice> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public ArrayList<WiSeDevice> getDevices(){
        return devices;
    }

    /**
     * Creates the list if none is set. When a list was given through setDevices, addAll extends
     * that same caller-owned list.
     */
    public void addDevices(ArrayList<WiSeDevice> devices){
        if(this.devices == null){
            this.devices = new ArrayList<>();
        }
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }
}
