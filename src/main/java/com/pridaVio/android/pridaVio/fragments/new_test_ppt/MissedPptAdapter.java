/*
 * Shows PptItem records in a RecyclerView using the missed PPT row layout, giving each row a
 * coloured initial circle, the title, an optional date, and either a request button or a status
 * label. The records live in a static list shared by every instance; this class only reads it, so
 * its callers must fill the list and notify the adapter before any rows appear. The circle colour
 * comes from the position and the control from the status. Button taps go to the listener set
 * through setOnItemClickListener, with the row's current position.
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

public class MissedPptAdapter extends RecyclerView.Adapter<MissedPptAdapter.MissedPptViewHolder> {

    /**
     * Null until setOnItemClickListener runs; while it is null, taps do nothing.
     */
    MissedPptClickListener listener;
    /**
     * Static and public: one list for all instances, which getItemCount and onBindViewHolder read
     * by index.
     */
    public static List<PptItem> records = new ArrayList<>();
    LayoutInflater inflater;

    public MissedPptAdapter(Context ctx){
        inflater = LayoutInflater.from(ctx);

    }

    @Override
    public MissedPptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached to the parent here, because RecyclerView adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.missed_ppt_record_row, parent,false);
        MissedPptViewHolder holder = new MissedPptViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MissedPptViewHolder holder, int position) {

        // The three circle colours repeat by position: rows 0, 3 and 6 are orange, rows 1 and 4
        // are purple, and rows 2 and 5 are maroon.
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
        // An empty title puts R in the circle; otherwise the circle shows the title's first
        // character.
        holder.circleView.setText(records.get(position).getTitle().isEmpty() ? "R" : records.get(position).getTitle().charAt(0)+"");
        holder.dateView.setText(records.get(position).getDate());
        // The date view is removed from the layout when the date is empty.
        holder.dateView.setVisibility(records.get(position).getDate().isEmpty() ? View.GONE : View.VISIBLE);
        holder.scoreView.setVisibility(View.GONE);
        // Only status 0 leaves the button visible; statuses 1 to 3 replace it with a label
        // coloured by outcome. Other values change neither view, so they keep the previous
        // binding's state.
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

        // The position is read when the button is tapped, not when the row is bound, so it follows
        // later moves.
        holder.takeTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(MissedPptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }




    /**
     * Caches the row's child views, so the lookups happen once per inflated row.
     */
    class MissedPptViewHolder extends RecyclerView.ViewHolder {

        TextView circleView;
        TextView titleView;
        TextView dateView;
        TextView scoreView;
        TextView takeTestTextView;
        Button takeTestButton;
        public MissedPptViewHolder(View itemView) {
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
     * Called with the tapped button and the row's adapter position at tap time.
     */
    public interface MissedPptClickListener{
        void onItemClick(View view, int position);
    }
}
