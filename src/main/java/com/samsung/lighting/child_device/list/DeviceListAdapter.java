/*
 * A RecyclerView adapter that shows one row per WiSeDevice in the list given to setDevices. Each
 * row shows the serial number, or a fallback string when the serial is null. Devices of type 28
 * get red text and ignore clicks. An info icon is shown unless both hue and CT setting are zero.
 * Clicks on a row's name or icon are mapped back to the device by layout position and passed to
 * the OnDeviceClickListener given at construction.
 */
package com.samsung.lighting.child_device.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.util.AppLogger;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Used only as the log tag for the verbose line written in bindRow.
     */
    String tag = DeviceListAdapter.class.getName();

    /**
     * Null until setDevices is called, so the adapter reports zero rows before then.
     */
    private List<WiSeDevice> devices;
    private OnDeviceClickListener listener;
    /**
     * Resolves the fallback string shown for devices without a serial number.
     */
    private Context context;


    public DeviceListAdapter(@Nonnull OnDeviceClickListener listener, @Nonnull Context context) {

        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reaches devices.get before setDevices
        // has run.
        return devices != null ? devices.size() : 0;
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches row views itself.
     */
    public ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_devices_list_row, parent, false);
        return new ViewHolder(view);
    }

    public void bindRow(ViewHolder holder, int position) {

        WiSeDevice device = devices.get(position);
        // A null entry returns early, so its recycled holder keeps the text, colour and icon state
        // from its last binding.
        if (device == null) return;

        // Set the device name
        holder.nameText.setText(device.getSerialNumber()!=null? device.getSerialNumber().trim():context.getString(R.string.unknown_device));

        // Type 28 rows are drawn red here, and ViewHolder.onClick also skips them, so the colour
        // and the lack of click response go together.
        if (device.getType()==28) {
            holder.nameText.setTextColor(Color.RED);
        } else {
            // Holders are reused, so the grey colour must be set again here; without this branch,
            // a holder that once showed a type 28 device would stay red for any device bound to it
            // later.
            holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_grey));
        }

        AppLogger.logVerbose(tag,"Device +"+device.getSerialNumber()+" Lamp status :"+device.getHue()+" System error status :"+device.getCtSetting());

        // The icon is hidden only when both values are zero; for example, hue 0 with CT setting 3
        // still shows it. GONE also removes the icon's space from the row layout.
        if(device.getHue()==0&&device.getCtSetting()==0){
            holder.infoIcon.setVisibility(View.GONE);

        }
        else {
            holder.infoIcon.setVisibility(View.VISIBLE);
        }


    }


    /* Set the list of devices */
    public void setDevices(List<WiSeDevice> deviceList) {
        if(devices == null){
            devices = new ArrayList<>();
        }else {
            devices = new ArrayList<>();
        }
        // The caller's list is kept as is, not copied, so later changes the caller makes to it
        // show up after refresh().
        this.devices = deviceList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list instance the adapter reads from, or null before any setDevices call.
     */
    public List<WiSeDevice> getDevices(){
        return this.devices;
    }

    /**
     * Redraws every row without replacing the list, for callers that changed the list in place.
     */
    public void refresh(){
        notifyDataSetChanged();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private ImageView infoIcon;


        public ViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.textViewChildDeviceName);
            infoIcon = (ImageView)itemView.findViewById(R.id.iv_info);
            // Both views use the same handler, so tapping the name or the icon has the same
            // effect.
            nameText.setOnClickListener(this);
            infoIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position is used as a direct index into devices, so it must match the
            // list the rows were last bound from.
            int position = getLayoutPosition();
            WiSeDevice device = devices.get(position);

            if (device.getType()!=28) {
                DeviceListAdapter.this.listener.onDeviceClick(device, view);
            }

        }
    }

    /**
     * Package-private, so only classes in this package can implement it and receive clicks.
     */
    interface OnDeviceClickListener {

        void onDeviceClick(@Nonnull WiSeDevice device, View view);
    }
}
