/*
 * Runs one attempt of a stored test. load flattens the stored JSON into a question list, sizes the
 * answers, marked and seconds arrays to match it, and lets readProgress overlay a saved attempt;
 * current and those arrays are the state every other method reads. The tick runnable, started in
 * onResume and stopped in onPause, charges one second per run to the current question and the test
 * clock. go redraws through showQuestion and saves, and submit, run once, turns the arrays into
 * result rows.
 */
package com.pridaVio.android.pridaVio.testplatform;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.DialogListAdapter;
import com.pridaVio.android.pridaVio.backgroundservices.TestUploadTask;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The offline test player placed by TestPlatform. It reads the stored test (test_json) for the
 * extras TestInfo.startTest builds (test_id, test_name, ttakenId, languageFlag, lang,
 * main_cat_name), shows one question at a time with its options, counts the time spent on each
 * question and the time left for the test, and keeps the answers, marks and times in resume_test
 * and the current question in resume_question, so that a test left midway resumes where it was.
 * The palette (QuestionAdapter) and the question list (DialogListAdapter) show each question as
 * attempted, not attempted or marked, and jump to it. With allow_section_switch 0 a jump stays
 * inside the current section. On submit, or when the time is up, the answers go to test_details
 * and test_info, the upload (TestUploadTask) starts and RateTest follows.
 */
public class TestViewFragment extends Fragment {

    /** One question of the stored test. */
    static class Question {
        /**
         * section is the 1-based position of the question's section; type defaults to 1 when
         * absent; correct is compared as text with the answer.
         */
        int section, qid, type;
        String sectionName, html, htmlHindi, correct;
        String[] options, optionsHindi;
    }

    /**
     * All sections flattened in order, so an index here is also the index into answers, marked,
     * seconds and the palette items.
     */
    private final List<Question> questions = new ArrayList<>();
    /**
     * Each answer is "" for not attempted or the chosen option's 1-based number as text, such as
     * "3"; load fills every slot with "".
     */
    private String[] answers;
    private boolean[] marked;
    private int[] seconds;
    private int current, allowSectionSwitch = 1, sectionCount;
    /**
     * Seconds left for the whole test, not per question; saveProgress stores the same value on
     * every row.
     */
    private long timeLeft;
    /**
     * running gates the tick loop; finished lets submit run only once.
     */
    private boolean english = true, running, finished;
    private String testId, userId;
    private ClassroomDatabase db;

