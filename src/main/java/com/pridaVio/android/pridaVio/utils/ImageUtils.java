/*
 * Shrinks an image in two stages: a power-of-two subsample while decoding keeps memory low, then
 * one matrix applies the exact remaining scale together with the EXIF rotation. The output is
 * named by the current time in milliseconds.
 */
package com.pridaVio.android.pridaVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image file helpers.
 */
public class ImageUtils {

    /**
     * Writes a copy of the image at filePath scaled to fit 600x800 (never enlarged), turned
     * upright by its EXIF orientation, as a JPEG of quality 80 in the "Compressed Images" folder
     * of external storage, and returns the copy's path, or null if the copy could not be written.
     */
    public static String compressImage(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions into outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Fit factor capped at 1: 3000x4000 gives min(0.2, 0.2) = 0.2, while 400x300 gives 1, so
        // small images keep their size.
        float scale = Math.min(1f, Math.min(600f / options.outWidth, 800f / options.outHeight));
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still reaches the target; for 3000x4000
        // at 0.2, 1500 and 750 pass but 375 fails, so inSampleSize is 4.
        while (options.outWidth / (options.inSampleSize * 2) >= options.outWidth * scale
                && options.outHeight / (options.inSampleSize * 2) >= options.outHeight * scale) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // After a real decode outWidth and outHeight hold the sampled size, 750x1000 in that
        // example.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        // Multiplying back by the sample size recovers original times scale: 750 * 0.2 * 4 = 600;
        // the floor of 1 keeps tiny results valid.
        int width = Math.max(1, Math.round(options.outWidth * scale * options.inSampleSize));
        int height = Math.max(1, Math.round(options.outHeight * scale * options.inSampleSize));
        Matrix matrix = new Matrix();
        // Scales the remaining way, e.g. 600 / 750 = 0.8.
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are applied; mirrored orientations leave the image
            // unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves the image scaled but not rotated.
            e.printStackTrace();
        }
        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File folder = new File(Environment.getExternalStorageDirectory(), "Compressed Images");
        // The result is ignored; if the folder cannot be made, the stream below throws and null is
        // returned.
        folder.mkdirs();
        String outputPath = folder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            // A false return is turned into an exception so it shares the cleanup that deletes the
            // partial file.
            if (!output.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                throw new IOException("Could not write " + outputPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(outputPath).delete();
            return null;
        }
        return outputPath;
    }
}
