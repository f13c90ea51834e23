/*
 * Both constructors force the password input type after the superclass is built, so it replaces
 * any inputType given in XML.
 */
package com.pridaVio.android.pridaVio.customViews;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field: its text is hidden as it is typed.
 */
public class ShowHidePasswordEditText extends AppCompatEditText {

    public ShowHidePasswordEditText(Context context) {
        super(context);
        hideText();
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideText();
    }

    /**
     * The password variation combined with the text class masks typed characters.
     */
    private void hideText() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
