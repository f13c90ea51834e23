/*
 * Lists tests in an AdapterView, each row showing the test name, question count, time limit in
 * minutes and one action button whose label comes from the test's state: Take Test, Resume when a
 * saved attempt exists in the local resume_test table for the current user, or Analysis once a
 * non-zero ttakenId is recorded. Tapping the button needs a network connection and then opens a
 * screen chosen by the test type and by the button's own label, passing extras built from the
 * item, shared preferences and local tables. Before leaving, it dismisses the dialog held
 * statically by SubCoursesAdapter and, on two of the paths, tells the registered
 * OnTestClickListener.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.classes.TestPlatformWebView;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.model.TestItem2;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TestListAdapter extends BaseAdapter{
    Context context;
    List<TestItem2> items;
    LayoutInflater inflater;
    /**
     * Local database from CommonUtils, queried for resume and analysis state together with the
     * current user_id from preferences.
     */
    ClassroomDatabase database;
    /**
     * Optional; both call sites check it for null, and it is told only on the Take Test and
     * Analysis paths.
     */
    OnTestClickListener listener;

    public TestListAdapter(Context context, List<TestItem2> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        database = CommonUtils.getDatabase(context);
    }

    /**
     * interface for listening click on test item
     */
    public interface OnTestClickListener {
        void onTestClick();

    }

    public void setListener(OnTestClickListener listener) {
        this.listener = listener;
    }

    /**
     * Turns any value into a quoted SQL string literal with inner single quotes doubled, for
     * building the WHERE clauses below; a null value becomes the text null because String.valueOf
     * is applied first.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TestViewHolder viewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.test_dialog_row, null);
            viewHolder = new TestViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.test_title);
            viewHolder.info = (TextView) convertView.findViewById(R.id.test_info);
            viewHolder.button = (Button) convertView.findViewById(R.id.test_btn);
            // The button's background as first inflated is kept so a recycled row that last showed
            // Analysis gets it back when it now shows an untaken test.
            viewHolder.defaultBackground = viewHolder.button.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TestViewHolder) convertView.getTag();
        }
        int totalTime;
        // ttakenId arrives as a numeric string and any non-zero value means a finished attempt; a
        // value that is not an integer makes parseInt throw.
        if (Integer.parseInt(items.get(i).getTtakenId()) == 0) {
            // ttakenId is 0 means the test is not taken yet
            viewHolder.button.setBackgroundDrawable(viewHolder.defaultBackground);
            // Counts saved attempts for this test and the logged-in user; one or more rows switch
            // the label to Resume.
            int count = database.getRowCount("resume_test", "test_id = " + sqlLiteral(items.get(i).getTestId()) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(context, "user_id")));
            if (count > 0)
                // test is already in resume state. create 'resume test' button
                viewHolder.button.setText("Resume");
            else
                // test is not started yet. create 'take test' button
                viewHolder.button.setText("Take Test");
        } else {
            // test is completed. create 'analysis' button
            viewHolder.button.setText("Analysis");
            viewHolder.button.setBackgroundResource(R.drawable.new_gray_btn_states);
        }
        // Integer division, treating the limit as seconds: 5400 gives 90 min, and anything under
        // 60 gives 0.
        totalTime = Integer.parseInt(items.get(i).getTimeLimit()) / 60;
        viewHolder.info.setText("Ques: " + items.get(i).getQuestionCount() + " | Time: " + totalTime + " min(s)");
        viewHolder.title.setText(items.get(i).getTestName());
        // A new listener is set on every bind and captures this bind's position i, so it acts on
        // the item the row currently shows.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown and no screen is opened.
                if (!CommonUtils.isNetworkAvailable(context))
                    CommonUtils.showToast(context, "No internet connection!");
                else {
                    Intent intent;
                    // Test type 0 opens the link in a web view and ignores the label; every other
                    // type branches on the label text set during binding, so the labels Take Test
                    // and Resume act as the state and must stay in step with the strings compared
                    // here.
                    if (items.get(i).getTestType() == 0) {
                        intent = new Intent(context, TestPlatformWebView.class);
                        intent.putExtra("link", items.get(i).getLink());
                        intent.putExtra("header_text", items.get(i).getTestName());
                        intent.putExtra("is_header", items.get(i).getIsHeader());

                        // hiding the previous alert dialog
                        if (SubCoursesAdapter.testDialog != null && SubCoursesAdapter.testDialog.isShowing())
                            SubCoursesAdapter.testDialog.dismiss();
                    } else {
                        Button clickedBtn = (Button) view;
                        String btnName = clickedBtn.getText().toString();

                        if (btnName.equalsIgnoreCase("take test")) {
                            intent = new Intent(context, TestInfo.class);
                            // main_cat_id is written to preferences as well as passed as an extra
                            // on all three label paths.
                            PrefsHelper.putString(context, "main_cat_id", items.get(i).getMainCatId());

                            intent.putExtra("btn", "Start");
                            intent.putExtra("test_id", "" + items.get(i).getTestId());
                            intent.putExtra("isMock", items.get(i).getIsMock());
                            intent.putExtra("lang", items.get(i).getLang());
                            intent.putExtra("ttakenId", "" + items.get(i).getTtakenId());
                            intent.putExtra("test_name", items.get(i).getTestName());
                            intent.putExtra("main_cat_id", "" + items.get(i).getMainCatId());
                            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "TestListAdapter ", "prefid" + items.get(i).getMainCatId());

                            if (listener != null)
                                // hiding the alert dialog
                                listener.onTestClick();

                            // hiding the previous alert dialog
                            if (SubCoursesAdapter.testDialog != null && SubCoursesAdapter.testDialog.isShowing())
                                SubCoursesAdapter.testDialog.dismiss();

                        } else if (btnName.equalsIgnoreCase("Resume")) {
                            // resume a test

                            // checking the language of the quiz
                            String language = database.getFirstValue("resume_test", "language", "test_id like " + sqlLiteral(items.get(i).getTestId()) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(context, "user_id")));

                            // The attempt id comes from ttaken_table for this test and user, since
                            // the item's own ttakenId is still 0 whenever Resume is shown.
                            String ttakenId = database.getFirstValue("ttaken_table", "ttakenId", "test_id = " + sqlLiteral(items.get(i).getTestId()) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(context, "user_id")));

                            PrefsHelper.putString(context, "main_cat_id", items.get(i).getMainCatId());

                            intent = new Intent(context, TestInfo.class);
                            intent.putExtra("main_cat_id", items.get(i).getMainCatId());
                            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "TestListAdapter ", "prefid 2" + items.get(i).getMainCatId());
                            intent.putExtra("main_cat_name", items.get(i).getTestName());
                            intent.putExtra("ttakenId", ttakenId);
                            intent.putExtra("btn", "Resume");
                            intent.putExtra("testattempted", "");
                            // True only when the saved language is english in any letter case.
                            intent.putExtra("languageFlag", language.equalsIgnoreCase("english"));
                            intent.putExtra("test_id", "" + items.get(i).getTestId());
                            intent.putExtra("boolFlag", true);
                            intent.putExtra("no_entry_in_database", false);
                            intent.putExtra("test_name", items.get(i).getTestName());
                            intent.putExtra("isMock", items.get(i).getIsMock());
                            intent.putExtra("lang", items.get(i).getLang());
                            // The current day in the device's default locale and time zone, as
                            // month abbreviation, dash, day, comma, year.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd,yyyy");
                            String date = dateFormat.format(new Date());
                            intent.putExtra("date", date);

                            // hiding the previous alert diaog
                            if (SubCoursesAdapter.testDialog != null && SubCoursesAdapter.testDialog.isShowing())
                                SubCoursesAdapter.testDialog.dismiss();

                            // This path starts its own activity and returns, so the shared
                            // startActivity at the end of the handler runs only for the other
                            // three paths.
                            context.startActivity(intent);
                            return;
                        } else {
                            // analysis
                            intent = new Intent(context, GeneralAnalysis.class);
                            PrefsHelper.putString(context, "main_cat_id", items.get(i).getMainCatId());
                            intent.putExtra("test_id", items.get(i).getTestId());
                            intent.putExtra("ttakenId", String.valueOf(items.get(i).getTtakenId()));

                            // Sectional analysis is requested only for tests with more than one
                            // section.
                            if (items.get(i).getSectionCount() > 1)
                                intent.putExtra("show_sectional_analysis", true);
                            else
                                intent.putExtra("show_sectional_analysis", false);

                            intent.putExtra("main_cat_name", items.get(i).getMainCatName());
                            intent.putExtra("main_cat_id", items.get(i).getMainCatId());
                            intent.putExtra("boolFlag", false);
                            intent.putExtra("testattempted", "");
                            // no_entry_in_database is true when test_json holds no row for this
                            // test and user.
                            int count = database.getRowCount("test_json", "test_id = " + sqlLiteral(items.get(i).getTestId()) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(context, "user_id")));
                            intent.putExtra("no_entry_in_database", count == 0);
                            intent.putExtra("test_name", items.get(i).getTestName());
                            intent.putExtra("date", items.get(i).getDate());
                            // Putting ttakenId again replaces the earlier value under that key,
                            // and the later test_id put likewise leaves the test id as a string.
                            intent.putExtra("ttakenId", items.get(i).getTtakenId());
                            intent.putExtra("isMock", items.get(i).getIsMock());
                            intent.putExtra("lang", items.get(i).getLang());
                            intent.putExtra("test_id", "" + items.get(i).getTestId());

                            // hiding the alert dialog
                            if (listener != null)
                                listener.onTestClick();

                            // hiding the previous alert diaog
                            if (SubCoursesAdapter.testDialog != null && SubCoursesAdapter.testDialog.isShowing())
                                SubCoursesAdapter.testDialog.dismiss();
                        }
                    }
                    // starting new activity
                    context.startActivity(intent);

                }
            }
        });
        return convertView;
    }

    class TestViewHolder {
        TextView title;
        Button button;
        TextView info;
        Drawable defaultBackground;
    }



}
