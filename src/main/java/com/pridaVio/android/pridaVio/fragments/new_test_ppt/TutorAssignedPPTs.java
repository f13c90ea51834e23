package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.adapter.FragmentListPagerAdapter;
import com.pridaVio.android.pridaVio.tests.ModuleTestsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Class slides: assigned slides, missed classes, missed tests and the upcoming module tests as
 * tabs. Each fragment loads its own list when its view is made.
 */
public class TutorAssignedPPTs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_assigned_ppts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Class Slides");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AssignedPptFragment());
        fragments.add(new MissedPptFragment());
        fragments.add(new MissedTestsFragment());
        fragments.add(new ModuleTestsFragment());
        ViewPager pager = findViewById(R.id.pager);
        // All pages stay alive, so a tab keeps its loaded list when the user comes back to it.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        String[] titles = {"Assigned Slides", "Missed Classes", "Missed Tests", "Upcoming Tests"};
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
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
