/*
 * Runs the classroom home screen: five coloured rows open other screens, a navigation drawer
 * offers logout, password change and faculty feedback, and its header shows the user's name and
 * profile picture. Tapping the pencil icon opens a dialog that starts the camera (request 2) or
 * the gallery picker (request 1). onActivityResult turns the result into a file path, shows an
 * EXIF-rotated preview in the header, writes a smaller JPEG through compressImage and starts
 * ProfilePicUploader if a network is available. onCreate must run first, because it creates
 * rotationMatrix, imageLoader and the row fields that the click and image code rely on.
 */
package com.pridaVio.android.pridaVio.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.customViews.CustomTextviews;
import com.pridaVio.android.pridaVio.customViews.RoundedImageView;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.imaging.AnalysisHelper;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.ProfilePicUploader;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for drawer items and for taps on the dashboard rows and the pencil
 * icon, so onCreate passes this to each of them.
 */
public class ClassroomDashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    View testHistoryRow;
    View assignedTestsRow;
    View assignedCoursesRow;
    View messageCeoRow;
    View feedbackRow;
    /**
     * Being static, it is reachable without an instance of this activity; each onCreate replaces
     * it with a newly opened database.
     */
    public static ClassroomDatabase dataManager;
    TextView testHistoryLabel;
    TextView assignedTestsLabel;
    TextView assignedCoursesLabel;
    TextView messageCeoLabel;
    TextView feedbackLabel;
    CustomTextviews testHistoryIcon;
    CustomTextviews assignedTestsIcon;
    CustomTextviews assignedCoursesIcon;
    CustomTextviews messageCeoIcon;
    CustomTextviews feedbackIcon;
    View testHistoryBackground;
    View assignedTestsBackground;
    View assignedCoursesBackground;
    View messageCeoBackground;
    View feedbackBackground;
    ImageView dashboardBanner;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    CustomTextviews pencilIcon;
    RoundedImageView profilePic;
    TextView navUsername;
    /**
     * Created in onCreate and used for the banner logo and the first profile picture load;
     * loadProfilePic builds its own loader instead.
     */
    AnalysisHelper imageLoader;
    /**
     * Shared by both rotation paths in displayAndUploadImage and onActivityResult; it is created
     * in onCreate, so those paths need onCreate to have run.
     */
    private Matrix rotationMatrix;
    private Bitmap rotatedBitmap;
    private String compressedImagePath;
    /**
     * Reset to 0 before each EXIF read, so an orientation that matches no case never inherits the
     * previous image's angle.
     */
    private int rotationDegrees = 0;
    /**
     * Static so it keeps the camera output path from the moment the camera is launched until case
     * 2 of onActivityResult reads it.
     */
    static String capturedImagePath;

    /**
     * Only delegates to the superclass; nothing on the screen is refreshed when it returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a custom logout confirmation; the cross and "No" only dismiss it, and only "Yes"
     * clears the stored session.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout. alert_dialog, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView tvCross = (TextView) dialogView.findViewById(R.id.cross);
        TextView tvMsg =  dialogView.findViewById(R.id.text);
        Button btnPositive = (Button) dialogView.findViewById(R.id.positive);
        Button btnNegative = (Button) dialogView.findViewById(R.id.negative);

        // Fonts are applied through the helper because the inflated layout views use the default
        // typeface.
        CommonUtils.applyTypeface(this, tvTitle, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, tvCross, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT_LOGIN, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, tvMsg, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, btnPositive, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
        CommonUtils.applyTypeface(this, btnNegative, CommonUtils.ViewKind.BUTTON, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);


        tvTitle.setText("Confirm Logout");
        tvMsg.setText("Do you really want to logout?");
        btnPositive.setText("Yes");
        btnNegative.setText("No");


        builder.setView(dialogView);

        // Create the AlertDialog
        final AlertDialog dialog = builder.create();

        tvCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Set the positive button click listener
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The stored values are cleared before moving to the login screen, so the login
                // screen finds no saved user and the next start does not log in again.
                PrefsHelper.putString(ClassroomDashboard.this, "user_name", "");
                PrefsHelper.putString(ClassroomDashboard.this, "password", "");
                PrefsHelper.putString(ClassroomDashboard.this, "beta_id", "");
                PrefsHelper.putString(ClassroomDashboard.this, "user_id", "");
                PrefsHelper.putString(ClassroomDashboard.this, "logo", "");
                PrefsHelper.putString(ClassroomDashboard.this, "center_name", "");
                PrefsHelper.putString(ClassroomDashboard.this, "name", "");
                PrefsHelper.putString(ClassroomDashboard.this, "profile_pic", "");
                PrefsHelper.putString(ClassroomDashboard.this, "color", "");
                PrefsHelper.putString(ClassroomDashboard.this, "profile_pic", "");
                // user_type is kept as an int, so it is cleared with -1 instead of an empty
                // string.
                PrefsHelper.putInt(ClassroomDashboard.this, "user_type", -1);
                // Finishing before starting the login screen takes the dashboard off the back
                // stack, so Back from login does not return here.
                finish();
                Intent intent = new Intent(ClassroomDashboard.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        // Set the negative button click listener
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing, just dismiss the dialog
                dialog.dismiss();
            }
        });

        // Show the AlertDialog
        dialog.show();
    }


    /**
     * Names the file "sheet_" plus a yyyyMMdd_HHmmss stamp; createTempFile adds random characters
     * and ".jpg", so two captures in the same second still get distinct files in the public
     * Pictures folder. Locale.ENGLISH keeps the stamp in ASCII digits on any device locale.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "sheet" + "_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Both choices dismiss the dialog first and then start an activity with the request code that
     * onActivityResult switches on: 2 for the camera, 1 for the gallery.
     */
    private void showPhotoPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_profile_photo, null);

        LinearLayout captureImage = (LinearLayout) dialogView.findViewById(R.id.capture_image);
        LinearLayout uploadImage = (LinearLayout) dialogView.findViewById(R.id.upload_image);
        CustomTextviews ctvCamera = (CustomTextviews) dialogView.findViewById(R.id.camera_icon);
        CustomTextviews ctvGallery = (CustomTextviews) dialogView.findViewById(R.id.gallery_icon);

        ctvCamera.applyFont(CommonUtils.FontType.ICON_FONT,Typeface.NORMAL);
        ctvGallery.applyFont(CommonUtils.FontType.ICON_FONT,Typeface.NORMAL);

        builder.setView(dialogView);

        // Create the AlertDialog
        final AlertDialog dialog = builder.create();

        // Take a new photo with the camera
        captureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // With no app able to take a picture, the tap does nothing beyond closing the
                // dialog.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the original image file
                    File photoFile = null;
                    try {
                        // If the file cannot be created the exception is swallowed and photoFile
                        // stays null, so the camera is not started.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    if (photoFile != null) {
                        // The path is kept here because, with EXTRA_OUTPUT set, case 2 of
                        // onActivityResult locates the photo through this field and not through
                        // the returned intent.
                        capturedImagePath = photoFile.getAbsolutePath();

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                        startActivityForResult(takePictureIntent, 2);
                    }
                }

            }
        });


        // Pick an existing photo from the gallery
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto, 1);
            }
        });

        // Show the AlertDialog
        dialog.show();

    }

    /**
     * Decodes the full file for the preview, turns it by the EXIF orientation and shows it in the
     * header; compressImage then writes a separate, smaller copy from the same path, and that copy
     * is uploaded. Any exception along the way ends in the "Unsupported file" toast.
     */
    private void displayAndUploadImage(String imagePath) {
        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, halving the memory used by the
            // full-size preview.
            bfo.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, bfo);
            ExifInterface exif = new ExifInterface(imagePath);
            int orientationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotationDegrees = 0;

            switch (orientationInt) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // Rotate the image 90 degrees clockwise
                    rotationDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // Rotate the image 180 degrees (upside down)
                    rotationDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // Rotate the image 270 degrees clockwise
                    rotationDegrees = 270;
                    break;
            }
            rotationMatrix.setRotate(rotationDegrees);
            // outWidth and outHeight are the decoded size, because no inSampleSize is set; with a
            // 90 or 270 degree matrix the result has width and height swapped.
            rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bfo.outWidth, bfo.outHeight, rotationMatrix, true);
            // Set the rotated bitmap to the ImageView
            profilePic.setImageBitmap(rotatedBitmap);
            // compressImage works from the original file and not from rotatedBitmap, so it reads
            // the EXIF orientation again on its own.
            compressedImagePath=compressImage(imagePath);
            if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                // The stored user_id tells the uploader which account the picture belongs to.
                ProfilePicUploader imageUploader = new ProfilePicUploader(this, compressedImagePath,PrefsHelper.getString(this,"user_id"));
                imageUploader.execute();
            } else {
                CommonUtils.showToast(this, "Check your internet connection.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, "Exception Unsupported file");
        }
    }

    /**
     * Returns a file under a "mytcy" folder at the root of external storage, creating the folder
     * if needed, or null if it cannot be created. The name uses ddMMyyyy_HHmm, which changes only
     * once a minute, so two saves within one minute get the same name and the second overwrites
     * the first.
     */
    private File createMytcyImageFile() {
        File appDirectory = new File(Environment.getExternalStorageDirectory() + "/mytcy");
        if (!appDirectory.exists() && !appDirectory.mkdirs()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String imageFile = "MI_" + timeStamp + ".jpg";
        return new File(appDirectory.getPath() + File.separator + imageFile);
    }

    /**
     * Needs imageLoader and dashboardBanner to be set already, which is why onCreate calls it only
     * after both.
     */
    private void loadLogo() {
       imageLoader.displayImage((PrefsHelper.getString(this, "logo")), dashboardBanner);
    }

    /**
     * Returns null only when no target file could be made; this null reaches onActivityResult,
     * where it ends in the generic error toast.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        File imageFile = createMytcyImageFile();
        if (imageFile == null) {
            return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (IOException e) {
        }
        return imageFile;
    }

    /**
     * Only builds and returns a path, a "Compressed Images" folder plus the current millisecond
     * count plus ".jpg"; compressImage creates the file when it opens the path for writing.
     */
    public String createCompressedImageFile() {

        File file = new File(Environment.getExternalStorageDirectory(), "Compressed Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");

        MediaScannerConnection.scanFile(this, new String[]{uriSting.toString()}, null, null);

        return uriSting;

    }


    /**
     * Reads the MediaStore DATA column of the first row for the given content URI; a null column
     * value reaches the caller, which shows "Unsupported file". The second parameter is not read.
     */
    public String getRealPathFromUri(Uri imageUri, int i) {

        String[] proj = {MediaStore.Images.Media.DATA};
        // ContentResolver.query can return null; the NullPointerException that follows is caught
        // by onActivityResult and shown as the generic error toast.
        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String realPath = cursor.getString(column_index);
        cursor.close();
        return realPath;
    }


    /**
     * Posts the update to the UI thread so it can be called from any thread. An empty path shows
     * the bundled placeholder image instead of loading anything.
     */
    public void loadProfilePic(final String path) {

        try {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (path
                                    .equalsIgnoreCase(""))
                                profilePic.setImageResource(R.drawable.upload_your_pic);
                            else {
                                AnalysisHelper imageLoader = new AnalysisHelper(ClassroomDashboard.this);
                                // Appending "?" and the current time in milliseconds makes each
                                // request URL different, so a loader that caches by URL fetches
                                // the picture anew.
                                imageLoader.displayImage((path + "?" + (new Date()).getTime()), profilePic);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // A cancelled or failed pick or capture is ignored, and the header keeps its current
        // picture.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 1:
                    try {
                        imageReturnedIntent.getData();
                        if (imageReturnedIntent.getData().toString().startsWith("file:///")) {
                            path = imageReturnedIntent.getData().toString().replace("file:///", "/");
                        } else {
                            Uri selectedImageUri = imageReturnedIntent.getData();
                            // For this content provider the image is read as a stream and written
                            // to a local file with saveBitmapToFile, so that displayAndUploadImage
                            // still gets a file path; a FileNotFoundException leaves path null and
                            // leads to "Unsupported file".
                            if (imageReturnedIntent.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {
                                try {
                                    InputStream imageStream = getContentResolver().openInputStream(Uri.parse(selectedImageUri.toString()));
                                    Bitmap bm = BitmapFactory.decodeStream(imageStream);
                                    imageStream.close();
                                    File file = saveBitmapToFile(bm);
                                    path = file.getAbsolutePath();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any other content URI is resolved through the MediaStore DATA
                                // column.
                                path = getRealPathFromUri(selectedImageUri, 1);
                            }
                        }
                        if (path == null) {

                            CommonUtils.showToast(this, "Unsupported file");

                        } else {
                            displayAndUploadImage(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(this, "Something went wrong. Try later.");
                    }
                    break;


                // If capturedImagePath is null here, the File constructor throws a
                // NullPointerException, which the outer catch shows as the generic error toast.
                case 2:
                    try {
                        // The media scan broadcast lets the new photo appear in gallery apps; the
                        // rest of this case repeats the steps of displayAndUploadImage on the
                        // captured file.
                        Intent mediaScanIntent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                        File f = new File(capturedImagePath);
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent1.setData(contentUri);
                        this.sendBroadcast(mediaScanIntent1);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bm = BitmapFactory.decodeFile(capturedImagePath, options);

                        // Read EXIF data to get image orientation
                        try {
                            // contentUri was built from the same file, so its path is the absolute
                            // path of the captured photo.
                            ExifInterface exif = new ExifInterface(contentUri.getPath());
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            rotationDegrees = 0;

                            // Adjust rotation based on orientation
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    // Rotate the image 90 degrees clockwise
                                    rotationDegrees = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    // Rotate the image 180 degrees (upside down)
                                    rotationDegrees = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    // Rotate the image 270 degrees clockwise
                                    rotationDegrees = 270;
                                    break;
                            }
                            rotationMatrix.setRotate(rotationDegrees);
                            rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, rotationMatrix, true);
                            // Set the rotated bitmap to the ImageView
                            profilePic.setImageBitmap(rotatedBitmap);
                            compressedImagePath=compressImage(capturedImagePath);
                            if (NetworkHelper.getInstance(this).isNetworkAvailable()) {
                                ProfilePicUploader imageUploader = new ProfilePicUploader(this, compressedImagePath,PrefsHelper.getString(this,"user_id"));
                                imageUploader.execute();
                            } else {
                                CommonUtils.showToast(this, "Check your internet connection.");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            CommonUtils.showToast(this, "Something went wrong. Try later.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(this, "Something went wrong. Try later.");
                    }
                    break;

            }
        }
    }

    /**
     * With the drawer open, Back only closes it; a second Back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps each view id to a screen; the row labelled "View Attendance" uses the
     * feedback_classroom id and opens the monthly attendance screen, and the pencil icon opens the
     * photo picker dialog.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.test_history_classroom:
                intent = new Intent(this, TestHistory.class);
                startActivity(intent);
                break;
            case R.id.assigned_tests_classroom:
                intent = new Intent(this, MyAssignedTests.class);
                startActivity(intent);
                break;
            case R.id.assigned_courses_classroom:
                intent = new Intent(this, AssignedCourses.class);
                startActivity(intent);
                break;
            case R.id.message_to_ceo_classroom:
                intent = new Intent(this, MessageToCEO.class);
                startActivity(intent);
                break;
            case R.id.feedback_classroom:
                intent = new Intent(this, ViewMonthlyAttendance.class);
                startActivity(intent);
                break;
            case R.id.pencil_icon:
                showPhotoPickerDialog();
                break;
        }
    }

    /**
     * The order matters: the layout must be set before any lookup, rotationMatrix and imageLoader
     * must exist before loadLogo and the image paths use them, and setupDashboardRows must assign
     * the row fields before listeners are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_dashboard);
        // Added toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dataManager = new ClassroomDatabase(this);
        dataManager.openDatabase();

        dashboardBanner = findViewById(R.id.dashboard_banner);
        collapsingToolbar = findViewById(R.id.collapse_toolbar_classroom);
        appBar = findViewById(R.id.appbar_classroom);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is open or closed.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        rotationMatrix = new Matrix();
        imageLoader = new AnalysisHelper(this);
        loadLogo();
        setupDashboardRows();
        collapsingToolbar.setTitle(PrefsHelper.getString(this, "name"));

        // The pencil icon, name and profile picture all live in the navigation view's first
        // header, not in the activity layout, so they are looked up through it.
        View headerView = navigationView.getHeaderView(0);
        pencilIcon = (CustomTextviews) headerView.findViewById(R.id.pencil_icon);
        pencilIcon.applyFont(CommonUtils.FontType.ICON_FONT,Typeface.NORMAL);
        pencilIcon.setOnClickListener(this);
        navUsername = (TextView) headerView.findViewById(R.id.nav_username);
        navUsername.setText(PrefsHelper.getString(this, "name"));
        profilePic = (RoundedImageView) headerView.findViewById(R.id.profile_pic);
        // Adds the same millisecond query suffix as loadProfilePic so the picture is fetched anew
        // on each start.
        imageLoader.displayImage(PrefsHelper.getString(this,"profile_pic")+ "?" + (new Date().getTime()), profilePic);
        // The assigned courses row gets a listener even when hidden; a view set to GONE receives
        // no taps, so this is harmless.
        feedbackRow.setOnClickListener(this);
        testHistoryRow.setOnClickListener(this);
        assignedTestsRow.setOnClickListener(this);
        assignedCoursesRow.setOnClickListener(this);
        messageCeoRow.setOnClickListener(this);

    }


    /**
     * Every item closes the drawer afterwards, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.logout_classroom) {
            showLogoutDialog();
        } else if (id == R.id.change_password) {
            Intent intent = new Intent(this, ChangePassword.class);
            startActivity(intent);
        } else if(id== R.id.faculty_feedback){
            Intent intent = new Intent(this, FacultyActivity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Returns the smaller of the rounded height and width ratios, then raises it until the sampled
     * pixel count is at most twice the requested area. The variable sampleWidth holds the height
     * ratio and sampleHeight the width ratio. Example: 4000 wide, 1000 high, requested 600 by 800:
     * height ratio round(1.25) = 1, width ratio round(6.67) = 7, so 1 is taken; the limit is
     * 960,000, and 4,000,000 / 1 and 4,000,000 / 4 both exceed it, while 4,000,000 / 9 = 444,444
     * does not, so the result is 3.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        int inSampleSize = 1;

        if (originalHeight > requestedHeight || originalWidth > requestedWidth) {
            // Calculate the ratio of height
            int sampleWidth = Math.round((float) originalHeight / (float) requestedHeight);

            // Calculate the ratio of width
            int sampleHeight = Math.round((float) originalWidth / (float) requestedWidth);

            // Choose the smaller value as the final inSampleSize
            inSampleSize = (sampleWidth < sampleHeight) ? sampleWidth : sampleHeight;
        }

        // Now we check the total pixel count to ensure it doesn't exceed the limit
        final float totalPixels = originalWidth * originalHeight;
        // This limit check also runs when the image already fits the requested size, so even a
        // small image can end with a value above 1.
        final float safetyLimit = (requestedWidth * requestedHeight) * 2;

        // Keep increasing inSampleSize if the total pixel count exceeds the safety limit
        while ((totalPixels / (inSampleSize * inSampleSize)) > safetyLimit) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Every row is the same included layout, so each child is found inside its own row with the
     * shared ids sv_dashboard_row, ic_dashboard_row and tv_dashboard_row. The icon text comes from
     * string resources and is drawn with the icon font.
     */
    public void setupDashboardRows() {
        testHistoryRow = findViewById(R.id.test_history_classroom);
        testHistoryBackground = testHistoryRow.findViewById(R.id.sv_dashboard_row);
        testHistoryIcon = (CustomTextviews) testHistoryRow.findViewById(R.id.ic_dashboard_row);
        testHistoryLabel = (TextView) testHistoryRow.findViewById(R.id.tv_dashboard_row);
        testHistoryIcon.setText(getString(R.string.test_history_icon));
        testHistoryIcon.setTextColor(ContextCompat.getColor(this, R.color.blue));
        testHistoryBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
        testHistoryLabel.setText("Test History");
        CommonUtils.applyTypeface(this, testHistoryIcon, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT, Typeface.NORMAL);

        assignedTestsRow = findViewById(R.id.assigned_tests_classroom);
        assignedTestsBackground = assignedTestsRow.findViewById(R.id.sv_dashboard_row);
        assignedTestsIcon = (CustomTextviews) assignedTestsRow.findViewById(R.id.ic_dashboard_row);
        assignedTestsLabel = (TextView) assignedTestsRow.findViewById(R.id.tv_dashboard_row);
        assignedTestsIcon.setText(getString(R.string.assigned_test_icon));
        assignedTestsIcon.setTextColor(ContextCompat.getColor(this, R.color.orange));
        assignedTestsBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
        assignedTestsLabel.setText("Assigned Tests");
        CommonUtils.applyTypeface(this, assignedTestsIcon, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT, Typeface.NORMAL);

        assignedCoursesRow = findViewById(R.id.assigned_courses_classroom);
        // When the stored assign_course value is "no", the row is hidden and its background, icon
        // and label fields stay null.
        if (PrefsHelper.getString(this,"assign_course").equals("no")) {
            assignedCoursesRow.setVisibility(View.GONE);
        } else {
            assignedCoursesBackground = assignedCoursesRow.findViewById(R.id.sv_dashboard_row);
            assignedCoursesIcon = (CustomTextviews) assignedCoursesRow.findViewById(R.id.ic_dashboard_row);
            assignedCoursesLabel = (TextView) assignedCoursesRow.findViewById(R.id.tv_dashboard_row);
            assignedCoursesIcon.setText(getString(R.string.assigned_courses_icon));
            assignedCoursesIcon.setTextColor(ContextCompat.getColor(this, R.color.skyblue));
            assignedCoursesBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.skyblue));
            assignedCoursesLabel.setText("Assigned Courses");
            CommonUtils.applyTypeface(this, assignedCoursesIcon, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT, Typeface.NORMAL);
        }

        messageCeoRow = findViewById(R.id.message_to_ceo_classroom);
        messageCeoIcon = (CustomTextviews) messageCeoRow.findViewById(R.id.ic_dashboard_row);
        messageCeoBackground = messageCeoRow.findViewById(R.id.sv_dashboard_row);
        messageCeoLabel = (TextView) messageCeoRow.findViewById(R.id.tv_dashboard_row);
        messageCeoIcon.setText(getString(R.string.notifications_icon));
        messageCeoIcon.setTextColor(ContextCompat.getColor(this, R.color.red));
        messageCeoBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
        messageCeoLabel.setText("Message To CEO ");
        CommonUtils.applyTypeface(this, messageCeoIcon, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT, Typeface.NORMAL);

        feedbackRow = findViewById(R.id.feedback_classroom);
        feedbackBackground = feedbackRow.findViewById(R.id.sv_dashboard_row);
        feedbackLabel = (TextView) feedbackRow.findViewById(R.id.tv_dashboard_row);
        feedbackIcon = (CustomTextviews) feedbackRow.findViewById(R.id.ic_dashboard_row);
        feedbackIcon.setText(getString(R.string.feedback_icon));
        feedbackIcon.setTextColor(ContextCompat.getColor(this, R.color.green));
        feedbackBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
        feedbackLabel.setText("View Attendance");
        CommonUtils.applyTypeface(this, feedbackIcon, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.ICON_FONT, Typeface.NORMAL);
    }

    /**
     * This decodes the file at a reduced size and draws it into a bitmap bounded by 600 wide and
     * 800 high. It then applies the EXIF rotation and writes the result as a JPEG at quality 80.
     * The returned value is the path of the new file, or null if it could not be written.
     */
    public String compressImage(String filePath) {

        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns null and only fills outWidth and
        // outHeight with the file's full size.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 800px x 600px
        float maxHeight = 800.0f;
        float maxWidth = 600.0f;
        // Examples: 3000 wide by 4000 high gives ratio 0.75, equal to maxRatio, so the target is
        // 600 by 800; 4000 by 3000 gives 1.33, so height = 0.15 × 3000 = 450 and width = 600; 2000
        // by 4000 gives 0.5, so width = 0.2 × 2000 = 400 and height = 800. Images within both
        // limits keep their own size.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Gives the decoder a 16 KB scratch buffer.
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // The target is allocated at exactly the computed size, in ARGB_8888.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the second decode, outWidth and outHeight describe the sampled bitmap, so these
        // ratios scale it to the target: a 1000 by 750 decode into a 600 by 450 target gives 0.6
        // on both axes.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling around the target's centre, combined with drawing the bitmap centred on that
        // same point, makes the scaled bitmap fill the canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // The default 0 applies when the tag is missing. EXIF values 6, 3 and 8 are the same
            // orientations as ROTATE_90, ROTATE_180 and ROTATE_270 used elsewhere; any other value
            // leaves the identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);

            }
            // Rotation happens after scaling, so a 600 by 450 result with orientation 6 is written
            // as 450 by 600.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is based on the current millisecond count and does not exist on disk until the
        // stream below opens it.
        String imagePath = createCompressedImageFile();
        try {
            FileOutputStream out = new FileOutputStream(imagePath);

//          write the compressed bitmap at the destination specified by filename.
            boolean written = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            if (!written)
                throw new IOException("Could not write " + imagePath);
        } catch (IOException e) {
            e.printStackTrace();
            new File(imagePath).delete();
            return null;
        }

        return imagePath;

    }
}
