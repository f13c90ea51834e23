/*
 * Shows a list of PptItem records in a RecyclerView, one row per item, each with a coloured
 * initial circle, the title, an optional date, and either a request button or a status label. The
 * rows come from a static list that addItem appends to and that every instance of this adapter
 * reads, so all instances show the same records. Binding picks the circle colour from the row
 * position and the button or label from the item's status. A tap on the button goes to the
 * listener set through setOnItemClickListener, with the row's current adapter position.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveRecordAdapter extends RecyclerView.Adapter<LeaveRecordAdapter.LeaveRecordViewHolder> {

    /**
     * Static, so it outlives any one adapter and is shared by every instance; getItemCount and
     * onBindViewHolder read it by position.
     */
    public static List<PptItem> records = new ArrayList<>();
    Context context;
    /**
     * Null until setOnItemClickListener is called, and button taps do nothing while it is null.
     */
    LeaveRecordClickListener listener;

    /**
     * Built once from the constructor's context and reused for every row inflated.
     */
    LayoutInflater inflater;

    public LeaveRecordAdapter(Context ctx){
        context = ctx;
        inflater = LayoutInflater.from(context);

    }
    public void addItem(PptItem item){
        records.add(item);
        // Refreshes the whole list, not only the appended row.
        notifyDataSetChanged();
    }

    @Override
    public LeaveRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, but attachToRoot is false because
        // RecyclerView attaches the returned view itself.
        View view = inflater.inflate(R.layout.leave_record_row_new, parent,false);
        LeaveRecordViewHolder holder = new LeaveRecordViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LeaveRecordViewHolder holder, int position) {

        // Colours cycle every three rows: position 4 gives remainder 1 and a purple circle,
        // position 5 gives maroon, and position 6 is orange again.
        int remainder = position % 3;
        int circleBgId = R.drawable.circle_orange_tests;
        switch(remainder) {
            case 0:
                circleBgId = R.drawable.circle_orange_tests;
                break;
            case 1:
                circleBgId = R.drawable.circle_purple_tests;
                break;
            case 2:
                circleBgId = R.drawable.circle_maroon_tests;
                break;
        }

        holder.circleView.setBackgroundResource(circleBgId);
        holder.titleView.setText(records.get(position).getTitle());
        // The circle shows the title's first character as a one-letter string, or R when the title
        // is empty; a title of Maths gives M.
        holder.circleView.setText(records.get(position).getTitle().isEmpty() ? "R" : records.get(position).getTitle().charAt(0)+"");
        holder.dateView.setText(records.get(position).getDate());
        // An empty date hides the date view with GONE, so it takes no space in the row.
        holder.dateView.setVisibility(records.get(position).getDate().isEmpty() ? View.GONE : View.VISIBLE);
        holder.scoreView.setVisibility(View.GONE);
        // Status 0 shows the button; statuses 1, 2 and 3 hide it and show a coloured label
        // instead. Any other value matches no branch, so the button and label keep whatever state
        // the recycled holder last had.
        if(records.get(position).getStatus() == 0 ) {
            holder.takeTestButton.setVisibility(View.VISIBLE);
            holder.takeTestButton.setText("Request PPT");
            holder.takeTestTextView.setVisibility(View.GONE);
        }else if(records.get(position).getStatus() == 1 ) {
            holder.takeTestButton.setVisibility(View.GONE);
            holder.takeTestTextView.setVisibility(View.VISIBLE);
            holder.takeTestTextView.setText("Requested");
            holder.takeTestTextView.setTextColor(Color.parseColor("#d6ae3b"));
        }else if(records.get(position).getStatus() == 2 ) {
            holder.takeTestButton.setVisibility(View.GONE);
            holder.takeTestTextView.setVisibility(View.VISIBLE);
            holder.takeTestTextView.setText("Accepted");
            holder.takeTestTextView.setTextColor(Color.parseColor("#5ebe6e"));
        }else if(records.get(position).getStatus() == 3 ) {
            holder.takeTestButton.setVisibility(View.GONE);
            holder.takeTestTextView.setVisibility(View.VISIBLE);
            holder.takeTestTextView.setText("Rejected");
            holder.takeTestTextView.setTextColor(Color.parseColor("#ff0000"));
        }

        // A fresh listener is set on every bind. It reads getAdapterPosition when tapped, so a row
        // moved after binding still reports where it is now.
        holder.takeTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnItemClickListener(LeaveRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }




    /**
     * Finds the row's views once when the row is created, so binding does not repeat the lookups.
     */
    public class LeaveRecordViewHolder extends RecyclerView.ViewHolder {

        TextView circleView;
        TextView titleView;
        TextView dateView;
        TextView scoreView;
        TextView takeTestTextView;
        Button takeTestButton;
        public LeaveRecordViewHolder(View itemView) {
            super(itemView);

            circleView = (TextView) itemView.findViewById(R.id.circle);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            takeTestTextView = (TextView) itemView.findViewById(R.id.take_test_text);
            takeTestButton = (Button) itemView.findViewById(R.id.take_test_btn);
        }
    }

    /**
     * Receives the tapped button and the row's adapter position, which RecyclerView reports as
     * NO_POSITION if the row is being removed.
     */
    public interface LeaveRecordClickListener{
        void onItemClick(View view, int position);
    }
}
