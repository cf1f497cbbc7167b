/*
 * Shows the names of Folder entries in a RecyclerView and, on request, collects those whose
 * selected flag is set; nothing here changes that flag.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.presentation.ui.adapter.permission.PermissionViewHolder;
import com.samsung.lighting.user.model.Folder;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter {
    private ArrayList<Folder> permissions = null;

    @Override
    public int getItemCount() {
        return permissions == null ? 0 : permissions.size();
    }

    public PermissionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row root's layout attributes are not applied, so the RecyclerView
        // gives the row default layout params instead.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_permission_list, null);
        return new PermissionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        bindViewHolder((PermissionViewHolder) w, i);
    }

    public void bindViewHolder(PermissionViewHolder holder, final int position) {
        final Folder permission = permissions.get(position);
        holder.permissionName.setText(permission.getName());
    }

    public void setPermissions(ArrayList<Folder> permissions) {
        // Keeps the caller's list by reference; null shows an empty list.
        this.permissions = permissions;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public ArrayList<Folder> getPermissions() {
        return permissions;
    }

    public ArrayList<Folder> getSelectedPermissions() {
        // Returns null, not an empty list, when no folder is selected, and keeps list order; the
        // list must have been set first.
        ArrayList<Folder> list = null;
        for (Folder permission : permissions) {
            if (permission.isSelected()) {
                if (list == null)
                    list = new ArrayList<>();
            } else continue;
            list.add(permission);
        }
        return list;
    }
}
