/*
 * Builds all its child views in the constructor, left to right: the back button and its badge, a
 * weighted centre column, then the action button and its badge. The centre column holds the title,
 * the subtitle and a tab row, and setTitle and setTabs switch between showing the title and
 * showing the tabs. Tab clicks go through selectTab, which redraws the selection with markTab and
 * then reports the index to the listener given to setTabs.
 */
package com.mirotec.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

/**
 * The title bar the base screens put above their content: a back button on the left, the title
 * (with an optional subtitle, or two tabs instead) in the middle and an action button on the
 * right.
 */
public class HomeTitleBar extends LinearLayout {

    private final TextView leftButton;
    private final TextView leftBadge;
    private final TextView rightBadge;
    private final TextView titleView;
    private final TextView subTitleView;
    private final LinearLayout tabs;
    private final TextView leftTab;
    private final TextView rightTab;
    private final TextView rightButton;
    /**
     * Null until setTabs is called, so clicks before then only change the tabs' look.
     */
    private BaseActivity2.DialogListener tabListener;

    public HomeTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels and truncated by the cast, for example 16 px at density 2.0.
        // The same value pads the bar and both sides of the buttons and tabs.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        leftButton = new TextView(context);
        // The ids let other code find the buttons and the title by R.id.
        leftButton.setId(R.id.action_bar_button_left_container);
        leftButton.setText("<");
        leftButton.setPadding(padding, 0, padding, 0);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftBadge = newBadge(context);
        addView(leftBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setId(R.id.action_bar_title);
        titleView.setGravity(Gravity.CENTER);
        center.addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setVisibility(GONE);
        center.addView(subTitleView);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        tabs.setVisibility(GONE);
        leftTab = new TextView(context);
        leftTab.setPadding(padding, 0, padding, 0);
        rightTab = new TextView(context);
        rightTab.setPadding(padding, 0, padding, 0);
        tabs.addView(leftTab);
        tabs.addView(rightTab);
        center.addView(tabs);
        // Width 0 with weight 1 gives the centre all the width left after the buttons and badges.
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightButton = new TextView(context);
        rightButton.setId(R.id.action_bar_button_right_container);
        rightButton.setPadding(padding, 0, padding, 0);
        // INVISIBLE rather than GONE, so the button keeps its space in the row while hidden.
        rightButton.setVisibility(INVISIBLE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightBadge = newBadge(context);
        addView(rightBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        rightTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
    }

    private static TextView newBadge(Context context) {
        TextView badge = new TextView(context);
        // A small red marker character, hidden until setBadgeVisibility shows it.
        badge.setText("\u25CF");
        badge.setTextColor(Color.RED);
        badge.setVisibility(GONE);
        return badge;
    }

    /**
     * Takes a View visibility constant for each badge, and each badge is set on its own.
     */
    public void setBadgeVisibility(int left, int right) {
        leftBadge.setVisibility(left);
        rightBadge.setVisibility(right);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * Showing the title hides the tabs; the subtitle is left as it is.
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        tabs.setVisibility(GONE);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        // Null or empty text hides the subtitle, so it takes no space.
        subTitleView.setVisibility(subTitle == null || subTitle.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Marks the selected tab without calling the listener; only a user click reaches the listener.
     */
    public void setTabs(CharSequence left, CharSequence right, BaseActivity2.DialogListener listener, int selected) {
        leftTab.setText(left);
        rightTab.setText(right);
        tabListener = listener;
        titleView.setVisibility(GONE);
        tabs.setVisibility(VISIBLE);
        markTab(selected);
    }

    private void selectTab(int index) {
        markTab(index);
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    /**
     * Index 0 picks the left tab and 1 the right; any other value leaves both tabs unselected and
     * grey.
     */
    private void markTab(int index) {
        leftTab.setSelected(index == 0);
        rightTab.setSelected(index == 1);
        leftTab.setTextColor(index == 0 ? Color.BLACK : Color.GRAY);
        rightTab.setTextColor(index == 1 ? Color.BLACK : Color.GRAY);
    }
}
