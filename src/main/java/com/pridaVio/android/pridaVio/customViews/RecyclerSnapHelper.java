package com.pridaVio.android.pridaVio.customViews;

import androidx.recyclerview.widget.LinearSnapHelper;

/** Snaps a horizontal row onto whole items. */
public class RecyclerSnapHelper extends LinearSnapHelper {
}
