/*
 * Binds LeaveRecord entries to rows showing the batch name, a from-to date range, the month and
 * the status text. An integer status value picks both the month badge background and the status
 * text color, and each of 0, 1 and 2 maps to one drawable and one color. Views are found once in
 * the holder, and taps are passed with the adapter position to the listener field when it is set.
 */
package com.pridaVio.android.pridaVio.userprofile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.userprofile.model.LeaveRecord;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;

import java.util.List;

public class LeaveRecordAdapter extends RecyclerView.Adapter<LeaveRecordAdapter.LeaveRecordViewHolder> {
    Context context;
    LayoutInflater inflater;
    public List<LeaveRecord> items;
    private OnItemClickListener listener;

    public LeaveRecordAdapter(Context context, List<LeaveRecord> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(LeaveRecordViewHolder holder, int position) {
        holder.batchName.setText(items.get(position).getBatchName());
        // Joins the two dates with " - ", so from "A" and to "B" the row shows "A - B".
        holder.date.setText(items.get(position).getFromDate() + " - " + items.get(position).getToDate());
        holder.status.setText(items.get(position).getStatus());
        holder.monthName.setText(items.get(position).getMonth());
        // Styling follows the numeric status value and not the status string shown above; a value
        // outside 0 to 2 matches no branch, so this bind sets neither background nor color.
        if (items.get(position).getStatusVal() == 0) {
            // setBackgroundResource takes the resource ID and loads the drawable itself.
            holder.monthName.setBackgroundResource(R.drawable.yellow_state);
            holder.status.setTextColor(Color.parseColor("#cc9327"));
        } else if (items.get(position).getStatusVal() == 1) {
            holder.monthName.setBackgroundResource(R.drawable.green_state);
            holder.status.setTextColor(Color.parseColor("#33af8a"));
        } else if (items.get(position).getStatusVal() == 2) {
            holder.monthName.setBackgroundResource(R.drawable.red_state);
            holder.status.setTextColor(Color.parseColor("#e2453f"));
        }
        // Every bind applies the typeface to all four text views.
        CommonUtils.applyTypeface(context, holder.batchName, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.date, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.status, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, holder.monthName, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
    }

    @Override
    public LeaveRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeaveRecordViewHolder(inflater.inflate(R.layout.leave_record_row_profile, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the four text views found when the row is created, so binds don't repeat
     * findViewById.
     */
    public class LeaveRecordViewHolder extends RecyclerView.ViewHolder {
        TextView batchName;
        TextView date;
        TextView monthName;
        TextView status;

        public LeaveRecordViewHolder(View itemView) {
            super(itemView);
            batchName = (TextView) itemView.findViewById(R.id.batch_name);
            date = (TextView) itemView.findViewById(R.id.date);
            monthName = (TextView) itemView.findViewById(R.id.monthName);
            status = (TextView) itemView.findViewById(R.id.status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) while the row is being
                        // removed or before a pending layout runs.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Row tap callback, given the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
