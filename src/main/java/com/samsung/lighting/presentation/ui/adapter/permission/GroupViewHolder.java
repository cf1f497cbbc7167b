/*
 * Binds a WiSeGroup to a group tile. The constructor looks up the tile's views and keeps the
 * context for colour lookups. bindGroup then sets the name text, marks the layout and the name as
 * selected while the group is enabled so the layout's state styling applies, and loads either a
 * built-in room icon or a thumbnail. Enabled groups show no name; disabled groups show their
 * shortened name.
 */
package com.samsung.lighting.presentation.ui.adapter.permission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.presentation.ui.custom_views.RoundedImageView;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.slp_lighting.R;

import java.util.List;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    private TextView groupName;
    private RoundedImageView groupImage;
    private Context context;
    private RelativeLayout groupLayout;

    public View itemView;
    private LinearLayout groupItemLayout;

    public GroupViewHolder(View itemView, Context context, List<WiSeGroup> groupList) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;

        groupItemLayout = (LinearLayout) itemView.findViewById(R.id.ll_group_item);
        groupLayout = (RelativeLayout) itemView.findViewById(R.id.rl_group_item);
        groupImage = (RoundedImageView) itemView.findViewById(R.id.imgGroup);
        groupName = (TextView) itemView.findViewById(R.id.textViewGroupName);

    }

    /**
     * Enabled groups show an empty name. Disabled groups show getGroupName(), shortened.
     */
    public void bindGroup(WiSeGroup wiSeGroup, int pos) {

        String groupNameTrimmed;

        // The text colour is white in both branches; the branches differ only in the text shown.
        if( wiSeGroup.isEnabled()) {
            groupName.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
            groupNameTrimmed = "";
        } else{
            groupName.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
            // names longer than 14 characters are cut to 12 plus an ellipsis
            groupNameTrimmed = wiSeGroup.getGroupName();
            // A 15-character name becomes its first 12 characters plus "...", which is 15
            // characters in all. Names of 14 characters or fewer are left as they are. getGroupName()
            // must not be null here.
            if(groupNameTrimmed.length() > 14) {
                groupNameTrimmed = groupNameTrimmed.substring(0, 12) + "...";
            }
        }

        groupName.setText(groupNameTrimmed);
        // Selection follows isEnabled on both the layout and the name, so any state-based
        // drawables or colours in the layout follow it too.
        groupLayout.setSelected(wiSeGroup.isEnabled());
        groupName.setSelected(wiSeGroup.isEnabled());

        // Icon ids 1 to 32 load a built-in room icon. Any other id loads from getName(), or from
        // getDescription() when the name is empty, with group_place_holder as the placeholder.
        if (wiSeGroup.getIconId() > 0 && wiSeGroup.getIconId() <= 32) {
            ImageUtils.loadThumbnail(AppUtility.getRoomIconRes(wiSeGroup.getIconId()), R.drawable.group_place_holder, groupImage);
        } else {
            String img = wiSeGroup.getName();
            if (TextUtils.isEmpty(img)) {
                img = wiSeGroup.getDescription();
            }
            ImageUtils.loadThumbnail(img, R.drawable.group_place_holder, groupImage);

        }
        if(wiSeGroup.isEnabled()) {
            if (wiSeGroup.getMeshId() == wiSeGroup.getMeshId()) {
                wiSeGroup.setEnabled(true);
            }
        }
    }
}
