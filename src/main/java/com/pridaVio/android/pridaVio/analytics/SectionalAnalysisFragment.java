/*
 * Loads the per-section results of one test attempt and lists them in a RecyclerView.
 * loadSectionalData posts the "ttakenId" argument as testtaken_id through SubmitFormTask, with
 * this fragment as the listener. onResponse parses the reply into SectionResult objects, keeps
 * them in sections and hands them to SectionWiseAdapter. Depending on the reply, the screen shows
 * a no-network retry image, a server message that closes the activity, a locked message, or the
 * section list.
 */
package com.pridaVio.android.pridaVio.analytics;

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
import com.pridaVio.android.pridaVio.adapter.SectionWiseAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.SectionResult;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionalAnalysisFragment extends Fragment implements ResponseListener{
    View rootView;
    RecyclerView sectionList;
    /**
     * This list is reused on every reply: it is cleared and refilled, then passed to a new
     * adapter.
     */
    List<SectionResult> sections = new ArrayList<SectionResult>();
    LinearLayout analysisPage;
    /**
     * Holds the SectionResult that onResponse parsed most recently.
     */
    SectionResult sectionItem;
    RelativeLayout subscribedLayout, outputLayout;
    TextView messageText;
    Button subscribeButton;
    ImageView noNetworkImage;

    public SectionalAnalysisFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.sectional_analysis, container, false);

        sectionList = (RecyclerView)rootView.findViewById(R.id.sectional_data);
        analysisPage = (LinearLayout)rootView.findViewById(R.id.sectional_analysis_page);

        subscribedLayout=(RelativeLayout)rootView.findViewById(R.id.subscribed);
        outputLayout=(RelativeLayout)rootView.findViewById(R.id.output);
        messageText=(TextView)rootView.findViewById(R.id.text_msg);
        subscribeButton=(Button)rootView.findViewById(R.id.subscribe_btn);

        noNetworkImage=(ImageView)rootView.findViewById(R.id.no_network);
        // Tapping the no-network image repeats the request.
        noNetworkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSectionalData();
            }
        });
		
        return rootView;
    }

    @Override
    public void onResume()
    {

        super.onResume();
    }

    /**
     * getArguments() is read before the network check. The fragment must therefore be created with
     * arguments, and the parameter is built even when no request is sent.
     */
    public void loadSectionalData(){
        if(getActivity() == null)
            return;

        FormBody.Builder params = new FormBody.Builder();
        params.add("testtaken_id", getArguments().getString("ttakenId"));
        if(NetworkHelper.getInstance(getActivity()).isNetworkAvailable()){
            SubmitFormTask formTask = new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity()) + "/app/exam_prep_app_upgraded/exam_prep.php/section_wise_analysis", params, CommonUtils.ApiRequestType.GET_SECTIONAL_ANALYSIS, this);
            // The analysis page and the no-network image are hidden while the request runs, and
            // onResponse makes the page visible again.
            analysisPage.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            CommonUtils.showLoading(getActivity(), formTask, "Loading..", false, false);

            subscribedLayout.setVisibility(View.GONE);
            formTask.execute();
        }
        else
        {
            analysisPage.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.VISIBLE);
            subscribedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The reply is dropped when there is no activity, or when the fragment is detached or not
     * added, because every branch updates views or opens dialogs.
     */
    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType apiName, boolean success) {
        if (getActivity() == null)
            return;
        if(isDetached())
            return;

        if(!isAdded())
            return;

        // The page is made visible before the reply is examined, so it also stays visible behind
        // the error and message dialogs.
        analysisPage.setVisibility(View.VISIBLE);
        CommonUtils.hideLoading();
        switch (apiName)
        {
            case GET_SECTIONAL_ANALYSIS:
            {
				// An empty body shows a generic error dialog, and the dialog's button closes the
				// activity.
				if(response.isEmpty())
				{
					CommonUtils.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                            getActivity().finish();
                        }
                    }, 1);
					return;
				}
                try
                {

                    JSONObject json = new JSONObject(response);
                    // A success code of 0 shows the server message as a dialog, and dismissing it
                    // ends the activity.
                    if(json.getInt("success") == 0){
                        CommonUtils.showDialog(getActivity(), "", ""+Html.fromHtml(json.getString("message")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }, 1);
                        return;
                    }

                    // user_subscribed is checked before success 2, so a reply with success 2 and
                    // user_subscribed 0 shows the subscribe button. A reply without this key
                    // throws and reaches the catch.
                    if(json.getInt("user_subscribed") == 0)
                    {
                        subscribedLayout.setVisibility(View.VISIBLE);
                        outputLayout.setVisibility(View.GONE);
                        messageText.setText(json.getString("message"));
                        subscribeButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                CommonUtils.showSimpleDialog(getContext(), "", getContext().getResources().getString(R.string.unlock_test));
                            }
                        });
                        return;
                    }
                    else if(json.getInt("success") == 2)
                    {
                        subscribedLayout.setVisibility(View.VISIBLE);
                        outputLayout.setVisibility(View.GONE);
                        messageText.setText(Html.fromHtml(json.getString("message")));
                        subscribeButton.setVisibility(View.GONE);
                        return;
                    }
                    else
                    {
                        subscribedLayout.setVisibility(View.GONE);
                        outputLayout.setVisibility(View.VISIBLE);
                        // Clearing the list first keeps a repeated request from appending the same
                        // sections a second time.
                        this.sections.clear();
                        JSONArray jsonArray = json.getJSONArray("sections");
                        SectionWiseAdapter adapter;
                        for(int i=0; i<jsonArray.length(); i++)
                        {
                            // Every field is read as a string. A single missing key throws, the
                            // whole list is abandoned and the error dialog is shown instead.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            sectionItem = new SectionResult();
                            sectionItem.setSectionName(jsonObject.getString("sec_name"));
                            sectionItem.setAttempted(jsonObject.getString("sec_attempt"));
                            sectionItem.setCorrect(jsonObject.getString("sec_correct"));
                            sectionItem.setScore(jsonObject.getString("sec_score"));
                            sectionItem.setTimeTaken(jsonObject.getString("sec_timetaken"));
                            sectionItem.setTotalQuestions(jsonObject.getString("sec_ques"));
                            sectionItem.setSectionNumber(jsonObject.getString("sec_num"));
                            sections.add(sectionItem);
                        }
                        // A new adapter and layout manager are attached each time a reply with
                        // sections arrives.
                        adapter = new SectionWiseAdapter(getActivity(), sections);
                        sectionList.setAdapter(adapter);
                        sectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showDialog(getActivity(), "", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                            getActivity().finish();
                        }
                    }, 1);
                }
            }
        }
    }


}
