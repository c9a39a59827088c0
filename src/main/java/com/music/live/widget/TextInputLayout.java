package com.music.live.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Design library's TextInputLayout, read and filled as plain text.
 */
public class TextInputLayout extends android.support.design.widget.TextInputLayout {

    public TextInputLayout(Context context) {
        super(context);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The trimmed text; empty without an EditText.
     */
    public String getValue() {
        return getEditText() == null ? "" : getEditText().getText().toString().trim();
    }

    public void setText(String text) {
        // Does nothing until the layout holds an EditText, which matches getValue's empty result.
        if (getEditText() != null) {
            getEditText().setText(text);
        }
    }
}
