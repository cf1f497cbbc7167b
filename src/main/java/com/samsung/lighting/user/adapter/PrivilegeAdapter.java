/*
 * RecyclerView adapter that shows each privilege Folder as a full-width CheckBox. Binding copies
 * the folder's name and selection into the box. A click writes the box's new checked state back
 * into the Folder and then reports it, so the list items themselves carry the selection.
 * setEnabled rebinds every row so that each box takes the new enabled state.
 */
package com.samsung.lighting.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.samsung.lighting.user.model.Folder;
import com.samsung.lighting.util.ViewEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkable rows of privilege groups. A tap flips the group's selection and reports it to the
 * listener as onItemClick(group, row, state, position), state 1 for checked and 0 for unchecked.
 * Taps are ignored while the adapter is disabled.
 */
public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.PrivilegeViewHolder> {

    /**
     * The caller's list is kept as given, so selection changes are written into the caller's own
     * Folder objects.
     */
    private List<Folder> items = new ArrayList<>();
    private ViewEventListener listener;
    private boolean enabled = true;

    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void setItems(List<Folder> items) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never meet a null list.
        this.items = items != null ? items : new ArrayList<Folder>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated; a MATCH_PARENT width makes each box span
        // the whole list.
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PrivilegeViewHolder(box);
    }

    @Override
    public void onBindViewHolder(final PrivilegeViewHolder holder, int position) {
        final Folder folder = items.get(position);
        // Clears any change listener left on the recycled box before setChecked, so rebinding
        // cannot fire it.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(folder.getName());
        holder.box.setChecked(folder.isSelected());
        // Once the box is disabled it receives no clicks, so onClick never runs for it.
        holder.box.setEnabled(enabled);
        // A click listener is used instead of a change listener, so only user taps report. By the
        // time onClick runs the box has already toggled, so isChecked holds the new state.
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                folder.setSelected(holder.box.isChecked());
                if (listener != null) {
                    // The position is read when the click happens, so it stays correct after list
                    // changes; it can be NO_POSITION if the row is being removed.
                    listener.onItemClick(folder, view, folder.isSelected() ? 1 : 0, holder.getAdapterPosition());
                }
            }
        });
    }

    static class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        final CheckBox box;

        PrivilegeViewHolder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
