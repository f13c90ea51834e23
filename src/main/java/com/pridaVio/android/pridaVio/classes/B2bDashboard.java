/*
 * Builds the home screen at run time. onCreate opens a shared local database once per process,
 * shows the name and logo from preferences, then adds one button per feature, in call order, to
 * the home_entries layout. Each feature's flag, stored in preferences at login, decides only
 * whether its button exists, and a tap starts the matching screen with the extras it reads. The
 * scan entry starts an external scanner whose reply onActivityResult turns into a barcode page.
 * Logout clears the stored login and resets the task to the login screen.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.barCodeScanDetail.BarcodeDetails;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.new_category_design.CategoryDetailModel;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

/**
 * The home screen after login: the user's name and centre logo, logout, and one entry for each
 * feature the login reply switched on.
 */
public class B2bDashboard extends AppCompatActivity {

    /** The open local database, shared with the screens started from here. */
    public static ClassroomDatabase sharedDb;

    /** The barcode scanner app's intent and the request its answer comes back with. */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";
    private static final int SCAN_REQUEST = 49374;

    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2b_dashboard);
        // Opened only on the first onCreate of the process; later dashboards reuse the same open
        // database, and nothing here closes it.
        if (sharedDb == null) {
            sharedDb = new ClassroomDatabase(getApplicationContext());
            sharedDb.openDatabase();
        }
        ((TextView) findViewById(R.id.home_name)).setText(PrefsHelper.getString(this, "name"));
        String logo = PrefsHelper.getString(this, "logo");
        // An empty logo preference leaves the image view untouched.
        if (!logo.isEmpty()) {
            Glide.with(this).load(logo).into((ImageView) findViewById(R.id.home_logo));
        }
        findViewById(R.id.home_logout).setOnClickListener(v -> logout());

        // Must be found before the first addEntry call, which appends to it.
        entries = findViewById(R.id.home_entries);
        // Most flags are read as ints and count only when equal to 1; any other value hides the
        // entry.
        addEntry(R.string.home_classroom, PrefsHelper.getInt(this, "home_menu") == 1, v -> startActivity(new Intent(this, ClassroomDashboard.class)));
        addEntry(R.string.home_gk, PrefsHelper.getInt(this, "show_gk") == 1, v -> startActivity(new Intent(this, GkUpdates.class)));
        addEntry(R.string.home_vocket, PrefsHelper.getInt(this, "e_vocket") == 1, v -> startActivity(new Intent(this, com.pridaVio.android.pridaVio.vocket.VocketMain.class)));
        addEntry(R.string.home_study_material, PrefsHelper.getInt(this, "show_study_material") == 1, v -> startActivity(new Intent(this, StudyMaterial.class)));
        // The scanner is started for a result under SCAN_REQUEST, and its reply arrives in
        // onActivityResult.
        addEntry(R.string.home_scan, PrefsHelper.getInt(this, "show_scan") == 1, v -> startActivityForResult(new Intent(SCAN), SCAN_REQUEST));
        addEntry(R.string.home_ebook, PrefsHelper.getInt(this, "show_e_book") == 1, v -> startActivity(new Intent(this, Ebook.class)));
        // The same SearchTests screen serves this entry and Search Tests below; only ischallenge
        // differs, true here and false there.
        addEntry(R.string.home_challenge, PrefsHelper.getInt(this, "show_cz") == 1, v -> startActivity(new Intent(this, SearchTests.class)
                .putExtra("ischallenge", true).putExtra("key", "").putExtra("main_cat_id", PrefsHelper.getString(this, "main_cat_id"))));
        addEntry(R.string.home_doubt, PrefsHelper.getInt(this, "show_doubt") == 1, v -> startActivity(new Intent(this, PostDoubtWebView.class).putExtra("action", "post_doubt").putExtra("header_text", getString(R.string.home_doubt))));
        addEntry(R.string.home_slides, PrefsHelper.getInt(this, "assign_ppt") == 1, v -> startActivity(new Intent(this, com.pridaVio.android.pridaVio.fragments.new_test_ppt.TutorAssignedPPTs.class)));
        addEntry(R.string.home_profile, PrefsHelper.getInt(this, "show_user_profile") == 1, v -> startActivity(new Intent(this, com.pridaVio.android.pridaVio.userprofile.MyProfile.class)));
        // Attendance is the one flag stored as a string and compared with "1".
        addEntry(R.string.home_attendance, PrefsHelper.getString(this, "attendance").equals("1"), v -> startActivity(new Intent(this, ViewMonthlyAttendance.class)));
        addEntry(R.string.home_sessions, PrefsHelper.getInt(this, "show_online_sesion") == 1, v -> startActivity(new Intent(this, OnlineSessiosActivity.class)));
        // From here down every entry is always shown, whatever the login reply held.
        addEntry(R.string.home_notifications, true, v -> startActivity(new Intent(this, NotificationsNew.class)));
        // with no category stored yet, the user chooses one first
        addEntry(R.string.home_category, true, v -> startActivity(PrefsHelper.getString(this, "main_cat_id").isEmpty()
                ? new Intent(this, SelectMainCat.class)
                : new Intent(this, CategoryDetailModel.class)
                .putExtra("cat_id", PrefsHelper.getString(this, "main_cat_id"))
                .putExtra("cat_name", PrefsHelper.getString(this, "main_cat_name"))));
        addEntry(R.string.home_search_tests, true, v -> startActivity(new Intent(this, SearchTests.class)
                .putExtra("ischallenge", false).putExtra("key", "")
                .putExtra("main_cat_id", PrefsHelper.getString(this, "main_cat_id"))));
        // Tests opens for the stored category with exam_level_id, sub_cat_id and product_id all
        // empty.
        addEntry(R.string.home_tests, true, v -> startActivity(new Intent(this, Tests.class)
                .putExtra("category_id", PrefsHelper.getString(this, "main_cat_id"))
                .putExtra("exam_level_id", "").putExtra("sub_cat_id", "").putExtra("product_id", "")
                .putExtra("test_name", getString(R.string.home_tests))));
        addEntry(R.string.home_history, true, v -> startActivity(new Intent(this, TestHistory.class)));
        addEntry(R.string.home_assigned_tests, true, v -> startActivity(new Intent(this, MyAssignedTests.class)));
        addEntry(R.string.home_remedial, true, v -> startActivity(new Intent(this, RemedialTabList.class)));
    }

    /** The scanner's answer: the printed book's barcode opens its page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, another request code or a missing Intent opens nothing.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            // The scanned text is passed unchanged as barcodeId.
            startActivity(new Intent(this, BarcodeDetails.class).putExtra("barcodeId", data.getStringExtra("SCAN_RESULT")));
        }
    }

    /**
     * Adds the entry only when its feature is on; an entry whose screen is not joined yet stays
     * disabled.
     */
    private void addEntry(int label, boolean on, View.OnClickListener open) {
        // A switched-off feature gets no button at all, so the remaining buttons close up in their
        // call order.
        if (!on) {
            return;
        }
        Button entry = new Button(this);
        entry.setText(label);
        // Every call in onCreate passes a listener, so each button added there is enabled.
        entry.setEnabled(open != null);
        entry.setOnClickListener(open);
        entries.addView(entry);
    }

    /**
     * Forgets the signed-in user, so that the next start shows the login screen, and opens it.
     */
    private void logout() {
        // Each of these keys is set to an empty string rather than removed, and user_type is set
        // to -1.
        for (String key : new String[]{"user_name", "password", "user_id", "beta_id", "logo", "center_name", "name", "profile_pic", "color"}) {
            PrefsHelper.putString(this, key, "");
        }
        PrefsHelper.putInt(this, "user_type", -1);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
        // return to this dashboard or any screen opened from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
