/*
 * Shows the analysis of one taken test as a pager of up to five fragments (brief, per question,
 * sectional, time and comparative) that the user switches between with buttons rather than by
 * swiping. onCreate reads the launching intent's extras, hides buttons that don't apply, and
 * builds the fragments through createFragments, which gives each its arguments via setArguments. It then
 * attaches the fragments to the pager. A button click restyles the buttons and moves the pager to
 * a fixed index. onPageSelected maps a position back to the same fragment and calls its loader, so button
 * order, list order and switch cases must stay aligned. fragmentArgs must exist before
 * createFragments runs, and viewPager and generalAnalysisPage are static, so they hold the views
 * of the most recently created or resumed instance until it is destroyed.
 */
package com.pridaVio.android.pridaVio.analytics;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.FragmentListPagerAdapter;
import com.pridaVio.android.pridaVio.classes.B2bDashboard;
import com.pridaVio.android.pridaVio.customViews.NonSwipeableViewPager;
import com.pridaVio.android.pridaVio.database.ClassroomDatabase;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class GeneralAnalysis extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Pages in pager order: the index of each fragment here is the position that onClick requests
	 * and that onPageSelected switches on.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public static NonSwipeableViewPager viewPager;
	ClassroomDatabase session;
	ProgressDialog progressDialog;
	Button queWiseButton, sectionWiseButton, timeWiseButton, comparativeButton;
	Button briefButton;
	String userId;
	public static String emptyText = "";
	/**
	 * Created in onCreate before createFragments runs, because createFragments writes into it
	 * without creating it; only testFragment receives this bundle.
	 */
	Bundle fragmentArgs;
	Toolbar toolbar;
	public static LinearLayout generalAnalysisPage;
	BriefAnalysisFragment briefFragment;
	TestAnalysisFragment testFragment;
	SectionalAnalysisFragment sectionalFragment;
	TimeAnalysisFragment timeFragment;
	ComparativeAnalysisFragment comparativeFragment;
	FragmentListPagerAdapter pagerAdapter;
	/**
	 * Never changed in the code shown, so resetButtonStyles always restyles all five buttons and
	 * their text.
	 */
	boolean highlightAll = true;

	/**
	 * Builds two argument bundles: b, a single instance handed to the brief, sectional, time and
	 * comparative fragments, and fragmentArgs, which adds language and mode keys for the test
	 * fragment. The add order fixes positions 0 to 4.
	 */
	private List<Fragment> createFragments()
	{
		List<Fragment> fragList = new ArrayList<>();
		briefFragment = new BriefAnalysisFragment();

		Bundle b = new Bundle();
		b.putString("test_id", getIntent().getStringExtra("test_id"));
		b.putString("ttakenId", getIntent().getStringExtra("ttakenId"));
		b.putString("main_cat_id", getIntent().getExtras()
				.getString("main_cat_id"));
		b.putString("main_cat_name", getIntent().getExtras()
				.getString("main_cat_name"));
		b.putInt("isMock", getIntent().getIntExtra("isMock", 0));
		briefFragment.setArguments(b);
		testFragment = new TestAnalysisFragment();

		fragmentArgs.putString("test_id", getIntent().getStringExtra("test_id"));
		fragmentArgs.putString("ttakenId",
				getIntent().getStringExtra("ttakenId"));
		// Bundle getters return 0 or false when a key is absent, so a missing lang or flag reaches
		// the fragment as 0 or false rather than failing.
		fragmentArgs.putInt("lang", getIntent().getExtras().getInt("lang"));
		fragmentArgs.putBoolean("languageFlag", getIntent().getExtras()
				.getBoolean("languageFlag"));
		// Fixed values for this screen, not taken from the intent.
		fragmentArgs.putInt("test_mode", 1);
		fragmentArgs.putBoolean("boolFlag", false);

		fragmentArgs.putString("main_cat_id",
				getIntent().getExtras().getString("main_cat_id"));
		fragmentArgs.putString("main_cat_name",
				getIntent().getExtras().getString("main_cat_name"));
		fragmentArgs.putBoolean("no_entry_in_database",
				getIntent().getExtras().getBoolean("no_entry_in_database"));

		testFragment.setArguments(fragmentArgs);
		sectionalFragment = new SectionalAnalysisFragment();
		sectionalFragment.setArguments(b);

		timeFragment = new TimeAnalysisFragment();
		timeFragment.setArguments(b);

		comparativeFragment = new ComparativeAnalysisFragment();
		comparativeFragment.setArguments(b);


		fragList.add(briefFragment);
		fragList.add(testFragment);
		fragList.add(sectionalFragment);
		fragList.add(timeFragment);
		// test_id must be present because contains is called on it. For an id such as "gen12",
		// only four fragments are added (positions 0 to 3), and onCreate hides the comparative
		// button so position 4 is never requested by a click.
		if(!getIntent().getExtras().getString("test_id").contains("gen"))
			fragList.add(comparativeFragment);


		return fragList;
	}

	/**
	 * Required by the page-change listener interface; scrolling needs no handling here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void resetButtonStyles() {
		if (Build.VERSION.SDK_INT < 16) {
			briefButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.analysis_option_selected));
			// With highlightAll false this returns right after the brief button, leaving the other
			// backgrounds and all text colours unchanged.
			if(!highlightAll)
				return;
			comparativeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.analysis_option_selected));
			timeWiseButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.analysis_option_selected));
			sectionWiseButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.analysis_option_selected));
			queWiseButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.analysis_option_selected));
		} else {
			briefButton.setBackgroundResource(R.drawable.analysis_option_selected);
			if(!highlightAll)
				return;
			comparativeButton.setBackgroundResource(R.drawable.analysis_option_selected);
			timeWiseButton.setBackgroundResource(R.drawable.analysis_option_selected);
			sectionWiseButton.setBackgroundResource(R.drawable.analysis_option_selected);
			queWiseButton.setBackgroundResource(R.drawable.analysis_option_selected);
		}
		// Unselected text colour, replaced with white on the clicked button.
		briefButton.setTextColor(Color.parseColor("#0086c5"));
		queWiseButton.setTextColor(Color.parseColor("#0086c5"));
		timeWiseButton.setTextColor(Color.parseColor("#0086c5"));
		sectionWiseButton.setTextColor(Color.parseColor("#0086c5"));
		comparativeButton.setTextColor(Color.parseColor("#0086c5"));

	}

	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Indices follow createFragments order: brief 0, que 1, section 2, time 3, comparative 4.
		// Hiding the section button leaves its fragment at position 2, so the later indices do not
		// shift.
		switch (v.getId()) {
		case R.id.brief_analysis:
			resetButtonStyles();
			if (Build.VERSION.SDK_INT < 16)
				briefButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pack_selected_btn_states));
			else
				briefButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
			briefButton.setTextColor(Color.parseColor("#FFFFFF"));
			viewPager.setCurrentItem(0);
			break;
		case R.id.que_wise:
			resetButtonStyles();
			if (Build.VERSION.SDK_INT < 16)
				queWiseButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pack_selected_btn_states));
			else
				queWiseButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
			queWiseButton.setTextColor(Color.parseColor("#FFFFFF"));
			viewPager.setCurrentItem(1);
			break;
		case R.id.section_wise:
			resetButtonStyles();
			if (Build.VERSION.SDK_INT < 16)
				sectionWiseButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.pack_selected_btn_states));
			else
				sectionWiseButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
			sectionWiseButton.setTextColor(Color.parseColor("#FFFFFF"));
			viewPager.setCurrentItem(2);
			break;
		case R.id.time_wise:
			resetButtonStyles();
			if (Build.VERSION.SDK_INT < 16)
				timeWiseButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pack_selected_btn_states));
			else
				timeWiseButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
			timeWiseButton.setTextColor(Color.parseColor("#FFFFFF"));
			viewPager.setCurrentItem(3);
			break;
		case R.id.comparative_btn:
			resetButtonStyles();
			if (Build.VERSION.SDK_INT < 16)
				comparativeButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.pack_selected_btn_states));
			else
				comparativeButton.setBackgroundResource(R.drawable.pack_selected_btn_states);
			comparativeButton.setTextColor(Color.parseColor("#FFFFFF"));
			viewPager.setCurrentItem(4);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_analysis);

		// Must come before createFragments is called below, which fills this bundle.
		fragmentArgs = new Bundle();
		userId = CommonUtils.getFolderPath(this);
		session = CommonUtils.getDatabase(this);
		viewPager = (NonSwipeableViewPager) findViewById(R.id.analysisPager);
		toolbar = (Toolbar) findViewById(R.id.analysis_toolbar);
		generalAnalysisPage = (LinearLayout) findViewById(R.id.general_analysis_page);
		setSupportActionBar(toolbar);
		// If the extras are missing, the exception is printed and the screen continues with no
		// title or subtitle.
		try {
			setTitle(getIntent().getExtras().getString("test_name"));
			toolbar.setSubtitle(getIntent().getExtras().getString("date"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.title_color));
		toolbar.setSubtitleTextColor(androidx.core.content.ContextCompat
				.getColor(this, R.color.title_color));
		Drawable backDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.back_arrow);
		// SRC_ATOP keeps the arrow's shape and paints it white.
		backDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(backDrawable);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		briefButton = (Button) findViewById(R.id.brief_analysis);
		queWiseButton = (Button) findViewById(R.id.que_wise);
		sectionWiseButton = (Button) findViewById(R.id.section_wise);
		timeWiseButton = (Button) findViewById(R.id.time_wise);
		comparativeButton = (Button) findViewById(R.id.comparative_btn);

		// Matches the check in createFragments, so the comparative button and its page are dropped
		// together.
		if(getIntent().getExtras().getString("test_id").contains("gen"))
			comparativeButton.setVisibility(View.GONE);

		// An absent show_sectional_analysis reads as false, so the button is hidden by default
		// while its fragment stays in the pager.
		if(getIntent().getExtras().getBoolean("show_sectional_analysis"))
			sectionWiseButton.setVisibility(View.VISIBLE);
		else
			sectionWiseButton.setVisibility(View.GONE);

		fragments.addAll(createFragments());
		pagerAdapter = new FragmentListPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 5 on each side keeps all pages alive, so switching pages does not recreate
		// fragments; the loaders called in onPageSelected are what refresh them.
		viewPager.setOffscreenPageLimit(5);
		progressDialog = new ProgressDialog(this);

		briefButton.setOnClickListener(this);
		queWiseButton.setOnClickListener(this);
		sectionWiseButton.setOnClickListener(this);
		timeWiseButton.setOnClickListener(this);
		comparativeButton.setOnClickListener(this);
		// Static flag set on every creation; nothing in this class resets it.
		Constants.analysisOpened = true;
		// Opens on the brief page; button styles at this point come from the layout, since no
		// click has run resetButtonStyles yet.
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another instance may have taken over the static views; this one is shown again.
		viewPager = findViewById(R.id.analysisPager);
		generalAnalysisPage = findViewById(R.id.general_analysis_page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager == findViewById(R.id.analysisPager))
			viewPager = null;
		if (generalAnalysisPage == findViewById(R.id.general_analysis_page))
			generalAnalysisPage = null;
	}

	/**
	 * Adds the menuwithhome items; the value returned comes from the superclass.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menuwithhome, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The up arrow acts like back with a slide animation. action_home starts B2bDashboard with
	 * CLEAR_TOP, which closes activities above an existing dashboard in the task, including this
	 * one. Both cases still fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.action_home:
			Intent i = new Intent(GeneralAnalysis.this, B2bDashboard.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each case matches the list order from createFragments; positions outside 0 to 4 are ignored,
	 * and case 4 can only occur when the comparative fragment was added. Cases 0 to 3 also log at
	 * error level.
	 */
	@Override
	public void onPageSelected(int position) {
		// Let the fragment of the newly selected page refresh itself
		switch(position){
			case 0:
				briefFragment.loadContent();
				CommonUtils.log(CommonUtils.LogLevel.e, "briefAnalysisFragment ", "briefAnalysisFragment ");
				break;
			case 1:
				testFragment.retryLoading();
				CommonUtils.log(CommonUtils.LogLevel.e, "testFrag ", "testFrag ");
				break;
			case 2:
				sectionalFragment.loadSectionalData();
				CommonUtils.log(CommonUtils.LogLevel.e, "sectionalAnalysisFragment ", "sectionalAnalysisFragment ");
				break;
			case 3:
				timeFragment.loadTimeAnalysis();
				CommonUtils.log(CommonUtils.LogLevel.e, "timeAnalysisFragment ", "timeAnalysisFragment ");
				break;
			case 4:
				comparativeFragment.loadComparison();
				break;
		}
	}
}
