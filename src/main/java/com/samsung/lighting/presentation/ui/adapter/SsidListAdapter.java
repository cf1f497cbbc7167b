/*
 * Supplies a list of WiseStatusCode names with prefix filtering. setItems keeps the given list as
 * the shown one and a copy as the full set. The filter builds its matches from that copy on a
 * worker thread, and publishResults rewrites the shown list in place on the UI thread. Count, item
 * and view lookups all go through the shown list, so the ArrayAdapter's own storage is not used.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.WiseStatusCode;

import java.util.ArrayList;
import java.util.List;

public class SsidListAdapter extends ArrayAdapter {

    int resource;

    /**
     * This is the caller's own list. Filtering clears and refills it in place, so the caller sees
     * those changes.
     */
    List<WiseStatusCode> items;
    /**
     * Copy taken in setItems; every filter run starts from it, so names dropped from the shown
     * list can come back.
     */
    private List<WiseStatusCode> allItems;
    private List<WiseStatusCode> filteredItems;
    public SsidListAdapter(@NonNull Context context, int resource) {
        // No objects are passed to ArrayAdapter, so its own list stays empty and the overrides
        // below supply the data.
        super(context, resource);
        this.resource = resource;
    }

    /**
     * Throws until setItems has been called, because items is still null.
     */
    public WiseStatusCode getItemAt(int position) {
        return items.get(position);
    }

    /**
     * items must be non-null, because copying null into allItems would throw.
     */
    public void setItems(List<WiseStatusCode> items) {
        this.items = items;
        allItems = new ArrayList<>(items);
        filteredItems = new ArrayList<>();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row's root view are not
            // applied.
            convertView = ((LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_ssid_view, null);
        }
        WiseStatusCode deviceFirmwareVersionInfo = getItemAt(position);
        if (deviceFirmwareVersionInfo != null) {
            TextView tv = convertView.findViewById(R.id.tv_ssid);
            if (tv != null)
                tv.setText(deviceFirmwareVersionInfo.getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // convertResultToString uses this, so the text produced for a chosen item is whatever
            // its toString returns, not getName.
            public String valueToString(final Object resultValue) {
                return resultValue.toString();
            }

            @Override
            public CharSequence convertResultToString(final Object resultValue) {
                return valueToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                // Keeps items whose name starts with the constraint, ignoring case. A new
                // list is built on each run, so results are not shared across runs.
                if (constraint != null) {
                    final List<WiseStatusCode> filteredItems = new ArrayList<>();
                    for (WiseStatusCode item : allItems) {
                        // Both sides are lower-cased; for example, with the names "Home", "home2"
                        // and "Office", the constraint "HO" keeps the first two.
                        if (item.getName().toString().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            filteredItems.add(item);
                        }
                    }
                    final FilterResults results = new FilterResults();
                    results.values = filteredItems;
                    results.count = filteredItems.size();
                    return results;
                } else {
                    // A null constraint yields count 0 and no values, which publishResults treats
                    // as a request to show every item.
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                // Clearing items also empties the caller's list, since they are the same object.
                if (items != null)
                    items.clear();
                // Matches replace the shown items. A non-null constraint with no matches leaves
                // the list empty, and only a null constraint restores the full copy.
                if (results != null && results.count > 0) {
                    List<?> resultList = (List<?>) results.values;
                    for (Object object : resultList) {
                        if (object instanceof WiseStatusCode) {
                            items.add((WiseStatusCode) object);
                        }
                    }
                } else if (constraint == null && items != null) {
                    items.addAll(allItems);
                }
                notifyDataSetChanged();
            }
        };
    }
}
