/*
 * Lets callers set the typeface from CommonUtils by font kind and style. The constructors apply no
 * font, so the text keeps the default typeface until one of the setters is called.
 */
package com.pridaVio.android.pridaVio.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pridaVio.android.pridaVio.utils.CommonUtils;

/**
 * A TextView that takes one of the app's asset fonts by its {@link CommonUtils.FontType}.
 */
public class CustomTextviews extends AppCompatTextView {

    public CustomTextviews(Context context) {
        super(context);
    }

    public CustomTextviews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextviews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The face is loaded from CommonUtils for this view's context; style is a Typeface style
     * constant, such as Typeface.BOLD, passed to setTypeface with it.
     */
    public void applyFont(CommonUtils.FontType fontType, int style) {
        setTypeface(CommonUtils.getTypeface(getContext(), fontType), style);
    }

    /**
     * Identical to applyFont, as are setCustomFont and setFontType; any of the three gives the
     * same result.
     */
    public void setFont(CommonUtils.FontType fontType, int style) {
        applyFont(fontType, style);
    }

    public void setCustomFont(CommonUtils.FontType fontType, int style) {
        applyFont(fontType, style);
    }

    public void setFontType(CommonUtils.FontType fontType, int style) {
        applyFont(fontType, style);
    }
}
