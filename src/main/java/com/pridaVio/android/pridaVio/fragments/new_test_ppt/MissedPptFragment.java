/*
 * Lists a user's missed PPT topics, filtered through three chained spinners for batch, subject and
 * topic. When the view is created, loadBatches posts to the student_schedule_topics endpoint, and
 * onResponse routes each reply by its ApiRequestType. showBatches fills the batch spinner; picking
 * a batch fills the subject spinner from that batch's stored JSON, and picking a subject fills the
 * topic spinner the same way. Once all three selected strings are non-empty, the search button
 * calls loadMissedPpt, which lists up to three rows, and tapping a row posts a PPT request for it.
 * "View more" opens MissedPptActivity with the selection and sets searchOnResume, so onResume
 * repeats the search on return.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.pridaVio.android.pridaVio.fragments.new_test_ppt.LeaveRecordAdapter.records;
import static com.pridaVio.android.pridaVio.utils.Constants.networkNotAvailableMessage;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.getDomain2;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.getErrorMessage;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.hideLoading;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.log;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.showLoading;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.showLoadingNoTask;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.showSimpleDialog;
import static com.pridaVio.android.pridaVio.utils.CommonUtils.showSnackbar;

/**
 * Acts as its own listener three ways: view clicks on the retry views and "view more", row clicks
 * from LeaveRecordAdapter, and replies from each SubmitFormTask it starts, all of which arrive in
 * onResponse.
 */
public class MissedPptFragment extends Fragment implements View.OnClickListener, LeaveRecordAdapter.LeaveRecordClickListener, ResponseListener {

    LeaveRecordAdapter pptAdapter;
    ImageView noNetworkImage;
    CardView sectionCard1, sectionCard2;
    RecyclerView pptRecyclerView;
    Button searchButton;
    Spinner batchSpinner, subjectSpinner, topicSpinner;
    TextView viewMoreText, errorText;
    ScrollView contentScroll;


    /**
     * Only loadBatches uses these two fields; loadMissedPpt and onItemClick build their requests
     * in local variables.
     */
    private FormBody.Builder requestParams;
    private SubmitFormTask apiTask;
    /**
     * The spinner lists keep a placeholder at index 0, so a spinner position indexes straight into
     * its list, and position 0 always means nothing is chosen.
     */
    List<BatchItem> batches = new ArrayList<>();
    List<SubjectItem> subjects = new ArrayList<>();
    List<TextItem> topics = new ArrayList<>();
    /**
     * Rows are added here in the same order they go to pptAdapter, so onItemClick can read the
     * tapped row by its adapter position.
     */
    ArrayList<PptItem> missedTopics = new ArrayList<>();
    /**
     * The empty string means "not chosen"; both the search button and onResume refuse to search
     * unless all three are non-empty.
     */
    String selectedTopic = "", selectedSubject = "", selectedBatch = "";

    /**
     * Set when "view more" opens MissedPptActivity; it stays set until a resume finds all three
     * selections filled.
     */
    boolean searchOnResume = false;

    /**
     * Loads the batch, subject and topic tree that drives all three spinners; the reply is handled
     * by showBatches through onResponse.
     */
    private void loadBatches() {
        if (NetworkHelper.getInstance(getContext()).isNetworkAvailable()) {
            errorText.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            // beta_id from preferences identifies the user; onItemClick sends the same value under
            // the key user_id.
            requestParams = new FormBody.Builder().add("beta_id", PrefsHelper.getString(getContext(), "beta_id"));
            apiTask = new SubmitFormTask(getContext(), getDomain2(getContext()) + "/app/common_services/module_student_records.php/student_schedule_topics", requestParams, ApiRequestType.STUDENT_SCHEDULE_TOPICS, this);
            // The loading dialog is not tied to the task, so onResponse closes it with hideLoading
            // when the reply arrives.
            showLoadingNoTask(getContext(), "Loading...", false);
            // Content stays hidden until showBatches succeeds and makes it visible again.
            contentScroll.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            apiTask.execute();
        } else {
            // Offline, only the no-network image shows; tapping it calls loadBatches again through
            // onClick.
            noNetworkImage.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        }
    }

