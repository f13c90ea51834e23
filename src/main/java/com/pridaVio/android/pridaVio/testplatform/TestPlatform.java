/*
 * Hosts a running test. onCreate passes its launch extras, as built by TestInfo.startTest, to a
 * new TestViewFragment and places that fragment in the test_container frame; when the activity is
 * recreated, the restored fragment stays. Back presses are sent to the fragment's exit dialog.
 */
package com.pridaVio.android.pridaVio.testplatform;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridaVio.android.pridaVio.R;
import com.pridaVio.android.pridaVio.utils.CommonUtils;

public class TestPlatform extends AppCompatActivity{

    /**
     * onBackPressed does nothing unless this is 1.
     */
    int currentStep = 1;
    Toolbar toolbar;
    FrameLayout container;
    TestViewFragment testFragment;

    @Override
    public void onBackPressed() {
        // When the fragment exists, back shows its exit dialog instead of closing the activity.
        if(currentStep == 1){
            if (testFragment != null)
                testFragment.showExitDialog();
            else
                super.onBackPressed();
        }
    }

    public void resetContent(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_platform);
        toolbar = (Toolbar) findViewById(R.id.test_actionbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.title_color));
        CommonUtils.logBundleExtras(getIntent().getExtras());
        // A recreated activity keeps the fragment restored with the test's progress.
        testFragment = savedInstanceState == null ? null : (TestViewFragment) getSupportFragmentManager().findFragmentByTag("TestView");
        container = (FrameLayout) findViewById(R.id.test_container);
        if (testFragment == null) {
            testFragment = new TestViewFragment();
            // The extras are passed to the fragment before it is committed into the container.
            testFragment.applyArguments(getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().replace(R.id.test_container, testFragment, "TestView").commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
