/*
 * Holds references to the views of one beacon slot row, looked up once in the constructor from the
 * inflated item view. SlotAdapter writes to these public fields in bindSlot and sets the holder as
 * the tag of slotLayout, so a click can get the holder back.
 */
package com.samsung.lighting.beacon.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

public class SlotViewHolder extends RecyclerView.ViewHolder {

    public TextView slotView;

    public TextView countView;

    public TextView majorView;

    public TextView minorView;

    public TextView freeView;

    public RelativeLayout slotLayout;

    public ImageView iconView;

    public TextView statusView;

    /**
     * Each lookup expects its id in the row layout; findViewById returns null for an id the layout
     * lacks, and that field stays null.
     */
    public SlotViewHolder(View itemView) {
        super(itemView);

        countView = (TextView) itemView.findViewById(R.id.tv_row_count);
        majorView = (TextView) itemView.findViewById(R.id.tv_row_major);
        minorView = (TextView) itemView.findViewById(R.id.tv_row_minor);
        slotView = (TextView) itemView.findViewById(R.id.tv_slot);
        freeView = (TextView) itemView.findViewById(R.id.tv_free);
        slotLayout = (RelativeLayout) itemView.findViewById(R.id.rl_beacon_slot);
        statusView = (TextView) itemView.findViewById(R.id.tv_status);
        iconView = (ImageView) itemView.findViewById(R.id.iv_wise_beacon);

    }
}
