/*
 * Binds topic rows that show video, test and note counts beside a coloured stripe, and turns a tap
 * on a count into a form POST. The reply is parsed into a list and shown in a dialog. A count
 * click stores the topic name, then the matching load method shows a loader and starts a
 * SubmitFormTask. That task calls onResponse, which hides the loader, refills videos, tests or
 * notes and builds the dialog. The three dialogs are static fields, so cancel buttons and
 * onTestClick reach the dialog of that kind built most recently by any instance. Each dialog's
 * list adapter is handed the same list object that later replies clear and refill.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.NoteItem;
import com.pridaVio.android.pridaVio.model.TestItem2;
import com.pridaVio.android.pridaVio.model.TopicItem;
import com.pridaVio.android.pridaVio.model.VideoItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;
import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per topic, showing how many videos, tests and notes it has. Tapping a count fetches that
 * topic's list and shows it in a dialog. Results come back through onResponse, which is why
 * this adapter is passed to each task as the ResponseListener.
 */
public class SubCoursesAdapter extends RecyclerView.Adapter<SubCoursesAdapter.TopicViewHolder> implements View.OnClickListener, ResponseListener, TestListAdapter.OnTestClickListener {
    /**
     * Holds the caller's list object itself, so each bind reads whatever that list contains at
     * that moment.
     */
    List<TopicItem> topics;

    /**
     * Filled by onResponse and passed to the dialog adapters. A successful reply clears and
     * refills these same list objects instead of creating new ones.
     */
    List<VideoItem> videos = new ArrayList<>();
    List<TestItem2> tests = new ArrayList<>();
    List<NoteItem> notes = new ArrayList<>();
    Context context;


    /**
     * Static, so shared by every instance of this adapter. The cancel icons dismiss through these
     * fields, which are assigned just before show.
     */
    public static AlertDialog videoDialog;
    public static AlertDialog testDialog;
    public static AlertDialog notesDialog;
    private View videoDialogView, testDialogView, notesDialogView;
    /**
     * Six stripe colours in a fixed order. onBindViewHolder indexes this array with position % 6,
     * so the array must keep exactly six entries.
     */
    int[] colors;
    /**
     * Set by each count click before loading, and read as the title of the next dialog that gets
     * built.
     */
    String selectedTopicName;
    /**
     * Each load replaces its task field. The reply comes back through onResponse tagged with the
     * ApiRequestType passed at construction.
     */
    SubmitFormTask videosTask, testsTask, notesTask;
    /**
     * Scratch references for the item being parsed. Each loop pass creates a new object before
     * adding it, so list entries are never shared.
     */
    VideoItem currentVideo;
    TestItem2 currentTest;
    NoteItem currentNote;

