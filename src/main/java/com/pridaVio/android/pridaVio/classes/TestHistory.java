/*
 * Shows the signed-in user's test history as a paged list and lets the user filter it by category,
 * sub-category, test type and date range. loadTestHistory posts the current filter fields and page
 * number, and onResponse(TEST_HISTORY) fills testItems and the adapter. Scrolling to the end asks
 * for the next page until totalPages is reached. The filter menu item runs loadCategories, then
 * handleCourses, which builds the filter dialog. Apply there resets to page 1 and reloads; Cancel
 * rolls the filter fields back to the applied* snapshot.
 */
package com.pridaVio.android.pridaVio.classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.TestHistoryAdapter;
import com.pridaVio.android.pridaVio.customViews.DividerDecoration;
import com.pridaVio.android.pridaVio.listeners.ResponseListener;
import com.pridaVio.android.pridaVio.model.TestHistoryItem;
import com.pridaVio.android.pridaVio.network.NetworkHelper;
import com.pridaVio.android.pridaVio.network.SubmitFormTask;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import okhttp3.FormBody;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHistory extends AppCompatActivity implements ResponseListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Static, so the last good category reply is shared by every instance of this screen in the
	 * process. It is set only when the reply has success == 1 and cleared on any parse failure, so
	 * the next filter tap fetches it again.
	 */
	public static String cachedJson = "";
	TestHistoryAdapter adapter;
	ImageView noNetworkImage;
	/**
	 * Mirrors what has been added to the adapter. Its size is what the offline branches check to
	 * choose between the full-screen no-network image (empty) and a snackbar (items already
	 * shown).
	 */
	ArrayList<TestHistoryItem> testItems = new ArrayList<>();
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	TestHistoryItem testHistoryItem;
	TextView noItemText;
	Toolbar toolbar;
	TextView titleText;
	File reportFile;
	RelativeLayout parentLayout;
	SubmitFormTask webTask;

	Boolean isLoaded=false;
	/**
	 * Filled by the scroll listener from the layout manager as child count, item count and first
	 * visible position, in that order, despite the names.
	 */
	int firstVisible =0,lastVisible=0,visibleCount=0;
	/**
	 * Gate against duplicate page requests. The scroll listener clears it when it asks for a page,
	 * and only a successful TEST_HISTORY reply sets it back to true.
	 */
	boolean loadMore=true;
	/**
	 * currentPage is overwritten by the server's current_page on each successful reply; totalPages
	 * comes from the same reply and starts at 0, so no paging happens before the first reply.
	 */
	int currentPage=1,totalPages=0;

	Spinner categorySpinner,subCategorySpinner;
	TextView fromDateText,toDateText;
	RelativeLayout filterLayout;
	DatePicker datePicker;
	AlertDialog datePickerDialog,filterDialog;
	Button allButton,normalButton,generatedButton,remedialButton,challengeZoneButton;
	Button cancelButton,applyButton;

	/**
	 * Parallel arrays indexed by spinner position. courseIds, courseNames and courseDetails have
	 * one entry per course; subCourseIds and subCourseNames are rebuilt from the selected course's
	 * detail JSON.
	 */
	String[] courseIds,subCourseIds,courseNames,subCourseNames,courseDetails;

	/**
	 * Working filter selection edited while the dialog is open. loadTestHistory sends these
	 * fields, not the applied* copies.
	 */
	int selectedCategoryPos=0,selectedSubCategoryPos=0;
	String selectedCategoryId="",selectedSubCategoryId="";
	String selectedCourseDetail;
	/**
	 * Dates are kept as yyyy-MM-dd strings, and an empty string means no date bound is sent.
	 * testType 0 means all; 1 normal, 2 remedial, 3 generated, 4 challenge zone, matching the
	 * button handlers in onClick.
	 */
	String toDate="",fromDate="";
	int testType=0;
	/**
	 * Snapshot taken when Apply passes its checks. Cancel copies these back into the working
	 * fields, so a cancelled edit does not affect the next page request.
	 */
	private int appliedTestType=0,appliedCategoryPos=0,appliedSubCategoryPos=0;
	private String appliedCategoryId="",appliedSubCategoryId="",appliedFromDate="",appliedToDate="";

	/**
	 * Folder searched for downloaded PDF reports. It must be set before the first reply is parsed,
	 * which is why it is built before loadTestHistory.
	 */
	String reportDir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_history);

		toolbar= findViewById(R.id.common_header);
		setSupportActionBar(toolbar);

		parentLayout= findViewById(R.id.parent);
		
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.header, null);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

	
		getSupportActionBar().setCustomView(header);

		this.titleText = (TextView) header.findViewById(R.id.name);
		this.titleText.setText("Test History");

		// common font type
		CommonUtils.applyTypeface(this, this.titleText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, Typeface.NORMAL);
		
		recyclerView= findViewById(R.id.common_list);
		layoutManager=new LinearLayoutManager(this);
		noItemText=(TextView) findViewById(R.id.no_itm_txt);

		noNetworkImage= findViewById(R.id.no_network);
		noNetworkImage.setOnClickListener(this);

		// Any exception while building the report folder or starting the first request is only
		// printed. The second try block still runs, so the list and its adapter are set up either
		// way.
		try {
			reportDir = CommonUtils.buildFilePath(TestHistory.this, PrefsHelper.getString(TestHistory.this, "user_id"), "");
			loadTestHistory();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		try {
			adapter = new TestHistoryAdapter(this);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this,R.drawable.line_horizontal),false,false));
			recyclerView.addOnScrollListener(scrollListener);
			recyclerView.setAdapter(adapter);
			recyclerView.setVisibility(View.VISIBLE);

		}catch (Exception e){
			CommonUtils.log(CommonUtils.LogLevel.e, "exception ", "" + e.toString());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_filter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			// The filter icon does not open the dialog directly. loadCategories needs the course
			// list first, and the dialog is built once that list is parsed.
			case R.id.action_filter:
				CommonUtils.log(CommonUtils.LogLevel.e,"click","click");
				loadCategories();
				break;
			// Home is handled here, and then super.onOptionsItemSelected still runs for both
			// cases, because the switch only breaks out to the shared return.
			case android.R.id.home:
				onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * listener for scrolling
	 */
	RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Only downward scrolls can reach the end of the list, so upward scrolls are ignored.
			if (dy > 0) {

				firstVisible =layoutManager.getChildCount();
				lastVisible = layoutManager.getItemCount();
				visibleCount = layoutManager.findFirstVisibleItemPosition();

				if(NetworkHelper.getInstance(TestHistory.this).isNetworkAvailable()) {
					if (loadMore) {
						// Example: 5 children laid out, first visible position 15, 20 items in
						// total gives 5 + 15 >= 20, so the end is reached.
						if ((firstVisible + visibleCount >= lastVisible)) {
							// Cleared before the page check. On the last page (currentPage ==
							// totalPages) no request is made and the flag stays false, so further
							// scrolling stops asking.
							loadMore = false;
							// load the next page
							if(currentPage<totalPages) {
								currentPage++;
								loadTestHistory();
							}

						}
					}
				}else{
					CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
				}
			}

		}
	};

	// Loads the test categories for the filter dialog, reusing the cached response when present
	public void loadCategories()
	{
		// A cached reply skips the network and goes straight to the same parsing path a fresh
		// OPEN_TESTS reply takes.
		if (!TextUtils.isEmpty(cachedJson)) {
			handleCourses(cachedJson, CommonUtils.ApiRequestType.OPEN_TESTS);
			return;
		}
		// The request's reply arrives in onResponse under OPEN_TESTS, which passes it to
		// handleCourses.
		if(NetworkHelper.getInstance(this).isNetworkAvailable())
		{
			FormBody.Builder params=new FormBody.Builder();
			params.add("action", "get_test_categories");
			params.add("show_sub_cat", "1");
			params.add("client_id", PrefsHelper.getString(TestHistory.this, "client_id"));
			params.add("user_id", PrefsHelper.getString(TestHistory.this, "user_id"));

			SubmitFormTask categoriesTask = new SubmitFormTask(TestHistory.this, CommonUtils.getDomain2(TestHistory.this) + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.OPEN_TESTS,TestHistory.this);
			CommonUtils.showLoading(TestHistory.this, categoriesTask, "Loading..",false,false);
			categoriesTask.execute();
		}else {
			CommonUtils.showSnackbar(parentLayout, "Please check your internet connection.");
		}
	}
	
	/**
	 * Builds the history request from the working filter fields and currentPage, sends it while
	 * online, or sets up the offline view. Each call replaces webTask with a new task.
	 */
	public void loadTestHistory()
	{
		FormBody.Builder params=new FormBody.Builder();
		params.add("action", "test_history");
		params.add("user_id", PrefsHelper.getString(TestHistory.this, "user_id"));
		params.add("current_page",""+currentPage);
		params.add("user_type",""+PrefsHelper.getInt(TestHistory.this, "user_type"));
		// Empty ids and dates are sent as empty values rather than left out, so the server
		// receives every filter key on each request.
		params.add("category_id",selectedCategoryId);
		params.add("sub_cat_id",selectedSubCategoryId);
		params.add("test_type",""+testType);
		params.add("from_date",fromDate);
		params.add("to_date",toDate);

		CommonUtils.log(CommonUtils.LogLevel.e, "user_id", PrefsHelper.getString(this, "user_id"));
		CommonUtils.log(CommonUtils.LogLevel.e, "user_type", ""+PrefsHelper.getInt(this, "user_type"));


		webTask = new SubmitFormTask(TestHistory.this, CommonUtils.getDomain2(TestHistory.this) + "/app/classroom_b2b_services/mob_services_11.php", params, CommonUtils.ApiRequestType.TEST_HISTORY,TestHistory.this);
		if(NetworkHelper.getInstance(this).isNetworkAvailable())
		{
			// For a first page the whole content is hidden until the reply comes back. onResponse
			// makes parentLayout visible again on any TEST_HISTORY reply.
			if(currentPage==1)
				parentLayout.setVisibility(View.GONE);
			CommonUtils.showLoading(TestHistory.this, webTask, "Loading Test History....",false,false);
			webTask.execute();

			noNetworkImage.setVisibility(View.GONE);
			noItemText.setVisibility(View.GONE);

		}else {
			// Offline with nothing loaded shows the no-network image, whose click (onClick)
			// retries loadTestHistory. Offline with items keeps the list and only warns.
			if (testItems.size() == 0) {
				recyclerView.setVisibility(View.GONE);
				noItemText.setVisibility(View.GONE);
				noNetworkImage.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
			}
		}

	}

	/**
	 * Shared callback for both request types. The loading indicator is hidden first, whichever
	 * request finished.
	 */
	@Override
	public void onResponse(final String response, final CommonUtils.ApiRequestType requestType, boolean isSuccess) {
		CommonUtils.hideLoading();
		switch (requestType) {
			case TEST_HISTORY:
				JSONObject jsonObject;
				parentLayout.setVisibility(View.VISIBLE);
				// A successful reply is handled even when the device is offline.
				if (isSuccess || CommonUtils.isNetworkAvailable(TestHistory.this)) {
					if (!response.isEmpty()) {
						JSONArray jsonArray;
						try {
							jsonObject = new JSONObject(response);
							int success = jsonObject.getInt("success");
							// success == 0 shows the server's message in place of the list. The
							// list contents and loadMore are left untouched, so after a failed
							// later page, scroll paging stays off.
							if (success == 0) {
								noItemText.setText(jsonObject.getString("message"));
								noItemText.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							} else {
								recyclerView.setVisibility(View.VISIBLE);
								noItemText.setVisibility(View.GONE);
								noNetworkImage.setVisibility(View.GONE);
								parentLayout.setVisibility(View.VISIBLE);
								// The page number comes from the reply, not from the request. That
								// is what makes currentPage == 1 below the signal to drop old rows
								// after a filter change.
								currentPage = jsonObject.getInt("current_page");
								// Page 1 replaces the list: both testItems and the adapter are
								// cleared so the two stay in step before new rows are appended.
								if (currentPage == 1) {
									testItems.clear();
									adapter.clearItems();
								}
								// Each row object must have all of the keys read with getString or
								// getInt below. A missing key throws JSONException and stops the
								// loop, leaving the rows added so far in place. analysis_link,
								// is_header and lang are optional.
								totalPages = jsonObject.getInt("total_pages");
								jsonArray = jsonObject.getJSONArray("test_history");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data = jsonArray.getJSONObject(i);
									testHistoryItem = new TestHistoryItem();
									testHistoryItem.setTestName(data.getString("test_name"));
									testHistoryItem.setTestId(data.getString("testId"));
									testHistoryItem.setScore(data.getString("score"));
									testHistoryItem.setMaxScore(data.getString("max_score"));
									testHistoryItem.setTestTaken(data.getString("test_taken"));
									testHistoryItem.setAddedDate(data.getString("added_date"));
									testHistoryItem.setCategoryId(data.getString("category_id"));
									testHistoryItem.setHandle(data.getInt("handle"));
									testHistoryItem.setCategory(data.getString("category"));
									testHistoryItem.setSectionCount(data.getInt("section_count"));
									testHistoryItem.setIsMock(data.getInt(("isMock")));
									testHistoryItem.setTestType(data.getString("test_type"));
									testHistoryItem.setAnalysisLink(data.has("analysis_link") ? data.getString("analysis_link") : "");
									testHistoryItem.setIsHeader(data.has("is_header") ? data.getInt("is_header") : 0);
									if (data.has("lang"))
										testHistoryItem.setLang(data.getInt("lang"));

									// The report flag is worked out on the device: 1 if a file
									// named Test-Report_<test_taken>.pdf exists in reportDir,
									// otherwise 0.
									reportFile = new File(reportDir + "/Test-Report_" + data.getString("test_taken") + ".pdf");
									if (reportFile.exists())
										testHistoryItem.setReportExists(1);
									else
										testHistoryItem.setReportExists(0);

									testItems.add(testHistoryItem);
									adapter.addItem(testHistoryItem);

								}
								// Reopens scroll paging only after a page has been parsed in full.
								loadMore = true;
								noItemText.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							CommonUtils.log(CommonUtils.LogLevel.e, "Test History", Log.getStackTraceString(e));
							CommonUtils.reportCrash(TestHistory.this, requestType, response, e);
							// A bad first page replaces the list with an error text, while a bad
							// later page keeps the rows already shown and only shows a snackbar.
							if (currentPage == 1) {
								noItemText.setText("Something went wrong. Please try later");
								noItemText.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							} else
								CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");

						} catch (Exception e) {
							CommonUtils.log(CommonUtils.LogLevel.e, "Test History", Log.getStackTraceString(e));
						}
					} else {
						if (currentPage == 1) {
							noItemText.setText("Something went wrong. Please try later");
							noItemText.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						} else
							CommonUtils.showSnackbar(parentLayout, "Something went wrong. Please try later");
					}
				} else {
					// Reached when the reply failed and the device is offline; same choice as in
					// loadTestHistory's offline branch, based on whether any items are shown.
					if (testItems.size() == 0) {
						recyclerView.setVisibility(View.GONE);
						noItemText.setVisibility(View.GONE);
						noNetworkImage.setVisibility(View.VISIBLE);
					} else {
						CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
					}
				}
				break;

			case OPEN_TESTS:
				CommonUtils.hideLoading();
				handleCourses(response, CommonUtils.ApiRequestType.OPEN_TESTS);
				break;

		}
	}

	/**
	 * Parses the category reply into the course arrays, then builds the filter dialog. The order
	 * matters: showFilterDialog binds the spinner and button fields, setCategorySpinner needs the
	 * spinner, and restoreFilterState needs both. Any failure shows an error dialog that closes
	 * this screen.
	 */
	private void handleCourses(String response, CommonUtils.ApiRequestType requestType){
		try {
			JSONObject jsonObject = new JSONObject(response);

			JSONArray jsonArray;
			int success = jsonObject.getInt("success");
			if (success == 1) {

				// Cached only after the success check, so a failure reply is never reused by
				// loadCategories.
				cachedJson = response;

				jsonArray = jsonObject.getJSONArray("courses");
				courseNames = new String[jsonArray.length()];
				courseIds = new String[jsonArray.length()];
				courseDetails = new String[jsonArray.length()];

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					courseIds[i] =data.getString("course_id");
					courseNames[i] = data.getString("course_name");
					courseDetails[i] = data.getJSONArray("course_detail").toString();
				}

				showFilterDialog();
				setCategorySpinner();
				restoreFilterState();

			} else {
				// success != 0 and != 1 also lands here, since only 1 counts as success.
				showErrorDialog("", jsonObject.getString("message"));
			}

		}catch (JSONException e){
			cachedJson = "";
			e.printStackTrace();
			CommonUtils.log(CommonUtils.LogLevel.e,"err","e="+e);

			showErrorDialog("", "Something went wrong. Please try later");
			CommonUtils.reportCrash(this, requestType,response, e);
		}catch (Exception e){
			cachedJson = "";
			CommonUtils.log(CommonUtils.LogLevel.e,"err","e="+e);
			showErrorDialog("", "Something went wrong. Please try later");
			e.printStackTrace();
		}
	}

	/**
	 * Takes one course's course_detail JSON array and rebuilds the sub-course arrays from it, then
	 * rebinds the sub-category spinner. A parse error is only printed, so the previous sub-course
	 * arrays and spinner stay as they were.
	 */
	private void parseSubCourses(String response){
		try {
			JSONArray jArray = new JSONArray(response);

			subCourseIds=new String[jArray.length()];
			subCourseNames=new String[jArray.length()];

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);

				subCourseIds[i]=jsonObject.getString("course_sub_id");
				subCourseNames[i]=jsonObject.getString("course_sub_name");

			}
			setSubCategorySpinner();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new adapter is built on each call, because subCourseNames is a fresh array each time
	 * parseSubCourses runs.
	 */
	private void setSubCategorySpinner(){
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(TestHistory.this, R.layout.simple_spinner_item, subCourseNames);
		adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		subCategorySpinner.setOnItemSelectedListener(this);
		subCategorySpinner.setAdapter(adapter2);

		// Selects the remembered position. onItemSelected resets selectedSubCategoryPos to 0 when
		// the category changes, so a changed category starts at the first sub-course.
		subCategorySpinner.setSelection(selectedSubCategoryPos);

	}

	private void setCategorySpinner(){
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(TestHistory.this, R.layout.simple_spinner_item, courseNames);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		categorySpinner.setOnItemSelectedListener(this);
		// Setting the adapter makes the spinner report a selection, which runs onItemSelected and,
		// through it, fills the sub-category spinner for the selected course.
		categorySpinner.setAdapter(adapter1);

	}

	/**
	 * Puts the last working filter values back into the newly built dialog widgets. The type
	 * buttons are restored through performClick, so onClick repaints them and sets testType to the
	 * same value.
	 */
	public void restoreFilterState(){

		// testType 0 (all) skips the whole switch, so no button is clicked for it here.
		if (testType > 0) {

			switch (testType){
				case 1:
					normalButton.performClick();
					break;
				case 2:
					remedialButton.performClick();
					break;
				case 3:
					generatedButton.performClick();
					break;
				case 4:
					challengeZoneButton.performClick();
					break;

				default:
					allButton.performClick();
			}
		}
		// Position 0 is already the spinner's default, so only a later position needs
		// setSelection.
		if(selectedCategoryPos>0)
			categorySpinner.setSelection(selectedCategoryPos);

		if(!TextUtils.isEmpty(fromDate))
			fromDateText.setText(fromDate);
		if(!TextUtils.isEmpty(toDate))
			toDateText.setText(toDate);

	}

	/**
	 * Gives all five type buttons the same base background and text colour. Each type handler in
	 * onClick calls this first and then marks the one chosen button, so only one looks selected.
	 */
	private void resetFilterButtons(){
		allButton.setBackgroundResource(R.drawable.analysis_option_selected);
		generatedButton.setBackgroundResource(R.drawable.analysis_option_selected);
		normalButton.setBackgroundResource(R.drawable.analysis_option_selected);
		remedialButton.setBackgroundResource(R.drawable.analysis_option_selected);
		challengeZoneButton.setBackgroundResource(R.drawable.analysis_option_selected);

		allButton.setTextColor(Color.parseColor("#0086c5"));
		generatedButton.setTextColor(Color.parseColor("#0086c5"));
		normalButton.setTextColor(Color.parseColor("#0086c5"));
		remedialButton.setTextColor(Color.parseColor("#0086c5"));
		challengeZoneButton.setTextColor(Color.parseColor("#0086c5"));
	}

	@SuppressLint("NewApi")
	public void showDatePicker(final boolean isToDate) {
		datePicker=new DatePicker(TestHistory.this);
		datePickerDialog=new AlertDialog.Builder(this).create();
		datePickerDialog.setView(datePicker);
		if(CommonUtils.getSdkVersion()>=11){
			datePicker.setCalendarViewShown(false);
			datePicker.setMinDate(CommonUtils.parseDateToMillis("2005-01-01"));
			datePicker.setMaxDate(CommonUtils.getCurrentDateMillis());
		}

		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Submit",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// DatePicker months start at 0, so 1 is added. Single digits get a leading zero:
				// month index 2 becomes 3, then "3", then "03", while day 15 stays "15".
				String monthOfYear = datePicker.getMonth()+1+"";
				String month=monthOfYear.length()!=2?"0"+monthOfYear:monthOfYear;
				String dayOfMonth = datePicker.getDayOfMonth()+"";
				String day=dayOfMonth.length()!=2?"0"+dayOfMonth:dayOfMonth;
				String year = datePicker.getYear()+"";
				String date = year+"-"+month+"-"+day;
				dialog.dismiss();

				long selectedDate=CommonUtils.parseDateToMillis(date);

				// Dates after today are refused with a dialog, and the stored date is left as it
				// was.
				if(selectedDate>CommonUtils.getCurrentDateMillis()){
					CommonUtils.showSimpleDialog(TestHistory.this,"","Please select a date less than or equal to "+CommonUtils.getCurrentDate());
				}else {
					CommonUtils.log(CommonUtils.LogLevel.e, "Date dialog", date);
					Date datestr=null;

					if(isToDate){
						toDate=date;
						CommonUtils.log(CommonUtils.LogLevel.e, "todate", "date= "+toDate);

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
						try
						{
							datestr =  formatter.parse(toDate);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						// The weekday is worked out only for the log line below; it does not
						// change the stored date or the label.
						Calendar c = Calendar.getInstance();
						c.setTime(datestr);
						int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
						CommonUtils.log(CommonUtils.LogLevel.e, "day of week", "day = "+dayOfWeek+" day = "+getDayName(dayOfWeek));

						toDateText.setText(toDate);

					}else{
						fromDate=date;
						CommonUtils.log(CommonUtils.LogLevel.e, "fromdate", "date= "+fromDate);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
						try
						{
							datestr =  formatter.parse(fromDate);
							CommonUtils.log(CommonUtils.LogLevel.e, "date", "date= "+datestr);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						Calendar c = Calendar.getInstance();
						c.setTime(datestr);
						int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
						CommonUtils.log(CommonUtils.LogLevel.e, "day of week", "day = "+dayOfWeek+" day = "+getDayName(dayOfWeek));
						fromDateText.setText(fromDate);
					}

				}
			}
		});
		datePickerDialog.show();
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK constant to its English name. Any other value returns an empty
	 * string.
	 */
	private String getDayName(int day){
		String dayOfTheWeek="";
		switch (day){
			case Calendar.SUNDAY:
				dayOfTheWeek="Sunday";
				break;
			case Calendar.MONDAY:
				dayOfTheWeek="Monday";

				break;
			case Calendar.TUESDAY:
				dayOfTheWeek="Tuesday";
				break;
			case Calendar.WEDNESDAY:
				dayOfTheWeek="Wednesday";
				break;
			case Calendar.THURSDAY:
				dayOfTheWeek="Thursday";
				break;
			case Calendar.FRIDAY:
				dayOfTheWeek="Friday";
				break;
			case Calendar.SATURDAY:
				dayOfTheWeek="Saturday";
				break;

		}
		return dayOfTheWeek;
	}

	/**
	 * The confirm dialog's button also finishes the activity, so a category error ends this screen
	 * rather than only closing the dialog.
	 */
	public void showErrorDialog(String title, String message)
	{
		CommonUtils.showConfirmDialog(this, title, message,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissAlertDialog();
						finish();
					}
				}, null, 0, "", "", 0);
	}

	/**
	 * Inflates a new filter layout on each call and rebinds every widget field to it. Fields from
	 * an earlier dialog are replaced, and this activity handles all clicks through onClick.
	 */
	public void showFilterDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.test_history_filter_dialog, null);

		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(
				rectangle);
		// Minimum size is 90% of the visible window frame; for example a frame 1080 wide gives
		// (int)(1080 * 0.90f) = 972.
		view.setMinimumWidth((int) ((float) rectangle.width() * 0.90f));
		view.setMinimumHeight((int) ((float) rectangle.height() * 0.90f));

		categorySpinner=(Spinner) view.findViewById(R.id.category);
		subCategorySpinner=(Spinner) view.findViewById(R.id.category2);
		fromDateText=(TextView) view.findViewById(R.id.from_date);
		toDateText=(TextView) view.findViewById(R.id.to_date);
		allButton=(Button) view.findViewById(R.id.all);
		normalButton=(Button) view.findViewById(R.id.normal);
		generatedButton=(Button) view.findViewById(R.id.generated);
		remedialButton=(Button) view.findViewById(R.id.remedial);
		challengeZoneButton=(Button) view.findViewById(R.id.challenge_zone);
		applyButton=(Button) view.findViewById(R.id.apply);
		cancelButton=(Button) view.findViewById(R.id.cancel);
		filterLayout=(RelativeLayout) view.findViewById(R.id.parent);

		// Not cancelable, so back presses and outside touches don't close it; only Cancel or a
		// passing Apply dismiss it.
		builder.setCancelable(false);

		builder.setView(view);
		filterDialog = builder.create();

		fromDateText.setOnClickListener(this);
		toDateText.setOnClickListener(this);
		allButton.setOnClickListener(this);
		normalButton.setOnClickListener(this);
		generatedButton.setOnClickListener(this);
		remedialButton.setOnClickListener(this);
		challengeZoneButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);


		try {
			if (filterDialog!=null && !filterDialog.isShowing())
				filterDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Both spinners share this listener, so the view id decides which filter field changes.
		Spinner selectedSpinner = (Spinner) parent;
		// Check if spinner is from the Category or SubCategory
		if (selectedSpinner.getId() == R.id.category) {
			selectedCategoryId=courseIds[position];
			selectedCourseDetail=courseDetails[position];

			// A new category clears the sub-category choice. Re-selecting the same position, as
			// restoreFilterState does, keeps it.
			if(selectedCategoryPos!=position) {
				selectedSubCategoryPos = 0;
				selectedSubCategoryId="";
			}
			selectedCategoryPos=position;

			CommonUtils.log(CommonUtils.LogLevel.e, "onItemSelected1", "selected_cat_id=" + selectedCategoryId+" course_det="+selectedCourseDetail);


			// Position 0 disables the sub-category spinner, but its sub-courses are still parsed
			// and bound below.
			if (position == 0) {
				subCategorySpinner.setEnabled(false);
			} else {
				subCategorySpinner.setEnabled(true);
			}

			parseSubCourses(selectedCourseDetail);

		}else if (selectedSpinner.getId() == R.id.category2) {
			// selectedSubCategoryId is filled from subCourseIds, so this branch relies on
			// parseSubCourses having run for the current category.
			selectedSubCategoryId=subCourseIds[position];

			selectedSubCategoryPos=position;
			CommonUtils.log(CommonUtils.LogLevel.e, "onItemSelected2", "selected_sub_cat_id=" + selectedSubCategoryId+" selected_sub_cat_pos="+selectedSubCategoryPos);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Retry from the no-network image; the connection is checked again first so an offline
			// tap only shows a snackbar.
			case R.id.no_network:
				if(NetworkHelper.getInstance(this).isNetworkAvailable()) {
					loadTestHistory();
				}else{
					CommonUtils.showSnackbar(parentLayout, getString(R.string.error_connectivity_details));
				}
				break;

			case R.id.from_date:
				showDatePicker(false);
				break;

			case R.id.to_date:
				showDatePicker(true);
				break;

			// Each type button clears all five looks, stores its code in testType and marks
			// itself. The codes are 0 all, 1 normal, 2 remedial, 3 generated, 4 challenge zone.
			case R.id.all:
				resetFilterButtons();
				testType=0;
				allButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
				allButton.setTextColor(Color.WHITE);
				break;

			case R.id.normal:
				resetFilterButtons();
				testType=1;
				normalButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
				normalButton.setTextColor(Color.WHITE);
				break;

			case R.id.generated:
				resetFilterButtons();
				testType=3;
				generatedButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
				generatedButton.setTextColor(Color.WHITE);
				break;

			case R.id.remedial:
				resetFilterButtons();
				testType=2;
				remedialButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
				remedialButton.setTextColor(Color.WHITE);
				break;

			case R.id.challenge_zone:
				resetFilterButtons();
				testType=4;
				challengeZoneButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
				challengeZoneButton.setTextColor(Color.WHITE);
				break;

			// Cancel restores how the buttons look and puts testType, the dates and the category
			// choice back to the last applied values.
			case R.id.cancel:
				testType=appliedTestType;
				selectedCategoryPos=appliedCategoryPos;
				selectedSubCategoryPos=appliedSubCategoryPos;
				selectedCategoryId=appliedCategoryId;
				selectedSubCategoryId=appliedSubCategoryId;
				fromDate=appliedFromDate;
				toDate=appliedToDate;
				resetFilterButtons();
				allButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
				allButton.setTextColor(Color.WHITE);
				if(filterDialog!=null && filterDialog.isShowing())
					filterDialog.dismiss();
				break;

			case R.id.apply:
				CommonUtils.log(CommonUtils.LogLevel.e,"dates","from= "+fromDate+" to= "+toDate);
				// A range needs both ends: exactly one date set stops here with a toast, and no
				// request is sent.
				if(fromDate.equals("") && !toDate.equals("")){
					CommonUtils.showToast(this,"Please select Start date");
					return;
				}else if(!fromDate.equals("") && toDate.equals("")){
					CommonUtils.showToast(this,"Please select End date");
					return;
				}

				CommonUtils.log(CommonUtils.LogLevel.e, "test_type", "testtype= " + testType + " id= " + selectedCategoryId);
				CommonUtils.log(CommonUtils.LogLevel.e, "from_date", "l= " + fromDate.length());

				// These Date locals shadow the String fields, so the fields are reached through
				// TestHistory.this. With both strings empty, the first parse throws, both Dates
				// stay null, and the range check below is skipped.
				Date fromDate=null,toDate=null;
				try
				{
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
					fromDate = formatter.parse(TestHistory.this.fromDate);
					toDate = formatter.parse(TestHistory.this.toDate);

				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				// compareTo > 0 means the start is after the end. Equal dates pass, so a one-day
				// range is allowed.
				if(fromDate !=null && toDate != null && fromDate.compareTo(toDate) > 0) {
					CommonUtils.showToast(this, "Can't select End date less than Start date.");
					return;
				}

				if(filterDialog!=null && filterDialog.isShowing())
					filterDialog.dismiss();

				// Only now does the working selection become the applied one that Cancel will
				// return to.
				appliedTestType=testType;
				appliedCategoryPos=selectedCategoryPos;
				appliedSubCategoryPos=selectedSubCategoryPos;
				appliedCategoryId=selectedCategoryId;
				appliedSubCategoryId=selectedSubCategoryId;
				appliedFromDate=TestHistory.this.fromDate;
				appliedToDate=TestHistory.this.toDate;

				// Back to page 1, so onResponse clears the old rows before adding the filtered
				// results.
				currentPage=1;
				loadTestHistory();
				break;
		}
	}
}
