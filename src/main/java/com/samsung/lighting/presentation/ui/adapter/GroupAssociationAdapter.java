/*
 * Lists groups as rows that can be associated with a parent group. Each row is marked by whether a
 * group association exists between the parent's mesh id and the row group's mesh id. The
 * add/remove icon carries a tag, which the click handler passes to the ViewEventListener as the
 * action together with the group and position. The parent group, groups and associations are set
 * separately, and each setter redraws. With no parent group, every row shows as not associated.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.presentation.ui.adapter.permission.DeviceCompactViewHolder;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class GroupAssociationAdapter extends RecyclerView.Adapter {


    private ArrayList<WiSeGroup> groups;
    private ArrayList<WiSeGroupAssociation> associations;
    private ViewEventListener listener;
    private WiSeGroup parentGroup;
    private Context context;

    public GroupAssociationAdapter(Context context){
        this.context = context;
    }

    /**
     * A single listener serves both icons and dispatches on view id. The action is read from the
     * clicked icon's tag at click time, so it follows the latest bind.
     */
    private void bindClickListeners(final DeviceCompactViewHolder holder, final WiSeGroup group, final int position){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.iv_deviceDetails:
                        GroupAssociationAdapter.this.listener.onItemClick(group, v, (Integer)holder.deviceIcon.getTag(), position);
                        break;
                    case R.id.iv_retry:
                        GroupAssociationAdapter.this.listener.onItemClick(group, v, (Integer)holder.retryIcon.getTag(), position);
                        break;
                }
            }
        };

        holder.deviceIcon.setOnClickListener(listener);
        holder.retryIcon.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public DeviceCompactViewHolder newViewHolder(ViewGroup parent, int viewType){
        return new DeviceCompactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_device_list_item, parent, false));
    }

    @Override
    @RequiresApi(api = 21)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DeviceCompactViewHolder) holder, position);

    }

    public void setParentGroup(WiSeGroup parentGroup){
        this.parentGroup = parentGroup;
        notifyDataSetChanged();
    }

    @RequiresApi(api = 21)
    public void bindItem(final DeviceCompactViewHolder holder, final int position){
        final WiSeGroup group = groups.get(position);
        holder.deviceName.setText(group.getDisplayName());
        // The retry icon is hidden on every row here.
        holder.retryIcon.setVisibility(View.GONE);

        WiSeGroupAssociation association = null;
        // With no parent group the association stays null, so the row takes the not-associated
        // look and tag 1.
        if(parentGroup != null){
            association = AppUtility.findGroupAssociation(associations, parentGroup.getMeshId(), group.getMeshId());
        }

        // tag 0: already associated with the parent group, tag 1: not associated
        int tag = 1;
        if(association != null){
            holder.deviceIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_black));
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_back));
            tag = 0;
        }else{
            holder.deviceLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // Context.getDrawable needs API 21, which matches the @RequiresApi annotation on the
            // bind methods.
            holder.deviceIcon.setImageDrawable(context.getDrawable(R.drawable.ic_add_black));
        }

        // Stored as an Integer through autoboxing, and the click handler casts it back.
        holder.deviceIcon.setTag(tag);

        bindClickListeners(holder, group, position);

    }

    public void setListener(ViewEventListener listener){
        this.listener = listener;
    }

    public void setGroups(ArrayList<WiSeGroup> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public ArrayList<WiSeGroup> getGroups(){
        return groups;
    }

    /**
     * Appends to the list already set and redraws, so setGroups must have been called first.
     */
    public void addGroups(ArrayList<WiSeGroup> groups){
        if(groups == null){
            groups = new ArrayList<>();
        }
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public ArrayList<WiSeGroupAssociation> getAssociations() {
        return associations;
    }

    /**
     * Redraws so every row's add/remove state is checked against the new associations.
     */
    public void setAssociations(ArrayList<WiSeGroupAssociation> associations) {
        this.associations = associations;
        notifyDataSetChanged();
    }
}
