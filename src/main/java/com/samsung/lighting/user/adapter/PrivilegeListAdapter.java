/*
 * RecyclerView adapter that lists a user's privileges by name, using the platform's one-line row
 * layout. It keeps its own copy of the list. A row tap hands the privilege to OnRevokeListener,
 * and the caller later calls removePrivilege to drop that single row with a removal animation
 * instead of a full refresh.
 */
package com.samsung.lighting.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeUserPrivilege;

import java.util.ArrayList;
import java.util.List;

/**
 * The privileges a user holds, one row each; tapping a row asks the listener to revoke it.
 */
public class PrivilegeListAdapter extends RecyclerView.Adapter<PrivilegeListAdapter.PrivilegeRowHolder> {

    public interface OnRevokeListener {
        void onRevoke(WiSeUserPrivilege privilege);
    }

    /**
     * Set once in the constructor and called without a null check, so it must not be null.
     */
    private final OnRevokeListener listener;
    private List<WiSeUserPrivilege> privileges = new ArrayList<>();

    public PrivilegeListAdapter(OnRevokeListener listener) {
        this.listener = listener;
    }

    public void setPrivileges(List<WiSeUserPrivilege> privileges) {
        // Copied, so later changes to the caller's list cannot put the adapter out of step; null
        // gives an empty list.
        this.privileges = privileges != null ? new ArrayList<>(privileges) : new ArrayList<WiSeUserPrivilege>();
        notifyDataSetChanged();
    }

    public void removePrivilege(WiSeUserPrivilege privilege) {
        // indexOf uses equals, so the match depends on WiSeUserPrivilege's equality. Only the
        // first match is removed, and a privilege that is not listed is ignored.
        int index = privileges.indexOf(privilege);
        if (index >= 0) {
            privileges.remove(index);
            // Notifying only after the removal keeps the positions of later rows in step with the
            // list.
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    @Override
    public PrivilegeRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new PrivilegeRowHolder(row);
    }

    @Override
    public void onBindViewHolder(PrivilegeRowHolder holder, int position) {
        final WiSeUserPrivilege privilege = privileges.get(position);
        holder.name.setText(privilege.getPrivilegeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRevoke(privilege);
            }
        });
    }

    static class PrivilegeRowHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PrivilegeRowHolder(View itemView) {
            super(itemView);
            // text1 is the TextView id inside simple_list_item_1.
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
