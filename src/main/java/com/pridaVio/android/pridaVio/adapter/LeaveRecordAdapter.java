/*
 * Backs an AdapterView with leave records, reusing row views through a holder stored as each
 * view's tag and colouring every row from its numeric status.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.LeaveRecord;

import java.util.ArrayList;

public class LeaveRecordAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference; every count and row reads it directly.
     */
    ArrayList<LeaveRecord> items;
    LayoutInflater inflater;

    public LeaveRecordAdapter(Context context, ArrayList<LeaveRecord> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so a record's id changes when records before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LeaveRecordHolder holder;
        // With nothing to reuse, the row is inflated and its four text views found once; the
        // holder kept in the tag lets later reuses skip those lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.leave_record_row, viewGroup, false);
            holder = new LeaveRecordHolder();

            holder.batchName = (TextView) convertView.findViewById(R.id.batch_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.monthName = (TextView) convertView.findViewById(R.id.monthName);
            holder.status = (TextView) convertView.findViewById(R.id.status);

            convertView.setTag(holder);
        } else {
            holder = (LeaveRecordHolder) convertView.getTag();
        }

        holder.batchName.setText(items.get(i).getBatchName());
        // Shows the leave as from date, spaced dash, to date, each as the record returns it.
        holder.date.setText(items.get(i).getFromDate() + " - " + items.get(i).getToDate());
        holder.status.setText(items.get(i).getStatus());
        holder.monthName.setText(items.get(i).getMonth());

        // Status 0, 1 and 2 each set the month badge drawable and the status text colour together,
        // as yellow, green and red.
        if (items.get(i).getStatusVal() == 0) {
            holder.monthName.setBackgroundResource(R.drawable.yellow_state);
            holder.status.setTextColor(Color.parseColor("#cc9327"));
        } else if (items.get(i).getStatusVal() == 1) {
            holder.monthName.setBackgroundResource(R.drawable.green_state);
            holder.status.setTextColor(Color.parseColor("#33af8a"));
        } else if (items.get(i).getStatusVal() == 2) {
            holder.monthName.setBackgroundResource(R.drawable.red_state);
            holder.status.setTextColor(Color.parseColor("#e2453f"));

        }
        return convertView;
    }

    class LeaveRecordHolder {
        TextView batchName;
        TextView date;
        TextView status;
        TextView monthName;

    }
}