    public SubCoursesAdapter(final Context context, List<TopicItem> topics) {
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "SubCoursesAdapter", "inside SubCoursesAdapter");
        this.topics = new ArrayList<>();
        this.topics = topics;
        this.context = context;
        // Colours are resolved once, against the resources of the context given here.
        colors = new int[]{
                ContextCompat.getColor(context, R.color.red), ContextCompat.getColor(context, R.color.yellow), ContextCompat.getColor(context, R.color.green),
                ContextCompat.getColor(context, R.color.purple), ContextCompat.getColor(context, R.color.blue), ContextCompat.getColor(context, R.color.dark_gray)
        };
    }

    /**
     * All three loaders call the same endpoint with action "get_topics_data". Only "type" differs:
     * 1 is tests, 2 is videos, 3 is notes. The ApiRequestType passed to the task decides which
     * branch of onResponse parses the reply. With no network, only a toast is shown and no
     * loader appears.
     */
    private void loadNotes(int position) {
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("action", "get_topics_data");
            // position comes from the click listener set at bind time. The user id is read from
            // saved preferences on every request.
            builder.add("topicid", topics.get(position).getId());
            builder.add("user_id", PrefsHelper.getString(context, "user_id"));
            builder.add("type", "3");
            // The URL is the domain from CommonUtils.getDomain2 plus a fixed service path. Passing
            // this as the last argument routes the reply to onResponse.
            notesTask = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/classroom_b2b_services/mob_services_11.php", builder, CommonUtils.ApiRequestType.GET_NOTES, this);
            // The loader is shown before the task starts and is hidden inside onResponse.
            CommonUtils.showLoadingNoTask(context, "Loading Notes...", false);
            // Called with an empty array because all form data is already in the builder.
            notesTask.execute(new String[0]);
            return;
        }
        CommonUtils.showToast(context, context.getString(R.string.error_connectivity_details));
    }

    private void loadTests(int position) {
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("action", "get_topics_data");
            builder.add("topicid", topics.get(position).getId());
            // Same request as loadNotes, except type is 1 and the reply is routed as GET_TESTS.
            builder.add("type", "1");
            builder.add("user_id", PrefsHelper.getString(context, "user_id"));
            testsTask = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/classroom_b2b_services/mob_services_11.php", builder, CommonUtils.ApiRequestType.GET_TESTS, this);
            CommonUtils.showLoadingNoTask(context, "Loading Tests...", false);
            testsTask.execute(new String[0]);
            return;
        }
        CommonUtils.showToast(context, context.getString(R.string.error_connectivity_details));
    }

    private void loadVideos(int position) {
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("action", "get_topics_data");
            builder.add("topicid", topics.get(position).getId());
            builder.add("user_id", PrefsHelper.getString(context, "user_id"));
            // Same request again, with type 2 and the reply routed as GET_VIDEOS.
            builder.add("type", "2");
            videosTask = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/classroom_b2b_services/mob_services_11.php", builder, CommonUtils.ApiRequestType.GET_VIDEOS, this);
            CommonUtils.showLoadingNoTask(context, "Loading Videos...", false);
            videosTask.execute(new String[0]);
            return;
        }
        CommonUtils.showToast(context, context.getString(R.string.error_connectivity_details));
    }

    private void showNotesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A new view is inflated for every dialog, with a null parent because the AlertDialog
        // supplies its own container.
        notesDialogView = LayoutInflater.from(context).inflate(R.layout.notes_list_dialog, null);
        ((TextView) notesDialogView.findViewById(R.id.notes_dialog_title)).setText(selectedTopicName);
        ListView testListView = (ListView) notesDialogView.findViewById(R.id.notes_list);
        ((ImageView) notesDialogView.findViewById(R.id.notes_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static field, which is assigned below before the dialog is
                // shown.
                SubCoursesAdapter.notesDialog.dismiss();
            }
        });
        // The adapter wraps the shared notes list that onResponse has just filled.
        testListView.setAdapter(new NotesAdapter(context, notes));
        builder.setView(notesDialogView);
        // Back presses and outside taps do not close the notes dialog, so only the cancel icon
        // does.
        builder.setCancelable(false);
        notesDialog = builder.create();
        notesDialog.setCanceledOnTouchOutside(false);
        notesDialog.show();
    }

    private void showTestsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        testDialogView = LayoutInflater.from(context).inflate(R.layout.test_list_dialog, null);
        ((TextView) testDialogView.findViewById(R.id.test_dialog_title)).setText(selectedTopicName);
        ListView testListView = (ListView) testDialogView.findViewById(R.id.test_list);
        ((ImageView) testDialogView.findViewById(R.id.tests_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCoursesAdapter.testDialog.dismiss();
            }
        });
        // The adapter receives the shared tests list that was filled by the reply just parsed.
        TestListAdapter testListAdapter = new TestListAdapter(context, tests);
        // Registering this adapter lets TestListAdapter call onTestClick after a test is picked.
        testListAdapter.setListener(this);
        testListView.setAdapter(testListAdapter);
        builder.setView(testDialogView);
        // Unlike the notes and videos dialogs, this one closes on back, and outside-touch
        // behaviour is left at the builder's default.
        builder.setCancelable(true);
        testDialog = builder.create();
        testDialog.show();
    }

    private void showVideosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        videoDialogView = LayoutInflater.from(context).inflate(R.layout.video_dialog, null);
        ((TextView) videoDialogView.findViewById(R.id.video_dialog_title)).setText(selectedTopicName);
        ListView videoListView = (ListView) videoDialogView.findViewById(R.id.video_list);
        ((ImageView) videoDialogView.findViewById(R.id.videos_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCoursesAdapter.videoDialog.dismiss();
            }
        });
        videoListView.setAdapter(new VideosAdapter(context, videos));
        builder.setView(videoDialogView);
        // As with notes, only the cancel icon closes the videos dialog.
        builder.setCancelable(false);
        videoDialog = builder.create();
        videoDialog.setCanceledOnTouchOutside(false);
        videoDialog.show();
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        // One index counter serves all three cases. Only one case runs per call and the counter
        // starts at 0, so every loop starts at the first element.
        int i = 0;
        JSONException e;
        Exception e2;
        switch (requestType) {
            case GET_VIDEOS:
                // The loader is hidden first in every case, so the error dialog or the list dialog
                // appears without it on top.
                CommonUtils.hideLoading();
                // An empty reply shows an error dialog instead of parsing. Its button dismisses
                // the dialog held in CommonUtils.alertDialog.
                if (response.toString().isEmpty()) {
                    CommonUtils.showDialog(context, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.alertDialog.dismiss();
                        }
                    }, 1);
                    return;
                }
                CommonUtils.hideLoading();
                try {
                    JSONObject respObject = new JSONObject(response);
                    // Any non-zero success value counts as success. A zero value returns with no
                    // dialog or message and leaves the previous list untouched, because clearing
                    // happens only inside this branch.
                    if (respObject.getInt("success") != 0) {
                        videos.clear();
                        // getJSONArray throws JSONException when "data" is missing or is not an
                        // array. That exception goes to reportCrash after videos has already been
                        // cleared.
                        JSONArray data = respObject.getJSONArray("data");
                        while (i < data.length()) {
                            JSONObject singleTest = data.getJSONObject(i);
                            currentVideo = new VideoItem();
                            // getString throws on a missing key, so one incomplete entry stops the
                            // parse and no dialog opens. Entries added before it stay in the list.
                            currentVideo.setVideoLink(singleTest.getString("video_link"));
                            currentVideo.setVideoName(singleTest.getString("video_name"));
                            videos.add(currentVideo);
                            i++;
                        }
                        showVideosDialog();
                        return;
                    }
                    return;
                } catch (JSONException e3) {
                    e = e3;
                    e.printStackTrace();
                    CommonUtils.reportCrash(context, requestType, response, e);
                    return;
                } catch (Exception e4) {
                    e2 = e4;
                    e2.printStackTrace();
                    return;
                }
            case GET_TESTS:
                CommonUtils.hideLoading();
                if (response.toString().isEmpty()) {
                    CommonUtils.showDialog(context, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.alertDialog.dismiss();
                        }
                    }, 1);
                    return;
                }
                CommonUtils.hideLoading();
                try {
                    JSONObject respObject2 = new JSONObject(response);
                    // Same success rule as for videos: zero leaves the old tests list in place and
                    // shows nothing.
                    if (respObject2.getInt("success") != 0) {
                        tests.clear();
                        JSONArray data2 = respObject2.getJSONArray("data");
                        while (i < data2.length()) {
                            JSONObject singleTest2 = data2.getJSONObject(i);
                            currentTest = new TestItem2();
                            // These seven keys are required, and a missing one aborts the parse
                            // through the JSONException branch.
                            currentTest.setTestId(singleTest2.getString("test_id"));
                            currentTest.setTestName(singleTest2.getString("test_name"));
                            currentTest.setTotalQues(singleTest2.getString("total_ques"));
                            currentTest.setTime(singleTest2.getString("time"));
                            currentTest.setMarks(singleTest2.getString("marks"));
                            currentTest.setTtakenId(singleTest2.getString("ttakenid"));
                            currentTest.setCatId(singleTest2.getString("cat_id"));
                            // Optional keys are read only when present, so a missing one leaves
                            // the item's own default. getInt also accepts numeric strings, so
                            // "lang":"2" sets 2, while a non-numeric value aborts the parse.
                            if (singleTest2.has("lang")) {
                                currentTest.setLang(singleTest2.getInt("lang"));
                            }
                            if (singleTest2.has("handle")) {
                                currentTest.setHandle(singleTest2.getInt("handle"));
                            }
                            if (singleTest2.has("analysis_link")) {
                                currentTest.setAnalysisLink(singleTest2.getString("analysis_link"));
                            }
                            if (singleTest2.has("is_header")) {
                                currentTest.setIsHeader(singleTest2.getInt("is_header"));
                            }
                            if (singleTest2.has("isMock")) {
                                currentTest.setIsMock(singleTest2.getInt("isMock"));
                            }
                            if (singleTest2.has("attempted")) {
                                currentTest.setAttempted(singleTest2.getInt("attempted"));
                            }
                            if (singleTest2.has("cat_name")) {
                                currentTest.setCatName(singleTest2.getString("cat_name"));
                            }
                            if (singleTest2.has("section_count")) {
                                currentTest.setSectionCount(singleTest2.getInt("section_count"));
                            }
                            if (singleTest2.has("start_date")) {
                                currentTest.setStartDate(singleTest2.getString("start_date"));
                            }
                            tests.add(currentTest);
                            i++;
                        }
                        // The tests dialog opens even when "data" is empty, and then shows an
                        // empty list. The videos and notes cases behave the same way.
                        showTestsDialog();
                        return;
                    }
                    return;
                } catch (JSONException e5) {
                    e = e5;
                    e.printStackTrace();
                    CommonUtils.reportCrash(context, requestType, response, e);
                    return;
                } catch (Exception e6) {
                    e2 = e6;
                    e2.printStackTrace();
                    return;
                }
            case GET_NOTES:
                // Unlike the other two cases, this one hides the loader only once before parsing.
                // Otherwise the flow matches them.
                CommonUtils.hideLoading();
                if (response.toString().isEmpty()) {
                    CommonUtils.showDialog(context, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.alertDialog.dismiss();
                        }
                    }, 1);
                    return;
                }
                try {
                    JSONObject respObject3 = new JSONObject(response);
                    if (respObject3.getInt("success") != 0) {
                        notes.clear();
                        JSONArray data3 = respObject3.getJSONArray("data");
                        while (i < data3.length()) {
                            JSONObject singleTest3 = data3.getJSONObject(i);
                            currentNote = new NoteItem();
                            // All three keys are required, and "id" is read as a string.
                            currentNote.setFileLink(singleTest3.getString("file_link"));
                            currentNote.setFileName(singleTest3.getString("file_name"));
                            currentNote.setId(singleTest3.getString("id"));
                            notes.add(currentNote);
                            i++;
                        }
                        showNotesDialog();
                        return;
                    }
                    return;
                } catch (JSONException e7) {
                    e = e7;
                    e.printStackTrace();
                    CommonUtils.reportCrash(context, requestType, response, e);
                    return;
                } catch (Exception e8) {
                    e2 = e8;
                    e2.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        holder.topicName.setText(topics.get(position).getName());
        // Side stripe colour cycles through the six colours
        holder.sideView.setBackgroundColor(colors[position % 6]);
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "SubCoursesAdapter", "Name=" + topics.get(position).getName() + " V=" + topics.get(position).getVideosCount() + " N=" + topics.get(position).getNotesCount() + " T=" + topics.get(position).getTestsCount());
        // Reset on every bind because holders are recycled. It is then made visible if any of the
        // three counts is zero.
        holder.blankView1.setVisibility(View.GONE);
        // Counts are strings compared with "0". Any other text, including an empty string, shows
        // the count and attaches a click listener.
        if (topics.get(position).getVideosCount().equalsIgnoreCase("0")) {
            holder.videosCount.setVisibility(View.GONE);
            holder.blankView1.setVisibility(View.VISIBLE);
        } else {
            holder.videosCount.setVisibility(View.VISIBLE);
            holder.videosCount.setText(" Videos (" + topics.get(position).getVideosCount() + ")");
            // The listener captures this bind's position and replaces any listener set when the
            // holder was last bound.
            holder.videosCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTopicName = topics.get(position).getName();
                    loadVideos(position);
                }
            });
        }
        if (topics.get(position).getTestsCount().equalsIgnoreCase("0")) {
            holder.testsCount.setVisibility(View.GONE);
            holder.blankView1.setVisibility(View.VISIBLE);
        } else {
            holder.testsCount.setVisibility(View.VISIBLE);
            holder.testsCount.setText(" Tests (" + topics.get(position).getTestsCount() + ")");
            holder.testsCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTopicName = topics.get(position).getName();
                    loadTests(position);
                }
            });
        }
        if (topics.get(position).getNotesCount().equalsIgnoreCase("0")) {
            holder.notesCount.setVisibility(View.GONE);
            holder.blankView1.setVisibility(View.VISIBLE);
        } else {
            holder.notesCount.setVisibility(View.VISIBLE);
            holder.notesCount.setText(" Notes (" + topics.get(position).getNotesCount() + ")");
            holder.notesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTopicName = topics.get(position).getName();
                    loadNotes(position);
                }
            });
        }
        // Second spacer shows when at least two of the three counts are zero
        if ((topics.get(position).getVideosCount().equalsIgnoreCase("0") && topics.get(position).getTestsCount().equalsIgnoreCase("0")) || ((topics.get(position).getTestsCount().equalsIgnoreCase("0") && topics.get(position).getNotesCount().equalsIgnoreCase("0")) || (topics.get(position).getNotesCount().equalsIgnoreCase("0") && topics.get(position).getVideosCount().equalsIgnoreCase("0")))) {
            // Example: V=0, T=0, N=5 shows both spacers, while V=3, T=0, N=5 shows only
            // blankView1.
            holder.blankView2.setVisibility(View.VISIBLE);
        } else {
            holder.blankView2.setVisibility(View.GONE);
        }
        // Logs the resulting visibility constants, where 0 means VISIBLE and 8 means GONE.
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "SubCoursesAdapter", "Visibility Name=" + topics.get(position).getName() + " V=" + holder.videosCount.getVisibility() + " N=" + holder.notesCount.getVisibility() + " T=" + holder.testsCount.getVisibility() + " b1=" + holder.blankView1.getVisibility() + " b2=" + holder.blankView2.getVisibility());
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.topics_row, parent, false));
    }

    @Override
    public void onTestClick() {
        // The null check covers a call made before any tests dialog was built, and isShowing
        // avoids dismissing one that is already closed.
        if (testDialog != null && testDialog.isShowing()) {
            testDialog.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Looks up the row's seven views once per created holder, so binding never searches the layout
     * again.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView notesCount;
        TextView testsCount;
        TextView topicName;
        TextView videosCount;
        View blankView1;
        View blankView2;
        View sideView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.topicName = (TextView) itemView.findViewById(R.id.topic_name);
            this.videosCount = (TextView) itemView.findViewById(R.id.videos_count);
            this.notesCount = (TextView) itemView.findViewById(R.id.notes_count);
            this.testsCount = (TextView) itemView.findViewById(R.id.tests_count);
            this.blankView1 = itemView.findViewById(R.id.blank_view1);
            this.blankView2 = itemView.findViewById(R.id.blank_view2);
            this.sideView = itemView.findViewById(R.id.side_view);
        }
    }
}
