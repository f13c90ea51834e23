/*
 * Shows the signed-in student's profile and lets them request a new profile picture.
 * fetchStudentProfile posts the stored beta_id with SubmitFormTask, and onResponse parses the
 * STUDENT_PROFILE reply into four lists that fill four collapsible sections: course, fee,
 * attendance and leave records. onClick makes these sections an accordion, where opening one
 * closes the rest. A picture change goes from the chooser dialog to proceedAfterPermission, which
 * starts the camera or gallery, then through onActivityResult to ImageCropper and finally
 * ImageUploadTask. The camera file path lives in a static field that survives recreation through
 * the saved instance state, so the camera must finish before its result is handled.
 */
package com.pridaVio.android.pridaVio.userprofile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.classes.LeaveStatus;
import com.pridaVio.android.pridaVio.cropimage.ImageCropper;
import com.pridaVio.android.pridaVio.customViews.CircularImageView;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.network.ImageUploadTask;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.userprofile.adapter.BatchAttendanceAdapter;
import com.pridaVio.android.pridaVio.userprofile.adapter.CourseAdapter;
import com.pridaVio.android.pridaVio.userprofile.adapter.FeeAdapter;
import com.pridaVio.android.pridaVio.userprofile.adapter.LeaveRecordAdapter;
import com.pridaVio.android.pridaVio.userprofile.model.AttendanceItem;
import com.pridaVio.android.pridaVio.userprofile.model.CourseBatch;
import com.pridaVio.android.pridaVio.userprofile.model.FeeItem;
import com.pridaVio.android.pridaVio.userprofile.model.LeaveRecord;
import com.pridaVio.android.pridaVio.userprofile.parser.ProfileJsonParser;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;
import com.pridaVio.android.pridaVio.utils.ImageUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends AppCompatActivity implements ResponseListener, View.OnClickListener, BatchAttendanceAdapter.OnItemClickListener, UsernameChangeDialog.UsernameChangeListener,
        View.OnLayoutChangeListener {
    /**
     * Absolute path of the camera output file. proceedAfterPermission sets it just before the
     * camera starts, and case 2 of onActivityResult reads it back, because the camera result
     * carries no path when EXTRA_OUTPUT is used. It is static and also written to the saved state,
     * so it can come back after the activity is recreated.
     */
    static String capturedImagePath;
    /**
     * Static anchor for every snackbar on this screen, assigned in initViews. The network helpers
     * and the upload path use it without holding an activity reference.
     */
    public static RelativeLayout parentLayout;
    /**
     * Only permissions[0] is checked, in the 104 branch of onActivityResult, while the whole array
     * is requested under request code 103.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};
    boolean isAvailable = true;
    ImageView pencilIcon;
    RelativeLayout profilePicEditView;
    /**
     * These four lists are filled only by a successful STUDENT_PROFILE response and handed to the
     * adapters. Each stays null until its key has appeared in a response. A later response without
     * that key keeps the earlier list.
     */
    List<CourseBatch> courseList;
    List<FeeItem> feeList;
    List<AttendanceItem> attendanceList;
    List<LeaveRecord> leaveRecordList;
    private ImageView noNetworkIcon;
    private TextView errorMessage;
    private TextView noItemText;
    private SubmitFormTask profileTask;
    private FormBody.Builder requestParams;
    private ScrollView contentLayer;
    private CircularImageView userImage;
    private TextView usernameView, requestPhotoChangeView, changeUsernameView;
    private String selectedImagePath;
    /**
     * picStatus comes from pic_status, and 0 means a submitted picture awaits approval, which
     * blocks the edit dialog in onClick. As an int field it starts at 0, so the edit icons refuse
     * until a response sets another value.
     */
    private int picStatus, picChange;
    /**
     * Each section reuses one row layout, so its parts are found inside the section view by the
     * same ids: divider, item_ic, arrow_ic, item_txt and recycler.
     */
    private View courseView, feeView, attendanceView, leaveRecordView;
    private ImageView courseIcon, feeIcon, attendanceIcon, leaveRecordIcon, courseArrow, feeArrow, attendanceArrow, leaveRecordArrow;
    private TextView courseText, feeText, attendanceText, leaveRecordText, viewMoreText;
    private RecyclerView courseRecycler, feeRecycler, attendanceRecycler, leaveRecordRecycler;
    private View courseDivider, feeDivider, attendanceDivider, leaveRecordDivider;
    private View dividerTwo, dividerThree;

    //selecting and cropping image
    private void cropPickedImage(String capturedImagePath) {

        // Any failure in this block shows the same "Unsupported file" toast, including the null
        // bitmap from a file that is not an image, a failing compression or a cropper launch
        // error.
        try {

            // RGB_565 needs 2 bytes per pixel against 4 for ARGB_8888, so probing a 4000 x 3000
            // photo takes about 24 MB instead of 48 MB. The bitmap is only used to prove the file
            // decodes.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap targetBitmap = BitmapFactory.decodeFile(capturedImagePath, options);
            // fails for files that can't be decoded as a bitmap
            targetBitmap.getWidth();

            // The compressed copy, not the picked file, is what gets cropped. Source and
            // destination are the same URI, so the crop overwrites the compressed copy, and its
            // path comes back to the crop-result case of onActivityResult.
            this.selectedImagePath = ImageUtils.compressImage(capturedImagePath);
            final Uri sourceUri = Uri.fromFile(new File(selectedImagePath));

            final Uri destinationUri = sourceUri;

            ImageCropper.of(sourceUri, destinationUri).configure().start(this);

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Exception Unsupported file");
        }
    }

    /**
     * Builds a fresh file path in a fixed folder under the external storage root, creating the
     * folder first if needed. It returns null when mkdirs fails, and saveBitmapToFile passes that
     * null on to its caller.
     */
    private File createCaptureFile() {

        File captureDir = new File(Environment.getExternalStorageDirectory() + "/ExampleCo");

        if (!captureDir.exists()) {

            boolean result = captureDir.mkdirs();

            if (!result) {

                return null;
            }
        }

        // The pattern is day, month, four-digit year, then hour and minute in 24-hour form. Names
        // only change once a minute, so two saves within the same minute produce the same file
        // name and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());

        String name = "MI_" + timeStamp + ".jpg";

        return new File(captureDir.getPath() + File.separator + name);
    }

    /**
     * Code 100 starts the camera and 101 starts the gallery picker, and their results come back
     * under request codes 2 and 1. Code 104 starts nothing. The chooser dialog calls this with 100
     * or 101, and the granted-permission branch of onActivityResult calls it with 104. No
     * permission is checked here before launching.
     */
    private void proceedAfterPermission(int code) {


        CommonUtils.log(CommonUtils.LogLevel.e, "proceedAfterPermission ", " code " + code);

        if (code == 100) {

            Intent intent;

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

            StrictMode.setVmPolicy(builder.build());

            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // With no activity able to take pictures, the tap does nothing and shows no message.
            if (intent.resolveActivity(getPackageManager()) == null) {

                return;
            }

            File photoFile = null;

            try {

                // An IOException leaves photoFile null, and the null check below then ends the
                // flow the same way.
                photoFile = createTempImageFile();
            } catch (IOException ex) {


            }


            if (photoFile == null) {
                return;
            }

            // The path must be stored before launch because the camera's result gives no way to
            // find the file again.
            capturedImagePath = photoFile.getAbsolutePath();

            // The authority is the package name plus ".provider". It has to match a FileProvider
            // declared in the manifest whose paths cover the app's external pictures folder, or
            // getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            startActivityForResult(intent, 2);

        } else {


            if (code == 104) {

                // nothing to start for this code
            } else if (code == 101) {

                Intent libraryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(libraryIntent, 1);
            }
        }
    }

    private void setupAttendanceAdapter() {

        // The activity registers as the row click listener, so a tap on an attendance row reaches
        // onItemClick with the row's position in attendanceList.
        BatchAttendanceAdapter batchAttendanceAdapter = new BatchAttendanceAdapter(this, attendanceList);
        attendanceRecycler.setAdapter(batchAttendanceAdapter);
        attendanceRecycler.setLayoutManager(new LinearLayoutManager(this));
        attendanceRecycler.setHasFixedSize(true);
        batchAttendanceAdapter.setOnItemClickListener(this);
    }

    private void setupCourseAdapter() {

        // Each setup method builds a new adapter and layout manager on every successful profile
        // response, replacing whatever the recycler showed before.
        CourseAdapter courseAdapter = new CourseAdapter(this, courseList);
        courseRecycler.setAdapter(courseAdapter);
        courseRecycler.setLayoutManager(new LinearLayoutManager(this));
        courseRecycler.setHasFixedSize(true);
    }

    private void setupFeeAdapter() {

        FeeAdapter feeAdapter = new FeeAdapter(this, feeList);
        feeRecycler.setAdapter(feeAdapter);
        feeRecycler.setLayoutManager(new LinearLayoutManager(this));
        feeRecycler.setHasFixedSize(true);
    }

    private void setupLeaveRecordAdapter() {

        LeaveRecordAdapter leaveRecordAdapter = new LeaveRecordAdapter(this, leaveRecordList);
        leaveRecordRecycler.setAdapter(leaveRecordAdapter);
        leaveRecordRecycler.setLayoutManager(new LinearLayoutManager(this));
        leaveRecordRecycler.setHasFixedSize(true);
    }

    private void loadProfileImage(String url) {

        // Glide decodes the URL as a bitmap and shows the placeholder drawable until the image
        // arrives, which suits the circular view.
        Glide.with(this).load(url).asBitmap().placeholder(R.drawable.no_image_icon_profile).into(userImage);
    }

    /**
     * Copies a decoded bitmap to a new file so that content the DATA column cannot resolve still
     * has a path. Returns null when the folder cannot be made or the file cannot be written.
     */
    private File saveBitmapToFile(Bitmap bitmap) {

        // The name comes from createCaptureFile, so two saves within one minute write to the same
        // file.
        File output = createCaptureFile();

        if (output == null) {
            return null;
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(output)) {

            // PNG is lossless, so Bitmap.compress ignores the quality value of 90 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return output;
    }

    private void uploadCroppedImage(String imageSource) {

        // Without a network, nothing is sent and a no-internet snackbar appears on parentLayout.
        // Otherwise the cropped file is uploaded together with the stored beta_id.
        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {

            ImageUploadTask myTask = new ImageUploadTask(this, imageSource, PrefsHelper.getString(this, "beta_id"));

            myTask.execute();

        } else {

            CommonUtils.showNoInternetSnackbar(parentLayout);
        }
    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The stock back arrow is tinted white with SRC_ATOP, so its shape is kept and only its
        // colour changes.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        setTitle("User Profile");

        // parentLayout is static, so it must be assigned before any snackbar call, including the
        // one in fetchStudentProfile at the end of this method.
        parentLayout = findViewById(R.id.parent);

        contentLayer = findViewById(R.id.content_layer);
        noNetworkIcon = findViewById(R.id.no_network);
        errorMessage = findViewById(R.id.error_message);
        noItemText = findViewById(R.id.no_item_txt);

        // Both the no-network icon and the error text act as retry buttons and lead to
        // fetchStudentProfile in onClick.
        noNetworkIcon.setOnClickListener(this);
        errorMessage.setOnClickListener(this);

        userImage = findViewById(R.id.user_img);
        profilePicEditView = findViewById(R.id.profile_pic_edit_icon);
        pencilIcon = findViewById(R.id.pencil_icon);

        profilePicEditView.setOnClickListener(this);
        pencilIcon.setOnClickListener(this);

        usernameView = findViewById(R.id.username);
        usernameView.setText(PrefsHelper.getString(this, "name"));
        requestPhotoChangeView = findViewById(R.id.request_photo_change);
        changeUsernameView = findViewById(R.id.change_username);

        changeUsernameView.setOnClickListener(MyProfile.this);

        CommonUtils.applyTypeface(this, usernameView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

        CommonUtils.applyTypeface(this, requestPhotoChangeView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

        CommonUtils.applyTypeface(this, changeUsernameView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

        // Tapping a section header toggles it through onClick. The icon, title and font are set in
        // code because all four sections share one layout.
        courseView = findViewById(R.id.course_view);
        courseView.setOnClickListener(this);
        courseDivider = courseView.findViewById(R.id.divider);
        courseIcon = courseView.findViewById(R.id.item_ic);
        courseArrow = courseView.findViewById(R.id.arrow_ic);
        courseText = courseView.findViewById(R.id.item_txt);
        courseRecycler = courseView.findViewById(R.id.recycler);

        courseIcon.setImageResource(R.drawable.profile_course_ic);
        courseText.setText("Course and Batch Details");

        CommonUtils.applyTypeface(this, courseText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.OSWALD, 0);

        feeView = findViewById(R.id.fee_view);
        feeView.setOnClickListener(this);
        feeDivider = feeView.findViewById(R.id.divider);
        feeIcon = feeView.findViewById(R.id.item_ic);
        feeArrow = feeView.findViewById(R.id.arrow_ic);
        feeText = feeView.findViewById(R.id.item_txt);
        feeRecycler = feeView.findViewById(R.id.recycler);

        feeIcon.setImageResource(R.drawable.profile_fee_ic);
        feeText.setText("My Fee Details");

        CommonUtils.applyTypeface(this, feeText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.OSWALD, 0);

        attendanceView = findViewById(R.id.attendance_view);
        attendanceView.setOnClickListener(this);
        attendanceDivider = attendanceView.findViewById(R.id.divider);
        attendanceIcon = attendanceView.findViewById(R.id.item_ic);
        attendanceArrow = attendanceView.findViewById(R.id.arrow_ic);
        attendanceText = attendanceView.findViewById(R.id.item_txt);
        attendanceRecycler = attendanceView.findViewById(R.id.recycler);

        attendanceIcon.setImageResource(R.drawable.profile_attendance_ic);
        attendanceText.setText("My Attendance");

        CommonUtils.applyTypeface(this, attendanceText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.OSWALD, 0);

        leaveRecordView = findViewById(R.id.leave_record_view);
        leaveRecordView.setOnClickListener(this);
        leaveRecordDivider = leaveRecordView.findViewById(R.id.divider);
        leaveRecordIcon = leaveRecordView.findViewById(R.id.item_ic);
        leaveRecordArrow = leaveRecordView.findViewById(R.id.arrow_ic);
        leaveRecordText = leaveRecordView.findViewById(R.id.item_txt);
        leaveRecordRecycler = leaveRecordView.findViewById(R.id.recycler);
        // Only the leave section has a view-more link. onClick shows it when more than two records
        // exist.
        viewMoreText = leaveRecordView.findViewById(R.id.view_more);
        viewMoreText.setOnClickListener(this);

        leaveRecordIcon.setImageResource(R.drawable.profile_leave_record_ic);
        leaveRecordText.setText("Leave Records");

        CommonUtils.applyTypeface(this, leaveRecordText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.OSWALD, 0);
        CommonUtils.applyTypeface(this, viewMoreText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.OSWALD, 0);

        dividerTwo = findViewById(R.id.divider_two);
        dividerThree = findViewById(R.id.divider_three);

        // All four lists start collapsed, and onClick relies on isShown to decide whether a tap
        // opens or closes a section.
        courseRecycler.setVisibility(View.GONE);
        feeRecycler.setVisibility(View.GONE);
        attendanceRecycler.setVisibility(View.GONE);
        leaveRecordRecycler.setVisibility(View.GONE);

        // The empty query makes fetchStudentProfile show its blocking loading dialog.
        fetchStudentProfile("");
    }

    private File createTempImageFile() throws IOException {

        // createTempFile inserts random digits between the prefix and the ".jpg" suffix, so each
        // capture gets a distinct file. If getExternalFilesDir returns null, the file is created
        // in the default temporary directory instead.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "author" + "_" + timeStamp + "_";

        return File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType requestType, boolean success) {

        // The loading dialog is hidden for every response type before anything else, so error
        // exits never leave it showing.
        CommonUtils.hideLoading();

        // The offline check and the empty-result check below act only on
        // PROFILE_ATTENDANCE_DETAILS. Other response types fall through to the switch.
        if (!CommonUtils.isNetworkAvailable(this)) {

            if (requestType == CommonUtils.ApiRequestType.PROFILE_ATTENDANCE_DETAILS) {
                contentLayer.setVisibility(View.GONE);
                noNetworkIcon.setVisibility(View.VISIBLE);
                noItemText.setVisibility(View.GONE);
                return;
            }
        }

        // An empty STUDENT_PROFILE result is not caught here. new JSONObject("") then throws
        // JSONException, which leads to the same error view.
        if (result.isEmpty() && requestType == CommonUtils.ApiRequestType.PROFILE_ATTENDANCE_DETAILS) {
            noItemText.setVisibility(View.GONE);
            contentLayer.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(CommonUtils.getErrorMessage(result));
            return;
        }

        switch (requestType) {

            case STUDENT_PROFILE:

                CommonUtils.log(CommonUtils.LogLevel.e, "STUDENT_PROFILE=", "result=" + result);

                try {

                    JSONObject json = new JSONObject(result);

                    // A reply without "success" makes getInt throw, so the exception path handles
                    // it like malformed JSON.
                    if (json.getInt("success") == 1) {

                        contentLayer.setVisibility(View.VISIBLE);

                        // A pic_status of 0 shows the pending-approval banner and blocks the edit
                        // icons. Any other value hides the banner. If the key is absent, picStatus
                        // keeps its previous value.
                        if (json.has("pic_status")) {

                            picStatus = json.getInt("pic_status");
                            if (picStatus == 0) {
                                requestPhotoChangeView.setText("Updated image is pending for approval");
                                requestPhotoChangeView.setVisibility(View.VISIBLE);
                            } else {
                                requestPhotoChangeView.setVisibility(View.GONE);
                            }
                        }

                        if (json.has("pic_change")) {

                            picChange = json.getInt("pic_change");
                        }

                        // A username_change of 1 shows the change-username link, and any other
                        // value hides it. If the key is missing, the link keeps its current
                        // visibility.
                        if (json.has("username_change")) {

                            if (json.getInt("username_change") == 1) {
                                changeUsernameView.setVisibility(View.VISIBLE);

                            } else {

                                changeUsernameView.setVisibility(View.GONE);
                            }
                        }

                        //profile pic
                        if (json.has("profile_pic")) {

                            // The picture URL is cached in preferences under "profile_pic" as well
                            // as loaded into the header image.
                            PrefsHelper.putString(this, "profile_pic", json.getString("profile_pic"));
                            loadProfileImage(json.getString("profile_pic"));
                        }

                        // Each list is replaced only when its key is present, and each value is a
                        // nested JSON string handed to ProfileJsonParser.
                        if (json.has("course") ) {

                            courseList = ProfileJsonParser.parseCourseBatches(json.getString("course"));
                        }

                        if (json.has("fee") ) {

                            feeList = ProfileJsonParser.parsePayments(json.getString("fee"));
                        }

                        if (json.has("attendance")) {

                            attendanceList = ProfileJsonParser.parseBatchPercentages(json.getString("attendance"));
                        }

                        if (json.has("leave_records")) {

                            leaveRecordList = ProfileJsonParser.parseLeaves(json.getString("leave_records"));
                        }

                        // Only the leave section depends on data. It shows only with at least one
                        // record, while the other three sections stay visible even when empty.
                        if (leaveRecordList != null && leaveRecordList.size() > 0) {
                            leaveRecordView.setVisibility(View.VISIBLE);
                        } else {
                            leaveRecordView.setVisibility(View.GONE);
                        }

                        setupCourseAdapter();
                        setupFeeAdapter();
                        setupAttendanceAdapter();
                        setupLeaveRecordAdapter();

                    } else {

                        // When error is 1, the tappable errorMessage view is used, so the user can
                        // retry. Any other failure puts the server text in noItemText, which has
                        // no click handler. Html.fromHtml renders any markup in the message.
                        if (json.has("error") && json.getInt("error") == 1) {
                            noItemText.setVisibility(View.GONE);
                            contentLayer.setVisibility(View.GONE);
                            errorMessage.setVisibility(View.VISIBLE);
                            errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(result)));
                        } else {
                            noItemText.setText(Html.fromHtml(CommonUtils.getErrorMessage(result)));
                            noItemText.setVisibility(View.VISIBLE);
                            contentLayer.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    // Parse errors and any other runtime exception get identical treatment: the
                    // content hides, the retry text appears and a generic snackbar is shown.
                    noItemText.setVisibility(View.GONE);
                    contentLayer.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(result)));
                    e.printStackTrace();
                    CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                } catch (Exception e) {
                    noItemText.setVisibility(View.GONE);
                    contentLayer.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(Html.fromHtml(CommonUtils.getErrorMessage(result)));
                    e.printStackTrace();
                    CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                }

                break;
            case PHOTO_CHANGE:

                // Success and failure both show the server's "message" in a snackbar. A reply
                // without that key throws JSONException and shows the generic text instead. The
                // profile is not fetched again here, so the pending banner updates only on the
                // next load.
                if (result.isEmpty()) {

                    CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");

                } else {

                    try {

                        JSONObject json = new JSONObject(result);

                        if (json.getInt("success") == 1) {

                            CommonUtils.showSnackbar(parentLayout, json.getString("message"));

                        } else {

                            CommonUtils.showSnackbar(parentLayout, json.getString("message"));
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
                    }
                }

                break;
        }
    }

    /**
     * helper to retrieve the path of an image URI
     */
    public String getPathFromUri(Uri uri, int mode) {

        // Asks the content resolver for the DATA column and returns the file path stored in the
        // first row. A null cursor gives null, which the caller turns into the "Unsupported file"
        // toast. getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
        // such column.
        String[] data = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, data, null, null, null);

        if (cursor == null) {
            return null;
        }

        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(View v, int position) {

        // Only the tapped row's batch id is passed, as batch_pos. The next screen loads its own data.
        startActivity(new Intent(MyProfile.this, ProfileAllAttendance.class).putExtra("batch_pos", attendanceList.get(position).getBatchId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are handled only with RESULT_OK. The one exception is request code 104, where a
        // cancelled result triggers the storage permission request under code 103.
        super.onActivityResult(requestCode, resultCode, data);

        CommonUtils.log(CommonUtils.LogLevel.e, "onActivityResult ", "requestCode " + requestCode + " resultCode " + resultCode);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // picked from the gallery
                case 1:

                    String pathResult = null;

                    if (data.getData().toString().startsWith("file:///")) {

                        pathResult = data.getData().toString().replace("file:///", "/");
                        cropPickedImage(pathResult);

                    } else {

                        Uri file = data.getData();
                        // URIs from this photos provider are not resolved through the DATA column.
                        // The image is decoded from the stream and copied to a new file by
                        // saveBitmapToFile, so a real path exists. If the copy fails, pathResult
                        // stays null.
                        if (data.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {

                            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(file.toString()))) {
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                                File savedFile = saveBitmapToFile(bitmap);
                                if (savedFile != null) {
                                    pathResult = savedFile.getAbsolutePath();
                                }


                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {

                            pathResult = getPathFromUri(file, 1);

                        }

                        if (pathResult == null) {

                            CommonUtils.showToast(this, "Unsupported file");
                        } else {

                            cropPickedImage(pathResult);
                        }
                    }

                    break;

                // captured with the camera
                case 2:

                    // The broadcast asks the media scanner to index the new photo. The crop then
                    // uses the same URI as source and destination, so the crop overwrites the
                    // captured file. This relies on capturedImagePath being set, either directly
                    // or restored in onCreate.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(capturedImagePath));
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);

                    final Uri sourceUri = contentUri;

                    final Uri destinationUri = sourceUri;

                    ImageCropper.of(sourceUri, destinationUri).configure().start(this);
                    break;

                // cropped image is ready
                case 6709:

                    // The output URI is the destination passed to ImageCropper.of. Because that
                    // equals the source, the upload reads either the compressed gallery copy or
                    // the captured camera file.
                    CommonUtils.log(CommonUtils.LogLevel.e, "handleCrop ", " Crop.getOutput(result) " + ImageCropper.getOutput(data).getPath());

                    uploadCroppedImage(ImageCropper.getOutput(data).getPath());
                    break;
                case 104:

                    CommonUtils.log(CommonUtils.LogLevel.e, "here ", "inner");

                    // With the storage permission granted, proceedAfterPermission(104) starts
                    // nothing. Without it, the permission is requested under request code 103.
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

                        CommonUtils.log(CommonUtils.LogLevel.e, "if ", "inner");

                        proceedAfterPermission(104);

                    } else {

                        ActivityCompat.requestPermissions(this, permissions, 103);
                        CommonUtils.log(CommonUtils.LogLevel.e, "else ", "inner");

                    }
                    break;
            }

            // After any successful result, the last camera path is stored as "selected_path". This
            // includes gallery and crop results whenever an earlier capture in this process left
            // the static field set.
            if (capturedImagePath != null && !capturedImagePath.equalsIgnoreCase("")) {

                PrefsHelper.putString(this, "selected_path", capturedImagePath);
            }

        } else {

            if (requestCode == 104) {

                ActivityCompat.requestPermissions(this, permissions, 103);
                CommonUtils.log(CommonUtils.LogLevel.e, "else ", "inner");
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Each section case opens or closes its own list, closes the other three and resets their
        // arrows. An open section's arrow is rotated 180 degrees and a closed one's is at 0.
        switch (view.getId()) {

            case R.id.change_username:

                UsernameChangeDialog usernameChangeDialog = new UsernameChangeDialog(this, MyProfile.this);
                usernameChangeDialog.showChangeDialog(1);

                break;

            case R.id.course_view:

                // isShown is true only when the recycler and all its ancestors are visible, so a
                // section counts as closed while the whole content layer is hidden.
                if (courseRecycler.isShown()) {

                    courseDivider.setVisibility(View.GONE);
                    courseRecycler.setVisibility(View.GONE);
                    courseArrow.setRotation(0f);

                } else {

                    courseDivider.setVisibility(View.VISIBLE);
                    courseRecycler.setVisibility(View.VISIBLE);
                    courseArrow.setRotation(180f);
                }

                feeRecycler.setVisibility(View.GONE);
                feeArrow.setRotation(0f);

                attendanceRecycler.setVisibility(View.GONE);
                attendanceArrow.setRotation(0f);

                leaveRecordRecycler.setVisibility(View.GONE);
                leaveRecordArrow.setRotation(0f);
                viewMoreText.setVisibility(View.GONE);

                feeDivider.setVisibility(View.GONE);
                attendanceDivider.setVisibility(View.GONE);
                leaveRecordDivider.setVisibility(View.GONE);

                break;

            case R.id.fee_view:

                if (feeRecycler.isShown()) {

                    feeDivider.setVisibility(View.GONE);
                    feeRecycler.setVisibility(View.GONE);
                    feeArrow.setRotation(0f);

                } else {

                    feeDivider.setVisibility(View.VISIBLE);
                    feeRecycler.setVisibility(View.VISIBLE);
                    feeArrow.setRotation(180f);
                }

                courseRecycler.setVisibility(View.GONE);
                courseArrow.setRotation(0f);

                attendanceRecycler.setVisibility(View.GONE);
                attendanceArrow.setRotation(0f);

                leaveRecordRecycler.setVisibility(View.GONE);
                leaveRecordArrow.setRotation(0f);
                viewMoreText.setVisibility(View.GONE);

                courseDivider.setVisibility(View.GONE);
                attendanceDivider.setVisibility(View.GONE);
                leaveRecordDivider.setVisibility(View.GONE);

                break;

            case R.id.attendance_view:

                if (attendanceRecycler.isShown()) {

                    attendanceDivider.setVisibility(View.GONE);
                    attendanceRecycler.setVisibility(View.GONE);
                    attendanceArrow.setRotation(0f);

                } else {

                    attendanceDivider.setVisibility(View.VISIBLE);
                    attendanceRecycler.setVisibility(View.VISIBLE);
                    attendanceArrow.setRotation(180f);


                    // The scroll is posted so it runs after the newly visible list has been laid
                    // out. Called at once, fullScroll would measure the old, shorter content.
                    contentLayer.post(new Runnable() {
                        @Override
                        public void run() {
                            contentLayer.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                courseRecycler.setVisibility(View.GONE);
                courseArrow.setRotation(0f);

                feeRecycler.setVisibility(View.GONE);
                feeArrow.setRotation(0f);

                leaveRecordRecycler.setVisibility(View.GONE);
                leaveRecordArrow.setRotation(0f);
                viewMoreText.setVisibility(View.GONE);

                courseDivider.setVisibility(View.GONE);
                feeDivider.setVisibility(View.GONE);
                leaveRecordDivider.setVisibility(View.GONE);

                break;

            case R.id.leave_record_view:

                if (leaveRecordRecycler.isShown()) {

                    leaveRecordDivider.setVisibility(View.GONE);
                    leaveRecordRecycler.setVisibility(View.GONE);
                    viewMoreText.setVisibility(View.GONE);
                    leaveRecordArrow.setRotation(0f);

                } else {

                    leaveRecordDivider.setVisibility(View.VISIBLE);
                    leaveRecordRecycler.setVisibility(View.VISIBLE);

                    // The view-more link needs more than two records. With 3 records it shows, and
                    // with 2 it stays hidden.
                    if (leaveRecordList != null && leaveRecordList.size() > 2) {
                        viewMoreText.setVisibility(View.VISIBLE);
                    } else {
                        viewMoreText.setVisibility(View.GONE);
                    }

                    leaveRecordArrow.setRotation(180f);

                    contentLayer.post(new Runnable() {
                        @Override
                        public void run() {
                            contentLayer.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                courseRecycler.setVisibility(View.GONE);
                courseArrow.setRotation(0f);

                feeRecycler.setVisibility(View.GONE);
                feeArrow.setRotation(0f);

                attendanceRecycler.setVisibility(View.GONE);
                attendanceArrow.setRotation(0f);

                courseDivider.setVisibility(View.GONE);
                feeDivider.setVisibility(View.GONE);
                attendanceDivider.setVisibility(View.GONE);

                break;

            case R.id.view_more:

                // The full leave-status screen opens only with a network available, otherwise a
                // snackbar appears instead.
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {

                    startActivity(new Intent(MyProfile.this, LeaveStatus.class));
                } else {

                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                }
                break;

            case R.id.pencil_icon:
            case R.id.profile_pic_edit_icon:

                // A picStatus of 0, meaning pending approval, or no status received yet, stops
                // here before the dialog is built.
                if (picStatus == 0) {
                    CommonUtils.showToast(this, "Image has already been sent for approval");
                    return;
                }

                final AlertDialog.Builder userImageDialog = new AlertDialog.Builder(this);

                View view1 = LayoutInflater.from(this).inflate(R.layout.change_user_profile, null);

                CustomTextviews crossIconOne = view1.findViewById(R.id.choose_profile_header).findViewById(R.id.cross_icon);
                crossIconOne.applyFont(CommonUtils.FontType.ICON_FONT, 0);

                final TextView takeCameraImageView = view1.findViewById(R.id.take_image_text);

                // The one-shot layout listener adds an 80 x 80 pixel icon above the text, then
                // removes itself, so the icon is set only on the first layout pass.
                ViewTreeObserver vto = takeCameraImageView.getViewTreeObserver();

                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Drawable img = ContextCompat.getDrawable(MyProfile.this, R.drawable.camera);

                        img.setBounds(0, 0, 80, 80);

                        takeCameraImageView.setCompoundDrawables(null, img, null, null);

                        takeCameraImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                CommonUtils.applyTypeface(this, takeCameraImageView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

                final TextView uploadImageView = view1.findViewById(R.id.upload_image_text);

                ViewTreeObserver vto1 = uploadImageView.getViewTreeObserver();

                vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Drawable img = ContextCompat.getDrawable(MyProfile.this, R.drawable.gallery);
                        img.setBounds(0, 0, 80, 80);
                        uploadImageView.setCompoundDrawables(null, img, null, null);

                        uploadImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                CommonUtils.applyTypeface(this, uploadImageView, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

                crossIconOne.applyFont(CommonUtils.FontType.ICON_FONT, 0);

                takeCameraImageView.setText("take image");
                takeCameraImageView.setAllCaps(true);

                userImageDialog.setView(view1);

                // The dialog is created before the click listeners are attached, because each
                // listener dismisses this same instance before starting the next step.
                final AlertDialog langDialog = userImageDialog.create();

                takeCameraImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        langDialog.dismiss();
                        // Code 100 launches the camera, and its result returns as request code 2.
                        proceedAfterPermission(100);
                    }
                });

                uploadImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        langDialog.dismiss();
                        // Code 101 launches the gallery picker, and its result returns as request
                        // code 1.
                        proceedAfterPermission(101);
                    }
                });

                crossIconOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        langDialog.dismiss();
                    }
                });

                langDialog.show();

                break;

            case R.id.no_network:

                // The no-network icon and the error text share the same retry. They fetch again
                // with a loading dialog, or show the offline snackbar.
                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    fetchStudentProfile("");
                } else {

                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                }
                break;

            case R.id.error_message:

                if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                    fetchStudentProfile("");
                } else {

                    CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The static path is restored only when it is null. If the process survived, the in-memory
        // value is kept. After process death, the bundle supplies the path set before the camera
        // launch.
        if (savedInstanceState != null && capturedImagePath == null) {
            capturedImagePath = savedInstanceState.getString("captured_image_path");
        }

        // The layout must be set before initViews, which looks up every view and starts the first
        // fetch.
        setContentView(R.layout.my_profile);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saved so that case 2 of onActivityResult can still find the camera file if the activity
        // is destroyed while the camera is open.
        outState.putString("captured_image_path", capturedImagePath);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like back, and the keyboard is also hidden. Other
            // menu items go to the superclass.
            case android.R.id.home:

                onBackPressed();

                CommonUtils.hideKeyboard(this);

                result = true;

                break;
        }

        if (result) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(int action) {

        // Called back by UsernameChangeDialog. An action of 1 hides the change-username link, and
        // any other value shows it again.
        if (action == 1) {
            changeUsernameView.setVisibility(View.GONE);
        } else {
            changeUsernameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The query only decides whether the blocking loading dialog is shown, which happens for an
     * empty string, and it is not sent to the server. The reply arrives in onResponse as
     * STUDENT_PROFILE.
     */
    public void fetchStudentProfile(String query) {

        CommonUtils.log(CommonUtils.LogLevel.e, "ex=", "ddd Query");

        // A previous error is cleared before the new attempt, so a retry from the error text
        // always starts from a neutral view.
        errorMessage.setVisibility(View.GONE);

        if (NetworkHelper.getInstance(this).isNetworkAvailable()) {

            CommonUtils.log(CommonUtils.LogLevel.e, "ex=", "ddd NetworkStatus");

            // The request form carries only the beta_id from preferences, and a new builder and
            // task are made on every call.
            requestParams = new FormBody.Builder().add("beta_id", PrefsHelper.getString(this, "beta_id"));

            profileTask = new SubmitFormTask(this, CommonUtils.getDomain2(this) + "/app/common_services/module_student_records.php/student_profile", requestParams, CommonUtils.ApiRequestType.STUDENT_PROFILE, this);


            if (query.isEmpty()) {

                CommonUtils.showLoading(this, profileTask, "Please wait...", false, false);
            }

            // The content layer becomes visible before the reply arrives, and onResponse hides it
            // again if the request fails.
            contentLayer.setVisibility(View.VISIBLE);
            noNetworkIcon.setVisibility(View.GONE);
            noItemText.setVisibility(View.GONE);

            profileTask.execute();

        } else {

            // When offline, the content hides and the tappable no-network icon appears, and that
            // icon leads back here through onClick.
            contentLayer.setVisibility(View.GONE);
            noNetworkIcon.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);

            CommonUtils.showSnackbar(parentLayout, Constants.networkNotAvailableMessage);
        }
    }
}
