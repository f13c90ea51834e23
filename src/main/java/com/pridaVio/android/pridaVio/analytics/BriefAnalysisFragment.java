/*
 * Shows the score card for a finished test and, for most categories, a list of remedial tests, all
 * fetched from the server. onCreateView picks one of two layouts by category id. For category
 * 107197 it clears cached rows for the test and requests the plain score card at once. Otherwise
 * it binds the full view set and goes through loadContent, which requests the per-section card
 * when isMock is 1 and the plain card otherwise. Every request is a form posted through
 * SubmitFormTask with this fragment as listener, so each reply comes back to onResponse and is
 * handled by its request type. A successful plain card then requests the remedial list, and
 * tapping a remedial item either asks the server to generate that test and launches it, or opens
 * an analysis screen for one already taken.
 */
package com.pridaVio.android.pridaVio.analytics;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.RemedialTestsAdapter;
import com.pridaVio.android.pridaVio.classes.TestPlatformWebView;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.RemedialTest;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every server reply through ResponseListener.onResponse and taps on remedial list items
 * through RemedialTestsAdapter.RemedialClickListener.
 */
public class BriefAnalysisFragment extends Fragment implements ResponseListener, RemedialTestsAdapter.RemedialClickListener {

    RelativeLayout briefAnalysisSection;
    View rootView;
    TextView scoreValue, avgTimeValue, avgTimeLabel;
    TextView scoreLabel, accuracyValue, accuracyLabel;
    TextView percentileValue, percentageValue, percentageLabel;
    TextView percentileLabel, totalQuestionsValue, totalQuestionsLabel;
    TextView attemptCountValue, attemptedLabel, correctValue;
    TextView correctLabel, attemptSummary, timeText;
    CustomTextviews statIcon, starIcon, trophyIcon, thumbsUpIcon, clockIcon;
    ClassroomDatabase database;
    public static List<String> testIdList = new ArrayList<>();
    View titleRow, scoreRow, attemptedRow, correctRow, scaledScoreRow;
    TextView totalScorecard;
    TextView titleRowLabel1;
    TextView titleRowLabel2;
    TextView titleRowLabel3;
    TextView scoreRowLabel1;
    TextView scoreRowLabel2;
    TextView scoreRowLabel3;
    TextView attemptedRowLabel1;
    TextView attemptedRowLabel2;
    TextView attemptedRowLabel3;
    TextView correctRowLabel1;
    TextView correctRowLabel2;
    TextView correctRowLabel3;
    TextView scaledRowLabel1;
    TextView scaledRowLabel2;
    TextView scaledRowLabel3;
    private TextView remedialTestLabel;
    private TextView improveTestLabel;
    RecyclerView remedialRecycler;
    LinearLayout remedialSection;
    /**
     * Filled by the REMEDIAL_TESTWISE reply and emptied by loadRemedialTests before each new
     * request; positions passed to onTakeTestClick index into this list, which is the same
     * instance handed to the adapter.
     */
    List<RemedialTest> remedialTests = new ArrayList<>();
    /**
     * Set from the tapped remedial item in onTakeTestClick and passed as the title or test name to
     * whichever screen is launched next, including from the later REMEDIAL_GENERATE reply.
     */
    String testHeaderName;
    TextView messageText;
    Button subscribeButton, shareButton;
    RelativeLayout subscribedSection;
    ImageView noNetworkIcon;
    /**
     * testId is re-read from the arguments in several places; userId comes from preferences and
     * must be set before clearTestData builds its where clause.
     */
    String testId, userId;
    /**
     * The bundle is expected to hold the strings test_id, ttakenId and main_cat_id, and the int
     * isMock; main_cat_id must be present because equals is called on it directly.
     */
    Bundle arguments;
    LayoutInflater layoutInflater;
    /**
     * Static, so one instance is shared by every fragment of this class; it is recreated on each
     * loadContent call with a pattern that keeps at most one decimal digit.
     */
    static DecimalFormat scoreFormat;
    /**
     * Set in onAttach; onCreateView reads it for the database and preferences, which works because
     * the fragment lifecycle attaches before creating the view.
     */
    Context hostContext;
    /**
     * Created only when a successful plain score card reports a rating of 0; onTakeTestClick
     * dismisses it before starting a remedial test.
     */
    private FeedbackRatingDialog ratingDialog;
    /**
     * Holds the latest plain score card or remedial list task, which is handed to the loading
     * indicator together with its message.
     */
    SubmitFormTask currentTask;

