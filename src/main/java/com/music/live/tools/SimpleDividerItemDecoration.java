/*
 * Draws a one-pixel line in the hint_gray color along the bottom of each visible row of a
 * RecyclerView. The line spans the list's width inside its side padding, and by default it is left
 * out after the last visible row.
 */
package com.music.live.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.live.R;

/**
 * One-pixel line between list rows, and under the last row too when asked.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mAfterLast;

    public SimpleDividerItemDecoration(Context context) {
        this(context, false);
    }

    public SimpleDividerItemDecoration(Context context, boolean afterLast) {
        mDivider = new ColorDrawable(context.getResources().getColor(R.color.hint_gray));
        mAfterLast = afterLast;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With five visible children this gives four lines by default, or five when afterLast is
        // set; with no children the loop does not run.
        int count = mAfterLast ? parent.getChildCount() : parent.getChildCount() - 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // Each line starts at the child's bottom edge and is one pixel tall.
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1);
            mDivider.draw(canvas);
        }
    }
}
