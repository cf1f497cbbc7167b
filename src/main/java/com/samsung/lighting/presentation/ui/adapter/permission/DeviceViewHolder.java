/*
 * Holds the views of a full device row, which adds a settings icon, a sensor-pending icon and a
 * dally icon to the compact row. The views are looked up by id once in the constructor so an
 * adapter can reach them directly on each bind.
 */
package com.samsung.lighting.presentation.ui.adapter.permission;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    public TextView deviceName;
    public CardView cardView;
    public ImageView deviceIcon;
    public ImageView retryIcon;
    public RelativeLayout deviceLayout;
    public ImageView settingsIcon;
    /**
     * The constructor leaves this false; the adapter sets and reads it.
     */
    public boolean selected;
    public ImageView sensorPendingIcon;
    public ImageView dallyIcon;

    /**
     * Any id that is missing from the inflated layout leaves its field null.
     */
    public DeviceViewHolder(View itemView) {
        super(itemView);

        deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        deviceIcon = (ImageView) itemView.findViewById(R.id.iv_deviceDetails);
        retryIcon = (ImageView) itemView.findViewById(R.id.iv_retry);
        sensorPendingIcon = (ImageView) itemView.findViewById(R.id.iv_SensorPending);
        deviceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_device);
        settingsIcon = (ImageView) itemView.findViewById(R.id.iv_settings);
        dallyIcon = (ImageView) itemView.findViewById(R.id.iv_dally);
        cardView = (CardView) itemView.findViewById(R.id.row_card_view);
    }
}
