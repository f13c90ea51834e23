/*
 * Feeds a Spinner from a list of SubjectItem, drawing each entry as the custom spinner row with
 * the item's name. Each inflated row stores its holder in its tag, so a recycled row finds its
 * TextView only once.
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

public class SpinnerItemAdapter extends BaseAdapter implements SpinnerAdapter {

    Context context;
    List<SubjectItem> items = new ArrayList<>();
    LayoutInflater inflater;

    public SpinnerItemAdapter(Context context, List<SubjectItem> list) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so changes to it show after
        // notifyDataSetChanged; the initial empty list is discarded.
        items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index boxed as an Integer, not the SubjectItem at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter's default getDropDownView calls this method, so the open dropdown uses the same
     * row. A null convertView means there is no row to reuse: the method inflates one and stores
     * its holder as the tag. Otherwise it gets the holder back from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_row, parent, false);
            holder = new SpinnerItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerItemViewHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position).getName());
        return convertView;
    }



    /**
     * Holds the row's single TextView, found once per inflated row.
     */
    public class SpinnerItemViewHolder {
        TextView textView;

        public SpinnerItemViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.textview);
        }
    }
}
