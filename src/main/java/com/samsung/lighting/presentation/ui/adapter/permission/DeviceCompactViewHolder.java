/*
 * Holds the views of a compact device row, looked up by id once in the constructor, so an adapter
 * can set them on each bind without searching the layout again.
 */
package com.samsung.lighting.presentation.ui.adapter.permission;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

public class DeviceCompactViewHolder extends RecyclerView.ViewHolder {

    public TextView deviceName;
    public CardView cardView;
    public ImageView deviceIcon;
    public ImageView retryIcon;
    public RelativeLayout deviceLayout;

    /**
     * Any id that is missing from the inflated layout leaves its field null.
     */
    public DeviceCompactViewHolder(View itemView) {
        super(itemView);

        deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
        deviceIcon = (ImageView) itemView.findViewById(R.id.iv_deviceDetails);
        retryIcon = (ImageView) itemView.findViewById(R.id.iv_retry);
        deviceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_device);
        cardView = (CardView) itemView.findViewById(R.id.row_card_view);

    }
}
