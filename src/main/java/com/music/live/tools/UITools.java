/*
 * Helpers for form fields. One flags an empty TextInputLayout value with a required-field error.
 * The other styles an EditText, given directly or inside a layout, with an optional length limit,
 * the app's text and hint colors and a custom cursor drawable. Null views are skipped.
 */
package com.music.live.tools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.music.live.R;
import com.music.live.widget.TextInputLayout;

import java.lang.reflect.Field;

public class UITools {

    public static boolean validateField(@NonNull TextInputLayout layoutValue) {
        boolean isValid = true;
        String value = layoutValue.getValue();
        // Returns false only for a null or empty value, and sets the error only in that case.
        if (TextUtils.isEmpty(value)) {
            isValid = false;
            layoutValue.setError(layoutValue.getContext().getString(R.string.error_field_required));
        }
        return isValid;
    }

    public static void setupEditText(
            @NonNull Context ctx,
            @Nullable TextInputLayout layoutView,
            @Nullable Integer maxLength) {
        if (layoutView != null) {
            EditText editView = layoutView.getEditText();
            setupEditText(ctx, editView, maxLength);
        }
    }

    public static void setupEditText(
            @NonNull Context ctx,
            @Nullable EditText editView,
            @Nullable Integer maxLength) {
        if (editView != null) {
            if (maxLength != null) {
                // Replaces any filters already on the view with this single length filter; a null
                // maxLength leaves the filters untouched.
                editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            editView.setTextColor(ctx.getResources().getColor(R.color.text_color));
            editView.setHintTextColor(ctx.getResources().getColor(R.color.hint_gray));

            try {
                // custom cursor drawable is set through a hidden field
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                // The field holds a drawable resource id, so it is given the id, not a Drawable
                // object.
                f.set(editView, R.drawable.cursor);
            } catch (Exception ignore) {
                // field not available, keep default cursor
            }
        }
    }

}
