/*
 * Shows each SimpleTextItem's text in a simple_text row of an AdapterView. A row is inflated only
 * when no recycled view is passed in, and its TextView is cached in a holder kept in the row tag.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.model.SimpleTextItem;

import java.util.List;

public class SimpleTextAdapter extends BaseAdapter{

    LayoutInflater inflater;
    Context context;
    List<SimpleTextItem> items;

    public SimpleTextAdapter(Context context, List<SimpleTextItem> items){
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // An item's id is its position.
        return position;
    }

    class SimpleTextViewHolder {

        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleTextViewHolder holder = null;
        if (convertView == null) {

            // Inflated with no parent, so layout params on the root of simple_text are not
            // applied.
            convertView = inflater.inflate(R.layout.simple_text, null);
            holder = new SimpleTextViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so no view lookup is needed.
            holder = (SimpleTextViewHolder) convertView.getTag();
        }

        // The text is set on every call, which replaces what a reused row showed before.
        holder.text.setText(items.get(position).getText());

        return convertView;
    }
}
