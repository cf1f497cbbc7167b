/*
 * Shows a list of ScheduleRequest entries in a RecyclerView, one expandable row each, and forwards
 * clicks on a row's icon and OTA button to a ViewEventListener. The framework's onCreateViewHolder
 * and onBindViewHolder hand off to inflateViewHolder and bindViewHolder, which read the list the
 * adapter was constructed with. Each holder receives the listener when it is created, so the
 * listener must be set before rows are inflated.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.ScheduleRequest;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class FirmwareAdapter extends RecyclerView.Adapter {

    Context context;
    ViewEventListener itemListener;
    /**
     * Held by reference, not copied, so later changes show only once the RecyclerView is notified;
     * a null list yields zero rows.
     */
    ArrayList<ScheduleRequest> firmwares;

    public FirmwareAdapter(Context context, ArrayList<ScheduleRequest> firmwareDetails) {
        this.context = context;
        this.firmwares = firmwareDetails;
    }

    @Override
    public int getItemCount() {
        return firmwares == null ? 0 : firmwares.size();
    }

    @NonNull
    public FirmwareViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_ota_firmware_dtls, parent, false);

        return new FirmwareViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder w, int i) {
        bindViewHolder((FirmwareViewHolder) w, i);
    }

    /**
     * A null entry leaves the row's views untouched, so a recycled row keeps what it last showed;
     * the three text views receive the UUID, device name and group name in that order.
     */
    public void bindViewHolder(@NonNull FirmwareViewHolder holder, int position) {
        ScheduleRequest request = firmwares.get(position);
        if (request != null) {
            holder.nameText.setText(request.getUuid());
            holder.hwTypeText.setText(request.getDeviceName());
            holder.swTypeText.setText(request.getGroupName());

            // The enabled flag drives both the icon and the detail panel; GONE collapses the panel
            // so it takes no space in the row.
            if (request.isEnabled()) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.up));
                holder.infoLayout.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down));
                holder.infoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reaches only holders inflated afterwards, because each holder stores its own reference.
     */
    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public static class FirmwareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView iconView;
        RelativeLayout infoLayout;

        TextView hwTypeText;
        TextView swTypeText;
        Button otaButton;

        ViewEventListener listener;

        public FirmwareViewHolder(View itemView, ViewEventListener listener) {
            super(itemView);

            this.listener = listener;

            nameText = (TextView) itemView.findViewById(R.id.tv_deviceName);
            iconView = (ImageView) itemView.findViewById(R.id.iv_details);
            infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_fwInfo);

            hwTypeText = (TextView) itemView.findViewById(R.id.tv_hwType);
            swTypeText = (TextView) itemView.findViewById(R.id.tv_swType);
            otaButton = (Button) itemView.findViewById(R.id.btn_startOta);

            iconView.setOnClickListener(this);
            otaButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is passed as null with -1 as the third argument; the receiver tells the
            // icon and the OTA button apart by the view and identifies the row only through getAdapterPosition().
            if (listener != null)
                listener.onItemClick(null, view, -1, getAdapterPosition());
        }
    }
}
