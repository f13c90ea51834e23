/*
 * Decides what a tap on a row's action button opens, reading that row from the adapter's shared
 * static test list at the holder's current adapter position. Depending on the lock type, the
 * download flag, is_attempt, handle and local database rows, it resumes a stored run in
 * TestPlatform, opens GeneralAnalysis or TestInfo, sends a test_json request through
 * SubmitFormTask with the adapter as listener, or opens a WebLinkNew page. It writes the adapter
 * fields launchIntent, takenTestId, analysisOpened, webLink and requestParams, so the adapter's
 * callbacks and later clicks see them. While the adapter's download flag is set, every path except
 * the locked-test notice is blocked.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.testplatform.TestPlatform;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

/**
 * Keeps the listener it was built from; through it the run reaches both the adapter's shared
 * fields and the tapped row's holder.
 */
class ItemButtonRunnable implements Runnable {
  final ItemButtonClickListener clickListener;

  ItemButtonRunnable(ItemButtonClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Quotes any value for the hand-built where clauses. String.valueOf turns it into text, and
   * sqlEscapeString wraps that text in single quotes and doubles any inner quote, so a'b becomes
   * 'a''b' and a null value becomes the literal 'null'.
   */
  private static String sqlLiteral(Object value) {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  /**
   * Each step reads the row again through getAdapterPosition, so all lookups assume the row stays
   * at that position while this runs on the UI thread; each path starts at most one activity.
   */
  @Override
  public void run() {
    // A lock_type value of "0" marks a locked test; only a notice is shown.
    if (SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition())
            .getLockType().equals("0")) {
      CommonUtils.showSimpleDialog(clickListener.adapter.context, "",
              clickListener.adapter.context.getResources().getString(R.string.unlock_test));
    } else {

      // This check comes after the lock test, so a locked row still shows its notice during a
      // download; the flag is static and is shared with every adapter instance.
      if (SearchTestAdapter.downloadInProgress) {
        CommonUtils.showToast(clickListener.adapter.context, "Please wait test is downloading....");
        return;
      }

      // Saved before branching because both analysis paths below pass takenTestId as their
      // ttakenId extra.
      clickListener.adapter.takenTestId = SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition())
              .getTtakenId();

      Intent intent;
      // With is_attempt 0, handle 1 sends the test through the in-app flows below, and any other
      // handle builds a web link that the shared code at the end opens.
      if (SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition())
              .getIsAttempt() == 0) {
        if (SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition())
                .getHandle() == 1) {

          // In challenge mode, the button of an unattempted in-app test does nothing.
          if (clickListener.adapter.isChallenge) {
            return;

          } else {

            // A resume_test row for this test and user means a run was left unfinished, so it is
            // resumed; test_id is compared with like here but with = in the ttaken_table lookup
            // below.
            if (clickListener.adapter.database.getRowCount("resume_test",
                    "test_id like " + sqlLiteral(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId()) +
                            " AND user_id = " + sqlLiteral(PrefsHelper.getString(clickListener.adapter.context, "user_id"))) > 0) {

              // The stored language name decides languageFlag below: only english, in any letter
              // case, gives true.
              String lang = clickListener.adapter.database.getFirstValue("resume_test", "language",
                      "test_id like " + sqlLiteral(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId()) + " AND user_id = "
                              + sqlLiteral(PrefsHelper.getString(clickListener.adapter.context, "user_id")));

              // This taken id comes from ttaken_table, which handleTestJson fills after a
              // download, not from the row's own taken id.
              String ttakenId = clickListener.adapter.database.getFirstValue("ttaken_table", "ttakenId",
                      "test_id = " + sqlLiteral(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId()) +
                              " AND user_id = " + sqlLiteral(PrefsHelper.getString(clickListener.adapter.context, "user_id")));

              // These extras tell TestPlatform to resume: btn is Resume, boolFlag is true, and
              // no_entry_in_database is false because local rows exist.
              clickListener.adapter.launchIntent = new Intent(clickListener.adapter.context, TestPlatform.class);
              clickListener.adapter.launchIntent.putExtra("ttakenId", ttakenId);
              clickListener.adapter.launchIntent.putExtra("btn", "Resume");
              clickListener.adapter.launchIntent.putExtra("testattempted", "");
              boolean flag = false;
              if (lang.equalsIgnoreCase("english")) {
                flag = true;
              }
              clickListener.adapter.launchIntent.putExtra("languageFlag", flag);
              clickListener.adapter.launchIntent.putExtra("test_id", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId() + "");
              clickListener.adapter.launchIntent.putExtra("boolFlag", true);
              clickListener.adapter.launchIntent.putExtra("no_entry_in_database", false);
              clickListener.adapter.launchIntent.putExtra("test_name", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestName());
              clickListener.adapter.launchIntent.putExtra("isMock", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getIsMock());
              clickListener.adapter.launchIntent.putExtra("lang", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getLang());
              // The date extra is today's date, month abbreviation first, formatted with the
              // default locale's month names.
              SimpleDateFormat smf = new SimpleDateFormat("MMM-dd,yyyy");
              clickListener.adapter.launchIntent.putExtra("date", smf.format(new Date()));

              intent = clickListener.adapter.launchIntent;
              clickListener.adapter.context.startActivity(intent);
              return;
            } else {

              // The local attempt marker chooses the path: Y opens analysis, N starts or fetches
              // the test, and any other value makes the tap do nothing.
              String isAttempted = clickListener.adapter.database.getTestAttempted("" + SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId(),
                      PrefsHelper.getString(clickListener.adapter.context, "user_id"));

              if (!(isAttempted.equals(null)) && isAttempted.equalsIgnoreCase("Y")) {
                // Marks on the adapter that this click opened analysis.
                clickListener.adapter.analysisOpened = true;

                // A new GeneralAnalysis intent is made only for play_as_challange 0; otherwise the
                // last launchIntent is reused, and it must already exist.
                if (SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getPlayAsChallenge() == 0) {
                  clickListener.adapter.launchIntent = new Intent(clickListener.adapter.context, GeneralAnalysis.class);
                }

                // Sectional analysis is requested only when the test has more than one section: a
                // count of 2 gives true and a count of 1 gives false.
                clickListener.adapter.launchIntent.putExtra("show_sectional_analysis",
                        SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getSectionCount() > 1);
                clickListener.adapter.launchIntent.putExtra("main_cat_name",
                        PrefsHelper.getString(clickListener.adapter.context, "main_cat_name"));
                clickListener.adapter.launchIntent.putExtra("main_cat_id",
                        PrefsHelper.getString(clickListener.adapter.context, "main_cat_id"));
                clickListener.adapter.launchIntent.putExtra("boolFlag", false);
                clickListener.adapter.launchIntent.putExtra("testattempted", "");
                // no_entry_in_database tells the analysis screen whether the test JSON is stored
                // locally; it is true when no test_json row exists for this test and user.
                if (clickListener.adapter.database
                        .getRowCount("test_json", "test_id = " +
                                sqlLiteral(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId()) +
                                " AND user_id = " + sqlLiteral(PrefsHelper.getString(clickListener.adapter.context, "user_id"))) > 0) {
                  clickListener.adapter.launchIntent.putExtra("no_entry_in_database", false);
                } else {
                  clickListener.adapter.launchIntent.putExtra("no_entry_in_database", true);
                }

                clickListener.adapter.launchIntent.putExtra("test_name", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestName());
                clickListener.adapter.launchIntent.putExtra("date", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getDate());
                // Unlike the resume path, which reads ttaken_table, this path passes the row's own
                // taken id, saved on entry.
                clickListener.adapter.launchIntent.putExtra("ttakenId", clickListener.adapter.takenTestId);
                clickListener.adapter.launchIntent.putExtra("isMock", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getIsMock());
                clickListener.adapter.launchIntent.putExtra("test_id", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId() + "");
                clickListener.adapter.launchIntent.putExtra("lang", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getLang());

                intent = clickListener.adapter.launchIntent;
                clickListener.adapter.context.startActivity(intent);
                return;
              } else if (isAttempted.equalsIgnoreCase("N")) {
                // When the test JSON is already stored, TestInfo opens at its Start step; when it
                // is not, the JSON is requested from the server.
                if (clickListener.adapter.database.getRowCount("test_json",
                        "test_id = " + sqlLiteral(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId()) +
                                " AND user_id = " + sqlLiteral(PrefsHelper.getString(clickListener.adapter.context, "user_id"))) > 0) {

                  clickListener.adapter.launchIntent = new Intent(clickListener.adapter.context, TestInfo.class);
                  clickListener.adapter.launchIntent.putExtra("btn", "Start");
                  clickListener.adapter.launchIntent.putExtra("test_id", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId() + "");
                  CommonUtils.log(LogLevel.DEBUG, "SearchTestAdapterNew ", "Constants.TEST_ID " + SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId());

                  clickListener.adapter.launchIntent.putExtra("isMock", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getIsMock());
                  clickListener.adapter.launchIntent.putExtra("lang", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getLang());

                  ContentValues cv = new ContentValues();
                  cv.put("isMock", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getIsMock());
                  cv.put("language", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getLang());

                  intent = clickListener.adapter.launchIntent;
                  clickListener.adapter.context.startActivity(intent);
                  return;
                } else {

                  // With no network, nothing is shown and the tap simply returns.
                  NetworkHelper helper = NetworkHelper.getInstance(clickListener.adapter.context);

                  if (helper.isNetworkAvailable()) {
                    // This builds the same LOAD_TEST request that the adapter's download icon
                    // sends; the reply goes to the adapter's onResponse, which hands a successful
                    // body to handleTestJson to store.
                    String url_prefix = CommonUtils.getDomain1(clickListener.adapter.context) +
                            "/app/exam_prep_app_upgraded/exam_prep.php/";
                    String urlGetJson = url_prefix + "test_json";

                    // requestParams is kept on the adapter, so that a JSON parse failure in
                    // handleTestJson can be reported together with the parameters that were sent.
                    clickListener.adapter.requestParams = new FormBody.Builder();
                    clickListener.adapter.requestParams.add("test_id",
                            SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId());

                    clickListener.adapter.requestParams.add("isChallenge", "false");
                    clickListener.adapter.requestParams.add("sol_required", "0");

                    clickListener.adapter.requestParams.add("category_id", PrefsHelper.getString(clickListener.adapter.context, "main_cat_id"));
                    clickListener.adapter.requestParams.add("user_id", PrefsHelper.getString(clickListener.adapter.context, "user_id"));

                    SubmitFormTask task = new SubmitFormTask(clickListener.adapter.context, urlGetJson,
                            clickListener.adapter.requestParams,
                            ApiRequestType.LOAD_TEST, clickListener.adapter);

                    task.execute();
                  }
                  return;
                }
              } else {
                return;
              }
            }
          }
        } else {
          // With no analysis link, a test page URL is built from the row and user data; otherwise
          // the analysis link is used as the link.
          if (TextUtils.isEmpty(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getAnalysisLink()))
            clickListener.adapter.webLink =
                    CommonUtils.getDomain2(clickListener.adapter.context) +
                            "/app/test_platform/html.php?test_id=" +
                            SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId() + "&category_id=" +
                            PrefsHelper.getString(clickListener.adapter.context, "main_cat_id") +
                            "&user_id=" + PrefsHelper.getString(clickListener.adapter.context, "user_id") +
                            "&platform=android&app_name=exam_prep&version=" +
                            CommonUtils.getVersionCode(clickListener.adapter.context) + "&t_taken_id=" +
                            SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTtakenId() +
                            "&device_id=" +
                            CommonUtils.getAndroidId(clickListener.adapter.context) +
                            "&analysis=false&analysis=false";
          else
            clickListener.adapter.webLink = SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getAnalysisLink();

          // Only the intent is created here; the link, header flag and title are added after the
          // branches, in code shared with the attempted-test web path.
          intent = new Intent(clickListener.adapter.context, WebLinkNew.class);
        }
      } else {

        // A non-zero is_attempt marks a taken test, so the button is restyled to "Analysis" at
        // once.
        clickListener.holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        clickListener.holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
        clickListener.holder.actionButton.setText("Analysis");
        clickListener.adapter.analysisOpened = true;
        // For handle 1 this mirrors the unattempted Y path above, with the same extras, including
        // reuse of the earlier launchIntent when play_as_challange is not 0.
        if (SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getHandle() == 1) {

          if (SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getPlayAsChallenge() == 0) {
            clickListener.adapter.launchIntent = new Intent(clickListener.adapter.context, GeneralAnalysis.class);
          }

          clickListener.adapter.launchIntent.putExtra("show_sectional_analysis",
                  SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getSectionCount() > 1);
          clickListener.adapter.launchIntent.putExtra("main_cat_name",
                  PrefsHelper.getString(clickListener.adapter.context, "main_cat_name"));
          clickListener.adapter.launchIntent.putExtra("main_cat_id",
                  PrefsHelper.getString(clickListener.adapter.context, "main_cat_id"));
          clickListener.adapter.launchIntent.putExtra("boolFlag", false);
          clickListener.adapter.launchIntent.putExtra("testattempted", "");
          if (clickListener.adapter.database
                  .getRowCount("test_json", "test_id = " +
                          sqlLiteral(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId()) +
                          " AND user_id = " + sqlLiteral(PrefsHelper.getString(clickListener.adapter.context, "user_id"))) > 0) {
            clickListener.adapter.launchIntent.putExtra("no_entry_in_database", false);
          } else {
            clickListener.adapter.launchIntent.putExtra("no_entry_in_database", true);
          }

          clickListener.adapter.launchIntent.putExtra("test_name", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestName());
          clickListener.adapter.launchIntent.putExtra("date", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getDate());
          clickListener.adapter.launchIntent.putExtra("ttakenId", clickListener.adapter.takenTestId);
          clickListener.adapter.launchIntent.putExtra("isMock", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getIsMock());
          clickListener.adapter.launchIntent.putExtra("test_id", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId() + "");
          // The "lang" extra here carries the language value, as on the other paths.
          clickListener.adapter.launchIntent.putExtra("lang", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getLang());

          // Returning here keeps this path away from the shared web extras below, which are meant
          // only for a WebLinkNew intent.
          intent = clickListener.adapter.launchIntent;
          clickListener.adapter.context.startActivity(intent);
          return;

        } else {
          if (TextUtils.isEmpty(SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getAnalysisLink()))
            clickListener.adapter.webLink =
                    CommonUtils.getDomain2(clickListener.adapter.context) +
                            "/app/test_platform/html.php?test_id=" +
                            SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestId() + "&category_id=" +
                            PrefsHelper.getString(clickListener.adapter.context, "main_cat_id") +
                            "&user_id=" + PrefsHelper.getString(clickListener.adapter.context, "user_id") +
                            "&platform=android&app_name=exam_prep&version=" +
                            CommonUtils.getVersionCode(clickListener.adapter.context) +
                            "&t_taken_id=" +
                            SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTtakenId() +
                            "&device_id=" +
                            CommonUtils.getAndroidId(clickListener.adapter.context) +
                            "&analysis=false&analysis=false";
          else
            clickListener.adapter.webLink = SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getAnalysisLink();
          intent = new Intent(clickListener.adapter.context, WebLinkNew.class);
        }
      }
      // Reached only from the two web branches; webLink is stored on the adapter, and the intent
      // receives it together with the row's header flag and test name as the title.
      intent.putExtra("link",
              clickListener.adapter.webLink);
      intent.putExtra("is_header", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getIsHeader());
      intent.putExtra("header_text", SearchTestAdapter.tests.get(clickListener.holder.getAdapterPosition()).getTestName());
      clickListener.adapter.context.startActivity(intent);
    }
  }
}
