/*
 * Answers whether the list is flush with its top or bottom edge by comparing the first or last
 * on-screen child with the list's padding.
 */
package com.sdk.tysdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that tells PullToRefreshLayout when it is scrolled to its top or bottom.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when empty or showing its first row in full.
     */
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // Child 0 is the first on-screen row; its top must not sit above the top padding, so a row
        // partly scrolled off fails.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    /**
     * True when it has rows and shows its last row in full.
     */
    public boolean canPullUp() {
        if (getCount() == 0) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        // The last child is the last on-screen row; it must end within the bottom padding, so a
        // row cut off at the bottom fails.
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
