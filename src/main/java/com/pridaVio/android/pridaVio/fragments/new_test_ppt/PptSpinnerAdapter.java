/*
 * Feeds a Spinner with the names of a BatchItem list. Each row view is inflated once from
 * custom_spinner_row and reused through a view holder kept in the view's tag.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;

import java.util.ArrayList;
import java.util.List;

public class PptSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * Replaced by the constructor's list, which is kept as the same object, so changes made to
     * that list show up after a data-change notice.
     */
    List<BatchItem> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public PptSpinnerAdapter(Context context, List<BatchItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        // Ids are simply positions, so they do not stay stable when the list changes.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        SpinnerViewHolder holder;
        // A recycled view already carries its holder in its tag, so only new views are inflated
        // and have their label looked up.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_spinner_row, viewGroup, false);
            holder = new SpinnerViewHolder(view);
            view.setTag(holder);
        } else
            holder = (SpinnerViewHolder) view.getTag();

        holder.label.setText(items.get(index).getName());
        return view;
    }

    public class SpinnerViewHolder {
        TextView label;

        public SpinnerViewHolder(View view) {
            this.label = (TextView) view.findViewById(R.id.textview);
        }
    }
}
