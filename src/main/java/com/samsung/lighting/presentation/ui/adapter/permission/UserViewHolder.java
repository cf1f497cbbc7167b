/*
 * Holds the views of a user row, looked up by id once in the constructor. UserListAdapter fills in
 * the name and the icon, and attaches its click listener to userLayout.
 */
package com.samsung.lighting.presentation.ui.adapter.permission;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.slp_lighting.R;

public class UserViewHolder extends RecyclerView.ViewHolder {

    public TextView userName;
    public RoundedImageView userIcon;
    public RelativeLayout userLayout;
    public RelativeLayout rootLayout;

    public UserViewHolder(View itemView) {
        super(itemView);

        userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        userIcon = (RoundedImageView) itemView.findViewById(R.id.iv_user_icon);
        // UserListAdapter makes this layout visible and sets the row's click listener on it.
        userLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl);

    }
}
