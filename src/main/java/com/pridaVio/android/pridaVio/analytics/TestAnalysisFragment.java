package com.pridaVio.android.pridaVio.analytics;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The question-wise page of the analysis pager: one row per answered question of this test, read
 * from the answers stored on the device (test_details): section, question, the answer given, the
 * correct answer, the result and the time spent. Arguments: test_id, ttakenId, lang,
 * languageFlag, test_mode, boolFlag, main_cat_id, main_cat_name, no_entry_in_database.
 */
public class TestAnalysisFragment extends Fragment {

    ListView questionList;
    TextView emptyText;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.test_analysis_fragment, container, false);
        questionList = rootView.findViewById(R.id.question_list);
        emptyText = rootView.findViewById(R.id.empty_text);
        retryLoading();
        return rootView;
    }

    /**
     * (Re)reads the stored answers of this test and fills the list; called when the page is
     * shown.
     */
    public void retryLoading() {
        if (rootView == null || getActivity() == null || getArguments() == null)
            return;
        String testId = getArguments().getString("test_id");
        String userId = PrefsHelper.getString(getActivity(), "user_id");
        ClassroomDatabase database = CommonUtils.getDatabase(getActivity());
        List<String> rows = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT section_no, question_id, answer_given, correct, result, time FROM test_details"
                + " WHERE test_id = ? AND user_id = ? ORDER BY id", new String[]{String.valueOf(testId), String.valueOf(userId)});
        if (cursor != null) {
            int number = 1;
            while (cursor.moveToNext()) {
                String answer = cursor.getString(2);
                int result = cursor.getInt(4);
                String status = (answer == null || answer.isEmpty()) ? "Not attempted" : (result == 1 ? "Correct" : "Incorrect");
                rows.add("Q" + number + " (Section " + cursor.getInt(0) + ")\n"
                        + "Your answer: " + (answer == null || answer.isEmpty() ? "-" : answer)
                        + " | Correct answer: " + cursor.getString(3) + "\n"
                        + status + " | Time: " + cursor.getInt(5) + " sec");
                number++;
            }
            cursor.close();
        }
        questionList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        if (rows.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Question-wise analysis is not available for this test on this device.");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }
}
