/*
 * A RecyclerView adapter that lists tests from a static shared list and binds each row's button
 * label, download icon, progress, rating and comment count from item fields and from local
 * database rows. Tapping the download icon posts a LOAD_TEST form; onResponse passes a successful
 * body to handleTestJson, which stores the test JSON and taken id. It then either extracts an
 * existing zip or starts a Downloader, whose progress callbacks update the row and, at 100,
 * extract the zip and show the Take Test dialog. The static downloadInProgress flag allows one
 * download at a time, while testId and selectedPosition name the test and row being fetched.
 * Tapping the comments text requests one page of comments and shows it in a CommentDialog, and a
 * download error removes the zip and the test's stored rows.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;
import com.pridaVio.android.pridaVio.classes.SearchTests;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.SearchTestItem;
import com.pridaVio.android.pridaVio.model.Comment;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommentDialog;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;
import com.pridaVio.android.pridaVio.utils.Downloader;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;
import com.pridaVio.android.pridaVio.utils.ZipExtractor;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * The package-visible fields are read and written by ItemButtonRunnable, so the adapter and the
 * click handler share launchIntent, webLink, takenTestId, requestParams and analysisOpened.
 */
public class SearchTestAdapter extends RecyclerView.Adapter<SearchTestAdapter.ViewHolder> implements ResponseListener,
        FileDownloadTask.DownloadListener, Downloader.ProgressListener,
        Downloader.ErrorListener {

  /**
   * webLink holds the last page URL built for a web test; takenTestId holds the taken id of the
   * row whose action button was last tapped.
   */
  String webLink, takenTestId;
  LayoutInflater inflater;

  Context context;
  ClassroomDatabase database;
  /**
   * Holds the last intent that was built; some paths add extras to it without creating a new one,
   * so it carries over between clicks.
   */
  Intent launchIntent;
  boolean analysisOpened = false;
  /**
   * Read once from the hosting activity's ischallenge extra; when true, unattempted unlocked rows
   * show Challenge and their button does nothing.
   */
  boolean isChallenge;
  private String headerText;
  /**
   * Copied from the row when a download starts, so the Take Test dialog can pass them later
   * without reading the row again.
   */
  private int isMock, language;
  /**
   * The folder prefix from getFolderPath; zip and extraction paths are built by plain
   * concatenation with a file name.
   */
  private String downloadDir;
  /**
   * Set by checkStorageState; handleTestJson starts a download only when both are true.
   */
  private boolean storageReadable = false, storageWritable = false;
  /**
   * testId is the id of the test being fetched, and onError and deleteZipFile act on it;
   * imagesLink is the zip URL from the last test JSON, and its last path segment names the local
   * file.
   */
  private String testId = "", imagesLink;
  /**
   * The form of the last request sent; loadComments overwrites it, so afterwards it no longer
   * holds the last LOAD_TEST parameters.
   */
  FormBody.Builder requestParams;
  /**
   * The row whose comments were last requested; the GET_COMMENTS reply passes that row to
   * CommentDialog.
   */
  private int commentsPosition;
  /**
   * The row being downloaded; progress updates, setTestReady, onComplete and the Take Test dialog
   * all act on this position.
   */
  private int selectedPosition;
  /**
   * Reused for each comments reply; it is cleared before each page is filled.
   */
  List<Comment> comments = new ArrayList<>();

  /**
   * The context must be an Activity, because it is cast to read the ischallenge extra; the list
   * goes into the static field, so each new adapter replaces the list that every instance reads.
   */
  public SearchTestAdapter(Context context,
                           ArrayList<SearchTestItem> tests) {

    this.context = context;
    isChallenge = ((Activity) context).getIntent().getBooleanExtra("ischallenge", false);
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    SearchTestAdapter.tests = tests;
    database = CommonUtils.getDatabase(context);
    downloadDir = CommonUtils.getFolderPath(context);
  }

  /**
   * Shared by all instances and by ItemButtonRunnable, which reads rows from it by adapter
   * position.
   */
  public static ArrayList<SearchTestItem> tests;
  /**
   * Set when a download's LOAD_TEST request is sent, and cleared by the response handlers, the 100
   * percent progress step and onError; clicks refuse to start another download while it is true.
   */
  public static boolean downloadInProgress;

  /**
   * Removes the first test_id that getColumnStrings returns for this user among rows with
   * entered_via_analysis 0; reading index 0 throws if that list is empty. It is called before a
   * download when five or more such rows exist, so the count goes from 5 to 4 and back to 5 after
   * the new insert.
   */
  private void deleteOldestTest() {
    String[] testIds = database.getColumnStrings(false, "test_json", "test_id",
            "user_id = " + sqlLiteral(PrefsHelper.getString(context,
                    "user_id")) + " AND entered_via_analysis = 0", null);
    CommonUtils.log(LogLevel.DEBUG, "DeleteTests", "Before delete = " + testIds.toString());
    database.delete("test_json", "user_id =" + sqlLiteral(PrefsHelper.getString(context,
            "user_id")) + " AND test_id = " + sqlLiteral(Array.get(testIds, 0)), null);

    CommonUtils.log(LogLevel.DEBUG, "DFT", "Deleted First Test = " + Array.get(testIds, 0));

    String[] testIds1 = database.getColumnStrings(false, "test_json", "test_id",
            "user_id = " + sqlLiteral(PrefsHelper.getString(context, "user_id"))
                    + " AND entered_via_analysis = 0", null);
    CommonUtils.log(LogLevel.DEBUG, "DeleteTests", "After delete  = " + testIds1.toString());

  }

  /**
   * The same quoting helper as in ItemButtonRunnable: the value becomes text and then a
   * single-quoted SQL literal with inner quotes doubled.
   */
  private static String sqlLiteral(Object value) {
    return DatabaseUtils.sqlEscapeString(String.valueOf(value));
  }

  /**
   * Handles a LOAD_TEST body whose success is not 0: it stores the JSON and taken id under testId,
   * then readies the images. With an empty image link the dialog shows at once, and an existing
   * zip is extracted again. Otherwise a download starts and the method returns with the flag still
   * set, leaving it to be cleared at 100 percent or in onError. Any exception clears the flag and
   * rebinds the rows, and a JSON error is also reported with the parameters that were sent.
   */
  private void handleTestJson(String result) {
    JSONObject reader;
    try {
      reader = new JSONObject(result);

      // total_time_in_sec is read as a long; formatMinutes receives it as text, and the raw value
      // is stored as well.
      long milliSeconds = reader.getLong("total_time_in_sec");
      String testTime = CommonUtils.formatMinutes("" + milliSeconds);
      String testName = reader.getString("test_name");
      // totalquestions arrives as a string and is parsed; non-numeric text throws
      // NumberFormatException, which the general catch below handles.
      int totalQuestions = Integer.parseInt(reader.getString("totalquestions"));

      // The test is stored under testId, saved when the click sent the request, rather than under
      // an id read from the JSON.
      database.insertTestJson(PrefsHelper.getString(context, "user_id"),
              PrefsHelper.getString(context, "main_cat_id"),
              testId, result, 1, 1, testName,
              totalQuestions, testTime, reader.getLong("total_time_in_sec"), 0, 0);

      String ttakenId = reader.getString("test_taken_id");

      database.insertTtaken(PrefsHelper.getString(context, "user_id"),
              testId, ttakenId);
      imagesLink = reader.getString("test_images_link");

      // An empty image link means there is nothing to fetch, so the test is ready at once.
      if (!imagesLink.equalsIgnoreCase("")) {
        // The local file name is the last path segment; a link ending in /files/t12.zip gives
        // t12.zip, stored at downloadDir plus that name.
        String[] urlGras = imagesLink.split("/");
        String uzipName = urlGras[urlGras.length - 1];

        File unzipFile = new File(downloadDir + uzipName);

        // A zip kept from an earlier download is extracted again instead of downloaded, and the
        // row is marked ready without showing the dialog.
        if (unzipFile.exists()) {

          new ZipExtractor(downloadDir + uzipName, downloadDir).extractAll();
          CommonUtils.log(LogLevel.DEBUG, "if case", "if case get result");
          if (tests.size() > 0) {
            setTestReady(selectedPosition);
          }

        } else {
          CommonUtils.log(LogLevel.DEBUG, "downloading", imagesLink);
          File output = new File(downloadDir + uzipName);

          // Creates the download folder if needed, so the downloader has a parent directory to
          // write into.
          if (!output.exists()) {
            output.getParentFile().mkdirs();
          }

          // Refreshes the storage flags just before they are checked.
          checkStorageState();

          if (storageReadable && storageWritable) {
            Downloader downloader = new Downloader(context);

            downloader.setProgressListener(this);
            downloader.setErrorListener(this);
            // the listeners are set first: a download that fails at once must still be heard
            downloader.download(imagesLink, output);
            // the download flag is cleared once the download reaches 100 %
            return;
          } else {
            // On this path the flag is still cleared below, so a later tap may start another
            // download.
            CommonUtils.showSimpleDialog(context, "", "Not enough memory" +
                    " to store files.");
          }
        }
      } else {

        showDownloadedDialog();
        CommonUtils.log(LogLevel.DEBUG, "if case", "else case get result");
        if (tests.size() > 0) {
          setTestReady(selectedPosition);
        }
      }

      // Reached only on the paths with no pending download; it releases the one-download lock.
      downloadInProgress = false;

    } catch (JSONException e) {
      e.printStackTrace();
      downloadInProgress = false;
      // The click set the row's views directly without changing item state, so rebinding puts back
      // the normal button or download icon.
      notifyDataSetChanged();

      CommonUtils.reportCrashWithParams(context, ApiRequestType.LOAD_TEST, requestParams, result, e);


    } catch (Exception e) {
      e.printStackTrace();
      downloadInProgress = false;
      notifyDataSetChanged();
    }
  }

  /**
   * Posts a comment_list request for one page; the reply arrives in onResponse as GET_COMMENTS,
   * which hides the loading indicator shown here.
   */
  private void loadComments(int pageNo, String userId, String cTestId) {
    requestParams = new FormBody.Builder();
    requestParams.add("action", "comment_list");
    requestParams.add("uId", userId);
    requestParams.add("testId", cTestId);
    requestParams.add("pg", pageNo + "");

    SubmitFormTask task = new SubmitFormTask(context, CommonUtils.getDomain1(context) +
            "/app/utils/mobapp_search.php", requestParams, ApiRequestType.GET_COMMENTS,
            this);

    CommonUtils.showLoadingNoTask(context, null, false);
    task.execute();
  }

  /**
   * Offers Take Test or Save Test once a test is downloaded; Take Test opens the test at
   * selectedPosition, and Save Test only closes the dialog. Nothing happens while the activity is
   * finishing.
   */
  private void showDownloadedDialog() {
    if (!((Activity) context).isFinishing()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder = new AlertDialog.Builder(context);
      LayoutInflater inflater = LayoutInflater.from(context);
      final View mDialogView = inflater.inflate(R.layout.dialog_view, null);
      View dialogView = mDialogView.findViewById(R.id.dialog_view_title);
      // Set Dialog Title
      CustomTextviews dialogTitle = dialogView.findViewById(R.id.dialog_title_text);
      CustomTextviews dialogCross = dialogView.findViewById(R.id.cross_icon);
      dialogTitle.setCustomFont(CommonUtils.FontType.WEBLYSLEEK_BOLD, 0);

      TextView dialogMessage = mDialogView.findViewById(R.id.dialog_message);
      Button positiveButton = mDialogView.findViewById(R.id.dialog_pos_btn);
      Button negButton = mDialogView.findViewById(R.id.dialog_neg_btn);

      CommonUtils.applyTypeface(context, dialogMessage, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
      CommonUtils.applyTypeface(context, positiveButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);
      CommonUtils.applyTypeface(context, negButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);

      // Initialize cross icon

      dialogCross.setCustomFont(CommonUtils.FontType.ICON_FONT, 0);

      // Initialize Styles
      dialogTitle.setCustomFont(CommonUtils.FontType.WEBLYSLEEK_BOLD, 0);
      // With the cross hidden and cancelling turned off for the builder and the dialog, the two
      // buttons are the only way to close it.
      dialogCross.setVisibility(View.GONE);
      dialogMessage.setText("Select option for the downloaded test.");
      positiveButton.setText("Take Test");
      negButton.setText("Save Test");
      builder.setView(mDialogView);
      builder.setCancelable(false);
      //Create the Dialog here
      final AlertDialog dialog = builder.create();
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          try {
            // Handle 1 opens TestInfo with the testId, isMock and language saved when the download
            // began; other handles open the same web page that a row tap builds.
            if (tests.get(selectedPosition).getHandle() == 1) {
              launchIntent = new Intent(context, TestInfo.class);
              launchIntent.putExtra("btn", "Start");
              launchIntent.putExtra("test_id", testId + "");
              CommonUtils.log(LogLevel.DEBUG, "SearchTestAdapterNew ", "Constants.TEST_ID3 " + testId);
              launchIntent.putExtra("isMock", isMock);
              launchIntent.putExtra("lang", language);

              context.startActivity(launchIntent);
            } else {

              if (TextUtils.isEmpty(tests.get(selectedPosition).getAnalysisLink()))
                webLink = CommonUtils.getDomain2(context) +
                        "/app/test_platform/html.php?test_id=" +
                        tests.get(selectedPosition).getTestId() + "&category_id=" +
                        PrefsHelper.getString(context, "main_cat_id") +
                        "&user_id=" + PrefsHelper.getString(context, "user_id") +
                        "&platform=android&app_name=exam_prep&version=" +
                        CommonUtils.getVersionCode(context) + "&t_taken_id=" +
                        tests.get(selectedPosition).getTtakenId() +
                        "&device_id=" +
                        CommonUtils.getAndroidId(context) +
                        "&analysis=false&analysis=false";
              else
                webLink = tests.get(selectedPosition).getAnalysisLink();
              headerText = tests.get(selectedPosition).getTestName();

              Intent intent = new Intent(context, WebLinkNew.class);
              intent.putExtra("link",
                      webLink);
              intent.putExtra("header_text", tests.get(selectedPosition).getTestName());
              intent.putExtra("is_header", tests.get(selectedPosition).getIsHeader());
              context.startActivity(intent);
            }
          } catch (Exception e) {
            CommonUtils.log(LogLevel.DEBUG, "TestListAdapter1 ", "Exception " + e.toString());
          }
        }
      });
      negButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });
      dialogCross.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
        }
      });

      // The transparent window background lets the inflated layout's own background show through.
      if (dialog.getWindow() != null) {
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      }

      if (!dialog.isShowing()) {
        dialog.show();
      }
    }

  }

  /**
   * Called from onProgress; the work is posted to the UI thread because it changes item state and
   * rebinds the row. Each call marks the row as downloading with the percent and hides its button.
   * At exactly 100 it extracts the zip named by imagesLink, shows the Take Test dialog, clears the
   * flag and marks selectedPosition ready.
   */
  private void updateDownloadProgress(final int position, final int progress) {

    if (!((Activity) context).isFinishing()) {
      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The position is checked against the current size, because the list may have shrunk
          // since the download began.
          if (tests != null && tests.size() > position) {
            // downloading with a progress drives the progress bar in onBindViewHolder; progress
            // holds the percent, 0 to 100.
            tests.get(position).setDownloading(true);
            tests.get(position).setProgress(progress);
            tests.get(position).setActionVisible(false);
            notifyItemChanged(position);

            if (progress == 100 && !((Activity) context).isFinishing()) {
              // The zip is extracted into the download folder itself, next to the zip file.
              String destinationPath = downloadDir;

              String[] urlGras = imagesLink.split("/");
              String uzipName = urlGras[urlGras.length - 1];

              new ZipExtractor(downloadDir + uzipName,
                      destinationPath).extractAll();

              showDownloadedDialog();

              downloadInProgress = false;
              if (tests.size() > 0) {
                setTestReady(selectedPosition);
              }
            }
          }
        }
      });
    }
  }

  /**
   * Hides the download icon and progress and shows the button, then rebinds every row;
   * onBindViewHolder picks the label from the stored rows, giving Take Test for a stored,
   * unattempted test.
   */
  private void setTestReady(int position) {
    tests.get(position).setDownloadVisible(false);
    tests.get(position).setDownloading(false);
    tests.get(position).setActionVisible(true);
    notifyDataSetChanged();
  }

  /**
   * Handles replies to both kinds of request this adapter sends; other request types are ignored.
   */
  @Override
  public void onResponse(String result, ApiRequestType apiRequestType, boolean isSuccess) {

    switch (apiRequestType) {
      case LOAD_TEST:
        // An empty body or success 0 clears the shared download flag so other downloads can
        // start.
        if (!result.toString().isEmpty()) {
          try {
            // A success of 0 counts as a failure; any other value passes the whole body on to
            // handleTestJson.
            JSONObject obj = new JSONObject(result);
            int success = obj.getInt("success");
            if (success == 0) {
              downloadInProgress = false;
              CommonUtils.showToast(context, "Something went wrong. Please try later");
              notifyDataSetChanged();
            } else {
              handleTestJson(result);
            }
          } catch (Exception e) {
            CommonUtils.log(LogLevel.DEBUG, "STAN", "e=" + e.toString());
            downloadInProgress = false;
            notifyDataSetChanged();
          }
        } else {
          downloadInProgress = false;
          CommonUtils.showToast(context, "Something went wrong. Please try later");
          notifyDataSetChanged();
        }
        break;

      case GET_COMMENTS:

        CommonUtils.hideLoading();

        try {
          JSONObject object = new JSONObject(result);

          // When a message key is present, no dialog is opened.
          if (object.has("message")) {

            String msg = object.getString("message");
            msg.contains("no comments yet");

          } else {
            // Cleared first, so the dialog shows only the page just received.
            comments.clear();
            // current_page and total_pages are passed on so the dialog can request further pages
            // itself.
            int currentPage = object.getInt("current_page");
            int totalPages = object.getInt("total_pages");

            JSONArray commentsArray = object.getJSONArray("comments");

            for (int i = 0; i < commentsArray.length(); i++) {

              JSONObject commentObj = commentsArray.getJSONObject(i);

              Comment userComment = new Comment();

              userComment.setUserId(commentObj.getString("uid"));
              userComment.setImage(commentObj.getString("image"));
              userComment.setUserName(commentObj.getString("uname"));
              userComment.setPostedOn(commentObj.getString("postedon"));
              userComment.setComment(commentObj.getString("comment"));

              comments.add(userComment);
            }

            // The row comes from commentsPosition, recorded when the comments text was tapped.
            CommentDialog commentDialog = new CommentDialog(context, totalPages,
                    currentPage, PrefsHelper.getString(context, "user_id"),
                    tests.get(commentsPosition), comments,
                    R.style.TransparentDialog);

            commentDialog.show();
          }
        } catch (Exception e) {
          e.printStackTrace();
          CommonUtils.showToast(context, "Something went wrong. Please try later");
        }
        break;
    }
  }

  /**
   * FileDownloadTask's completion callback: it relabels the row at selectedPosition as View,
   * whether the result is true or false.
   */
  @Override
  public void onComplete(boolean result) {
    tests.get(selectedPosition).setButtonText("View");
    notifyDataSetChanged();
  }

  /**
   * Downloader's error callback: it clears the flag and deletes the test's zip. A nonzero code
   * also removes this user's test_json, resume_test and resume_question rows for testId, and
   * removes the ttaken_table rows only when a test_json row existed, so the next bind shows the
   * download icon again. A code of 0 removes no rows.
   */
  @Override
  public void onError(int errorCode) {
    downloadInProgress = false;
    deleteZipFile();
    if (errorCode != 0) {
      if (database.getRowCount("test_json", "test_id = " + sqlLiteral(testId) +
              " AND user_id = " + sqlLiteral(PrefsHelper.getString
              (context, "user_id"))) > 0) {
        database.delete("test_json", "test_id = " + sqlLiteral(testId) +
                " AND user_id= " + sqlLiteral(PrefsHelper.getString
                (context, "user_id")), null);
        // Delete Ttaken table
        database.delete("ttaken_table", "test_id = " + sqlLiteral(testId) +
                " AND user_id= " + sqlLiteral(PrefsHelper.getString
                (context, "user_id")), null);
      }

      if (database.getRowCount("resume_test", "test_id = " + sqlLiteral(testId) +
              " AND user_id = " + sqlLiteral(PrefsHelper.getString
              (context, "user_id"))) > 0) {
        // Delete resume test table
        database.delete("resume_test", "test_id = " + sqlLiteral(testId) +
                " AND user_id= " + sqlLiteral(PrefsHelper.getString
                (context, "user_id")), null);
      }

      if (database.getRowCount("resume_question", "test_id = " +
              sqlLiteral(testId) + " AND user_id = " +
              sqlLiteral(PrefsHelper.getString(context, "user_id"))) > 0) {
        // Delete resume question table
        database.delete("resume_question", "test_id = " + sqlLiteral(testId) +
                " AND user_id= " + sqlLiteral(PrefsHelper.getString
                (context, "user_id")), null);
      }
    }

  }

  @Override
  public void onProgress(int progress) {
    updateDownloadProgress(selectedPosition, progress);
  }

  /**
   * Deletes the file named testId plus .zip in the download folder; for test 42 that is the folder
   * path followed by 42.zip. It does nothing when the file is absent.
   */
  public void deleteZipFile() {
    String destinationPath = CommonUtils.getFolderPath(context);
    File f = new File(destinationPath + testId + ".zip");
    if (f.exists())
      f.delete();
  }

  /**
   * Maps the external storage state to the two flags: mounted gives read and write, mounted
   * read-only gives read only, and any other state gives neither.
   */
  protected void checkStorageState() {
    String state = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(state)) {
      // We can read and write the media
      storageReadable = storageWritable = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      // We can only read the media
      storageReadable = true;
      storageWritable = false;
    } else {
      // Something else is wrong. It may be one of many other states,
      // but all we need to know is we can neither read nor write
      storageReadable = storageWritable = false;
    }
  }

  @Override
  public int getItemCount() {
    // Counts the shared static list, which the constructor sets before any layout.
    return tests.size();
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  /**
   * Visibility is set in layers: downloadVisible, actionVisible and downloading state first, then
   * the lock, resume, analysis and take-test rules, which may override it.
   */
  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    SearchTestItem test = tests.get(position);

    // First layer: the item's own flags, which the download code and setTestReady change.
    if (test.getDownloadVisible()) {
      holder.downloadIcon.setVisibility(View.VISIBLE);
    } else {
      holder.downloadIcon.setVisibility(View.GONE);
    }
    if (test.getActionVisible()) {
      holder.actionButton.setVisibility(View.VISIBLE);
    } else {
      holder.actionButton.setVisibility(View.GONE);
    }

    // While downloading, the progress bar replaces the button.
    if (test.getDownloading()) {
      holder.progressBar.setVisibility(View.VISIBLE);
      if (tests.get(position).getDownloading()) {
        holder.actionButton.setVisibility(View.GONE);
        // A progress of 0 or less means the download has not reported progress yet, so the bar
        // spins without a value.
        if (tests.get(position).getProgress() <= 0) {
          holder.progressBar.setIndeterminate(true);
        } else {
          holder.progressBar.setIndeterminate(false);
          // The bar is put back to 0 out of 100 before the real percent is set; 45 shows as a bar
          // at 45 and the text 45 %.
          holder.progressBar.setProgress(0);
          holder.progressBar.setMax(100);
          holder.actionButton.setVisibility(View.GONE);
          holder.progressBar.setProgress(tests.get(position).getProgress());
          holder.progressBar.setIndeterminate(false);
          holder.percentText.setVisibility(View.VISIBLE);
          holder.percentText.setText(tests.get(position).getProgress() + " %");
          // At 100 the percent text hides and the button comes back, even before setTestReady
          // clears the downloading flag.
          if (tests.get(position).getProgress() == 100) {
            holder.percentText.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
          }
        }
      }
    } else {
      // When not downloading, the percent text and bar are hidden and the button shown; the rules
      // below may still hide it again.
      holder.percentText.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
      holder.actionButton.setVisibility(View.VISIBLE);
    }
    CommonUtils.applyTypeface(context, holder.actionButton, ViewKind.BUTTON, FontType.CALIBRI, 0);
    // getLockType and getCommentCount must hold integer text; anything else throws
    // NumberFormatException while binding.
    if (Integer.parseInt(test.getLockType()) == 0) {
      // A locked row shows an Unlock button with a lock drawable, grey name text and no download
      // icon.
      holder.actionButton.setBackgroundColor(ContextCompat.getColor(context, R.color.category_unlock_col));
      holder.actionButton.setText("Unlock");
      holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_icon,
              0, 0, 0);
      holder.actionButton.setCompoundDrawablePadding(5);
      holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.col999));
      holder.lockIcon.setVisibility(View.GONE);
      holder.downloadIcon.setVisibility(View.GONE);
    } else if (test.getIsAttempt() == 0 && Integer.parseInt(test.getLockType()) > 0
    ) {
      // An unlocked, unattempted row picks its label in order: challenge mode, a stored resume
      // row, the attempt marker, then stored test JSON.
      holder.actionButton.setBackgroundResource(R.drawable.blue_btn_states);
      holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

      if (isChallenge) {
        holder.actionButton.setText("Challenge");
      } else {
        // A resume_test row for this test and user gives Resume, which the action button then
        // continues in TestPlatform.
        if (database.getRowCount("resume_test",
                "test_id like " + sqlLiteral(tests.get(position).getTestId())
                        + " AND user_id = " + sqlLiteral(PrefsHelper.getString(context,
                        "user_id"))) > 0) {
          holder.actionButton.setText("Resume");
        } else {
          // A local attempt marker of Y gives the green Analysis style, even though the row's
          // is_attempt is 0.
          String isAttempted = database.getTestAttempted("" + tests.get(position).getTestId(),
                  PrefsHelper.getString(context, "user_id"));

          if (!(isAttempted.equals(null)) && isAttempted.equalsIgnoreCase("Y")) {
            holder.actionButton.setText("Analysis");
            holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
          } else {
            // A downloaded but unattempted test shows "Take Test" only once its row is marked
            // actionVisible.
            if (database.getRowCount("test_json", "test_id = " +
                    sqlLiteral(tests.get(position).getTestId()) + " AND user_id = " +
                    sqlLiteral(PrefsHelper.getString(context, "user_id"))) > 0) {
              holder.actionButton.setText("Take Test");
              if (test.getActionVisible()) {
                holder.actionButton.setVisibility(View.VISIBLE);
              } else {
                holder.actionButton.setVisibility(View.GONE);
              }
              holder.downloadIcon.setVisibility(View.GONE);
            } else {
              // With no stored JSON, the download icon replaces the button.
              holder.actionButton.setVisibility(View.GONE);
              holder.downloadIcon.setVisibility(View.VISIBLE);
            }
          }
        }
      }
      holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
      // INVISIBLE keeps the lock icon's space, unlike the GONE used for locked and attempted rows.
      holder.lockIcon.setVisibility(View.INVISIBLE);
    } else if (test.getIsAttempt() == 1) {

      // An is_attempt of 1 always shows Analysis, whatever the stored rows hold; other
      // combinations, such as a negative lock type, skip all three branches and keep the label the
      // recycled view already had.
      holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
      holder.actionButton.setText("Analysis");
      holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
      holder.lockIcon.setVisibility(View.GONE);
    }
    // The lock icon's text, colour and font are set on every bind, while its visibility comes from
    // the branches above.
    holder.actionButton.setFocusable(false);
    holder.lockIcon.setText(context.getString(R.string.locked_icon));
    holder.lockIcon.setTextColor(ContextCompat.getColor(context, R.color.col999));
    holder.lockIcon.setCustomFont(FontType.ICON_FONT, 0);
    holder.nameText.setText(tests.get(position).getTestName());

    // Shows the question count and time; 25 questions and 30 give the text "  Q 25 | 30  min".
    holder.countTimeText.setText("  Q " + tests.get(position).getTotalQues()
            + " | " + tests.get(position).getTotalTime() + "  min");

    // A new listener is made on each bind, and the runnable reads the holder's position when
    // tapped, so a recycled view acts on the row it currently shows.
    holder.actionButton.setOnClickListener(new ItemButtonClickListener(this, holder));

    // Uses the holder's position at tap time; a row with a comment count of 0 does nothing, and
    // otherwise commentsPosition is recorded so the reply can find the row.
    View.OnClickListener commentClick = new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (Integer.parseInt(tests.get(holder.getAdapterPosition()).getCommentCount())
                != 0) {
          commentsPosition = holder.getAdapterPosition();
          loadComments(1, PrefsHelper.getString(context,
                  "user_id"), tests.get(holder.getAdapterPosition()).getTestId());
        }

      }
    };

    // The comments text is hidden when the count is 0, yet still gets its text and listener.
    if (Integer.parseInt(test.getCommentCount()) == 0) {
      holder.commentsText.setVisibility(View.GONE);
    } else {
      holder.commentsText.setVisibility(View.VISIBLE);
    }
    holder.commentsText.setText("Comments: " + test.getCommentCount());
    holder.commentsText.setOnClickListener(commentClick);


    // getRating must hold float text for the rating.
    holder.ratingBar.setRating(Float.parseFloat(test.getRating()));

    // For handle 1 with no stored JSON, it checks the flag, trims the store, records testId,
    // selectedPosition, isMock and language, sets the flag, shows a spinning bar and sends
    // LOAD_TEST. With the JSON already stored, it writes isMock and language into that row and
    // opens TestInfo. Other handles open the web page.
    holder.downloadIcon
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent;

                if (tests.get(holder.getAdapterPosition()).getHandle() == 1) {

                  // Counted before the download-flag check; only tests not entered via analysis
                  // count toward the limit.
                  int count = database.getRowCount("test_json", "user_id= " +
                          sqlLiteral(PrefsHelper.getString(context, "user_id"))
                          + " AND entered_via_analysis = 0");

                  if (downloadInProgress) {
                    CommonUtils.showToast(context, "Please wait another test is downloading....");
                    return;
                  }

                  if (database.getRowCount("test_json", "test_id = " +
                          sqlLiteral(tests.get(holder.getAdapterPosition()).getTestId()) + " AND user_id = " +
                          sqlLiteral(PrefsHelper.getString(context, "user_id"))) <= 0) {

                    NetworkHelper helper = NetworkHelper.getInstance(context);

                    if (helper.isNetworkAvailable()) {
                      // Five or more stored tests cause one to be deleted before the new one is
                      // fetched; a count of 5 drops to 4 and returns to 5 after the insert.
                      if (count >= 5)
                        deleteOldestTest();

                      testId = tests.get(holder.getAdapterPosition()).getTestId();
                      // Set before the request goes out, so a second tap during the request is
                      // refused.
                      downloadInProgress = true;

                      selectedPosition = holder.getAdapterPosition();
                      // Only the holder's views are changed here; the item state stays as it was
                      // until progress arrives, so a rebind before then redraws the row from the
                      // database.
                      holder.actionButton.setVisibility(View.GONE);
                      holder.downloadIcon.setVisibility(View.GONE);
                      CommonUtils.log(LogLevel.DEBUG, "Load Test", " here section 3");
                      isMock = tests.get(holder.getAdapterPosition()).getIsMock();
                      language = tests.get(holder.getAdapterPosition()).getLang();
                      holder.downloadIcon.setVisibility(View.GONE);
                      holder.progressBar.setVisibility(View.VISIBLE);
                      holder.progressBar.setIndeterminate(true);
                      String url_prefix = CommonUtils.getDomain1(context) +
                              "/app/exam_prep_app_upgraded/exam_prep.php/";
                      String urlGetJson = url_prefix + "test_json";

                      // The form is kept in requestParams so that handleTestJson can report a
                      // parse failure together with these parameters.
                      requestParams = new FormBody.Builder();
                      requestParams.add("test_id",
                              tests.get(holder.getAdapterPosition()).getTestId());

                      requestParams.add("isChallenge", "false");
                      requestParams.add("sol_required", "0");

                      requestParams.add("category_id", PrefsHelper.getString(context, "main_cat_id"));
                      requestParams.add("user_id", PrefsHelper.getString(context, "user_id"));

                      SubmitFormTask task = new SubmitFormTask(context, urlGetJson,
                              requestParams,
                              ApiRequestType.LOAD_TEST, SearchTestAdapter.this);

                      task.execute();
                    } else {
                      // Without a network, a snackbar is shown on the SearchTests root layout and
                      // nothing is sent.
                      CommonUtils.showNoInternetSnackbar(SearchTests.rootLayout);
                    }
                  } else {

                    launchIntent = new Intent(context, TestInfo.class);
                    launchIntent.putExtra("btn", "Start");
                    launchIntent.putExtra("test_id", tests.get(holder.getAdapterPosition()).getTestId() + "");
                    CommonUtils.log(LogLevel.DEBUG, "SearchTestAdapterNew ", "Constants.TEST_ID2 " + tests.get(holder.getAdapterPosition()).getTestId());

                    launchIntent.putExtra("isMock", tests.get(holder.getAdapterPosition()).getIsMock());
                    launchIntent.putExtra("lang", tests.get(holder.getAdapterPosition()).getLang());

                    // Copies the row's isMock and language into the stored test_json row before
                    // TestInfo opens.
                    ContentValues cv = new ContentValues();
                    cv.put("isMock", tests.get(holder.getAdapterPosition()).getIsMock());
                    cv.put("language", tests.get(holder.getAdapterPosition()).getLang());
                    database.updateTable("test_json", cv, "test_id = " + sqlLiteral(tests.get(holder.getAdapterPosition()).getTestId()) +
                            " AND user_id = " + sqlLiteral(PrefsHelper.getString(context, "user_id")), null);
                    context.startActivity(launchIntent);
                  }
                } else {

                  // With no analysis link, the page URL is built from the row, the preferences and
                  // the device id; otherwise the analysis link itself is opened.
                  if (TextUtils.isEmpty(tests.get(holder.getAdapterPosition()).getAnalysisLink()))
                    webLink =
                            CommonUtils.getDomain2(context) +
                                    "/app/test_platform/html.php?test_id=" +
                                    tests.get(holder.getAdapterPosition()).getTestId() + "&category_id=" +
                                    PrefsHelper.getString(context, "main_cat_id") +
                                    "&user_id=" + PrefsHelper.getString(context, "user_id") +
                                    "&platform=android&app_name=exam_prep&version="
                                    + CommonUtils.getVersionCode(context) + "&t_taken_id=" +
                                    tests.get(holder.getAdapterPosition()).getTtakenId() +
                                    "&device_id=" +
                                    CommonUtils.getAndroidId(context) +
                                    "&analysis=false&analysis=false";
                  else
                    webLink = tests.get(holder.getAdapterPosition()).getAnalysisLink();

                  intent = new Intent(context, WebLinkNew.class);
                  intent.putExtra("link",
                          webLink);
                  intent.putExtra("is_header", tests.get(holder.getAdapterPosition()).getIsHeader());
                  intent.putExtra("header_text", tests.get(holder.getAdapterPosition()).getTestName());
                  context.startActivity(intent);
                }
              }
            });
    holder.nameText.setCustomFont(FontType.CALIBRI, 0);
  }

  /**
   * Every row uses the same layout, so the view type argument is not read.
   */
  @Override
  public SearchTestAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.search_test_row, viewGroup, false);
    return new ViewHolder(v);
  }

  // caches the Views of an item in the RecyclerView
  class ViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;
    CustomTextviews lockIcon;
    CustomTextviews nameText;
    CustomTextviews countTimeText;
    Button actionButton;
    RelativeLayout rowLayout;
    ImageView downloadIcon;
    TextView percentText;
    RatingBar ratingBar;
    TextView commentsText;

    /**
     * An inner class, so it can use the adapter's context to load the download progress drawable
     * for each new holder.
     */
    public ViewHolder(View view) {
      super(view);
      progressBar = view.findViewById(R.id.download_progress);
      lockIcon = view.findViewById(R.id.lockd_test_icon);
      nameText = view.findViewById(R.id.test_name);
      countTimeText = view.findViewById(R.id.quecount_time);
      actionButton = view.findViewById(R.id.action_btn2);
      rowLayout = view.findViewById(R.id.mRow);
      downloadIcon = view.findViewById(R.id.download);
      percentText = view.findViewById(R.id.text);
      ratingBar = view.findViewById(R.id.search_test_rating);
      commentsText = view.findViewById(R.id.search_test_cmnts);

      Drawable drawable = ContextCompat.getDrawable(context, R.drawable.test_download_progress);
      progressBar.setProgressDrawable(drawable);
    }
  }

}
