/*
 * Shows a list of tests in a RecyclerView and decides what each row's button and download icon do.
 * Rows whose main category id is "0" are book-link rows. They open a local file or fetch it
 * through FileDownloadTask, whose onComplete relabels the row "View". Other rows take their label
 * from the item's unlock status, product id and attempt flag, and from the local tables
 * resume_test and test_json. When clicked, they open a web test, a resume, a start, a download
 * request or a result screen. Tapping the download icon posts a request whose LOAD_TEST response
 * reaches onResponse; handleTestJson stores the test, and TestDownloadTask then fetches and unzips
 * its images archive while reporting progress to the row. The fields downloading, pendingPosition,
 * downloadingTestId and imagesLink carry one download's state across these callbacks.
 */
package com.pridaVio.android.pridaVio.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.classes.TestPlatformWebView;
import com.pridaVio.android.pridaVio.classes.BookSolution;
import com.pridaVio.android.pridaVio.analytics.GeneralAnalysis;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.FileDownloadTask;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.StoredTest;
import com.pridaVio.android.pridaVio.model.TestItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;
import com.pridaVio.android.pridaVio.utils.ZipExtractor;

import okhttp3.FormBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener to receive SubmitFormTask results and
 * FileDownloadTask.DownloadListener to learn when a book file download ends; both callbacks act on
 * the row at pendingPosition.
 */
public class TestListAdapter2 extends RecyclerView.Adapter<TestListAdapter2.TestViewHolder> implements ResponseListener, FileDownloadTask.DownloadListener
{
    /**
     * Must be an Activity: the constructor reads its launching intent and onPostExecute calls
     * isFinishing through a cast, so any other Context fails with ClassCastException.
     */
    Context context;
    /**
     * Copied from the row's mock flag, with languageId taken from the row's language, when the
     * download icon starts a download.
     */
    private int mockValue;
    private int languageId;
    /**
     * Static, so every instance and any outside reader share one list. The constructor replaces it
     * with a new empty list, so creating another adapter drops the items the earlier one showed.
     * Every position used in this class, such as pendingPosition, indexes into this list.
     */
    public static List<TestItem> testList = new ArrayList<>();
    /**
     * Local copy of a book-link file, built as storageDir + user_id + "/" + file name; bind and
     * click both recompute it, so it reflects whichever row was handled last.
     */
    private File localFile;
    /**
     * Read once from the launching intent's "ischallenge" extra, default false. When true,
     * unattempted unlocked test rows show "Challenge", and clicking such a row of platform type 1
     * does nothing.
     */
    private boolean challengeMode;
    LayoutInflater inflater;
    /**
     * Set to true on the click paths that open a result screen.
     */
    private boolean analysisOpened = false;
    /**
     * Taken id of the last clicked test row, captured before the click branches and passed to
     * GeneralAnalysis as "ttakenId".
     */
    private String takenId;
    /**
     * Intent built by the test-row click handler and the download icon. The click handler starts
     * it once, after the resume, analysis and start branches, so each branch that reaches that
     * point must assign it.
     */
    private Intent launchIntent;

    /**
     * Set true when TestDownloadTask finds storage not writable or catches an exception.
     */
    private boolean downloadFailed;

    /**
     * Adapter position of the row whose download is in flight. Images progress, completion,
     * failure and FileDownloadTask's onComplete all update testList at this index, so it must be
     * set before a download starts.
     */
    private int pendingPosition;
    /**
     * Test id whose JSON was last requested from the download icon. handleTestJson stores the JSON
     * and taken id under it, a failed images download deletes that test_json row, and
     * cancelDownload builds its zip path from it.
     */
    private String downloadingTestId = "";
    /**
     * Checked by the download icon handler, so a second test download is refused while one is
     * running.
     */
    public boolean downloading = false;
    /**
     * Base folder from CommonUtils.getFolderPath. Paths are made by plain concatenation, such as
     * storageDir + fileName, so no separator is added between folder and name.
     */
    private String storageDir;

    /**
     * Set by checkStorageState just before the images download; TestDownloadTask writes only when
     * both this flag and canWrite are true.
     */
    private boolean canRead = false;//storage
    private boolean canWrite = false;//storage

    /**
     * Holds the images archive link from the test JSON at first. TestDownloadTask replaces it with
     * the link's last path segment when that segment contains ".zip", so onPostExecute can use
     * storageDir + imagesLink as the saved file. Example: "media/t/pack.zip" becomes "pack.zip".
     */
    private String imagesLink;
    /**
     * Receives the same bare archive name whenever imagesLink is shortened.
     */
    private String zipName;

    /**
     * Last test-platform web address built by a click; webLinkTitle holds that test's name.
     */
    private String webLinkUrl;
    private String webLinkTitle;
    /**
     * Last path segment of the most recently handled book link; bind and click both overwrite it.
     */
    private String fileName;
    /**
     * Images archive download started by handleTestJson; cancelDownload cancels and clears it. The
     * FileDownloadTask used for book links is kept only in a local variable and is not stored
     * here.
     */
    private TestDownloadTask downloadTask;
    /**
     * Local database from CommonUtils.getDatabase. Tables test_json, resume_test and ttaken_table
     * are queried with WHERE strings built from values quoted by sqlValue.
     */
    private ClassroomDatabase database;

