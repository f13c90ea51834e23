/*
 * Plain vertical paging: each page is moved back from its horizontal slot and placed above or
 * below the centred page by its offset, with no rotation or fade.
 */
package com.pridaVio.android.pridaVio.vertical_pager_transforms.transformers;

import android.view.View;

import com.pridaVio.android.pridaVio.vertical_pager_transforms.VerticalPageTransformer;

public class DefaultTransformer extends VerticalPageTransformer {

    @Override
    protected void transformTranslate(View view, float position) {
        view.setAlpha(1);
        // Cancel the ViewPager's horizontal placement and stack the pages vertically instead.
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }

    @Override
    protected void transformRotate(View view, float position) {
    }
}
