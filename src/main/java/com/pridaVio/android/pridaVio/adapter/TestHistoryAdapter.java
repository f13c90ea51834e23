/*
 * Lists past test attempts, each with a button that, when the network is available, opens either a
 * web page or an analysis screen depending on the item's result type. The adapter is also the
 * callback for a PDF-link request. A successful response starts a FileDownloadTask with this
 * adapter as its listener, and onComplete then restyles the clicked button and marks the clicked
 * item as downloaded. That path shares clickedView, clickedPosition and testId, which must be set
 * before the response and the download finish.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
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
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TestHistoryItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestHistoryAdapter extends RecyclerView.Adapter<TestHistoryAdapter.TestHistoryViewHolder> implements ResponseListener, FileDownloadTask.DownloadListener {
    /**
     * The adapter owns this list. It is filled only by addItem and emptied by clearItems.
     */
    List<TestHistoryItem> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Built once from the user_id stored in preferences at construction, so it does not follow a
     * later change of that value.
     */
    String filePath;
    /**
     * errorMessage keeps the server message from the last failed link response. testId names the
     * downloaded report file.
     */
    String errorMessage,testId;
    /**
     * Together with clickedView, identifies the item and the button that onComplete updates.
     */
    int clickedPosition;
    View clickedView;
    ClassroomDatabase database;

    public TestHistoryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filePath = CommonUtils.buildFilePath(context, PrefsHelper.getString(context, "user_id"), "");
        database = CommonUtils.getDatabase(context);
    }

    /**
     * Each call refreshes the whole list, so adding n items triggers n full redraws.
     */
    public void addItem(TestHistoryItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TestHistoryViewHolder holder, final int position) {
        holder.testName.setText(items.get(position).getTestName());
        holder.dateText.setText("Attempted on : " + items.get(position).getDate());
        // An empty score hides the score line. The explicit VISIBLE in the else branch is needed
        // because a recycled view may have been hidden.
        if(items.get(position).getScore().isEmpty()) {
            holder.scoreText.setVisibility(View.GONE);
        }else{
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText("Score : " + items.get(position).getScore());
        }
        holder.testType.setText(items.get(position).getTestType());
        // The label reads Scorecard for "Challenge" (case-insensitive) and Analysis for anything
        // else. Which screen opens depends on the result type, not on this label.
        holder.actionButton.setText(items.get(position).getTestType().equalsIgnoreCase("Challenge") ? "Scorecard" : "Analysis");

         // The text colour and background are set on every bind, so a recycled button does not
         // carry over styling from another row.
         holder.actionButton.setTextColor(Color.WHITE);
         holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
        //setting on click listener to the button
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network connection, only a toast is shown and no screen opens.
                if (CommonUtils.isNetworkAvailable(context)) {
                    Intent intent;
                    // A result type of 0 opens the web view with the item's link. Any other value
                    // opens GeneralAnalysis with the extras below.
                    if(items.get(position).getResultType()==0){
                        intent = new Intent(context, TestPlatformWebView.class);
                        intent.putExtra("link", items.get(position).getLink());
                        intent.putExtra("header_text", items.get(position).getTestName());
                        intent.putExtra("is_header",items.get(position).getIsHeader());
                    }else{
                        intent = new Intent(context, GeneralAnalysis.class);
                        intent.putExtra("test_id", items.get(position).getTestId());
                        intent.putExtra("ttakenId", items.get(position).getTakenId());
                        intent.putExtra("boolFlag", false);
                        intent.putExtra("testattempted", "");

                        intent.putExtra("main_cat_id", items.get(position).getMainCatId());
                        intent.putExtra("main_cat_name", items.get(position).getMainCatName());
                        intent.putExtra("lang", items.get(position).getLang());
                        // Counts test_json rows for this test and user. sqlEscapeString quotes
                        // each value, so a test id of 42 becomes '42' inside the clause; a count
                        // of 0 sets no_entry_in_database to true.
                        if(database.getRowCount("test_json", "test_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(items.get(position).getTestId())) + " AND user_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(PrefsHelper.getString(context, "user_id")))) > 0) {
                            intent.putExtra("no_entry_in_database", false);
                        }else{
                            intent.putExtra("no_entry_in_database", true);
                        }

                        // Sectional analysis is offered only for more than one section; a count of
                        // 1 or 0 gives false.
                        if(items.get(position).getSectionCount()>1){
                            intent.putExtra("show_sectional_analysis", true);
                        }else{
                            intent.putExtra("show_sectional_analysis", false);
                        }
                        intent.putExtra("test_name", items.get(position).getTestName());
                        intent.putExtra("date", items.get(position).getDate());
                        intent.putExtra("isMock", items.get(position).getIsMock());
                        intent.putExtra("lang", items.get(position).getLang());
                        // This replaces the earlier test_id extra, so the receiver gets the id as
                        // a String. The second "lang" extra above likewise overwrites the first
                        // with the same value.
                        intent.putExtra("test_id",items.get(position).getTestId()+"");

                    }
                    context.startActivity(intent);
                } else {
                    CommonUtils.showToast(context, "No internet connection!");
                }
            }
        });

    }

    @Override
    public TestHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.test_history_list_row, parent, false);
        return new TestHistoryViewHolder(view);
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType type, boolean success) {
        CommonUtils.hideLoading();
        switch (type) {
            case GET_PDF_LINK:
                // An empty response shows a dialog whose button dismisses it, and the return skips
                // JSON parsing.
                if (response.toString().isEmpty()) {
                    CommonUtils.showDialog(context, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                        }
                    }, 1);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A success value of 0 shows the server's message. Any other value goes on to
                    // read the link.
                    if (jsonObject.getInt("success") == 0) {
                        errorMessage = jsonObject.getString("message");
                        CommonUtils.showSimpleDialog(context, "Error!!", errorMessage);
                    } else {
                        String link = jsonObject.getString("link");
                        // The link is saved in preferences under "link" before the download
                        // starts.
                        PrefsHelper.putString(context, "link", link);
                        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
                            FileDownloadTask task = new FileDownloadTask(context);
                            task.setListener(this);
                            // The adapter is set as the download listener so that onComplete runs
                            // at the end. A testId of "42" gives the file name
                            // "Test-Report_42.pdf", and a null testId gives
                            // "Test-Report_null.pdf".
                            task.execute(link, "Test-Report_"+testId+".pdf");
                        } else {
                            CommonUtils.showSimpleDialog(context, "Network Error", context.getString(R.string.error_connectivity_details));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only JSON failures are reported with the raw response; other exceptions are
                    // just printed. Either way the user is told.
                    CommonUtils.reportCrash(context, type, response, e);
                    CommonUtils.showSimpleDialog(context, "Error", "Something went wrong. Please try later");
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showSimpleDialog(context, "Error", "Something went wrong. Please try later");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    class TestHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView testName, scoreText, dateText,testType;
        Button actionButton;

        public TestHistoryViewHolder(View view) {
            super(view);
            this.testName = (TextView) view.findViewById(R.id.test_name);
            this.scoreText = (TextView) view.findViewById(R.id.score_card_time);
            this.dateText = (TextView) view.findViewById(R.id.date);
            this.testType=(TextView) view.findViewById(R.id.test_type);
            this.actionButton = (Button) view.findViewById(R.id.download_btn);
        }
    }

    @Override
    public void onComplete(boolean success) {
        ((Button) clickedView).setText("View");
        ((Button) clickedView).setTextColor(Color.BLACK);
        ((Button) clickedView).setBackgroundResource(R.drawable.new_gray_btn_states);
        items.get(clickedPosition).setDownloadStatus(1);
        notifyDataSetChanged();
    }
}
