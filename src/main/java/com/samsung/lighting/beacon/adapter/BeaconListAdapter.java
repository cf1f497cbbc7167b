/*
 * Fills one ListView row per BeaconLibraryItem, showing its uuid, formatted major and minor, and
 * an optional status line. getView inflates a row or reuses one, and keeps the row's views in a
 * BeaconRowHolder stored as the row's tag. The status line comes from getStatusText, which scans
 * the separately supplied statuses list for a record whose end time equals the item's created-at
 * value. Statuses are looked up only when the adapter's deviceId is not -1. setItems refreshes the
 * list at once, but setStatuses does not, so rows change only when they are next bound.
 */
package com.samsung.lighting.beacon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.model.BeaconLibraryItem;
import com.samsung.lighting.model.LibraryBeaconRecord;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.slp_lighting.R;
import com.jaldevex.cloud.utils.ValueFormatter;

import java.util.ArrayList;

public class BeaconListAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by the constructor or setItems rather than copied; a null list makes
     * getCount report 0.
     */
    ArrayList<BeaconLibraryItem> items = new ArrayList<BeaconLibraryItem>();

    /**
     * Searched in full for each bound row; it starts empty, so no status is found until
     * setStatuses supplies records.
     */
    ArrayList<LibraryBeaconRecord> statuses = new ArrayList<>();

    Context context;

    WiSeBeaconRepository storage;

    /**
     * When this is -1, getStatusText returns null for every row and the status line stays hidden.
     */
    long deviceId;

    public BeaconListAdapter(Context context, ArrayList<BeaconLibraryItem> items, long deviceId) {
        this.context = context;
        this.items = items;
        this.storage = new WiSeBeaconRepository(context);
        this.deviceId = deviceId;
    }

    public void setItems(ArrayList<BeaconLibraryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifyDataSetChanged, so new statuses show only when rows are bound
     * again, for example after setItems or a scroll.
     */
    public void setStatuses(ArrayList<LibraryBeaconRecord> statuses) {
        this.statuses = statuses;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new holder set as its tag; a recycled convertView
        // already carries one, so reading the tag below works in both cases.
        BeaconLibraryItem item = items.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_beacon_list, null);
            BeaconRowHolder holder = new BeaconRowHolder();
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.relativel_main);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.majorView = (TextView) convertView.findViewById(R.id.tv_major);
            holder.minorView = (TextView) convertView.findViewById(R.id.tv_minor);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.lockedView = (TextView) convertView.findViewById(R.id.tv_locallyDeleted);
            convertView.setTag(holder);
        }
        BeaconRowHolder holder = (BeaconRowHolder) convertView.getTag();
        String name = item.getUuid();
        String major = ValueFormatter.format(item.getMajor());
        String minor = ValueFormatter.format(item.getMinor());
        int type = item.getGroupId();
        int sortOrder = item.getSortOrder();
        // Rows in this state are shown as locally deleted and cannot be selected
        if (type == 0 && sortOrder == 34) {
            holder.lockedView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.RED);
            holder.mainLayout.setEnabled(false);
        } else {
            holder.lockedView.setVisibility(View.GONE);
            holder.nameView.setTextColor(Color.BLACK);
            holder.mainLayout.setEnabled(true);
        }
        // The item's created-at value is what getStatusText compares with each record's end time.
        String status = getStatusText(holder, item.getCreatedAt());
        holder.nameView.setText(name);
        // A null formatted value hides the line instead of printing the text "null".
        if (major != null) {
            holder.majorView.setVisibility(View.VISIBLE);
            holder.majorView.setText("Major     : " + major);
        } else {
            holder.majorView.setVisibility(View.GONE);
        }
        if (minor != null) {
            holder.minorView.setVisibility(View.VISIBLE);
            holder.minorView.setText("Minor     : " + minor);
        } else {
            holder.minorView.setVisibility(View.GONE);
        }
        if (status != null) {
            holder.statusView.setVisibility(View.VISIBLE);
            // Only the text "Enabled", in any letter case, gets green HTML markup; other statuses
            // such as "Configured/Disabled" are shown as plain text.
            if (status.equalsIgnoreCase("Enabled")) {
                holder.statusView.setText(Html.fromHtml("Status     : <font color='#31B404'>Enabled</font>"));
            } else {
                holder.statusView.setText("Status     : " + status);
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The loop never breaks, so when several records match, the last one with status 0 or 1
     * decides. For example, records with status 1 and then 0 for the same time give
     * "Configured/Disabled". A matching record with any other status leaves the earlier result in
     * place.
     */
    private String getStatusText(BeaconRowHolder holder, long deviceId) {
        String status = null;
        if (this.deviceId != -1 && statuses != null) {
            for (LibraryBeaconRecord record : statuses) {
                if (record.getEndTime() == deviceId) {
                    switch (record.getStatus()) {
                        case 0:
                            status = "Configured/Disabled";
                            break;
                        case 1:
                            status = "Enabled";
                            break;
                    }
                }

            }
        }
        return status;
    }

    /**
     * Stored as each row's tag so that findViewById runs only once per inflated row.
     */
    class BeaconRowHolder {
        TextView nameView;

        TextView majorView;

        TextView minorView;

        TextView statusView;

        TextView lockedView;

        RelativeLayout mainLayout;
    }
}
