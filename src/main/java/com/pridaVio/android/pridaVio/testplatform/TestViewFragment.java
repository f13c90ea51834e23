package com.pridaVio.android.pridaVio.testplatform;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * The offline test player placed by TestPlatform. applyArguments takes the extras TestInfo.startTest
 * builds; showExitDialog asks before leaving the test.
 */
public class TestViewFragment extends Fragment {

    public void applyArguments(Bundle extras) {
        setArguments(extras);
    }

    public void showExitDialog() {
        new AlertDialog.Builder(requireActivity())
                .setMessage("Do you want to leave the test?")
                .setPositiveButton("Yes", (d, w) -> requireActivity().finish())
                .setNegativeButton("No", null)
                .show();
    }
}
