/*
 * Lists remedial tests in a RecyclerView. All rows use one layout, chosen by mode: 1 picks the
 * brief row and any other value the fragment row. Each bind fills in the name and an optional time
 * and question-count line, then labels the action button Take Test, Resume or Analysis. That label
 * comes from the taken id and from a resume_test lookup for the current user. Each bind also
 * collapses the weak-topics card. Tapping the weak-topics link expands or collapses that card,
 * filling it from a JSON array string. Both the button and the link then report the adapter
 * position to the optional listener.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.model.RemedialTest;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.List;

import org.json.JSONArray;

public class RemedialTestsAdapter extends RecyclerView.Adapter<RemedialTestsAdapter.RemedialViewHolder> {

    private List<RemedialTest> tests;
    private View topicsView;
    Context context;
    ClassroomDatabase database;
    /**
     * Read only in onCreateViewHolder, so every row of one adapter shares the same layout.
     */
    int mode;

    public interface RemedialClickListener{
        void onTakeTestClick(View view, int position);
        void onWeakTopicsClick(View view, int position);
    }
    private RemedialClickListener listener;

    public RemedialTestsAdapter(Context context, List<RemedialTest> tests, int mode_int){
        this.mode = mode_int;
        database = CommonUtils.getDatabase(context);
        this.context = context;
        this.tests = tests;
    }

    public void setOnRemedialClickListener(RemedialClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RemedialViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view;
        if(mode == 1)
            view = LayoutInflater.from(context).inflate(R.layout.remedial_brief_row, viewGroup, false);
        else
            view = LayoutInflater.from(context).inflate(R.layout.remedial_fragment_row, viewGroup, false);
        RemedialViewHolder viewHolder = new RemedialViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RemedialViewHolder viewHolder, int position) {
        RemedialTest test = tests.get(position);
        viewHolder.testName.setText(test.getTestName());
        // Both values must be non-zero for the line to appear. For example, a test with 20
        // questions but a total time of 0 hides the line.
        if(test.getTotalTime() != 0 && test.getTotalQuestions() != 0) {
            viewHolder.timeQuesText.setVisibility(View.VISIBLE);
            viewHolder.timeQuesText.setText("Time: " + CommonUtils.formatMinutes("" + test.getTotalTime()) + " | Ques: " + test.getTotalQuestions());
        }
        else
            viewHolder.timeQuesText.setVisibility(View.GONE);
        CommonUtils.log(LogLevel.DEBUG, "RFA", "ttaken="+test.getTtakenId()+" test_id="+test.getTestId());
        // A ttakenId of "" or "0" means the test is not taken yet, so the button offers Take Test or
        // Resume; any other value shows Analysis.
        if(test.getTtakenId().equalsIgnoreCase("") || test.getTtakenId().equalsIgnoreCase("0")) {
            String text = "Take Test";
            // An empty test id skips the database lookup, so the button keeps "Take Test".
            if(!test.getTestId().equalsIgnoreCase("")){
                // A saved resume row for this test and user means the test was started before
                int resumeCheck = database.getRowCount("resume_test", "test_id like "+DatabaseUtils.sqlEscapeString(test.getTestId())+" AND user_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(PrefsHelper.getString(context, "user_id"))));
                CommonUtils.log(LogLevel.DEBUG, "RFA", "resumeCheck="+resumeCheck);
                text = resumeCheck>0 ? "Resume" : "Take Test";
            }
            viewHolder.takeTestButton.setText(text);
        }
        else
            viewHolder.takeTestButton.setText("Analysis");
        // Rows with no topics hide the link; rows that have topics show it.
        if(test.getWeakTopics().equalsIgnoreCase(""))
            viewHolder.weakTopicsText.setVisibility(View.GONE);
        else
            viewHolder.weakTopicsText.setVisibility(View.VISIBLE);
        // A recycled holder may still hold topic rows and an open card from another test. Each
        // bind therefore clears the rows and collapses the card, and the card is rebuilt only when
        // the link is tapped.
        viewHolder.weakTopicsRow.removeAllViews();
        viewHolder.weakTopicsCard.setVisibility(View.GONE);
        // Applies the Calibri font on every bind. The test name gets style argument 1 and the
        // other views get 0.
        CommonUtils.applyTypeface(context, viewHolder.testName, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 1);
        CommonUtils.applyTypeface(context, viewHolder.timeQuesText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, viewHolder.weakTopicsText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, viewHolder.takeTestButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    class RemedialViewHolder extends RecyclerView.ViewHolder{
        TextView testName, timeQuesText, weakTopicsText;
        Button takeTestButton;
        LinearLayout weakTopicsRow;
        RelativeLayout weakTopicsCard;

        RemedialViewHolder(@NonNull View itemView) {
            super(itemView);
            testName = itemView.findViewById(R.id.test_name);
            timeQuesText = itemView.findViewById(R.id.test_time_ques);
            weakTopicsText = itemView.findViewById(R.id.weak_topics);
            takeTestButton = itemView.findViewById(R.id.take_test);
            weakTopicsRow = itemView.findViewById(R.id.weak_topics_row);
            weakTopicsCard = itemView.findViewById(R.id.rl2);

            takeTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the position at click time, which can be NO_POSITION while the row
                    // is being removed.
                    if(listener!=null)
                        listener.onTakeTestClick(view, getAdapterPosition());
                }
            });

            weakTopicsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.log(LogLevel.DEBUG, "weakTopicsRow", "topics="+tests.get(getAdapterPosition()).getWeakTopics()+
                            " cardView2.isShown()="+weakTopicsCard.isShown());
                    // isShown is false while the card or any ancestor is not visible. Bind always
                    // leaves the card GONE, so the first tap on a fresh row expands it.
                    if(!weakTopicsCard.isShown()) {
                        weakTopicsCard.setVisibility(View.VISIBLE);
                        String topics_str = tests.get(getAdapterPosition()).getWeakTopics();
                        try {
                            // Each array element becomes a numbered row: ["Algebra","Ratios"]
                            // gives "1) Algebra" and "2) Ratios". A string that is not a JSON
                            // array throws before any row is added, which leaves the card visible
                            // but empty.
                            JSONArray topics = new JSONArray(topics_str);
                            for (int i = 0; i < topics.length(); i++) {
                                // The inflater comes from the context cast to Activity. Any other
                                // context throws a ClassCastException, which the catch below
                                // prints and then carries on.
                                topicsView = ((Activity) context).getLayoutInflater().inflate(R.layout.remedial_weak_topics_row, null);
                                TextView topicName = topicsView.findViewById(R.id.weak_topic_name);
                                topicName.setText((i+1) + ") " + topics.get(i).toString());
                                weakTopicsRow.addView(topicsView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Collapsing removes the topic rows as well, so the next expand rebuilds
                        // the list instead of appending duplicates.
                        weakTopicsRow.removeAllViews();
                        weakTopicsCard.setVisibility(View.GONE);
                    }
                    // The listener is told after the toggle, in both the expand and collapse
                    // cases.
                    if(listener!=null)
                        listener.onWeakTopicsClick(view, getAdapterPosition());
                }
            });
        }
    }
}
