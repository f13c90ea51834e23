/*
 * Shows a modal dialog that asks the user to rate a finished test, offers reason checkboxes that
 * match the chosen star value, and sends the rating, the chosen reason ids and a comment as a form
 * to a rating service. showRateTestDialog inflates the view and wires its listeners. The save
 * button checks the input, writes the rating and comment into the local test_info table, then
 * calls submitRating. The server's reply comes back through onResponse, which closes the dialog or
 * shows the form again. A static list of ttaken ids lets the dialog open at most once per ttaken
 * id while the process lives, even if the user skips it.
 */
package com.pridaVio.android.pridaVio.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.FeedbackOption;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ApiRequestType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.FontType;
import com.pridaVio.android.pridaVio.utils.CommonUtils.LogLevel;
import com.pridaVio.android.pridaVio.utils.CommonUtils.ViewKind;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ResponseListener, so network results for both request types come back to
 * onResponse on this instance.
 */
public class FeedbackRatingDialog implements ResponseListener {

    private AlertDialog dialog;

    /**
     * Options currently shown as checkboxes, in the same order as the rows in checkBoxContainer;
     * each option carries its own selected flag.
     */
    private List<FeedbackOption> ratingOptions = new ArrayList<>();

    // ttaken ids for which the rating dialog was already offered in this process
    private static List<String> trackedTestIds = new ArrayList<>();

    /**
     * All three ids are sent with the submission, and ttakenId is also the key for the once-only
     * check.
     */
    private String testId, categoryId, ttakenId;
    private Context context;

    public FeedbackRatingDialog(Context ctx, String testId, String categoryId, String ttakenId) {
        this.context = ctx;
        this.testId = testId;
        this.categoryId = categoryId;
        this.ttakenId = ttakenId;
    }

    private TextView ratingTitle;

    private LinearLayout checkBoxContainer;
    private FormBody.Builder requestParams;

    /**
     * State shared between the star listener, the save button and submitRating. rating stays 0
     * until the user touches the bar, and 0 blocks submission.
     */
    private String comment = "";
    private int rating;
    private String feedbackIds;

    private ScrollView scrollView;
    private RelativeLayout rateTestLayout;
    /**
     * Static, so it is shared by all instances; it holds the raw text of the last options response
     * whose success field was 1.
     */
    private static String feedbackOptions;

