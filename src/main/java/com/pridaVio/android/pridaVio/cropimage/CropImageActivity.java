/*
 * Builds its screen in code: a preview that fills the spare height, then Crop and Cancel buttons.
 * The input picture is decoded once into a field, and a JPEG is written only when Crop is pressed.
 * The result is RESULT_OK with the output URI under MediaStore.EXTRA_OUTPUT, or RESULT_CANCELED
 * when the picture can't be decoded or the user cancels. A failed write shows a toast and keeps
 * the screen open.
 */
package com.pridaVio.android.pridaVio.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pridaVio.android.pridaVio.utils.CommonUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture handed in as the intent's data; "Crop" writes its centred square (or the
 * whole picture without EXTRA_SQUARE) as a JPEG to the EXTRA_OUTPUT file URI and returns that URI,
 * "Cancel" returns nothing.
 */
public class CropImageActivity extends AppCompatActivity {
    /**
     * Boolean extra. When it is true the centred square is saved; otherwise the whole picture is
     * saved, only re-encoded as JPEG.
     */
    public static final String EXTRA_SQUARE = "square";

    /**
     * Decoded once in onCreate and reused by saveCrop. It stays null when decoding fails, and then
     * the activity finishes before any button can be pressed.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        Button crop = new Button(this);
        crop.setText("Crop");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        // Height 0 with weight 1 makes the preview take all the height the buttons leave, so the
        // buttons stay on screen even for tall pictures.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(crop);
        root.addView(cancel);
        setContentView(root);

        // Any error while opening or reading the stream is only logged; the null check below then
        // treats it like an undecodable file.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            CommonUtils.log(CommonUtils.LogLevel.e, "CropImageActivity", e.toString());
        }
        if (picture == null) {
            CommonUtils.showToast(this, "Unsupported file");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        preview.setImageBitmap(picture);

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private void saveCrop() {
        Bitmap cropped = picture;
        if (getIntent().getBooleanExtra(EXTRA_SQUARE, false)) {
            // Example: a 400x300 picture gives side 300 and offsets (400-300)/2 = 50 and 0, so the
            // 300x300 square from x 50 to 350 is kept.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            cropped = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        }
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file URI is written straight to its path, and any other scheme goes through the
        // content resolver. Try-with-resources closes the stream even when compress fails.
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            // Quality 90 of 100; the output is JPEG whatever format the input had.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            CommonUtils.showToast(this, "Could not save the picture");
            return;
        }
        // The URI that was passed in is sent back under the same extra key, so the caller reads it
        // the way it supplied it.
        setResult(Activity.RESULT_OK, new android.content.Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        finish();
    }
}