    View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up here, so any method that touches them must run only after this
        // returns.
        rootView = inflater.inflate(R.layout.tutor_missed_ppt, container, false);
        contentScroll = rootView.findViewById(R.id.scroll);
        sectionCard1 = rootView.findViewById(R.id.section1);
        batchSpinner = rootView.findViewById(R.id.spinner_batch);
        subjectSpinner = rootView.findViewById(R.id.spinner_product);
        topicSpinner = rootView.findViewById(R.id.spinner_topic);
        sectionCard2 = rootView.findViewById(R.id.section2);
        pptRecyclerView = rootView.findViewById(R.id.leave_list);
        noNetworkImage = rootView.findViewById(R.id.no_network);
        viewMoreText = rootView.findViewById(R.id.view_more);
        viewMoreText.setOnClickListener(this);
        errorText = rootView.findViewById(R.id.error_message);
        noNetworkImage.setOnClickListener(this);
        errorText.setOnClickListener(this);
        searchButton = rootView.findViewById(R.id.search_btn);
        // A single adapter serves the whole view; the GET_MISSED_PPT branch of onResponse appends
        // rows to it.
        pptAdapter = new LeaveRecordAdapter(getContext());
        pptAdapter.setOnItemClickListener(this);
        pptRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pptRecyclerView.setHasFixedSize(true);
        pptRecyclerView.setAdapter(pptAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the last search after returning from MissedPptActivity. The flag is cleared only
        // when the search actually runs, so an incomplete selection keeps it set for the next
        // resume.
        if (searchOnResume) {
            if (!selectedBatch.equalsIgnoreCase("") && !selectedSubject.equalsIgnoreCase("") && !selectedTopic.equalsIgnoreCase("")) {
                loadMissedPpt(selectedBatch, selectedSubject, selectedTopic);
                searchOnResume = false;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Batches load here, not in onCreateView, so every view field used by loadBatches is
        // already assigned.
        loadBatches();
    }


    /**
     * Posts the current selection to student_schedule_topic_ppts. The second argument is sent as
     * subject_id, and callers pass selectedSubject, which holds the subject's id rather than its
     * name. The topic is sent as its display text.
     */
    public void loadMissedPpt(String batchId, String subjectName, String topic) {
        errorText.setVisibility(View.GONE);
        if (NetworkHelper.getInstance(getContext()).isNetworkAvailable()) {
            FormBody.Builder params = new FormBody.Builder();
            params.add("beta_id", PrefsHelper.getString(getContext(), "beta_id"));
            params.add("batch_id", batchId);
            params.add("subject_id", subjectName);
            params.add("topic", topic);
            SubmitFormTask task = new SubmitFormTask(getContext(), getDomain2(getContext()) + "/app/common_services/module_student_records.php/student_schedule_topic_ppts", params, ApiRequestType.GET_MISSED_PPT, this);
            showLoading(getContext(), task, "Please wait...", false, false);
            noNetworkImage.setVisibility(View.GONE);
            // The content area is shown before the reply arrives, so the spinners stay visible
            // while loading.
            contentScroll.setVisibility(View.VISIBLE);
            task.execute();
        } else {
            noNetworkImage.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResponse(String responseData, ApiRequestType type, boolean success) {
        // Every reply closes the loading dialog first, whichever request type it answers.
        hideLoading();

        switch (type) {
            case STUDENT_SCHEDULE_TOPICS:
                // Batch replies are parsed in showBatches, which also handles empty or failed
                // replies.
                showBatches(responseData, type);
                break;
            case GET_MISSED_PPT:
                try {
                    hideLoading();
                    // A parse failure or a missing key jumps to the catch below, which only logs,
                    // so the list keeps whatever it held before.
                    JSONObject object = new JSONObject(responseData);
                    if (object.getInt("success") == 1) {
                        // missedTopics and records are cleared together, and only when
                        // records is non-null, so old rows are dropped before the new ones
                        // are appended.
                        if (records != null) {
                            missedTopics.clear();
                            records.clear();
                        }
                        // getJSONArray throws if "missed_topics" is absent, which ends this branch
                        // in the catch.
                        JSONArray pendingArray = object.getJSONArray("missed_topics");
                        // Only the first three entries are listed here; the rest are shown via "view more"
                        int size = 3;
                        // For example, 5 entries give size 3 with "view more" shown, 2 entries
                        // give size 2 with it hidden, and 0 entries hide the whole list card.
                        if (size > pendingArray.length())
                            size = pendingArray.length();
                        if (pendingArray.length() > 3) {
                            viewMoreText.setVisibility(View.VISIBLE);
                        } else {
                            viewMoreText.setVisibility(View.GONE);
                        }
                        if (pendingArray.length() != 0) {
                            sectionCard2.setVisibility(View.VISIBLE);
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = pendingArray.getJSONObject(i);
                                PptItem pptItem = new PptItem();
                                pptItem.setTitle(jsonObject.getString("topic_name"));
                                pptItem.setDate(jsonObject.getString("date"));
                                // The topic id is kept as the item's info; onItemClick ignores
                                // rows whose info is empty and otherwise sends it as topic_id.
                                pptItem.setInfo(jsonObject.getString("topic_id"));
                                // request_ppt is stored as the row's status; the adapter decides
                                // how it is shown.
                                pptItem.setStatus(jsonObject.getInt("request_ppt"));
                                missedTopics.add(pptItem);
                                pptAdapter.addItem(pptItem);
                            }
                        } else {
                            sectionCard2.setVisibility(View.GONE);
                        }
                    } else {
                        // When success is not 1, the server message is shown and the current rows
                        // stay in place.
                        showSimpleDialog(getContext(), "", object.getString("message"));
                    }
                } catch (Exception e) {
                    log(LogLevel.DEBUG, "Exception ", "Missed PPT List" + e.toString());
                }
                break;
            // Reply to a row tap that requested a PPT for a topic.
            case USER_REQUEST_PPT:
                try {
                    hideLoading();
                    JSONObject object = new JSONObject(responseData);
                    if (object.getInt("success") == 1) {
                        showSimpleDialog(getContext(), "", object.getString("message"));
                        // After a successful request the same search runs again, so the rows
                        // reload with their updated request_ppt status.
                        loadMissedPpt(selectedBatch, selectedSubject, selectedTopic);
                    } else {
                        showSimpleDialog(getContext(), "", object.getString("message"));
                    }
                } catch (Exception e) {
                    log(LogLevel.DEBUG, "Exception ", "Missed PPT" + e.toString());
                }
                break;
        }
    }

    /**
     * Fills the batch spinner from the "batches" array. On success the method returns early; an
     * empty response or success != 1 falls through to show errorText with a message. Any exception
     * hides the content and shows errorText with a generic message.
     */
    private void showBatches(String responseData, ApiRequestType type) {
        try {
            if (!responseData.isEmpty()) {
                JSONObject object = new JSONObject(responseData);
                if (object.getInt("success") == 1) {
                    batches.clear();
                    JSONArray subjectsArray = object.getJSONArray("batches");
                    // The batch placeholder uses id "0" and an empty JSON string; the listener
                    // below treats position 0 as no batch before it reads that JSON.
                    BatchItem batchItem = new BatchItem();
                    batchItem.setBatchId("0");
                    batchItem.setBatchName("Select Batch");
                    batchItem.setFullJson("");
                    batches.add(batchItem);
                    for (int index = 0; index < subjectsArray.length(); index++) {
                        BatchItem batch = new BatchItem();
                        JSONObject arrayObject = subjectsArray.getJSONObject(index);
                        batch.setBatchId(arrayObject.getString("batch_id"));
                        batch.setBatchName(arrayObject.getString("batch_name"));
                        // Each batch's full object is kept as a string and parsed again when the
                        // batch is chosen, to build the subject list.
                        batch.setFullJson(arrayObject + "");
                        batches.add(batch);
                    }
                    PptSpinnerAdapter batchAdapter = new PptSpinnerAdapter(getContext(), batches);
                    batchSpinner.setAdapter(batchAdapter);

                    // The listener is replaced each time batches load, so it always reads the
                    // current batches list.
                    batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            log(LogLevel.DEBUG, "onItemSelected ", "position " + position);
                            log(LogLevel.DEBUG, "setFullJson ", "position " + batches.get(position).getFullJson());
                            log(LogLevel.DEBUG, "getBatchId ", "position " + batches.get(position).getBatchId());
                            String tempJsonString = batches.get(position).getFullJson();

                            // Choosing the placeholder hides everything below the batch spinner,
                            // so no search can start from the button.
                            if (position == 0) {
                                subjectSpinner.setVisibility(View.GONE);
                                topicSpinner.setVisibility(View.GONE);
                                searchButton.setVisibility(View.GONE);
                                sectionCard2.setVisibility(View.GONE);

                                selectedBatch = "";
                            } else {
                                // A real batch clears any listed rows and hides the list card
                                // before the subjects are rebuilt.
                                selectedBatch = batches.get(position).getBatchId();
                                if (records != null) {
                                    missedTopics.clear();
                                    records.clear();
                                    sectionCard2.setVisibility(View.GONE);
                                }
                                try {
                                    subjects.clear();
                                    // The subjects come from the JSON stored for the chosen batch,
                                    // not from a new request.
                                    JSONArray subjectsArray = new JSONObject(tempJsonString).getJSONArray("subjects");
                                    // The subject placeholder has an empty id, matching the "not
                                    // chosen" value of selectedSubject.
                                    SubjectItem batch = new SubjectItem();
                                    batch.setSubjectId("");
                                    batch.setSubjectName("Select Subject");
                                    batch.setFullJson("");
                                    subjects.add(batch);
                                    for (int subjectIndex = 0; subjectIndex < subjectsArray.length(); subjectIndex++) {
                                        SubjectItem subjectItem = new SubjectItem();
                                        JSONObject jsonObject = subjectsArray.getJSONObject(subjectIndex);
                                        subjectItem.setSubjectId(jsonObject.getString("subject_id"));
                                        subjectItem.setSubjectName(jsonObject.getString("subject_name"));
                                        // Each subject's topic data sits in a nested object keyed
                                        // by the subject's own name; for a subject named "Physics"
                                        // this reads jsonObject.getJSONObject("Physics"), and a
                                        // missing key throws into the outer catch.
                                        subjectItem.setFullJson(jsonObject.getJSONObject(jsonObject.getString("subject_name")) + "");
                                        subjects.add(subjectItem);
                                    }
                                    SpinnerItemAdapter subjectSpinnerItemAdapter = new SpinnerItemAdapter(getContext(), subjects);
                                    subjectSpinner.setAdapter(subjectSpinnerItemAdapter);
                                    subjectSpinner.setVisibility(View.VISIBLE);

                                    // Nested inside the batch listener, so a new subject listener
                                    // with fresh closures is attached each time a batch is chosen.
                                    subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            log(LogLevel.DEBUG, "onItemSelected ", "position " + position);
                                            log(LogLevel.DEBUG, "setFullJson ", "position " + subjects.get(position).getFullJson());
                                            log(LogLevel.DEBUG, "getsubjectId ", "position " + subjects.get(position).getSubjectId());
                                            log(LogLevel.DEBUG, "getsubjectName ", "position " + subjects.get(position).getSubjectName());
                                            String tempJsonString = subjects.get(position).getFullJson();

                                            // The subject placeholder hides the topic spinner, the
                                            // search button and the list card.
                                            if (position == 0) {
                                                topicSpinner.setVisibility(View.GONE);
                                                searchButton.setVisibility(View.GONE);
                                                sectionCard2.setVisibility(View.GONE);

                                                selectedSubject = "";
                                            } else {
                                                // A real subject stores its id and clears old rows
                                                // before the topic list is rebuilt.
                                                selectedSubject = subjects.get(position).getSubjectId();
                                                if (records != null) {
                                                    missedTopics.clear();
                                                    records.clear();
                                                    sectionCard2.setVisibility(View.GONE);
                                                }
                                                try {
                                                    topics.clear();
                                                    // Topics are a plain array of strings, taken from
                                                    // the JSON stored for the chosen subject.
                                                    JSONArray subjectsArray = new JSONObject(tempJsonString).getJSONArray("topics");
                                                    // The topic placeholder carries only text; position
                                                    // 0 is caught in the listener before its text is
                                                    // read.
                                                    TextItem slotItem = new TextItem();
                                                    slotItem.setText("Select Topic");
                                                    topics.add(slotItem);
                                                    for (int spinnerIndex = 0; spinnerIndex < subjectsArray.length(); spinnerIndex++) {
                                                        TextItem item = new TextItem();
                                                        item.setText(subjectsArray.getString(spinnerIndex));
                                                        topics.add(item);
                                                    }
                                                    TextSpinnerAdapter topicAdapter = new TextSpinnerAdapter(getContext(), topics);
                                                    topicSpinner.setAdapter(topicAdapter);
                                                    topicSpinner.setVisibility(View.VISIBLE);

                                                    topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                                            // The topic placeholder hides the search button and
                                                            // the list card and clears the chosen topic.
                                                            if (position == 0) {
                                                                searchButton.setVisibility(View.GONE);
                                                                sectionCard2.setVisibility(View.GONE);

                                                                selectedTopic = "";
                                                            } else {
                                                                // The topic is stored as its display text, and that
                                                                // text is what loadMissedPpt sends as "topic".
                                                                selectedTopic = topics.get(position).getText();
                                                                if (records != null) {
                                                                    missedTopics.clear();
                                                                    records.clear();
                                                                    sectionCard2.setVisibility(View.GONE);
                                                                }
                                                                searchButton.setVisibility(View.VISIBLE);

                                                                // The search button's listener is set again on each
                                                                // topic choice. It checks all three selections once
                                                                // more before searching and shows a snackbar if any
                                                                // is empty.
                                                                searchButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if (!selectedBatch.equalsIgnoreCase("") && !selectedSubject.equalsIgnoreCase("") && !selectedTopic.equalsIgnoreCase("")) {
                                                                            loadMissedPpt(selectedBatch, selectedSubject, selectedTopic);
                                                                        } else {
                                                                            showSnackbar(contentScroll, "Please select all field");
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    });

                                                } catch (Exception e) {
                                                    // If the subject's JSON has no usable "topics"
                                                    // array, the topic spinner and search button are
                                                    // hidden and the topic is cleared.
                                                    topicSpinner.setVisibility(View.GONE);
                                                    searchButton.setVisibility(View.GONE);
                                                    selectedTopic = "";
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });


                                } catch (Exception e) {
                                    // If the batch JSON has no usable "subjects" array, or a
                                    // subject lacks its nested object, every control below the
                                    // batch spinner is hidden and both lower selections are
                                    // cleared.
                                    subjectSpinner.setVisibility(View.GONE);
                                    topicSpinner.setVisibility(View.GONE);
                                    searchButton.setVisibility(View.GONE);
                                    selectedSubject = "";
                                    selectedTopic = "";
                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // The early return skips the shared code below that shows errorText, so
                    // errorText is shown only by the failure branches.
                    contentScroll.setVisibility(View.VISIBLE);
                    return;
                } else {
                    contentScroll.setVisibility(View.GONE);
                    noNetworkImage.setVisibility(View.GONE);
                    // When success is not 1, the text comes from getErrorMessage applied to the
                    // raw reply.
                    errorText.setText(getErrorMessage(responseData));
                }
            } else {
                contentScroll.setVisibility(View.GONE);
                noNetworkImage.setVisibility(View.GONE);
                errorText.setText("Something went wrong. Please try later");
            }
            // Both failure branches reach here, and tapping errorText retries loadBatches through
            // onClick.
            errorText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            contentScroll.setVisibility(View.GONE);
            noNetworkImage.setVisibility(View.GONE);
            errorText.setText("Something went wrong. Please try later");
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps on a listed row ask the server for that topic's PPT; the reply comes back as
     * USER_REQUEST_PPT.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Rows with an empty topic id send no request.
        if (missedTopics.get(position).getInfo().equalsIgnoreCase("")) {
            return;
        } else {
            if (NetworkHelper.getInstance(getContext()).isNetworkAvailable()) {
                FormBody.Builder params = new FormBody.Builder();
                params.add("user_id", PrefsHelper.getString(getContext(), "beta_id"));
                params.add("topic_id", missedTopics.get(position).getInfo());
                AsyncTask<String, Void, String> task = new SubmitFormTask(getContext(), getDomain2(getContext()) + "/app/common_services/module_student_records.php/user_request_ppt", params, ApiRequestType.USER_REQUEST_PPT, this);
                // This dialog is not tied to the task; onResponse closes it.
                showLoadingNoTask(getContext(), "Please wait...", false);
                task.execute();
            } else {
                // Offline, only a snackbar shows, and the list is left unchanged.
                showSnackbar(contentScroll, networkNotAvailableMessage);
            }
        }
    }

    /**
     * Public entry that reloads the batch data; the spinners are rebuilt when the reply reaches
     * showBatches.
     */
    public void refreshList() {
        log(LogLevel.DEBUG, "list=", "update");
        loadBatches();
    }

    @Override
    public void onClick(View view) {
        // The no-network image and errorText both retry the batch load, and "view more" hands the
        // current selection to MissedPptActivity.
        switch (view.getId()) {
            case R.id.no_network:
            case R.id.error_message:
                loadBatches();
                break;
            case R.id.view_more:
                // The ids chosen in the spinners are passed as extras, with the topic's text sent
                // under "topic_id".
                startActivity(new Intent(getContext(), MissedPptActivity.class).putExtra("batch_id", selectedBatch).putExtra("subject_id", selectedSubject).putExtra("topic_id", selectedTopic));
                // Set after the activity starts so that the next onResume runs the same search
                // again.
                searchOnResume = true;
                break;
        }
    }
}
