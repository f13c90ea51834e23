/*
 * Shows a test's details before it is taken and prepares its data. The test JSON comes from a
 * cached, not yet started row in the local test_json table, or else from the server through a
 * SubmitFormTask. parseTestInfo fills the header, the section list and the footer, stores the JSON
 * and a test-taken id, and then unpacks or downloads the test's image zip. Server replies return
 * through onResponse, which switches on the request type. The start button, after an optional
 * language choice, calls startTest, which marks the row as started and opens TestPlatform. Fields
 * carry state between these steps: testId is set in onCreate before any load, and testName and
 * takenId are set by parsing before startTest reads them.
 */
package com.pridaVio.android.pridaVio.testplatform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.SectionsAdapter;
import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ResponseListener, so every SubmitFormTask started here delivers its reply to
 * onResponse on this activity.
 */
public class TestInfo extends AppCompatActivity implements ResponseListener {

    ImageView noNetworkView;
    Button startButton;
    Intent testIntent;
    /**
     * Total test length in seconds, copied from total_time_in_sec while parsing.
     */
    Long totalTimeSec;
    String zipImagesUrl;
    ListView sectionList;
    TextView nameView;
    TextView timeView;
    TextView questionCountView;
    TextView instructionView;
    ClassroomDatabase database;
    TextView switchInstView;

    String durationText;
    String testName;
    String[] answers;
    /**
     * Test-taken id. It is set by parseTestInfo or by the GENERATE_NEW_TTAKEN reply, written to
     * the database, and passed to TestPlatform as "ttakenId". It stays null if parsing stops
     * before test_taken_id is read.
     */
    String takenId;

    /**
     * Set by DownloadImagesTask only when the downloaded file name contains ".zip".
     */
    String zipFileName;
    int sectionCount;
    int questionCount;
    /**
     * Number of resume_test rows for this test and user; above zero, the start button reads
     * "Resume" instead of "Start".
     */
    int resumeCount;
    String testId;
    View footerView;
    ProgressDialog progressDialog;
    boolean downloadFailed;

    SubmitFormTask loadTask;

    RelativeLayout contentLayout;
    /**
     * Starts as the full zip URL. DownloadImagesTask replaces it with the bare file name when that
     * name contains ".zip", and onPostExecute then appends that value to imagesDir to find the
     * file.
     */
    String imagesLink;
    /**
     * Local directory for image zips. File paths are built by appending a file name directly to
     * this string.
     */
    String imagesDir;
    JSONObject testJson;
    /**
     * Set only by updateStorageState, which runs at the start of each background download.
     */
    boolean storageReadable = false;
    boolean storageWritable = false;

    AlertDialog languageDialog;

