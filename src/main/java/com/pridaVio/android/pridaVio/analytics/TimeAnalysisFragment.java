/*
 * Shows a per-question time analysis for one taken test, fetched from a server endpoint, and lets
 * the user filter it into all, time-saved and time-taken lists. loadTimeAnalysis posts the test
 * identifiers from the fragment arguments and the stored user id through SubmitFormTask, which
 * reports back through onResponse with the GET_TIME_ANALYSIS request type. onResponse either shows
 * a message layout (failure, status 2 or not subscribed) or fills three shared lists and binds the
 * full list to the RecyclerView. onClick later rebinds the RecyclerView from those lists, so the
 * filters show rows only after a successful response. onCreateView must run first, since both
 * other paths use the views it looks up.
 */
package com.pridaVio.android.pridaVio.analytics;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.TimeAnalysisAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TimeAnalysisItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the response listener for its own network request and as the click listener for the
 * three filter buttons and the retry image.
 */
public class TimeAnalysisFragment extends Fragment implements ResponseListener, View.OnClickListener {
    RecyclerView timeAnalysisList;
    TextView savedTimeText,noItemText;
    LinearLayout timeAnalysisPage;
    RelativeLayout subscribedLayout;
    View rootView;
    ImageView noNetworkImage;
    TextView messageText;
    Button subscribeButton,allButton,saverButton,takenButton;
    /**
     * allItems holds every parsed row in server order; takenItems and saverItems hold the same
     * item objects split by the saved flag, so a row appears in allItems and in at most one of the
     * other two.
     */
    List<TimeAnalysisItem> allItems=new ArrayList<>();
    List<TimeAnalysisItem> takenItems=new ArrayList<>();
    List<TimeAnalysisItem> saverItems=new ArrayList<>();
    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType requestType, boolean success) {
        // The callback can arrive after the fragment has left its activity; these checks stop view
        // updates and dialogs from running without a host.
        if(getActivity()==null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        if (isAdded()) {
            // Hides the loading indicator that loadTimeAnalysis showed before the request,
            // whatever the outcome.
            CommonUtils.hideLoading();
            switch (requestType) {
                case GET_TIME_ANALYSIS:
                    // An empty body counts as a failure, and the dialog's button closes the whole
                    // activity, not just this fragment.
                    if (result.isEmpty()) {
                        CommonUtils.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }, 1);
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject(result);
                        // success 0 is a server-side failure whose message may hold HTML; once
                        // dismissed, the dialog ends the activity as other failures do.
                        if (response.getInt("success") == 0) {
                            CommonUtils.showDialog(getActivity(), "", Html.fromHtml(response.getString("message")) + "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.alertDialog.dismiss();
                                    getActivity().finish();
                                }
                            }, 1);
                            return;
                        } else if (response.getInt("success") == 2) {
                            subscribedLayout.setVisibility(View.VISIBLE);
                            timeAnalysisPage.setVisibility(View.GONE);
                            messageText.setText(Html.fromHtml(response.getString("message")));
                            subscribeButton.setVisibility(View.GONE);
                            return;
                        } else if (response.getInt("user_subscribed") == 0) {
                            subscribedLayout.setVisibility(View.VISIBLE);
                            timeAnalysisPage.setVisibility(View.GONE);
                            messageText.setText(response.getString("message"));
                            subscribeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.showSimpleDialog(getContext(), "", getContext().getResources().getString(R.string.unlock_test));
                                }
                            });


                            return;
                        } else {
                            // Clearing first stops a repeated load from appending duplicate rows
                            // to the lists that onClick reads.
                            takenItems.clear();
                            saverItems.clear();
                            allItems.clear();
                            timeAnalysisPage.setVisibility(View.VISIBLE);
                            subscribedLayout.setVisibility(View.GONE);
                            savedTimeText.setText(response.getString("saved_time"));
                            // Any missing key or wrong type throws inside this try, and the
                            // error dialog closes the page.
                            JSONArray timeAnalysis = response.getJSONArray("time_analysis");

                            // For example, items with saved values 0, 1, 0 give allItems three
                            // rows, takenItems two and saverItems one; a saved value other than 0
                            // or 1 goes only into allItems.
                            for (int i = 0; i < timeAnalysis.length(); i++) {
                                JSONObject item = timeAnalysis.getJSONObject(i);
                                TimeAnalysisItem timeAnalysisItem = new TimeAnalysisItem();
                                timeAnalysisItem.setQueNo(item.getInt("que_no"));
                                timeAnalysisItem.setTopicName(item.getString("topic_name"));
                                timeAnalysisItem.setTime(item.getString("time"));
                                timeAnalysisItem.setSaved(item.getInt("saved"));
                                allItems.add(timeAnalysisItem);
                                // "saved" is 0 when time was taken on the question, 1 when time was saved
                                if (item.getInt("saved") == 0) {
                                    takenItems.add(timeAnalysisItem);
                                } else if (item.getInt("saved") == 1) {
                                    saverItems.add(timeAnalysisItem);
                                }

                            }
                            // Binding allItems here makes the full list the first view after each
                            // successful load.
                            TimeAnalysisAdapter timeAnalysisAdapter = new TimeAnalysisAdapter(getActivity(), allItems);
                            timeAnalysisList.setAdapter(timeAnalysisAdapter);
                            timeAnalysisList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }, 1);
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup happens here; onResponse, loadTimeAnalysis and onClick assume these
        // fields are already set.
        rootView = inflater.inflate(R.layout.time_analysis_fragment, container, false);
        timeAnalysisList = rootView.findViewById(R.id.time_data);
        savedTimeText = rootView.findViewById(R.id.time_txt);
        timeAnalysisPage=rootView.findViewById(R.id.time_analysis_page);
        subscribedLayout=rootView.findViewById(R.id.subscribed);
        noItemText=rootView.findViewById(R.id.no_item);
        noNetworkImage=rootView.findViewById(R.id.no_network);
        // The no-network image acts as a retry button: a tap is routed through onClick to
        // loadTimeAnalysis.
        noNetworkImage.setOnClickListener(this);
        allButton=rootView.findViewById(R.id.all_btn);
        saverButton=rootView.findViewById(R.id.saver_btn);
        takenButton=rootView.findViewById(R.id.taken_btn);
        messageText=rootView.findViewById(R.id.text_msg);
        subscribeButton=rootView.findViewById(R.id.subscribe_btn);
        allButton.setOnClickListener(this);
        saverButton.setOnClickListener(this);
        takenButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs fragment arguments holding ttakenId, test_id and main_cat_id; a missing test_id or
     * main_cat_id is sent as the text "null" because of the string concatenation.
     */
    public void loadTimeAnalysis() {
        if(getActivity()==null){
            return;
        }
        FormBody.Builder params = new FormBody.Builder();
        params.add("ttakenid", getArguments().getString("ttakenId"));
        params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
        params.add("test_id", getArguments().getString("test_id") + "");
        params.add("category_id", getArguments().getString("main_cat_id") + "");
        // With a network, the page and the retry image are hidden and a loading indicator tied to
        // the task is shown before execution; onResponse hides it again.
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
            SubmitFormTask submitFormTask = new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity()) + "/app/exam_prep_app_upgraded/exam_prep.php/time_wise_analysis", params, CommonUtils.ApiRequestType.GET_TIME_ANALYSIS, this);


            timeAnalysisPage.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            CommonUtils.showLoading(getActivity(), submitFormTask, "Loading..", false, false);
            subscribedLayout.setVisibility(View.GONE);
            submitFormTask.execute();
        } else {
            timeAnalysisPage.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
            subscribedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // All three buttons are reset to the grey unselected look first, then the matching case
        // highlights one; a tap on the retry image leaves all three grey.
        allButton.setBackgroundResource(R.drawable.time_analysis_all_grey_btn);
        saverButton.setBackgroundResource(R.drawable.time_analysis_saver_grey_btn);
        takenButton.setBackgroundResource(R.drawable.time_analysis_taken_grey_btn);

        saverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saver, 0, 0, 0);
        takenButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taken, 0, 0, 0);


        takenButton.setTextColor(Color.parseColor("#a3a3a3"));
        allButton.setTextColor(Color.parseColor("#a3a3a3"));
        saverButton.setTextColor(Color.parseColor("#a3a3a3"));
        switch (view.getId()){

            // All rebinds even when allItems is empty and shows no empty-state text, unlike the
            // saver and taken filters.
            case R.id.all_btn:
                TimeAnalysisAdapter timeAnalysisAdapter = new TimeAnalysisAdapter(getActivity(), allItems);
                timeAnalysisList.setAdapter(timeAnalysisAdapter);
                timeAnalysisList.setLayoutManager(new LinearLayoutManager(getActivity()));
                allButton.setBackgroundResource(R.drawable.time_analysis_all_btn);
                allButton.setTextColor(Color.WHITE);
                timeAnalysisList.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                break;
            case R.id.no_network:
                loadTimeAnalysis();
                break;
            case R.id.saver_btn:
                // An empty filter hides the list and shows an explanation in place of an empty
                // RecyclerView; the previous adapter stays attached but hidden.
                if(saverItems.size()==0){
                    noItemText.setText("You did not save any time on any question");
                    timeAnalysisList.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                }else {
                    TimeAnalysisAdapter timeAnalysisAdapter1 = new TimeAnalysisAdapter(getActivity(), saverItems);
                    timeAnalysisList.setAdapter(timeAnalysisAdapter1);
                    timeAnalysisList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    timeAnalysisList.setVisibility(View.VISIBLE);
                    noItemText.setVisibility(View.GONE);
                }
                saverButton.setBackgroundResource(R.drawable.time_analysis_saver_blue_btn);
                saverButton.setTextColor(Color.WHITE);
                saverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saver_w, 0, 0, 0);
                takenButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taken, 0, 0, 0);
                break;

            case R.id.taken_btn:
                // Same pattern as the saver filter, using the rows whose saved flag was 0.
                if(takenItems.size()==0){
                    noItemText.setText("You did not take any time on any question");
                    timeAnalysisList.setVisibility(View.GONE);
                    noItemText.setVisibility(View.VISIBLE);
                }else {
                    TimeAnalysisAdapter timeAnalysisAdapter2 = new TimeAnalysisAdapter(getActivity(), takenItems);
                    timeAnalysisList.setAdapter(timeAnalysisAdapter2);
                    timeAnalysisList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    timeAnalysisList.setVisibility(View.VISIBLE);
                    noItemText.setVisibility(View.GONE);
                }
                saverButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saver, 0, 0, 0);
                takenButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.taken_w, 0, 0, 0);
                takenButton.setBackgroundResource(R.drawable.time_analysis_taken_blue_btn);
                takenButton.setTextColor(Color.WHITE);
                break;
        }
    }
}