    private final ArrayList<QuestionItem> paletteItems = new ArrayList<>();
    private QuestionAdapter palette;
    private TextView sectionText, timerText, numberText, questionText;
    private RadioGroup options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A run that fires after running was cleared does nothing and posts no next run, which
            // ends the loop.
            if (!running) {
                return;
            }
            seconds[current]++;
            timeLeft--;
            showTime();
            // At zero the test is submitted instead of rescheduled; with timeLeft 2, the second
            // run brings it to 0 and calls submit.
            if (timeLeft <= 0) {
                submit();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void applyArguments(Bundle extras) {
        setArguments(extras);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_view_fragment, container, false);
        sectionText = view.findViewById(R.id.tv_section);
        timerText = view.findViewById(R.id.tv_timer);
        numberText = view.findViewById(R.id.tv_question_no);
        questionText = view.findViewById(R.id.tv_question);
        options = view.findViewById(R.id.rg_options);
        // go ignores targets outside the list, so Prev on the first question and Next on the last
        // do nothing.
        view.findViewById(R.id.btn_prev).setOnClickListener(v -> go(current - 1));
        view.findViewById(R.id.btn_next).setOnClickListener(v -> go(current + 1));
        view.findViewById(R.id.btn_clear).setOnClickListener(v -> answer(""));
        view.findViewById(R.id.btn_mark).setOnClickListener(v -> {
            if (questions.isEmpty()) {
                return;
            }
            marked[current] = !marked[current];
            showQuestion();
        });
        view.findViewById(R.id.btn_list).setOnClickListener(v -> showQuestionList());
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> new AlertDialog.Builder(requireActivity())
                .setMessage("Submit the test?")
                .setPositiveButton("Submit", (d, w) -> submit())
                .setNegativeButton("Cancel", null)
                .show());
        GridView grid = view.findViewById(R.id.gv_palette);
        palette = new QuestionAdapter(requireActivity(), paletteItems);
        grid.setAdapter(palette);
        grid.setOnItemClickListener((parent, v, position, id) -> go(position));
        load();
        return view;
    }

    /** Reads the stored test, then the saved progress of an attempt left midway. */
    private void load() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        testId = args.getString("test_id");
        english = args.getBoolean("languageFlag", true);
        userId = PrefsHelper.getString(requireActivity(), "user_id");
        db = CommonUtils.getDatabase(requireActivity());
        // Only the first matching row in id order is used. With none, questions stays empty,
        // nothing is drawn and onResume never starts the clock.
        try (Cursor c = db.rawQuery("SELECT Jsonstring FROM test_json WHERE test_id = ? AND user_id = ? ORDER BY id",
                new String[]{testId, userId})) {
            if (!c.moveToFirst()) {
                return;
            }
            JSONObject test = new JSONObject(c.getString(0));
            allowSectionSwitch = test.optInt("allow_section_switch", 1);
            timeLeft = test.getLong("total_time_in_sec");
            JSONArray sections = test.getJSONArray("sections");
            sectionCount = sections.length();
            // A parse failure partway is caught below; questions added before it are kept and the
            // test runs with those.
            for (int s = 0; s < sections.length(); s++) {
                JSONObject section = sections.getJSONObject(s);
                JSONArray list = section.getJSONArray("question_array");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject q = list.getJSONObject(i);
                    Question question = new Question();
                    question.section = s + 1;
                    question.sectionName = section.getString("name");
                    question.qid = q.getInt("qid");
                    question.type = q.optInt("type", 1);
                    question.correct = q.optString("correct");
                    question.html = q.getString("question");
                    // Missing Hindi text or options fall back to the English ones.
                    question.htmlHindi = q.optString("question_hindi", question.html);
                    question.options = strings(q.getJSONArray("options"));
                    question.optionsHindi = q.has("options_hindi") ? strings(q.getJSONArray("options_hindi")) : question.options;
                    questions.add(question);
                }
            }
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "TestView", "load e=" + e);
        }
        // Sized after parsing, so their length equals the question count even when parsing stopped
        // early.
        answers = new String[questions.size()];
        marked = new boolean[questions.size()];
        seconds = new int[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            answers[i] = "";
            QuestionItem item = new QuestionItem();
            item.setText("Question " + (i + 1));
            paletteItems.add(item);
        }
        // Saved progress is applied before the first draw, so a resumed attempt opens on its saved
        // question and answers.
        readProgress();
        if (!questions.isEmpty()) {
            showQuestion();
        }
    }

    private static String[] strings(JSONArray array) throws Exception {
        String[] out = new String[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.getString(i);
        }
        return out;
    }

    /**
     * Matches saved rows to questions by qid as text; the last row read sets timeLeft and
     * language, which agree across rows since saveProgress writes them alike.
     */
    private void readProgress() {
        try (Cursor c = db.rawQuery("SELECT question_id, answer_given, time, time_left, is_marked, language FROM resume_test"
                + " WHERE test_id = ? AND user_id = ? ORDER BY id", new String[]{testId, userId})) {
            while (c.moveToNext()) {
                for (int i = 0; i < questions.size(); i++) {
                    if (String.valueOf(questions.get(i).qid).equals(c.getString(0))) {
                        // A null stored answer becomes "" so answers holds no null.
                        answers[i] = c.getString(1) == null ? "" : c.getString(1);
                        seconds[i] = c.getInt(2);
                        marked[i] = c.getInt(4) == 1;
                    }
                }
                timeLeft = c.getLong(3);
                english = !"hindi".equalsIgnoreCase(c.getString(5));
            }
        }
        try (Cursor c = db.rawQuery("SELECT ans_counter FROM resume_question WHERE test_id = ? AND user_id = ?",
                new String[]{testId, userId})) {
            // The saved index is used only when below the question count; otherwise current stays
            // 0.
            if (c.moveToFirst() && c.getInt(0) < questions.size()) {
                current = c.getInt(0);
            }
        }
    }

    /** Writes the answers, marks, times and the current question, so the attempt can resume. */
    void saveProgress() {
        // With no questions there is nothing to store, and questions.get(current) below would
        // throw.
        if (questions.isEmpty()) {
            return;
        }
        String[] where = {testId, userId};
        // The old rows are deleted first, so each save replaces the snapshot (one resume_test row
        // per question, one resume_question row) instead of adding to it.
        db.delete("resume_test", "test_id = ? AND user_id = ?", where);
        db.delete("resume_question", "test_id = ? AND user_id = ?", where);
        for (int i = 0; i < questions.size(); i++) {
            ContentValues row = new ContentValues();
            row.put("user_id", userId);
            row.put("test_id", testId);
            row.put("question_id", String.valueOf(questions.get(i).qid));
            row.put("answer_given", answers[i]);
            row.put("language", english ? "english" : "hindi");
            row.put("time", seconds[i]);
            row.put("time_left", timeLeft);
            row.put("section_no", questions.get(i).section);
            row.put("is_marked", marked[i] ? 1 : 0);
            db.insert("resume_test", row);
        }
        ContentValues counter = new ContentValues();
        counter.put("test_id", testId);
        counter.put("user_id", userId);
        // ans_counter holds the overall question index, the value readProgress restores into
        // current.
        counter.put("ans_counter", current);
        counter.put("section_counter", questions.get(current).section);
        counter.put("insection_counter", current);
        db.insert("resume_question", counter);
    }

    private void go(int target) {
        // Out-of-range targets and the question already shown are ignored, so nothing is redrawn
        // or saved.
        if (target < 0 || target >= questions.size() || target == current) {
            return;
        }
        // Without section switching a jump stays in the section; Next still leads on to the next
        // section once this one is done.
        if (allowSectionSwitch == 0 && questions.get(target).section != questions.get(current).section
                && !(target == current + 1)) {
            // With sections of four questions and switching off, Next from index 3 to 4 is
            // allowed, but Prev from 4 to 3 or a palette jump from 1 to 6 ends here.
            CommonUtils.showToast(requireActivity(), "You cannot switch sections in this test.");
            return;
        }
        current = target;
        showQuestion();
        saveProgress();
    }

    /**
     * Only Clear calls this, with ""; taps on options are written by the radio listener instead.
     */
    private void answer(String option) {
        if (questions.isEmpty()) {
            return;
        }
        answers[current] = option;
        showQuestion();
    }

    private void showQuestion() {
        Question q = questions.get(current);
        sectionText.setText("Section " + q.section + ": " + q.sectionName);
        numberText.setText("Question " + (current + 1) + " of " + questions.size());
        questionText.setText(Html.fromHtml(english ? q.html : q.htmlHindi));
        // Detached before rebuilding, so removing the buttons and checking the restored answer
        // below write nothing into answers.
        options.setOnCheckedChangeListener(null);
        options.removeAllViews();
        String[] texts = english ? q.options : q.optionsHindi;
        for (int i = 0; i < texts.length; i++) {
            RadioButton button = new RadioButton(requireActivity());
            button.setId(View.generateViewId());
            button.setText(Html.fromHtml(texts[i]));
            // The tag is the 1-based option number, the value stored as the answer and compared
            // with correct; the third option gives "3".
            button.setTag(String.valueOf(i + 1));
            options.addView(button);
            if (answers[current].equals(String.valueOf(i + 1))) {
                button.setChecked(true);
            }
        }
        options.setOnCheckedChangeListener((group, checkedId) -> {
            View chosen = group.findViewById(checkedId);
            if (chosen != null) {
                answers[current] = (String) chosen.getTag();
                updatePalette();
            }
        });
        showTime();
        updatePalette();
    }

    /**
     * Recomputes every item, not just the current one, so cleared and restored answers show too.
     */
    private void updatePalette() {
        for (int i = 0; i < paletteItems.size(); i++) {
            QuestionItem item = paletteItems.get(i);
            item.setStatus(answers[i].isEmpty() ? "unattempted" : "attempted");
            item.setMark(marked[i] ? 1 : 0);
            item.setAnswered(answers[i].isEmpty() ? 0 : R.drawable.green_circle);
        }
        palette.notifyDataSetChanged();
    }

    private void showTime() {
        // Minutes and seconds from timeLeft: 125 gives 02:05; %02d is only a minimum width, so
        // 6000 shows 100:00.
        timerText.setText(String.format(java.util.Locale.ENGLISH, "Time left %02d:%02d", timeLeft / 60, timeLeft % 60));
    }

    private void showQuestionList() {
        ListView list = new ListView(requireActivity());
        list.setAdapter(new DialogListAdapter(requireActivity(), paletteItems));
        final AlertDialog dialog = new AlertDialog.Builder(requireActivity()).setTitle("Questions").setView(list).show();
        // Rows are the palette items, so a position is the question index; the dialog closes even
        // if go then refuses the jump.
        list.setOnItemClickListener((parent, v, position, id) -> {
            dialog.dismiss();
            go(position);
        });
    }

    /** Asks before leaving; leaving keeps the progress so the test can be resumed. */
    public void showExitDialog() {
        new AlertDialog.Builder(requireActivity())
                .setMessage("Leave the test? You can resume it later.")
                .setPositiveButton("Leave", (d, w) -> {
                    running = false;
                    saveProgress();
                    requireActivity().finish();
                })
                .setNegativeButton("Stay", null)
                .show();
    }

    /** Stores the answers, starts their upload and goes on to the rating. */
    void submit() {
        // The clock and the confirm dialog can both reach here; the flag makes a second call
        // return.
        if (finished) {
            return;
        }
        finished = true;
        running = false;
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Earlier results for this test and user are removed so only this attempt's rows remain.
        db.delete("test_details", "test_id = ? AND user_id = ?", new String[]{testId, userId});
        db.delete("test_info", "test_id = ? AND user_id = ?", new String[]{testId, userId});
        int attempted = 0, correct = 0;
        for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            // Right only when answered and equal as text to correct: with correct "2", answer "2"
            // counts and "" does not.
            boolean right = !answers[i].isEmpty() && answers[i].equals(q.correct);
            attempted += answers[i].isEmpty() ? 0 : 1;
            correct += right ? 1 : 0;
            // One row per question, unanswered ones included with an empty answer and their
            // seconds spent.
            db.insertTestDetails(userId, testId, q.section, String.valueOf(q.type), String.valueOf(q.qid),
                    answers[i], q.correct, right ? 1 : 0, seconds[i]);
        }
        ContentValues info = new ContentValues();
        info.put("user_id", userId);
        info.put("test_id", testId);
        info.put("test_name", args.getString("test_name"));
        info.put("totalsections", sectionCount);
        info.put("totalquestions", questions.size());
        info.put("attempted", attempted);
        info.put("correct", correct);
        info.put("stamptime", CommonUtils.getCurrentDateTime());
        info.put("ttakenId", args.getString("ttakenId"));
        info.put("language", english ? "english" : "hindi");
        info.put("test_attempted", "Y");
        db.insert("test_info", info);
        // The saved attempt is removed so a submitted test is not resumed.
        db.delete("resume_test", "test_id = ? AND user_id = ?", new String[]{testId, userId});
        db.delete("resume_question", "test_id = ? AND user_id = ?", new String[]{testId, userId});

        new TestUploadTask(requireActivity().getApplicationContext()).execute();

        Intent rate = new Intent(requireActivity(), RateTest.class);
        rate.putExtra("test_id", testId);
        rate.putExtra("test_name", args.getString("test_name"));
        rate.putExtra("ttakenId", args.getString("ttakenId"));
        rate.putExtra("main_cat_name", args.getString("main_cat_name"));
        rate.putExtra("show_sectional_analysis", sectionCount > 1);
        rate.putExtra("lang", args.getInt("lang"));
        startActivity(rate);
        requireActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!finished && !questions.isEmpty()) {
            running = true;
            // Removing any pending run first keeps repeated resumes from starting a second loop;
            // the first tick comes one second later.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        running = false;
        handler.removeCallbacks(tick);
        // The clock stops on every pause, and the attempt is saved unless it was submitted or has
        // no questions.
        if (!finished && !questions.isEmpty()) {
            saveProgress();
        }
    }
}
