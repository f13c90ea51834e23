package com.pridaVio.android.pridaVio.helpers;

import android.app.Activity;

import com.pridaVio.android.pridaVio.utils.CommonUtils;

/**
 * Back navigation of a screen: hides the keyboard and plays the slide-out animation the screens
 * use when the user goes back.
 */
public class NavigationHelper {
    private final Activity activity;

    public NavigationHelper(Activity activity) {
        this.activity = activity;
    }

    public void navigateBack() {
        CommonUtils.hideKeyboard(activity);
        CommonUtils.handleBackNavigation(activity);
    }
}
