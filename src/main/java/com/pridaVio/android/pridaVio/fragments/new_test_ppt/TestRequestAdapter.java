/*
 * Lists TestAssignment records in a RecyclerView with the tutor assigned row layout, in one of two
 * modes fixed at construction. In request mode each row shows a Request Test button or a coloured
 * Requested, Accepted or Rejected label chosen by requestState. Otherwise the button shows only
 * when resultStatus is 2. Records sit in a static list shared by all instances and appended
 * through addItem, and button taps reach the listener with the row's position at tap time.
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

public class TestRequestAdapter extends RecyclerView.Adapter<TestRequestAdapter.TestRequestViewHolder> {

    /**
     * Static, so two instances in different modes still read the same records; only requestMode
     * differs between them.
     */
    public static List<TestAssignment> records = new ArrayList<>();
    Context context;
    TestRequestClickListener listener;
    /**
     * Set once in the constructor; it decides which field onBindViewHolder reads to choose the
     * button.
     */
    boolean requestMode;


    LayoutInflater inflater;

    public TestRequestAdapter(Context ctx, boolean isRequestMode){
        context = ctx;
        inflater = LayoutInflater.from(context);
        requestMode = isRequestMode;
    }

    public void addItem(TestAssignment item){
        records.add(item);
        // Refreshes every row after the append, not just the new one.
        notifyDataSetChanged();
    }

    @Override
    public TestRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the tutor assigned list. The row is not attached here,
        // because RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.tutor_assigned_row, parent,false);
        TestRequestViewHolder holder = new TestRequestViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TestRequestViewHolder holder, int position) {

        // The colour is the position modulo 3: row 7 gives 1, which is purple.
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
        // The circle shows the title's first character, or R when the title is empty.
        holder.circleView.setText(records.get(position).getTitle().isEmpty() ? "R" : records.get(position).getTitle().charAt(0)+"");
        holder.dateView.setText(records.get(position).getDate());
        // An empty date removes the date view from the layout.
        holder.dateView.setVisibility(records.get(position).getDate().isEmpty() ? View.GONE : View.VISIBLE);
        holder.scoreView.setVisibility(View.GONE);


        // In request mode, requestState 0 shows the button labelled Request Test, and states 1 to
        // 3 hide it and show a label. A state outside 0 to 3 sets neither view, so the holder
        // keeps its last binding.
        if(requestMode) {
            if (records.get(position).getRequestState() == 0) {
                holder.takeTestButton.setVisibility(View.VISIBLE);
                holder.takeTestButton.setText("Request Test");
                holder.takeTestTextView.setVisibility(View.GONE);
            } else if (records.get(position).getRequestState() == 1) {
                holder.takeTestButton.setVisibility(View.GONE);
                holder.takeTestTextView.setVisibility(View.VISIBLE);
                holder.takeTestTextView.setText("Requested");
                holder.takeTestTextView.setTextColor(Color.parseColor("#d6ae3b"));
            } else if (records.get(position).getRequestState() == 2) {
                holder.takeTestButton.setVisibility(View.GONE);
                holder.takeTestTextView.setVisibility(View.VISIBLE);
                holder.takeTestTextView.setText("Accepted");
                holder.takeTestTextView.setTextColor(Color.parseColor("#5ebe6e"));

            } else if (records.get(position).getRequestState() == 3) {
                holder.takeTestButton.setVisibility(View.GONE);
                holder.takeTestTextView.setVisibility(View.VISIBLE);
                holder.takeTestTextView.setText("Rejected");
                holder.takeTestTextView.setTextColor(Color.parseColor("#ff0000"));
            }
        }else{
            // Outside request mode only the button's visibility is set: resultStatus 2 shows it
            // and any other value hides it. Its text and the label keep the layout's values,
            // because this mode never changes them.
            holder.takeTestButton.setVisibility(records.get(position).getResultStatus() == 2 ? View.VISIBLE : View.GONE);
        }

        // The listener is looked up at tap time, so one set after binding still receives the tap.
        holder.takeTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * A later call replaces the listener; null silences taps.
     */
    public void setOnItemClickListener(TestRequestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }




    /**
     * Keeps the row's views, found once per inflated row.
     */
    public class TestRequestViewHolder extends RecyclerView.ViewHolder {

        TextView circleView;
        TextView titleView;
        TextView dateView;
        TextView scoreView;
        TextView takeTestTextView;
        Button takeTestButton;
        public TestRequestViewHolder(View itemView) {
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
     * Called with the tapped button and the row's current adapter position.
     */
    public interface TestRequestClickListener{
        void onItemClick(View view, int position);
    }
}
