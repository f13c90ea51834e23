/*
 * Lists tutor-assigned TestAssignment records in a RecyclerView, reading a static list shared by
 * all instances that addItem appends to. For an item with attemptState 0, it counts saved
 * resume_test rows for that test id and the user_id preference, and labels the button Resume or
 * Take Test. The hideButton flag from the constructor and the item's resultStatus then decide
 * whether the button shows. Taps reach the listener with the row's position at tap time.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class TutorAssignedAdapter extends RecyclerView.Adapter<TutorAssignedAdapter.TutorViewHolder> {

    /**
     * Static: all instances share one list, which binding reads by index and getItemCount counts.
     */
    public static List<TestAssignment> records = new ArrayList<>();
    Context context;
    TutorClickListener listener;
    /**
     * When true, every row's button is hidden, whatever its resultStatus.
     */
    boolean hideButton;

    LayoutInflater inflater;
    /**
     * Fetched once per adapter from the constructor's context and used for the resume lookup on
     * each bind.
     */
    ClassroomDatabase database;

    public TutorAssignedAdapter(Context ctx, boolean hideTutorTestButton){
        context = ctx;
        inflater = LayoutInflater.from(context);
        database = CommonUtils.getDatabase(context);
        hideButton = hideTutorTestButton;
    }

    public void addItem(TestAssignment item){
        records.add(item);
        // Refreshes every row after the append.
        notifyDataSetChanged();
    }

    @Override
    public TutorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tutor_assigned_row, parent,false);
       // The row is not attached to the parent, because RecyclerView attaches it itself.
       return new TutorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TutorViewHolder holder, int position) {

        // The circle colour repeats every three rows: position 8 gives remainder 2, which is
        // maroon.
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
        // The circle text is the title's first character, or R when the title is empty.
        holder.circleView.setText(records.get(position).getTitle().isEmpty() ? "R" : records.get(position).getTitle().charAt(0)+"");
        holder.dateView.setText(records.get(position).getDate());
        // The date view leaves the layout when the date is empty.
        holder.dateView.setVisibility(records.get(position).getDate().isEmpty() ? View.GONE : View.VISIBLE);
        holder.scoreView.setVisibility(View.GONE);


        // The label is picked only for attempt state 0; for other states the button shows its
        // layout text.
        holder.takeTestButton.setText(holder.defaultButtonText);
        if(records.get(position).getAttemptState() == 0 ) {
            try {
                    // A saved resume_test row for this test and user means the test can be resumed
                    int resumeCheck = database.getRowCount("resume_test", "test_id = '" + escapeSql(records.get(position).getTestId()) + "' AND user_id = '" + escapeSql(PrefsHelper.getString(context, "user_id")) + "'");

                    CommonUtils.log(CommonUtils.LogLevel.e, "TutorAssignedAdapter ", "resumeCheck " + records.get(position).getTestId());

                    // A count of 1 or more gives Resume, and 0 gives Take Test. The query runs on
                    // every bind of such a row, so scrolling back to it repeats the lookup.
                    if (resumeCheck > 0)
                        holder.takeTestButton.setText("Resume");
                    else
                        holder.takeTestButton.setText("Take Test");


            } catch (Exception e) {
                // A failed lookup leaves the layout label and the row still binds.
                CommonUtils.log(CommonUtils.LogLevel.e, "TutorAssignedAdapter ", "Exception "+e.toString());
            }
        }

        // hideButton takes precedence over resultStatus: when it is set, a row with resultStatus 2
        // still hides its button.
        if(hideButton) {
            holder.takeTestButton.setVisibility(View.GONE);
        }else {
            // Without hideButton, only resultStatus 2 shows the button, with the label chosen
            // above.
            holder.takeTestButton.setVisibility(records.get(position).getResultStatus() == 2 ? View.VISIBLE : View.GONE);
        }

        // The position is read at tap time, so a row moved since binding reports its current
        // index.
        holder.takeTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(Object value) {
        // For example, O'Neil becomes O''Neil, and a null value becomes the four-letter text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Replaces any earlier listener; null stops taps from being passed on.
     */
    public void setOnItemClickListener(TutorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


    /**
     * Caches the row's views once per inflated row; unlike the other adapters' holders, this one
     * keeps no status label.
     */
    public class TutorViewHolder extends RecyclerView.ViewHolder {

        TextView circleView;
        TextView titleView;
        TextView dateView;
        TextView scoreView;
        Button takeTestButton;
        CharSequence defaultButtonText;
        public TutorViewHolder(View itemView) {
            super(itemView);

            circleView = (TextView) itemView.findViewById(R.id.circle);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            takeTestButton = (Button) itemView.findViewById(R.id.take_test_btn);
            // Captured at creation, before any bind changes the text, so each bind can restore the
            // layout's label first.
            defaultButtonText = takeTestButton.getText();
        }
    }

    /**
     * Receives the tapped button and the row's current adapter position.
     */
    public interface TutorClickListener{
        void onItemClick(View view, int position);
    }

}
