/*
 * Looks up a scanned barcode id on the server and shows what it unlocks: a book solution, a test,
 * audio and writing sheets, each as a card that can be active or dimmed. onResume calls
 * fetchDetails, which posts the id. The reply comes back through onResponse, which handles the
 * no-network, empty and error cases and passes a success body to showBarcodeResult.
 * showBarcodeResult fills the four JSON fields and the OMR and link fields, then styles the cards
 * or jumps straight to a video or a test. Taps on the cards go to onClick, and the take-test card
 * goes through openTest. These read the state that showBarcodeResult saved.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.VideoPlayerExo;
import com.pridaVio.android.pridaVio.classes.WebLinkNew;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.test_solution.BookSolution;
import com.pridaVio.android.pridaVio.testplatform.TestInfo;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every view here and as the network callback for the single
 * BARCODE_BOOK request.
 */
public class BarcodeDetails extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    /**
     * Null until a successful writing-sheets entry is parsed in showBarcodeResult. It is read only
     * when the writing-sheets card is tapped.
     */
    List<WritingTest> writingTests;
    /**
     * Comes from the "barcodeId" intent extra and is sent as "testid". The book-solution card also
     * falls back to it when its entry has no "test_id".
     */
    private String barcodeId;
    /**
     * Kept as a field so the JSON-error branch of onResponse can pass the same parameters to the
     * crash report.
     */
    FormBody.Builder requestParams;
    RelativeLayout parentLayout;
    LinearLayout contentLayer;
    CardView bookSolutionLayer, audioLayer, writingSheetsLayer, takeTestLayer;
    private ImageView bookSolutionIcon, audioIcon, writingSheetsIcon, takeTestIcon, noNetworkIcon;
    private TextView bookSolutionText, audioText, writingSheetsText, takeTestText, errorMessage, noItemText;

    /**
     * Taken by position from the response's "type" array and null before the first successful
     * parse. The card listeners are attached only after these are set, so onClick and openTest
     * never see them unset through a card tap.
     */
    private JSONObject bookSolutionJson, testJson, audioJson, writingJson;
    /**
     * Set from the top-level response, with 0 or "" when the key is absent. Only openTest reads
     * them: isOmr equal to 1 sends the whole test entry, loginLink and rUrl to SelectTestType.
     */
    int isOmr;
    String loginLink, rUrl;

    /**
     * Filled from "test_name" in the response. It becomes the toolbar title and is passed to the
     * audio screen.
     */
    String testName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_details);

        Intent intent_final = getIntent();
        barcodeId = intent_final.getStringExtra("barcodeId");

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean is_valid = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            CommonUtils.hideKeyboard(BarcodeDetails.this);
            is_valid = true;
        }
        if (is_valid) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchDetails();
    }

    /**
     * When online, posts the barcode id and the stored "beta_id" as a form. The reply arrives in
     * onResponse tagged BARCODE_BOOK. When offline, shows the clickable no-network icon instead,
     * which retries through onClick.
     */
    private void fetchDetails() {
        errorMessage.setVisibility(View.GONE);
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
            requestParams = new FormBody.Builder()
                    .add("testid", barcodeId)
                    .add("beta_id", PrefsHelper.getString(this, "beta_id"));

            String url = CommonUtils.getDomain2(this) + "/app/common_services/mode_test_questions.php/testid_barcode";
            SubmitFormTask submitFormTask = new SubmitFormTask(this, url, requestParams, CommonUtils.ApiRequestType.BARCODE_BOOK, this);
            // Shows the loading indicator before execute. onResponse hides it first, on every
            // outcome.
            CommonUtils.showLoading(this, submitFormTask, "Please wait...", false, false);
            // Hides the old cards and messages while the request runs, so a previous result is not
            // shown next to the spinner.
            contentLayer.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);
            submitFormTask.execute();
        } else {
            contentLayer.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);
            CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
        }
    }


    @Override
    public void onResponse(String response, CommonUtils.ApiRequestType requestType, boolean success) {
        CommonUtils.hideLoading();
        if (!success && !CommonUtils.isNetworkAvailable(this)) {
            switch (requestType) {
                case BARCODE_BOOK:
                    contentLayer.setVisibility(View.GONE);
                    noNetworkIcon.setVisibility(View.VISIBLE);
                    noItemText.setVisibility(View.GONE);
                    break;
            }
            return;
        } else if (response.isEmpty()) {
            switch (requestType) {
                case BARCODE_BOOK:
                    noItemText.setVisibility(View.GONE);
                    contentLayer.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(CommonUtils.getErrorMessage(response));
                    break;
            }
            return;
        }
        switch (requestType) {
            case BARCODE_BOOK:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The JSONObject is built first so that a body that isn't JSON lands in the
                    // JSONException branch before the success check.
                    if (CommonUtils.isSuccessResponse(response)) {
                        showBarcodeResult(response);
                    } else {
                        // An "error" value of 1 puts the message in errorMessage. Any other value,
                        // or no "error" key, puts it in noItemText. In both cases the dialog below
                        // follows.
                        if (jsonObject.has("error")) {
                            if (jsonObject.getInt("error") == 1) {
                                noItemText.setVisibility(View.GONE);
                                contentLayer.setVisibility(View.GONE);
                                errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                            } else {
                                noItemText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                            }
                        } else {
                            noItemText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                        }

                        // Tapping OK dismisses the dialog and finishes the activity, so a
                        // non-success reply ends this screen once the user confirms it.
                        CommonUtils.showConfirmDialog(this, "",
                                CommonUtils.getErrorMessage(response), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CommonUtils.dismissAlertDialog();
                                        finish();
                                    }
                                }, null, 0, "OK", "", 0);
                    }
                } catch (JSONException e) {
                    noItemText.setVisibility(View.GONE);
                    contentLayer.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));

                    e.printStackTrace();
                    CommonUtils.reportCrashWithParams(this, requestType, requestParams, response, e);
                    CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                } catch (Exception e) {
                    noItemText.setVisibility(View.GONE);
                    contentLayer.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));

                    e.printStackTrace();
                    CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                }
                break;
        }
    }

    /**
     * Must run before fetchDetails touches these views, and onCreate calls it before onResume
     * does. Only the two retry views get listeners here; the four cards get theirs in
     * showBarcodeResult.
     */
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        parentLayout = findViewById(R.id.parent);
        contentLayer = findViewById(R.id.content_layer);
        bookSolutionLayer = findViewById(R.id.book_sol_layer);
        audioLayer = findViewById(R.id.audio_layer);
        writingSheetsLayer = findViewById(R.id.writing_sheets_layer);
        takeTestLayer = findViewById(R.id.take_test_layer);
        bookSolutionIcon = findViewById(R.id.book_solution);
        audioIcon = findViewById(R.id.audio);
        writingSheetsIcon = findViewById(R.id.writing_sheets);
        takeTestIcon = findViewById(R.id.take_test);
        bookSolutionText = findViewById(R.id.book_solution_text);
        audioText = findViewById(R.id.audio_text);
        writingSheetsText = findViewById(R.id.writing_sheets_text);
        takeTestText = findViewById(R.id.take_test_text);
        noNetworkIcon = findViewById(R.id.no_network);

        errorMessage = findViewById(R.id.error_message);
        noItemText = findViewById(R.id.no_item_txt);

        noNetworkIcon.setOnClickListener(this);
        errorMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_network:
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    fetchDetails();
                } else {
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                }
                break;
            case R.id.error_message:
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    fetchDetails();
                } else {
                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                }
                break;
            // When "success" is 1, opens BookSolution with the whole entry as a string and its
            // "test_id", or barcodeId when that key is absent. Otherwise shows the entry's
            // "disabled_message". Exceptions are only printed, so a missing key leaves the tap
            // with no visible effect.
            case R.id.book_sol_layer:
                try {
                    if (bookSolutionJson.getInt("success") == 1) {
                        startActivity(new Intent(this, BookSolution.class).putExtra("data", bookSolutionJson + "")
                                .putExtra("test_id", bookSolutionJson.has("test_id") ? bookSolutionJson.getString("test_id") : barcodeId));
                    } else {
                        CommonUtils.showSnackbar(parentLayout, bookSolutionJson.getString("disabled_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unlike the book-solution card, this one has no fallback for "test_id": if that key
            // is missing, getString throws and no screen opens.
            case R.id.audio_layer:
                try {
                    if (audioJson.getInt("success") == 1) {
                        startActivity(new Intent(this, BarcodeAudio.class).putExtra("av_data", audioJson + "")
                                .putExtra("test_name", testName).putExtra("test_id", audioJson.getString("test_id")));
                    } else {
                        CommonUtils.showSnackbar(parentLayout, audioJson.getString("disabled_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // With "success" equal to 1, the decision rests on "chk_status". A value of 0 with no
            // parsed writing test shows a "No data found." toast. A value of 1 shows
            // "sheet_message". Any other value shows nothing.
            case R.id.writing_sheets_layer:
                try {
                    CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit="+writingJson.getInt("success"));
                    if (writingJson.getInt("success") == 1) {
                        CommonUtils.log(CommonUtils.LogLevel.e,"ws=","chk="+writingJson.getInt("chk_status")+" lot="+writingJson.getInt("lot_id"));
                        if (writingJson.getInt("chk_status") == 0) {
                            CommonUtils.log(CommonUtils.LogLevel.e,"ws=","writingTestList ="+writingTests.size());

                            if (writingTests == null || writingTests.size() <= 0) {
                                CommonUtils.showToast(this, "No data found.");
                            }

                        } else if (writingJson.getInt("chk_status") == 1) {
                            CommonUtils.showSnackbar(parentLayout, writingJson.getString("sheet_message"));
                        }

                    } else {
                        CommonUtils.showSnackbar(parentLayout, writingJson.getString("disabled_message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.take_test_layer:
                openTest();
                break;
        }
    }

    /**
     * When the test entry's "success" is 1, the route is chosen in this order: isOmr equal to 1
     * goes to SelectTestType. Otherwise a "handle" of 1 goes to TestInfo, and any other handle
     * opens WebLinkNew. When "success" is not 1, only "disabled_message" is shown. Keys read with
     * getInt or getString are required, and a missing one ends here in the catch with nothing
     * opened.
     */
    private void openTest() {
        try {
            if (testJson.getInt("success") == 1) {
                if (isOmr == 1) {
                    startActivity(new Intent(this, SelectTestType.class).putExtra("TypeOneArr", testJson.toString()).putExtra("loginUrl", loginLink).putExtra("rUrl", rUrl));
                } else {
                    if (testJson.getInt("handle") == 1) {
                        // A test with a taken id keeps this screen open and starts nothing
                        if (testJson.getInt("ttakenid") > 0) {
                            return;
                        }
                        // Passes a fixed language of 1 and marks the test as having no database
                        // entry. The mock flag, category id and category name come from the entry.
                        startActivity(new Intent(this, TestInfo.class)
                                .putExtra("test_id", testJson.getString("testid"))
                                .putExtra("lang", 1)
                                .putExtra("isMock", testJson.getInt("isMock"))
                                .putExtra("main_cat_id", testJson.getString("category_id"))
                                .putExtra("no_entry_in_database", true)
                                .putExtra("main_cat_name", testJson.getString("cat_name")));
                    } else {
                        // "s_name" is required. "analysis_link" defaults to "" and "is_header" to
                        // 0 when absent.
                        startActivity(new Intent(this, WebLinkNew.class)
                                .putExtra("header_text", testJson.getString("s_name"))
                                .putExtra("link", testJson.has("analysis_link") ? testJson.getString("analysis_link") : "")
                                .putExtra("is_header", testJson.has("is_header") ? testJson.getInt("is_header") : 0));
                    }
                }
                // Reached after every successful start, so the barcode screen leaves the back
                // stack. The taken-id return above is the only success path that skips it.
                finish();
            } else {
                CommonUtils.showSnackbar(parentLayout, testJson.getString("disabled_message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty "video_link" takes priority over everything else: it plays the video and closes
     * this screen. Without one, the method reads the OMR and link fields and the title, then the
     * four entries. It may open the test directly; otherwise it styles the cards. Any exception,
     * such as a missing required key, falls into the catch at the end and shows the retry error
     * view.
     */
    public void showBarcodeResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String videoLink = jsonObject.has("video_link") ? jsonObject.getString("video_link") : "";
            if (!TextUtils.isEmpty(videoLink)) {
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    startActivity(new Intent(this, VideoPlayerExo.class).putExtra("video_link", videoLink));
                } else {
                    CommonUtils.showToast(this, Constants.networkNotAvailableMessage);
                }
                // Finishes even when offline, so in that case the user sees only the toast and is
                // sent back.
                finish();
                return;
            } else {
                isOmr = jsonObject.has("is_omr") ? jsonObject.getInt("is_omr") : 0;
                loginLink = jsonObject.has("login_link") ? jsonObject.getString("login_link") : "";
                rUrl = jsonObject.has("r_url") ? jsonObject.getString("r_url") : "";

                // "type" is required. Without it, getJSONArray throws and the catch below shows
                // the error view.
                JSONArray jsonArray = jsonObject.getJSONArray("type");
                testName = jsonObject.has("test_name") ? jsonObject.getString("test_name") : "";
                setTitle(testName);

                // A non-empty array is read at indices 0 to 3. If it has fewer than four entries,
                // getJSONObject throws into the same catch.
                if (jsonArray.length() > 0) {
                    // Entries of the "type" array: book solution, test, audio, writing sheets
                    bookSolutionJson = jsonArray.getJSONObject(0);
                    testJson = jsonArray.getJSONObject(1);
                    audioJson = jsonArray.getJSONObject(2);
                    writingJson = jsonArray.getJSONObject(3);

                    CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success0="+bookSolutionJson.toString());
                    CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success1="+testJson.toString());
                    CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success2="+audioJson.toString());
                    CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success3="+writingJson.toString());


                    // This shortcut skips the cards. For example, a test entry
                    // {"success":1,"type":1,"c_test":"1","handle":1,"ttakenid":0,...} with
                    // "is_omr" 0 goes to openTest, which starts TestInfo and finishes this screen.
                    // The comparison uses getString, so a numeric 1 also matches.
                    if (testJson.has("success") && testJson.getInt("success") == 1) {
                        if (testJson.has("type") && testJson.getInt("type") == 1) {
                            if (testJson.has("c_test") && testJson.getString("c_test").equalsIgnoreCase("1")) {
                                openTest();
                                return;
                            }
                        }
                    }

                    // The content is made visible before the cards are styled, so a card whose
                    // type check fails still shows with its layout defaults.
                    contentLayer.setVisibility(View.VISIBLE);

                    // Each card is set up only when its entry carries the expected type code: 0
                    // for the book solution, 1 for the test, 2 for audio and 3 for writing sheets.
                    // Otherwise its text, icon and listener are left untouched, so taps on it do
                    // nothing.
                    if (bookSolutionJson.has("type") && bookSolutionJson.getInt("type") == 0) {
                        bookSolutionText.setText(bookSolutionJson.has("type_name") ? bookSolutionJson.getString("type_name") : "Book Solution");
                        if (bookSolutionJson.has("success") && bookSolutionJson.getInt("success") == 1) {
                            bookSolutionIcon.setImageResource(R.drawable.ic_barcode_bulb);
                            bookSolutionText.setTextColor(ContextCompat.getColor(this, R.color.active_barcode_color));
                        } else {
                            bookSolutionIcon.setImageResource(R.drawable.ic_barcode_bulb_dull);
                            bookSolutionText.setTextColor(ContextCompat.getColor(this, R.color.inactive_barcode_color));
                        }
                        // The listener is attached in both the active and the dimmed case, so
                        // tapping a dimmed card shows its "disabled_message" from onClick.
                        bookSolutionLayer.setOnClickListener(this);
                    }
                    if (testJson.has("type") && testJson.getInt("type") == 1) {
                        takeTestText.setText(testJson.has("type_name") ? testJson.getString("type_name") : "Test");

                        if (testJson.has("success") && testJson.getInt("success") == 1) {
                            takeTestIcon.setImageResource(R.drawable.ic_barcode_take_test);
                            takeTestText.setTextColor(ContextCompat.getColor(this, R.color.active_barcode_color));
                        } else {
                            takeTestIcon.setImageResource(R.drawable.ic_barcode_take_test_dull);
                            takeTestText.setTextColor(ContextCompat.getColor(this, R.color.inactive_barcode_color));
                        }
                        // The tap goes to openTest, which repeats the "success" check and routes
                        // as described there.
                        takeTestLayer.setOnClickListener(this);
                    }
                    if (audioJson.has("type") && audioJson.getInt("type") == 2) {
                        audioText.setText(audioJson.has("type_name") ? audioJson.getString("type_name") : "Audio");


                        if (audioJson.has("success") && audioJson.getInt("success") == 1) {
                            audioIcon.setImageResource(R.drawable.ic_barcode_audio);
                            audioText.setTextColor(ContextCompat.getColor(this, R.color.active_barcode_color));
                        } else {
                            audioIcon.setImageResource(R.drawable.ic_barcode_audio_dull);
                            audioText.setTextColor(ContextCompat.getColor(this, R.color.inactive_barcode_color));
                        }
                        audioLayer.setOnClickListener(this);
                    }
                    // Writing sheets is the only card that builds extra state on success: the
                    // writingTests list, which onClick later checks.
                    if (writingJson.has("type") && writingJson.getInt("type") == 3) {
                        writingSheetsText.setText(writingJson.has("type_name") ? writingJson.getString("type_name") : "Writing Sheets");

                        if (writingJson.has("success") && writingJson.getInt("success") == 1) {
                            CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success0="+writingJson);
                            // The list is rebuilt on every successful response and holds at most
                            // one entry, built from the single writing-sheets object. Keys that
                            // are absent leave the matching WritingTest field unset.
                            writingTests= new ArrayList< >();
                            WritingTest writingTest = new WritingTest();
                            if(writingJson.has("test_id")) writingTest.setTestId(writingJson.getString("test_id"));
                            if(writingJson.has("test_name")) writingTest.setTestName(writingJson.getString("test_name"));
                            if(writingJson.has("product_id")) writingTest.setProductId(writingJson.getString("product_id"));
                            if(writingJson.has("ttaken_id")) writingTest.setTtakenId(writingJson.getString("ttaken_id"));
                            if(writingJson.has("test_code")) writingTest.setTestCode(writingJson.getString("test_code"));
                            if(writingJson.has("test_status")) writingTest.setTestStatus(writingJson.getString("test_status"));
                            if(writingJson.has("Schedule_day")) writingTest.setScheduleDay(writingJson.getString("Schedule_day"));
                            if(writingJson.has("Schedule_month")) writingTest.setScheduleMonth(writingJson.getString("Schedule_month"));

                            writingTests.add(writingTest);

                            CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success="+writingJson);
                            writingSheetsIcon.setImageResource(R.drawable.ic_barcode_writing);
                            writingSheetsText.setTextColor(ContextCompat.getColor(this, R.color.active_barcode_color));
                        } else {
                            CommonUtils.log(CommonUtils.LogLevel.e,"ws=","hit success else="+writingJson);
                            writingSheetsIcon.setImageResource(R.drawable.ic_barcode_writing_dull);
                            writingSheetsText.setTextColor(ContextCompat.getColor(this, R.color.inactive_barcode_color));
                        }
                        writingSheetsLayer.setOnClickListener(this);
                    }
                } else {
                    // An empty "type" array shows the server message in noItemText instead of
                    // cards.
                    noItemText.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));
                    noItemText.setVisibility(View.VISIBLE);
                    contentLayer.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Uses the same error view as an unparseable reply, and its click handler retries the
            // fetch.
            noItemText.setVisibility(View.GONE);
            contentLayer.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(response)));

            e.printStackTrace();
            CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");

        }
    }
}
