/*
 * Feeds a Spinner from a list of labels that only grows through addItem, and each call redraws the
 * spinner. The closed view and the dropdown rows are both drawn by one bind helper, using the
 * platform's two spinner layouts.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over a growing list of plain labels; each added label becomes the next
 * position.
 */
public class SpinnerAdapter2 extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> items = new ArrayList<>();

    public SpinnerAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the first label added has id 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses convertView when one is given and otherwise inflates the layout asked for. Both
     * platform layouts carry android.R.id.text1, which is why one lookup serves both.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(position));
        return view;
    }
}
