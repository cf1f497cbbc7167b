/*
 * Shows DeviceTag names in a RecyclerView, with a check mark on each selected tag, and rewrites
 * the selection of the whole list on every tap. The list starts empty and setSsids ignores null,
 * so the field does not become null; the selectAll switch decides how a tap changes the flags.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.DeviceTag;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class SsidAdapter extends RecyclerView.Adapter {
    private ViewEventListener itemListener;
    private ArrayList<DeviceTag> ssids = new ArrayList<>();
    private boolean selectAll = false;

    @Override
    public int getItemCount() {
        return ssids == null ? 0 : ssids.size();
    }

    public SsidViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_adapter_ssid, parent, false);
        return new SsidViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        bindViewHolder((SsidViewHolder) w, i);
    }

    public void bindViewHolder(SsidViewHolder holder, final int position) {
        final DeviceTag tag = ssids.get(position);
        String tagName = tag.getName();
        holder.nameText.setText(tagName);
        holder.selectionImage.setVisibility(tag.isSelected() ? View.VISIBLE : View.GONE);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap touches every tag, not just the tapped one: with selectAll false all
                // tags become selected; with selectAll true each tag flips, so three tags of which
                // two are selected end with one selected.
                for (DeviceTag t : ssids) {
                    if (!selectAll) {
                        t.setSelected(true);
                        continue;
                    }
                    t.setSelected(!t.isSelected());
                }

                // The listener receives the tapped tag after the flags change, and the redraw that
                // follows shows the new check marks.
                if (itemListener != null) {
                    itemListener.onItemClick(tag, view, 0, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSsids(ArrayList<DeviceTag> ssids) {
        // A null argument keeps the current list; otherwise the caller's list is used by
        // reference.
        if (ssids == null)
            return;
        this.ssids = ssids;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        // Takes effect on the next tap only; no redraw happens here.
        this.selectAll = selectAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    class SsidViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView nameText;
        ImageView selectionImage;
        RelativeLayout rowLayout;

        public SsidViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvItemName);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_location);
            selectionImage = (ImageView) itemView.findViewById(R.id.iv_selection);
        }
    }
}
