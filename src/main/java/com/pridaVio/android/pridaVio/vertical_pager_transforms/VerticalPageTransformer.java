/*
 * Base for vertical ViewPager page effects. transformPage applies translate, then rotate, then
 * overlay on every scroll, so later steps override properties set by earlier ones. Subclasses must
 * supply translate and rotate.
 */
package com.pridaVio.android.pridaVio.vertical_pager_transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class VerticalPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		transformTranslate(view, position);
		transformRotate(view, position);
		transformOverlay(view, position);
	}

	/**
	 * Transform page translate for the given view.
	 * 
	 * @param position
	 *            parameter of {@link #transformPage(View, float)}.
	 */
	protected abstract void transformTranslate(View view, float position);

	protected abstract void transformRotate(View view, float position);

	/**
	 * Does nothing by default, so subclasses need not add an overlay.
	 */
	protected void transformOverlay(View view, float position) {

	}

}