    Toolbar toolbar;
    /**
     * Asks the server for the test JSON, and the reply arrives in onResponse as LOAD_TEST. Without
     * a network, the content is hidden and noNetworkView is shown; tapping that view calls this
     * method again.
     */
    private void loadTest() {
        if(NetworkHelper.getInstance(this).isNetworkAvailable()){
            // Base endpoint; the "test_json" action is appended when the task is built.
            String url = CommonUtils.getDomain1(this) + "/app/exam_prep_app_upgraded/exam_prep.php/";
            FormBody.Builder builder = new FormBody.Builder();

            builder.add("test_id", this.testId);
            builder.add("isChallenge", "false");
            builder.add("sol_required", "0");
            builder.add("user_id", PrefsHelper.getString(TestInfo.this,"user_id"));
            loadTask = new SubmitFormTask(TestInfo.this, url + "test_json", builder, CommonUtils.ApiRequestType.LOAD_TEST, TestInfo.this);
            // The content stays hidden until onResponse sets it visible again, which it does for
            // every handled reply type.
            contentLayout.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            // The loading indicator appears before execute, and onResponse hides it first thing.
            CommonUtils.showLoading(this, loadTask, "Loading..", false, false);
            loadTask.execute();
        }else{
            contentLayout.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * lang is true when the English button is tapped or when no language choice is offered, and
     * false when the hindi button is tapped. The value travels to TestPlatform as "languageFlag".
     */
    private void startTest(boolean lang){
        // Disabling the button keeps a second tap from launching TestPlatform again while this
        // runs.
        startButton.setClickable(false);
        startButton.setText("Please Wait..");
        testIntent = new Intent(this, TestPlatform.class);
        // The category, mock flag and lang values are forwarded from this activity's own launch
        // extras, so those extras must be present.
        testIntent.putExtra("main_cat_id", this.getIntent().getExtras().getString("main_cat_id"));
        CommonUtils.log(CommonUtils.LogLevel.e, "testInfo ", "prefid" + this.getIntent().getExtras().getString("main_cat_id"));
        testIntent.putExtra("main_cat_name", this.getIntent().getExtras().getString("main_cat_name"));
        testIntent.putExtra("test_name", testName);
        testIntent.putExtra("test_id", testId);
        testIntent.putExtra("boolFlag", true);
        testIntent.putExtra("isMock", this.getIntent().getExtras().getInt("isMock"));
        testIntent.putExtra("lang", this.getIntent().getExtras().getInt("lang"));
        testIntent.putExtra("languageFlag", lang);
        testIntent.putExtra("testattempted", "");
        testIntent.putExtra("ttakenId", takenId);

        // Setting test_started to 1 means the test_started=0 query in onCreate no longer matches
        // this row. The next visit therefore loads the test again from the server.
        ContentValues values = new ContentValues();
        values.put("test_started", 1);
        database.updateTable("test_json", values, "user_id = " + DatabaseUtils.sqlEscapeString(PrefsHelper.getString(TestInfo.this,"user_id"))
                + " AND test_id = " + DatabaseUtils.sqlEscapeString(testId), null);
        startActivity(testIntent);
        // Finishing here means that going back from TestPlatform does not return to this screen.
        finish();
    }

    /**
     * Required keys are read with getString, getInt or getLong, which throw when a key is missing.
     * Any failure jumps to the catch, so every step after it is skipped; for example, a missing
     * "totalsections" stops parsing before the database writes and the section list.
     */
    private void parseTestInfo(String response, boolean loadImages) {
        JSONObject test = new JSONObject();

        try {
            test = new JSONObject(response);
            testJson = test;
            // Required key; an empty value later means there are no images to fetch.
            imagesLink = test.getString("test_images_link");
            if(test.has("instruction")){
                // The instruction text is HTML and is rendered through Html.fromHtml.
                instructionView.setText(Html.fromHtml((test.getString("instruction"))));
            }else{
                instructionView.setVisibility(View.GONE);
            }

            // The section-switch note is shown only when allow_section_switch is present and equal
            // to 0; any other value, or no key at all, hides it.
            if(test.has("allow_section_switch")){
                if(test.getInt("allow_section_switch") == 0){
                    switchInstView.setVisibility(View.VISIBLE);
                }
                else {
                    switchInstView.setVisibility(View.GONE);
                }
            }else {
                switchInstView.setVisibility(View.GONE);
            }
            sectionCount = Integer.parseInt(test.getString("totalsections"));

            // formatMinutes receives the seconds as a string; this text is both shown and stored
            // with the row.
            durationText = CommonUtils.formatMinutes(test.getLong("total_time_in_sec") + "");
            testName = test.getString("test_name");
            questionCount = (Integer.parseInt(test.getString("totalquestions")));
            totalTimeSec = test.getLong("total_time_in_sec");

            // Stores the raw response together with the user, category, test id, mock flag, lang,
            // name, question count, duration text and seconds. Later visits can then read it from
            // test_json without a network.
            database.insertTestJson(PrefsHelper.getString(TestInfo.this,"user_id"), this.getIntent().getExtras().getString("main_cat_id"), testId, response.toString(), this.getIntent().getExtras().getInt("isMock"), this.getIntent().getExtras().getInt("lang"), testName, questionCount, durationText, test.getLong("total_time_in_sec"), 0, 0);
            this.takenId = test.getString("test_taken_id");
            database.insertTtaken(PrefsHelper.getString(TestInfo.this,"user_id"), testId, takenId);

            nameView.setText(testName);
            // The count is filled in even though onCreate hides this view.
            questionCountView.setText(String.valueOf(questionCount) + " questions");
            timeView.setText(durationText);

            JSONArray sections = test.getJSONArray("sections");
            ArrayList<BatchInfo> sectionInfo = new ArrayList<>();
            BatchInfo batch;
            JSONObject section;

            // BatchInfo setters are filled with section data that differs from their names:
            // description holds the label, attendance the question count, id the section marks,
            // name the negative marking, and code the formatted section time. For example, i = 0
            // with name "Quant" gives the label "Sec 1: Quant".
            for (int i = 0; i < sections.length(); i++) {
                section = sections.getJSONObject(i);

                batch = new BatchInfo();

                batch.setDescription("Sec " + (i + 1) + ": " + section.getString("name"));
                batch.setAttendance(section.getString("questions"));
                batch.setId(section.getString("section_marks"));
                batch.setName(section.getString("negative_marking"));
                batch.setCode(CommonUtils.formatSeconds(section.getString("time_sec") + ""));
                sectionInfo.add(batch);
            }

            SectionsAdapter adapter = new SectionsAdapter(this, sectionInfo, test.optInt("allow_section_switch", 1));
            sectionList.setAdapter(adapter);

            if(loadImages){
                String link = imagesLink;
                // The file name is the text after the last slash, so ".../files/imgs.zip" gives
                // "imgs.zip". String.split drops trailing empty pieces, so a trailing slash yields
                // the last non-empty segment instead.
                String[] parts = link.split("/");
                String fileName = parts[parts.length-1];
                File file = new File(imagesDir + fileName);
                // An empty link means the test has no images, and nothing is fetched.
                if(!imagesLink.equalsIgnoreCase("")) {
                    // A zip that is already on disk is only extracted. Extraction runs on its own
                    // thread so the UI thread is not blocked. Otherwise DownloadImagesTask fetches
                    // the zip and extracts it once the download has succeeded.
                    if (file.exists()){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String destination = TestInfo.this.imagesDir;
                                new ZipExtractor(TestInfo.this.imagesDir + fileName, destination).extractAll();
                            }
                        }).start();
                    }
                    else {
                        new DownloadImagesTask().execute();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed, which leaves the screen partly filled.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType type, boolean success) {
        CommonUtils.hideLoading();

        // If the request failed and there is still no network, a dialog offers to close the
        // screen. The switch below still runs either way.
        if(!success) {
            if (!CommonUtils.isNetworkAvailable(this))
                CommonUtils.showDialog(this, "Connectivity", "No internet connection!", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.alertDialog.dismiss();
                        finish();
                    }
                }, 1);
        }

        switch (type) {
            // Expects either success 0 with a message or a "link" to an image zip. A failure
            // message containing "No images" is ignored silently; any other failure message is
            // shown.
            case GET_FILE_DOWNLOADLINK:
                contentLayout.setVisibility(View.VISIBLE);
                if( response.isEmpty()){
                    View.OnClickListener l1 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                            finish();
                        }
                    };
                    CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later", l1, 1);
                    break;
                }
                try {
                    JSONObject imageslink = new JSONObject(response);

                    if(imageslink.getInt("success") == 0){
                        if(!imageslink.getString("message").contains("No images"))
                            CommonUtils.showSimpleDialog(this, "", Html.fromHtml(imageslink.getString("message")) + "");
                        break;
                    }
                    else{
                        // imagesLink must be set before DownloadImagesTask starts, because the
                        // task reads the URL from this field.
                        imagesLink = imageslink.getString("link");
                        String link = imageslink.getString("link");

                        String[] parts = link.split("/");
                        String fileName = parts[parts.length-1];
                        if(new File(imagesDir + fileName).exists()){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String destination = imagesDir;
                                    new ZipExtractor(imagesDir + fileName, destination).extractAll();
                                }
                            }).start();
                        }
                        else{
                            new DownloadImagesTask().execute();
                        }
                    }
                }
                catch(Exception exce){
                    exce.printStackTrace();
                }
                break;

            case LOAD_TEST:
                contentLayout.setVisibility(View.VISIBLE);
                if( response.isEmpty()){
                    View.OnClickListener l1 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                            finish();
                        }
                    };
                    CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later", l1, 1);
                    break;
                }
                try {
                    JSONObject resp = new JSONObject(response);
                    // success 0 means the test could not be loaded; the dialog's button closes the
                    // screen. Both SDK branches build the same listener.
                    if(resp.getInt("success") == 0) {

                        View.OnClickListener l;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            l = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.alertDialog.dismiss();
                                    finish();
                                }
                            };
                        else {
                            l = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.alertDialog.dismiss();
                                    finish();
                                }
                            };
                        }

                        CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later", l, 1);
                        break;
                    }
                    // The reply is passed through getModifiedJson2 before parsing, and it is this
                    // result that parseTestInfo stores in the database.
                    response = CommonUtils.getModifiedJson2(response);
                    parseTestInfo(response, true);
                }
                catch(Exception exce){
                    exce.printStackTrace();
                }
                break;

            // Saves a new test-taken id and then opens testIntent. It relies on testIntent having
            // been built earlier by startTest.
            case GENERATE_NEW_TTAKEN:
                contentLayout.setVisibility(View.VISIBLE);
                if( response.isEmpty()){
                    View.OnClickListener l11 = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.alertDialog.dismiss();
                            finish();
                        }
                    };
                    CommonUtils.showDialog(this, "Error", "Something went wrong. Please try later", l11, 1);
                    break;
                }
                try {
                    JSONObject res = new JSONObject(response);

                    if(res.getInt("success") == 0) {
                        // A server failure shows its HTML message and keeps this screen open.
                        CommonUtils.showSimpleDialog(this, "", Html.fromHtml(res.getString("message")) + "");
                        break;
                    }
                    takenId = res.getString("test_taken_id");
                    database.insertTtaken(PrefsHelper.getString(TestInfo.this,"user_id"), testId, takenId);
                    startActivity(testIntent);
                    finish();
                }
                catch(Exception exce){
                    exce.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A mounted volume is both readable and writable, and a read-only mount is only readable. Any
     * other state, such as removed or unmounted, clears both flags.
     */
    protected void updateStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            storageReadable = storageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            storageReadable = true;
            storageWritable = false;
        } else {
            storageReadable = storageWritable = false;
        }
    }

    /**
     * Downloads the zip at imagesLink into imagesDir on a background thread and reports percent
     * progress to progressDialog. After a successful download onPostExecute starts extraction on a
     * separate thread; a failed download leaves no file behind, so the next visit fetches it again.
     */
    class DownloadImagesTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... links) {
            InputStream input = null;
            OutputStream output = null;
            File outFile = null;

            try {
                updateStorageState();
                if (storageReadable && storageWritable) {
                    long lenghtOfFile;

                    URL url = new URL(imagesLink);
                    // The length comes from a separate connection. If it is 0, the percentage
                    // division below throws, and the catch marks the download as failed.
                    lenghtOfFile = url.openConnection().getContentLength();

                    input = new BufferedInputStream(url.openStream());
                    String link = imagesLink;
                    String[] parts = link.split("/");
                    String fileName = parts[parts.length-1];
                    // After this step, imagesLink holds only the file name, and onPostExecute uses
                    // that name as the path under imagesDir.
                    if(fileName.contains(".zip")){
                        imagesLink = fileName;
                        zipFileName = fileName;
                    }

                    File destDir = new File(imagesDir);
                    // Creates the image directory, and any missing parents, before the output file
                    // is opened.
                    if (!destDir.isDirectory()) {
                        destDir.mkdirs();
                    }

                    outFile = new File(imagesDir + fileName);
                    output = new FileOutputStream(outFile);

                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage is total * 100 / length; 2048000 bytes read of 4096000
                        // gives 50.
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    JSONObject success = new JSONObject();
                    success.put("message", "success");
                    return success.toString();
                } else {
                    // When storage is not both readable and writable, nothing is downloaded and an
                    // empty string is returned.
                    downloadFailed = true;
                }

            } catch (Exception e) {
                downloadFailed = true;
                e.printStackTrace();
                if (outFile != null) {
                    outFile.delete();
                }
            } finally {
                try {
                    if (output != null) output.close();
                } catch (Exception ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }

            return "";
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the UI thread. An empty message means the download failed, and extraction
            // is then skipped.
            super.onPostExecute(msg);

            // The dialog is dismissed only if it is showing and the activity is not finishing.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    if (!TestInfo.this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            if (msg.isEmpty()) {
                return;
            }
            final String fullPath = imagesDir + imagesLink;
            final String dest = imagesDir;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ZipExtractor(fullPath, dest).extractAll();
                }
            }).start();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // progress[0] is the single percentage published by doInBackground.
            progressDialog.setProgress(progress[0]);
        }

        /**
         * Runs on the UI thread before doInBackground and sets up the dialog created in onCreate
         * as a horizontal bar that cannot be cancelled. The dialog is not shown if the activity is
         * finishing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Downloading images");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if(!TestInfo.this.isFinishing())
                progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Plays a slide-out animation after the default back handling finishes the activity.
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_info);

        answers = new String[questionCount];
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        contentLayout = (RelativeLayout) findViewById(R.id.testInfo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.title_color));

        // Tints the toolbar's back arrow white and uses it as the up indicator.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setTitle("Test Info");

        noNetworkView = (ImageView) findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestInfo.this.loadTest();
            }
        });
        database = CommonUtils.getDatabase(this);
        progressDialog = new ProgressDialog(this);
        imagesDir = CommonUtils.getFolderPath(this);
        nameView = (TextView) findViewById(R.id.nametest);
        timeView = (TextView) findViewById(R.id.timetotal);
        questionCountView = (TextView) findViewById(R.id.questioncount);
        questionCountView.setVisibility(View.GONE);
        CommonUtils.applyTypeface(this, nameView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, timeView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, questionCountView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

        sectionList = (ListView) findViewById(R.id.section_list);
        // The start button, the instruction text and the switch note live in a footer. The footer
        // is added to the section list as a non-selectable footer, so it scrolls after the
        // sections.
        footerView = LayoutInflater.from(this).inflate(R.layout.test_info_footer, null);
        footerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        startButton = (Button)footerView.findViewById(R.id.startbtn);
        // This label from the "btn" extra is replaced by "Start" or "Resume" further down in this
        // method.
        startButton.setText(this.getIntent().getExtras().getString("btn"));
        CommonUtils.applyTypeface(this, startButton, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, 0);
        instructionView = (TextView)footerView.findViewById(R.id.markingScheme1);
        switchInstView = (TextView)footerView.findViewById(R.id.tv_switchInst);
        CommonUtils.applyTypeface(this, instructionView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(this, switchInstView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);
        sectionList.addFooterView(footerView, null, false);

        this.testId = getIntent().getStringExtra("test_id");
        zipImagesUrl = CommonUtils.getDomain1(this) + "/app/exam_prep_app_upgraded/exam_prep.php/zip_images";

        // Counts cached rows for this test and user that are not yet started. Because the id is
        // matched with LIKE, any % or _ in it acts as a wildcard.
        int count = database.getRowCount("test_json", "test_id like " + DatabaseUtils.sqlEscapeString(testId) + " AND user_id = " + DatabaseUtils.sqlEscapeString(PrefsHelper.getString(TestInfo.this,"user_id")) + " AND test_started=0");
        CommonUtils.log(CommonUtils.LogLevel.e, "TestInfo Screen ", "test_id " + testId + " testCount " + count);
        if (count > 0) {
            // Reads the stored JSON from the Jsonstring column of the first matching row and
            // parses it just as a server reply would be.
            String response = database.getFirstValue("test_json", "Jsonstring", "test_id like " + DatabaseUtils.sqlEscapeString(testId) + " AND user_id = " + DatabaseUtils.sqlEscapeString(PrefsHelper.getString(TestInfo.this,"user_id")) + " AND test_started=0");
            parseTestInfo(response, true);

        }
        else
            loadTest();

        resumeCount = database.getRowCount("resume_test", "test_id like " + DatabaseUtils.sqlEscapeString(testId) + " AND user_id = " + DatabaseUtils.sqlEscapeString(PrefsHelper.getString(TestInfo.this,"user_id")));

        if (resumeCount <= 0)
            startButton.setText("Start");
        else
            startButton.setText("Resume");

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the lang extra is 2, a dialog asks for the test language before starting;
                // any other value starts at once with lang true.
                if (TestInfo.this.getIntent().getExtras().getInt("lang") == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TestInfo.this);
                    View dialogView = TestInfo.this.getLayoutInflater().inflate(R.layout.language_dialog, null);
                    CustomTextviews cross = (CustomTextviews) dialogView.findViewById(R.id.cross_icon);
                    cross.setTypeface(CommonUtils.getTypeface(TestInfo.this, CommonUtils.FontType.ICON_FONT));
                    Button english = (Button) dialogView.findViewById(R.id.english);
                    Button hindi = (Button) dialogView.findViewById(R.id.hindi);

                    builder.setView(dialogView);
                    languageDialog = builder.create();
                    // The dialog cannot be closed by back or an outside touch, only by the cross
                    // or a language button.
                    languageDialog.setCancelable(false);
                    languageDialog.setCanceledOnTouchOutside(false);

                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            languageDialog.dismiss();
                        }
                    });

                    english.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            languageDialog.dismiss();
                            startTest(true);
                        }
                    });

                    hindi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            languageDialog.dismiss();
                            startTest(false);
                        }
                    });
                    languageDialog.show();
                }
                else {
                    startTest(true);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuwithhome, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_home:

                Intent intentHome = new Intent(this, B2bDashboard.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentHome);
                this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;
            default:

                break;
        }
        return false;
    }
}
