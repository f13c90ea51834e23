/*
 * Hosts one topic's tests, notes and videos as three tab labels over a single fragment container.
 * onCreate copies the topic extras into args once. Each tap on a label calls show, which builds a
 * new fragment with a copy of args, replaces the container's content and then asks that fragment
 * to load its list. The same show call picks the opening tab from the "type" extra.
 */
package com.pridaVio.android.pridaVio.new_category_design;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.new_category_design.notes_test.CategoryTestFragment;
import com.pridaVio.android.pridaVio.new_category_design.notes_test.NotesListFragment;
import com.pridaVio.android.pridaVio.new_category_design.notes_test.TestListFragment;

/**
 * A topic of the category page with three tabs: its tests, its notes and its videos. The extras
 * (category_id, category_name, exam_level_id, sub_cat_id, topic_id) go to each tab as arguments;
 * "type" (1 tests, 2 notes, 3 videos) picks the tab shown first. A tab loads its list when shown.
 */
public class CategoryTestTab extends AppCompatActivity {

    /**
     * Built once in onCreate and copied for each fragment, so no tab's arguments change another's.
     */
    private Bundle args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_test_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getIntent().getStringExtra("topic_name"));
        args = new Bundle();
        args.putString("category_id", getIntent().getStringExtra("category_id"));
        args.putString("category_name", getIntent().getStringExtra("category_name"));
        args.putInt("exam_level_id", getIntent().getIntExtra("exam_level_id", 0));
        args.putString("sub_cat_id", getIntent().getStringExtra("sub_cat_id"));
        args.putInt("topic_id", getIntent().getIntExtra("topic_id", 0));
        // Each label carries its count from the extras; with 12 tests the label ends in " (12)",
        // and a missing count shows (0).
        setTab(R.id.tab_tests, getString(R.string.tab_tests), getIntent().getIntExtra("total_test", 0), 1);
        setTab(R.id.tab_notes, getString(R.string.tab_notes), getIntent().getIntExtra("total_pdf", 0), 2);
        setTab(R.id.tab_videos, getString(R.string.tab_videos), getIntent().getIntExtra("total_video", 0), 3);
        // A missing "type" extra opens the tests tab.
        show(getIntent().getIntExtra("type", 1));
    }

    private void setTab(int id, String label, int count, final int type) {
        TextView tab = findViewById(id);
        tab.setText(label + " (" + count + ")");
        tab.setOnClickListener(v -> show(type));
    }

    private void show(int type) {
        // Type 2 gives notes and type 3 videos; any other value, including 1 or an unknown type,
        // gives the test list.
        Fragment fragment = type == 2 ? new NotesListFragment() : type == 3 ? new CategoryTestFragment() : new TestListFragment();
        fragment.setArguments(new Bundle(args));
        // commitNow attaches the fragment before the load call below runs, so the fragment is
        // already added when it starts loading.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commitNow();
        if (fragment instanceof NotesListFragment) {
            ((NotesListFragment) fragment).loadNotes();
        } else if (fragment instanceof CategoryTestFragment) {
            ((CategoryTestFragment) fragment).loadVideoList();
        } else {
            ((TestListFragment) fragment).loadTests();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
