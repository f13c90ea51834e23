package com.pridaVio.android.pridaVio.classes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.R;

/**
 * Only inflates the activity_main layout when created; it wires no views, listeners or state, and
 * adds no other behaviour.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
