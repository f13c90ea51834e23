package com.pridaVio.android.pridaVio.analytics;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The question-wise page of the analysis pager: one row per question of this attempt: section,
 * question, the answer given, the correct answer, the result and the time spent. The answers are
 * the attempt's as uploaded, asked of the server by ttakenId (test_attempted); the questions come
 * from the test stored on the device (test_json), or from the server (test_json) when
 * no_entry_in_database is true or nothing is stored. Arguments: test_id, ttakenId, lang,
 * languageFlag, test_mode, boolFlag, main_cat_id, main_cat_name, no_entry_in_database.
 */
public class TestAnalysisFragment extends Fragment implements ResponseListener {

    ListView questionList;
    TextView emptyText;
    View rootView;
    JSONObject attempt; // the test_attempted reply: lang_id and questions[{sec_no, qid, useranswer, correctanswer, result, time}]

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_analysis_fragment, container, false);
        questionList = rootView.findViewById(R.id.question_list);
        emptyText = rootView.findViewById(R.id.empty_text);
        retryLoading();
        return rootView;
    }

    /**
     * (Re)asks the server for this attempt's answers and fills the list; called when the page is
     * shown.
     */
    public void retryLoading() {
        if (rootView == null || getActivity() == null || getArguments() == null)
            return;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("ttakenid", "" + getArguments().getString("ttakenId"));
        builder.add("test_id", "" + getArguments().getString("test_id"));
        builder.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
        request("test_attempted", builder, CommonUtils.ApiRequestType.TEST_ATTEMPTED);
    }

    private void request(String name, FormBody.Builder builder, CommonUtils.ApiRequestType type) {
        SubmitFormTask task = new SubmitFormTask(getActivity(), CommonUtils.getDomain1(getActivity())
                + "/app/exam_prep_app_upgraded/exam_prep.php/" + name, builder, type, this);
        CommonUtils.showLoading(getActivity(), task, "Loading..", false, false);
        task.execute();
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType type, boolean success) {
        CommonUtils.hideLoading();
        if (getActivity() == null || !isAdded())
            return;
        try {
            if (type == CommonUtils.ApiRequestType.TEST_ATTEMPTED) {
                attempt = new JSONObject(response);
                if (attempt.getInt("success") != 1) {
                    show(null);
                    return;
                }
                String testId = getArguments().getString("test_id");
                ClassroomDatabase database = CommonUtils.getDatabase(getActivity());
                String stored = null;
                try (Cursor c = database.rawQuery("SELECT Jsonstring FROM test_json WHERE test_id = ? AND user_id = ? ORDER BY id",
                        new String[]{String.valueOf(testId), PrefsHelper.getString(getActivity(), "user_id")})) {
                    if (c != null && c.moveToFirst()) stored = c.getString(0);
                }
                if (stored == null || getArguments().getBoolean("no_entry_in_database")) {
                    // the test as the player asks for it (TestInfo)
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("test_id", "" + testId);
                    builder.add("isChallenge", "false");
                    builder.add("sol_required", "0");
                    builder.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
                    request("test_json", builder, CommonUtils.ApiRequestType.LOAD_TEST);
                } else {
                    show(new JSONObject(stored));
                }
            } else if (type == CommonUtils.ApiRequestType.LOAD_TEST) {
                JSONObject test = new JSONObject(response);
                show(test.getInt("success") == 1 ? test : null);
            }
        } catch (JSONException e) {
            show(null);
        }
    }

    /** One row per answered question of the attempt, with its text and options from test; none when either is missing. */
    private void show(JSONObject test) {
        List<String> rows = new ArrayList<>();
        try {
            Map<String, JSONObject> questions = new HashMap<>();
            JSONArray sections = test == null ? new JSONArray() : test.getJSONArray("sections");
            for (int s = 0; s < sections.length(); s++) {
                JSONArray list = sections.getJSONObject(s).getJSONArray("question_array");
                for (int q = 0; q < list.length(); q++) questions.put(list.getJSONObject(q).getString("qid"), list.getJSONObject(q));
            }
            boolean hindi = attempt != null && "2".equals(attempt.optString("lang_id"));
            JSONArray answers = test == null ? new JSONArray() : attempt.getJSONArray("questions");
            for (int i = 0; i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i), q = questions.get(answers.getJSONObject(i).getString("qid"));
                if (q == null) continue;
                JSONArray options = hindi && q.has("options_hindi") ? q.getJSONArray("options_hindi") : q.optJSONArray("options");
                String answer = a.optString("useranswer"), text = hindi && q.has("question_hindi") ? q.getString("question_hindi") : q.optString("question");
                String status = answer.isEmpty() ? "Not attempted" : (a.optInt("result") == 1 ? "Correct" : "Incorrect");
                rows.add("Q" + (i + 1) + " (Section " + a.optInt("sec_no") + ") " + Html.fromHtml(text).toString().trim() + "\n"
                        + "Your answer: " + (answer.isEmpty() ? "-" : option(options, answer))
                        + " | Correct answer: " + option(options, a.optString("correctanswer")) + "\n"
                        + status + " | Time: " + a.optInt("time") + " sec");
            }
        } catch (JSONException e) {
            rows.clear();
        }
        questionList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        if (rows.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Question-wise analysis is not available for this test.");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /** An answer is sent as the option's number (1 = the first option): its text, else the answer as it is. */
    private static String option(JSONArray options, String answer) {
        int n = answer.matches("\\d+") ? Integer.parseInt(answer) : 0;
        return options != null && n >= 1 && n <= options.length() ? options.optString(n - 1) : answer;
    }
}
