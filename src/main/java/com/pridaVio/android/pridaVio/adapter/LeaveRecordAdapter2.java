/*
 * Binds leave records to a RecyclerView using the same row layout and status colours as
 * LeaveRecordAdapter. The holder finds the four text views once when a row is created, and each
 * bind fills them and colours the month badge and status text from the status value.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.LeaveRecord;

import java.util.List;

public class LeaveRecordAdapter2 extends RecyclerView.Adapter<LeaveRecordAdapter2.LeaveRecordViewHolder> {
    LayoutInflater inflater;

    /**
     * Held by reference; getItemCount and each bind read it directly, so changes to it show only
     * after the adapter is notified.
     */
    List<LeaveRecord> items;

    public LeaveRecordAdapter2(Context context, List<LeaveRecord> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    class LeaveRecordViewHolder extends RecyclerView.ViewHolder {
        TextView batchName;
        TextView date;
        TextView status;
        TextView monthName;

        public LeaveRecordViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            status = (TextView) view.findViewById(R.id.status);
            batchName = (TextView) view.findViewById(R.id.batch_name);
            monthName = (TextView) view.findViewById(R.id.monthName);
        }
    }

    @Override
    public LeaveRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent so its layout parameters apply, but does not attach;
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.leave_record_row, viewGroup, false);
        return new LeaveRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaveRecordViewHolder viewHolder, final int i) {
        String date = items.get(i).getFromDate() + " - " + items.get(i).getToDate();
        String status = items.get(i).getStatus();
        String batchName = items.get(i).getBatchName();
        viewHolder.date.setText(date);
        viewHolder.status.setText(status);
        viewHolder.monthName.setText(items.get(i).getMonth());
        viewHolder.batchName.setText(batchName);

        // Status 0 is yellow, 1 green and 2 red, each applied to both the month badge background
        // and the status text colour.
        if (items.get(i).getStatusVal() == 0) {
            viewHolder.monthName.setBackgroundResource(R.drawable.yellow_state);
            viewHolder.status.setTextColor(Color.parseColor("#cc9327"));
        } else if (items.get(i).getStatusVal() == 1) {
            viewHolder.monthName.setBackgroundResource(R.drawable.green_state);
            viewHolder.status.setTextColor(Color.parseColor("#33af8a"));
        } else if (items.get(i).getStatusVal() == 2) {
            viewHolder.monthName.setBackgroundResource(R.drawable.red_state);
            viewHolder.status.setTextColor(Color.parseColor("#e2453f"));

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
