/*
 * Shows vocket entries one per page, opening at the position passed in the intent. onCreate must
 * read "position" and the parcelable "data" list before setupViews, because setupViews and
 * setupAdapter both use vocketList. The adapter gets one VocketDetailFragment per non-header item,
 * and header items are skipped. Each time a page is selected, its fragment is asked to fetch the
 * words for its entry. An info menu item shows the swipe hint, and tapping the hint records in
 * preferences that it was seen and hides it.
 */
package com.pridaVio.android.pridaVio.vocket;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;
import com.pridaVio.android.pridaVio.utils.PrefsHelper;

import java.util.List;

public class VocketDetailPager extends AppCompatActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private int startPosition;
	private List<VocketItem> vocketList;
	private VocketTabAdapter adapter;
	public TextView swipeHintText;
	public View hintView;

	/**
	 * Sets up the toolbar with a white-tinted back arrow, finds the pager and hint views,
	 * registers this activity, then builds the adapter.
	 */
	private void setupViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color));
		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_arrow);
		upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		toolbar.setTitle("eVocket");
		setTitle("eVocket");
		viewPager = (ViewPager) findViewById(R.id.vpVocket);
		hintView = findViewById(R.id.vocket_detail_hint);
		swipeHintText = (TextView) findViewById(R.id.tvSwipeHint);
		hintView.setOnClickListener(hintClickListener);
		viewPager.addOnPageChangeListener(this);

		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "VDP", "vocketList size" + vocketList.size());

		setupAdapter(viewPager);

		CommonUtils.applyTypeface(this, swipeHintText, CommonUtils.ViewKind.TEXTVIEW, CommonUtils.FontType.CALIBRI, 0);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.evocket_info:
			CommonUtils.hideKeyboard(this);
			hintView.setVisibility(View.VISIBLE);
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}

		// Both handled items still return the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.evocket_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Header items get no fragment, so the adapter can hold fewer pages than vocketList has
	 * entries.
	 */
	private void setupAdapter(ViewPager viewPager) {
		adapter = new VocketTabAdapter(getSupportFragmentManager());
		for (int i = 0; i < vocketList.size(); i++) {
			CommonUtils.log(CommonUtils.LogLevel.DEBUG, "VDP", "isHeader=" + vocketList.get(i).isHeader());
			if (!vocketList.get(i).isHeader()) {

				adapter.addFragment(new VocketDetailFragment(), i, vocketList.get(i));
			} else {
				CommonUtils.log(CommonUtils.LogLevel.DEBUG, "VDP", "else header" + i);
			}

		}
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "VDP", "vocketList size" + adapter.getEntryCount());
		viewPager.setAdapter(adapter);

        // With a start position of 0, the first fragment is asked to fetch directly before the
        // pager is positioned.
        if (adapter.getCount() > 0) {
			//fetch first page using fragment
			if (startPosition==0) {
				((VocketDetailFragment) adapter.getItem(0)).fetchWords(this, vocketList.get(0));
			}
            viewPager.setCurrentItem(startPosition);
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vocket_detail_pager);

		startPosition = getIntent().getIntExtra("position", 0);
		// The intent must carry the "data" list, because its size is read on the next line.
		vocketList = getIntent().getParcelableArrayListExtra("data");
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "VocketDetailPager",
				"position=" + startPosition + " vocketList=" + vocketList.size());
		setupViews();

	}

	View.OnClickListener hintClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// user has seen the hint, save the preference
			PrefsHelper.putBoolean(VocketDetailPager.this, "vocket_detail_hint", true);
			hintView.setVisibility(View.GONE);
		}
	};

	@Override
	public void onPageScrolled(int i, float v, int i1) {
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "onPageScrolled", "position=" + i);
	}

	@Override
	public void onPageScrollStateChanged(int i) {
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "onPageScrollStateChanged", "state=" + i);
	}

	@Override
	public void onPageSelected(int position) {
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "onPageSelected", "position=" + position);
		// position is an adapter page index. The words are fetched with the entry the adapter
		// stored for that page.
		if (vocketList.size() != 0)
			((VocketDetailFragment) adapter.getItem(position)).fetchWords(this, adapter.getEntry(position).getItem());
	}
}
