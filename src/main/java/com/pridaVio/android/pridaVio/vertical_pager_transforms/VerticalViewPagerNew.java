/*
 * A ViewPager that pages vertically: touch events are handed to the ViewPager with x and y
 * swapped (scaled to the view's size), so an up or down swipe turns the page, and the pages are
 * laid out one above another by a VerticalPageTransformer (DefaultTransformer unless another is
 * set).
 */
package com.pridaVio.android.pridaVio.vertical_pager_transforms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.pridaVio.android.pridaVio.vertical_pager_transforms.transformers.DefaultTransformer;

public class VerticalViewPagerNew extends ViewPager {

    public VerticalViewPagerNew(Context context) {
        super(context);
        init();
    }

    public VerticalViewPagerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new DefaultTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the event's x and y, scaled so a full-height vertical move becomes a full-width
     * horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the children the event as it came.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
