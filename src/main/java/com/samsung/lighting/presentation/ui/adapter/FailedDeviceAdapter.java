/*
 * A read-only RecyclerView list that shows the serial number of each device in the list given at
 * construction, using the failed-device row layout. There is no click handling and no way to
 * replace the list afterwards.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class FailedDeviceAdapter extends RecyclerView.Adapter {

    /**
     * A null list is treated as empty by getItemCount.
     */
    ArrayList<WiSeDevice> devices;
    Context context;

    public static class FailedDeviceViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;

        public FailedDeviceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_deviceName);
        }
    }

    public FailedDeviceAdapter(Context context, ArrayList<WiSeDevice> devices){
        this.context = context;
        this.devices = devices;
    }


    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public FailedDeviceViewHolder newViewHolder(ViewGroup parent, int viewType){
        // Inflates against the parent for layout parameters and leaves attaching to RecyclerView.
        return new FailedDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_failed_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FailedDeviceViewHolder) holder, position);

    }

    /**
     * Binding only sets the name, so a recycled holder needs no other reset.
     */
    public void bindItem(final FailedDeviceViewHolder holder, final int position){
        final WiSeDevice device = devices.get(position);
        holder.nameText.setText(device.getSerialNumber());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

}
