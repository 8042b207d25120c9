// Stand-in for the bottom-bar library's BottomBar: a horizontal bar whose child views (declared in
// the layout) are its tabs. The first tab starts selected; a tap on another tab selects and reports
// it, a tap on the selected tab reports a reselect. The selected tab is marked selected and opaque.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private View selectedTab;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == selectedTab) {
                        onTabReselectListener.onTabReSelected(view.getId());
                    } else {
                        select(view);
                        onTabSelectListener.onTabSelected(view.getId());
                    }
                }
            });
        }
        select(getChildAt(0));
    }

    private void select(View tab) {
        selectedTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == tab);
            child.setAlpha(child == tab ? 1f : 0.6f);
        }
    }

    /** Reports the currently selected tab at once, then every newly selected tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        listener.onTabSelected(selectedTab.getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
