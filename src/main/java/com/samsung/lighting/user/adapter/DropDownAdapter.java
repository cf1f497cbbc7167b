/*
 * ArrayAdapter that lets the platform build both the closed spinner row and the drop-down rows,
 * then recolours their text once setTextColor has been called.
 */
package com.samsung.lighting.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over plain items, drawing each row's text in one colour.
 */
public class DropDownAdapter<T> extends ArrayAdapter<T> {

    private int textColor;
    /**
     * This flag keeps a textColor of 0 from being treated as a chosen colour; until it is set,
     * rows keep their layout's own colour.
     */
    private boolean hasTextColor;

    public DropDownAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.hasTextColor = true;
        // Redraws the rows already shown so they pick up the new colour.
        notifyDataSetChanged();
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
        // Only rows that are TextViews are recoloured; any other row layout is returned unchanged.
        if (hasTextColor && view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
        return view;
    }
}
