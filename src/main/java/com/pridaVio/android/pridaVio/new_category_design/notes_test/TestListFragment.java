/*
 * Fetches the tests for one category from the same endpoint the notes list uses, but with
 * feature_type "0", and shows them in a vertical list. loadTests sends the request; onResponse
 * parses the test_list array into VideoInfo items and passes them to CategoryAdapter, creating it
 * once and refreshing it through setItems afterwards. showState switches between the list, an
 * error text and an offline layer whose retry button reloads. The public pendingReload flag lets
 * outside code request a reload that onResume performs once. Views are bound in onCreateView, so
 * loading and state changes depend on it having run.
 */
package com.pridaVio.android.pridaVio.new_category_design.notes_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.new_category_design.adapter.CategoryAdapter;
import com.pridaVio.android.pridaVio.new_category_design.model.VideoInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestListFragment extends Fragment implements ResponseListener, View.OnClickListener {
    /**
     * Constant variables, so showState can use them as case labels; only their distinctness
     * matters.
     */
    private final int stateLoading = 1;
    private final int stateEmpty = 2;
    private final int stateOffline = 3;
    private final int stateError = 4;
    private String tag = this.getClass().getSimpleName();
    private RecyclerView recyclerView;
    private View networkLayer;
    private ArrayList<VideoInfo> testList;
    private CategoryAdapter testAdapter;
    private TextView tryAgainButton, errorText;
    /**
     * Set from outside this class; onResume clears it and reloads, so each set causes exactly one
     * reload.
     */
    public boolean pendingReload = false;

    public TestListFragment() {
    }

    private int getIntArg(String key) {
        return getArguments() != null && getArguments().containsKey(key) ? getArguments().getInt(key) : 0;
    }

    private String getStringArg(String key) {
        return getArguments() != null && getArguments().containsKey(key) ? getArguments().getString(key) : "";
    }

    // Switches between the list, an error message and the offline layer.
    private void showState(int state) {
        // Offline returns early with the network layer visible; the other known states fall
        // through to hide it, and an unknown code changes nothing.
        switch (state) {
            case stateOffline:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                networkLayer.setVisibility(View.VISIBLE);
                return;
            case stateEmpty:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("No record found.");
                break;
            case stateError:
                recyclerView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("Something went wrong.");
                break;
            case stateLoading:
                recyclerView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        networkLayer.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(String responseBody, CommonUtils.ApiRequestType apiRequestType, boolean isSuccess) {
        // Runs first so the loading dialog closes whatever the response holds.
        CommonUtils.hideLoading();
        // An empty body skips parsing and shows the error state; isSuccess is not read.
        if (!responseBody.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                int success = jsonObject.getInt("success");
                // A success value other than 1 falls through to the empty state.
                if (success == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("test_list");
                    testList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        VideoInfo exam = new VideoInfo();
                        // Only attempted_time, locked, link and is_challenge are optional,
                        // defaulting to "", 1, "" and 0; every other key is required, and one
                        // missing key throws and turns the whole response into the error state.
                        exam.setSubtitle(jsonObject1.has("attempted_time") ? jsonObject1.getString("attempted_time") : "");
                        // VideoInfo fields carry test data: test_id to videoId, test_name to
                        // description, num_ques to viewCount, total_time to rating, ttaken_id to
                        // title, locked to duration.
                        exam.setVideoId(jsonObject1.getString("test_id"));
                        exam.setDescription(jsonObject1.getString("test_name"));
                        exam.setViewCount(jsonObject1.getInt("num_ques"));
                        exam.setRating(jsonObject1.getInt("total_time"));
                        exam.setTitle(jsonObject1.getString("ttaken_id"));
                        exam.setDuration(jsonObject1.has("locked") ? jsonObject1.getInt("locked") : 1);
                        // Price is 1 for every item regardless of the response.
                        exam.setPrice(1);
                        exam.setCategoryId(jsonObject1.getInt("test_type"));
                        exam.setUrl(jsonObject1.getString("date"));
                        exam.setType(jsonObject1.getInt("lang"));
                        exam.setThumbnailUrl(jsonObject1.getString("q_ids"));
                        exam.setLength(jsonObject1.getInt("handle"));
                        exam.setStartTime(jsonObject1.getInt("is_header"));
                        exam.setPreviewUrl(jsonObject1.getString("mobile_site_url"));
                        exam.setTag(jsonObject1.has("link") ? jsonObject1.getString("link") : "");
                        exam.setScore(jsonObject1.has("is_challenge") ? jsonObject1.getInt("is_challenge") : 0);
                        testList.add(exam);
                    }

                    CommonUtils.log(CommonUtils.LogLevel.e, tag, "subTopicList s=" + testList.size());
                    // Zero parsed tests falls through to the empty state.
                    if (testList.size() > 0) {
                        showState(stateLoading);

                        if (testAdapter != null) {
                            // Clears the recycler's child views before handing the reused adapter
                            // a new list.
                            recyclerView.removeAllViews();
                            testAdapter.setItems(testList);
                        } else {
                            if (getActivity() != null) {
                                // The adapter receives this fragment along with the category id
                                // and name read from the arguments.
                                testAdapter = new CategoryAdapter(this, getActivity(), testList, getStringArg("category_id"), getStringArg("category_name"), false);
                                recyclerView.setAdapter(testAdapter);
                            }
                        }

                        return;
                    }
                }
                showState(stateEmpty);
                return;
            } catch (Exception ex) {
                CommonUtils.log(CommonUtils.LogLevel.e, tag, "e=" + ex.toString());
            }
        }
        showState(stateError);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_test_fragment, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Vertical single-column list, unlike the two-column grid of the notes list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        errorText = (TextView) root.findViewById(R.id.tv_error);
        networkLayer = root.findViewById(R.id.v_network_layer);
        tryAgainButton = (TextView) networkLayer.findViewById(R.id.try_again);
        tryAgainButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "setUserVisibleHint=" + isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.log(CommonUtils.LogLevel.e, "CTLA", "onResume " + pendingReload);
        NetworkHelper.getInstance(getContext()).isNetworkAvailable();
        // The flag is cleared before loading, so it does not repeat on later resumes even if
        // loadTests ends up showing the offline state.
        if (pendingReload) {
            pendingReload = false;
            loadTests();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void loadTests() {
        // When offline, no request is made and only the offline layer is shown.
        if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("category_id", getStringArg("category_id"));
            params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
            // Integer arguments go as decimal strings, with "0" when the argument is absent.
            params.add("exam_level_id", "" + getIntArg("exam_level_id"));
            params.add("sub_cat_id", getStringArg("sub_cat_id"));
            params.add("topic_id", "" + getIntArg("topic_id"));
            params.add("feature_type", "0");

            // TEST_LIST_SERVICE is passed back to onResponse, which does not branch on it.
            SubmitFormTask submitFormTask = new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity()) + "/api/api_init.php?api=category_&action=test_list", params, CommonUtils.ApiRequestType.TEST_LIST_SERVICE, this);
            CommonUtils.showLoadingWithTask(getActivity(), "Please wait...", submitFormTask, false);
            submitFormTask.execute();
        } else {
            showState(stateOffline);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is wired to this listener; it reloads when online and otherwise
        // shows a toast.
        if (v.getId() == R.id.try_again) {
            if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                loadTests();
            } else {
                CommonUtils.showToast(getActivity(), Constants.networkNotAvailableMessage);
            }
        }
    }
}
