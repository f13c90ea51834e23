/*
 * Shows the topics of one sub-course and fetches them on request. loadContent records the
 * sub-course id and posts the form request only when the view exists and the network is up;
 * onViewCreated retries with the recorded id, so a request made too early is not lost. onResponse
 * refills the topics list the adapter already holds and switches between the list and a message
 * view.
 */
package com.pridaVio.android.pridaVio.tests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.SubCoursesAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TopicItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * One sub-course tab of SubCourses: the sub-course's topics, each with its videos, tests and
 * notes counts (SubCoursesAdapter). The topics come from action "get_topics" (sub_course_id,
 * user_id) on the classroom service, reply data[{topic_id, topic_name, videos_count,
 * tests_count, notes_count}]. SubCourses may ask for the content before the pager has created
 * this page's view; the sub-course is then kept and loaded once the view exists.
 */
public class CourseFragment extends Fragment implements ResponseListener {
    private View rootView;
    private RecyclerView topicsList;
    private TextView messageView;
    private String subCourseId;
    /**
     * The adapter is built on this very list, so it is cleared and refilled in place and then
     * notified, never replaced.
     */
    private final List<TopicItem> topics = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.course_fragment, container, false);
        topicsList = rootView.findViewById(R.id.topics_list);
        messageView = rootView.findViewById(R.id.topics_no_itm_txt);
        topicsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        topicsList.setAdapter(new SubCoursesAdapter(getActivity(), topics));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs a load that arrived before the view existed, and reloads the same sub-course
        // whenever the view is rebuilt.
        if (subCourseId != null) {
            loadContent("load", subCourseId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null rootView marks that there is no view: loadContent then only records the id and
        // onResponse drops its reply.
        rootView = null;
    }

    /**
     * Loads the topics of the given sub-course.
     */
    public void loadContent(String mode, String subCourseId) {
        // Recorded before the checks, so onViewCreated can load it later even when this call
        // returns early.
        this.subCourseId = subCourseId;
        if (rootView == null || getActivity() == null) {
            return;
        }
        // Offline, only a snackbar is shown; nothing retries until loadContent is called again or
        // the view is recreated.
        if (!NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
            CommonUtils.showSnackbar(rootView, getString(R.string.error_connectivity_details));
            return;
        }
        FormBody.Builder params = new FormBody.Builder();
        params.add("action", "get_topics");
        params.add("sub_course_id", subCourseId);
        params.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
        SubmitFormTask task = new SubmitFormTask(getActivity(), CommonUtils.getDomain2(getActivity()) + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.GET_TOPICS, this);
        CommonUtils.showLoadingNoTask(getActivity(), "Loading Topics...", false);
        task.execute();
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        // Closed first, so every path below, early returns included, leaves the loading dialog
        // hidden.
        CommonUtils.hideLoading();
        if (rootView == null) {
            return;
        }
        if (response.isEmpty()) {
            showMessage("Something went wrong. Please try later");
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            // success 0 shows the server's message in place of the list.
            if (object.getInt("success") == 0) {
                showMessage(object.getString("message"));
                return;
            }
            // Cleared before parsing, so a failure partway leaves a partial list, hidden by the
            // message the catch shows.
            topics.clear();
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject topic = data.getJSONObject(i);
                TopicItem item = new TopicItem();
                item.setId(topic.getString("topic_id"));
                item.setName(topic.getString("topic_name"));
                item.setVideosCount(topic.getString("videos_count"));
                item.setTestsCount(topic.getString("tests_count"));
                item.setNotesCount(topic.getString("notes_count"));
                topics.add(item);
            }
            topicsList.getAdapter().notifyDataSetChanged();
            topicsList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.reportCrash(getActivity(), requestType, response, e);
            showMessage("Something went wrong. Please try later");
        }
    }

    /**
     * List and message are never shown together; every error path ends here.
     */
    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        topicsList.setVisibility(View.GONE);
    }
}