    @Override
    public long getItemId(int position)
    {
        // Ids equal positions, so an item's id changes whenever an item before it is added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount()
    {
        // Counts the shared static list, so changes made to testList elsewhere appear here after
        // the next notify call.
        return testList.size();
    }

    /**
     * Add new test to the List
     */
    public void addTest(TestItem item)
    {
        testList.add(item);
        // Refreshes all rows rather than only the new position, so every row rebinds and repeats
        // its database lookups.
        notifyDataSetChanged();
    }

    /**
     * Constructor
     */
    public TestListAdapter2(Context context)
    {
        this.context = context;
        // The cast requires an Activity; without the extra, challengeMode stays false.
        challengeMode = ((Activity)context).getIntent().
                getBooleanExtra("ischallenge", false);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each adapter starts with an empty list; items arrive through addTest.
        testList = new ArrayList<TestItem>();
        database = CommonUtils.getDatabase(context);

        // storageDir is fixed at construction; cancelDownload calls CommonUtils.getFolderPath
        // again instead of reading this field.
        storageDir = CommonUtils.getFolderPath(context);

    }//Constructor

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates without attaching to the parent, because RecyclerView attaches the row view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tests_under_subtopics_row, parent, false);
        TestViewHolder testViewHolder = new TestViewHolder(view);
        return testViewHolder;
    }

    /**
     * Test Adapter View Holder
     */
    class TestViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holds the row's views, looked up once per holder and reused across binds. Because
         * holders are recycled, every bind must reset each view state it changes.
         */
        CustomTextviews nameText, countText, lockIcon;
        Button actionButton;
        RelativeLayout rowLayout;
        ImageView downloadIcon;
        ProgressBar downloadProgress;
        TextView progressText;
        TestViewHolder(View view)
        {
            super(view);
            downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
            lockIcon = view.findViewById(R.id.lockd_test_icon);
            nameText = (CustomTextviews) view.findViewById(R.id.test_name);
            countText = (CustomTextviews) view.findViewById(R.id.quecount_time);
            actionButton = (Button) view.findViewById(R.id.action_btn2);
            rowLayout = (RelativeLayout) view.findViewById(R.id.mRow);
            downloadIcon = (ImageView) view.findViewById(R.id.download);
            progressText = (TextView) view.findViewById(R.id.text);
            // The progress drawable is set once when the holder is created, so binds only change
            // progress values and visibility.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.test_download_progress);
            downloadProgress.setProgressDrawable(drawable);
        }
    }//Class

    /**
     * Handles two kinds of row, chosen by main category id: "0" rows are book-link rows, and all
     * others are test rows with download, progress and action states. Both kinds attach click
     * listeners that look up the item by getAdapterPosition at click time. The book-link listener
     * also uses the item captured at bind time.
     */
    @Override
    public void onBindViewHolder(TestViewHolder holder, int position)
    {
        TestItem item = testList.get(position);
        // Rows of main category "0" open or download a linked file
        if (item.getMainCatId().equals("0"))
        {
            // A "0" row with an empty book link falls to the else branch at the end and shows only
            // its title.
            if (!item.getBookLink().equals(""))
            {
                // Every optional view is hidden first because the holder may last have shown a
                // test row; the branches below turn the button back on.
                holder.actionButton.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);

                holder.nameText.setText(testList.get(position).getTestName());
                if (!item.getBookLink().equals(""))
                {
                    String filePath = item.getBookLink();
                    // Takes the text after the last "/", e.g. "books/guide.pdf" gives "guide.pdf";
                    // a link without "/" is used whole, since lastIndexOf returns -1 and substring
                    // then starts at 0.
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                    // Files are kept per user at storageDir + user_id + "/" + name, the same path
                    // the click handler opens.
                    localFile = new File(storageDir
                            + PrefsHelper.getString(context, "user_id")
                            + "/" + fileName);
                }

                // Unlock status 0 means locked: an orange "Unlock" button, and a click shows the
                // unlock dialog.
                if (item.getUnlockStatus() == 0)
                {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText("Unlock");

                    holder.actionButton.setCompoundDrawablePadding(5);

                    holder.actionButton.setBackgroundResource(R.drawable.orange_btn_states);

                } else {
                    // Product id "6", compared ignoring case, marks a solution item that opens
                    // BookSolution instead of a file.
                    if (item.getProductId().equalsIgnoreCase("6"))
                    {
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
                        holder.actionButton.setText("View Solution");
                        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        holder.lockIcon.setVisibility(View.GONE);

                    } else {

                        // With action text "Download", the label tells whether the file is already
                        // on disk: "View" if it exists, "Download" if not. Any other action text
                        // shows "View".
                        if (item.getActionText().equals("Download"))
                        {
                            if (!item.getBookLink().equals(""))
                            {
                                if (localFile.exists())
                                    holder.actionButton.setText("View");
                                else
                                    holder.actionButton.setText("Download");

                                holder.actionButton.setVisibility(View.VISIBLE);

                            } else {
                                holder.actionButton.setVisibility(View.GONE);
                            }

                        } else {
                            holder.actionButton.setText("View");
                        }

                        // Whatever the branch above chose, the button ends visible with blue
                        // styling and no compound drawables.
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setBackgroundResource(R.drawable.blue_btn_states);
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                // A new listener is created on every bind and replaces the previous one, so a
                // recycled holder never keeps another row's handler.
                holder.actionButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Every click on this row needs a network connection, even one that opens
                        // a file already stored locally.
                        if (!CommonUtils.isNetworkAvailable(context))
                        {
                            CommonUtils.showToast(context, "No internet connection!");
                            return;
                        }

                        // Uses the current adapter position, not the bind-time position, because
                        // the row may have moved since it was bound.
                        if (testList.get(holder.getAdapterPosition()).getUnlockStatus() == 0)
                        {
                            CommonUtils.showSimpleDialog(context, "", context.getResources().getString(R.string.unlock_test));
                        } else {
                            if (testList.get(holder.getAdapterPosition()).getProductId().equalsIgnoreCase("6"))
                            {
                                // BookSolution receives the item's data, test id, name and
                                // language as extras.
                                Intent intent = new Intent(context, BookSolution.class);
                                intent.putExtra("data", testList.get(holder.getAdapterPosition()).getData());
                                intent.putExtra("test_id", testList.get(holder.getAdapterPosition()).getTestId());
                                intent.putExtra("test_name", testList.get(holder.getAdapterPosition()).getTestName());
                                intent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());

                                context.startActivity(intent);

                            } else {
                                // fileName and localFile are shared fields that later binds
                                // overwrite, so they are rebuilt here from the bind-time item
                                // before use.
                                if (!item.getBookLink().equals("")) {
                                    String filePath = item.getBookLink();
                                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                                    localFile = new File(storageDir
                                            + PrefsHelper.getString(context, "user_id")
                                            + "/" + fileName);
                                }

                                // A file that already exists opens directly through
                                // CommonUtils.openFile, using the same per-user path.
                                if (localFile.exists()) {

                                    CommonUtils.openFile(context, storageDir + PrefsHelper.getString(context, "user_id") + "/" + fileName);

                                } else {
                                    if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
                                        // Stored so that onComplete can relabel this row "View"
                                        // once the file is saved.
                                        pendingPosition = holder.getAdapterPosition();
                                        // Takes the link and the target file name as its two
                                        // parameters and reports back to this adapter's
                                        // onComplete.
                                        FileDownloadTask downloadTask = new FileDownloadTask(context);
                                        downloadTask.setListener(TestListAdapter2.this);
                                        downloadTask.execute(item.getBookLink(), fileName);

                                    } else {
                                        // Offline: the label goes back to "Download" and nothing
                                        // is fetched.
                                        holder.actionButton.setText("Download");
                                        CommonUtils.showToast(context, "Check your internet connection");
                                    }
                                }
                            }
                        }
                    }
                });

            } else {
                holder.nameText.setText(item.getTestName());
                // Clears any listener left on this recycled holder by an earlier binding.
                holder.actionButton.setOnClickListener(null);
                holder.actionButton.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
            }

        } else {
            // On test rows, the icon and button start from the item's own visibility flags, then
            // the download and unlock states below adjust them.
            if (item.isDownloadVisible())
                holder.downloadIcon.setVisibility(View.VISIBLE);
            else
                holder.downloadIcon.setVisibility(View.GONE);

            if (item.isActionVisible())
                holder.actionButton.setVisibility(View.VISIBLE);
            else
                holder.actionButton.setVisibility(View.GONE);

            // While a download runs the progress bar shows, and the button is hidden so it cannot
            // be pressed mid-download.
            if (item.isDownloading()) {
                holder.downloadProgress.setVisibility(View.VISIBLE);

                if (testList.get(position).isDownloading())
                {
                    holder.actionButton.setVisibility(View.GONE);
                    // Progress of 0 or below shows an indeterminate bar. Negative values occur
                    // when the server sent no content length (see TestDownloadTask).
                    if (testList.get(position).getProgress() <= 0) {
                        //When the download is just starting, show indeterminate progress
                        holder.downloadProgress.setIndeterminate(true);
                    } else {
                        holder.downloadProgress.setIndeterminate(false);
                        holder.downloadProgress.setProgress(0);
                        //Maximum is always 100
                        holder.downloadProgress.setMax(100);
                        holder.actionButton.setVisibility(View.GONE);

                        // The maximum is fixed at 100 because the published progress is a
                        // percentage.
                        holder.downloadProgress.setProgress(testList.get(position).getProgress());
                        holder.downloadProgress.setIndeterminate(false);
                        holder.progressText.setVisibility(View.VISIBLE);
                        // Progress 42, for example, displays "42 %"; "%%" prints a literal percent
                        // sign.
                        holder.progressText.setText(String.format(Locale.ENGLISH, "%d %%", testList.get(position).getProgress()));
                        // At 100 the percentage text hides and the button returns, even before
                        // showDownloadComplete clears the downloading state.
                        if (testList.get(position).getProgress() == 100)
                        {
                            holder.progressText.setVisibility(View.GONE);
                            holder.actionButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else {
                // When not downloading, the progress views hide and the button is shown,
                // overriding the isActionVisible choice made above.
                holder.progressText.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
            }

            CommonUtils.applyTypeface(context, holder.actionButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);

            // Locked test rows get a greyed title and an orange "Unlock" button, and the download
            // icon is hidden, so no download can start from them.
            if (item.getUnlockStatus() == 0) {
                holder.actionButton.setBackgroundResource(R.drawable.orange_btn_states);
                holder.actionButton.setText("Unlock");
                holder.actionButton.setCompoundDrawablePadding(5);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.col999));
                holder.lockIcon.setVisibility(View.GONE);

                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                // Solution items show "View Solution" whatever their attempt state.
                if (item.getProductId().equalsIgnoreCase("6")) {
                    holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
                    holder.actionButton.setText("View Solution");
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    // Unattempted unlocked tests take their label from local storage. Attempted
                    // value 1 is handled below; any other value leaves the label and style from
                    // the holder's previous binding.
                    if (item.getAttempted() == 0
                            && item.getUnlockStatus() > 0) {
                        holder.actionButton.setBackgroundResource(R.drawable.blue_btn_states);
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // Outside challenge mode the checks run in this order. A resume_test row
                        // gives "Resume". Otherwise an attempted flag of "Y" gives a result label.
                        // Otherwise a stored test_json row gives "Take Test". With none of these,
                        // the download icon replaces the button.
                        if (!challengeMode) {

                            // LIKE is given the id quoted by sqlValue; when the id has no wildcard
                            // characters, it matches the whole id, ignoring ASCII case as SQLite's
                            // LIKE does.
                            int resumeCheck = database.getRowCount("resume_test",
                                    "test_id like " + sqlValue(testList.get(position).getTestId()) + " AND " +
                                            "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")));
                            if (resumeCheck <= 0) {
                                String flag = database.getTestAttempted("" + testList.get(position).getTestId(), PrefsHelper.getString(context, "user_id"));

                                if (flag != null && flag.equalsIgnoreCase("Y")) {
                                    // Result type 1 gives "Scorecard" and any other value gives
                                    // "Analysis"; attempted rows use the same rule.
                                    holder.actionButton.setText(testList.get(position).getResultType() == 1 ? "Scorecard" : "Analysis");
                                    holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
                                } else {
                                    int testEntryCheck = database.getRowCount("test_json",
                                            "test_id = " + sqlValue(testList.get(position).getTestId()) + " AND " +
                                                    "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")));
                                    // The test JSON is already stored for this user, so the test
                                    // can start without a download. The download icon hides and
                                    // the button follows isActionVisible.
                                    if (testEntryCheck > 0) {
                                        holder.actionButton.setText(testList.get(position).getProductId().equalsIgnoreCase("6")
                                                ? "View Solution" : "Take Test");
                                        if (item.isActionVisible())
                                            holder.actionButton.setVisibility(View.VISIBLE);
                                        else
                                            holder.actionButton.setVisibility(View.GONE);
                                        holder.downloadIcon.setVisibility(View.GONE);
                                    } else {
                                        // With no local copy, the download icon is this row's only
                                        // way forward.
                                        holder.actionButton.setVisibility(View.GONE);
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Resume rows keep the blue style set above.
                                holder.actionButton.setText("Resume");
                            }
                        } else {
                            holder.actionButton.setText("Challenge");
                        }
                        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        // INVISIBLE keeps the lock icon's space in the layout, unlike the GONE
                        // used in the other branches.
                        holder.lockIcon.setVisibility(View.INVISIBLE);

                    } else if (item.getAttempted() == 1) {
                        // Attempted tests show the result label in green.
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
                        holder.actionButton.setText(testList.get(position).getResultType() == 1 ? "Scorecard" : "Analysis");

                        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                        holder.lockIcon.setVisibility(View.GONE);
                    }
                }
            }

            holder.actionButton.setFocusable(false);
            // The lock glyph comes from a string resource drawn with the icon font; the branches
            // above decide whether it is visible.
            holder.lockIcon.setText(context.getString(R.string.locked_icon));
            holder.lockIcon.setTextColor(ContextCompat.getColor(context, R.color.col999));
            holder.lockIcon.setCustomFont(CommonUtils.FontType.ICON_FONT, 0);

            holder.nameText.setText(testList.get(position).getTestName());
            // The duration is in seconds and is integer-divided by 60, so 5400 shows 90 and 150
            // shows 2. For example, 100 questions and 5400 seconds display "Q 100 | 90  min".
            holder.countText.setText("Q " + testList.get(position).getQuestionCount() + " | " + testList.get(position).getDuration() / 60 + "  min");

            // Test-row click: checks the network, the lock state and the product id. It then
            // routes by attempt flag and platform type to a web page, a resume, a start, a
            // download request or a result screen.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CommonUtils.isNetworkAvailable(context)) {
                        CommonUtils.showToast(context, "No internet connection!");
                        return;
                    }

                    // Ignores clicks whose list entry is null.
                    if (testList.get(holder.getAdapterPosition()) == null)
                        return;

                    if (testList.get(holder.getAdapterPosition()).getUnlockStatus() == 0) {
                        CommonUtils.showSimpleDialog(context, "", context.getResources().getString(R.string.unlock_test));
                    } else {
                        // Solution items open BookSolution whatever their attempt state, matching
                        // the "View Solution" label set in bind.
                        if (testList.get(holder.getAdapterPosition()).getProductId().equalsIgnoreCase("6")) {
                            Intent intent = new Intent(context, BookSolution.class);
                            intent.putExtra("data", testList.get(holder.getAdapterPosition()).getData());
                            intent.putExtra("test_id", testList.get(holder.getAdapterPosition()).getTestId());
                            intent.putExtra("test_name", testList.get(holder.getAdapterPosition()).getTestName());
                            intent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());

                            context.startActivity(intent);
                        } else {
                            // Captured before branching so the analysis intent can pass it as
                            // "ttakenId".
                            takenId = testList.get(holder.getAdapterPosition()).getTakenId();

                            if (testList.get(holder.getAdapterPosition()).getAttempted() == 0) {
                                // Platform types other than 1 are web tests. A row-specific test
                                // link opens in TestPlatformWebView; otherwise a test platform
                                // page address is built and opened in WebLinkNew.
                                if (testList.get(holder.getAdapterPosition()).getPlatformType() != 1)
                                {
                                    if (!TextUtils.isEmpty(testList.get(holder.getAdapterPosition()).getTestLink())) {
                                        Intent intent = new Intent(context, TestPlatformWebView.class);
                                        intent.putExtra("link", testList.get(holder.getAdapterPosition()).getTestLink());
                                        intent.putExtra("header_text", testList.get(holder.getAdapterPosition()).getTestName());
                                        intent.putExtra("is_header", testList.get(holder.getAdapterPosition()).getHeaderFlag());
                                        context.startActivity(intent);
                                    } else {
                                        // The address carries the test id, the stored category and
                                        // user ids, the app version code, the taken id and the
                                        // device's Android id as query parameters.
                                        webLinkUrl = CommonUtils.getDomain2(context)
                                                + "/app/test_platform/html.php?test_id="
                                                + testList.get(holder.getAdapterPosition()).getTestId()
                                                + "&category_id="
                                                + PrefsHelper.getString(context, "main_cat_id")
                                                + "&user_id="
                                                + PrefsHelper.getString(context, "user_id")
                                                + "&platform=android&app_name=exam_prep&version="
                                                + CommonUtils.getVersionCode(context)
                                                + "&t_taken_id="
                                                + testList.get(holder.getAdapterPosition()).getTakenId()
                                                + "&device_id="
                                                + CommonUtils.getAndroidId(context);
                                        webLinkTitle = testList.get(holder.getAdapterPosition()).getTestName();
                                        Intent intent = new Intent(context, WebLinkNew.class);
                                        intent.putExtra("link", webLinkUrl);
                                        intent.putExtra("header_text", testList.get(holder.getAdapterPosition()).getTestName());

                                        context.startActivity(intent);
                                    }
                                } else {
                                    // Platform-1 tests do not open in challenge mode; the click is
                                    // ignored.
                                    if (challengeMode)
                                        return;

                                    // Runs the same checks as bind, in the same order, so the
                                    // click matches the label: resume row first, then the
                                    // attempted flag, then stored JSON.
                                    int resumeCheck = database.getRowCount("resume_test",
                                            "test_id like " + sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " +
                                                    "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")));

                                    // Logs the count at error level under the tag
                                    // "TestListAdapterNew ".
                                    CommonUtils.log(CommonUtils.LogLevel.e, "TestListAdapterNew ", "resumeCheck " + resumeCheck);

                                    if (resumeCheck <= 0) {
                                        String flag = database.getTestAttempted("" + testList.get(holder.getAdapterPosition()).getTestId(), PrefsHelper.getString(context, "user_id"));
                                        // A flag of "Y" means the test has a local result, so
                                        // GeneralAnalysis opens with this row's details.
                                        if (flag != null && flag.equalsIgnoreCase("Y")) {

                                            analysisOpened = true;

                                            launchIntent = new Intent(context, GeneralAnalysis.class);
                                            launchIntent.putExtra("no_entry_in_database", true);
                                            // Sectional analysis is requested only when the test
                                            // has more than one section.
                                            launchIntent.putExtra("show_sectional_analysis", testList.get(holder.getAdapterPosition()).getSectionCount() > 1);
                                            launchIntent.putExtra("main_cat_name", PrefsHelper.getString(context, "main_cat_name"));
                                            launchIntent.putExtra("main_cat_id", PrefsHelper.getString(context, "main_cat_id"));
                                            launchIntent.putExtra("boolFlag", false);
                                            launchIntent.putExtra("testattempted", "");
                                            // Replaces the "no_entry_in_database" value put
                                            // earlier, because Intent extras keep one value per
                                            // key. The final value is true when no test_json row
                                            // is stored for this test and user.
                                            launchIntent.putExtra("no_entry_in_database",
                                                    !(database.getRowCount("test_json",
                                                            "test_id = " + sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " +
                                                                    "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id"))) > 0));
                                            launchIntent.putExtra("test_name", testList.get(holder.getAdapterPosition()).getTestName());
                                            launchIntent.putExtra("date", testList.get(holder.getAdapterPosition()).getDate());
                                            launchIntent.putExtra("ttakenId", takenId);
                                            launchIntent.putExtra("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                                            launchIntent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());
                                            launchIntent.putExtra("test_id", "" + testList.get(holder.getAdapterPosition()).getTestId());

                                        } else {
                                            // lets check if test is already downloaded or not
                                            if (flag == null || !flag.equalsIgnoreCase("N"))
                                                return;

                                            // Only a flag of "N" gets this far; a null or any
                                            // other flag has already returned without opening
                                            // anything. With no stored JSON, the test is requested
                                            // from the server and the method returns, so nothing
                                            // opens until the user taps again after the response
                                            // is handled.
                                            if (database.getRowCount("test_json",
                                                    "test_id = " + sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " +
                                                            "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id"))) <= 0)
                                            {
                                                if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
                                                    // The endpoint base plus "test_json" forms the
                                                    // request address; the form carries the test id,
                                                    // isChallenge "false", sol_required "0" and the user
                                                    // id.
                                                    String url = CommonUtils.getDomain1(context) +
                                                            "/app/exam_prep_app_upgraded/exam_prep.php/";

                                                    FormBody.Builder builder = new FormBody.Builder();
                                                    builder.add("test_id", testList.get(holder.getAdapterPosition()).getTestId());
                                                    builder.add("isChallenge", "false");
                                                    builder.add("sol_required", "0");
                                                    builder.add("user_id",
                                                            PrefsHelper.getString(context, "user_id"));
                                                    // The LOAD_TEST response is delivered to this
                                                    // adapter's onResponse.
                                                    SubmitFormTask submitFormTask = new SubmitFormTask(context, url + "test_json",
                                                            builder, CommonUtils.ApiRequestType.LOAD_TEST, TestListAdapter2.this);
                                                    submitFormTask.execute();
                                                }

                                                return;
                                            }

                                            // With stored JSON, TestInfo opens with "Start", the
                                            // test id, the mock flag and the language.
                                            launchIntent = new Intent(context , TestInfo.class);
                                            launchIntent.putExtra("btn", "Start");
                                            launchIntent.putExtra("test_id", "" + testList.get(holder.getAdapterPosition()).getTestId());
                                            launchIntent.putExtra("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                                            launchIntent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());

                                            ContentValues mockValues = new ContentValues();
                                            mockValues.put("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                                            mockValues.put("language", testList.get(holder.getAdapterPosition()).getLanguage());
                                        }

                                    } else {
                                        // Resume: reads the language saved with the resume row,
                                        // and the taken id from ttaken_table, for this test and
                                        // user.
                                        String lang = database.getFirstValue("resume_test", "language", "test_id like "
                                                + sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " + "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")));
                                        String tTakenId = database.getFirstValue("ttaken_table", "ttakenId", "test_id = " +
                                                sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " + "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")));

                                        launchIntent = new Intent(context, TestInfo.class);
                                        launchIntent.putExtra("ttakenId", tTakenId);
                                        launchIntent.putExtra("btn", "Resume");
                                        launchIntent.putExtra("testattempted", "");
                                        // languageFlag is true when the saved language equals
                                        // "english", ignoring case.
                                        launchIntent.putExtra("languageFlag", lang.equalsIgnoreCase("english"));
                                        launchIntent.putExtra("test_id", "" + testList.get(holder.getAdapterPosition()).getTestId());
                                        launchIntent.putExtra("boolFlag", true);
                                        launchIntent.putExtra("no_entry_in_database", false);
                                        launchIntent.putExtra("test_name", testList.get(holder.getAdapterPosition()).getTestName());

                                        launchIntent.putExtra("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                                        launchIntent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());

                                        // The date extra is today's date in the pattern
                                        // "MMM-dd,yyyy", with English month names.
                                        String date = new SimpleDateFormat("MMM-dd,yyyy", Locale.ENGLISH).format(new Date());
                                        launchIntent.putExtra("date", date);
                                    }
                                    // Starts whichever intent the branch above built.
                                    context.startActivity(launchIntent);
                                }

                                // Returns so the attempted branch below never runs for unattempted
                                // rows.
                                return;
                            } else {
                                // Attempted rows: the holder's button is restyled with the result
                                // label before the result opens.
                                holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                holder.actionButton.setBackgroundResource(R.drawable.green_btn_states);
                                holder.actionButton.setText(testList.get(holder.getAdapterPosition()).getResultType() == 1 ? "Scorecard" : "Analysis");

                                analysisOpened = true;

                                // Web-platform tests reopen their web page for results, following
                                // the same link rules as unattempted ones.
                                if (testList.get(holder.getAdapterPosition()).getPlatformType() != 1)
                                {
                                    if (!TextUtils.isEmpty(testList.get(holder.getAdapterPosition()).getTestLink())) {
                                        Intent intent = new Intent(context, TestPlatformWebView.class);
                                        intent.putExtra("link", testList.get(holder.getAdapterPosition()).getTestLink());
                                        intent.putExtra("header_text", testList.get(holder.getAdapterPosition()).getTestName());
                                        intent.putExtra("is_header", testList.get(holder.getAdapterPosition()).getHeaderFlag());
                                        context.startActivity(intent);
                                    } else {
                                        webLinkUrl = CommonUtils.getDomain2(context)
                                                + "/app/test_platform/html.php?test_id="
                                                + testList.get(holder.getAdapterPosition()).getTestId()
                                                + "&category_id="
                                                + PrefsHelper.getString(context, "main_cat_id")
                                                + "&user_id="
                                                + PrefsHelper.getString(context, "user_id")
                                                + "&platform=android&app_name=exam_prep&version="
                                                + CommonUtils.getVersionCode(context)
                                                + "&t_taken_id="
                                                + testList.get(holder.getAdapterPosition()).getTakenId()
                                                + "&device_id="
                                                + CommonUtils.getAndroidId(context);
                                        webLinkTitle = testList.get(holder.getAdapterPosition()).getTestName();
                                        Intent intent = new Intent(context, WebLinkNew.class);
                                        intent.putExtra("link", webLinkUrl);
                                        intent.putExtra("header_text", testList.get(holder.getAdapterPosition()).getTestName());

                                        context.startActivity(intent);
                                    }
                                } else {
                                    // Platform-1 results open in GeneralAnalysis with the category
                                    // from preferences and whether test_json is stored for this
                                    // user.
                                    launchIntent = new Intent(context, GeneralAnalysis.class);
                                    launchIntent.putExtra("show_sectional_analysis", testList.get(holder.getAdapterPosition()).getSectionCount() > 1);
                                    launchIntent.putExtra("main_cat_name", PrefsHelper.getString(context, "main_cat_name"));
                                    launchIntent.putExtra("main_cat_id", PrefsHelper.getString(context, "main_cat_id"));
                                    launchIntent.putExtra("boolFlag", false);
                                    launchIntent.putExtra("testattempted", "");
                                    launchIntent.putExtra("no_entry_in_database",
                                            !(database.getRowCount("test_json",
                                                    "test_id = " + sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " +
                                                            "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id"))) > 0));
                                    launchIntent.putExtra("test_name", testList.get(holder.getAdapterPosition()).getTestName());
                                    launchIntent.putExtra("date", testList.get(holder.getAdapterPosition()).getDate());
                                    launchIntent.putExtra("ttakenId", takenId);
                                    launchIntent.putExtra("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                                    launchIntent.putExtra("test_id", "" + testList.get(holder.getAdapterPosition()).getTestId());
                                    launchIntent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());

                                    context.startActivity(launchIntent);
                                }
                            }
                        }
                    }
                }
            });

            // Download icon: for platform-1 tests it downloads the test or starts a stored one;
            // for other platforms it opens the web page.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (testList.get(holder.getAdapterPosition()).getPlatformType() == 1) {

                        // Counts this user's stored tests that were not entered via analysis. At 5
                        // or more, one must be removed first: with 5 stored, the removal dialog
                        // opens and nothing downloads.
                        int count = database.getRowCount("test_json",
                                "user_id= " + sqlValue(PrefsHelper.getString(context, "user_id")) + " AND entered_via_analysis = 0");
                        if (count >= 5)
                        {
                            showRemoveTestDialog();
                            return;
                        }

                        // Only one test downloads at a time. The flag is cleared on completion, on
                        // an empty or unreadable response, when the server reports success 0, or
                        // when the images download fails.
                        if (downloading) {
                            CommonUtils.showToast(context, "Please wait another test is downloading....");
                            return;
                        }

                        // With no stored JSON a download starts; otherwise the test is already
                        // local and starts straight away.
                        if (database.getRowCount("test_json", "test_id = " + sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " +
                                "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id"))) <= 0) {
                            if (NetworkHelper.getInstance(context).isNetworkAvailable()) {

                                // These fields are set before the request goes out, because
                                // onResponse, handleTestJson and TestDownloadTask read them when
                                // the response and the progress arrive.
                                downloadingTestId = testList.get(holder.getAdapterPosition()).getTestId();
                                downloading = true;
                                pendingPosition = holder.getAdapterPosition();

                                // The holder is switched to an indeterminate bar directly. The
                                // item's own flags change only when the first progress update
                                // arrives, so a rebind before then restores the view from the
                                // item.
                                holder.actionButton.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);

                                mockValue = testList.get(holder.getAdapterPosition()).getMockFlag();
                                languageId = testList.get(holder.getAdapterPosition()).getLanguage();

                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                holder.downloadProgress.setIndeterminate(true);

                                String url = CommonUtils.getDomain1(context) +
                                        "/app/exam_prep_app_upgraded/exam_prep.php/";

                                FormBody.Builder builder = new FormBody.Builder();
                                builder.add("test_id", testList.get(holder.getAdapterPosition()).getTestId());
                                builder.add("isChallenge", "false");
                                builder.add("sol_required", "0");
                                builder.add("user_id",
                                        PrefsHelper.getString(context, "user_id"));
                                SubmitFormTask submitFormTask = new SubmitFormTask(context, url + "test_json",
                                        builder, CommonUtils.ApiRequestType.LOAD_TEST, TestListAdapter2.this);
                                submitFormTask.execute();
                            } else {
                                // no internet
                                CommonUtils.showToast(context, "No internet connection!");
                            }
                        } else {
                            launchIntent = new Intent(context, TestInfo.class);
                            launchIntent.putExtra("btn", "Start");
                            launchIntent.putExtra("test_id", "" + testList.get(holder.getAdapterPosition()).getTestId());
                            launchIntent.putExtra("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                            launchIntent.putExtra("lang", testList.get(holder.getAdapterPosition()).getLanguage());

                            ContentValues mockValues = new ContentValues();
                            mockValues.put("isMock", testList.get(holder.getAdapterPosition()).getMockFlag());
                            mockValues.put("language", testList.get(holder.getAdapterPosition()).getLanguage());
                            // Writes the row's mock flag and language into the stored test_json
                            // row before TestInfo opens.
                            database.updateRows("test_json", mockValues, "test_id = " +
                                    sqlValue(testList.get(holder.getAdapterPosition()).getTestId()) + " AND " + "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")), null);

                            context.startActivity(launchIntent);
                        }
                    } else {
                        // Rows of other platforms open their web test the same way the action
                        // button does.
                        if (!TextUtils.isEmpty(testList.get(holder.getAdapterPosition()).getTestLink()))
                        {
                            Intent intent = new Intent(context, TestPlatformWebView.class);
                            intent.putExtra("link", testList.get(holder.getAdapterPosition()).getTestLink());
                            intent.putExtra("header_text", testList.get(holder.getAdapterPosition()).getTestName());
                            intent.putExtra("is_header", testList.get(holder.getAdapterPosition()).getHeaderFlag());
                            context.startActivity(intent);
                        }
                        else {
                            String link = CommonUtils.getDomain2(context)
                                    + "/app/test_platform/html.php?test_id="
                                    + testList.get(holder.getAdapterPosition()).getTestId()
                                    + "&category_id="
                                    + PrefsHelper.getString(context, "main_cat_id")
                                    + "&user_id="
                                    + PrefsHelper.getString(context, "user_id")
                                    + "&platform=android&app_name=exam_prep&version="
                                    + CommonUtils.getVersionCode(context)
                                    + "&t_taken_id="
                                    + testList.get(holder.getAdapterPosition()).getTakenId()
                                    + "&device_id="
                                    + CommonUtils.getAndroidId(context);

                            Intent intent = new Intent(context, WebLinkNew.class);
                            intent.putExtra("link", link);
                            intent.putExtra("header_text", testList.get(holder.getAdapterPosition()).getTestName());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        // The title font is applied for both kinds of row.
        holder.nameText.setCustomFont(CommonUtils.FontType.CALIBRI, 0);
    }

    /**
     * Quotes a value for the hand-built WHERE strings. sqlEscapeString wraps it in single quotes
     * and doubles inner quotes, so "12" becomes '12' and "a'b" becomes 'a''b'. String.valueOf
     * turns null into the text "null" before quoting.
     */
    private static String sqlValue(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Lists the user's stored tests not entered via analysis and deletes the one chosen. Tapping a
     * list row attaches the delete action to that row's remove icon, so removing a test takes a
     * row tap followed by a tap on its icon.
     */
    private void showRemoveTestDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogContainer = layoutInflater.inflate(R.layout.list_dialog,null);
        TextView filter = (TextView)dialogContainer.findViewById(R.id.filter);

        ListView filterList = (ListView)dialogContainer.findViewById(R.id.list);
        CustomTextviews close = (CustomTextviews)dialogContainer.findViewById(R.id.close_icon);
        close.setCustomFont(CommonUtils.FontType.ICON_FONT, 0);
        builder.setView(dialogContainer);
        filter.setText("Select Test to Remove");

        final AlertDialog dialog = builder.create();

        ArrayList<StoredTest> list = new ArrayList<>();

        // Ids of this user's stored tests whose entered_via_analysis is 0.
        String[] ids = database.getColumnStrings(false, "test_json", "test_id",
                "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")) +
                        " AND entered_via_analysis = 0", null);

        for (String id : ids) {
            // One extra query per id fetches the name, so building the dialog costs one query plus
            // one per stored test.
            String testName = database.getFirstValue("test_json", "test_name",
                    "user_id = " + sqlValue(PrefsHelper.getString(context, "user_id")) + " AND " +
                            "test_id = " + sqlValue(id));
            StoredTest storedTest = new StoredTest();
            storedTest.setTestId(id);
            storedTest.setTestName(testName);
            list.add(storedTest);
        }

        DeleteTestsAdapter adapter = new DeleteTestsAdapter(context, list);
        filterList.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long l) {

                final StoredTest itemAtPosition = (StoredTest) adapterView.getItemAtPosition(i);

                ImageView remove = (ImageView) view.findViewById(R.id.remove_tests);

                remove.setOnClickListener(new View.OnClickListener()  {
                    @Override
                    public void onClick(final View v) {
                        // Deletes this user's stored JSON for the chosen test.
                        database.delete("test_json",
                                "user_id =" + sqlValue(PrefsHelper.getString(context, "user_id")) +
                                        " AND test_id = " + sqlValue(itemAtPosition.getTestId()), null);

                        dialog.dismiss();

                        // Rebinding re-queries test_json, so the removed test's row shows its
                        // download icon again.
                        notifyDataSetChanged();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Cancel the running test download and delete its partial zip
     */
    public void cancelDownload()
    {
        if (downloadTask != null)
        {
            // Cancelling with true allows the background read to be interrupted; the field is
            // cleared so a later call finds no task.
            downloadTask.cancel(true);
            downloadTask = null;
        }

        // Deletes a file named after the test id plus ".zip" in the folder returned by
        // CommonUtils.getFolderPath.
        File file = new File(CommonUtils.getFolderPath(context) + downloadingTestId + ".zip");
        if (file.exists())
            file.delete();
    }

    /**
     * Downloads the images archive at imagesLink into storageDir, publishes percentage progress
     * for the row at pendingPosition, and unzips the archive on success. It is executed with no
     * arguments; all of its input comes from adapter fields set by handleTestJson.
     */
    class TestDownloadTask extends AsyncTask<String, Integer, String>
    {
        /**
         * Last published percentage.
         */
        int progress = 0;

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Storage must be mounted read-write; otherwise the task returns "" and
                // onPostExecute takes the failure path.
                checkStorageState();
                if (canRead && canWrite)
                {
                    URL url = new URL(imagesLink);

                    URLConnection connection = url.openConnection();
                    // Used as the denominator for progress. A value of -1 (length unknown) gives
                    // negative percentages, which the row shows as an indeterminate bar; 0 makes
                    // the division throw, which ends in the failure path.
                    int fileLength = connection.getContentLength();

                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    OutputStream outputStream = null;
                    try {
                        // The archive is saved under the link's last path segment, e.g.
                        // "media/t/pack.zip" is saved as storageDir + "pack.zip".
                        String links[] = imagesLink.split("/");
                        String fileName = links[links.length - 1];
                        if (fileName.contains(".zip")) {
                            imagesLink = fileName;
                            zipName = imagesLink;
                        }

                        //Create folders if not exist
                        File dir = new File(storageDir);
                        // Creates the storage folder if it is missing, before the output file is
                        // opened inside it.
                        if (!dir.isDirectory())
                            dir.mkdirs();

                        outputStream = new FileOutputStream(storageDir + fileName);

                        long total = 0;
                        byte data[] = new byte[4096];
                        int count;
                        // Copies in 4096-byte chunks and publishes after each one; for example,
                        // with fileLength 200000, progress is 25 after 50000 bytes.
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            publishProgress((int) (total * 100 / fileLength));
                            outputStream.write(data, 0, count);
                        }

                        outputStream.flush();
                    } finally {
                        // The nested finally closes the input stream even when closing the output
                        // stream throws.
                        try {
                            if (outputStream != null)
                                outputStream.close();
                        } finally {
                            inputStream.close();
                        }
                    }

                    // onPostExecute only checks that the result is non-empty; the JSON content is
                    // not inspected.
                    JSONObject object = new JSONObject();
                    object.put("message", "success");
                    return object.toString();

                } else {
                    downloadFailed = true;
                    return "";
                }

            } catch (Exception e1) {
                // Any exception, including a failed connection or a zero length in the division,
                // returns "" so that the failure path runs.
                downloadFailed = true;
                e1.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // If the activity is finishing, the result is dropped and no flag changes.
            if (!((Activity) context).isFinishing()) {
                // Failure: removes the partial archive and this test's stored JSON, so the row
                // goes back to the download state, then clears the guard and resets the row.
                // pendingPosition is range-checked because the list may have shrunk.
                if (TextUtils.isEmpty(result)) {
                    File partial = new File(storageDir + imagesLink);
                    if (partial.exists())
                        partial.delete();
                    database.delete("test_json", "test_id = ? AND user_id = ?",
                            new String[]{downloadingTestId, PrefsHelper.getString(context, "user_id")});
                    downloading = false;
                    if (pendingPosition < testList.size())
                        testList.get(pendingPosition).setDownloading(false);
                    CommonUtils.showToast(context, "Something went wrong. Please try later");
                    notifyDataSetChanged();
                    return;
                }
                // Success: extraction runs on a separate thread, and the row is marked complete at
                // once without waiting for extraction to finish.
                final String path = storageDir + imagesLink;
                final String destDir = storageDir;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZipExtractor extractor = new ZipExtractor(path, destDir);
                        extractor.extractAll();
                    }
                });
                thread.start();
                downloading = false;
                showDownloadComplete(pendingPosition);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, so the row update and notifyItemChanged happen where views
            // may be touched.
            progress = values[0];

            //Update the test progress
            updateDownloadProgress(pendingPosition, values[0]);
        }//onProgressUpdate
    }//Class

    /**
     * Marks the row as downloading with the given percentage, hides its button, and rebinds just
     * that row. position must be a valid index; the size check only rules out an empty list.
     */
    private void updateDownloadProgress(int position, int progress)
    {
        if (context != null) {
            if (testList != null && testList.size() > 0) {
                testList.get(position).setDownloading(true);
                testList.get(position).setProgress(progress);
                testList.get(position).setActionVisible(false);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Hides the download icon, ends the downloading state and shows the button. A full refresh
     * lets every row re-query the database and pick its new label, such as "Take Test".
     */
    private void showDownloadComplete(int position)
    {
        if (context != null) {
            if (testList != null && testList.size() > 0) {
                testList.get(position).setDownloadVisible(false);
                testList.get(position).setDownloading(false);
                testList.get(position).setActionVisible(true);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Check the available storage and set the flags.
     */
    private void checkStorageState()
    {
        // Maps the external storage state to the two flags: mounted gives read and write, mounted
        // read-only gives read only, and any other state gives neither.
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState))
        {
            // We can read and write the media
            canWrite = true;
            canRead = true;

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            // We can only read the media
            canRead = true;
            canWrite = false;
        } else
        {
            // Something else is wrong. It may be one of many other states, but all we need to know
            // is we can neither read nor write
            canWrite = false;
            canRead = false;
        }
    }

    /**
     * Handles only LOAD_TEST. The success argument is not read; what happens depends on whether
     * the body is empty.
     */
    @Override
    public void onResponse(String responseBody, CommonUtils.ApiRequestType requestType, boolean success)
    {
        switch (requestType)
        {
            case LOAD_TEST:
                // A non-empty body is parsed; an empty one resets the guard and shows an error.
                if (!responseBody.isEmpty())
                {
                    handleTestJson(responseBody);
                } else {

                    downloading = false;
                    CommonUtils.showToast(context, "Something went wrong. Please try later");
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores a downloaded test and then deals with its images. A success of 0 resets the guard
     * without a message. Otherwise the JSON, name, question count and duration go into test_json
     * under downloadingTestId, and the taken id goes into the taken table. The images link then
     * decides whether an archive is extracted, downloaded or skipped.
     */
    private void handleTestJson(String result)
    {
        JSONObject response;
        try
        {
            response = new JSONObject(result);
            if (response.getInt("success") == 0)
            {
                downloading = false;
                notifyDataSetChanged();
                return;
            }

            // The total time in seconds is read as a long and formatted by
            // CommonUtils.formatMinutes for the stored duration; the raw seconds are stored as
            // well.
            String duration = CommonUtils.formatMinutes("" + response.getLong("total_time_in_sec"));
            String name = response.getString("test_name");
            // The question count arrives as a string; a non-numeric value throws
            // NumberFormatException, which the generic catch below handles without a message.
            int questions = Integer.parseInt(response.getString("totalquestions"));
            // The whole response text is stored, so later screens read the test from the database
            // instead of the network.
            database.insertTestJson(PrefsHelper.getString(context, "user_id"), PrefsHelper.getString(context, "main_cat_id"),
                    downloadingTestId, result, 1, 1, name, questions, duration,
                    response.getLong("total_time_in_sec"), 0, 0);

            String tTakenId = response.getString("test_taken_id");
            database.insertTtaken(PrefsHelper.getString(context, "user_id"), downloadingTestId, tTakenId);

            // getString throws if the key is missing. That leads to the JSONException branch after
            // the test_json and taken rows have already been written.
            imagesLink = response.getString("test_images_link");

            if (!imagesLink.equalsIgnoreCase(""))
            {
                String[] links = imagesLink.split("/");
                String fileName = links[links.length - 1];
                // An archive already on disk under the same name is extracted again rather than
                // downloaded.
                File file = new File(storageDir + fileName);
                if (file.exists())
                {
                    final String destDir = storageDir;
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Captures the local fileName, which is effectively final.
                            ZipExtractor extractor = new ZipExtractor(storageDir + fileName, destDir);
                            extractor.extractAll();
                        }
                    });
                    thread.start();
                    downloading = false;
                    showDownloadComplete(pendingPosition);
                } else {
                    // Otherwise the archive is downloaded; TestDownloadTask.onPostExecute handles
                    // completion and failure and clears the guard.
                    downloadTask = new TestDownloadTask();
                    downloadTask.execute();
                }
            } else {
                // With no images link, the test is complete as soon as its JSON is stored.
                showDownloadComplete(pendingPosition);
                downloading = false;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Reports the parse failure together with the raw response, then resets the guard and
            // shows an error.
            CommonUtils.reportCrash(context, CommonUtils.ApiRequestType.LOAD_TEST, result, e);
            downloading = false;
            CommonUtils.showToast(context, "Something went wrong. Please try later");
            notifyDataSetChanged();

        } catch (Exception e) {
            // Any other exception resets the guard and refreshes without a message.
            e.printStackTrace();
            downloading = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Called by FileDownloadTask when a book file download ends. The success argument is not
     * checked. The row at pendingPosition gets action text "View", which bind then shows as a
     * "View" label.
     */
    @Override
    public void onComplete(boolean success)
    {
        testList.get(pendingPosition).setActionText("View");
        notifyDataSetChanged();
    }
}
