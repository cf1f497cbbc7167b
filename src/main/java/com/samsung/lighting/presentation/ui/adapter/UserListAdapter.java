/*
 * Shows a list of users in a RecyclerView. setUsers replaces the list and redraws,
 * onCreateViewHolder inflates layout_user_item into a UserViewHolder, and bindUserViewHolder fills
 * in the name, the icon and the click handling. Row clicks go to the ViewEventListener given to
 * setListener. A null list shows no rows.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.lighting.domain.model.WiSeUser;
import com.samsung.lighting.presentation.ui.adapter.permission.UserViewHolder;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter {

    private ArrayList<WiSeUser> users;
    private ViewEventListener listener;

    @Override
    public int getItemCount() {
        // Before setUsers is called, or after it is given null, the list has no rows.
        if (users == null) {
            return 0;
        }
        return users.size();
    }

    /**
     * The row is inflated without attaching it to the parent; RecyclerView attaches it itself.
     */
    public UserViewHolder createUserViewHolder(ViewGroup parent, int position) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder instances.
        bindUserViewHolder((UserViewHolder) holder, position);
    }

    public void bindUserViewHolder(UserViewHolder holder, final int position) {

        final WiSeUser user = users.get(position);

        holder.userLayout.setVisibility(View.VISIBLE);
        // The shown name comes from getPhone(). A null or empty value becomes "", and only the
        // text before the first "@" is kept, so "abc@def" shows "abc". Text with no "@" is shown
        // whole.
        String email = user.getPhone();
        if(TextUtils.isEmpty(email)){
            email = "";
        }
        String[] split = email.split("@");

        if(split.length > 0){
            email = split[0];
        }

        holder.userName.setText(email);

        // Login types 1 to 32 map to a built-in icon through getRoomIconRes. Any other value loads
        // a thumbnail from getName(), or from getDescription() when the name is empty, with
        // normal_placeholder as the placeholder.
        if (user.getLoginType() > 0 && user.getLoginType() <= 32) {
            int imageRes = AppUtility.getRoomIconRes(user.getLoginType());
            holder.userIcon.setImageResource(imageRes);
        } else {
            String img = user.getName();
            if (TextUtils.isEmpty(img)) {
                img = user.getDescription();
            }
            ImageUtils.loadThumbnail(img, R.drawable.normal_placeholder, holder.userIcon);
        }

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are forwarded only when a listener is set and getType() is not 77. The
                // position captured at bind time is passed along.
                if (listener != null && user.getType() !=77) {
                    listener.onItemClick(user, view, 0, position);
                }
            }
        });
    }


    public void setListener(ViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list, not a copy of it. notifyDataSetChanged rebinds every row.
     */
    public void setUsers(ArrayList<WiSeUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }
}
