/*
 * Feeds a Spinner from a list of TextItem, showing each item's text in the custom spinner row.
 * Each inflated row keeps a holder in its tag, so a recycled row reuses its earlier TextView
 * lookup.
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

public class TextSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    Context context;
    List<TextItem> items = new ArrayList<>();
    LayoutInflater inflater;

    public TextSpinnerAdapter(Context context, List<TextItem> list) {
        this.context = context;
        // Uses the passed list directly, so changes to it appear after notifyDataSetChanged; the
        // initial empty list is discarded.
        items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The item for a position is the index itself, not the TextItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter's default getDropDownView calls this method, so the open dropdown uses the same
     * row. A null convertView inflates a new row and tags it with its holder; a reused row gets
     * its holder back from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextSpinnerViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_row, parent, false);
            holder = new TextSpinnerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TextSpinnerViewHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position).getText());
        return convertView;
    }



    /**
     * Holds the row's single TextView, found once per inflated row.
     */
    public class TextSpinnerViewHolder {
        TextView textView;

        public TextSpinnerViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.textview);
        }
    }
}
