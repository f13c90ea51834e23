/*
 * Shows a user's assigned tests in a RecyclerView and routes each row's button to the screen that
 * fits the test's state. Rows are appended one at a time through addItem or dropped with
 * clearItems, and each change redraws the whole list. While binding, the adapter checks the local
 * database for a saved resume_test row to pick the button label. On a tap it reads that label
 * back, and openTest turns it, together with the row's handle, into an Intent for the web test,
 * the analysis or the test info screen.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.classes.TestPlatformWebView;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.model.AssignedTest;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the assigned tests, as MyAssignedTests fills them: a handle of 0 is a web test, which
 * opens its analysisLink; time is in seconds; a ttakenId of "0" is not taken. The button reads
 * "Take Test", "Resume" (a saved resume_test row exists) or "Analysis" (taken), and opens the test
 * info, the web test or the analysis.
 */
public class AssignedTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list of the adapter, changed only through addItem and clearItems.
     */
    private final List<AssignedTest> items = new ArrayList<>();
    private final Context context;
    /**
     * Fetched once in the constructor. It is queried on every bind of an untaken row and on each
     * Analysis or Resume tap.
     */
    private final ClassroomDatabase database;

    public AssignedTestAdapter(Context context) {
        this.context = context;
        database = CommonUtils.getDatabase(context);
    }

    public void addItem(AssignedTest item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssignedViewHolder(LayoutInflater.from(context).inflate(R.layout.assigned_test_row, parent, false));
    }

    /**
     * A test counts as taken when its ttakenId is neither empty nor "0", so "" and "0" give false
     * and "5831" gives true. getTtakenId must not return null, since isEmpty is called on it.
     */
    private boolean isTaken(AssignedTest item) {
        return !item.getTtakenId().isEmpty() && !item.getTtakenId().equals("0");
    }

    /**
     * WHERE clause shared by the resume_test, test_json and ttaken_table lookups. sqlEscapeString
     * quotes both values and doubles any single quote, so test 42 and user 7 give test_id = '42'
     * AND user_id = '7'.
     */
    private String userWhere(AssignedTest item) {
        return "test_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getTestId())) + " AND user_id = "
                + DatabaseUtils.sqlEscapeString(PrefsHelper.getString(context, "user_id"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AssignedViewHolder holder = (AssignedViewHolder) viewHolder;
        final AssignedTest item = items.get(position);
        holder.name.setText(item.getTestName());
        holder.date.setText("Assigned on : " + item.getAssignedDate());
        holder.info.setText("Ques: " + item.getNumQues() + " | Time: " + CommonUtils.formatMinutes(item.getTime()));
        // The checks run in this order, so a taken test shows Analysis even if a resume_test row
        // is still stored. The resume count query runs only for untaken rows, once for each bind.
        if (isTaken(item)) {
            holder.button.setText("Analysis");
        } else if (database.getRowCount("resume_test", userWhere(item)) > 0) {
            holder.button.setText("Resume");
        } else {
            holder.button.setText("Take Test");
        }
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every action needs the network, so offline nothing opens and only a toast
                // appears.
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToast(context, "No internet connection!");
                    return;
                }
                // The button's label is the action passed on, so these labels and the comparisons
                // in openTest must stay in step.
                openTest(item, ((Button) view).getText().toString());
            }
        });
    }

    /**
     * Builds one Intent per tap. A handle of 0 is checked before the action, so a web test opens
     * its link whatever the label says, even Analysis.
     */
    private void openTest(AssignedTest item, String action) {
        Intent intent;
        // Stored for every branch before the Intent is built, so the opened screen can read the
        // row's category from preferences.
        PrefsHelper.putString(context, "main_cat_id", item.getCategoryId());
        if (item.getHandle() == 0) {
            intent = new Intent(context, TestPlatformWebView.class);
            intent.putExtra("link", item.getAnalysisLink());
            intent.putExtra("header_text", item.getTestName());
            intent.putExtra("is_header", item.getIsHeader());
        } else if (action.equalsIgnoreCase("Analysis")) {
            intent = new Intent(context, GeneralAnalysis.class);
            intent.putExtra("test_id", "" + item.getTestId());
            intent.putExtra("ttakenId", item.getTtakenId());
            intent.putExtra("boolFlag", false);
            intent.putExtra("testattempted", "");
            intent.putExtra("main_cat_id", item.getCategoryId());
            intent.putExtra("main_cat_name", item.getCategory());
            intent.putExtra("lang", item.getLang());
            // True when no test_json row exists for this test and user, which makes
            // TestAnalysisFragment ask the server for the test.
            intent.putExtra("no_entry_in_database", database.getRowCount("test_json", userWhere(item)) == 0);
            // Sectional analysis is offered only for tests with two or more sections.
            intent.putExtra("show_sectional_analysis", item.getSectionCount() > 1);
            intent.putExtra("test_name", item.getTestName());
            intent.putExtra("date", item.getAssignedDate());
            intent.putExtra("isMock", item.getIsMock());
        } else {
            intent = new Intent(context, TestInfo.class);
            // Any label other than Resume, here Take Test, is passed on as Start.
            intent.putExtra("btn", action.equalsIgnoreCase("Resume") ? "Resume" : "Start");
            intent.putExtra("test_id", "" + item.getTestId());
            intent.putExtra("test_name", item.getTestName());
            intent.putExtra("main_cat_id", item.getCategoryId());
            intent.putExtra("main_cat_name", item.getCategory());
            intent.putExtra("isMock", item.getIsMock());
            intent.putExtra("lang", item.getLang());
            if (action.equalsIgnoreCase("Resume")) {
                // A resumed attempt takes its ttakenId from the first ttaken_table row stored for
                // this test and user, not from the list row, which holds an untaken id.
                intent.putExtra("ttakenId", database.getFirstValue("ttaken_table", "ttakenId", userWhere(item)));
                String language = database.getFirstValue("resume_test", "language", userWhere(item));
                // languageFlag is true only when the saved language is english in any letter case.
                // A missing row gives null and so false.
                intent.putExtra("languageFlag", language != null && language.equalsIgnoreCase("english"));
            } else {
                intent.putExtra("ttakenId", item.getTtakenId());
            }
        }
        context.startActivity(intent);
    }

    /**
     * Looks up the row's four views once per inflated row, so binding does no findViewById.
     */
    class AssignedViewHolder extends RecyclerView.ViewHolder {
        TextView name, date, info;
        Button button;

        AssignedViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.assigned_test_name);
            date = view.findViewById(R.id.assigned_test_date);
            info = view.findViewById(R.id.assigned_test_info);
            button = view.findViewById(R.id.assigned_test_btn);
        }
    }
}
