/*
 * Feeds a grid of WiSeIcon entries through a BaseAdapter and keeps a single selection in each
 * icon's selected flag. Cells are recycled through a holder stored in the view's tag, each image
 * comes from a bundled resource or from a name or URL, and a tap rewrites the selection across the
 * whole list, tells the listener and redraws the grid.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class IconGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private Context context;
    private ArrayList<WiSeIcon> icons = null;
    private ViewEventListener itemListener;

    public IconGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public ArrayList<WiSeIcon> getIcons() {
        return icons;
    }

    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Keeps the caller's list by reference; a null list shows an empty grid because getCount then
     * returns zero.
     */
    public void setIcons(ArrayList<WiSeIcon> icons) {
        this.icons = icons;
        notifyDataSetChanged();
    }

    public ViewEventListener getItemListener() {
        return itemListener;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IconViewHolder holder = null;
        // A newly inflated cell gets its holder attached as the tag, and a recycled cell reuses
        // that tag, so findViewById runs once per created cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid, parent, false);
            holder = new IconViewHolder();
            holder.pictureView = (ImageView) convertView.findViewById(R.id.picture);
            holder.selectorView = (LinearLayout) convertView.findViewById(R.id.ll_image_selector);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        final WiSeIcon item = icons.get(position);
        int version = item.getVersion();
        // Versions 1 to 32 map to a bundled room icon through AppUtility; for any other version,
        // such as 0, the URL is used when non-empty and the icon name otherwise, with the group
        // placeholder passed along in each case.
        if (version > 0 && version <= 32) {
            ImageUtils.loadStaticImage(AppUtility.getRoomIconRes(item.getVersion()), R.drawable.group_place_holder, holder.pictureView);
        } else {
            String iconName = TextUtils.isEmpty(item.getIconUrl()) ? item.getIconName() : item.getIconUrl();
            ImageUtils.loadStaticImage(iconName, R.drawable.group_place_holder, holder.pictureView);
        }
        holder.selectorView.setSelected(item.isSelected());
        holder.selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is matched by version, not by identity: every icon sharing the tapped
                // icon's version becomes selected and all others are cleared, so two icons that
                // both have version 7 are selected together.
                for (WiSeIcon icon : icons) {
                    icon.setSelected(item.getVersion() == icon.getVersion());
                }

                if (itemListener != null) {
                    // The listener gets the tapped icon after the flags change, with 0 as the
                    // third argument and the position captured when the cell was bound.
                    itemListener.onItemClick(item, view, 0, position);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class IconViewHolder {
        public ImageView pictureView;
        public LinearLayout selectorView;
    }
}
