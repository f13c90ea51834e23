package com.pridaVio.android.pridaVio.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the crop screen for a picked photo: ImageCropper.of(source, destination).configure()
 * .start(activity). The activity gets request code 6709 back; getOutput reads the cropped file's
 * URI from that result.
 */
public class ImageCropper {
    public static final int REQUEST_CROP = 6709;

    private final Intent cropIntent = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * The crop is a square centred on the picture.
     */
    public ImageCropper configure() {
        cropIntent.putExtra(CropImageActivity.EXTRA_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
