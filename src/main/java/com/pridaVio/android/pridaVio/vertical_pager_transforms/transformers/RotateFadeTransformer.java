/*
 * Tilts pages while fading them by their distance from the centred page. transformTranslate resets
 * rotation, scale, pivot and translation each frame, so no values are left over from earlier
 * frames. Alpha is |1 - |position||: 0 gives 1, ±0.5 gives 0.5, ±1 gives 0.
 */
package com.pridaVio.android.pridaVio.vertical_pager_transforms.transformers;

import android.view.View;

import com.pridaVio.android.pridaVio.vertical_pager_transforms.VerticalPageTransformer;

public class RotateFadeTransformer extends VerticalPageTransformer {

    @Override
    protected void transformTranslate(View view, float position) {

        final float width = view.getWidth();
        final float height = view.getHeight();

        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);

        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);

        view.setTranslationX(0);
        // Vertical translation stays 0 here, because isFixedPosition returns true. A subclass
        // returning false shifts each page by -height*position.
        view.setTranslationY(isFixedPosition() ? 0 : -height*position);
        view.setAlpha(Math.abs(Math.abs(position) - 1));

    }

    @Override
    protected void transformRotate(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // The angle is 18.75 degrees per page of offset; for example, position -0.4 gives -7.5
        // degrees.
        final float rot = -15 * -1.25f * position;

        view.setPivotY(height*0.5f);
        view.setPivotX(width);
        view.setRotation(rot);

        // This second pivot, at the bottom centre, is the one in effect after this method returns.
        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rot);

    }

    protected boolean isFixedPosition() {
        return true;
    }
}
