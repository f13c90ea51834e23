package com.pridaVio.android.pridaVio.imaging;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images from a URL into image views (banner logos, profile pictures) through Glide.
 */
public class AnalysisHelper {
    private final Context context;

    public AnalysisHelper(Context context) {
        this.context = context;
    }

    /**
     * Loads url into the view in the background; an empty or failing url leaves the view as it
     * was.
     */
    public void displayImage(String url, ImageView imageView) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
