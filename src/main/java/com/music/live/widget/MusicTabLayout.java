/*
 * TabLayout that reaches into its child 0, which holds one view per tab. It uses it to recolor the
 * tab titles, and to strip each tab's padding after tabs are built from a pager adapter.
 */
package com.music.live.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MusicTabLayout extends TabLayout {

    public MusicTabLayout(Context context) {
        super(context);
    }

    public MusicTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabTitleColor(int newColor) {
        // Assumes child 0 is a ViewGroup. Only TextViews directly inside each tab get the color;
        // nested ones are left unchanged.
        ViewGroup parentTabs = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < parentTabs.getChildCount(); i++) {
            View parentTab = parentTabs.getChildAt(i);
            if (parentTab instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) parentTab).getChildCount(); j++) {
                    View childView = ((ViewGroup) parentTab).getChildAt(j);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(newColor);
                    }
                }
            }
        }
    }

    @Override
    public void setTabsFromPagerAdapter(@NonNull PagerAdapter adapter) {
        super.setTabsFromPagerAdapter(adapter);
        // Runs after super, so it acts on the tab views the adapter just created. Zero padding is
        // applied again on every call.
        ViewGroup parentTabs = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < parentTabs.getChildCount(); i++) {
            parentTabs.getChildAt(i)
                    .setPadding(0, 0, 0, 0);
        }
    }
}
