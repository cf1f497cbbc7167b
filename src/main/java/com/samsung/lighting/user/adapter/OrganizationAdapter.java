/*
 * ArrayAdapter over organizations for a spinner. The platform builds the closed row and the
 * drop-down rows, and tint recolours their text once setTextColor has been called.
 * setOrganizations swaps the whole list in place.
 */
package com.samsung.lighting.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over a user's organizations, drawing each row's text in one colour.
 */
public class OrganizationAdapter<T> extends ArrayAdapter<T> {

    private int textColor;
    /**
     * This flag keeps a textColor of 0 from being treated as a chosen colour; until it is set,
     * rows keep their layout colour.
     */
    private boolean hasTextColor;

    public OrganizationAdapter(Context context, int resource, List<T> organizations) {
        super(context, resource, organizations);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.hasTextColor = true;
        // Redraws the rows already shown in the new colour.
        notifyDataSetChanged();
    }

    public void setOrganizations(List<T> organizations) {
        // clear followed by addAll replaces the list. Each ArrayAdapter call notifies by default,
        // so the spinner refreshes without a separate notify call.
        clear();
        addAll(organizations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return tint(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return tint(super.getDropDownView(position, convertView, parent));
    }

    private View tint(View view) {
        // Only TextView rows are recoloured; other row layouts pass through unchanged.
        if (hasTextColor && view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
        return view;
    }
}