    /**
     * Posts the test-taken id and category id for the plain score card; the reply arrives in
     * onResponse as BRIEF_ANALYSIS. Prefixing with "" makes a missing argument go out as the text
     * "null" instead of a null value.
     */
    private void loadScoreCard(final Context context) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("test_taken_id", "" + arguments.getString("ttakenId"));
        builder.add("category_id", "" + arguments.getString("main_cat_id"));
        // Offline, the analysis section stays hidden and the no-network icon is shown; tapping
        // that icon calls loadContent, which retries the whole load.
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            currentTask = new SubmitFormTask(context, CommonUtils.getDomain1(context) + "/app/exam_prep_app_upgraded/exam_prep.php/score_card", builder,
                    CommonUtils.ApiRequestType.BRIEF_ANALYSIS, this);
            // Both the icon and the result section are hidden while the request runs; onResponse
            // shows the section again when the reply arrives.
            noNetworkIcon.setVisibility(View.GONE);
            briefAnalysisSection.setVisibility(View.GONE);
            String str = "Please wait...";
            CommonUtils.showLoading(getActivity(), currentTask, str, false, false);
            currentTask.execute();
        } else {
            briefAnalysisSection.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the per-section card used when isMock is 1, posting ttaken_id and test_id; the
     * reply arrives as SCORE_CARD_GMAT. Unlike loadScoreCard, the subscription message section is
     * hidden on both the online and offline paths.
     */
    private void loadGmatScoreCard(final Context context) {
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            FormBody.Builder builder2 = new FormBody.Builder();
            builder2.add("ttaken_id", arguments.getString("ttakenId"));
            builder2.add("test_id", arguments.getString("test_id"));
            SubmitFormTask currentTask2 = new SubmitFormTask(context, CommonUtils.getDomain1(context) + "/app/exam_prep_app_upgraded/exam_prep.php/score_card_gmat", builder2,
                    CommonUtils.ApiRequestType.SCORE_CARD_GMAT, this);
            noNetworkIcon.setVisibility(View.GONE);
            briefAnalysisSection.setVisibility(View.GONE);
            String str2 = "Please wait...";
            CommonUtils.showLoading(getActivity(), currentTask2, str2, false, false);
            subscribedSection.setVisibility(View.GONE);
            currentTask2.execute();
            // Returning here keeps the offline branch below from running when the request was
            // sent.
            return;
        }
        briefAnalysisSection.setVisibility(View.GONE);
        noNetworkIcon.setVisibility(View.VISIBLE);
        subscribedSection.setVisibility(View.GONE);
    }

    /**
     * Looks up every view of the full layout into the fields that onResponse later writes to, so
     * it must run before loadContent sends any request. Each of the five score-table rows reuses
     * tv_1 to tv_3: column 1 holds the verbal value, column 2 the row name and column 3 the
     * quantitative value.
     */
    private void bindViews(View view) {
        noNetworkIcon = view.findViewById(com.pridaVio.android.pridaVio.R.id.no_network);
        // The retry icon reloads through loadContent, which repeats the cache clearing and the
        // score card request.
        noNetworkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadContent();
            }
        });

        briefAnalysisSection = view.findViewById(com.pridaVio.android.pridaVio.R.id.brief_analysis_section);
        subscribedSection = view.findViewById(com.pridaVio.android.pridaVio.R.id.subscribed);
        messageText = view.findViewById(com.pridaVio.android.pridaVio.R.id.text_msg);
        subscribeButton = view.findViewById(com.pridaVio.android.pridaVio.R.id.subscribe_btn);
        shareButton = view.findViewById(com.pridaVio.android.pridaVio.R.id.share);
        shareButton.setVisibility(View.GONE);
        scoreValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.score_value);
        scoreLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.score_txt);
        accuracyValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.accuracy_value);
        accuracyLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.accuracy_txt);
        percentageValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.percentage_val);
        percentageLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.percentage_txt);
        percentileLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.percentile_txt);
        percentileValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.percentile_value);
        totalQuestionsValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.total_que);
        totalQuestionsLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.total_que_txt);
        attemptCountValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.attempt_count);
        attemptedLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.attempted_txt);
        correctValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.correct_val);
        correctLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.correct_txt);
        avgTimeValue = view.findViewById(com.pridaVio.android.pridaVio.R.id.avg_time_per_que_val);
        avgTimeLabel = view.findViewById(com.pridaVio.android.pridaVio.R.id.avg_time_per_que);
        statIcon = view.findViewById(com.pridaVio.android.pridaVio.R.id.stat_icon);
        starIcon = view.findViewById(com.pridaVio.android.pridaVio.R.id.star_icon);
        trophyIcon = view.findViewById(com.pridaVio.android.pridaVio.R.id.trophy_icon);
        thumbsUpIcon = view.findViewById(com.pridaVio.android.pridaVio.R.id.thumbsup_icon);

        // The four icon views are switched to the icon font so their text renders as glyphs.
        starIcon.setFontType(CommonUtils.FontType.B2B_ICONS, 0);
        statIcon.setFontType(CommonUtils.FontType.B2B_ICONS, 0);
        trophyIcon.setFontType(CommonUtils.FontType.B2B_ICONS, 0);
        thumbsUpIcon.setFontType(CommonUtils.FontType.B2B_ICONS, 0);

        // The database is fetched again in onCreateView and loadContent; all three calls go
        // through CommonUtils.getDatabase.
        database = CommonUtils.getDatabase(getActivity());

        titleRow = view.findViewById(com.pridaVio.android.pridaVio.R.id.row_title);
        scoreRow = view.findViewById(com.pridaVio.android.pridaVio.R.id.row_score);
        attemptedRow = view.findViewById(com.pridaVio.android.pridaVio.R.id.row_attempted);
        correctRow = view.findViewById(com.pridaVio.android.pridaVio.R.id.row_correct);
        scaledScoreRow = view.findViewById(com.pridaVio.android.pridaVio.R.id.row_scaled_score);
        totalScorecard = view.findViewById(com.pridaVio.android.pridaVio.R.id.total_scorecard);
        // Each row is a separate inflated include, so tv_1 to tv_3 are looked up inside that row
        // rather than from the root view, which would only find the first match.
        titleRowLabel1 = titleRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_1);
        titleRowLabel2 = titleRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_2);
        titleRowLabel3 = titleRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_3);
        scoreRowLabel1 = scoreRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_1);
        scoreRowLabel2 = scoreRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_2);
        scoreRowLabel3 = scoreRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_3);
        attemptedRowLabel1 = attemptedRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_1);
        attemptedRowLabel2 = attemptedRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_2);
        attemptedRowLabel3 = attemptedRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_3);
        correctRowLabel1 = correctRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_1);
        correctRowLabel2 = correctRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_2);
        correctRowLabel3 = correctRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_3);
        scaledRowLabel1 = scaledScoreRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_1);
        scaledRowLabel2 = scaledScoreRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_2);
        scaledRowLabel3 = scaledScoreRow.findViewById(com.pridaVio.android.pridaVio.R.id.tv_3);

        remedialTestLabel = view.findViewById(R.id.tv_remedialTest);
        improveTestLabel = view.findViewById(R.id.tv_imoprovetest);
        CommonUtils.applyTypeface(getContext(), improveTestLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(getContext(), remedialTestLabel, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 1);
        remedialSection = view.findViewById(R.id.lin_remedialTest);
        remedialRecycler = view.findViewById(R.id.recycler_remedial);

        titleRowLabel1.setText("Verbal");
        titleRowLabel1.setTypeface(null, Typeface.BOLD);
        titleRowLabel3.setTypeface(null, Typeface.BOLD);
        // INVISIBLE rather than GONE keeps the empty middle cell's space, so the Verbal and
        // Quantitative headings stay over their columns.
        titleRowLabel2.setVisibility(View.INVISIBLE);
        titleRowLabel3.setText("Quantitative");
        scoreRowLabel2.setText("Score");

        attemptedRowLabel2.setText("Attempted");
        correctRowLabel2.setText("Correct");
        scaledRowLabel2.setText("Scaled Score");

        // Builds a plain-text message with the app share link and the current testId and offers it
        // through the system chooser; the new-task flag is set on the send intent before it is
        // wrapped.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                String msg = "Hey! Just took a test on Quizbridge. Cool Experience.\n" +
                        "Want to try it?\n" +
                        "Download Quizbridge App:" + CommonUtils.getAppShareLink(getActivity()) + "\n" +
                        "Test:" + testId;
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        });
    }

    /**
     * Turns any value into a quoted SQL literal for the concatenated where clauses. String.valueOf
     * turns null into the text null, and sqlEscapeString wraps the value in single quotes and
     * doubles inner quotes, so O'Neil becomes 'O''Neil' and stays one literal.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Deletes all cached data for this test and user from the six local tables, then requests the
     * score card. userId must already be set. When onCreateView calls this for the PTE category,
     * loadContent has not run yet, so onCreateView sets userId first.
     */
    private void clearTestData() {
        testId = arguments.getString("test_id");
        // With test id 12 and user id 5 this gives test_id = '12' AND user_id = '5'; the same
        // clause is applied to each of the six tables.
        String where = "test_id = " + sqlLiteral(testId) + " AND user_id = " + sqlLiteral(userId);
        database.delete("resume_question", where, null);
        database.delete("resume_test", where, null);
        database.delete("test_json", where, null);
        database.delete("test_info", where, null);
        database.delete("test_details", where, null);
        database.delete("ttaken_table", where, null);
        // Always requests the plain score card, never the per-section one, whatever isMock holds.
        loadScoreCard(hostContext);
    }

    /**
     * Single entry point for every reply; requestType says which request it answers, and str is
     * the raw body, which may be empty.
     */
    @Override
    public void onResponse(String str, CommonUtils.ApiRequestType requestType, boolean success) {

        // The loading indicator is closed before the guards, so it does not stay open when the
        // fragment is already gone.
        CommonUtils.hideLoading();
        // Empty text used both as the dialog title and as a prefix for dialog messages.
        String kind = "";

        // Replies can arrive after the fragment has left its activity or is being removed; the
        // view fields would then belong to a dead screen, so nothing is touched.
        if (getActivity() == null) {
            return;
        }
        if (isRemoving()) {
            return;
        }
        if (isAdded()) {
            // The section is shown before parsing; branches that show a server message hide it
            // again.
            briefAnalysisSection.setVisibility(View.VISIBLE);

            // Holds an exception from whichever case breaks out of the switch instead of
            // returning; it is printed after the switch.
            Exception e;
            JSONException jSONException;

            switch (requestType) {
                case BRIEF_ANALYSIS:
                    // An empty body shows a generic error dialog. Its button clears the cached
                    // rows for the test, which also sends a new score card request, then closes
                    // the dialog and finishes the host activity.
                    if (str.isEmpty()) {
                        CommonUtils.showDialog(getActivity(), kind, "Something went wrong. Please try later", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clearTestData();
                                CommonUtils.alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }, 1);
                        return;
                    }
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        // success 0 shows the message in a dialog and closes the screen; 1 fills
                        // in the scores; 2, or any other value, shows the message inside the
                        // subscription section with the subscribe button hidden.
                        if (jSONObject.getInt("success") == 0) {
                            // Concatenating with kind turns the Spanned from Html.fromHtml into a
                            // plain String, so the dialog gets the message text without its HTML
                            // styling.
                            CommonUtils.showDialog(getActivity(), kind, kind + Html.fromHtml(jSONObject.getString("message")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.alertDialog.dismiss();
                                    getActivity().finish();
                                }
                            }, 1);
                            return;
                        } else if (jSONObject.getInt("success") == 2) {
                            briefAnalysisSection.setVisibility(View.GONE);
                            subscribeButton.setVisibility(View.GONE);
                            subscribedSection.setVisibility(View.VISIBLE);
                            messageText.setText(Html.fromHtml(jSONObject.getString("message")));
                            messageText.setVisibility(View.VISIBLE);
                            return;
                        } else if (jSONObject.getInt("success") == 1) {
                            // This category's layout binds only these two views. For example,
                            // attempt 40 and total_que 50 give "40 out of 50".
                            if (arguments.getString("main_cat_id").equals("107197")) {
                                attemptSummary.setText(jSONObject.getInt("attempt") + " out of " + jSONObject.getInt("total_que"));
                                timeText.setText(jSONObject.getString("avg_time_per_que"));
                            } else {

                                // getString returns numeric JSON values as their text, while
                                // getInt throws if a field is not numeric; such errors land in the
                                // catch below and are only printed.
                                scoreValue.setText(jSONObject.getString("score"));
                                accuracyValue.setText(jSONObject.getString("accuracy"));
                                percentageValue.setText(jSONObject.getString("percentage"));
                                percentileValue.setText(jSONObject.getString("percentile"));
                                totalQuestionsValue.setText(jSONObject.getInt("total_que") + "");
                                attemptCountValue.setText(jSONObject.getInt("attempt") + "");
                                correctValue.setText(jSONObject.getInt("correct") + "");
                                avgTimeValue.setText(jSONObject.getString("avg_time_per_que"));

                            }
                            // No rating field means no dialog; a rating of 0 opens the rating
                            // dialog for this test, category and test-taken id.
                            if (jSONObject.has("rating")) {
                                if (jSONObject.getInt("rating") == 0) {
                                    CommonUtils.log(CommonUtils.LogLevel.e, "ratetest", "if");
                                    ratingDialog = new FeedbackRatingDialog(getActivity(),
                                            arguments.getString("test_id"),
                                            arguments.getString("main_cat_id"),
                                            arguments.getString("ttakenId"));
                                    ratingDialog.showRateTestDialog();
                                } else {
                                    CommonUtils.log(CommonUtils.LogLevel.e, "ratetest", "else");
                                }
                            }
                            // The remedial list is requested only after a successful card. That
                            // request hides the analysis section again until its own reply shows
                            // it.
                            loadRemedialTests(getActivity());

                        } else {
                            briefAnalysisSection.setVisibility(View.GONE);
                            subscribeButton.setVisibility(View.GONE);
                            subscribedSection.setVisibility(View.VISIBLE);
                            messageText.setText(Html.fromHtml(jSONObject.getString("message")));
                            messageText.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        e = e2;
                    }
                    break;
                case REMEDIAL_TESTWISE:
                    // Undoes the hiding done by loadRemedialTests when it sent this request.
                    briefAnalysisSection.setVisibility(View.VISIBLE);
                    if (str.isEmpty()) {

                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Each entry must have test_name and subject_id, or parsing stops with a
                        // JSONException. Missing optional counts default to 0, and a missing
                        // ttakenid defaults to "0", which onTakeTestClick treats as a test not yet
                        // taken.
                        if (jsonObject.getInt("success") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objects = jsonArray.getJSONObject(i);
                                RemedialTest remedialTest = new RemedialTest();
                                remedialTest.setTestName(objects.getString("test_name"));
                                remedialTest.setSubjectId(objects.getString("subject_id"));
                                remedialTest.setTotalQuestions(objects.has("total_questions") ? objects.getInt("total_questions") : 0);
                                remedialTest.setTotalTime(objects.has("total_time") ? objects.getInt("total_time") : 0);
                                remedialTest.setTestId(objects.has("test_id") ? objects.getString("test_id") : "");
                                remedialTest.setTtakenId(objects.has("ttakenid") ? objects.getString("ttakenid") : "0");
                                remedialTest.setWeakTopics(objects.has("weak_topics") ? objects.getString("weak_topics") : "");
                                remedialTest.setSectionCount(objects.has("section_count") ? objects.getInt("section_count") : 0);
                                remedialTest.setCategoryName(objects.has("category_name") ? objects.getString("category_name") : "");
                                remedialTest.setLang(objects.has("lang") ? objects.getInt("lang") : 0);
                                remedialTest.setIsMock(objects.has("isMock") ? objects.getInt("isMock") : 0);
                                remedialTest.setDate(objects.has("date") ? objects.getString("date") : "Aug 24, 2018");

                                remedialTests.add(remedialTest);
                                // The remedial section appears once any entry is added; an empty
                                // data array leaves its visibility as it was.
                                remedialSection.setVisibility(View.VISIBLE);

                            }
                            // The adapter shares the remedialTests list, and this fragment is
                            // registered to receive its item taps.
                            try {
                                RemedialTestsAdapter remedialTestsAdapter = new RemedialTestsAdapter(getContext(), remedialTests, 1);
                                remedialTestsAdapter.setOnRemedialClickListener(this);
                                remedialRecycler.setAdapter(remedialTestsAdapter);
                            } catch (Exception ee) {
                                CommonUtils.log(CommonUtils.LogLevel.e, "Remedial test=", ee.toString());
                            }

                        } else {
                            // Any success value other than 1 hides the remedial section.
                            remedialSection.setVisibility(View.GONE);
                        }
                        return;
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                        CommonUtils.reportCrash(getActivity(), requestType, str, e3);
                        return;
                    } catch (Exception e4) {
                        e = e4;
                    }
                    break;
                // Handles the server's answer to a generate request made in onTakeTestClick and
                // launches the matching screen.
                case REMEDIAL_GENERATE:

                    if (getActivity() == null) {
                        return;
                    }
                    // Connectivity is checked again on reply; offline, only a snackbar is shown
                    // and nothing is launched.
                    if (!NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {
                        CommonUtils.showSnackbar(briefAnalysisSection, getActivity().getString(R.string.error_connectivity_details));
                        return;
                    }
                    try {
                        JSONObject jSONObject4 = new JSONObject(str);
                        // success 0 shows the server's error text from the body in a snackbar.
                        if (jSONObject4.getInt("success") == 0) {
                            CommonUtils.showSnackbar(briefAnalysisSection, CommonUtils.getErrorMessage(str));
                            return;
                        }
                        Intent intent;
                        // handle 0 opens the returned html_link in the web view, with is_header
                        // defaulting to 0. Otherwise the local resume_test table decides between
                        // resuming and starting the test.
                        if (jSONObject4.getInt("handle") == 0) {
                            intent = new Intent(getActivity(), TestPlatformWebView.class);
                            intent.putExtra("link", jSONObject4.getString("html_link"));
                            intent.putExtra("header_text", testHeaderName);
                            intent.putExtra("is_header", jSONObject4.has("is_header") ? jSONObject4.getInt("is_header") : 0);
                            getActivity().startActivity(intent);
                        } else if (database.getRowCount("resume_test", "test_id like " + sqlLiteral(jSONObject4.getString("test_id")) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(getActivity(), "user_id"))) > 0) {
                            String firstValue = database.getFirstValue("resume_test", "language", "test_id like " + sqlLiteral(jSONObject4.getString("test_id")) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(getActivity(), "user_id")));
                            String firstValue2 = database.getFirstValue("ttaken_table", "ttakenId", "test_id = " + sqlLiteral(jSONObject4.getString("test_id")) + " AND user_id = " + sqlLiteral(PrefsHelper.getString(getActivity(), "user_id")));
                            // The category id is saved to preferences before TestInfo starts, in
                            // both the resume and start branches.
                            PrefsHelper.putString(getActivity(), "main_cat_id", arguments.getString("main_cat_id"));
                            intent = new Intent(getActivity(), TestInfo.class);
                            intent.putExtra("main_cat_id", arguments.getString("main_cat_id"));
                            intent.putExtra("main_cat_name", jSONObject4.has("category_name") ? jSONObject4.getString("category_name") : "");
                            intent.putExtra("ttakenId", firstValue2);
                            intent.putExtra("btn", "Resume");
                            intent.putExtra("testattempted", "");
                            intent.putExtra("languageFlag", firstValue.equalsIgnoreCase("english"));
                            intent.putExtra("test_id", jSONObject4.getString("test_id"));
                            intent.putExtra("boolFlag", true);
                            intent.putExtra("no_entry_in_database", false);
                            intent.putExtra("test_name", testHeaderName);
                            intent.putExtra("isMock", jSONObject4.getInt("isMock"));
                            intent.putExtra("lang", jSONObject4.getInt("lang"));
                            // Today's date in the MMM-dd,yyyy pattern with English month
                            // abbreviations.
                            intent.putExtra("date", new SimpleDateFormat("MMM-dd,yyyy", Locale.ENGLISH).format(new Date()));
                            getActivity().startActivity(intent);
                        } else {
                            // No saved progress, so the test starts fresh with the ttaken_id the
                            // server returned.
                            PrefsHelper.putString(getActivity(), "main_cat_id", arguments.getString("main_cat_id"));
                            intent = new Intent(getActivity(), TestInfo.class);
                            intent.putExtra("btn", "Start");
                            intent.putExtra("test_id", jSONObject4.getString("test_id"));
                            intent.putExtra("isMock", jSONObject4.getInt("isMock"));
                            intent.putExtra("lang", jSONObject4.getInt("lang"));
                            intent.putExtra("ttakenId", jSONObject4.getString("ttaken_id"));
                            intent.putExtra("test_name", testHeaderName);
                            intent.putExtra("main_cat_id", arguments.getString("main_cat_id"));
                            getActivity().startActivity(intent);
                        }
                        // Set after any of the three launches; onCreateView resets it to false.
                        Constants.testLaunched = true;
                        return;
                    } catch (JSONException jSONException4) {
                        jSONException = jSONException4;
                        CommonUtils.log(CommonUtils.LogLevel.e, "JSONException", "ex=" + jSONException.toString());
                        jSONException.printStackTrace();
                        return;
                    } catch (Exception e5) {
                        e = e5;
                        CommonUtils.log(CommonUtils.LogLevel.e, "Exception", "e=" + e.toString());
                    }
                    break;
                case SCORE_CARD_GMAT:
                    // Like the plain card, an empty body shows an error and closes the screen, but
                    // here the cached rows are not cleared.
                    if (str.isEmpty()) {
                        CommonUtils.showDialog(getActivity(), kind, "Something went wrong. Please try later", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.alertDialog.dismiss();
                                getActivity().finish();
                            }
                        }, 1);
                        return;
                    }
                    try {
                        JSONObject jSONObject5 = new JSONObject(str);
                        // The success codes mean the same as in the plain card: 0 dialog and
                        // finish, 1 fill the table, anything else shows the message section.
                        if (jSONObject5.getInt("success") == 0) {
                            CommonUtils.showDialog(getActivity(), kind, kind + Html.fromHtml(jSONObject5.getString("message")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.alertDialog.dismiss();
                                    getActivity().finish();
                                }
                            }, 1);
                            return;
                        } else if (jSONObject5.getInt("success") == 1) {
                            // Only the first element of the score array is read. get followed by
                            // toString accepts numbers or strings, so 42 shows as "42"; a missing
                            // key throws and is printed.
                            JSONObject object = jSONObject5.getJSONArray("score").getJSONObject(0);
                            totalScorecard.setText(object.get("total").toString());
                            scoreRowLabel1.setText(object.get("verbal_score").toString());
                            scoreRowLabel3.setText(object.get("quantitative_score").toString());
                            attemptedRowLabel1.setText(object.get("verbal_attempted").toString());
                            attemptedRowLabel3.setText(object.get("quantitative_attempted").toString());
                            correctRowLabel1.setText(object.get("verbal_correct").toString());
                            correctRowLabel3.setText(object.get("quantitative_correct").toString());
                            scaledRowLabel1.setText(object.get("verbal_scaled_score").toString());
                            scaledRowLabel3.setText(object.get("quantitative_scaled_score").toString());
                        } else {
                            briefAnalysisSection.setVisibility(View.GONE);
                            subscribeButton.setVisibility(View.GONE);
                            subscribedSection.setVisibility(View.VISIBLE);
                            messageText.setText(Html.fromHtml(jSONObject5.getString("message")));
                            messageText.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    } catch (Exception e6) {
                        e = e6;
                    }
                    break;
                // Any other request type is ignored.
                default:
                    return;
            }
            e.printStackTrace();
        }
    }

    /**
     * Resets the launch flag, reads the arguments and inflates one of two layouts depending on the
     * category id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        Constants.testLaunched = false;

        // Uses hostContext, which onAttach has already set.
        database = CommonUtils.getDatabase(hostContext);
        NetworkHelper networkHelper;
        arguments = getArguments();
        testId = arguments.getString("test_id");


        getActivity();
        CommonUtils.log(CommonUtils.LogLevel.e, "cat id", "id= " + arguments.getString("main_cat_id"));
        networkHelper = NetworkHelper.getInstance(getActivity());
        networkHelper.isNetworkAvailable();
        // This category uses its own PTE layout
        if (arguments.getString("main_cat_id").equals("107197")) {
            testId = arguments.getString("test_id");
            rootView = inflater.inflate(R.layout.pte_brief_analysis, viewGroup, false);
            noNetworkIcon = rootView.findViewById(R.id.no_network);
            attemptSummary = rootView.findViewById(R.id.attempted_txt);
            thumbsUpIcon = rootView.findViewById(R.id.thumbsup_icon);
            timeText = rootView.findViewById(R.id.time_txt);
            thumbsUpIcon.setFontType(CommonUtils.FontType.B2B_ICONS, 0);
            clockIcon = rootView.findViewById(R.id.clock_icon);
            clockIcon.setFontType(CommonUtils.FontType.B2B_ICONS, 0);
            // Retry goes through loadContent, which for this category clears the cache and
            // requests the card again.
            noNetworkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadContent();
                }
            });

            briefAnalysisSection = rootView.findViewById(com.pridaVio.android.pridaVio.R.id.brief_analysis_section);
            subscribedSection = rootView.findViewById(com.pridaVio.android.pridaVio.R.id.subscribed);
            messageText = rootView.findViewById(com.pridaVio.android.pridaVio.R.id.text_msg);
            subscribeButton = rootView.findViewById(com.pridaVio.android.pridaVio.R.id.subscribe_btn);
            userId = PrefsHelper.getString(hostContext, "user_id");
            // Requests the card straight away; this path never calls loadContent unless the retry
            // icon is tapped.
            clearTestData();
        } else {
            // The full layout needs every field from bindViews before loadContent sends a request
            // whose reply writes into them.
            rootView = inflater.inflate(R.layout.brief_analysis_remedial, viewGroup, false);
            bindViews(rootView);
            loadContent();
        }


        return rootView;
    }


    @Override
    public void onResume() {
        // Logs the class name with the flag value appended, for example
        // BriefAnalysisFragmentfalse.
        CommonUtils.log(CommonUtils.LogLevel.e, "fragment name0=", this.getClass().getSimpleName() + Constants.testLaunched);
        super.onResume();

    }

    /**
     * Handles a tap on a remedial item: an item without a test-taken id is generated on the
     * server, and one with an id opens its analysis screen.
     */
    @Override
    public void onTakeTestClick(View view, int postion) {
        if (ratingDialog != null)
            ratingDialog.dismissDialog();
        // The header name is taken before the bounds check and is reused by the REMEDIAL_GENERATE
        // reply.
        testHeaderName = remedialTests.get(postion).getTestName();
        if (remedialTests != null && postion >= 0 && remedialTests.size() >= 1) {
            // An empty or "0" test-taken id marks a test not yet taken, and "0" is also the parse
            // default. The request carries the user, category, subject, type 1 and the current
            // test and test-taken ids.
            if (remedialTests.get(postion).getTtakenId().equalsIgnoreCase("") || remedialTests.get(postion).getTtakenId().equalsIgnoreCase("0")) {
                if (NetworkHelper.getInstance(getActivity()).isNetworkAvailable()) {

                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("action", "remedial_generate");
                    builder.add("user_id", PrefsHelper.getString(getActivity(), "user_id"));
                    builder.add("category_id", "" + arguments.getString("main_cat_id"));
                    builder.add("subject_id", remedialTests.get(postion).getSubjectId());
                    builder.add("type", "1");
                    builder.add("ttakenid", "" + arguments.getString("ttakenId"));
                    builder.add("test_id", "" + arguments.getString("test_id"));
                    // The reply arrives in onResponse as REMEDIAL_GENERATE, which decides which
                    // screen to launch.
                    AsyncTask<String, Void, String> submitFormTask = new SubmitFormTask(getActivity(), CommonUtils.getDomain2(getActivity()) + "/app/common_services/remedial_test_services.php",
                            builder, CommonUtils.ApiRequestType.REMEDIAL_GENERATE, this);
                    CommonUtils.showLoadingNoTask(getActivity(), "Please wait...", false);
                    submitFormTask.execute(new String[0]);
                    return;
                }
                // Reached only when offline, because the online branch returns.
                CommonUtils.showSnackbar(briefAnalysisSection, Constants.networkNotAvailableMessage);
            } else {
                // The test was already taken, so its analysis screen opens with the item's own
                // ids, date, mock and language values.
                Intent intent = new Intent(hostContext, GeneralAnalysisRemedial.class);
                // The sectional page is offered only when the test has more than one section.
                if (remedialTests.get(postion).getSectionCount() > 1) {
                    intent.putExtra("show_sectional_analysis", true);

                } else {
                    intent.putExtra("show_sectional_analysis", false);
                }
                    intent.putExtra("main_cat_name", remedialTests.get(postion).getCategoryName());
                    intent.putExtra("main_cat_id", arguments.getString("main_cat_id"));
                    intent.putExtra("boolFlag", false);
                    intent.putExtra("testattempted", "");

                    // no_entry_in_database is true when no cached test_json row exists for this
                    // item's test and the stored user.
                    if (database.getRowCount("test_json", "test_id = " + sqlLiteral(remedialTests.get(postion).getTestId()) + " AND user_id = "
                            + sqlLiteral(PrefsHelper.getString(hostContext, "user_id"))) > 0) {
                        intent.putExtra("no_entry_in_database", false);
                    } else {
                        intent.putExtra("no_entry_in_database", true);
                    }
                    intent.putExtra("test_name", testHeaderName);
                    intent.putExtra("date", remedialTests.get(postion).getDate());
                    intent.putExtra("ttakenId", remedialTests.get(postion).getTtakenId());
                    intent.putExtra("isMock", remedialTests.get(postion).getIsMock());
                    intent.putExtra("lang", remedialTests.get(postion).getLang());
                    intent.putExtra("test_id", remedialTests.get(postion).getTestId());
                    if (getActivity() != null)
                        getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Empties the list first, so a repeated request does not keep the previous entries alongside
     * the new ones. It posts the remedial_testwise action with the test-taken and test ids, and
     * the reply arrives as REMEDIAL_TESTWISE.
     */
    public void loadRemedialTests(final Context context) {

        if (remedialTests != null) {
            remedialTests.clear();
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("action", "remedial_testwise");
        builder.add("ttakenid", "" + arguments.getString("ttakenId"));
        builder.add("test_id", "" + arguments.getString("test_id"));
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            currentTask = new SubmitFormTask(context, CommonUtils.getDomain2(getActivity()) + "/app/common_services/remedial_test_services.php", builder,
                    CommonUtils.ApiRequestType.REMEDIAL_TESTWISE, this);
            // The section stays hidden until the reply arrives, and offline the no-network icon is
            // shown instead.
            noNetworkIcon.setVisibility(View.GONE);
            briefAnalysisSection.setVisibility(View.GONE);
            String str = "Please wait...";
            CommonUtils.showLoading(getActivity(), currentTask, str, false, false);
            currentTask.execute();
        } else {
            briefAnalysisSection.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Weak-topic taps from the adapter are received but trigger nothing.
     */
    @Override
    public void onWeakTopicsClick(View view, int pos) {

    }

    /**
     * Entry point for loading on first creation of the full layout and on every retry tap. It
     * refreshes the shared fields and then clears cache and requests the right card; it does
     * nothing once the fragment is detached.
     */
    public void loadContent() {
        if (getActivity() == null) {
            return;
        }
        Context context = getActivity();

        // The service name string equals Context.LAYOUT_INFLATER_SERVICE.
        layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        arguments = getArguments();
        testId = arguments.getString("test_id");
        // The pattern #.# shows at most one decimal, so 72.46 becomes 72.5 and 80.0 becomes 80.
        scoreFormat = new DecimalFormat("#.#");
        database = CommonUtils.getDatabase(context);
        userId = PrefsHelper.getString(context, "user_id");

        // Same category check as onCreateView; that category clears all six cached tables before
        // requesting the card.
        if (arguments.getString("main_cat_id").equals("107197")) {
            clearTestData();
        } else {
            // Other categories clear only the resume tables. LIKE with a quoted literal matches
            // exactly unless the id itself contains % or _.
            database.delete("resume_question",
                    "test_id like " + sqlLiteral(testId) + " AND user_id = " + sqlLiteral(userId), null);
            database.delete("resume_test",
                    "test_id like " + sqlLiteral(testId) + " AND user_id = " + sqlLiteral(userId), null);
            // getInt returns 0 when isMock is absent, so such tests get the plain card.
            if (arguments.getInt("isMock") == 1) {
                loadGmatScoreCard(context);
            } else {
                loadScoreCard(context);
            }
        }
    }


    /**
     * Keeps the attaching context for onCreateView and for clearTestData, which runs before
     * loadContent has fetched a context of its own.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }
}
