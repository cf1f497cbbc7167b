/*
 * Holds the name view of a permission row, looked up by id once in the constructor.
 */
package com.samsung.lighting.presentation.ui.adapter.permission;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.samsung.slp_lighting.R;

public class PermissionViewHolder extends RecyclerView.ViewHolder {

    public TextView permissionName;

    public PermissionViewHolder(View itemView) {
        super(itemView);

        permissionName = (TextView) itemView.findViewById(R.id.tv_permission_name);

    }
}
