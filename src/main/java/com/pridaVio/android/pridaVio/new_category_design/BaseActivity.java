package com.pridaVio.android.pridaVio.new_category_design;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the category screens: sets the layout of getLayoutId(), then initViews, then
 * setupToolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        setupToolbar();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setupToolbar();
}