    @Override
    public void onResponse(String result, ApiRequestType requestType, boolean success) {
        // Hides the loading indicator that submitRating showed, whichever branch follows.
        CommonUtils.hideLoading();
        switch (requestType) {
            case FEEDBACK_OPTIONS:
                handleFeedbackOptions(result, requestType);
                break;
            case SUBMIT_FEEDBACK:
                // An empty result counts as failure, so the form is shown again with a snackbar
                // and the dialog stays open.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jData = new JSONObject(result);
                        if (jData.getInt("success") == 1) {
                            // The message may contain HTML. fromHtml turns it into styled text;
                            // API 24 and later need the mode flag, while older releases only have
                            // the one-argument form.
                            if (Build.VERSION.SDK_INT >= 24)
                                CommonUtils.showToast(context, "" + Html.fromHtml(jData.getString("message"), Html.FROM_HTML_MODE_LEGACY));
                            else
                                CommonUtils.showToast(context, "" + Html.fromHtml(jData.getString("message")));
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            CommonUtils.showToast(context, jData.getString("message"));
                            // This break leaves the switch before the shared dismissDialog below,
                            // so the dialog stays open with the form for another try.
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // requestParams is the form built by the last submitRating call and is
                        // sent along with the crash report.
                        CommonUtils.reportCrashWithParams(context, requestType, requestParams, result, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached on success and also after a parse failure, so a malformed reply
                    // still closes the dialog.
                    dismissDialog();
                } else {
                    scrollView.setVisibility(View.VISIBLE);
                    CommonUtils.showSnackbar(rateTestLayout, "Something went wrong. Please try later");
                }
                break;

        }
    }

    private void submitRating(int rating, String desc, String feedbackId) {
        // A fresh builder on each call keeps a retry from repeating fields. feedbackId arrives
        // already joined, e.g. "3,7".
        requestParams = new FormBody.Builder();
        requestParams.add("test_id", testId);
        requestParams.add("category_id", categoryId);
        requestParams.add("user_id", PrefsHelper.getString(context, "user_id"));
        requestParams.add("ttakenid", ttakenId);
        requestParams.add("feedback_id", feedbackId + "");
        requestParams.add("rating", rating + "");
        requestParams.add("comment", desc);
        // With no network no request is sent; the form stays visible and only a snackbar appears.
        if (NetworkHelper.getInstance(context).isNetworkAvailable()) {
            // Results arrive in onResponse with the SUBMIT_FEEDBACK type.
            SubmitFormTask task = new SubmitFormTask(context, CommonUtils.getDomain2(context) + "/app/common_services/module_rating_services.php/submit_feedback", requestParams, ApiRequestType.SUBMIT_FEEDBACK, FeedbackRatingDialog.this);
            // The form is hidden while the request runs, and onResponse makes it visible again if
            // the submission fails.
            scrollView.setVisibility(View.GONE);
            CommonUtils.showLoadingNoTask(context, null, true);
            task.execute();
        } else {
            CommonUtils.showNoInternetSnackbar(rateTestLayout);
        }

    }

    /**
     * Appends one FeedbackOption per rating_data entry without clearing the list first. If any
     * entry lacks a key, the exception stops the loop, and the entries already added stay in the
     * list.
     */
    private void handleFeedbackOptions(String result, ApiRequestType requestType) {
        try {
            JSONObject jData = new JSONObject(result);
            if (jData.getInt("success") == 1) {
                feedbackOptions = result;
                CommonUtils.log(LogLevel.e, "BAF", "FEEDBACK_OPTIONS=" + feedbackOptions);
                JSONArray jsonArray = jData.getJSONArray("rating_data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                    FeedbackOption option = new FeedbackOption();
                    option.setId(jsonObject1.getInt("id"));
                    option.setIsMock(jsonObject1.getInt("ismock"));
                    option.setRating(jsonObject1.getInt("rating"));
                    option.setText(jsonObject1.getString("text"));
                    ratingOptions.add(option);
                }
            }
        } catch (Exception e) {
            CommonUtils.log(LogLevel.e, "Exception", "e=" + e.toString());
            CommonUtils.reportCrashWithParams(context, requestType, requestParams, result, e);
        }
    }

    /**
     * Checks and records in one call: the first call for a ttaken id adds it and returns false,
     * and later calls for that id return true.
     */
    private boolean alreadyTrackedTest() {
        CommonUtils.log(LogLevel.e, "inside", "updateRatingTrack");

        try {
            CommonUtils.log(LogLevel.e, "inside", "TTAKEN_ID=" + ttakenId);
            if (trackedTestIds.contains(ttakenId)) {
                CommonUtils.log(LogLevel.e, "inside", "contains true list=" + trackedTestIds.toString());
                return true;
            } else {
                CommonUtils.log(LogLevel.e, "inside", "add to list");
                trackedTestIds.add(ttakenId);
            }
        } catch (Exception e) {
            CommonUtils.log(LogLevel.e, "inside", "e=" + e.toString());
        }
        return false;
    }

    /**
     * The finally block drops the reference even if dismiss throws, so the next showRateTestDialog
     * builds a new dialog.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog = null;
        }
    }

    public void showRateTestDialog() {
        // This check runs before alreadyTrackedTest, so a dialog that is already showing does not
        // record the id a second time.
        if ((dialog != null) && dialog.isShowing())
            return;

        if (alreadyTrackedTest()) {
            return;
        }

        CommonUtils.log(LogLevel.e, "ratetest", "called");

        if ((dialog != null) && dialog.isShowing())
            return;


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.rate_test, null);
        Button btn = v.findViewById(R.id.save_rating);
        CommonUtils.applyTypeface(context, btn, ViewKind.BUTTON, FontType.CALIBRI, 0);

        RatingBar ratingBar = v.findViewById(R.id.qual_rel);
        TextView txtNoThanks = v.findViewById(R.id.skip_rating);
        rateTestLayout = v.findViewById(R.id.rate_test);
        final EditText edtComment = v.findViewById(R.id.comment_test);
        checkBoxContainer = v.findViewById(R.id.check_box_container);
        ratingTitle = v.findViewById(R.id.rating_title_txt);

        // Each change rounds the float and rebuilds the checkboxes from scratch, so any earlier
        // selections are lost. For example, 2.5 rounds to 3 and gives the poor set, 3.5 rounds to
        // 4 and gives the improvement set, and 0 leaves no title and no options.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int rateV = Math.round(rating);
                FeedbackRatingDialog.this.rating = rateV;
                ratingTitle.setText("");
                ratingOptions.clear();
                checkBoxContainer.removeAllViews();
                if (FeedbackRatingDialog.this.rating > 0 && FeedbackRatingDialog.this.rating <= 3) {
                    //if bad
                    ratingTitle.setText("Sorry about that! Please help us know what went wrong.");
                    ratingOptions = FeedbackOptions.poorFeedback();
                } else if (FeedbackRatingDialog.this.rating == 4) {
                    ratingTitle.setText("Please help us know what will make you give a 5?");
                    ratingOptions = FeedbackOptions.improvementFeedback();
                } else if (FeedbackRatingDialog.this.rating == 5) {
                    ratingTitle.setText("Great! Please let us know what went perfect for you.");
                    ratingOptions = FeedbackOptions.greatFeedback();
                }

                for (int i = 0; i < ratingOptions.size(); i++) {
                    // Casts context to Activity, so this dialog must be created with an Activity
                    // context or a ClassCastException follows.
                    View childLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.checkbox_row, null);
                    final CheckBox checkBox = childLayout.findViewById(R.id.checkbox);
                    checkBox.setText(ratingOptions.get(i).getText());
                    // The index is captured so each checkbox toggles the selected flag of its own
                    // option. The selection is kept in the option objects rather than read back
                    // from the views.
                    final int position = i;
                    checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            CommonUtils.log(LogLevel.e, "BAF", "onCheckedChanged isChecked=" + isChecked + " " + ratingOptions.get(position).getId());
                            ratingOptions.get(position).setSelected(isChecked);
                        }
                    });
                    checkBoxContainer.addView(childLayout);
                }
            }
        });

        final TextView txtCount = v.findViewById(R.id.comment_char_count);
        CommonUtils.applyTypeface(context, txtNoThanks, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, txtCount, ViewKind.TEXTVIEW, FontType.CALIBRI, 0);
        CommonUtils.applyTypeface(context, edtComment, ViewKind.EDITTEXT, FontType.CALIBRI, 0);
        TextView txtTestName = v.findViewById(R.id.test_name);
        scrollView = v.findViewById(R.id.scrollView1);

        // Clears any loading indicator still on screen before the dialog appears.
        CommonUtils.hideLoading();

        // Not cancelable, so back presses and outside taps are ignored. Only "no thanks" or a
        // successful or unreadable server reply closes it.
        builder.setCancelable(false);
        builder.setView(v);
        dialog = builder.create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = edtComment.getText().toString().trim();
                // Joins the selected ids with commas in list order; selecting ids 3 and 7 gives
                // "3,7".
                feedbackIds = "";
                for (int i = 0; i < ratingOptions.size(); i++) {
                    if (ratingOptions.get(i).getSelected()) {
                        if (feedbackIds.length() > 0)
                            feedbackIds += "," + ratingOptions.get(i).getId();
                        else
                            feedbackIds += ratingOptions.get(i).getId() + "";
                    }
                }
                CommonUtils.log(LogLevel.e, "BAF", "submit feedback_id=" + feedbackIds);
                // The checks run in a fixed order: a star value first, then at least one reason,
                // then a comment unless the rating is 5. Each failure shows a dialog and sends
                // nothing.
                if (rating < 1) {
                    CommonUtils.showSimpleDialog(context, "", "Please Rate this Test");
                    return;
                } else if (TextUtils.isEmpty(feedbackIds)) {
                    CommonUtils.showSimpleDialog(context, "", "Please select a reason.");
                    return;
                } else if (TextUtils.isEmpty(comment) && rating != 5) {
                    CommonUtils.showSimpleDialog(context, "", "Suggestion field is mandatory.");
                    return;
                }

                // The local row is updated before the network call, so the stored rating and
                // comment remain even if the submission later fails. testId is used as the LIKE
                // pattern.
                ContentValues cv = new ContentValues();
                cv.put("rating", rating);
                cv.put("comment", comment);
                CommonUtils.getDatabase(context).updateRows("test_info", cv, "test_id like ?", new String[]{testId});

                submitRating(rating, comment, feedbackIds);
            }
        });
        txtNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The id was recorded in trackedTestIds before this point, so skipping the dialog still
        // counts as the one offer for this ttaken id.
        dialog.show();
    }
}
