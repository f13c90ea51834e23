/*
 * Lets the user pick one main category from a server-supplied list and enrolls them in it.
 * onCreate calls loadCategories, and the MAIN_CAT_LIST reply fills the categories list that backs
 * the RecyclerView. Item clicks record the chosen id and name, and the submit button calls
 * enrollCourse only once an id is set. The COURSE_ENROLLMENT reply copies many account and feature
 * values into preferences, then opens B2bDashboard and closes this screen. Both requests share the
 * apiTask and requestParams fields, so a crash report always carries the parameters of whichever
 * request was built last.
 */
package com.pridaVio.android.pridaVio.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.SelectCategoryAdapter;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.CategoryItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMainCat extends AppCompatActivity implements View.OnClickListener, ResponseListener, SelectCategoryAdapter.OnCategoryClickListener {
    RecyclerView categoryList;
    SubmitFormTask apiTask;
    /**
     * Rebuilt before each request; onResponse also passes it to the crash report.
     */
    FormBody.Builder requestParams;
    Button submitButton;
    /**
     * Shown code only ever appends to this list. onItemClick indexes it by adapter position, so it
     * must stay the same list the adapter was given.
     */
    ArrayList<CategoryItem> categories;
    /**
     * An empty string means nothing is selected yet, and onClick refuses to enroll in that state.
     */
    String selectedCatId = "";
    String selectedCatName = "";
    ImageView noNetworkIcon;
    RelativeLayout selectCatLayout;

    /**
     * Requests the category list for the stored client_id and user_id. When offline it only shows
     * the no-network icon and sends nothing; the reply arrives in onResponse as MAIN_CAT_LIST.
     */
    public void loadCategories() {

        if (!NetworkHelper.getInstance(this).isNetworkAvailable()) {
            noNetworkIcon.setVisibility(View.VISIBLE);
        } else {
            noNetworkIcon.setVisibility(View.GONE);
            requestParams = new FormBody.Builder();
            requestParams.add("client_id", PrefsHelper.getString(this, "client_id"));
            requestParams.add("user_id", PrefsHelper.getString(this, "user_id"));

            apiTask = new SubmitFormTask(this,
                    CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/categories",
                    requestParams, CommonUtils.ApiRequestType.MAIN_CAT_LIST, this);
            // The loading dialog is opened before the task starts and is closed by the matching
            // case in onResponse.
            CommonUtils.showLoadingNoTask(this, null, false);
            apiTask.execute();
        }
    }

    /**
     * Sends the enrollment request for selectedCatId, which onClick has already checked is
     * non-empty. The reply arrives in onResponse as COURSE_ENROLLMENT.
     */
    public void enrollCourse() {

        if (!NetworkHelper.getInstance(this).isNetworkAvailable()) {
            noNetworkIcon.setVisibility(View.VISIBLE);
        } else {
            noNetworkIcon.setVisibility(View.GONE);
            requestParams = new FormBody.Builder();
            requestParams.add("client_id", PrefsHelper.getString(this, "client_id"));
            requestParams.add("cat_id", selectedCatId);
            requestParams.add("user_id", PrefsHelper.getString(this, "user_id"));

            apiTask = new SubmitFormTask(this,
                    CommonUtils.getDomain1(this) + "/app/client_services/module_login.php/course_enrollment",
                    requestParams, CommonUtils.ApiRequestType.COURSE_ENROLLMENT, this);
            CommonUtils.showLoadingNoTask(this, null, false);
            apiTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_main_cat);

        categoryList = findViewById(R.id.rv_main_cat);
        submitButton = findViewById(R.id.submit);
        noNetworkIcon = findViewById(R.id.no_network);
        selectCatLayout = findViewById(R.id.select_catpage);

        categories = new ArrayList<>();
        loadCategories();

        submitButton.setOnClickListener(this);

    }

    /**
     * Dispatches on the request type passed back by SubmitFormTask. Each case hides the loading
     * dialog before it inspects the result, so the dialog closes even when parsing fails.
     */
    @Override
    public void onResponse(String result, CommonUtils.ApiRequestType apiRequestType, boolean success) {

        switch (apiRequestType) {

            case MAIN_CAT_LIST:
                CommonUtils.hideLoading();
                // An empty body shows a generic error and leaves the list as it was.
                if (result.toString().isEmpty()) {
                    CommonUtils.showSnackbar(selectCatLayout, "Something went wrong. Please try later");

                } else {
                    try {

                        CommonUtils.log(CommonUtils.LogLevel.e, "result", result);
                        JSONObject obj = new JSONObject(result);
                        JSONArray mainRes = obj.getJSONArray("categories");
                        // Expects {"categories":[{"id":..,"name":..},...]}. An entry without
                        // "name" or "id" is still added, with an empty string in its place.
                        for (int i = 0; i < mainRes.length(); i++) {
                            CategoryItem categoryItem = new CategoryItem();
                            JSONObject categoryObj = mainRes.getJSONObject(i);
                            categoryItem.setName(categoryObj.has("name") ? categoryObj.getString("name") : "");
                            categoryItem.setId(categoryObj.has("id") ? categoryObj.getString("id") : "");
                            categories.add(categoryItem);
                            categoryList.setLayoutManager(new LinearLayoutManager(this));
                            // The adapter receives this activity as its click listener, which
                            // routes row taps to onItemClick.
                            categoryList.setAdapter(new SelectCategoryAdapter(this, categories, this));
                        }

                    } catch (Exception e) {
                        // Any parse failure is reported along with the request parameters and the
                        // raw reply. Entries added before the failure stay in the list.
                        e.printStackTrace();
                        CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, result, e);
                        noNetworkIcon.setVisibility(View.GONE);

                    }
                }
                break;

            case COURSE_ENROLLMENT:
                CommonUtils.hideLoading();
                if (result.toString().isEmpty()) {
                    CommonUtils.showSnackbar(selectCatLayout, "Something went wrong. Please try later");

                } else {
                    try {
                        CommonUtils.log(CommonUtils.LogLevel.e, "result", result);
                        JSONObject object = new JSONObject(result);
                        // Only success == 1 counts as enrolled; any other value shows the server's
                        // "message" text instead.
                        if (object.getInt("success") == 1) {
                            // The chosen category is saved only after the server accepts the
                            // enrollment.
                            PrefsHelper.putString(this, "main_cat_id", selectedCatId);
                            PrefsHelper.putString(this, "main_cat_name", selectedCatName);
                            // Optional flags are written only when present, so a missing key keeps
                            // whatever value preferences already held.
                            if (object.has("home_menu")) {
                                PrefsHelper.putInt(this, "home_menu", object.getInt("home_menu"));
                            }
                            if (object.has("show_gk")) {
                                PrefsHelper.putInt(this, "show_gk", object.getInt("show_gk"));
                            }

                            if (object.has("show_scan")) {
                                PrefsHelper.putInt(this, "show_scan", object.getInt("show_scan"));
                            }
                            if (object.has("show_doubt")) {
                                PrefsHelper.putInt(this, "show_doubt", object.getInt("show_doubt"));
                            }
                            if (object.has("show_e_book")) {
                                PrefsHelper.putInt(this, "show_e_book", object.getInt("show_e_book"));
                            }
                            if (object.has("show_online_sesion")) {
                                PrefsHelper.putInt(this, "show_online_sesion", object.getInt("show_online_sesion"));
                            }
                            if (object.has("show_cz")) {
                                PrefsHelper.putInt(this, "show_cz", object.getInt("show_cz"));
                            }
                            if (object.has("show_study_material")) {
                                PrefsHelper.putInt(this, "show_study_material", object.getInt("show_study_material"));
                            }
                            if (object.has("assign_ppt")) {
                                PrefsHelper.putInt(this, "assign_ppt", object.getInt("assign_ppt"));
                            }
                            if (object.has("show_user_profile")) {
                                PrefsHelper.putInt(this, "show_user_profile", object.getInt("show_user_profile"));
                            }
                            if (object.has("attendance")) {
                                PrefsHelper.putString(this, "attendance", object.getString("attendance"));
                            }
                            if (object.has("user_id")) {
                                PrefsHelper.putString(this, "user_id", object.getString("user_id"));
                                CommonUtils.log(CommonUtils.LogLevel.e, "UserId", " " + PrefsHelper.getString(this, "user_id"));
                            }
                            if (object.has("beta_id")) {
                                PrefsHelper.putString(this, "beta_id", object.getString("beta_id"));
                                CommonUtils.log(CommonUtils.LogLevel.e, "BETA_ID", " " + PrefsHelper.getString(this, "beta_id"));
                            }
                            // From here on the keys are required. getString or getInt throws
                            // JSONException on a missing key, which jumps to the catch block;
                            // every preference written before that point stays saved, and the
                            // screen stays open.
                            PrefsHelper.putString(this, "logo", object.getString("center_logo"));
                            PrefsHelper.putString(this, "center_name", object.getString("center_name"));
                            PrefsHelper.putString(this, "name", object.getString("name"));
                            PrefsHelper.putString(this, "color", object.getString("colour"));
                            // user_id is written up to three times in this block, and the write of
                            // beta_id below runs last, so it is the value that remains.
                            PrefsHelper.putString(this, "user_id", object.getString("user_id"));
                            PrefsHelper.putString(this, "profile_pic", object.getString("profile_pic"));
                            PrefsHelper.putInt(this, "user_type", object.getInt("user_type"));
                            PrefsHelper.putString(this, "assign_course", object.getString("assign_course"));
                            PrefsHelper.putInt(this, "course_assigned", object.getInt("course_assigned"));
                            PrefsHelper.putInt(this, "cat_assigned", object.getInt("cat_assigned"));
                            PrefsHelper.putInt(this, "mobile_verification", object.getInt("mobile_verification"));
                            PrefsHelper.putString(this, "client_id", object.getString("client_id"));
                            // beta_id is kept under the user_id key, as at login
                            PrefsHelper.putString(this, "user_id", object.getString("beta_id"));

                            // Reads back the value just stored under user_id, which is the
                            // server's beta_id.
                            String beta_id = PrefsHelper.getString(SelectMainCat.this, "user_id");
                            int user_type = PrefsHelper.getInt(SelectMainCat.this, "user_type");
                            // Both branches start B2bDashboard, so the check does not change where
                            // the user goes.
                            if (!beta_id.equalsIgnoreCase("") && user_type == 0) {
                                startActivity(new Intent(this, B2bDashboard.class));
                            } else {
                                startActivity(new Intent(this, B2bDashboard.class));
                            }
                            // Closes this screen so that Back from the dashboard does not return
                            // to category selection.
                            finish();

                        } else {

                            CommonUtils.showSnackbar(selectCatLayout, object.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.reportCrashWithParams(this, apiRequestType, requestParams, result, e);
                        noNetworkIcon.setVisibility(View.GONE);

                    }
                }
                break;

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is an index into categories, the same list the adapter displays. Tapping
        // another row simply replaces the earlier choice.
        selectedCatId = categories.get(position).getId();
        selectedCatName = categories.get(position).getName();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Enrollment is sent only after a category has been tapped; otherwise a toast asks
                // for one.
                if ((selectedCatId.equals("")) || (selectedCatId.isEmpty())) {
                    Toast.makeText(this, "Please select a category", Toast.LENGTH_SHORT).show();

                } else {
                    enrollCourse();
                }
                break;

        }
    }
}
